/*
 * Shows and edits the settings of one chat group passed in as the "gp" extra. On create it binds
 * the views, registers a receiver and posts a request for the group's detail; LoadGpInfoHandler
 * parses the JSON reply into gpInfo and showData renders it. Edits made in child activities come
 * back through onActivityResult, which updates the views, gp or gpInfo and the local database.
 * Leaving, dismissing and the push toggle each post their own request, handled by ExitGpHandler or
 * ChangePushStHandler, and all of them share the isLoading flag so only one request runs at a
 * time. Local broadcasts tell other screens about top, name, admin and deletion changes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import cn.lanbebex.ldentrancetalkback.act.chat.setting.ChooseUserAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.AddMemListAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.share.MyChatAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;
import cn.lanbebex.ldentrancetalkback.act.web.ReportWebAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInform;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 群组设置Act
 *
 */
public class GpSettingAct extends BaseAct implements HttpUtil.HttpCallBack {
    /**
     * Besides naming the screen, TAG is the key passed to DialogUtils.showProgress and
     * DialogUtils.disProgress, so each progress dialog shown here is dismissed by the matching key
     * in a handler or onFail.
     */
    public static final String TAG = "GpSettingAct";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide how to
     * read the returned intent. EDIT_ADMIN is the only public one.
     */
    private static final int EDIT_GPNAME = 1021;
    private static final int EDIT_TRAVELNAME = 1022;
    private static final int CHOOES_TRAVELNAME = 1023;
    private static final int EDIT_GPMY_NICKNAME = 1024;
    private static final int EDIT_SETTING_USER = 1029;
    public static final int EDIT_ADMIN = 1025;
    private static final int EDIT_GROPU_INFORM = 1026;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_title;
    private LinearLayout ll_bg;
    private LinearLayout ll_gp_num;
    private TextView tv_gp_num;
    private ImageView iv_gp_num_qr;
    private LinearLayout ll_gp_name;
    private TextView tv_gp_name;
    private MyGridView gv_head;
    HeadGridAdapter headAdapter;
    private View view_line_gvhead;
    private LinearLayout ll_all_mem;
    private TextView tv_all_mem;
    private LinearLayout ll_gp_qc;
    private LinearLayout ll_gp_nick;
    private TextView tv_gp_nick;
    private LinearLayout ll_admin;
    private TextView tv_admin;
    private MyGridView gv_admin;
    private String[] destTypes;
    /**
     * Member list bound to the head grid. After setMemList it holds at most 19 members plus one
     * empty Contact, which serves as the "add member" cell.
     */
    List<Contact> mems;
    /**
     * Filled in initView with the strings "1" through "30", one per day up to the days constant.
     */
    private List<String> gpDays;
    private static final int days = 30;
    private LinearLayout ll_report;
    private AdminAdapter adminAdapter;
    /**
     * Admin list built by setAdminData. setAdminPic may then append null placeholder entries, so
     * code reading it must allow null items.
     */
    List<Contact> admins;
    private TextView tv_del_exit_gp;
    private LinearLayout ll_share_to;
    private AlertDialog myDialog;
    private TextView ll_gp_grp_pay_amount;
    private LinearLayout ll_gp_grp_pay;
    private ToggleButton tgl_msg_rec_btn;
    private LinearLayout ll_group_inform;
    private TextView tv_un_setting;
    private TextView tv_inform_content;
    private ImageView iv_hite_inform;
    /**
     * Taken from the launching intent. When it is null, initView never runs, no request is sent
     * and the screen stays unbound.
     */
    public SyLR gp;//群组基本信息
    /**
     * Null until the first successful load. Each load reply replaces it wholesale, and
     * onActivityResult edits it in place.
     */
    public GpInfo gpInfo;//群组详细信息
    MyProgressDialog progressDialog;
    /**
     * Set by getHttp when HttpUtil starts a request. It is cancelled when the progress dialog's
     * dismiss listener fires or in onDestroy.
     */
    org.xutils.common.Callback.Cancelable canceable;
    private String http_url;
    /**
     * Shared gate for loadData, addMem, exitGp and setPushSt: a second request is refused with an
     * error message while it is true. It is cleared by every handler, by onFail and by the dismiss
     * listener.
     */
    private boolean isLoading = false;//是否正在加载数据
    /**
     * Rebuilt for every request, so it only ever describes the most recent call.
     */
    RequestParams params;
    MyReceive myReceiver;
    /**
     * Receives the group-detail reply for both loadData and addMem. MyReceive also feeds it pushed
     * JSON directly.
     */
    LoadGpInfoHandler getGpInfoHandler = new LoadGpInfoHandler(this);
    /**
     * Set by setPushSt to carry the requested push state as its reqId. exitGp passes whatever
     * value is current at that moment.
     */
    RespData respData;
    ExitGpHandler exitGpHandler = new ExitGpHandler(this);
    /**
     * Set true in showData when the group's oid equals the logged-in user's uoid. No line here
     * ever sets it back to false.
     */
    private boolean isGpMater = false;//判断是否是群主
    private GpInform gpInform;
    private LinearLayout ll_choose_all;
    private LinearLayout ll_choose;
    private TextView tv_choose;
    private View view_chooose;
    /**
     * Set true in setAdminData when the logged-in user's oid is in the admin list. It is never
     * cleared here.
     */
    public boolean isAdmin = false;
    /**
     * Logged-in user read from the local database in onCreate. It is used for the owner and admin
     * checks and for the author of a new notice.
     */
    LoginUser login;
    private ToggleButton tgl_msg_message_top;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gp_setting);
        //获取群组基本资料信息
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        // Base URL for every request path built in this class.
        http_url = getString(R.string.http_service_url);
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        // Views, listeners, the receiver and the first load all depend on gp, so without it
        // nothing is wired.
        if (gp != null) {
            initView();
        }
    }


    void initView() {
        //标题栏
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The help icon opens the group's tips page. That URL exists only after a load succeeds,
        // so clicks made before then do nothing.
        iv_right.setImageResource(R.drawable.icon_bs_help);
        super.initView(getString(R.string.lb_group_setting_1), tv_title, iv_left, iv_right, this, ll_bg);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gpInfo != null && gpInfo.getTipsUrl() != null) {
                    Intent intent = new Intent(mContext, CommonWebAct.class);
                    intent.putExtra("url", gpInfo.getTipsUrl());
                    startActivity(intent);
                }
            }
        });
        //群号
        ll_gp_num = (LinearLayout) findViewById(R.id.ll_gp_num);
        tv_gp_num = (TextView) findViewById(R.id.tv_gp_num);
        iv_gp_num_qr = (ImageView) findViewById(R.id.iv_gp_num_qr);
        //群组名称
        ll_gp_name = (LinearLayout) findViewById(R.id.ll_gp_name);
        tv_gp_name = (TextView) findViewById(R.id.tv_gp_name);

        //群成员
        gv_head = (MyGridView) findViewById(R.id.gv_head);//群成员头像
        view_line_gvhead = findViewById(R.id.view_line_gvhead);
        ll_all_mem = (LinearLayout) findViewById(R.id.ll_all_mem);
        tv_all_mem = (TextView) findViewById(R.id.tv_all_mem);

        //群组二维码
        ll_gp_qc = (LinearLayout) findViewById(R.id.ll_gp_qc);
        //我在本群组的昵称
        ll_gp_nick = (LinearLayout) findViewById(R.id.ll_gp_nick);
        tv_gp_nick = (TextView) findViewById(R.id.tv_gp_nick);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);//举报违规操作用户
        //退出群
        tv_del_exit_gp = (TextView) findViewById(R.id.tv_del_exit_gp);
        //分享给好友
        ll_share_to = (LinearLayout) findViewById(R.id.ll_share_to);
        ll_gp_grp_pay_amount = (TextView) findViewById(R.id.ll_gp_grp_pay_amount);
        ll_gp_grp_pay = (LinearLayout) findViewById(R.id.ll_gp_grp_pay);
        //推送按钮
        tgl_msg_rec_btn = (ToggleButton) findViewById(R.id.tgl_msg_rec_btn);
        //置顶设置
        tgl_msg_message_top = (ToggleButton)findViewById(R.id.tgl_msg_message_top);
        // Without a group number the row has nothing to show, so it is hidden.
        if (gp != null && gp.getGno() != null) {
            tv_gp_num.setText(gp.getGno());
        } else {
            ll_gp_num.setVisibility(View.GONE);
        }

        // The loop below yields "1" for i = 0 and "30" for i = 29.
        destTypes = getResources().getStringArray(R.array.strarr_dest_type);
        gpDays = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            gpDays.add(String.valueOf(i + 1));
        }
        // The grid gets an adapter over an empty list first. setMemList later swaps in a new list
        // and a new adapter once gpInfo arrives.
        mems = new ArrayList<>();
        headAdapter = new HeadGridAdapter(mContext, mems, ImageUtil.getHeadFOptionsInstance());
        gv_head.setAdapter(headAdapter);
        // The listener reads the field mems at click time, so it always indexes the list most
        // recently installed by setMemList, not this empty one.
        gv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 点击其他群成员头像，进入好友信息Act
                Contact mem = mems.get(i);
                // Real members carry an oid and open that member's info screen. The trailing empty
                // Contact has no oid, so it opens the add-member list with gp and gpInfo.
                if (mem != null && !StringUtils.isEmpty(mem.getOid())) {
                    //添加好友或群成员
                    Intent intent = new Intent(mContext, FriendInfoAct.class);
                    intent.putExtra("oid", mem.getOid());
                    startActivity(intent);
                } else {
                    //点击“+” ,进入添加数据
                    Intent intent = new Intent(mContext, AddMemListAct.class);
                    intent.putExtra("gp", gp);
                    intent.putExtra("gpInfo", gpInfo);
                    startActivity(intent);
                }
            }
        });
        //群组置顶
        if (gp.getIsTop() != null) {
            // Only "Y" checks the toggle; any other non-null value unchecks it, and null leaves
            // the layout's default state.
            if (gp.getIsTop().equals("Y")) {
                //选中
                tgl_msg_message_top.setChecked(true);

            } else {
                //不选中
                tgl_msg_message_top.setChecked(false);

            }
        }

        // The listener is attached after the initial setChecked above, so restoring saved state
        // writes nothing. A user toggle stores "Y" or "N" through GpDao.updateTop and sends a
        // local broadcast, with a different action for setting and for cancelling the top flag.
        tgl_msg_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //刷新ui
                    String gno = gp.getGno();
                    // Only the flag on this loaded copy is changed; the value is persisted by the
                    // updateTop call on the next line.
                    SyLR groupInfo = GpDao.getSyGp(mApp.db, gp.getGno());
                    groupInfo.setIsTop("Y");
                    GpDao.updateTop(mApp.db,gp.getGno(),"Y");
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                    intent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                }else{
                    //刷新ui
                    String gno = gp.getGno();
                    SyLR groupInfo = GpDao.getSyGp(mApp.db, gp.getGno());
                    groupInfo.setIsTop("N");
                    GpDao.updateTop(mApp.db,gp.getGno(),"N");
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
                    intent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });

        //群组管理员
        ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        gv_admin = (MyGridView) findViewById(R.id.gv_admin);
        //群组公告
        ll_group_inform = (LinearLayout) findViewById(R.id.ll_group_inform);
        tv_un_setting = (TextView) findViewById(R.id.tv_un_setting);
        tv_inform_content = (TextView) findViewById(R.id.tv_inform_content);
        iv_hite_inform = (ImageView) findViewById(R.id.iv_hite_inform);

        //选择接单用户
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);//选择接单用户
        ll_choose_all = (LinearLayout) findViewById(R.id.ll_choose_all);//指令收益&接单用户
        tv_choose = (TextView) findViewById(R.id.tv_choose);//指令收益
        view_chooose = findViewById(R.id.view_chooose);
        // The order-taker rows are shown only when the group's oid matches the logged-in uoid. The
        // check runs once here, before LoadGpInfoHandler may copy a newer oid into gp.
        if (gp.getOid() != null && login.getUoid() != null && gp.getOid().equals(login.getUoid())) {
            ll_choose.setVisibility(View.VISIBLE);
            ll_choose_all.setVisibility(View.VISIBLE);
            view_chooose.setVisibility(View.VISIBLE);

        } else {
            ll_choose.setVisibility(View.GONE);
            ll_choose_all.setVisibility(View.GONE);
            view_chooose.setVisibility(View.VISIBLE);

        }
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the page URL from the base URL, the stored access token and the group
                // number. The EDIT_SETTING_USER result makes onActivityResult reload the group
                // detail.
                String url = getString(R.string.http_service_url) + "/god/webGroup/v2/nav?access_token=" + LoginDao.getToken(mApp.db) + "&gno=" + gp.getGno();
                Intent intent = new Intent(mContext, ChooseUserAct.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, EDIT_SETTING_USER);
            }
        });

        // Registered with Context.registerReceiver rather than LocalBroadcastManager, so only
        // global broadcasts reach it. Appending gno to the dismiss action means only this group's
        // dismissal matches. It is unregistered in onDestroy.
        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());//群组解散通知
        intentFilter.addAction("ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP" + gp.getGno());
        // Priority only affects ordered broadcasts, where it lets this receiver run ahead of
        // others.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, intentFilter);
        // Called last because the reply runs showData, which uses every view looked up above.
        loadData();
    }

    /**
     * 加载数据
     */
    void loadData() {
        // Checks the network first, then the isLoading gate; either failure shows a message and
        // sends nothing.
        if (mApp.isNetworkConnected()) {//网络连接
            if (!isLoading) {//如果没有在加载过程中
                isLoading = true;
                // Posts gno as a body parameter. The reply goes to getGpInfoHandler with a null
                // RespData, and this activity receives the HttpCallBack events.
                params = new RequestParams(http_url + "/god/group/896566");
                if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                    params.addBodyParameter("gno", gp.getGno());
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, getGpInfoHandler, null, this);
            } else {//正在加载
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 监听对话框关闭
     */
    private void setProgressDialogDismissListen() {
        // Only acts when progressDialog is non-null. When that dialog is dismissed, the pending
        // request is cancelled and isLoading is cleared so a new request can start.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (canceable != null) {
                        canceable.cancel();//取消Http
                        canceable = null;
                    }
                    isLoading = false;
                }
            });
        }
    }

    /**
     * 显示数据
     */
    void showData() {
        // Runs after each successful detail load. Every listener is set again here, replacing the
        // one from the previous load.
        if (gp != null) {
            if (!StringUtils.isEmpty(gp.getNm())) {
                tv_gp_name.setText(gp.getNm());
            }

            //编辑群名称
            tv_gp_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the owner may open the name editor. It receives the current name, gno
                    // and the admins list, which by then may contain null placeholders added by
                    // setAdminPic.
                    if (isGpMater) {
                        Intent intent = new Intent(mContext, EditGpNmAct.class);
                        if (!StringUtils.isEmpty(gp.getNm())) {
                            intent.putExtra("gm", gp.getNm());
                        }
                        intent.putExtra("adminIds", (Serializable) admins);
                        intent.putExtra("gno", gp.getGno());
                        startActivityForResult(intent, EDIT_GPNAME);
                    }
                }
            });

            // gpInfo is never null here, because LoadGpInfoHandler calls showData only after a
            // non-null parse. A missing notice shows the "not set" label instead of the content.
            if (gpInfo.getNotice() != null) {
                gpInform = gpInfo.getNotice();
                tv_inform_content.setVisibility(View.VISIBLE);
                tv_un_setting.setVisibility(View.INVISIBLE);
                iv_hite_inform.setVisibility(View.GONE);
                tv_inform_content.setText(gpInform.getNotice());
            } else {
                iv_hite_inform.setVisibility(View.GONE);
                tv_inform_content.setVisibility(View.GONE);
                tv_un_setting.setVisibility(View.VISIBLE);
            }

            //群公告
            if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                ll_group_inform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GpInformAct.class);
                        intent.putExtra("gpInfo", gpInfo);
                        // isGpMater and isAdmin are read at click time, after this method has set
                        // them. So "soft"="Y" reaches the notice screen only for the owner or an
                        // admin.
                        if (isGpMater || isAdmin) {
                            intent.putExtra("soft", "Y");
                        }
                        startActivityForResult(intent, EDIT_GROPU_INFORM);
                    }
                });

            }

            //点击二维码
            if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                ll_gp_qc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GpQcCodeAct.class);
                        intent.putExtra("gp", gp);
                        startActivity(intent);
                    }
                });
                //点击二维码
                ll_gp_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GpQcCodeAct.class);
                        intent.putExtra("gp", gp);
                        startActivity(intent);
                    }
                });
            }

            ll_share_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MyChatAct.class);
                    intent.putExtra("fGno", gp.getGno());
                    intent.putExtra("TYPE_SHARE", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP");
                    mContext.startActivity(intent);
                }
            });

            // Starts with gp's count; setMemList later overwrites this with the size of gpInfo's
            // member list when that list is non-empty.
            tv_all_mem.setText(getString(R.string.lb_all_mem, "" + gp.getPc()));
            ll_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ReportWebAct.class);
                    intent.putExtra("gp", gp);

                    startActivity(intent);
                }
            });
        }

        if (gpInfo != null) {
            if (gpInfo.getTipsUrl() != null) {

                iv_right.setVisibility(View.GONE);
            } else {
                iv_right.setVisibility(View.GONE);
            }
            // The user is the owner only when both oids are non-empty and equal. This flag decides
            // the name editing, the payment row and the dismiss-versus-leave choice further down.
            if (!StringUtils.isEmpty(gpInfo.getOid()) && login != null && !StringUtils.isEmpty(login.getUoid()) && gpInfo.getOid().equals(login.getUoid())) {
                isGpMater = true;
            }
            //显示群成员头像和人数
            setMemList();
            //显示管理员的头像
            setAdminData(gpInfo);
            // Must follow setAdminData, because it reads the refreshed admins list and appends
            // placeholders to it.
            setAdminPic();

            if (!StringUtils.isEmpty(gpInfo.getNk())) {
                tv_gp_nick.setText(gpInfo.getNk());
            }

            //设置我的昵称
            ll_gp_nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, EditGpMyNickNmAct.class);
                    if (!StringUtils.isEmpty(gpInfo.getNk())) {
                        intent.putExtra("nk", gpInfo.getNk());
                    }
                    intent.putExtra("gp", gp);
                    startActivityForResult(intent, EDIT_GPMY_NICKNAME);
                }
            });

            ll_all_mem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, RemoveMemListAct.class);
                    intent.putExtra("gp", gp);
                    intent.putExtra("addUserStatus", gpInfo.getAddUserStatus());
                    intent.putExtra("isAntorOrAdmin", isGpMater || isAdmin);
                    startActivity(intent);
                }
            });


            // An empty push status leaves the toggle and its listener untouched.
            if (!StringUtils.isEmpty(gpInfo.getPushStatus())) {
                setPushStBtn(gpInfo.getPushStatus());
            }


            // The price is cut to its int part, so 12.8 shows as 12. The red span covers every
            // character except the last two; a 5-character string gets characters 0 to 2 in red.
            if (gpInfo != null && gpInfo.getePrice() != null) {
                if (gpInfo.getePrice() > 0) {//如果群费用大于0元
                    String s = getString(R.string.lb_paper_amount_rmb_1, String.valueOf(gpInfo.getePrice().intValue()));
                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ll_gp_grp_pay_amount.setText(style);
                } else {
                    ll_gp_grp_pay_amount.setText(getString(R.string.lb_paper_amount_rmb_1, "0"));
                }
            } else {
                ll_gp_grp_pay_amount.setText(getString(R.string.lb_paper_amount_rmb_1, "0"));
            }

            //群组付费
            if (isGpMater) {//如果是群主
                ll_gp_grp_pay.setVisibility(View.GONE);
                ll_gp_grp_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes gno, and the integer price only when it is positive, to the
                        // payment screen.
                        Intent intent = new Intent(mContext, GpPaymentAct.class);
                        intent.putExtra("gno", gp.getGno());
                        if (gpInfo != null && gpInfo.getePrice() != null && gpInfo.getePrice() > 0) {
                            intent.putExtra("price", String.valueOf(gpInfo.getePrice().intValue()));
                        }
                        startActivity(intent);
                    }
                });
            } else {
                ll_gp_grp_pay.setVisibility(View.GONE);
            }
        }

        //退出群
        if (isGpMater) {//如果是群主
            // The owner gets the dismiss label and showDelDialog(false); everyone else gets
            // delete-and-leave and showDelDialog(true). If gpInfo is null, isGpMater stays false
            // and the leave variant is used.
            tv_del_exit_gp.setText(getString(R.string.lb_dismiss));
            tv_del_exit_gp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDelDialog(false);
                }
            });
        } else {
            tv_del_exit_gp.setText(getString(R.string.lb_del_and_exit_gp));
            tv_del_exit_gp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDelDialog(true);
                }
            });
        }
        // Like the price above: when the minimum is positive, all but the last two characters of
        // the formatted text are shown in red.
        if (gpInfo != null && gpInfo.getMinCoin() > 0) {
            String s = getString(R.string.lb_paper_amount_rmb_1, String.valueOf(gpInfo.getMinCoin()));
            SpannableStringBuilder style = new SpannableStringBuilder(s);
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_choose.setText(style);
        }
    }

    TextView tv_content;
    TextView tv_sure;
    private AlertDialog inFromDialog;

    /**
     * show() is called first so that the custom dialog_tip layout set on the window replaces the
     * default alert content. The confirm button only dismisses the dialog.
     */
    private void showInformtDialog() {
        //提示对话框
        inFromDialog = new AlertDialog.Builder(mContext).create();
        inFromDialog.show();
        inFromDialog.getWindow().setContentView(R.layout.dialog_tip);
        inFromDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_content = (TextView) inFromDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.lb_only_group_master_and_admin_can_edit));

        tv_sure = (TextView) inFromDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(getString(R.string.lb_group_i_know));
        tv_sure.setTextColor(getResources().getColor(R.color.color_0174ff));
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inFromDialog != null) {
                    inFromDialog.dismiss();
                }
            }
        });
    }

    /**
     * Example: with 25 members, the first 19 plus one empty Contact make 20 cells, and the label
     * reads 25. With a null or empty list, the grid and its divider are hidden and the label is
     * left as it was.
     */
    private void setMemList() {
        if (gpInfo.getMem() != null && gpInfo.getMem().size() > 0) {
            mems = new ArrayList<>();
            if (gpInfo.getMem().size() <= 19) {
                mems.addAll(gpInfo.getMem());
            } else {
                mems.addAll(gpInfo.getMem().subList(0, 19));
            }
            mems.add(new Contact());

            // A fresh list and adapter are built each time, so the item click listener, which
            // reads the mems field, sees the same list as the grid.
            headAdapter = new HeadGridAdapter(mContext, mems, ImageUtil.getHeadFOptionsInstance());
            gv_head.setAdapter(headAdapter);
            gv_head.setVisibility(View.VISIBLE);
            view_line_gvhead.setVisibility(View.VISIBLE);
            tv_all_mem.setText(getString(R.string.lb_all_mem, "" + gpInfo.getMem().size()));
        } else {
            gv_head.setVisibility(View.GONE);
            view_line_gvhead.setVisibility(View.GONE);
        }
    }

    /**
     * 设置管理员oid给聊天界面，后面聊天过程中有用
     */
    private void setAdminData(GpInfo gpInfo) {
        // The existing list object is reused and cleared, which also drops any null placeholders
        // from an earlier setAdminPic. If gpInfo or its admin list is null, it returns with an
        // empty list, sends no broadcast and leaves isAdmin as it was.
        if (admins == null) {
            admins = new ArrayList<>();
        } else {
            admins.clear();
        }
        if (gpInfo != null && gpInfo.getAdmins() != null) {
            admins.addAll(gpInfo.getAdmins());
        } else {
            return;
        }
        // Collects non-null admin oids for the broadcast and marks isAdmin when one of them equals
        // the logged-in uoid.
        List<String> adminOids = new ArrayList<>();
        for (int i = 0; i < admins.size(); i++) {
            Contact user = admins.get(i);
            if (user != null && user.getOid() != null) {
                adminOids.add(user.getOid());
                if (login != null && user.getOid().equals(login.getUoid())) {
                    isAdmin = true;
                }
            }
        }
        setAdminIdsToChat(adminOids);
    }

    /**
     * Sends the oid list as a Serializable extra over LocalBroadcastManager, so only receivers in
     * this app process can get it.
     */
    private void setAdminIdsToChat(List<String> adminOids) {
        if (adminOids != null) {
            Intent i = new Intent("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
            i.putExtra("adminIds", (Serializable) adminOids);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        }
    }

    /**
     * Appends null cells for the adapter to draw. With no admins, a non-owner sees the "(0)" label
     * and a hidden grid, while the owner gets one null cell. An owner with admins gets two null
     * cells, so 3 admins become 5 items. A non-owner with admins only has the label changed.
     */
    private void setAdminPic() {
        if (admins.size() == 0) {//如果没有管理员
            if (!isGpMater) {
                tv_admin.setText(getString(R.string.lb_group_admin_empty) + "(0)");
                gv_admin.setVisibility(View.GONE);
            } else { //说明是群主，单独处理
                tv_admin.setText(getString(R.string.lb_group_admin));
                admins.add(null);
                adminAdapter = new AdminAdapter(this, admins, ImageUtil.getHeadFOptionsInstance(), isGpMater);
                gv_admin.setAdapter(adminAdapter);
            }
        } else {
            if (isGpMater) {
                if (admins.size() == 0) {
                    admins.add(null);
                } else {
                    admins.add(null);
                    admins.add(null);
                }
            } else {//不是群主
                tv_admin.setText(getString(R.string.lb_group_admin_empty));
            }
            adminAdapter = new AdminAdapter(this, admins, ImageUtil.getHeadFOptionsInstance(), isGpMater);
            gv_admin.setAdapter(adminAdapter);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored before the intent is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        String s = intent.getStringExtra("result");
        switch (requestCode) {
            //修改群名称返回的数据
            case EDIT_GPNAME:
                editGpNmSuccess(intent.getStringExtra("result"));
                break;
            // The order-taker screen's result is not used; the whole group detail is reloaded
            // instead.
            case EDIT_SETTING_USER:
                intent.getStringExtra("result");
                loadData();
                break;
            // An empty nickname is ignored.
            case EDIT_GPMY_NICKNAME:
                s = intent.getStringExtra("result");//获取修改的昵称
                if (!StringUtils.isEmpty(s)) {
                    editGpNkSuccess(s);
                }
                break;
            // The returned gpInfo only feeds the admin list and grid; the gpInfo field itself is
            // not replaced. setAdminData runs first, so old placeholders are cleared before
            // setAdminPic adds new ones.
            case EDIT_ADMIN:
                GpInfo gi = (GpInfo) intent.getSerializableExtra("gpInfo");
                setAdminData(gi);
                setAdminPic();
                break;
            // A non-empty notice updates the view and the in-memory notice. The notice gets the
            // current local time in yyyy-MM-dd HH:mm form, such as 2-digit month and 24-hour
            // clock.
            case EDIT_GROPU_INFORM:
                s = intent.getStringExtra("result");//获取修改的群公告
                if (!StringUtils.isEmpty(s)) {
                    tv_inform_content.setVisibility(View.VISIBLE);
                    tv_un_setting.setVisibility(View.INVISIBLE);
                    iv_hite_inform.setVisibility(View.INVISIBLE);
                    tv_inform_content.setText(s);

                    if (gpInfo != null && gpInfo.getNotice() != null) {
                        gpInfo.getNotice().setNotice(s);
                        long curTime = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String cTime = sdf.format(new Date(curTime));
                        gpInfo.getNotice().setTm(cTime);
                    } else {
                        // When no notice existed, a new one is built from the logged-in user's
                        // name and image, which are read fresh from the database.
                        if (gpInfo != null) {
                            login = UserProfileDao.getLoginUserInfo(mApp.db);
                            GpInform gpInform = new GpInform();
                            gpInform.setNotice(s);
                            gpInform.setUn(login.getNm());
                            gpInform.setHd(login.getImg());
                            long curTime = System.currentTimeMillis();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String cTime = sdf.format(new Date(curTime));
                            gpInform.setTm(cTime);

                            gpInfo.setNotice(gpInform);
                        }
                    }
                    // Stores the text keyed by gpInfo's gno, which LoadGpInfoHandler copied from
                    // gp.
                    GpDao.updategroupNotice(mApp.db,gpInfo.getGno(),s);
                }

            // EDIT_GROPU_INFORM has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * 退出群和解散群
     */
    private void exitGp(boolean isExit) {
        // isExit selects the leave endpoint when true and the dismiss endpoint when false; both
        // post gno. The reply goes to exitGpHandler, with the same network and isLoading gating as
        // loadData.
        if (mApp.isNetworkConnected()) {//网络连接
            if (!isLoading) {//如果没有在加载过程中
                isLoading = true;
                if (isExit) {
                    params = new RequestParams(http_url + "/god/group/331521");
                } else {
                    params = new RequestParams(http_url + "/god/group/175288");
                }
                if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                    params.addBodyParameter("gno", gp.getGno());
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, exitGpHandler, respData, this);
            } else {//正在加载
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * The group row and all of its messages are deleted on HttpUtil's executor, off the main
     * thread. The delete broadcast is sent after both deletes, so receivers see the rows already
     * gone.
     */
    private void delGpFromDb() {
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //把群组和群聊记录删除
                GpDao.deleteGroup(mApp.db, gp.getGno());
                MsgDao.delAllMsgByGno(mApp.db, gp.getGno());//通知消息界面
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                intent.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
        // Runs at once without waiting for the background delete. FLAG_ACTIVITY_CLEAR_TOP brings
        // an existing MainAct forward and removes the activities above it, and this screen also
        // finishes.
        Intent intent = new Intent(mContext, MainAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 编辑群名称成功后
     */
    private void editGpNmSuccess(final String gm) {
        // Updates the view and gp right away, then writes the new name on the executor.
        // didEditGroupName sends ACTION_GROUP_UPDATE only after that write.
        if (tv_gp_name != null) {
            tv_gp_name.setText(gm);
        }
        if (gp != null) {
            gp.setNm(gm);//修改群名称
        }
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                GpDao.updateName(mApp.db, gp.getGno(), gm);
                didEditGroupName.obtainMessage(0, 0).sendToTarget();
            }
        });
        // This name broadcast goes out through Context.sendBroadcast right away, without waiting
        // for the background database write.
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME");
        intent.putExtra("gno", gp.getGno());
        intent.putExtra("nm", gp.getNm());
        sendBroadcast(intent);
    }

    /**
     * 编辑个人昵称成功后
     */
    private void editGpNkSuccess(String s) {
        // Changes the nickname in the view and in gpInfo, then sets the same text as the note on
        // the member whose oid matches the stored open id.
        tv_gp_nick.setText(s);
        gpInfo.setNk(s);
        //修改群成员我的昵称
        String myOid = LoginDao.getOpenId(mApp.db);
        List<Contact> mems = gpInfo.getMem();
        if (!StringUtils.isEmpty(myOid) && mems != null && mems.size() > 0) {
            for (Contact contact : mems) {
                if (myOid.equals(contact.getOid())) {
                    contact.setNote(s);
                    break;
                }
            }
            // The grid is rebuilt whenever the member list is non-empty, even if no member
            // matched.
            setMemList();
        }
        return;
    }

    /**
     * 添加群成员
     */
    void addMem(String oids) {
        // Posts gno, fav="Y" and the oids string. The reply goes to getGpInfoHandler, so it is
        // parsed as a group detail and re-renders the screen. Unlike loadData, it also attaches
        // the progress-dialog dismiss listener.
        if (mApp.isNetworkConnected()) {//网络连接
            if (!isLoading) {//如果没有在加载过程中
                isLoading = true;
                params = new RequestParams(http_url + "/god/group/973538");
                if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                    params.addBodyParameter("gno", gp.getGno());
                }
                params.addBodyParameter("fav", "Y");
                params.addBodyParameter("oids", oids);
                DialogUtils.showProgress(TAG, mContext, "", false);
                setProgressDialogDismissListen();
                HttpUtil.getInstance().HttpPost(params, getGpInfoHandler, null, this);
            } else {//正在加载
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a pending reply does not
     * keep a closed screen alive. Once the activity is collected, messages are dropped without
     * touching isLoading or the dialog.
     */
    private static class LoadGpInfoHandler extends Handler {
        WeakReference<GpSettingAct> mFmtReference;

        LoadGpInfoHandler(GpSettingAct act) {
            mFmtReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the reply JSON string in obj. An error value of "0" means success;
            // anything else, or a failed parse, shows the server error message.
            GpSettingAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            //第一步、获取gpinfo
                            //第二步、显示数据
                            act.gpInfo = GpInfo.fromJson(msg.obj.toString());
                            if (act.gpInfo != null) {
                                if ("0".equals(act.gpInfo.getError())) {
                                    // Copies gno from gp into gpInfo so that later code using
                                    // gpInfo.getGno(), such as the notice save, targets this
                                    // group.
                                    act.gpInfo.setGno(act.gp.getGno());
                                    if (!StringUtils.isEmpty(act.gpInfo.getNm())) {
                                        GpDao.updateGpNm(mApp.db, act.gpInfo.getGno(), act.gpInfo.getNm());
                                    }
                                    // Copying the owner oid into gp means screens later launched
                                    // with gp receive it.
                                    if (act.gpInfo.getOid() != null) {
                                        act.gp.setOid(act.gpInfo.getOid());
                                    }
                                    act.showData();//显示群基本资料信息

                                } else {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            break;
                        default:
                            break;
                    }
                }
                // Runs whenever the activity is alive, even when obj is null, so the gate reopens
                // and the progress dialog closes on every reply.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }

    @Override
    public void onFail(RequestParams request, Handler handler, RespData t) {
        // Reopens the request gate, closes the progress dialog and shows the server error message.
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams request, Handler handler, RespData t) {
        // Passes the same request, handler and RespData back to HttpUtil.HttpPost.
        HttpUtil.getInstance().HttpPost(request, handler, t, this);
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceble) {
        // Keeps the handle so a dialog dismissal or onDestroy can cancel the running request.
        this.canceable = canceble;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView and cancels any running request, so no reply
        // is delivered for this screen.
        if (myReceiver != null) unregisterReceiver(myReceiver);
        if (progressDialog != null)
            progressDialog.dismiss();
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
    }

    /**
     * 接受 消息
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM".equals(intent.getAction())) {
                String gpi = intent.getStringExtra("gpi");
                // The "gpi" JSON extra is posted to getGpInfoHandler as what 0 with arg1 and arg2
                // of -1. It is rendered like a load reply without a request, and it also clears
                // isLoading and the progress dialog.
                getGpInfoHandler.obtainMessage(0, -1, -1, gpi).sendToTarget();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM".equals(intent.getAction())) {//更新群成员
                loadData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY".equals(intent.getAction())) {//更新群费用
                loadData();
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno()).equals(intent.getAction())) {//群组已解散
                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());
                mContext.sendBroadcast(intent1);
                finish();
                if (gp.getTp() != null && (gp.getTp().equals("25") || gp.getTp().equals("20"))) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
                }
            }
        }
    }

    /**
     * Built like LoadGpInfoHandler. A reply whose error is "0" deletes the group locally and
     * returns to MainAct; what 1 or any failure shows the server error message.
     */
    private static class ExitGpHandler extends Handler {
        WeakReference<GpSettingAct> mFmtReference;

        ExitGpHandler(GpSettingAct act) {
            mFmtReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            GpSettingAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            //第一步，如果是群成员，需要自己退出该群
                            EntityData entityData = EntityData.fromJson(msg.obj.toString());
                            if (entityData != null) {
                                if ("0".equals(entityData.getError())) {
                                    act.delGpFromDb();
                                } else {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            break;
                        default:
                            break;
                    }
                }
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }

    /*删除对话框*/
    public void showDelDialog(final boolean isExit) {
        // show() comes before setContentView for the same reason as in showInformtDialog. isExit
        // selects the leave or dismiss title and text.
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_exit_gp);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
        TextView content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView submit = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        if (isExit) {
            title.setText(getString(R.string.lb_delgroup_title));
            content.setText(getString(R.string.lb_delgroup_tips));
        } else {
            title.setText(getString(R.string.lb_dissgroup_title));
            content.setText(getString(R.string.lb_dissgroup_tips));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Confirming starts exitGp with the same isExit value and closes the dialog; cancelling
        // only closes it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGp(isExit);
                myDialog.dismiss();
            }
        });
    }


    /**
     * Created as a field, so it is bound to the main thread's looper. The broadcast it sends after
     * the background name write therefore runs on the main thread.
     */
    private Handler didEditGroupName = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent2.putExtra("gno", gp.getGno());
            sendBroadcast(intent2);
        }
    };

    /**
     * 设置免打扰消息推送按钮
     */
    private void setPushStBtn(String pushStBtn) {
        // The listener is removed before setChecked so that a programmatic state change does not
        // fire setPushSt and send a request; it is added back afterwards.
        tgl_msg_rec_btn.setOnCheckedChangeListener(null);
        // The mapping is inverted: "Y" unchecks the toggle and any other value checks it. Checking
        // sends "N" and unchecking sends "Y". For example, a server value of "Y" shows the toggle
        // off, and turning it on requests "N".
        if (pushStBtn != null && "Y".equals(pushStBtn)) {
            tgl_msg_rec_btn.setChecked(false);
        } else {
            tgl_msg_rec_btn.setChecked(true);
        }
        tgl_msg_rec_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果免打扰
                    setPushSt("N");
                } else {//如果不免打扰
                    setPushSt("Y");
                }
            }
        });
    }

    /**
     * Posts gno and pushSt. The requested value also goes into a new RespData's reqId, so
     * ChangePushStHandler knows which state to save when the reply arrives.
     */
    private void setPushSt(String st) {
        if (mApp.isNetworkConnected()) {//网络连接
            if (!isLoading) {//如果没有在加载过程中
                isLoading = true;
                params = new RequestParams(http_url + "/god/group/670012");
                if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                    params.addBodyParameter("gno", gp.getGno());
                }
                params.addBodyParameter("pushSt", st);
                respData = new RespData();
                respData.setReqId(st);
                DialogUtils.showProgress(TAG, mContext, "", false);
                // pushHandler receives the reply wrapped in that RespData, not as a bare string as
                // the other handlers do.
                HttpUtil.getInstance().HttpPost(params, pushHandler, respData, this);
            } else {//正在加载
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    ChangePushStHandler pushHandler = new ChangePushStHandler(this);

    private static class ChangePushStHandler extends Handler {
        WeakReference<GpSettingAct> mFmtReference;

        ChangePushStHandler(GpSettingAct act) {
            mFmtReference = new WeakReference<GpSettingAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            GpSettingAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            //第一步，根据error值判断是否有错
                            //第二步，成功时，更改数据库数据，显示按钮
                            RespData respData = (RespData) msg.obj;
                            if (respData != null) {
                                EntityData entityData = EntityData.fromJson(respData.getResultJson());
                                if (entityData != null) {
                                    if ("0".equals(entityData.getError())) {
                                        // On success, the requested state from reqId is saved into
                                        // gp, the toggle is re-synced with its listener detached,
                                        // the state is stored in the database and ChatGrpService
                                        // is started.
                                        act.gp.setPushSt(respData.getReqId());
                                        act.setPushStBtn(respData.getReqId());
                                        GpDao.setGroupPushSt(mApp.db, act.gp.getGno(), respData.getReqId());
                                        act.startService(new Intent(act, ChatGrpService.class));
                                    } else {
                                        DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            }
                            break;
                        default:
                            break;
                    }
                }
                // As in the other handlers, the gate and the progress dialog are reset after every
                // reply while the activity is alive.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }
}
