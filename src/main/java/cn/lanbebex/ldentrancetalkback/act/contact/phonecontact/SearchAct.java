/*
 * Collects a number to add as a friend. Submitting from the keyboard either rejects the user's own
 * number with a toast or broadcasts the typed text under ACTION_SEARCH_FRIEND in the "message"
 * extra, and both paths close the screen. No lookup runs here; the result leaves only through that
 * broadcast. A clear icon shows only while the field holds text, and cancel just finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.searchcontact.ContactSearchAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.ContactResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class SearchAct extends BaseAct {
    /**
     * Read once in initView; its mp and bno are compared with the query to block adding oneself.
     * If no login record exists it stays null, both blocking branches are false, and every query
     * is broadcast.
     */
    private LoginUser login;

    private InputMethodManager imm;

    private EditText et_search;
    private TextView tv_cancel;
    private ImageView iv_del;

    private Contact contact;
    private ContactResp cntResp;
    private ContactSearchAdapter adapter;
    /**
     * Receivers must register for this exact action string to get the query from the "message"
     * extra.
     */
    public static final String ACTION_SEARCH_FRIEND = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEARCH_FRIEND";
    private RequestParams params ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initView();
    }

    public void initView() {
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_del = (ImageView) findViewById(R.id.iv_del);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden first, whatever the outcome, because both branches below
                // finish the activity.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                if (et_search.getText() != null && et_search.getText().toString() != null) {
                    // the user's own number (or account number when no phone is set) cannot be added
                    if (login != null && !StringUtils.isEmpty(login.getMp()) && et_search.getText().toString().equals(login.getMp())
                            || login != null && StringUtils.isEmpty(login.getMp()) && !StringUtils.isEmpty(login.getBno()) && et_search.getText().toString().equals(login.getBno())) {
                        ToastUtil.show(mContext, getString(R.string.lb_no_add_user));
                        finish();
                    } else {
                        // The comparison above is an exact String.equals with no trimming, so only
                        // a character-for-character match of mp or bno is rejected.
                        Intent intent = new Intent(ACTION_SEARCH_FRIEND);
                        intent.putExtra("message", et_search.getText().toString());
                        sendBroadcast(intent);
                        finish();
                    }
                }
                // Returns true for every actionId, so any editor action, including Enter, submits
                // and consumes the event.
                return true;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                // INVISIBLE rather than GONE keeps the icon's space reserved, so the row does not
                // shift as the first character appears or the last is deleted.
                if (str.toString() != null) {
                    if (str.length() == 0) {
                        iv_del.setVisibility(View.INVISIBLE);
                    } else {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which hides this icon
                // again.
                et_search.setText("");
            }
        });
    }
}
