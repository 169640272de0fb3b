/*
 * Builds WeChat share requests with the open SDK and sends them through the IWXAPI held in
 * MyApp.api. Each share method wraps its content (image, text, web page or mini-program card) in a
 * WXMediaMessage, gives the request a time-based transaction id, picks the chat or Timeline scene,
 * and calls sendReq. The web-page and mini-program shares first call
 * LoadChatDataUtils.pushLimitAction. The mini-program shares build a page path with query
 * parameters, add the stored openId, fall back to a default cover image, and always use the
 * Timeline scene. openWXMiniProgramWithGno launches a mini program instead and starts
 * ClickActionTraceService to record the tap. bytes2kb is a separate size formatter.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

public class WxShareUtil {

    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * 分享图片到微信
     *
     * @param context
     * @param title
     * @param des
     * @param bitmap
     */
    public static void sendImageToWx(MyApp appContext,Context context, String title, String des, Bitmap bitmap, boolean isToFriendSpace)
    {
        Bitmap thumb = null;
        try
        {
            // A null or zero-byte bitmap sends nothing and returns without any error.
            if(bitmap!=null && bitmap.getByteCount()>0)
            {
                // 初始化一个WXImageObject对象
                WXImageObject imgObj = new WXImageObject(bitmap);

                // 初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // 设置消息缩略图(朋友圈显示小于32kb)
                thumb = BitmapUtil.imageCrop(bitmap, 60);
                msg.thumbData = DisplayUtil.bmpToByteArray(thumb, true);

                //设置标题和描述
                if(StringUtils.isEmpty(des))
                {
                    des = context.getString(R.string.app_name);
                }
                else if(des.length() > 500)
                {
                    des = des.substring(0, 500) + "...";
                }
                msg.title = title;
                msg.description = des;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is the current millisecond count, so two requests built in the same
                // millisecond share an id.
                req.transaction = String.valueOf(System.currentTimeMillis());//唯一标识一个请求
                req.message = msg;
                // The flag chooses Timeline when true and a chat session when false.
                if(isToFriendSpace)
                {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
                }
                else
                {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                appContext.api.sendReq(req);
            }

        }
        finally
        {
            if(thumb!=null && !thumb.isRecycled()){
                thumb.recycle();
            }
        }
    }

    /***
     * 分享文字
     * @param context
     * @param text
     */
    public static void sendTextToWx(MyApp appContext,Context context, String text, boolean isToFriendSpace)
    {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // Text over 5000 characters is cut to 5000 plus "...". A null text throws here, before any
        // request is built.
        if(text.length()>5000)
        {
            text = text.substring(0,5000) + "...";
        }
        textObj.text = text;

        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        //设置描述
        msg.description =  context.getString(R.string.lb_comefrom_share,context.getString(R.string.app_name));

        // 构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());//唯一标识一个请求

        if(isToFriendSpace)
        {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        }
        else
        {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // 调用api接口发送数据到微信
        appContext.api.sendReq(req);

    }


    public static void sendWebPageToWx(MyApp appContext,Context context, String title, String desc, String webPageUrl, Bitmap thumbBmp,boolean isToFriendSpace){
        // pushLimitAction runs first, even when the method later returns without sending.
        LoadChatDataUtils.pushLimitAction(context,appContext);
        Bitmap thumbBmpTmp = null;

        try{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webPageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Null or empty title and description are normalised to "" rather than left unset.
            if(!StringUtils.isEmpty(title)){
                msg.title = title;
            }
            else{
                msg.title = "";
            }

            if(!StringUtils.isEmpty(desc)){
                msg.description = desc;
            }
            else{
                msg.description = "";
            }

            // Without a usable thumbnail the method returns here and sends no request; the finally
            // block still runs, with thumbBmpTmp still null.
            if(thumbBmp==null || thumbBmp.getByteCount()<=0){
                return;
            }
            //压缩图片
            thumbBmpTmp = BitmapUtil.imageCrop(thumbBmp, 80);
            msg.thumbData = DisplayUtil.bmpToByteArray(thumbBmpTmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());// 唯一标识一个请求
            req.message = msg;
            if(isToFriendSpace){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
            }
            else{
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到朋友
            }

            appContext.api.sendReq(req);
        }finally{
            if(thumbBmpTmp!=null && !thumbBmpTmp.isRecycled()){
                thumbBmpTmp.recycle();
            }
        }
    }

    /**
     * 分享微信小程序
     * @param appContext
     * @param context
     * @param title  标题
     * @param desc   描述
     * @param webPageUrl  暂未使用
     * @param thumbBmp   缩略图
     * @param gno 定位参数，通过某群或某邀请关系，准备定位用户
     */
    public static void sendMiniProgramToWx(MyApp appContext,Context context, String title, String desc, String webPageUrl, Bitmap thumbBmp,String gno)
    {
        LoadChatDataUtils.pushLimitAction(context,appContext);

        // gno is concatenated as is, so gno "123" gives
        // "pages/grp_new/chat?gno=123&isFirst=Y&isTm=Y", and a null gno appears as "null".
        String type = "pages/grp_new/chat?gno="+gno+"&isFirst=Y&isTm=Y";

        // openId is added only when one is stored; the lookup is repeated to read the value it
        // appends.
        if(LoginDao.getOpenId(appContext.db)!=null) {
            type +=  "&openId=" + LoginDao.getOpenId(appContext.db);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        // MyApp.wxAppKey takes precedence; when it is null, the wx_min_program_key string resource
        // is used.
        if(appContext.wxAppKey!=null) {
            miniProgramObj.userName = appContext.wxAppKey;     // 小程序原始id
        }
        else{
            miniProgramObj.userName = context.getString(R.string.wx_min_program_key);
        }
        miniProgramObj.path = type;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = desc;               // 小程序消息desc

        // A null thumbnail falls back to the share_minirogram drawable, so the card always has a
        // cover image.
        if(thumbBmp!=null) {
            msg.setThumbImage(thumbBmp);                 // 小程序消息封面图片，小于128k
        }
        else{
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_minirogram));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction("webpage") gives "webpage" followed by the current millisecond count.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is fixed to Timeline; this method has no parameter to choose a chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        appContext.api.sendReq(req);
    }

    /**
     * A null type yields the bare millisecond count. For example, "webpage" at 1700 ms gives
     * "webpage1700".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Both divisions round up to two decimals. For example, 2097152 bytes gives "2.0MB". 1048576
     * bytes gives 1.0, which is not above 1, so it falls through to "1024.0KB". 500 bytes gives
     * 0.4882…, rounded up to "0.49KB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "KB");
    }

    /**
     * 打开微信小程序
     * @param appContext
     * @param context
     * @param programId 小程序原始id
     * @param path 小程序页面路径
     */
    public static void openWXMiniProgramWithGno(MyApp appContext,Context context,String programId,String path){
        // When WeChat is missing, a confirm dialog is shown and nothing is launched. A null
        // appContext skips this check and goes straight to the launch.
        if(appContext!=null && !appContext.api.isWXAppInstalled()){
            DialogUtils.showConfirmDialog(context, context.getString(R.string.msg_wx_installed), true, null, null);
            return;
        }
        String wxAppId = context.getString(R.string.wx_appid);

        // This builds a separate IWXAPI from the wx_appid resource, rather than using MyApp.api,
        // to send the launch request.
        IWXAPI api =  WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId;  // 填小程序原始id
        req.path =  path;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // MINIPTOGRAM_TYPE_RELEASE targets the released build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版

        api.sendReq(req);

        // The tap is recorded with act "TAP_MINI_AD" and the app id as ext, whatever sendReq
        // returned.
        Intent intent = new Intent(context, ClickActionTraceService.class);
        intent.putExtra("act", "TAP_MINI_AD");
        intent.putExtra("ext", wxAppId);
        context.startService(intent);
    }

    /**
     * 红包分享到微信小程序
     * @param appContext
     * @param context
     * @param title 标题
     * @param rpId  红包id
     * @param webPageUrl 暂未使用
     * @param thumbBmp
     * @param gno 群号
     */
    public static void sendRedpToMiniProgramToWx(MyApp appContext,Context context, String title, String rpId, String webPageUrl, Bitmap thumbBmp,String gno)
    {
        LoadChatDataUtils.pushLimitAction(context,appContext);
        // The path carries the group number and the red-packet id, so rpId "5" and gno "9" give
        // "pages/redp/redp?gno=9&isFirst=Y&isTm=Y&rpId=5".
        String type = "pages/redp/redp?gno="+gno+"&isFirst=Y&isTm=Y&rpId="+rpId;

        // The presence check reads the openId through ViewHolderUtils.getDb(), while the appended
        // value is read from appContext.db.
        if(LoginDao.getOpenId(ViewHolderUtils.getDb())!=null) {
            type +=  "&openId=" + LoginDao.getOpenId(appContext.db);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        if(appContext.wxAppKey!=null) {
            miniProgramObj.userName = appContext.wxAppKey;     // 小程序原始id
        }
        else{
            miniProgramObj.userName = context.getString(R.string.wx_min_program_key);
        }
        miniProgramObj.path = type;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        // Red-packet cards always have an empty description; only the title carries text.
        msg.description = "";               // 小程序消息desc

        if(thumbBmp!=null) {
            msg.setThumbImage(thumbBmp);                 // 小程序消息封面图片，小于128k
        }
        else{
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_minirogram));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        appContext.api.sendReq(req);
    }

    /**
     * 参生视频分享到微信小程序
     * @param appContext
     * @param context
     * @param title 标题
     * @param sid 视频id
     * @param webPageUrl 暂未使用
     * @param thumbBmp
     * @param gno 暂未使用
     */
    public static void sendTwToMiniProgramToWx(MyApp appContext,Context context, String title, String sid, String webPageUrl, Bitmap thumbBmp,String gno)
    {
        LoadChatDataUtils.pushLimitAction(context,appContext);
        // The video card path carries only sid and the optional openId; gno and webPageUrl are not
        // used.
        String type = "pages/slide/slide?sid="+sid;
        if(LoginDao.getOpenId(ViewHolderUtils.getDb())!=null) {
            type +=  "&openId=" + LoginDao.getOpenId(appContext.db);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        if(appContext.wxAppKey!=null) {
            miniProgramObj.userName = appContext.wxAppKey;     // 小程序原始id
        }
        else{
            miniProgramObj.userName = context.getString(R.string.wx_min_program_key);
        }
        miniProgramObj.path = type;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = "";               // 小程序消息desc

        if(thumbBmp!=null) {
            msg.setThumbImage(thumbBmp);                 // 小程序消息封面图片，小于128k
        }
        else{
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_minirogram));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        appContext.api.sendReq(req);
    }

    /**
     * 活动分享到微信小程序
     * @param appContext
     * @param context
     * @param model 活动模型
     * @param thumbBmp 缩略图,可传空
     * @param webPageUrl 暂未使用
     */
    public static void sendActivityToMiniProgramToWx(MyApp appContext,Context context, GpFuncModel model, Bitmap thumbBmp, String webPageUrl)
    {
        LoadChatDataUtils.pushLimitAction(context,appContext);
        // This path starts with "/" and appends the openId without a null check, so a missing
        // value appears as "oid=null". For example, template "2", funcId "7" and gno "9" give
        // "/pages/func_help2/help?funcId=7&oid=…&gno=9".
        String type = "/pages/func_help"+model.getFuncTemplate()+"/help?funcId="+model.getFuncId()+"&oid="
                + LoginDao.getOpenId(ViewHolderUtils.getDb())+"&gno="+model.getGno();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        if(appContext.wxAppKey!=null) {
            miniProgramObj.userName = appContext.wxAppKey;     // 小程序原始id
        }
        else{
            miniProgramObj.userName = context.getString(R.string.wx_min_program_key);
        }
        miniProgramObj.path = type;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The card title comes from the model's getFuncNm, not from a parameter, and the
        // description is empty.
        msg.title = model.getFuncNm();                    // 小程序消息title
        msg.description = "";               // 小程序消息desc

        if(thumbBmp!=null) {
            msg.setThumbImage(thumbBmp);                 // 小程序消息封面图片，小于128k
        }
        else{
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_minirogram));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        appContext.api.sendReq(req);
    }

}
