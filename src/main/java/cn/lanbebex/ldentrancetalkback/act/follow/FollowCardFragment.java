/*
 * Shows a RecyclerView of SyLR group rows for one category (every group when cata is "all",
 * otherwise GpDao.findSyGpWithCata) and keeps it in step with local broadcasts and a server-side
 * list of hidden group numbers. onCreateView builds the view once and registers the receiver. For
 * a logged-in session it also fetches the hidden list, whose callback calls showData. showData
 * marks each hidden gno inactive in the database, reloads, removes duplicate gnos and refreshes
 * the adapter. A change to one gno goes through didUpdateUI, which places the row after the rows
 * with tp "25" and beMineLive 1, then after the rows with isTop "Y", then by last time (lt).
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.dopen.HomeAdapter;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SuperGpModelDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GroupHideResp;
import cn.lanbebex.ldentrancetalkback.model.group.SuperGpModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class FollowCardFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag, also passed to DialogUtils.disProgress in onDestroy.
     */
    public static final String TAG = "group";

    // 本地广播
    private LocalReceive localReceiver;
    @BindView(R.id.ll_top_create_lr)
    LinearLayout ll_top_create_lr;
    @BindView(R.id.lv_group)
    RecyclerView lv_group;

    // app对应的存在应用程序内的字段引用
    public static MyApp mApp;
    private Context mContext;
    /**
     * The adapter's backing list. It is mutated in place (clear, add, remove) and never
     * reassigned, so HomeAdapter keeps seeing the same list object after each
     * notifyDataSetChanged.
     */
    private List<SyLR> groupList = new ArrayList<>();
    /**
     * Kept across onCreateView calls so the list, adapter and receiver are built only once per
     * fragment instance.
     */
    private View mView;
    private HomeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Confirmation dialog for leaving a group; showDelDialog replaces it with a fresh dialog on
     * each call.
     */
    private AlertDialog myDialog;
    private LoginResponse loginResponse;

    /**
     * Set by a normal item click just before enterChatAct, which reads it.
     */
    private SyLR chooseGp;
    /**
     * Long-press menu dialog, created once in initView and re-filled with a layout each time it is
     * shown.
     */
    private AlertDialog aDialog;
    /**
     * Stays null when no login info or token type is stored; both null and "anony" are treated as
     * not logged in when the create-room entry is clicked.
     */
    private String token_type;

    /**
     * gno strings the server records as hidden. showData marks each one inactive in the database
     * before querying, so hidden groups drop out of the list.
     */
    private List<String> hideGnos = new ArrayList<>();

    private String mTitle, cata;
    /**
     * Title and category are stored in fields and in the arguments bundle, which restores them when
     * the fragment is recreated. A cata of "all" loads
     * every group and is the only category where a long press opens the menu.
     */
    public static FollowCardFragment getInstance(String title, String cata) {
        // Setting the fields directly makes them usable before onCreate runs; the same values go
        // into the arguments so that onCreate can restore them.
        FollowCardFragment fragment = new FollowCardFragment();
        fragment.mTitle = title;
        fragment.cata = cata;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cata", cata);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments win over the directly set fields, so a fragment recreated from saved state
        // still gets its title and category.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
            cata = getArguments().getString("cata");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip setup and return the cached view, so ButterKnife binding, the receiver
        // registration and the hidden-list request happen once per instance.
        if (mView == null) {// 为空，初始化View
            mView = inflater.inflate(R.layout.fr_follow_card, container, false);
            ButterKnife.bind(this, mView);
            mContext = getActivity();
            if (null == mApp)
                mApp = (MyApp) getActivity().getApplication();
            initView();
            // The hidden-list request is sent only when a token type is stored; its success
            // callback calls showData again, after the first showData below has already filled the
            // list from the database.
            loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (null != loginResponse && null != loginResponse.getToken_type()) {
                token_type = loginResponse.getToken_type();
                getGroupHideData();
            }

            showData();
        }

        // A cached view can still be attached to the container from a previous onCreateView.
        // Adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    // 初始化组件
    private void initView() {
        // Built once here and reused by every long press; onDestroy dismisses it and sets it to
        // null.
        aDialog = new AlertDialog.Builder(mContext).create();
        // 构建LinearLayoutManager对象，以垂直方式显示
        mLayoutManager = new LinearLayoutManager(mContext);
        // 初始化RecyclerView
        lv_group.setLayoutManager(mLayoutManager);
        // 构建适配器对象
        mAdapter = new HomeAdapter(mApp, getActivity(), groupList);
        // 为RecyclerView设置适配器
        lv_group.setAdapter(mAdapter);
        // 设置列表项的点击监听
        mAdapter.setOnItemClickListener(new MyOnItemClickListener());

        // Clicks on the create-room strip go to onClick below, which picks login or room creation
        // based on token_type.
        ll_top_create_lr.setOnClickListener(this);
        /* 注册增加,修改，删除和退出组群本地广播 */
        localReceiver = new LocalReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");//  调用showData
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");//  更新草稿
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_CLICK");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP");// 置顶
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");// 取消置顶
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");// 隐藏
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");//  群组信息更新
        filter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
        // Registered against the activity context saved in mContext; onDestroy unregisters with
        // the same context.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);        // 注册到本地广播接收器

    }

    /**
     * 展示群组数据
     */
    public void showData() {
        // 更新到最新
        if (hideGnos != null && hideGnos.size() > 0) {
            // Runs before the query so that a freshly fetched hide list takes effect on this
            // reload.
            for (int i = 0; i < hideGnos.size(); i++) {
                GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
            }
        }

        List<SyLR> list = null;
        // "all" reads every group; any other value, including null, is passed to the category
        // query.
        if (!"all".equals(cata)) {
            list = GpDao.findSyGpWithCata(mApp.db, cata);
        } else {
            list = GpDao.findSyGp(mApp.db);
        }
        if (null != list) {
            groupList.clear();
            groupList.addAll(list);
            try {
                // Keeps the first row for each gno and removes later duplicates. j runs downward,
                // so a removal never shifts an index still to be visited. Example with gnos
                // [A,B,A,C,B]: with i=0, the A at index 2 is removed, giving [A,B,C,B]; with i=1,
                // the B at index 3 is removed, giving [A,B,C]. Rows whose gno is null are never
                // removed.
                for (int i = 0; i < groupList.size() - 1; i++) {
                    for (int j = groupList.size() - 1; j > i; j--) {
                        if (null != groupList.get(j).getGno() && groupList.get(j).getGno().equals(groupList.get(i).getGno())) {
                            groupList.remove(j);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Refreshes the adapter only when the query returned a list; a null result leaves the
            // old rows on screen.
            mAdapter.notifyDataSetChanged();
        }
        // An anonymous session always shows the create entry. Any other session lets
        // updateCreateTip decide.
        if (null != token_type && "anony".equals(token_type)) {
            ll_top_create_lr.setVisibility(View.VISIBLE);
        } else {
            updateCreateTip();
        }
    }

    /**
     * 更新创建直播的tip
     */
    private void updateCreateTip() {
        // With an empty list the visibility is left as it was. Otherwise the entry is hidden when
        // GpDao.findMyLr reports true and shown when it reports false.
        if (null != groupList) {
            if (groupList.size() > 0) {
                // 我有没直播
                if (GpDao.findMyLr(ViewHolderUtils.getDb())) {
                    ll_top_create_lr.setVisibility(View.GONE);
                } else {
                    ll_top_create_lr.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {	// 监听用户的点击事件
        switch (v.getId()) {
            // 点击+号出现下拉框或对话框
            case R.id.ll_top_create_lr:
                // create live room
                if (null == token_type || (!StringUtils.isEmpty(token_type) && "anony".equals(token_type))) {
                    startActivity(new Intent(mContext, LoginAct.class));
                } else {
                    startActivity(new Intent(mContext, CreateLrAct.class));
                }
                break;
        }
    }

    /**
     * Receives taps and long presses from HomeAdapter with the adapter position, which is used as
     * an index into groupList.
     */
    private class MyOnItemClickListener implements HomeAdapter.OnItemOnClickListener {

        @Override
        public void onItemOnClick(View view, final int position) {
            // Looks up the first row with the tapped row's gno and opens it. Because showData
            // removes duplicate gnos, this is normally the tapped row itself.
            String gno = groupList.get(position).getGno();
            if (null != gno && null != groupList && groupList.size() > 0) {
                SyLR lr = null;
                for (int i = 0; i < groupList.size(); i++) {
                    if (gno.equals(groupList.get(i).getGno())) {
                        lr = groupList.get(i);
                        break;
                    }
                }
                if (null == lr)
                    return;

                // Stored in a field because enterChatAct takes no arguments and reads chooseGp.
                chooseGp = lr;

                enterChatAct();
                return;
            }
        }

        @Override
        public void onItemLongOnClick(View view, final int position) {
            // The menu is offered only in the "all" list; in a single-category list a long press
            // does nothing.
            if (!"all".equals(cata)) {
                return;
            }

            if (groupList.size() > 0 && groupList.size() > 0) {
                final SyLR gp = groupList.get(position);
                String gno = gp.getGno();
                SyLR gp2 = null;
                int pos = 0;
                // Finds the first row with the same gno. pos is captured so the hide action can
                // later remove that row by index.
                for (int i = 0; i < groupList.size(); i++) {
                    if (gno.equals(groupList.get(i).getGno())) {
                        gp2 = groupList.get(i);
                        pos = i;
                        break;
                    }
                }
                if (null == gp2)
                    return;

                // Rows with tp "99" get no menu at all.
                if (null != gp2 && !("99".equals(gp2.getTp()))) {
                    aDialog.show();
                    // 注意此处要放在show之后，否则会报空指针异常
                    aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
                    aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final TextView tv_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
                    TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
                    View tv_del_local_line = aDialog.getWindow().findViewById(R.id.tv_del_local_line);

                    TextView tv_unfollow = (TextView) aDialog.getWindow().findViewById(R.id.tv_unfollow);
                    View tv_del_line = aDialog.getWindow().findViewById(R.id.tv_del_line);

                    // The pin option and its divider are hidden when beMineLive is 1 or the
                    // session is anonymous; a later rule may show the pin option again.
                    if (gp.getBeMineLive() == 1 || (token_type != null && "anony".equals(token_type))) {
                        tv_top.setVisibility(View.GONE);
                        tv_del_local_line.setVisibility(View.GONE);

                    } else {
                        tv_top.setVisibility(View.VISIBLE);
                        tv_del_local_line.setVisibility(View.VISIBLE);
                    }
                    // The tag records the pin state when the menu opens, and the pin handler reads
                    // it to decide which way to toggle. Example: isTop "Y" shows the cancel text
                    // with tag "Y", and a click then stores "N".
                    if (null != gp.getIsTop() && "Y".equals(gp.getIsTop())) {
                        tv_top.setText(getString(R.string.lb_cancel_top));
                        tv_top.setTag("Y");
                    } else {
                        tv_top.setText(getString(R.string.lb_to_top));
                        tv_top.setTag("N");
                    }

                    // Leaving is offered only for rows with tp "25" or "20" whose oid is set and
                    // differs from the stored open id.
                    if (null != gp2 && (("25".equals(gp2.getTp()) || "20".equals(gp2.getTp())))) {
                        if (null != gp2.getOid() && !LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp2.getOid())) {
                            tv_unfollow.setVisibility(View.VISIBLE);
                            tv_del_line.setVisibility(View.VISIBLE);
                        }
                    }

                    // For rows that have neither tp "10" nor a numeric gno, only the pin option
                    // stays visible. This overrides both the anonymous rule and the leave rule
                    // above.
                    if (!("10".equals(gp2.getTp()) || StringUtils.isNumber(gno))) {
                        tv_top.setVisibility(View.VISIBLE);
                        tv_del_local_line.setVisibility(View.GONE);
                        tv_del.setVisibility(View.GONE);
                        tv_del_line.setVisibility(View.GONE);
                        tv_unfollow.setVisibility(View.GONE);
                    }

                    // A final copy is needed because the anonymous click listeners below capture
                    // it.
                    final SyLR selected = gp2;
                    tv_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String tag = (String) view.getTag();
                            if (null != tag && "Y".equals(tag)) {// 已经是置顶状态
                                // Writes the new flag to both the freshly loaded database row and
                                // the list row, then persists it with updateTop. didUpdateUI then
                                // reloads the row from the database to choose its new place.
                                SyLR stored = GpDao.getSyGp(mApp.db, selected.getGno());
                                stored.setIsTop("N");
                                selected.setIsTop("N");
                                GpDao.updateTop(mApp.db, selected.getGno(), "N");
                            } else {
                                SyLR stored = GpDao.getSyGp(mApp.db, selected.getGno());
                                stored.setIsTop("Y");
                                selected.setIsTop("Y");
                                GpDao.updateTop(mApp.db, selected.getGno(), "Y");
                            }
                            mAdapter.notifyDataSetChanged();
                            // Passed as ACTION_GROUP_UPDATE, so didUpdateUI moves the row into its
                            // new section instead of removing it.
                            didUpdateUI(selected.getGno(), "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                            if (null != aDialog) {
                                if (aDialog.isShowing()) {
                                    aDialog.dismiss();
                                }
                            }
                        }
                    });

                    // The index is captured when the menu opens. The size check below guards
                    // against the list having shrunk since then.
                    final int finalPos = pos;
                    tv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Adds the gno to the server hide list, then marks it inactive
                            // locally, so later calls to showData keep it out of the list.
                            saveGroupHideData(selected.getGno());
                            GpDao.updateInactiveGroup(mApp.db, selected.getGno());
                            if (groupList.size() > 0) {
                                if (finalPos < groupList.size()) {
                                    groupList.remove(finalPos);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            aDialog.dismiss();
                        }
                    });

                    tv_unfollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Leaving goes through a second confirmation dialog, so the menu is
                            // closed right after it opens.
                            showDelDialog(selected);
                            aDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * 退出社群确认对话框
     */
    public void showDelDialog(final SyLR gp) {
        // The dialog must be shown before its window content is set, the same order the long-press
        // menu uses.
        myDialog = new AlertDialog.Builder(mContext).create();//创建对话框
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_exit_gp);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);

        tv_title.setText(getString(R.string.lb_delgroup_title));
        tv_content.setText("确定退出 [" + gp.getNm() + "] 社群吗？");


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed locally at this point; the list changes only if the server
                // call succeeds.
                exitGp(gp);
                myDialog.dismiss();
            }
        });


    }

    /**
     * On success, removes the group and its messages from the database and broadcasts
     * ACTION_GROUP_DELETE. This fragment's own receiver also gets that broadcast, removes the row
     * from groupList and shows a message. A failure changes nothing.
     */
    private void exitGp(final SyLR gp) {
        FollowUtils.exitGp(mContext, gp, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {

                /* DeleteAll Group Module */
                GpDao.deleteGroup(mApp.db, gp.getGno());
                /* DeleteAll MsgModel Module */
                MsgDao.delAllMsgByGno(mApp.db, gp.getGno());

                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                intent.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            }

            @Override
            public void onFailure(String errorCode, String errorMag) {
            }
        });
    }

    /**
     * One pass over groupList finds the last index of a row with tp "25" and beMineLive 1 (pos1),
     * the last row with isTop "Y" (pos2) and the target gno (pos); each stays -1 when not found.
     * Example with [live, topA, topB, x, y]: pos1=0 and pos2=2. The stored row is then reloaded,
     * and its tp, beMineLive and isTop pick which handler places it.
     */
    private void didUpdateUI(String gno, String action) {
        int pos = -1;
        int pos1 = -1;
        int pos2 = -1;
        try {

            for (int i = 0; i < groupList.size(); i++) {
                SyLR groupInfo = groupList.get(i);
                if ("25".equals(groupInfo.getTp()) && 1 == groupInfo.getBeMineLive()) {
                    pos1 = i;
                }
                if (!StringUtils.isEmpty(groupInfo.getIsTop()) && groupInfo.getIsTop().equals("Y")) {
                    pos2 = i;
                }
                if (gno.equals(groupInfo.getGno())) {
                    pos = i;
                }
            }

            // The database copy, not the list row, carries the latest name, time, unread count and
            // pin flag. A gno missing from the database leaves the list untouched.
            final SyLR gp = GpDao.getSyGp(mApp.db, gno);
            if (gp == null) {
                return;
            }

            if ("25".equals(gp.getTp()) && 1 == gp.getBeMineLive()) {// 我的直播
                handleLiveGroup(gno, action, pos, gp);
            } else if (!StringUtils.isEmpty(gp.getIsTop()) && gp.getIsTop().equals("Y") && gp.getBeMineLive() == 0) {
                handlToTop(gno, action, pos, pos1, gp);
            } else {
                handleGroup(gno, action, pos, pos1, pos2, gp);
            }
        } catch (Exception e) {
            // Any exception in the placement logic is logged, and the list may be left partly
            // updated.
            Log.e(TAG, "", e);
        }
    }

    /**
     * Handles rows with tp "25" and beMineLive 1, which sit in a leading run at the top of the
     * list. pos is the row's current index, or -1 when it is not yet in groupList.
     */
    private void handleLiveGroup(String gno, String action, int pos, SyLR gp) {
        if (pos >= 0) {//GroupList中存在此记录
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                // Walks only the leading run of such rows, stopping at the first other row. If a
                // row is found whose lt is not newer than gp's, the target is moved there, or
                // updated in place when that row is the target itself.
                for (int i = 0; i < groupList.size(); i++) {
                    SyLR group = groupList.get(i);
                    if ("25".equals(group.getTp()) && 1 == group.getBeMineLive()) {
                        // 如果最新的时间大于之前的时间
                        if (gp.getLt() >= group.getLt()) {
                            if (i != pos) {
                                groupList.remove(pos);
                                mAdapter.notifyDataSetChanged();
                                groupList.add(i, gp);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                group.setNm(gp.getNm());
                                group.setLt(gp.getLt());
                                group.setLtMsg(gp.getLtMsg());
                                group.setUnRead(gp.getUnRead());
                                group.setMsgOpenId(gp.getMsgOpenId());
                                group.setSt("Y");
                                mAdapter.notifyDataSetChanged();
                            }

                            return;
                        }
                    } else {
                        break;
                    }
                }
                // Reached when no live row in the leading run has an older or equal time, so the
                // target keeps its place and only its fields are refreshed.
                SyLR group = groupList.get(pos);
                group.setNm(gp.getNm());
                group.setLt(gp.getLt());
                group.setLtMsg(gp.getLtMsg());
                group.setUnRead(gp.getUnRead());
                group.setMsgOpenId(gp.getMsgOpenId());
                group.setSt("Y");
                mAdapter.notifyDataSetChanged();

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
                // leave group
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }
        } else {//GroupList中不存在此记录
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                // i is declared outside the loop so that, when the loop stops at the first other
                // row or at the end, the new row goes right after the leading run. Example with
                // [live lt=100, live lt=50, other] and new lt=70: the loop stops at i=1, and the
                // row is inserted at index 1.
                int i = 0;
                for (; i < groupList.size(); i++) {
                    SyLR group = groupList.get(i);
                    if ("25".equals(group.getTp()) && 1 == group.getBeMineLive()) {
                        // 如果最新的时间大于之前的时间
                        if (gp.getLt() >= group.getLt()) {
                            groupList.add(i, gp);
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        break;
                    }
                }
                groupList.add(i, gp);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Places ordinary rows below the pinned sections. The search starts after the last isTop row,
     * or after the last live row when there is no top row, or at 0 when neither exists. Example
     * with pos2=2: the search starts at index 3.
     */
    private void handleGroup(String gno, String action, int pos, int pos1, int pos2, SyLR gp) {
        if (pos >= 0) {//GroupList中存在此记录
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                int topPos = (pos2 >= 0 ? (pos2 + 1) : (pos1 + 1));
                // The list below the pinned sections is treated as newest-first. The first row
                // whose lt is less than or equal to gp's marks where gp belongs.
                for (int i = topPos; i < groupList.size(); i++) {
                    SyLR group = groupList.get(i);
                    // 如果最新的时间大于之前的时间
                    if (gp.getLt() >= group.getLt()) {
                        if (i != pos) {
                            groupList.remove(pos);
                            mAdapter.notifyDataSetChanged();
                            groupList.add(i, gp);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            group.setNm(gp.getNm());
                            group.setLt(gp.getLt());
                            group.setLtMsg(gp.getLtMsg());
                            group.setUnRead(gp.getUnRead());
                            group.setMsgOpenId(gp.getMsgOpenId());
                            group.setSt("Y");
                            mAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
                // No row from topPos onward is older, so the target keeps its index and only its
                // fields are refreshed.
                SyLR group = groupList.get(pos);
                group.setNm(gp.getNm());
                group.setLt(gp.getLt());
                group.setLtMsg(gp.getLtMsg());
                group.setUnRead(gp.getUnRead());
                group.setMsgOpenId(gp.getMsgOpenId());
                group.setSt("Y");
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
                // leave group
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                // The insert position for a gno not yet in the list is found the same way. If
                // every row is newer, the row is appended at the end.
                int topPos = (pos2 >= 0 ? (pos2 + 1) : (pos1 + 1));
                for (int i = topPos; i < groupList.size(); i++) {
                    SyLR group = groupList.get(i);
                    // 如果最新的时间大于之前的时间
                    if (gp.getLt() >= group.getLt()) {
                        groupList.add(i, gp);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // 如果最新的时间都小于之前的，则直接加到最后
                groupList.add(groupList.size(), gp);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used only when the stored row has isTop "Y" and beMineLive 0. Because gp is that stored row,
     * the loop condition holds on the first pass, so the row moves to index pos1+1, right after
     * the last live row, or to 0 when there is none.
     */
    private void handlToTop(String gno, String action, int pos, int pos1, SyLR gp) {
        if (pos >= 0) {//GroupList中存在此记录
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                // Example with pos1=0 and the target at index 4: the first pass at i=1 removes it
                // from index 4 and inserts it at 1. If pos1+1 is past the end, the loop does not
                // run and only the fields are updated below.
                for (int i = pos1 + 1; i < groupList.size(); i++) {
                    SyLR group = groupList.get(i);
                    if (gp.getIsTop().equals("Y")) {
                        if (i != pos) {
                            groupList.remove(pos);
                            mAdapter.notifyDataSetChanged();
                            groupList.add(i, gp);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            group.setNm(gp.getNm());
                            group.setLt(gp.getLt());
                            group.setLtMsg(gp.getLtMsg());
                            group.setUnRead(gp.getUnRead());
                            group.setMsgOpenId(gp.getMsgOpenId());
                            group.setSt("Y");
                            mAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
                SyLR group = groupList.get(pos);
                group.setNm(gp.getNm());
                group.setLt(gp.getLt());
                group.setLtMsg(gp.getLtMsg());
                group.setUnRead(gp.getUnRead());
                group.setMsgOpenId(gp.getMsgOpenId());
                group.setSt("Y");
                mAdapter.notifyDataSetChanged();

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
                // leave group
                groupList.remove(pos);
                mAdapter.notifyDataSetChanged();

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }
        } else {//GroupList中不存在此记录
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
                // The same first-pass rule inserts a new pinned row at pos1+1. It is appended only
                // when nothing follows pos1.
                for (int i = pos1 + 1; i < groupList.size(); i++) {
                    if (gp.getIsTop().equals("Y")) {
                        groupList.add(i, gp);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                groupList.add(groupList.size(), gp);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds gno to the hide list and sends the whole list to the server as one comma-joined string.
     * A gno already present returns early with no request. Example: ["a"] plus "b" sends "a,b".
     */
    public void saveGroupHideData(final String gno) {
        boolean has = false;
        for (int i = 0; i < hideGnos.size(); i++) {
            if (hideGnos.get(i) != null && gno != null && hideGnos.get(i).equals(gno)) {
                has = true;
                break;
            }
        }
        if (has) {
            return;
        }

        hideGnos.add(gno);

        String gnoStr = "";
        for (int i = 0; i < hideGnos.size(); i++) {
            if (i == 0) {
                gnoStr = hideGnos.get(i);
            } else {
                gnoStr = gnoStr + "," + hideGnos.get(i);
            }
        }

        // A failed request leaves the locally added gno in hideGnos, with no retry.
        FollowUtils.saveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
            @Override
            public void onSuccess(GroupHideResp resp) {
                if (null != resp.getGnos()) {
                    // A reply with several gnos replaces the local list. A reply with a single
                    // value is appended, unless already present, without clearing the list.
                    if (resp.getGnos().indexOf(",") > -1) {
                        String[] ls = resp.getGnos().split(",");
                        if (ls != null && ls.length > 0) {
                            hideGnos.clear();
                            for (int i = 0; i < ls.length; i++) {
                                hideGnos.add(ls[i]);
                            }
                        }
                    } else {
                        if (!hideGnos.contains(resp.getGnos())) {
                            hideGnos.add(resp.getGnos());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMag) {

            }
        });
    }

    /**
     * Clears the unread count in the database before broadcasting, so whoever receives
     * ACTION_MAIN_GP_NEW_MSG_RP_ADD sees the updated count; the room then opens regardless.
     */
    private void enterChatAct() {
        if (chooseGp.getUnRead() > 0) {
            GpDao.updateReadCountGroup(mApp.db, chooseGp.getGno());
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
            intent.putExtra("gno", chooseGp.getGno());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        LoadChatDataUtils.enterRoom(mContext, chooseGp.getGno(), null);

    }

    /**
     * 获取隐藏的群组数据
     */
    public void getGroupHideData() {
        // A comma-separated reply replaces hideGnos. Any other reply is added as-is without a
        // duplicate check, which can include a single gno or a null value. Both cases then reload
        // through showData so the hide list is applied.
        FollowUtils.getGroupHideData(mContext, new ActionCallbackListener<GroupHideResp>() {
            @Override
            public void onSuccess(GroupHideResp resp) {
                if (null != resp.getGnos() && resp.getGnos().indexOf(",") > -1) {
                    String[] ls = resp.getGnos().split(",");
                    if (ls != null && ls.length > 0) {
                        hideGnos.clear();
                        for (int i = 0; i < ls.length; i++) {
                            hideGnos.add(ls[i]);
                        }
                    }
                } else {
                    hideGnos.add(resp.getGnos());
                }

                showData();
            }

            @Override
            public void onFailure(String errorCode, String errorMag) {

            }
        });
    }

    /**
     * Removes the first matching gno and sends the remaining list joined with commas. A null gno,
     * or a gno not in the list, returns before any request is made. Example: ["a","b","c"] minus
     * "b" sends "a,c".
     */
    public void deleteAndSaveGroupHideData(final String gno) {
        if (gno == null)
            return;

        boolean has = false;
        if (hideGnos.size() > 0) {
            for (int i = 0; i < hideGnos.size(); i++) {
                if (hideGnos.get(i) != null && gno != null && hideGnos.get(i).equals(gno)) {
                    hideGnos.remove(i);
                    has = true;
                    break;
                }
            }
        }

        if (!has)
            return;

        String gnoStr = "";
        for (int i = 0; i < hideGnos.size(); i++) {
            if (i == 0) {
                gnoStr = hideGnos.get(i);
            } else {
                gnoStr = gnoStr + "," + hideGnos.get(i);
            }
        }

        // The reply is merged the same way as in saveGroupHideData: several values replace the
        // list, and a single value is appended if absent.
        FollowUtils.deleteAndSaveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
            @Override
            public void onSuccess(GroupHideResp resp) {
                if (null != resp.getGnos()) {
                    if (resp.getGnos().indexOf(",") > -1) {
                        String[] ls = resp.getGnos().split(",");
                        if (ls != null && ls.length > 0) {
                            hideGnos.clear();
                            for (int i = 0; i < ls.length; i++) {
                                hideGnos.add(ls[i]);
                            }
                        }
                    } else {
                        if (!hideGnos.contains(resp.getGnos())) {
                            hideGnos.add(resp.getGnos());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMag) {

            }
        });
    }

    /**
     * Inner class, so it reads and changes the fragment's groupList, cata and hideGnos directly.
     * It runs on the main thread, as LocalBroadcastManager delivers on it.
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a tourist login, only the "all" list refetches the hide list; that refetch
            // ends in showData.
            if ("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())) {
                if ("all".equals(cata)) {
                    getGroupHideData();
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())) {
                showData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(intent.getAction())) {
                showData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP".equals(intent.getAction())) {
                // Each stored row listed under the "topGnos" type is deleted and saved again with
                // isTop "Y", so the flag is written back through saveSyGp. The list reloads only
                // when at least one such model exists.
                List<SuperGpModel> topModels = SuperGpModelDao.getAllWithTp(mApp.db, "topGnos");
                if (topModels != null && topModels.size() > 0) {
                    for (SuperGpModel sm : topModels) {
                        SyLR sp = GpDao.getSyGp(mApp.db, sm.getGno());
                        if (sp != null) {
                            GpDao.deleteGroup(mApp.db, sp.getGno());
                            sp.setIsTop("Y");
                            GpDao.saveSyGp(mApp.db, sp);
                        }
                    }
                    showData();
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(intent.getAction())) {
                // A missing or empty gno is ignored. Otherwise the database rows are removed even
                // when the group is not in this fragment's list.
                String groupId = intent.getStringExtra("gno");
                if (StringUtils.isEmpty(groupId))
                    return;

                /* DeleteAll Group Module */
                GpDao.deleteGroup(mApp.db, groupId);

                /* DeleteAll MsgModel Module */
                MsgDao.delAllMsgByGno(mApp.db, groupId);

                for (int i = 0; i < groupList.size(); i++) {
                    SyLR lr = groupList.get(i);
                    // Only the first matching row is removed before the loop breaks. The message
                    // text depends on whether tp is "25" or "20".
                    if (null != lr && null != lr.getGno() && lr.getGno().equals(groupId)) {
                        groupList.remove(lr);
                        mAdapter.notifyDataSetChanged();
                        if (lr.getTp() != null && (lr.getTp().equals("25") || lr.getTp().equals("20"))) {
                            // getString needs the fragment attached to an activity, so the message
                            // is skipped when the fragment is detached.
                            if (isAdded()) {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                            }
                        } else {
                            if (isAdded()) {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
                            }
                        }
                        break;
                    }
                }


            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE".equals(intent.getAction())) {
                // 此处更新隐藏
                String gno = intent.getStringExtra("gno");
                // Reactivates the row only if it exists in the database, then takes the gno out of
                // the hide list and sends the shorter list to the server.
                SyLR smp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), gno);
                if (null != smp){
                    GpDao.updateActiveGroupWithGno(mApp.db,gno); // 更新数据库,撤回隐藏时用
                }

                deleteAndSaveGroupHideData(gno);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP".equals(intent.getAction())) {
                // 在列表所在位置显示
                final String gno = intent.getStringExtra("gno");
                final String action = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE";
                // A missing or empty gno is ignored.
                if (gno == null || gno.length() == 0)
                    return;
                // Posting defers the reordering until after this receive call returns, on the
                // looper of the current thread. It is treated as an ACTION_GROUP_UPDATE, so the
                // row is moved rather than removed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        didUpdateUI(gno, action);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing before the reference is cleared keeps the menu from outliving the fragment's
        // activity.
        if (aDialog != null) {
            if (aDialog.isShowing()){
                aDialog.dismiss();
            }
            aDialog = null;
        }
        DialogUtils.disProgress(TAG);
        if (localReceiver != null) {
            // Uses the same context the receiver was registered with in initView.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }

    }
}
