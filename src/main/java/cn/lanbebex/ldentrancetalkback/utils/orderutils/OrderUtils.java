/*
 * Server calls for orders that show a non-cancellable progress dialog and report parsed results to
 * an ActionCallbackListener. didPayFinish and didPayFinishWithNoTip post the same "oc" order code
 * to the same endpoint but give different feedback. The first shows a toast for success or for an
 * unfinished payment. The second is silent on success, offers an apply dialog for error "-2", and
 * shows a network tip otherwise. checkBuyLimit passes the parsed response through without looking
 * at its error code.
 */
package cn.lanbebex.ldentrancetalkback.utils.orderutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.goods.CheckLimitResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class OrderUtils {


    /***
     * 确认订单支付成功
     * @param mContext
     * @param oc
     */
    public static void didPayFinish(final Context mContext, String oc, final ActionCallbackListener<EntityData> listener) {
        // A null order code returns before any dialog or request, and the listener is not called.
        if (oc == null)
            return;
        String baseUrl = mContext.getString(R.string.http_service_url) + "/god/order/v2/fp";
        RequestParams params = new RequestParams(baseUrl);
        params.addBodyParameter("oc", oc);
        DialogUtils.showProgressWithContent("", mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.toString() != null) {
                    // Only code 0 is handled. Other codes just close the progress dialog without
                    // calling the listener.
                    switch (msg.what) {
                        case 0:
                            EntityData ed = EntityData.fromJson(msg.obj.toString());
                            // Error "0" counts as paid. Any other value, including null, goes to
                            // onFailure.
                            if ("0".equals(ed.getError())) {
                                ToastUtil.show(mContext, mContext.getString(R.string.lb_pay_success));
                                listener.onSuccess(ed);
                            } else {
                                ToastUtil.show(mContext, mContext.getString(R.string.lb_pay_undone));
                                // Appending "" turns a null error into the string "null" for
                                // onFailure.
                                listener.onFailure(ed.getError()+"", "");
                            }
                            break;

                    }
                }
                DialogUtils.disProgress("");
            }

        }, null, null);

    }


    /***
     * 支付成功 无提示
     * @param mcontext
     * @param orderNo
     * @param listener
     */
    public static void didPayFinishWithNoTip(final Context mcontext, String orderNo, final ActionCallbackListener<EntityData> listener) {
        if (orderNo == null) return;
        String baseUrl = mcontext.getString(R.string.http_service_url) + "/god/order/v2/fp";
        RequestParams params = new RequestParams(baseUrl);
        params.addBodyParameter("oc", orderNo);
        DialogUtils.showProgressWithContent("", mcontext, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.toString() != null) {
                    switch (msg.what) {
                        case 0:
                            EntityData ed = EntityData.fromJson(msg.obj.toString());
                            if ("0".equals(ed.getError())) {
                                // The progress dialog is hidden before the listener or the next
                                // dialog runs so it does not sit over them. The call after the
                                // switch repeats this.
                                DialogUtils.disProgress("");
                                listener.onSuccess(ed);
                            } else {
                                DialogUtils.disProgress("");
                                // Error "-2" with a non-empty description shows that description
                                // in a confirm dialog whose button reads "申请开通". Other non-zero
                                // errors, or "-2" with no description, fall to the network tip.
                                if ("-2".equals(ed.getError()) && ed.getError_description() != null && ed.getError_description().length() > 0) {
                                    DialogUtils.showConfirmDialog(mcontext, ed.getError_description(), false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogUtils.disProgress("");
                                            //跳转申请群
                                            LoadChatDataUtils.getVgno(mcontext, new ActionCallbackListener<SyLR>() {
                                                @Override
                                                public void onSuccess(SyLR data) {
                                                    LoadChatDataUtils.enterRoom(mcontext, data.getGno(), null);
                                                }

                                                @Override
                                                public void onFailure(String errorEvent, String message) {

                                                }
                                            });
                                        }
                                    }, null, "申请开通");
                                } else {
                                    LoadFuncUtils.showNetTip(mcontext, null);
                                }
                            }
                            break;
                    }
                }
                DialogUtils.disProgress("");
            }
        }, null, null);
    }


    /***
     * 检验购买权限
     * @param skuId
     */
    public static void checkBuyLimit(Context mContext, String skuId, final ActionCallbackListener<CheckLimitResp> listener) {
        // A null skuId returns silently, with no request and no callback.
        if (skuId == null)
            return;
        String baseUrl = mContext.getString(R.string.http_service_url) + "/god/prod/321937";
        RequestParams params = new RequestParams(baseUrl);
        params.addBodyParameter("skuId", skuId);
        DialogUtils.showProgressWithContent("", mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.toString() != null) {
                    switch (msg.what) {
                        // Code 0 passes the parsed response to onSuccess without checking an error
                        // field, so the caller has to judge the limit result.
                        case 0:
                            CheckLimitResp entity = CheckLimitResp.fromJson(msg.obj.toString());
                            DialogUtils.disProgress("");
                            listener.onSuccess(entity);
                            break;
                        // Code 1 is reported as failure "-3" with an empty message. Other codes
                        // only close the progress dialog.
                        case 1:
                            DialogUtils.disProgress("");
                            listener.onFailure("-3", "");
                            break;
                    }
                }
                DialogUtils.disProgress("");
            }

        }, null, null);

    }


}
