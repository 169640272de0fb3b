/*
 * Routes a content link to one of several openers: the system browser, a mini program through
 * WxShareUtil, the JD Kepler SDK, the Alibaba Baichuan trade SDK, or the in-app
 * TourNewsWebActivity. Both openWeb overloads pick the route from the isEc marker of a
 * UrlExtModel. When the marker is missing or unrecognised they fall back to toWeb. The SDK openers
 * also fall back to toWeb on failure. For this reason openWeb stores the caller's Context in the
 * static mContext: the JD status callback has no context of its own and reads it later.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import cn.lanbebex.ldentrancetalkback.act.web.GoodsWebActivity;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.UrlExtModel;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.HashMap;

public class LinkUtils {
    /**
     * Last context passed to either openWeb, read by mOpenAppAction for its fallback. Being
     * static, it keeps that Context reachable until the next openWeb call replaces it.
     */
    public static Context mContext;

    // Falls back to the in-app web page for the listed JD open statuses
    public static OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            // A Handler built here binds to the looper of the thread calling onStatus, so toWeb
            // runs in a later message on that looper. That thread must have a Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Status 0 and any status not listed do nothing. The listed fallbacks pass no
                    // message, so only the url extra is set.
                    switch (status) {
                        case 0:
                            break;
                        case 3:
                            toWeb(mContext, null, url);
                            break;
                        case 4:
                            toWeb(mContext, null, url);
                            break;
                        case 2:
                            toWeb(mContext, null, url);
                            break;
                        case -1100:
                            toWeb(mContext, null, url);
                            break;
                    }
                }
            });
        }
    };


    /**
     * Parses the message body as a NewsMsg and routes on its urlExt. A null gMsg or an empty body
     * opens nothing. "broswer" goes to the system browser, "wx" to the mini program when both ids
     * are set, and "jd" to openJdAction. "tb" goes to openTbAction with the long url, or to toWeb
     * without one. Any other marker, or no urlExt, goes to toWeb.
     */
    public static void openWeb(Context context, MyApp myApp, GMsg gMsg) {
        // Stored before the null check, so even a call that opens nothing replaces the context
        // used by the JD fallback.
        mContext=context;
        if(gMsg==null){
            return;
        }
        if(!StringUtils.isEmpty(gMsg.getMsg())){
            NewsMsg tourNewsMsg=NewsMsg.fromJson(gMsg.getMsg());

            if(tourNewsMsg.getUrlExt()!=null){
                UrlExtModel urlExtModel=tourNewsMsg.getUrlExt();
                if("broswer".equals(urlExtModel.getIsEc())){
                    if(tourNewsMsg.getUrl()!=null) {
                        openBroswerAction(context, tourNewsMsg.getUrl(), gMsg);
                    }
                }else if("wx".equals(urlExtModel.getIsEc())){
                    if(urlExtModel.getOappId()!=null&&urlExtModel.getUrl()!=null) {
                        WxShareUtil.openWXMiniProgramWithGno(myApp,context, urlExtModel.getOappId(),urlExtModel.getUrl());
                    }
                }else if("jd".equals(urlExtModel.getIsEc())){
                    openJdAction(context,tourNewsMsg.getUrl());
                }else if("tb".equals(urlExtModel.getIsEc())){
                    if(urlExtModel.getLongUrl()!=null) {
                        openTbAction(context,urlExtModel.getLongUrl(),gMsg);
                    }else{
                        toWeb(context,gMsg,tourNewsMsg.getUrl());
                    }
                }else{
                    toWeb(context,gMsg,tourNewsMsg.getUrl());
                }
            }else{
                toWeb(context,gMsg,tourNewsMsg.getUrl());
            }
        }
    }

    /**
     * Same routing as the GMsg overload, but the model and url are passed in directly. A null
     * urlExtModel goes straight to toWeb.
     */
    public static void openWeb(Context context, MyApp myApp,UrlExtModel urlExtModel, String url, GMsg gMsg) {
            mContext=context;
            if(urlExtModel==null){
                toWeb(context,gMsg,url);
                return;
            }
            if(urlExtModel!=null){
                if("broswer".equals(urlExtModel.getIsEc())){
                    if(url!=null) {
                        openBroswerAction(context, url, gMsg);
                    }
                }else if("wx".equals(urlExtModel.getIsEc())){
                    if(urlExtModel.getOappId()!=null&&urlExtModel.getUrl()!=null) {
                        WxShareUtil.openWXMiniProgramWithGno(myApp,context, urlExtModel.getOappId(), urlExtModel.getUrl());
                    }
                }else if("jd".equals(urlExtModel.getIsEc())){
                    openJdAction(context,url);
                }else if("tb".equals(urlExtModel.getIsEc())){
                    if(urlExtModel.getLongUrl()!=null) {
                        openTbAction(context,urlExtModel.getLongUrl(),gMsg);
                    }else{
                        toWeb(context,gMsg,url);
                    }
                }else{
                    toWeb(context,gMsg,url);
                }
            }else{
                toWeb(context,gMsg,url);
            }
    }

    /**
     * Hands the url to whichever app handles ACTION_VIEW for it; gMsg is not used. With no
     * matching activity, startActivity throws ActivityNotFoundException.
     */
    public static void openBroswerAction(Context context, String url, GMsg gMsg) {
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Asks the Baichuan SDK to open the url natively with the JumpH5 fail mode and a back url.
     * context must be an Activity because of the cast. When the SDK calls onFailure, the same url
     * opens in TourNewsWebActivity with gMsg.
     */
    public static void openTbAction(final Context context, final String url, final GMsg gMsg) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        alibcShowParams.setBackUrl("tbopen28171422://");
        AlibcTaokeParams alimamaTaokeParams = new AlibcTaokeParams("", "", "");
        HashMap<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByUrl(((Activity) context), "", url, null,
                new WebViewClient(), new WebChromeClient(), alibcShowParams, alimamaTaokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        AlibcLogger.i("MainActivity", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        toWeb(context,gMsg,url);
                    }
                });
    }

    /**
     * Opens the url through the Kepler web-view service with default attach parameters. The status
     * is reported to mOpenAppAction, which may fall back to toWeb using mContext.
     */
    public static void openJdAction(Context context, String url) {
        KeplerAttachParameter keplerAttachParameter=new KeplerAttachParameter();
        KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, keplerAttachParameter, mOpenAppAction);
    }

    /**
     * Starts TourNewsWebActivity with the url under "url" and, when present, the message under
     * "msg". A null url returns without starting anything.
     */
    public static void toWeb(Context context,GMsg msg, String url) {
        if(url==null){
            return;
        }
        Intent intent=new Intent(context,TourNewsWebActivity.class);
        intent.putExtra("url",url);
        if(msg!=null){
            intent.putExtra("msg",msg);
        }
        context.startActivity(intent);
    }

    /**
     * Starts GoodsWebActivity with "url" and "from" extras; from is passed as is, even when null.
     * A null url returns.
     */
    public static void toGoodsWeb(Context context,String url,String from) {
        if(url==null){
            return;
        }
        Intent intent=new Intent(context, GoodsWebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }
}
