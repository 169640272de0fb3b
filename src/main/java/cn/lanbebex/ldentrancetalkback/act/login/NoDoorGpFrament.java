/*
 * Shows a full-width, untitled dialog with a description, an action button and a close icon. The
 * texts, a URL and a listener come in through the constructor. Tapping the button hands the URL to
 * the listener with the action string "DETAIL" and leaves the dialog open, while the close icon
 * dismisses it.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;

@SuppressLint("ValidFragment")
public class NoDoorGpFrament extends DialogFragment implements View.OnClickListener {

    /**
     * Must be non-null, because the button tap calls it without a check.
     */
    private IOnClickActionListener onClickActionListener;
    /**
     * Never displayed; it is only handed back to the listener when the button is tapped.
     */
    private String tipsUrl;
    private String desc, tipsBtn;

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_btn)
    TextView tv_btn;

    @SuppressLint("ValidFragment")
    public NoDoorGpFrament(String desc, String tipsBtn, String tipsUrl, IOnClickActionListener onClickActionListener) {
        this.onClickActionListener = onClickActionListener;
        this.desc = desc;
        this.tipsUrl = tipsUrl;
        this.tipsBtn = tipsBtn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fmt_no_door_gp, container);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the window to the screen width from the activity's display metrics while keeping
        // the height already in the window attributes. The default dialog background is then
        // replaced with a transparent one.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, view);
        // A null text keeps whatever the layout already defines for that view.
        if (null != desc)
            tv_desc.setText(desc);
        if (null != tipsBtn)
            tv_btn.setText(tipsBtn);
        tv_btn.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn:
                // The dialog stays open after this call; dismissing it is up to the listener.
                onClickActionListener.onClick("DETAIL", tipsUrl);
                break;
            case R.id.iv_cancel:
                this.dismiss();
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Action 监听
     */
    public interface IOnClickActionListener {
        /**
         * From this dialog, actionStr is always "DETAIL" and url is the tipsUrl given to the
         * constructor.
         */
        public void onClick(String actionStr, String url);
    }

}
