/*
 * Screen for adding a friend. It shows the user's own mobile number, opens the search, scanner and
 * my-code screens, and looks up a friend when a search broadcast arrives. Text delivered with
 * ACTION_SEARCH_FRIEND in the "message" extra is stored in mes, classified by load(), and posted
 * to the friend lookup endpoint. A found friend is saved through ContactDao and FriendInfoAct
 * replaces this screen, while some misses lead to an invite dialog that opens SmsInviteAct. Camera
 * permission gates both the scanner and the my-code screen, and isMyCodeRequest remembers which
 * button asked.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.addfriend;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.SearchAct;
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.SmsInviteAct;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * 添加好友
 */
public class AddFriendsAct extends BaseAct implements HttpUtil.HttpCallBack {

    private LinearLayout ll_search_box;

    /**
     * Registered in intView and unregistered in onDestroy.
     */
    private MyReceive myRecerive;

    /**
     * Holds the cancel handle that getHttp receives for the running request.
     */
    private org.xutils.common.Callback.Cancelable canceable;

    private LinearLayout ll_bg;

    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_sure;
    private TextView tv_cancle;

    private TextView tv_phone_number;
    private AlertDialog myDialog;
    private TextView tv_content_message;
    private LinearLayout rl_add_richscan;

    private ImageView iv_my_code;
    private LoginUser login;
    /**
     * Latest search text from the broadcast; load(), the invite dialog and InviteFriend all read
     * it.
     */
    private String mes;
    /**
     * Rebuilt by each load() call for the newest search.
     */
    private RequestParams params;
    private String http_url;
    /**
     * While true, loadFriendsHandler drops every reply; onFail sets it back to false.
     */
    private boolean isStop = false;
    /**
     * Tells onRequestPermissionsResult which button asked for the camera: true means the my-code
     * icon, false means the scanner row.
     */
    private boolean isMyCodeRequest = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_friend);
        // Read before intView so that load() has the base URL when a search broadcast arrives.
        http_url = getString(R.string.http_service_url);
        intView();
    }


    /**
     * Registers the search receiver, loads the logged-in user, wires the three click targets, then
     * reports the visit to ClickActionTraceService.
     */
    void intView() {

        myRecerive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEARCH_FRIEND");
        // Highest possible priority among receivers of this action when it is sent as an ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);//设置优先级
        // Android 13 added the export flag for runtime receivers. RECEIVER_NOT_EXPORTED, and before
        // it the app's signature permission, keep the search action limited to this app's own senders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myRecerive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myRecerive, filter, "cn.lanbebex.ldentrancetalkback.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }


        // May be null; the number view then shows an empty string.
        login = UserProfileDao.getLoginUserInfo(mApp.db);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);


        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);
        super.initView(getString(R.string.lb_invite_friend), tv_title, iv_left, null, this, ll_bg);


        ll_search_box = (LinearLayout) findViewById(R.id.ll_seach_box);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        iv_my_code = (ImageView) findViewById(R.id.iv_my_code);

        if (login != null && !StringUtils.isEmpty(login.getMp())) {
            tv_phone_number.setText(login.getMp());
        } else {
            tv_phone_number.setText("");
        }
        rl_add_richscan = (LinearLayout) findViewById(R.id.rl_add_richscan);


        rl_add_richscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //扫一扫
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    // On API 23 and later, the camera is requested at runtime with code 321 and
                    // isMyCodeRequest false, so a grant opens the scanner. Older versions get the
                    // settings dialog instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isMyCodeRequest = false;
                        String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(mPermissionList, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    // ValUtils.isShowScanCode is a shared flag that stops a second scanner from
                    // being opened; this class sets it but never clears it.
                    if (ValUtils.isShowScanCode) {
                        return;
                    }
                    ValUtils.isShowScanCode = true;
                    Intent intent = new Intent(mContext, RichScanAct.class);
                    startActivity(intent);
                }
            }
        });

        ll_search_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddFriendsAct.this, SearchAct.class);
                startActivity(intent);
            }
        });


        iv_my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 我的二维码
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Set to true so that a grant opens MyCodeAct instead of the scanner.
                        isMyCodeRequest = true;
                        String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(mPermissionList, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    // Same guard as the scanner, using the shared isShowMyCode flag.
                    if (ValUtils.isShowMyCode) {
                        return;
                    }
                    ValUtils.isShowMyCode = true;
                    Intent intent = new Intent(mContext, MyCodeAct.class);
                    startActivity(intent);
                }

            }
        });
        // Sends action TAP_ME with ext tjpy to the trace service each time the view is built.
        Intent intent = new Intent(mContext, ClickActionTraceService.class);
        intent.putExtra("act", "TAP_ME");
        intent.putExtra("ext", "tjpy");
        mContext.startService(intent);
    }

    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEARCH_FRIEND".equals(intent.getAction())) {
                // Each broadcast overwrites mes, and the lookup starts at once.
                mes = intent.getStringExtra("message");
                load();

            }

        }
    }

    public void load() {
        if (mes != null && !StringUtils.isEmpty(mes)) {
            params = new RequestParams(http_url + "/god/friend/806971");
            if (Pattern.compile("[\u4e00-\u9fa5]+").matcher(mes).matches()) {
                if (mes.contains(getResources().getString(R.string.nx))
                        || mes.contains(getResources().getString(R.string.xjj))) {
                    params.addBodyParameter("nm", mes);
                } else {
                    showAlertDialog();
                }

            } else if (Pattern.compile("[0-9]*").matcher(mes).matches()) {
                // mes is non-empty at this point, so the "[0-9]*" match means every character is a
                // digit.
                if (mes.length() == 11) {
                    params.addBodyParameter("tel", mes);
                } else if (mes.length() == 7) {
                    params.addBodyParameter("no", mes);
                } else {
                    ToastUtil.show(mContext, getString(R.string.lb_no_user));
                }
            } else {
                ToastUtil.show(mContext, getString(R.string.lb_input_error));
            }
            HttpUtil.getInstance().HttpPost(params, loadFriendsHandler, null, this);
        }
    }

    /**
     * Only handles msg.what 0 with a body, and does nothing while isStop is true.
     */
    private Handler loadFriendsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {

                    case 0:
                        MyFriend obj = MyFriend.fromJson(msg.obj.toString());
                        // "0" saves the friend and opens the profile, "-1" shows msg_err_600, and
                        // any other code shows the invite dialog only when mes is a mobile number.
                        if ("0".equals(obj.getError())) {

                            ContactDao.saveMyFriend(mApp.db, obj);

                            Intent intent = new Intent(mContext, FriendInfoAct.class);
                            intent.putExtra("myFriend", obj);
                            intent.putExtra("oid", obj.getOid());
                            startActivity(intent);
                            // Closes this screen so it is not left under the friend profile.
                            finish();


                        } else if ("-1".equals(obj.getError())) {
                            ToastUtil.show(mContext, getString(R.string.msg_err_600));
                        } else {
                            //弹出对话框
                            if (StringUtils.isMobilePhone(mes)) {
                                showAlertDialog();
                            }

                        }

                        break;

                }

            }

        }

    };

    /**
     * Each call builds a new dialog and stores it in myDialog; both buttons share one listener
     * class that switches on the view id.
     */
    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        // The window content is replaced after show(). The background is fully transparent, so
        // only the custom layout's own background shows.
        myDialog.getWindow().setContentView(R.layout.dialog_invite_friend);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_cancle = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        tv_content_message = (TextView) myDialog.getWindow().findViewById(R.id.tv_content_message);
        tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);

        tv_sure.setText(getString(R.string.lb_invite_friend));
        // The searched text is shown as the dialog content.
        tv_content.setText(mes);

        tv_cancle.setOnClickListener(new AlertDialogOnClickListener());
        tv_sure.setOnClickListener(new AlertDialogOnClickListener());
    }

    /**
     * Both buttons dismiss the dialog, and only tv_sure goes on to the SMS invite.
     */
    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv_cancel:

                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
                case R.id.tv_sure:

                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    InviteFriend();

                    break;
            }
        }
    }

    public void InviteFriend() {

        // mes goes to SmsInviteAct unchanged as the "mobile" extra.
        Intent intent = new Intent(this, SmsInviteAct.class);
        intent.putExtra("mobile", mes);
        startActivity(intent);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registerReceiver call in intView.
        if (myRecerive != null) {
            unregisterReceiver(myRecerive);
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        // Clears isStop so the lookup handler accepts replies again.
        isStop = false;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {

        // When the finished request's URI contains the friend lookup path, the same params and
        // handler are posted again through the three-argument HttpPost, which is not passed this
        // activity.
        if (params != null) {
            if (!StringUtils.isEmpty(params.getUri())) {
                if (params.getUri().indexOf("/god/friend/806971") > -1) {
                    HttpUtil.getInstance().HttpPost(params, handler, null);
                }
            }
        }

    }


    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
        // Keeps the cancel handle that HttpUtil passes for the request.
        canceable = cancelable;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 321 and the first grant entry, the camera, are checked. A grant opens
        // the screen of the button that asked.
        if (grantResults.length > 0 && requestCode == 321) {

            // A denial opens the dialog that points the user to the permission settings.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// Permission Denied
                toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
            } else if (isMyCodeRequest) {
                if (ValUtils.isShowMyCode) {
                    return;
                }
                ValUtils.isShowMyCode = true;
                Intent intent = new Intent(mContext, MyCodeAct.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, RichScanAct.class);
                startActivity(intent);
            }
        }

    }
}
