package cn.lanbebex.ldentrancetalkback.act.my;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.ContactsAct;
import cn.lanbebex.ldentrancetalkback.act.my.myinfo.PersonInformationAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.BindPhoneActivity;
import cn.lanbebex.ldentrancetalkback.act.my.setting.SettingAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Me" tab shows the profile header, version, new-friend dot and reply badge, and links to the
 * wallet, orders, contacts, settings and scanner. isShowScan, isShowSetting and isJumpPage block
 * repeat taps until the next onResume.
 */
public class MineFmt extends BaseFmt implements View.OnClickListener {
    public static final String TAG = "MineFmt";

    @BindView(R.id.ll_bottom) LinearLayout ll_bottom;

    @BindView(R.id.rl_mine_goods) RelativeLayout rl_mine_goods;
    @BindView(R.id.rl_mine_sh) RelativeLayout rl_mine_sh;
    @BindView(R.id.tv_desc) TextView tv_desc;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_tel) TextView tv_tel;
    @BindView(R.id.app_company_name) TextView app_company_name;
    @BindView(R.id.tv_ver) TextView tv_ver;
    @BindView(R.id.iv_user_photo) RoundAngleFImageView iv_m_head;

    @BindView(R.id.rl_mine) RelativeLayout rl_mine;     //个人头像
    @BindView(R.id.iv_right1) ImageView iv_setting;    //设置
    @BindView(R.id.iv_right) ImageView iv_scan;   //二维码扫描
    @BindView(R.id.iv_contacts_new) ImageView iv_contacts_new;   //新的好友
    @BindView(R.id.tv_title) TextView tv_title;   //标题
    @BindView(R.id.rl_mine_wallet) RelativeLayout rl_mine_wallet;     //钱包
    @BindView(R.id.ll_commemnnt) LinearLayout ll_commemnnt;    //评论消息
    @BindView(R.id.tv_comment_msg) TextView tv_comment_msg;   //评论消息条数
    @BindView(R.id.rl_mine_msg) RelativeLayout rl_mine_msg;  //评论消息
    @BindView(R.id.rl_mine_contacts) RelativeLayout rl_mine_contacts;  //联系人
    @BindView(R.id.ll_mine_g_order) LinearLayout ll_mine_g_order;   //商品订单
    @BindView(R.id.rl_mine_g_order) RelativeLayout rl_mine_g_order;   //商品订单
    @BindView(R.id.iv_head) ImageView iv_head;
    @BindView(R.id.iv_action_arrow) ImageView iv_action_arrow;
    @BindView(R.id.rl_mine_order) RelativeLayout rl_mine_order;
    @BindView(R.id.ll_mine_goods) LinearLayout ll_mine_goods;

    private View mView;
    private LoginUser login;

    private MyReceive myReceiver;
    private boolean isLoading = false;
    private Bitmap pickupBitmap;
    private boolean isShowTips = false;
    public boolean isShowScan, isShowSetting;
    public boolean isJumpPage;
    public boolean isCreateFmt;

    private Context mContext;

    private static final int CHARGE_FINISH_TO_WALLET = 3026;    //跳转到钱包界面标致

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the root of fmt_main_mine are
        // not applied.
        mView = inflater.inflate(R.layout.fmt_main_mine, null);
        mContext = getActivity();
        ButterKnife.bind(this, mView);
        initView();
        showData();
        loadData();
        showDescData();
        getActionRep();
        return mView;
    }

    public void initView() {
        super.initView("我的", tv_title, null, null, null);
        StringUtils.getStatusBarHeight(mContext);

        rl_mine.setOnClickListener(this); //头像
        rl_mine_msg.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        rl_mine_contacts.setOnClickListener(this);

        rl_mine_wallet.setOnClickListener(this);
        rl_mine_sh.setOnClickListener(this); //审核
        ll_bottom.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        rl_mine_order.setOnClickListener(this);
        rl_mine_goods.setOnClickListener(this);
        rl_mine_g_order.setOnClickListener(this);
        myReceiver = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_NICK"); //修改昵称
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG"); //修改头像
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_VALIDA_STATE");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_ANCHOR_TYPE_YES");  //升级主播
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_BINDING_PHONE"); //绑定手机号
        filter.addAction("ACTION_GOODS_ORDER_LOADDATA");   // 商品订单刷新
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE"); //更新新的好友邀请
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");//更新推荐回复信息
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver is registered every time the view is created, so its lifetime follows the
        // view and the bound widgets it updates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, filter);
    }

    //更新UI
    public void showData() {
        // Reads the locally stored profile. When none exists, a service is started with the stored
        // token to fetch it, and the views keep their layout defaults meanwhile.
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        if (login != null) {
            // 加载图片
            if (!StringUtils.isEmpty(login.getImg())) {
                ImageLoader.getInstance().displayImage(login.getImg(), iv_m_head, ImageUtil.getHeadFOptionsInstance());
            } else {
                iv_m_head.setImageResource(R.drawable.head_no);
            }
            // 显示昵称---------------------
            if (!StringUtils.isEmpty(login.getNm())) {
                tv_name.setText(login.getNm());
                tv_name.setVisibility(View.VISIBLE);
            }
            // 显示手机---------------------
            if (login != null && !StringUtils.isEmpty(login.getMp())) {
                tv_tel.setText(login.getMp());
                tv_tel.setVisibility(View.VISIBLE);
            } else if (login != null && !StringUtils.isEmpty(login.getBno())) {
                tv_tel.setText(login.getBno());
                tv_tel.setVisibility(View.VISIBLE);
            }
            // 显示tips
            if (login.getTips() != null) {
                tv_desc.setText(login.getTips());
            }

            //显示商城信息-----------------------------------------
            if (!StringUtils.isEmpty(login.getSheheUrl())) {
                rl_mine_sh.setVisibility(View.GONE);
            } else {
                rl_mine_sh.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(login.getPromotionProdUrl())) {    //商品推广是否显示
                rl_mine_goods.setVisibility(View.GONE);
                ll_mine_g_order.setVisibility(View.GONE);
            } else {
                rl_mine_goods.setVisibility(View.GONE);
                ll_mine_g_order.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(login.getSellerOrderUrl())) {    //订单管理是否显示
                rl_mine_g_order.setVisibility(View.GONE);
                ll_mine_goods.setVisibility(View.GONE);
            } else {
                rl_mine_g_order.setVisibility(View.GONE);
                ll_mine_goods.setVisibility(View.GONE);
                ll_mine_g_order.setVisibility(View.GONE);
            }
        } else {
            //本地没有用户信息时，启动服务更新用户信息
            Intent profileIntent = new Intent(getActivity(), UpdateUserProfileService.class);
            profileIntent.putExtra("token", LoginDao.getToken(mApp.db));
            getActivity().startService(profileIntent);
        }
    }

    private void showDescData() {
        // The version line is set only when a version string is available; otherwise the layout
        // text stays.
        if (!StringUtils.isEmpty(MineUtils.getVersion(mContext))) {
            tv_ver.setText(getString(R.string.lb_app_version, MineUtils.getVersion(mContext)));
        }
    }

    //显示新的好友提示
    private void showContactCnt() {
        // Any pending invite shows the dot and tells the main screen by broadcast, so its badge
        // stays in step. INVISIBLE keeps the icon's space in the layout.
        if (NewInviteDAO.getNewInviteCount(mApp.db) > 0L) {//有未处理的好友邀请
            iv_contacts_new.setVisibility(View.VISIBLE);
            Intent mIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
        } else {
            iv_contacts_new.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks FriendsReceiveService to run action "F1". It is called from onResume on every resume
     * except the first.
     */
    public void gAddFri() {
        Intent refreshIntent = new Intent(mContext, FriendsReceiveService.class);
        refreshIntent.putExtra("action", "F1");
        mContext.startService(refreshIntent);
    }

    // 加载数据
    public void loadData() {
        // The request runs only when the network is up. Offline, the cached profile drawn by
        // showData stays on screen.
        if (mApp.isNetworkConnected() && !isLoading) {
            MineUtils.loadUsrInfo(mContext, new ActionCallbackListener<LoginUser>() {
                @Override // 回调用户信息
                public void onSuccess(LoginUser res) {
                    if (res != null) {
                        if (!StringUtils.isEmpty(res.getBkImg())) {
                            res.setBkImg(res.getBkImg());
                        }
                        // The fresh profile is saved first, then the same head image and name are
                        // copied into the contact table so contact entries match. Only after that
                        // is the screen redrawn from login.
                        login = UserProfileDao.saveLoginUserInfo(mApp.db, res);
                        ContactDao.setUserHeadImgAndName(BaseFmt.mApp.db, res.getUoid(), res.getImg(), res.getNm());
                        showData();
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContactCnt();
        // The first onResume comes right after onCreateView, which has already loaded the profile
        // and the reply count. The reloads therefore run only on later resumes, and isCreateFmt is
        // set to true after the check for that reason.
        if (isCreateFmt) {
            getActionRep();
            gAddFri();
            loadData();
        }
        isCreateFmt = true;
        // Clearing these one-shot flags re-enables the scan, settings and page buttons once the
        // user comes back. Each click handler sets its flag to block double taps until this runs
        // again.
        isShowScan = false;
        isShowSetting = false;
        isJumpPage = false;
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_ffffff);
        StatusBarUtil.StatusBarLightMode(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom:
                // isShowTips stops repeated taps from stacking dialogs. Only the dialog's button
                // clears it.
                if (isShowTips) return;
                isShowTips = true;
                DialogUtils.showConfirmDialog(getContext(), "示例软件股份公司\n版权所有", true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.myDialog.dismiss();
                                isShowTips = false;
                            }
                        }, null);
                break;
            case R.id.rl_mine_wallet: // 我的钱包
                if (login != null && !StringUtils.isEmpty(login.getWurl())) {
                    // The jump flag is set only inside the URL check, so a profile without a
                    // wallet URL does not lock the other buttons.
                    if (isJumpPage) return;
                    isJumpPage = true;
                    Intent in = new Intent(getActivity(), MyWalletWebAct.class);
                    // The token is appended as is, so the stored wallet URL must already end where
                    // the page expects the token.
                    in.putExtra("url", login.getWurl() + LoginDao.getToken(mApp.db));
                    startActivity(in);
                    Intent walletTraceIntent = new Intent(getActivity(), ClickActionTraceService.class);
                    walletTraceIntent.putExtra("act", "TAP_ME");
                    walletTraceIntent.putExtra("ext", "wdjf");
                    getActivity().startService(walletTraceIntent);
                    MobclickAgent.onEvent(mContext, "adrld_me_mywallet");
                }
                break;

            case R.id.rl_mine_order:    // 我的订单
                if (login == null) return;
                if (isJumpPage) return;
                isJumpPage = true;
                LinkUtils.toGoodsWeb(mContext, login.getMyOrderUrl() + LoginDao.getToken(mApp.db), null);
                break;

            case R.id.rl_bind_phone:
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case R.id.iv_right:                //二维码扫描
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 321 must match the check in onRequestPermissionsResult,
                        // which shows the settings dialog when the camera is denied. Below Android
                        // M there is no runtime request, so the user is sent to the settings
                        // dialog directly.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    if (isShowScan) return;
                    isShowScan = true;
                    startActivity(new Intent(getActivity(), RichScanAct.class));
                }
                break;

            case R.id.ll_commemnnt:    //消息提醒
                if (isJumpPage) return;
                isJumpPage = true;
                IntentUtils.enterActionView(mContext, ll_commemnnt);
                break;

            case R.id.rl_mine: //头像
                if (isJumpPage) return;
                isJumpPage = true;
                toPersionInfo();
                break;

            case R.id.rl_mine_contacts:
                if (isJumpPage) return;
                isJumpPage = true;
                startActivity(new Intent(getActivity(), ContactsAct.class));
                Intent contactsTraceIntent = new Intent(getActivity(), ClickActionTraceService.class);
                contactsTraceIntent.putExtra("act", "TAP_ME");
                contactsTraceIntent.putExtra("ext", "txl");  //通讯录
                getActivity().startService(contactsTraceIntent);
                break;
            case R.id.rl_mine_msg: //活动或评论消息
                if (isJumpPage) return;
                isJumpPage = true;
                IntentUtils.enterAction(getActivity());
                break;
            case R.id.rl_mine_goods:    //商品推广
                if (isJumpPage) return;
                isJumpPage = true;
                LinkUtils.toGoodsWeb(mContext, login.getPromotionProdUrl() + LoginDao.getToken(mApp.db), null);
                break;

            case R.id.rl_mine_g_order:  //商品订单
                if (isJumpPage) return;
                isJumpPage = true;
                LinkUtils.toGoodsWeb(mContext, login.getSellerOrderUrl() + LoginDao.getToken(mApp.db), null);
                break;

            case R.id.rl_mine_sh:  //审核
                if (isJumpPage) return;
                isJumpPage = true;
                Intent mIntent = new Intent(mContext, TourNewsWebActivity.class);
                mIntent.putExtra("url", login.getSheheUrl() + LoginDao.getToken(ViewHolderUtils.getDb()));
                mIntent.putExtra("beShare", "N");
                mIntent.putExtra("selfTitle", "Y");
                startActivity(mIntent);
                break;
            case R.id.iv_right1:  //设置
                if (isShowSetting) return;
                isShowSetting = true;
                startActivity(new Intent(getActivity(), SettingAct.class));
                Intent settingTraceIntent = new Intent(getActivity(), ClickActionTraceService.class);
                settingTraceIntent.putExtra("act", "TAP_ME");
                settingTraceIntent.putExtra("ext", "sz");
                getActivity().startService(settingTraceIntent);
                break;
            default:
                break;
        }
    }

    private void toPersionInfo() {
        Intent mIntent = new Intent(getActivity(), PersonInformationAct.class);
        mIntent.putExtra("user", login);
        getActivity().startActivity(mIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on an interrupted request, shows nothing. Only the first
        // permission's result is checked for each request code.
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_canmra_permmision));
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
                }
            } else if (requestCode == 6) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, "请允许读取你的设备");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a RESULT_OK return for request code 3026 reopens the wallet, under the same URL
        // rule as the wallet click.
        if (requestCode == CHARGE_FINISH_TO_WALLET) {

            if (login != null && !StringUtils.isEmpty(login.getWurl())) {
                Intent in = new Intent(getActivity(), MyWalletWebAct.class);
                in.putExtra("url", login.getWurl() + LoginDao.getToken(mApp.db));
                startActivity(in);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must pair with the registration in initView. Without it, a recreated view would add
        // a second receiver, and the old one would keep writing to widgets of a destroyed view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
    }

    //未回复消息
    public void getActionRep() {
        // Fetches the unreplied message count and the latest head image, then shows or hides the
        // comment badge. A failure leaves the badge as it was.
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                // If "cnt" is missing, cnt stays null and the empty check below treats it as no
                // replies. If only "head" is missing, the count is still shown and uurl is null
                // for the image load.
                String cnt = null;
                String uurl;
                try {
                    cnt = object.getString("cnt");
                    uurl = object.getString("head");
                } catch (JSONException e) {
                    e.printStackTrace();
                    uurl = null;
                }
                if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                    if (ll_commemnnt != null) ll_commemnnt.setVisibility(View.VISIBLE);
                    // Counts above 9999 are capped to keep the label short. For example, 12000
                    // shows "9999+条新消息" and 37 shows "37条新消息".
                    if (Integer.parseInt(cnt) > 9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    } else {
                        tv_comment_msg.setText(cnt + "条新消息");
                    }
                    ImageLoader.getInstance().displayImage(uurl, iv_head, ImageUtil.getHeadFOptionsInstance());
                    // Both branches send the same ACTION_RECOMMENT_NEW with "N", so listeners are
                    // told on every successful fetch whatever the count is.
                    Intent mIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    mIntent.putExtra("RecommentNew", "N");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                } else {   //无评论
                    if (ll_commemnnt != null) ll_commemnnt.setVisibility(View.GONE);
                    Intent mIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    mIntent.putExtra("RecommentNew", "N");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Keeps the tab in step with profile edits, phone binding, new invites and reply notifications
     * sent by other screens through LocalBroadcastManager.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nickname and head image changes are already in the local store, so the profile is
            // re-read from it. A phone binding refetches from the server through loadData. Other
            // registered actions reach this receiver and are ignored.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_NICK".equals(intent.getAction()) ||
                    "cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG".equals(intent.getAction())) {
                login = UserProfileDao.getLoginUserInfo(mApp.db);
                showData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_BINDING_PHONE".equals(intent.getAction())) {
                loadData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE".equals(intent.getAction())) {
                showContactCnt();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String uurl = intent.getStringExtra("head");
                // Unlike the fetch path, a broadcast updates the badge only when it carries both a
                // positive count and a head image URL. Otherwise the current badge is left as it
                // is; this path never hides it.
                if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0 && !StringUtils.isEmpty(uurl)) {
                    if (ll_commemnnt != null) ll_commemnnt.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(cnt) > 9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    } else {
                        tv_comment_msg.setText(cnt + "条新消息");
                    }
                    ImageLoader.getInstance().displayImage(uurl, iv_head, ImageUtil.getHeadFOptionsInstance());
                }
            }

        }
    }
}
