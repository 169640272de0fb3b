/*
 * Shows a group's notice and, when the caller passes a non-empty "soft" extra, offers an edit
 * button that posts a new notice to the server. onCreate reads the GpInfo from the intent and the
 * local group record. It then builds the display-and-edit screen in initView when a notice exists,
 * or a blank editor in initData when none does. Either path sets isInputFinish on the first text
 * change, and only after that do the right-hand button or the back key call saveResult.
 * loadNickHandler reads the reply code and, on success, returns the text as the "result" extra
 * with RESULT_OK.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInform;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;

public class GpInformAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "GpInformAct";
    /**
     * Group data from the intent; whether it has a notice decides which setup path runs, and its
     * gno is sent with every save.
     */
    public GpInfo gpInfo;
    private EditText et_content;
    private MyProgressDialog progressDialog;
    private GpInform gpInform;
    private LinearLayout ll_bg;
    private LinearLayout ll_fill;
    private ImageView iv_left, iv_head, iv_right;
    private TextView tv_title, tv_right, tv_nm, tv_time, tv_master_editer;
    private DisplayImageOptions options;
    private ImageLoader mLoader;
    /**
     * isInputFinish gates saving: it stays false until the field's text changes after a
     * TextWatcher has been attached.
     */
    public boolean isAdmin, isInputFinish = false;
    private List<String> admins;
    /**
     * Local group record; only its tp is read, to switch the title to the room wording when it
     * equals "25".
     */
    private SyLR gp;
    private String soft;
    private LoginUser login;
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Request handle received in getHttp, which setProgressDialogDismissListen cancels when
     * progressDialog is dismissed.
     */
    private org.xutils.common.Callback.Cancelable canceable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_inform);
        gpInfo = (GpInfo) getIntent().getSerializableExtra("gpInfo");
        soft = getIntent().getStringExtra("soft");
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        // gp stays null when gno is empty, and both setup paths then keep the group title.
        if (!StringUtils.isEmpty(gpInfo.getGno())) {
            gp = GpDao.getSyGp(mApp.db, gpInfo.getGno());
        }
        if (gpInfo.getNotice() != null) {
            initView();
        } else {
            initData();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void initView() {
        options = ImageUtil.getHeadOptionsInstance();
        mLoader = ImageLoader.getInstance();
        ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_head = (ImageView) this.findViewById(R.id.iv_head);
        tv_right = (TextView) this.findViewById(R.id.tv_right);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_nm = (TextView) this.findViewById(R.id.tv_nm);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        et_content = (EditText) this.findViewById(R.id.et_content);
        tv_master_editer = (TextView) this.findViewById(R.id.tv_master_editer);
        ll_fill = (LinearLayout) this.findViewById(R.id.ll_fill);
        // Sets the group title first; the next call replaces it with the room title for type "25".
        super.initView(getString(R.string.lb_group_inform), tv_title, iv_left, null, this, ll_bg);
        if (gp != null && "25".equals(gp.getTp()))//房间公告
            super.initView(getString(R.string.lb_room_inform), tv_title, iv_left, null, this, ll_bg);
        // With a non-empty soft the field stays editable and the button reads edit. Without it the
        // button is hidden and hideSoftKeyboard leaves the field non-focusable, so the notice is
        // read-only.
        if (!StringUtils.isEmpty(soft)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(getString(R.string.lb_edit_group_inform));
            tv_master_editer.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
            tv_right.setText("");
            tv_master_editer.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
        }
        // Never null here, because onCreate calls initView only when getNotice() is non-null. The
        // text is filled in before the TextWatcher is added, so loading the notice does not set
        // isInputFinish.
        gpInform = gpInfo.getNotice();
        if (!StringUtils.isEmpty(gpInform.getNotice())) {
            et_content.setText(gpInform.getNotice());
            int length = gpInform.getNotice().length();
            et_content.setSelection(length);
        } else {
            et_content.setText("");
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            // The first tap focuses the field and shows the keyboard. Saving happens only on a tap
            // made after an edit has switched the label to finish.
            @Override
            public void onClick(View v) {
                popupSoftKeyBoard();
                if (isInputFinish) {
                    saveResult();
                }
            }
        });
        tv_time.setText(gpInform.getTm());
        tv_nm.setText(gpInform.getUn());
        if (!StringUtils.isEmpty(gpInform.getHd())) {
            mLoader.displayImage(gpInform.getHd(), iv_head, options);
        } else
            iv_head.setImageResource(R.drawable.head_no);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Relabels the button to finish and marks the text as edited, so later taps save.
                if (s.toString() != null) {
                    tv_right.setText(R.string.lb_edit_group_inform_finish);
                    isInputFinish = true;
                }
            }
        });
    }

    /**
     * Runs when the group has no notice yet. It hides the author row ll_fill, makes the back icon
     * finish, and asks for the keyboard 300 ms after setup.
     */
    void initData() {
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        tv_right = (TextView) this.findViewById(R.id.tv_right);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        et_content = (EditText) this.findViewById(R.id.et_content);
        tv_master_editer = (TextView) this.findViewById(R.id.tv_master_editer);
        ll_fill = (LinearLayout) this.findViewById(R.id.ll_fill);
        et_content = (EditText) this.findViewById(R.id.et_content);
        tv_title.setText(R.string.lb_group_inform);

        //房间公告
        if (gp != null && "25".equals(gp.getTp())) {
            tv_title.setText(R.string.lb_room_inform);
        }
        ll_fill.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupSoftKeyBoard();
            }
        }, 300);
        // In edit mode the button starts out labelled finish, but it still saves only once the
        // text has changed.
        if (!StringUtils.isEmpty(soft)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(getString(R.string.lb_edit_group_inform_finish));
            tv_master_editer.setVisibility(View.GONE);
            et_content.setText("");
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputFinish) {
                    saveResult();
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null) {
                    isInputFinish = true;
                }
            }
        });
    }

    /**
     * Does nothing while offline, so neither the button nor the back key gives any feedback then.
     * Otherwise it sends the untrimmed text as groupNotice together with gno, shows progress, and
     * leaves the reply to loadNickHandler.
     */
    private void saveResult() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/258691");
            params.addBodyParameter("groupNotice", et_content.getText().toString());
            params.addBodyParameter("gno", gpInfo.getGno());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, loadNickHandler, null, this);
        }
    }

    /**
     * Ties cancelling the request stored by getHttp to the dialog's dismissal; does nothing when
     * progressDialog is null.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                }
            });
        }

    }

    private Handler loadNickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only a message with what 0 and a body is parsed; any other message goes straight to
            // closing the progress.
            if (msg.obj != null && msg.what == 0) {
                EntityData data = EntityData.fromJson(msg.obj.toString());
                // "0" returns the text; "-2" shows the failure message and closes; "-1" shows the
                // same message but stays open so the user can retry; any other code shows
                // msg_err_600 and closes.
                if ("0".equals(data.getError())) {
                    Intent intent = new Intent();
                    intent.putExtra("result", et_content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("-2".equals(data.getError())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_sunmit_groupinform_fail));
                    finish();
                } else if ("-1".equals(data.getError())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_sunmit_groupinform_fail));
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                    finish();
                }
            }
            DialogUtils.disProgress();
        }
    };

    /**
     * Makes the field non-focusable and non-clickable, which is how the read-only mode is kept;
     * popupSoftKeyBoard restores focusability but not clickability.
     */
    public void hideSoftKeyboard() {
        et_content.setFocusable(false);
        et_content.setFocusableInTouchMode(false);
        et_content.setClickable(false);
    }

    public void popupSoftKeyBoard() {
        // Restores focusability and takes focus before showSoftInput, because the keyboard opens
        // only for the focused view.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_content.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_content, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits the current text only after it was edited and a network is connected, and
        // then waits for the response to close; otherwise it closes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInputFinish && mApp.isNetworkConnected()) {
                saveResult();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress is closed here too, so a reply still pending when the screen closes does
        // not leave it showing.
        DialogUtils.disProgress();
        mContext = null;
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData resp) {

    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData resp) {
        // Ignores missing params or an empty URI. For the notice endpoint it posts the same params
        // again, with the same handler and this callback.
        if (null == params || StringUtils.isEmpty(params.getUri())) {
            return;
        }
        if (params.getUri().indexOf("/god/group/258691") > -1) {
            HttpUtil.getInstance().HttpPost(params, handler, null, this);
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        // Keeps the handle so the dismiss listener can cancel the request.
        this.canceable = canceable;

    }
}
