/*
 * Hands every download started in the WebView to another app through an ACTION_VIEW intent on the
 * URL. User agent, content type and length are ignored.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统浏览器
 */
public class ShangpinDownloadListener implements DownloadListener {
	private ShangpinWebActivity activity;

	public ShangpinDownloadListener(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// If no installed app handles the URL, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
