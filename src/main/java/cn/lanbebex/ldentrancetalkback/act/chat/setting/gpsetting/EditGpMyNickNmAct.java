/*
 * Lets the user change their own nickname inside one group. The starting text comes from the "nk"
 * extra and the group from "gp". Tapping the complete label posts the trimmed text with the group
 * number through HttpUtil, and EditGpNkHandler handles the reply. On a reported success the screen
 * returns the field text as "result" with RESULT_OK, and the Back key returns the field text the
 * same way without posting.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.http.RequestParams;

@SuppressLint("HandlerLeak")
public class EditGpMyNickNmAct extends BaseAct {
    public final static String TAG = "EditGpMyNickNmAct";
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private EditText et_content;
    private TextView tv_length;
    private ImageView iv_del;
    private MyProgressDialog progressDialog;
    /**
     * Limit shown in the counter; reaching it exactly triggers a notice, but submitting does not
     * check it.
     */
    private static final int MAX_LENGTH = 15;
    /**
     * Created with the activity, so replies posted to it can find this screen through its weak
     * reference.
     */
    EditGpNkHandler editGpNkHandler = new EditGpNkHandler(this);
    private SyLR gp;
    /**
     * Replaced by the response object the handler receives; its reqId holds the submitted
     * nickname.
     */
    RespData respData;
    private ComTravelLetter letter;
    private InputMethodManager imm;
    private String http_url,nickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_gp_my_nickname);
        http_url = getString(R.string.http_service_url);
        nickName = getIntent().getStringExtra("nk");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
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
        iv_del = (ImageView) findViewById(R.id.iv_del);

        tv_right.setText(getString(R.string.lb_complete));
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        // imm is assigned a few lines below; a click can only come after initView returns, so by
        // then it is normally set and the null check is only a guard.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null){
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                editGpMyNickName(et_content.getText().toString().trim());
            }
        });
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        String title = getString(R.string.lb_gp_my_nick);
        int length = 0;
        // An empty or missing nk leaves the field blank and the counter at 0; otherwise the cursor
        // is placed at the end of the existing text.
        if (!StringUtils.isEmpty(nickName)){
            et_content.setText(nickName);
            length = nickName.length();
            et_content.setSelection(length);
        }

        // The counter string receives the current length and the limit as its two arguments.
        tv_length.setText(getString(R.string.lb_page_pages,length,MAX_LENGTH));

        // Together these two calls push the soft keyboard open as the screen appears.
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Any click handler that super.initView attaches to iv_left is replaced by the one set
        // next, which hides the keyboard and finishes without setting a result.
        super.initView(title, tv_title, iv_left, null, this, ll_bg);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null){
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                EditGpMyNickNmAct.this.finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
                tv_length.setText(getString(R.string.lb_page_pages,0,MAX_LENGTH));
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
                // The notice fires only when the length equals MAX_LENGTH exactly, for example on
                // typing the 15th character; longer lengths only update the counter.
                if (length == MAX_LENGTH) {
                    DialogUtils.showMessage(mContext,getString(R.string.msg_most_text_60));
                }
            }
        });

    }

    /**
     * Sends the new nickname only while the network is up; otherwise it shows the no-network
     * message and sends nothing. No length check happens here, so an empty trimmed string is
     * posted too.
     */
    private void editGpMyNickName(String nk){

        if (mApp.isNetworkConnected()) {
            RequestParams params;
            params = new RequestParams(http_url + "/god/group/736967");
            // gno is added only when the group and its number are present, while the nickname is
            // always sent.
            if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                params.addBodyParameter("gno", gp.getGno());
            }
            params.addBodyParameter("nk", nk);
            // The progress dialog is keyed by TAG so the handler can dismiss this one.
            DialogUtils.showProgress(TAG, mContext, "", false);
            respData = new RespData();
            // The nickname is stored as the request id, and the handler saves only when it is
            // non-empty, so a blank nickname that the server accepts leaves the screen open.
            respData.setReqId(nk);
            HttpUtil.getInstance().HttpPost(params, editGpNkHandler, respData,null);
        } else {
            DialogUtils.showMessage(mContext, getResources().getString(
                    R.string.msg_err_1000));
        }
    }
    /**
     * Static, with a weak reference, so queued replies do not hold the activity; once the activity
     * is collected, its messages are dropped.
     */
    private static class EditGpNkHandler extends Handler {
        WeakReference<EditGpMyNickNmAct> mFmtReference;

        EditGpNkHandler(EditGpMyNickNmAct editGpMyNickNmAct) {
            mFmtReference = new WeakReference<>(editGpMyNickNmAct);
        }

        @Override
        public void handleMessage(Message msg) {
            EditGpMyNickNmAct editGpNmAct = mFmtReference.get();
            if (editGpNmAct == null) {
                return;
            }
            if (msg.obj != null) {
                editGpNmAct.respData = (RespData) msg.obj;
                // A what of 0 carries a reply to parse and 1 is treated as a failed request; any
                // other value only dismisses the progress dialog.
                switch (msg.what) {
                    case 0:
                        EntityData rd = null;
                        if (editGpNmAct.respData != null
                                && !StringUtils.isEmpty(editGpNmAct.respData.getResultJson())) {
                            rd = EntityData.fromJson(editGpNmAct.respData.getResultJson());
                        }
                        // A null rd, from an empty reply or a null result from fromJson, and any
                        // error code other than "0" both end in the generic server error message.
                        if (rd != null ) {
                            if ("0".equals(rd.getError())) {//操作成功
                                if (!StringUtils.isEmpty(editGpNmAct.respData.getReqId())) {
                                    editGpNmAct.saveResult();
                                }
                            } else {
                                DialogUtils.showMessage(editGpNmAct, editGpNmAct.getString(R.string.msg_err_server));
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
            // Runs for every message while the activity exists, including one with a null obj, so
            // the dialog is closed in each of those cases.
            DialogUtils.disProgress(TAG);
        }
    }

    /**
     * Returns the field's current trimmed text, not the request id, so text edited after
     * submitting is what the caller receives.
     */
    private void saveResult(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", et_content.getText().toString().trim());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns the current field text as RESULT_OK without contacting the server, and
        // consumes the key.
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
