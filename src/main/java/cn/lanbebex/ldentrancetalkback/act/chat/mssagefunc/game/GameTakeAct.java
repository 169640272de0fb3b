/*
 * Runs a timed rock-paper-scissors red-packet claim as a dialog over an activity that has no
 * layout of its own. onCreate reads the mid, sts, sign, nt and GameMsg extras and posts them to
 * INIT_API. initHanlder parses the RedpaperOpen reply. An open claim shows the dialog with a
 * countdown of ttl seconds; any other reply goes straight to didEndCountDown. Tapping one of the
 * three hand images posts SEND_API with a ptype code, and a successful reply also ends in
 * didEndCountDown. That method opens RedPacketWebActivity and finishes this activity. The
 * isLoading flag allows one request at a time, and failed replies finish the activity.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.RoundRectCornerImageView;
import cn.lanbebex.ldentrancetalkback.act.web.RedPacketWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperOpen;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class GameTakeAct extends Activity implements HttpUtil.HttpCallBack {
    public static final String TAG = "GameTakeAct";
    private static final String INIT_API = "/god/rPaper/662557";
    private static final String SEND_API = "/god/rPaper/911507";
    /**
     * Static and set only while null, so it keeps the Application from the first instance that
     * created it.
     */
    public static MyApp mApp;
    MyProgressDialog progressDialog;
    private Context mContext = this;
    private String mid;
    private Long sts;
    private String sign;
    private String nt;
    private ImageView et_rps_paper_id;
    private ImageView et_rps_scissors_id;
    private ImageView et_rps_rock_id;
    /**
     * Set just before each POST and cleared by both handlers after any reply, so taps while a
     * request is pending are ignored.
     */
    private boolean isLoading = false;
    private Cancelable canceable;
    /**
     * True while endCd is running. It stops initView from starting a second timer and lets
     * didEndCountDown cancel the timer only once.
     */
    private boolean beCountDown = false;
    private EndCountDown endCd;
    private TextView tv_rps_timer_seconds;
    private TextView tv_rps_note;
    /**
     * Filled from the init reply. It supplies the ttl for the countdown and the sts and sign used
     * by the send request and the web page.
     */
    private RedpaperOpen rpsOpen;
    private GMsg gMsg;
    private AlertDialog myDialog;
    @SuppressLint("HandlerLeak")
    private Handler initHanlder = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            // Only what == 0 with a non-null string payload is parsed; anything else finishes the
            // activity.
            if (msg.what == 0 && msg.obj != null) {
                String data = (String) msg.obj;
                rpsOpen = RedpaperOpen.fromJson(data);
                if (rpsOpen != null && "0".equals(rpsOpen.getError())) {
                    // All four conditions must hold for the dialog to open. For example st "Y",
                    // ttl 30 and ptype 0 show a 30-second countdown. A ttl of 0, a non-zero ptype
                    // or an empty st skips straight to the web page.
                    if (!StringUtils.isEmpty(rpsOpen.getSt()) && (rpsOpen.getTtl() > 0) && "Y".equals(rpsOpen.getSt()) && rpsOpen.getPtype() == 0) {
                        initView();
                    } else {
                        didEndCountDown();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }
            // Cleared on every outcome, including the paths that finish the activity.
            isLoading = false;
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler sendRedPaperTakeHanlder = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            // A reply with error "0" cancels the timer and opens the web page through
            // didEndCountDown. Any other reply finishes the activity.
            if (msg.what == 0 && msg.obj != null) {
                String data = (String) msg.obj;
                EntityData entityDatas = EntityData.fromJson(data);
                if (entityDatas != null && "0".equals(entityDatas.getError())) {
                    didEndCountDown();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            isLoading = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //获得应用实例
        if (mApp == null) {
            mApp = (MyApp) getApplication();
        }

        mid = getIntent().getStringExtra("mid");
        // A missing sts defaults to 0 and is posted as "0".
        sts = getIntent().getLongExtra("sts", 0L);
        sign = getIntent().getStringExtra("sign");
        nt = getIntent().getStringExtra("nt");
        gMsg = (GMsg) getIntent().getSerializableExtra("GameMsg");
        // If mid is missing or empty, initRedpaperOpen returns without a request and no dialog is
        // shown.
        initRedpaperOpen();
    }

    void initView() {
        if (myDialog == null) {
            myDialog = new AlertDialog.Builder(mContext).create();
        }
        myDialog.show();
        // The dialog is shown before its window gets the content layout. The findViewById calls
        // below need this layout to be set first.
        myDialog.getWindow().setContentView(R.layout.act_rps_red_paper_take);
        // The background is fully transparent, so only the custom layout is visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        et_rps_paper_id = (ImageView) myDialog.getWindow().findViewById(R.id.et_rps_paper_id);
        et_rps_scissors_id = (ImageView) myDialog.getWindow().findViewById(R.id.et_rps_scissors_id);
        et_rps_rock_id = (ImageView) myDialog.getWindow().findViewById(R.id.et_rps_rock_id);
        tv_rps_timer_seconds = (TextView) myDialog.getWindow().findViewById(R.id.tv_rps_timer_seconds);
        tv_rps_note = (TextView) myDialog.getWindow().findViewById(R.id.tv_rps_note);
        if (!StringUtils.isEmpty(nt)) {
            tv_rps_note.setText(nt);
        }

        if (!beCountDown) {
            // ttl is in seconds and is converted to milliseconds: a ttl of 15 gives 15000 ms,
            // ticking every 1000 ms.
            endCd = new EndCountDown(1000 * rpsOpen.getTtl(), 1000);
            beCountDown = true; //进行了倒计时
            endCd.start();
        }
        myDialog.getWindow().findViewById(R.id.et_rps_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didCloseSelf();
            }
        });
        // Touching outside the dialog cancels it, which runs didCloseSelf through the listeners
        // below and finishes the activity.
        myDialog.setCanceledOnTouchOutside(true);
        et_rps_paper_id.setOnClickListener(new AlertDialogOnClickListener());
        et_rps_scissors_id.setOnClickListener(new AlertDialogOnClickListener());
        et_rps_rock_id.setOnClickListener(new AlertDialogOnClickListener());
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // didCloseSelf checks isShowing before dismissing, so being reached from this
                // listener does not dismiss the dialog a second time.
                didCloseSelf();
            }
        });

        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                didCloseSelf();
            }
        });
        // The sender's avatar and name are filled in only when a GameMsg extra was passed.
        if (gMsg != null) {
            ImageLoader.getInstance().displayImage(gMsg.getImg(), (RoundRectCornerImageView) myDialog.getWindow().findViewById(R.id.et_rps_img), ImageUtil.getHeadFOptionsInstance());
            ((TextView) myDialog.getWindow().findViewById(R.id.tv_rps_name)).setText(gMsg.getNm());
        }
    }

    private void didCloseSelf() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        finish();
    }

    /**
     * Called when the countdown ends or a choice is accepted. It stops the timer, opens the web
     * page with the sts and sign from the init reply (not the intent's), and then closes the
     * dialog and this activity.
     */
    private void didEndCountDown() {
        if (endCd != null && beCountDown) {
            beCountDown = false; //结束倒计时
            endCd.cancel();
        }
        if (rpsOpen != null) {
            Intent intent = new Intent(mContext, RedPacketWebActivity.class);
            intent.putExtra("mid", mid);
            intent.putExtra("lts", rpsOpen.getSts());
            intent.putExtra("sign", rpsOpen.getSign());
            startActivity(intent);
        } else {
            finish();
        }
        // Runs on both branches, so this activity always finishes here.
        didCloseSelf();
    }

    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each image sends its own ptype code: paper sends 3, scissors 2 and rock 1.
            switch (v.getId()) {
                case R.id.et_rps_paper_id:
                    sendRedPaperTake(3);

                    break;
                case R.id.et_rps_scissors_id:
                    sendRedPaperTake(2);

                    break;
                case R.id.et_rps_rock_id:
                    sendRedPaperTake(1);

                    break;
            }
        }
    }

    class EndCountDown extends CountDownTimer {

        public EndCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { //倒计时结束时调用
            //倒计时结束自动跳转
            didEndCountDown();

        }

        @Override
        public void onTick(long millisUntilFinished) { //在倒计时间隙调用
            // Shows whole seconds left, rounded down by integer division: 14999 ms shows "14".
            tv_rps_timer_seconds.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * Posts mid, lts (the sts extra) and sign to the service URL plus INIT_API. The reply goes to
     * initHanlder, and this activity receives the cancelable through getHttp.
     */
    private void initRedpaperOpen() {
        if (isLoading) {
            return;
        }
        if (mid == null || mid.length() == 0) {
            return;
        }
        RequestParams rp = new RequestParams(getResources().getString(R.string.http_service_url) + INIT_API);
        rp.addBodyParameter("mid", mid);
        rp.addBodyParameter("lts", String.valueOf(sts));
        rp.addBodyParameter("sign", sign);
        // 显示进度框
        DialogUtils.showProgress(TAG, mContext, "", false);
        isLoading = true;
        HttpUtil.getInstance().HttpPost(rp, initHanlder, null, this);
    }

    private void sendRedPaperTake(int ptype) {
        if (isLoading) {
            return;
        }
        if (mid == null || mid.length() == 0) {
            return;
        }
        if (rpsOpen == null) {
            finish();
        }
        RequestParams rp = new RequestParams(getResources().getString(R.string.http_service_url) + SEND_API);
        rp.addBodyParameter("mid", mid);
        // Uses the sts and sign from the init reply, not the values that came with the intent.
        rp.addBodyParameter("lts", String.valueOf(rpsOpen.getSts()));
        rp.addBodyParameter("sign", rpsOpen.getSign());
        rp.addBodyParameter("ptype", String.valueOf(ptype));
        // 显示进度框
        DialogUtils.showProgress(TAG, mContext, "", false);
        isLoading = true;
        HttpUtil.getInstance().HttpPost(rp, sendRedPaperTakeHanlder, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        // Drops any queued init reply so it is not handled after the activity is destroyed.
        initHanlder.removeCallbacksAndMessages(null);
        //移除倒计时
        if (endCd != null) {
            endCd.cancel();
            endCd = null;
        }
        if (myDialog != null) {
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            myDialog = null;
        }
    }

    @Override
    public void onFail(RequestParams rp, Handler handler, RespData respData) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(RequestParams rp, Handler handler, RespData respData) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(Cancelable cancelable) {
        Log.i(TAG, "getHttp");
        canceable = cancelable;
    }

}
