/*
 * Lets the user rename a group or live room and sends the new name to the server. onCreate reads
 * the current name ("gm") and the group ("gp") from the Intent, then initView fills the editor,
 * shows the length counter and wires the buttons. The complete button checks the trimmed text and
 * calls editGpNm, which posts it through HttpUtil with editGpNmHandler as the callback. On a
 * successful reply the handler calls backAction, which returns the trimmed text as "result" with
 * RESULT_OK. The left icon and the Back key close the screen without setting a result.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.annotation.SuppressLint;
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
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.http.RequestParams;

/**
 * 编辑群组/直播间名称
 */
@SuppressLint("HandlerLeak")
public class EditLiveRoomNmAct extends BaseAct {

    public static final String TAG = "EditLiveRoomNmAct";

    private InputMethodManager imm;
    private String currentName; // 群组名称

    private MyProgressDialog progressDialog;

    private LinearLayout ll_bg;
    private TextView tv_title;// 标题
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private EditText et_content;
    private TextView tv_length;

    private static final int MAX_LENGTH = 20;

    /**
     * Base server address read from resources in onCreate; editGpNm appends the endpoint path to
     * it.
     */
    private String http_url;
    private ComTravelLetter letter;

    private SyLR groupInfo;

    /**
     * Receives the HTTP reply for editGpNm; the response is read back from msg.obj into respData.
     */
    EditGpNmHandler editGpNmHandler = new EditGpNmHandler(this);
    private RespData respData;

    /**
     * Holds the activity only through a WeakReference, so a reply that arrives after the screen is
     * gone finds null and is dropped without touching views.
     */
    private static class EditGpNmHandler extends Handler {
        WeakReference<EditLiveRoomNmAct> mFmtReference;

        EditGpNmHandler(EditLiveRoomNmAct fmt) {
            mFmtReference = new WeakReference<EditLiveRoomNmAct>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            EditLiveRoomNmAct act = mFmtReference.get();
            if (act != null) {
                // Case 0 parses the JSON body; case 1 and any body that fails to parse show the
                // generic server error. Another what-value, or a null obj, shows nothing.
                if (msg.obj != null) {
                    act.respData = (RespData) msg.obj;
                    switch (msg.what) {
                        case 0:
                            EntityData data = null;
                            if (act.respData != null && !StringUtils.isEmpty(act.respData.getResultJson())) {
                                data = EntityData.fromJson(act.respData.getResultJson());
                            }
                            if (data != null) {
                                // Error "0" counts as success, but the screen closes only if the
                                // reqId that editGpNm set to the submitted name is still present.
                                if ("0".equals(data.getError())) {
                                    if (!StringUtils.isEmpty(act.respData.getReqId()))
                                        act.backAction();
                                } else {
                                    // Prefers the server's error_description and falls back to the
                                    // generic submit-failure text when it is null or empty.
                                    if (data.getError_description() != null && data.getError_description().length() > 0)
                                        DialogUtils.showMessage(act, data.getError_description());
                                    else
                                        DialogUtils.showMessage(act, act.getString(R.string.lb_submit_fail));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));// 服务器异常
                            }
                            break;
                        case 1:
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            break;
                        default:
                            break;
                    }
                }
                // Runs whenever the activity is alive, even with a null msg.obj, so the progress
                // dialog opened under TAG is always closed.
                DialogUtils.disProgress("EditLiveRoomNmAct");
            }
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.act_edit_gpnm);
        currentName = getIntent().getStringExtra("gm");
        // initView calls getTp() on this without a null check, so the caller must pass the "gp"
        // extra.
        groupInfo = (SyLR) getIntent().getSerializableExtra("gp");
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

        // 设置右边按钮
        tv_right.setText(getString(R.string.lb_complete));
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        String titleStr = getString(R.string.lb_group_name);
        // Only type "25" switches the title to the live-room label; every other type keeps the
        // group-name title.
        if ("25".equals(groupInfo.getTp())) {
            titleStr = getString(R.string.lb_live_room_name);
        }

        // Counter starts at the prefilled name's char count; with no name it shows 0 against
        // MAX_LENGTH.
        int len = 0;
        if (!StringUtils.isEmpty(currentName)) {
            et_content.setText(currentName);
            len = currentName.length();
            // Puts the cursor after the prefilled text so typing appends to it.
            et_content.setSelection(len);
        }
        tv_length.setText(getString(R.string.lb_page_pages, len, MAX_LENGTH));

        // 打开键盘
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        // Toggles the keyboard as well so it opens even if showSoftInput had no effect before the
        // view had focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        super.initView(titleStr, tv_title, iv_left, null, this, ll_bg);

        // 返回监听
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                finish();
            }
        });

        // 提交监听
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                // Trimmed text is what gets validated and sent, and saveResult returns the same
                // trimmed value.
                String content = et_content.getText().toString().trim();
                // The getWordCharLong measure must fall between 4 and 40 inclusive before
                // anything is sent.
                if (!StringUtils.isEmpty(content) && StringUtils.getWordCharLong(content.toString()) >= 4
                        && StringUtils.getWordCharLong(content.toString()) <= 40) {
                    editGpNm(content);
                } else {
                    // Empty text or a measure outside 4..40 shows the naming hint and sends
                    // nothing.
                    DialogUtils.showMessage(mContext, getString(R.string.lb_gp_name_edit));
                }
            }
        });

        // 监听内容变化
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows plain char count, while the cap below uses the getWordCharLong
                // measure, so they can differ for the same text.
                int len = s.length();
                tv_length.setText(getString(R.string.lb_page_pages, len, MAX_LENGTH));

                // A paste that measures over 40 is cut to 40 by cutUtf8StringByByte. setText fires
                // this watcher again, which cuts again only while the result still measures over
                // 40.
                if (StringUtils.getWordCharLong(s.toString()) > 40) {
                    String result = StringUtils.cutUtf8StringByByte(s.toString(), 40);
                    et_content.setText(result);
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // cut text.
                    et_content.setSelection(result.length());
                    DialogUtils.showMessage(mContext, getString(R.string.lb_broadcast_room_name_more));
                }
            }
        });

    }

    /**
     * 修改名称操作
     */
    private void editGpNm(String content) {

        // With no network, a message is shown and no request or progress dialog is started.
        if (mApp.isNetworkConnected()) {
            String POST_URL = http_url + "/god/group/018310";
            RequestParams params = new RequestParams(POST_URL);
            // 提交修改
            if (groupInfo != null && !StringUtils.isEmpty(groupInfo.getGno()))
                params.addBodyParameter("gno", groupInfo.getGno());
            params.addBodyParameter("gn", content);
            // Opened under TAG, the same tag the handler dismisses with.
            DialogUtils.showProgress(TAG, mContext, "", false);
            respData = new RespData();
            // The submitted name is stored as reqId; the handler requires it to be non-empty
            // before treating a reply as success.
            respData.setReqId(content);
            // The reply comes back asynchronously on editGpNmHandler, which then closes the
            // progress dialog.
            HttpUtil.getInstance().HttpPost(params, editGpNmHandler, respData, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 返回的处理
     */
    public void backAction() {
        // saveResult sets the result and calls finish itself.
        saveResult();
        finish();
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

    private void saveResult() {
        Intent intent = new Intent();
        // Reads the editor again instead of the sent value; both are the trimmed text as long as
        // it was not changed while the request was pending.
        intent.putExtra("result", et_content.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes without reporting a result; only a successful save reports one.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open when the screen is destroyed, for example while a
        // request is pending.
        DialogUtils.disProgress();
        // Dropped so the destroyed activity is not held through the base field.
        mContext = null;
    }
}
