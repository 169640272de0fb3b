/*
 * Drives the group chat screen. It loads the group by the "gno" intent extra, pages stored
 * messages into a RecyclerView, asks the server for newer or older messages, and reacts to local
 * broadcasts that reload, redraw, play or remove messages. For door groups (type "60") it also
 * shows a row of doors and opens a door over Bluetooth LE. A scan keeps devices whose address
 * matches a door, a GATT connection discovers services, notifications are enabled, a request is
 * written, and the decrypted reply is sent back with a CRC. onCreate must call createView before
 * bindData and showData, because those two read gp, user and chatAdapter set up there.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.AndroidBug5497Workaround;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.AppManager;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.bluetool.BTUtils;
import cn.lanbebex.ldentrancetalkback.bluetool.BluetoothUtils;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.model.GpTopModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentExtModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.GroupPayment;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.BadgeUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.xutils.x;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.GpStatementDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.GpStatementModel;
import cn.lanbebex.ldentrancetalkback.model.msg.DraftMsg;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualLRService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.utils.SharedPreferencesHelper;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import android.net.Uri;
import android.util.TypedValue;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LockScrollAdAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.ChildAnimationExample;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DoorAdDao;
import cn.lanbebex.ldentrancetalkback.db.GenPwdDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DoorAdModel;
import cn.lanbebex.ldentrancetalkback.model.GenPwdModel;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.DoorAdDataService;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import android.Manifest;
import android.graphics.Bitmap;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dview.DViewUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.share.MyChatAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.QrUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.FeeDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncResp;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAds;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAdsPurl;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.DisplayUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.widget.Toast;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.ConfirmStatementFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.tadSq.SqFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.taddis.DisFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.tadgoods.ProdFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LrSettingUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import java.lang.reflect.Method;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;

/**
 * One activity instance is the click, soft-keyboard, location and editor-action listener. Every
 * view registered with setOnClickListener(this) in createView ends up in onClick, and getLocation
 * hands this object to the location client as its listener.
 */
public class ChatAct extends BaseFragmentAct implements View.OnClickListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener,
        AMapLocationListener,TextView.OnEditorActionListener {

    // 录音倒计时，显示已录制的秒数
    private class AudioCountDown extends CountDownTimer {
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only updates the popup while the finger is still down; isPressRecorder is cleared on
            // ACTION_UP. vPop must already exist, and didRecorderProgressing creates it before any
            // countdown starts.
            if (isPressRecorder) {
                // The timer runs 60 000 ms with 1 000 ms ticks, so elapsed seconds = 60 -
                // remaining / 1000. For example, 47 300 ms left gives 60 - 47 = 13, shown as
                // "00:13"; 54 100 ms left gives 6, zero-padded to "00:06". The value cannot pass
                // 60, so two digits are enough.
                long seconds = 60L - millisUntilFinished / 1000L;
                if (seconds < 10L) {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down))
                            .setText("00:0" + String.valueOf(seconds));
                } else {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down))
                            .setText("00:" + String.valueOf(seconds));
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }


    public final static String TAG = "ChatAct";

    /**
     * RED_UUID and WRIT_UUID hold the same text that setRedWritUUID and updateHaracteristic
     * compare characteristic UUIDs against, so changing one place means changing the literals
     * there too.
     */
    public static final String RED_UUID = "49535343-6daa-4d02-abf6-19569aca69fe";
    public static final String SERVICE_UUID = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    public static final String WRIT_UUID = "49535343-1e4d-4bd9-ba61-23c647249616";
    /**
     * Descriptor on the read characteristic into which enableNotification writes
     * ENABLE_NOTIFICATION_VALUE, so that the device's replies reach onCharacteristicChanged.
     */
    public static final UUID HEAD_ID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    //录音
    @BindView(R.id.iv_audio)
    ImageView iv_audio;

    @BindView(R.id.et_content_b)
    EditText et_content_b;

    /**
     * Filled by getOpenDoorAdData when an ACTION_D_LOAD_AD_DATA broadcast carries a message id. It
     * stays null until that request succeeds, and a later success overwrites it.
     */
    public TwContentResp twContentResp;//话题内容

    /**
     * Set by the getTopUrl callback. The toolbar and slider click handlers read it, and a tap
     * before it arrives, or with a null url, does nothing.
     */
    private GpTopModel gpTopModel;
    /**
     * Set true in updateTip when the user owns no groups in the local table and is not an admin.
     */
    private boolean kfTips;

    /**
     * Content of the recorder popup, inflated lazily by didRecorderProgressing. didRecorderCancel
     * and AudioCountDown.onTick expect it to exist already.
     */
    private View vPop;

    /**
     * Group being shown. After createView it is never null, because a missing database row is
     * replaced by an empty SyLR that holds only the gno.
     */
    public SyLR gp;
    public String gno;
    /**
     * Current user profile from the local database, loaded in getUsrProfile before the adapter is
     * built.
     */
    public LoginUser user;
    private Contact contact;//该群对应的单聊联系人
    /**
     * Open IDs of group admins. The list is kept as one instance: updates clear and refill it
     * rather than reassign it. The same instance is handed to GpChatAdapter and to
     * SqFragment.bindData.
     */
    public List<String> adminIds = new ArrayList();
    /**
     * Goods being paid for. enterRechargeAct stores it, and onActivityResult reads it when
     * ChargeAct returns under EDIT_CHARGE_PAY_PROD.
     */
    SyGoodsPayInfoModel goodsPayInfoModel;
    /**
     * Group rules and settings from getTipTask. It is null until that request succeeds; getTipTask
     * also copies it into chatAdapter.forbidden.
     */
    public GroupForbidden forbidden;
    /**
     * Read when a PayForGoods result comes back; only a non-null value triggers
     * OrderUtils.didPayFinish with its order code.
     */
    public Payment orderPayment;
    public GroupPayment payment;

    /**
     * Largest number of messages that getPageData reads from the database in one page.
     */
    public final static int PAGE_ITEM_CNT = 20;
    /**
     * Request codes that onActivityResult switches on: PayForGoods confirms an order, and
     * EDIT_CHARGE_PAY_PROD continues a goods payment after ChargeAct.
     */
    public final static int PayForGoods = 20002;
    public final static int EDIT_CHARGE_PAY_PROD = 1025;

    private boolean isRequiredPay = true;
    /**
     * Refreshed by isGpAdmin, set true in updateTip for the group owner, and recomputed when an
     * admin-list broadcast arrives. The member-list clicks read its last value instead of
     * recomputing it.
     */
    private boolean isAdmin = false;//该用户是否是管理员，默认不是


    private AudioCountDown audioCountDown;
    /**
     * isPressRecorder is true while the finger is on the record label. isActiveRecorder is true
     * from the start of a recording session until its release, so repeated ACTION_DOWN events do
     * not start a second session.
     */
    private boolean isPressRecorder = false; // 是否在长按录音
    private boolean isActiveRecorder = false;
    private boolean atPeopleBack = false;
    private boolean beCall = false;

    private GpFuncModel funcRel;
    private TwContentExtModel funcExtModel;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    /**
     * Open ID of the member being @-mentioned. It is sent with the next text message and cleared
     * after sending; initDragView restores it from a saved draft.
     */
    private String atOid;
    /**
     * Current GATT connection, created by startConnection. cancelBluetoothGatt disconnects it,
     * closes it and sets it to null in onDestroy.
     */
    private BluetoothGatt bluetoothGatt;
    private GpChatAdapter chatAdapter;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    CoordinateConverter converter;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.fl_act_tip)
    LinearLayout fl_act_tip;
    @BindView(R.id.fl_act_tip1)
    LinearLayout fl_act_tip1;
    @BindView(R.id.fl_qr_head)
    FrameLayout fl_qr_head;
    /**
     * Records the result of the last permission check in initLocation.
     */
    private boolean hasLocationPermission;
    /**
     * Used by hideSoftInput, hideSoftKeyBoard and popupSoftKeyBoard to show or hide the keyboard.
     */
    private InputMethodManager inputMethodManager;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;
    @BindView(R.id.iv_close_activity)
    ImageView iv_close_activity;
    @BindView(R.id.iv_close_ad)
    ImageView iv_close_ad;
    @BindView(R.id.iv_close_qr)
    ImageView iv_close_qr;
    @BindView(R.id.iv_func_qr)
    ImageView iv_func_qr;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_noti)
    ImageView iv_noti;
    @BindView(R.id.iv_qc_code)
    ImageView iv_qc_code;
    @BindView(R.id.iv_qr_head)
    ImageView iv_qr_head;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.iv_top_slider)
    SliderLayout iv_top_slider;
    @BindView(R.id.lv_group)
    public RecyclerView listView;
    @BindView(R.id.ll_bt_sq)
    LinearLayout ll_bt_sq;
    @BindView(R.id.ll_code)
    LinearLayout ll_code;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.ll_contact)
    LinearLayout ll_contact;
    @BindView(R.id.ll_follow)
    public LinearLayout ll_follow;
    @BindView(R.id.ll_func_down)
    LinearLayout ll_func_down;
    @BindView(R.id.ll_func_share)
    LinearLayout ll_func_share;
    @BindView(R.id.ll_gift)
    LinearLayout ll_gift;
    @BindView(R.id.ll_group_seal)
    LinearLayout ll_group_seal;
    @BindView(R.id.ll_group_seal_back)
    LinearLayout ll_group_seal_back;
    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;
    @BindView(R.id.ll_link)
    LinearLayout ll_link;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;
    @BindView(R.id.ll_noti)
    LinearLayout ll_noti;
    @BindView(R.id.ll_qr_erea)
    LinearLayout ll_qr_erea;
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.ll_redp)
    LinearLayout ll_redp;
    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;
    @BindView(R.id.ll_show_lock)
    public LinearLayout ll_show_lock;
    @BindView(R.id.ll_sq_func)
    LinearLayout ll_sq_func;
    @BindView(R.id.ll_text)
    LinearLayout ll_text;
    @BindView(R.id.ll_tw)
    LinearLayout ll_tw;
    @BindView(R.id.ll_video)
    LinearLayout ll_video;
    /**
     * Layout params of the app bar's first child. createView clears their scroll flags and
     * restores collapsing and snapping one second later.
     */
    private AppBarLayout.LayoutParams mAppBarParams;
    public LinearLayoutManager mLayoutManager;
    /**
     * Door address without colons, taken from the door being opened. The pairing receiver only
     * confirms a device whose address matches it.
     */
    private String macCodeSpp;
    /**
     * Single progress dialog, created on first use by showMyProgressWithContent and reused
     * afterwards.
     */
    private MyProgressDialog myProgressDialog;
    public MyReceive myReceive;
    private String onlyBt;
    /**
     * Registered in startDiscovery for pairing requests and bond-state changes.
     */
    private BlueToothPairtReceiver pairDeviceReceiver = new BlueToothPairtReceiver();
    /**
     * Decor view captured in onCreate. Its window token is passed to hideSoftInputFromWindow.
     */
    private View pdView;
    @BindView(R.id.rc_lock)
    public RecyclerView rc_lock;
    @BindView(R.id.rl_live_activity_view)
    RelativeLayout rl_live_activity_view;
    @BindView(R.id.rl_live_ad_view)
    RelativeLayout rl_live_ad;
    @BindView(R.id.rl_main)
    FrameLayout rl_main;
    @BindView(R.id.rl_qr_view)
    RelativeLayout rl_qr_view;
    @BindView(R.id.rv_activity)
    RoundAngleFImageView rv_activity;
    @BindView(R.id.rv_ad)
    RoundAngleFImageView rv_ad;
    private BluetoothScanReceiver scanReceiver;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Keyboard height from the previous onSoftKeyBoardChange call; it is 0 until the first call.
     */
    private float tempSoftKeybardHeight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_audio_id)
    TextView tv_audio_id;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.tv_gp_cnt)
    TextView tv_gp_cnt;
    @BindView(R.id.tv_gp_gno)
    TextView tv_gp_gno;
    @BindView(R.id.tv_gp_nm)
    TextView tv_gp_nm;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;
    @BindView(R.id.tv_qc_title)
    TextView tv_qc_title;
    @BindView(R.id.tv_seal_title)
    TextView tv_seal_title;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.v_et_bottom)
    View v_et_bottom;
    @BindView(R.id.v_noti)
    View v_noti;
    @BindView(R.id.v_noti_left)
    View v_noti_left;
    /**
     * "anony" marks an anonymous login. Most compose and member actions then send the user to the
     * login screen instead.
     */
    public String token_type = null;
    private boolean addedChar = false;
    /**
     * True while the finger has slid into the cancel zone above the record label. On release it
     * decides between the cancel and finish broadcasts.
     */
    private boolean isCancel = false;
    private boolean showSqBottom = false;
    public boolean stopPlayVoice = true;
    /**
     * True until dealOldData handles its first non-empty page. That lets a sparse first page
     * trigger one more fetch of older messages.
     */
    private boolean isFirstLoad = true;
    private int beforeCount = 0;
    private int selectTab = 0;
    /**
     * Messages shown by chatAdapter, with the oldest at index 0. The field is passed to
     * GpChatAdapter at construction and is only changed in place, never reassigned.
     */
    public List<GMsg> msgs = new ArrayList<>();
    /**
     * Timestamp bound for the page queries in getPageData. After each load it is set to the lts of
     * msgs.get(0), so the next page continues from the oldest message on screen. A full reload
     * first sets it to Long.MAX_VALUE so the newest page is read.
     */
    private long minLts = System.currentTimeMillis();
    /**
     * Updated in onScrolled. A value of 0 for firstVisibleItem lets the idle scroll state load an
     * older page.
     */
    private int firstVisibleItem = 0;
    private int lastVisibleItem = 0;
    /**
     * The location client and options are created lazily by getLocation and reused on later calls.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * pWin is the recorder status popup. window is the short tip strip from showPopwindow, which
     * onPause dismisses.
     */
    private PopupWindow pWin;
    private PopupWindow window;
    /**
     * Door key as hex text, from DoorModel.getBtPwd. mHandler places it before mID to form the
     * decryption key.
     */
    private String mKey;

    /**
     * Moves location results from onLocationChanged to this handler's thread. What 1 carries a
     * location to saveLocationInfo; what -1 only logs the failure.
     */
    Handler lHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //异步反馈更新界面;
            AMapLocation aMapLocation = (AMapLocation) msg.obj;
            switch (msg.what) {
                case 1:
                    saveLocationInfo(aMapLocation);
                    break;
                case -1:
                    Log.e("DATA", "AMapLocation=>fail");
                    break;
            }

        };
    };

    private BluetoothUtils mBluetoothUtils = null;
    /**
     * Null on devices without Bluetooth; initBlueTooth checks for that and finishes the activity.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Request code of the enable-Bluetooth prompt. onActivityResult restarts scanning when it
     * returns with RESULT_OK.
     */
    private final int SEARCH_CODE = 0;
    /**
     * Scanned devices whose address matches one of this group's doors. startDiscovery clears it
     * and openBlueTool searches it.
     */
    private ArrayList<BluetoothDevice> mBluelist = new ArrayList<>();

    /**
     * For each LE scan result, reloads the group's doors and keeps the device if its address
     * without colons equals a door's macCodeSpp, ignoring case. For example, "AA:BB:CC:DD:EE:FF"
     * is compared as "AABBCCDDEEFF". When the group has no stored doors, it hides the open-door
     * progress instead.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
        if (doorModels != null && doorModels.size() > 0) {
            for (DoorModel doorModel : doorModels) {
                if (device != null && doorModel.getMacCodeSpp()!=null && doorModel.getMacCodeSpp().equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                    mBluelist.add(device);
                }
            }

        } else {
            hideOpenDoorProgress();
        }

    };

    /**
     * GATT callbacks arrive off the main thread, so each handler that touches views or the door
     * state posts its work with runOnUiThread.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i("onConnectionStateChange", "onConnectionStateChange  status="+status+"  newState="+newState);
                    // A failed status on any state change ends the attempt by hiding the progress
                    // tip. Success with STATE_CONNECTED starts service discovery, whose result
                    // arrives in onServicesDiscovered.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {

                            // Service discovery is started inside the argument of the following
                            // log call. Removing that log line would also drop discovery and stop
                            // the whole door-opening chain.
                            Log.i("onConnectionStateChange", "Connected to GATT server.");
                            // Attempts to discover services after successful connection.

                            Log.i("onConnectionStateChange", "Attempting to start service discovery:" +
                                    bluetoothGatt.discoverServices());

                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            Log.i("onConnectionStateChange", "Disconnected from GATT server.");
                        }
                    } else {
                        hideOpenDoorProgress();
                    }

                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            super.onServicesDiscovered(gatt, status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Once services are known, myWriteData chooses the characteristics, enables
                    // notifications and sends the request. A failed discovery hides the progress.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        myWriteData();
                    } else {
                        Log.w(TAG, "onServicesDiscovered received: " + status);
                        hideOpenDoorProgress();
                    }

                }
            });

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            Log.d("BluetoothGattCallback",characteristic.getStringValue(0) );

            if (status == BluetoothGatt.GATT_SUCCESS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHaracteristic(characteristic);
                    }
                });
            }

        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d("BluetoothGattCallback","onCharacteristicWrite" );



        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d("BluetoothGattCallback","onCharacteristicChanged" );
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHaracteristic(characteristic);
                }
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("onDescriptorRead", "onDescriptorRead received: " + status);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BluetoothGatt", "onDescriptorRead");
                }
            });

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("onDescriptorWrite", "onDescriptorWrite received: " + status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BluetoothGatt", "onDescriptorWrite");
                }
            });
        }

    };

    /**
     * Characteristics chosen by setRedWritUUID. writeData and enableNotification hide the progress
     * and return while they are still null.
     */
    BluetoothGattCharacteristic writ = null;
    BluetoothGattCharacteristic read = null;
    /**
     * Characteristics grouped by service. resGattServices builds a new list on each discovery.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    /**
     * Door device ID as hex text, from DoorModel.getMacCode. It is appended after mKey to build
     * the decryption key.
     */
    private String mID = "";

    /**
     * Receives parsed replies from updateHaracteristic. What 241 (0xf1) is a 14-byte reply that
     * needs an answer written back; what 242 (0xf2) is an 8-byte reply. Both paths end by hiding
     * the open-door progress.
     */
    private Handler mHandler = new Handler() {
        // High and low CRC bytes appended to the answer frame.
        private int[] crcBytes;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设备返回的数据：用 mKey + mID 解密，加上帧头和 CRC 后写回设备
                case 241:
                    try {
                        // Raw reply bytes. Bytes 4 and 5 form a big-endian seed: for example 0x12
                        // and 0x34 give 0x12 * 256 + 0x34 = 4660. The & 0xff undoes Java's sign
                        // extension of bytes.
                        byte[] data = (byte[]) msg.getData().get("msg");
                        // Room for the 10 values requested from decryptDat, the count passed as
                        // its last argument.
                        int[] decrypted = new int[10];
                        int seed = (data[4] & 0xff) * 256 + (data[5] & 0xff);
                        // The key is mKey followed by mID as one hex string, split into values two
                        // characters at a time; "1A2B" gives {26, 43}. An odd last character is
                        // dropped by the integer division, and a pair that is not hex is logged
                        // and stays 0.
                        String keyHex = mKey + mID;
                        int[] keyBytes = new int[keyHex.length() / 2];
                        int index = 0;
                        for (int i = 0; i < keyBytes.length; i++) {
                            int start = i * 2;
                            int end = start + 2;
                            try {
                                keyBytes[i] = Integer.parseInt(keyHex.substring(start, end), 16);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        BTUtils.decryptDat(seed, keyBytes, decrypted, 10);
                        // The answer frame is a fixed four-value header followed by the 10
                        // decrypted values, 14 values in all. That is the length passed to
                        // creatCRC.
                        int[] frame = BTUtils.contact(new int[]{29, 28, 14, 3}, decrypted);
                        // Integer.toHexString drops leading zeros, so the branches below left-pad
                        // the CRC to four hex digits and split it into high and low bytes. For
                        // example, "a3f" becomes "0a3f", which gives {0x0a, 0x3f}.
                        String crcHex = Integer.toHexString(BTUtils.creatCRC(frame, 14));
                        // CRC 补足四位十六进制后拆成两个字节
                        if (crcHex.length() == 3) {
                            String padded = "0" + crcHex;
                            crcBytes = new int[]{Integer.parseInt(padded.substring(0, 2), 16),
                                    Integer.parseInt(padded.substring(2, 4), 16)};
                        } else if (crcHex.length() == 4) {
                            crcBytes = new int[]{Integer.parseInt(crcHex.substring(0, 2), 16),
                                    Integer.parseInt(crcHex.substring(2, 4), 16)};
                        } else if (crcHex.length() == 2) {
                            String padded = "00" + crcHex;
                            crcBytes = new int[]{Integer.parseInt(padded.substring(0, 2), 16),
                                    Integer.parseInt(padded.substring(2, 4), 16)};
                        } else if (crcHex.length() == 1) {
                            String padded = "000" + crcHex;
                            crcBytes = new int[]{Integer.parseInt(padded.substring(0, 2), 16),
                                    Integer.parseInt(padded.substring(2, 4), 16)};
                        } else if (crcHex.length() == 0) {
                            String padded = "0000" + crcHex;
                            crcBytes = new int[]{Integer.parseInt(padded.substring(0, 2), 16),
                                    Integer.parseInt(padded.substring(2, 4), 16)};
                        } else {
                            Log.e(TAG, "sb:" + crcHex);
                        }
                        // The packet is the 14-value frame plus the two CRC bytes, 16 values in
                        // all. Each value is narrowed to a byte (values above 127 become negative
                        // Java bytes with the same bits) and written to the write characteristic.
                        int[] packet = BTUtils.contact(frame, crcBytes);
                        byte[] packetBytes = new byte[packet.length];
                        for (; index < packet.length; index++) {
                            packetBytes[index] = (byte) packet[index];
                        }
                        writeData(packetBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress tip is hidden after the answer whether or not the write or any
                    // step before it threw.
                    hideOpenDoorProgress();
                    break;
                case 242:
                    BTUtils.bytesToHexString((byte[]) msg.getData().get("msg")).substring(8, 10)
                            .equals("01");
                    // An 8-byte reply ends the open-door exchange, so the progress tip is hidden.
                    hideOpenDoorProgress();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Doors for the top row. showLockView can append an extra temporary-password entry to this
     * list.
     */
    private List<DoorModel> doorList;
    /**
     * Door being opened, set by openBlueTool from the ACTION_D_RELOGIN_WX broadcast.
     */
    private DoorModel doorModel;
    /**
     * Number of failed msgRefreshed calls so far; reset to 0 on success.
     */
    private int msgRefreshedCnt;
    private boolean scrollByUsr;
    /**
     * Action name sent with the saved location to ClickActionTraceService. It is null for the fix
     * requested in onCreate and "SEND_LINK" before composing a link.
     */
    private String locationAct;
    public String openDoorMsgId;
    /**
     * Paging guard. The scroll listener sets it before getNetPageData, and it is cleared when a
     * page is added or when the older-data request finishes or fails. That keeps idle scroll
     * events from starting overlapping loads.
     */
    private boolean loadingMoreData;
    /**
     * True when the QR overlay was opened from iv_func_qr; it decides which exit animation
     * iv_close_qr plays.
     */
    private boolean   showQr;
    /**
     * True when updateTip has appended yinLiuTips to the admin tip; showPopwindow then colours
     * that trailing part.
     */
    private boolean phushRedTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Turns on hardware acceleration for the window before any content is set.
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Sets the status bar colour to transparent (Lollipop and up) or translucent (KitKat)
        // before the Lollipop-specific flags below adjust it.
        setTranslucentStatusBar(getWindow());
        // 5.0以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统ui元素可见性
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Drawing system bar backgrounds is required for setStatusBarColor on the next line to
            // take effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.act_chat_new);
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_main));

        BadgeUtil.setHuaweiBadge(0,mContext);
        // 键盘管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // 添加软键盘监听事件
        pdView = getWindow().peekDecorView();

        // Registers this activity for onSoftKeyBoardChange callbacks.
        SoftKeyboardUtil.observeSoftKeyboard(ChatAct.this, this);

        MyApp.getInstance().register(this);
        AppManager.getAppManager().addActivity(this);
        // Binds the @BindView fields. Every view field used by the calls below is valid only after
        // this line.
        ButterKnife.bind(this,this);


        // Order matters. createView loads gp, user and chatAdapter; bindData reads gp, starts the
        // settings request and registers the broadcast receiver; showData fills msgs through
        // chatAdapter.
        createView();
        bindData();
        showData();


        // Only door groups create the Bluetooth helper object.
        if ("60".equals(gp.getGpTp())) {
            getBlueTool();
        }

        // Restores any unsent draft into the input field after the views are bound.
        initDragView();

        // Fetches the top link for the header; until it arrives, header taps do nothing.
        getTopUrl();


        // Requests one location fix with no follow-up action. If permission is missing, it asks
        // for it with code 128 instead.
        initLocation(null);

    }




    @Override
    public void onBackPressed() {
        // Back closes overlays first: the activity overlay (restoring the gift button and tip),
        // then the QR overlay. Only when neither is visible does it leave.
        if (rl_live_activity_view.getVisibility() == View.VISIBLE) {
            rl_live_activity_view.setVisibility(View.GONE);
            showWelfareTip(true);
            ll_gift.setVisibility(View.VISIBLE);

        } else if (rl_qr_view.getVisibility() == View.VISIBLE) {
            rl_qr_view.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the local receiver that bindData registered; a null check covers a create
        // that failed before that point.
        if (myReceive != null) {
            LocalBroadcastManager.getInstance(ChatAct.this).unregisterReceiver(myReceive);
        }


        et_content_b.setOnFocusChangeListener(null);
        if (audioCountDown != null) {
            audioCountDown.cancel();
            audioCountDown = null;
        }
        // Stops the top slider's automatic cycling before the activity is destroyed.
        if (iv_top_slider != null) {
            iv_top_slider.stopAutoCycle();
        }

        // Bluetooth teardown: stops LE scanning, then disconnects and closes GATT. Any exception
        // is ignored so that super.onDestroy still runs.
        try {
            //取消蓝牙扫描
            cancelDiscover();
            cancelBluetoothGatt();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Stops the audio player and recorder services that onResume starts, plus the two
        // live-room services.
        stopService(new Intent(mContext, AudioMsgPlayerService.class));
        stopService(new Intent(mContext, AudioMsgRecorderService.class));
        stopService(new Intent(mContext, LiveVirtualProService.class));
        stopService(new Intent(mContext, LiveVirtualLRService.class));

        // When the current user owns the group, records the time they left via saveEndActionTime.
        // Exceptions, such as a null user, are swallowed.
        try {
            if (user.getUoid().equals(gp.getOid())) {
                LoadChatDataUtils.saveEndActionTime(gp.getGno());
            }

        } catch (Exception e) {

        }

        hideSoftKeyBoard();

        // Dismisses the tip strip so it does not stay on screen after the activity pauses.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {

        // Restarts the audio player and recorder services stopped in onPause, then refreshes the
        // reply count shown in the comment bar.
        startService(new Intent(mContext, AudioMsgPlayerService.class));
        startService(new Intent(mContext, AudioMsgRecorderService.class));

        getActionRep();
        super.onResume();
    }

    //创建View
    public void createView() {
        // Pads the toolbar for the status bar (see setStatusBarPaddingAndHeight).
        setStatusBarPaddingAndHeight(toolbar);

        gno = getIntent().getStringExtra("gno");

        //取本地群信息
        if (!StringUtils.isEmpty(gno)) {
            // Loads the group record by gno from the local database; an empty gno skips the
            // lookup.
            gp = GpDao.getSyGp(mApp.db, gno);
        }

        // The fallback keeps gp non-null for the rest of the screen. Its type is empty, so it is
        // treated as a non-door group.
        if (gp == null) {
            gp = new SyLR();
            if (gno != null)
                gp.setGno(gno);

        }

        // Sets token_type and user before the adapter below receives them.
        getUsrProfile();


        // The app bar starts with no scroll flags and the collapsed height. The postDelayed at the
        // end of this method restores the flags one second later.
        View appChild = appbar.getChildAt(0);
        mAppBarParams = (AppBarLayout.LayoutParams) appChild.getLayoutParams();
        //先取消滑动效果
        mAppBarParams.setScrollFlags(0);
        expandAppBar(false);

        mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);

        // The adapter gets the msgs and adminIds lists now, while forbidden is still null.
        // getTipTask later assigns chatAdapter.forbidden directly.
        chatAdapter = new GpChatAdapter(mApp, ChatAct.this, msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(chatAdapter);

        // Scrolling loads older pages, touching hides the keyboard, and layout changes re-decide
        // stacking from the bottom.
        listView.addOnScrollListener(new MyOnScrollListener());
        listView.setOnTouchListener(new ListViewOnTouchListener());
        listView.addOnLayoutChangeListener(new MyLayoutChangeListener());

        // 聊天、广场、讨论、商品: the tab bar chooses between the chat list and a tab's fragment.
        // Door groups ("60") keep their door row on top and get no tabs.
        if (!"60".equals(gp.getGpTp())) {
            tabLayout.addTab(tabLayout.newTab().setText("聊天"));
            tabLayout.addTab(tabLayout.newTab().setText("广场"));
            tabLayout.addTab(tabLayout.newTab().setText("讨论"));
            tabLayout.addTab(tabLayout.newTab().setText("商品"));
            // Tab selection swaps the chat list and a fragment; see MyTabSelectedListener.
            tabLayout.addOnTabSelectedListener(new MyTabSelectedListener());
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Multi-line input of up to 5 visible lines. Sending happens through the send button, not
        // the IME action.
        et_content_b.setImeOptions(EditorInfo.IME_ACTION_NONE);
        et_content_b.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_content_b.setSingleLine(false);
        et_content_b.setMaxLines(5);


        iv_left.setOnClickListener(this);

        ll_code.setOnClickListener(this);
        ll_contact.setOnClickListener(this);

        ll_setting.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        ll_redp.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_link.setOnClickListener(this);
        ll_tw.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_mem.setOnClickListener(this);

        tv_gp_cnt.setOnClickListener(this);
        tv_lt_cnt.setOnClickListener(this);
        rl_live_ad.setOnClickListener(this);
        iv_close_ad.setOnClickListener(this);


        ll_show_lock.setOnClickListener(this);

        ll_follow.setOnClickListener(this);


        et_content_b.addTextChangedListener(new MyTextWatcher());
        et_content_b.setOnFocusChangeListener(new MyFocusChangeListener());
        et_content_b.setOnTouchListener(new MyOnTouchListener());


        ll_group_seal_back.setOnClickListener(this);
        ll_group_seal_out.setOnClickListener(this);
        //QR_CODE
        iv_close_qr.setOnClickListener(this);

        //FUNC
        ll_func_down.setOnClickListener(this);
        iv_close_activity.setOnClickListener(this);

        //直播间 群打赏
        ll_gift.setOnClickListener(this);

        ll_func_share.setOnClickListener(this);
        iv_func_qr.setOnClickListener(this);

        rv_activity.setOnClickListener(this);

        rl_live_activity_view.setOnClickListener(this);

        tv_send.setOnClickListener(this);
        iv_noti.setOnClickListener(this);


        // Press-and-hold recording on the record label is handled by RecordOnTouchLIstener.
        tv_audio_id.setOnTouchListener(new RecordOnTouchLIstener());


        // A 500 ms fade from opaque to clear that reverses endlessly, so the arrow blinks once a
        // second.
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        iv_action_arrow.setAnimation(alphaAnim);


        // After one second the first child gets exit-until-collapsed and snap scrolling, so the
        // header collapses with the list only from then on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                appChild.setLayoutParams(mAppBarParams);
            }
        }, 1000);


    }


    /**
     * Restores an unsent draft for this group: opens the keyboard, restores the @-mention target
     * and sets the text. popupSoftKeyBoard moves the cursor to the end 600 ms later, after the
     * text is in place.
     */
    private void initDragView() {
        //加载草稿
        if (gp != null) {
            DraftMsg draftMsg = DraftMsgDao.getDraft(mApp.db, gp.getGno());
            if (draftMsg != null) {

                popupSoftKeyBoard();
                atOid = draftMsg.getAtOid();
                if (draftMsg.getTxt() != null) {
                    et_content_b.setText(draftMsg.getTxt());
                }
            }
        }
    }

    //绑定后台数据
    private void bindData() {
        // Resets the shared topic-opening flag each time a chat screen binds.
        ValUtils.isOpeningTw = false;

        LoadChatDataUtils.getProgramId(mContext, mApp);

        if (gp == null) {
            return;
        }

        if (gp.getNm() != null)
            tv_title.setText(gp.getNm());

        // The owner sees the compose bar from the start; updateTip decides for everyone else once
        // the settings arrive.
        if (gp.getOid() != null) {
            if (gp.getOid().equals(user.getUoid())) {
                ll_bt_sq.setVisibility(View.VISIBLE);
            }
        }


        //取消虚拟LR未读
        if (gp.getGno() != null)
            MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());

        // Fills adminIds from the stored group and chooses between the template bar and the plain
        // bottom bar.
        getAdminId();


        //获取本地的 操作提示列表
        getTipTask();

        //后台获取 功能活动预览数据
        getFuncActivityData();


        showTopPic();

        // Starts SecurityContextService when mApp.oss has not been set.
        if (mApp.oss == null) {
            startService(new Intent(this, SecurityContextService.class));
        }


        // MsgBtnStateService runs only when no MsgBtnState_TAG value is cached.
        if (StringUtils.isEmpty(mApp.getCacheString("MsgBtnState_TAG"))) {
            mContext.startService(new Intent(mContext, MsgBtnStateService.class));
        }


        // Clears the group's unread count, saves it and broadcasts the change; the broadcast below
        // repeats the same notice.
        cancelGpMsgRed();

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


        // Door groups show their door row and fetch door and ad data, which can start Bluetooth
        // scanning.
        if ("60".equals(gp.getGpTp())) {
            showLockView();

            getDoorData();
        }

        // Groups of type 70 and 100 show the statement dialog while no statement is stored
        // locally, that is, when the list is null or empty.
        if ("70".equals(gp.getGpTp())) {

            List<GpStatementModel> gpStatementModels = GpStatementDao.getStatement(ViewHolderUtils.getDb());
            if (gpStatementModels == null) {
                showStatementView();
            } else {
                if (gpStatementModels != null && gpStatementModels.size() == 0) {
                    showStatementView();
                }
            }

        }

        if ("100".equals(gp.getGpTp())) {

            List<GpStatementModel> gpStatementModels = GpStatementDao.getStatement(ViewHolderUtils.getDb());
            if (gpStatementModels == null) {
                showStatementView();
            } else {
                if (gpStatementModels != null && gpStatementModels.size() == 0) {
                    showStatementView();
                }
            }

        }


        // Several actions have the gno appended, so only broadcasts for this group match them. The
        // receiver is unregistered in onDestroy.
        myReceive = new MyReceive();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_REFRESH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG");
        intentfilter.addAction("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
        intentfilter.addAction("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DI_HAS_NEW_MSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DIS_SCROLL");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY");

        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive, intentfilter);

    }

    /**
     * Zeroes the unread count, saves the group, and tells other screens that this gno changed.
     */
    private void cancelGpMsgRed() {
        gp.setUnRead(0);
        GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), gp);

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Door groups show settings only to admins, hide the leave button and show the contact button
     * instead of the code button. Other groups hide the door row, show settings to admins, and
     * show the leave button to other users unless the gno appears in the NoDelGnos preference
     * string.
     */
    private void showRighBtn() {
        if ("60".equals(gp.getGpTp())) {
            if (isGpAdmin()) {
                //设置
                ll_setting.setVisibility(View.VISIBLE);
            } else {
                //设置
                ll_setting.setVisibility(View.GONE);
            }

            ll_follow.setVisibility(View.GONE);

        } else {
            rc_lock.setVisibility(View.GONE);
            ll_show_lock.setVisibility(View.GONE);
            //1）管理员显示设置
            if (isGpAdmin()) {
                //设置
                ll_follow.setVisibility(View.GONE);
                ll_setting.setVisibility(View.VISIBLE);
            } else {
                // The NoDelGnos preference is one string, and a group is listed when that string
                // contains its gno.
                SharedPreferencesHelper noMaster_sPreferencesHelper =
                        new SharedPreferencesHelper(mContext, "NoDelGnos");

                String noDelGnos = (String) noMaster_sPreferencesHelper.getSharedPreference("NoDelGnos", null);
                if (noDelGnos != null && gp != null && gp.getGno() != null
                        && noDelGnos.contains(gp.getGno())) {
                    ll_follow.setVisibility(View.GONE);
                } else {
                    ll_follow.setVisibility(View.VISIBLE);
                }

                //设置
                ll_setting.setVisibility(View.GONE);
            }
        }



        // Door groups show the management contact button; other groups show the group-code button.
        if ("60".equals(gp.getGpTp())) {
            //展示联系方式
            ll_code.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
        } else {
            ll_code.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.GONE);
        }
    }


    /**
     * Touching the message list hides the keyboard. Returning false lets the list scroll as usual.
     */
    private class ListViewOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            hideSoftInput();
            return false;
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                after) {
            // Any edit switches the bottom bar back from the record label to the text field.
            hideAudioRecordView();
            beforeCount = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            beCall = true;
            Log.i("ChatAct", "=======" + s);

            // count here is the number of new characters and beforeCount the number replaced.
            // Typing one letter gives 1 > 0, so addedChar is true; a backspace gives 0 > 1, so it
            // is false.
            if (count > beforeCount) {
                addedChar = true;
            } else {
                addedChar = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean b) {
            // 匿名模式下获得焦点时收起键盘
            if (view.getId() == et_content_b.getId() && b == true) {
                if (!StringUtils.isEmpty(token_type)) {
                    if ("anony".equals(token_type)) {
                        hideSoftInput();
                    }
                }
            }
        }
    }

    /**
     * Builds the horizontal door row from stored doors. When the password model says "Y", a
     * temporary-password entry copying the first door's lId and gno, with isPwLock "Y", is
     * appended after the real doors.
     */
    private void showLockView() {
        doorList = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
        if (doorList != null && doorList.size() > 0) {

            GenPwdModel genPwdModel = GenPwdDao.getPwModel(ViewHolderUtils.getDb(), gno);
            if (genPwdModel != null && "Y".equals(genPwdModel.getShowGenPwd())) {
                DoorModel doorModel = new DoorModel();
                doorModel.setlId(doorList.get(0).getlId());
                doorModel.setGno(doorList.get(0).getGno());
                doorModel.setNm("临时密码");
                doorModel.setIcon("http://assets.example/icon_dopen_door_pw.png");
                doorModel.setIsPwLock("Y");
                doorList.add(doorModel);
            }

            // With doors the row is visible and its expand button hidden; with none, both are
            // hidden.
            rc_lock.setVisibility(View.VISIBLE);
            ll_show_lock.setVisibility(View.GONE);

            LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(mContext);
            rc_lock.setLayoutManager(mlinearLayoutManager);
            mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            LockScrollAdAdapter adapter = new LockScrollAdAdapter(this, doorList, gp);
            rc_lock.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }else {
            rc_lock.setVisibility(View.GONE);
            ll_show_lock.setVisibility(View.GONE);
        }
        // Re-sizes the app bar: 160 dp when the door group has doors, otherwise 80 dp.
        expandAppBar(false);
    }

    /**
     * Shows the welfare tip only for non-door groups when isSendOk is true. Door groups hide it
     * for admins and members alike.
     */
    private void showWelfareTip(boolean isSendOk) {
        if (isSendOk) {
            if ("60".equals(gp.getGpTp())) {
                if (isGpAdmin()) {
                    fl_act_tip1.setVisibility(View.GONE);
                    fl_act_tip.setVisibility(View.GONE);
                } else {
                    fl_act_tip1.setVisibility(View.GONE);
                    fl_act_tip.setVisibility(View.GONE);
                }
            } else {
                fl_act_tip1.setVisibility(View.GONE);
                fl_act_tip.setVisibility(View.VISIBLE);
            }
        } else {
            fl_act_tip1.setVisibility(View.GONE);
            fl_act_tip.setVisibility(View.GONE);
        }
        // Each call schedules hideWelfareTip 20 s (20 * 1000 ms) later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWelfareTip();
            }
        }, 20 * 1000);
    }

    private void hideWelfareTip() {
        fl_act_tip1.setVisibility(View.GONE);
        fl_act_tip.setVisibility(View.GONE);
    }

    /**
     * token_type is replaced only when the stored login has a non-empty value; user may be null
     * when no profile is stored.
     */
    private void getUsrProfile() {
        LoginResponse lr = LoginDao.getLoginInfo(mApp.db);
        if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
            token_type = lr.getToken_type();
        }
        user = UserProfileDao.getLoginUserInfo(mApp.db);
    }

    /**
     * Appends admin open IDs from gp to adminIds without clearing it (updateTip clears before
     * calling). Then it shows the template bar to the owner, to admins, or when forbidden allows
     * more templates, and the plain bottom bar otherwise.
     */
    private void getAdminId() {
        if (gp != null && gp.getAdmins() != null && gp.getAdmins().size() > 0) {
            for (Map<String, String> map : gp.getAdmins()) {
                adminIds.add(map.get("oid"));
            }
        }
        chatAdapter.notifyDataSetChanged();

        // The owner check compares gp's oid with the stored open ID, and admins are found by that
        // same open ID; forbidden can also grant the template bar.
        if ((gp != null && gp.getOid() != null && gp.getOid().equals(LoginDao.getOpenId(ViewHolderUtils.getDb())))
                || adminIds.contains(LoginDao.getOpenId(ViewHolderUtils.getDb()))
                || (forbidden != null && "Y".equals(forbidden.getIsShowMoreTemplate()))) {
            ll_sq_func.setVisibility(View.VISIBLE);
            v_et_bottom.setVisibility(View.GONE);
        } else {
            ll_sq_func.setVisibility(View.GONE);
            v_et_bottom.setVisibility(View.VISIBLE);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes and caches isAdmin. Several callers use it only for this side effect and ignore
     * the return value.
     */
    private boolean isGpAdmin() {
        isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
        return isAdmin;
    }


    /**
     * Shows the group icon. When igsStr holds at least two comma-separated URLs, the single image
     * is replaced by the slider.
     */
    private void showTopPic() {
        if (gp.getIco() != null) {
            ImageLoader.getInstance().displayImage(gp.getIco(), iv_top, ImageUtil.getImageOptionsInstance());
        }
        iv_top_slider.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // For example, "a.jpg,b.jpg" gives two slides. "a.jpg," splits into one element because
        // split drops trailing empty strings, so the slider stays hidden.
        if (gp.getIgsStr() != null) {
            if (gp.getIgsStr().contains(",")) {
                String[] ms = gp.getIgsStr().split(",");
                List<String> tmpList = new ArrayList<>();
                for (String m : ms) {
                    tmpList.add(m);
                }
                if (tmpList.size() > 1) {
                    iv_top_slider.setVisibility(View.VISIBLE);
                    iv_top.setVisibility(View.GONE);
                    createTopAniImage(tmpList);
                }
            }
            // The toolbar opens gpTopModel's URL once getTopUrl has delivered it. This listener is
            // set only when igsStr is non-null.
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gpTopModel != null) {
                        if (gpTopModel.getUrl() != null) {
                            String url = gpTopModel.getUrl();
                            toTopWeb(url);
                        }
                    }
                }
            });
        }
    }

    // 获取门禁数据
    private void getDoorData() {
        // 调存门禁数据的service
        Intent intent = new Intent(mContext, DoorContactService.class);
        // DoorContactService receives this gno to fetch and store the doors.
        intent.putExtra("gno", gp.getGno());
        mContext.startService(intent);

        // 调存广告的service
        List<DoorAdModel> list = DoorAdDao.findDoorListWithGno(ViewHolderUtils.getDb(), gp.getGno());
        // The ad data service starts only when no ads are stored for this gno.
        if (list == null || (list != null && list.size() == 0)) {
            Intent intent2 = new Intent(mContext, DoorAdDataService.class);
            mContext.startService(intent2);
        }

        // 初始化蓝牙
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
        if (doorModels != null && doorModels.size() > 0) {

            // Bluetooth is initialised only when at least one stored door has isBluetooth set to
            // "Y".
            boolean isHasBlueTooth = false;
            for (DoorModel d : doorModels) {
                if (d != null && "Y".equals(d.getIsBluetooth())) {
                    isHasBlueTooth = true;
                    break;
                }
            }

            if (isHasBlueTooth) {
                initBlueTooth();
            }
        }
    }

    /**
     * First fill. If the database has a page, it is shown and the server is asked for newer
     * messages. Otherwise a loading dialog appears (not for door groups) and the server is asked
     * for messages older than now, which dealOldData pages in.
     */
    private void showData() {
        msgs.clear();
        List<GMsg> list = getPageData();
        if (list.size() > 0) {
            msgs.addAll(list);

            removeRepeateData();

            // 设定刷新数据
            chatAdapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();// 设定最小时间戳
                // When the rows fit inside the list height, they stack from the top; otherwise
                // from the bottom, so the newest message stays in view.
                if (listView.getHeight() > listView.computeVerticalScrollRange()) {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(false);
                } else {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(true);
                }
            }
            getNewDataFromNet();
        } else {
            if (!"60".equals(gp.getGpTp())) {
                showMyProgressWithContent("ChatAct", mContext, mContext.getResources().getString(R.string.lb_loading), false);
            }
            getOldDataFromNet(System.currentTimeMillis());
        }

    }

    // 刷新最新的数据
    private void getNewDataFromNet() {
        // The timestamp of the last newer-message sync is stored per group under an action-named
        // key; a missing value is sent as an empty string.
        String newLts = AppDao.getTimeStamp(mApp.db, "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(newLts)) {
            newLts = "";
        }
        // Door groups use newLoadGpData and other groups loadGpData, both with direction "N".
        // Failures are ignored.
        if ("60".equals(gp.getGpTp())) {
            LoadChatDataUtils.newLoadGpData(mContext, newLts, "N", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                @Override
                public void onSuccess(List<GMsg> data) {
                    dealNewDataFromNet(data);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        } else {
            LoadChatDataUtils.loadGpData(mContext, newLts, "N", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                @Override
                public void onSuccess(List<GMsg> data) {
                    dealNewDataFromNet(data);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }

    }

    /**
     * The returned list only decides whether to reload. When anything arrived, msgs is rebuilt
     * from the newest database page, with minLts set to Long.MAX_VALUE first. When nothing
     * arrived, the list is re-stacked and scrolled to the last message.
     */
    private void dealNewDataFromNet(List<GMsg> list) {
        if (list != null && list.size() > 0) {
            msgs.clear();

            minLts = Long.MAX_VALUE;
            List<GMsg> data = getPageData();
            msgs.addAll(data);

            removeRepeateData();

            // 设定刷新数据
            chatAdapter.notifyDataSetChanged();
            if (msgs.size() > 0) {

                minLts = msgs.get(0).getLts();// 设定最小时间戳
                if (listView.getHeight() > listView.computeVerticalScrollRange()) {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(false);
                } else {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(true);
                }
            }
        } else {
            if (msgs.size() > 0) {
                if (listView.getHeight() > listView.computeVerticalScrollRange()) {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(false);
                } else {
                    ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(true);
                }
                mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
            }
        }
    }

    /**
     * Reads the next older page from the database and prepends it. The list then scrolls to index
     * list2.size(), the row that was on top before: with 20 rows added, row 20 is the old top.
     */
    private void getNetPageData() {
        List<GMsg> list2 = getPageData();
        if (list2.size() > 0) {
            msgs.addAll(0, list2);

            removeRepeateData();

            chatAdapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
            }
            loadingMoreData = false;
        } else {
            // When the database has no older rows, the server is asked for messages older than the
            // oldest stored one.
            if (msgs.size() > 0) {
                GMsg tmpM = MsgDao.getOldestMsg(ViewHolderUtils.getDb(), gp.getGno());
                getOldDataFromNet(tmpM.getLts());
            }
        }
    }

    private void getOldDataFromNet(long updateTS) {
        // Door groups send an empty timestamp when updateTS is 0 or less; other groups always send
        // the number as text.
        if ("60".equals(gp.getGpTp())) {
            LoadChatDataUtils.newLoadGpData(mContext, updateTS > 0 ? ("" + updateTS) : "", "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                @Override
                public void onSuccess(List<GMsg> data) {
                    dealOldData(data);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // A failure only closes the dialog and clears the paging flag.
                    disMyProgress("ChatAct");
                    loadingMoreData = false;
                }

            });
        } else {
            LoadChatDataUtils.loadGpData(mContext, "" + updateTS, "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                @Override
                public void onSuccess(List<GMsg> data) {
                    dealOldData(data);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    disMyProgress("ChatAct");
                    loadingMoreData = false;
                }

            });
        }


    }

    /**
     * After the server returns older messages, the next database page is prepended. An empty
     * result only clears the dialog and paging flag at the end.
     */
    private void dealOldData(List<GMsg> list) {
        if (list != null && list.size() > 0) {
            List<GMsg> list2 = getPageData();
            if (list2.size() > 0) {
                // On the very first load, a page of 10 or fewer rows triggers one more older fetch
                // from the stored minimum. isFirstLoad is cleared right after, so this happens
                // once.
                if (list2.size() <= 10 && isFirstLoad) {// 第一次加载数据 数据比较少
                    msgs.addAll(0, list2);

                    removeRepeateData();

                    chatAdapter.notifyDataSetChanged();
                    try {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
                    } catch (Exception e) {
                    }
                    // 只在第一次进入的时候，获取最小的lts,直到获取的数据大于10
                    GMsg tmpM = MsgDao.getMinMsg(ViewHolderUtils.getDb(), gp.getGno());
                    // Asks the server for messages older than the lowest stored lts.
                    getOldDataFromNet(tmpM.getLts());
                    isFirstLoad = false;

                } else {
                    isFirstLoad = false;
                    // 正常加载下一页
                    if (msgs.size() > 0) {
                        msgs.addAll(0, list2);

                        removeRepeateData();

                        chatAdapter.notifyDataSetChanged();
                        try {
                            minLts = msgs.get(0).getLts();
                            mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
                        } catch (Exception e) {

                        }
                    } else {
                        // With nothing on screen yet, the page is appended and the view scrolls to
                        // its last row.
                        msgs.addAll(list2);
                        removeRepeateData();
                        chatAdapter.notifyDataSetChanged();
                        try {
                            minLts = msgs.get(0).getLts();
                            mLayoutManager.scrollToPositionWithOffset(list2.size() - 1, 0);
                        } catch (Exception e) {

                        }
                    }
                }
            }

        }

        // Runs for every result, empty or not.
        loadingMoreData = false;
        disMyProgress("ChatAct");
    }

    /**
     * 获取分页数据
     */
    private List<GMsg> getPageData() {
        if (gp == null) {
            return new ArrayList<GMsg>();
        }
        // Takes the last PAGE_ITEM_CNT rows of those counted under minLts. With 53 matching rows,
        // pageSize = 20 and offset = 33, so rows 33 to 52 are read; with 7 rows, pageSize = 7 and
        // offset = 0.
        int count = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "gp", "Y", minLts, false);
        int pageSize = count > PAGE_ITEM_CNT ? PAGE_ITEM_CNT : count;
        int offset = count - pageSize;
        List<GMsg> msgs = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                "gp", "Y", minLts, offset, pageSize, false);
        // A null result becomes an empty list, so callers can test size() directly.
        return msgs == null ? new ArrayList<GMsg>() : msgs;
    }

    /**
     * Removes later duplicates by gmid and keeps the first occurrence. For example, ids [a, b, a,
     * c, b] become [a, b, c].
     */
    private void removeRepeateData() {
        try {

            for (int i = 0; i < msgs.size() - 1; i++) {
                // The inner loop runs from the end down, so a removal does not shift indexes still
                // to be checked. A null gmid throws, and the catch ends the pass.
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception e) {

        }

        chatAdapter.notifyDataSetChanged();
    }

    // 显示广告图片
    private void createTopAniImage(List<String> tmpList) {
        // Adds one DefaultSliderView per URL, keyed by its index as text. Each slide opens the
        // same gpTopModel URL on click.
        if (tmpList != null && tmpList.size() > 0) {
            HashMap<String, String> file_maps = new HashMap<>();
            for (int i = 0; i < tmpList.size(); i++) {
                file_maps.put(i + "", tmpList.get(i));
            }

            for (String name : file_maps.keySet()) {
                DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                textSliderView.description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(null);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", name);

                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        if (gpTopModel != null) {
                            if (gpTopModel.getUrl() != null) {
                                String url = gpTopModel.getUrl();
                                toTopWeb(url);
                            }
                        }
                    }
                });

                iv_top_slider.addSlider(textSliderView);
            }
            iv_top_slider.setPresetTransformer(SliderLayout.Transformer.Fade);
            iv_top_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            iv_top_slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            iv_top_slider.setCustomAnimation(new ChildAnimationExample());
            // Each slide is shown for 5000 ms, with a fade transition and a hidden indicator.
            iv_top_slider.setDuration(5000);
        }
    }

    /**
     * Matches the portal host or any of its subdomains, ignoring case. A URL without a host, such
     * as a relative one, returns false, so toTopWeb adds no token.
     */
    private static boolean isPortalUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal.example") || host.endsWith(".portal.example");
    }

    /**
     * For matching hosts, appends access_token: "?access_token=" when there is no '?',
     * "access_token=" after a trailing '&', otherwise "&access_token=". For example, "/p?a=1"
     * becomes "/p?a=1&access_token=T".
     */
    private void toTopWeb(String url) {
        if (isPortalUrl(url)) {
            if (url.contains("?")) {
                if (url.lastIndexOf("&") == url.length() - 1) {
                    url = url + "access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
                } else {
                    url = url + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
                }
            } else {
                url = url + "?access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
            }
        }
        Intent intent = new Intent(mContext, TourNewsWebActivity.class);
        intent.putExtra("beShare", "N");
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    // 更新小红点
    private void updateNotiY() {
        // The red dot shows only when this group has stored doors.
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
        if (doorModels != null && doorModels.size() > 0) {
            v_noti.setVisibility(View.VISIBLE);
        } else {
            v_noti.setVisibility(View.GONE);
        }
    }

    /**
     * isShow true sets the bar to 160 dp. false sizes it by group: 160 dp for a door group with
     * doors, otherwise 80 dp. Values go through applyDimension, so 80 dp at density 3.0 is 240 px.
     */
    private void expandAppBar(boolean isShow) {
        int height;
        if (isShow) {
            height = 160;
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            appbar.requestLayout();

        } else {
            if ("60".equals(gp.getGpTp())) {
                List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
                height = doorModels != null && doorModels.size() > 0 ? 160 : 80;
                updateNotiY();

            } else {
                height = 80;
            }

            // In the false case the collapsing toolbar itself is fixed at 80 dp with no scroll
            // flags.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            params.setScrollFlags(0);
            collapsingToolbar.setLayoutParams(params);
            collapsingToolbar.setActivated(false);

            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height
                    = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            appbar.requestLayout();
        }
    }


    /**
     * 返回按钮点击
     */
    private void backAction() {

        // Back does not just finish. It clears this group's notice count, marks it read via
        // GroupReceiveService, refreshes the group list and logs a GPB_OUT click.
        stopPlayVoice = true;

        //清除这个群的主界面通知数
        MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
        //触发读取一次消息改变当前节点的状态

        Intent mIntent = new Intent(mContext, GroupReceiveService.class);
        mIntent.putExtra("gno", gp.getGno());
        mIntent.putExtra("read", "read");
        mContext.startService(mIntent);
        //给群组过滤框更新
        Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent2.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        //保存用户点击动作
        Intent smsC = new Intent(mContext, ClickActionTraceService.class);
        smsC.putExtra("act", "GPB_OUT");
        smsC.putExtra("ext", gp.getGno());
        startService(smsC);
        // CLEAR_TOP brings back an existing MainAct and clears the activities above it, including
        // this one.
        Intent i = new Intent(mContext, MainAct.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_seal_back:
                finish();
                break;
            // Leaving a sealed group deletes the draft first; the chat closes only after the
            // server confirms the exit.
            case R.id.ll_group_seal_out:
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                    @Override
                    public void onSuccess(EntityData data) {
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }
                });
                break;
            case R.id.ll_commemnnt:
                // Anonymous users go to login; others open the replies view.
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //验证通过发表言
                    IntentUtils.enterActionView(mContext, ll_commemnnt);
                }
                break;
            case R.id.iv_noti:
                IntentUtils.enterNotice(mContext, gp, token_type, forbidden, adminIds);
                break;
            //社群人数
            case R.id.tv_gp_cnt:
                // When forbidden carries a ranking text, the count opens the ranking screen.
                // Otherwise anonymous users go to login, admins get the member list with
                // forbidden's addUserStatus, and other users see a no-permission dialog.
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            // Same rules as the member count above.
            case R.id.tv_lt_cnt:
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            //锁定
            case R.id.ll_show_lock:
                // Reveals the door row, hides its expand button and resizes the header.
                rc_lock.setVisibility(View.VISIBLE);
                ll_show_lock.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                expandAppBar(false);
                break;
            // Same rules as the member count above.
            case R.id.ll_mem:
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            // Opens the activity overlay with a zoom-in and hides the welfare tip while it is
            // shown.
            case R.id.ll_gift:
                ll_gift.setVisibility(View.GONE);
                rl_live_activity_view.setVisibility(View.VISIBLE);
                showWelfareTip(false);
                YoYo.with(Techniques.ZoomInDown).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                break;
            // Waits 950 ms, just past the 800 ms zoom-out, before hiding the overlay and restoring
            // the gift button and tip.
            case R.id.iv_close_activity:
                YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_live_activity_view.setVisibility(View.GONE);
                        showWelfareTip(true);
                        ll_gift.setVisibility(View.VISIBLE);
                    }
                }, 950);
                break;
            // Tapping outside the card closes the overlay the same way as its close button.
            case R.id.rl_live_activity_view:
                YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_live_activity_view.setVisibility(View.GONE);
                        showWelfareTip(true);
                        ll_gift.setVisibility(View.VISIBLE);
                    }
                }, 950);
                break;
            case R.id.rv_activity:
                clickFuncAction();
                break;
            case R.id.ll_code:
                IntentUtils.enterLrCode(mContext, gp, token_type);
                break;
            case R.id.ll_contact:
                DViewUtils.showPmanagementView(mContext, gp.getGno());
                break;
            case R.id.ll_setting:
                IntentUtils.enterSetting(mContext, gp, token_type, forbidden);
                break;
            // Asks for confirmation, then leaves the group on the server; on success the group is
            // deleted locally and the screen closes.
            case R.id.ll_follow:
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_delgroup_tips), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        exitGp(true);
                    }
                }, null);
                break;
            // Opens the share picker for the function's relId; without a relId it shows a failure
            // toast.
            case R.id.ll_func_share:
                if (funcRel != null && funcRel.getRelId() != null) {
                    Intent intent = new Intent(mContext, MyChatAct.class);
                    intent.putExtra("TYPE_SHARE", "TYPE_GP_FUNC_ACTIVITY");
                    intent.putExtra("relId", funcRel.getRelId());
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.show(mContext, "分享失败");
                }
                break;
            // Builds a QR code for the function page from funcId, template, gno and the user's
            // open ID and shows it in the QR overlay. Without a relId it shows a failure toast.
            case R.id.iv_func_qr:
                //share pic
                if (funcRel != null && funcRel.getRelId() != null) {
                    rl_live_activity_view.setVisibility(View.GONE);
                    showWelfareTip(true);
                    rl_qr_view.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown).duration(350).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    if (funcRel.getFuncNm() != null) {
                        tv_qc_title.setVisibility(View.VISIBLE);
                        tv_qc_title.setText(funcRel.getFuncNm());
                    }

                    if (funcRel.getShareImg() != null) {
                        fl_qr_head.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(funcRel.getShareImg(),
                                iv_qr_head, ImageUtil.getWhiteOptionsInstance());
                    }
                    Bitmap bmp = null;
                    String url = "http://www.qrhost.example/god/miniProgramme/func?" +
                            "funcId=" + funcRel.getFuncId() +
                            "&tmp=" + funcRel.getFuncTemplate() +
                            "&gno=" + gp.getGno() +
                            "&oid=" + LoginDao.getOpenId(ViewHolderUtils.getDb());
                    bmp = BitmapUtil.createQRCodeByString(url);
                    if (bmp != null) {
                        iv_qc_code.setDrawingCacheEnabled(true);
                        iv_qc_code.buildDrawingCache();
                        iv_qc_code.setImageBitmap(bmp);
                    }
                    ll_gift.setVisibility(View.VISIBLE);
                    showQr = true;
                } else {
                    ToastUtil.show(mContext, "生成二维码失败");
                }
                break;
            // Saves the QR area to the gallery through QrUtils.
            case R.id.ll_func_down:
                QrUtils.saveQc(mContext, ll_qr_erea);
                break;
            case R.id.iv_close_qr:
                // A QR opened from the function overlay leaves with zoom-out-up, others with
                // zoom-out-down; both hide after 950 ms.
                if (showQr) {
                    YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_qr_view.setVisibility(View.GONE);
                        }
                    }, 950);
                } else {
                    YoYo.with(Techniques.ZoomOutDown).duration(800).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_qr_view.setVisibility(View.GONE);
                        }
                    }, 950);
                }
                showQr = false;
                break;

            // Anonymous users go to login; others open the red-packet screen.
            case R.id.ll_redp:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //发红包
                    createRedp();
                }
                break;
            case R.id.ll_location:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //发送位置
                    IntentUtils.enterCreateLocation(mContext, token_type, gp);
                }
                break;

            case R.id.ll_link:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    // Composing a link first needs location permission. initLocation returns false
                    // after requesting it, so the user must tap again once permission is granted.
                    // With permission it also records a fix tagged SEND_LINK.
                    if (initLocation("SEND_LINK")) {
                        IntentUtils.enterCreateNews(mContext, token_type, gp);
                    }
                }
                break;
            case R.id.ll_tw:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                    break;
                }
                // Image posts need storage permission. It is requested with code 2, or a settings
                // dialog is shown before Android M, and the tap ends without opening the editor.
                if (!MyAlbumAct.checkReadPermissions(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        toPermissionSettingDialog(mContext, mContext.getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
                }
                Intent intent1 = new Intent(mContext, NewCreateTwAct.class);
                intent1.putExtra("fromTp", "P");
                intent1.putExtra("fromWhere", "C");
                intent1.putExtra("gp", gp);
                startActivity(intent1);
                break;
            case R.id.ll_video:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                    break;
                }
                // Video posts follow the same permission rule; the editor opens with fromTp "V".
                if (!MyAlbumAct.checkReadPermissions(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        toPermissionSettingDialog(mContext, mContext.getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
                }
                Intent intent2 = new Intent(mContext, NewCreateTwAct.class);
                intent2.putExtra("fromTp", "V");
                intent2.putExtra("fromWhere", "C");
                intent2.putExtra("gp", gp);
                startActivity(intent2);
                break;
            case R.id.tv_send_text:
                sendTextMsg();
                break;
            case R.id.tv_send:
                sendTextMsg();
                break;
            // Toggles between the text field and the press-to-record label and swaps the icon.
            // Anonymous users go to login.
            case R.id.ll_record:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    hideSoftInput();
                    if (tv_audio_id.getVisibility() == View.VISIBLE) {
                        hideAudioRecordView();
                        iv_audio.setImageResource(R.drawable.icon_d_record);
                    } else {
                        showAudioRecordView();
                        iv_audio.setImageResource(R.drawable.icon_d_keyb);
                    }
                }
                break;
            // Both the ad overlay and its close button just hide the ad.
            case R.id.rl_live_ad_view:
                rl_live_ad.setVisibility(View.GONE);
                break;
            case R.id.iv_close_ad:
                rl_live_ad.setVisibility(View.GONE);
                break;
        }
    }

    private void showAudioRecordView() {
        tv_audio_id.setVisibility(View.VISIBLE);
        ll_text.setVisibility(View.GONE);
    }

    private void hideAudioRecordView() {
        tv_audio_id.setVisibility(View.GONE);
        ll_text.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing focus before hiding keeps the field from reopening the keyboard.
     */
    private void hideSoftInput() {
        et_content_b.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    /**
     * With a share image, it loads the image, compresses it and passes it with the function model
     * and gno to WxShareUtil. Without one, it broadcasts ACTION_GP_SHARE_TO_TEACHER, which
     * MyReceive turns into the no-permission dialog.
     */
    private void shareMsgsActivityToMinProgram(GpFuncModel gpFuncModel) {
        if (gpFuncModel != null && gpFuncModel.getShareImg() != null) {
            String shareImg = gpFuncModel.getShareImg();
            ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    DialogUtils.disProgress("ChatAct");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    DialogUtils.disProgress("ChatAct");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    DialogUtils.disProgress("ChatAct");
                    // The loaded bitmap is compressed through BitmapUtil.qualityCompress with
                    // 126.0 before sharing.
                    loadedImage = BitmapUtil.qualityCompress(126.0, loadedImage);

                    WxShareUtil.sendActivityToMiniProgramToWx(mApp, mContext, gpFuncModel, loadedImage, gp.getGno());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    DialogUtils.disProgress("ChatAct");
                }
            });

        } else {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results are ignored, including a declined Bluetooth-enable prompt.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // The enable prompt returned OK, so scanning starts again.
            case SEARCH_CODE:
                startDiscovery();
                break;
            // Continues paying for the goods stored by enterRechargeAct.
            case EDIT_CHARGE_PAY_PROD:
                LoadChatDataUtils.toPayProd(mContext, goodsPayInfoModel, gp.getGno());
                break;
            // Confirms the order code with the server. On success the fee dialog closes and
            // isRequiredPay is cleared; on failure a toast says the payment is unfinished.
            case PayForGoods:
                if (orderPayment != null) {

                    OrderUtils.didPayFinish(mContext, orderPayment.getOc(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            isRequiredPay = false;
                            FeeDialogUtils.hideFeeDialog(rl_main);
                        }

                        @Override
                        public void onFailure(String errorCode, String message) {
                            ToastUtil.show(mContext, getString(R.string.lb_pay_undone));
                        }
                    });

                }
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NONE:
                System.out.println("send a email: " + v.getText());
                break;
        }
        return true;
    }

    /**
     * Creates the popup and its view once, then applies the recording look: mic background, white
     * countdown, spinning progress and the slide-to-cancel note.
     */
    private void didRecorderProgressing() {
        if (vPop == null)
            vPop = LayoutInflater.from(mContext).inflate(R.layout.pop_group_msg_recorder_status, null);
        if (pWin == null)
            pWin = new PopupWindow(vPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_mic_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.tv_recording_count_down).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.VISIBLE);

        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.VISIBLE);
        Animation lAnim = AnimationUtils.loadAnimation(mContext, R.anim.recorder_status);
        lAnim.setInterpolator(new LinearInterpolator());
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(lAnim);

        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_scroll_to_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));

        // Shown centred over the decor view only when not already showing, so repeated calls just
        // restyle it.
        if (!pWin.isShowing()) {
            View v = getWindow().getDecorView();
            pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void didRecorderFinish() {
        if (pWin != null && pWin.isShowing()) {
            pWin.dismiss();
        }
    }

    /**
     * Switches the same popup to the cancel look: cancel icon, red note, no progress. It relies on
     * vPop from didRecorderProgressing, which runs first whenever a session starts.
     */
    private void didRecorderCancel() {
        if (pWin == null) {
            pWin = new PopupWindow(vPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            pWin.setOutsideTouchable(true);
        }
        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_recordcancel_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(null);
        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_move_hands_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ff0000));

        if (!pWin.isShowing()) {
            View v = getWindow().getDecorView();
            pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Anonymous users go to login. Otherwise the field, atOid and contact are cleared afterwards,
     * whether or not a message was sent.
     */
    private void sendTextMsg() {
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type))
            IntentUtils.enterLogin(mContext);
        else {
            // Text made only of characters that replaceBlank removes is not sent.
            if (StringUtils.replaceBlank(et_content_b.getText().toString()).length() > 0) {

                GMsg msg = GetMsgUtils.createTextMsg(et_content_b.getText().toString(), gp, atOid);

                // The message is saved as a temporary row before the network send, and the refresh
                // broadcast below reloads the list from the database, so it appears immediately.
                MsgDao.saveTempGmsg(mApp.db, msg);

                FollowUtils.updateGpLastMsg(mContext, gp.getGno());//更新group表List显示字段
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);


                // The network send receives the same msg object that was saved locally, along with
                // the contact and the @-mention target.
                LoadChatDataUtils.sendTextMsg(mContext, et_content_b.getText().toString(), gp.getGno(), "sq", contact, atOid, msg);

            }
            et_content_b.setText("");
            atOid = null;
            contact = null;
        }
    }

    /**
     * Focuses the field now, forces the keyboard up 600 ms later and moves the cursor to the end
     * of the text.
     */
    public void popupSoftKeyBoard() {
        et_content_b.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(et_content_b, InputMethodManager.SHOW_FORCED);
                if (et_content_b != null && et_content_b.getText() != null) {
                    et_content_b.setSelection(et_content_b.getText().toString().length());
                }
            }
        }, 600);
    }

    public void hideSoftKeyBoard() {
        et_content_b.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    /**
     * Chooses the type flag for the settings request. It is "Y" when no ad time is cached, or when
     * more than 24 hours (86 400 000 ms) have passed and the cached ad count is empty or 0;
     * otherwise "N".
     */
    private void getTipTask() {
        String ad_count = mApp.getCacheString("ad_count" + gno);
        String ad_time = mApp.getCacheString("ad_time" + gno);
        String type = "N";
        if (!StringUtils.isEmpty(ad_time)) {
            Long cur_time = System.currentTimeMillis();
            Long ad_cache_time = Long.valueOf(ad_time);
            // For example, a cached time 25 hours old with count "1" gives "N". showAd stores "1"
            // whenever it shows an ad.
            if (cur_time - ad_cache_time > 24 * 60 * 60 * 1000 && (StringUtils.isEmpty(ad_count) || !StringUtils.isEmpty(ad_count) && Integer.valueOf(ad_count) == 0)) {
                type = "Y";
            }

        } else {
            type = "Y";
        }
        // On success forbidden is stored on both this activity and the adapter, positive
        // red-packet limits are copied onto gp, and updateTip applies the rest.
        LoadChatDataUtils.getTipTask(mContext, gp.getGno(), type, new ActionCallbackListener<GroupForbidden>() {
            @Override
            public void onSuccess(GroupForbidden data) {
                forbidden = data;
                chatAdapter.forbidden = forbidden;
                if (forbidden.getDefaultRedDistance() > 0)
                    gp.setDefaultRedDistance(forbidden.getDefaultRedDistance());
                if (forbidden.getMaxRedCnt() > 0)
                    gp.setMaxRedCnt(forbidden.getMaxRedCnt());
                updateTip();

                chatAdapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(String errorCode, String message) {
            }
        });

    }

    private void updateTip() {
        // A server admin list replaces the local one; getAdminId then appends gp's own admins and
        // refreshes the template bar.
        if (forbidden.getAdminIds() != null) {
            adminIds.clear();
            adminIds.addAll(forbidden.getAdminIds());
            getAdminId();
        }
        // isGpAdmin is called here for its side effect of refreshing isAdmin before the header
        // buttons are chosen.
        isGpAdmin();
        showRighBtn();
        // A server-supplied owner is saved to gp and the database, so the owner check below uses
        // it.
        if (forbidden.getOid() != null) {
            gp.setOid(forbidden.getOid());
            GpDao.updateGpOid(ViewHolderUtils.getDb(), gp.getGno(), forbidden.getOid());
        }
        // The owner counts as an admin for everything below. A null oid or user is swallowed by
        // the catch.
        try {
            if (user != null && gp.getOid().equals(user.getUoid()))
                isAdmin = true;
        } catch (Exception e) {
        }

        // Tips pop up unless the ban level is 1 or 2. For an admin with isYinLiu "Y" and a
        // multi-line tip, the first line is kept and yinLiuTips appended: "A\nB" with lead-in "C"
        // becomes "A\nC".
        if (!StringUtils.isEmpty(forbidden.getTips()) && forbidden.getBanLevel() != 1 && forbidden.getBanLevel() != 2) {
            String tips = forbidden.getTips();
            if (isAdmin) {
                phushRedTip = false;
                if (tips.contains("\n") && forbidden.getYinLiuTips() != null && forbidden.getIsYinLiu() != null
                        && forbidden.getIsYinLiu().equals("Y")) {
                    // "A\n" splits into one element, so that case uses the whole tip plus the
                    // lead-in, giving "A\n\nC".
                    String[] tipsArray = tips.split("\n");
                    phushRedTip = true;
                    if (tipsArray.length > 1) {
                        tips = tipsArray[0] + "\n" + forbidden.getYinLiuTips();
                    } else {
                        tips = forbidden.getTips() + "\n" + forbidden.getYinLiuTips();
                    }
                }
            }

            showPopwindow(tips);

        }
        // creatorOnly, error and banLevel decide below whether the compose bar and the seal
        // overlay are shown.
        String creatorOnly = forbidden.getCreatorOnly();
        String error = forbidden.getError();
        int banLevel = forbidden.getBanLevel();

        // error "0" shows the compose bar to the owner, to admins, or when more templates are
        // allowed. For others, creatorOnly "Y" hides it.
        if (forbidden != null && "0".equals(error)) {
            boolean isCreator = user != null && !StringUtils.isEmpty(user.getUoid()) && gp != null && !StringUtils.isEmpty(gp.getOid())
                    && gp.getOid().equals(user.getUoid()) ? true : false;
            if (isCreator || isAdmin || "Y".equals(forbidden.getIsShowMoreTemplate())) {
                ll_bt_sq.setVisibility(View.VISIBLE);
                showSqBottom = true;
            } else {
                if ("Y".equals(creatorOnly) && !isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                } else {
                    ll_bt_sq.setVisibility(View.VISIBLE);
                    showSqBottom = true;
                }

            }
        } else if ("-2".equals(error)) {
            // error "-2" is a ban. Level 0 hides the bar for non-admins; levels 1 and 2 also
            // delete the draft and show the seal overlay, level 1 with the gag title. The
            // overlay's exit button is invisible to the owner.
            if (banLevel == 0) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
            } else if (1 == banLevel) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
                tv_seal_title.setText(getString(R.string.lb_gag_title));
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                ll_group_seal.setVisibility(View.VISIBLE);
                if (gp != null && (LoginDao.getOpenId(ViewHolderUtils.getDb()) != null) && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
                    ll_group_seal_out.setVisibility(View.INVISIBLE);
                } else {
                    ll_group_seal_out.setVisibility(View.VISIBLE);
                }
            } else if (2 == banLevel) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                ll_group_seal.setVisibility(View.VISIBLE);
                if (gp != null && (LoginDao.getOpenId(ViewHolderUtils.getDb()) != null) && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
                    ll_group_seal_out.setVisibility(View.INVISIBLE);
                } else {
                    ll_group_seal_out.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!isAdmin) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
            }
        }

        // On tab 1 the compose bar is hidden for non-admins whatever the rules above decided.
        if (selectTab == 1) {
            if (!isAdmin) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
            }
        }

        // kfTips is set when the user owns no groups in the local table and is not an admin.
        List<SyLR> gpsList = GpDao.getMyGpByOid(mApp.db, user.getUoid());
        if ((gpsList == null || (gpsList != null && gpsList.size() == 0)) && !isAdmin) {
            kfTips = true;
        }

        // Messages of banned users are deleted from the local database on the next main-loop pass,
        // working from a copy of the ban list.
        List<String> banList = new ArrayList<String>();
        if (forbidden.getBanUserIds() != null && forbidden.getBanUserIds().size() > 0) {
            banList.addAll(forbidden.getBanUserIds());
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (banList != null && banList.size() > 0) {
                    for (int i = 0; i < banList.size(); i++) {
                        String uid = banList.get(i);
                        if (!StringUtils.isEmpty(uid)) {
                            MsgDao.delAllSelfMsg(mApp.db, gno, uid);
                        }
                    }
                }
            }
        });


        // The ad appears 4 s after the settings arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 4000);
        // A ranking text replaces the member button with the ranking count.
        if (forbidden.getRnkPcs() != null) {
            tv_lt_cnt.setText(forbidden.getRnkPcs());
            tv_lt_cnt.setVisibility(View.VISIBLE);
            ll_mem.setVisibility(View.GONE);
        }

        // Saves the new image list. With two or more non-empty URLs, the first becomes the group
        // icon and the header is rebuilt.
        if (forbidden.getIgsStr() != null) {
            GpDao.updateGpIgsStr(mApp.db, gp.getGno(), forbidden.getIgsStr());
            if (forbidden.getIgsStr().contains(",")) {
                String[] urls = forbidden.getIgsStr().split(",");
                List<String> icoList = new ArrayList<String>();
                for (int i = 0; i < urls.length; i++) {
                    if (urls[i] != null && urls[i].length() > 0) {
                        icoList.add(urls[i]);
                    }
                }
                if (icoList.size() > 1) {
                    GpDao.updateGpIco(mApp.db, gp.getGno(), icoList.get(0));
                    gp.setIgsStr(forbidden.getIgsStr());
                    showTopPic();
                }
            }
        }

        // The paid message types from the server are set on gp.
        gp.setPayMsgTps(forbidden.getPayMsgTps());
        // refreshMsg "Y" deletes this group's local messages, reloads from scratch with minLts
        // reset to now, and reports the refresh to the server.
        if ("Y".equals(forbidden.getRefreshMsg())) {
            MsgDao.delAllMsgByGno(ViewHolderUtils.getDb(), gno);
            minLts = System.currentTimeMillis();
            showData();
            msgRefreshed();
        }

        // An admin-messages icon shows the notice button; door groups then show the red dot if
        // they have doors, and others hide it.
        if (!StringUtils.isEmpty(forbidden.getAdminMsgsIcon())){
            ll_noti.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(forbidden.getAdminMsgsIcon(),iv_noti, ImageUtil.getImageOptionsInstance());
            if("60".equals(gp.getGpTp())){
                updateNotiY();
            }
            else{
                v_noti.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Retries on failure. The check comes before the increment, so the first two failures each
     * retry and the third does not: three attempts when the callbacks arrive one after another.
     * Success resets the count.
     */
    public void msgRefreshed() {
        LoadChatDataUtils.msgRefreshed(mContext, gno, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                msgRefreshedCnt = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (msgRefreshedCnt <= 1) {
                    msgRefreshed();
                }
                msgRefreshedCnt++;
            }
        });
    }

    public void showAd() {
        // Works on a copy of forbidden's ad list, so the removal below does not change forbidden.
        List<LiveAds> adList = new ArrayList<>();
        if (forbidden.getAds() != null &&forbidden.getAds().size() > 0) {
            adList.addAll(forbidden.getAds());
        }

        if (adList.size() > 0) {
            int adtype = 0;
            String img = mApp.getCacheString("ad_img"+gno);
            // With more than one ad, entries whose image equals the cached last-shown image are
            // removed while scanning, so a different ad is usually picked.
            if (adList.size() > 1) {//有多个则需要过滤上一张
                for (int i = 0; i < adList.size(); i++) {
                    if (adList.get(i).getImg().equals(img)) {
                        adList.remove(i);
                    }
                }
            }
            Random random = new Random();
            adtype = random.nextInt(adList.size());
            if (adtype >= adList.size()) {
                adtype = 0;
            }
            // The count "1", the time and the image are saved under gno-suffixed keys; getTipTask
            // reads the count and time back.
            mApp.saveCache("ad_count"+gno, "1");
            mApp.saveCache("ad_time"+gno, String.valueOf(System.currentTimeMillis()));
            rl_live_ad.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(adList.get(adtype).getImg())) {
                mApp.saveCache("ad_img"+gno, adList.get(adtype).getImg());
            }
            if (!StringUtils.isEmpty(adList.get(adtype).getImg())) {
                ImageLoader.getInstance().displayImage(adList.get(adtype).getImg(), rv_ad, ImageUtil.getAdOptionsInstance());
            }

            WindowManager wm = this.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            ViewGroup.LayoutParams layoutParams = rv_ad.getLayoutParams();
            // The ad is the screen width less 60 dp on each side, and 1.214 times as tall. For
            // example, 1080 px at density 3 gives 1080 - 360 = 720 px wide and 874 px high.
            layoutParams.width = (outMetrics.widthPixels - DisplayUtil.dip2px(mContext, 60)*2);
            layoutParams.height = (int)(layoutParams.width* 1.214 );
            rv_ad.setLayoutParams(layoutParams);

            if (adList.get(adtype) != null) {
                rv_ad.setTag(adList.get(adtype));
                rv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAds liveAds = (LiveAds) v.getTag();
                        if (liveAds != null) {
                            // Type U opens the URL in a web screen, adding access_token only for
                            // hosts accepted by isDalvadexHost. Type P loads goods when the purl
                            // has oid and prodid. Type "W" splits "x@y" at '@' and passes y and x
                            // to WxShareUtil.openWXMiniProgramWithGno.
                            if (!StringUtils.isEmpty(liveAds.getTp()) && LiveAds.LIVEAD_TYPE_U.equals(liveAds.getTp()) && !StringUtils.isEmpty(liveAds.getUrl())) {
                                String url = liveAds.getUrl();
                                if(isDalvadexHost(url)) {
                                    if (url.contains("?")) {
                                        if (url.lastIndexOf("&") == url.length() - 1) {
                                            url = url + "access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
                                        }else{
                                            url = url + "&access_token=" +LoginDao.getToken(ViewHolderUtils.getDb());
                                        }
                                    } else {
                                        url = url+"?access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
                                    }
                                }
                                Intent intent = new Intent(mContext,CommonWebAct.class);
                                intent.putExtra("url",url);
                                startActivity(intent);
                            }else if(!StringUtils.isEmpty(liveAds.getTp()) && LiveAds.LIVEAD_TYPE_P.equals(liveAds.getTp()) && liveAds.getPurl() != null ) {
                                LiveAdsPurl liveAdsPurl = liveAds.getPurl();
                                if(liveAdsPurl != null && !StringUtils.isEmpty(liveAdsPurl.getOid()) && !StringUtils.isEmpty(liveAdsPurl.getProdid())) {
                                    LoadChatDataUtils.loadGoodsData(mContext, null, liveAdsPurl);
                                }
                            }else if (!StringUtils.isEmpty(liveAds.getTp()) && "W".equals(liveAds.getTp()) && liveAds.getUrl() != null&&liveAds.getUrl().indexOf("@")>-1) {
                                String[] sts = liveAds.getUrl().split("@");
                                if(sts!=null&&sts.length>1) {
                                    WxShareUtil.openWXMiniProgramWithGno(mApp, mContext, sts[1], sts[0]);
                                }
                            }
                            if (liveAds.getAdId() != null) {
                                LoadChatDataUtils.clickAdRecord( mContext, gp,liveAds.getAdId());
                            }
                        }
                        rl_live_ad.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            rl_live_ad.setVisibility(View.GONE);
        }

    }

    /**
     * Only "dalvadex.com" itself or one of its subdomains matches, compared case-insensitively.
     * The dot in the suffix keeps "notsyengine.com" from matching. A URL with no host, such as a
     * relative one, returns false, so no token is added to it.
     */
    private boolean isDalvadexHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("dalvadex.com") || host.endsWith(".dalvadex.com");
    }

    private void getFuncActivityData() {
        // Skipped when no login token is stored.
        if(LoginDao.getToken(ViewHolderUtils.getDb())==null){
            return;
        }
        LoadChatDataUtils.getFuncActivityData(mContext, gp.getGno(), new ActionCallbackListener<GpFuncResp>() {
            @Override
            public void onSuccess(GpFuncResp data) {
                if (data != null && data.getFunc() != null) {
                    if (data.getFunc().getImg() != null) {
                        ImageLoader.getInstance().displayImage(data.getFunc().getImg(), rv_activity, ImageUtil.getWhiteOptionsInstance());
                    }
                    funcExtModel = data.getFunc();
                    rl_live_activity_view.setVisibility(View.GONE);
                    showWelfareTip(true);
                    ll_gift.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    private void clickFuncAction(){

        // clickTp "TW" loads topic content by clickVal, and "URL" opens clickVal in the web
        // screen; any other value does nothing.
        if ("TW".equals(funcExtModel.getClickTp())) {
            getTwContent(funcExtModel.getClickVal());
        } else if ("URL".equals(funcExtModel.getClickTp())) {
            Intent intent = new Intent(mContext, TourNewsWebActivity.class);
            intent.putExtra("beShare", "N");
            intent.putExtra("url", funcExtModel.getClickVal());
            mContext.startActivity(intent);
        }

    }

    private void getTwContent(String contentId) {
        if(contentId != null) {
            DialogUtils.disProgress("");
        }
        LoadChatDataUtils.getTwContent(mContext, contentId, null, new ActionCallbackListener<TwContentResp>() {
            @Override
            public void onSuccess(final TwContentResp data) {
                final TwContentExtModel extModel = data.getExt();
                // Content with images and no video opens the picture wall. Countdown, change speed
                // and vc/sec extras are added only when set.
                if(data.getImgs()!=null&&data.getImgs().size()>0&&data.getVideo()==null){
                    List<PicWall> picWalls = new ArrayList<>();
                    for (int i = 0; i < data.getImgs().size(); i++) {
                        PicWall picWall = new PicWall();
                        picWall.setUrl(data.getImgs().get(i));
                        picWall.setContent("");
                        // Each picture gets a position title: the second of five pictures is
                        // "2/5".
                        picWall.setTitle((i+1)+"/"+data.getImgs().size());
                        picWalls.add(picWall);
                    }
                    final PicWallResp pwr = new PicWallResp();
                    pwr.setPics(picWalls);

                    ((Activity)mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, PicWallAct.class);
                            intent.putExtra("pics", pwr);
                            intent.putExtra("extModel",extModel);
                            if(data.getCountDonwSec()> 0){
                                intent.putExtra("countDonwSec","" +data.getCountDonwSec());
                            }
                            if(data.getChangeSpeed()> 0){
                                intent.putExtra("changeSpeed","" +data.getChangeSpeed());
                            }
                            if(data.getVc()!= null){
                                intent.putExtra("vc",data.getVc());
                                intent.putExtra("sec",""+data.getSec());
                            }
                            if(gp!=null) {
                                intent.putExtra("gp", gp);
                            }
                            mContext.startActivity(intent);
                        }
                    });
                }else if(data.getVideo()!=null){
                    // Content with a video opens the player with looping on, passing the whole
                    // response and, when set, the countdown.
                    Intent intent = new Intent(mContext, IjkplayerAct.class);
                    intent.putExtra("url", data.getVideo());
                    intent.putExtra("extModel", extModel);
                    intent.putExtra("looping","Y");
                    intent.putExtra("looping","Y");
                    intent.putExtra("TwContent", data);
                    if(data.getCountDonwSec() > 0){
                        intent.putExtra("countDonwSec","" +data.getCountDonwSec());
                    }
                    if(gp != null) {
                        intent.putExtra("gp", gp);
                    }
                    mContext.startActivity(intent);

                }
            }

            @Override
            public void onFailure(String errorCode, String msg) { }

        });
    }
    private void showPopwindow(String content) {

        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflate.inflate(R.layout.act_chat_gag_tip_ani, null);
        final TextView tv_gag_ani_content = (TextView) layout.findViewById(R.id.tv_gag_ani_content);

        // With the lead-in flag set, the last yinLiuTips.length() characters are coloured. For
        // "A\nClick" with lead-in "Click", that is length 7 minus 5, so characters 2 to 6.
        if (forbidden.getIsYinLiu() != null && forbidden.getIsYinLiu().equals("Y") && forbidden.getYinLiuTips() != null && isAdmin && phushRedTip) {
            SpannableString builder = new SpannableString(content);
            int start2 = forbidden.getYinLiuTips().length();
            int lastcontentlen = content.length();
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F33100)),
                    lastcontentlen-start2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_gag_ani_content.setText(builder);
        } else {
            tv_gag_ani_content.setText(content);
        }
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Not focusable, so the input field keeps focus while the strip is shown.
        window.setFocusable(false);
        // 设置popWindow的背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.Animation_gag_tip_ani);

        // Skips showing when the activity is finishing, which would otherwise fail to add the
        // window.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    window.showAtLocation((View) findViewById(R.id.ll_bt_sq), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Dismisses the strip after 2 s. The field is set to null in finally, even when dismiss
        // throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != window&&window.isShowing()&&!isFinishing()) {// 判断popupwindow是否存在
                        window.dismiss();// 消失
                    }
                } catch (Exception e) {

                }finally {
                    window = null;
                }
            }
        }, 2000);
    }

    private void getActionRep() {
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String cnt = null,head = null;
                try {
                    cnt = data.getString("cnt");
                    head = data.getString("head");
                } catch (JSONException e) { }
                // A positive count shows the comment bar with "N条新消息", capped at "9999+". Zero or
                // a missing count hides it. Both paths broadcast RecommentNew "N".
                if(!StringUtils.isEmpty(cnt)&&Integer.parseInt(cnt)>0){
                    if(ll_commemnnt!=null){
                        ll_commemnnt.setVisibility(View.VISIBLE);
                    }
                    if(Integer.parseInt(cnt)>9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    }else{
                        tv_comment_msg.setText(cnt+"条新消息");
                    }
                    //头像
                    ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    //发送广播
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    intent.putExtra("RecommentNew", "N");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }else{
                    if(ll_commemnnt!=null){
                       ll_commemnnt.setVisibility(View.GONE);
                    }
                    //发送广播
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    intent.putExtra("RecommentNew", "N");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) { }

        });
    }

    private void createRedp() {
        Intent intent = new Intent(mContext, SendRedpAct.class);
        intent.putExtra("gp", gp);
        // The red-packet limits are passed as text only once the settings have arrived.
        if (forbidden != null) {
            intent.putExtra("defaultRedDistance", "" + forbidden.getDefaultRedDistance());
            intent.putExtra("maxRedCnt","" + forbidden.getMaxRedCnt());
        }
        mContext.startActivity(intent);

    }


    public void enterVideo() {
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            IntentUtils.enterLogin(mContext);
        } else {
            // Without camera permission it requests code 321, or shows a settings dialog before
            // Android M; otherwise it opens the recorder.
            boolean hasCanRecordVideo = PermissionUtils.hasCanRecordVideo(mContext);
            if (!hasCanRecordVideo) { //没有录像权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
                }else{
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                }
            } else {
                IntentUtils.enterVideoRecordAct(mContext, token_type, gp);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes: 321 is the camera (a grant opens the video recorder), 2 storage, 6 and 8
        // audio, 128 location. A denial opens the settings dialog; a grant for the other codes
        // does not resume the action.
        if(grantResults.length>0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                } else {//表示有拍照的权限
                    IntentUtils.enterVideoRecordAct(mContext, token_type, gp);
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                }
            } else if (requestCode == 6) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio_new));
                }
            } else if (requestCode == 8) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                }
            } else if (requestCode == 128) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                }
            }
        }
    }
    public void enterRechargeAct(SyGoodsPayInfoModel gi) {
        // The goods info is kept in a field while ChargeAct runs under EDIT_CHARGE_PAY_PROD.
        goodsPayInfoModel = gi;
        Intent intent = new Intent(mContext, ChargeAct.class);
        startActivityForResult(intent,EDIT_CHARGE_PAY_PROD);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // When the keyboard grows from a known non-zero height, the header collapses and the list
        // scrolls to the last message. The first callback only records the height.
        if(tempSoftKeybardHeight != 0  && tempSoftKeybardHeight < softKeybardHeight){
            expandAppBar(false);
            mLayoutManager.scrollToPosition(msgs.size()-1);

        }
        tempSoftKeybardHeight = softKeybardHeight;
    }
    public boolean initLocation(String act) {
        // Without location permission it requests it (code 128), or before Android M shows a
        // dialog that opens the app's settings page, and returns false.
        if(!LocatedFromAmapService.checkLocationPermission(this)){
            hasLocationPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                }, 128);
            }else{
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_permission_location), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        Intent mIntent = new Intent();
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            mIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            mIntent.setAction(Intent.ACTION_VIEW);
                            mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            mIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        startActivity(mIntent);
                    }
                }, null);

            }
            return false;
        }else{
            // With permission it stores act for saveLocationInfo, starts a location request and
            // returns true.
            locationAct = act;
            hasLocationPermission = true;
            getLocation();
        }
        return true;
    }

    private void getLocation() {
        // Creates a fresh converter on each call; the permission is checked again before the
        // client is used.
        converter = new CoordinateConverter(this);
        if(!LocatedFromAmapService.checkLocationPermission(this)){
            return ;
        }
        // The client and its options are created once and reused, so the listener and options
        // apply to every later start.
        if(locationClient == null){
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        if(locationOption == null){
            locationOption = new AMapLocationClientOption();
            initLocationOption();
        }
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        if(locationClient != null) {
            locationClient.startLocation();
        }
    }

    private void initLocationOption(){
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，是否返回逆地理地址信息
        locationOption.setNeedAddress(true);
        //可选，设置是否单次定位
        locationOption.setOnceLocation(true);

        // 可选，设置定位间隔
        locationOption.setInterval(2000);
        //可选，设置是否开启wifi扫描
        locationOption.setWifiActiveScan(true);
        // Requests a single high-accuracy fix with address, refuses mock locations and allows 30 s
        // for the network.
        locationOption.setMockEnable(false);
        // 可选，设置网络请求超时时间
        locationOption.setHttpTimeOut(30000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
    }


    // 定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is posted as what -1, which only logs.
        if (amapLocation != null) {
            lHandler.obtainMessage(1, amapLocation).sendToTarget();
        } else {
            lHandler.obtainMessage(-1, null).sendToTarget();
        }
    }

    /**
     * 存储位置信息到数据库
     *
     * @param location amapLocation
     */
    private void saveLocationInfo(AMapLocation location) {
        // Keeps one location row: all rows are deleted before the new one is saved.
        if (location != null) {
            LocationData locationData = new LocationData();
            locationData.setCty(location.getCountry());// 国家信息
            locationData.setCity(location.getCity());// 城市信息
            locationData.setProv(location.getProvince());// 省信息
            locationData.setLng(location.getLongitude());//经度
            locationData.setLat(location.getLatitude());//纬度
            locationData.setStreet(location.getStreet());// 街道信息
            locationData.setLts(DateUtil.getSysTimeSecond());
            locationData.setBeCn("N");//是否是中国坐标
            // beCn becomes "Y" only for positive latitude and longitude that
            // CoordinateConverter.isAMapDataAvailable accepts.
            if (locationData.getLat() > 0 && locationData.getLng() > 0) {
                if (CoordinateConverter.isAMapDataAvailable(locationData.getLat(), locationData.getLng())) {
                    locationData.setBeCn("Y");
                }
            }
            LocationDataDao.delAllData(mApp.db);
            LocationDataDao.save(mApp.db, locationData);

            // Reports the save to ClickActionTraceService with locationAct and the gno.
            Intent uploadLocationIntention = new Intent(mContext, ClickActionTraceService.class);
            uploadLocationIntention.putExtra("act", locationAct);
            uploadLocationIntention.putExtra("ext", gp.getGno());
            mContext.startService(uploadLocationIntention);
        }
    }

    protected void setStatusBarPaddingAndHeight(View view) {
        // From KitKat on, pads the view's top by 20 px and sets its height to 45 dp plus 20 px; at
        // density 3.0 that is 135 + 20 = 155 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view != null) {
                // 重新设置状态栏占位view的高度
                view.setPadding(view.getPaddingLeft(), 20,
                        view.getPaddingRight(), view.getPaddingBottom());
                float titleBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        45, getResources().getDisplayMetrics());// 默认高度(45dp)
                view.getLayoutParams().height = (int) titleBarHeight + 20;// 状态栏高度加高
            }
        }
    }

    public static void setTranslucentStatusBar(Window window) {
        if (window == null)
            return;
        // Lollipop and later get a transparent status bar colour; KitKat gets the
        // translucent-status flag. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            setTranslucentStatusBarLollipop(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            setTranslucentStatusBarKiKat(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTranslucentStatusBarLollipop(Window window) {
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.transparent));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatusBarKiKat(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void getBlueTool() {
        mBluetoothUtils = new BluetoothUtils();
    }

    /**
     * Takes the key, ID and address from the door, then connects to the first scanned device whose
     * address without colons matches macCodeSpp, ignoring case.
     */
    private void openBlueTool(DoorModel door) {
        doorModel = door;
        mKey = doorModel.getBtPwd();
        mID = doorModel.getMacCode();
        macCodeSpp = doorModel.getMacCodeSpp();
        // Clears DOpenUtils.openingDoor before the connection attempt.
        DOpenUtils.openingDoor = false;

        // An empty scan list ends the attempt by hiding the progress.
        if (mBluelist != null && mBluelist.size() > 0) {
            for (BluetoothDevice tempDevice : mBluelist) {
                if (tempDevice == null) {
                    continue;
                }
                if (macCodeSpp != null && macCodeSpp.equalsIgnoreCase(tempDevice.getAddress().replace(":", ""))) {
                    connectBlueToothDevice(tempDevice);
                    break;
                }
            }
        } else {
            hideOpenDoorProgress();
        }
    }

    /**
     * Broadcasts CANCEL_OPEN_DOOR_TIPS; every failure path in the door-opening chain calls this.
     */
    private void hideOpenDoorProgress() {
        Intent hideMessageViewIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(hideMessageViewIntent);
    }

    private void initBlueTooth() {
        // 检查当前手机是否支持蓝牙
        if (mBluetoothAdapter == null) {
            // Without an adapter it shows a toast, hides the progress and closes the chat.
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            hideOpenDoorProgress();
            finish();
            return;
        }
        // 打开蓝牙设备
        if (!mBluetoothAdapter.isEnabled()) {
            // A disabled adapter opens the system enable prompt, and an OK result from it restarts
            // scanning. Scanning is also started right below.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, SEARCH_CODE);
        } else {
            mBluetoothAdapter.enable();
        }
        startDiscovery();
    }

    /**
     * 开启扫描
     */
    private void startDiscovery() {
        // 判断是否在搜索,如果在搜索，就取消搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // Each scan starts from an empty match list, then LE scanning feeds mLeScanCallback.
        mBluelist.clear();
        mBluetoothAdapter.startLeScan(mLeScanCallback);

        // Pairing requests and bond changes reach pairDeviceReceiver through these registrations.
        IntentFilter pairing = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        registerReceiver(pairDeviceReceiver, pairing);  //要动态注册才能Receiver才有效
        IntentFilter pairingDown = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(pairDeviceReceiver, pairingDown);  //要动态注册才能Receiver才有效
    }

    public void connectBlueToothDevice(BluetoothDevice device) {
        if (device == null) {
            Log.e("connectBlueToothDevice", "bond device null");
            return;
        }
        // Classic discovery is cancelled before connecting.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        startConnection(device);
    }

    private void startConnection(BluetoothDevice device) {
        Log.e("startConnection", "开始连接");
        // autoConnect is false, so a direct connection is attempted; results arrive in
        // bluetoothGattCallback.
        bluetoothGatt = device.connectGatt(this, false, bluetoothGattCallback);
    }

    private void cancelBluetoothGatt() {
        // close releases the client after disconnect; the null assignment makes a repeated call do
        // nothing.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private void cancelDiscover() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // Stops the LE scan started in startDiscovery.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }


    private void myWriteData() {
        try {

            // Order after discovery: choose the characteristics, wait 200 ms, enable
            // notifications, wait 200 ms, then write the request. The pauses run on the main
            // thread and space out GATT operations, which Android handles one at a time.
            setRedWritUUID();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                hideOpenDoorProgress();
                e.printStackTrace();
            }
            enableNotification();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                hideOpenDoorProgress();
                e.printStackTrace();
            }
            // The device's reply arrives through onCharacteristicChanged and updateHaracteristic,
            // then mHandler.
            writeData(new byte[]{0x1d, 0x1c, 0x06, 0x01, 0, 0, (byte) 0xcb, 0x1f});


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ChatAct", "连接门禁出错");
            hideOpenDoorProgress();
        }
    }

    public void setRedWritUUID() {
        if (bluetoothGatt == null) {
            return;
        }
        // Characteristics are matched by UUID text across all services; the last match found wins
        // for each of writ and read.
        List<BluetoothGattService> gattServices = bluetoothGatt
                .getServices();
        resGattServices(gattServices);// 解析服务
        // A null service list stops in resGattServices, which leaves the previous list in place.
        for (int i = 0; i < mGattCharacteristics.size(); i++) {
            List<BluetoothGattCharacteristic> gattCharacteristics = mGattCharacteristics
                    .get(i);
            for (int i2 = 0; i2 < gattCharacteristics.size(); i2++) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = gattCharacteristics
                        .get(i2);
                Log.i("ChatAct", "uid：" + bluetoothGattCharacteristic.getUuid().toString());
                // 写特征用来发送数据，读特征用来接收返回值
                if (bluetoothGattCharacteristic.getUuid().toString()
                        .equals("49535343-1e4d-4bd9-ba61-23c647249616")) {
                    writ = bluetoothGattCharacteristic;
                } else if (bluetoothGattCharacteristic.getUuid().toString()
                        .equals("49535343-6daa-4d02-abf6-19569aca69fe")) {
                    read = bluetoothGattCharacteristic;
                }
            }
        }

    }

    /**
     * 激活通知
     */
    public void enableNotification() throws Exception {

        System.out.println("notification  is  open");
        // A missing read characteristic ends the attempt.
        if (read == null) {
            hideOpenDoorProgress();
            return;
        }

        // Local routing is turned on first, then the descriptor write asks the device to notify;
        // onCharacteristicChanged needs both.
        bluetoothGatt.setCharacteristicNotification(read, true);
        BluetoothGattDescriptor descriptor = read
                .getDescriptor(HEAD_ID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);

    }

    /**
     * 写数据
     */
    public void writeData(byte[] value) {
        // A missing write characteristic ends the attempt. Otherwise the value is set and queued,
        // and completion is reported in onCharacteristicWrite.
        if (writ == null) {
            hideOpenDoorProgress();
            return;
        }
        writ.setValue(value);
        bluetoothGatt.writeCharacteristic(writ);
    }

    /**
     * 处理蓝牙返回的数据
     *
     * @param characteristic
     */
    private void updateHaracteristic(BluetoothGattCharacteristic characteristic) {

        // Only the read characteristic is handled; anything else hides the progress.
        if ("49535343-6daa-4d02-abf6-19569aca69fe".equals(characteristic
                .getUuid().toString())) {

            byte[] msg = characteristic.getValue();
            Log.i("ChatAct", "接收到蓝牙返回数据：" + BTUtils.bytesToHexString(msg));
            String receive = BTUtils.bytesToHexString(msg);
            Bundle b = new Bundle();

            b.putByteArray("msg", msg);
            Message mm = new Message();
            // Reply length in hex digits selects the step: 28 digits (14 bytes) is what 0xf1, 16
            // digits (8 bytes) is 0xf2. Any other length is sent with what 0, which mHandler
            // ignores.
            if (receive != null) {
                if (receive.length() == 28) {
                    mm.what = 0xf1;
                }
                if (receive.length() == 16) {
                    mm.what = 0xf2;
                }

                mm.setData(b);
                mHandler.sendMessage(mm);
            } else {
                hideOpenDoorProgress();
            }
        } else {
            Log.e("ChatAct", "读取广播的uuid有误" + characteristic.getUuid());
            hideOpenDoorProgress();
        }


    }

    private void showMessage(String value) {
        Log.e("ChatAct", value);
    }

    /**
     * 解析服务列表，获取服务对象，中的特征对象集合
     */
    private void resGattServices(List<BluetoothGattService> gattServices) {

        // A null service list hides the progress and leaves the previous characteristics in place.
        if (gattServices == null) {
            Log.e("BT", "未获取到GATT服务");
            hideOpenDoorProgress();
            return;
        }

        // Rebuilt from scratch, one inner list per service, in the order the services were
        // returned.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.遍历可用的GATT服务
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
            // 循环可用特征
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
            }
            mGattCharacteristics.add(charas);
        }
    }


    public void showStatementView() {
        // The dialog is not shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        ConfirmStatementFragment fragment = new ConfirmStatementFragment(gp.getGno(), new StatementFragmentActionListener());
        fragment.show(getSupportFragmentManager(), "confirmStatementFragment");
    }

    /**
     * 弹框监听器
     */
    private class StatementFragmentActionListener implements ConfirmStatementFragment.IOnClickActionListener {

        @Override
        public void onClick(String action, String tag) {
            // CANCEL makes a non-admin leave the group; an admin just closes the chat.
            if ("CANCEL".equals(action)) {
                if (!isGpAdmin()) {
                    exitGp(true);
                } else {
                    finish();
                }
            }
        }
    }

    private void exitGp(boolean isServer) {
        // On success the group is deleted locally and the screen closes; failures are ignored.
        LrSettingUtils.exitGp(mContext, gp.getGno(), isServer, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                delGpFromDb();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private void delGpFromDb() {
        // Deletes the local group row, broadcasts the change, starts RecommentGrpService and
        // closes the chat.
        GpDao.deleteGpWithGpType(mApp.db, gp.getGno(), gp.getGpTp());
        Intent exitGp = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        exitGp.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(exitGp);
        // 启动服务获取推荐群组信息
        Intent intent = new Intent(mContext, RecommentGrpService.class);
        mContext.startService(intent);
        finish();
    }

    private void getTopUrl() {
        // Stores the response for the header and slider click handlers; failures leave gpTopModel
        // unchanged.
        LoadChatDataUtils.getGpAdData(mContext, gp.getGno(), new ActionCallbackListener<GpTopModel>() {
            @Override
            public void onSuccess(GpTopModel gpTopModel) {
                ChatAct.this.gpTopModel = gpTopModel;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private void getOpenDoorAdData(String gnoMacCode) {
        DOpenUtils.getTwContent(mContext, gnoMacCode, new ActionCallbackListener<TwContentResp>() {
            @Override
            public void onSuccess(TwContentResp resp) {
                twContentResp = resp;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    public void showMyProgressWithContent(String waitTip, Context context, String content, boolean outsideOff) {
        // One dialog is created and reused, so its text comes from the first call.
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(context, content, true);
        }
        myProgressDialog.setCanceledOnTouchOutside(outsideOff);
        myProgressDialog.setCancelable(false);
        // Back key presses are swallowed while the dialog is up.
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The background is fully transparent, so only the dialog's own layout is visible.
        myProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // show is skipped when the dialog is already visible.
        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    public void disMyProgress(String waitTip) {
        // waitTip is not used; the single dialog is dismissed.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to backAction, which returns to MainAct with CLEAR_TOP.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BluetoothScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                // Classic-discovery counterpart of mLeScanCallback: a found device whose address
                // without colons matches a door's macCodeSpp is added to mBluelist.
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    List<DoorModel> doorList = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
                    if (doorList != null && doorList.size() > 0) {
                        for (DoorModel tempModel : doorList) {
                            if (device != null &&
                                    tempModel.getMacCodeSpp() != null &&
                                    tempModel.getMacCodeSpp().equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                                mBluelist.add(device);
                            }
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.e("BluetoothScanReceiver", "开始扫描");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.e("BluetoothScanReceiver", "结束扫描");
                    break;
            }
        }
    }

    /**
     * 配对广播接收器，收到配对请求时自动确认配对
     */
    public class BlueToothPairtReceiver extends BroadcastReceiver {
        /**
         * PIN held by the receiver: "0000" by default, or the value passed to the second
         * constructor.
         */
        private String pin = "0000";

        public BlueToothPairtReceiver() {
            super();
        }

        public BlueToothPairtReceiver(String strPsw) {
            pin = strPsw;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d("onReceive", "action:" + action);

            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    // Only the door currently being opened is auto-confirmed; pairing requests
                    // from other devices fall through untouched.
                    if (device == null || macCodeSpp == null
                            || !macCodeSpp.equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                        break;
                    }
                    // setPairingConfirmation is called by reflection. abortBroadcast then stops
                    // lower-priority receivers of the ordered pairing broadcast.
                    try {
                        // 确认配对
                        Method setPairingConfirmation = device.getClass().getDeclaredMethod("setPairingConfirmation", boolean.class);
                        setPairingConfirmation.invoke(device, true);
                        Log.d("order...", "isOrderedBroadcast:" + "," +
                                "isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        // A failed confirmation hides the open-door progress.
                        abortBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideOpenDoorProgress();
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // 状态改变的广播
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d("getBondState", "取消配对");
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d("getBondState", "配对中");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.d("getBondState", "配对成功");
                            break;
                    }
                    break;
            }
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the input keeps parent views from taking the gesture until the finger
            // lifts. On release, anonymous users get the keyboard hidden and the login screen.
            if (v.getId() == R.id.et_content_b) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    if (v.getId() == et_content_b.getId() && !StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        hideSoftInput();
                        IntentUtils.enterLogin(mContext);
                    }
                }

                // Every touch asks the list to jump to the bottom, shows the text field and
                // collapses the header. Returning false lets the EditText handle the touch too.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                /*隐藏录音View*/
                hideAudioRecordView();
                /*打开软键盘*/
                et_content_b.requestFocus();

                // 收回列表
                appbar.setExpanded(false, true);
            }
            return false;
        }
    }

    private class RecordOnTouchLIstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    /*判断申请权限*/
                    if (PermissionUtils.getRecordState() == -2) {
                        // When getRecordState returns -2, recording does not start. Microphone
                        // permission is requested (code 8) if missing, and the touch is not
                        // consumed.
                        if (!PermissionUtils.hasCanRecordAudio(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = new String[1];
                                permissions[0] = Manifest.permission.RECORD_AUDIO;
                                ChatAct.this.requestPermissions(permissions, 8);
                            } else {
                                toPermissionSettingDialog(mContext,
                                        getString(R.string.lb_permission_record_audio));
                            }
                        }
                        return false;
                    } else {
                        // Otherwise storage permission is needed as well (code 2); without it the
                        // touch is not consumed.
                        if (!MyAlbumAct.checkReadPermissions(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = new String[2];
                                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                                ChatAct.this.requestPermissions(permissions, 2);
                            } else {
                                toPermissionSettingDialog(mContext,
                                        getString(R.string.lb_permission_read_external_storage));
                            }
                            return false;
                        }
                    }

                    // The first press starts a session: keeps the screen on, pauses playback,
                    // broadcasts the record request, shows the popup and starts a fresh 60 s
                    // countdown.
                    isPressRecorder = true;
                    if (!isActiveRecorder) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        isActiveRecorder = true;

                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);


                        didRecorderProgressing();

                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }

                        audioCountDown = new AudioCountDown(60 * 1000, 1000);
                        audioCountDown.start();

                        tv_audio_id.setText(getString(R.string.lb_move_end));
                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);

                        return true;
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Release ends the session: it sends cancel if the finger was last in the
                    // cancel zone, otherwise finish with the gno, and then clears the countdown
                    // and the popups.
                    isPressRecorder = false;
                    didRecorderFinish();
                    if (isActiveRecorder) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        if (isCancel) {
                            /*取消*/
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            /*完成*/
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
                            intent.putExtra("gno", gp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        isActiveRecorder = false;
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }

                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector);
                        tv_audio_id.setText(getString(R.string.lb_clicking_talk));

                        // A popup opened by GpDialogUtils is also closed when recording ends.
                        if (GpDialogUtils.pWin != null && GpDialogUtils.pWin.isShowing()) {
                            GpDialogUtils.pWin.dismiss();
                        }


                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (isActiveRecorder) {
                        // Compares the label's y in its parent with the touch y relative to the
                        // label. A difference over 150 px marks cancel; moving back clears it and
                        // restores the recording look.
                        float y = event.getY();
                        float speak_y = v.getY();
                        if (speak_y - y > 150) {
                            isCancel = true;
                            didRecorderCancel();
                            return true;
                        } else {
                            if (isCancel) {
                                didRecorderProgressing();
                            }
                            isCancel = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * One receiver handles every local broadcast registered in bindData. Each branch matches one
     * action, several of them with the gno appended, so other groups' broadcasts do not match.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A rename for this gno updates gp and the name label.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME".equals(intent.getAction())) {
                String gno = intent.getStringExtra("gno");
                String nm = intent.getStringExtra("nm");

                if(gp != null && !StringUtils.isEmpty(gp.getGno()) && gp.getGno().equals(gno)) {
                    gp.setNm(nm);
                    tv_gp_nm.setText(nm);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY".equals(intent.getAction())){
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ".equals(intent.getAction())) {
                // SQ is the ordinary group chat: a post sent from a function screen shows in the chat tab.
                if (tabLayout.getTabCount() > 0) tabLayout.getTabAt(0).select();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // When a network becomes available, GroupMsgSendAudioService is started for this
                // group 5 s later.
                if (NetUtils.getNetworkType(mContext) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, GroupMsgSendAudioService.class);
                            intent.putExtra("gno", gp.getGno());
                            mContext.startService(intent);
                        }
                    }, 5 * 1000);
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno()).equals(intent.getAction())) {
                // Re-sends the same action as a global broadcast, shows a toast and closes the
                // chat.
                Intent dismissIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());
                mContext.sendBroadcast(dismissIntent);
                ToastUtil.show(mContext, getString(R.string.lb_no_gp_men));
                finish();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY".equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG".equals(intent.getAction())) {
                // When the pushed content equals this gno, the draft is deleted and the chat
                // closes after the server confirms the exit.
                PushContent pushContent = PushContent.fromJson(intent.getStringExtra("msg"));
                if (pushContent != null && !StringUtils.isEmpty(pushContent.getContent()) && gp.getGno().equals(pushContent.getContent())) {
                    DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                    LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData listResult) {
                            ChatAct.this.finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {

                        }
                    });
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG".equals(intent.getAction())) {
                // The pushed gno may be "gno##text"; the text then replaces the default popup
                // message. For example, "g1##Quiet please" gives gno "g1" and message "Quiet
                // please".
                PushContent pushContent = PushContent.fromJson(intent.getStringExtra("msg"));

                String bd = null;
                String gno = null;
                if (pushContent.getGno() != null) {
                    if (pushContent.getGno().indexOf("##") > -1) {
                        String strs[] = pushContent.getGno().split("##");
                        if (strs != null && strs.length > 1) {
                            gno = strs[0];
                            bd = strs[1];

                        }
                    } else {
                        gno = pushContent.getGno();
                    }
                }

                // Content "A", "Y" or "N" is stored as creatorOnly and picks the message. On the
                // chat tab, "Y" hides the compose bar for non-admins, while "A" and "N" show it.
                if (pushContent != null && !StringUtils.isEmpty(pushContent.getContent()) && !StringUtils.isEmpty(pushContent.getGno()) && gno != null
                        && gno.equals(ChatAct.this.gno)) {
                    forbidden.setCreatorOnly(pushContent.getContent());

                    if ("A".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("聊天内容全开放");
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                            showSqBottom = true;
                        }
                    } else if ("Y".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("禁止普通群友发言");
                        }
                        if (selectTab == 0 && !isAdmin) {
                            ll_bt_sq.setVisibility(View.GONE);
                            showSqBottom = false;
                        }
                    } else if ("N".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("内容智能隔离");
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                            showSqBottom = true;
                        }
                    }
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
                // Keeps forbidden's add-user status in step with the settings screen.
                String addUserSt = intent.getStringExtra("addUserStatus");
                if (forbidden != null && addUserSt != null) {
                    forbidden.setAddUserStatus(addUserSt);
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADMINS_ST".equals(intent.getAction())) {
                // Refills adminIds in place and recomputes isAdmin.
                ArrayList<String> adminIds = (ArrayList<String>) intent.getSerializableExtra("adminIds");
                if (adminIds != null) {
                    ChatAct.this.adminIds.clear();
                    ChatAct.this.adminIds.addAll(adminIds);
                    isAdmin = LoadChatDataUtils.isAdminHandler(gp, ChatAct.this.adminIds, user);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                // Shows the permission message for the pms type sent by the broadcaster.
                int type = intent.getIntExtra("pms", 0);
                PermissionUtils.showPermissionMsg(mContext, type);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                // Shows the reply count only when both a positive count and a head image are
                // present.
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                    if (!StringUtils.isEmpty(head)) {
                        if (ll_commemnnt != null) {
                            ll_commemnnt.setVisibility(View.VISIBLE);
                        }
                        if (Integer.parseInt(cnt) > 9999) {
                            tv_comment_msg.setText("9999+" + "条新消息");
                        } else {
                            tv_comment_msg.setText(cnt + "条新消息");
                        }
                        ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    }
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {
                // The recorder finished. A broadcast for another gno is ignored; one without a gno
                // passes.
                if (getWindow() != null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String amrUri = intent.getStringExtra("amrUri");
                int amrTime = intent.getIntExtra("amrTime", 0);
                String cancel = intent.getStringExtra("cancel");

                String gno = intent.getStringExtra("gno");
                if (gno != null) {
                    if (!gno.equals(gp.getGno())) {
                        return;
                    }
                }
                // Recordings of 1 s or less only show a toast (cancelled or too short). Longer
                // ones are saved as a temporary message, the list is refreshed, and the audio send
                // service is started.
                if (amrTime <= 1) {
                    if ("Y".equals(cancel)) {
                        ToastUtil.show(mContext, getString(R.string.lb_audio_cancel));
                    } else {
                        ToastUtil.show(mContext, getString(R.string.lb_short_time));
                    }
                } else {
                    GMsg gmsg = GetMsgUtils.createAudioMsg(amrUri, amrTime, gp);
                    MsgDao.saveTempGmsg(mApp.db, gmsg);
                    FollowUtils.updateGpLastMsg(context, gp.getGno());
                    Intent intents = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
                    intents.putExtra("msg", gmsg);
                    mContext.sendBroadcast(intents);
                    Intent refreshIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    Intent sendIntent = new Intent(mContext, GroupMsgSendAudioService.class);
                    sendIntent.putExtra("gno", gmsg.getGno());
                    mContext.startService(sendIntent);
                }

                // A 60 s recording means the time limit ended it while the finger is still down,
                // so a new session starts at once with a fresh countdown.
                if (isPressRecorder) {
                    if (amrTime == 60) {
                        isActiveRecorder = true;
                        if (getWindow() != null) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        tv_audio_id.setText(getString(R.string.lb_move_end));
                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);
                        didRecorderProgressing();
                        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                        Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        audioCountDown = new AudioCountDown(60000, 1000);
                        audioCountDown.start();
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW".equals(intent.getAction())) {
                // A touch on the list from elsewhere hides the keyboard and the record label.
                hideSoftInput();
                hideAudioRecordView();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION".equals(intent.getAction())) {
                // Runs the same permission checks as pressing the record label, without starting a
                // recording.
                int recordState = PermissionUtils.getRecordState();
                if (recordState == -2) {
                    if (!PermissionUtils.hasCanRecordAudio(context)){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = { Manifest.permission.RECORD_AUDIO };
                            requestPermissions(permissions, 8);
                        } else {
                            toPermissionSettingDialog(context, context.getString(R.string.lb_permission_record_audio));
                        }
                    }
                    return;
                }

                if (!MyAlbumAct.checkReadPermissions(context)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                        requestPermissions(permissions, 2);
                    } else {
                        toPermissionSettingDialog(context, context.getString(R.string.lb_permission_read_external_storage));
                    }
                    return;
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno()).equals(intent.getAction())) {
                // A long press on a member sends "name" or "name##oid". The second form sets atOid
                // and clears contact; "@name " is then appended to the trimmed text.
                String name = (String) intent.getSerializableExtra("nm");
                if (name.indexOf("##") > -1) {
                    String strs[] = name.split("##");
                    if (strs.length > 1) {
                        contact = null;
                        name = strs[0];
                        atOid = strs[1];
                    }
                }

                // The keyboard opens and, 300 ms later, the list is asked to scroll to the bottom.
                String str = et_content_b.getText().toString().trim();
                if (!StringUtils.isEmpty(str)) {
                    et_content_b.setText(str + "@" + name + " ");
                } else {
                    et_content_b.setText("@" + name + " ");
                }

                popupSoftKeyBoard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }, 300);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER".equals(intent.getAction())) {
                // A chosen contact sets atOid and appends the contact's name to the trimmed text.
                contact = (Contact) intent.getSerializableExtra("contact");
                atOid = contact.getOid();
                if (contact != null) {
                    atPeopleBack = true;
                    popupSoftKeyBoard();

                    String str = et_content_b.getText().toString().trim();
                    if (!StringUtils.isEmpty(str)) {
                        et_content_b.setText(str + contact.getNm() + " ");
                    } else {
                        et_content_b.setText(contact.getNm() + " ");
                    }
                }

                // A one-shot key listener clears the whole field on the first delete key and then
                // removes itself.
                et_content_b.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            et_content_b.getText().clear();
                            et_content_b.setOnKeyListener(null);
                        }

                        return false;
                    }
                });
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DIS_SCROLL".equals(intent.getAction())) {
                // Collapses the header with animation.
                appbar.setExpanded(false, true);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC".equals(intent.getAction())) {
                // New intro pictures for this gno show the first image, and the slider when there
                // are two or more; otherwise the slider is hidden and stopped.
                GpInfo gpInfo = (GpInfo) intent.getSerializableExtra("gpInfo");
                if (gpInfo != null && gpInfo.getIgs() != null) {
                    if (gp.getGno().equals(gpInfo.getGno())) {
                        List<String> igs = gpInfo.getIgs();
                        ImageLoader.getInstance().displayImage(igs.get(0), iv_top, ImageUtil.getImageOptionsInstance());

                        if (igs.size() > 1) {
                            iv_top_slider.setVisibility(View.VISIBLE);
                            iv_top.setVisibility(View.GONE);
                            createTopAniImage(igs);
                        } else {
                            iv_top_slider.setVisibility(View.GONE);
                            iv_top.setVisibility(View.VISIBLE);
                            iv_top_slider.stopAutoCycle();
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT".equals(intent.getAction())) {
                // The content JSON carries gno and rnkPcs. A match on this gno replaces the member
                // button with the ranking count.
                String content = (String) intent.getSerializableExtra("content");
                Map map = DataGson.getInstance().fromJson(content, Map.class);
                if (map.get("gno") != null) {
                    if (gp.getGno().equals(map.get("gno"))) {
                        if (map.get("rnkPcs") != null) {
                            tv_lt_cnt.setText((CharSequence) map.get("rnkPcs"));
                            tv_lt_cnt.setVisibility(View.VISIBLE);
                            ll_mem.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER".equals(intent.getAction())) {
                // The dialog's "申请开通" button fetches a gno from the server and enters that room.
                DialogUtils.showConfirmDialog(mContext, "你没有权限分享到微信，请联系平台申请开通。", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        LoadChatDataUtils.getVgno(mContext, new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR entity) {
                                LoadChatDataUtils.enterRoom(mContext, entity.getGno(), null);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {

                            }
                        });
                    }
                }, null, "申请开通");
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR".equals(intent.getAction())) {
                // Shows the QR overlay after 500 ms with a code built from the message id and the
                // user's open ID, without a title or head image.
                String mid = (String) intent.getSerializableExtra("mid");
                tv_qc_title.setVisibility(View.GONE);
                fl_qr_head.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_qr_view.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInDown).duration(350).repeat(0).playOn(findViewById(R.id.ll_qr_con));
                        Bitmap qrCode = BitmapUtil.createQRCodeByString("http://www.app.example/god/miniProgramme/tw?sid=" + mid + "&openId=" + LoginDao.getOpenId(ViewHolderUtils.getDb()));
                        if (qrCode != null) {
                            iv_qc_code.setDrawingCacheEnabled(true);
                            iv_qc_code.buildDrawingCache();
                            iv_qc_code.setImageBitmap(qrCode);
                        }
                    }
                }, 500);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT".equals(intent.getAction())) {
                // Shares the function model carried by the broadcast.
                GpFuncModel funcMmodel = (GpFuncModel) intent.getSerializableExtra("funcRel");
                shareMsgsActivityToMinProgram(funcMmodel);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT".equals(intent.getAction())) {
                // Rebuilds the door row after door contacts change.
                showLockView();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA".equals(intent.getAction())) {
                // Loads the open-door content for the message id when one is present.
                openDoorMsgId =  intent.getStringExtra("msgId");
                if (!StringUtils.isEmpty(openDoorMsgId)) {
                    getOpenDoorAdData(openDoorMsgId);
                }
            }  else {
                // Playback started: the screen is kept on, and the matching message is marked
                // playing and redrawn.
                if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())
                        || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                    if (getWindow() != null) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        if (msgs != null && msgs.size() > 0) {
                            for (int i=0; i < msgs.size(); i++) {
                                GMsg temp = msgs.get(i);
                                if (gmid.equals(temp.getGmid())) {
                                    temp.setIsPlay(1);
                                    chatAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
                        || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                    // Playback ended: the screen may sleep again, the finished message is saved as
                    // played, and its playing mark is cleared.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    String gmid = intent.getStringExtra("gmid");
                    String beStop = intent.getStringExtra("beStop");
                    if (gmid != null) {
                        if (msgs != null && msgs.size() > 0) {
                            boolean isBreak = false;
                            int index = -1;
                            for (int i=0; i < msgs.size(); i++) {
                                GMsg temp = msgs.get(i);
                                if (gmid.equals(temp.getGmid())) {
                                    if (temp != null && "Y".equals(temp.getPlayAudioBeStop())) {
                                        isBreak = true;
                                        temp.setPlayAudioBeStop("N");
                                    }

                                    DoneAudioDao.saveRecorder(mApp.db, (temp.getGmid()));
                                    temp.setIsPlay(0);
                                    chatAdapter.notifyItemChanged(i);
                                    index = i;
                                    break;
                                }
                            }

                            // Auto-continue: when playback was not stopped by the user, the next
                            // message is audio type "190", is unplayed, and is newer than the
                            // login timestamp, that next message is recorded as played and queued
                            // to play.
                            if (index > 0) {
                                if (msgs.size() > (index +1) && !isBreak && !"Y".equals(beStop)) {
                                    GMsg msgs1 = msgs.get(index +1);
                                    if (msgs1 != null && "190".equals(msgs1.getTp())) {
                                        AudioMsg msg = AudioMsg.fromJson(msgs1.getMsg());
                                        long read = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msgs1.getGmid());
                                        long timeStamp = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                                        if (timeStamp > 0 && msgs1.getLts() > timeStamp) {
                                            if (msg != null && read == 0 && DateUtil.getSysTimeSecond() > timeStamp) {
                                                DoneAudioDao.saveRecorder(mApp.db, (msgs1.getGmid()));
                                                Intent playIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
                                                playIntent.putExtra("amrUri", msg.getAudio());
                                                playIntent.putExtra("gmid", msgs1.getGmid());
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(playIntent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                    // Full reload from the newest page. It scrolls to the end unless a deletion
                    // set isDelMsg, which is cleared here.
                    minLts = Long.MAX_VALUE;
                    msgs.clear();
                    List<GMsg> newData = getPageData();
                    msgs.addAll(newData);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                    }
                    chatAdapter.notifyDataSetChanged();

                    if (!ValUtils.isDelMsg) {
                        try {
                            mLayoutManager.scrollToPosition(msgs.size() - 1);
                        } catch (Exception e) {
                        }
                    } else {
                        ValUtils.isDelMsg = false;
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX".equals(intent.getAction())) {
                    // Opens the door carried by the broadcast over Bluetooth and stores its onlyBt
                    // flag.
                    DoorModel doorModel = (DoorModel) intent.getSerializableExtra("DoorModel");
                    onlyBt = intent.getStringExtra("onlyBt");
                    openBlueTool(doorModel);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT".equals(intent.getAction())) {
                    DViewUtils.showPmanagementView(mContext, gp.getGno());
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                    // Removes the first message with the given gmid and animates its removal.
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    msgs.remove(i);
                                    chatAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(intent.getAction())) {
                    // Reloads only when the list is empty.
                    if (msgs == null || (msgs != null && msgs.size() == 0)) {
                        showData();
                    }
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                    // Redraws the first message with the given gmid.
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    chatAdapter.notifyItemChanged(i);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW".equals(intent.getAction())) {
                    // Writes myReward into the matched message's JSON, redraws it and saves the
                    // message.
                    String gmid = intent.getStringExtra("gmid");
                    String myReward = intent.getStringExtra("myReward");
                    if (gmid != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    TripShare msg = TripShare.fromJson(temp.getMsg());
                                    msg.setMyReward(myReward);
                                    temp.setMsg(TripShare.toJson(msg));
                                    chatAdapter.notifyItemChanged(i);

                                    temp.setMsg(TripShare.toJson(msg));
                                    MsgDao.saveGmsg(ViewHolderUtils.getDb(), temp);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD".equals(intent.getAction())) {
                    // Opens the link in the carried message through LinkUtils.
                    GMsg gMsg = (GMsg) intent.getSerializableExtra("gMsg");
                    LinkUtils.openWeb(mContext, mApp, gMsg);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG".equals(intent.getAction())) {
                    getNewDataFromNet();
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY".equals(intent.getAction())) {
                    // The delayed variant asks for new messages after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNewDataFromNet();
                        }
                    }, 1000);
                }
            }
        }
    }

    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Re-evaluated on every layout: rows stack from the bottom only when the content is
            // taller than the list, for example 2 400 px of rows in an 1 800 px list.
            int measuredHeight = listView.computeVerticalScrollRange();
            int height = listView.getHeight();
            int isScreen = measuredHeight > height ? 1 : 0;
            ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(isScreen == 1);
        }
    }
    // 切换标签：0 聊天列表，1 广场，2 讨论，3 商品（新品消息与群的商品）
    private class MyTabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab 0 shows the list. Each other selection hides it and replaces fl_main_content
            // with a new fragment.
            selectTab = tab.getPosition();
            listView.setVisibility(selectTab == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.fl_main_content).setVisibility(selectTab == 0 ? View.GONE : View.VISIBLE);
            if (selectTab == 0) {
                return;
            }
            Fragment fragment;
            if (selectTab == 1) {
                fragment = SqFragment.newInstance(selectTab, gp);
            } else if (selectTab == 2) {
                fragment = DisFragment.newInstance(selectTab, gp);
            } else {
                // Products tab: the fragment is created first; new products arrive later and are
                // pushed into it together with forbidden.
                final ProdFragment prodFragment = ProdFragment.newInstance(selectTab, gp);
                fragment = prodFragment;
                LoadChatDataUtils.getNewProd(mContext, gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                    @Override
                    public void onSuccess(List<GMsg> data) {
                        prodFragment.setNewProd(data);
                        prodFragment.setForbidden(forbidden);
                        prodFragment.refreshData();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    }
                });
            }
            // Replaces whatever fragment the container held.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, fragment).commit();
            // The replace is committed at once so the fragment is attached before bindData
            // receives adminIds and forbidden.
            if (selectTab == 1) {
                getSupportFragmentManager().executePendingTransactions();
                ((SqFragment) fragment).bindData(adminIds, forbidden);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When scrolling stops with the first row visible and more than two messages shown,
            // one older page is loaded; loadingMoreData blocks a second load until it finishes.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                boolean isRIV = (msgs.size() > 2 && firstVisibleItem == 0);
                if (isRIV &&
                        !loadingMoreData) {
                    loadingMoreData = true;
                    getNetPageData();
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // A user drag sets scrollByUsr and shows the left notice dot.
                scrollByUsr = true;
                v_noti_left.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Tracks visible positions on every scroll for the idle check above.
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    }}
