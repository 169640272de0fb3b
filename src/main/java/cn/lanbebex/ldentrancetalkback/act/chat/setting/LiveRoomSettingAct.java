/*
 * Shows and edits the settings of one live-room group, working from the group object passed in the
 * intent and a GpInfo record that loadData fetches from the server. Each successful load or
 * picture commit replaces gpInfo and calls showData, which re-renders everything: the member and
 * admin grids, notice, menu links, intro pictures and toggles. showData also sets the isGpMater
 * and isAdmin flags, which decide what the later steps show. Intro pictures follow a fixed chain:
 * pick with Matisse, crop, compress or copy with dealWithBmp, upload to OSS on an executor, get
 * the result back through handlers, then commit the full key list to the server. Renaming first
 * checks location permission and records a one-shot AMap location before the edit screen opens.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.GpInformAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.AddMemListAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyRcmtGridView;
import cn.lanbebex.ldentrancetalkback.act.view.cropimage.CropImageAct;
import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;
import cn.lanbebex.ldentrancetalkback.act.web.ReportWebAct;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInform;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.FileUtil;

/**
 * Lint is silenced because the anonymous and inner Handler subclasses below hold the activity; the
 * class also takes AMap location callbacks itself through onLocationChanged.
 */
@SuppressLint("HandlerLeak")
public class LiveRoomSettingAct extends BaseAct implements AMapLocationListener
{
    /**
     * Used as the key for DialogUtils.showProgress and disProgress, so every progress spinner this
     * screen opens can be closed by the same tag.
     */
    public static final String TAG = "LiveRoomSettingAct";
    /**
     * These views are null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.ll_bg)                    LinearLayout ll_bg;
    @BindView(R.id.tv_title)                 TextView tv_title;
    @BindView(R.id.iv_left)                  ImageView iv_left;
    @BindView(R.id.iv_right)                 ImageView iv_right;
    @BindView(R.id.gv_head)                  MyGridView gv_head;
    @BindView(R.id.tv_all_mem)               TextView tv_all_mem;
    @BindView(R.id.view_line_gvhead)         View view_line_gvhead;
    @BindView(R.id.v_wx_service_1)           View v_wx_service_1;
    @BindView(R.id.v_wx_service_2)           View v_wx_service_2;
    @BindView(R.id.tv_wxservice_content)     TextView tv_wxservice_content;
    @BindView(R.id.tv_group_wxservice)       TextView tv_group_wxservice;
    @BindView(R.id.ll_group_wxservice)       LinearLayout ll_group_wxservice;
    @BindView(R.id.v_allow_add_friend)       View v_allow_add_friend;
    @BindView(R.id.ll_allow_add_friend)      LinearLayout ll_allow_add_friend;
    @BindView(R.id.tgl_allow_add_friend_btn) ToggleButton tgl_allow_add_friend_btn;
    @BindView(R.id.ll_all_mem)               LinearLayout ll_all_mem;
    @BindView(R.id.tv_gp_name)               TextView tv_gp_name;
    @BindView(R.id.ll_gp_name)               LinearLayout ll_gp_name;
    @BindView(R.id.ll_share_to)              LinearLayout ll_share_to;
    @BindView(R.id.tv_gp_num)                TextView tv_gp_num;
    @BindView(R.id.ll_gp_qc)                 LinearLayout ll_gp_qc;
    @BindView(R.id.ll_gp_num)                LinearLayout ll_gp_num;
    @BindView(R.id.iv_gp_num_qr)             ImageView iv_gp_num_qr;
    @BindView(R.id.tv_gp_nick)               TextView tv_gp_nick;
    @BindView(R.id.ll_gp_nick)               LinearLayout ll_gp_nick;
    @BindView(R.id.view_top)                 View view_top;
    @BindView(R.id.ll_top)                   LinearLayout ll_top;
    @BindView(R.id.view_bottom)              View view_bottom;
    @BindView(R.id.tgl_msg_message_top)      ToggleButton tgl_msg_message_top;
    @BindView(R.id.tv_inform_content)        TextView tv_inform_content;
    @BindView(R.id.tv_un_setting)            TextView tv_un_setting;
    @BindView(R.id.tv_live_room_intro)       TextView tv_live_room_intro;
    @BindView(R.id.iv_hite_inform)    ImageView iv_hite_inform;
    @BindView(R.id.ll_group_inform)   LinearLayout ll_group_inform;
    @BindView(R.id.ll_choose)         LinearLayout ll_choose;
    @BindView(R.id.ll_choose_all)     LinearLayout ll_choose_all;
    @BindView(R.id.tv_choose)         TextView tv_choose;
    @BindView(R.id.ll_gp_link1)       LinearLayout ll_gp_link1;
    @BindView(R.id.ll_gp_link1_title) TextView ll_gp_link1_title;
    @BindView(R.id.ll_gp_link2)       LinearLayout ll_gp_link2;
    @BindView(R.id.ll_gp_link_view)   View ll_gp_link_view;
    @BindView(R.id.ll_gp_link_view1)  View ll_gp_link_view1;
    @BindView(R.id.ll_gp_link_view2)  View ll_gp_link_view2;
    @BindView(R.id.ll_gp_link_view3)  View ll_gp_link_view3;
    @BindView(R.id.tv_gp_link2_title) TextView tv_gp_link2_title;
    @BindView(R.id.tgl_msg_rec_btn)   ToggleButton tgl_msg_rec_btn;
    @BindView(R.id.tv_del_exit_gp)    TextView tv_del_exit_gp;
    @BindView(R.id.ll_chat_bg)        LinearLayout ll_chat_bg;
    @BindView(R.id.view_chooose)      View view_chooose;
    @BindView(R.id.ll_report)         LinearLayout  ll_report;
    @BindView(R.id.v_qr_line)         View v_qr_line;
    @BindView(R.id.gv_intr_pics)      MyRcmtGridView gv_intr_pics;
    @BindView(R.id.ll_admin)          LinearLayout ll_admin;
    @BindView(R.id.gv_admin)          MyGridView gv_admin;
    @BindView(R.id.tv_admin)          TextView tv_admin;

    /**
     * Rebuilt on every showDelDialog call; the cancel and confirm buttons both dismiss this same
     * instance.
     */
    private AlertDialog myDialog;
    /**
     * Replaced by a new adapter each time setMemList runs, not updated in place.
     */
    public LRHeadGridAdapter headAdapter;
    private LRImgGridAdapter imgAdapter;
    private LRMasterImgGridAdapter mImgAdapter;

    /**
     * Created in getLocation and read in saveLocationInfo, so it exists before any location
     * callback can arrive.
     */
    CoordinateConverter converter;
    /**
     * Read from the "gp" intent extra; onCreate skips initView when it is null, so every other
     * method assumes it is present.
     */
    public SyLR gp;
    public LoginUser login;
    /**
     * Stays null until the first getGpInfo success; showData and several click handlers
     * dereference it without a check.
     */
    public GpInfo gpInfo;
    /**
     * Holds at most the first 20 members, the only ones shown in the head grid.
     */
    public List<Contact> mems;
    private GpInform gpInform;
    /**
     * Optional intent extra, passed to RemoveMemListAct only when it is non-empty.
     */
    private String searchUsrUrl;
    /**
     * loadData broadcasts the intro pictures only while this flag is true, and it clears the flag
     * after every successful load.
     */
    private boolean changeIndroPic;
    /**
     * Request codes that route onActivityResult; PHOTO_CROP_IMAGE and REQUEST_CODE_CHOOSE belong
     * to the picture pipeline, the others to the edit screens.
     */
    private static final int EDIT_GROPU_INFORM       = 1026;
    private static final int EDIT_GPNAME             = 1021;
    public  static final int EDIT_ADMIN              = 1025;
    private static final int EDIT_GPMY_NICKNAME      = 1024;
    private static final int EDIT_SETTING_USER       = 1029;
    public static final int PayForSERVICE            = 20002;
    public static final int REQUEST_CODE_CHOOSE      = 23;
    /**
     * Server tags are copied into alltags and saved to the database once per activity, guarded by
     * isSaveTags, so later reloads do not save them again.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> alltags = new ArrayList<>();
    private boolean isSaveTags = false;
    /**
     * Both flags are set to true by showData or setAdminData and are never reset, so a reload
     * cannot take rights away within one activity lifetime.
     */
    public boolean isGpMater = false;
    public boolean isAdmin = false;
    private MyReceive myReceiver;
    private MyLocalReceiver myLocalReceiver;
    /**
     * Request code for CropImageAct; the crop result is routed to the upload step.
     */
    private static final int PHOTO_CROP_IMAGE =3022;
    /**
     * The file that dealWithBmp last produced; its absolute path is what the picture pipeline
     * carries forward.
     */
    private File mCurrentPhotoFile;
    Bitmap pickupBitmap;
    /**
     * Together with selectIndex, records which intro picture slot the crop in progress belongs to
     * and whether it is added or replaced. Both are copied into UpLoadImgData when the crop
     * returns, because broadcasts can change them later.
     */
    private boolean isAdd;
    /**
     * Set by getUploadUrls to the local path when slot 0 is uploaded, otherwise null.
     * commitIntrodPic sends it as the icon key, reduced to its file name.
     */
    private String iconKey;
    private int selectIndex;

    /**
     * Sends a global ACTION_GROUP_UPDATE broadcast for this group's gno whenever a message reaches
     * it.
     */
    private Handler didEditGroupName = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", gp.getGno());
            sendBroadcast(intent);
        }
    };

    /**
     * Both handlers are created on the main thread, so messages posted by sendDataOSSRunnable from
     * the executor are handled back on the UI thread.
     */
    public Handler ossSuccessHandler = new OssSucessHandler();
    public Handler ossErrorHandler = new OssErrorHandler();

    /**
     * Passes a cropped picture to uploadImg through the main looper; uploadImg shows a progress
     * dialog, so it has to run on the UI thread.
     */
    protected Handler imageResizeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            UpLoadImgData data = (UpLoadImgData) msg.obj;
            uploadImg(data);
        }
    };

    /**
     * Views must be bound before the intent data is read and initView touches them; when the
     * intent carries no group, the screen stays empty and no receivers are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_room_setting);
        ButterKnife.bind(this, this);
        gp = (SyLR)getIntent().getSerializableExtra("gp");
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        searchUsrUrl = getIntent().getStringExtra("searchUsrUrl");
        if(gp != null) {
            initView();
        }
    }

    /**
     * Sets up the views that depend only on the intent's group and the logged-in user, then
     * registers the receivers and starts the first loadData.
     */
    void initView()
    {
        iv_right.setVisibility(View.GONE);
        if (gp.getPcStr() != null)
        {
            super.initView("社群设置", tv_title, iv_left, iv_right, this, ll_bg);
        }
        else
        {
            super.initView("社群设置", tv_title, iv_left, iv_right, this, ll_bg);
        }
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (gpInfo != null && gpInfo.getTipsUrl() != null)
                {
                    Intent intent = new Intent(mContext, CommonWebAct.class);
                    intent.putExtra("url",gpInfo.getTipsUrl());
                    startActivity(intent);
                }
            }
        });
        tv_live_room_intro.getPaint().setFakeBoldText(true);
        // 社群主可看明码群号
        if (gp.getOid() != null && login.getUoid() != null)
        {
            if (gp.getOid().equals(login.getUoid()))
            {
                ll_choose_all.setVisibility(View.VISIBLE);
                ll_choose.setVisibility(View.VISIBLE);
                view_chooose.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_choose_all.setVisibility(View.GONE);
                ll_choose.setVisibility(View.GONE);
                view_chooose.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            ll_choose_all.setVisibility(View.GONE);
            ll_choose.setVisibility(View.GONE);
            view_chooose.setVisibility(View.VISIBLE);
        }
        if("60".equals(gp.getGpTp()))
        {
            iv_gp_num_qr.setVisibility(View.GONE);
            ll_gp_qc.setVisibility(View.GONE);
            v_qr_line.setVisibility(View.GONE);
        }
        else
        {
              iv_gp_num_qr.setVisibility(View.GONE);
            ll_gp_qc.setVisibility(View.GONE);
            v_qr_line.setVisibility(View.GONE);
        }
        // Opens ChooseUserAct with a URL built from the service base, the stored access token and
        // the gno; an OK result triggers loadData.
        ll_choose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String access_token = LoginDao.getToken(mApp.db);
                String chatUrl = getString(R.string.http_service_url) + "/god/webGroup/v2/nav?access_token="+access_token+
                        "&gno=" + gp.getGno();
                Intent intent = new Intent(mContext,ChooseUserAct.class);
                intent.putExtra("url",chatUrl);
                startActivityForResult(intent,EDIT_SETTING_USER);
            }
        });
        // When beMineLive is 0 and the user is not the owner, the pin row and its divider lines
        // are hidden. When either id is null the row stays visible.
        if (gp.getBeMineLive() == 0)
        {
            if (gp.getOid() != null && login.getUoid() != null)
            {
                if (!gp.getOid().equals(login.getUoid()))
                {
                    ll_top.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                }
            }
        }

        if (gp != null && gp.getGno() != null)
        {
            tv_gp_num.setText(gp.getGno());
        }
        else
        {
            tv_gp_num.setText(getString(R.string.lb_unknow));
        }
        // The initial checked state is set before the listener is attached, so it does not fire a
        // database write or broadcast. The owner of a room with beMineLive 1 sees the switch on
        // even when isTop is not "Y".
        if (gp.getIsTop() != null)
        {
            if (gp.getIsTop().equals("Y"))
            {
                tgl_msg_message_top.setChecked(true);
            }
            else
            {
                if (gp.getBeMineLive() == 1 && login.getUoid() != null && gp.getOid() != null
                        && gp.getOid().equals(login.getUoid()))
                {
                    tgl_msg_message_top.setChecked(true);
                }
                else
                {
                    tgl_msg_message_top.setChecked(false);
                }
            }
        }
        // Each toggle updates both the cached group object from GpDao.getSyGp and the stored row.
        // Pinning sends ACTION_GROUP_UPDATE, unpinning sends ACTION_MESSAGE_TOP_CANCLE, both as
        // local broadcasts.
        tgl_msg_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    String gno = gp.getGno();
                    GpDao.getSyGp(mApp.db,gp.getGno()).setIsTop("Y");
                    GpDao.updateTop(mApp.db, gp.getGno(), "Y");
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                    intent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                else
                {
                    String gno = gp.getGno();
                    GpDao.getSyGp(mApp.db,gp.getGno()).setIsTop("N");
                    GpDao.updateTop(mApp.db, gp.getGno(), "N");
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
                    intent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });

        // Gives the grid an empty adapter before data arrives; adminIds is still null here and is
        // filled in later by setAdminData.
        mems = new ArrayList<>();
        headAdapter = new LRHeadGridAdapter(mContext, mems, ImageUtil.getHeadFOptionsInstance(), gp.getOid(),adminIds);
        gv_head.setAdapter(headAdapter);
        gv_head.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l)
            {
                // A cell whose contact is null or has no oid opens AddMemListAct; any other cell
                // opens that member's FriendInfoAct. Groups with gpTp "60" ignore both kinds of
                // tap.
                Contact ct = mems.get(i);
                if (ct == null || StringUtils.isEmpty(ct.getOid()))
                {
                    if ("60".equals(gp.getGpTp()))
                    {
                        return;
                    }
                    Intent intent = new Intent(mContext, AddMemListAct.class);
                    intent.putExtra("gp", gp);
                    intent.putExtra("gpInfo", gpInfo);
                    startActivity(intent);
                }
                else
                {
                    // For tp "25", when the add-user status is not "Y", only the owner or an admin
                    // can open member profiles.
                    if (gp != null && "25".equals(gp.getTp()))
                    {
                        if (gpInfo != null && !"Y".equals(gpInfo.getAddUserStatus()))
                        {
                            if (!isGpMater && !isAdmin)
                            {
                                return;
                            }
                        }
                    }
                    if ("60".equals(gp.getGpTp()))
                    {
                        return;
                    }
                    Intent intent = new Intent(mContext, FriendInfoAct.class);
                    intent.putExtra("oid", ct.getOid());
                    startActivity(intent);
                }
            }
        });

        ll_group_wxservice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                payNotiService();
            }
        });

        // Registered as a global receiver at the highest priority. The picture actions have the
        // gno appended, so only this room's picture events arrive. It is unregistered in
        // onDestroy.
        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_PIC_ADD_"+gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_SETTING_PIC_CHANGE_"+gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SAVE_TAG_DATA");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, intentFilter);

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        myLocalReceiver = new MyLocalReceiver();
        IntentFilter localIntentFilter=new IntentFilter();
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_CHANGE_PURCHASE");
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myLocalReceiver, localIntentFilter);
        loadData();
    }

    /**
     * On success opens PaymentChannelAct with the payment and waits for a PayForSERVICE result. On
     * failure with a non-empty message, shows a confirm dialog whose button fetches a room through
     * getVgno and enters it.
     */
    private void payNotiService()
    {
        LoadChatDataUtils.payNotiService(mContext,gp.getGno(), new ActionCallbackListener<Payment>()
        {
            @Override
            public void onSuccess(Payment payment)
            {
                Intent intent = new Intent(mContext, PaymentChannelAct.class);
                intent.putExtra("payData", payment);
                startActivityForResult(intent, LiveRoomSettingAct.PayForSERVICE);
            }

            @Override
            public void onFailure(String errorEvent, String message)
            {
                if (message != null && message.length() > 0)
                {
                    DialogUtils.showConfirmDialog(mContext, message, false, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogUtils.myDialog.dismiss();
                            LoadChatDataUtils.getVgno(mContext, new ActionCallbackListener<SyLR>()
                            {
                                @Override
                                public void onSuccess(SyLR vgp)
                                {
                                    LoadChatDataUtils.enterRoom(mContext, vgp.getGno(), null);
                                }

                                @Override
                                public void onFailure(String errorEvent, String message)
                                {

                                }
                            });
                        }
                    }, null, "申请开通");
                }
            }
        });
    }

    /**
     * Does nothing but show an error message when there is no network. On success it stores the
     * result as gpInfo, stamps it with the intent group's gno, writes the icon and non-empty name
     * to GpDao, re-renders through showData and starts ChatGrpService. Failures are ignored.
     */
    void loadData()
    {
        if (mApp.isNetworkConnected())
        {
            LrSettingUtils.getGpInfo(mContext,gp.getGno(), new ActionCallbackListener<GpInfo>()
            {
                @Override
                public void onSuccess(GpInfo data)
                {
                    gpInfo = data;
                    gpInfo.setGno(gp.getGno());
                    GpDao.setGroupIco(mApp.db,gpInfo.getGno(),gpInfo.getIco());
                    if (!StringUtils.isEmpty(gpInfo.getNm()))
                    {
                        GpDao.updateGpNm(mApp.db,gpInfo.getGno(),gpInfo.getNm());
                    }
                    showData();
                    Intent intentS = new Intent(mContext, ChatGrpService.class);
                    mContext.startService(intentS);

                    if (gpInfo.getIgs() != null && changeIndroPic)
                    {
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC");
                        intent.putExtra("gpInfo",gpInfo);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                    changeIndroPic = false;
                }

                @Override
                public void onFailure(String errorEvent, String message)
                {

                }
            });
        }
        else
        {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }


    }


    /**
     * Re-binds every listener on each call, so it can safely run again after every reload or
     * picture commit. It dereferences gpInfo directly, so it must be called only after gpInfo is
     * set.
     */
    void showData()
    {
        //社群名称
        if (gp != null)
        {
            if (!StringUtils.isEmpty(gp.getNm()))
            {
                tv_gp_name.setText(gp.getNm());
            }
            //社群名点击事件
            tv_gp_name.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Renaming is open only to the owner. initLocation must report granted
                    // permission, which also starts a one-shot location fetch tagged "CHANGE_SQ_NM
                    // ". Then the server's isEditName flag must be "Y".
                    if (isGpMater)
                    {
                        boolean canGo = initLocation("CHANGE_SQ_NM ");
                        if (canGo)
                        {
                            if ("Y".equals(gpInfo.getIsEditName()))
                            {
                                Intent intent = new Intent(mContext, EditLiveRoomNmAct.class);
                                if (!StringUtils.isEmpty(gp.getNm()))
                                {
                                    intent.putExtra("gm", gp.getNm());
                                }
                                intent.putExtra("gp", gp);
                                startActivityForResult(intent, EDIT_GPNAME);
                            }
                            else
                            {
                                DialogUtils.showConfirmDialog(mContext, "此社群群名不可修改");
                            }
                        }
                    }
                }
            });
            // With a notice, its text is shown; without one, the content, placeholder and hint
            // views are all hidden.
            if (gpInfo.getNotice() != null)
            {
                gpInform = gpInfo.getNotice();
                tv_inform_content.setVisibility(View.VISIBLE);
                tv_un_setting.setVisibility(View.GONE);
                iv_hite_inform.setVisibility(View.GONE);
                tv_inform_content.setText(gpInform.getNotice());
            }
            else
            {
                iv_hite_inform.setVisibility(View.GONE);
                tv_inform_content.setVisibility(View.GONE);
                tv_un_setting.setVisibility(View.GONE);
            }
            // These rows get click handlers only when the group has a gno; otherwise earlier
            // listeners, if any, stay in place.
            if (!StringUtils.isEmpty(gp.getGno()))
            {
                    ll_group_inform.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(mContext, GpInformAct.class);
                            intent.putExtra("gpInfo", gpInfo);
                            // The "soft" extra is added only for the owner or an admin.
                            if (isGpMater || isAdmin)
                            {
                                intent.putExtra("soft", "Y");
                            }
                            startActivityForResult(intent, EDIT_GROPU_INFORM);
                        }
                    });
                    ll_gp_qc.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(mContext, LiveRoomQcCodeAct.class);
                            intent.putExtra("gp", gp);
                            startActivity(intent);
                        }
                    });
                    ll_gp_num.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                        }
                    });
                    ll_share_to.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(mContext, ShareForPullAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("type","SHARE_TYPE_LR");
                            intent.putExtra("gpCard","LIVEROOM_SHARE_OTHER_GROUP");
                            startActivity(intent);
                        }
                    });
            }

            // The preformatted pcStr count is preferred; the numeric pc is used only when pcStr is
            // null.
            if (gp.getPcStr() != null)
            {
                tv_all_mem.setText("全部成员（"+gp.getPcStr()+"个）");
            }
            else
            {
                tv_all_mem.setText("全部成员（"+gp.getPc()+"个）");
            }
            ll_report.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(mContext, ReportWebAct.class);
                    intent.putExtra("gp", gp);
                    startActivity(intent);
                }
            });
            // Each menu entry is a map with "nm" and "url". With two or more entries, only the
            // first two are shown and both open with "&access_token=" appended. With exactly one,
            // its url opens unchanged.
            if (gpInfo.getMenus() != null && gpInfo.getMenus().size() > 0)
            {
                if ((gpInfo.getMenus() != null && gpInfo.getMenus().size() > 1))
                {
                    ll_gp_link1.setVisibility(View.VISIBLE);
                    ll_gp_link2.setVisibility(View.VISIBLE);
                    ll_gp_link_view.setVisibility(View.VISIBLE);
                    ll_gp_link_view1.setVisibility(View.VISIBLE);
                    ll_gp_link_view2.setVisibility(View.VISIBLE);
                    ll_gp_link_view3.setVisibility(View.VISIBLE);
                    ll_gp_link1_title.setVisibility(View.VISIBLE);
                    tv_gp_link2_title.setVisibility(View.VISIBLE);
                    // The titles and urls are read once here and captured by the click listeners,
                    // so later changes to gpInfo do not affect these links until showData runs
                    // again.
                    String  firstTitle = (String) ((Map) gpInfo.getMenus().get(0)).get("nm");
                    String  secondTitle = (String) ((Map) gpInfo.getMenus().get(1)).get("nm");
                    String  firstUrl = (String) ((Map) gpInfo.getMenus().get(0)).get("url");
                    String  secondUrl = (String) ((Map) gpInfo.getMenus().get(1)).get("url");
                    ll_gp_link1_title.setText(firstTitle);
                    tv_gp_link2_title.setText(secondTitle);
                    ll_gp_link1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            String access_token = LoginDao.getToken(mApp.db);
                            Intent intent = new Intent(mContext,TourNewsWebActivity.class);
                            intent.putExtra("url",firstUrl+"&access_token="+access_token);
                            mContext.startActivity(intent);
                        }
                    });
                    ll_gp_link2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            String access_token = LoginDao.getToken(mApp.db);
                            Intent intent = new Intent(mContext,TourNewsWebActivity.class);
                            intent.putExtra("url",secondUrl+"&access_token="+access_token);
                            mContext.startActivity(intent);
                        }
                    });
                }
                else
                {
                    ll_gp_link1.setVisibility(View.VISIBLE);
                    ll_gp_link2.setVisibility(View.GONE);
                    ll_gp_link_view.setVisibility(View.VISIBLE);
                    ll_gp_link_view1.setVisibility(View.VISIBLE);
                    ll_gp_link_view2.setVisibility(View.GONE);
                    ll_gp_link_view3.setVisibility(View.VISIBLE);
                    ll_gp_link1_title.setVisibility(View.VISIBLE);
                    tv_gp_link2_title.setVisibility(View.GONE);
                    String  title = (String) ((Map) gpInfo.getMenus().get(0)).get("nm");
                    String  url = (String) ((Map) gpInfo.getMenus().get(0)).get("url");
                    ll_gp_link1_title.setText(title);
                    ll_gp_link1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(mContext,TourNewsWebActivity.class);
                            intent.putExtra("url",url);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        if (gpInfo != null)
        {
            // Owner detection must come before setAdminData, setAdminPic and setIntrodPic, because
            // each of them branches on isGpMater.
            if (!StringUtils.isEmpty(gpInfo.getOid()))
            {
                if (login != null && !StringUtils.isEmpty(login.getUoid()))
                {
                    if (gpInfo.getOid().equals(login.getUoid()))
                    {
                        isGpMater = true;
                        ll_allow_add_friend.setVisibility(View.GONE);
                        v_allow_add_friend.setVisibility(View.GONE);
                        ll_chat_bg.setVisibility(View.GONE);
                    }
                }
            }
            // setAdminData runs before setMemList because the head adapter is built with the
            // adminIds it computes.
            setAdminData(gpInfo);
            setMemList();
            setAdminPic();
            if (!StringUtils.isEmpty(gpInfo.getNk()))
            {
                tv_gp_nick.setText(gpInfo.getNk());
            }
            else
            {
                tv_gp_nick.setText(R.string.lb_unsetting);
            }

            if (!isSaveTags)
            {
                // Every server tag is stored as a selected LRoomTag for this gno; an empty or null
                // tag list saves nothing but still sets isSaveTags.
                if (gpInfo.getTags() != null && gpInfo.getTags().size() > 0)
                {
                    alltags.addAll(gpInfo.getTags());
                    List<LRoomTag> lRoomTags = new ArrayList<>();

                    for (String tag : alltags)
                    {
                        LRoomTag lRoomTag = new LRoomTag();
                        lRoomTag.setGno(gp.getGno());
                        lRoomTag.setTag(tag);
                        lRoomTag.setSelected(true);
                        lRoomTags.add(lRoomTag);
                    }
                    if (lRoomTags.size() > 0)
                    {
                        GpDao.saveGpTag(mApp.db,lRoomTags);
                    }
                }
                isSaveTags = true;
            }
            setIntrodPic();

            ll_chat_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(mContext,EditLiveRoomBgAct.class);
                    if (gp != null && !StringUtils.isEmpty(gp.getGno()))
                    {
                        intent.putExtra("gno",gp.getGno());
                    }
                    startActivity(intent);
                }
            });

            ll_gp_nick.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, EditLRMyNickNmAct.class);
                    if (!StringUtils.isEmpty(gpInfo.getNk()))
                    {
                        intent.putExtra("nk", gpInfo.getNk());
                    }
                    intent.putExtra("gp", gp);
                    startActivityForResult(intent, EDIT_GPMY_NICKNAME);
                }
            });
            // When isProduct is "Y", the all-members row is hidden.
            if (gp != null && gp.getIsProduct() != null)
            {
                if (gp.getIsProduct().equals("Y"))
                {
                    ll_all_mem.setVisibility(View.GONE);
                }
            }
            ll_all_mem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // isAdmin is also true for the owner, through setAdminData, so both can open
                    // the removable member list; anyone else gets a no-permission dialog.
                    if (isAdmin)
                    {
                        Intent intent = new Intent(mContext, RemoveMemListAct.class);
                        intent.putExtra("gp", gp);
                        intent.putExtra("addUserStatus",gpInfo.getAddUserStatus());
                        if (isGpMater || isAdmin)
                        {
                            intent.putExtra("isAntorOrAdmin",true);
                        }
                        if (!StringUtils.isEmpty(searchUsrUrl))
                        {
                            intent.putExtra("searchUsrUrl", searchUsrUrl);
                        }
                        startActivity(intent);
                    }
                    else
                    {
                        showNomaiDialog(mContext,"你没有权限查看全部成员！");
                    }

                }
            });

            if(gpInfo != null&&gpInfo.getePrice() != null&&gpInfo.getePrice() > 0){
                String payStr = getString(R.string.lb_paper_amount_rmb_1,String.valueOf(gpInfo.getePrice().intValue()));
                SpannableStringBuilder builder = new SpannableStringBuilder(payStr);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, 0, payStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Skipped when the server sends no push status, which leaves the toggle without a
            // listener.
            if (!StringUtils.isEmpty(gpInfo.getPushStatus()))
            {
                setPushStBtn(gpInfo.getPushStatus());
            }

            // Only the owner gets the add-friend toggle, but the current status is broadcast to
            // the chat screen for everyone.
            if (isGpMater)
            {
                setAddFriendPermission();
            }
            setAddFriendToChat();
        }

        // The owner's button dismisses the group (showDelDialog(false)), everyone else's exits it
        // (showDelDialog(true)). The owner's button is hidden when isEditName is "Y".
        if (isGpMater)
        {
            tv_del_exit_gp.setText(getString(R.string.lb_dismiss));
            tv_del_exit_gp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDelDialog(false);
                }
            });
            if("Y".equals(gpInfo.getIsEditName())){
                tv_del_exit_gp.setVisibility(View.GONE);
            }
        }
        else
        {
            tv_del_exit_gp.setText(getString(R.string.lb_exit_lr));
            tv_del_exit_gp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDelDialog(true);
                }
            });
        }

        // gpTp "60" hides the exit button for everyone; for other types the QR divider is hidden
        // instead.
        if("60".equals(gp.getGpTp()))
        {
            tv_del_exit_gp.setVisibility(View.GONE);
        }
        else
        {
            v_qr_line.setVisibility(View.GONE);
        }
        // Colours the whole amount string red except its last two characters. For example, a
        // 6-character string gets red on indexes 0 to 3.
        if(gpInfo != null&&gpInfo.getMinCoin() > 0){
            String payStr = getString(R.string.lb_paper_amount_rmb_1,String.valueOf(gpInfo.getMinCoin()));
            SpannableStringBuilder builder = new SpannableStringBuilder(payStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, payStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_choose.setText(builder);
        }
    }

    /**
     * Shows at most the first 20 members. With 35 members, subList(0, 20) is used; with none, or a
     * null list, the grid and its divider are hidden and the old adapter stays.
     */
    private void setMemList()
    {
        if (gpInfo.getMem() != null && gpInfo.getMem().size() > 0)
        {
            mems = new ArrayList<>();
            if (gpInfo.getMem().size() <= 20)
            {
                mems.addAll(gpInfo.getMem());
            }
            else
            {
                mems.addAll(gpInfo.getMem().subList(0, 20));
            }
            headAdapter = new LRHeadGridAdapter(mContext, mems, ImageUtil.getHeadFOptionsInstance(), gp.getOid(),adminIds);
            gv_head.setAdapter(headAdapter);
            gv_head.setVisibility(View.VISIBLE);
            view_line_gvhead.setVisibility(View.VISIBLE);
        }
        else
        {
            gv_head.setVisibility(View.GONE);
            view_line_gvhead.setVisibility(View.GONE);
        }
    }

    /**
     * Non-OK results are dropped first, so each case below can read extras from data without a
     * null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != RESULT_OK) return;
        String result;
        switch (requestCode)
        {
            case EDIT_GPNAME:
                result = data.getStringExtra("result");
                editGpNmSuccess(result);
                break;
            // Applies the admin list returned by the admin editor and rebuilds the admin grid at
            // once, then reloads the full settings from the server.
            case EDIT_ADMIN:
                setAdminData((GpInfo)data.getSerializableExtra("gpInfo"));
                setAdminPic();
                loadData();
                break;
            case EDIT_GPMY_NICKNAME:
                result = data.getStringExtra("result");
                if (!StringUtils.isEmpty(result))
                {
                    editGpNkSuccess(result);
                }
                break;
            case EDIT_SETTING_USER:
                loadData();
                break;
            // The notice text is shown at once. An existing notice gets the new text and a
            // "yyyy-MM-dd HH:mm" timestamp. Without one, a new notice is built from the freshly
            // reloaded login user's name and avatar. The text is also written to GpDao.
            case EDIT_GROPU_INFORM:
                result = data.getStringExtra("result");
                if (!StringUtils.isEmpty(result))
                {
                    tv_inform_content.setVisibility(View.VISIBLE);
                    tv_un_setting.setVisibility(View.GONE);
                    iv_hite_inform.setVisibility(View.GONE);
                    tv_inform_content.setText(result);
                    if (gpInfo != null && gpInfo.getNotice() != null)
                    {
                        gpInfo.getNotice().setNotice(result);
                        long time = System.currentTimeMillis();
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String stime = simpleDate.format(new Date(time));
                        gpInfo.getNotice().setTm(stime);
                    }
                    else if (gpInfo != null)
                    {
                        login = UserProfileDao.getLoginUserInfo(mApp.db);
                        GpInform gpInform = new GpInform();
                        gpInform.setNotice(result);
                        gpInform.setUn(login.getNm());
                        gpInform.setHd(login.getImg());
                        long time = System.currentTimeMillis();
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String stime = simpleDate.format(new Date(time));
                        gpInform.setTm(stime);
                        gpInfo.setNotice(gpInform);
                    }
                    GpDao.updategroupNotice(mApp.db, gpInfo.getGno(), result);
                }
                break;
            // Only the first Matisse path is used. It always targets slot 0 as a replacement
            // (selectIndex 0, isAdd false) and is prepared with type 3056 before cropping.
            case REQUEST_CODE_CHOOSE:
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0)
                {
                    try
                    {
                        selectIndex = 0;
                        isAdd = false;
                        String path = dealWithBmp(mSelected.get(0), 3056);
                        Intent intent = new Intent(mContext, CropImageAct.class);
                        intent.putExtra("picPath", path);
                        intent.putExtra("forLrIntroducePic","Y");
                        intent.putExtra("canZoom","N");
                        startActivityForResult(intent, PHOTO_CROP_IMAGE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            // The crop result is a file path. It goes through dealWithBmp again, is packed with
            // the current selectIndex and isAdd, and is handed to imageResizeHandler, which starts
            // the upload.
            case PHOTO_CROP_IMAGE:
                String bitmap = data.getStringExtra("result");
                if (bitmap != null)
                {

                    try
                    {
                        String path = dealWithBmp(bitmap,3056);
                        UpLoadImgData data1 = new UpLoadImgData();
                        data1.path = path;
                        data1.index = selectIndex;
                        data1.isAdd = isAdd;
                        imageResizeHandler.obtainMessage(0, data1).sendToTarget();
                    }
                    catch (Exception e)
                    {
                        Log.e("DATA",e.getMessage(),e);
                    }

                }
                else
                {
                    DialogUtils.showMessage(mContext, "剪切图片出现错误");
                }
                break;
        }
    }

    /**
     * type is true for exit and false for dismiss, as chosen in showDelDialog. Only a server
     * success removes the group locally; failures are ignored.
     */
    private void exitGp(boolean type)
    {
        LrSettingUtils.exitGp(mContext,gp.getGno(),type,new ActionCallbackListener<EntityData>()
        {
            @Override
            public void onSuccess(EntityData data)
            {
                delGpFromDb();
            }

            @Override
            public void onFailure(String errorEvent, String message)
            {

            }
        });
    }

    /**
     * Deletes the group locally and broadcasts ACTION_GROUP_UPDATE_FINISH, then returns to MainAct
     * with CLEAR_TOP, which closes the activities stacked above it. Finally it restarts
     * RecommentGrpService so the recommended list is refreshed.
     */
    private void delGpFromDb()
    {
        GpDao.deleteGpWithGpType(mApp.db,gp.getGno(),gp.getGpTp());

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        Intent intent3 = new Intent(mContext, MainAct.class);
        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent3);

        //更新推荐社群列表
        Intent intent4 = new Intent(mContext, RecommentGrpService.class);
        mContext.startService(intent4);
    }

    /**
     * Updates the label and the in-memory group at once, writes the new name to the database on
     * the HttpUtil executor, and sends the global ACTION_GROUP_UPDATE_NAME broadcast with gno and
     * nm without waiting for that write.
     */
    private void editGpNmSuccess(String result)
    {
        if (tv_gp_name != null)
        {
            tv_gp_name.setText(result);
        }
        if (gp != null)
        {
            gp.setNm(result);
        }
        final String nm = result;
        HttpUtil.getInstance().getExecutorService().execute(new Runnable()
        {
            @Override
            public void run()
            {
                GpDao.updateName(mApp.db, gp.getGno(), nm);
                didEditGroupName.obtainMessage(0, 0);
            }
        });
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME");
        intent.putExtra("gno", gp.getGno());
        intent.putExtra("nm", gp.getNm());
        sendBroadcast(intent);
    }
    /**
     * Besides the label, finds the current user's entry in gpInfo's member list by open id and
     * sets its note to the new nickname, then rebuilds the head grid. Only the first match is
     * changed, and nothing is rebuilt when the list is empty.
     */
    private void editGpNkSuccess(String result)
    {
        tv_gp_nick.setText(result);
        gpInfo.setNk(result);
        String oid = LoginDao.getOpenId(mApp.db);
        List<Contact> contacts = gpInfo.getMem();
        if (!StringUtils.isEmpty(oid)&&contacts != null && contacts.size() > 0)
        {
            for (Contact contact:contacts)
            {
                if (oid.equals(contact.getOid()))
                {
                    contact.setNote(result);
                    break;
                }
            }
            setMemList();
        }
    }

    /**
     * Unregisters both receivers, closes any progress dialog under this TAG, and destroys the AMap
     * client so no location callback arrives after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (myReceiver != null)
        {
            unregisterReceiver(myReceiver);
        }
        if (myLocalReceiver != null)
        {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myLocalReceiver);
        }
        DialogUtils.disProgress(TAG);
        if (null != locationClient)
        {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    /**
     * Receives the local purchase-change broadcast, but the branch performs no work.
     */
    public class MyLocalReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_CHANGE_PURCHASE".equals(intent.getAction()))
            {

            }
        }
    }

    protected class MyReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM".equals(intent.getAction()))
            {
                String type = intent.getStringExtra("gpi");
                loadData();
            }
            else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM".equals(intent.getAction()))
            {
                GpInfo info = (GpInfo)intent.getSerializableExtra("gpInfo");
                if (info != null && info.getMem() != null)
                {
                    gpInfo.setMem(info.getMem());
                    setMemList();
                }
                else
                {
                    loadData();
                }
            }
            else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY".equals(intent.getAction()))
            {
                loadData();
            }
            else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_PIC_ADD_"+gp.getGno()).equals(intent.getAction()))
            {
                final List<String> imgs = intent.getStringArrayListExtra("urls");
                final int picType = intent.getIntExtra("picType", -1);
                int index = intent.getIntExtra("index", -1);
                if (imgs != null && imgs.size() > 0)
                {
                    long deley = 500;
                    final int temp = index;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                selectIndex = temp;
                                isAdd = true;
                                String path = dealWithBmp(imgs.get(0), picType);
                                Intent intent = new Intent(mContext, CropImageAct.class);
                                intent.putExtra("picPath", path);
                                startActivityForResult(intent, PHOTO_CROP_IMAGE);
                            }
                            catch (Exception e)
                            {
                                Log.e("DATA", e.getMessage(), e);
                            }
                        }
                    }, deley);
                }
            }
            else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_SETTING_PIC_CHANGE_"+gp.getGno()).equals(intent.getAction()))
            {
                final List<String> imgs = intent.getStringArrayListExtra("urls");
                int index = intent.getIntExtra("index",-1);
                final int picType = intent.getIntExtra("picType", -1);
                if (imgs != null && imgs.size() > 0 && index != -1)
                {
                    long deley = 500;
                    final int temp = index;
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                selectIndex = temp;
                                isAdd = false;
                                String path = dealWithBmp(imgs.get(0), picType);
                                Intent intent = new Intent(mContext, CropImageAct.class);
                                intent.putExtra("picPath", path);
                                intent.putExtra("forLrIntroducePic","Y");
                                intent.putExtra("canZoom","N");
                                startActivityForResult(intent, PHOTO_CROP_IMAGE);
                            }
                            catch (Exception e)
                            {
                                Log.e("DATA", e.getMessage(), e);
                            }
                        }
                    }, deley);
                }
            }
        }
    }

    /**
     * type true shows the exit texts, false the dismiss texts. The custom layout is set on the
     * dialog's window after show(), and its views are looked up from that window.
     * ColorDrawable(0x000000) has zero alpha, so the window background is transparent.
     */
    public void showDelDialog(final boolean type)
    {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_exit_gp);
        Drawable drawable = new ColorDrawable(0x000000);
        myDialog.getWindow().setBackgroundDrawable(drawable);

        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        if (type)
        {
            tv_title.setText(getString(R.string.lb_delgroup_title));
            tv_content.setText(getString(R.string.lb_delgroup_tips));
        }
        else
        {
            tv_title.setText(getString(R.string.lb_dissgroup_title));
            tv_content.setText(getString(R.string.lb_dissgroup_tips));
        }

        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
            }
        });

        // exitGp runs before the dialog is dismissed; the server result arrives later through its
        // callback.
        tv_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitGp(type);
                myDialog.dismiss();
            }
        });
    }
    /**
     * admins is reused across calls and may hold null cells added by setAdminPic. adminIds stays
     * null until a GpInfo with a non-null admin list is applied.
     */
    List<Contact> admins;
    List<String> adminIds;
    /**
     * Clears admins and refills it from the given info, collecting every non-null oid. isAdmin
     * becomes true when the user is in the list or owns the group. With a null admin list, admins
     * ends up empty, while adminIds keeps its old value and nothing is broadcast.
     */
    private void setAdminData(GpInfo info)
    {
        if (admins == null)
        {
            admins = new ArrayList<>();
        }
        else
        {
            admins.clear();
        }
        if (info != null && info.getAdmins() != null)
        {
            admins.addAll(info.getAdmins());

            List<String> mAdminId = new ArrayList<>();
            for (int i = 0; i < admins.size(); i++)
            {
                Contact contact = admins.get(i);
                if (contact != null && contact.getOid() != null)
                {
                    mAdminId.add(contact.getOid());

                    if (login != null && login.getUoid() != null)
                    {
                        if (contact.getOid().equals(login.getUoid()))
                        {
                            isAdmin = true;
                        }
                    }
                }
            }
            if (login != null && login.getUoid() != null && gpInfo != null && gpInfo.getOid() != null)
            {
                if (gpInfo.getOid().equals(login.getUoid()))
                {
                    isAdmin = true;
                }
            }
            adminIds = mAdminId;
            setAdminIdsToChat(adminIds);
        }
    }

    /**
     * Sends the admin oid list to the chat screen as a local broadcast; a null list sends nothing.
     */
    private void setAdminIdsToChat(List<String> ids)
    {
        if (ids != null)
        {
            Intent intent = new Intent("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
            intent.putExtra("adminIds",(Serializable)ids);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }


    /**
     * Depends on setAdminData having just refilled admins, since it appends null cells to that
     * same list. An empty list hides the grid for non-owners and gives the owner a single null
     * cell. A non-empty list gets two null cells for the owner, so 2 admins become 4 cells.
     */
    private void setAdminPic()
    {

        if (admins.size() == 0)
        {
            if (!isGpMater)
            {
                tv_admin.setText(getString(R.string.lb_live_admin_empty) +"(0)");
                gv_admin.setVisibility(View.GONE);
            }
            else
            {
                admins.add(null);
                adminAdapter = new LRAdminAdapter(this,admins, ImageUtil.getHeadFOptionsInstance(), isGpMater);
                gv_admin.setAdapter(adminAdapter);
            }
        }
        else
        {
            if (isGpMater)
            {
                if (admins.size() == 0)
                {
                    admins.add(null);
                }
                else
                {
                    admins.add(null);
                    admins.add(null);
                }
            }
            else
            {
                tv_admin.setText(getString(R.string.lb_live_admin_empty));
            }
            adminAdapter = new LRAdminAdapter(this,admins, ImageUtil.getHeadFOptionsInstance(), isGpMater);
            gv_admin.setAdapter(adminAdapter);
        }
    }

    private LRAdminAdapter adminAdapter;



    /**
     * Picture lists are copied, so adapter changes do not touch gpInfo. Non-owners get the
     * read-only LRImgGridAdapter, owners get LRMasterImgGridAdapter. With no pictures, a single
     * empty-string entry goes to the master adapter whatever the role. PicWallUtils fills the
     * adapter's pics and picIdexMap from the list.
     */
    private void setIntrodPic()
    {
        if (gpInfo != null && gpInfo.getIgs() != null && gpInfo.getIgs().size() > 0)
        {
            ArrayList<String> pics = new ArrayList<>(gpInfo.getIgs());
            if (!isGpMater)
            {
                imgAdapter = new LRImgGridAdapter(mContext, pics, ImageUtil.getPicWallOptionsInstance(), null,isGpMater);
                PicWallUtils.setPicWallFromPersonImg(pics, imgAdapter.pics, imgAdapter.picIdexMap);
                gv_intr_pics.setAdapter(imgAdapter);
            }
            else
            {
                mImgAdapter = new LRMasterImgGridAdapter(this,pics, ImageUtil.getPicWallOptionsInstance(), null,isGpMater,gpInfo);
                PicWallUtils.setPicWallFromPersonImg(pics, mImgAdapter.pics, mImgAdapter.picIdexMap);
                gv_intr_pics.setAdapter(mImgAdapter);
            }
        }
        else
        {
            List<String> pics = new ArrayList<>();
            pics.add("");
            mImgAdapter = new LRMasterImgGridAdapter(this,pics, ImageUtil.getPicWallOptionsInstance(), null,isGpMater,gpInfo);
            PicWallUtils.setPicWallFromPersonImg(pics, mImgAdapter.pics, mImgAdapter.picIdexMap);
            gv_intr_pics.setAdapter(mImgAdapter);
        }
    }

    /**
     * Slot 0 cannot be deleted. The other pictures are reduced to OSS keys, skipping the removed
     * position and empty urls. For igs [a, b, c] and position 1, [key(a), key(c)] is committed,
     * along with whatever iconKey currently holds.
     */
    public void delIntrodPic(int position)
    {
        if (position == 0)
        {
            return;
        }
        int size = gpInfo.getIgs().size();
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            String url = gpInfo.getIgs().get(i);
            if (!StringUtils.isEmpty(url) && position != i)
            {
                String oss = getImgOSSKeyByUrl(url);
                if (!StringUtils.isEmpty(oss))
                {
                    pics.add(oss);
                }
            }
        }
        DialogUtils.showProgress(TAG, mContext, "", false);
        commitIntrodPic(pics);
    }

    /**
     * RxPermissions emits true only when both storage and camera are granted. The photo directory
     * is then created and Matisse opens a single-image, portrait-only picker whose result returns
     * under REQUEST_CODE_CHOOSE; a refusal shows a failure message.
     */
    public void doPickPhoto()
    {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final Boolean aBoolean) {
                        if (aBoolean) {
                            StringUtils.createPhotoDir();
                            Matisse.from(LiveRoomSettingAct.this).choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy(new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))
                                    .maxSelectable(1)
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(1)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                        }
                                    })
                                    .originalEnable(false)
                                    .maxOriginalSize(1)
                                    .autoHideToolbarOnSingleTap(true)
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })
                                    .forResult(REQUEST_CODE_CHOOSE);
                        } else {
                            DialogUtils.showMessage(mContext, "获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private String getImgOSSKeyByUrl(String url)
    {
        if (url == null) return "";
        String key = null;
        String[] parts = url.split("/");
        if (parts != null && parts.length > 0)
        {
            // last path segment, without any query string
            key = parts[parts.length-1];
            if (key.indexOf("?") > -1)
            {
                String [] ps = key.split("\\?");
                if (ps != null && ps.length > 0)
                {
                    key = ps[0];
                }
            }
        }
        return key;
    }

    /**
     * Joins the OSS key of each path with "##": [a, b, c] becomes "a##b##c", and an empty list
     * gives "".
     */
    private String getUrls(List<String> paths)
    {
        StringBuilder sb = new StringBuilder();
        int size = paths.size();
        for (int i = 0;i<size;i++)
        {
            sb.append(getImgOSSKeyByUrl(paths.get(i)));
            if (i < size -1)
            {
                sb.append("##");
            }
        }
        return sb.toString();
    }
    /**
     * Sends the joined picture keys and the icon key for this gno. On success the returned GpInfo
     * replaces the field, the icon is written to GpDao, the screen re-renders and
     * ACTION_CHAT_CHANGE_LR_INTRO_PIC is broadcast. Both outcomes close the progress dialog.
     */
    private void commitIntrodPic(List<String> paths)
    {
        LrSettingUtils.commitIntrodPic(mContext, gp.getGno(),getUrls(paths),
                getImgOSSKeyByUrl(iconKey),new ActionCallbackListener<GpInfo>()
                {
                    @Override
                    public void onSuccess(GpInfo gpInfo)
                    {
                        DialogUtils.disProgress(TAG);
                        LiveRoomSettingAct.this.gpInfo = gpInfo;
                        GpDao.setGroupIco(mApp.db,LiveRoomSettingAct.this.gpInfo.getGno(),LiveRoomSettingAct.this.gpInfo.getIco());
                        showData();
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC");
                        intent.putExtra("gpInfo",LiveRoomSettingAct.this.gpInfo);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message)
                    {
                        DialogUtils.disProgress(TAG);
                    }
                });
    }

    /**
     * Prepares a temporary file to upload. A missing file returns its own path. Files over 307200
     * bytes (3 * 100 * 1024) are re-encoded at quality 30 into a new temp file, and smaller ones
     * are copied. Both results are used only for type 3054 or 3056; any other type keeps the
     * original file. Errors from decoding or copying are thrown to the caller.
     */
    public String dealWithBmp(String picPath, int oss_tp) throws Exception
    {
        mCurrentPhotoFile = new File(picPath);
        if (mCurrentPhotoFile.exists()) {
            if (mCurrentPhotoFile.length() > 3 * 100 * 1024) {
                File uploadFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                BitmapUtil.qualityCompress(BitmapFactory.decodeFile(picPath), uploadFile, 30);
                if (3054 == oss_tp) {
                    mCurrentPhotoFile = uploadFile;
                }
                else if (3056 == oss_tp) {
                    mCurrentPhotoFile = uploadFile;
                }
            }
            else if (3054 == oss_tp) {
                File copyFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), copyFile.getAbsolutePath());
                mCurrentPhotoFile = copyFile;
            }
            else if (3056 == oss_tp) {
                File copyFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), copyFile.getAbsolutePath());
                mCurrentPhotoFile = copyFile;
            }
        }
        if(pickupBitmap != null && !pickupBitmap.isRecycled()) {
            pickupBitmap.recycle();
        }
        return mCurrentPhotoFile.getAbsolutePath();
    }

    /**
     * Runs on the HttpUtil executor because putObject blocks until the upload finishes. Slot 0 is
     * also put into the head-image bucket. Every picture goes to the main bucket under its file
     * name, and the outcome is posted to the main-thread handlers.
     */
    class sendDataOSSRunnable implements Runnable
    {
        UpLoadImgData data;

        public sendDataOSSRunnable(UpLoadImgData data)
        {
            this.data = data;
        }

        @Override
        public void run()
        {
            try
            {
                // If the head-image put throws, the main-bucket put is skipped and the error
                // handler is notified.
                if (data.index == 0)
                {
                    File f = new File(data.path);
                    PutObjectRequest pur = new PutObjectRequest(mContext.getString(R.string.oss_bucket_headimg_name), f.getName(), f.getAbsolutePath());
                    mApp.oss.putObject(pur);
                }
                File f = new File(data.path);
                PutObjectRequest pur = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), f.getName(), f.getAbsolutePath());
                mApp.oss.putObject(pur);
                ossSuccessHandler.obtainMessage(1, data).sendToTarget();
            }
            catch (Exception e)
            {
                ossErrorHandler.obtainMessage(1, data).sendToTarget();
            }
        }
    }

    /**
     * Turns a finished upload into a commit of the full picture list through getUploadUrls; a
     * message without data is ignored.
     */
    @SuppressLint("HandlerLeak")
    class OssSucessHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.obj != null)
            {
                UpLoadImgData data = (UpLoadImgData) msg.obj;
                getUploadUrls(data);
            }
        }
    }

    /**
     * Always closes the progress dialog, and shows the upload-failed message only when the message
     * carries upload data.
     */
    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            DialogUtils.disProgress(TAG);
            if (msg.obj != null)
            {
                uploadFail();
            }
        }
    }



    /**
     * A snapshot of one upload, taken when the crop returns, so later changes to selectIndex or
     * isAdd cannot alter an upload already in flight.
     */
    class UpLoadImgData
    {
        String path;
        int index;
        boolean isAdd;
    }

    /**
     * Opens the progress dialog that the OSS error handler or commitIntrodPic later closes.
     * Offline, it only shows an error and uploads nothing.
     */
    private void uploadImg(UpLoadImgData data)
    {
        if (mApp.isNetworkConnected())
        {
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(data));
        }
        else
        {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    private void uploadFail()
    {
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext,getString(R.string.lb_upload_img_fail));
    }

    /**
     * Rebuilds the key list from gpInfo's current pictures, then adds or replaces the new key. At
     * most 3 existing keys are allowed, so an add can reach 4 entries, while 4 or more keys fail
     * even for a replacement. For [a, b] with index 1 and isAdd false the result is [a, new];
     * index 5 appends instead.
     */
    private void getUploadUrls(UpLoadImgData data)
    {
        List<String> urls = new ArrayList<>();
        if (data.index == 0)
        {
            iconKey = data.path;
        }
        else
        {
            iconKey = null;
        }
        int size = gpInfo.getIgs()!=null?gpInfo.getIgs().size():0;
        for (int i = 0;i<size;i++)
        {
            String url = gpInfo.getIgs().get(i);
            if (!StringUtils.isEmpty(url))
            {
                String oss = getImgOSSKeyByUrl(url);
                if (!StringUtils.isEmpty(oss))
                {
                    urls.add(oss);
                }
            }
        }

        if (urls.size() <= 3) {
            if (data.isAdd || data.index >= urls.size()) {
                String oss = getImgOSSKeyByUrl(data.path);
                urls.add(oss);
            }
            else {
                String oss = getImgOSSKeyByUrl(data.path);
                urls.set(data.index,oss);
            }
            commitIntrodPic(urls);
        }
        else {
            uploadFail();
        }
    }

    /**
     * The listener is detached while the state is set, so syncing from server data does not
     * trigger another update. The switch is inverted: push status "Y" shows unchecked, and
     * checking it sends "N".
     */
    private void setPushStBtn(String pushSt)
    {
        tgl_msg_rec_btn.setOnCheckedChangeListener(null);
        if (pushSt != null && "Y".equals(pushSt))
        {
            tgl_msg_rec_btn.setChecked(false);
        }
        else
        {
            tgl_msg_rec_btn.setChecked(true);
        }
        tgl_msg_rec_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    setPushSt("N");
                }
                else
                {
                    setPushSt("Y");
                }
            }
        });
    }

    /**
     * Only a server success stores the new push status on the group and in GpDao, re-syncs the
     * toggle through setPushStBtn and restarts ChatGrpService.
     */
    private void setPushSt(final String pushTp)
    {
        LrSettingUtils.updatePushSt(mContext, gp.getGno(), pushTp, new ActionCallbackListener<EntityData>()
        {
            @Override
            public void onSuccess(EntityData data)
            {
                gp.setPushSt(pushTp);
                setPushStBtn(pushTp);
                GpDao.setGroupPushSt(mApp.db, gp.getGno(), pushTp);
                Intent intentS = new Intent(mContext, ChatGrpService.class);
                startService(intentS);
            }

            @Override
            public void onFailure(String errorEvent, String message)
            {

            }
        });
    }

    /**
     * Broadcasts the current add-user status to the chat screen when the server supplied one.
     */
    private void setAddFriendToChat()
    {
        if (gpInfo != null && gpInfo.getAddUserStatus() != null)
        {
            String addStatus =  gpInfo.getAddUserStatus();
            Intent intent = new Intent("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
            intent.putExtra("addUserStatus",addStatus);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Same detach-set-reattach order as setPushStBtn, but not inverted: status "Y" shows checked,
     * and toggling sends "Y" or "N".
     */
    private void setAddFriendPermission()
    {
        tgl_allow_add_friend_btn.setOnCheckedChangeListener(null);
        if (gpInfo != null &&"Y".equals(gpInfo.getAddUserStatus()))
        {
            tgl_allow_add_friend_btn.setChecked(true);
        }
        else
        {
            tgl_allow_add_friend_btn.setChecked(false);
        }
        tgl_allow_add_friend_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    setAddFriend("Y");
                }
                else
                {
                    setAddFriend("N");
                }
            }
        });
    }
    /**
     * On server success, stores the new status in gpInfo, broadcasts it to the chat screen and
     * re-syncs the toggle; failures are ignored.
     */
    void setAddFriend(final String type)
    {
        LrSettingUtils.addFriendToLr(mContext, gp.getGno(), type, new ActionCallbackListener<EntityData>()
        {
            @Override
            public void onSuccess(EntityData data)
            {
                gpInfo.setAddUserStatus(type);
                Intent intent = new Intent("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
                intent.putExtra("addUserStatus",type);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                setAddFriendPermission();
            }

            @Override
            public void onFailure(String errorEvent, String message)
            {

            }
        });
    }

// start-定位权限

    public boolean initLocation(String action) {

        // Returns true only when location permission is already held; the caller proceeds only
        // then. In that case it records the action name for the trace service and starts a
        // location fetch.
        boolean checked = LocatedFromAmapService.checkLocationPermission(this);
        if (!checked) {
            hasLocationPermission = false;
            // On Android M and later, asks for coarse and fine location with request code 128.
            // Older versions show a dialog whose confirm opens the app's system settings page and
            // whose cancel finishes this activity. Both paths return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请定位权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 128);
            } else {
                String title = this.getString(R.string.lb_permission_location);

                DialogUtils.showConfirmDialog(mContext, title, false, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogUtils.myDialog.dismiss();
                        //跳转到手机原生设置页面
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        startActivity(intent);
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogUtils.myDialog.dismiss();
                        finish();
                    }
                });
            }
            return false;
        } else {
            this.locationAct = action;
            hasLocationPermission = true;
            getLocation();
            return true;
        }
    }

    /**
     * Only the first result of request 128 is checked, and a denial shows the settings dialog. A
     * grant does not resume the rename, so the name must be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && requestCode == 128 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
        }
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * locationAct is sent as the "act" extra to ClickActionTraceService once a location arrives.
     */
    private String locationAct;
    private boolean hasLocationPermission;

    /**
     * Returns early without permission. The client and its options are created once and reused, so
     * repeated rename taps start new fetches on the same client.
     */
    private void getLocation() {
        converter = new CoordinateConverter(this);
        if (!LocatedFromAmapService.checkLocationPermission(this)) {
            return;
        }

        if (null == locationClient) {
            //初始化client
            locationClient = new AMapLocationClient(this.getApplicationContext());
        }
        if (null == locationOption) {
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            initLocationOption();
        }
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        if (null != locationClient)
            locationClient.startLocation();
    }

    /**
     * Must run after locationClient exists, since the last step applies the options to it; the
     * fetch is high-accuracy, one-shot, with address and no mock locations.
     */
    private void initLocationOption() {
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        locationOption.setNeedAddress(true);
        //设置只定位一次
        locationOption.setOnceLocation(true);
        //设置强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //设置定位请求超时时间,单位毫秒
        locationOption.setHttpTimeOut(30000);
        locationClient.setLocationOption(locationOption);
    }

    // end-定位权限
// start-定位上传位置

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards the result to mHandler with what 1 for a location and -1 for none, so saving
        // happens in handleMessage.
        if (null != aMapLocation) {
            mHandler.obtainMessage(1, aMapLocation).sendToTarget();
        } else {
            mHandler.obtainMessage(-1, null).sendToTarget();
        }
    }

    /**
     * A what of 1 saves the location; -1 only logs a failure.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AMapLocation aMapLocation = (AMapLocation) msg.obj;
            switch (msg.what) {
                //定位成功
                case 1:
                    saveLocationInfo(aMapLocation);
                    break;
                case -1:
                    Log.e("DATA", "AMapLocation=>fail");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores country, region, coordinates and a second-based timestamp, then starts
     * ClickActionTraceService with the recorded action and this group's gno.
     */
    private void saveLocationInfo(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            LocationData data = new LocationData();
            data.setCty(aMapLocation.getCountry());
            data.setCity(aMapLocation.getCity());
            data.setProv(aMapLocation.getProvince());
            data.setLng(aMapLocation.getLongitude());
            data.setLat(aMapLocation.getLatitude());
            data.setStreet(aMapLocation.getStreet());
            data.setLts(DateUtil.getSysTimeSecond());
            data.setBeCn("N");
            // beCn is "Y" only when both coordinates are positive and the converter reports AMap
            // data available for them; any zero or negative coordinate, or a failed check, leaves
            // "N".
            if (data.getLat() > 0 && data.getLng() > 0 && converter.isAMapDataAvailable(data.getLat(), data.getLng())) {
                data.setBeCn("Y");
            }
            LocationDataDao.save(mApp.db, data);
            Intent intent = new Intent(mContext, ClickActionTraceService.class);
            intent.putExtra("act", this.locationAct);
            intent.putExtra("ext", this.gp.getGno());
            mContext.startService(intent);
        }
    }

//end-定位上传位置


}
