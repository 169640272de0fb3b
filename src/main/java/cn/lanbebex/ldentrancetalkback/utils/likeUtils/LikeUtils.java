/*
 * Static helpers for confirm dialogs, an hourly time gate kept in the app cache, and a request
 * that adds group admins. Each dialog method keeps its own static AlertDialog and dismisses any
 * earlier one before building a new one, so repeated calls replace the dialog instead of stacking
 * copies. isOutTime reads and rewrites a timestamp under the caller's key, so callers that share a
 * key share one window. getAdminOids joins ids with "##", and addAdmin sends that kind of string
 * as "adminIds" and reports a parsed GpInfo to its listener only when the server's error code is
 * "0".
 */
package cn.lanbebex.ldentrancetalkback.utils.likeUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.http.RequestParams;

public class LikeUtils {

    /**
     * The dialog last built by showConfirmDialog; only that dialog's cancel button sets it back to
     * null.
     */
    public static AlertDialog myDialog;
    /**
     * Kept apart from myDialog, so a confirm dialog and a confirm-cancel dialog can be open at the
     * same time.
     */
    public static AlertDialog myCancelDialog;

    /***
     * 确认对话框
     * @param tips
     */
    public static void showConfirmDialog(final Context mContext, String tips, final View.OnClickListener listener) {

        // Dismiss the earlier dialog so a second call does not leave two copies on screen.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        myDialog = new AlertDialog.Builder(mContext).create();
        // show() runs before setContentView because the AlertDialog builds its window content when
        // shown, and that content would replace a custom layout set earlier.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.layout_dialog);
        // The transparent window background lets the custom layout's own background show without
        // the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_content.setText(tips);
        // The caller's listener runs on confirm but does not dismiss the dialog, so the caller
        // must close myDialog itself.
        tv_sure.setOnClickListener(listener);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the reference stops the next call from dismissing a dialog that is
                // already gone.
                if (myDialog != null) {
                    myDialog.dismiss();
                    myDialog = null;
                }

            }
        });

    }

    /***
     *  确认取消
     * @param mContext
     * @param listener
     */
    public static void ShowConfirmCancelDialog(final Context mContext, String tips, final View.OnClickListener listener) {

        if (myCancelDialog != null) {
            myCancelDialog.dismiss();
        }
        myCancelDialog = new AlertDialog.Builder(mContext).create();
        myCancelDialog.show();
        myCancelDialog.getWindow().setContentView(R.layout.layout_dialog);
        myCancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_content = (TextView) myCancelDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_sure = (TextView) myCancelDialog.getWindow().findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) myCancelDialog.getWindow().findViewById(R.id.tv_cancel);
        // Unlike showConfirmDialog, this sets both button labels in code instead of relying on the
        // layout's text.
        tv_cancel.setText("取消");
        tv_sure.setText("确定");
        tv_content.setText(tips);
        tv_sure.setOnClickListener(listener);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCancelDialog != null) {
                    myCancelDialog.dismiss();
                    myCancelDialog = null;
                }
            }
        });
    }


    /***
     * 判断分时时间是否在1小时
     * @param myApp
     * @param key
     * @return
     */
    public static boolean isOutTime(MyApp myApp, String key) {


        // An empty cache entry counts as timed out: the current millisecond count is stored and true is
        // returned. A stored value that is not numeric makes parseDouble throw
        // NumberFormatException.
        String shareTimeS = myApp.getCacheString(key);
        if (!StringUtils.isEmpty(shareTimeS)) {
            double shareTime = Double.parseDouble(shareTimeS);
            // The stored value plus 3,600,000 (one hour in milliseconds) is the deadline. For
            // example, a stored 1,000,000 counts as timed out once the current value is above
            // 4,600,000.
            boolean isOut = DateUtil.getSysTimeSecond() > (shareTime + (60 * 60 * 1000L));
            if (isOut) {
                //如果超时 下次初始化
                myApp.removeCache(key);
                myApp.saveCache(key, "" + DateUtil.getSysTimeSecond());
                return true;
            } else {
                return false;
            }
        } else {
            //没时间，初始化
            myApp.removeCache(key);
            myApp.saveCache(key, "" + DateUtil.getSysTimeSecond());
            return true;
        }
    }


    /***
     * 添加管理员
     * @param mGroup
     * @param mContext
     * @param adminOids
     */
    public static void addAdmin(MyApp myApp, final SyLR mGroup, final Context mContext, String adminOids, final ActionCallbackListener<GpInfo> listener ) {
        // When offline or when the group is null, no request is sent, the listener is not called,
        // and only the generic error toast shows.
        if (NetUtils.isNetworkConnected(mContext) && mGroup != null) {
            String baseUrl = mContext.getString(R.string.http_service_url) + "/god/group/757957";
            RequestParams params = new RequestParams(baseUrl);
            params.addParameter("adminIds", adminOids);
            params.addParameter("gno", mGroup.getGno());
            // The progress dialog cannot be cancelled. handleMessage hides it whatever message
            // code arrives.
            DialogUtils.showProgressWithContent("", mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.toString() != null) {
                        // Only code 0 is handled. Any other code just closes the progress dialog,
                        // and the listener's onFailure is never called from here.
                        switch (msg.what) {
                            case 0:
                                GpInfo gi = GpInfo.fromJson(msg.obj.toString());
                                // A response that parses to null and a non-"0" error code both
                                // show the same generic error toast.
                                if (gi == null) {
                                    ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                } else {
                                    String errorc = gi.getError();
                                    if ("0".equals(errorc)) {
                                        listener.onSuccess(gi);
                                    } else {
                                        ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                    }
                                }
                                break;

                        }
                    }
                    DialogUtils.disProgress("");
                }

            }, null, null);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
        }
    }

    /***
     * 组装
     * @param admins
     * @return
     */
    public static String getAdminOids(List<String> admins) {
        // Joins ids in list order with "##". For example, ["a","b","c"] gives "a##b##c", and a
        // null or empty list gives "".
        String aiOidS = "";
        if (admins != null && admins.size() > 0) {
            for (int i = 0; i < admins.size(); i++) {
                if (i == 0) {
                    aiOidS = admins.get(0);
                } else {
                    aiOidS = aiOidS + "##" + admins.get(i);
                }
            }
        }
        return aiOidS;
    }
}
