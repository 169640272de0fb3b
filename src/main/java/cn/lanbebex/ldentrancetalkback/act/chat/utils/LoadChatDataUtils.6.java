package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgBestDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import org.xutils.http.RequestParams;

/**
 * Static helpers that post to the chat service and report back through ActionCallbackListener.
 * Each HTTP reply arrives on a Handler: msg.what 0 carries a JSON body to parse, and 1 or any
 * other code counts as a failure. Failure callbacks always pass null for both arguments, except in
 * payNotiService.
 */
public class LoadChatDataUtils {

    /***
     * 扫码加群
     **/
    public static void addMemForScanCode(final Context context, String gno, String cOid, final ActionCallbackListener<SyLR> listener) {
        // Requires a stored login user, whose uoid is sent in oids as the only member to add.
        LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", loginUser.getUoid());
        // cOid is optional and is only sent when non-null.
        if (cOid != null) {
            params.addBodyParameter("cOid", cOid);
        }
        // The progress dialog is dismissed first thing in the handler. When msg.obj is null
        // nothing else runs, and the listener is never called.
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
                                // The group is saved locally only when it has no row yet. An
                                // existing row keeps its own fields, and gpTp "70" is applied only
                                // to new rows.
                                if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                    lr.setGpTp("70");
                                    GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                }
                                // This broadcast is sent whether or not a row was inserted above.
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno", lr.getGno());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                // getTp() is dereferenced directly, so the reply must carry tp.
                                // Only tp "25" also triggers the trip-share refresh.
                                if (lr.getTp().equals("25")) {
                                    Intent tripShareIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(tripShareIntent);
                                }

                                // Success is reported only after the room is entered. The listener
                                // receives the SyLR from enterRoomWithListener, not lr, and
                                // failure details from that call are dropped.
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
                                // The server's own description is shown for "-2" when present,
                                // otherwise the generic server error.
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
        // Stays empty, so an unsupported charset makes the method return "".
        String one = "";
        try {
            // canEncode is true when every character fits in ISO-8859-1, including plain ASCII.
            // GB2312 decodes ASCII bytes unchanged, so "abc" (bytes 61 62 63) comes back as "abc".
            // Text with characters outside Latin-1 is returned as is.
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(strUrl)) {
                //判断是不是ISO-8859-1
                one = new String(strUrl.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", one);
                return one;
            }
            Log.i("1234      stringExtra", strUrl);
            return strUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return one;
        }
    }

    public static String scanPersonCode(String urlScan) {
        // Keeps the text between the first "oid=" and the next "oid=" (or the end). For
        // "h?oid=ab12&x=1" the piece is "ab12&x=1". The match is case-sensitive, so "Oid=" does
        // not match.
        String[] splitT = urlScan.split("oid=");
        String oid = null;
        // Returns null when "oid=" is absent or ends the string. split drops trailing empty
        // strings, so "h?oid=" yields one piece.
        if (splitT != null && splitT.length > 1) oid = splitT[1];
        if (oid != null) {
            // Cuts at the first "&": "ab12&x=1" becomes "ab12". For "oid=&x" the result is "".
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
        // Nothing is cut at "&": "h?gno=123&a=b" returns "123&a=b". Returns null when "gno=" is
        // absent or ends the string.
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
        // Opens no progress dialog and dismisses none.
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
                            // Every non-"0" error, "-1" included, shows the same generic server
                            // toast.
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
        // Posts to the base from getSSL, not to http_service_url.
        RequestParams params = new RequestParams(getSSL(mcontext) + "/god/groupMsg/779563");
        params.addBodyParameter("gmid", gMsg.getGmid());

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismisses a dialog the caller may have opened; this method shows none.
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            EntityData data = EntityData.fromJson(msg.obj.toString());
                            if (data != null) {
                                // Local state changes only after the server confirms. The message
                                // is marked "N" and removed from the best-message table before the
                                // broadcast, so receivers see the updated database.
                                if ("0".equals(data.getError())) {
                                    //修改数据库
                                    MsgDao.setGMsgSt(ViewHolderUtils.getDb(), gMsg.getGmid(), "N");
                                    MsgBestDao.delGMsgBest(ViewHolderUtils.getDb(), gMsg.getGmid());
                                    // The action name ends with gno, so only receivers registered
                                    // with that same suffix get the removal.
                                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gno);
                                    intent.putExtra("gmid", gMsg.getGmid());
                                    LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
                                    listener.onSuccess(data);
                                } else {
                                    listener.onFailure(null, null);
                                    if ("-1".equals(data.getError())) {
                                        // "-1" gets its own toast; other errors get the generic
                                        // one.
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
        // With no stored openId the method returns silently, without calling the listener.
        final String myOid = LoginDao.getOpenId(ViewHolderUtils.getDb());
        if (StringUtils.isEmpty(myOid)) {
            return;
        }
        // The offline fast path needs a contact with a non-empty gno and a stored group row for
        // that gno. Otherwise the group is requested from the server.
        final Contact cc = ContactDao.getContactByOid(ViewHolderUtils.getDb(), oid);
        SyLR gp = null;
        if (cc != null) {
            gp = GpDao.getSyGp(ViewHolderUtils.getDb(), cc.getGno());
        }


        if (gp != null && cc != null && !StringUtils.isEmpty(cc.getGno())) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", cc.getGno());
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);

            DialogUtils.disProgress("");
            // lt is set to the current second before the row is saved again.
            gp.setLt(DateUtil.getSysTimeSecond());
            GpDao.saveSyGp(ViewHolderUtils.getDb(), gp);

            // Sent after the save, so receivers that reload the group read the new lt.
            Intent gpUpdate = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            gpUpdate.putExtra("gno", gp.getGno());
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(gpUpdate);
            // Closes the current group chat before the new room opens.
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            final SyLR finalGp = gp;
            Handler handler = new Handler();
            final Context finalMcontext = mcontext;
            // LocalBroadcastManager delivers on the main looper. Posting enterRoom 50 ms later
            // lets the queued broadcasts be handled first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterRoom(finalMcontext, cc.getGno(), sourceGno);
                }
            }, 50);
            // Called synchronously, before the delayed room entry runs.
            listener.onSuccess(finalGp);
            return;
        } else {
            // Offline: failure is reported with the msg_err_1000 toast and no request is sent.
            if (NetUtils.isNetworkConnected(mcontext)) {
                RequestParams params = new RequestParams(getSSL(mcontext) + "/god/group/136329");
                // Both members go in one field joined by "##", e.g. "a1##b2".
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
                                            // These fields are set on the reply object. They are
                                            // saved only when no local row exists, yet the
                                            // listener always receives this modified object.
                                            gp.setLt(DateUtil.getSysTimeSecond());
                                            gp.setPushSt("Y");
                                            gp.setGpTp("80");
                                            if (GpDao.getSyGp(ViewHolderUtils.getDb(), gp.getGno()) == null) {
                                                // ep "Y" is applied only to newly inserted rows.
                                                gp.setEp("Y");
                                                GpDao.saveSyGp(ViewHolderUtils.getDb(), gp);
                                            }
                                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                                            intent.putExtra("gno", gp.getGno());
                                            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
                                            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH"));
                                            // The room opens 50 ms later, after the update
                                            // broadcasts are queued, as in the local path.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    enterRoom(mcontext, gp.getGno(), null);
                                                }
                                            }, 50);
                                            listener.onSuccess(gp);
                                        } else {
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
                                // Other codes fall through without calling the listener.
                                default:
                                    break;
                            }

                        }
                        // Runs for every reply, including one with a null obj.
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
        // Offline shows msg_err_server here, not msg_err_1000.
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
                        // With no default branch, codes other than 0 and 1 produce no callback.
                        switch (msg.what) {
                            case 0:
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null) {
                                    if ("0".equals(entityData.getError())) {

                                        listner.onSuccess(entityData);
                                    }
                                    else {
                                        // The server description is shown in a dialog when
                                        // present, otherwise a generic toast.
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
        // Same flow as qjAddFri but against the qjSales path. Codes other than 0 and 1 produce no
        // callback.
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
        RequestParams params = new RequestParams(getSSL(mcontext) + "/god/order/v2/pnco");
        params.addBodyParameter("gno", gno);
        // Shown with empty text and dismissed first in the handler.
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
                                    // Only "-2" with a non-empty description reaches onFailure,
                                    // and it passes that description as the message. Any other
                                    // error only shows the net tip, without calling the listener.
                                    if ("-2".equals(payment.getError()) && payment.getError_description() != null && payment.getError_description().length() > 0) {
                                        listener.onFailure(null, payment.getError_description());
                                    } else {
                                        LoadFuncUtils.showNetTip(mcontext, payment.getError_description());
                                    }
                                }

                            } else {
                                // An unparseable body shows the net tip and does not call the
                                // listener.
                                LoadFuncUtils.showNetTip(mcontext, null);
                            }
                            break;
                        case 1:
                            // The listener is notified before handleSyMessage and the net tip run.
                            listener.onFailure(null, null);
                            handleSyMessage(msg, mcontext);
                            LoadFuncUtils.showNetTip(mcontext, null);
                            break;
                        default:
                            // Other codes show the net tip only.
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

        RequestParams params = new RequestParams(getSSL(context) + "/god/order/v2/pmo");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("mark", mark);
        params.addBodyParameter("msgTp", msgTp);
        // Shown with empty text and dismissed first in the handler.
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
                                // Only "0" and msg.what 1 reach the listener. Server errors and
                                // unparseable bodies are shown to the user without a callback.
                                if ("0".equals(payment.getError())) {
                                    listener.onSuccess(payment);
                                } else {
                                    // A non-empty description goes to a confirm dialog. Otherwise
                                    // the generic server toast is shown.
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

}
