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

public class ChatAct extends BaseFragmentAct implements View.OnClickListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener,
        AMapLocationListener,TextView.OnEditorActionListener {

    // 录音倒计时，显示已录制的秒数
    private class AudioCountDown extends CountDownTimer {
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the press is released are ignored, so the popup keeps the
            // last time it showed.
            if (isPressRecorder) {
                // Elapsed seconds are counted against a 60-second limit, and integer division
                // drops the remainder: 42,300 ms left gives 60 - 42 = 18.
                long seconds = 60L - millisUntilFinished / 1000L;
                // Single digits get a leading zero so the label keeps its mm:ss shape: 7 shows as
                // 00:07, and 18 as 00:18.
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

    public static final String RED_UUID = "49535343-6daa-4d02-abf6-19569aca69fe";
    public static final String SERVICE_UUID = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    public static final String WRIT_UUID = "49535343-1e4d-4bd9-ba61-23c647249616";
    /**
     * This is the standard Bluetooth Client Characteristic Configuration descriptor UUID, the
     * descriptor written to turn on notifications for a characteristic.
     */
    public static final UUID HEAD_ID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    //录音
    @BindView(R.id.iv_audio)
    ImageView iv_audio;

    @BindView(R.id.et_content_b)
    EditText et_content_b;

    public TwContentResp twContentResp;//话题内容

    private GpTopModel gpTopModel;
    private boolean kfTips;

    private View vPop;

    public SyLR gp;
    public String gno;
    public LoginUser user;
    private Contact contact;//该群对应的单聊联系人
    public List<String> adminIds = new ArrayList();
    SyGoodsPayInfoModel goodsPayInfoModel;
    public GroupForbidden forbidden;
    public Payment orderPayment;
    public GroupPayment payment;

    public final static int PAGE_ITEM_CNT = 20;
    public final static int PayForGoods = 20002;
    public final static int EDIT_CHARGE_PAY_PROD = 1025;

    private boolean isRequiredPay = true;
    private boolean isAdmin = false;//该用户是否是管理员，默认不是


    private AudioCountDown audioCountDown;
    private boolean isPressRecorder = false; // 是否在长按录音
    private boolean isActiveRecorder = false;
    private boolean atPeopleBack = false;
    private boolean beCall = false;

    private GpFuncModel funcRel;
    private TwContentExtModel funcExtModel;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    private String atOid;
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
    private boolean hasLocationPermission;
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
    private AppBarLayout.LayoutParams mAppBarParams;
    public LinearLayoutManager mLayoutManager;
    private String macCodeSpp;
    private MyProgressDialog myProgressDialog;
    public MyReceive myReceive;
    private String onlyBt;
    private BlueToothPairtReceiver pairDeviceReceiver;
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
    public String token_type = null;
    private boolean addedChar = false;
    private boolean isCancel = false;
    private boolean showSqBottom = false;
    public boolean stopPlayVoice = true;
    private boolean isFirstLoad = true;
    private int beforeCount = 0;
    private int selectTab = 0;
    public List<GMsg> msgs = new ArrayList<>();
    private long minLts = System.currentTimeMillis();
    private int firstVisibleItem = 0;
    private int lastVisibleItem = 0;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private PopupWindow pWin;
    private PopupWindow window;
    private String mKey;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * location results are handled on the main thread.
     */
    Handler lHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //异步反馈更新界面;
            AMapLocation aMapLocation = (AMapLocation) msg.obj;
            // 1 means a location arrived and is saved. -1 means the request failed and is only
            // logged.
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
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final int SEARCH_CODE = 0;
    private ArrayList<BluetoothDevice> mBluelist = new ArrayList<>();

    /**
     * This runs for every advertisement received during a scan, and each call reads the group's
     * doors from the database again.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        // The lookup uses the current gno, so the group number must be set before the scan starts.
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
        if (doorModels != null && doorModels.size() > 0) {
            for (DoorModel doorModel : doorModels) {
                // The scanned address has its colons stripped before the case-insensitive compare,
                // so "AA:BB:CC:DD:EE:FF" matches a stored "aabbccddeeff".
                if (device != null && doorModel.getMacCodeSpp()!=null && doorModel.getMacCodeSpp().equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                    mBluelist.add(device);
                }
            }

        } else {
            // When the group has no doors stored there is nothing to match, so the open-door wait
            // ends at once.
            hideOpenDoorProgress();
        }

    };

    /**
     * GATT callbacks arrive on a Binder thread, so each one that touches the UI or the door flow
     * switches to the main thread with runOnUiThread.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i("onConnectionStateChange", "onConnectionStateChange  status="+status+"  newState="+newState);
                    // Any non-success status ends the open-door attempt, whatever the new state
                    // is.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {

                            // Services are discovered only after a successful connect, and
                            // onServicesDiscovered continues the flow from there.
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

                    // The write to the door starts only once services are known. A failed
                    // discovery closes the progress dialog instead.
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

            // A successful read and a change notification both hand the characteristic to
            // updateHaracteristic on the main thread.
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

    BluetoothGattCharacteristic writ = null;
    BluetoothGattCharacteristic read = null;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    private String mID = "";

    private Handler mHandler = new Handler() {
        private int[] crcBytes;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设备返回的数据：用 mKey + mID 解密，加上帧头和 CRC 后写回设备
                case 241:
                    // Any exception while building or writing the reply is caught, so the progress
                    // dialog below still closes.
                    try {
                        byte[] data = (byte[]) msg.getData().get("msg");
                        int[] decrypted = new int[10];
                        // Bytes 4 and 5 form a big-endian 16-bit seed, and & 0xff stops Java's
                        // signed bytes from going negative. For 0x12 and 0x9A: 18 * 256 + 154 =
                        // 4762, while without the mask 0x9A would count as -102.
                        int seed = (data[4] & 0xff) * 256 + (data[5] & 0xff);
                        String keyHex = mKey + mID;
                        // Two hex digits make one key value, so a 24-digit key string gives 12
                        // values. A trailing odd digit is dropped by the integer division.
                        int[] keyBytes = new int[keyHex.length() / 2];
                        int index = 0;
                        for (int i = 0; i < keyBytes.length; i++) {
                            int start = i * 2;
                            int end = start + 2;
                            // A pair that is not valid hex is logged and left as 0, and parsing
                            // goes on with the next pair.
                            try {
                                keyBytes[i] = Integer.parseInt(keyHex.substring(start, end), 16);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        BTUtils.decryptDat(seed, keyBytes, decrypted, 10);
                        int[] frame = BTUtils.contact(new int[]{29, 28, 14, 3}, decrypted);
                        // creatCRC is given 14, which is the 4 header values plus the 10 decrypted
                        // ones.
                        String crcHex = Integer.toHexString(BTUtils.creatCRC(frame, 14));
                        // CRC 补足四位十六进制后拆成两个字节
                        if (crcHex.length() == 3) {
                            // For example, a CRC of 0xA3F prints as "a3f", is padded to "0a3f",
                            // and splits into the high byte 0x0A and the low byte 0x3F.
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
                        int[] packet = BTUtils.contact(frame, crcBytes);
                        byte[] packetBytes = new byte[packet.length];
                        // index is still 0 from above. Casting to byte keeps the low 8 bits, so
                        // 200 is stored as -56 with the same bit pattern.
                        for (; index < packet.length; index++) {
                            packetBytes[index] = (byte) packet[index];
                        }
                        writeData(packetBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after success or failure alike, so every 241 reply ends the
                    // open-door wait.
                    hideOpenDoorProgress();
                    break;
                case 242:
                    BTUtils.bytesToHexString((byte[]) msg.getData().get("msg")).substring(8, 10)
                            .equals("01");
                    // A 242 reply also ends the open-door wait.
                    hideOpenDoorProgress();
                    break;
                default:
                    break;
            }
        }
    };


    private List<DoorModel> doorList;
    private DoorModel doorModel;
    private int msgRefreshedCnt;
    private boolean scrollByUsr;
    private String locationAct;
    public String openDoorMsgId;
    private boolean loadingMoreData;
    private boolean   showQr;
    private boolean phushRedTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = this.getWindow();
        // Hardware acceleration is set on the window before any content view is attached.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setTranslucentStatusBar(getWindow());
        // 5.0以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= 21) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统ui元素可见性
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            // Together with the layout flags above, content draws under a transparent status bar.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.act_chat_new);
        // This must follow setContentView, because it looks up ll_main in the layout just set.
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_main));

        BadgeUtil.setHuaweiBadge(0,mContext);
        // 键盘管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // 添加软键盘监听事件
        pdView = getWindow().peekDecorView();

        SoftKeyboardUtil.observeSoftKeyboard(ChatAct.this, this);

        MyApp.getInstance().register(this);
        AppManager.getAppManager().addActivity(this);
        // @BindView fields stay null until this runs, so it must come before createView, bindData
        // and showData.
        ButterKnife.bind(this,this);


        createView();
        bindData();
        showData();


        // gp must already be set by the steps above, because a null gp throws here. A null type
        // only skips the Bluetooth setup.
        if ("60".equals(gp.getGpTp())) {
            getBlueTool();
        }

        initDragView();

        getTopUrl();


        initLocation(null);

    }


}
