/*
 * An AsyncTask that downloads the apk for one version into the temp directory on a background
 * thread and reports progress in KB. On the UI thread it then closes the progress dialog and
 * either opens the package installer or shows a failure toast. doInBackground returns the saved
 * file's path, or null for any failure, and onPostExecute branches on that value. The
 * ProgressDialog may be null, which only skips progress updates and the dismiss.
 */
package cn.lanbebex.ldentrancetalkback.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 下载新版本安装包：从服务器取 version 对应的 apk 存到临时目录，进度以 KB 显示在 ProgressDialog 上，
 * 完成后关闭进度框并打开系统安装界面；失败时关闭进度框并提示。
 */
public class DownloadAppService extends AsyncTask<String, Integer, String> {
    private static final String TAG = "UPD";

    private final String version;
    private final Context context;
    private final ProgressDialog pd;

    public DownloadAppService(String version, Context context, ProgressDialog pd) {
        this.version = version;
        this.context = context;
        this.pd = pd;
    }

    @Override
    protected String doInBackground(String... params) {
        File apkFile = null;
        try {
            // A null version is sent, and used in the file name, as an empty string.
            String apkUrl = context.getString(R.string.http_service_url) + "/base/profile/v2/dApk?ver="
                    + URLEncoder.encode(version == null ? "" : version, "UTF-8");
            apkFile = new File(FileUitl.getTempFilePath(), "update_" + (version == null ? "" : version) + ".apk");

            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Any status other than 200 ends the download with no file written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            // Content length is -1 when unknown, which gives 0 KB and skips setting a maximum. A
            // length of 3,145,728 bytes gives a maximum of 3072.
            int totalKb = connection.getContentLength() / 1024;
            if (totalKb > 0) {
                publishProgress(0, totalKb);
            }
            InputStream is = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Progress is published after every read, in whole KB, so 1,500 bytes read shows
                // as 1.
                publishProgress(total / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "下载更新", e);
            // The partly written file is deleted so no partial apk stays in the temp directory.
            if (apkFile != null) {
                apkFile.delete();
            }
            return null;
        }
        // Only a readable, non-empty file counts as a success.
        if (apkFile.exists() && apkFile.canRead() && apkFile.length() > 0) {
            return apkFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * values[0] 为已下载 KB；带第二个值时为总 KB。
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (pd == null) {
            return;
        }
        if (values.length > 1) {
            pd.setMax(values[1]);
        }
        pd.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (Exception e) {
            }
        }
        if (filePath == null) {
            ToastUtil.show(context, "下载失败，请稍后重试");
            return;
        }
        installApk(new File(filePath));
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // If no installer can handle the intent, or the Uri is rejected, the error is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "install", e);
        }
    }
}
