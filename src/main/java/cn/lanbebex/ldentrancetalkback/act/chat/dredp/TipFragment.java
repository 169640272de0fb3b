/*
 * Dialog with one line of text. It closes when that text is tapped.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * 一行提示文字的对话框；tip 为空时用布局里的默认文字，点一下关闭。
 */
@SuppressLint("ValidFragment")
public class TipFragment extends DialogFragment {

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Null keeps the layout's default text; any non-null value, including an empty one, is shown.
     */
    private String tip;

    @SuppressLint("ValidFragment")
    public TipFragment(String tip) {
        this.tip = tip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title bar and a fully transparent window background, so only the tip view is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        View view = inflater.inflate(R.layout.fmt_tip, container);
        ButterKnife.bind(this, view);
        if (tip != null) {
            tv_tip.setText(tip);
        }
        // Only the text view closes the dialog. Taps elsewhere follow the dialog's default cancel
        // behaviour.
        tv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
