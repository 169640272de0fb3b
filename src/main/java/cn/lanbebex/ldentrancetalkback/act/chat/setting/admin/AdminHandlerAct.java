/*
 * Lets the user choose which group members become admins, or which existing admins to drop,
 * depending on the "edit_type" extra. In add mode it pulls the member list page by page through
 * getGroupMember and getGpMemHandler, fetching the next page when the list is scrolled near its
 * end, and shows the chosen people as a row of heads. In remove mode it lists the admins passed
 * in, all starting as chosen. Both modes keep the choice in seleteFans, which the search screen
 * can replace through onActivityResult. submit joins the chosen oids with "##" and posts them with
 * the group number, and on success submitHanlder returns the parsed GpInfo as the activity result.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 添加和剔除群的管理员
 *
 */
public class AdminHandlerAct extends BaseAct implements HttpUtil.HttpCallBack {
    /**
     * Key under which the progress dialog is shown and dismissed through DialogUtils.
     */
    public static final String TAG = "AdminHandlerAct";

    private TextView tv_title;
    private ImageView iv_left;
    private String title;
    private TextView tv_right;
    private ImageView iv_right;
    /**
     * Values matched against the "edit_type" extra; with a missing or different value, initView
     * only looks up views and sets no title, adapter or click listeners.
     */
    public final String EditType_Add = "EditType_Add";
    public final String EditType_sub = "EditType_sub";// 剔除管理员
    public String edit_type;

    private AdminAddAdapter addAdapter;
    private AdminSubAdapter subAdapter;
    private ListView lv_mem;
    private LinearLayout ll_search;
    AdminAddAdapter.ViewHolder v_holder;
    AdminSubAdapter.SubViewHolder sub_holder;
    private View v_add;
    private View v_sub;
    org.xutils.common.Callback.Cancelable canceable;
    private ImageLoader mLoader;
    LayoutInflater inflater;
    MyProgressDialog progressDialog;
    /**
     * Request code for the search screen; onActivityResult reacts to no other code.
     */
    public static final int SEARCH_TYPE = 1050;
    private HorizontalScrollView sl_selete;
    private LinearLayout ll_selete_head;
    private View v_selete;
    private LinearLayout ll_bg;
    /**
     * Set in onScroll and read in onScrollStateChanged to decide whether the next page is needed.
     */
    private int visibleLastIndex;
    private int visibleFirstIndex;
    private int visibCount;
    /**
     * Page count reported by the server ("pt"); no more pages are requested once currenPage
     * reaches it.
     */
    private int allPage;
    private SyLR gp;
    /**
     * Current admins from the intent, reduced by adminHandler to entries with an oid; in remove
     * mode this is also the list the adapter shows.
     */
    public List<Contact> admins;
    /**
     * Working selection; its oids are what submit posts as "adminIds".
     */
    public List<Contact> seleteFans;
    private GpInfo gpInfo;

    /**
     * Starts at 1, so the first request asks for page 1; each reply then overwrites it with the
     * server's page number.
     */
    private int currenPage = 1;
    /**
     * Blocks overlapping page loads and a second submit while a request is pending; every response
     * path and onFail clear it.
     */
    private boolean isLoading = false;
    /**
     * Handles one page of members: only what == 0 with a non-empty body is parsed, and an error
     * field of "0" counts as success.
     */
    private Handler getGpMemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                    if (msg.what == 0) {
                        GpMember mem = GpMember.fromJson(msg.obj.toString());
                        if (!StringUtils.isEmpty(mem.getError()) && mem.getError().equals("0")) {
                            // The reply's own page values win, so a reply for page 2 of 5 leaves
                            // currenPage = 2 and allPage = 5.
                            currenPage = mem.getPn();
                            allPage = mem.getPt();
                            if (mem.getMem() != null && mem.getMem().size() > 0) {
                                // The page is appended to mems, the same list object the add
                                // adapter displays, so notifying the adapter is enough to show it.
                                mems.addAll(mem.getMem());
                                // 把自己过滤
                                for (Contact mes : mems) {
                                    if (mes != null && mes.getOid() != null && LoginDao.getOpenId(mApp.db) != null && mes.getOid().equals(LoginDao.getOpenId(mApp.db))) {
                                        mems.remove(mes);
                                        break;
                                    }
                                }
                                addAdapter.notifyDataSetChanged();
                            }
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                    }
                }
            }
            // Runs for every message, including failed ones, so a later scroll can request again
            // and the dialog never stays open.
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin_handler);
        // "admins" must be present, because adminHandler copies it straight away.
        edit_type = getIntent().getStringExtra("edit_type");
        admins = (ArrayList<Contact>) getIntent().getSerializableExtra("admins");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        seleteFans = new ArrayList<>();
        adminHandler();
        initView();
    }

    private void adminHandler() {
        // Copies and then clears the same list object before refilling it, so only contacts with
        // an oid remain; for example [A, null, B with no oid] becomes [A].
        List<Contact> tempAdmins = new ArrayList<>(admins);
        admins.removeAll(admins);
        for (int i = 0; i < tempAdmins.size(); i++) {
            Contact contact = tempAdmins.get(i);
            if (contact != null && contact.getOid() != null) {
                admins.add(contact);
            }
        }
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_right.setText(R.string.lb_sure);
        tv_right.setVisibility(View.VISIBLE);
        lv_mem = (ListView) findViewById(R.id.lv_mem);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        if (edit_type != null) {
            if (edit_type.equals(EditType_Add)) {
                // A group type of "25" picks the live wording for the title and the
                // empty-selection messages; any other type picks the group wording.
                if ("25".equals(gp.getTp())) {
                    title = getResources().getString(R.string.lb_admin_add_live);
                } else {
                    title = getResources().getString(R.string.lb_admin_add_group);
                }
                ll_search.setVisibility(View.VISIBLE);
                // Must run before seleteListHandler is ever called, since it supplies the
                // inflater, the image loader and the head-row views.
                initSeleteList();
                pageHandler();
            } else if (edit_type.equals(EditType_sub)) {
                if ("25".equals(gp.getTp())) {
                    title = getResources().getString(R.string.lb_admin_sub_live);
                } else {
                    title = getResources().getString(R.string.lb_admin_sub_group);
                }
                ll_search.setVisibility(View.GONE);
                // Remove mode starts with every admin chosen, so tapping a row takes that admin
                // out of the set that will be kept.
                seleteFans.addAll(admins);
                subAdapter = new AdminSubAdapter(this, admins, new AdminSubLister());
                lv_mem.setAdapter(subAdapter);
            }
            super.initView(title, tv_title, iv_left, null, this, ll_bg);
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearch();
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    /**
     * 要选中的管理员
     */
    void initSeleteList() {
        sl_selete = (HorizontalScrollView) findViewById(R.id.sl_selete);
        ll_selete_head = (LinearLayout) findViewById(R.id.ll_selete_head);
        v_selete = findViewById(R.id.v_selete);
        // Only add mode reaches this, so the head-row fields stay null in remove mode.
        inflater = LayoutInflater.from(mContext);
        mLoader = ImageLoader.getInstance();
    }

    /**
     * Rebuilds the head row from scratch on every call and hides the row and its divider when
     * nothing is chosen.
     */
    void seleteListHandler() {
        if (seleteFans.size() == 0) {
            sl_selete.setVisibility(View.GONE);
            v_selete.setVisibility(View.GONE);
        } else {
            sl_selete.setVisibility(View.VISIBLE);
            v_selete.setVisibility(View.VISIBLE);
            ll_selete_head.removeAllViews();
            for (int i = 0; i < seleteFans.size(); i++) {
                Contact contact = seleteFans.get(i);
                if (contact != null) {
                    String picurl = contact.getOid();
                    // 加载头像的作法
                    View v = inflater.inflate(R.layout.item_admin_selete_list,
                            null);
                    ImageView iv_head = (ImageView) v
                            .findViewById(R.id.iv_head);
                    if (!StringUtils.isEmpty(contact.getImg())) {
                        // 有头像
                        mLoader.displayImage(contact.getImg(), iv_head,
                                ImageUtil.getHeadFOptionsInstance());
                    } else {
                        iv_head.setImageResource(R.drawable.head_no);
                    }
                    // The contact travels as the view tag so the click knows whom to drop without
                    // keeping a position.
                    iv_head.setTag(contact);
                    iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Contact tag = (Contact) v.getTag();
                            if (tag != null) {
                                // 从已添加中踢出
                                if (isSeleted(tag)) {
                                    // Removes that same object from the selection, then refreshes
                                    // both the list checkboxes and this row.
                                    seleteFans.remove(tag);
                                    addAdapter.notifyDataSetChanged();
                                    seleteListHandler();
                                }
                            }
                        }
                    });
                    ll_selete_head.addView(v);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful search replaces the whole selection with its "selete" list, not just adds
        // to it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCH_TYPE) {
                // 搜索选中
                List<Contact> selete = (ArrayList<Contact>) data.getSerializableExtra("selete");
                // 更新选中的名单
                seleteFans.removeAll(seleteFans);
                seleteFans.addAll(selete);
                addAdapter.notifyDataSetChanged();
                seleteListHandler();
            }
        }
    }

    void goToSearch() {
        Intent i = new Intent(mContext, AdminSearchAct.class);
        // Add mode hands over only the member pages loaded so far, plus the admins and current
        // selection; remove mode sends the admins as the searchable members.
        if (edit_type.equals(EditType_Add)) {
            i.putExtra("mems", (Serializable) mems);
            i.putExtra("admins", (Serializable) admins);
            i.putExtra("selete", (Serializable) seleteFans);
        } else if (edit_type.equals(EditType_sub)) {
            i.putExtra("mems", (Serializable) admins);
        }
        if (gp != null) {
            i.putExtra("gp", gp);
        }
        startActivityForResult(i, SEARCH_TYPE);
    }

    /**
     * 成员列表初始化
     */
    List<Contact> mems;

    void pageHandler() {
        mems = new ArrayList<>();
        addAdapter = new AdminAddAdapter(this, mems, new AdminAddLister());
        lv_mem.setAdapter(addAdapter);
        // Dismissed by getGpMemHandler, onFail, or the offline branch of getGroupMember.
        DialogUtils.showProgress(TAG, mContext, "", false);
        getGroupMember();

        // 监听滑动，加载图片
        lv_mem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Every scroll state resumes the shared image loader.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        //手指翻动
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_IDLE:
                        //滑动停止
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //拖动屏幕
                        ImageLoader.getInstance().resume();
                        break;
                }
                // 翻页
                int last = visibleLastIndex;
                // Near the end of the list, a further page is fetched; for example with 20 members
                // and visibleLastIndex 18, page 2 is requested unless a load is running or page 1
                // was the last.
                if (last >= mems.size() - 2) {
                    if (isLoading || currenPage >= allPage) {
                        return;
                    }
                    isLoading = true;
                    currenPage += 1;
                    getGroupMember();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleFirstIndex = firstVisibleItem;
                visibCount = visibleItemCount;
                // First visible plus visible count minus 2; for example first 10 and count 8 give
                // 16.
                visibleLastIndex = visibleFirstIndex + visibCount - 2;
            }
        });
    }

    void getGroupMember() {

        // A request needs a network, a group and a non-empty group number; otherwise the loading
        // flag and dialog are cleared and an error is shown.
        if (mApp.isNetworkConnected() && gp != null && !StringUtils.isEmpty(gp.getGno())) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/325168");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("pn", String.valueOf(currenPage));
            HttpUtil.getInstance().HttpPost(params, getGpMemHandler, null, this);
        } else {
            isLoading = false;
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }

    }

    /**
     * Compares by oid, not by object, so a copy of a contact returned by the search screen still
     * matches; a contact with no oid never matches.
     */
    public boolean isAdmin(Contact contact) {
        boolean rs = false;
        for (int i = 0; i < admins.size(); i++) {
            Contact con = admins.get(i);
            if (con != null && con.getOid() != null && con.getOid().equals(contact.getOid())) {
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Same oid comparison as isAdmin, against the current selection.
     */
    public boolean isSeleted(Contact contact) {
        boolean rs = false;
        for (int i = 0; i < seleteFans.size(); i++) {
            Contact con = seleteFans.get(i);
            if (con != null && con.getOid() != null && con.getOid().equals(contact.getOid())) {
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Matches by oid for the same reason as isSeleted, removing the matching entry by index.
     */
    public void removeSeleted(Contact contact) {
        for (int i = 0; i < seleteFans.size(); i++) {
            Contact con = seleteFans.get(i);
            if (con != null && con.getOid() != null && con.getOid().equals(contact.getOid())) {
                seleteFans.remove(i);
            }
        }
    }

    /**
     * Joins the oids in list order; for example a, b, c give "a##b##c". An empty selection yields
     * null, which submit handles per mode.
     */
    private String getOids() {
        if (seleteFans.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < seleteFans.size(); i++) {
                Contact contact = seleteFans.get(i);
                if (contact != null && contact.getOid() != null) {
                    b.append(contact.getOid());
                    if (i < seleteFans.size() - 1) {
                        b.append("##");
                    }
                }
            }
            return b.toString();
        }
        return null;
    }

    class AdminAddLister implements AdminAddAdapter.AdminHandlerListener {
        @Override
        public void onItemClick(int pos, String data) {
            // Rows of existing admins ignore taps, so they can never be toggled in add mode.
            Contact contact = mems.get(pos);
            // 判断是否已经是管理员
            if (contact != null && !isAdmin(contact)) {
                // The adapter's viewMap, keyed by oid, gives the live row so its check icon
                // changes at once.
                v_add = addAdapter.viewMap.get(contact.getOid());
                v_holder = (AdminAddAdapter.ViewHolder) v_add.getTag();
                if (v_add == null || v_holder == null) {
                    return;
                }
                // Toggles membership in seleteFans and sets the matching icon.
                if (isSeleted(contact)) {
                    removeSeleted(contact);
                    v_holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
                } else {
                    seleteFans.add(contact);
                    v_holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
                }
                addAdapter.notifyDataSetChanged();
                seleteListHandler();
            }
        }
    }

    class AdminSubLister implements AdminSubAdapter.AdminSubHandlerListener {
        @Override
        public void onItemClick(int pos, String data) {
            // Unlike add mode, the head row is not refreshed here because its views were never set
            // up in remove mode.
            Contact contact = admins.get(pos);
            if (contact != null) {
                v_sub = subAdapter.viewMap.get(contact.getOid());
                sub_holder = (AdminSubAdapter.SubViewHolder) v_sub.getTag();
                if (v_sub == null || sub_holder == null) {
                    return;
                }
                if (isSeleted(contact)) {
                    removeSeleted(contact);
                    // In remove mode the checked icon marks admins being dropped: leaving
                    // seleteFans shows it, and rejoining shows the plain box.
                    sub_holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
                } else {
                    seleteFans.add(contact);
                    sub_holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
                }
            }
        }
    }

    /**
     * 确定提交
     */
    void submit() {
        // A pending page load or submit makes this show the generic error instead of posting.
        if (mApp.isNetworkConnected() && gp != null && !isLoading) {
            if (edit_type.equals(EditType_Add)) {
                if (seleteFans.size() == 0) {
                    if ("25".equals(gp.getTp())) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_admin_empty_live));
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_admin_empty_group));
                    }
                    return;
                }
                // In add mode the existing admins are appended, so "adminIds" carries the new
                // choices plus everyone already an admin.
                if (admins.size() > 0) {
                    seleteFans.addAll(admins);
                }
            }
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/757957");
            String oids = getOids();
            // In add mode an all-empty oid string is refused with a message; in remove mode it is
            // posted as an empty string.
            if (oids == null && edit_type.equals(EditType_Add)) {
                if ("25".equals(gp.getTp())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_admin_empty_live));
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_admin_empty_group));
                }

                return;
            } else if (oids == null) {
                oids = "";
            }
            isLoading = true;
            params.addParameter("adminIds", oids);
            params.addParameter("gno", gp.getGno());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, submitHanlder, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * On success, returns the parsed GpInfo to the caller with RESULT_OK and closes; any other
     * reply shows the server error and keeps the screen open.
     */
    private Handler submitHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is parsed; other codes just clear the loading state below.
            if (msg != null && msg.toString() != null) {
                if (msg.what == 0) {
                    gpInfo = GpInfo.fromJson(msg.obj.toString());
                    if (gpInfo != null) {
                        if ("0".equals(gpInfo.getError())) {
                            // success
                            Intent i = new Intent();
                            i.setAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_SUCCESS");
                            i.putExtra("gpInfo", gpInfo);
                            AdminHandlerAct.this.setResult(Activity.RESULT_OK, i);
                            finish();
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                    }
                }
            }
            // Always cleared so the user can submit again after a failed reply.
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {
        // Passes the request, target handler and response back to HttpUtil.HttpPost, which routes
        // them on to getGpMemHandler or submitHanlder.
        HttpUtil.getInstance().HttpPost(params, handler, respData, this);
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
        // Keeps the handle of the request most recently started by HttpUtil.
        canceable = cancelable;
    }
}
