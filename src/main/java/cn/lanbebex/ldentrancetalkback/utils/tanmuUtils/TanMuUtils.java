/*
 * Shows chat messages as short-lived floating popups over a GroupChatAct, and loads or sends those
 * messages through HTTP POST calls to the service. Successive popups are stacked vertically by the
 * static textY and row fields, which every call to showPopwindow reads and updates. The direction
 * of the popup's 250 pixel shift comes from popSoftKey. Both network methods parse the reply as a
 * TanMuResp and hand it to the listener only when its error field is "0"; every other outcome ends
 * in the same error toast.
 */
package cn.lanbebex.ldentrancetalkback.utils.tanmuUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.tanmu.TanMuResp;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class TanMuUtils {
    /**
     * textY is the vertical offset used to place the next popup, and row counts how many popups
     * have been stacked since the last reset. Both advance together: from row 0 and textY 0, a 40
     * px tall message gives row 1 and textY 45. When row reaches 3, the next update resets both to
     * 0, so the stack cycles through four slots.
     */
    public static float textY, row;
    /**
     * Read here but never written in this class; when true, popups are shifted 250 px up instead
     * of down.
     */
    public static boolean popSoftKey;

    /**
     * context is cast to GroupChatAct further down, so passing any other Context throws
     * ClassCastException.
     */
    public static void showPopwindow(final Context context, final String name, final String content) {
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.act_chat_tanmu_ani, null);
        final TextView tv_content_tanmu = (TextView) view.findViewById(R.id.tv_content_tanmu);

        String str = name + "：" + content;
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffc03c));
        // Only the "name：" prefix is colored, so the span ends after the full-width colon; for
        // name "Li" it covers characters 0 to 3.
        spannableString.setSpan(colorSpan, 0, (name + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content_tanmu.setText(spannableString);

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The offset update is posted rather than run inline. When called on the UI thread, the
        // popup is placed with the offset left by earlier calls, and this message's measured
        // height only moves the slot for the next popup.
        tv_content_tanmu.post(new Runnable() {
            @Override
            public void run() {
                // On the fourth update the stack wraps back to the top instead of growing further
                // down.
                if (row == 3) {
                    row = 0;
                    textY = 0;
                } else {
                    row++;
                    textY = textY + tv_content_tanmu.getMeasuredHeight() + 5;
                }
            }
        });
        //设置进出动画
        popupWindow.setAnimationStyle(R.style.Animation_tanmu_tip_ani);
        ((GroupChatAct)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, textY 45 gives y -205 when popSoftKey is set and 295 otherwise.
                if (popSoftKey) {
                    popupWindow.showAtLocation(view, Gravity.LEFT, 0, (int) textY - 250);
                } else {
                    popupWindow.showAtLocation(view, Gravity.LEFT, 0, (int) textY + 250);
                }
            }
        });
        //5s后取消显示
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * 获取
     *
     * @param app
     * @param mContext
     * @param gno
     */
    public static void getTanMuContent(final MyApp app, final Context mContext, final String gno,
                                       final ActionCallbackListener<TanMuResp> tanMuRespListener) {
        // When offline, no request is made and the user only sees the error toast.
        if (app.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) +
                    "/god/tanmu/720763");
            params.addBodyParameter("gno", gno);
            // Only msg.what 0 is handled. Any other code falls through silently, so the listener
            // is never called and no toast appears.
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.toString() != null) {
                        switch (msg.what) {
                            case 0:
                                // msg.obj is expected to hold the response body, which is parsed
                                // as JSON.
                                TanMuResp tanMuResp = TanMuResp.fromJson(msg.obj.toString());
                                if (tanMuResp != null) {
                                    // Only the string "0" counts as success; a null or any other
                                    // error value shows the toast instead.
                                    if ("0".equals(tanMuResp.getError())) {
                                        tanMuRespListener.onSuccess(tanMuResp);
                                    } else {
                                        ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                    }
                                } else {
                                    ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                }
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
        }
    }

    /**
     * 发消息
     *
     * @param app
     * @param mContext
     * @param gno
     * @param con
     * @param tanMuRespListener
     */
    public static void sentTanMuTextMsg(final MyApp app, final Context mContext, final String gno, String con,
                                        final ActionCallbackListener<TanMuResp> tanMuRespListener) {
        // Follows the same request and reply flow as getTanMuContent, adding the message text as
        // the "con" body parameter.
        if (app.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) +
                                "/god/tanmu/626769");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("con", con);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.toString() != null) {
                        switch (msg.what) {
                            case 0:
                                TanMuResp tanMuResp = TanMuResp.fromJson(msg.obj.toString());
                                if (tanMuResp != null) {
                                    // As in getTanMuContent, the listener runs only when error is
                                    // "0".
                                    if ("0".equals(tanMuResp.getError())) {
                                        tanMuRespListener.onSuccess(tanMuResp);
                                    } else {
                                        ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                    }
                                } else {
                                    ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                }
                                break;
                        }
                    }
                }
            }, null, null);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
        }
    }
}
