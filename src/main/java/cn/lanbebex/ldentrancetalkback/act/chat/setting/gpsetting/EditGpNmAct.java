/*
 * Lets the group's name be edited and submitted. The current name and group number arrive as the
 * "gm" and "gno" extras. The complete label validates the trimmed text and posts it with the group
 * number through HttpUtil, and EditGpNmHandler handles the reply. On a reported success,
 * backAction returns the field text as "result" with RESULT_OK. The back arrow and the Back key
 * also return the field text as RESULT_OK, without posting it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.http.RequestParams;

@SuppressLint("HandlerLeak")
public class EditGpNmAct extends BaseAct {
    public final static String TAG = "EditGpNmAct";
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private EditText et_content;
    private TextView tv_length;
    private MyProgressDialog progressDialog;
    /**
     * Upper bound shown in the counter and used for the overflow notice. The submit check
     * requires 4 to MAX_LENGTH characters.
     */
    private static final int MAX_LENGTH = 30;
    /**
     * Bound to this activity by a weak reference, so replies that arrive after it is gone are
     * ignored.
     */
    EditGpNmHandler editGpNmHandler = new EditGpNmHandler(this);
    private ComTravelLetter letter;
    private InputMethodManager imm;
    private RespData respData;
    /**
     * gno identifies the group in the request and is sent only when non-empty; groupName is only
     * the starting text of the field.
     */
    private String gno,groupName,http_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_gpnm);
        groupName = getIntent().getStringExtra("gm");
        gno = getIntent().getStringExtra("gno");
        http_url = getString(R.string.http_service_url);
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_length = (TextView) findViewById(R.id.tv_length);
        tv_right.setText(getString(R.string.lb_complete));
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        // Assigned before any listener is attached, so the listeners below find it set.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        String title = getString(R.string.lb_group_name);
        int length = 0;
        // An empty or missing gm starts the counter at 0; otherwise the cursor goes to the end of
        // the current name.
        if (!StringUtils.isEmpty(groupName)){
            et_content.setText(groupName);
            length = groupName.length();
            et_content.setSelection(length);
        }

        tv_length.setText(getString(R.string.lb_page_pages,length,MAX_LENGTH));

        // Together these two calls push the soft keyboard open as the screen appears.
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        super.initView(title, tv_title, iv_left, null, this, ll_bg);
        // The back arrow returns the current text as RESULT_OK through saveResult, which already
        // finishes the activity.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null){
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                saveResult();
                EditGpNmAct.this.finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null){
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                String content = et_content.getText().toString().trim();
                // The trimmed length decides: "abc" (3) is rejected with the naming-rule message,
                // "abcd" (4) is posted, and leading or trailing spaces never count.
                if (!StringUtils.isEmpty(content) && content.length() >= 4
                        && content.length() <= MAX_LENGTH){
                    editGpNm(content);
                }else{
                    DialogUtils.showMessage(mContext,getString(R.string.lb_gp_name_edit));
                }

            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_length.setText(getString(R.string.lb_page_pages,length,MAX_LENGTH));
                // The notice appears only past the limit, for example at 31 characters.
                if (length > MAX_LENGTH) {
                    DialogUtils.showMessage(mContext,getString(R.string.msg_most_text_30));
                }
            }
        });

    }

    /**
     * Posts only while the network is up; offline it shows the no-network message and the screen
     * stays open.
     */
    private void editGpNm(String groupName){

        if (mApp.isNetworkConnected()) {
            RequestParams params;
            params = new RequestParams(http_url + "/god/group/018310");
            // The name parameter is always added, and gno only when it is present.
            if (!StringUtils.isEmpty(gno)) {
                params.addBodyParameter("gno", gno);
            }
            params.addBodyParameter("gn", groupName);
            DialogUtils.showProgress(TAG, mContext, "", false);
            respData = new RespData();
            // The name doubles as the request id, which the handler checks before closing the
            // screen; validation has already required at least 4 characters, so on success that
            // check passes.
            respData.setReqId(groupName);
            HttpUtil.getInstance().HttpPost(params, editGpNmHandler, respData,null);
        } else {
            DialogUtils.showMessage(mContext, getResources().getString(
                    R.string.msg_err_1000));
        }
    }

    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    /**
     * Works like the nickname screen's handler, except that a non-zero error code shows the
     * server's error_description when it has text, and the submit-failed message otherwise.
     */
    private static class EditGpNmHandler extends Handler {
        WeakReference<EditGpNmAct> mFmtReference;

        EditGpNmHandler(EditGpNmAct editGpNmAct) {
            mFmtReference = new WeakReference<>(editGpNmAct);
        }

        @Override
        public void handleMessage(Message msg) {
            EditGpNmAct editGpNmAct = mFmtReference.get();
            if (editGpNmAct == null) {
                return;
            }
            if (msg.obj != null) {
                editGpNmAct.respData = (RespData) msg.obj;
                // A what of 0 is a reply to parse and 1 a failed request; any other value only
                // dismisses the dialog.
                switch (msg.what) {
                    case 0:
                        EntityData rd = null;
                        if (editGpNmAct.respData != null
                                && !StringUtils.isEmpty(editGpNmAct.respData.getResultJson())) {
                            rd = EntityData.fromJson(editGpNmAct.respData.getResultJson());
                        }
                        if (rd != null ) {
                            if ("0".equals(rd.getError())) {//操作成功
                                if (!StringUtils.isEmpty(editGpNmAct.respData.getReqId())) {
                                    editGpNmAct.backAction();
                                }
                            } else {
                                // A null or empty description falls back to lb_submit_fail, so a
                                // rejected name always produces some message.
                                if (rd.getError_description() != null && rd.getError_description().length() > 0){
                                    DialogUtils.showMessage(editGpNmAct, rd.getError_description());
                                }else{
                                    DialogUtils.showMessage(editGpNmAct, editGpNmAct.getString(R.string.lb_submit_fail));
                                }
                            }
                        } else {
                            DialogUtils.showMessage(editGpNmAct, editGpNmAct.getString(R.string.msg_err_server));
                        }
                        break;

                    case 1:
                        DialogUtils.showMessage(editGpNmAct, editGpNmAct.getString(R.string.msg_err_server));
                        break;
                }
            }
            // Dismisses the dialog keyed by TAG for every message handled while the activity
            // exists.
            DialogUtils.disProgress(TAG);
        }
    }
    /**
     * Called on success; saveResult already calls finish, so the result is set before the activity
     * closes.
     */
    public void backAction() {
        saveResult();
        finish();
    }
    /**
     * Sends the trimmed field text, not the request id, as the "result" extra.
     */
    private void saveResult(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", et_content.getText().toString().trim());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns the current field text as RESULT_OK without posting it, and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog left open and drops the inherited context reference.
        DialogUtils.disProgress();
        mContext = null;
    }
}
