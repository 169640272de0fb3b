/*
 * Lets the user pick someone to mention with @ in a group chat: admins get the group's members
 * page by page from the server, and other users get a single friend request for the group.
 * onCreate reads the group and admin flag from the Intent, builds the list, and starts the
 * matching load path. Both paths append results into the shared list that backs AtPersonAdapter,
 * then close the progress dialog tagged TAG. In admin mode, scrolling near the end of the list
 * fetches the next page. isloading and the page counters keep only one request in flight. The
 * search button opens AtPersonSearchAct with the rows loaded so far.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.atperson;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * <pre>
 * 
 * 描           述：  普通群中@someone 管理員可選群组成员,如果不是管理員，只展示好友关系
 * 
 * 
 * </pre>
 */

public class AtPersonAct extends BaseAct implements HttpUtil.HttpCallBack {

    public static final String TAG = "AtPersonAct";

    private String http_url; // 链接
    private ImageView iv_left;
    private TextView tv_title;
    private ListView lv_mems;
    private LinearLayout ll_search, ll_bg;

    private AtPersonAdapter adapter;

    /**
     * Chooses the load path: true means paged group members, false means one friend request.
     */
    public boolean isadmin = false;
    // 群对象
    private SyLR gp;

    private Cancelable canceable;// Http请求
    private MyProgressDialog progressDialog; // 提示框

    /**
     * Set before an admin page request and cleared by the handlers and onFail, so scroll events
     * cannot start a second page request while one is pending.
     */
    private boolean isloading = false;
    /**
     * This same instance is handed to the adapter and passed to the search screen, so rows are
     * appended in place rather than replaced.
     */
    private List<Contact> list = new ArrayList<Contact>();
    /**
     * 1-based page sent as "pn". After each admin response it is overwritten with the page the
     * server reports.
     */
    private int currenPage = 1;// 默认显示第一页
    private int allPage;// 总页
    private int visibCount; // listView可见元素
    private int visibleFirstIndex;
    /**
     * Derived in onScroll and read in onScrollStateChanged to decide whether to fetch the next
     * page.
     */
    private int visibleLastIndex; // 最後一行

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_at_someone);
        // May be null. Both load paths check it and show an error message instead of sending a
        // request.
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        isadmin = getIntent().getBooleanExtra("isAdmin", false);
        http_url = getString(R.string.http_service_url);
        initView();
        loadDataHandler();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_search = (LinearLayout) findViewById(R.id.iv_search_id);
        lv_mems = (ListView) findViewById(R.id.lv_mems);

        super.initView(getString(R.string.lb_please_chance_groupmember), tv_title, iv_left, null,
                AtPersonAct.this, ll_bg);

        // The adapter reads `list` directly, so a later addAll plus notifyDataSetChanged is enough
        // to show new rows.
        adapter = new AtPersonAdapter(this, list);
        lv_mems.setAdapter(adapter);

        // 群组成员搜素
        ll_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToSearch();
            }
        });

        // 返回
        iv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void loadDataHandler() {
        // Shown before either path starts. Every response handler, onFail and each guard's else
        // branch calls disProgress(TAG) to close it.
        DialogUtils.showProgress(TAG, mContext, "", false);
        if (isadmin) {
            loadDataForAdmid();
            // Paging by scroll exists only in admin mode. The friend list arrives in one response.
            lv_mems.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Each listed scroll state resumes the shared ImageLoader, so image loading is
                    // never paused by this list.
                    switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().resume();
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().resume();
                        break;
                    }

                    // Example: with 18 rows loaded, scrolling until visibleLastIndex is 16 (16 >=
                    // 18 - 2) loads the next page if currenPage < allPage and nothing is loading.
                    // The page is bumped here, before the request.
                    if (!isloading && visibleLastIndex >= list.size() - 2 && currenPage < allPage) {
                        currenPage += 1;
                        loadDataForAdmid();
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    visibleFirstIndex = firstVisibleItem;
                    visibCount = visibleItemCount;

                    // Example: firstVisibleItem 10 and visibleItemCount 8 give 10 + 8 - 2 = 16,
                    // two rows short of the true last visible index, 17.
                    visibleLastIndex = visibleFirstIndex + visibCount - 2;
                }
            });
        } else {
            loadFriend();
        }
    }

    /**
     * <pre>
     * 群组成员数据 (管理员)
     * </pre>
     */
    void loadDataForAdmid() {
        // The request needs a network connection and a group with a non-empty gno. Otherwise the
        // progress dialog closes and msg_err_1000 is shown.
        if (mApp.isNetworkConnected() && gp != null && !StringUtils.isEmpty(gp.getGno())) {
            RequestParams params = new RequestParams(http_url + "/god/group/325168");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("pn", String.valueOf(currenPage));
            isloading = true;
            // The result arrives on admindDataHandler. Failures call onFail, and getHttp hands
            // back the Cancelable.
            HttpUtil.getInstance().HttpPost(params, admindDataHandler, null, this);
        } else {
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }

    }

    private Handler admindDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                if (msg.what != 0) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                } else {
                    GpMember mems = GpMember.fromJson(msg.obj.toString());
                    // An error value of "0" is success. The server's pn and pt replace the local
                    // page counters, so allPage is unknown, and further paging is blocked, until
                    // the first reply arrives.
                    if (!StringUtils.isEmpty(mems.getError()) && mems.getError().equals("0")) {
                        currenPage = mems.getPn();
                        allPage = mems.getPt();
                        if (mems.getMem() != null && mems.getMem().size() > 0) {
                            // Appends rather than replaces, so earlier pages remain above the new
                            // one.
                            list.addAll(mems.getMem());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                    }
                }
            }
            // 显示列表
            isloading = false;
            // Runs for success, server error and empty payloads alike, together with the isloading
            // reset above, so the screen never stays blocked.
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * <pre>
     *  好友 (普通人)
     * </pre>
     */
    void loadFriend() {
        if (mApp.isNetworkConnected()) {
            // Skips the request if a load is flagged in progress or the group has no gno, and
            // shows msg_err_600 instead. This path does not set isloading itself.
            if (gp != null && gp.getGno() != null && !isloading) {
                RequestParams params = new RequestParams(http_url + "/god/group/553063");
                params.addBodyParameter("gno", gp.getGno());
                HttpUtil.getInstance().HttpPost(params, friendDataHandler, null, this);

            } else {
                DialogUtils.disProgress(TAG);
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    private Handler friendDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj.toString() != null) {
                if (msg.what != 0) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                } else {
                    GpMember mems = GpMember.fromJson(msg.obj.toString());
                    // Same success rule as the admin path ("0"), but the reply carries no paging
                    // values, so the list is filled once.
                    if (!StringUtils.isEmpty(mems.getError()) && mems.getError().equals("0")) {
                        if (mems.getMem() != null && mems.getMem().size() > 0) {
                            list.addAll(mems.getMem());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                    }
                }
            }
            // 显示列表
            isloading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * <pre>
     *                 
     * 搜索
     * 
     * </pre>
     */
    void goToSearch() {
        // Hands over the admin flag, the group and the rows loaded so far. The search screen
        // filters those rows locally in non-admin mode.
        Intent intent = new Intent(mContext, AtPersonSearchAct.class);
        intent.putExtra("isAdmin", isadmin);
        intent.putExtra("gp", gp); // 传递群组
        // `list` is an ArrayList, which is Serializable, so the cast holds.
        intent.putExtra("friend", (Serializable) list); // 传递好友对象
        startActivity(intent);
    }

    /**
     * <pre>
     * 
     * 弹出框消失时取消异步请求
     * </pre>
     */
    private void setProgressDialogDismissListen() {
        // Takes effect only once progressDialog is set. Dismissing the dialog then cancels the
        // pending request and clears isloading.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                    isloading = false;
                }
            });
        }
    }

    @Override
    public void onSuccess(RequestParams pms, Handler handler, RespData data) {

    }

    @Override
    public void onFail(RequestParams pms, Handler handler, RespData data) {
        // Resets isloading so a later scroll can retry the same page. currenPage was already
        // bumped when the request started.
        isloading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void getHttp(Cancelable c) {
        // Stores the handle of the latest request so the dismiss listener can cancel it.
        canceable = c;
    }

    /**
     * Closes both the local dialog and the shared progress dialog, so neither outlives the
     * Activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();

        DialogUtils.disProgress(TAG);
    }

}
