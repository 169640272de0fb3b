/*
 * Wraps the shipping-address server calls (fetch the list, add, update, delete, and the recent
 * addresses from the promotion path) as static methods with no shared state. Each method checks
 * the network, builds an xUtils RequestParams on the base URL from LoadChatDataUtils.getSSL, shows
 * a tagged progress dialog and posts through HttpUtil. A Handler then dismisses the dialog and
 * routes the reply to an ActionCallbackListener. The routing is the same in every method: msg.what
 * 0 carries a JSON body whose error field must equal "0" for onSuccess, 1 goes to
 * LoadChatDataUtils.handleSyMessage after onFailure, and any other code is a plain onFailure.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RecentAddrsResp;
import cn.lanbebex.ldentrancetalkback.model.address.Address;
import cn.lanbebex.ldentrancetalkback.model.address.AddressResponse;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * All members are static; the Context passed in is used for the network check, the progress dialog
 * and the error tips, so it should be one that can show dialogs.
 */
public class AddrUtils {

    /**
     * 获取收货地址
     * @param context
     * @param actionCallbackListener
     */
    public static void getAddr(final Context context, final ActionCallbackListener<AddressResponse> actionCallbackListener) {
        // The connectivity check comes first so that no dialog appears when offline; the else
        // branch fails at once.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/prodAddr/613733");
            // The tag "getAddr" has to match the disProgress call in the handler, or the dialog
            // would stay on screen.
            DialogUtils.showProgress("getAddr", context, "", false);
            // A Handler built without a Looper binds to the calling thread's Looper, so
            // handleMessage runs on that thread, normally the UI thread, and may touch dialogs and
            // views.
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Dismissed before any check, so the dialog closes whatever the reply is,
                    // including a null body.
                    DialogUtils.disProgress("getAddr");

                    // With a null msg.obj no listener method is called at all, so the caller
                    // receives neither onSuccess nor onFailure for this request.
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // A body that fails to parse yields null and falls into the
                                // failure branch along with any error code other than "0".
                                AddressResponse addressResponse = AddressResponse.fromJson(msg.obj.toString());
                                if (addressResponse != null && "0".equals(addressResponse.getError())) {
                                    // Even with error "0", a reply without an addrs list is
                                    // treated as a failure, so onSuccess callers can use
                                    // getAddrs() without a null check.
                                    if (addressResponse.getAddrs() != null) {
                                        actionCallbackListener.onSuccess(addressResponse);
                                    } else {
                                        actionCallbackListener.onFailure(null, null);
                                        LoadFuncUtils.showNetTip(context, null);
                                    }
                                } else {
                                    actionCallbackListener.onFailure(null, null);

                                    LoadFuncUtils.showNetTip(context, null);
                                }
                                break;
                            // Code 1: the listener is told of the failure first, then the whole
                            // message is handed to handleSyMessage for its own handling.
                            case 1:
                                actionCallbackListener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;

                            // Any other code fails silently, without the network tip shown in the
                            // code 0 branches.
                            default:
                                actionCallbackListener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            // Offline: the failure is reported synchronously, before this method returns, with no
            // dialog and no tip.
            actionCallbackListener.onFailure(null, null);
        }
    }

    /**
     * 新增收货地址
     * @param context
     * @param nm
     * @param moblie
     * @param addr
     * @param actionCallbackListener
     */
    public static void saveAddr(final Context context, String nm, String moblie, String addr, final ActionCallbackListener<Address> actionCallbackListener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/prodAddr/250736");
            // Null or empty fields are left out of the body rather than sent blank; the moblie
            // argument goes out under the key "mobile".
            if (!StringUtils.isEmpty(nm)) {
                requestParams.addBodyParameter("nm", nm);
            }
            if (!StringUtils.isEmpty(addr)) {
                requestParams.addBodyParameter("addr", addr);
            }
            if (!StringUtils.isEmpty(moblie)) {
                requestParams.addBodyParameter("mobile", moblie);
            }
            // Reuses the "getAddr" tag; the disProgress call below must use the same string to
            // close this dialog.
            DialogUtils.showProgress("getAddr", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("getAddr");

                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // The reply is parsed twice: first as EntityData only to read the
                                // error code, then the same JSON text as an Address, which is what
                                // onSuccess receives.
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null && "0".equals(entityData.getError())) {
                                    Address address = Address.fromJson(msg.obj.toString());
                                    actionCallbackListener.onSuccess(address);
                                } else {
                                    actionCallbackListener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                }
                                break;
                            case 1:
                                actionCallbackListener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;

                            default:
                                actionCallbackListener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            actionCallbackListener.onFailure(null, null);
        }

    }

    /**
     * 更新收获地址
     * @param context
     * @param nm
     * @param moblie
     * @param addr
     * @param addrId
     * @param actionCallbackListener
     */
    public static void updateAddr(final Context context, String nm, String moblie, String addr, String addrId, final ActionCallbackListener<Address> actionCallbackListener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/prodAddr/891082");
            // Same optional-field rule as saveAddr: empty name, address or mobile are omitted, so
            // only filled fields are sent.
            if (!StringUtils.isEmpty(nm)) {
                requestParams.addBodyParameter("nm", nm);
            }
            if (!StringUtils.isEmpty(addr)) {
                requestParams.addBodyParameter("addr", addr);
            }
            if (!StringUtils.isEmpty(moblie)) {
                requestParams.addBodyParameter("mobile", moblie);
            }
            // Unlike the other fields, addrId is always added, even when it is null or empty.
            requestParams.addBodyParameter("addrId", addrId);
            DialogUtils.showProgress("getAddr", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("getAddr");

                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // Same two-step parse as saveAddr: the error code is read through
                                // EntityData, then the body is parsed again as the updated
                                // Address.
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null && "0".equals(entityData.getError())) {
                                    Address address = Address.fromJson(msg.obj.toString());
                                    actionCallbackListener.onSuccess(address);
                                } else {
                                    actionCallbackListener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                }
                                break;
                            case 1:
                                actionCallbackListener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;

                            default:
                                actionCallbackListener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            actionCallbackListener.onFailure(null, null);
        }
    }

    /**
     * 删除收货地址
     * @param context
     * @param addrId
     * @param actionCallbackListener
     */
    public static void delAddr(final Context context, String addrId, final ActionCallbackListener<EntityData> actionCallbackListener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/prodAddr/732316");
            // addrId is the only body parameter and is added without an empty check.
            requestParams.addBodyParameter("addrId", addrId);
            // An empty tag is used here; it must match the disProgress("") call in the handler.
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");

                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // On success the listener receives this parsed EntityData itself;
                                // no other model is built from the reply.
                                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                                if (entityData != null && "0".equals(entityData.getError())) {
                                    actionCallbackListener.onSuccess(entityData);
                                } else {
                                    actionCallbackListener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                }
                                break;
                            case 1:
                                actionCallbackListener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;

                            default:
                                actionCallbackListener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            actionCallbackListener.onFailure(null, null);
        }
    }

    /**
     * Loads recent addresses from the promotion queryRecentAddrs path with no body parameters,
     * using the same connectivity check, empty-tag dialog and reply routing as delAddr.
     */
    public static void getDefaultAddr(final Context context, final ActionCallbackListener<RecentAddrsResp> actionCallbackListener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams(
                    LoadChatDataUtils.getSSL(context) + "/god/promotion/queryRecentAddrs");
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");

                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                RecentAddrsResp recentAddrsResp = RecentAddrsResp.fromJson(msg.obj.toString());
                                // Only the error code is checked; unlike getAddr, no field inside
                                // the reply must be present for onSuccess to be called.
                                if (recentAddrsResp != null && "0".equals(recentAddrsResp.getError())) {
                                    actionCallbackListener.onSuccess(recentAddrsResp);
                                } else {
                                    actionCallbackListener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                }
                                break;
                            case 1:
                                actionCallbackListener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;

                            default:
                                actionCallbackListener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            actionCallbackListener.onFailure(null, null);
        }

    }
}
