/*
 * Shows a group's members page by page and lets a group admin remove a member after a confirmation
 * dialog. onCreate reads the group and the screen options from the intent, initView builds the
 * list around the mems list it shares with RemoveMenAdapter and registers a broadcast receiver,
 * and then getGroupAllMem loads the first page. More pages come from the load-more gesture, with
 * currenPage, allPage and isLoading limiting it to one pending request. A removal confirmed on
 * this screen and one reported by the search screen's broadcast both end in delMemSuccess, which
 * drops the member from the list and announces the change with another broadcast.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.LoadContactUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveMemListAct extends BaseAct {

    public static final String TAG = "RemoveMemListAct";
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv)
    RecyclerView lv;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private MyReceive myReceiver;
    private List<Contact> mems; // 成员
    private RemoveMenAdapter adapter;
    /**
     * Public because RemoveMemView reads it on click to check the group type.
     */
    public SyLR gp;
    /**
     * Assigned only in goToSearch; delMemSuccess sends it in its broadcast, so it is null until
     * the search screen has been opened.
     */
    public GpInfo gpInfo;
    private String markCode;
    private String bcType; // 广播type操作群成员
    private LoginUser user;
    /**
     * Copied from isAntorOrAdmin in initView and handed to the adapter, where it decides whether a
     * long press offers removal.
     */
    private boolean isMaster = false; // 是否可以操作群成员
    /**
     * Public; RemoveMemView reads it to decide whether tapping a member opens that member's
     * profile.
     */
    public String addUserStatus;
    public String searchUsrUrl;
    private boolean isLoading = false;
    public  boolean isAntorOrAdmin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remove_mem_list);
        ButterKnife.bind(this, RemoveMemListAct.this);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        markCode = getIntent().getStringExtra("mark");
        bcType = getIntent().getStringExtra("bcType");
        isAntorOrAdmin=getIntent().getBooleanExtra("isAntorOrAdmin",false);
        addUserStatus = getIntent().getStringExtra("addUserStatus");
        searchUsrUrl = getIntent().getStringExtra("searchUsrUrl");
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        initView();
        getGroupAllMem();
    }

    void initView() {

        super.initView("成员", tv_title, iv_left, null, RemoveMemListAct.this, ll_bg);
        // The search row is hidden, so its click listener below only runs if something makes the
        // row visible again.
        ll_search.setVisibility(View.GONE);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToSearch();
            }
        });

        // A search URL shows the search icon; without one, a non-empty mark code changes the title
        // to the "choose a member" prompt and shows the icon. The same click handler, which opens
        // searchUsrUrl, is attached in both cases.
        if (!StringUtils.isEmpty(searchUsrUrl)) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.icon_contact_search);
        } else {

            if (markCode != null && !StringUtils.isEmpty(markCode)) {
                /**
                 * 请选择需要更换聊天的成员
                 */
                tv_title.setText(getString(R.string.lb_please_chance_groupmember));
                iv_right.setVisibility(View.VISIBLE);
            }
        }

        if (isAntorOrAdmin) {
            isMaster = true;
        }

        mems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        lv.setLayoutManager(layoutManager);
        // The adapter holds this same list, so adding or removing members here followed by
        // notifyDataSetChanged updates the rows.
        adapter = new RemoveMenAdapter(this, mems, isMaster, user);
        lv.setAdapter(adapter);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUtils.toWeb(mContext, null, searchUsrUrl);
            }
        });

        // Only load-more is enabled; the list is never reloaded from page 1 by pulling down.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // allPage stays 0 until the first response arrives, so load-more does nothing
                // before then. With pn=1 and pt=3 a pull requests page 2; once pn reaches 3,
                // further pulls only close the footer.
                if (!isLoading && allPage > currenPage) {
                    isLoading = true;
                    currenPage = currenPage + 1;
                    getGroupAllMem();
                } else {
                    finishRefresh();
                }
            }
        });

        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_DEL_MEM");
        // Highest priority, so this receiver is called ahead of others for the same ordered
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, intentFilter);
    }

    private void goToSearch() {

        // The search screen gets only the members loaded so far, not pages that have not been
        // fetched yet.
        gpInfo = new GpInfo();
        gpInfo.setMem(mems);
        gpInfo.setAddUserStatus(addUserStatus);
        Intent intent = new Intent(mContext, RemoveSearchMemAct.class);
        intent.putExtra("gf", gpInfo);
        intent.putExtra("gp", gp);
        intent.putExtra("bcType", bcType);
        intent.putExtra("isAntorOrAdmin", isAntorOrAdmin);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView, and closes any progress dialog shown
        // under TAG.
        unregisterReceiver(myReceiver);
        DialogUtils.disProgress(TAG);
    }

    /**
     * 删除群成员确认
     */
    public void showDelMemDialog(final Contact mem) {

        DialogUtils.showConfirmDialog(mContext, getString(R.string.msg_make_sure_del_mem), false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the request starts; the answer comes back through
                // the callback.
                DialogUtils.myDialog.dismiss();
                delMem(mem.getOid());
            }
        }, null);
    }

    // 删除群成员
    public void delMem(String oid) {
        // On failure nothing happens, so the member stays in the list.
        LoadContactUtils.delGpListMem(mContext, oid, gp, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String oid) {
                delMemSuccess(oid);
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }

    private void delMemSuccess(String oid) {

        if (!StringUtils.isEmpty(oid)) {
            // Removes at most one entry, the first with a matching oid; an oid that is not loaded
            // changes nothing, but the list is still refreshed and the broadcast still sent.
            Iterator<Contact> iterable = mems.iterator();
            while (iterable.hasNext()) {
                if (oid.equals(iterable.next().getOid())) {

                    iterable.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            Intent intent_system = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM");//创建Intent对象
            intent_system.putExtra("gpInfo", gpInfo);
            sendBroadcast(intent_system);
        }
    }

    private int allPage;
    private int currenPage = 1;

    private void finishRefresh() {
        // Closes the load-more footer and the refresh header after 500 ms.
        refreshLayout.finishLoadmore(500);
        refreshLayout.finishRefresh(500);
    }

    /**
     * 请求群分页列表
     */
    void getGroupAllMem() {

        LoadContactUtils.getGroupAllMem(mContext, gp, currenPage, new ActionCallbackListener<GpMember>() {
            @Override
            public void onSuccess(GpMember data) {
                // The server's page number and page count replace the local values, so the next
                // load-more starts from what the server reports.
                currenPage = data.getPn();
                allPage = data.getPt();
                if (data.getMem() != null && data.getMem().size() > 0) {
                    mems.addAll(data.getMem());
                    adapter.notifyDataSetChanged();
                }
                isLoading = false;
                finishRefresh();

            }

            @Override
            public void onFailure(String errorCode, String message) {

                // Only a load-more request sets isLoading, so only it rolls the page back; for
                // example, a failed request for page 2 returns currenPage to 1 so the next pull
                // asks for page 2 again. A failed first load keeps page 1.
                if (isLoading) {
                    currenPage = currenPage - 1;
                }
                isLoading = false;
                finishRefresh();
            }
        });
    }

    /**
     * 接收搜索页删除成员的广播
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registers only this action; the check also ignores any other intent that
            // reaches the receiver.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_DEL_MEM".equals(intent.getAction())) {
                String oid = intent.getStringExtra("oid");
                if (!StringUtils.isEmpty(oid)) {
                    delMemSuccess(oid);
                }
            }
        }
    }
}
