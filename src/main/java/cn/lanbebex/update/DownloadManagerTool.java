/*
 * Queues an APK download with the system DownloadManager into the public external directory
 * dirName, under fileName, and records the id the queue returns.
 */
package cn.lanbebex.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import cn.lanbebex.util.Logger;

/**
 * 用系统下载管理器下载升级包，下载 id 存入默认设置 "downloadId"，下载完成后由 UpdateReceiver 安装。
 */
public class DownloadManagerTool {
	private static final String TAG = "DownloadManagerTool";

	public void downloadUpdateAPK(Context context, String dirName, String fileName, String url) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(dirName, fileName);
		request.setTitle(fileName);
		request.setMimeType("application/vnd.android.package-archive");
		long downloadId = downloadManager.enqueue(request);
		Logger.i(TAG, "开始下载：" + url + " id:" + downloadId);
		// Stored with commit, which writes synchronously. A second call replaces the earlier id,
		// so only the latest download is tracked.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("downloadId", downloadId).commit();
	}
}
