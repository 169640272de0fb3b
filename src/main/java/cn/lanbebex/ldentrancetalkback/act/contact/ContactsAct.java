/*
 * Shows the signed-in user's contacts as a paged ListView backed by the local database. A few
 * fixed rows come first: a new-friend entry, a group chat entry, and the user's own contact when
 * it is found. Contacts follow, loaded 50 per page as the list is scrolled to its end. onCreate
 * reads the invite count and login token, then initView wires the header, adapter, scroll and
 * side-bar listeners, loads the first page through showData and registers a local broadcast
 * receiver. showList, pageNo, pages and letterList are shared by showData, reloadMenu, the scroll
 * listener and the receiver, which edits the list in place when friends or invites change.
 */
package cn.lanbebex.ldentrancetalkback.act.contact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.AddFriendsAct;
import cn.lanbebex.ldentrancetalkback.act.contact.searchcontact.SearchContactAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录
 *
 */
@SuppressLint("HandlerLeak")
public class ContactsAct extends BaseAct {

    public static final String TAG = "ContactsAct";
    public static final String TAG_NEW_FRIEND_CNT = "TAG_NEW_FRIEND_CNT";

    private ContactAdapter adapter; /* 适配器 */
    /**
     * Index 0 is always the new-friend row built by reloadMenu; showData and the invite broadcast
     * write the pending count into showList.get(0), so reloadMenu must fill the list before any
     * page is appended.
     */
    private List<Contact> showList;// 要呈递给UI的联系人列表
    private SideBar sidebar; /* 侧边字母栏 */
    private TextView tv_title, tv_dialog, tv_count;
    private ProgressBar progressBar;
    private ListView srcListView;
    /* 底部加载FootView */
    View footView;
    private boolean showFootView;
    private View view_d;
    private ImageView iv_left, iv_right;
    private LinearLayout ll_bg;

    /**
     * Distinct sort letters of every contact loaded so far, kept sorted with entries containing
     * '#' last; the reload branch of the receiver does not clear it, so letters from earlier loads
     * stay.
     */
    List<String> letterList = null;
    private boolean isFirst = false;

    /**
     * Zero means the count has not been computed yet; showData works it out from the database only
     * while it is zero, which is why a reload resets it.
     */
    private int pages = 0; //总页数
    private int pageNo = 1; //要加载的页号
    /**
     * Written by onScroll on every scroll event and read by onScrollStateChanged to decide whether
     * the next page is needed.
     */
    private int visibleLastIndex = 0; //滚动条当前位置索引

    private int nCount = 0; //有新好友邀请的数量

    private String token_type = null;

    private LocalReceiver localReceiver;
    /**
     * Set by showData once pageNo has reached pages, and required by addFootView before it draws
     * the total-count footer.
     */
    private boolean isLoadAll = false; // 是否全部都加载完了

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_main_contacts);

        // Starts FriendsReceiveService with the "action" extra each time this screen is created.
        Intent friendsReceiveSrv = new Intent(this, FriendsReceiveService.class);
        friendsReceiveSrv.putExtra("action", "F1");
        startService(friendsReceiveSrv);

        // showList is only assigned later in initView, so on a fresh instance this block is
        // skipped and showData sets the count on the new-friend row instead.
        long dbCount = NewInviteDAO.getNewInviteCount(mApp.db);
        nCount = (int) (dbCount);
        if (showList != null && showList.size() > 0) {
            showList.get(0).setnCnt(nCount);
            adapter.notifyDataSetChanged();
        }

        if (letterList == null) {
            letterList = new ArrayList<>();
        }
        pages = 0;
        pageNo = 1;

        visibleLastIndex = 0;

        // token_type stays null unless a login record exists and carries a token type.
        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        if (loginResponse != null && loginResponse.getToken_type() != null) {
            token_type = loginResponse.getToken_type();
        }

        // 权限申请
        int checkPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        // On Android M and above the permission is requested at runtime with request code 6; older
        // versions grant permissions at install time, so the user is sent to a settings dialog
        // instead.
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有授权，编写申请权限代码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 申请新版本权限
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
            } else {
                toPermissionSettingDialog(mContext, "请允许读取你的设备");
            }
        }


        initView();

    }

    private void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // Hands the title text and header views to BaseAct.initView together with this activity
        // and the background layout.
        super.initView(getResources().getString(R.string.lb_my_contact), tv_title,
                iv_left, null, this, ll_bg);

        iv_right.setImageResource(R.drawable.ic_nav_add_friend);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddFriendsAct.class);
                startActivity(intent);
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        srcListView = (ListView) findViewById(R.id.prlv_contacts);
        // A fresh list is created and then filled by reloadMenu before the adapter is built, so
        // the fixed rows sit at indexes 0, 1 and possibly 2 before showData appends page data.
        showList = new ArrayList<>();

        reloadMenu();

        // The adapter wraps the same showList instance, so every later add, remove or setter on
        // showList only needs notifyDataSetChanged to show on screen.
        adapter = new ContactAdapter(mApp, this, showList, LoginDao.getOpenId(mApp.db));

        srcListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 绑定滚动监听器，滚动到底部时加载下一页
        srcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().resume();
                        break;
                    default:
                        break;
                }

                //判断是否已经找到了底部
                if (visibleLastIndex >= (showList.size() - 2)) {
                    if (pageNo < pages) {
                        pageNo++;
                        showData();
                        isLoadAll = false;
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // Position of the last visible row, e.g. first visible 40 with 12 rows shown gives
                // 51.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });


        // 设置右侧触摸监听
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sidebar.setTextView(tv_dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(final String s) {
                // An empty letter from the side bar is ignored, and getPositionForSection returns
                // -1 when no loaded contact starts with that letter, so the list is not moved.
                if (StringUtils.isEmpty(s)) return;
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                    srcListView.setSelection(position);
            }
        });


        findViewById(R.id.iv_search_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(mContext,
                        SearchContactAct.class);
                startActivity(intent);
            }
        });


        showData();

        //本地广播
        localReceiver = new LocalReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_FRIEND");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ADD_FRIEND");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver,
                intentFilter);

        if (letterList == null) {
            letterList = new ArrayList<>();
        }
    }


    /**
     * dType values separate row kinds: 1 for new friends and 2 for group chat in reloadMenu, and
     * this value for the user's own contact.
     */
    private int LOCAL_CONTACT_ID = 3;//当前登录用户自己的联系人的DTYPE

    /*显示当前页的数据*/
    private void showData() {

        // Refreshes the new-friend row before loading. If there are no pending invites but a
        // RECOMMEND_FRIENDS config value exists, the count is forced to 1 so the row still reports
        // something new.
        if (showList != null && showList.size() > 0) {
            Log.i(TAG, "rest");
            Contact it = showList.get(0);
            long dbCount = NewInviteDAO.getNewInviteCount(mApp.db);
            it.setnCnt((int) (dbCount));
            if (it.getnCnt() == 0) {
                String otherStr = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                if (!StringUtils.isEmpty(otherStr)) {
                    it.setnCnt(1);
                }
            }
            it.setTip1(mApp.getCacheString("CONTACT_TIP1"));
            it.setIcon(mApp.getCacheString("CONTACT_ICON"));
            adapter.notifyDataSetChanged();
        }

        //查询总页数，每页50条
        if (pages == 0) {
            // Page count is the ceiling of count / 50: 120 contacts give 120 / 50 = 2 with
            // remainder 20, so 3 pages; 100 contacts give exactly 2. With no contacts pages stays
            // 0, no page query runs, and the footer is added straight away.
            long count = ContactDao.getAllContactsCount(mApp.db);
            if (count > 0) {
                pages = (int) (count / 50L);
                if (count % 50L > 0) {
                    pages++;
                }
            }
        }

        if (pages > 0 && pageNo <= pages) {
            // Appends page pageNo after whatever is already in showList, so the pages build up in
            // order as the user scrolls.
            List<Contact> list = ContactDao.getPageContacts(mApp.db, pageNo);
            if (list != null && list.size() > 0) {
                showList.addAll(list);

                //更新当前列表
                for (Contact c : list) {
                    if (!letterList.contains(c.getSortLetters())) {
                        letterList.add(c.getSortLetters());
                    }
                }

                // 移除分页数据中重复出现的自己
                LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
                // The user's own contact can also come back inside page data. The search starts at
                // index 3 to step past the fixed rows and removes only the first match, since it
                // can appear once per page at most.
                if (showList != null && showList.size() > 3 && loginUser != null && !StringUtils.isEmpty(loginUser.getUoid())) {
                    for (int j = 3; j < showList.size(); j++) {
                        if (loginUser.getUoid().equals(showList.get(j).getOid())) {
                            showList.remove(j);
                            break;
                        }
                    }
                }
                //排序
                Collections.sort(letterList, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs.contains("#"))
                            return 1;
                        else if (rhs.contains("#"))
                            return -1;
                        else
                            return lhs.compareTo(rhs);
                    }
                });
                adapter.notifyDataSetChanged();
            }
        }

        //添加尾部页数
        if (pageNo >= pages) {
            isLoadAll = true;
            addFootView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog shown under the "ContactsAct" key and unregisters the
        // receiver that initView registered.
        DialogUtils.disProgress("ContactsAct");
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
    }


    /**
     * Builds the fixed rows at the head of showList. Their sort letters are empty, and
     * ACTION_ADD_FRIEND only inserts contacts with a non-empty letter, so new contacts are never
     * grouped with these rows. The own-contact row is added only when pageNo is 1; the reload
     * branch resets pageNo before calling this.
     */
    private void reloadMenu() {
        Contact niCon = new Contact();
        niCon.setdType(1);// 新朋友类型
        niCon.setNm(getString(R.string.lb_new_friend));
        niCon.setSortLetters("");
        niCon.setTip1(mApp.getCacheString("CONTACT_TIP1"));
        niCon.setIcon(mApp.getCacheString("CONTACT_ICON"));
        showList.add(niCon);

        Contact groupCon = new Contact();
        groupCon.setdType(2);// 群聊类型
        groupCon.setNm(getString(R.string.lb_group_chat));
        groupCon.setSortLetters("");
        showList.add(groupCon);


        LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
        if (1 == pageNo && loginUser != null) {
            Contact localContact = ContactDao.getContactByOid(mApp.db, loginUser.getUoid());
            if (localContact != null) {
                localContact.setSortLetters("");
                localContact.setdType(LOCAL_CONTACT_ID); //当前登录用户自己
                localContact.setSortLetters("");
                showList.add(localContact);
            }
        }
    }


    /**
     * 在列表底部显示联系人总数
     */
    public void addFootView() {
        // Any earlier footer is removed before a new one is inflated, so repeated calls, such as
        // after a reload, leave exactly one footer.
        if (showList != null && isLoadAll) {//绘制底部
            srcListView.removeFooterView(footView);
            footView = LayoutInflater.from(mContext).inflate(
                    R.layout.pull_to_refresh_foot_contact_total_count,
                    srcListView, false);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tv_count = (TextView) footView
                    .findViewById(R.id.pull_to_refresh_text);
            view_d = footView.findViewById(R.id.view_d);
            view_d.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) footView
                    .findViewById(R.id.pull_to_refresh_progress);
            progressBar.setVisibility(View.INVISIBLE);

            // The footer shows the total number of contacts in the database, not the number of
            // rows in showList.
            Long count = ContactDao.getAllContactsCount(mApp.db);
            tv_count.setText(count + getString(R.string.lb_unit_contact));

            footView.setLayoutParams(layoutParams);


            srcListView.addFooterView(footView);
        }
    }


    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes only the first row whose oid matches, then stops.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
                //删除了朋友
                String oid = intent.getStringExtra("oid");
                if (!StringUtils.isEmpty(oid) && showList != null && showList.size() > 0) {
                    for (int i = 0; i < showList.size(); i++) {
                        if (oid.equals(showList.get(i).getOid())) {
                            showList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_ADD_FRIEND".equals(intent.getAction())) {
                // The contact is read back from the database; it is ignored if missing or without
                // a sort letter, and if it is already listed only the view is refreshed.
                String oid = intent.getStringExtra("oid");
                if (!StringUtils.isEmpty(oid)) {
                    Contact contato = ContactDao.getContactByOid(mApp.db, oid);
                    if (contato != null && !StringUtils.isEmpty(contato.getSortLetters())) {
                        //重复的忽略
                        boolean adicionou = false;
                        if (showList != null && showList.size() > 0) {
                            for (int i = 0; i < showList.size(); i++) {
                                if (oid.equals(showList.get(i).getOid())) {
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }

                            // The new contact is inserted before the first contact that has the
                            // same sort letter, which keeps it inside its letter group. If no
                            // contact shares the letter, it is appended at the end once all pages
                            // are loaded; otherwise its own page brings it in later.
                            for (int i = 0; i < showList.size(); i++) {
                                if (contato.getSortLetters().equals(showList.get(i).getSortLetters())) {
                                    showList.add(i, contato);
                                    adapter.notifyDataSetChanged();
                                    adicionou = true;
                                    break;
                                }
                            }
                        }

                        if (!adicionou && pageNo >= pages) {
                            showList.add(contato);
                            adapter.notifyDataSetChanged();
                        }


                        // The new contact's letter is added to the index and the index is sorted
                        // again with the same '#'-last rule used in showData.
                        if (!letterList.contains(contato.getSortLetters())) {
                            letterList.add(contato.getSortLetters());
                        }

                        //排序
                        Collections.sort(letterList, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                if (lhs.contains("#"))
                                    return 1;
                                else if (rhs.contains("#"))
                                    return -1;
                                else
                                    return lhs.compareTo(rhs);
                            }
                        });
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE".equals(intent.getAction())) {
                //更新新邀请通知
                if (showList != null && showList.size() > 0) {
                    // Same invite-count rule as showData: a zero count becomes 1 when a
                    // RECOMMEND_FRIENDS config value exists.
                    Contact contato = showList.get(0);
                    contato.setnCnt((int) (NewInviteDAO.getNewInviteCount(mApp.db)));
                    if (contato.getnCnt() == 0) {
                        String otherStr = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                        if (!StringUtils.isEmpty(otherStr)) {
                            contato.setnCnt(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD".equals(intent.getAction())) {
                //重新加载
                DialogUtils.disProgress("ContactsAct");
                // pages is set to 0 so showData recounts contacts, and pageNo to 1 so reloadMenu
                // adds the own-contact row again. reloadMenu runs before showData so index 0 is
                // once more the new-friend row.
                pageNo = 1;
                pages = 0;
                showList.clear();
                reloadMenu();
                showData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE".equals(intent.getAction())) {
                // Only acts when the contact is currently in showList: the note is saved to its
                // database record and then copied onto the displayed row.
                String oid = intent.getStringExtra("oid");
                String note = intent.getStringExtra("name");
                for (int i = 0; i < showList.size(); i++) {
                    if (oid.equals(showList.get(i).getOid())) {
                        Contact contato = ContactDao.getContactByOid(mApp.db, oid);
                        contato.setNote(note);
                        ContactDao.saveContactFriendNote(mApp.db, contato);
                        showList.get(i).setNote(contato.getNote());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }
}
