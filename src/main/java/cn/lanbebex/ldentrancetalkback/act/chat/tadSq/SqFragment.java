/*
 * Shows the "sq" messages of one group (gp) in a RecyclerView. It reads pages of GMsg rows from
 * the local database through MsgDao, and asks LoadChatDataUtils.loadSqData for newer ("N") or
 * older ("O") rows from the network, after which the list is always reread locally. The list msgs
 * is shared by reference with GpChatAdapter, and minLts is the paging cursor that each load moves
 * to the lts of the last row. onCreate reads the arguments, and onCreateView inflates once and
 * calls createView, which builds the adapter, runs the first load and registers two receivers that
 * onDestroy unregisters. MyReceive updates rows on send, upload, edit, delete and audio events,
 * MyOnScrollListener loads the next page at the bottom, and AdReceive puts a randomly chosen
 * product or live-room item at the top.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadSq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GpChatAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.x;

public class SqFragment extends Fragment {

    /**
     * Serves both as the log tag and as the key given to DialogUtils.disProgress in onDestroy;
     * every other progress call in this class uses an empty key.
     */
    public static String TAG = "ProdFragment";

    /**
     * Static, so it is shared by every instance; it is set from the hosting activity's application
     * on the first onCreateView, and its db field is the database handle for most DAO calls here.
     */
    public static MyApp mApp;

    private View rootView;
    /**
     * Bundle key under which newInstance stores the page index that onCreate reads back.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    private Context mContext;
    private int mPage;
    /**
     * Read from the arguments in onCreate; gp.getGno() keys every query, stored timestamp and
     * per-group broadcast action, and showData and both receivers return early when it is null.
     */
    private SyLR gp;
    /**
     * Null until bindData supplies one; its getProds and getGpbs lists are the sources for the
     * virtual items that AdReceive inserts.
     */
    private GroupForbidden forbidden;
    /**
     * Rows per local page; it also seeds lastVisibleItem and gives the threshold of 10 (20 / 2)
     * below which showData also fetches older rows from the network.
     */
    public static final int PAGE_ITEM_CNT = 20 ;
    private GpChatAdapter adapter ;
    private LinearLayoutManager mLayoutManager;
    @BindView(R.id.lv_sq_id)
    RecyclerView listView;
    /**
     * Handed to GpChatAdapter by reference, so every change here must be followed by a notify
     * call. Index 0 holds the newest row: getJPushNewData reads rows above msgs.get(0).getLts, and
     * paging continues from the last item's lts.
     */
    private List<GMsg> msgs = new ArrayList<>();
    private LoginUser user;
    /**
     * Set by the ACTION_GROUP_TO_KF_ACT and ACTION_CHAT_SENT_TW_VIDEO broadcasts. It stops the
     * next live-room virtual item in AdReceive, which then clears it, so each set skips exactly
     * one round.
     */
    private boolean sentMsg;

    /**
     * Null until bindData is called with a list; the adapter receives the value it holds when
     * createView runs.
     */
    private List<String> adminIds ;

    /**
     * Copied from the stored login response when it has one, and otherwise left null; it is only
     * passed on to the adapter.
     */
    private String token_type = null ;
    private MyReceive myReceive;
    private AdReceive adReceive;
    /**
     * Paging cursor passed as the bound to getPageData. Long.MAX_VALUE asks for the first page,
     * and after each load it becomes the lts of the last item in msgs so that the next page
     * continues from there.
     */
    private long minLts = Long.MAX_VALUE;
    /**
     * Starts at 19 (PAGE_ITEM_CNT - 1), the last index of a full first page, and is then updated
     * by onScrolled with the last visible position.
     */
    private int lastVisibleItem = PAGE_ITEM_CNT - 1;
    /**
     * Keeps repeated idle-at-bottom scroll events from starting a second page load. It is cleared
     * in getNetPageData when a local page is found, or else in either callback of
     * getOldDataFromNet.
     */
    private boolean loadingMoreData;

    /**
     * Puts the page index and the group into the arguments so that both survive the fragment being
     * re-created by the system; SyLR must be Serializable for this.
     */
    public static SqFragment newInstance(int page, SyLR gp) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp",gp);
        SqFragment fragment = new SqFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        gp = (SyLR) getArguments().getSerializable("gp");
    }

    /**
     * Null arguments leave the earlier values in place. A non-null argument is passed straight to
     * the adapter, so this needs the adapter built in onCreateView whenever either argument is
     * non-null. Every call that finds an adapter ends with a full redraw.
     */
    public void bindData(List<String> adminIds , GroupForbidden forbidden){
        if(forbidden != null){
            this.forbidden = forbidden;
            adapter.setForbidden(forbidden);
        }
        if(adminIds != null){
            this.adminIds = adminIds;
            adapter.setAdminIds(adminIds);
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and filled only on the first call; later calls reuse it, so
        // createView and the receiver registration run once per fragment instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_sq, container, false);
            ButterKnife.bind(this, rootView);

            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }

            // token_type is copied only when both the stored login response and its token type are
            // present.
            LoginResponse rs = LoginDao.getLoginInfo(mApp.db);
            if(rs != null && rs.getToken_type() != null){
                token_type = rs.getToken_type() ;
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);


            // A fresh list is created before createView so that the adapter is built around this
            // exact instance.
            msgs = new ArrayList<>();
            createView();
        }
        // The cached view may still be attached to the container of an earlier call, and returning
        // a view that already has a parent would make the framework throw when it adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here rather than in onDestroyView, because they are
        // registered once together with the cached view. Each one is removed through the same
        // mechanism that registered it.
        DialogUtils.disProgress(TAG);
        if(adReceive != null){
            mContext.unregisterReceiver(adReceive);
        }
        if(myReceive != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceive);
        }
    }

    /**
     * The order matters: the adapter must exist before showData, because removeRepeateData
     * notifies it, and the receivers are registered only after the first load has been started.
     */
    private void createView() {

        mLayoutManager = new LinearLayoutManager(getActivity());
        // With stackFromEnd off, index 0, the newest row, is laid out at the top of the list.
        mLayoutManager.setStackFromEnd(false);
        listView.setLayoutManager(mLayoutManager);

        // adminIds and forbidden are passed as they are now, which can be null until bindData is
        // called.
        adapter = new GpChatAdapter(mApp,getContext(),msgs,gp,adminIds,user,token_type,forbidden) ;
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new MyOnScrollListener());
        showData();

        myReceive = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CREATE_JL");
        // Per-group actions carry the group number as a suffix, so only broadcasts for this group
        // reach the receiver. Without a group, only the shared actions are registered.
        if(gp != null){
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno());
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GET_CHAT_NEW" + gp.getGno());
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceive,intentFilter) ;

        // Unlike myReceive, this receiver is registered on the context rather than with
        // LocalBroadcastManager, so onDestroy has to unregister it through the context as well.
        adReceive = new AdReceive();
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_LR_SERVICE");
        mContext.registerReceiver(adReceive,intentFilter);
    }

    /**
     * Runs the first load. If local rows exist, they are shown and a network fetch for newer rows
     * starts. Three delayed tasks follow: a scroll to the top after 300 ms, a fetch of older rows
     * after 1 s when the page is short, and a check for stuck sends after 2 s. With no local rows,
     * only a progress dialog and a network fetch of older rows run.
     */
    private void showData() {
        if(gp == null){
            return ;
        }
        msgs.clear();
        List<GMsg> temp = getPageData();
        if(temp.size() > 0){
            msgs.addAll(temp);
            removeRepeateData();
            // Delayed so that the RecyclerView has laid out the new rows before scrolling; any
            // exception from the scroll is ignored.
            new  Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLayoutManager.scrollToPositionWithOffset(0,0);
                    }catch (Exception e){}
                }
            },300);

            minLts = msgs.get(msgs.size() - 1).getLts();
            getNewDataFromNet();
            // Example: 7 local rows is below 10, so the older-rows fetch is scheduled; 12 rows is
            // not.
            if(temp.size() < PAGE_ITEM_CNT / 2){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch starts from the latest stored "sq" message of the group, or
                        // from Long.MAX_VALUE (sent as its decimal string) when there is none.
                        GMsg  tmpLastestMsg = MsgDao.getLastestMsgByType(mApp.db,gp.getGno(),"sq");
                        long  tmpLts = Long.MAX_VALUE;
                        if(tmpLastestMsg != null){
                            tmpLts = tmpLastestMsg.getLts();
                        }
                        getOldDataFromNet(tmpLts);
                    }
                },1000);
            }
            new  Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Messages still marked as committing are treated as failed once their lts
                    // lies more than 100 seconds in the past (100 * 1000 ms). For example, an lts
                    // 150 000 ms old is marked "N", saved, and reported through
                    // ACTION_GROUP_MSG_SENT_FAIL so that MyReceive redraws its row.
                    List<GMsg>  tmpUnCommitMsgs = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig),gp.getGno());
                    if(tmpUnCommitMsgs != null){
                        for(int i = 0 ;i < tmpUnCommitMsgs.size() ;i ++){
                            GMsg tmpMsg = tmpUnCommitMsgs.get(i);
                            if(System.currentTimeMillis() - tmpMsg.getLts() > 100 * 1000){
                                tmpMsg.setIsCommitting("N");
                                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig),tmpMsg);
                                FollowUtils.updateGpLastMsg(mContext,tmpMsg.getGno());
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                                intent.putExtra("msg",tmpMsg);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                    }
                }
            },2000);
        } else {
            // The dialog is closed by getOldDataFromNet: always on success, and on failure only
            // while msgs is still empty.
            DialogUtils.showProgress("",mContext,"",false);
            getOldDataFromNet(0);
        }
    }


    // 更新数据不指示进度
    private void getNewDataFromNetNotProgress() {

        // Same flow as getNewDataFromNet but without a progress dialog, and it scrolls at once
        // instead of after a delay. The request starts from the timestamp stored under the group's
        // key, and any value that StringUtils.isEmpty accepts is sent as an empty string.
        String lts = AppDao.getTimeStamp(mApp.db,"cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if(StringUtils.isEmpty(lts))
            lts = "" ;

        LoadChatDataUtils.loadSqData(mContext, lts, "N" , gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                // The returned rows are not used directly; when any arrive, the first page is
                // reread from the database with the current time as the bound, and the cursor then
                // moves to the last row.
                if(data != null && data.size() > 0){
                    msgs.clear();
                    minLts = System.currentTimeMillis() ;
                    List<GMsg> temp = getPageData();
                    msgs.addAll(temp);
                    removeRepeateData();

                    if(msgs.size() > 0){
                        minLts = msgs.get(msgs.size() - 1).getLts();
                    }

                    try {
                        mLayoutManager.scrollToPosition(0);
                    }catch (Exception e){}
                }
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
            }
        });

    }

    private void getNewDataFromNet() {

        // Shown before the request; both callbacks close it, so it never outlives the request.
        DialogUtils.showProgress("",mContext,"",false);

        String lts = AppDao.getTimeStamp(mApp.db,"cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if(StringUtils.isEmpty(lts))
            lts = "" ;

        LoadChatDataUtils.loadSqData(mContext, lts, "N" , gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                // As in the silent variant, a non-empty response only triggers a local reread of
                // the first page, with the scroll to the top delayed by 300 ms.
                if(data != null && data.size() > 0){

                    msgs.clear();
                    minLts = System.currentTimeMillis() ;
                    List<GMsg> temp = getPageData();
                    msgs.addAll(temp);
                    removeRepeateData();

                    if(msgs.size() > 0){
                        minLts = msgs.get(msgs.size() - 1).getLts();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mLayoutManager.scrollToPositionWithOffset(0,0);
                            }catch (Exception e){}
                        }
                    },300);
                }
                DialogUtils.disProgress("");
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                DialogUtils.disProgress("");
            }
        });

    }


    /**
     * Called when scrolling stops at the bottom. A non-empty local page is appended and the load
     * flag is cleared at once. Otherwise, minLts moves to the latest stored "sq" message (when one
     * exists) and older rows are requested from the network, and the flag stays set until that
     * request answers.
     */
    private void getNetPageData() {
        List<GMsg> temp = getPageData();
        if(temp.size() > 0){
            msgs.addAll(temp);
            removeRepeateData();
            loadingMoreData = false;
            if(msgs.size() > 0){
                minLts = msgs.get(msgs.size() - 1).getLts();
            }
        }else{

            GMsg msg = MsgDao.getLastestMsgByType(mApp.db,gp.getGno(),"sq");
            if(msg != null){
                minLts = msg.getLts();
            }
            getOldDataFromNet(minLts);
        }
    }


    private void getOldDataFromNet(long ts) {
        // A timestamp of 0 is sent as an empty string, and any other value as its decimal digits;
        // for example, 1500 becomes "1500".
        String lts = ts + "";
        if(ts == 0){
            lts = "";
        }
        LoadChatDataUtils.loadSqData(mContext, lts, "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                // After a non-empty response, the next local page from the current minLts is
                // appended and deduplicated, and the cursor advances to its last row.
                if(data != null && data.size() > 0){
                    List<GMsg> temp = getPageData();
                    if(temp.size() > 0) {
                        msgs.addAll(temp);
                        removeRepeateData();
                        if(msgs.size() > 0){
                            minLts = msgs.get(msgs.size() - 1).getLts();
                        }
                    }
                }
                DialogUtils.disProgress("");
                loadingMoreData =false;
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                // The dialog is closed on failure only when nothing is shown yet, which is the
                // case in which showData opened it.
                if(msgs.size() == 0){
                    DialogUtils.disProgress("");
                }
                loadingMoreData =false;
            }
        });

    }

    /**
     * Chooses the query by gp.getIsHideNotShow(): "Y" uses the getShow… variant, and any other
     * value, including null, uses the plain one. Both receive the same bound minLts, offset 0 and
     * PAGE_ITEM_CNT, and a null result becomes an empty list, so callers can always call size().
     */
    private List<GMsg> getPageData() {

        List<GMsg> temp = null;
        if("Y".equals(gp.getIsHideNotShow())){
            temp = MsgDao.getShowGMsgByMsgTypeAndPage(mApp.db,gp.getGno(),"sq","Y",minLts,0,PAGE_ITEM_CNT,true);
            if(temp == null){
                temp = new ArrayList<>();
            }
        }else{
            temp = MsgDao.getGMsgByMsgTypeAndPage(mApp.db,gp.getGno(),"sq","Y",minLts,0,PAGE_ITEM_CNT,true);
            if(temp == null){
                temp = new ArrayList<>();
            }
        }
        return temp;
    }


    /**
     * With rows already shown, it first counts the rows above the lts of msgs.get(0) and then asks
     * for exactly that many, so all newer rows come back in one call rather than one fixed-size
     * page. With an empty list, it falls back to a normal page at the current cursor.
     */
    private List<GMsg> getJPushNewData() {
        List<GMsg> temp = null ;
        if(msgs.size() > 0){
            long lts =  msgs.get(0).getLts() ;
            if("Y".equals(gp.getIsHideNotShow())){

                int cnt = MsgDao.getShowGMsgCntThanBig(mApp.db,gp.getGno(),"sq","Y",lts,true);

                temp = MsgDao.getNewShowGMsgByMsgTypeAndPage(mApp.db,gp.getGno(),"sq","Y",lts,0,cnt,true);

                if(temp == null){
                    temp = new ArrayList<>();
                }
            }else{

                int cnt = MsgDao.getGMsgCntThanBig(mApp.db,gp.getGno(),"sq","Y",lts,true);

                temp = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db,gp.getGno(),"sq","Y",lts,0,cnt,true);

                if(temp == null){
                    temp = new ArrayList<>();
                }
            }
        }else{
            if(msgs.size() > 0){
                minLts = msgs.get(msgs.size() - 1).getLts();
            }
            temp = getPageData();
        }
        return temp;
    }


    /**
     * Keeps the first occurrence of each gmid. The inner loop runs backwards, so removing index j
     * does not shift the positions it has yet to check. Example: gmids [a,b,a,c,b] lose index 2
     * when i = 0, giving [a,b,c,b], and index 3 when i = 1, giving [a,b,c]. Any exception ends the
     * scan early, but the full adapter refresh still runs.
     */
    private void removeRepeateData() {
        try {
            for (int i = 0; i < msgs.size() - 1; i++) {//外循环是循环的次数
                for (int j = msgs.size() - 1; j > i; j--) {//内循环是 外循环一次比较的次数
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        }catch (Exception e){

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one virtual product item from goods whose openStatus is not "N" (a null status counts
     * as open), stores it, and shows it at index 0. When msgs is empty, the item is only saved to
     * the database.
     */
    public void  showProVirtualMsg( List<SyGoods> goods){

         if(goods == null)
             return ;

         if(goods.size() > 0){

             List<SyGoods> tmpGoods = new ArrayList<>();
             for(int i = 0; i < goods.size() ; i ++){
                 SyGoods tmp = goods.get(i);
                 if(!"N".equals(tmp.getOpenStatus())){
                    tmpGoods.add(tmp);
                 }
             }

             if(tmpGoods.size() > 0){

                 Random random = new Random();
                 // nextInt(n) yields 0 to n - 1; for example, three open goods give an index of 0,
                 // 1 or 2.
                 int index = random.nextInt(tmpGoods.size());

                 if(index >= tmpGoods.size()){
                     index = 0;
                 }
                 SyGoods tmpGood = tmpGoods.get(index);

                 GMsg msg = new GMsg();
                 msg.setMsg(SyGoods.toJson(tmpGood));
                 msg.setNm(tmpGood.getNm());
                 msg.setOid(tmpGood.getOid());
                 msg.setImg(tmpGood.getImg());
                 msg.setLts(System.currentTimeMillis());
                 msg.setTp("11");
                 // The fixed gmid lets the next call find and replace the earlier item in msgs,
                 // and lets AdReceive delete the stored copy through delNewsMsg before a new one
                 // is made.
                 msg.setGmid("virtual_id");
                 msg.setGno(gp.getGno());
                 msg.setMsgType("sq");
                 msg.setIsShow("Y");

                 MsgDao.saveGmsg(mApp.db,msg);

                 if(msgs != null && msgs.size() > 0){

                     // Position of the earlier virtual item, or -1 when there is none; it is used
                     // to notify exactly that removal.
                     int removedIndex = -1;
                     for(int i = 0 ;i < msgs.size() ; i ++){
                         GMsg tmpMsg = msgs.get(i);
                         if(tmpMsg != null && tmpMsg.getGmid() != null && tmpMsg.getGmid().equals("virtual_id")){
                             msgs.remove(i);
                             removedIndex = i;
                             break;
                         }
                     }

                     msgs.add(0,msg);
                     // When some item is fully visible, only the removal and the insertion at
                     // position 0 are notified and the list jumps to the top; otherwise the whole
                     // list is redrawn.
                     int firstCompletelyVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                     if(firstCompletelyVisible >= 0){
                         if(removedIndex >= 0){
                             adapter.notifyItemRemoved(removedIndex);
                         }
                         adapter.notifyItemInserted(0);
                         mLayoutManager.scrollToPositionWithOffset( 0 ,  0);
                     }else{
                         adapter.notifyDataSetChanged();
                     }
                 }
             }
         }
    }




    /**
     * Same scheme as showProVirtualMsg, except that the room is drawn from the whole list with no
     * status filter, and it uses type "75" and gmid "virtual_lr_id".
     */
    public void  showLrVirtualMsg (List<LRoom> lrs){

        if(lrs == null)
            return ;

        if(lrs.size() > 0){

            Random random = new Random();
            int index = random.nextInt(lrs.size());
            if(index >= lrs.size()){
                index = 0;
            }
            LRoom lr = lrs.get(index);

            GMsg msg = new GMsg();
            msg.setMsg(LRoom.toJson(lr));
            msg.setNm(lr.getNm());
            msg.setOid(lr.getOid());
            msg.setImg(lr.getImg());
            msg.setLts(System.currentTimeMillis());
            msg.setTp("75");
            msg.setGmid("virtual_lr_id");
            msg.setGno(gp.getGno());
            msg.setMsgType("sq");
            msg.setIsShow("Y");

            MsgDao.saveGmsg(mApp.db,msg);

            if(msgs != null && msgs.size() > 0){
                int removedIndex = -1;
                for(int i = 0 ;i < msgs.size() ; i ++){
                    GMsg tmpMsg = msgs.get(i);
                    if(tmpMsg != null && tmpMsg.getGmid() != null && tmpMsg.getGmid().equals("virtual_lr_id")){
                        msgs.remove(i);
                        removedIndex = i;
                        break;
                    }
                }

                msgs.add(0,msg);
                // As in showProVirtualMsg, the precise remove and insert notifications are used
                // only when some item is fully visible; otherwise the whole list is redrawn.
                int firstCompletelyVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if(firstCompletelyVisible >= 0){
                    if(removedIndex >= 0){
                        adapter.notifyItemRemoved(removedIndex);
                    }
                    adapter.notifyItemInserted(0);
                    mLayoutManager.scrollToPositionWithOffset( 0 ,  0);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Drives paging: onScrolled records the last visible position, and onScrollStateChanged starts
     * a page load once scrolling stops there.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        private View fistView, lastView, currentView;
        private int _lastItemPosition, _firstItemPosition = -1;


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Example: with 20 rows, stopping with position 19 visible starts a load; stopping at
            // 15 does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 静止类型
                // 判断 最后可见的 position == 所有Item 的总数 - 1
                if (msgs.size() > 0
                        && lastVisibleItem == msgs.size() - 1) {
                    //是否正在加载更多数据，防止多次请求
                    if (!loadingMoreData) {
                        // The flag is set before the call because getNetPageData may only finish
                        // later, in a network callback that clears it.
                        loadingMoreData = true;
                        getNetPageData();
                    }
                }

            }


        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 获取最后一个可见view的位置
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }

        /**
         * Stops auto-cycling for the first slider found in the view, checking R.id.slider before
         * R.id.slider_left; a view containing both has only the first one handled.
         */
        public void GCView(View view) {
            if (view != null && view.findViewById(R.id.slider) != null){
                SliderLayout slider = (SliderLayout)view.findViewById(R.id.slider);
                if (slider != null){
                    slider.stopAutoCycle();
                }
            } else if (view != null && view.findViewById(R.id.slider_left) != null){
                SliderLayout slider = (SliderLayout)view.findViewById(R.id.slider_left);
                if (slider != null){
                    slider.stopAutoCycle();
                }
            }

        }

        /**
         * Mirror of GCView: it restarts auto-cycling, looking for the two sliders in the same
         * order.
         */
        public void StartGCView(View view) {
            if (view != null && view.findViewById(R.id.slider) != null){
                SliderLayout slider = (SliderLayout)view.findViewById(R.id.slider);
                if (slider != null){
                    slider.startAutoCycle();
                }
            } else if (view != null && view.findViewById(R.id.slider_left) != null){
                SliderLayout slider = (SliderLayout)view.findViewById(R.id.slider_left);
                if (slider != null){
                    slider.startAutoCycle();
                }
            }

        }
    }



    /**
     * Dispatches on the action. The per-group names are rebuilt from gp.getGno() exactly as in
     * createView, so the two places must stay identical.
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(gp == null)
                return ;

            if(("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())){

                // Resetting the cursor to Long.MAX_VALUE makes getPageData read the newest page
                // again, replacing the whole list.
                minLts = Long.MAX_VALUE;
                msgs.clear();

                List<GMsg> temp = getPageData();
                msgs.addAll(temp);
                removeRepeateData();
                if(msgs.size() > 0){
                    minLts = msgs.get(msgs.size() - 1).getLts();
                }
                try {
                    mLayoutManager.scrollToPosition(0);
                }catch (Exception e){}
            } else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL".equals(intent.getAction())){

                GMsg tmpGMsg = (GMsg) intent.getSerializableExtra("msg");
                // Only messages of this group are handled, and they are matched by tmpid; the
                // first match is marked "N" and only that row is redrawn.
                if(tmpGMsg != null && tmpGMsg.getGno() != null && tmpGMsg.getGno().equals(gp.getGno())){

                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        try{
                            if(tmpGMsg.getTmpid() != null && msg.getTmpid() != null && tmpGMsg.getTmpid().equals(msg.getTmpid())){
                                msg.setIsCommitting("N");
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }catch (Exception e){

                        }
                    }

                }
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS".equals(intent.getAction())){

                GMsg tmpGMsg = (GMsg) intent.getSerializableExtra("msg");
                if(tmpGMsg != null && tmpGMsg.getGno() != null && tmpGMsg.getGno().equals(gp.getGno())){

                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        try{
                            if(tmpGMsg.getTmpid() != null && msg.getTmpid() != null && tmpGMsg.getTmpid().equals(msg.getTmpid())){
                                // Only the rank value from the progress broadcast is copied onto
                                // the shown message before its row is redrawn.
                                msg.setRank(tmpGMsg.getRank());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }catch (Exception e){

                        }
                    }

                }
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO".equals(intent.getAction())){
                Log.i(TAG,"视频发送完成");

                GMsg tmpGMsg = (GMsg) intent.getSerializableExtra("msg");
                if(tmpGMsg != null && tmpGMsg.getGno() != null && tmpGMsg.getGno().equals(gp.getGno())){

                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        try{
                            if(tmpGMsg.getTmpid() != null && msg.getTmpid() != null && tmpGMsg.getTmpid().equals(msg.getTmpid())){
                                // Once the upload finishes, clearing committing and tmpid means
                                // that later tmpid-based broadcasts no longer match this row.
                                msg.setIsCommitting(null);
                                msg.setTmpid(null);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }catch (Exception e){

                        }
                    }
                }

                // After the row update, the group's latest time is updated from the sent message
                // and GroupReceiveService is started for this group.
                LoadChatDataUtils.updateGpMsgMaxTime( tmpGMsg.getLts() ,tmpGMsg.getGno(),tmpGMsg.getMsgType());
                Intent msgService = new Intent(mContext, GroupReceiveService.class);
                msgService.putExtra("gno",gp.getGno());
                mContext.startService(msgService);
            } else if(("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())){
                String gmid = intent.getStringExtra("gmid");
                // The row is only redrawn; msgs itself is not changed here.
                if(gmid != null){
                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        try{
                            if(gmid.equals(msg.getGmid())){
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }catch (Exception e){

                        }
                    }
                }
            }else if(("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())){
                String gmid = intent.getStringExtra("gmid");
                if(gmid != null){
                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        try{
                            if(gmid.equals(msg.getGmid())){
                                // Only the first row with the gmid is removed, and it is removed
                                // with a matching remove notification.
                                msgs.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            }
                        }catch (Exception e){

                        }
                    }
                }
            } else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())
                    || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())){
                if (getActivity() != null && getActivity().getWindow() != null) {
                    // The screen stays on while audio plays and the FINISH branch clears the flag
                    // again; the playing row is marked with isPlay 1.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕一直亮着
                }
                String gmid = intent.getStringExtra("gmid");
                if(gmid != null && msgs != null && msgs.size() > 0){
                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        if(gmid.equals(msg.getGmid())){
                            msg.setIsPlay(1);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
                    || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())){

                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//恢复原来状态
                }
                int playIndex = -1;
                String gmid = intent.getStringExtra("gmid");
                GMsg playMsg = MsgDao.getMsgGmid(ViewHolderUtils.getDb(),gmid);
                // Acts only when the stored message is of type "sq". The finished row is recorded
                // in DoneAudioDao and reset to isPlay 0, and its index is kept as the starting
                // point for the automatic playback that follows.
                if(gmid != null && msgs != null && msgs.size() > 0 && playMsg != null && "sq".equals(playMsg.getMsgType())){
                    for(int i = 0 ;i < msgs.size() ;i ++){
                        GMsg msg = msgs.get(i);
                        if(gmid.equals(msg.getGmid())){
                            playIndex = i;
                            DoneAudioDao.saveRecorder(mApp.db,msg.getGmid());
                            msg.setIsPlay(0);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }

                    // 自动播放后面第一条未播放的语音
                    if(playIndex >= 0 && playIndex + 1 < msgs.size()){
                        for(int i = playIndex + 1 ;i < msgs.size() ;i ++){
                            GMsg msg = msgs.get(i);
                            if(msg != null && "190".equals(msg.getTp())){
                                if(msg.getMsg() != null){
                                    AudioMsg audioMsg = AudioMsg.fromJson(msg.getMsg());
                                    long recorder = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                                    long lts = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                                    // A later row is played only when it is type "190", its audio
                                    // parses, it has no DoneAudioDao record, the login timestamp
                                    // is positive, the row's lts is above it, and
                                    // DateUtil.getSysTimeSecond() exceeds it. It is recorded
                                    // before the play broadcast, so it is not picked twice.
                                    if(lts > 0 && msg.getLts() > lts && audioMsg != null && recorder == 0 && DateUtil.getSysTimeSecond() > lts){
                                        DoneAudioDao.saveRecorder(mApp.db,msg.getGmid());
                                        Intent playIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
                                        playIntent.putExtra("amrUri",audioMsg.getAudio());
                                        playIntent.putExtra("gmid",msg.getGmid());
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(playIntent);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CREATE_JL".equals(intent.getAction())){
                // Waits 500 ms before the silent refresh; ACTION_GET_CHAT_NEW below refreshes at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNewDataFromNetNotProgress();
                    }
                },500);
            }  else if(("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())){
                // Arms the one-time skip of the next live-room virtual item.
                sentMsg = true;
            } else if(("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno()).equals(intent.getAction())){
                sentMsg = true;
            } else if((("cn.lanbebex.ldentrancetalkback.action.ACTION_GET_CHAT_NEW" + gp.getGno())).equals(intent.getAction())){
                getNewDataFromNetNotProgress();
            }
        }
    }

    /**
     * Both branches first delete the stored virtual item of their kind and then insert a fresh one
     * when the matching forbidden list is non-empty. The live-room branch skips the insert while
     * sentMsg is set, and clears sentMsg in every case.
     */
    protected class AdReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(gp == null)
                return ;


            if((("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE").equals(intent.getAction()))){
                MsgDao.delNewsMsg(mApp.db, "virtual_id", gp.getGno());
                if(forbidden != null && forbidden.getProds() != null && forbidden.getProds().size() > 0){
                    showProVirtualMsg( forbidden.getProds()) ;
                }
            } else if((("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_LR_SERVICE").equals(intent.getAction()))){
                MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
                if(!sentMsg){
                    if(forbidden != null && forbidden.getGpbs() != null && forbidden.getGpbs().size() > 0){
                        showLrVirtualMsg( forbidden.getGpbs()) ;
                    }
                }
                sentMsg = false;
            }

        }
    }
}
