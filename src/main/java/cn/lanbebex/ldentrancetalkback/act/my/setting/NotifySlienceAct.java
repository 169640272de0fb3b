/*
 * Shows one toggle for message do-not-disturb and keeps it in step with the server and the locally
 * stored login profile. The toggle starts from the profile's silent flag, and each user toggle
 * posts the new state to the server. The handler applies the result when the reply arrives. The
 * isLoading flag allows only one request at a time, and sentChked carries the sent value over to
 * the handler.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * @描述：免打扰
 */
public class NotifySlienceAct extends BaseAct implements HttpUtil.HttpCallBack {

    public static final String TAG = "NotifySlienceAct";
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    /**
     * 消息免打扰按钮
     */
    private ToggleButton slience_btn;
    /**
     * Read from the local database in initView; if it is null the toggle starts off and the
     * handler never saves anything.
     */
    private LoginUser loginUser;
    /**
     * 是否是请求中
     */
    private boolean isLoading = false;
    /**
     * 是否被选择,用于标识消息免打扰状态
     */
    private boolean beChked = false;
    /**
     * 最近一次请求发送的免打扰状态
     */
    private boolean sentChked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_slience);
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_ver_slience),
                tv_title, iv_left, null, this, ll_bg);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        slience_btn = (ToggleButton) findViewById(R.id.slience_btn);
        loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
        // Only the exact string "Y" counts as silent; a missing profile or any other value, null
        // included, starts the toggle unchecked.
        if (loginUser != null && "Y".equals(loginUser.getIsSilent())) {
            slience_btn.setChecked(true);
            beChked = true;
        } else {
            slience_btn.setChecked(false);
            beChked = false;
        }
        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not post a request.
        slience_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view,
                                         boolean isChecked) {
                didSliencePush(isChecked);
            }
        });
    }

    private void didSliencePush(boolean isChecked) {
        // A toggle made while a request is pending sends nothing, though the button still moves.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Remembered so the handler knows which state was sent; the reply body itself is only
        // logged.
        sentChked = isChecked;
        RequestParams params = new RequestParams(getResources().getString(
                R.string.http_ssl_service_url)
                + "/base/profile/v2/cSilent");
        // Checked maps to st=Y and unchecked to st=N, the same letters stored in the profile's
        // silent flag.
        if (isChecked) {
            params.addBodyParameter("st", "Y"); //Y:不接收消息
        } else {
            params.addBodyParameter("st", "N"); //N ：接收消息
        }
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params,
                didSliencePushHanlder, null, NotifySlienceAct.this);
    }

    @SuppressLint("HandlerLeak")
    private Handler didSliencePushHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            // Only what == 0 with a non-null obj is taken as success. The new state is the value
            // sent in the request, and is then saved to the local profile.
            if (msg.what == 0 && msg.obj != null) {
                Log.i(TAG, "didSliencePushHanlder=" + msg.obj.toString());
                // For example, sending false with a success reply sets the button off and saves
                // "N". Sending true saves "Y". These setChecked calls cannot start a new request
                // because isLoading stays true until the end of this method.
                if (loginUser != null && !sentChked) {
                    beChked = false;
                    slience_btn.setChecked(beChked);
                    loginUser.setIsSilent("N");
                    UserProfileDao.saveLoginUserInfo(mApp.db, loginUser);
                } else if (loginUser != null) {
                    beChked = true;
                    slience_btn.setChecked(beChked);
                    loginUser.setIsSilent("Y");
                    UserProfileDao.saveLoginUserInfo(mApp.db, loginUser);
                }
            }
            // Cleared on every reply. On any other reply the toggle stays where the user left it
            // and the profile is unchanged.
            isLoading = false;
        }

    };

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {

    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData rData) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData rData) {

    }
}
