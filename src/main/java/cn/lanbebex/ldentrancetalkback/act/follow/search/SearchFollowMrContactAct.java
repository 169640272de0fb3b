/*
 * Lists the contacts passed in the launching Intent and opens a chat with the one the user taps. A
 * tap goes from MyContactListener to jionInSingleChat, which looks the contact up in the local
 * database. If a stored group exists for that contact's gno, it broadcasts an update and enters
 * that room directly. Otherwise it posts both open ids to the server, and the reply reaches
 * CreatGroupHandler on the main thread. The handler parses the group, stores it through saveData
 * and enters the new room.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.searchcontact.ContactSearchAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SearchFollowMrContactAct extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG = "SearchFollowMrContactAct";
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private ListView lv_groups;
    private LinearLayout ll_bg;
    private MyProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "result" extra, and that same list object is handed to the
     * adapter. If the extra is absent, getSerializableExtra yields null, which is why the click
     * listener checks for null before indexing.
     */
    private List<Contact> showContactList = new ArrayList<>();
    /**
     * Written by jionInSingleChat and read again by the Runnable it posts, which runs 50 ms after
     * the method has returned.
     */
    Contact cc = null;
    /**
     * Handle to the in-flight request, stored when HttpUtil calls getHttp.
     */
    private Callback.Cancelable canceable;
    private ContactSearchAdapter adapter;
    /**
     * Keeps only a weak reference to this activity, so a server reply that arrives after the
     * activity is collected is dropped instead of touching its views.
     */
    CreatGroupHandler creatGroupHandler = new CreatGroupHandler(SearchFollowMrContactAct.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_group_search);
        // Unchecked cast; the caller must put a serialized List of Contact under "result".
        showContactList = (List<Contact>) getIntent().getSerializableExtra("result");
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_right.setVisibility(View.GONE);
        super.initView(getResources().getString(R.string.lb_check_more_contacts), tv_title, iv_left, null, SearchFollowMrContactAct.this, ll_bg);
        // iv_right is hidden again after the base setup call, so it stays gone whatever that call
        // does to it.
        iv_right.setVisibility(View.GONE);
        lv_groups = (ListView) this.findViewById(R.id.lv_groups);
        adapter = new ContactSearchAdapter(mContext, showContactList, new MyContactListener());
        lv_groups.setAdapter(adapter);

    }

    /**
     * Returns silently when the contact is null or no login open id is stored. The local branch
     * runs only when the contact's oid maps to a stored contact whose gno also has a stored group;
     * otherwise a group is requested from the server.
     */
    private void jionInSingleChat(Contact contact) {
        final String myoid = LoginDao.getOpenId(mApp.db);
        if (contact == null) {
            return;
        }
        if (StringUtils.isEmpty(myoid)) {
            return;
        }
        if (contact.getOid() != null) {
            cc = ContactDao.getContactByOid(mApp.db, contact.getOid()); //判断群内是否有存在这个人
        }
        SyLR gp = null;
        if (cc != null) {
            gp = GpDao.getSyGp(mApp.db, cc.getGno());//群内存在这个人 ，找到群数据
        }
        if (gp != null && cc != null && !StringUtils.isEmpty(cc.getGno())) {
            Intent intentBr = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intentBr.putExtra("gno", cc.getGno());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBr);
            DialogUtils.disProgress(TAG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            // Entering the room is posted 50 ms later rather than done inline, so it runs after
            // both broadcasts above have been sent and this click handler has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApp.getInstance().intentToChat(mApp);
                    LoadChatDataUtils.enterRoom(mContext, cc.getGno(), null);
                    SearchFollowMrContactAct.this.finish();
                }
            }, 50);

        } else {
            if (mApp.isNetworkConnected()) {
                // The body carries the ids as "myOid##otherOid", for example "a1##b2" for own id
                // a1 and contact b2. If the contact's oid is null, the parameter is left out.
                RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/group/136329");
                if (contact.getOid() != null) {
                    params.addBodyParameter("oids", myoid + "##" + contact.getOid());//包含自己和对方
                }
                // The progress shown here is closed by CreatGroupHandler or onFail, both using the
                // same TAG.
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, creatGroupHandler, null, this);
            } else {
                // With no connection only an error message appears, and no request is sent.
                DialogUtils.showMessage(mContext, this.getString(R.string.msg_err_1000));
            }
        }
    }


    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, this.getString(R.string.msg_err_server));
    }


    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        HttpUtil.getInstance().HttpPost(params, handler, null, this);
    }

    @Override
    public void getHttp(Callback.Cancelable canceable) {
        this.canceable = canceable;
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the main thread's Looper and runs its messages there.
     */
    private class CreatGroupHandler extends Handler {
        WeakReference<SearchFollowMrContactAct> mActReference;

        CreatGroupHandler(SearchFollowMrContactAct act) {
            mActReference = new WeakReference<SearchFollowMrContactAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchFollowMrContactAct act = mActReference.get();
            if (act != null) {
                // A message with a null obj skips parsing but still reaches the progress dismissal
                // below.
                if (msg.obj != null) {
                    Log.i("DATA", "creatGroupHandler=>" + msg.obj.toString());
                    switch (msg.what) {
                        // what 0 carries the JSON reply. Error code "0" means success, and the
                        // group is saved with push state "Y". Any other code, or JSON that does
                        // not parse, shows the generic server error.
                        case 0:
                            SyLR lr = SyLR.fromJson(msg.obj.toString());
                            if (lr != null) {
                                if ("0".equals(lr.getError())) {
                                    lr.setPushSt("Y");
                                    saveData(lr);
                                } else if ("-1".equals(lr.getError())) {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                } else {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            }
                            break;
                        // what 1 only shows the server error.
                        case 1:
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            break;
                    }
                }
                // Runs for every message while the activity is alive, so the dialog closes on each
                // path.
                DialogUtils.disProgress(TAG);
            }
        }
    }

    /**
     * Stores the group only when its gno is not yet in the database, marking new rows with ep "Y",
     * so an existing local record is never overwritten. It then sends the same update and finish
     * broadcasts as the local branch of jionInSingleChat and enters the room 50 ms later.
     */
    private void saveData(final SyLR gp) {
        SyLR hyzgp = GpDao.getSyGp(mApp.db, gp.getGno()); //先从数据库查询群是否存在。
        if (hyzgp == null) {
            gp.setEp("Y");
            GpDao.saveSyGp(mApp.db, gp);
        }
        Intent intentBr = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        intentBr.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBr);
        DialogUtils.disProgress(TAG);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadChatDataUtils.enterRoom(mContext, gp.getGno(), null);
                SearchFollowMrContactAct.this.finish();
            }
        }, 50);
    }

    class MyContactListener implements ContactSearchAdapter.IMyContactListener {
        @Override
        public void onItemClick(int position, String msg) {
            // Guards against a null list and any position outside it. For example, position 3 in a
            // three-item list returns without action.
            if (showContactList == null || showContactList.size() <= 0 || showContactList.size() <= position) {
                return;
            }
            Contact contact = showContactList.get(position);
            jionInSingleChat(contact);
        }
    }
}
