/*
 * Sends share-link, link-check and send-option requests to the server and routes each reply to a
 * listener and to user-facing dialogs. Each request method builds a POST against the host from
 * LoadChatDataUtils.getSSL, sends it through HttpUtil, and reads the reply in an anonymous Handler
 * created on the calling thread. Replies with message.what 0 are parsed as JSON and count as
 * success only when error is "0"; what 1 and other codes take failure paths. getNewsMsg also
 * stores the returned group message locally and sends refresh broadcasts, while showNetTip is the
 * shared fallback dialog for failed or unreadable replies.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.GetNewsModel;
import cn.lanbebex.ldentrancetalkback.model.SendOptionsModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.model.saveTmpNewsResp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * Holds only static methods and keeps no state between calls; each method's context and listener
 * live on in its own Handler until the reply arrives.
 */
public class LoadFuncUtils {
    /**
     * 获取分享图片和标题
     *
     * @param context
     * @param url
     * @param callbackListener
     */
    public static void getImageAndTitle(final Context context, String url,
                                        final ActionCallbackListener<GetNewsModel> callbackListener) {
        // The server root is fetched from LoadChatDataUtils.getSSL on each call rather than cached
        // in this class.
        String serverUrl = LoadChatDataUtils.getSSL(context);
        RequestParams params = new RequestParams(serverUrl + "/god/groupMsg/getNewsUrl");
        params.addBodyParameter("url", url);

        // The progress dialog opens before the post and is dismissed first thing in the Handler,
        // whatever the reply is.
        DialogUtils.showProgress("", context, "", false);
        // new Handler() binds to the calling thread's Looper, so handleMessage runs back on that
        // thread; callers need a thread that has a Looper, such as the main thread.
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                DialogUtils.disProgress("");
                // A reply with a null obj is dropped: the progress dialog is dismissed but the
                // listener gets no call at all.
                if (message.obj != null) {
                    switch (message.what) {
                        case 0:
                            GetNewsModel resp = GetNewsModel.fromJson(message.obj
                                    .toString());
                            if (resp != null) {
                                // Only error "0" reaches onSuccess; any other error shows the
                                // server's description, or the invalid-link text when that is null
                                // or empty, and the listener is not called.
                                if ("0".equals(resp.getError())) {
                                    callbackListener.onSuccess(resp);
                                } else {
                                    if (resp.getError_description() != null && resp.getError_description().length() > 0) {
                                        DialogUtils.showConfirmDialog(context, resp.getError_description());
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                    }
                                }
                            } else {
                                // A body that does not parse into a model leaves resp null and
                                // gets the generic network tip, again without a listener call.
                                LoadFuncUtils.showNetTip(context, null);
                            }
                            break;
                        case 1:
                            // what 1 is the only branch here that calls onFailure; the listener is
                            // told first, then handleSyMessage and the network tip run.
                            callbackListener.onFailure(null, null);
                            LoadChatDataUtils.handleSyMessage(message, context);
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
     * 分享发消息
     *
     * @param context
     * @param url
     * @param title
     * @param pic
     * @param gno
     * @param tgs
     * @param gpTp
     * @param mark
     * @param callbackListener
     */
    public static void getNewsMsg(final Context context, String url, String title, String pic,
                                  final String gno, String tgs, final String gpTp,
                                  String mark, final ActionCallbackListener<GMsg> callbackListener) {
        String serverUrl = LoadChatDataUtils.getSSL(context);
        RequestParams params = new RequestParams(serverUrl + "/god/groupMsg/195162");
        // Optional fields are sent only when non-empty; tgs is sent whenever it is non-null, even
        // if empty, and mark is added with no check at all.
        if (!StringUtils.isEmpty(url)) {
            params.addBodyParameter("url", url);
        }
        if (!StringUtils.isEmpty(title)) {
            params.addBodyParameter("title", title);
        }
        if (!StringUtils.isEmpty(pic)) {
            params.addBodyParameter("pic", pic);
        }
        if (!StringUtils.isEmpty(gno)) {
            params.addBodyParameter("gno", gno);
        }
        if (tgs != null) {
            params.addBodyParameter("tgs", tgs);
        }
        params.addBodyParameter("mark", mark);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                DialogUtils.disProgress("");
                if (message.obj != null) {
                    switch (message.what) {
                        case 0:
                            GMsg resp = GMsg.fromJson(message.obj
                                    .toString());
                            if (resp != null && "0".equals(resp.getError())) {
                                // Success runs in a fixed order: the sender's name and oid are
                                // filled in from the logged-in profile, the inner news message is
                                // re-serialized, type and icons are set, the message is marked and
                                // stored, broadcasts go out, and the listener is called last, once
                                // the message is already in the database.
                                String nickname = "";
                                LoginUser userInfo = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                                if (userInfo != null && !StringUtils.isEmpty(userInfo.getNm())) {
                                    nickname = userInfo.getNm();
                                    resp.setNm(nickname);
                                }
                                // resp.getMsg() holds the news message as JSON; it is parsed here,
                                // given the poster's oid, and written back with NewsMsg.toJson so
                                // the stored copy carries that oid.
                                NewsMsg newsmsg = NewsMsg.fromJson(resp.getMsg());

                                if (userInfo != null && !StringUtils.isEmpty(userInfo.getUoid())) {
                                    newsmsg.setPubOid(userInfo.getUoid());
                                }

                                resp.setMsg(NewsMsg.toJson(newsmsg));
                                LoadChatDataUtils.updateGmsgType(resp, gpTp);
                                // Icons are set only when the group exists locally; an unknown gno
                                // leaves the message's icon fields as the server returned them.
                                SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
                                if (gp != null) {
                                    GetMsgUtils.setMsgUrsIco(gp, resp);
                                }
                                resp.setSt("Y");
                                // Saving happens before the broadcasts so any receiver that
                                // reloads from the database on them can find the new message.
                                MsgDao.saveGmsg(ViewHolderUtils.getDb(), resp);
                                FollowUtils.updateGpLastMsg(context, gno);

                                // Three local broadcasts follow the save: one general group update
                                // and two actions made per group by appending a group number, gno
                                // for the refresh and the reply's own gno for the third.
                                Intent in = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(in);
                                Intent rfh = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(rfh);
                                Intent kf = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + resp.getGno());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(kf);
                                callbackListener.onSuccess(resp);
                            } else if (resp != null && "-2".equals(resp.getError())) {
                                callbackListener.onFailure(null, null);
                                if (!StringUtils.isEmpty(resp.getMsg())) {
                                    DialogUtils.showConfirmDialog(context, resp.getMsg());
                                } else {
                                    if (resp.getError_description() != null) {
                                        if (resp.getError_description() != null && resp.getError_description().length() > 0) {
                                            DialogUtils.showConfirmDialog(context, resp.getError_description());
                                        } else {
                                            DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                        }
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                    }
                                }
                            } else {
                                // Also reached when resp is null, which is why each read here
                                // first checks resp != null and falls back to the invalid-link
                                // message.
                                callbackListener.onFailure(null, null);
                                if (resp != null && !StringUtils.isEmpty(resp.getMsg())) {
                                    DialogUtils.showConfirmDialog(context, resp.getMsg());
                                } else {
                                    if (resp != null && resp.getError_description() != null && resp.getError_description().length() > 0) {
                                        DialogUtils.showConfirmDialog(context, resp.getError_description());
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                    }
                                }
                            }
                            break;
                        case 1:
                            // what 1 shows the server-error string rather than the network tip the
                            // other methods use; any other code is dropped with no dialog and no
                            // callback.
                            callbackListener.onFailure(null, null);
                            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                            break;
                        default:
                            break;
                    }
                }
            }
        }, null, null);
    }

    /**
     * 保存分享Url
     *
     * @param context
     * @param url
     * @param callbackListener
     */
    public static void saveTmpNews(final Context context, String url,
                                   String title, String pic, final String gno,
                                   final ActionCallbackListener<saveTmpNewsResp> callbackListener) {
        // url and gno are always sent, while title and pic are sent whenever non-null, so an empty
        // string still goes out, unlike getNewsMsg, which skips empty values.
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/groupMsg/saveTmpNews");
        params.addBodyParameter("url", url);
        params.addBodyParameter("gno", gno);
        if (title != null) {
            params.addBodyParameter("title", title);
        }
        if (pic != null) {
            params.addBodyParameter("pic", pic);
        }
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                DialogUtils.disProgress("");
                if (message.obj != null) {
                    switch (message.what) {
                        case 0:
                            // Reply handling matches getImageAndTitle: only error "0" calls
                            // onSuccess, only what 1 calls onFailure, and other errors show a
                            // dialog without telling the listener.
                            saveTmpNewsResp resp = saveTmpNewsResp.fromJson(message.obj.toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    callbackListener.onSuccess(resp);
                                } else {
                                    if (resp.getError_description() != null && resp.getError_description().length() > 0) {
                                        DialogUtils.showConfirmDialog(context, resp.getError_description());
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                    }
                                }
                            } else {
                                LoadFuncUtils.showNetTip(context, null);
                            }
                            break;
                        case 1:
                            callbackListener.onFailure(null, null);
                            LoadChatDataUtils.handleSyMessage(message, context);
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
     * A non-empty err is shown as-is in a confirm dialog, while null or "" falls back to the
     * generic msg_err_600 text; every caller in this class passes null, so all of them get the
     * generic text.
     */
    public static void showNetTip(Context context, String err) {
        if (err != null && err.length() > 0) {
            DialogUtils.showConfirmDialog(context, err);
        } else {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_600));
        }
    }

    /**
     * 读取红包金额
     *
     * @param context
     */
    public static void loadTwRedpMinAmt(Context context, final ActionCallbackListener<SendOptionsModel> listen) {
        // Without a connection the listener fails at once, synchronously and before any request;
        // this method never opens a progress dialog.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/suggest/getSendOptions");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    if (message.obj != null) {
                        // Unlike the other methods, every reply with an obj calls the listener
                        // exactly once and shows no dialog: success only for what 0 with error
                        // "0", failure for everything else; a null obj still produces no call.
                        switch (message.what) {
                            case 0:
                                SendOptionsModel bean = SendOptionsModel.fromJson(message.obj.toString());
                                if (bean != null && "0".equals(bean.getError())) {
                                    listen.onSuccess(bean);
                                } else {
                                    listen.onFailure(null, null);
                                }
                                break;
                            default:
                                listen.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listen.onFailure(null, null);
        }
    }

    /**
     * 校验链接
     *
     * @param context
     * @param url
     * @param callbackListener
     */
    public static void checkUrl(final Context context, String url,
                                final ActionCallbackListener<GetNewsModel> callbackListener) {
        // Differs from getImageAndTitle only in the endpoint: the reply is read into the same
        // GetNewsModel and handled the same way, so an error other than "0" shows a dialog but
        // leaves the listener uncalled.
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/suggest/checkUrl");
        params.addBodyParameter("url", url);
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                DialogUtils.disProgress("");
                if (message.obj != null) {
                    switch (message.what) {
                        case 0:
                            GetNewsModel resp = GetNewsModel.fromJson(message.obj
                                    .toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    callbackListener.onSuccess(resp);
                                } else {
                                    if (resp.getError_description() != null && resp.getError_description().length() > 0) {
                                        DialogUtils.showConfirmDialog(context, resp.getError_description());
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_invalid_url));
                                    }
                                }
                            } else {
                                LoadFuncUtils.showNetTip(context, null);
                            }
                            break;
                        case 1:
                            callbackListener.onFailure(null, null);
                            LoadChatDataUtils.handleSyMessage(message, context);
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
