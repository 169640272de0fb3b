/*
 * Overlays a payment prompt onto a caller's FrameLayout. A WebView loads the given page or a fixed
 * fallback, a loading animation shows until a page finishes, and an action button reports to the
 * listener. The view, WebView and spinner are static, so hideFeeDialog and MyWebViewClient reach
 * only the most recently shown instance; each showFeeDialog call overwrites them.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

public class FeeDialogUtils {
   /**
    * Latest inflated overlay; hideFeeDialog removes it from whichever layout it is given.
    */
   public static  View vReply;

    /**
     * MyWebViewClient uses these fields in place of its callback arguments, so loads and spinner
     * changes always target the newest dialog.
     */
    public static WebView wb_fee;
    public static ImageView iv_refresh;


    public static void showFeeDialog(final Context mContext,String url
                                     ,SyLR info, FrameLayout frameLayout
    ,final ActionCallbackListener<String> listener) {
        vReply = LayoutInflater.from(mContext).inflate(R.layout.layout_fee_tip, null);
        wb_fee = (WebView) vReply
                .findViewById(R.id.wb_fee);
        TextView tv_action = (TextView) vReply
                .findViewById(R.id.tv_payment_action);
        iv_refresh = (ImageView) vReply
                .findViewById(R.id.iv_refresh);
        frameLayout.addView(vReply);

        // Button text comes from info's eBtn when present, else the default pay string.
        if(info!=null && info.geteBtn()!=null) {
            tv_action.setText(info.geteBtn());
        }else{
            tv_action.setText(mContext.getString(R.string.lb_to_pay));
        }

        // The cast below requires anim_gp_fee_load to be an animation-list drawable.
        iv_refresh.setImageResource(R.drawable.anim_gp_fee_load);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_refresh.getDrawable();
        animationDrawable.start();

        WebSettings ws = wb_fee.getSettings();

        // JavaScript is on, while the file-access settings below are turned off.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        wb_fee.setWebViewClient(new MyWebViewClient());
        ws.setBuiltInZoomControls(false);// 设置是否能够进行缩放。默认值为false。
        ws.setSupportZoom(false);// 设置或获取对任意比例的支持。默认值为 true，如果为false则不支持
        ws.setDisplayZoomControls(false);// 设置是否显示缩放控件
        ws.setSupportMultipleWindows(false);// 设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)。默认为false
        ws.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        ws.setAllowFileAccess(false);// 设置允许访问文件数据。默认值为true
        ws.setAllowFileAccessFromFileURLs(false);// 设置是否允许通过 file url 加载的 Javascript
        // 读取其他的本地文件
        ws.setAllowUniversalAccessFromFileURLs(false);// 设置是否允许通过 file url 加载的 Javascript
        // 可以访问来自任何来源的内容

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 设置布局方式
        ws.setLightTouchEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBlockNetworkImage(false);

        // A null url falls back to the fixed page.
        if(url!=null) {
            wb_fee.loadUrl(url);
        }else{
            wb_fee.loadUrl("http://pay.example/play_sq.html");
        }
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener gets null and must be non-null when the button is clicked.
               listener.onSuccess(null);
            }
        });
    }

    public static class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is reloaded into the static WebView and consumed by returning true,
            // so links stay inside the overlay.
            wb_fee.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Hides the spinner after any page finish, including redirects.
            iv_refresh.setVisibility(View.GONE);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
    /**
     * Removes the overlay only if one was inflated, and swallows removal errors. vReply is not
     * cleared, so a later call tries again.
     */
    public static void hideFeeDialog(FrameLayout frameLayout){
       if(vReply!=null){
           try {
               frameLayout.removeView(vReply);
           }catch(Exception ex){

           }
       }

    }
}
