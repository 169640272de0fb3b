/*
 * Downloads one video into the temp directory in the background and marks it ready by renaming it
 * with a "dopen_" prefix. The constructor derives the local name by removing the media host prefix
 * from the URL. doInBackground skips the download when the prefixed file already exists. Otherwise
 * it streams the body to the unprefixed file, broadcasts ACTION_DOWNLOAD_RCM_VIDEO_FINISH with the
 * URL, and then renames the file. The same broadcast is sent when the download throws, after the
 * partial file is deleted.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRcmVideoService extends AsyncTask<String, Integer, String> {
    private static final String TAG = "UPD";

    private Context context;

    private String videoUrl;
    private String videoNm;

    public DownloadRcmVideoService(Context context, String videoUrl) {
        this.context = context;
        this.videoUrl = videoUrl;

        if(videoUrl.contains("https")){
            videoNm = videoUrl.replace("https://media.example/","");
        }
        else{
            videoNm = videoUrl.replace("http://media.example/", "");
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
            // Without mounted external storage nothing is downloaded and no broadcast is sent.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                apkFile = new File(FileUitl.getTempFilePath(), videoNm);

                //如果新的视频文件有本地DOPEN_前缀的文件存在，则表示已下载好
                File locFile = new File(FileUitl.getTempFilePath(),"dopen_"+videoNm);
                if(locFile.exists()){
                    return null;
                }

                URL url = new URL(videoUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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
                    // Progress is reported in whole kilobytes; for example, 3,000 bytes read so
                    // far gives 3000/1024 = 2.
                    publishProgress(total/1024);
                }
                fos.close();
                bis.close();
                is.close();

                if(apkFile.exists() && apkFile.canRead() ){

                    Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DOWNLOAD_RCM_VIDEO_FINISH");
                    i.putExtra("url",videoUrl);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                    //把下载完成的文件重命名（增加dopen_ 前缀），表示下载完成，可以播放了。
                    File doneFile = new File(FileUitl.getTempFilePath(),"dopen_"+videoNm);
                    FileUitl.renameFile(apkFile.getAbsolutePath(), doneFile.getAbsolutePath());
                }
            } else {
                Log.d(TAG, "无访问权限");
            }
        }catch (Exception e) {
            Log.e(TAG, "下载更新", e);
            if(apkFile != null){
                apkFile.delete();
            }

            try{
                // The thrown exception is caught at once, so a failure always ends with the finish
                // broadcast, carrying the same action and url as a success.
                throw new Exception("DownloadRcmVideoService");

            }catch (Exception ign){
                Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DOWNLOAD_RCM_VIDEO_FINISH");
                i.putExtra("url",videoUrl);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

            // Clearing apkFile makes the method return null after any failure.
            apkFile = null;
        }

        // The path is returned only if the unprefixed file still exists and is readable at this
        // point; onPostExecute ignores the result either way.
        if(apkFile != null && apkFile.exists() && apkFile.canRead()){
            return apkFile.getAbsolutePath();
        }
        else{
            return null;
        }
    }
}
