/*
 * Shows the settings screen for one group chat passed in the "gp" intent extra: a head grid, a
 * pin-to-top toggle, a message-receive toggle and an exit action. The pin toggle writes straight
 * to GpDao and announces the change by local broadcast. The receive toggle and the exit action
 * instead go through HttpUtil posts, whose replies arrive on the static handlers
 * ChangePushStHandler and ExitGpHandler. Both network actions share the isLoading flag and the
 * params field, so a second tap is refused while one request is pending. Each handler and onFail
 * clear that flag and close the progress dialog, and a successful exit removes the group locally
 * and returns to MainAct.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.AddMemListAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GpSingleSettingAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "GpSingleSettingAct";
    /**
     * Set when an exit or push-status request starts and cleared by the handlers or onFail; while
     * it is set, both actions show msg_err_600 instead of posting again.
     */
    private boolean isLoading = false;
    private String http_url;
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;

    private LinearLayout ll_gp_name;
    private MyGridView gv_head;
    private HeadGridAdapter headAdapter;
    private LinearLayout ll_report;
    private TextView tv_del_exit_gp; //解散或退出群
    /**
     * When the extra is missing, onCreate skips initView entirely, so no view is bound and no
     * listener is attached.
     */
    private SyLR gp;
    /**
     * The same list object the grid adapter reads; setMemList refills it from gpInfo, capped at 29
     * entries.
     */
    private List<Contact> mems;
    private ToggleButton tgl_msg_rec_btn, tgl_msg_message_top; // 消息接受设置
    private LoginUser login;
    /**
     * Built locally by initData rather than fetched, and handed on to AddMemListAct when the
     * invite entry is tapped.
     */
    private GpInfo gpInfo;
    private MyProgressDialog progressDialog;
    /**
     * Handle received through getHttp so that onDestroy can cancel a pending request.
     */
    private org.xutils.common.Callback.Cancelable canceable; // 网络请求接口对象
    /**
     * setPushSt creates it with the requested status as reqId, which ChangePushStHandler reads
     * back to know what to store.
     */
    private RespData respData;
    /**
     * Shared by both request builders; each call to exitGp or setPushSt replaces it.
     */
    private RequestParams params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gp_single_setting);
        gp = (SyLR)getIntent().getSerializableExtra("gp");
        http_url = getString(R.string.http_service_url);
        login =  UserProfileDao.getLoginUserInfo(mApp.db);
        if(gp != null)
            initView();
        MyApp.getInstance().register(this);
    }
    void initView(){
        ll_bg = (LinearLayout)findViewById(R.id.ll_bg);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_friend_setting), tv_title, iv_left, null, GpSingleSettingAct.this, ll_bg);
        ll_gp_name = (LinearLayout)findViewById(R.id.ll_gp_name);
        gv_head = (MyGridView)findViewById(R.id.gv_head);
        ll_report = (LinearLayout)findViewById(R.id.ll_report);
        tv_del_exit_gp = (TextView)findViewById(R.id.tv_del_exit_gp);
        tgl_msg_rec_btn = (ToggleButton)findViewById(R.id.tgl_msg_rec_btn);
        tgl_msg_message_top = (ToggleButton)findViewById(R.id.tgl_msg_message_top);
        // The saved pin state is mirrored only when isTop is set: "Y" checks the toggle, any other
        // value unchecks it, and null leaves the layout default.
        if (gp.getIsTop() != null) {
            if (gp.getIsTop().equals("Y")) {
                tgl_msg_message_top.setChecked(true);
            } else {
                tgl_msg_message_top.setChecked(false);
            }
        }

        // Attached after the initial setChecked, so restoring the saved state neither writes to
        // the database nor broadcasts.
        tgl_msg_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking stores "Y" on the cached group from GpDao.getSyGp and in the table
                    // via updateTop, then sends ACTION_GROUP_UPDATE. Unchecking stores "N" and
                    // sends ACTION_MESSAGE_TOP_CANCLE. Both carry the gno and go through
                    // LocalBroadcastManager, so only receivers in this process get them.
                    if (isChecked) {
                        String gno = gp.getGno();
                        GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("Y");
                        GpDao.updateTop(mApp.db, gp.getGno(), "Y");
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                        intent.putExtra("gno", gno);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else {
                        String gno = gp.getGno();
                        GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("N");
                        GpDao.updateTop(mApp.db, gp.getGno(), "N");
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
                        intent.putExtra("gno", gno);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
            }
        });

        mems = new ArrayList<>();
        headAdapter = new HeadGridAdapter(mContext, mems, ImageUtil.getHeadOptionsInstance());
        gv_head.setAdapter(headAdapter);
        gv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry with an empty oid, which the adapter draws as the invite tile, opens
                // AddMemListAct. Any other entry opens FriendInfoAct. The grid built here holds
                // only the group's own entry, whose oid is the gno, so it is looked up with
                // getContactByGno and the stored oid is preferred, falling back to the gno.
                Contact ct = mems.get(position);
                if(ct != null && !StringUtils.isEmpty(ct.getOid())){
                    Contact ctLocal = ContactDao.getContactByGno(mApp.db, ct.getOid());
                    Intent fi = new Intent(mContext, FriendInfoAct.class);
                    if(ctLocal != null && !StringUtils.isEmpty(ctLocal.getOid())){
                        fi.putExtra("oid", ctLocal.getOid());
                    }else{
                        fi.putExtra("oid", ct.getOid());
                    }
                    startActivity(fi);
                }else{
                    Intent i = new Intent(mContext, AddMemListAct.class);
                    i.putExtra("gp", gp);
                    i.putExtra("gpInfo", gpInfo);
                    startActivity(i);
                }
            }
        });
        // initData must run before showData, because setMemList reads gpInfo.getMem().
        initData();
        showData();
    }
    /**
     * Replaces gpInfo with a one-member list. The local mems shadows the field, so the grid list
     * is filled only later, by setMemList.
     */
    void initData(){
        gpInfo = new GpInfo();
        List<Contact> mems = new ArrayList<>();
        gpInfo.setMem(mems);
        // 将群本身作为唯一的头像项
        Contact meCt = new Contact();
        meCt.setNm(gp.getNm());
        meCt.setImg(gp.getIco());
        meCt.setOid(gp.getGno());
        mems.add(meCt);
    }
    void showData(){
        if(gp != null){
            setMemList();
            tv_del_exit_gp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the only shown caller and it passes false, so this screen always
                    // takes the non-owner request path.
                    exitGp(false);
                }
            });
            setPushStBtn();
        }
    }
    private void setMemList() {
        // A null or empty member list leaves the grid untouched. For example, 35 members yield the
        // first 29 (indices 0 to 28), while 29 or fewer are copied whole.
        if(gpInfo.getMem() != null && gpInfo.getMem().size() > 0){
            mems.clear();
            // 最多显示29个
            if(gpInfo.getMem().size() <= 29){
                mems.addAll(gpInfo.getMem());
            }else{
                mems.addAll(gpInfo.getMem().subList(0, 29));
            }
            // A fresh adapter is set here instead of notifying the old one; it still wraps the
            // same mems list.
            headAdapter = new HeadGridAdapter(mContext, mems, ImageUtil.getHeadOptionsInstance());
            gv_head.setAdapter(headAdapter);
        }
    }
    /**
     * Shows msg_err_1000 when offline and msg_err_600 while another request is pending; otherwise
     * it posts to the path chosen by isOwner and waits for exitGpHandler.
     */
    private void exitGp(boolean isOwner){
        if(mApp.isNetworkConnected()){
            if(!isLoading){
                isLoading = true;
                if(isOwner){
                    // 解散群
                    params = new RequestParams(this.http_url+"/god/group/331521");
                }else{
                    // 退群
                    params = new RequestParams(this.http_url+"/god/group/175288");
                }
                // The gno is sent only when present, so with an empty gno the post goes out
                // without it.
                if(gp != null && !StringUtils.isEmpty(gp.getGno())){
                    params.addBodyParameter("gno", gp.getGno());
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                // A reply lands on exitGpHandler, while a transport failure lands on onFail.
                HttpUtil.getInstance().HttpPost(params, this.exitGpHandler, respData, this);
            }else{
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        }else{
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }
    // 退群成功后从本地数据库中删除群及群消息
    private void delGpFromDb(){
        // The deletes run on HttpUtil's executor, so the broadcast, navigation and finish below
        // proceed without waiting for them.
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                GpDao.deleteGroup(mApp.db, gp.getGno());
                MsgDao.delAllMsgByGno(mApp.db, gp.getGno());
            }
        });
        Intent in = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
        in.putExtra("gno", gp.getGno());
        // Sent through Context.sendBroadcast, unlike the local broadcasts of the pin toggle, so
        // LocalBroadcastManager receivers do not get it.
        sendBroadcast(in);
        Intent next = new Intent(mContext, MainAct.class);
        // CLEAR_TOP drops the activities stacked above an existing MainAct, so screens of the
        // deleted group are not left in the back stack.
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(next);
        finish();
    }
    ExitGpHandler exitGpHandler = new ExitGpHandler(this);
    /**
     * Static with a weak reference, so a late reply does not keep the activity alive. Once the
     * activity has been collected, the message is dropped without touching isLoading or the
     * dialog.
     */
    private static class ExitGpHandler extends Handler {
        WeakReference<GpSingleSettingAct> mFmtReference;
        ExitGpHandler(GpSingleSettingAct fmt){
            mFmtReference = new WeakReference<GpSingleSettingAct>(fmt);
        }
        @Override
        public void handleMessage(Message msg) {
            GpSingleSettingAct fmt = mFmtReference.get();
            if (fmt != null) {
                // For what 0, the obj text is parsed as EntityData: error "0" triggers the local
                // delete, while any other error or an unparsable body shows msg_err_server, as
                // does what 1. A null obj skips straight to the cleanup.
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            // 成功
                            EntityData retEd = EntityData.fromJson(msg.obj.toString());
                            if (retEd != null) {
                                if ("0".equals(retEd.getError())) {
                                    // 删除本地数据库中群和群消息
                                    fmt.delGpFromDb();
                                } else {
                                    DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            // 失败
                            DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                            break;
                    }
                }
                // Reached for every message while the activity lives, so the guard and the dialog
                // reset even for unknown what codes.
                fmt.isLoading = false;
                DialogUtils.disProgress(fmt.TAG);
            }
        }
    }
    @Override
    public void onFail(RequestParams rp, Handler h, RespData rd) {
        // Transport failure: clears the same state the handlers clear and shows the server error.
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }
    @Override
    public void onSuccess(RequestParams rp, Handler h, RespData rd) {
        // Posts the same params, handler and RespData again through HttpUtil, so the eventual
        // reply still reaches handler h.
        HttpUtil.getInstance().HttpPost(rp, h, rd,this);
    }
    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable c) {
        // Kept so that onDestroy can cancel the request in flight.
        this.canceable = c;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both dialogs and cancels any pending request when the screen goes away.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
        if(canceable != null){
            canceable.cancel();
            canceable = null;
        }
    }
    // 设置群接收按钮状态
    private void setPushStBtn(){
        // The listener is detached before setChecked so that showing the stored state does not
        // fire setPushSt, then reattached. pushSt "Y" shows unchecked, and anything else,
        // including null, shows checked. Checking requests "N" and unchecking requests "Y", so the
        // toggle always shows the inverse of pushSt.
        tgl_msg_rec_btn.setOnCheckedChangeListener(null);
        if(gp != null && "Y".equals(gp.getPushSt())){
            tgl_msg_rec_btn.setChecked(false);
        }else{
            tgl_msg_rec_btn.setChecked(true);
        }
        tgl_msg_rec_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setPushSt("N");
                }else{
                    setPushSt("Y");
                }
            }
        });
    }
    // 设置推送状态
    private void setPushSt(String st){
        // The same offline and isLoading checks as exitGp, each with the same messages.
        if(mApp.isNetworkConnected()){
            if(!isLoading){
                isLoading = true;
                params = new RequestParams(this.http_url+"/god/group/670012");
                if(gp != null && !StringUtils.isEmpty(gp.getGno())){
                    params.addBodyParameter("gno", gp.getGno());
                }
                params.addBodyParameter("pushSt", st);
                // The requested status rides in reqId. For example, unchecking sends "Y", and on
                // success gp, the toggle and the database all receive "Y".
                respData = new RespData();
                respData.setReqId(st);
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, this.pushHandler, respData, this);
            }else{
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        }else{
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }
    ChangePushStHandler pushHandler = new ChangePushStHandler(this);
    /**
     * Same weak-reference pattern as ExitGpHandler; only what 0 is acted on, and other codes just
     * reset the guard and the dialog.
     */
    private static class ChangePushStHandler extends Handler {
        WeakReference<GpSingleSettingAct> mFmtReference;
        ChangePushStHandler(GpSingleSettingAct fmt){
            mFmtReference = new WeakReference<GpSingleSettingAct>(fmt);
        }
        @Override
        public void handleMessage(Message msg) {
            GpSingleSettingAct fmt = mFmtReference.get();
            if (fmt != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            // 成功
                            RespData rd = (RespData)msg.obj;
                            if(rd != null){
                                EntityData retEd = EntityData.fromJson(rd.getResultJson());
                                if(retEd != null){
                                    if("0".equals(retEd.getError())){
                                        // 更新 UI、群对象、数据库、启动服务
                                        fmt.gp.setPushSt(rd.getReqId());
                                        fmt.setPushStBtn();
                                        GpDao.setGroupPushSt(fmt.mApp.db, fmt.gp.getGno(), rd.getReqId());
                                        Intent i = new Intent(fmt, GroupReceiveService.class);
                                        fmt.startService(i);
                                    }else{
                                        // 错误提示
                                        DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                                    }
                                }else{
                                    DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                                }
                            }else{
                                DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
                            }
                            break;
                    }
                }
                fmt.isLoading = false;
                DialogUtils.disProgress(fmt.TAG);
            }
        }
    }
}
