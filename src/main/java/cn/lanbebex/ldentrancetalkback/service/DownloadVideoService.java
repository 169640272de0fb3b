package cn.lanbebex.ldentrancetalkback.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike DownloadRcmVideoService there is no "dopen_" marker: any file with the target name counts
 * as done.
 */
public class DownloadVideoService extends AsyncTask<String, Integer, String> {
    private static final String TAG = "UPD";

    private Context context;

    private String videoUrl;
    private String videoNm;

    public DownloadVideoService(Context context, String videoUrl) {
        this.context = context;
        this.videoUrl = videoUrl;

        if(videoUrl.indexOf("/")>-1) {
            String[] videoNms = videoUrl.split("/");
            if (videoNms != null && videoNms.length>0) {
                videoNm = videoNms[videoNms.length - 1];
            }
            else {
                videoNm = videoUrl;
            }
        }
        else{
            videoNm = videoUrl;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String filePath) {
    }

    @Override
    protected String doInBackground(String... params) {
        File apkFile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                apkFile = new File(FileUitl.getTempFilePath(), videoNm);

                // An existing file with this name, complete or not, skips the download and returns
                // null.
                if(apkFile.exists()){
                    return null;
                }

                URL url = new URL(videoUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // A 5000 ms connect timeout. No read timeout is set.
                connection.setConnectTimeout(5 * 1000);

                InputStream is = connection.getInputStream();
                //根据输入流 和文件路径  获取文件对象
                FileOutputStream fos = new FileOutputStream(apkFile);
                BufferedInputStream bis = new BufferedInputStream(is);

                //将输入流中的数据读取到文件中
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while( (len = bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+=len;
                    // Progress is reported in KiB, e.g. 5120 bytes gives 5.
                    publishProgress(total/1024);
                }
                fos.close();
                bis.close();
                is.close();
            } else {
                Log.d(TAG, "无访问权限");
            }
        }catch (Exception e) {
            Log.e(TAG, "下载更新", e);
            // The partial file is removed so that the existence check above does not skip it next
            // time.
            if(apkFile != null){
                apkFile.delete();
            }

            try{
                // Thrown and caught immediately, with no effect.
                throw new Exception("DownloadAppService");

            }catch (Exception igr){

            }

            apkFile = null;
        }

        if(apkFile != null && apkFile.exists() && apkFile.canRead()){
            return apkFile.getAbsolutePath();
        }
        else{
            return null;
        }
    }
}
