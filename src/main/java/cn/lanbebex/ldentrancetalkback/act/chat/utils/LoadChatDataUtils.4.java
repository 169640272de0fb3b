package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSinglePicCommitService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import java.util.Date;
import java.util.List;
import org.xutils.DbManager;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoadChatDataUtils {

    /**
     * The timestamp is only saved when tp is not null. The key is the refresh action string with
     * gno appended.
     */
    public static void updateGpMsgMaxTime(long l, String gno,String tp){
        if(tp!=null){
            saveGpMsgMaxTime("cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS"+gno,l);
        }
    }

    /**
     * The value is stored as a decimal string under url. For example, l = 42 is stored as "42".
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
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/133865");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("text", message);
            // The contact's oid takes priority over the aoid argument. When neither is present, no
            // "aoid" is sent.
            if (contact != null && contact.getOid() != null) {
                params.addBodyParameter("aoid", contact.getOid());
            } else if (aoid != null) {
                params.addBodyParameter("aoid", aoid);
            }
            // The mark is "tmpMid_" plus the current epoch milliseconds, for example
            // "tmpMid_123456789".
            String tmpMid = "tmpMid_" + new Date().getTime();
            if (tmpMid != null) {
                params.addBodyParameter("mark", tmpMid);
            }
            // new Handler() binds to the Looper of the calling thread, so this method must be
            // called from a thread that has one, such as the main thread. The handler only acts
            // when what is 0 and obj is not null. Any other reply leaves the temp message as it
            // was, with no failure mark and no toast.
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
                                grpMsg.setSt("Y");
                                DbManager db = ViewHolderUtils.getDb();
                                //保存消息到本地数据库。
                                SyLR sg = GpDao.getSyGp(db, gno);
                                if (sg != null) {
                                    GetMsgUtils.setMsgUrsIco(sg, grpMsg);
                                }
                                MsgDao.saveGmsg(db, grpMsg);
                                //更新主页我的群组最后一条消息
                                FollowUtils.updateGpLastMsg(context, gno);
                                // The confirmed message is saved before the temp row is deleted,
                                // so the list is never left without either version.
                                if (tempMsg != null && tempMsg.getTmpid() != null) {
                                    MsgDao.delTempMsg(db, tempMsg.getTmpid());
                                }
                                //删除草稿
                                DraftMsgDao.deleteDraft(db, gno);
                                // This action string ends with a space. A receiver must register
                                // exactly the same string, including the space, to get the
                                // broadcast.
                                Intent drIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
                                drIntent.putExtra("gno", gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(drIntent);
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                //刷新列表
                                Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                            } else {
                                // When the server rejects the message, the temp row is deleted and
                                // then saved again with isCommitting "N", so the chat list shows
                                // it as a failed send. In this branch tempMsg must not be null.
                                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), tempMsg.getTmpid());
                                tempMsg.setIsCommitting("N"); //设置为发送失败
                                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), tempMsg);
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + tempMsg.getGno());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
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
            // When offline, the temp message is marked as failed straight away, using the same
            // steps as a server rejection. The toast shows msg_err_1000 instead of the server
            // error.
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
            @Override
            public void run() {
                //如果对原图有处理，就处理原图
                try {
                    String path = "";
                    if (dealImg) {
                        // Only the first path in urls is used. When dealImg is set, the processed
                        // image path replaces it.
                        path = DealImageUtils.dealWithBmp(context, urls.get(0), type);
                    } else {
                        path = urls.get(0);
                    }
                    // An empty path leaves nothing saved and no service started.
                    if (!StringUtils.isEmpty(path)) {
                        GMsg msg = GetMsgUtils.createSinglePicMsg(path, gp, fasongId);
                        LoadChatDataUtils.updateGmsgType(msg,gp.getTp());
                        DbManager db = ViewHolderUtils.getDb();
                        // The temp message is saved before the service starts, because the service
                        // is only given gno and tmpid and has to find the message by them.
                        MsgDao.saveTempGmsg(db, msg);
                        //更新主页我的群组最后一条消息
                        FollowUtils.updateGpLastMsg(context, gp.getGno());
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                        Intent intent1 = new Intent(context, GroupMsgSinglePicCommitService.class);
                        intent1.putExtra("gno", gp.getGno());
                        if (msg.getTmpid() != null) {
                            intent1.putExtra("tmpid", msg.getTmpid());
                        }
                        context.startService(intent1);
                    }
                } catch (Exception ex) {
                    Log.e("DATA", ex.getMessage(), ex);
                }
            }
        });
    }



    /*分享到广场*/
    public static void shareToSq(final Context context, final String gno, String mid, final ActionCallbackListener<GMsg> listener){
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
                                // Shared messages are stored with the message type "sq".
                                grpMsg.setMsgType("sq");
                                DbManager db = ViewHolderUtils.getDb();
                                //保存消息到本地数据库。
                                MsgDao.saveGmsg(db, grpMsg);
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(finishIntent);
                                // On success, the listener is called after the row is saved and
                                // the broadcasts are sent. Failures call onFailure(null, null).
                                listener.onSuccess(grpMsg);
                            } else {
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
            // When offline, only a toast is shown. The listener is never called.
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
        }
    }

    public static void loadLiveData(final Context context, String saId){
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/256733");
            if(!StringUtils.isEmpty(saId)) {
                params.addBodyParameter("gnos", saId);
            }
            // The progress dialog is always closed at the end of handleMessage, whatever the reply
            // was.
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {
                        LRoomResp resp = LRoomResp.fromJson(msg.obj.toString());
                        if (resp != null) {
                            if ("0".equals(resp.getError())) {
                                // When the server returns several rooms, only the first one is
                                // shown.
                                if(resp.getDatas() != null && resp.getDatas().size() > 0 ){
                                    LRoom room = resp.getDatas().get(0);
                                    GpDialogUtils.showLiveDialog(context,room);
                                }
                                // After a successful reply, the clipboard is replaced with an
                                // empty plain-text clip.
                                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText(null, null));
                            } else {
                                // Error codes other than "0" and "-1" are dropped without a
                                // message.
                                if ("-1".equals(resp.getError())) {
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
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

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
                                // MyFriend is passed as an Intent extra, so it has to stay
                                // Serializable or Parcelable.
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
            // When offline, this method shows a dialog rather than a toast.
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * 把throwable的message转化错误码 并处理错误
     */
    public static void handleThrowable(Context context,String msg) {
        // msg must be a decimal integer, for example "401". Any other text throws
        // NumberFormatException.
        int code = Integer.parseInt(msg);
        dealError(context, code);
    }

    /**
     * 解析错误
     */
    public static void handleSyMessage(Message msg, Context context) {
        int code = 1000;
        try {
            // Anything that is not an HttpException is handled as code 1000. Exceptions thrown
            // while handling the error are swallowed.
            code = msg.obj instanceof HttpException ? ((HttpException) msg.obj).getCode() : 1000;
            dealError(context, code);
        } catch (Exception ex) {

        }

    }

    public static void dealError(Context context,int statusCode) {
        // Only -1, 401 and 1000 are handled. Every other status code is ignored.
        switch (statusCode) {
            case -1:
                DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                break;
            // A 401 logs the user out. It unbinds push, clears the session, unregisters the
            // third-party logins and tells the index screen to clear itself before showing the
            // login screen.
            case 401:
                clearPush(context);
                MyApp.loginOut();
                MyApp.getInstance().api.unregisterApp();
                MyApp.getInstance().mTencent.logout(context);
                MyApp mApp = MyApp.getInstance();
                LoadChatDataUtils.doPush(context, mApp, null, "N", "N");
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // The showLoginAct flag keeps several 401 responses arriving close together from
                // opening more than one login screen. Nothing in this class sets it back to false.
                if (!MyApp.getInstance().showLoginAct) {
                    MyApp.getInstance().showLoginAct = true;
                    Intent mIntent = new Intent(context, LoginAct.class);
                    mIntent.putExtra("ex_logout", "Y");
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                    // FLAG_ACTIVITY_NEW_TASK, and NEW_TASK is needed here because the context may
                    // not be an Activity. Together they clear the current task so the login screen
                    // becomes its only activity.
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
        doPush(mContext, MyApp.getInstance(), null, "N", "N");
        LoginResponse lp = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
        // Aliases are only unbound when stored login info exists. Without it, only the doPush call
        // above runs.
        if (lp != null) {
            if (StringUtils.isXiaoMi()) {
                MiPushClient.unsetAlias(MyApp.getContext(), lp.getPush_id(), null);
            } else if(StringUtils.isHuawei() && StringUtils.canHuaWeiPush()){
                // HMS deleteToken is a blocking network call and must not run on the main thread,
                // so it runs on its own thread. A failure there is ignored and logout carries on.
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
                // This branch also covers devices with no vendor push. The JPush alias is removed
                // whether or not the vivo client is supported.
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
        DbManager db = ViewHolderUtils.getDb();
        String myoid = LoginDao.getOpenId(db);
        // This returns false when the sender oid is null or no current user is stored.
        if(gmsg.getOid() != null && !StringUtils.isEmpty(myoid)){
            // The message body is parsed as PushContent. A body without an aoid counts as not
            // mentioning anyone.
            PushContent content = PushContent.fromJson(gmsg.getMsg());
            if(content!=null&&content.getAoid()!=null){
                return !content.getAoid().equals(myoid)&&!gmsg.getOid().equals(myoid);
            }
        }
        return false;
    }


    /*点击直播间广告*/
    public static void clickAdRecord(Context context,SyLR lr,String adId){
        // Without a group number there is nothing to record, so no request is sent.
        if (lr == null || lr.getGno() == null) {
            return;
        }
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/861935");
        params.addBodyParameter("adId",adId);
        params.addBodyParameter("gno",lr.getGno());
        // The request has no handler, so the result and any error are ignored.
        HttpUtil.getInstance().HttpPost(params, null, null);
    }
}
