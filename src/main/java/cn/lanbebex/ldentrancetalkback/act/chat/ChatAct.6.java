package cn.lanbebex.ldentrancetalkback.act.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.TwContentExtModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncResp;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAds;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAdsPurl;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.DisplayUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAct extends BaseFragmentAct implements View.OnClickListener,SoftKeyboardUtil.OnSoftKeyboardChangeListener, AMapLocationListener,
    TextView.OnEditorActionListener{

    public GroupForbidden forbidden;
    public String gno;
    public SyLR gp;
    @BindView(R.id.ll_bt_sq)
    LinearLayout ll_bt_sq;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.ll_gift)
    LinearLayout ll_gift;
    public LinearLayoutManager mLayoutManager;
    private boolean phushRedTip;
    public String token_type = null;
    private boolean isAdmin = false;
    public List<GMsg> msgs = new ArrayList<>();

    @BindView(R.id.rl_live_ad_view)
    RelativeLayout rl_live_ad;
    @BindView(R.id.rv_ad)
    RoundAngleFImageView rv_ad;

    public void showAd() {
        List<LiveAds> adList = new ArrayList<>();
        if (forbidden.getAds() != null &&forbidden.getAds().size() > 0) {
            adList.addAll(forbidden.getAds());
        }

        if (adList.size() > 0) {
            int adtype = 0;
            String img = mApp.getCacheString("ad_img"+gno);
            // With more than one ad, the image shown last time for this group is dropped so two
            // shows in a row differ. A single ad is always shown again.
            if (adList.size() > 1) {//有多个则需要过滤上一张
                for (int i = 0; i < adList.size(); i++) {
                    if (adList.get(i).getImg().equals(img)) {
                        adList.remove(i);
                    }
                }
            }
            Random random = new Random();
            // nextInt(n) returns 0 to n-1, so the index always points into adList.
            adtype = random.nextInt(adList.size());
            if (adtype >= adList.size()) {
                adtype = 0;
            }
            // Count and time are keyed by gno, so each group keeps its own ad state.
            mApp.saveCache("ad_count"+gno, "1");
            mApp.saveCache("ad_time"+gno, String.valueOf(System.currentTimeMillis()));
            rl_live_ad.setVisibility(View.VISIBLE);
            // An empty image is never cached, so the last real image stays remembered for the next
            // filter pass.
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
            layoutParams.width = (outMetrics.widthPixels - DisplayUtil.dip2px(mContext, 60)*2);
            // The width keeps 60dp of margin on each side and the height is width × 1.214. On a
            // 1080px screen at density 3: 1080 − 2×180 = 720 wide, (int)(720×1.214) = 874 high.
            layoutParams.height = (int)(layoutParams.width* 1.214 );
            rv_ad.setLayoutParams(layoutParams);

            if (adList.get(adtype) != null) {
                rv_ad.setTag(adList.get(adtype));
                rv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAds liveAds = (LiveAds) v.getTag();
                        if (liveAds != null) {
                            // Type U opens the URL in a web page. Type P loads goods only when
                            // both oid and prodid are set. Type "W" needs a URL with "@" and
                            // passes the part after the first "@", then the part before it.
                            if (!StringUtils.isEmpty(liveAds.getTp()) && LiveAds.LIVEAD_TYPE_U.equals(liveAds.getTp()) && !StringUtils.isEmpty(liveAds.getUrl())) {
                                String url = liveAds.getUrl();
                                // The login token is appended only for this host, so ad links to
                                // any other host are opened unchanged.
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
                            // The click is recorded whenever adId is present, even if no branch
                            // above opened anything.
                            if (liveAds.getAdId() != null) {
                                LoadChatDataUtils.clickAdRecord( mContext, gp,liveAds.getAdId());
                            }
                        }
                        // Any tap on the ad hides the ad layer, whatever its type.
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
    private TwContentExtModel funcExtModel;
    @BindView(R.id.rl_live_activity_view)
    RelativeLayout rl_live_activity_view;
    @BindView(R.id.rv_activity)
    RoundAngleFImageView rv_activity;

    /**
     * No request is made without a login token.
     */
    private void getFuncActivityData() {
        if(LoginDao.getToken(ViewHolderUtils.getDb())==null){
            return;
        }
        LoadChatDataUtils.getFuncActivityData(mContext, gp.getGno(), new ActionCallbackListener<GpFuncResp>() {
            @Override
            public void onSuccess(GpFuncResp data) {
                // On success the activity banner stays hidden and the entry is shown through
                // ll_gift and the welfare tip. Failures are ignored, so the views keep their
                // state.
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

    /**
     * funcExtModel is set only by a successful getFuncActivityData, so this must not run before
     * that. Click types other than "TW" and "URL" do nothing.
     */
    private void clickFuncAction(){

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
                // A video takes precedence. Images open the picture wall only when no video is
                // present.
                if(data.getImgs()!=null&&data.getImgs().size()>0&&data.getVideo()==null){
                    List<PicWall> picWalls = new ArrayList<>();
                    for (int i = 0; i < data.getImgs().size(); i++) {
                        PicWall picWall = new PicWall();
                        picWall.setUrl(data.getImgs().get(i));
                        picWall.setContent("");
                        // Titles count from 1, e.g. "1/3", "2/3", "3/3".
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
                            // Numeric extras are passed as strings and only when positive, so the
                            // receiver sees them missing rather than as zero.
                            if(data.getCountDonwSec()> 0){
                                intent.putExtra("countDonwSec","" +data.getCountDonwSec());
                            }
                            if(data.getChangeSpeed()> 0){
                                intent.putExtra("changeSpeed","" +data.getChangeSpeed());
                            }
                            // "sec" is sent only together with "vc".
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

    private PopupWindow window;
    private void showPopwindow(String content) {

        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflate.inflate(R.layout.act_chat_gag_tip_ani, null);
        final TextView tv_gag_ani_content = (TextView) layout.findViewById(R.id.tv_gag_ani_content);

        // The red span covers the last getYinLiuTips().length() characters of content, so content
        // must end with the tips text and be at least that long. For example, content of 20 chars
        // and tips of 6 colour chars 14 to 20. It applies only when isYinLiu is "Y", the user is
        // admin and phushRedTip is set.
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

        // The tip does not take focus, so input stays with the chat screen underneath.
        window.setFocusable(false);
        // 设置popWindow的背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.Animation_gag_tip_ani);

        // Showing is posted to the UI thread and skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    window.showAtLocation(findViewById(R.id.ll_bt_sq), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // The tip is dismissed after 2000 ms. Any error while dismissing is swallowed, and the
        // field is always cleared.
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
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;

    private void getActionRep() {
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String cnt = null,head = null;
                try {
                    cnt = data.getString("cnt");
                    head = data.getString("head");
                } catch (JSONException e) { }
                // If either field is missing from the reply, cnt stays null and the block is
                // hidden.
                if(!StringUtils.isEmpty(cnt)&&Integer.parseInt(cnt)>0){
                    if(ll_commemnnt!=null){
                        ll_commemnnt.setVisibility(View.VISIBLE);
                    }
                    // Counts above 9999 are shown as "9999+".
                    if(Integer.parseInt(cnt)>9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    }else{
                        tv_comment_msg.setText(cnt+"条新消息");
                    }
                    //头像
                    ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    //发送广播
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    // Both branches send the same broadcast with "N".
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

    /**
     * maxRedCnt and defaultRedDistance are passed as strings.
     */
    private void createRedp() {
        Intent intent = new Intent(mContext, SendRedpAct.class);
        intent.putExtra("gp", gp);
        if (forbidden != null) {
            intent.putExtra("defaultRedDistance", "" + forbidden.getDefaultRedDistance());
        }
        intent.putExtra("maxRedCnt","" + forbidden.getMaxRedCnt());
        mContext.startActivity(intent);

    }


    public void enterVideo() {
        // Anonymous sessions are sent to login instead of recording.
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            IntentUtils.enterLogin(mContext);
        } else {
            boolean hasCanRecordVideo = PermissionUtils.hasCanRecordVideo(mContext);
            if (!hasCanRecordVideo) { //没有录像权限
                // From Android M on, the camera is requested at runtime with code 321. Older
                // versions cannot grant it at runtime, so only the settings dialog is offered.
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
        // Only the first result is checked. For code 128, which asks for two location permissions,
        // the coarse one decides. Only 321 continues into recording, and the other codes only
        // explain a denial.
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
    SyGoodsPayInfoModel goodsPayInfoModel;
    public void enterRechargeAct(SyGoodsPayInfoModel gi) {
        // The goods info is kept in a field while ChargeAct runs under request code 1025.
        goodsPayInfoModel = gi;
        Intent intent = new Intent(mContext, ChargeAct.class);
        startActivityForResult(intent,1025);
    }
    private float tempSoftKeybardHeight;

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // The first callback only records the height. Later, only a growing keyboard collapses the
        // app bar and scrolls to the newest message.
        if(tempSoftKeybardHeight != 0  && tempSoftKeybardHeight < softKeybardHeight){
            expandAppBar(false);
            mLayoutManager.scrollToPosition(msgs.size()-1);

        }
        tempSoftKeybardHeight = softKeybardHeight;
    }

    CoordinateConverter converter;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String locationAct;
    private boolean hasLocationPermission;
    /**
     * Returns false when permission is missing, after a request or the settings dialog has been
     * started. Returns true once location has started. locationAct is stored only in that granted
     * path.
     */
    public boolean initLocation(String act) {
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
                        // API 9 and up use the app-details settings screen. Older versions use the
                        // legacy InstalledAppDetails activity with the package name as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            mIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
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
            locationAct = act;
            hasLocationPermission = true;
            getLocation();
        }
        return true;
    }

    private void getLocation() {
        // Permission is checked again here because this can be reached without going through
        // initLocation.
        converter = new CoordinateConverter(this);
        if(!LocatedFromAmapService.checkLocationPermission(this)){
            return ;
        }
        // The client and its option are created once and reused on later calls.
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
        // Mock locations are not accepted.
        locationOption.setMockEnable(false);
        // 可选，设置网络请求超时时间
        locationOption.setHttpTimeOut(30000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
    }
    
}
