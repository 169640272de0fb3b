/*
 * Shows the follow screen: a tab strip and pager of follow categories, a scan button and an add
 * menu, plus background loading of groups and their last messages. onCreate reads the stored login
 * and keeps its token type. onCreateView binds the views, builds the popup menu and registers two
 * receivers. onResume loads group data and, once a view and login exist, fetches categories.
 * createCataView fills the parallel mFragments and mTitles lists that MyPagerAdapter reads, and
 * showLeftArrow with pageSelectedPos decides whether iv_s_arrow hints at hidden tabs; onDestroy
 * unregisters the receivers.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.Manifest;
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.AddFriendsAct;
import cn.lanbebex.ldentrancetalkback.act.follow.search.SearchFollowAct;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.liveroom.CreateLrChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.CataDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.group.CataModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.group.video.CataModelResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.receiver.NetWorkStateReceiver;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.GroupLastMsgService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStatePublicBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @Description: 跟随模式
 */

public class FollowTLFmt extends BaseFmt implements View.OnClickListener, OnTabSelectListener, View.OnTouchListener, ViewPager.OnPageChangeListener {
    private static final String SY_TOKEN_API = "/passport/anony/token";
    private static final String SY_TOP_API = "/god/group/121515";
    /**
     * Used as the log tag and as the message id passed to the progress helpers and
     * DialogUtils.disProgress.
     */
    public static final String TAG = "group";
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.ll_no_network)
    LinearLayout ll_no_network;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.iv_s_arrow)
    ImageView iv_s_arrow;
    private View mView;
    private Context mContext;
    private MyProgressDialog myProgressDialog;
    private MyPagerAdapter myPagerAdapter;
    private List<SyLR> groupList = new ArrayList();
    /**
     * Registered in initView through LocalBroadcastManager and unregistered in onDestroy.
     */
    private LocalReceive localReceiver;
    /**
     * Stays null until a stored login with a token type is read; the value "anony" selects the
     * anonymous paths in onClick, showData and onResume.
     */
    private String token_type;
    /**
     * showData passes each entry to GpDao.updateInactiveGroup before loading data.
     */
    private List<String> hideGnos = new ArrayList();
    /**
     * Set to true while getLoginToken's request chain runs and cleared on each of its end paths;
     * onResume skips showData and the anonymous branch of showData skips a second tourist-list
     * fetch while it is set.
     */
    private boolean isLoadingGroup = false;
    /**
     * Parallel to mTitles: index i holds the page whose tab title is mTitles.get(i). Only
     * createCataView adds to either list, and a size of zero means the categories have not been
     * built yet.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private NetWorkStateReceiver netWorkStateReceiver;
    private LoginResponse loginResponse;
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Set by the tab layout listener when the tab strip is wider than the screen minus 20dp; the
     * arrow is only ever shown when this is true.
     */
    private boolean showLeftArrow = false;
    private int srceenW = 0;
    /**
     * The last page reported by onPageSelected, read by the layout listener to keep the arrow
     * hidden on the last tab.
     */
    private int pageSelectedPos = 0;
    /**
     * Set in onCreateView so that onResume only fetches categories once the views are bound.
     */
    private boolean isCreate = false;
    private FilterViewHolder fvh;
    /**
     * A new popup is created on every showItemMenu call; the menu row listeners dismiss whichever
     * one is current.
     */
    private PopupWindow pw;
    /**
     * Inflated once and reused as the content of every popup, so the listeners bound in initItem
     * stay attached.
     */
    private View filterContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_ffffff);
        StatusBarUtil.StatusBarLightMode(getActivity());
        loginResponse = LoginDao.getLoginInfo(mApp.db);
        if (loginResponse != null && loginResponse.getToken_type() != null) {
            token_type = loginResponse.getToken_type();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater lfInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is only assigned here, so every method that uses it depends on onCreateView
        // having run.
        mContext = getActivity();
        mView = lfInflater.inflate(R.layout.fmt_main_follow_tl, null);
        ButterKnife.bind(this, mView);
        isCreate = true;
        iv_left.setImageResource(R.drawable.icon_nav_left_sao);
        iv_right.setImageResource(R.drawable.ic_nav_add);
        v_line.setVisibility(View.GONE);
        // The menu is inflated and its listeners bound before any popup exists; showItemMenu only
        // wraps this view.
        filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.group_type_menu, null);
        initItem(filterContentView);
        // The screen width must be known before the categories are built, because the tab layout
        // listener compares against it.
        gScreenW();
        initView();
        return mView;
    }

    /**
     * Stores the default display width in pixels in srceenW.
     */
    private void gScreenW() {
        WindowManager vm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        vm.getDefaultDisplay().getMetrics(metric);
        srceenW = metric.widthPixels;
    }

    private void initView() {
        super.initView(getActivity().getResources().getString(R.string.sy_title_name), tv_title, null, null, mView);
        iv_right.setImageResource(R.drawable.ic_nav_add);
        // Sets the initial state of the no-network banner; after that the NO_NET and NET
        // broadcasts toggle it.
        if (!mApp.isNetworkConnected()) {
            ll_no_network.setVisibility(View.VISIBLE);
        } else {
            ll_no_network.setVisibility(View.GONE);
        }
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        //广播
        localReceiver = new LocalReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");
        intentFilter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        // A local broadcast registration only receives intents sent through LocalBroadcastManager
        // in this process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter netWorkReceiverFilter = new IntentFilter();
        netWorkReceiverFilter.addAction("android.net.wifi.STATE_CHANGE");
        netWorkReceiverFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        netWorkReceiverFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The system network broadcasts are registered on the activity context and must be
        // unregistered with that same context in onDestroy.
        mContext.registerReceiver(netWorkStateReceiver, netWorkReceiverFilter);
    }

    /**
     * Refreshes the categories through FollowUtils. Success and failure both build the view from
     * the database, so stored categories still appear when the request fails.
     */
    private void getCataDAta() {
        FollowUtils.getFollowCata(mContext, new ActionCallbackListener<CataModelResp>() {
            @Override
            public void onSuccess(CataModelResp data) {
                createCataView();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                createCataView();
            }
        });
    }

    private void createCataView() {
        // Reads every stored category. A null or empty result leaves the pager without an adapter.
        // Entries are appended without clearing the lists, which is why callers only call this
        // when no fragments or titles exist yet.
        List<CataModel> cataModelList = CataDao.findAll(ViewHolderUtils.getDb());
        if (cataModelList != null && cataModelList.size() > 0) {
            for (CataModel cataModel : cataModelList) {
                mTitles.add(cataModel.getNm());
                // Each page fragment is built from the category name and its gnoRule.
                mFragments.add(FollowCardFragment.getInstance(cataModel.getNm(), cataModel.getGnoRule()));
            }
            // Uses the child fragment manager because the pages live inside this fragment.
            myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            vp.setAdapter(myPagerAdapter);
            tabLayout.setViewPager(vp);
            vp.setCurrentItem(0);
            tabLayout.setOnTabSelectListener(this);
            tabLayout.setOnTouchListener(this);
            vp.addOnPageChangeListener(this);
            myPagerAdapter.notifyDataSetChanged();
            // The listener is never removed, so the arrow state is re-evaluated after every layout
            // pass of the tab strip. Example: at a density of 3 the width check is 1080 - 60 =
            // 1020 pixels; a 1300-pixel strip is wider than that, so the arrow shows unless the
            // last page is selected.
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int sTabLW = tabLayout.getWidth();//获取tabLayout的有效宽度
                    if ((srceenW - StringUtils.dp2px(mContext, 20)) < sTabLW) {
                        showLeftArrow = true;
                        if ((mFragments.size() - 1) == pageSelectedPos) {
                            iv_s_arrow.setVisibility(View.INVISIBLE);
                        } else {
                            iv_s_arrow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showLeftArrow = false;
                        iv_s_arrow.setVisibility(View.INVISIBLE);

                    }
                }
            });
        }

    }

    @Override
    public void onTabSelect(int position) {
        // There is nothing more to the right of the last tab, so the arrow is hidden there. On any
        // other tab it shows only if the strip overflows.
        if ((mFragments.size() - 1) == position) {
            iv_s_arrow.setVisibility(View.INVISIBLE);
        } else {
            if (showLeftArrow) {
                iv_s_arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Attached to the tab layout in createCataView; the cast relies on that layout being a
        // HorizontalScrollView.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                HorizontalScrollView hsv = (HorizontalScrollView) v;
                int viewWidth = hsv.getChildAt(0).getMeasuredWidth();//获得组件宽度
                // Hides the arrow once the visible right edge is within 2 pixels of the content
                // end. Example: content 1500, scrollX 480, width 1020 gives 1502, so the arrow
                // hides.
                if (viewWidth <= (v.getScrollX() + v.getWidth() + 2)) {
                    iv_s_arrow.setVisibility(View.INVISIBLE);
                } else {
                    if (showLeftArrow) {
                        iv_s_arrow.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }
        // Returning false leaves the event to the tab layout, so it still scrolls.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageSelectedPos) {
        // The field shadows the parameter here; the assignment keeps the value for the layout
        // listener.
        this.pageSelectedPos = pageSelectedPos;
        if ((mFragments.size() - 1) == pageSelectedPos) {
            iv_s_arrow.setVisibility(View.INVISIBLE);
        } else {
            if (showLeftArrow) {
                iv_s_arrow.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // A camera permission is needed before the scanner opens. The request code 321 is
                // the one matched in onRequestPermissionsResult.
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissionLive = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(permissionLive, 321);
                    } else {
                        // Below Android M there is no runtime request, so the user is sent to a
                        // settings dialog instead.
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    // This shared flag blocks a second scanner launch; while it is set, taps here
                    // do nothing.
                    if (ValUtils.isShowScanCode) {
                        return;
                    }
                    ValUtils.isShowScanCode = true;
                    Intent intent = new Intent(getActivity(), RichScanAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_right:
                // An unknown or anonymous token sends the user to login instead of opening the add
                // menu.
                if (token_type == null||(!StringUtils.isEmpty(token_type)&&"anony".equals(token_type))) {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                } else {
                    showItemMenu();
                }
                break;
            case R.id.iv_search_id:
                // Besides opening search, records a TAP_SEARCH action through
                // ClickActionTraceService.
                startActivity(new Intent(mContext, SearchFollowAct.class));
                Intent intentTrace = new Intent(mContext, ClickActionTraceService.class);
                intentTrace.putExtra("act", "TAP_SEARCH");
                mContext.startService(intentTrace);
                break;
        }
    }

    public void showItemMenu() {
        // Focusable and outside-touchable with a background drawable, so a tap outside or Back
        // dismisses it. Opening it dims the window to 0.5, and PoponDismissListener restores full
        // opacity.
        pw = new PopupWindow(filterContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.cartoon_right));
        backgroundAlpha(0.5f);
        pw.setOnDismissListener(new PoponDismissListener());
        pw.setAnimationStyle(R.style.AnimationFade_Right);
        // The offsets are in pixels relative to the bottom-left of iv_right.
        pw.showAsDropDown(iv_right, -40, -5);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not just this fragment.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(params);
    }


    //此处是定义PopupWindow被关闭时的事件，
    public class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the 0.5 dim applied by showItemMenu, whatever way the popup was closed.
            backgroundAlpha(1f);
        }
    }

    /**
     * initItem fills the four text views and four row layouts; the three image views are never
     * assigned.
     */
    public class FilterViewHolder {
        ImageView iv_hint_create_group;
        ImageView iv_hint_add_friend;
        ImageView iv_welcome;
        TextView tv_launch_group;
        TextView tv_add_friend;
        TextView tv_my_scan;
        TextView tv_enter_broadcast_room;
        LinearLayout ll_launch_group;
        LinearLayout ll_add_friend;
        LinearLayout ll_my_scan;
        LinearLayout ll_enter_broadcast_room;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on a cancelled request, is ignored. Only the first result is
        // checked because only the camera permission is requested.
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                } else {
                    Intent intent = new Intent(getActivity(), RichScanAct.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Binds the menu rows of the popup content. Each row starts its screen and dismisses the
     * current popup, so it relies on showItemMenu having created pw.
     */
    public void initItem(View contentView) {
        fvh = new FilterViewHolder();
        fvh.tv_launch_group = contentView.findViewById(R.id.tv_launch_group);
        fvh.tv_add_friend = contentView.findViewById(R.id.tv_add_friend);
        fvh.tv_my_scan = contentView.findViewById(R.id.tv_my_scan);
        fvh.tv_enter_broadcast_room = contentView.findViewById(R.id.tv_enter_broadcast_room);
        fvh.ll_enter_broadcast_room = contentView.findViewById(R.id.ll_enter_broadcast_room);
        fvh.ll_launch_group = contentView.findViewById(R.id.ll_launch_group);
        fvh.ll_add_friend = contentView.findViewById(R.id.ll_add_friend);
        fvh.ll_my_scan = contentView.findViewById(R.id.ll_my_scan);
        fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateLrAct.class));
                pw.dismiss();
            }
        });

        fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    pw.isShowing();
                }
                Intent intent = new Intent(getActivity(), CreateLrChatAct.class);
                startActivity(intent);
                pw.dismiss();
            }
        });

        fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    pw.isShowing();
                }
                Intent intent = new Intent(getActivity(), AddFriendsAct.class);
                startActivity(intent);
                pw.dismiss();
            }
        });

        fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the permission check, so a permission dialog does not
                // appear over it. After that, the flow is the same as the iv_left button.
                if (pw != null) {
                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissionLive = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(permissionLive, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    if (ValUtils.isShowScanCode) {
                        return;
                    }
                    ValUtils.isShowScanCode = true;
                    Intent intent = new Intent(getActivity(), RichScanAct.class);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * Marks hidden groups inactive, then loads data according to the token and the cached group
     * list. Anonymous users with cached groups only start the last-message service; without groups
     * they fetch the tourist list once. Logged-in users start GroupReceiveService with load=Y as
     * well, fetching the list first when none is cached.
     */
    private void showData() {
        if (hideGnos != null) {
            if (hideGnos.size() > 0) {
                for (int i = 0; i < hideGnos.size(); i++) {
                    GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
                }
            }
        }
        // With no stored token, getLoginToken fetches one and loads the list itself, so nothing
        // else runs here.
        if (LoginDao.getToken(mApp.db) == null) getLoginToken();
        else {
            List<SyLR> groupInfoList = GpDao.findSyGp(mApp.db);
            if (token_type != null && "anony".equals(token_type)) {
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    loadGpNews();
                } else {
                    if (groupInfoList != null && groupInfoList.size() != 0) {
                        Intent intent = new Intent(mContext, GroupReceiveService.class);
                        intent.putExtra("load", "Y");
                        mContext.startService(intent);
                    } else {
                        // Skipped while getLoginToken is loading, to avoid a second concurrent
                        // list request.
                        if (!isLoadingGroup) {
                            showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
                            FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                                @Override
                                public void onSuccess(SyLrResp data) {
                                    // Last messages are loaded on both success and failure, so
                                    // cached data still refreshes when the request fails.
                                    loadGpNews();
                                    disMyProgress(TAG);
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    loadGpNews();
                                    disMyProgress(TAG);
                                }
                            });
                        }
                    }
                }
            } else {
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    Intent intent = new Intent(mContext, GroupReceiveService.class);
                    intent.putExtra("load", "Y");
                    mContext.startService(intent);
                    loadGpNews();
                } else {
                    if (groupInfoList != null && groupInfoList.size() != 0) {
                        Intent intent = new Intent(mContext, GroupReceiveService.class);
                        intent.putExtra("load", "Y");
                        mContext.startService(intent);
                    } else {
                        // This branch has no isLoadingGroup guard, so each call can start another
                        // request.
                        showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
                        FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                            @Override
                            public void onSuccess(SyLrResp data) {
                                Intent intent = new Intent(mContext, GroupReceiveService.class);
                                intent.putExtra("load", "Y");
                                mContext.startService(intent);
                                loadGpNews();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                Intent intent = new Intent(mContext, GroupReceiveService.class);
                                intent.putExtra("load", "Y");
                                mContext.startService(intent);
                                loadGpNews();
                            }
                        });
                    }
                }
            }
        }


    }

    /**
     * Lazily creates a single dialog with the first content string; later calls reuse it, so their
     * content is not applied. show is skipped while it is already visible, so repeated calls do
     * not stack dialogs.
     */
    public void showMyProgressWithContent(String messageid, Context mContext, String content, boolean cancelable) {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(mContext, content, true);
        }
        myProgressDialog.setCanceledOnTouchOutside(cancelable);
        myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    /**
     * Dismisses the shared dialog whatever messageid is passed and keeps the instance for reuse.
     */
    public void disMyProgress(String messageid) {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * Chains the token request, the tourist follow list, and then the push alias and push
     * start-up. isLoadingGroup is cleared and the dialog closed on each of the three end paths,
     * whether it succeeds or fails.
     */
    private void getLoginToken() {
        isLoadingGroup = true;
        showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
        FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                    @Override
                    public void onSuccess(SyLrResp data) {
                        //设置Push_id
                        LoginResponse logon = LoginDao.getLoginInfo(mApp.db);
                        if (logon != null && logon.getPush_id() != null) {
                            // Xiaomi devices set the alias through MiPushClient. Others use
                            // JPushInterface with mAliasCallback, which retries on timeout.
                            if (StringUtils.isXiaoMi()) {
                                MiPushClient.setAlias(MyApp.getContext(), logon.getPush_id(), null);
                            } else {
                                JPushInterface.setAliasAndTags(MyApp.getContext(), logon.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }
                        }
                        // 启动极光或者小米push服务
                        if (StringUtils.isXiaoMi()) {
                            LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "Y", "N");
                        } else {
                            // The huaweiToken is passed when present; otherwise null is passed.
                            if (MyApp.getInstance().huaweiToken != null) {
                                LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), MyApp.getInstance().huaweiToken, "N", "N");
                            } else {
                                LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "N", "N");
                            }
                        }
                        isLoadingGroup = false;
                        disMyProgress(TAG);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        isLoadingGroup = false;
                        disMyProgress(TAG);
                    }
                });
                // The button-state services start as soon as the token succeeds, without waiting
                // for the follow list.
                mContext.startService(new Intent(mContext, MsgBtnStateService.class));
                mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
                mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                isLoadingGroup = false;
                disMyProgress(TAG);
            }
        });
    }

    private void loadGpNews() {
        // Each call asks the system to start GroupLastMsgService again, and onResume may do this
        // several times.
        Intent intentMsg = new Intent(mContext, GroupLastMsgService.class);
        mContext.startService(intentMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // showData runs only when a token exists and no token load is in progress. The first token
        // fetch starts elsewhere, not here.
        if (!isLoadingGroup) {
            if (LoginDao.getToken(mApp.db) != null) showData();
        }
        // Anonymous users with no cached groups fetch the tourist list, then load last messages; a
        // failure is ignored.
        if (token_type != null && "anony".equals(token_type)) {
            List<SyLR> groupInfoList = GpDao.findSyGp(mApp.db);
            if (groupInfoList == null || groupInfoList.size() == 0) {
                FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                    @Override
                    public void onSuccess(SyLrResp data) {
                        loadGpNews();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });
            }
        }
        loadGpNews();
        // Categories are fetched only once the view exists, a login was read, and no pages have
        // been built yet, so returning to the screen does not add duplicate tabs.
        if (isCreate) {
            if (loginResponse != null && mFragments.size() == 0) {
                getCataDAta();
            }
        }

        // Reports the resumed page to the MobclickAgent analytics session.
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers registered in initView, each through the same manager or
        // context used to register it.
        super.onDestroy();
        if (localReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        if (netWorkStateReceiver != null) {
            mContext.unregisterReceiver(netWorkStateReceiver);
        }

        //断开进度框
        DialogUtils.disProgress(TAG);
    }

    /**
     * Reads mFragments and mTitles live, so the count and titles stay aligned only because
     * createCataView adds to both lists together.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private void getWelletLeft() {
        // Appends the returned coin string to the follow title. The isAdded checks keep
        // getResources from being called after the fragment is detached.
        FollowUtils.getWelletLeft(mContext, new ActionCallbackListener<RedpaperCoin>() {
            @Override
            public void onSuccess(RedpaperCoin data) {
                if (isAdded() && !StringUtils.isEmpty(data.getCoinStr())) {
                    String tile = getResources().getString(R.string.lb_follow_title);
                    if (isAdded()) {
                        tv_title.setText(tile + data.getCoinStr().toString());
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }


    /**
     * Dispatches on the intent action. Several registered actions are matched but do nothing.
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG".equals(intent.getAction())) {
            } else if ("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())) {
                // A tourist login broadcast refreshes the stored login so token_type matches the
                // new session. It then starts the button-state services and builds the categories
                // if none exist yet.
                loginResponse = LoginDao.getLoginInfo(mApp.db);
                if (loginResponse != null && loginResponse.getToken_type() != null) {
                    token_type = loginResponse.getToken_type();
                }
                getActivity().startService(new Intent(mContext, MsgBtnStateService.class));
                getActivity().startService(new Intent(mContext, MsgBtnStateBizService.class));
                getActivity().startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
                if (mTitles.size() == 0) {
                    getCataDAta();
                }

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET".equals(intent.getAction())) {
                ll_no_network.setVisibility(View.VISIBLE);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(intent.getAction())) {
                ll_no_network.setVisibility(View.GONE);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE".equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK".equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())) {
                // Closes the loading dialog once a group update reports it has finished.
                disMyProgress(TAG);
            }
        }
    }


    /**
     * Code 0 logs success. For code 6002, which the log text treats as a timeout, the alias is set
     * again after 5 seconds with this same callback, so repeated timeouts keep retrying. Any other
     * code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0://成功
                    Log.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    //返回错误码为6002 超时,建议稍后重试
                    Log.i(TAG,
                            "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // A Handler created without an argument binds to the calling thread's Looper,
                    // so the retry runs on the thread that delivered this callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            //设置Push_id
                            LoginResponse logon = LoginDao.getLoginInfo(mApp.db);
                            if (logon != null && logon.getPush_id() != null) {
                                JPushInterface.setAliasAndTags(MyApp.getContext(), logon.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }
                        }
                    }, 5 * 1000);
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };

}
