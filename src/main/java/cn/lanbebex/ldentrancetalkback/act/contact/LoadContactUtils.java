/*
 * Static helpers that post contact and group requests through HttpUtil and pass the parsed reply
 * to an ActionCallbackListener. Each method first checks connectivity, builds a POST with xUtils
 * RequestParams, usually shows a progress dialog, and reads the reply in an anonymous Handler. In
 * that handler, msg.what 0 is the case that gets parsed, and an error field of "0" in the parsed
 * JSON counts as success. Most handlers close the dialog as their last step. Friend deletion also
 * edits the local database and sends local broadcasts so open screens can react.
 */
package cn.lanbebex.ldentrancetalkback.act.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class LoadContactUtils {


    /**
     * Looks up one friend by a single key, with oid taking priority over tel and tel over no. For
     * example, if both oid and tel are set, only oid is sent; if all three are empty, the request
     * carries no key. The listener only ever hears success: error "-1" or a body that fails to
     * parse shows a toast, and any other error code or msg.what value only closes the dialog.
     */
    public static void loadFriendInfoData(final Context context,final String oid, final String tel,final String no, final ActionCallbackListener<MyFriend> listener){
        if (NetUtils.isNetworkConnected(context)) {
            // The base URL here comes straight from the http_service_url resource, while the other
            // methods build theirs with LoadChatDataUtils.getSSL.
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/friend/806971");
            if (!StringUtils.isEmpty(oid)) {
                params.addBodyParameter("oid", oid);
            } else if (!StringUtils.isEmpty(tel)) {
                params.addBodyParameter("tel", tel);
            } else if (!StringUtils.isEmpty(no)) {
                params.addBodyParameter("no", no);
            }

            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);

            HttpUtil.getInstance().HttpPost(params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        if (msg.what == 0) {
                            MyFriend obj = MyFriend.fromJson(msg.obj.toString());
                            if (obj != null) {
                                if ("0".equals(obj.getError())) {
                                    listener.onSuccess(obj);
                                } else if ("-1".equals(obj.getError())) {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        }
                    }
                    // Runs for every reply, including one with a null body, so the dialog closes
                    // whatever the outcome.
                    DialogUtils.disProgress("");
                }
            },null,null);
        } else {
            // Offline, disProgress is called even though this method opened no dialog, and the
            // toast uses msg_err_server rather than the msg_err_1000 text the other methods show.
            DialogUtils.disProgress("");
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
        }
    }


    /**
     * 删除群成员信息
     *
     * @param oids
     * @param groupInfo
     * @param listener
     */
    public static void delGpListMem(final Context context, final String oids, SyLR groupInfo, final ActionCallbackListener<String> listener) {
        // Every path except a reply with a null msg.obj ends in exactly one listener call:
        // onSuccess, or onFailure(null, null).
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/group/956987");
            // gno is optional here; without a group, the request carries only oids.
            if (groupInfo != null && !StringUtils.isEmpty(groupInfo.getGno())) {
                params.addBodyParameter("gno", groupInfo.getGno());
            }
            // oids is sent exactly as given, and on success this same string, not anything from
            // the reply, is handed back to the listener.
            params.addBodyParameter("oids", oids);

            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);

            HttpUtil.getInstance().HttpPost(params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // The reply is parsed as GpInfo only to read its error field.
                                GpInfo obj = GpInfo.fromJson(msg.obj.toString());
                                if (obj != null) {
                                    if ("0".equals(obj.getError())) {
                                        listener.onSuccess(oids);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                            // what 1 reports failure with a server-error toast; the default branch
                            // below reports failure silently.
                            case 1:
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                    DialogUtils.disProgress("");
                }
            },null,null);
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }


    /**
     * 获取群成员列表
     *
     * @param groupInfo
     * @param pageNum
     * @param listener
     */
    public static void getGroupAllMem(final Context context, final SyLR groupInfo, int pageNum, final ActionCallbackListener<GpMember> listener) {
        // Fetches one page of group members, sending pageNum as pn. A missing group number or no
        // network reports failure at once, without a request.
        if (NetUtils.isNetworkConnected(context)) {
            if (groupInfo != null && !StringUtils.isEmpty(groupInfo.getGno())) {
                RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/group/325168");
                params.addBodyParameter("gno", groupInfo.getGno());
                params.addBodyParameter("pn", String.valueOf(pageNum));
                // Only page 1 shows the progress dialog, so later pages load without blocking the
                // screen; disProgress still runs after every reply.
                if (pageNum == 1) {
                    DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                }
                HttpUtil.getInstance().HttpPost(params, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // This check already requires msg.what 0, so the switch below always takes
                        // case 0. A missing or empty body reports failure without a toast.
                        if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                            switch (msg.what) {

                                case 0:
                                    GpMember obj = GpMember.fromJson(msg.obj.toString());
                                    if ("0".equals(obj.getError())) {
                                        listener.onSuccess(obj);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                    break;
                                default:
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    break;
                            }
                        } else {
                            listener.onFailure(null, null);
                        }
                        DialogUtils.disProgress("");
                    }
                },null,null);
            } else {
                listener.onFailure(null, null);
                ToastUtil.show(context, context.getString(R.string.msg_err_server));
            }
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }


    /**
     * 拒绝好友请求
     *
     * @param reqid
     * @param listener
     */
    public static void didReject(final Context context, String reqid, final ActionCallbackListener<EntityData> listener) {
        // Posts the request id to reject. The listener is called only when the parsed error is
        // "0"; every other outcome, including offline, gives no callback, only a toast when
        // offline.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/friend/732339");
            params.addBodyParameter("reqid", reqid);


            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                        EntityData obj = EntityData.fromJson(msg.obj.toString());

                        if (obj != null) {
                            if ("0".equals(obj.getError())) {
                                listener.onSuccess(obj);
                            }
                        }
                    }
                    DialogUtils.disProgress("");
                }
            },null,null);
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }


    /**
     * Same flow as didReject with another endpoint: reqId is posted, and listerner hears only
     * success.
     */
    public static void didAccept(final Context context, String reqId, final ActionCallbackListener<EntityData> listerner) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/friend/967258");
            params.addBodyParameter("reqid", reqId);


            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                        EntityData obj = EntityData.fromJson(msg.obj.toString());

                        if (obj != null) {
                            if ("0".equals(obj.getError())) {
                                listerner.onSuccess(obj);
                            }
                        }
                    }
                    DialogUtils.disProgress("");
                }
            },null,null);
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }


    /**
     * 删除好友
     *
     * @param oid
     * @param listener
     */
    public static void doDelFriend(final Context context, final String oid, final ActionCallbackListener<EntityData> listener) {
        // Deletes a friend on the server, then removes the local record and tells the rest of the
        // app through local broadcasts.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/friend/652266");
            params.addBodyParameter("oid", oid);


            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Here the dialog is closed first, before the database work and broadcasts,
                    // rather than at the end as in the other methods.
                    DialogUtils.disProgress("");
                    if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                        EntityData obj = EntityData.fromJson(msg.obj.toString());

                        if (obj != null) {
                            if ("0".equals(obj.getError())) {
                                // The contact is read before delFriendInfo removes the friend,
                                // because its gno is needed afterwards.
                                Contact entity = ContactDao.getContactByOid(ViewHolderUtils.getDb(), oid);
                                PhoneContactsDAO.delFriendInfo(ViewHolderUtils.getDb(), oid);

                                // A local broadcast reaches only receivers inside this app; the
                                // deleted oid travels as the "oid" extra.
                                Intent friendIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_FRIEND");
                                friendIntent.putExtra("oid", oid);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(friendIntent);

                                // If the contact was linked to a group, that group is marked
                                // inactive in GpDao and ACTION_GROUP_DELETE carries its gno.
                                if (!StringUtils.isEmpty(entity.getGno())) {
                                    GpDao.updateGroupInactiveSt(ViewHolderUtils.getDb(), entity.getGno());
                                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                                    intent.putExtra("gno", entity.getGno());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            }
                        }
                        // onSuccess runs for any non-empty what-0 reply, even when obj is null or
                        // its error is not "0", so the listener has to read the error itself.
                        listener.onSuccess(obj);
                    } else {
                        // Another msg.what value or an empty body reports failure. Offline, the
                        // listener is not called at all.
                        listener.onFailure(null, null);
                    }
                }
            },null,null);
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }
}
