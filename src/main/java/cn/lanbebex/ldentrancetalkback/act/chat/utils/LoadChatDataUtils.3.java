package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.WxProgramDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.ShakeModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.model.wx.WxProgramModel;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import java.util.List;
import org.xutils.http.RequestParams;

/**
 * Static helpers that send chat, game and kf requests and pass the results to listeners or show
 * messages. Responses are handled on the calling thread's Looper.
 */
public class LoadChatDataUtils {

    /**
     * Shared flag across all callers. Only getShake's response handler resets it.
     */
    public static boolean isLoading = false;

    /**
     * 摇一摇
     */
    public static void getShake(final Context context, final String gno, final ActionCallbackListener<ShakeModel> listener) {
        // A null gno is handled like a lost connection and shows the same message without sending
        // a request.
        if (NetUtils.isNetworkConnected(context) && gno != null) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/game/goal/shake");
            params.addBodyParameter("gno", gno);
            // new Handler() binds to the calling thread's Looper. These methods must run on a
            // Looper thread, usually the main thread, and the callbacks run on that same thread.
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 0 carries a response body and what 1 an error. A null obj skips both,
                    // and the listener is not called.
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                ShakeModel shakeModel = ShakeModel.fromJson(msg.obj.toString());
                                if (shakeModel != null) {
                                    listener.onSuccess(shakeModel);
                                } else {
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                break;

                            default:
                                break;
                        }
                    }
                    // isLoading is cleared once any response arrives, even one with a null obj.
                    // The no-network branch does not touch it.
                    isLoading = false;
                }
            }, null, null);
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 射门
     */
    public static void shot(final Context context, ShakeModel shakeModel, String position, final ActionCallbackListener<ShakeModel> listener) {
        // On every path, including no network and an unparseable body, shot reports through the
        // listener exactly once when a response has a non-null obj. Callers can rely on onFailure
        // to restore their state.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/game/goal/shoot");
            params.addBodyParameter("playId", shakeModel.getPlayId());
            params.addBodyParameter("pos", position);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                ShakeModel shakeModel = ShakeModel.fromJson(msg.obj.toString());
                                if (shakeModel != null) {
                                    listener.onSuccess(shakeModel);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null, null);
                                // The listener is told first, then the error message is handed on
                                // for display.
                                handleSyMessage(msg, context);
                                break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 接球
     */
    public static void catchFootball(final Context context, String position, ShakeModel shakeModel, final ActionCallbackListener<ShakeModel> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/game/goal/catchBall");
            params.addBodyParameter("playId", shakeModel.getPlayId());
            params.addBodyParameter("pos", position);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                ShakeModel shakeModel = ShakeModel.fromJson(msg.obj.toString());
                                if (shakeModel != null) {
                                    listener.onSuccess(shakeModel);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            case 1:
                                listener.onFailure(null, null);
                                break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            // catchFootball reports the lost connection only through the listener and shows no
            // toast, unlike shot.
            listener.onFailure(null, null);
        }
    }


    /**
     * 获取微信小程序Key
     */

    public static void getProgramId(Context context, final MyApp mApp) {
        WxProgramModel wxProgramModel = WxProgramDao.getLocalData(mApp.db);
        // The cached key is reused only if it was stored today. On any other day, or if a field is
        // missing, the key is fetched again.
        if (wxProgramModel != null && wxProgramModel.getTm() != null && wxProgramModel.getWxAppKey() != null && DateUtil.isToday(wxProgramModel.getTm())) {
            mApp.wxAppKey = wxProgramModel.getWxAppKey();
        } else {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/getWxAppKey");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                WxProgramModel wxProgramModel = WxProgramModel.fromJson(msg.obj.toString());
                                // If the error is not "0", mApp.wxAppKey keeps its previous value
                                // and nothing is cached.
                                if (wxProgramModel != null && "0".equals(wxProgramModel.getError())) {
                                    mApp.wxAppKey = wxProgramModel.getWxAppKey();
                                    // The fetch date is stamped before saving, so later calls on
                                    // the same day take the cached branch.
                                    wxProgramModel.setTm(DateUtil.getToday());
                                    WxProgramDao.saveLoginInfo(mApp.db, wxProgramModel);
                                }
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }
    /**
     * 跳转到客服
     */
    public static void jumpToKf(Context context , boolean isMyKfGroup , GroupForbidden forbidden, boolean forbiddenJumpGroup,SyLR syLR){
        // Our own kf group goes straight to getJumpKf. Any other group goes through the checks in
        // getServiceAction.
        if (isMyKfGroup){
            getJumpKf(context);
        }else {
            getServiceAction(context , forbidden ,forbiddenJumpGroup,syLR);
        }
    }

    public static void getServiceAction(Context context , GroupForbidden forbidden , boolean forbiddenJumpGroup ,  SyLR syLR){
        // A jump happens only when isYinLiu is exactly "N", forbiddenJumpGroup is true and syLR's
        // tp is "25". A null forbidden or isYinLiu does nothing. syLR must be non-null once the
        // first two checks pass.
        if (forbidden!=null&&forbidden.getIsYinLiu()!=null&&forbidden.getIsYinLiu().equals("N")){
            if (forbiddenJumpGroup&&syLR.getTp().equals("25")){
                getMyGpJumpKfWithGno(context , syLR.getGno());
            }
        }
    }
    public static void jumpToKfAct(Context context){
        // The progress dialog stays up for the fixed 2000 ms delay and is dismissed just before
        // the chat screen starts.
        DialogUtils.showProgressWithContent(null, context, "正在跳转中...", false);
        // new Handler() needs a Looper on the calling thread. jumpToKfAct is reached from the
        // response handlers, so it runs on the thread that made the request.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                DialogUtils.disProgress(null);
                // The target gno is the fixed "F_8888_" prefix followed by the current user's
                // openId.
                String gno = "F_8888_".concat(LoginDao.getOpenId(ViewHolderUtils.getDb()));
                Intent intent = new Intent(context, GroupChatAct.class);
                intent.putExtra("gno", gno);
                context.startActivity(intent);
            }
        }, 2000);
    }
    public static void getJumpKf(Context context){
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/sendKfTips");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData data = EntityData.fromJson(msg.obj.toString());
                                // The jump happens only after the server confirms with error "0".
                                // Other replies and a lost connection do nothing and show nothing.
                                if (data != null && "0".equals(data.getError())) {
                                   jumpToKfAct(context);
                                }
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }
    public static void getMyGpJumpKfWithGno(Context context,String gno){
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/sendKfOrder");
            params.addBodyParameter("gno", gno);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData data = EntityData.fromJson(msg.obj.toString());
                                if (data != null && "0".equals(data.getError())) {
                                    jumpToKfAct(context);
                                }
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 加载sq消息
     */
    public static void loadSqData(final Context context, String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/ggmsq");
            // Without lts, ults is omitted, so the server returns the first page. With lts, the
            // page continues from that timestamp.
            if (!StringUtils.isEmpty(lts)) {
                params.addBodyParameter("ults", lts);
            }
            params.addBodyParameter("f", feature);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("limit", "60");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                // On success the listener gets resp.getMsgs() as is, which may be
                                // null or empty. Only a non-empty list is saved.
                                if (resp != null) {
                                    if ("0".equals(resp.getError())) {
                                        if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
                                            saveListData(context, resp.getMsgs(), gno, "sq", feature);
                                        }
                                        listener.onSuccess(resp.getMsgs());
                                    } else {
                                        listener.onFailure(null, null);
                                        if ("-1".equals(resp.getError())) {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        } else {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        }
                                    }
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
                                break;

                            case 1:
                                listener.onFailure(null, null);
                                handleSyMessage(msg, context);
                                break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 加载di消息
     */
    public static void loadDiData(final Context context, String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/ggmd");
            if (!StringUtils.isEmpty(lts)) {
                params.addBodyParameter("ults", lts);
            }
            params.addBodyParameter("f", feature);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("limit", "60");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                if (resp != null) {
                                    if ("0".equals(resp.getError())) {
                                        if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
                                            saveListData(context, resp.getMsgs(), gno, "di", feature);
                                        }
                                        listener.onSuccess(resp.getMsgs());
                                    } else {
                                        if ("-1".equals(resp.getError())) {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        } else {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        }
                                    }
                                } else {
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                listener.onFailure(null, null);
                                handleSyMessage(msg, context);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            // The lost connection is shown in a dialog, not a toast, and the listener is not
            // called.
            DialogUtils.showMessage(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }


    /**
     * 加载群消息
     */
    public static void loadGpData(final Context context, final String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/263213");
            if (!StringUtils.isEmpty(lts)) {
                params.addBodyParameter("ults", lts);
            }
            params.addBodyParameter("f", feature);
            params.addBodyParameter("gno", gno);
            // This group request asks for up to 100 messages, while the sq and di loads ask for
            // 60.
            params.addBodyParameter("limit", "100");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                if (resp != null) {
                                    if ("0".equals(resp.getError())) {
                                        if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
                                            saveListData(context, resp.getMsgs(), gno, "gp", feature);
                                        }
                                        listener.onSuccess(resp.getMsgs());
                                    } else {
                                        if ("-1".equals(resp.getError())) {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        } else {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        }
                                    }
                                } else {
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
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
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }


    public static void newLoadGpData(final Context context, final String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/getGroupMsgKm");
            if (!StringUtils.isEmpty(lts)) {
                params.addBodyParameter("ults", lts);
            }
            params.addBodyParameter("f", feature);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("limit", "100");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                // The raw response body is logged in full before parsing.
                                Log.i("LoadChatDataUtils", "获取消息=" + msg.obj.toString());
                                if (resp != null) {
                                    if ("0".equals(resp.getError())) {
                                        if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
                                            saveListData(context, resp.getMsgs(), gno, "gp", feature);
                                        }
                                        listener.onSuccess(resp.getMsgs());
                                    } else {
                                        if ("-1".equals(resp.getError())) {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        } else {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        }
                                    }
                                } else {
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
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
        } else {
            DialogUtils.showMessage(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 加载消息(每次20条)
     */
    public static void loadDOpenData(final Context context, String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            // The same endpoint as newLoadGpData, but with a limit of 20, the messages saved under
            // the "sq" tag, and onFailure called on every failure path.
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/getGroupMsgKm");
            if (!StringUtils.isEmpty(lts)) {
                params.addBodyParameter("ults", lts);
            }
            params.addBodyParameter("f", feature);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("limit", "20");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GMsgResp resp = GMsgResp.fromJson(msg.obj.toString());
                                if (resp != null) {
                                    if ("0".equals(resp.getError())) {
                                        if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
                                            // Messages from this endpoint are saved as "sq", not
                                            // "gp", so they are stored alongside the loadSqData
                                            // results.
                                            saveListData(context, resp.getMsgs(), gno, "sq", feature);
                                        }
                                        listener.onSuccess(resp.getMsgs());
                                    } else {
                                        listener.onFailure(null, null);
                                        if ("-1".equals(resp.getError())) {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        } else {
                                            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                        }
                                    }
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getResources().getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                listener.onFailure(null, null);
                                handleSyMessage(msg, context);
                                break;

                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
            DialogUtils.showMessage(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 存聊天
     */
    public static void saveListData(final Context context, List<GMsg> gMsgs, String gno, String msgType, String feature) {
        // A null or empty list saves nothing and leaves the stored timestamp as it was.
        if (gMsgs != null && gMsgs.size() > 0) {
            String action = "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gno;
            // The starting watermark is the timestamp already stored under this group's action
            // key, so a page of older messages can never move it backwards. Long.parseLong throws
            // if that stored value is not a decimal number.
            long saveUlts = Long.parseLong(AppDao.getTimeStamp(ViewHolderUtils.getDb(), action));
            for (GMsg gMsg : gMsgs) {
                // msgType and tags are set before saving so the stored row carries the source tag
                // ("sq", "di" or "gp") and the tags as a JSON string.
                gMsg.setMsgType(msgType);
                if (gMsg.getOrgTags() != null) {
                    gMsg.setTags(DataGson.getInstance().toJson(gMsg.getOrgTags()));
                }
                // The broadcast is sent once per matching message, so a page with several
                // 205/210/211 messages sends several broadcasts.
                if (gMsg.getTp() != null && ("205".equals(gMsg.getTp()) || "210".equals(gMsg.getTp()) || "211".equals(gMsg.getTp()))) {
                    Intent intent = new Intent("ACTION_GOODS_ORDER_LOADDATA");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                String openId = LoginDao.getOpenId(ViewHolderUtils.getDb());
                // A type "80" message is filtered only when it has an oid and a non-empty openId
                // is known. Otherwise it falls to the else branch and is saved like any other
                // message.
                if ("80".equals(gMsg.getTp()) && gMsg.getOid() != null && !StringUtils.isEmpty(openId)) {
                    PushContent pushContent = PushContent.fromJson(gMsg.getMsg());
                    // With an aoid, the message is kept only if the current openId matches either
                    // aoid or the message's own oid. With no aoid it is kept. If msg does not
                    // parse into a PushContent, the message is dropped.
                    if (pushContent != null && pushContent.getAoid() != null) {
                        if (pushContent.getAoid().equals(openId) || gMsg.getOid().equals(openId)) {
                            MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                        }
                    } else if (pushContent != null) {
                        MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                    }
                } else {
                    MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                }
                // Keeps the largest ults seen, starting from the stored one. For example, stored
                // 1000 with messages at 900, 1200 and 1100 leaves saveUlts at 1200.
                if (saveUlts > gMsg.getUlts()) continue;
                saveUlts = gMsg.getUlts();
            }
            // The watermark is written back only when feature is "N". Other features save messages
            // but leave the stored timestamp unchanged. feature must be non-null here.
            if (feature.equals("N")) {
                saveGpMsgMaxTime(action, saveUlts);
            }
        }
    }

}
