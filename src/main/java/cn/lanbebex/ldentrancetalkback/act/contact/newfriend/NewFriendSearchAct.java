/*
 * An Android screen where the user types a query, searches the server for a user, and then opens
 * that user's profile or offers an SMS invite. Pressing the editor action checks the text against
 * the logged-in user's own phone and bno. It then builds a POST request and hands it to HttpUtil,
 * with SearchFriendsHandler receiving the response and this activity acting as the HttpCallBack.
 * The handler parses the reply into a MyFriend, fills the result row, or shows a toast or the
 * invite dialog. The fields mes and message carry the last query and the found user's oid to the
 * listeners that run later.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.newfriend;

import android.app.AlertDialog;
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
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.SmsInviteAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Pattern;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 添加好友
 */

public class NewFriendSearchAct extends BaseAct implements HttpUtil.HttpCallBack {
    private ImageView iv_del, iv_head;
    private EditText et_search;
    private TextView tv_cancel, tv_user_name, tv_user_tel;
    private AlertDialog myDialog;
    private LinearLayout ll_new_friend_search;
    private TextView tv_sure, tv_cancle, tv_content, tv_content_message;
    private ImageLoader mLoader;
    DisplayImageOptions head_options;
    /**
     * oid of the most recently found user, read when the result row is tapped.
     */
    private String message;
    private String http_url;
    RequestParams params;
    Cancelable canceable;
    /**
     * When true, SearchFriendsHandler drops every message; onFail sets it back to false.
     */
    private boolean isStop = false;
    /**
     * The last submitted query text, reused by the invite dialog and by InviteFriend.
     */
    private String mes;

    LoginUser login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_friend_search);
        // Base server URL from resources; the endpoint path is appended when a search is sent.
        http_url = getString(R.string.http_service_url);
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        initView();
    }

    void initView() {
        // Loaded before the listeners are attached, because the editor action compares input
        // against it; it may be null, and the check allows for that.
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_new_friend_search = (LinearLayout) findViewById(R.id.ll_new_friend_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (et_search.getText().toString() != null) {
                    //输入手机号码或用户名与登录用户相同
                    if (login != null && !StringUtils.isEmpty(login.getMp()) && et_search.getText().toString().equals(login.getMp())
                            || (login != null && StringUtils.isEmpty(login.getMp()) && !StringUtils.isEmpty(login.getBno())
                            && et_search.getText().toString().equals(login.getBno()))) {
                        // Searching for oneself is refused: the input matches the own mp, or
                        // matches bno when mp is empty, so the screen shows a toast and closes.
                        ToastUtil.show(mContext, getString(R.string.lb_no_add_user));
                        finish();
                    } else {
                        mes = et_search.getText().toString();
                        if (mes != null && !StringUtils.isEmpty(mes)) {
                            // Input made only of Chinese characters is sent as "nm" if it contains
                            // either of two resource strings, and otherwise opens the invite
                            // dialog. Digits-only input is sent as "tel" only at length 11, e.g.
                            // "13800000000". Input such as "12345" shows an input error and clears
                            // the field.
                            params = new RequestParams(http_url + "/god/friend/806971");
                            //输入汉字
                            if (Pattern.compile("[\u4e00-\u9fa5]+").matcher(mes).matches()) {
                                //含有指定字样时按名字查询,否则提示邀请
                                if (mes.contains(getString(R.string.nx)) || mes.contains(getString(R.string.xjj))) {
                                    params.addBodyParameter("nm", mes);
                                } else {
                                    showAlertDialog();
                                }
                                //纯数字查手机号
                            } else if (Pattern.compile("[0-9]*").matcher(mes).matches()) {
                                if (mes.length() == 11) {
                                    params.addBodyParameter("tel", mes);
                                } else {
                                    ToastUtil.show(mContext, getString(R.string.lb_input_error));
                                    et_search.setText("");
                                }
                            }
                            // Passing this activity registers it for the onSuccess, onFail and
                            // getHttp callbacks below.
                            HttpUtil.getInstance().HttpPost(params, SearchFriendsHandler, null, NewFriendSearchAct.this);
                            // Hides the soft keyboard once a search has been started.
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                        }
                    }
                }
                // Returning true consumes the editor action for every action id.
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
            public void afterTextChanged(Editable s) {
                if (s.toString() != null) {
                    // The delete icon is shown only while the field holds text.
                    if (s.length() == 0) {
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
                // Clears the query, the shown name and the avatar, so the result row looks empty
                // again.
                et_search.setText("");
                tv_user_name.setText("");
                iv_head.setVisibility(View.INVISIBLE);
            }
        });
    }

    private Handler SearchFriendsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Responses are ignored while isStop is true.
            if (isStop) return;
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        // A message with what 0 carries the response JSON, which is parsed into a
                        // MyFriend.
                        MyFriend searchFriend = MyFriend.fromJson(msg.obj.toString());
                        // Error "0" means a user was found; "-1" shows a generic error toast. Any
                        // other code opens the invite dialog, but only when the query passes
                        // StringUtils.isMobilePhone.
                        if ("0".equals(searchFriend.getError())) {
                            // Stored in a field so the click listener set below can read it when
                            // the row is tapped.
                            message = searchFriend.getOid();
                            if (searchFriend != null) {
                                iv_head.setVisibility(View.VISIBLE);
                                if (!StringUtils.isEmpty(searchFriend.getImg())) {
                                    mLoader.displayImage(searchFriend.getImg(), iv_head, head_options);
                                } else {
                                    // Falls back to a built-in default avatar when the result has
                                    // no image URL.
                                    iv_head.setImageResource(R.drawable.head_no);
                                }
                                if (!StringUtils.isEmpty(searchFriend.getNm())) {
                                    tv_user_name.setText(searchFriend.getNm());
                                } else {
                                    tv_user_name.setText("");
                                }
                                String mp = "";
                                if (!StringUtils.isEmpty(searchFriend.getTel())) {
                                    // lb_telephone is a format string; when no phone number is
                                    // present a single space is passed instead, so the label still
                                    // formats.
                                    mp = getString(R.string.lb_telephone, searchFriend.getTel());
                                } else {
                                    mp = getString(R.string.lb_telephone, " ");
                                }
                                tv_user_tel.setText(mp);
                                // A new listener replaces the old one on each successful result.
                                // Tapping the row opens FriendInfoAct with the stored oid as the
                                // "oid" extra.
                                ll_new_friend_search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FriendInfoAct.class);
                                        intent.putExtra("oid", message);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else if ("-1".equals(searchFriend.getError())) {
                            ToastUtil.show(mContext, getString(R.string.msg_err_600));
                        } else {
                            if (StringUtils.isMobilePhone(mes)) {
                                showAlertDialog();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void showAlertDialog() {
        // Shows a confirm dialog with the query as its text and no cancel handler. Confirming
        // dismisses DialogUtils' shared myDialog, starts the SMS invite, and then closes this
        // screen.
        DialogUtils.showConfirmDialog(mContext, mes, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.myDialog.dismiss();
                InviteFriend();
                finish();
            }
        }, null, getString(R.string.lb_invite_friend));
    }

    /**
     * 邀请好友
     */
    public void InviteFriend() {
        // Opens the SMS invite screen, passing the last query under the "mobile" extra.
        Intent intent = new Intent(mContext, SmsInviteAct.class);
        intent.putExtra("mobile", mes);
        startActivity(intent);
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData jsonData) {
        // Resets isStop, so later handler messages are processed.
        isStop = false;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData jsonData) {
        // When the request URI contains the friend search path, the same params and handler are
        // passed to HttpUtil's three-argument HttpPost, which takes no callback.
        if (params != null && !StringUtils.isEmpty(params.getUri())
                && params.getUri().indexOf("/god/friend/806971") > -1) {
            HttpUtil.getInstance().HttpPost(params, handler, null);
        }
    }

    @Override
    public void getHttp(Cancelable cancelable) {
        // Keeps the Cancelable that HttpUtil passes in.
        canceable = cancelable;
    }
}
