/*
 * Inflates a web-page overlay, adds it to a DrawerLayout and loads a URL in its WebView, with an
 * animated loading image that is hidden when a page finishes. The overlay's views are kept in
 * static fields that showReportDialog, hideFeeDialog and the nested MyWebViewClient all share. The
 * client and the hide call therefore act on whatever showReportDialog set most recently. The back
 * image calls hideFeeDialog to detach the overlay.
 */
package cn.lanbebex.ldentrancetalkback.utils.Report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;

public class ReportDialogUtils
{
	public static ImageView iv_refresh;
	public static ImageView iv_back;
	public static WebView wb_fee;
	public static View vReply;

	public static void showReportDialog(Context context, String url, final DrawerLayout ll_main, final ActionCallbackListener<String> listener)
	{
		// Each call inflates a fresh view and overwrites the static references, so an overlay
		// shown earlier stays attached while hideFeeDialog can then reach only the newest one.
		vReply = LayoutInflater.from(context).inflate(R.layout.layout_report_pop, null);
		wb_fee = (WebView) vReply.findViewById(R.id.wb_fee);
		iv_refresh = (ImageView) vReply.findViewById(R.id.iv_refresh);
		iv_back = (ImageView) vReply.findViewById(R.id.iv_back);

		ll_main.addView(vReply);

		// The cast below holds only if anim_gp_fee_load is an animation-list drawable. The
		// animation keeps running until onPageFinished hides the image.
		iv_refresh.setImageResource(R.drawable.anim_gp_fee_load);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_refresh.getDrawable();
		animationDrawable.start();

		// 允许执行JavaScript脚本
		WebSettings settings = wb_fee.getSettings();
		settings.setJavaScriptEnabled(true);

		// JS弹框可用
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// MyWebViewClient keeps link navigation inside this WebView and hides the loading image
		// once a page finishes.
		wb_fee.setWebViewClient(new MyWebViewClient());

		// 禁用内置缩放机制
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setDisplayZoomControls(false);

		// 禁止弹新窗口
		settings.setSupportMultipleWindows(false);

		// 按照WEB默认显示比例显示
		settings.setUseWideViewPort(true);

		// 不读缓存文件
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 禁止访问文件
		settings.setAllowFileAccess(false);
		// 对file域禁止Javascript
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setLightTouchEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkImage(false);

		// With a null url nothing is loaded, so onPageFinished never fires and the loading
		// animation stays visible.
		if (url != null)
		{
			wb_fee.loadUrl(url);
		}

		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideFeeDialog(ll_main);
			}
		});
	}

	public static void hideFeeDialog(final DrawerLayout ll_main)
	{
		// vReply is null until the first show. Any exception from removal is swallowed, so a back
		// press does not crash.
		if (vReply != null)
		{
			try
			{
				ll_main.removeView(vReply);
			}
			catch (Exception ignored) {}
		}
	}

	public static class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// This loads the link into the static wb_fee rather than the view argument, so it
			// targets the most recently created WebView. Returning true tells the WebView the load
			// has been handled here and is not passed elsewhere.
			wb_fee.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// This runs after every finished page, including redirects, and hides the static
			// iv_refresh of the latest overlay.
			iv_refresh.setVisibility(View.GONE);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}
	}
}
