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

/**
 * @brief: 加载聊天室的数据
 */
public class LoadChatDataUtils {

    public static final String AD_TIMEOUT = "AD_TIMEOUT_POP";
    private static String ssl;
    private static final String TAG = "LoadChatDataUtils";
    /**
     * The URL is read from resources once and kept in a static field, so Context arguments after
     * the first are not used. It is not synchronized; two first calls at once both read the same
     * resource and store the same value.
     */
    public static String getSSL(Context ctx) {
        if(ssl==null) ssl = ctx.getResources().getString(R.string.http_ssl_service_url);
        return ssl;
    }

    /**
     * One flag is shared by every request method in this class, so only one of these server calls
     * runs at a time. Each reply handler clears it, and a call made while it is set is turned
     * away.
     */
    public static boolean isLoading = false;

    /* 是否为管理员 */
    public static boolean isAdminHandler(SyLR gp, List<String> mgList,LoginUser info) {

        /* 首先对比群 */
        String oid = LoginDao.getOpenId(ViewHolderUtils.getDb());
        // The owner check uses the logged-in open id from the database, not info. When gp matches,
        // the method returns before info is touched.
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
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. post only defers the write to a later turn of that same thread's loop; it
        // does not move the database write to another thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                LogLiving log = new LogLiving();
                Date date = new Date();
                log.setsTime(DateUtil.getDateTime_GMT(date));
                log.setLvDate(Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(date)));
                log.setGno(gno);
                // eTime 0 leaves the row open until saveEndActionTime writes an end time.
                log.seteTime(0L);
                LogLivingDao.save(ViewHolderUtils.getDb(), log);
            }
        });
    }

    /**
     *   写入最后离开的时间
     */
    public static void saveEndActionTime(final String gno) {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                // 查询这条记录
                LogLiving entity = LogLivingDao.findCurrent(ViewHolderUtils.getDb(), Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(date)), gno);
                // Only a found row with a positive start time gets its end time updated; anything
                // else writes a fresh row.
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
                    // A leave with no matching start row still produces a complete row: the start
                    // is now and the end is start + 300. For example, a start of 1000 gives an end
                    // of 1300, in whatever unit getDateTime_GMT returns.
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

        if (NetUtils.isNetworkConnected(context)) {

            if (!isLoading) {
                isLoading = true;
                RequestParams params = new RequestParams(getSSL(context) + "/god/groupMsg/796931");
                // fGno is sent only when non-null, and tGno only when non-empty.
                if(openingGno!=null) params.addBodyParameter("fGno", openingGno);
                if (!TextUtils.isEmpty(joinGno)) {
                    params.addBodyParameter("tGno", joinGno);
                }
                DialogUtils.showProgress("justLoading", context, "", false);
                // Replies arrive on this Handler, on the thread that called this method. what 0
                // carries the response body, and what 1 is passed on as a failure.
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0:
                                    GMsg gMsg = GMsg.fromJson(msg.obj.toString());
                                    if (gMsg != null) {
                                        // Error "0" means success. The service is started with the
                                        // gno returned by the server, not with joinGno.
                                        if ("0".equals(gMsg.getError())) {
                                            String targetGno = gMsg.getGno();
                                            Intent intent = new Intent();
                                            intent.setClass(context, GroupMsgReceiveService.class);
                                            intent.putExtra("justLoading", true);
                                            intent.putExtra("gno", targetGno);
                                            intent.putExtra("msgTp", msgType);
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
                                case 1:
                                    listener.onFailure(null,null);
                                    break;
                            }
                        }
                        // The flag is cleared for every reply, including one whose body is null.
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

        if (NetUtils.isNetworkConnected(context)) {

            if (!isLoading) {
                isLoading = true;
                RequestParams params;
                // isCreator chooses between two server paths. gno is sent only when non-null.
                if (isCreator) {
                    params = new RequestParams(getSSL(context) + "/god/group/331521");
                } else {
                    params = new RequestParams(getSSL(context) + "/god/group/175288");
                }
                if (gno != null) {
                    params.addBodyParameter("gno", gno);
                }
                DialogUtils.showProgress("exitGp", context, "",false);
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The dialog is dismissed before any branch, so it closes whatever the
                        // reply is.
                        DialogUtils.disProgress("exitGp");
                        // A what 1 reply, or a null body, only clears the busy flag, with no toast
                        // and no callback.
                        if (msg.obj != null && msg.what == 0) {
                            EntityData data = EntityData.fromJson(msg.obj.toString());
                            if (data != null ) {
                                if ("0".equals(data.getError())) {
                                    /* 删除群 */
                                    delGpFromDb(context, gno);
                                    listener.onSuccess(data);
                                } else {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        }
                        isLoading = false;
                    }
                },null,null);
            } else {
                // A call made while another request is pending gets the server-error toast and
                // leaves the flag as it is.
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }
    /**
     * Runs on the HttpUtil executor so both deletes stay off the handler thread. The broadcast
     * follows both deletes, so receivers that reload from the database no longer see the group.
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

    public static void updateGmsgType(GMsg gMsg, String msgTp) {
        // A null gMsg throws inside the try and the exception is swallowed, so the call does
        // nothing.
        try {
            // Only msgTp "25" maps to "sq"; any other value, null included, maps to "gp".
            if("25".equals(msgTp)) {
                gMsg.setMsgType("sq");
            }else{
                gMsg.setMsgType("gp");
            }
        } catch (Exception e) { }
    }

    public static void didGroupPaymentOrder(final Context context,final String gno, final ActionCallbackListener<Payment> listener) {
        // Returns silently while another request is pending. No connectivity check is made before
        // posting.
        if(isLoading) return;

        RequestParams params = new RequestParams(getSSL(context) + "/god/order/v2/pego");
        params.addBodyParameter("gno", gno);
        // The progress key "" must match the dismiss call in the handler.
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

        if (isLoading)
            return;

        //退出群对象
        RequestParams params = new RequestParams(getSSL(context) + "/god/group/331521");
        // This is the same path exitGp uses when isCreator is true.
        params.addBodyParameter("gno", gno);

        //显示dialog
        DialogUtils.showProgress("didNotPay", context, "",false);
        isLoading = true;
        HttpUtil.getInstance().HttpPost(params,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("exitGp");
                if (msg.obj == null){
                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                } else {

                    if (msg.what == 0) {

                        // Local group and message data for gno are removed for any reply with what
                        // 0. The error field of data is not consulted before deleting.
                        EntityData data = EntityData.fromJson(msg.obj.toString());

                        //删除群对象、聊天记录对象
                        GpDao.deleteGroup(ViewHolderUtils.getDb(), gno);
                        MsgDao.delAllMsgByGno(ViewHolderUtils.getDb(), gno);

                        DialogUtils.disProgress("exitGp");

                        //发送删除：ACTION_GROUP_DELETE
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                        intent.putExtra("gno", gno);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        isLoading = false;
                        listener.onSuccess(data);
                    }
                }
                isLoading = false;
            }
        },null,null);

    }

    public static void enterRoom(final Context context, String joinGno, final String openingGno) {

        // A group already stored opens straight from the database without a request.
        if (GpDao.isExistGp(ViewHolderUtils.getDb(), joinGno)) {
            /** 数据库存在 */
            SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), joinGno);
            // Tp "25" opens ChatAct. Any other tp, or a missing row, opens GroupChatAct, which
            // also gets sourceGno when one is given.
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

            // The hide broadcast for the stored gno is sent after the activity is started.
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", joinGno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else {
            /** 网络请求 */
            if (NetUtils.isNetworkConnected(context)) {

                if (!isLoading) {
                    isLoading = true;
                    RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
                    params.addBodyParameter("gno", joinGno);
                    // oids is the logged-in user's open id and fav is always "N". addToLiveRoom
                    // sends the same body to the same path.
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

                                    SyLR groupInfo = SyLR.fromJson(msg.obj.toString());
                                    if ("0".equals(groupInfo.getError())) {

                                        SyLR groupInfo2 = GpDao.getSyGp(ViewHolderUtils.getDb(),
                                                groupInfo.getGno());
                                        // GpTp is set before the existence check, but the tagged
                                        // copy is saved only when no row exists for the returned
                                        // gno. An existing row is left unchanged.
                                        groupInfo.setGpTp("70"); /* 同步分类 */
                                        if (groupInfo2==null)
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), groupInfo);

                                        // 隐藏按钮
                                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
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
    }

    public static void enterRoomWithListener(final Context context, String gno, final ActionCallbackListener<SyLR> listener) {

        // For a stored group the hide broadcast goes out before the activity starts.
        if (GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {

            /** 隐藏按钮 */
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            /** 已经存在 */
            SyLR lrDB = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            if (lrDB!=null && "25".equals(lrDB.getTp())) {
                Intent intent2 = new Intent(context, ChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context, GroupChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            }
            // listener is optional here, and it receives the row exactly as read.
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

        // The row is matched on both gno and sourceGno. A row stored under a different source
        // counts as a miss and goes to addToLiveRoom with recommentGp true, which replaces it.
        SyLR groupInfo_now = GpDao.getSyGp(ViewHolderUtils.getDb(), gno, sourceGno);

        if (groupInfo_now != null) {
            /** 隐藏按钮 */
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            intent.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    intent);
            /** 进聊天室 */
            SyLR gp = groupInfo_now;
            if (gp!=null && "25".equals(gp.getTp())) {
                Intent intent2 = new Intent(context, ChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context, GroupChatAct.class);
                intent2.putExtra("gno", gno);
                context.startActivity(intent2);
            }
            // listener is called here without a null check, with the stored row.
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
        // The network check and the busy check come first; either failure only shows a toast.
        if (NetUtils.isNetworkConnected(context)) {

            if (!isLoading) {
                isLoading = true;

                RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
                params.addBodyParameter("gno", gno);
                params.addBodyParameter("oids", LoginDao.getOpenId(ViewHolderUtils.getDb()));
                params.addBodyParameter("fav", "N");
                DialogUtils.showProgress("enterRoom", context, "",false);
                HttpUtil.getInstance().HttpPost(params,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The dialog is dismissed first so every reply closes it.
                        DialogUtils.disProgress("enterRoom");
                        if (msg.obj != null) {
                            if (msg.what == 0) {
                                SyLR groupInfo = SyLR.fromJson(msg.obj.toString());
                                if ("0".equals(groupInfo.getError())) {

                                    /** 创建一个群用来显示 */
                                    if (recommentGp) {
                                        // With recommentGp set, the stored row for gno is removed
                                        // first. The lookup below then finds nothing for that gno,
                                        // so the server copy, tagged with GpTp "70", replaces it.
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
                                    intent.putExtra("gno", groupInfo.getGno());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    /** 更新界面,直接跳转 */
                                    if (groupInfo != null && "25".equals(groupInfo.getTp())) {
                                        Intent intent2 = new Intent(context, ChatAct.class);
                                        intent2.putExtra("gno", groupInfo.getGno());
                                        context.startActivity(intent2);
                                    } else {
                                        Intent intent2 = new Intent(context, GroupChatAct.class);
                                        intent2.putExtra("gno", groupInfo.getGno());
                                        context.startActivity(intent2);
                                    }
                                    // listener receives the parsed server object, which may differ
                                    // from a row already stored under that gno.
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

}
