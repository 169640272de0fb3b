/*
 * Sends group and live-room setting changes to the server as HTTP POSTs and hands the parsed
 * replies to a caller-supplied listener. Each method builds RequestParams from
 * LoadChatDataUtils.getSSL(context) plus a fixed path and method code, adds its body fields, and
 * creates a Handler for the response. It then posts through the shared HttpUtil instance. Each
 * Handler dismisses the progress dialog, parses the reply as EntityData or GpInfo, and calls
 * listener.onSuccess only when the error field equals "0". Every other outcome shows a message
 * dialog instead, so a listener hears only of success. Every method except commitIntrodPic shows a
 * progress dialog before posting.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * Holds no state. All methods are static, and across calls they share only the HttpUtil singleton
 * and the DialogUtils dialogs.
 */
public class LrSettingUtils {

    /**
     * 拉人进入线上聊天室
     */
    public static void addFriendToLr(final Context context, String gno, String aus
            , final ActionCallbackListener<EntityData> listener) {
        // The method code is appended to the /god/group/ path to select the server operation and
        // is sent exactly as written.
        String method = "916751";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        // gno is optional here: null skips the field, while an empty string is still sent. aus is
        // added with no check at all.
        if (gno != null) {
            entity.addBodyParameter("gno", gno);
        }
        entity.addBodyParameter("aus", aus);
        // The no-argument Handler constructor binds to the calling thread's Looper. This method
        // must therefore be called on a thread that has a Looper, normally the UI thread, and
        // handleMessage then runs there and may touch dialogs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs before any branch, so the progress dialog closes on success and failure
                // alike.
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    // Only a reply with what == 0 and a non-null obj is parsed. Any other what
                    // value, or a null obj, falls through to the generic msg_err_server text.
                    if (msg.what == 0) {
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        // Success is the string "0" in the error field. For example, error "0"
                        // calls onSuccess. Error "1" with a description shows that description,
                        // and error "1" with an empty description shows msg_err_server.
                        if ("0".equals(entityData.getError())) {
                            listener.onSuccess(entityData);
                        } else if (!StringUtils.isEmpty(entityData.getError_description())) {
                            DialogUtils.showMessage(context, entityData.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        // The dialog is shown before the post and stays up until handleMessage runs and dismisses
        // it.
        DialogUtils.showProgress("", context, "", false);
        // The two trailing nulls are passed to HttpUtil unchanged. The reply arrives later through
        // handler, so this method returns before the request completes.
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 群管理：设置仅创建者可发言
     */
    public static void updateCreatorOnly(final Context context, String gno, String st
            , final ActionCallbackListener<EntityData> listener) {
        // Uses the /god/groupLiveRoom/ path rather than the /god/group/ path used by addFriendToLr
        // and updatePushSt.
        String method = "563795";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/groupLiveRoom/" + method);
        if (gno != null) {
            entity.addBodyParameter("gno", gno);
        }
        // st carries the new setting as a string and is sent unchecked, even when null.
        entity.addBodyParameter("st", st);
        // The handler logic is identical to addFriendToLr's: dismiss the dialog, then succeed only
        // on error "0".
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(entityData.getError())) {
                            listener.onSuccess(entityData);
                        } else if (!StringUtils.isEmpty(entityData.getError_description())) {
                            DialogUtils.showMessage(context, entityData.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 设置群消息推送状态
     */
    public static void updatePushSt(final Context context, String gno, String pushSt
            , final ActionCallbackListener<EntityData> listener) {
        String method = "670012";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        if (gno != null) {
            entity.addBodyParameter("gno", gno);
        }
        // pushSt is sent as given. This method does not validate or translate its value.
        entity.addBodyParameter("pushSt", pushSt);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(entityData.getError())) {
                            listener.onSuccess(entityData);
                        } else if (!StringUtils.isEmpty(entityData.getError_description())) {
                            DialogUtils.showMessage(context, entityData.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 退出当前群
     */
    public static void exitGp(final Context context, String gno, final boolean isOwner,
                              final ActionCallbackListener<EntityData> listener) {
        RequestParams entity;
        String method;
        // isOwner only selects which method code is posted. Both codes go to the same /god/group/
        // path with the same body.
        if (isOwner) {
            method = "331521";
            entity = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        } else {
            method = "175288";
            entity = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        }

        // Unlike the plain null checks in the first three methods, this drops gno whenever
        // StringUtils.isEmpty reports it empty, not only when it is null.
        if (!StringUtils.isEmpty(gno)) {
            entity.addBodyParameter("gno", gno);
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(entityData.getError())) {
                            listener.onSuccess(entityData);
                        } else if ("-2".equals(entityData.getError())) {
                            if (!StringUtils.isEmpty(entityData.getError_description())) {
                                DialogUtils.showMessage(context, entityData.getError_description());
                            } else {
                                DialogUtils.showMessage(context,
                                        context.getString(R.string.msg_err_server));
                            }
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 获取群信息
     */
    public static void getGpInfo(final Context context, String gno,
                                 final ActionCallbackListener<GpInfo> listener) {
        // Like exitGp, gno is the only body field and is sent only when StringUtils.isEmpty
        // reports it non-empty.
        String method = "896566";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        if (!StringUtils.isEmpty(gno)) {
            entity.addBodyParameter("gno", gno);
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        // The reply is parsed as GpInfo, which exposes the same error and
                        // error_description fields checked below. On success the whole GpInfo
                        // object is passed to the listener.
                        GpInfo gpInfo = GpInfo.fromJson(msg.obj.toString());
                        if ("0".equals(gpInfo.getError())) {
                            listener.onSuccess(gpInfo);
                        } else if (!StringUtils.isEmpty(gpInfo.getError_description())) {
                            DialogUtils.showMessage(context, gpInfo.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 拉人进入群
     */
    public static void addMemToLr(final Context context, String gno, String oids
            , final ActionCallbackListener<GpInfo> listener) {
        String method = "973538";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/group/" + method);
        if (!StringUtils.isEmpty(gno)) {
            entity.addBodyParameter("gno", gno);
        }
        // fav is always sent with the fixed value "Y". oids is added after it with no check, so
        // the caller is responsible for its format.
        entity.addBodyParameter("fav", "Y");
        entity.addBodyParameter("oids", oids);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        // Although the path and fields differ from getGpInfo, the reply is parsed
                        // as GpInfo and handled the same way.
                        GpInfo gpInfo = GpInfo.fromJson(msg.obj.toString());
                        if ("0".equals(gpInfo.getError())) {
                            listener.onSuccess(gpInfo);
                        } else if (!StringUtils.isEmpty(gpInfo.getError_description())) {
                            DialogUtils.showMessage(context, gpInfo.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        DialogUtils.showProgress("", context, "", false);
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

    /**
     * 提交直播间介绍图片
     */
    public static void commitIntrodPic(final Context context, String gno, String igs, String ico
            , final ActionCallbackListener<GpInfo> listener) {
        // Posts to the /god/groupLiveRoom/ path, like updateCreatorOnly, and its reply is parsed
        // as GpInfo.
        String method = "502363";
        RequestParams entity = new RequestParams(
                LoadChatDataUtils.getSSL(context) + "/god/groupLiveRoom/" + method);
        if (!StringUtils.isEmpty(gno)) {
            entity.addBodyParameter("gno", gno);
        }
        // igs is sent whenever it is non-null, including as an empty string. ico is skipped when
        // StringUtils.isEmpty reports it empty, so the two optional fields follow different rules.
        if (igs != null) {
            entity.addBodyParameter("igs", igs);
        }
        if (!StringUtils.isEmpty(ico)) {
            entity.addBodyParameter("ico", ico);
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    if (msg.what == 0) {
                        GpInfo gpInfo = GpInfo.fromJson(msg.obj.toString());
                        if ("0".equals(gpInfo.getError())) {
                            listener.onSuccess(gpInfo);
                        } else if (!StringUtils.isEmpty(gpInfo.getError_description())) {
                            DialogUtils.showMessage(context, gpInfo.getError_description());
                        } else {
                            DialogUtils.showMessage(context,
                                    context.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(context,
                                context.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(context,
                            context.getString(R.string.msg_err_server));
                }
            }
        };
        // Posts without first showing a progress dialog, unlike the other methods in this class.
        HttpUtil.getInstance().HttpPost(entity, handler, null, null);
    }

}
