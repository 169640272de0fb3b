/*
 * Shows a full-width dialog with a reward string, the current time in two formats and an optional
 * detail link. Only the cancel icon closes it, because touches outside the dialog are ignored.
 * Tapping the detail text reports "DETAIL" to the listener and leaves the dialog open for the host
 * to handle.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class WxRedpFragment extends DialogFragment implements View.OnClickListener {

    private IOnClickActionListener onClickActionListener;
    private String myReward;
    /**
     * The detail link and its divider appear only for the exact value "Y".
     */
    private String showDetail;

    @BindView(R.id.tv_cnt)
    TextView tv_cnt;

    @BindView(R.id.tv_tm1)
    TextView tv_tm1;

    @BindView(R.id.tv_tm2)
    TextView tv_tm2;

    @BindView(R.id.v_line)
    View v_line;

    @BindView(R.id.tv_detail)
    TextView tv_detail;

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

    @SuppressLint("ValidFragment")
    public WxRedpFragment(String myReward, String showDetail,IOnClickActionListener listener) {
        this.onClickActionListener = listener;
        this.myReward = myReward;
        this.showDetail = showDetail;
    }


    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除title
        View view = inflater.inflate(R.layout.fmt_wx_redp, container);
        // 令这个DialogFragment的宽度充满屏幕
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        this.getDialog().getWindow().setLayout(width, lp.height);
        //透明背景，消除圆角
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Touches outside the dialog leave it open, leaving the cancel icon as the on-screen way
        // out.
        this.getDialog().setCanceledOnTouchOutside(false);

        ButterKnife.bind(this, view);

        // A null reward keeps the layout's default text.
        if (myReward != null) {
            tv_cnt.setText(myReward);
        }
        // Formats local time in the device's default locale, with month, day and a 24-hour clock.
        SimpleDateFormat mTimeFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
        String now = mTimeFormat1.format(new Date(System.currentTimeMillis()));
        tv_tm1.setText(now);
        //date
        SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        now = mTimeFormat.format(new Date());
        tv_tm2.setText(now);

        // For any other value v_line and tv_detail keep the visibility the layout gives them.
        if("Y".equals(showDetail)) {
            v_line.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.VISIBLE);
        }

        iv_cancel.setOnClickListener(this);
        tv_detail.setOnClickListener(this);

        return view;
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_detail:
                // The data argument is always null here.
                onClickActionListener.onClick("DETAIL", null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public interface IOnClickActionListener {
        void onClick(String action, String data);
    }


}
