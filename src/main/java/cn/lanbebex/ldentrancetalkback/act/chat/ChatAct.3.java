package cn.lanbebex.ldentrancetalkback.act.chat;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LockScrollAdAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.ChildAnimationExample;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DoorAdDao;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GenPwdDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DoorAdModel;
import cn.lanbebex.ldentrancetalkback.model.GenPwdModel;
import cn.lanbebex.ldentrancetalkback.model.GpTopModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.DoorAdDataService;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import com.amap.api.location.AMapLocationListener;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.xutils.x;

public class ChatAct extends BaseFragmentAct implements View.OnClickListener,
        SoftKeyboardUtil.OnSoftKeyboardChangeListener, AMapLocationListener,
        TextView.OnEditorActionListener {

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fl_act_tip)
    LinearLayout fl_act_tip;
    @BindView(R.id.fl_act_tip1)
    LinearLayout fl_act_tip1;

    @BindView(R.id.ll_sq_func)
    LinearLayout ll_sq_func;

    @BindView(R.id.ll_show_lock)
    public LinearLayout ll_show_lock;
    @BindView(R.id.rc_lock)
    public RecyclerView rc_lock;

    @BindView(R.id.lv_group)
    public RecyclerView listView;

    @BindView(R.id.v_et_bottom)
    View v_et_bottom;

    // 置顶图
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.iv_top_slider)
    SliderLayout iv_top_slider;

    @BindView(R.id.v_noti)
    View v_noti;

    public GroupForbidden forbidden;
    public String gno;
    public SyLR gp;
    public LoginUser user;
    public LinearLayoutManager mLayoutManager;

    public String token_type = null;
    public List<String> adminIds = new ArrayList<>();
    private boolean isAdmin = false;
    private GpTopModel gpTopModel;
    private List<DoorModel> doorList;

    /**
     * Rebuilds doorList from the local store on every call and gives the adapter a new list, so
     * earlier extra entries are not carried over.
     */
    private void showLockView() {
        doorList = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
        // The extra entry below copies lId and gno from doorList.get(0), so it is only added when
        // at least one stored door exists.
        if (doorList != null && doorList.size() > 0) {

            GenPwdModel genPwdModel = GenPwdDao.getPwModel(ViewHolderUtils.getDb(), gno);
            if (genPwdModel != null && "Y".equals(genPwdModel.getShowGenPwd())) {
                DoorModel doorModel = new DoorModel();
                doorModel.setlId(doorList.get(0).getlId());
                doorModel.setGno(doorList.get(0).getGno());
                doorModel.setNm("临时密码");
                doorModel.setIcon("http://assets.example/icon_dopen_door_pw.png");
                // The extra entry is marked with IsPwLock "Y"; stored doors are never changed
                // here.
                doorModel.setIsPwLock("Y");
                doorList.add(doorModel);
            }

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
        // Runs in both branches, so the app bar height is recomputed even when no doors are
        // stored.
        expandAppBar(false);
    }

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
        // Every call posts its own 20-second (20 * 1000 ms) hide; earlier posts are not cancelled
        // and also hide the tips.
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

    private void getUsrProfile() {
        LoginResponse lr = LoginDao.getLoginInfo(mApp.db);
        if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
            token_type = lr.getToken_type();
        }
        user = UserProfileDao.getLoginUserInfo(mApp.db);
    }

    private void getAdminId() {
        if (gp != null && gp.getAdmins() != null && gp.getAdmins().size() > 0) {
            for (Map<String, String> map : gp.getAdmins()) {
                adminIds.add(map.get("oid"));
            }
        }
        chatAdapter.notifyDataSetChanged();

        // The function row replaces the bottom input bar when the current open id is the owner
        // oid, is in adminIds, or the forbidden flag is "Y".
        if ((gp != null && gp.getOid().equals(LoginDao.getOpenId(ViewHolderUtils.getDb())))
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

    private boolean isGpAdmin() {
        isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
        return isAdmin;
    }


    private void showTopPic() {
        if (gp.getIco() != null) {
            ImageLoader.getInstance().displayImage(gp.getIco(), iv_top, ImageUtil.getImageOptionsInstance());
        }
        iv_top_slider.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        if (gp.getIgsStr() != null) {
            // A string without a comma keeps the single iv_top image. Trailing empty pieces are
            // dropped by split, so "a," gives one piece and no slider.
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
            // The toolbar click is only wired when getIgsStr() is not null; it does nothing until
            // gpTopModel has a url.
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
        intent.putExtra("gno", gp.getGno());
        mContext.startService(intent);

        // 调存广告的service
        List<DoorAdModel> list = DoorAdDao.findDoorListWithGno(ViewHolderUtils.getDb(), gp.getGno());
        // The ad service is started only when no ad rows are stored for this gno.
        if (list == null || (list != null && list.size() == 0)) {
            Intent intent2 = new Intent(mContext, DoorAdDataService.class);
            mContext.startService(intent2);
        }

        // 初始化蓝牙
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
        if (doorModels != null && doorModels.size() > 0) {

            boolean isHasBlueTooth = false;
            // Bluetooth is set up once if any stored door has IsBluetooth "Y"; null entries are
            // skipped.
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

    private boolean isFirstLoad = true;

    public List<GMsg> msgs = new ArrayList<GMsg>();
    private GpChatAdapter chatAdapter;

    /**
     * Bound passed to every page query; after each load it moves to the timestamp of msgs.get(0).
     */
    private long minLts = System.currentTimeMillis();

    private void showData() {
        msgs.clear();
        List<GMsg> list = getPageData();
        if (list.size() > 0) {
            msgs.addAll(list);

            removeRepeateData();

            // 设定刷新数据
            chatAdapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                // Older pages are always inserted at index 0, so msgs.get(0) is the oldest message
                // shown.
                minLts = msgs.get(0).getLts();// 设定最小时间戳
                // Stacking from the end only when the content is taller than the view keeps a
                // short list at the top.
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
            // No local page yet: show progress, except for type "60", and ask the network for
            // older data from now.
            getOldDataFromNet(System.currentTimeMillis());
        }

    }

    // 刷新最新的数据
    private void getNewDataFromNet() {
        String newLts = AppDao.getTimeStamp(mApp.db, "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(newLts)) {
            // Substitutes "" when no timestamp is stored, so the load call never gets null.
            newLts = "";
        }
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

    private void dealNewDataFromNet(List<GMsg> list) {
        if (list != null && list.size() > 0) {
            msgs.clear();

            // getPageData reads minLts, so it must be raised before the call to reload the newest
            // local page instead of a page below the old bound.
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
                // Nothing new arrived, so only the scroll position moves to the last message.
                mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
            }
        }
    }

    // 加载下一页
    private boolean loadingMoreData = false;

    private void getNetPageData() {
        List<GMsg> list2 = getPageData();
        if (list2.size() > 0) {
            // The older page goes in front; scrolling to list2.size() brings the message that was
            // first before into view at the top.
            msgs.addAll(0, list2);

            removeRepeateData();

            chatAdapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
            }
            loadingMoreData = false;
        } else {
            if (msgs.size() > 0) {
                GMsg tmpM = MsgDao.getOldestMsg(ViewHolderUtils.getDb(), gp.getGno());
                // The local store has no older page, so older messages are fetched from the
                // network starting at the oldest stored timestamp.
                getOldDataFromNet(tmpM.getLts());
            }
        }
    }

    private void getOldDataFromNet(long updateTS) {
        if ("60".equals(gp.getGpTp())) {
            // Type "60" sends "" when updateTS is 0 or less; the other path always sends the
            // number as text.
            LoadChatDataUtils.newLoadGpData(mContext, updateTS > 0 ? ("" + updateTS) : "", "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
                @Override
                public void onSuccess(List<GMsg> data) {
                    dealOldData(data);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // On failure the progress is closed and loadingMoreData is reset so another
                    // page can be requested.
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

    private void dealOldData(List<GMsg> list) {
        if (list != null && list.size() > 0) {
            List<GMsg> list2 = getPageData();
            if (list2.size() > 0) {
                // First load with 10 or fewer local messages: show them, then fetch older ones
                // again from the network using the smallest stored timestamp.
                if (list2.size() <= 10 && isFirstLoad) {// 第一次加载数据 数据比较少
                    msgs.addAll(0, list2);

                    removeRepeateData();

                    chatAdapter.notifyDataSetChanged();
                    try {
                        // minLts is taken from the first network message, not from msgs.
                        minLts = list.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
                    } catch (Exception e) {
                    }
                    // 只在第一次进入的时候，获取最小的lts,直到获取的数据大于10
                    GMsg tmpM = MsgDao.getMinMsg(ViewHolderUtils.getDb(), gp.getGno());
                    getOldDataFromNet(tmpM.getLts());
                    // Cleared after the extra fetch, so later calls use the normal paging branch.
                    isFirstLoad = false;

                } else {
                    isFirstLoad = false;
                    // 正常加载下一页
                    if (msgs.size() > 0) {
                        msgs.addAll(0, list2);

                        removeRepeateData();

                        chatAdapter.notifyDataSetChanged();
                        try {
                            minLts = list.get(0).getLts();
                            mLayoutManager.scrollToPositionWithOffset(list2.size(), 0);
                        } catch (Exception e) {

                        }
                    } else {
                        // Nothing shown yet: the page becomes the whole list and the view goes to
                        // its last message.
                        msgs.addAll(list2);
                        removeRepeateData();
                        chatAdapter.notifyDataSetChanged();
                        try {
                            minLts = list.get(0).getLts();
                            mLayoutManager.scrollToPositionWithOffset(list2.size() - 1, 0);
                        } catch (Exception e) {

                        }
                    }
                }
            }

        }

        // Reached on every success path, even an empty reply, so paging and the progress dialog
        // are always released here.
        loadingMoreData = false;
        disMyProgress("ChatAct");
    }

    /**
     * 获取分页数据
     */
    private List<GMsg> getPageData() {
        // Never returns null, so callers can call size() directly.
        if (gp == null) {
            return new ArrayList<GMsg>();
        }
        int count = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "gp", "Y", minLts, false);
        // Takes at most the last 20 matching rows. Example: count 47 gives pageSize 20 and offset
        // 27, rows 27 to 46; count 5 gives offset 0; count 0 gives an empty page.
        int pageSize = count > 20 ? 20 : count;
        int offset = count - pageSize;
        List<GMsg> msgs = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(),
                "gp", "Y", minLts, offset, pageSize, false);
        return msgs == null ? new ArrayList<GMsg>() : msgs;
    }

    private void removeRepeateData() {
        try {

            // Keeps the first occurrence of each gmid and drops later ones. j runs downward, so a
            // removal never shifts an index still to be checked. Example: a,b,a,c,a becomes a,b,c.
            for (int i = 0; i < msgs.size() - 1; i++) {
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Refreshes the adapter itself, so callers' own notify calls repeat this one.
        chatAdapter.notifyDataSetChanged();
    }

    // 显示广告图片
    private void createTopAniImage(List<String> tmpList) {
        if (tmpList != null && tmpList.size() > 0) {
            HashMap<String, String> file_maps = new HashMap<>();
            for (int i = 0; i < tmpList.size(); i++) {
                // Slider keys are the list indexes as text, e.g. "0", "1".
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
            // Each slide stays 5000 ms.
            iv_top_slider.setDuration(5000);
        }
    }

    private static boolean isPortalUrl(String url) {
        // A null host, as from a relative or malformed url, never matches, so no token is added.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Matches the host exactly or as a subdomain, ignoring case: "a.portal.example" matches,
        // "xportal.example" does not.
        return host.equals("portal.example") || host.endsWith(".portal.example");
    }

    private void toTopWeb(String url) {
        // The access token is appended only for portal hosts; other urls open unchanged.
        if (isPortalUrl(url)) {
            if (url.contains("?")) {
                // "…?a=1&" gets "access_token=…", "…?a=1" gets "&access_token=…", and a url
                // without "?" gets "?access_token=…".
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
        List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
        if (doorModels != null && doorModels.size() > 0) {
            v_noti.setVisibility(View.VISIBLE);
        } else {
            v_noti.setVisibility(View.GONE);
        }
    }

    private void expandAppBar(boolean isShow) {
        int height;
        if (isShow) {
            height = 160;
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            appbar.requestLayout();

        } else {
            if ("60".equals(gp.getGpTp())) {
                List<DoorModel> doorModels = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());
                // Type "60" with stored doors keeps 160 dp for the lock row; all other cases use
                // 80 dp.
                height = doorModels != null && doorModels.size() > 0 ? 160 : 80;
                updateNotiY();

            } else {
                height = 80;
            }

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // The collapsing toolbar is fixed at 80 dp, and scroll flags 0 stop it collapsing;
            // only the app bar height changes.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            params.setScrollFlags(0);
            collapsingToolbar.setLayoutParams(params);
            collapsingToolbar.setActivated(false);

            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height
                    = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            appbar.requestLayout();
        }
    }
}
