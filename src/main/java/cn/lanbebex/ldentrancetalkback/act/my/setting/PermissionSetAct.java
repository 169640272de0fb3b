/*
 * Lets the user choose who may see their personal information: everyone ("Y"), friends only ("F")
 * or nobody ("N"). The starting choice comes from the "select_type" intent extra. Tapping a row
 * only changes currentType and the check marks; the back arrow submits the choice. chooseType
 * posts it with the stored access token. On a successful reply, sendHandler writes it into the
 * local profile, broadcasts it and closes the screen. isLoading stops a second submission from
 * starting while one is pending.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * @描述：权限设置
 */
public class PermissionSetAct extends BaseAct implements View.OnClickListener, HttpUtil.HttpCallBack {

    public static final String TAG = "PermissionSetAct";
    private RelativeLayout rl_all, rl_friends, rl_no;
    private ImageView iv_left;
    /**
     * Check marks for the three rows; setTypeState makes at most one of them visible.
     */
    private ImageView iv_all_select, iv_friends_select, iv_no_select;
    /**
     * 当前权限类型
     * Y是所有人
     * F是仅朋友
     * N是不个人信息
     */
    private String currentType = "Y";
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;
    /**
     * The submitted type is stored in reqId, and the handler reads reqId from the RespData it
     * receives to update the profile.
     */
    private RespData rData;
    private TextView tv_title;
    private LinearLayout ll_bg;
    /**
     * Raw value of the "select_type" extra, copied into currentType when the view is built.
     */
    private String selectType;
    private org.xutils.common.Callback.Cancelable canceable;//取消请求
    private MyProgressDialog progressDialog;
    private String http_url = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_permissiomn_set);
        selectType = getIntent().getStringExtra("select_type");
        Log.e("typeC", selectType);
        http_url = getString(R.string.http_ssl_service_url);
        initView();
    }

    private void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_mine_permission_setting), tv_title,
                iv_left, null, this, ll_bg);
        rl_all = (RelativeLayout) findViewById(R.id.rl_everybody);
        rl_friends = (RelativeLayout) findViewById(R.id.rl_friend);
        rl_no = (RelativeLayout) findViewById(R.id.rl_no_one);
        iv_all_select = (ImageView) findViewById(R.id.iv_everybody_selected);
        iv_friends_select = (ImageView) findViewById(R.id.iv_friend_selected);
        iv_no_select = (ImageView) findViewById(R.id.iv_no_one_selected);
        iv_left.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        rl_friends.setOnClickListener(this);
        rl_no.setOnClickListener(this);
        // Replaces the "Y" default with the extra's value. A value other than Y, F or N leaves no
        // row marked.
        currentType = selectType;
        setTypeState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow does not simply close the screen. It submits the current choice, and
            // the screen closes only after the server accepts it.
            case R.id.iv_left: {
                chooseType();
                break;
            }
            case R.id.rl_everybody: {
                currentType = "Y";
                setTypeState();
                break;
            }
            case R.id.rl_friend: {
                currentType = "F";
                setTypeState();
                break;
            }
            case R.id.rl_no_one: {
                currentType = "N";
                setTypeState();
                break;
            }
            default:
                break;
        }
    }

    private void chooseType() {
        // The network is checked first, then the busy flag. Each failure shows its own message
        // (msg_err_1000 when offline, msg_err_600 when busy) and sends nothing.
        if (mApp.isNetworkConnected()) {
            if (!isLoading) {
                isLoading = true;
                String access_token = LoginDao.getToken(mApp.db);
                // The access token goes in the query string, while the chosen type is sent as the
                // body parameter "st".
                RequestParams params = new RequestParams(http_url + "/base/profile/v2/cios" + "?access_token=" + access_token);
                if (StringUtils.isEmpty(currentType)) {
                }
                params.addBodyParameter("st", currentType);
                rData = new RespData();
                rData.setReqId(currentType);
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, sendHandler, rData,
                        this);
            } else {
                DialogUtils.showMessage(mContext,
                        getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_err_1000));

        }

    }

    /**
     * @描述：权限设置.
     */
    private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Cleared before the reply is examined, so after a failed submission the user can tap
            // the arrow again to retry.
            isLoading = false;
            if (msg.obj != null) {
                RespData rData = (RespData) msg.obj;
                if (msg.what == 0) {
                    EntityData entityData = null;
                    if (rData != null) {
                        entityData = EntityData.fromJson(rData.getResultJson());
                    }
                    // Success needs all of these: what == 0, a parsed entity, a non-empty code and
                    // error equal to "0". A what == 0 reply that fails any check shows the
                    // submit-failed message; any other what shows nothing.
                    if (entityData != null
                            && !StringUtils.isEmpty(entityData.getCode())
                            && "0".equals(entityData.getError())) {
                        LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
                        if (loginUser != null) {
                            // The profile takes the type from reqId, which is the value at send
                            // time. The broadcast below carries currentType as it is when the
                            // reply arrives, so rows tapped during the request can make the two
                            // differ.
                            loginUser.setInfoOpenStatus(rData.getReqId());
                            UserProfileDao.saveLoginUserInfo(mApp.db, loginUser);
                        }
                        // Sent through LocalBroadcastManager, so only receivers inside this app
                        // registered for this action get the new type, under "per_type".
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PERMISSION_TYPE");
                        intent.putExtra("per_type", currentType);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        finish();
                    } else {
                        DialogUtils.showMessage(mContext, mContext.getString(R.string.lb_submit_fail));
                    }
                }
            }
            isLoading = false;
            // Runs on every reply, including ones that finish the activity.
            DialogUtils.disProgress(TAG);
        }

    };


    /**
     * All marks are hidden first, so at most one ends up visible. For example, "F" leaves only the
     * friends mark shown.
     */
    private void setTypeState() {
        iv_all_select.setVisibility(View.INVISIBLE);
        iv_friends_select.setVisibility(View.INVISIBLE);
        iv_no_select.setVisibility(View.INVISIBLE);
        if ("Y".equals(currentType)) {
            iv_all_select.setVisibility(View.VISIBLE);
        } else if ("F".equals(currentType)) {
            iv_friends_select.setVisibility(View.VISIBLE);
        } else if ("N".equals(currentType)) {
            iv_no_select.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData rData) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData rData) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        // Kept so onDestroy can cancel the request if the screen closes before a reply arrives.
        this.canceable = canceable;
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Dismisses the progress that chooseType showed under TAG, in case the activity closes
        // while a request is pending.
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        super.onDestroy();
    }
}
