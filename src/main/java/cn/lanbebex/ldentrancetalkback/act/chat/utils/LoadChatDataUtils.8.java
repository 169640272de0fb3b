package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.SyGgDao;
import cn.lanbebex.ldentrancetalkback.model.DoorPwModel;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GpTopModel;
import cn.lanbebex.ldentrancetalkback.model.IsolationModel;
import cn.lanbebex.ldentrancetalkback.model.OpenWxRpResp;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.msg.BaseGMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import org.xutils.http.RequestParams;

/**
 * Builds and sends chat-related server requests and handles their responses.
 */
public class LoadChatDataUtils {

    /**
     * 打开微信红包
     * @param context
     * @param rpId
     * @param lat
     * @param lng
     * @param isOpenDoor
     * @param listener
     */
    public static void openWxRp(final Context context,  String rpId, String lat, String lng, String isOpenDoor, final ActionCallbackListener<OpenWxRpResp> listener) {
        // Each request method builds its own form-encoded POST and gets the result back through a
        // Handler. That Handler is created on the calling thread, so these methods must be called
        // from a thread that has a Looper, normally the main thread.
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/wxRp/open");
        entity.addBodyParameter("rpId", rpId);
        entity.addBodyParameter("lat", lat);
        entity.addBodyParameter("lng", lng);
        // isOpenDoor is sent only when it is non-null; otherwise the server receives no such field
        // at all, rather than an empty one.
        if(isOpenDoor!=null)
            entity.addBodyParameter("isOpenDoor", isOpenDoor);
        // The progress dialog is modal (the last argument is false) and is dismissed as soon as
        // any response message arrives, whether or not msg.obj is null.
        DialogUtils.showProgress("openWxRp", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress();
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            OpenWxRpResp resp = OpenWxRpResp.fromJson(msg.obj.toString());
                            // Error "0" means success. Error "-2" shows the server's own
                            // description in a dialog, and every other code shows the generic
                            // server-error toast. Every branch of this handler ends in exactly one
                            // listener callback.
                            if (resp != null && "0".equals(resp.getError())) {
                                listener.onSuccess(resp);
                            } else if ("-2".equals(resp.getError())) {
                                if (!StringUtils.isEmpty(resp.getError_description())) {
                                    DialogUtils.showMessage(context, resp.getError_description());
                                } else {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                listener.onFailure(null, null);
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                listener.onFailure(null, null);
                            }
                            break;
                        default:
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            listener.onFailure(null, null);
                            break;
                    }
                } else {
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }

    /**
     * 保存功能数据
     * */
    public static void saveFuncData(final Context context, String gno, String relId, final ActionCallbackListener<BaseGMsg> listener){
        // Only a successful save reaches the listener. Server errors, non-zero message codes and
        // empty responses only show a dialog or toast, so the caller gets no onFailure.
        RequestParams requestParams = new RequestParams(getSSL(context)+"/god/groupMsg/saveFunc");
        requestParams.addBodyParameter("relId", relId);
        requestParams.addBodyParameter("gno", gno);
        // A new random UUID is generated on every call, so two calls never send the same mark,
        // even when gno and relId are identical.
        requestParams.addBodyParameter("mark", UUID.randomUUID().toString());
        DialogUtils.showProgress("",context,"",false);
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            BaseGMsg baseGMsg = BaseGMsg.fromJson(msg.obj.toString());
                            if(baseGMsg != null && "0".equals(baseGMsg.getError())){
                                listener.onSuccess(baseGMsg);
                            }
                            else if(!StringUtils.isEmpty(baseGMsg.getError_description())){
                                DialogUtils.showMessage(context,baseGMsg.getError_description());
                            }
                            else {
                                ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            }
                            break;
                        default:
                            ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            break;
                    }
                }
                else{
                    ToastUtil.show(context,context.getString(R.string.msg_err_server));
                }
            }
        },null,null);
    }

    /**
     * Does nothing at all when there is no network connection. When connected, the local changes
     * below are made before the request is sent and are not rolled back if it fails.
     */
    public static void pushLimitAction(final Context context,final MyApp mApp){
        if(NetUtils.isNetworkConnected(context)) {
            // Sets the JPush silence window to start and end at 00:00.
            JPushInterface.setSilenceTime(context,0,0,0,0);
            // The STOP_PULL flag is cached as "Y" immediately, without waiting for the server.
            mApp.saveCache("STOP_PULL","Y");
            RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/groupMsg/395082");
            // The response is ignored; the handler only forwards to the base class.
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            }, null, null);
        }
    }

    /**
     * Registers the push tokens. On a non-zero message code or an empty response, the request is
     * re-sent at once with the same arguments, with no delay.
     */
    public static void doPush(final Context context,final MyApp mApp,final String hwAk,final String isMi,final String isVivo){
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/regPush/reg");
        // hwAk is added only when it is non-null, while isMi and isVivo are always added, even
        // when null.
        if(hwAk!=null)
            entity.addBodyParameter("hwAk", hwAk);
        entity.addBodyParameter("isMi", isMi);
        entity.addBodyParameter("isVivo", isVivo);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            break;
                        default:
                            // mApp.doPushCnt is shared by all calls and is not reset here, so at
                            // most 5 retries happen across the whole app, not 5 per call. The
                            // counter is increased after the retry is issued. This works because
                            // the retry is asynchronous, so its handler runs only after the
                            // increment.
                            if(mApp.doPushCnt<5){
                                doPush(context,mApp,hwAk,isMi,isVivo);
                                mApp.doPushCnt ++;
                            }
                            break;
                    }
                }
                else{
                    if(mApp.doPushCnt<5){
                        doPush(context,mApp,hwAk,isMi,isVivo);
                        mApp.doPushCnt ++;
                    }
                }
            }
        }, null, null);
    }


    /**
     * Picks a random cached ad for the pop-up, or returns null.
     */
    public static AdData getAdData(){
        try {
            // The "AD_TIMEOUT_POP" timestamp row controls this. On the very first call it is
            // missing or not positive, so it is set to "1" and no ad is shown. After that, the
            // stored value is only tested for being positive and is not compared with the current
            // time here.
            String ts = AppDao.getTimeStamp(ViewHolderUtils.getDb(),"AD_TIMEOUT_POP");
            // A stored value that is not numeric makes Long.valueOf throw. The catch below turns
            // that into a null result.
            long time1 = Long.valueOf(ts != null ? ts : "0");

            // Current time in seconds. It is saved as the new timestamp only when an ad is
            // actually returned.
            long intervalSeconds = DateUtil.getSysTimeSecond();
            TimeStamp timeStamp = new TimeStamp();
            timeStamp.seturl("AD_TIMEOUT_POP");
            if (time1 <= 0l) {
                timeStamp.setLts("1");
                AppDao.saveTimeStamp(ViewHolderUtils.getDb(),timeStamp);
                return null;
            } else {
                LocationData locationData = LocationDataDao.getLatestLocation(ViewHolderUtils.getDb());
                // Area precedence is city, then province, then getCty(). "ALL" is used when there
                // is no stored location or all three are empty.
                String area = "ALL";
                if (locationData != null) {
                    if (!TextUtils.isEmpty(locationData.getCity()))
                        area = locationData.getCity();
                    else if (!TextUtils.isEmpty(locationData.getProv()))
                        area = locationData.getProv();
                    else if (!TextUtils.isEmpty(locationData.getCty()))
                        area = locationData.getCty();
                }
                // If the chosen area has no ads, the "ALL" ads are used instead.
                List<AdData> list = SyGgDao.getAllAd(ViewHolderUtils.getDb(),area);
                if (list == null || (list != null && list.size()==0))
                    list = SyGgDao.getAllAd(ViewHolderUtils.getDb(),"ALL");

                if (list != null && list.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) gives an index from 0 to size-1. For 3 ads it returns 0, 1 or
                    // 2 with equal chance.
                    int aIndex = random.nextInt(list.size());
                    AdData adData = list.get(aIndex);
                    // A picked ad with no image is replaced by SyGgDao.getAd(db, "ALL"). The
                    // replacement is then only checked for a non-null image, not a non-empty one.
                    if (adData==null || StringUtils.isEmpty(adData.getImg()))
                        adData = SyGgDao.getAd(ViewHolderUtils.getDb(),"ALL");
                    if (adData != null && adData.getImg() != null) {
                        timeStamp.setLts(String.valueOf(intervalSeconds));
                        AppDao.saveTimeStamp(ViewHolderUtils.getDb(),timeStamp);

                        return adData;
                    }
                }
            }
        }
        catch (Exception e){
            // Any exception while reading the database or choosing an ad is logged and ends with
            // null being returned.
            Log.i("===1","",e);
        }
        return null;
    }

    /**
     * 获取群聊天顶部广告图片url
     * @param context
     * @param gno
     */
    public static void getGpAdData(final Context context, String gno, final ActionCallbackListener<GpTopModel> listener) {
        // Runs silently with no dialog, toast or network check. Any outcome other than error "0"
        // goes to onFailure.
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/intercom/getBannerUrl");
        entity.addBodyParameter("gno", gno);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            GpTopModel resp = GpTopModel.fromJson(msg.obj.toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    listener.onSuccess(resp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                            } else {
                                listener.onFailure(null, null);
                            }
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                } else {
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }

    //群设置免打扰状态
    public static void updateDisturb(final Context context, String gno,final ActionCallbackListener<EntityData> listener){
        // Offline, the caller gets the msg_err_600 toast plus onFailure.
        if(NetUtils.isNetworkConnected(context)){
            RequestParams entity = new RequestParams(getSSL(context)+"/god/groupLiveRoom/noDisturb");
            entity.addBodyParameter("gno",gno);
            DialogUtils.showProgress("",context,"",false);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData resp = EntityData.fromJson(msg.obj.toString());
                                // On success, a fixed notice tells the user that do-not-disturb
                                // stays on until they next enter the group.
                                if("0".equals(resp.getError())){
                                    DialogUtils.showMessage(context,"本群已设置成勿扰模式，下次进群自动取消勿扰模式。");
                                    listener.onSuccess(resp);
                                }
                                else {
                                    if(!StringUtils.isEmpty(resp.getError_description())){
                                        DialogUtils.showMessage(context,resp.getError_description());
                                    }
                                    else{
                                        ToastUtil.show(context,context.getString(R.string.msg_err_server));
                                    }
                                }
                                break;
                            // Only message code 1 reaches onFailure. Other codes, and a response
                            // with a null obj, produce no callback.
                            case 1:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            ToastUtil.show(context,context.getString(R.string.msg_err_600));
            listener.onFailure(null,null);
        }
    }

    //获取用户隔离状态
    public static void getIsolationSt(final Context context, String gno,String oid, final ActionCallbackListener<IsolationModel> listener){
        if(NetUtils.isNetworkConnected(context)){
            RequestParams entity = new RequestParams(getSSL(context)+"/god/groupLiveRoom/getIsolationSt");
            entity.addBodyParameter("gno", gno);
            entity.addBodyParameter("oid", oid);
            DialogUtils.showProgress("",context,"",false);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // Any code-0 response is passed to onSuccess without checking its
                                // error field, so the caller must inspect the model itself.
                                IsolationModel resp = IsolationModel.fromJson(msg.obj.toString());
                                listener.onSuccess(resp);
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            ToastUtil.show(context,context.getString(R.string.msg_err_600));
            listener.onFailure(null,null);
        }
    }

    //用户隔离
    public static void usrIsolation(final Context context, String gno, String oid, String st,final ActionCallbackListener<EntityData> listener){
        if(NetUtils.isNetworkConnected(context)){
            RequestParams entity = new RequestParams(getSSL(context)+"/god/groupLiveRoom/usrIsolation");
            entity.addBodyParameter("gno",gno);
            entity.addBodyParameter("oid",oid);
            entity.addBodyParameter("st",st);
            DialogUtils.showProgress("",context,"",false);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData resp = EntityData.fromJson(msg.obj.toString());
                                if("0".equals(resp.getError())){
                                    listener.onSuccess(resp);
                                }
                                else {
                                    if(!StringUtils.isEmpty(resp.getError_description())){
                                        // Server-side refusals are shown in a confirm dialog using
                                        // the server's description, and then reported as a
                                        // failure.
                                        DialogUtils.showConfirmDialog(context,resp.getError_description());
                                    }
                                    else{
                                        ToastUtil.show(context,context.getString(R.string.msg_err_server));
                                    }
                                    listener.onFailure(null,null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            ToastUtil.show(context,context.getString(R.string.msg_err_600));
            listener.onFailure(null,null);
        }
    }


    //用户刷新群消息
    public static void msgRefreshed(Context context,String gno,final ActionCallbackListener<EntityData> listener){
        // Everything here is silent, including the offline case, which reports onFailure without
        // showing a toast.
        if(NetUtils.isNetworkConnected(context)){
            RequestParams entity = new RequestParams(getSSL(context)+"/god/groupLiveRoom/msgRefreshed");
            entity.addBodyParameter("gno",gno);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData resp = EntityData.fromJson(msg.obj.toString());
                                if("0".equals(resp.getError())){
                                    listener.onSuccess(resp);
                                }
                                else{
                                    listener.onFailure(null,null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            listener.onFailure(null,null);
        }
    }

    /**
     * No network check and no progress dialog. All failures, including a response that cannot be
     * parsed, go to onFailure without any UI.
     */
    public static void getDoorPw(Context context,String gno,String lId,final ActionCallbackListener<DoorPwModel> listener){
        RequestParams entity = new RequestParams(getSSL(context)+"/god/intercom/genTmpOpenPwd");
        entity.addBodyParameter("gno", gno);
        entity.addBodyParameter("lId", lId);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            DoorPwModel resp= DoorPwModel.fromJson(msg.obj.toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    listener.onSuccess(resp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                            } else {
                                listener.onFailure(null, null);
                            }
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                } else {
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }


    /**
     * 到服务器加载群管理消息
     */
    public static void getChatNoti(final Context context,String gno,final ActionCallbackListener<List<GMsg>> listener){
        if(NetUtils.isNetworkConnected(context)) {
            // This request uses the http_service_url resource directly instead of getSSL(context).
            RequestParams entity = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/adminGroupMsgGet");
            entity.addBodyParameter("gno",gno);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                Log.i("LoadChatDataUtils","获取消息="+msg.obj.toString());
                                if(resp !=null){
                                    // Only error "0" reaches the listener, with the message list.
                                    // Error "-1", other errors and unparsable responses all show
                                    // the same toast and produce no callback.
                                    if ("0".equals(resp.getError())) {
                                        listener.onSuccess(resp.getMsgs());
                                    } else if ("-1".equals(resp.getError())) {
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                    else{
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                }
                                else{
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                            // Message code 1 reports failure first and then passes the message to
                            // handleSyMessage.
                            case 1:
                                listener.onFailure(null,null);
                                handleSyMessage(msg,context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            // Offline shows the msg_err_1000 dialog, and the listener is not called.
            DialogUtils.showMessage(context,context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * The two steps are chained: jionInSingleChat runs only after qjAddFri succeeds. Both results
     * are ignored, and null is passed as the third argument.
     */
    public static void createSingleChat(final Context context,final String oid){
        qjAddFri(context, oid, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                LoadChatDataUtils.jionInSingleChat(context,oid,null,new ActionCallbackListener<SyLR>(){

                    @Override
                    public void onSuccess(SyLR info) {
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * The listener's onSuccess is never called from this method. Only message code 1 reaches it,
     * through onFailure.
     */
    public static void saveIntercomAddfdText(Context context, String gno, String sourceGno, final ActionCallbackListener<List<GMsg>> listener) {
        if(NetUtils.isNetworkConnected(context)) {
            RequestParams entity = new RequestParams(context.getString(R.string.http_service_url) + "/god/intercom/saveIntercomAddfdText");
            entity.addBodyParameter("gno", gno);
            entity.addBodyParameter("sourceGno", sourceGno);
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // The parsed response is discarded; the raw body is only logged.
                                EntityData.fromJson(msg.obj.toString());
                                Log.i("LoadChatDataUtils", "获取消息=" + msg.obj.toString());
                                break;
                            case 1:
                                listener.onFailure(null, null);
                                handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
        else{
            DialogUtils.showMessage(context,context.getString(R.string.msg_err_1000));
        }
    }


    //视频统计时长
    public static void videoTimeLog(final Context context,String gno,String mid,String sec,final ActionCallbackListener<EntityData> listener){
        // Reports playback length. sec is sent exactly as the caller formatted it. There is no
        // network check; any outcome other than error "0" goes to onFailure.
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/intercom/videoTimeLog");
        entity.addBodyParameter("gno", gno);
        entity.addBodyParameter("mid", mid);
        entity.addBodyParameter("sec", sec);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            EntityData resp= EntityData.fromJson(msg.obj.toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    listener.onSuccess(resp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                            } else {
                                listener.onFailure(null, null);
                            }
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                } else {
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }



}
