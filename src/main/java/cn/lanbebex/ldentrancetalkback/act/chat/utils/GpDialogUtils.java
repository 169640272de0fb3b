/*
 * Shows the group-chat dialogs: the fee prompt, the live-room prompt, the game picker, the
 * red-packet view and the recording-cancel popup. Each dialog creates an AlertDialog, shows it,
 * then replaces its window content with a layout. The content is set after show() because
 * AlertDialog installs its own content when first shown and would overwrite layout set earlier.
 * Choices go back through ActionCallbackListener as short string codes, null, or onFailure. Static
 * fields keep the current fee dialog and the cached recorder popup between calls.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.gamelist.GameAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.group.GroupPayment;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GpDialogUtils {
    /**
     * Holds only the fee dialog. Each fee call dismisses and replaces the previous one.
     */
    public static AlertDialog myDialog;
    /**
     * Created by cancelRecorder and reused by later calls from the same context.
     */
    public static PopupWindow pWin;
    /**
     * The content view of pWin. Its context decides whether the popup can be reused.
     */
    private static View vPop;

    /**
     * These three codes are matched against each game entry's "func" value and passed back to the
     * callback.
     */
    public static String GMAE_TYPE_FB = "fb";
    public static String GMAE_TYPE_RP = "red";
    public static String GMAE_TYPE_JL = "jl";

    /**
     * 缴费提示 对话框
     * @param context
     * @param gInfo
     * @param user
     * @param callback
     */
    public static void showFeeAlertDialog(final Context context, final SyLR gInfo, LoginUser user, final ActionCallbackListener<GroupPayment> callback) {
        // The previous fee dialog is dismissed and dropped before a new one is built, so at most
        // one fee dialog tracked here is on screen.
        if (myDialog != null) {
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            myDialog = null;
        }
        // 显示对话框
        myDialog = new AlertDialog.Builder(context, R.style.activityDimDialog).create();
        myDialog.show();

        //自动设置大小
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog's width is stretched to the full display width. This runs after show(), once
        // the window exists.
        p.width = d.getWidth();
        myDialog.getWindow().setAttributes(p);     //设置生效

        // 使用window.setContentView,替换整个对话框窗口的内容
        myDialog.getWindow().setContentView(R.layout.act_group_chat_payment_dialog);

        TextView title = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_title);
        TextView action = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_action);
        TextView exit = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_exit);
        LinearLayout llExit = (LinearLayout) myDialog.getWindow().findViewById(R.id.ll_payment_exit);

        // With a null group or empty eTips, the title keeps its text from the layout.
        if (gInfo != null && !StringUtils.isEmpty(gInfo.geteTips())) {
            title.setText(gInfo.geteTips());
        }

        // The button shows eBtn when present, otherwise the lb_to_pay string.
        if (gInfo != null && gInfo.geteBtn() != null) {
            action.setText(gInfo.geteBtn());
        } else {
            action.setText(context.getString(R.string.lb_to_pay));
        }

        // The group owner (uoid equal to the group's oid) and everyone else get different exit
        // texts. Both branches make the exit row visible.
        if (gInfo != null && gInfo.getOid() != null && user != null && user.getUoid() != null && user.getUoid().equals(gInfo.getOid())) {
            llExit.setVisibility(View.VISIBLE);
            exit.setText("返回");
        } else {
            llExit.setVisibility(View.VISIBLE);
            exit.setText("不想加入这个群");
        }

        // Neither the back key nor an outside touch closes the dialog, and neither listener below
        // dismisses it. It stays until the next call to this method dismisses it through myDialog.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button reports success with a null payload.
                callback.onSuccess(null);
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining reports failure with "didNotPay" as both the code and the message.
                callback.onFailure("didNotPay", "didNotPay");//返回
            }
        });
    }

    /**
     * 直播提示
     **/
    public static void showLiveDialog(final Context context, final LRoom room) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_show_liveroom);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_lr = (ImageView) dialog.findViewById(R.id.iv_lr);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        TextView tv_gno = (TextView) dialog.findViewById(R.id.tv_bt_gno);
        RelativeLayout rl_live_bg = (RelativeLayout) dialog.findViewById(R.id.rl_live_bg);

        // At most the first three images are copied, because the loop breaks after index 2; five
        // images give three entries. Only the first one is displayed.
        List<String> img = new ArrayList<String>();
        if (room.getIgs() != null && room.getIgs().size() > 0) {
            for (int i = 0; i < room.getIgs().size(); i++) {
                img.add(room.getIgs().get(i));
                if (i == 2) {
                    break;
                }
            }
        }

        if (img.size() > 0) {
            // The thumbnail URL of the first image is loaded through Universal Image Loader with
            // the shared display options.
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(img.get(0)),
                    iv_lr, ImageUtil.getImageOptionsInstance());
        } else {
            // INVISIBLE keeps the image's layout space, so the rest of the dialog does not shift.
            iv_lr.setVisibility(View.INVISIBLE);
            iv_lr.setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isEmpty(room.getNm())) {
            tv_desc.setText(room.getNm());
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
        }

        // The group-number label is filled only when gno is non-null.
        if (room.getGno() != null) {
            tv_gno.setText("社群号：" + room.getGno());
        }

        rl_live_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is entered only when gno is non-empty, and the dialog is dismissed
                // either way.
                if (!StringUtils.isEmpty(room.getGno())) {
                    LoadChatDataUtils.enterRoom(context, room.getGno(), null);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 玩游戏
     **/
    public static void showGameDialog(final Context context, final String nm, final SyLR gInfo,
                                      final List<Map<String,String>> funcExt, boolean showOnly, final ActionCallbackListener<String> callback) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_show_game);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        RecyclerView lv_list = (RecyclerView) dialog.findViewById(R.id.lv_list);
        lv_list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter lists the funcExt entries, so a clicked position indexes straight back into
        // funcExt.
        GameAdapter adapter = new GameAdapter(context,funcExt);
        lv_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new GameAdapter.OnItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, int position) {
                // The entry's "func" value picks the code. For "fb" and "red" the callback runs
                // before the dialog is dismissed; for "jl" it runs after. Any other value returns
                // null and shows a message asking the user to update the app.
                if (funcExt.get(position).get("func").equals(GMAE_TYPE_FB)) {
                    callback.onSuccess(GMAE_TYPE_FB);
                    dialog.dismiss();
                } else if (funcExt.get(position).get("func").equals(GMAE_TYPE_RP)) {
                    callback.onSuccess(GMAE_TYPE_RP);
                    dialog.dismiss();
                } else if (funcExt.get(position).get("func").equals(GMAE_TYPE_JL)) {
                    dialog.dismiss();
                    callback.onSuccess(GMAE_TYPE_JL);
                } else {
                    dialog.dismiss();
                    callback.onSuccess(null);
                    DialogUtils.showMessage(context,"请到应用市场更新最新版本！");
                }
            }

            @Override
            public void onItemLongOnClick(View view, int position) {

            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also reports success with null, the same payload as an unrecognised
                // game, so callers cannot tell the two apart from the value.
                callback.onSuccess(null);
                dialog.dismiss();
            }
        });
    }
    /**
     * 红包界面
     **/
    public static void createOpenRedpView(final Context context, final SyLR gInfo, String redUrl, final ActionCallbackListener<String> callback) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_show_redp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_con = (TextView) dialog.findViewById(R.id.tv_con);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
        FrameLayout ll_con = (FrameLayout) dialog.findViewById(R.id.ll_con);

        ImageView iv_code = (ImageView) dialog.findViewById(R.id.iv_code);//红包二维码
        // The detail line shows redUrl followed by " >". With a null redUrl it keeps the layout's
        // text.
        if (redUrl != null) {
            tv_detail.setText(redUrl+" >");
        }

        tv_con.setText("点击“開”按钮，转发本红包给微信好友或微信群，才能参与" +"抢红包，收到红包后会直接存入微信钱包！");
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详细
                callback.onSuccess("d");
                dialog.dismiss();
            }
        });

        ll_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开
                callback.onSuccess("s");
                dialog.dismiss();
            }
        });

        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess("c");
            }
        });

    }

    /**
     * 取消录音弹框
     * @param context
     * @param anchorView
     */
    public static void cancelRecorder(final Context context, FrameLayout anchorView) {
        // The popup is rebuilt when nothing is cached or the cached view was inflated from a
        // different context, so the same context reuses one popup.
        if (pWin == null || vPop == null || vPop.getContext() != context) {
            // Inflated with the caller's context and reused by later calls from the same context.
            vPop = LayoutInflater.from(context).inflate(R.layout.pop_group_msg_recorder_cancel_status, null);
            pWin = new PopupWindow(vPop, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // The popup is created non-focusable through the constructor's last argument and
            // accepts outside touches.
            pWin.setOutsideTouchable(true);
        }
        // While the popup is visible, repeated calls do nothing. Otherwise it is centred in the
        // window of anchorView.
        if (!pWin.isShowing()) {
            pWin.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    class AlertDialogOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_payment_action:
                    break;
            }
        }
    }

}
