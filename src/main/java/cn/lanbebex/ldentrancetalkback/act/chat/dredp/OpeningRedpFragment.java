/*
 * Loading dialog with a spinning image and optional text. Callers close it through dismissFrament,
 * and the listener hears about it whenever the dialog's view is torn down.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;

/**
 * “正在开门”提示框：转动的图标和一行提示文字。tip 为空时用布局里的默认文字；
 * 关闭时通知 listener。
 */
@SuppressLint("ValidFragment")
public class OpeningRedpFragment extends DialogFragment {

    @BindView(R.id.tv_loading)
    TextView tv_loading;
    @BindView(R.id.iv_opening)
    ImageView iv_opening;

    /**
     * Null means keep the text from the layout; any other value, even an empty one, replaces it.
     */
    private String tip;
    /**
     * Called from onDestroyView, so it fires on every teardown of the view, not only when a caller
     * closes the dialog.
     */
    private OnDismissListener listener;

    @SuppressLint("ValidFragment")
    public OpeningRedpFragment(String tip, OnDismissListener listener) {
        this.tip = tip;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        View view = inflater.inflate(R.layout.fmt_opening_redp, container);
        // Fills tv_loading and iv_opening, which must happen before they are used below.
        ButterKnife.bind(this, view);
        if (tip != null) {
            tv_loading.setText(tip);
        }
        // Spins about its own center, one full turn every 1000 ms, repeating until the view is
        // destroyed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        iv_opening.startAnimation(rotate);
        return view;
    }

    /**
     * 关闭提示框（界面已保存状态时也可关闭）。
     */
    public void dismissFrament() {
        // Does nothing if the fragment is not attached. This covers being called before show or
        // after the dialog has already gone.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // The animation is stopped before the view goes away. The null check covers a view that
        // was never bound.
        if (iv_opening != null) {
            iv_opening.clearAnimation();
        }
        super.onDestroyView();
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
