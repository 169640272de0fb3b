/*
 * Lets the user edit their own nickname inside one group and sends it to the server, returning the
 * saved text to the calling screen. onCreate reads the current nickname ("nk") and group ("gp")
 * from the intent, then initView fills the editor and wires the title-bar buttons. Tapping the
 * right-hand button posts the nickname through HttpUtil, and EditGpNkHandler receives the reply.
 * Only a reply whose error field is "0" leads to saveResult, which sets RESULT_OK with a "result"
 * extra and finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
public class EditLRMyNickNmAct extends BaseAct {
    public static final String TAG = "EditLRMyNickNmAct";
    /**
     * Used both for the "length / max" counter text and for the warning threshold in the text
     * watcher.
     */
    private static final int MAX_LENGTH = 15;

    private LinearLayout ll_bg;
    private TextView tv_title, tv_right, tv_length;
    private ImageView iv_left, iv_right,iv_del;
    private EditText et_content;

    private MyProgressDialog progressDialog;

    ComTravelLetter letter;

    private SyLR group;
    private String nickName;

    private String http_url = null;

    InputMethodManager imm;
    /**
     * Created when the field is initialised, so it exists before any request can be posted with
     * it.
     */
    EditGpNkHandler editGpNkHandler = new EditGpNkHandler(this);

    /**
     * Static, holding the activity through a WeakReference, so a reply that arrives after the
     * screen is gone is dropped instead of keeping the activity alive.
     */
    private static class EditGpNkHandler extends Handler {
        WeakReference<EditLRMyNickNmAct> mFmtReference;

        EditGpNkHandler(EditLRMyNickNmAct activity) {
            mFmtReference = new WeakReference<EditLRMyNickNmAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditLRMyNickNmAct activity = mFmtReference.get();
            if (activity != null) {
                if (msg.obj != null) {
                    // The reply object replaces the RespData built in editGpMyNickName, so its
                    // request id is the nickname that was sent.
                    activity.respData = (RespData) msg.obj;
                    switch (msg.what) {
                        case 0:
                            EntityData data = null;
                            // An empty or missing result body leaves data null and falls through
                            // to the server-error message.
                            if (activity.respData != null && !StringUtils.isEmpty(activity.respData.getResultJson())) {
                                data = EntityData.fromJson(activity.respData.getResultJson());
                            }
                            if (data != null) {
                                if ("0".equals(data.getError())) {
                                    // The request id was set to the submitted nickname, so an
                                    // empty nickname never reaches saveResult even when the server
                                    // reports success.
                                    if (!StringUtils.isEmpty(activity.respData.getReqId())) {
                                        activity.saveResult();
                                    }
                                } else {
                                    DialogUtils.showMessage(activity, activity.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(activity, activity.getString(R.string.msg_err_server));
                            }
                            break;
                        // Case 1 shows the same server error as a bad reply body; any other code
                        // shows nothing.
                        case 1:
                            DialogUtils.showMessage(activity, activity.getString(R.string.msg_err_server));
                            break;
                        default:
                            break;
                    }
                }
                // Runs for every reply while the activity is still reachable, even when msg.obj is
                // null, so the progress dialog opened with the same TAG is closed.
                DialogUtils.disProgress(TAG);
            }
        }
    }

    RespData respData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_gp_my_nickname);

        // Either extra may be absent; a null nickname leaves the editor empty and a null group
        // drops the gno parameter from the request.
        nickName = getIntent().getStringExtra("nk");
        group = (SyLR) getIntent().getSerializableExtra("gp");

        http_url = this.getString(R.string.http_service_url);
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

        // imm is assigned only after this listener is set, so the click handler checks it for null
        // before hiding the keyboard.
        tv_right.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                editGpMyNickName(et_content.getText().toString().trim());
            }
        });

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        String title = getString(R.string.lb_lr_my_nick);
        // Starts at 0 so the counter reads "0 / 15" when no nickname was passed in.
        int length = 0;
        if (!StringUtils.isEmpty(nickName)) {
            et_content.setText(nickName);
            length = nickName.length();
            // Puts the cursor after the last character, for example at position 4 for a
            // four-letter nickname.
            et_content.setSelection(length);
        }
        tv_length.setText((getString(R.string.lb_page_pages, length, MAX_LENGTH)));
        // Forces the soft keyboard open so the user can type straight away.
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.initView(title, tv_title, iv_left, null, EditLRMyNickNmAct.this, ll_bg);
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                finish();
            }
        });

        iv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the text watcher, which writes the same "0 /
                // MAX_LENGTH" counter.
                et_content.setText("");
                tv_length.setText((getString(R.string.lb_page_pages, 0, MAX_LENGTH)));
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_length.setText((getString(R.string.lb_page_pages, length, MAX_LENGTH)));
                // Warns only when the length equals MAX_LENGTH exactly, for example when the 15th
                // character is typed, not on every change above it.
                if (length == MAX_LENGTH) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_most_text_60));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 修改我的群昵称
     */
    private void editGpMyNickName(String nk) {
        // When there is no network, nothing is sent and only a message is shown.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(http_url + "/god/group/736967");
            if (group != null && !StringUtils.isEmpty(group.getGno())) {
                params.addBodyParameter("gno", group.getGno());
            }
            params.addBodyParameter("nk", nk);
            DialogUtils.showProgress(TAG, mContext, "", false);
            respData = new RespData();
            // The nickname is stored as the request id so the handler can check that a non-empty
            // value was submitted.
            respData.setReqId(nk);
            // Asynchronous; the result comes back as a Message to editGpNkHandler, with what 0 or
            // 1 and the RespData in obj.
            HttpUtil.getInstance().HttpPost(params, editGpNkHandler, respData, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    private void saveResult() {
        Intent intent = new Intent();
        // Returns the editor's current trimmed text, not the request id, so any edit made while
        // the request was pending would be the value returned.
        intent.putExtra("result", et_content.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always returns RESULT_CANCELED, so the caller keeps its old nickname.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing if the screen is destroyed before a reply
        // arrives.
        DialogUtils.disProgress();
        mContext = null;
    }
}
