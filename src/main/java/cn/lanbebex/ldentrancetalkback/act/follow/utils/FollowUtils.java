package cn.lanbebex.ldentrancetalkback.act.follow.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.CataDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GroupHideResp;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.group.CataModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.group.video.CataModelResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.mine.UnHdlerOrderNum;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SinglePic;
import cn.lanbebex.ldentrancetalkback.model.msg.SysMsg;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.model.update.UpdateVersion;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.AppInfoUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.SharedPreferencesHelper;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request method creates its Handler with no Looper argument. So each must be called on a
 * thread that has a Looper, and its callbacks run on that thread.
 */
public class FollowUtils {
    private ProgressDialog progressDialog;

    //初始化登录参数
    public static void getLoginToken(final Context context, final ActionCallbackListener<LoginResponse> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            //请求参数
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/passport/anony/token");
            params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
            params.addBodyParameter("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0 && msg.obj != null) {
                        LoginResponse response = LoginResponse.toObject(msg.obj.toString());
                        if (response != null) {
                            if ("0".equals(response.getError())) {
                                // The login info must be saved before the services start, because
                                // the token passed to UpdateUserProfileService is read back from
                                // the database.
                                LoginDao.saveLoginInfo(ViewHolderUtils.getDb(), response);
                                context.startService(new Intent(context, MsgBtnStateService.class));
                                Intent i = new Intent(context, UpdateUserProfileService.class);
                                i.putExtra("token", LoginDao.getToken(ViewHolderUtils.getDb()));
                                context.startService(i);
                                Intent webIntent = new Intent("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(webIntent);
                                // Push registration depends on the device. Xiaomi devices pass "Y"
                                // with no token. Otherwise the Huawei token is passed when one is
                                // held, and null when it is not.
                                if (StringUtils.isXiaoMi()) {
                                    LoadChatDataUtils.doPush(context, MyApp.getInstance(), null, "Y", "N");
                                } else if (MyApp.getInstance().huaweiToken != null) {
                                    LoadChatDataUtils.doPush(context, MyApp.getInstance(), MyApp.getInstance().huaweiToken, "N", "N");
                                } else {
                                    LoadChatDataUtils.doPush(context, MyApp.getInstance(), null, "N", "N");
                                }
                                // The listener is called only after the login is stored, the
                                // services are started and the tourist-login broadcast is sent.
                                listener.onSuccess(response);
                            } else {
                                DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                                listener.onFailure(null, null);
                            }
                        } else {
                            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                            listener.onFailure(null, null);
                        }
                    } else {
                        DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                        listener.onFailure(null, null);
                        // Only this branch, a non-zero what or an empty body, passes the message
                        // on to handleSyMessage. A parsed response with an error does not.
                        LoadChatDataUtils.handleSyMessage(msg, context);
                    }
                }
            }, null, null);

        } else {
            // Offline, no request is made, and the listener fails after a network-error message.
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
            listener.onFailure(null, null);
        }
    }

    /*
     * 游客获取关注列表数据
     * */
    public static void loadTouristFollowListData(final Context context, final ActionCallbackListener<SyLrResp> listener) {
        // This tourist list request and addKefuAction post the same parameters to the same path.
        RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/friend/769175");
        requestParams.addBodyParameter("ver", AppInfoUtil.getMechineInfo(context));
        requestParams.addBodyParameter("ip", NetUtils.getPhoneIp());
        requestParams.addBodyParameter("access_token", LoginDao.getToken(ViewHolderUtils.getDb()));
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            SyLrResp sResp = SyLrResp.fromJson(msg.obj.toString());
                            // Only what 0 and 1 produce a callback; any other value, or an empty
                            // body, is dropped silently.
                            listener.onSuccess(sResp);
                            break;
                        case 1:
                            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                            listener.onFailure(null, null);
                            LoadChatDataUtils.handleSyMessage(msg, context);
                            break;
                    }
                }
            }
        }, null, null);
    }

    /*
     * 加客服为好友，成功后保存返回的不可删除群编号(NoDelGnos)
     * */
    public static void addKefuAction(final Context context, final ActionCallbackListener<SyLrResp> listener) {
        // The version info, phone IP and stored token are sent just as the tourist list request
        // sends them.
        RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/friend/769175");
        requestParams.addBodyParameter("ver", AppInfoUtil.getMechineInfo(context));
        requestParams.addBodyParameter("ip", NetUtils.getPhoneIp());
        requestParams.addBodyParameter("access_token", LoginDao.getToken(ViewHolderUtils.getDb()));
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            SyLrResp sResp = SyLrResp.fromJson(msg.obj.toString());
                            // NoDelGnos is stored only when the response has a non-empty value, so
                            // an empty reply keeps the previously saved one.
                            if (sResp != null && sResp.getNoDelGnos() != null && sResp.getNoDelGnos().length() > 0) {
                                SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "NoDelGnos");
                                sharedPreferencesHelper.put("NoDelGnos", sResp.getNoDelGnos());
                            }
                            // The success callback always receives null. Callers get nothing from
                            // the response except the stored NoDelGnos.
                            listener.onSuccess(null);
                            break;
                        case 1:
                            listener.onFailure(null, null);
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

    /*
     * 保存是否promt未读信息
     * */
    public static void saveDiUnRead() {
        //这里需要删除数据
        if (SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD") != null) {
            // Any existing DIS_UNREAD row is removed first, so at most one row with this key is
            // stored.
            SyConfigDao.delete(ViewHolderUtils.getDb(), "DIS_UNREAD");
        }
        AppConfig appConfig = new AppConfig();
        appConfig.setConfKey("DIS_UNREAD");
        appConfig.setConfVal("Y");
        SyConfigDao.save(ViewHolderUtils.getDb(), appConfig);
    }

    /*
     * 获取是否promt未读信息
     * */
    public static boolean getDiUnRead() {
        boolean flag = false;
        // The value is read before the row is deleted. This makes the flag one-shot: it returns
        // true only on the first call after saveDiUnRead, and false on every call after that until
        // it is saved again.
        String val = SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD");
        if (SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD") != null) {
            SyConfigDao.delete(ViewHolderUtils.getDb(), "DIS_UNREAD");
        }
        if (val != null && val.equals("Y")) {
            flag = true;
        }
        return flag;
    }

    /*
     *  获取消息nm发送人昵称
     * */
    public static String getMsgUrsNm(GMsg msg) {
        // Returns an empty string for a null name, so the format arguments never print "null".
        return (msg.getNm() != null) ? msg.getNm() : "";
    }

    /**
     * 消息类型转换
     *
     * @param context
     * @param msg
     */
    public static String didConvertTip(Context context, GMsg msg) {
        String msgTip = null;
        // Returns null when the message or its type is null. Callers treat null or empty as "keep
        // the current preview".
        if (null == msg || null == msg || msg.getTp() == null) return msgTip;

        if ("10".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_10, getMsgUrsNm(msg));
        } else if ("20".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_20, getMsgUrsNm(msg));
        } else if ("30".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_30, getMsgUrsNm(msg));
        } else if ("40".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_40, getMsgUrsNm(msg));
        } else if ("50".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_50, getMsgUrsNm(msg));
        } else if ("80".equals(msg.getTp())) {
            PushContent msgCont = PushContent.fromJson(msg.getMsg());
            // Type 80 carries a JSON body, and its text is inserted after the sender's name.
            msgTip = context.getString(R.string.lb_msg_type_rectip_80, getMsgUrsNm(msg), msgCont.getText());
        } else if ("90".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_90, getMsgUrsNm(msg));
        } else if ("100".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_100, getMsgUrsNm(msg));
        } else if ("110".equals(msg.getTp())) {
            SinglePic picture = SinglePic.fromJson(msg.getMsg());
            // Types 110 and 111 share the same two labels, chosen by the picture's emoji flag. An
            // unparsable body falls back to the non-emoji label.
            if (picture != null && "Y".equals(picture.getIsEmoji())) {
                msgTip = context.getString(R.string.lb_msg_type_rectip_110_e, getMsgUrsNm(msg));
            } else {
                msgTip = context.getString(R.string.lb_msg_type_rectip_110, getMsgUrsNm(msg));
            }
        } else if ("111".equals(msg.getTp())) {
            SinglePic picture = SinglePic.fromJson(msg.getMsg());
            if (picture != null && "Y".equals(picture.getIsEmoji())) {
                msgTip = context.getString(R.string.lb_msg_type_rectip_110_e, getMsgUrsNm(msg));
            } else {
                msgTip = context.getString(R.string.lb_msg_type_rectip_110, getMsgUrsNm(msg));
            }
        } else if ("120".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_120, getMsgUrsNm(msg));
        } else if ("121".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_121, getMsgUrsNm(msg));
        } else if ("125".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_125, getMsgUrsNm(msg));
        } else if ("160".equals(msg.getTp())) {
            SendReward sendReward = SendReward.fromJson(msg.getMsg());
            String toName = "";
            if (sendReward != null && !StringUtils.isEmpty(sendReward.getToNm())) {
                toName = sendReward.getToNm();
            }
            // A reward with no recipient name is formatted with an empty string.
            msgTip = context.getString(R.string.lb_msg_type_rectip_160, getMsgUrsNm(msg), toName);
        } else if ("9999".equals(msg.getTp())) {
            if (msg != null && msg.getMsg() != null) {
                SysMsg appMsg = SysMsg.fromJson(msg.getMsg());
                // For system messages, the notice text is shown only when it contains "撤回". Any
                // other system notice gets the generic text.
                if (appMsg != null && appMsg.getNotify() != null && appMsg.getNotify().contains("撤回")) {
                    msgTip = appMsg.getNotify();
                } else {
                    msgTip = "收到一条系统通知";
                }
            } else {
                msgTip = "收到一条系统通知";
            }
        } else if ("190".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_190, getMsgUrsNm(msg));
        } else if ("11".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_11, getMsgUrsNm(msg));
        } else if ("200".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_200, getMsgUrsNm(msg));
        } else if ("210".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_210_new);
        } else if ("205".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_205);
        } else if ("210".equals(msg.getTp()) || "202".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_pay_ok);
        } else if ("180".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_180, getMsgUrsNm(msg));
        } else if ("211".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_211);
        } else if ("201".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_201, getMsgUrsNm(msg));
        } else if ("230".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_230, getMsgUrsNm(msg));
        } else if ("75".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_75, getMsgUrsNm(msg));
        } else if ("70".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_70, getMsgUrsNm(msg));
        } else if ("300".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_300);
        } else if ("55".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_55, getMsgUrsNm(msg));
        } else if ("500".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_500, getMsgUrsNm(msg));
        } else if ("250".equals(msg.getTp())) {
            msgTip = context.getString(R.string.lb_msg_type_rectip_250, getMsgUrsNm(msg));
        } else {
            // Any type not listed gets the "unknown type" label, so a new type never yields null
            // here.
            msgTip = context.getString(R.string.lb_msg_type_unknow);
        }
        return msgTip;
    }

    /*
     * 获取留言回复数统计
     * */
    public static void getMsgReplyCount(final Context context, final ActionCallbackListener<JSONObject> listener) {
        // Offline, nothing is sent and the listener is never called.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/092631");
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                try {
                                    // The listener is called only for a body that parses as JSON.
                                    // Offline, a failed request or a parse error all end with no
                                    // callback.
                                    JSONObject responseObj = new JSONObject(msg.obj.toString());
                                    listener.onSuccess(responseObj);
                                } catch (Exception e) {
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /*
     * 获取APP版本更新信息
     * */
    public static void didCheckUpdate(final Context mContext, final ActionCallbackListener<UpdateVersion> listener) {
        RequestParams requestParams = new RequestParams(mContext.getResources().getString(R.string.http_service_url) + "/base/profile/v2/gVer");
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A non-zero what calls neither listener method.
                if (msg.what == 0 && msg.obj != null) {
                    UpdateVersion updateVersion = UpdateVersion.fromJson(msg.obj.toString());
                    // A code of zero or less counts as no update. For example, installed code 12
                    // and server code 13 stores the raw JSON under UPD_VER and reports success.
                    // Code 13 against 13 reports failure.
                    if (updateVersion != null && updateVersion.getCode() > 0) {
                        if (AppInfoUtil.getVersionCode(mContext) < updateVersion.getCode()) {
                            //提醒更新
                            AppConfig appConfig = new AppConfig();
                            appConfig.setConfKey("UPD_VER");
                            appConfig.setConfVal(msg.obj.toString());
                            SyConfigDao.save(ViewHolderUtils.getDb(), appConfig);
                            listener.onSuccess(updateVersion);
                        } else {
                            listener.onFailure(null, null);
                        }
                    } else {
                        listener.onFailure(null, null);
                    }
                }
            }
        }, null, null);
    }

    /*
     * 获取隐藏群编号
     * */
    public static void getGroupHideData(final Context context, final ActionCallbackListener<GroupHideResp> listener) {
        // Offline, nothing is sent and the listener is never called.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/ghgnos");
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                // onSuccess fires only when error is "0". An error reply, a failed
                                // request or offline gives no callback at all.
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /*
     * 提交隐藏群编号
     * */
    public static void saveGroupHideData(final Context context, String gnos, final ActionCallbackListener<GroupHideResp> listener) {
        // Offline, nothing is sent and the listener is never called.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/shgnos");
            // gnos is passed through as given, so an empty value is sent as an empty parameter.
            requestParams.addBodyParameter("gnos", gnos);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }

    }

    /*
     * 提交删除后的隐藏群编号
     * */
    public static void deleteAndSaveGroupHideData(final Context context, String gnos, final ActionCallbackListener<GroupHideResp> listener) {
        if (MyApp.getInstance().isNetworkConnected()) {
            // This posts to the same endpoint as saveGroupHideData. The caller passes the group
            // list as it stands after the removal.
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/shgnos");
            requestParams.addBodyParameter("gnos", gnos);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }

    }

    /*
     * 获取用户钱包余额
     * */
    public static void getWelletLeft(final Context context, final ActionCallbackListener<RedpaperCoin> listener) {
        RequestParams requestParams = new RequestParams(context.getResources().getString(R.string.http_service_url) + "/god/order/v2/gcf");
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0 && msg.obj != null) {
                    // msg.obj is cast to String, so it must be a String here rather than any
                    // object.
                    RedpaperCoin redpaperCoin = RedpaperCoin.fromJson((String) msg.obj);
                    // Only a parsed reply with error "0" reaches the listener. Failed requests go
                    // to handleSyMessage, with no callback.
                    if (redpaperCoin != null && "0".equals(redpaperCoin.getError())) {
                        listener.onSuccess(redpaperCoin);
                    }
                } else {
                    LoadChatDataUtils.handleSyMessage(msg, context);
                }
            }
        }, null, null);
    }

    /*
     *更新本地群
     * */
    public static void updateLocalGp(Context context, SyLR ngp, boolean isSenMsgNotify) {
        // A null group is ignored. A group whose status is "N" is written as received, without
        // merging the stored unread count or last-message preview.
        if (ngp == null) return;
        if ("N".equals(ngp.getSt())) {
            GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), ngp);
            return;
        }
        SyLR oGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), ngp.getGno());
        GMsg lMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), ngp.getGno());
        if (null != oGp) {
            if (lMsg != null) {
                if (ngp.getLastMsg() != null) {
                    // Whichever last message is newer supplies the preview. For example, a server
                    // message at lts 1700 beats a stored message at lts 1500, so the server text
                    // is used. At 1500 against 1700, the stored message's text is kept instead.
                    if (ngp.getLastMsg().getLts() > lMsg.getLts()) {
                        FollowUtils.updateLastMsgWithNewGp(context, ngp);
                    } else {
                        gLastMsgStrWithMsg(context, lMsg, ngp);
                    }
                    // The list time follows the server's last message even when the preview text
                    // came from the stored message.
                    ngp.setLt(ngp.getLastMsg().getLts());
                } else {
                    gLastMsgStrWithMsg(context, lMsg, ngp);
                }
                // The unread count is carried over from the stored group. It is forced to 1 only
                // when the server's last message has a later ults than the stored one.
                ngp.setUnRead(oGp.getUnRead());
                if (ngp.getLastMsg() != null && ngp.getLastMsg().getUlts() > lMsg.getUlts()) {
                    ngp.setUnRead(1);
                }
            } else {
                if (ngp.getLastMsg() != null) {
                    FollowUtils.updateLastMsgWithNewGp(context, ngp);
                    ngp.setUnRead(oGp.getUnRead());
                    // With no stored message, the server message counts as unread only if it is
                    // later than the group's stored list time.
                    if (ngp.getLastMsg().getLts() > oGp.getLt()) {
                        ngp.setUnRead(1);
                    }
                } else {
                    // The old preview survives only when the server sends none. Otherwise a
                    // generic "new message" text is used.
                    if (oGp.getLtMsg() != null && ngp.getLtMsg() == null) {
                        ngp.setLtMsg(oGp.getLtMsg());
                    } else {
                        ngp.setLtMsg("收到一条新消息");
                    }
                }
            }
            // An existing group is updated in place, while a new one is saved below.
            GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), ngp);
        } else {
            if (ngp.getLastMsg() != null) {
                // An lts of 0 means the server gave no time, so the group's existing list time is
                // kept.
                ngp.setLt(ngp.getLastMsg().getLts() == 0 ? ngp.getLt() : ngp.getLastMsg().getLts());
                FollowUtils.updateLastMsgWithNewGp(context, ngp);
            } else {
                ngp.setLtMsg("收到一条新消息");
            }
            // A group seen for the first time is marked unread only when the caller asks for
            // notification. The same flag controls the update broadcast below.
            if (isSenMsgNotify) {
                ngp.setUnRead(1);
            }
            // A group that is not yet stored is inserted with the preview and unread state built
            // above.
            GpDao.saveSyGp(x.getDb(MyApp.daoConfig), ngp);
        }
        if (isSenMsgNotify) {
            // Receivers are told which group changed through the "gno" extra.
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", ngp.getGno());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Fills the preview and list time of a group from the last message the server sent with it.
     */
    public static void updateLastMsgWithNewGp(Context context, SyLR ngp) {
        if (ngp.getLastMsg() != null) {
            // A last message with status "N" is shown as recalled. Nothing is changed when there
            // is no last message.
            if ("N".equals(ngp.getLastMsg().getSt())) {
                ngp.setLtMsg("撤回了一条消息");
                ngp.setLt(ngp.getLastMsg().getLts());
            } else {
                gLastMsgStrWithMsg(context, ngp.getLastMsg(), ngp);
            }
        }
    }

    /**
     * 群列表显示最后信息
     *
     * @param lMsg
     * @param gp
     */
    private static void gLastMsgStrWithMsg(Context context, GMsg lMsg, SyLR gp) {
        // A message whose isShow is "N" never shows its content; a fixed notice replaces it. lMsg
        // and its type must be non-null, since equals is called on the type.
        if ("N".equals(lMsg.getIsShow())) {
            gp.setLtMsg("不是好友不能看此内容");
            gp.setLt(lMsg.getLts());
        } else {
            if (lMsg.getTp().equals("80")) {
                // A type 80 message that mentions someone gets only a generic preview, and the
                // group's list time is left unchanged.
                if (!LoadChatDataUtils.getTextMsgAtSomebody(lMsg)) {
                    String ltMsgStr = FollowUtils.didConvertTip(context, lMsg);
                    // An empty or null tip keeps the previous preview, but the list time still
                    // moves to this message.
                    if (ltMsgStr != null && ltMsgStr.length() > 0) {
                        gp.setLtMsg(ltMsgStr);
                    }
                    gp.setLt(lMsg.getLts());
                } else {
                    gp.setLtMsg("收到一条新消息");
                }
            } else {
                String ltMsgStr = FollowUtils.didConvertTip(context, lMsg);
                if (ltMsgStr != null && ltMsgStr.length() > 0) {
                    gp.setLtMsg(ltMsgStr);
                }
                gp.setLt(lMsg.getLts());
            }
        }
    }

    /**
     * 群列表收消息，更新最后消息
     *
     * @param gp
     */
    public static void updateGpLastMsgWithGp(Context context, SyLR gp, GMsg recMsg) {
        // The stored latest message is read before the group is changed, so the preview reflects
        // the database, not recMsg.
        GMsg lastestMsg = MsgDao.getLastestMsgWithSt(x.getDb(MyApp.daoConfig), gp.getGno());
        // The group is always stored as active ("Y") and written, even when no stored message
        // exists for it.
        gp.setSt("Y");
        if (gp != null && lastestMsg != null) {
            // The group is marked unread when the stored latest message is newer than the received
            // one, or when no received message is given.
            if (recMsg != null && lastestMsg.getLts() > recMsg.getLts()) {
                gp.setUnRead(1);
            }
            if (recMsg == null) {
                gp.setUnRead(1);
            }
            if ("N".equals(lastestMsg.getSt())) {
                gp.setLtMsg("撤回了一条消息");
                gp.setLt(lastestMsg.getLts());
            } else {
                gLastMsgStrWithMsg(context, lastestMsg, gp);
            }
        }
        GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), gp);
    }

    /* 更新Gp最后一条消息
     * */
    public static void updateGpLastMsg(Context context, String gno) {
        // Both the group and a stored message must exist, or nothing is written.
        SyLR oGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), gno);
        GMsg lMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), gno);

        if (oGp != null && lMsg != null) {
            // The group is written only when a non-empty preview is produced. Type 80 messages
            // that mention someone leave the stored group untouched.
            String ltMsgStr = FollowUtils.didConvertTip(context, lMsg);
            if ("N".equals(lMsg.getIsShow())) {
                oGp.setLtMsg("不是好友不能看此内容");
            } else if (ltMsgStr != null && ltMsgStr.length() > 0) {
                if (lMsg.getTp().equals("80")) {
                    if (!LoadChatDataUtils.getTextMsgAtSomebody(lMsg)) {
                        oGp.setLtMsg(ltMsgStr);
                        oGp.setLt(lMsg.getLts());
                        GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), oGp);
                    }
                } else {
                    oGp.setLtMsg(ltMsgStr);
                    oGp.setLt(lMsg.getLts());
                    GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), oGp);
                }
            }
        }
    }

    /*
     * 获取待处理的订单总数
     * */
    public static void loadOrderData(final Context context, final ActionCallbackListener<UnHdlerOrderNum> listener) {
        String token = LoginDao.getToken(ViewHolderUtils.getDb());
        // Nothing is sent and no callback happens without a token or a network connection.
        if (!StringUtils.isEmpty(token) && MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/prod/520678");
            // Cached replies are reused for up to 30000 ms (30 s). The connection may take up to
            // 60000 ms (60 s).
            requestParams.setCacheMaxAge(30000L);
            requestParams.setConnectTimeout(60000);
            requestParams.addBodyParameter("access_token", token);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && (msg.what != 0 || msg.obj != null)) {
                        switch (msg.what) {
                            case 0:
                                UnHdlerOrderNum unHdlerOrderNum = UnHdlerOrderNum.fromJson(msg.obj.toString());
                                listener.onSuccess(unHdlerOrderNum);
                                break;
                            default:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /*
     * 获取弹窗链接
     * */
    public static void getReportData(final Context context, final ActionCallbackListener<JSONObject> listener) {
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/getPopupUrl");
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                try {
                                    // As with the reply count, the listener hears only about a
                                    // successful JSON parse.
                                    JSONObject responseObj = new JSONObject(msg.obj.toString());
                                    listener.onSuccess(responseObj);
                                } catch (Exception e) {
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /*
     *获取现在关注的分类
     * */
    public static void getFollowCata(final Context context, final ActionCallbackListener<CataModelResp> listener) {
        String token = LoginDao.getToken(ViewHolderUtils.getDb());
        if (!StringUtils.isEmpty(token) && MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/cata");
            requestParams.addBodyParameter("access_token", token);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && (msg.what != 0 || msg.obj != null)) {
                        switch (msg.what) {
                            case 0:
                                CataModelResp cataModelResp = CataModelResp.fromJson(msg.obj.toString());
                                //保存数据到数据库中
                                if ("0".equals(cataModelResp.getError())) {
                                    // The category table is cleared before the new list is saved,
                                    // so categories the server no longer returns are dropped. The
                                    // listener runs only after all rows are written.
                                    CataDao.deleteAll(ViewHolderUtils.getDb());
                                    for (CataModel cataModel : cataModelResp.getCatagory()) {
                                        CataDao.save(ViewHolderUtils.getDb(), cataModel);
                                    }
                                    listener.onSuccess(cataModelResp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            default:
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            // Without a token or a network connection the listener fails at once, so callers
            // always get a callback.
            listener.onFailure(null, null);
        }
    }

    /*
     * 退出群
     * */
    public static void exitGp(final Context mContext, final SyLR groupInfo, final ActionCallbackListener<EntityData> listener) {
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/group/331521");
            // The gno parameter is omitted when the group or its number is missing or empty.
            if (groupInfo != null && !StringUtils.isEmpty(groupInfo.getGno())) {
                requestParams.addBodyParameter("gno", groupInfo.getGno());
            }
            // The progress dialog opened here is closed after every reply, whatever its result.
            DialogUtils.showProgress("", mContext, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null) {
                        switch (msg.what) {
                            case 0:

                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null) {
                                    if ("0".equals(entityData.getError())) {
                                        listener.onSuccess(entityData);
                                    } else if ("-2".equals(entityData.getError())) {
                                        if (entityData.getError_description() != null) {
                                            DialogUtils.showMessage(mContext, entityData.getError_description());
                                        } else {
                                            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                        }
                                    } else {
                                        DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                }
                                break;
                            case 1:
                                DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                break;
                        }
                    }
                    // The dialog is closed after the reply is handled, even for what values other
                    // than 0 and 1.
                    DialogUtils.disProgress("");
                }
            }, null, null);
        } else {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_1000));
        }
    }

    /*
     * 置顶群
     * */
    public static void addTopGrpWithGno(final Context context, final String gno, final ActionCallbackListener<SyLrResp> listener) {
        String token = LoginDao.getToken(ViewHolderUtils.getDb());
        if (!StringUtils.isEmpty(token) && MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/intercom/addTopGrp");
            requestParams.addBodyParameter("access_token", token);
            requestParams.addBodyParameter("gno", gno);
            // The progress dialog is shown only after the token and network checks pass, so the
            // failure path opens no dialog.
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The dialog is closed before parsing, so it is gone before the listener runs.
                    DialogUtils.disProgress("");
                    if (msg != null && (msg.what != 0 || msg.obj != null)) {
                        switch (msg.what) {
                            case 0:
                                SyLrResp jResp = SyLrResp.fromJson(msg.obj.toString());
                                if ("0".equals(jResp.getError())) {
                                    if (jResp.getTopGrps() != null && jResp.getTopGrps().size() > 0) {
                                        // Each entry of topGrps is read as a String, so the server
                                        // must return group numbers as strings.
                                        for (int i = 0; i < jResp.getTopGrps().size(); i++) {
                                            String grpNo = jResp.getTopGrps().get(i);
                                            GpDao.updateTopGrp(ViewHolderUtils.getDb(), grpNo, "Y");
                                        }
                                    }
                                    // gno is marked "Y" after the returned list, so it is pinned
                                    // even when the server list leaves it out.
                                    GpDao.updateTopGrp(ViewHolderUtils.getDb(), gno, "Y");
                                    listener.onSuccess(jResp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            default:
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
        }
    }

    /*
     * 删除指定群顶置
     * */
    public static void delTopGrpWithGno(final Context context, final String gno, final ActionCallbackListener<SyLrResp> listener) {
        String token = LoginDao.getToken(ViewHolderUtils.getDb());
        if (!StringUtils.isEmpty(token) && MyApp.getInstance().isNetworkConnected()) {
            RequestParams requestParams = new RequestParams(context.getString(R.string.http_service_url) + "/god/intercom/removeTopGrp");
            requestParams.addBodyParameter("access_token", token);
            requestParams.addBodyParameter("gno", gno);
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg != null && (msg.what != 0 || msg.obj != null)) {
                        switch (msg.what) {
                            case 0:
                                SyLrResp jResp = SyLrResp.fromJson(msg.obj.toString());
                                if ("0".equals(jResp.getError())) {
                                    if (jResp.getTopGrps() != null && jResp.getTopGrps().size() > 0) {
                                        for (int i = 0; i < jResp.getTopGrps().size(); i++) {
                                            String grpNo = jResp.getTopGrps().get(i);
                                            GpDao.updateTopGrp(ViewHolderUtils.getDb(), grpNo, "Y");
                                        }
                                    }
                                    // The groups in topGrps are marked "Y" first, and gno is set
                                    // to "N" last. So gno ends up un-pinned even if the server
                                    // list still contains it.
                                    GpDao.updateTopGrp(ViewHolderUtils.getDb(), gno, "N");
                                    listener.onSuccess(jResp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            default:
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
        }
    }

}
