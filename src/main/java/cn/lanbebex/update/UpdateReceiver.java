/*
 * Finishes an app update after a download completes. It acts only when the broadcast's download id
 * equals the "downloadId" saved in default SharedPreferences. In that case it looks up the
 * download's local URI in DownloadManager, turns it into a File, and starts the package installer
 * on it.
 */
package cn.lanbebex.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cn.lanbebex.util.Logger;

import java.io.File;
import java.net.URI;

/**
 * 升级apk的下载广播接收器
 */
public class UpdateReceiver extends BroadcastReceiver {
	private static final String TAG = "UpdateReceiver"; // 调试标签
	Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        //下载管理器分配的唯一ID号,可通过该ID号查询下载信息
		long id =  intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				
        if (prefs.getLong("downloadId", 0) == id) {
        	// Kept in the field because installApk starts the installer through this context.
        	mContext=context;
            Toast.makeText(context, "下载完成,准备安装", Toast.LENGTH_LONG).show();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dManager.query(query);
            // No row for this id means there is nothing to install, so the cursor is closed and
            // the receiver returns.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            String msg = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            Logger.v(TAG, "下载完成后的广播信息："+msg);
            if(msg != null){
	            // new File(URI) accepts only an absolute file: URI and throws
	            // IllegalArgumentException for any other scheme.
	            URI uri = URI.create(msg);
	            File f = new File(uri);
	            installApk(f);  //安装apk 
	            Logger.i(TAG, msg);
            }
        }
	}
	/**
	 * 安装当前升级apk
	 * @param file 安装升级文件(apk)
	 */
	private void installApk(File file) {
        Intent i = new Intent();
        // Needed because a receiver's context is not an Activity, so the installer must start in a
        // new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // This MIME type makes ACTION_VIEW open the system package installer for the file.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(i);
		}
}
