/*
 * Static helpers that post form requests to the server, plus a few process-wide flags and small
 * view helpers. The three listener-based request methods check connectivity first and call
 * onFailure at once when offline. Otherwise they build RequestParams on the base URL from
 * LoadChatDataUtils.getSSL, post with HttpUtil, and read the reply in an anonymous Handler. In
 * that Handler, what 0 carries the body to parse, what 1 goes to
 * LoadChatDataUtils.handleSyMessage, and any other code is a plain failure. Methods that create a
 * Handler must run on a thread with a Looper, because new Handler() binds to the calling thread's
 * Looper.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.ProdsResp;
import cn.lanbebex.ldentrancetalkback.model.TwContentRespResp;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class RcmUtils {

    /**
     * Static state shared by every caller in the process; it keeps its value until the process
     * restarts.
     */
    public static int currentTabIndex = 0;

    public static boolean showUsrGuide = false;
    public static boolean isStopVideo = false;
    public static boolean toLogin = false;

    public static boolean isBackFromLogin = false;

    public static List<String> redpOidList=new ArrayList<>();
    public static List<String> redpIdList=new ArrayList<String>();

    /**
     * 初始化WindowManager
     */
    private static WindowManager mWindowManager;

    /**
     * Caches the WindowManager from the first context passed in; later calls return that cached
     * instance and ignore their own context argument.
     */
    public static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void logAct(Context context,String action,String detail){
    }

    /**
     * Asks the suggestion endpoint for items near the given point and hands the parsed
     * TwContentRespResp to onSuccess. lng and lat are sent only when non-null.
     */
    public static void getRcm(final Context context, String lng, String lat, boolean isRefresh, final ActionCallbackListener<TwContentRespResp> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/suggest/get");
            if (lng != null) params.addBodyParameter("lng", lng);
            if (lat != null) params.addBodyParameter("lat", lat);
            params.addBodyParameter("cnt", "10");//固定查询10条

            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A reply with a null obj is dropped without calling either listener method,
                    // so the caller gets no callback in that case.
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                TwContentRespResp mDiscoverRcm = TwContentRespResp.fromJson(msg.obj.toString());
                                // Only a null parse result counts as failure here; no error field
                                // inside the response is checked, unlike in getProds.
                                if (mDiscoverRcm != null) {
                                    listener.onSuccess(mDiscoverRcm);
                                } else {
                                    listener.onFailure(null,null);
                                    LoadFuncUtils.showNetTip(context,null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                // The listener is told of the failure first, then the message is
                                // passed to handleSyMessage.
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);

        } else {
            listener.onFailure(null,null);
        }
    }

    /**
     * Fetches products for one mid, showing a progress dialog under the key getProds while the
     * request is out; the dialog appears only when the network check passes.
     */
    public static  void getProds(final Context context,  String mid,final ActionCallbackListener<ProdsResp> listener){
        if(NetUtils.isNetworkConnected(context)){
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/promotion/getProdsByMid");
            params.addBodyParameter("mid",mid);

            DialogUtils.showProgress("getProds",context,"",false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Dismissed before obj is checked, so the dialog closes for every reply,
                    // including a null-obj reply that reaches no listener.
                    DialogUtils.disProgress("getProds");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                ProdsResp prodsResp = ProdsResp.fromJson(msg.obj.toString());
                                // Success needs all three: a parsed object, an error field equal
                                // to the string "0", and a non-null product list. For example,
                                // error "0" with a null list still goes to onFailure.
                                if (prodsResp != null&&"0".equals(prodsResp.getError())&&prodsResp.getProds()!=null) {
                                    listener.onSuccess(prodsResp);
                                }else{
                                    listener.onFailure(null,null);
                                    // The server's error_description is shown in a dialog when
                                    // present; if it is absent or the reply did not parse, a
                                    // generic server-error toast appears instead.
                                    if(prodsResp!=null&&prodsResp.getError_description()!=null){
                                        DialogUtils.showMessage(context,prodsResp.getError_description());
                                    }else{
                                        ToastUtil.show(context,context.getString(R.string.msg_err_server));
                                    }
                                }
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }else{
            listener.onFailure(null,null);
        }
    }

    /**
     * Same flow as getProds, but it sends no body parameters and reuses the getProds dialog key; a
     * failed parse, a non-"0" error or a null list shows the network tip rather than a server
     * message.
     */
    public static  void getAviableProdsByOid(final Context context,final ActionCallbackListener<ProdsResp> listener){
        if(NetUtils.isNetworkConnected(context)){
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/promotion/getAviableProdsByOid");
            DialogUtils.showProgress("getProds",context,"",false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("getProds");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                ProdsResp prodsResp = ProdsResp.fromJson(msg.obj.toString());
                                if (prodsResp != null&&"0".equals(prodsResp.getError())&&prodsResp.getProds()!=null) {
                                    listener.onSuccess(prodsResp);
                                }else{
                                    listener.onFailure(null,null);
                                    LoadFuncUtils.showNetTip(context,null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null,null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                listener.onFailure(null,null);
                                break;
                        }
                    }
                }
            }, null, null);
        }else{
            listener.onFailure(null,null);
        }
    }

    /**
     * 点赞
     * @param context
     */
    public static void updateFv(Context context,String mid){
        // No connectivity check and no listener. The Handler only passes the message to the base
        // class, so the reply is discarded.
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/fvr/172229");
        params.addBodyParameter("mid",mid);

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        }, null, null);
    }



    public static void createLoadingAni(Context context, ImageView imgLoading) {
        // Loads a fresh Animation from the resource on each call and replaces its interpolator
        // with a linear one so it runs at constant speed, then starts it on the view.
        Animation engineTitle_Anim = AnimationUtils.loadAnimation(
                context, R.anim.anim_loading);
        LinearInterpolator t_lin = new LinearInterpolator();
        engineTitle_Anim.setInterpolator(t_lin);
        imgLoading.startAnimation(engineTitle_Anim);
    }

    /**
     * 上传用户地理位置
     *
     */
    public static void uploadLocation(Context context) {
        LocationData mLastLoc = null;
        // Newest stored location from the shared database. When it is null, only the token is
        // sent.
        mLastLoc = LocationDataDao.getLatestLocation(ViewHolderUtils.getDb());

        // Unlike the other requests, this one builds its URL on the http_service_url string
        // resource rather than getSSL.
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/595601");
        // The token is added only when non-empty.
        if (!StringUtils.isEmpty(LoginDao.getToken(ViewHolderUtils.getDb())))
            params.addBodyParameter("access_token", LoginDao.getToken(ViewHolderUtils.getDb()));
        if (mLastLoc != null) {
            params.addBodyParameter("lng", String.valueOf(mLastLoc.getLng()));
            params.addBodyParameter("lat", String.valueOf(mLastLoc.getLat()));
            if (!StringUtils.isEmpty(mLastLoc.getStreet()))
                params.addBodyParameter("str", mLastLoc.getStreet());
            if (!StringUtils.isEmpty(mLastLoc.getCity()))
                params.addBodyParameter("ct", mLastLoc.getCity());
            if (!StringUtils.isEmpty(mLastLoc.getProv()))
                params.addBodyParameter("prov", mLastLoc.getProv());
            // The value of getCty is sent under the key sta.
            if (!StringUtils.isEmpty(mLastLoc.getCty()))
                params.addBodyParameter("sta", mLastLoc.getCty());
        }

        // Posted without a Handler, so the reply is not processed and nothing is reported to the
        // caller.
        HttpUtil.getInstance().HttpPost(params, null, null);
    }
}
