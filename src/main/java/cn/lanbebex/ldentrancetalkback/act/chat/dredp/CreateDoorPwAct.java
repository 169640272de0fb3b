/*
 * Screen that fetches a temporary door password for one group and one door, shows it, and lets the
 * user send the server-supplied text to a phone number by SMS. onCreate binds views, reads the
 * group and door from the intent extras "gp" and "doorModel", sets up clicks, and starts the
 * asynchronous password request. The request's success callback fills the password field and the
 * sms field. The send button then checks that sms is set and the number is valid. The contact
 * button reads a number from the contacts picker (request code 0) after a READ_CONTACTS check, and
 * the permission result uses request code 6.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.DoorPwModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.DeviceService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;

public class CreateDoorPwAct extends BaseAct implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_nm)
    TextView tv_nm;
    @BindView(R.id.et_pw)
    TextView et_pw;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.iv_contact)
    ImageView iv_contact;
    @BindView(R.id.tv_send)
    TextView tv_send;
    /**
     * Also used as the key for the progress dialog shown while loading.
     */
    public static final String TAG="CreateDoorPwAct";
    private DoorModel doorModel;
    private SyLR gp;
    private InputMethodManager inputMethodManager;
    /**
     * Stays null until getDoorPw succeeds with a message; while it is null, the send button only
     * shows an error.
     */
    private String sms;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ct_door_pw);
        ButterKnife.bind(this, this);
        // getDoorPw dereferences both extras, so the starting intent must carry "gp" and
        // "doorModel".
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        doorModel = (DoorModel) getIntent().getSerializableExtra("doorModel");

        initView();
        getDoorPw();
    }

    private void initView(){
        super.initView("临时开门密码", tv_title, iv_left, null, this, null);
        iv_left.setOnClickListener(this);
        iv_contact.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Brings up the phone keypad for the number field.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(gp!=null){
            tv_nm.setText(gp.getNm());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_send:
                // Focus is cleared and the keyboard hidden first, so it does not cover the dialog
                // or the SMS app that opens next.
                et_phone.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); //隐藏键盘
                if(sms==null){
                    DialogUtils.showMessage(mContext, "发送内容不能为空");
                }else {
                    String phone = et_phone.getText().toString();
                    // Only the length is checked, so any 11-character text passes. A contact
                    // number with spaces passes only after onActivityResult strips them.
                    if(phone==null||phone.length()!=11){
                        DialogUtils.showMessage(mContext,"请输入正确的手机号码");
                    }else {
                        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                        // number, with sms_body as the prefilled text; the user still confirms
                        // sending there.
                        Intent intent1 = new Intent(Intent.ACTION_SENDTO);
                        intent1.setData(Uri.parse("smsto:"+phone));
                        intent1.putExtra("sms_body",sms);
                        mContext.startActivity(intent1);
                    }
                }
                break;
            case R.id.iv_contact:
                et_phone.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); //隐藏键盘
                // With permission already held, the picker opens directly, and its result comes
                // back under request code 0.
                if(PermissionUtils.checkPermissionContacts(mContext)){
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    //startActivityForResult方法的第二个参数请求码，用于在结果中区别对待，这里只有一个
                    startActivityForResult(intent, 0);
                }else {
                    //申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android M and above, permission is requested at runtime, and the
                        // answer arrives in onRequestPermissionsResult under code 6.
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 6);
                    } else {
                        // Below M there is no runtime request, so the user is sent to a settings
                        // dialog instead.
                        String note="请允许读取你的通讯录";
                        toPermissionSettingDialog(mContext, note);
                    }
                }
                break;
        }
    }

    private void getDoorPw(){
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        DialogUtils.showProgressWithContent(TAG,mContext,getString(R.string.lb_loading),false);
        LoadChatDataUtils.getDoorPw(mContext,gp.getGno(),doorModel.getlId(), new ActionCallbackListener<DoorPwModel>() {
            @Override
            public void onSuccess(DoorPwModel obj) {

                // The password is shown only if present, but sms is assigned regardless, so a
                // response without a message keeps sending blocked.
                if(obj.getPwd()!=null){
                    et_pw.setText(obj.getPwd());
                }
                sms=obj.getSms();

                DialogUtils.disProgress();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogUtils.disProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断请求码
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            // 拿到Intent中Data返回的联系人地址
            Uri uri = data.getData();
            //查询联系人的姓名和电话
            String[] contact = getPhoneContacts(uri);
            // contact[1] stays null when the contact has no phone row, and the field is then left
            // unchanged.
            String phone=contact[1];
            if (phone != null) {
                // For example, "123 4567 8901" becomes "12345678901", which passes the
                // 11-character check on send.
                phone = phone.replace(" ", "");//把空格去掉
                et_phone.setText(phone);
                // Puts the cursor after the last digit.
                et_phone.setSelection(phone.length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns {name, number} using two queries: the picked contact row gives the display name and
     * _ID, then the Phone table filtered by that CONTACT_ID gives the first number. It returns
     * null when the first query yields no cursor.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //姓名
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //获取联系人电话号码
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null,
                    null);
            if (phones != null) {
                if (phones.moveToFirst()) {
                    //电话
                    contact[1] = phones.getString(phones.getColumnIndex("data1"));
                }
                // The inner cursor is closed before the outer one, and both are closed only on the
                // non-null path.
                phones.close();
            }
            cursor.close();
            return contact;
        } else {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can deliver an empty results array, so index 0 is read only when
        // one exists.
        if (grantResults.length > 0) {
            if (requestCode == 6) {
                // A denial leads to the settings dialog, while a grant starts DeviceService.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    String note="请允许读取你的通讯录";
                    toPermissionSettingDialog(mContext, note);
                }else {
                    //启动服务
                    Intent intent = new Intent(mContext, DeviceService.class);
                    mContext.startService(intent);
                }
            }
        }
    }
}
