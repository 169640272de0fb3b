/*
 * Edits a friend's remark name and submits it to the server. The current "note" and the friend's
 * "oid" arrive as intent extras; the editor is prefilled with the note, a length counter is shown,
 * and the soft keyboard is forced open. Tapping the right-hand text posts oid and the typed note
 * through HttpUtil, with CommitfrdNoteHandler as the reply handler. The submitted text travels in
 * RespData's reqId. When the reply's error field is "0", the handler saves the note with
 * ContactDao, sends a local ACTION_REMARK_NOTE broadcast carrying name and oid, and closes the
 * screen. Any other outcome shows the generic msg_err_600 toast.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.friendinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil.HttpCallBack;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 备注页面
 */
@SuppressLint("HandlerLeak")
public class ChangeRemarkNameAct extends BaseAct implements HttpCallBack{

    public static final String TAG = ChangeRemarkNameAct.class.getSimpleName();
    /**
     * Used as the counter's maximum and as the trigger for the warning toast. The code here does
     * not cut input that reaches this length.
     */
    private final static int MAX_LENGTH = 15;
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private EditText et_remark_name;
    private InputMethodManager imm;
    private TextView tv_name_length;
    private ImageView iv_del;
    private String http_url;
    /**
     * Holds the Cancelable handed back through getHttp for the request in flight.
     */
    private Cancelable canceable;
    private RequestParams params;
    private String note;
    private String oid;
    /**
     * Before a request this holds the submitted note as reqId. The handler then replaces it with
     * the RespData carried in the reply message.
     */
    RespData respData;

    /**
     * Created with the activity and passed to every post, so all replies are handled on the
     * handler's thread.
     */
    CommitfrdNoteHandler commitfrdNoteHandler = new CommitfrdNoteHandler(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_change_remark_name);
        http_url = getString(R.string.http_service_url);
        Intent i = getIntent();
        note = i.getStringExtra("note");
        // oid is sent as the request's "oid" field and is later the key passed to
        // ContactDao.saveMyFriendNote.
        oid = i.getStringExtra("oid");
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_remark_name = (EditText) findViewById(R.id.et_content);
        tv_name_length = (TextView) findViewById(R.id.tv_name_length);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        String title = getString(R.string.lb_remark_info);
        int size = 0;
        // With no existing note, the editor stays empty and the counter starts at 0.
        if (!StringUtils.isEmpty(note)) {
            et_remark_name.setText(note);
            size = note.length();
            // Puts the cursor after the prefilled text, so typing adds to the note instead of
            // going before it.
            et_remark_name.setSelection(size);
        }
        // The counter string gets the current length and MAX_LENGTH; for a three-character note
        // the arguments are 3 and 15.
        tv_name_length.setText(getString(R.string.lb_page_pages,size,MAX_LENGTH));
        //弹出软键盘
        imm.showSoftInput(et_remark_name, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        // The click listener set on iv_left below replaces any listener given to it before, so the
        // back arrow always hides the keyboard before finishing.
        super.initView(title, tv_title, iv_left, null, this,ll_bg);

        iv_left.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null)
                    imm.hideSoftInputFromWindow(et_remark_name.getWindowToken(), 0);
                finish();
            }
        });
        // The image action is hidden and a text action takes its place as the submit button.
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);

        tv_right.setText(getString(R.string.lb_group_notice_end));

        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null)
                    imm.hideSoftInputFromWindow(et_remark_name.getWindowToken(), 0);
                // The raw editor text is submitted, even if empty. Whether a request goes out
                // depends only on the network check in commitNickName.
                commitNickName(et_remark_name.getText().toString());
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_remark_name.setText("");
                // afterTextChanged also fires for this setText and writes the same 0 count.
                tv_name_length.setText(getString(R.string.lb_page_pages,0,MAX_LENGTH));
            }
        });

        et_remark_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,int start, int before,int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_name_length.setText(getString(R.string.lb_page_pages,length,MAX_LENGTH));
                if (length > 0)
                    iv_del.setVisibility(View.VISIBLE);
                else
                    iv_del.setVisibility(View.INVISIBLE);

                // The toast appears only when the length is exactly 15, for example on typing the
                // fifteenth character. A length above 15 does not show it again.
                if(length == MAX_LENGTH)
                    ToastUtil.show(mContext, getString(R.string.msg_most_text_15));
            }
        });
    }

    private void commitNickName(String nick){
        // When offline, nothing is sent and no message is shown.
        if(mApp.isNetworkConnected()){
            params = new RequestParams(http_url + "/god/friend/209022");
            params.addBodyParameter("oid",oid);
            params.addBodyParameter("note", nick);
            respData = new RespData();
            // Storing the note as reqId lets the handler save the exact text that was sent, even
            // if the editor has changed since.
            respData.setReqId(nick);
            HttpUtil.getInstance().HttpPost(params,commitfrdNoteHandler,respData,this);
        }
    }

    /**
     * Static, and it holds the activity only weakly, so a late reply cannot keep a destroyed
     * activity in memory.
     */
    private static class CommitfrdNoteHandler extends Handler{
        WeakReference<ChangeRemarkNameAct> mActReference;
        CommitfrdNoteHandler(ChangeRemarkNameAct act) {
            mActReference = new WeakReference<ChangeRemarkNameAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangeRemarkNameAct act = mActReference.get();
            // Replies are dropped once the activity has been collected or when the message carries
            // no object.
            if (act != null && msg.obj != null) {
                switch (msg.what) {
                    // what 0 carries a server reply to parse. what 1 only shows the generic error
                    // toast.
                    case 0:
                        act.respData = (RespData) msg.obj;
                        MyFriend mf = MyFriend
                                .fromJson(act.respData.getResultJson());
                        if (mf == null) {
                            ToastUtil.show(act, act.getString(R.string.msg_err_600));
                            return;
                        }

                        // An error value of "0" counts as success; any other value, including
                        // null, shows the error toast.
                        if ("0".equals(mf.getError())) {
                            String name = act.respData.getReqId();
                            // The local record is updated before the broadcast, so receivers that
                            // read the database see the new note.
                            ContactDao.saveMyFriendNote(mApp.db,
                                    act.oid, name);

                            Intent intent = new Intent(
                                    "cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE");
                            intent.putExtra("name", name);
                            intent.putExtra("oid", act.oid);
                            // The broadcast is local to this app; receivers get the new note as
                            // "name" and the friend as "oid".
                            LocalBroadcastManager.getInstance(act)
                                    .sendBroadcast(intent);
                            act.finish();
                        } else {
                            ToastUtil.show(act, act.getString(R.string.msg_err_600));
                        }
                        break;
                    case 1:
                        ToastUtil.show(act, act.getString(R.string.msg_err_600));
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mContext makes onFail return early for replies that arrive after destruction.
        mContext = null;
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        if (mContext == null)
            return;
        ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        HttpUtil.getInstance().HttpPost(params,handler,null,this);
    }

    @Override
    public void getHttp(Cancelable ca) {
        // Replaces any earlier Cancelable with the newest one.
        canceable = ca;
    }
}
