/*
 * Wraps the chat screens' server calls and local storage in static methods. Most of them build an
 * xUtils RequestParams from a base URL plus an endpoint path, post it through HttpUtil, and handle
 * the reply in an anonymous Handler. That Handler parses a model with fromJson, writes rows
 * through the Dao classes and notifies screens with LocalBroadcastManager intents. The handlers
 * treat what 0 as a reply whose text is obj and what 1 as a failure, and most take an error field
 * of "0" as success. The static isLoading flag is the only shared state: several entry points
 * refuse to start while it is set, and many reply handlers clear it. A 401 status reaching
 * dealError logs the user out.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LogLivingDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.logging.LogLiving;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import java.util.Date;
import java.util.List;
import org.xutils.http.RequestParams;
import android.view.View;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.GroupPayment;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendVideoService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualLRService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.ShareCommitService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.likeUtils.LikeUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.WxProgramDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.ShakeModel;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.model.wx.WxProgramModel;
import android.content.ClipData;
import android.content.ClipboardManager;
import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSinglePicCommitService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import org.xutils.DbManager;
import org.xutils.ex.HttpException;
import org.xutils.x;
import cn.lanbebex.ldentrancetalkback.act.recomment.AdWebActivity;
import cn.lanbebex.ldentrancetalkback.model.BarCode;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPage;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAdsPurl;
import cn.lanbebex.ldentrancetalkback.model.scanresult.BlankQrResult;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.MsgBestDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import cn.lanbebex.ldentrancetalkback.model.RedpDetailResp;
import cn.lanbebex.ldentrancetalkback.model.RedpModel;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.TwRedLinkResp;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncResp;
import cn.lanbebex.ldentrancetalkback.model.calcTwAmtResp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.db.SyGgDao;
import cn.lanbebex.ldentrancetalkback.model.DoorPwModel;
import cn.lanbebex.ldentrancetalkback.model.GpTopModel;
import cn.lanbebex.ldentrancetalkback.model.IsolationModel;
import cn.lanbebex.ldentrancetalkback.model.OpenWxRpResp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.msg.BaseGMsg;
import java.util.Random;
import java.util.UUID;

/**
 * @brief: 加载聊天室的数据
 */
public class LoadChatDataUtils {

    /**
     * Key of the TimeStamp row that getAdData reads and writes. getAdData spells out the same
     * literal instead of using this constant, so a change to the key has to be made in both
     * places.
     */
    public static final String AD_TIMEOUT = "AD_TIMEOUT_POP";
    /**
     * Base URL cached by getSSL. It stays null until the first getSSL call and is then reused for
     * the rest of the process. Several methods below read http_service_url or http_ssl_service_url
     * from resources directly instead of going through this cache.
     */
    private static String ssl;
    private static final String TAG = "LoadChatDataUtils";
    /**
     * Returns the base URL that most endpoints here are appended to, for example getSSL(ctx) +
     * "/god/group/331521". Only the first call reads the resource through its Context; later calls
     * return the cached string and ignore ctx.
     */
    public static String getSSL(Context ctx) {
        if(ssl==null) ssl = ctx.getResources().getString(R.string.http_ssl_service_url);
        return ssl;
    }

    /**
     * Busy flag shared across this class. shareLRtoGroup, exitGp, didGroupPaymentOrder, didNotPay,
     * addToLiveRoom, addMem, toPayProd and the remote branch of enterRoom set it before posting,
     * and return or refuse while it is true; their handlers clear it. enterLiveRoomProAct,
     * getMiaoshaAction, checkPayment, getTipTask, getMsgReplyCount, getShake and addMemOnBack
     * clear it without ever setting it, and loadGoodsData only reads it. It is public, so other
     * classes can read and change it.
     */
    public static boolean isLoading = false;

    /* 是否为管理员 */
    public static boolean isAdminHandler(SyLR gp, List<String> mgList,LoginUser info) {

        /* 首先对比群 */
        String oid = LoginDao.getOpenId(ViewHolderUtils.getDb());
        // The first test passes when the open id stored by LoginDao equals the group's oid; a null
        // gp, a null group oid or no stored open id skips this test instead of failing. Otherwise
        // the user counts only if mgList is non-null and contains info's uoid. info is
        // dereferenced whenever mgList is non-null, so it must not be null then. Example: stored
        // id "a", group oid "b", mgList ["c","d"] and uoid "d" give true, while uoid "e" gives
        // false.
        if(gp != null && gp.getOid()!=null && oid!=null && oid.equals(gp.getOid())) return true;

        /* 再比对人 */
        if(mgList != null && info.getUoid() != null
                && mgList.contains(info.getUoid())) return true;

        return false;
    }

    /**
     * 插入现在的日志
     * @param gno
     */
    public static void saveStartActionTime(final String gno) {
        // A Handler built without a Looper argument binds to the calling thread's Looper, so this
        // method must be called on a thread that has one, normally the main thread. post does not
        // move the write to another thread. It only defers it until the current message finishes,
        // and the database save then runs on that same thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Opens a session record for gno. sTime is the GMT date-time from DateUtil, lvDate
                // is today's yyyyMMdd text parsed to a long, and eTime 0 marks the session as
                // still open. saveEndActionTime later looks the record up by the same lvDate and
                // gno pair.
                LogLiving log = new LogLiving();
                Date date = new Date();
                log.setsTime(DateUtil.getDateTime_GMT(date));
                // Keeping the day as a number lets it be matched exactly and compared numerically:
                // the yyyyMMdd value of a later day is always a larger number.
                log.setLvDate(Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(date)));
                log.setGno(gno);
                log.seteTime(0L);
                LogLivingDao.save(ViewHolderUtils.getDb(), log);
            }
        });
    }

    /**
     *   写入最后离开的时间
     */
    public static void saveEndActionTime(final String gno) {

        // The same Looper rule as saveStartActionTime holds here: the lookup and the update run
        // later on the calling thread, after its current message is handled.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup key is the current GMT day plus gno. If the start record was written
                // on an earlier GMT day, findCurrent is asked with today's lvDate, does not return
                // it, and the else branch below runs instead of closing that record.
                Date date = new Date();
                // 查询这条记录
                LogLiving entity = LogLivingDao.findCurrent(ViewHolderUtils.getDb(), Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(date)), gno);
                // A record for today with a positive start time is closed in place. Only eTime is
                // set to now and written back through updateEndTime, so sTime and lvDate keep
                // their original values.
                if(entity!=null && entity.getsTime() > 0) {
                    // 结束时间
                    entity.seteTime(DateUtil.getDateTime_GMT(date));

                    //更新数据
                    LogLivingDao.updateEndTime(ViewHolderUtils.getDb(), entity);
                } else {
                    // 新建记录
                    entity = new LogLiving();
                    // 开始
                    entity.setsTime(DateUtil.getDateTime_GMT(date));
                    // 年月日
                    entity.setLvDate(Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(date)));
                    // 群体
                    entity.setGno(gno);
                    // 结束
                    entity.seteTime(0L);
                    // With no usable start record, a new record is written that starts now and
                    // ends 300 units later, in whatever unit getDateTime_GMT returns. For a start
                    // value S the saved end is S + 300, so this record is stored already closed
                    // rather than open.
                    entity.seteTime(entity.getsTime() + 300L);

                    //保存数据
                    LogLivingDao.save(ViewHolderUtils.getDb(), entity);
                }
            }
        });
    }

    /* 推荐群功能 */
    public static void shareLRtoGroup(final Context context, String openingGno, String joinGno,
                                      final String msgType,
                                      final ActionCallbackListener<GMsg> listener) {

        // Posts a recommendation from group openingGno (sent as fGno) to group joinGno (sent as
        // tGno). When offline, the method only shows msg_err_1000 and clears isLoading; the
        // listener is never called.
        if (NetUtils.isNetworkConnected(context)) {

            // While another guarded request is in flight, the call is refused. The else branch
            // below also clears isLoading, so a call made after a refused one proceeds even if the
            // first reply has not arrived yet.
            if (!isLoading) {
                isLoading = true;
                RequestParams params = new RequestParams(getSSL(context) + "/god/groupMsg/796931");
                // fGno is skipped only when openingGno is null, while tGno is skipped for a null
                // or empty joinGno. An empty openingGno is therefore still sent as an empty fGno.
                if(openingGno!=null) params.addBodyParameter("fGno", openingGno);
                if (!TextUtils.isEmpty(joinGno)) {
                    params.addBodyParameter("tGno", joinGno);
                }
                // The progress dialog is keyed "justLoading". Each reply branch dismisses it by
                // that key, and the unconditional disProgress after the switch covers the what 1
                // and null-obj paths.
                DialogUtils.showProgress("justLoading", context, "", false);
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0:
                                    // The reply is parsed as a GMsg, and an error field of "0"
                                    // means success. The returned gno, which can differ from
                                    // joinGno, is the group that GroupMsgReceiveService is started
                                    // for. The caller's msgType travels along as the msgTp extra.
                                    GMsg gMsg = GMsg.fromJson(msg.obj.toString());
                                    if (gMsg != null) {
                                        if ("0".equals(gMsg.getError())) {
                                            String targetGno = gMsg.getGno();
                                            Intent intent = new Intent();
                                            intent.setClass(context, GroupMsgReceiveService.class);
                                            intent.putExtra("justLoading", true);
                                            intent.putExtra("gno", targetGno);
                                            intent.putExtra("msgTp", msgType);
                                            // The service is started and the success toast shown
                                            // before listener.onSuccess, so the listener runs
                                            // after those side effects are already under way.
                                            context.startService(intent);
                                            DialogUtils.disProgress("justLoading");
                                            ToastUtil.show(context, context.getString(R.string.lb_recommend_success));
                                            listener.onSuccess(gMsg);
                                        } else {
                                            DialogUtils.disProgress("justLoading");
                                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                            listener.onFailure(null,null);
                                        }
                                    } else {
                                        DialogUtils.disProgress("justLoading");
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                        listener.onFailure(null,null);
                                    }
                                    break;
                                // A transport failure reports onFailure without a toast. A null
                                // obj skips the whole switch, so in that case the listener is
                                // called with neither result.
                                case 1:
                                    listener.onFailure(null,null);
                                    break;
                            }
                        }
                        // Runs for every reply, so the dialog is closed and isLoading released
                        // whichever branch ran.
                        DialogUtils.disProgress("justLoading");
                        isLoading = false;
                    }
                },null,null);
            } else {
                isLoading = false;
                DialogUtils.disProgress("justLoading");
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
            }

        } else {
            isLoading = false;
            DialogUtils.disProgress("justLoading");
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }
    /**
     * @param context
     * @param isCreator  是创建者
     * @param gno
     */
    public static void exitGp(final Context context, boolean isCreator, final String gno ,final ActionCallbackListener<EntityData> listener) {

        // Leaves group gno. The isCreator flag picks one of two endpoints; didNotPay posts to the
        // same path as the creator branch. Offline or busy calls only show a toast and never reach
        // the listener, and a busy call leaves isLoading untouched.
        if (NetUtils.isNetworkConnected(context)) {

            if (!isLoading) {
                isLoading = true;
                RequestParams params;
                if (isCreator) {
                    params = new RequestParams(getSSL(context) + "/god/group/331521");
                } else {
                    params = new RequestParams(getSSL(context) + "/god/group/175288");
                }
                if (gno != null) {
                    params.addBodyParameter("gno", gno);
                }
                // Dismissed at the top of the handler, before the reply is examined, so every
                // reply path closes it.
                DialogUtils.showProgress("exitGp", context, "",false);
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("exitGp");
                        // Only a what 0 reply with a body is examined. A transport failure or an
                        // empty reply closes the dialog and clears isLoading without any toast or
                        // listener call.
                        if (msg.obj != null && msg.what == 0) {
                            EntityData data = EntityData.fromJson(msg.obj.toString());
                            if (data != null ) {
                                // On success, delGpFromDb only queues the local delete on
                                // HttpUtil's executor, so listener.onSuccess runs before the group
                                // row and its messages are gone. A listener that reads the group
                                // list right away may still see them. The ACTION_GROUP_DELETE
                                // broadcast sent after the delete is the signal that it has
                                // finished.
                                if ("0".equals(data.getError())) {
                                    /* 删除群 */
                                    delGpFromDb(context, gno);
                                    listener.onSuccess(data);
                                } else {
                                    // A server error code or an unparsable body shows
                                    // msg_err_server; the listener hears nothing on failure.
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        }
                        // Cleared on every reply path, including those above that skip the
                        // listener.
                        isLoading = false;
                    }
                },null,null);
            } else {
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }
    /**
     * Removes a group's local data on HttpUtil's executor thread instead of the caller's. The
     * group row goes first, then every message stored for gno. ACTION_GROUP_DELETE with the gno
     * extra is sent only after both deletes, so receivers that reload from the database no longer
     * find the group.
     */
    private static void delGpFromDb(final Context context, final String gno) {
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                GpDao.deleteGroup(ViewHolderUtils.getDb(), gno);
                MsgDao.delAllMsgByGno(ViewHolderUtils.getDb(), gno);
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                intent.putExtra("gno", gno);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    /**
     * Maps a group type to the message-type tag used when a GMsg is stored: "25" gives "sq", and
     * any other value, including null, gives "gp". sendSinglePic uses this mapping to tag its
     * temporary message from the group's tp. The empty catch turns a null gMsg into a silent
     * no-op.
     */
    public static void updateGmsgType(GMsg gMsg, String msgTp) {
        try {
            if("25".equals(msgTp)) {
                gMsg.setMsgType("sq");
            }else{
                gMsg.setMsgType("gp");
            }
        } catch (Exception e) { }
    }

    /**
     * Requests a group payment order for gno. A busy call returns with no feedback at all, and
     * there is no network check before the post.
     */
    public static void didGroupPaymentOrder(final Context context,final String gno, final ActionCallbackListener<Payment> listener) {
        if(isLoading) return;

        RequestParams params = new RequestParams(getSSL(context) + "/god/order/v2/pego");
        params.addBodyParameter("gno", gno);
        DialogUtils.showProgress("", context, "", false);
        isLoading = true;
        HttpUtil.getInstance().HttpPost(params,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            // The parsed Payment is handed over as is, even when it is null or
                            // carries an error code, so the listener must check both. what 1 calls
                            // onFailure, and a null obj calls neither method.
                            Payment pay = Payment.fromJson(msg.obj.toString());
                            listener.onSuccess(pay);
                            break;
                        case 1:
                            listener.onFailure(null,null);
                            break;
                    }
                }
                isLoading = false;
            }
        },null,null);
    }

    /**
     * 在聊天内选择不支付，退出群
     * @param gno
     */
    public static void didNotPay(final Context context, final String gno, final ActionCallbackListener<EntityData> listener) {

        // Leaves gno after the user declines to pay. A busy call returns silently, and there is no
        // network check before the post.
        if (isLoading)
            return;

        //退出群对象
        RequestParams params = new RequestParams(getSSL(context) + "/god/group/331521");
        // Posts to the same path as exitGp's creator branch.
        params.addBodyParameter("gno", gno);

        //显示dialog
        DialogUtils.showProgress("didNotPay", context, "",false);
        isLoading = true;
        HttpUtil.getInstance().HttpPost(params,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("exitGp");
                // An empty reply shows msg_err_server, and the listener is not called.
                if (msg.obj == null){
                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                } else {

                    // Only what 0 is handled. A transport failure clears isLoading below without a
                    // toast or a listener call.
                    if (msg.what == 0) {

                        // Local group and message data for gno are removed only when the server
                        // accepts the exit (error "0"); any other reply shows the server error.
                        EntityData data = EntityData.fromJson(msg.obj.toString());
                        if (data == null || !"0".equals(data.getError())) {
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            isLoading = false;
                            return;
                        }

                        //删除群对象、聊天记录对象
                        GpDao.deleteGroup(ViewHolderUtils.getDb(), gno);
                        // Unlike exitGp, the group row and its messages are deleted synchronously
                        // on the handler's thread. By the time the broadcast and onSuccess run,
                        // the local data is already gone.
                        MsgDao.delAllMsgByGno(ViewHolderUtils.getDb(), gno);

                        DialogUtils.disProgress("exitGp");

                        //发送删除：ACTION_GROUP_DELETE
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                        // ACTION_GROUP_DELETE carries the gno so that list screens can drop the
                        // matching entry. It is sent after the deletes.
                        intent.putExtra("gno", gno);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        isLoading = false;
                        // onSuccess runs after isLoading is released, so the listener may start
                        // another guarded request.
                        listener.onSuccess(data);
                    }
                }
                // Covers the null-obj and what 1 paths, which never reached the clear inside the
                // success branch.
                isLoading = false;
            }
        },null,null);

    }

    /**
     * Opens the chat screen for joinGno, joining the group on the server first when it is not
     * stored locally. There is no listener: the outcome shows only as a started activity, a
     * broadcast or a toast. openingGno travels as the sourceGno extra, and only GroupChatAct
     * receives it.
     */
    public static void enterRoom(final Context context, String joinGno, final String openingGno) {

        // A locally stored group opens with no network request and no isLoading check, so this
        // path also works offline.
        if (GpDao.isExistGp(ViewHolderUtils.getDb(), joinGno)) {
            /** 数据库存在 */
            SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), joinGno);
            // Routing rule shared by the entry methods here: tp "25" opens ChatAct, and any other
            // tp opens GroupChatAct, as does a row that isExistGp found but getSyGp returned as
            // null. Only GroupChatAct receives sourceGno.
            if (gp!=null && "25".equals(gp.getTp())) {
                Intent intent = new Intent(context, ChatAct.class);
                intent.putExtra("gno", joinGno);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, GroupChatAct.class);
                intent.putExtra("gno", joinGno);
                if(openingGno!=null)
                  intent.putExtra("sourceGno", openingGno);
                context.startActivity(intent);
            }

            // ACTION_GROUP_HIDE_UPDATE for joinGno is broadcast after startActivity is called; the
            // remote path below sends it after a successful join.
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", joinGno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else {
            /** 网络请求 */
            if (NetUtils.isNetworkConnected(context)) {

                // The remote join is guarded by isLoading; a busy call only shows msg_err_server.
                if (!isLoading) {
                    isLoading = true;
                    // Joins with the stored open id as oids and fav "N". addToLiveRoom and
                    // enterLrWithBackground send the same three parameters to this path. addMem,
                    // addMemOnBack, getNearByProDataAndInterLiveRoom and addMemForScanCode send
                    // fav "Y" instead.
                    RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
                    params.addBodyParameter("gno", joinGno);
                    params.addBodyParameter("oids", LoginDao.getOpenId(ViewHolderUtils.getDb()));
                    params.addBodyParameter("fav", "N");

                    DialogUtils.showProgress("enterRoom", context, "",false);
                    HttpUtil.getInstance().HttpPost(params,new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            DialogUtils.disProgress("enterRoom");
                            if (msg.obj != null) {
                                if (msg.what == 0) {

                                    // A reply whose error is "0" is a successful join.
                                    SyLR groupInfo = SyLR.fromJson(msg.obj.toString());
                                    if ("0".equals(groupInfo.getError())) {

                                        // gpTp "70" is set on the reply object before the
                                        // existence check. It only reaches the database when no
                                        // row exists yet, because saveSyGp runs only then; an
                                        // existing row keeps its own gpTp.
                                        SyLR groupInfo2 = GpDao.getSyGp(ViewHolderUtils.getDb(),
                                                groupInfo.getGno());
                                        groupInfo.setGpTp("70"); /* 同步分类 */
                                        if (groupInfo2==null)
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), groupInfo);

                                        // 隐藏按钮
                                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                        // Both broadcasts use the gno returned by the server, not
                                        // joinGno. ACTION_GROUP_HIDE_UPDATE goes first, then
                                        // ACTION_GROUP_UPDATE for the same gno.
                                        intent.putExtra("gno", groupInfo.getGno());
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                                intent);

                                        // 更新列表
                                        intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                                        intent.putExtra("gno", groupInfo.getGno());
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                                intent);

                                        /** 进聊天室 */
                                        //如果是私聊
                                        if (groupInfo != null && "25".equals(groupInfo.getTp())) {
                                            // Same routing as the local path, decided by the
                                            // server's tp. GroupChatAct gets sourceGno only when
                                            // openingGno is non-null.
                                            Intent intent2 = new Intent(context, ChatAct.class);
                                            intent2.putExtra("gno", groupInfo.getGno());
                                            context.startActivity(intent2);
                                        } else {
                                            Intent intent2 = new Intent(context, GroupChatAct.class);
                                            intent2.putExtra("gno", groupInfo.getGno());
                                            if(openingGno!=null) intent2.putExtra("sourceGno", openingGno);
                                            context.startActivity(intent2);
                                        }

                                        isLoading = false;
                                    } else if ("-1".equals(groupInfo.getError())) {
                                        ToastUtil.show(context,
                                                context.getString(R.string.msg_err_no_group));
                                        isLoading = false;
                                    } else {
                                        ToastUtil.show(context,
                                                context.getString(R.string.msg_err_no_group));
                                        isLoading = false;
                                    }
                                }
                            } else {
                                // An empty reply shows msg_err_server. A what 1 reply with a body
                                // shows nothing.
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                            // Released on every reply, including the what 1 path.
                            isLoading = false;
                        }
                    },null,null);
                } else {
                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                }
            } else {
                ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            }
        }
    }

    /**
     * Opens gno's chat screen and reports the local row through listener. The listener is called
     * only when the group is already stored. For an unknown group this hands off to addToLiveRoom
     * with recommentGp false and an empty listener, so the caller's listener never fires on that
     * path. getBarCode and addMemForScanCode depend on this behaviour.
     */
    public static void enterRoomWithListener(final Context context, String gno, final ActionCallbackListener<SyLR> listener) {

        if (GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {

            /** 隐藏按钮 */
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            /** 已经存在 */
            SyLR lrDB = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            // Here the hide broadcast goes out before the activity starts, the reverse of
            // enterRoom's local order. Routing follows the tp "25" rule, and no sourceGno extra is
            // passed.
            if (lrDB!=null && "25".equals(lrDB.getTp())) {
                Intent intent2 = new Intent(context, ChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context, GroupChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            }
            // listener may be null on this path. lrDB is passed even when getSyGp returned null.
            if (listener != null)
                listener.onSuccess(lrDB);
        } else {

            /** 新增一个 */
            addToLiveRoom(context, gno, false, new ActionCallbackListener<SyLR>() {

                @Override
                public void onSuccess(SyLR gp) {
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * 直播间
     */
    public static void newEnterRoom(final Context context, String gno,
                                    String sourceGno, final ActionCallbackListener<SyLR> listener) {

        // Looks up the stored group with the three-argument getSyGp, passing sourceGno as well.
        // When nothing is found, the group is joined through addToLiveRoom with recommentGp true
        // and an empty listener, so the caller's listener is not called on that path.
        SyLR groupInfo_now = GpDao.getSyGp(ViewHolderUtils.getDb(), gno, sourceGno);

        if (groupInfo_now != null) {
            /** 隐藏按钮 */
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    intent);
            /** 进聊天室 */
            SyLR gp = groupInfo_now;
            // Same tp "25" routing as the other entry methods. The listener below is dereferenced
            // without a null check, so callers must pass one.
            if (gp!=null && "25".equals(gp.getTp())) {
                Intent intent2 = new Intent(context, ChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context, GroupChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            }
            listener.onSuccess(gp);
        } else {
            /** 添加一个 */
            addToLiveRoom(context, gno, true, new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR gp) {
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                }
            });
        }

    }

    /**
     * 添加到直播间，或直接进聊天室
     * @param gno
     */
    public static void addToLiveRoom(final Context context, final String gno, final boolean recommentGp,
                                     final ActionCallbackListener<SyLR> listener) {
        // Joins gno on the server and opens its chat screen. It is guarded by isLoading, and busy
        // or offline calls only show a toast without reaching the listener. recommentGp true
        // replaces any stored row for gno with the server's copy.
        if (NetUtils.isNetworkConnected(context)) {

            if (!isLoading) {
                isLoading = true;

                // Same request as enterRoom's remote branch: the stored open id as oids and fav
                // "N".
                RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
                params.addBodyParameter("gno", gno);
                params.addBodyParameter("oids", LoginDao.getOpenId(ViewHolderUtils.getDb()));
                params.addBodyParameter("fav", "N");
                // Shown and dismissed under the key "enterRoom", the same key enterRoom uses.
                DialogUtils.showProgress("enterRoom", context, "",false);
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("enterRoom");
                        if (msg.obj != null) {
                            if (msg.what == 0) {
                                SyLR groupInfo = SyLR.fromJson(msg.obj.toString());
                                if ("0".equals(groupInfo.getError())) {

                                    /** 创建一个群用来显示 */
                                    if (recommentGp) {
                                        // With recommentGp true, the stored row for gno is deleted
                                        // and the reply is marked gpTp "70". When the reply's gno
                                        // equals gno, the check below then finds no row and saves
                                        // the server copy. With false, an existing row is left
                                        // unchanged and the reply is saved only for a new group.
                                        GpDao.deleteGp(ViewHolderUtils.getDb(), gno);// 删除现有的
                                        groupInfo.setGpTp("70");// 加入同步
                                    }

                                    SyLR groupInfo2 = GpDao.getSyGp(
                                            ViewHolderUtils.getDb(),
                                            groupInfo.getGno());
                                    if (groupInfo2 == null) {
                                        GpDao.saveSyGp(ViewHolderUtils.getDb(), groupInfo);
                                    }
                                    /** 隐藏按钮 */
                                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                    intent.putExtra("gno", groupInfo.getGno());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    /* 隐藏按钮 */
                                    intent = new Intent(
                                            "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");

                                    intent.putExtra("gno", groupInfo.getGno());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    /** 数据更新 */
                                    intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                                    // ACTION_GROUP_UPDATE with the reply's gno is sent after the
                                    // row is saved, so receivers that read the database find it.
                                    intent.putExtra("gno", groupInfo.getGno());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    /** 更新界面,直接跳转 */
                                    if (groupInfo != null && "25".equals(groupInfo.getTp())) {
                                        // Routed by the reply's tp. Unlike enterRoom, no sourceGno
                                        // extra is added here.
                                        Intent intent2 = new Intent(context, ChatAct.class);
                                        intent2.putExtra("gno", groupInfo.getGno());
                                        context.startActivity(intent2);
                                    } else {
                                        Intent intent2 = new Intent(context, GroupChatAct.class);
                                        intent2.putExtra("gno", groupInfo.getGno());
                                        context.startActivity(intent2);
                                    }
                                    // onSuccess runs before isLoading is cleared, so a guarded
                                    // call made from inside the listener is refused.
                                    listener.onSuccess(groupInfo);
                                    isLoading = false;
                                } else if ("-1".equals(groupInfo.getError())) {
                                    ToastUtil.show(context,
                                            context.getString(R.string.msg_err_no_group));
                                    isLoading = false;
                                } else {
                                    ToastUtil.show(context,
                                            context.getString(R.string.msg_err_no_group));
                                    isLoading = false;
                                }
                            }
                        } else {
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                        isLoading = false;
                    }
                },null,null);
            } else {
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }



    // Joins the group silently (fav=N) and stores it locally if it is not known yet
    public static void enterLrWithBackground(final Context context,String gno,final ActionCallbackListener<SyLR> listener){
        // Background variant of the join. Offline it returns silently, it shows no dialog, it does
        // not use isLoading, and the listener is called only on success.
        if (!NetUtils.isNetworkConnected(context)) {
            return;
        }
        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("oids",LoginDao.getOpenId(ViewHolderUtils.getDb()));
        params.addBodyParameter("fav","N");
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.obj!=null&&msg.what==0){
                    SyLR lr=SyLR.fromJson(msg.obj.toString());
                    // A successful reply is stored with gpTp "70" only when no row exists; an
                    // existing row is not touched.
                    if(lr!=null&& "0".equals(lr.getError())) {
                        if(GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno())==null){
                            lr.setGpTp("70");
                            GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                        }

                        // ACTION_D_UPDATE_CHAT_GP_LIST is sent without a gno extra, unlike the
                        // other group broadcasts in this class.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // Every failure path ends without a callback or a toast.
                        listener.onSuccess(lr);
                    }

                }
            }
        },null,null);
    }
    /**
     * Fetches the room's product data for rm's gno and passes it to toProListAct. There is no
     * network check and isLoading is not set, but the handler clears it.
     */
    public static void enterLiveRoomProAct(final Context context, final LRoom rm){

        RequestParams params=new RequestParams(getSSL(context)+ "/god/prodNew/599813");
        params.addBodyParameter("gno", rm.getGno());
        DialogUtils.showProgress("enterLiveRoomProAct", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("enterLiveRoomProAct");
                if (msg.obj!=null) {
                    // Any reply with a body is parsed as GroupForbidden, whatever its what code.
                    GroupForbidden gf=GroupForbidden.fromJson(msg.obj.toString());
                    toProListAct(context,rm,gf);
                }else{
                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                }

                isLoading=false;
            }
        },null,null);
    }


    /**
     * Enters the room through enterRoom only when the product list is empty (size 0 or less); when
     * products are present, this method does nothing further. gf and its product list must be
     * non-null.
     */
    public static void toProListAct(final Context context,final LRoom room,GroupForbidden gf){
        List<SyGoods> prods=gf.getProds();
        gf.getProdCata();
        if(prods.size()<=0){
            enterRoom(context,room.getGno(),null);
        }
    }



    /**
     * Starts the upload service for a message: videoType 0 picks GroupMsgSendVideoService, and any
     * other value picks ShareCommitService.
     */
    public static void startUpload(Context mContext,String gno,String tmpid,int videoType,SyLR sgp){
        Intent intent;
        if(videoType==0){
             intent=  new Intent(mContext,GroupMsgSendVideoService.class);
        }else{
             intent=  new Intent(mContext,ShareCommitService.class);
        }

        // Only one key is sent: tmpid when it is non-null, otherwise gno. A service reading both
        // extras sees just one of them.
        if(tmpid!=null)
        intent.putExtra("tmpid",tmpid);
        else
            intent.putExtra("gno",gno);

        // sgp is attached as the gp extra in every case.
        intent.putExtra("gp",sgp);
        mContext.startService(intent);
    }


    /**
     * 用户接收群
     * @param context
     * @param gno   群号
     * @param oids  群成员ID
     */
    public static void addMem(final Context context, final String gno, String oids, final String notEnterChat){
        // Adds oids to group gno with fav "Y" and, unless notEnterChat is "Y", opens GroupChatAct
        // afterwards. Offline and busy calls show a toast and return. Otherwise isLoading is set
        // here and cleared by the handler.
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }
        if (!isLoading) {
            isLoading=true;
        }else{
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", oids);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                DialogUtils.disProgress("");
                if(msg.what==0&&msg.obj!=null){
                    // The reply is only checked for error "0". The group itself is not stored
                    // here; GroupReceiveService is started instead.
                    RespData lr=RespData.fromJson(msg.obj.toString());
                    if(lr!=null&& "0".equals(lr.getError())) {

                        // GroupReceiveService is started at once. The hide broadcast and the chat
                        // screen follow 500 ms later on the calling thread's Looper.
                        Intent intent1 = new Intent(context, GroupReceiveService.class);
                        context.startService(intent1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno",gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                // A null notEnterChat counts as not "Y", so the chat screen opens.
                                // The screen is always GroupChatAct, whatever the group's tp.
                                if(!"Y".equals(notEnterChat)){
                                    Intent intent2=new Intent(context,GroupChatAct.class);
                                    intent2.putExtra("gno",gno);
                                    context.startActivity(intent2);
                                }
                            }
                        },500);

                    }else if(lr!=null&& "-2".equals(lr.getError())){
                        // Error "-2" shows lb_no_gp in a dialog. Any other error code, and any
                        // what 1 reply, ends silently.
                        DialogUtils.showMessage(context, context.getString(R.string.lb_no_gp));
                    }
                }
                isLoading=false;
            }
        },null,null);
    }


    /**
     * 用户接收群
     * @param context
     * @param gno   群号
     * @param oids  群成员ID
     */
    public static void addMemOnBack(final Context context, final String gno, String oids, final String showIsMyfri){
        // Silent variant of addMem. Offline it returns, and it neither checks nor sets isLoading,
        // though it clears it on reply. Unlike addMem, it stores the returned group along with a
        // preview of its last message.
        if (!NetUtils.isNetworkConnected(context)) {
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", oids);

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0&&msg.obj!=null){
                    final SyLR lr=SyLR.fromJson(msg.obj.toString());
                    // Success is error "0". The preview fields ltMsg and lt are filled from
                    // lastMsg before the row is saved.
                    if("0".equals(lr.getError())) {
                        if(lr.getLastMsg()!=null){
                            // When the last message is marked isShow "N", the preview becomes a
                            // fixed text, and lt keeps whatever value the server sent.
                            if("N".equals(lr.getLastMsg().getIsShow())){
                                lr.setLtMsg("不是好友不能看此内容");
                            }else{
                                // For tp "80" messages, the preview and lt are updated only when
                                // getTextMsgAtSomebody returns false. That happens when the
                                // current user is the @ target or the sender, or when the message
                                // cannot be checked. A message between two other people leaves
                                // both fields as sent.
                                if(lr.getLastMsg().getTp().equals("80")){
                                    if(!LoadChatDataUtils.getTextMsgAtSomebody(lr.getLastMsg())){
                                        String msgTip= FollowUtils.didConvertTip(context,lr.getLastMsg());
                                        if(msgTip!=null&&msgTip.length()>0){
                                            lr.setLtMsg(msgTip);
                                        }
                                        lr.setLt(lr.getLastMsg().getLts());
                                    }
                                }else{
                                    // Every other type takes its preview from
                                    // FollowUtils.didConvertTip when that is non-empty, and always
                                    // takes lt from the message's lts.
                                    String msgTip=FollowUtils.didConvertTip(context,lr.getLastMsg());
                                    if(msgTip!=null&&msgTip.length()>0){
                                        lr.setLtMsg(msgTip);
                                    }
                                    lr.setLt(lr.getLastMsg().getLts());
                                }
                            }
                        }

                        // Saved whether or not a row for this group already exists, unlike the
                        // other join helpers, which save only new groups.
                        GpDao.saveSyGp(ViewHolderUtils.getDb(),lr);

                        // ACTION_GROUP_HIDE_UPDATE for gno and then ACTION_GROUP_UPDATE_FINISH are
                        // sent 500 ms after GroupReceiveService is started.
                        Intent intent = new Intent(context, GroupReceiveService.class);
                        context.startService(intent);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno",gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            }
                        },500);
                    }
                }
                isLoading=false;
            }
        },null,null);

    }

    /**
     * Starts payment for a goods order. A null gpi or an empty order id returns with no feedback,
     * and offline shows msg_err_1000.
     */
    public static void reqGoodsPayOrder(final Context context, final SyGoodsPayInfoModel gpi,final String gno){
        if(gpi==null) {
            return;
        }
        if(StringUtils.isEmpty(gpi.getOrderId())) {
            return;
        }
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        // Coin orders (isCoin "Y") ask for confirmation first. A positive amount is shown through
        // intValue, which drops the fraction, so an amount of 12.8 appears as 12. A zero or
        // negative amount uses the prompt without a number.
        if(gpi.getIsCoin()!=null&&gpi.getIsCoin().equals("Y")){
            String msg;
            if(gpi.getAmt().doubleValue()>0)
                msg="确认支付"+String.valueOf(gpi.getAmt().intValue())+"积分吗？";
            else
                msg="确认支付吗？";
            DialogUtils.showConfirmDialog(context, msg, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DialogUtils.myDialog is the dialog just shown; it is dismissed
                            // before payment starts. The cancel listener is null, so cancelling
                            // only closes the dialog.
                            DialogUtils.myDialog.dismiss();
                            toPayProd(context, gpi,gno);
                        }
                    }, null);
        }else{
            // Orders that are not coin orders skip the confirmation.
            toPayProd(context, gpi,gno);
        }

    }


    /**
     * Posts the order for payment. The isLoading check and set happen together before any request,
     * and a busy call shows msg_err_600 in a dialog.
     */
    public static void toPayProd(final Context context,final SyGoodsPayInfoModel gpi,final String gno){
        if(!isLoading){
            isLoading=true;
        }else {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_600));
            return;
        }

        RequestParams params ;
        // A skuId containing "discount" selects the ppdo path; anything else, including a null
        // skuId, selects pspo. Both receive the order id as poid.
        if(gpi.getSkuId()!=null&&gpi.getSkuId().contains("discount")){
            params = new RequestParams(getSSL(context) + "/god/order/v2/ppdo");
        }else{
            params = new RequestParams(getSSL(context) + "/god/order/v2/pspo");
        }
        params.addBodyParameter("poid", gpi.getOrderId());

        DialogUtils.showProgress("toPayProd", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("toPayProd");
                if(msg.what==0&&msg.obj!=null){
                    Payment pay=Payment.fromJson(msg.obj.toString());
                    if(pay!=null&& "0".equals(pay.getError())){

                        // The amount string decides the next step. A value above zero, such as
                        // "9.90", opens PaymentChannelAct with the Payment, the gno and payGoods
                        // "Y". A value of "0" or a null amount skips the channel screen and calls
                        // OrderUtils.didPayFinish with pay.getOc(), then reports success or an
                        // unfinished payment in a dialog.
                        if(pay!=null&&pay.getAmount()!=null&&Double.parseDouble(pay.getAmount())>0){
                            Intent pi=new Intent(context,PaymentChannelAct.class);
                            pi.putExtra("payData",pay);
                            pi.putExtra("gno",gno);
                            pi.putExtra("payGoods", "Y");
                            context.startActivity(pi);
                        }else{
                            OrderUtils.didPayFinish(context, pay.getOc(), new ActionCallbackListener<EntityData>() {
                                @Override
                                public void onSuccess(EntityData data) {
                                    DialogUtils.showMessage(context, context.getString(R.string.lb_pay_success));
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    DialogUtils.showMessage(context, context.getString(R.string.lb_pay_undone));
                                }
                            });
                        }
                    }else if("-7".equals(pay.getError())){
                        // Error "-7" shows a confirm dialog whose button opens the host screen's
                        // recharge flow with gpi. Only GroupChatAct and ChatAct hosts react; any
                        // other context just closes the dialog.
                        LikeUtils.showConfirmDialog(context, context.getString(R.string.lb_goods_charge), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(LikeUtils.myDialog!=null) LikeUtils.myDialog.dismiss();
                                if(context instanceof GroupChatAct){
                                    ((GroupChatAct)context).enterRechargeAct(gpi);
                                }else if(context instanceof ChatAct){
                                    ((ChatAct)context).enterRechargeAct(gpi);
                                }
                            }
                        });

                    }else if(pay!=null&& "-2".equals(pay.getError())){
                        // Error "-2" shows lb_order_out_time; other codes show msg_err_server.
                        ToastUtil.show(context, context.getString(R.string.lb_order_out_time));
                    }else{
                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                    }
                }
                isLoading=false;
            }
        },null,null);
    }


    /**
     * Posts msId to the toMs path. Success shows a confirm dialog whose button only closes it, and
     * a failure code shows the server's error_description in a dialog. Offline shows msg_err_1000.
     */
    public static void getMiaoshaAction(final Context context,String msId,final SyGoods goods,final GMsg msg,final SyLR lRoom){

        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/groupMsg/toMs");
        params.addBodyParameter("msId", msId);

        DialogUtils.showProgress("getMiaoshaAction", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                DialogUtils.disProgress("getMiaoshaAction");
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            EntityData data=EntityData.fromJson(msgInfo.obj.toString());
                            if(data!=null){
                                if("0".equals(data.getError())){
                                    DialogUtils.showConfirmDialog(context, "你抢到了购买资格，是否购买？", false,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogUtils.myDialog.dismiss();
                                                }
                                            }, null);
                                }else{
                                    DialogUtils.showMessage(context, data.getError_description());
                                }
                            }else{
                                ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            break;
                    }
                }
                // Clears isLoading, although this method never sets it.
                isLoading=false;
            }
        },null,null);
    }

    /**
     * Sends gno plus an optional location text and hands the parsed GroupPayment to the listener.
     * It uses the http_service_url resource rather than getSSL, and it has no network check and
     * shows no progress dialog of its own.
     */
    public static void checkPayment(final Context context, SyLR lr, final ActionCallbackListener<GroupPayment> listener) {

        LocationData location = LocationDataDao.getLatestLocation(ViewHolderUtils.getDb());

        RequestParams params = new RequestParams(context.getResources().getString(R.string.http_service_url) + "/god/group/725652");
        params.addBodyParameter("gno",lr.getGno());
        if(location != null) {
            // locate is built from the latest stored location as country, province, city, and each
            // part is added only when the one before it was. For cty "A", prov "B", city "C" the
            // text is "A,B,C"; for cty "A", an empty prov and city "C" it is "A". With an empty
            // cty it is "" even when the others are set. A null location sends no locate at all.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(location.getCty())) {
                sb.append(location.getCty());
                if (!StringUtils.isEmpty(location.getProv())) {
                    sb.append(",");
                    sb.append(location.getProv());
                    if (!StringUtils.isEmpty(location.getCity())) {
                        sb.append(",");
                        sb.append(location.getCity());
                    }
                }
            }
            params.addBodyParameter("locate",sb.toString());
        }

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                DialogUtils.disProgress("getMiaoshaAction");
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            // Only what 0 calls the listener, and the parsed value is passed even
                            // when it is null or carries an error. what 1 and null bodies produce
                            // no callback.
                            GroupPayment pay= GroupPayment.fromJson(msgInfo.obj.toString());
                            listener.onSuccess(pay);
                            break;
                        default:
                            break;
                    }
                }
                // Clears isLoading, which this method never set.
                isLoading=false;
            }
        },null,null);
    }


    /**
     * Loads the tip task for a room and starts the ad services the reply asks for. Offline shows
     * msg_err_1000. It reads http_ssl_service_url directly, the same resource that the getSSL
     * cache holds.
     */
    public static void getTipTask(final Context context, String gno, String advertId, final ActionCallbackListener<GroupForbidden> listener) {
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        RequestParams params = new RequestParams(context.getResources().getString(R.string.http_ssl_service_url)+"/god/groupLiveRoom/118338");
        StringUtils.isEmpty(gno);
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("advert", advertId);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            GroupForbidden data=GroupForbidden.fromJson(msgInfo.obj.toString());
                            if(data!=null){
                                // isShowProdAd "Y" starts LiveVirtualProService with sta_time from
                                // prodAdStartSec and spa_time from prodAdSec.
                                if(data.getIsShowProdAd()!=null&&data.getIsShowProdAd().equals("Y")) {
                                    Intent intent = new Intent(context, LiveVirtualProService.class);
                                    intent.putExtra("sta_time", data.getProdAdStartSec());
                                    intent.putExtra("spa_time", data.getProdAdSec());
                                    context.startService(intent);
                                }

                                // A non-empty gpbs list starts LiveVirtualLRService with its own
                                // start and span values. Both services can start from a single
                                // reply.
                                if(data.getGpbs()!=null&&data.getGpbs().size()>0) {
                                    Intent intent = new Intent(context, LiveVirtualLRService.class);
                                    intent.putExtra("sta_time",  data.getGpbAdStartSec());
                                    intent.putExtra("spa_time", data.getGpbAdSec());
                                    context.startService(intent);
                                }

                                // The listener runs after the services are started, and only for a
                                // parsed reply. A null parse or a what 1 reply does not call it.
                                listener.onSuccess(data);
                            }
                            break;
                        case 1:
                            ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            break;
                    }
                }
                isLoading=false;
            }
        },null,null);
    }

    /**
     * Fetches a reply-count object and hands the raw JSONObject over without picking fields.
     * Offline returns silently. A body that is not JSON is swallowed, and the listener is not
     * called.
     */
    public static void getMsgReplyCount(final Context mContext, final ActionCallbackListener<JSONObject> listener) {
        if (!NetUtils.isNetworkConnected(mContext)) {
            return ;
        }

        RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/groupMsg/092631");

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null && msg.what == 0) {
                    try {
                        JSONObject cJson = new JSONObject(msg.obj.toString());
                        listener.onSuccess(cJson);
                    } catch (JSONException e) {
                    }
                }
                isLoading=false;
            }
        }, null, null);
    }

    /**
     * 摇一摇
     */
    public static void getShake(final Context context, final String gno, final ActionCallbackListener<ShakeModel> listener) {
        // Starts a shake round for gno. The same msg_err_1000 toast covers both an offline device
        // and a null gno, and the listener gets no failure call in either case.
        if (NetUtils.isNetworkConnected(context) && gno != null) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/game/goal/shake");
            params.addBodyParameter("gno", gno);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // A parsed ShakeModel goes to onSuccess as is. An unparsable body
                                // or a what 1 reply only shows a toast.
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
        // Submits a shot for the round in shakeModel at position. Every failure calls onFailure,
        // and a what 1 reply also goes to handleSyMessage, so a 401 here logs the user out. A
        // reply with a null obj skips the switch and calls neither method.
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
            // Offline calls onFailure before showing the msg_err_1000 toast.
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }

    /**
     * 接球
     */
    public static void catchFootball(final Context context, String position, ShakeModel shakeModel, final ActionCallbackListener<ShakeModel> listener) {
        // Same request shape as shot, for the catchBall path. Failures only call onFailure: there
        // is no toast and no handleSyMessage, so a 401 here does not log the user out. A null obj
        // produces no callback, and offline gives onFailure without a toast.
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
            listener.onFailure(null, null);
        }
    }


    /**
     * 获取微信小程序Key
     */

    public static void getProgramId(Context context, final MyApp mApp) {
        // Keeps the key in mApp.wxAppKey, fetching it from the server at most once per day as long
        // as the stored copy is valid.
        WxProgramModel wxProgramModel = WxProgramDao.getLocalData(mApp.db);
        // The stored copy is reused only when it has a tm, has a key, and DateUtil.isToday(tm)
        // holds; otherwise the key is fetched. A fetch that fails or returns a non-"0" error
        // leaves mApp.wxAppKey unchanged.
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
                                if (wxProgramModel != null && "0".equals(wxProgramModel.getError())) {
                                    mApp.wxAppKey = wxProgramModel.getWxAppKey();
                                    // The fetched model is stamped with today's date before
                                    // saving, so the next call on the same day takes the cached
                                    // branch.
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
        // When isMyKfGroup is true, getJumpKf posts to sendKfTips. Otherwise the choice is left to
        // getServiceAction's conditions.
        if (isMyKfGroup){
            getJumpKf(context);
        }else {
            getServiceAction(context , forbidden ,forbiddenJumpGroup,syLR);
        }
    }

    public static void getServiceAction(Context context , GroupForbidden forbidden , boolean forbiddenJumpGroup ,  SyLR syLR){
        // Acts only when forbidden's isYinLiu is "N", forbiddenJumpGroup is true and syLR's tp is
        // "25"; every other combination does nothing. syLR is dereferenced only after the first
        // two conditions pass.
        if (forbidden!=null&&forbidden.getIsYinLiu()!=null&&forbidden.getIsYinLiu().equals("N")){
            if (forbiddenJumpGroup&&syLR.getTp().equals("25")){
                getMyGpJumpKfWithGno(context , syLR.getGno());
            }
        }
    }
    /**
     * Shows a progress text, waits 2000 ms on the calling thread's Looper, then opens GroupChatAct
     * for a gno built from the fixed prefix "F_8888_" and the stored open id; an open id "u1"
     * gives "F_8888_u1". The dialog is shown and dismissed with the same null key.
     */
    public static void jumpToKfAct(Context context){
        DialogUtils.showProgressWithContent(null, context, "正在跳转中...", false);
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                DialogUtils.disProgress(null);
                String gno = "F_8888_".concat(LoginDao.getOpenId(ViewHolderUtils.getDb()));
                Intent intent = new Intent(context, GroupChatAct.class);
                intent.putExtra("gno", gno);
                context.startActivity(intent);
            }
        }, 2000);
    }
    /**
     * Posts to sendKfTips and opens the chat through jumpToKfAct only on error "0". Failures and
     * offline calls are silent.
     */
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
     * Same as getJumpKf, but posts gno to the sendKfOrder path.
     */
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
        // Loads one page of up to 60 messages for gno and stores them with type "sq". lts is sent
        // as ults only when non-empty, so a first load sends no cursor; feature is sent as f.
        // Every failure, including offline, calls onFailure.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/ggmsq");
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
                                            // Messages are stored with type "sq" before the
                                            // listener runs, so a listener that reads the database
                                            // sees them. A null or empty list skips saveListData,
                                            // but onSuccess is still called with it.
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
                                // Transport failures also go to handleSyMessage, which can trigger
                                // the 401 logout.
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
        // Like loadSqData, but with type "di" and the ggmd path. Only what 1 calls onFailure: a
        // non-"0" error or an unparsable body only shows a toast, and offline shows a dialog
        // without a callback.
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
            DialogUtils.showMessage(context, context.getResources().getString(R.string.msg_err_1000));
        }
    }


    /**
     * 加载群消息
     */
    public static void loadGpData(final Context context, final String lts, final String feature, final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        // Loads up to 100 group messages and stores them as "gp". Error codes and unparsable
        // bodies only show a toast, what 1 calls onFailure and handleSyMessage, and offline only
        // shows a toast.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/263213");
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


    /**
     * Same flow as loadGpData against the getGroupMsgKm path, with the same limit of 100 and type
     * "gp". Offline shows a dialog rather than a toast.
     */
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
                                // Writes the full reply body to the info log before the parsed
                                // result is checked.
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
        // Uses the same getGroupMsgKm path as newLoadGpData, but with a page size of 20, and
        // stores the messages as "sq" rather than "gp". Unlike the other loaders here, every
        // failure path, including offline and unknown what codes, calls onFailure.
        if (NetUtils.isNetworkConnected(context)) {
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
        // Stores a page of messages for gno and tracks the largest ults seen, so the stored cursor
        // can move forward. A null or empty list does nothing.
        if (gMsgs != null && gMsgs.size() > 0) {
            // The per-group TimeStamp key is this action prefix with gno appended.
            // updateGpMsgMaxTime writes under the same key.
            String action = "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gno;
            // The stored value is parsed with Long.parseLong, so the row is expected to hold a
            // decimal number.
            long saveUlts = Long.parseLong(AppDao.getTimeStamp(ViewHolderUtils.getDb(), action));
            for (GMsg gMsg : gMsgs) {
                // Every message is tagged with msgType before it is saved, overwriting any type it
                // already carried.
                gMsg.setMsgType(msgType);
                // A non-null orgTags is serialized to JSON through DataGson and kept in the tags
                // string.
                if (gMsg.getOrgTags() != null) {
                    gMsg.setTags(DataGson.getInstance().toJson(gMsg.getOrgTags()));
                }
                // tp "205", "210" or "211" sends ACTION_GOODS_ORDER_LOADDATA once for each such
                // message, so a page with three of them sends three broadcasts.
                if (gMsg.getTp() != null && ("205".equals(gMsg.getTp()) || "210".equals(gMsg.getTp()) || "211".equals(gMsg.getTp()))) {
                    Intent intent = new Intent("ACTION_GOODS_ORDER_LOADDATA");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                // The open id is read from the database again for each message in the loop.
                String openId = LoginDao.getOpenId(ViewHolderUtils.getDb());
                // tp "80" messages are filtered when they have a sender and a user is logged in,
                // and the message body is parsed as PushContent. If it has an aoid, the message is
                // kept only when that aoid or the sender is the current user. Without an aoid the
                // message is kept, and a body that does not parse is dropped.
                if ("80".equals(gMsg.getTp()) && gMsg.getOid() != null && !StringUtils.isEmpty(openId)) {
                    PushContent pushContent = PushContent.fromJson(gMsg.getMsg());
                    if (pushContent != null && pushContent.getAoid() != null) {
                        if (pushContent.getAoid().equals(openId) || gMsg.getOid().equals(openId)) {
                            MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                        }
                    } else if (pushContent != null) {
                        MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                    }
                } else {
                    // All other messages are saved unconditionally, as are "80" messages that lack
                    // a sender or come when no user is logged in.
                    MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                }
                // The running maximum counts every message, including "80" messages dropped above.
                // Example: with a stored 100, a page with ults 90, 120 and 110 yields 120, while a
                // page whose largest value is 80 leaves 100.
                if (saveUlts > gMsg.getUlts()) continue;
                saveUlts = gMsg.getUlts();
            }
            // The maximum is written back only when feature is "N". Any other feature value still
            // saves the messages but leaves the stored cursor unchanged.
            if (feature.equals("N")) {
                saveGpMsgMaxTime(action, saveUlts);
            }
        }
    }

    /**
     * Writes l as gno's stored maximum ults under the key saveListData uses. tp is only tested for
     * null: any non-null value writes, and null skips the write.
     */
    public static void updateGpMsgMaxTime(long l, String gno,String tp){
        if(tp!=null){
            saveGpMsgMaxTime("cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS"+gno,l);
        }
    }

    /**
     * Saves l as decimal text under the key url in the TimeStamp table through AppDao; for l 120
     * the stored text is "120".
     */
    public static void saveGpMsgMaxTime(String url,long l){
        new TimeStamp();
        TimeStamp ts = new TimeStamp();
        ts.seturl(url);
        ts.setLts(String.valueOf(l));
        DbManager db = ViewHolderUtils.getDb();
        AppDao.saveTimeStamp(db,ts);
    }

    /**
     * 发送文本消息
     */
    public static void sendTextMsg(final Context context, final String message, final String gno, final String msgType, Contact contact, String aoid, final GMsg tempMsg) {
        // Sends a text to gno and reconciles the temporary message tempMsg with the server result.
        // Success replaces it with the returned message; a server error, an unparsable reply or an
        // offline device re-saves tempMsg with isCommitting "N". A what 1 reply or a null body
        // changes nothing, so the temporary message keeps its state.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/133865");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("text", message);
            // A contact's oid takes precedence over the aoid argument. With neither, no aoid is
            // sent.
            if (contact != null && contact.getOid() != null) {
                params.addBodyParameter("aoid", contact.getOid());
            } else if (aoid != null) {
                params.addBodyParameter("aoid", aoid);
            }
            // mark is "tmpMid_" followed by the current millisecond clock value, giving each send
            // its own marker.
            String tmpMid = "tmpMid_" + new Date().getTime();
            if (tmpMid != null) {
                params.addBodyParameter("mark", tmpMid);
            }
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {//成功后数据入库，发送广播刷新
                        GMsg grpMsg = GMsg.fromJson(msg.obj.toString());
                        if (grpMsg != null) {
                            if ("0".equals(grpMsg.getError())) {
                                //如果发送更新成功 这条消息不算tmpmsg
                                grpMsg.setMsgType(msgType);
                                // The returned message is tagged with msgType and st "Y" before it
                                // is saved.
                                grpMsg.setSt("Y");
                                DbManager db = ViewHolderUtils.getDb();
                                //保存消息到本地数据库。
                                SyLR sg = GpDao.getSyGp(db, gno);
                                // When the group is stored locally, GetMsgUtils.setMsgUrsIco fills
                                // fields of the message from that group row; otherwise the message
                                // is saved without that step.
                                if (sg != null) {
                                    GetMsgUtils.setMsgUrsIco(sg, grpMsg);
                                }
                                MsgDao.saveGmsg(db, grpMsg);
                                //更新主页我的群组最后一条消息
                                FollowUtils.updateGpLastMsg(context, gno);
                                // The temporary copy is removed by tmpid after the server copy is
                                // saved. A null tempMsg or tmpid skips the removal.
                                if (tempMsg != null && tempMsg.getTmpid() != null) {
                                    MsgDao.delTempMsg(db, tempMsg.getTmpid());
                                }
                                //删除草稿
                                DraftMsgDao.deleteDraft(db, gno);
                                // The draft is deleted, and ACTION_GROUP_UPDATE_DRAFT is announced
                                // for gno. The action text here ends with a space, so a receiver
                                // matches it only when it registers that exact string.
                                Intent drIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
                                drIntent.putExtra("gno", gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(drIntent);
                                // The refresh action is the fixed prefix with gno appended, so
                                // only receivers registered for this particular group get it.
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                //刷新列表
                                Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                            } else {
                                // On a server error, the temporary message is deleted and saved
                                // again with isCommitting "N", through x.getDb(MyApp.daoConfig)
                                // rather than ViewHolderUtils.getDb. tempMsg is dereferenced
                                // without a check in every failure path, so callers must pass one.
                                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), tempMsg.getTmpid());
                                tempMsg.setIsCommitting("N"); //设置为发送失败
                                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), tempMsg);
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + tempMsg.getGno());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // Error "-1" also writes error_description to the error log. Both
                                // branches show msg_err_server.
                                if ("-1".equals(grpMsg.getError())) {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    if (!StringUtils.isEmpty(grpMsg.getError_description())) {
                                        Log.e("DATA", "sendRpHandler=Error=>" + grpMsg.getError_description());
                                    }
                                } else {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            }
                        } else {
                            // An unparsable reply is handled like a server error, and also sends
                            // ACTION_GROUP_UPDATE_FINISH.
                            MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), tempMsg.getTmpid());
                            tempMsg.setIsCommitting("N"); //设置为发送失败
                            MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), tempMsg);
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + tempMsg.getGno());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                    }
                }
            }, null, null);
        } else {
            // Offline, the temporary message is marked as failed at once and the same two
            // broadcasts go out, followed by msg_err_1000.
            MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), tempMsg.getTmpid());
            tempMsg.setIsCommitting("N"); //设置为发送失败
            MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), tempMsg);
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + tempMsg.getGno());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }

    /*发送单图消息*/
    public static void sendSinglePic(final Context context, final List<String> urls, final int type, final boolean dealImg, final SyLR gp, final String fasongId) {
        //1、将当前发送图片加入msg中。
        //2、打开一个服务进行发送图片。
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            // Runs on HttpUtil's executor, so image processing and database writes stay off the
            // calling thread. Only the first entry of urls is used.
            @Override
            public void run() {
                //如果对原图有处理，就处理原图
                try {
                    String path = "";
                    // dealImg true passes the image through DealImageUtils.dealWithBmp with type
                    // and uses the path it returns; false uses the given path as is. An empty path
                    // ends the task with nothing stored.
                    if (dealImg) {
                        path = DealImageUtils.dealWithBmp(context, urls.get(0), type);
                    } else {
                        path = urls.get(0);
                    }
                    if (!StringUtils.isEmpty(path)) {
                        // The temporary message is typed from gp's tp ("sq" for "25", "gp"
                        // otherwise). It is saved as a temp message before
                        // GroupMsgSinglePicCommitService is started with its tmpid, so the row
                        // already exists when the broadcasts and the service run.
                        GMsg msg = GetMsgUtils.createSinglePicMsg(path, gp, fasongId);
                        LoadChatDataUtils.updateGmsgType(msg,gp.getTp());
                        DbManager db = ViewHolderUtils.getDb();
                        MsgDao.saveTempGmsg(db, msg);
                        //更新主页我的群组最后一条消息
                        FollowUtils.updateGpLastMsg(context, gp.getGno());
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                        // The commit service receives gno and, when one is set, the tmpid of the
                        // stored temporary message.
                        Intent intent1 = new Intent(context, GroupMsgSinglePicCommitService.class);
                        intent1.putExtra("gno", gp.getGno());
                        if (msg.getTmpid() != null) {
                            intent1.putExtra("tmpid", msg.getTmpid());
                        }
                        context.startService(intent1);
                    }
                } catch (Exception ex) {
                    // Any exception, such as an empty urls list or a failing image step, is
                    // logged, and the broadcasts and service start are skipped.
                    Log.e("DATA", ex.getMessage(), ex);
                }
            }
        });
    }



    /*分享到广场*/
    public static void shareToSq(final Context context, final String gno, String mid, final ActionCallbackListener<GMsg> listener){
        // Posts gno and mid and stores the returned message with type "sq" before notifying
        // screens and the listener. Offline shows msg_err_server, and the listener is not called
        // then.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/526091");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("mid", mid);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {
                        GMsg grpMsg = GMsg.fromJson(msg.obj.toString());
                        if (grpMsg != null) {
                            if ("0".equals(grpMsg.getError())) {
                                grpMsg.setMsgType("sq");
                                DbManager db = ViewHolderUtils.getDb();
                                //保存消息到本地数据库。
                                MsgDao.saveGmsg(db, grpMsg);
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                                listener.onSuccess(grpMsg);
                            } else {
                                // A server error shows its error_description in a dialog when
                                // there is one, otherwise msg_err_server, and then calls
                                // onFailure.
                                if(grpMsg.getError_description() != null){
                                    DialogUtils.showMessage(context, grpMsg.getError_description());
                                }else {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                listener.onFailure(null,null);
                            }
                        } else {
                            listener.onFailure(null,null);
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                    }
                }
            }, null, null);
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
        }
    }

    /**
     * Looks up room saId and shows the first returned room through GpDialogUtils.showLiveDialog.
     * An empty saId sends no gnos parameter.
     */
    public static void loadLiveData(final Context context, String saId){
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/256733");
            if(!StringUtils.isEmpty(saId)) {
                params.addBodyParameter("gnos", saId);
            }
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {
                        LRoomResp resp = LRoomResp.fromJson(msg.obj.toString());
                        if (resp != null) {
                            if ("0".equals(resp.getError())) {
                                if(resp.getDatas() != null && resp.getDatas().size() > 0 ){
                                    LRoom room = resp.getDatas().get(0);
                                    GpDialogUtils.showLiveDialog(context,room);
                                }
                                // On any "0" reply, even one with no rooms, the clipboard is
                                // replaced by a plain-text clip with a null label and null text.
                                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText(null, null));
                            } else {
                                if ("-1".equals(resp.getError())) {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            }
                        } else {
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                    }
                    // The loading dialog is closed for every reply, including what 1, which shows
                    // no message.
                    DialogUtils.disProgress("");
                }
            }, null, null);
        } else {
            DialogUtils.disProgress("");
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * Looks up a friend by no and opens FriendInfoAct with the parsed MyFriend. On success the
     * clipboard is also replaced by an empty clip, as in loadLiveData. Offline shows a dialog.
     */
    public static void loadFriendData(final Context context, String no){
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/friend/806971");
            if(!StringUtils.isEmpty(no)) {
                params.addBodyParameter("no", no);
            }
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {
                        MyFriend friend = MyFriend.fromJson(msg.obj.toString());
                        if (friend != null) {
                            if ("0".equals(friend.getError())) {
                                Intent intentplay = new Intent(context, FriendInfoAct.class);
                                intentplay.putExtra("myFriend", friend);
                                context.startActivity(intentplay);
                                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText(null, null));
                            } else {
                                if ("-1".equals(friend.getError())) {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            }
                        } else {
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                    }
                    DialogUtils.disProgress("");
                }
            }, null, null);
        } else {
            DialogUtils.disProgress("");
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * 把throwable的message转化错误码 并处理错误
     */
    public static void handleThrowable(Context context,String msg) {
        // Parses msg as an integer status and passes it to dealError. Text that is not an integer
        // throws NumberFormatException to the caller, and "401" triggers the logout path.
        int code = Integer.parseInt(msg);
        dealError(context, code);
    }

    /**
     * 解析错误
     */
    public static void handleSyMessage(Message msg, Context context) {
        // Reads the status from an HttpException in obj; any other obj keeps the default 1000,
        // which dealError shows as msg_err_server. Exceptions thrown inside dealError, including
        // during logout, are swallowed.
        int code = 1000;
        try {
            code = msg.obj instanceof HttpException ? ((HttpException) msg.obj).getCode() : 1000;
            dealError(context, code);
        } catch (Exception ex) {

        }

    }

    /**
     * Maps a status to a reaction: -1 gives a server-error dialog, 401 a full logout, and 1000 a
     * server-error toast. Any other value, such as 500, does nothing.
     */
    public static void dealError(Context context,int statusCode) {
        switch (statusCode) {
            case -1:
                DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                break;
            case 401:
                // clearPush runs first, reading the push id from LoginDao before MyApp.loginOut is
                // called. After that come the api and mTencent logouts, a second doPush with "N"
                // flags, and the ACTION_DELETE_INDEX broadcast.
                clearPush(context);
                MyApp.loginOut();
                MyApp.getInstance().api.unregisterApp();
                MyApp.getInstance().mTencent.logout(context);
                MyApp mApp = MyApp.getInstance();
                LoadChatDataUtils.doPush(context, mApp, null, "N", "N");
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Opens LoginAct only while showLoginAct is false, and sets it to true, so several
                // 401 replies arriving together open a single login screen. Nothing in this class
                // sets it back to false.
                if (!MyApp.getInstance().showLoginAct) {
                    MyApp.getInstance().showLoginAct = true;
                    Intent mIntent = new Intent(context, LoginAct.class);
                    mIntent.putExtra("ex_logout", "Y");
                    // FLAG_ACTIVITY_CLEAR_TASK removes the task's existing activities and only
                    // works together with FLAG_ACTIVITY_NEW_TASK, which also allows the start from
                    // a non-Activity Context.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
                break;
            case 1000:
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                break;
        }
    }

    /*退出登陆就注销下*/
    private static void clearPush(final Context mContext){
        // doPush is sent first, with a null hwAk and "N" for both flags. Then, only when login
        // info is stored, the alias or token for the device's push service is removed.
        doPush(mContext, MyApp.getInstance(), null, "N", "N");
        LoginResponse lp = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
        if (lp != null) {
            // When StringUtils.isXiaoMi() is true, MiPushClient.unsetAlias removes the alias named
            // by the stored push_id.
            if (StringUtils.isXiaoMi()) {
                MiPushClient.unsetAlias(MyApp.getContext(), lp.getPush_id(), null);
            } else if(StringUtils.isHuawei() && StringUtils.canHuaWeiPush()){
                // When isHuawei and canHuaWeiPush both hold, the HMS token for hw_appid is deleted
                // on a new thread rather than the caller's. An ApiException is ignored.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String appId = mContext.getResources().getString(R.string.hw_appid);
                            HmsInstanceId.getInstance(mContext).deleteToken(appId,"HCM");
                        } catch (ApiException e) {
                        }
                    }
                }.start();
            } else {
                // All other devices delete the JPush alias with sequence 0. When PushClient
                // reports support, its alias for push_id is unbound first.
                if (PushClient.getInstance(mContext).isSupport()) {
                    PushClient.getInstance(mContext).unBindAlias(lp.getPush_id(), null);
                    JPushInterface.deleteAlias(mContext, 0);
                } else {
                    JPushInterface.deleteAlias(mContext, 0);
                }
            }
        }
    }


    /**
     * 消息@的对象和发送者都不是当前用户时返回true
     */
    public static boolean getTextMsgAtSomebody(GMsg gmsg){
        // Returns true only when a message names someone in aoid and neither that aoid nor the
        // sender is the current user. Example: user "m", sender "s" and aoid "a" give true, while
        // aoid "m" or sender "m" gives false. A missing sender, login, parsed body or aoid gives
        // false.
        DbManager db = ViewHolderUtils.getDb();
        String myoid = LoginDao.getOpenId(db);
        if(gmsg.getOid() != null && !StringUtils.isEmpty(myoid)){
            PushContent content = PushContent.fromJson(gmsg.getMsg());
            if(content!=null&&content.getAoid()!=null){
                return !content.getAoid().equals(myoid)&&!gmsg.getOid().equals(myoid);
            }
        }
        return false;
    }


    /*点击直播间广告*/
    public static void clickAdRecord(Context context,SyLR lr,String adId){
        // Reports an ad click for lr's room; a null lr or gno sends nothing.
        if (lr == null || lr.getGno() == null) {
            return;
        }
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/861935");
        params.addBodyParameter("adId",adId);
        params.addBodyParameter("gno",lr.getGno());
        // Posted with null for the remaining arguments, so no reply handling happens in this
        // class.
        HttpUtil.getInstance().HttpPost(params, null, null);
    }


    /**
     * 根据商品id获取商品信息
     *
     * @param context
     * @param gm
     * @param lp
     */
    public static void loadGoodsData(final Context context, GMsg gm, LiveAdsPurl lp) {
        // Resolves a product from a goods message or a live-ad entry and stores a placeholder
        // group for it. gm takes precedence: its msg is parsed as SyGoodsPayInfoModel for prodId
        // and recOpenId, and a msg that does not parse returns with no feedback. Otherwise lp
        // supplies prodid and oid.
        if (NetUtils.isNetworkConnected(context)) {
            String gno = null;
            String oid = null;
            if (gm != null) {
                SyGoodsPayInfoModel goodpayInfo = SyGoodsPayInfoModel.fromJson(gm.getMsg());
                if (goodpayInfo == null) {
                    return;
                }
                gno = goodpayInfo.getProdId();
                oid = goodpayInfo.getRecOpenId();
            } else if (lp != null) {
                gno = lp.getProdid();
                oid = lp.getOid();
            }

            // The request goes out only when isLoading is false and both ids are known, and it
            // does not set isLoading itself. A busy state or a missing id shows msg_err_1000.
            if (!LoadChatDataUtils.isLoading && gno != null && oid != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/362576");
                params.addBodyParameter("prodId", gno);
                params.addBodyParameter("oid", oid);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0: {
                                    final SyGoods goods = SyGoods.fromJson(msg.obj.toString());
                                    if (goods != null) {
                                        // A product with no stored group gets a placeholder row
                                        // keyed by prodId, with ep "Y", nm taken from con, st "N",
                                        // tp "20" and otp "BS". An existing row is left in the
                                        // database as it is, and no screen is opened here.
                                        SyLR sy = GpDao.getSyGp(ViewHolderUtils.getDb(), goods.getProdId());
                                        if (sy == null) {
                                            sy = new SyLR();
                                            sy.setGno(goods.getProdId());
                                            sy.setEp("Y");
                                            sy.setNm(goods.getCon());
                                            sy.setSt("N");
                                            sy.setTp("20");
                                            sy.setOtp("BS");
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), sy);
                                        }
                                        sy.setOtp("BS");
                                    }
                                }
                                break;
                                case 1: {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                            }
                        }
                        DialogUtils.disProgress("");
                    }
                }, null, null);
            } else {
                ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }

    /**
     * 获取 商品信息， 并进入直播间
     *
     * @param context
     * @param gno
     * @param proId
     * @param listener
     */
    public static void getNearByProDataAndInterLiveRoom(final Context context, String gno, final String proId, final ActionCallbackListener<SyLR> listener) {
        // Attaches service product proId to group gno and loads the product through
        // requestNearByProData. A null gno returns silently.
        if (gno == null) return;

        if (GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {
            final SyLR g = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            // For a stored group, proId and today's date are written first. On success the
            // listener receives the row g that was read before that write, not the SyLR returned
            // by the product request.
            GpDao.updateServiceProId(ViewHolderUtils.getDb(), g.getGno(), proId, DateUtil.getToday());
            //获取直播间信息
            LoadChatDataUtils.requestNearByProData(context, gno, proId, new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR data) {
                    listener.onSuccess(g);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    listener.onFailure(null, null);
                }
            });
            return;
        }

        // An unknown group is joined with fav "Y". A new reply row is saved with proId and today's
        // date, while an existing one gets only those two fields updated. The product request then
        // runs, and its SyLR is passed on.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/973538");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("oids", LoginDao.getOpenId(ViewHolderUtils.getDb()));
            params.addBodyParameter("fav", "Y");
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Closes this request's dialog; requestNearByProData shows its own.
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0: {
                                SyLR lr = SyLR.fromJson(msg.obj.toString());
                                if ("0".equals(lr.getError())) {
                                    if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                        lr.setServiceProId(proId);
                                        lr.setServiceProDate(DateUtil.getToday());
                                        GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                    } else {
                                        GpDao.updateServiceProId(ViewHolderUtils.getDb(), lr.getGno(), proId, DateUtil.getToday());
                                    }
                                    //获取直播间信息
                                    LoadChatDataUtils.requestNearByProData(context, lr.getGno(), proId, new ActionCallbackListener<SyLR>() {
                                        @Override
                                        public void onSuccess(SyLR data) {
                                            listener.onSuccess(data);
                                        }

                                        @Override
                                        public void onFailure(String errorEvent, String message) {
                                            listener.onFailure(null, null);
                                        }
                                    });

                                } else if ("-1".equals(lr.getError())) {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    DialogUtils.disProgress("");
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    DialogUtils.disProgress("");
                                }
                            }
                            break;
                            default: {
                                listener.onFailure(null, null);
                            }
                            break;
                        }
                    }
                }
            }, null, null);
        } else {
            // Offline calls onFailure and shows msg_err_server rather than the offline message.
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
        }
    }

    /**
     * Posts prodId and gno and records proId on the returned group. A new row is saved with proId
     * and today's date; an existing one gets only those two fields updated. There is no network
     * check. A null obj closes the dialog without any callback, and what 1 calls onFailure.
     */
    public static void requestNearByProData(final Context context, final String gno, final String proId, final ActionCallbackListener<SyLR> listener) {
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/267573");
        params.addBodyParameter("prodId", proId);
        params.addBodyParameter("gno", gno);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0: {
                            SyLR lr = SyLR.fromJson(msg.obj.toString());
                            if ("0".equals(lr.getError())) {
                                if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                    lr.setServiceProId(proId);
                                    lr.setServiceProDate(DateUtil.getToday());
                                    GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                } else {
                                    GpDao.updateServiceProId(ViewHolderUtils.getDb(), lr.getGno(), proId, DateUtil.getToday());
                                }
                                DialogUtils.disProgress("");
                                listener.onSuccess(lr);
                            } else if ("-1".equals(lr.getError())) {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                DialogUtils.disProgress("");
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                DialogUtils.disProgress("");
                            }

                        }
                        break;
                        default: {
                            listener.onFailure(null, null);
                        }
                        break;
                    }
                }
            }
        }, null, null);
    }

    /**
     * 获取条形码数据
     *
     * @param context
     * @param barCodeNo
     * @param listener
     */
    public static void getBarCode(final Context context, String barCodeNo, final ActionCallbackListener<BarCode> listener) {
        // Resolves barcode barCodeNo to a group and opens it. Success here means the reply's
        // success field is "0", not its error field.
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/269899");
        params.addBodyParameter("bc", barCodeNo);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    final BarCode result = BarCode.fromJson(msg.obj.toString());
                    if (result != null && "0".equals(result.getSuccess())) {
                        // enterRoomWithListener calls back only when the group is already stored.
                        // For an unknown group it joins through addToLiveRoom with an empty
                        // listener, so this method's listener is not called on that path.
                        LoadChatDataUtils.enterRoomWithListener(context, result.getGno(), new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR data) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                listener.onFailure(null, null);
                            }
                        });

                    } else if (result != null && "-1".equals(result.getError())) {
                        // Error "-1", any other error and an empty body all call onFailure and
                        // show lb_scan_fail.
                        listener.onFailure(null, null);
                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                    } else {
                        listener.onFailure(null, null);
                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                    }
                } else {
                    listener.onFailure(null, null);
                    ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                }
            }
        }, null, null);
    }

    /**
     * 根据商品id获取商品信息
     *
     * @param context
     * @param gno
     * @param listener
     */
    public static void loadGoodsData(final Context context, final String gno, final ActionCallbackListener<SyGoods> listener) {
        // Loads product gno, stores a placeholder group for it as the other loadGoodsData overload
        // does, and opens GroupChatAct with the product. Unlike that overload, it sends no oid and
        // ignores isLoading.
        if (NetUtils.isNetworkConnected(context)) {
            if (gno != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/362576");
                params.addBodyParameter("prodId", gno);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("");
                        if (msg != null && msg.obj.toString() != null) {
                            switch (msg.what) {
                                case 0: {
                                    final SyGoods newGoods = SyGoods.fromJson(msg.obj.toString());
                                    if (newGoods != null) {
                                        // The placeholder row fields match the other overload: ep
                                        // "Y", nm from con, st "N", tp "20", otp "BS".
                                        SyLR sy = GpDao.getSyGp(ViewHolderUtils.getDb(), newGoods.getProdId());
                                        if (sy == null) {
                                            sy = new SyLR();
                                            sy.setGno(newGoods.getProdId());
                                            sy.setEp("Y");
                                            sy.setNm(newGoods.getCon());
                                            sy.setSt("N");
                                            sy.setTp("20");
                                            sy.setOtp("BS");
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), sy);
                                        }
                                        sy.setOtp("BS");
                                        // GroupChatAct opens 500 ms later, with the product as
                                        // prod and its con as title when that is non-empty.
                                        // onSuccess runs immediately, before the delay ends.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent mIntent = new Intent(context, GroupChatAct.class);
                                                mIntent.putExtra("gno", newGoods.getProdId());
                                                mIntent.putExtra("prod", newGoods);
                                                if (!StringUtils.isEmpty(newGoods.getCon())) {
                                                    mIntent.putExtra("title", newGoods.getCon());
                                                }
                                                context.startActivity(mIntent);
                                            }
                                        }, 500);
                                        listener.onSuccess(newGoods);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                }
                                break;
                                case 1: {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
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
            } else {
                // A null gno is reported through onFailure and msg_err_1000.
                listener.onFailure(null, null);
                ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            }
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * Searches products by keyword. A page with at least one product counts as success; an empty
     * or null product list calls onFailure and shows msg_err_server.
     */
    public static void getKeyData(final Context context, String keyWord, final ActionCallbackListener<SyGoodsPage> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getResources().getString(R.string.http_service_url) + "/god/prodNew/689825");
            params.addBodyParameter("keyword", keyWord);
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg != null && msg.obj.toString() != null) {
                        switch (msg.what) {
                            case 0: {
                                SyGoodsPage currentPage = SyGoodsPage.fromJson(msg.obj.toString());
                                if (currentPage != null) {
                                    if (currentPage.getProds() != null && currentPage.getProds().size() > 0) {
                                        listener.onSuccess(currentPage);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }

                            }
                            break;
                            case 1: {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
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
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * 获取空白码
     * @param context
     */
    public static void loadBlankCode(final Context context, String blankCode, final ActionCallbackListener<BlankQrResult> listener){
        // Treats blankCode itself as the request URL; an empty code returns without calling the
        // listener. The reply decides the follow-up action through showBlankResult.
        if(StringUtils.isEmpty(blankCode)){
            return;
        }
        RequestParams params = new RequestParams(blankCode);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0: {
                            final BlankQrResult result = BlankQrResult.fromJson(msg.obj.toString());
                            if (result != null && "0".equals(result.getError())) {
                                // listener.onSuccess receives the scan result once showBlankResult
                                // reports success. If showBlankResult reports failure,
                                // lb_scan_fail is shown before onFailure.
                                LoadChatDataUtils.showBlankResult(context,result,new ActionCallbackListener<EntityData>() {
                                    @Override
                                    public void onSuccess(EntityData data) {
                                        listener.onSuccess(result);
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                                        listener.onFailure(null, null);
                                    }
                                });
                            } else if (result != null && "-1".equals(result.getError())) {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        }
                        break;
                        case 1: {
                            listener.onFailure(null, null);
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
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
     * 根据空白码结果执行对应操作
     * @param context
     * @param listener
     */
    public static void showBlankResult(Context context, BlankQrResult result, ActionCallbackListener<EntityData> listener){
        // Dispatches on operType, with val as the argument. An empty val returns without calling
        // the listener, so the caller hears nothing.
        if(StringUtils.isEmpty(result.getVal())){
            return;
        }
        String val = result.getVal();
        // An empty operType opens val in AdWebActivity, the same as "6".
        if(StringUtils.isEmpty(result.getOperType())){
            Intent intent = new Intent(context, AdWebActivity.class);
            intent.putExtra("url", val);
            context.startActivity(intent);
            listener.onSuccess(null);
        }else{
            String operType = result.getOperType();
            // "2" enters group val through enterRoom, which reports nothing back, so success is
            // reported right away.
            if("2".equals(operType)){//直播间(进入群聊)
                LoadChatDataUtils.enterRoom(context, val,null);
                listener.onSuccess(null);
            }else if("4".equals(operType)) {//关键字
                // "4" searches val through getKeyData and passes on its outcome.
                LoadChatDataUtils.getKeyData(context, val, new ActionCallbackListener<SyGoodsPage>() {
                    @Override
                    public void onSuccess(SyGoodsPage data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        listener.onFailure(null, null);
                    }
                });
            }else if("5".equals(operType)){//商品直播间
                // "5" loads product val through the listener overload of loadGoodsData and passes
                // on its outcome.
                LoadChatDataUtils.loadGoodsData(context, val, new ActionCallbackListener<SyGoods>() {
                    @Override
                    public void onSuccess(SyGoods data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        listener.onFailure(null, null);
                    }
                });
            }else if("6".equals(operType)){//webView
                Intent intent = new Intent(context, AdWebActivity.class);
                intent.putExtra("url", val);
                context.startActivity(intent);
                listener.onSuccess(null);
            }else{
                // Any other operType does nothing and still reports success.
                listener.onSuccess(null);
            }
        }
    }


    /**
     * 根据直播间 Id 获取直播间数据
     *
     * @param context
     * @param gnos    直播间Id
     * @param listener
     */
    public static void getLiveRoomDatas(final Context context, String gnos, final ActionCallbackListener<List<GMsg>> listener) {

        // Fetches rooms for gnos. A null gnos does nothing, with no toast and no callback, and
        // offline shows msg_err_1000 without a callback.
        if(NetUtils.isNetworkConnected(context)){
            if (gnos != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/256733");
                params.addBodyParameter("gnos", gnos);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("");
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0: {
                                    LRoomResp resp = LRoomResp.fromJson(msg.obj.toString());
                                    if (resp != null && resp.getDatas() != null && resp.getDatas().size() > 0) {
                                        LRoom room = resp.getDatas().get(0);

                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }

                                }
                                break;
                                case 1: {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                                default:
                                    listener.onFailure(null, null);
                                    break;
                            }
                        }
                    }
                }, null, null);
            }
        }else{
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }

    /***
     * 扫码加群
     **/
    public static void addMemForScanCode(final Context context, String gno, String cOid, final ActionCallbackListener<SyLR> listener) {
        // Joins gno after a scan, using the uoid of the user stored by UserProfileDao rather than
        // LoginDao's open id, so a stored user is required. cOid is sent only when non-null.
        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", loginUser.getUoid());
        if (cOid != null) {
            params.addBodyParameter("cOid", cOid);
        }
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            SyLR lr = SyLR.fromJson(msg.obj.toString());
                            if ("0".equals(lr.getError())) {
                                // The joined group is saved with gpTp "70" when it is new. The
                                // enterRoomWithListener call below therefore finds it stored,
                                // takes its local path and calls the listener.
                                if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                    lr.setGpTp("70");
                                    GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                }
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno", lr.getGno());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                // tp "25" also sends ACTION_TRIP_SHARE_PULL_NEW_DATA.
                                if (lr.getTp().equals("25")) {
                                    Intent tripShareIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(tripShareIntent);
                                }

                                enterRoomWithListener(context, lr.getGno(), new ActionCallbackListener<SyLR>() {
                                    @Override
                                    public void onSuccess(SyLR data) {
                                        listener.onSuccess(data);
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                        listener.onFailure(null, null);
                                    }
                                });
                            } else if ("-1".equals(lr.getError())) {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            } else if ("-2".equals(lr.getError())) {
                                // Error "-2" shows the server's error_description as a toast when
                                // there is one.
                                if (lr.getError_description() != null) {
                                    ToastUtil.show(context, lr.getError_description());
                                } else {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                listener.onFailure(null, null);
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }


                            break;
                        case 1:
                            listener.onFailure(null, null);
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                }
            }
        }, null, null);
    }

    /**
     * 把ISO-8859-1转化为GB2312
     *
     * @param strUrl
     * @return
     */
    public static String recode(String strUrl) {
        // When every character of strUrl fits ISO-8859-1, its ISO-8859-1 bytes are decoded again
        // as GB2312. This undoes text whose GB2312 bytes were read as single-byte characters. Pure
        // ASCII comes back unchanged, and text with characters outside ISO-8859-1 is returned as
        // is.
        String one = "";
        try {
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(strUrl)) {
                //判断是不是ISO-8859-1
                one = new String(strUrl.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", one);
                return one;
            }
            Log.i("1234      stringExtra", strUrl);
            return strUrl;
        } catch (UnsupportedEncodingException e) {
            // Both names are standard charset names, so this branch returns "" only when the
            // runtime lacks one of them.
            e.printStackTrace();
            return one;
        }
    }

    public static String scanPersonCode(String urlScan) {
        // Takes the text after the first "oid=" and cuts it at the first "&": "x?oid=abc&t=1"
        // gives "abc", "x?oid=abc" gives "abc", and a URL without "oid=" gives null. Any key
        // ending in oid also matches, so "x?uoid=z" gives "z".
        String[] splitT = urlScan.split("oid=");
        String oid = null;
        if (splitT != null && splitT.length > 1) oid = splitT[1];
        if (oid != null) {
            if (oid.indexOf("&") > -1) {
                String[] s = oid.split("&");
                if (s != null && s.length > 0) {
                    oid = s[0];

                }
            }
        }
        return oid;
    }


    public static String scanLrCode(String urlScan) {
        // Returns everything after the first "gno=" without cutting at "&": "x?gno=g1" gives "g1"
        // and "x?gno=g1&a=b" gives "g1&a=b". Without "gno=" the result is null. If "gno=" appears
        // twice, only the text between the two is returned.
        String[] splitT = urlScan.split("gno=");
        if (splitT != null && splitT.length > 1) {
            String gno = splitT[1];

            return gno;
        }
        return null;
    }


    /**
     * 获取新消息
     *
     * @param mcontext
     * @param gno
     * @param listener
     */
    public static void getNewProd(final Context mcontext, String gno, final ActionCallbackListener<List<GMsg>> listener) {
        // Fetches items for gno and passes resp.getDatas(), not getMsgs(), to the listener;
        // nothing is stored locally.
        RequestParams params = new RequestParams(mcontext.getString(R.string.http_service_url) + "/god/groupLiveRoom/getDianshang");
        params.addBodyParameter("gno", gno);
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
                                    listener.onSuccess(resp.getDatas());
                                } else {
                                    listener.onFailure(null, null);
                                    if ("-1".equals(resp.getError())) {
                                        ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                    } else {
                                        ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                    }
                                }
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            listener.onFailure(null, null);
                            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                }
            }

        }, null, null);

    }

    /**
     * 删除消息
     *
     * @param mcontext
     * @param gMsg
     * @param gno
     * @param listener
     */
    public static void deleteMsg(final Context mcontext, final GMsg gMsg, final String gno, final ActionCallbackListener<EntityData> listener) {
        // Withdraws message gmid on the server. On success the local row is not deleted: its st is
        // set to "N", its MsgBest entry is removed, and the per-group ACTION_GP_REMOVE_CHAT_MSG
        // action with gno appended carries the gmid.
        RequestParams params = new RequestParams(getSSL(mcontext) + "/god/groupMsg/779563");
        params.addBodyParameter("gmid", gMsg.getGmid());

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            EntityData data = EntityData.fromJson(msg.obj.toString());
                            if (data != null) {
                                if ("0".equals(data.getError())) {
                                    //修改数据库
                                    MsgDao.setGMsgSt(ViewHolderUtils.getDb(), gMsg.getGmid(), "N");
                                    MsgBestDao.delGMsgBest(ViewHolderUtils.getDb(), gMsg.getGmid());
                                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gno);
                                    intent.putExtra("gmid", gMsg.getGmid());
                                    LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
                                    listener.onSuccess(data);
                                } else {
                                    listener.onFailure(null, null);
                                    // Error "-1" shows a fixed failure text, and other codes show
                                    // msg_err_server. Every failure calls onFailure.
                                    if ("-1".equals(data.getError())) {
                                        ToastUtil.show(mcontext, "下架失败");
                                    } else {
                                        ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                    }
                                }
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            listener.onFailure(null, null);
                            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                            break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                }
            }

        }, null, null);

    }

    /**
     * 单聊
     *
     * @param mcontext
     * @param oid
     * @param listener
     */
    public static void jionInSingleChat(final Context mcontext, final String oid, final String sourceGno, final ActionCallbackListener<SyLR> listener) {
        // Opens the one-to-one chat with oid; without a stored open id it returns with no
        // callback. A stored contact whose gno maps to a stored group is opened locally. Otherwise
        // the server creates or returns the pair's group.
        final String myOid = LoginDao.getOpenId(ViewHolderUtils.getDb());
        if (StringUtils.isEmpty(myOid)) {
            return;
        }
        final Contact cc = ContactDao.getContactByOid(ViewHolderUtils.getDb(), oid);
        SyLR gp = null;
        if (cc != null) {
            gp = GpDao.getSyGp(ViewHolderUtils.getDb(), cc.getGno());
        }


        // Local path: the group's lt is set to the current second and saved. ACTION_GROUP_UPDATE
        // is sent before and after that save, followed by ACTION_FINSH_GROUPCHAT.
        if (gp != null && cc != null && !StringUtils.isEmpty(cc.getGno())) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", cc.getGno());
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);

            DialogUtils.disProgress("");
            gp.setLt(DateUtil.getSysTimeSecond());
            GpDao.saveSyGp(ViewHolderUtils.getDb(), gp);

            Intent gpUpdate = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            gpUpdate.putExtra("gno", gp.getGno());
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(gpUpdate);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            final SyLR finalGp = gp;
            Handler handler = new Handler();
            final Context finalMcontext = mcontext;
            // enterRoom runs 50 ms later on the calling thread's Looper, after the broadcasts,
            // while onSuccess is called at once, before the screen opens. This path passes
            // sourceGno; the remote path passes null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterRoom(finalMcontext, cc.getGno(), sourceGno);
                }
            }, 50);
            listener.onSuccess(finalGp);
            return;
        } else {
            if (NetUtils.isNetworkConnected(mcontext)) {
                RequestParams params = new RequestParams(getSSL(mcontext) + "/god/group/136329");
                // oids is the two open ids joined by "##", own id first: "m" and "f" give "m##f".
                params.addBodyParameter("oids", myOid + "##" + oid);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0:
                                    final SyLR gp = SyLR.fromJson(msg.obj.toString());
                                    if (gp != null) {
                                        if ("0".equals(gp.getError())) {
                                            // A returned group gets lt set to now, pushSt "Y" and
                                            // gpTp "80" on the object. It is saved, with ep "Y",
                                            // only when it is not stored yet, so an existing row
                                            // keeps its fields.
                                            gp.setLt(DateUtil.getSysTimeSecond());
                                            gp.setPushSt("Y");
                                            gp.setGpTp("80");
                                            if (GpDao.getSyGp(ViewHolderUtils.getDb(), gp.getGno()) == null) {
                                                gp.setEp("Y");
                                                GpDao.saveSyGp(ViewHolderUtils.getDb(), gp);
                                            }
                                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                                            intent.putExtra("gno", gp.getGno());
                                            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
                                            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH"));
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    enterRoom(mcontext, gp.getGno(), null);
                                                }
                                            }, 50);
                                            listener.onSuccess(gp);
                                        } else {
                                            // Server errors show error_description in a dialog
                                            // when there is one, otherwise msg_err_server, and
                                            // then call onFailure.
                                            if (gp.getError_description() != null) {
                                                DialogUtils.showMessage(mcontext, gp.getError_description());
                                            } else {
                                                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                            }
                                            listener.onFailure(null, null);
                                        }
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                    }
                                    break;
                                case 1:
                                    listener.onFailure(null, null);
                                    ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                    break;
                                default:
                                    break;
                            }

                        }
                        DialogUtils.disProgress("");

                    }
                }, null, null);
            } else {
                listener.onFailure(null, null);
                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_1000));
            }
        }
    }

    /***
     * 强制加好友
     *
     *
     */
    public static void qjAddFri(final Context mcontext, String fid, final ActionCallbackListener<EntityData> listner) {
        // Sends fid to forceAddFriend. Success calls onSuccess, while an error shows
        // error_description in a dialog when present and calls onFailure. A what 1 reply shows a
        // toast and fails, and a null body closes the dialog with no callback. Offline shows
        // msg_err_server.
        if (NetUtils.isNetworkConnected(mcontext)) {
            DialogUtils.showProgressWithContent("", mcontext, mcontext.getResources().getString(R.string.lb_loading), false);
            RequestParams params = new RequestParams(mcontext.getString(R.string.http_service_url) + "/god/friend/forceAddFriend");
            params.addBodyParameter("fid", fid);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null) {
                                    if ("0".equals(entityData.getError())) {

                                        listner.onSuccess(entityData);
                                    }
                                    else {
                                        if (entityData.getError_description() != null) {
                                            DialogUtils.showMessage(mcontext, entityData.getError_description());
                                        } else {
                                            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                        }
                                        listner.onFailure(null, null);
                                    }
                                } else {
                                    listner.onFailure(null, null);
                                    ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                listner.onFailure(null, null);
                                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listner.onFailure(null, null);
            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
        }

    }

    /***
     * 强制加好友 qjSales
     *
     *
     */
    public static void qjAddFri1(final Context mcontext, String fid, final ActionCallbackListener<EntityData> listner) {
        // Identical to qjAddFri except that it posts to the qjSales path.
        if (NetUtils.isNetworkConnected(mcontext)) {
            DialogUtils.showProgressWithContent("", mcontext, mcontext.getResources().getString(R.string.lb_loading), false);
            RequestParams params = new RequestParams(mcontext.getString(R.string.http_service_url) + "/god/friend/qjSales");
            params.addBodyParameter("fid", fid);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null) {
                                    if ("0".equals(entityData.getError())) {

                                        listner.onSuccess(entityData);
                                    }
                                    else {
                                        if (entityData.getError_description() != null) {
                                            DialogUtils.showMessage(mcontext, entityData.getError_description());
                                        } else {
                                            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                        }
                                        listner.onFailure(null, null);
                                    }
                                } else {
                                    listner.onFailure(null, null);
                                    ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                listner.onFailure(null, null);
                                ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listner.onFailure(null, null);
            ToastUtil.show(mcontext, mcontext.getString(R.string.msg_err_server));
        }

    }


    /**
     * 付款通知
     */
    public static void payNotiService(final Context mcontext, String gno, final ActionCallbackListener<Payment> listener) {
        // Requests a payment notice for gno. Error "-2" with a non-empty description is the only
        // failure passed to the listener with a message, as the second onFailure argument. Other
        // errors go to LoadFuncUtils.showNetTip with the description, which may be null, and the
        // listener is not called.
        RequestParams params = new RequestParams(getSSL(mcontext) + "/god/order/v2/pnco");
        params.addBodyParameter("gno", gno);
        DialogUtils.showProgress("", mcontext, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            Payment payment = Payment.fromJson(msg.obj.toString());
                            if (payment != null) {
                                if ("0".equals(payment.getError())) {
                                    listener.onSuccess(payment);
                                } else {
                                    if ("-2".equals(payment.getError()) && payment.getError_description() != null && payment.getError_description().length() > 0) {
                                        listener.onFailure(null, payment.getError_description());
                                    } else {
                                        LoadFuncUtils.showNetTip(mcontext, payment.getError_description());
                                    }
                                }

                            } else {
                                LoadFuncUtils.showNetTip(mcontext, null);
                            }
                            break;
                        case 1:
                            listener.onFailure(null, null);
                            handleSyMessage(msg, mcontext);
                            LoadFuncUtils.showNetTip(mcontext, null);
                            break;
                        default:
                            LoadFuncUtils.showNetTip(mcontext, null);
                            break;
                    }
                }
            }

        }, null, null);
    }


    /***
     * 获取消息付款订单
     *
     *
     * @param gno      群
     * @param mark     备注
     * @param msgTp    消息类型
     * @param listener
     */
    public static void getPayMsgsOrder(final Context context, String gno, String mark, String msgTp, final ActionCallbackListener<Payment> listener) {

        // Creates a paid-message order for gno with mark and msgTp. Error codes show
        // error_description in a confirm dialog, or msg_err_server; only a what 1 reply calls
        // onFailure.
        RequestParams params = new RequestParams(getSSL(context) + "/god/order/v2/pmo");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("mark", mark);
        params.addBodyParameter("msgTp", msgTp);
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            Payment payment = Payment.fromJson(msg.obj.toString());
                            if (payment != null) {
                                if ("0".equals(payment.getError())) {
                                    listener.onSuccess(payment);
                                } else {
                                    if (payment.getError_description() != null && payment.getError_description().length() > 0) {
                                        DialogUtils.showConfirmDialog(context, payment.getError_description());
                                    } else {
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }

                                }

                            } else {
                                LoadFuncUtils.showNetTip(context, null);
                            }
                            break;
                        case 1:
                            listener.onFailure(null, null);
                            handleSyMessage(msg, context);
                            LoadFuncUtils.showNetTip(context, null);
                            break;
                        default:
                            LoadFuncUtils.showNetTip(context, null);
                            break;
                    }
                }
            }

        }, null, null);
    }
	/**
	 * Checks a transfer payment for gno and tp. Both "0" and "-3" reach onSuccess, so the listener
	 * must read getError to tell them apart. Other codes show a dialog or a toast without a
	 * callback.
	 */
	public static void checkTransPay(final Context context,String gno,String tp,
			final ActionCallbackListener<Payment> listener) {
		String urlPath = getSSL(context) + "/god/groupLiveRoom/checkTransPay";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("tp", tp);
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					Payment payment = Payment.fromJson(msg.obj.toString());
					if (payment != null) {
						if("0".equals(payment.getError())){
							listener.onSuccess(payment);
						}else if("-3".equals(payment.getError())){
							listener.onSuccess(payment);
						}else{
							if(payment.getError_description()!=null&&payment.getError_description().length()>0){
								DialogUtils.showConfirmDialog(context, payment.getError_description());
							}else{
								ToastUtil.show(context, context.getString(R.string.msg_err_server));
							}
						}
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}

			}
		}, null, null);
	}
	
	/**
	 * Starts LogShareService with mid and tp; an empty mid logs nothing.
	 */
	public static void logShareAction(Context context,String mid,String tp) {
		if(StringUtils.isEmpty(mid)){
			return;
		}
		Intent shareIntent = new Intent(context,
				LogShareService.class);
		shareIntent.putExtra("mid",
				mid);
		shareIntent.putExtra("tp",
				tp);
		context.startService(shareIntent);
	}
 
	/**
	 * Creates the cashRed order for rpId and hands the Payment to the listener on "0". Other codes
	 * go to showNetTip without a callback. No dialog is shown by this method, though the handler
	 * dismisses the "" key.
	 */
	public static void getRedpOrder(final Context context,String rpId,
			final ActionCallbackListener<Payment> listener) {
		String urlPath = getSSL(context) + "/god/order/v2/cashRed";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					Payment payment = Payment.fromJson(msg.obj.toString());
					if ("0".equals(payment.getError())) {
						listener.onSuccess(payment);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				

			}
		}, null, null);
	}
	
	/**
	 * Posts gno, amt, pc and remark to saveWxRedpack and returns the created GMsg on "0". The four
	 * optional fields are skipped only when null, so empty strings are sent as empty values.
	 */
	public static void createRedpOrder(final Context context,String gno,String amt,String pc,String remark,
			String locateNm,String lat,String lng,String distance,final ActionCallbackListener<GMsg> listener) {
		String urlPath = getSSL(context) + "/god/groupMsg/saveWxRedpack";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno); 
		params.addBodyParameter("amt", amt); 
		params.addBodyParameter("pc", pc); 
		params.addBodyParameter("remark", remark); 
		if (locateNm!=null) {
			params.addBodyParameter("locateNm", locateNm);
		}
		if (lat!=null) {
			params.addBodyParameter("lat", lat);
		}
		if (lng!=null) {
			params.addBodyParameter("lng", lng);
		}
		if (distance!=null) {
			params.addBodyParameter("distance", distance);
		}
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					GMsg gmodel = GMsg.fromJson(msg.obj.toString());
					if ("0".equals(gmodel.getError())) {
						listener.onSuccess(gmodel);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	/**
	 * Fetches the RedpModel for rpid; a non-"0" code goes to showNetTip without a callback.
	 */
	public static void getRedpData(final Context context, String rpid,
			final ActionCallbackListener<RedpModel> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/get";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpid);
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					RedpModel rm = RedpModel.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Posts the given fields to saveRedpackTmpNew, sending each one only when it is non-empty.
	 */
	public static void saveRedpackTmp(final Context context,String gno,String amt,String pc,String remark,
			String locateNm,String lat,String lng,String distance,String adTips,String adUrl,final ActionCallbackListener<RedpackTmpResp> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/saveRedpackTmpNew";
		RequestParams params = new RequestParams(urlPath);
		if (!StringUtils.isEmpty(gno)) {
			params.addBodyParameter("gno", gno); 
		}
		if (!StringUtils.isEmpty(amt)) {
			params.addBodyParameter("amt", amt); 
		}
		if (!StringUtils.isEmpty(pc)) {
			params.addBodyParameter("pc", pc); 
		} 
		if (!StringUtils.isEmpty(remark)) {
			params.addBodyParameter("remark", remark); 
		}
		// lat and lng are sent only together with a non-empty locateNm, so a lat given without
		// locateNm is dropped.
		if (!StringUtils.isEmpty(locateNm)) {
			params.addBodyParameter("locateNm", locateNm);
			if (!StringUtils.isEmpty(lat)) {
				params.addBodyParameter("lat", lat);
			}
			if (!StringUtils.isEmpty(lng)) {
				params.addBodyParameter("lng", lng);
			}
		}
		if (!StringUtils.isEmpty(distance)) {
			params.addBodyParameter("distance", distance);
		}
		if (!StringUtils.isEmpty(adTips)) {
			params.addBodyParameter("adTips", adTips);
		}
		if (!StringUtils.isEmpty(adUrl)) {
			params.addBodyParameter("adUrl", adUrl);
		}
		DialogUtils.showProgressWithContent("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every branch closes the dialog before reaching the listener or another dialog.
				if (null == msg.obj) { 
					listener.onFailure(null, null); 
					DialogUtils.disProgress(""); 
					return;
				}
				switch (msg.what) {
				case 0:
					RedpackTmpResp resp = RedpackTmpResp.fromJson(msg.obj.toString());
					if ("0".equals(resp.getError())) {
						DialogUtils.disProgress("");
						listener.onSuccess(resp);
					}else{
						DialogUtils.disProgress("");
						// Error "-2" with a description shows a confirm dialog with a custom
						// button text. Confirming fetches a group through getVgno and enters it
						// with enterRoom. The listener is not called for error codes.
						if("-2".equals(resp.getError())){
							if((resp.getError_description()!=null)&&(resp.getError_description().length()>0)){
								DialogUtils.showConfirmDialog(context, resp.getError_description(),false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtils.myDialog.dismiss();
										getVgno(context, new ActionCallbackListener<SyLR>() {
											@Override
											public void onSuccess(SyLR lr) { 
												enterRoom(context, lr.getGno(),null);
											}
											@Override
											public void onFailure(String errorEvent, String message) {
												
											}
										});
									}
								}, null,"申请开通");
							}else{
								LoadFuncUtils.showNetTip(context, null);
							}
						}else{
							LoadFuncUtils.showNetTip(context, null);
						}
					} 
					break;
				case 1:
					DialogUtils.disProgress("");
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					DialogUtils.disProgress("");
					listener.onFailure(null, null);
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Posts all four values for gno to calcTwAmt. A non-"0" code goes to showNetTip, and the
	 * listener is not called.
	 */
	public static void calcTwAmt(final Context context,String isWakeup,String tp,String ext,String gno,
			final ActionCallbackListener<calcTwAmtResp> listener) {
		String urlPath = getSSL(context) + "/god/order/v2/calcTwAmt";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno); 
		params.addBodyParameter("isWakeup", isWakeup); 
		params.addBodyParameter("tp", tp);
		params.addBodyParameter("ext", ext); 
		DialogUtils.showProgress("calcTwAmt", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("calcTwAmt");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					calcTwAmtResp cr = calcTwAmtResp.fromJson(msg.obj.toString());
					if ("0".equals(cr.getError())) {
						listener.onSuccess(cr);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	
	}
	

	/**
	 * Fetches the link data for mid. A non-"0" code is dropped with no callback and no message.
	 */
	public static void getTwRedLink(final Context context,String mid,
			final ActionCallbackListener<TwRedLinkResp> listener) {
		String urlPath = getSSL(context) + "/god/notifyContent/getExt";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("mid", mid); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					TwRedLinkResp rm = TwRedLinkResp.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	/**
	 * Fetches content for mid, adding isOpenDoor only when it is non-null. Every failure,
	 * including what 1, calls onFailure without a toast, and a null body produces no callback.
	 */
	public static void getTwContent(final Context context,String mid,String isOpenDoor,
			final ActionCallbackListener<TwContentResp> listener) {
		String urlPath = getSSL(context) + "/god/notifyContent/getTwContent";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("mid", mid); 
		if (isOpenDoor!=null) {
			params.addBodyParameter("isOpenDoor", isOpenDoor); 
		}
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					TwContentResp rm = TwContentResp.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}else{
						listener.onFailure(null, null); 
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					break;
				default:
					listener.onFailure(null, null); 
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Fetches a group without parameters and, on "0", saves it locally whether or not a row
	 * exists, before passing it on.
	 */
	public static void getVgno(final Context context,
			final ActionCallbackListener<SyLR> listener) {
		String urlPath = getSSL(context) + "/god/friend/getCtGp";
		RequestParams params = new RequestParams(urlPath);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					SyLR lr = SyLR.fromJson(msg.obj.toString());
					if ("0".equals(lr.getError())) {
						GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
						listener.onSuccess(lr);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					}
					
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}

	
	/**
	 * Reports through a Boolean instead of onFailure: true only when the reply's openCnt equals
	 * its totalCnt, for example 5 of 5. A count of 3 of 5, any error, a null body or a what 1
	 * reply all give false.
	 */
	public static void getRedpDetail(final Context context,String rpId,
			final ActionCallbackListener<Boolean> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/get";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onSuccess(false);
					return;
				}
				switch (msg.what) {
				case 0: 
					RedpDetailResp rdr = RedpDetailResp.fromJson(msg.obj.toString());
					if ("0".equals(rdr.getError())) {
						if(rdr.getOpenCnt()==rdr.getTotalCnt()){
							listener.onSuccess(true);
						}else{
							listener.onSuccess(false); 
						}
					}else{
						listener.onSuccess(false); 
					} 
					break;
				case 1:
					listener.onSuccess(false);
					break;
				default:
					listener.onSuccess(false);  
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Asks the server to resend rpId and, on "0", creates a payment order for the returned rpId
	 * and opens the payment screen for gno. Errors show error_description in a dialog, or
	 * msg_err_server.
	 */
	public static void reSendRedp(final Context context,String rpId,String gno) {
		String urlPath = getSSL(context) + "/god/wxRp/saveRedpackTmpReSend";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
					return;
				}
				switch (msg.what) {
				case 0: 
					RedpDetailResp rdr = RedpDetailResp.fromJson(msg.obj.toString());
					if (rdr!=null&&"0".equals(rdr.getError())) {
						getRedpOrder(context, rdr.getRpId(),gno);
					}else{
						String error_description = rdr.getError_description();
						if(error_description!=null){
							DialogUtils.showMessage(context, error_description);
						}else{
							ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
						}
					}
					break;
				case 1:
					ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
					break;
				default:
					ToastUtil.show(context, context.getString(R.string.msg_err_server));  
				}
				
				
			}
		}, null, null);
	
	}
	/**
	 * Wraps the listener overload of getRedpOrder. A successful Payment opens PaymentChannelAct
	 * with payData, fromCharge "Y", unityuan "Y" and fromRedpGno set to gno; failures are silent.
	 */
	public static void getRedpOrder(final Context context,String rpId,final String gno) {
		getRedpOrder(context, rpId, new ActionCallbackListener<Payment>() {
			@Override
			public void onSuccess(Payment data) {
				Intent payment = new Intent(context,
						PaymentChannelAct.class);
				payment.putExtra("payData",
						data);
				payment.putExtra("fromCharge", "Y");
				payment.putExtra("unityuan", "Y");
				payment.putExtra("fromRedpGno", gno);
				context.startActivity(payment);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
			}
		});
	}
	

	/**
	 * Loads function data for gno. Every non-success, including a null body, calls onFailure and
	 * shows nothing.
	 */
	public static void getFuncData(final Context context, String gno,
			final ActionCallbackListener<GpFuncResp> listener) {
		String urlPath = getSSL(context) + "/god/func/redeem/getFunc";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onFailure(null, null);
					return;
				}
				switch (msg.what) {
				case 0:
					GpFuncResp gpf = GpFuncResp.fromJson(msg.obj.toString());
					if (gpf != null&&"0".equals(gpf.getError())) { 
						listener.onSuccess(gpf);
					}else{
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
		}, null, null);
	}
	///god/intercom/getFunc
	public static void getFuncActivityData(final Context context, String gno,
			final ActionCallbackListener<GpFuncResp> listener) {
		// Same handling as getFuncData, against the intercom getFunc path.
		String urlPath = getSSL(context) + "/god/intercom/getFunc";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onFailure(null, null);
					return;
				}
				switch (msg.what) {
				case 0:
					GpFuncResp gpf = GpFuncResp.fromJson(msg.obj.toString());
					if (gpf != null&&"0".equals(gpf.getError())) { 
						listener.onSuccess(gpf);
					}else{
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
		}, null, null);
	}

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
        // Posts rpId with lat and lng always added, and isOpenDoor only when it is non-null.
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/wxRp/open");
        entity.addBodyParameter("rpId", rpId);
        entity.addBodyParameter("lat", lat);
        entity.addBodyParameter("lng", lng);
        if(isOpenDoor!=null)
            entity.addBodyParameter("isOpenDoor", isOpenDoor);
        DialogUtils.showProgress("openWxRp", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress();
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            OpenWxRpResp resp = OpenWxRpResp.fromJson(msg.obj.toString());
                            if (resp != null && "0".equals(resp.getError())) {
                                listener.onSuccess(resp);
                            } else if ("-2".equals(resp.getError())) {
                                // Error "-2" shows a non-empty error_description in a dialog,
                                // otherwise msg_err_server. Every failure calls onFailure.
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
        // Saves function relId into gno. Success calls the listener; failures only show a message.
        RequestParams requestParams = new RequestParams(getSSL(context)+"/god/groupMsg/saveFunc");
        requestParams.addBodyParameter("relId", relId);
        requestParams.addBodyParameter("gno", gno);
        // mark is a fresh random UUID on every call, so a repeated call sends a different mark.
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
     * Works only when online: it sets the JPush silence time with all four hour and minute
     * arguments at 0, stores STOP_PULL "Y" in the app cache, then posts to the server and ignores
     * the reply. Offline, nothing happens.
     */
    public static void pushLimitAction(final Context context,final MyApp mApp){
        if(NetUtils.isNetworkConnected(context)) {
            JPushInterface.setSilenceTime(context,0,0,0,0);
            mApp.saveCache("STOP_PULL","Y");
            RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/groupMsg/395082");
            HttpUtil.getInstance().HttpPost(entity, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            }, null, null);
        }
    }

    /**
     * Registers push settings on the server with an optional hwAk and the isMi and isVivo flags. A
     * reply with a what other than 0, or an empty body, posts again with the same arguments while
     * mApp.doPushCnt is below 5.
     */
    public static void doPush(final Context context,final MyApp mApp,final String hwAk,final String isMi,final String isVivo){
        RequestParams entity = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/regPush/reg");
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
                            // The counter lives on MyApp and is never reset here, so across the
                            // whole process at most five retries happen in total; once five have
                            // run, later failures are not retried.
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
     * Picks a stored ad to display, or returns null. The first call only records "1" under
     * AD_TIMEOUT_POP and returns null. Later calls return an ad when one with an image exists, and
     * store the current second.
     */
    public static AdData getAdData(){
        try {
            String ts = AppDao.getTimeStamp(ViewHolderUtils.getDb(),"AD_TIMEOUT_POP");
            // A missing row reads as "0", so it takes the first-call branch.
            long time1 = Long.valueOf(ts != null ? ts : "0");

            long intervalSeconds = DateUtil.getSysTimeSecond();
            TimeStamp timeStamp = new TimeStamp();
            timeStamp.seturl("AD_TIMEOUT_POP");
            if (time1 <= 0l) {
                timeStamp.setLts("1");
                AppDao.saveTimeStamp(ViewHolderUtils.getDb(),timeStamp);
                return null;
            } else {
                LocationData locationData = LocationDataDao.getLatestLocation(ViewHolderUtils.getDb());
                // The area is the city, else the province, else the country; it is "ALL" when none
                // of these is known or no location is stored.
                String area = "ALL";
                if (locationData != null) {
                    if (!TextUtils.isEmpty(locationData.getCity()))
                        area = locationData.getCity();
                    else if (!TextUtils.isEmpty(locationData.getProv()))
                        area = locationData.getProv();
                    else if (!TextUtils.isEmpty(locationData.getCty()))
                        area = locationData.getCty();
                }
                // If the area has no ads, the ads stored for "ALL" are used instead.
                List<AdData> list = SyGgDao.getAllAd(ViewHolderUtils.getDb(),area);
                if (list == null || (list != null && list.size()==0))
                    list = SyGgDao.getAllAd(ViewHolderUtils.getDb(),"ALL");

                if (list != null && list.size() > 0) {
                    Random random = new Random();
                    // One ad is picked uniformly at random; with 3 ads the index is 0, 1 or 2.
                    int aIndex = random.nextInt(list.size());
                    AdData adData = list.get(aIndex);
                    // A null pick, or one without an image, is replaced by SyGgDao.getAd for
                    // "ALL".
                    if (adData==null || StringUtils.isEmpty(adData.getImg()))
                        adData = SyGgDao.getAd(ViewHolderUtils.getDb(),"ALL");
                    if (adData != null && adData.getImg() != null) {
                        // The time is stored only when an ad with an image is returned. When there
                        // is none, null is returned and the stored value stays as it was.
                        timeStamp.setLts(String.valueOf(intervalSeconds));
                        AppDao.saveTimeStamp(ViewHolderUtils.getDb(),timeStamp);

                        return adData;
                    }
                }
            }
        }
        catch (Exception e){
            // Any exception, such as a stored value that does not parse as a number, is logged,
            // and null is returned.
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
        // Fetches the top banner model for gno. Every non-success calls onFailure without a
        // message.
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
        // Turns on do-not-disturb for gno. Success shows a fixed notice and then calls onSuccess,
        // an error code shows a message without a callback, and what 1 calls onFailure. Offline
        // shows msg_err_600 and fails.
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
                                // The parsed model is passed to onSuccess whatever its error code,
                                // and it may be null, so callers must check it.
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
        // Sets isolation state st for user oid in gno. Error codes show a confirm dialog or
        // msg_err_server and then call onFailure; offline shows msg_err_600 and fails.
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
        // Tells the server that gno's messages were refreshed. Any failure, including offline,
        // calls onFailure without a message.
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
     * Requests a temporary password for gno and lId. The listener gets every outcome, and nothing
     * is shown to the user.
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
        // Loads admin messages for gno and passes the list on without storing it. Error codes only
        // show a toast; what 1 fails and goes to handleSyMessage. Offline shows a dialog without a
        // callback.
        if(NetUtils.isNetworkConnected(context)) {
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
            DialogUtils.showMessage(context,context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * Force-adds oid as a friend and, on success, opens the one-to-one chat through
     * jionInSingleChat with no sourceGno. Both listeners are empty, so outcomes show only through
     * those methods' own messages and screens.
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
     * Posts gno and sourceGno. A successful reply is parsed and logged, but the listener is never
     * called on success; only a what 1 reply calls onFailure.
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
        // Posts sec as the viewing time for video mid in gno. The listener gets every outcome, and
        // nothing is shown to the user.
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
    }}
