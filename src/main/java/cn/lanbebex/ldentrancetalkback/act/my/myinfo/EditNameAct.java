/*
 * Edits the user's nickname: it takes the current nickname and LoginUser from the intent, prefills
 * a field capped at 8 characters, and opens the keyboard. The save button checks for at least 2
 * characters, then posts the name through HttpUtil, with this activity as the callback that
 * receives the cancel handle. The reply reaches MyHandler. On error "0" it updates LoginUser,
 * saves it to the database, renames the matching contact, broadcasts the change, and returns the
 * new name with RESULT_OK. isLoading blocks a second submit while one is pending and is cleared by
 * the handler, onFail and the dialog-dismiss listener.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class EditNameAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "EditNameAct";
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left, iv_right;
    private TextView tv_right;

    private EditText et_content;
    private String nickName;
    private RequestParams params;
    /**
     * Cancel handle for the pending request, supplied through getHttp; it is cancelled in
     * onDestroy and by the dismiss listener.
     */
    private Callback.Cancelable canceable;
    private RespData rData;
    private String http_url;
    /**
     * True from the start of saveResult until a reply or failure, so repeated taps on save send
     * only one request.
     */
    private boolean isLoading = false;
    private InputMethodManager imm;
    private MyProgressDialog progressDialog;
    private LoginUser loginUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_name);

        nickName = getIntent().getStringExtra("nick");
        loginUser=(LoginUser)getIntent().getSerializableExtra("loginUser");
        http_url=getString(R.string.http_service_url);
        initView();
    }

    /**
     * The handler holds the activity only through a WeakReference, so a reply that arrives after
     * the activity has been collected is ignored.
     */
    private Handler loadNickHandler =new MyHandler(this);

    private static class MyHandler extends Handler{
        WeakReference<EditNameAct>  mActivityReference;
        MyHandler(EditNameAct activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final EditNameAct activity = mActivityReference.get();
            if (activity!=null) {
                if (msg.obj != null) {
                    RespData respData=(RespData)msg.obj;

                    if (msg.what == 0) {
                        EntityData entityData=null;

                        // The JSON is taken from the RespData in msg.obj, not from a plain string.
                        if (respData!=null){entityData=EntityData.fromJson(respData.getResultJson());}

                        if (entityData!= null && "0".equals(entityData.getError())) {

                            if (activity.loginUser!=null){
                                // Saves the field's text at the time of the reply, not the reqId
                                // copy kept in rData when the request was sent.
                                activity.loginUser.setNm(activity.et_content.getText().toString());
                                UserProfileDao.saveLoginUserInfo(mApp.db, activity.loginUser);
                                //更新联系人中的昵称
                                ContactDao.setUserHeadImgAndName(mApp.db, activity.loginUser.getUoid(),null, activity.loginUser.getNm());

                                //发送广播，更新相关列表中的昵称
                                Intent headIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_NICK");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(headIntent);

                                Intent intent = new Intent();
                                // The caller gets the new nickname under the "result" extra.
                                intent.putExtra("result", activity.loginUser.getNm());
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            }else
                                DialogUtils.showMessage(activity, activity.getString(R.string.lb_submit_fail));
                        }else{
                            DialogUtils.showMessage(activity, activity.getString(R.string.lb_submit_fail));
                        }
                    }
                }
                // Runs for every reply while the activity exists, including a what other than 0 or
                // a null body, so save is enabled again and the progress dialog is closed even
                // when no message is shown.
                activity.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }
    void initView() {
        ll_bg= findViewById(R.id.ll_bg);
        tv_title= findViewById(R.id.tv_title);
        iv_left= findViewById(R.id.iv_left);
        iv_right= findViewById(R.id.iv_right);
        tv_right= findViewById(R.id.tv_right);
        et_content= findViewById(R.id.et_content);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String title = getString(R.string.lb_edit_nikename);
        if (!StringUtils.isEmpty(nickName)) {
            et_content.setText(nickName);
            et_content.setSelection(nickName.length());
        }
        // The 8-character cap, together with check's minimum, keeps a saved nickname between 2 and
        // 8 characters.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.initView(title, tv_title,  iv_left, null, this, ll_bg);
        // Set after super.initView, so this is the listener in effect: it hides the keyboard
        // before closing.
        iv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                finish();
            }
        });
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));
        // Grey means the field is empty and black means it has text. The colour does not disable
        // the button, because check still runs on every tap.
        tv_right.setTextColor(getResources().getColor(R.color.color_a6a6a6));
        if (!StringUtils.isEmpty(et_content.getText().toString())) {
            tv_right.setTextColor(getResources().getColor(R.color.color_000000));
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (check()) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_content.getApplicationWindowToken(), 0);
                    }
                    saveResult();
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Updates the save button's colour after every edit, using the same empty test as at
            // startup.
            public void afterTextChanged(Editable s) {
                tv_right.setTextColor(getResources().getColor(R.color.color_a6a6a6));
                if (!StringUtils.isEmpty(et_content.getText().toString()))
                    tv_right.setTextColor(getResources().getColor(R.color.color_000000));
            }
        });
    }

    /**
     * Checks the trimmed text for emptiness and length: "" fails with the empty message, "a" fails
     * with the two-character message, and "ab" passes.
     */
    private boolean check() {
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(content)) {
            et_content.setError(getString(R.string.msg_nick_empty));
            return false;
        }else if(content.length() <= 1){
            et_content.setError(getString(R.string.lb_nickname_2_least));
            return false;
        }
        return true;
    }

    private void saveResult() {
        // Ignores taps while a save is pending.
        if (!isLoading) {
            isLoading = true;
            params = new RequestParams(http_url + "/god/usr/752879");
            params.addBodyParameter("nm", et_content.getText().toString());
            rData = new RespData();
            // Stores the submitted nickname on the RespData that travels with the request.
            rData.setReqId(et_content.getText().toString());
            DialogUtils.showProgress(TAG, mContext, "", false);
            // Passing this registers the activity as the HttpCallBack, so HttpUtil can give it the
            // cancel handle through getHttp and report to onFail or onSuccess.
            HttpUtil.getInstance().HttpPost(params, loadNickHandler, rData, this);
        }
    }

    private void setProgressDialogDismissListen() {
        // Does nothing unless progressDialog has been set. When it has, dismissing the dialog
        // cancels the pending request and allows a new save.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                    isLoading = false;
                }
            });
        }
    }


    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies so MyHandler does not run for this activity after it is
        // destroyed, then cancels any request still in flight.
        loadNickHandler.removeCallbacksAndMessages(null);
        mContext = null;
        if (progressDialog != null) progressDialog.dismiss();
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
    }

    @Override
    public void onFail(RequestParams params, Handler errorHandler, RespData p) {
        // Clears the loading flag so the user can retry, then shows the failure message and closes
        // the progress dialog.
        isLoading = false;
        DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
        DialogUtils.disProgress(TAG);
    }

    @Override
    public void onSuccess(RequestParams params, Handler mHandler, RespData p) {
        // Posts the same params again to the given handler, with no RespData and this activity as
        // the callback.
        HttpUtil.getInstance().HttpPost(params, mHandler, null, this);
    }

    @Override
    public void getHttp(Callback.Cancelable canceable) {
        // Keeps the latest cancel handle so onDestroy or the dismiss listener can cancel the
        // request.
        this.canceable = canceable;
    }
}
