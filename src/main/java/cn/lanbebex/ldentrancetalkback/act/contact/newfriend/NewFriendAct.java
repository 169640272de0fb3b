/*
 * Shows the locally stored friend invites as a list and lets the user add, accept, reject, open or
 * chat with each one. showData turns each stored NewInvite into a PhoneContact in srcList, which
 * the adapter holds by reference, so each change to srcList is followed by notifyDataSetChanged.
 * Row taps reach NewFriendListener, which picks an action by its type string; addFriend, didAccept
 * and didReject share the one isLoading flag, so only one of them is in flight at a time. After a
 * successful accept or reject the stored invite is deleted and ACTION_MAIN_NEW_FRINED_RM and
 * ACTION_UPDATE_INVITE are broadcast so other screens can refresh.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.newfriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.LoadContactUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.frinendinfo.FriendinfoUtils;
import cn.lanbebex.ldentrancetalkback.utils.frinendinfo.PayOrderResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFriendAct extends BaseAct {
    public static final String TAG = "NewFriendAct";
    private ImageView iv_left;
    private TextView tv_title;
    private LinearLayout ll_bg;

    /**
     * Backing list for the adapter. The same instance is handed to NewFriendAdapter, so later code
     * clears and refills it in place instead of replacing it.
     */
    private List<PhoneContact> srcList = null;
    private RecyclerView lv_group;
    private NewFriendAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private LocalReceive localReceiver;

    private TextView tv_iv_red_id;
    private TextView tv_iv_red_note;

    private LinearLayout ll_new_friend;
    /**
     * Busy flag for addFriend, didAccept and didReject. Each sets it before its request and clears
     * it in both callbacks or on its early return, so a tap made while a request is pending is
     * ignored.
     */
    private boolean isLoading = false;

    /**
     * Last contact acted on. It is reassigned on every row tap and read later by LocalReceive, so
     * it holds the most recent tap, not necessarily the one a request started for.
     */
    private PhoneContact tempContact;

    private boolean isLoadingNews = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_friend);
        initView();
    }

    public void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        initView(getString(R.string.lb_new_friend), tv_title, iv_left, null, this, ll_bg);

        ll_new_friend = (LinearLayout) findViewById(R.id.ll_new_friend);
        tv_iv_red_id = (TextView) findViewById(R.id.tv_iv_red_id);
        tv_iv_red_note = (TextView) findViewById(R.id.tv_iv_red_note);
        lv_group = (RecyclerView) findViewById(R.id.lv_group);
        String contactTip2 = mApp.getCacheString("CONTACT_TIP2");
        String contactTip3 = mApp.getCacheString("CONTACT_TIP3");
        if (!StringUtils.isEmpty(contactTip2)) {
            tv_iv_red_id.setVisibility(View.GONE);
            tv_iv_red_id.setText(contactTip2);
        }
        if (!StringUtils.isEmpty(contactTip3)) {
            tv_iv_red_note.setVisibility(View.GONE);
            tv_iv_red_note.setText(contactTip3);
        }
        ll_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendAct.this, NewFriendSearchAct.class);
                NewFriendAct.this.startActivity(intent);
            }
        });
        // Created before the adapter so the adapter and this activity share the exact list
        // instance.
        this.srcList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(mContext);
        lv_group.setLayoutManager(mLayoutManager);
        adapter = new NewFriendAdapter(mApp, mContext, this.srcList);
        lv_group.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewFriendListener());

        // Accept/reject results sent as local broadcasts are applied to tempContact here; the
        // direct callbacks update the contact they were started for.
        localReceiver = new LocalReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_ACCEPT");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_REJECT");
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
        isLoadingNews = false;
        srcList.clear();
        showData();

        // Reports the screen opening to ClickActionTraceService with act TAP_ME and ext xdpy.
        Intent msgIntent = new Intent(mContext, ClickActionTraceService.class);
        msgIntent.putExtra("act", "TAP_ME");
        msgIntent.putExtra("ext", "xdpy");
        mContext.startService(msgIntent);
    }

    /**
     * Accepts the invite identified by the contact's rid. Returns at once while another request is
     * pending; a null contact or rid shows the error toast and releases the guard. On success the
     * row is dropped through delItem, FriendsReceiveService is asked to reload friends with action
     * F2, the refresh broadcasts go out and a single chat is opened, whose success closes this
     * screen.
     */
    private void didAccept(final PhoneContact oc, final int position) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        final PhoneContact contact = oc;
        // Recorded before validation, so LocalReceive targets this contact even when the checks
        // below return early.
        tempContact = contact;

        if (contact == null || (contact != null && contact.getRid() == null)) {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
            isLoading = false;
            return;
        }

        LoadContactUtils.didAccept(mContext, contact.getRid(), new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                if (contact != null) {
                    contact.setSt("Y");
                    adapter.notifyDataSetChanged();
                    // Removes every row with this contact's oid, not only the tapped position.
                    delItem(contact);
                    NewInviteDAO.delNewInvite(mApp.db, contact.getOid());
                    isLoading = false;

                    //重新获取好友
                    Intent intent = new Intent();
                    intent.setClass(mContext, FriendsReceiveService.class);
                    intent.putExtra("action", "F2");
                    mContext.startService(intent);

                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                    adapter.notifyDataSetChanged();
                    // Leaving the screen depends on the chat join: only its success calls
                    // finish(), so a failed join leaves this screen open.
                    jionInSingleChat(contact.getOid());
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoading = false;
            }
        });
    }

    /**
     * Joins a single chat by oid and finishes this activity on success; failures are ignored. A
     * null oid skips the call entirely.
     */
    private void jionInSingleChat(String oid) {
        if (oid == null) {
            return;
        }
        LoadChatDataUtils.jionInSingleChat(mContext, oid, null, new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * Rejects the invite by rid under the same guard. The success path updates the contact passed
     * in. The row stays in srcList with state "N", but its local invite is deleted.
     */
    private void didReject(final PhoneContact oc) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        final PhoneContact contact = oc;
        if (contact == null || (contact != null && contact.getRid() == null)) {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
            isLoading = false;
            return;
        }
        LoadContactUtils.didReject(mContext, contact.getRid(), new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                isLoading = false;
                if (contact != null) {
                    contact.setSt("N");
                    NewInviteDAO.delNewInvite(mApp.db, contact.getOid());
                }
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoading = false;
            }
        });
    }


    /**
     * Sends a friend request for the contact's oid with an empty string as the fourth argument. On
     * success it shows a confirmation toast, releases the guard and drops the row via delItem,
     * which also deletes the stored invite. The contact must be non-null because its oid is read
     * before the request.
     */
    private void addFriend(final PhoneContact contact) {
        if (isLoading) {
            return;
        }
        isLoading = true;

        FriendinfoUtils.addFriend(mApp, mContext, contact.getOid(), "", new ActionCallbackListener<PayOrderResp>() {
            @Override
            public void onSuccess(PayOrderResp payOrderResp) {
                ToastUtil.show(mContext, mContext.getString(R.string.lb_send_request_add_friend));
                isLoading = false;
                delItem(contact);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoading = false;
            }
        });
    }

    /**
     * Overload used by the CHAT row action. It is not guarded by isLoading, and on success it
     * removes the row instead of finishing the screen.
     */
    private void jionInSingleChat(final PhoneContact contact) {
        LoadChatDataUtils.jionInSingleChat(mContext, contact.getOid(), null, new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                delItem(contact);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * Marks the contact Y, deletes its stored invite, then keeps every srcList entry whose oid
     * differs by copying the survivors and refilling the same list so the adapter's reference
     * stays valid. Example: oids [a, b, a] with contact oid a leave [b]. If the contact's oid is
     * null, every entry is kept. The contact must be non-null, since its oid is read inside the
     * loop.
     */
    private void delItem(PhoneContact contact) {
        if (contact != null) {
            contact.setSt("Y");
            NewInviteDAO.delNewInvite(mApp.db, contact.getOid());
        }
        List<PhoneContact> tempList = new ArrayList<>();

        for (int i = 0; i < srcList.size(); i++) {
            PhoneContact tC = srcList.get(i);
            if (contact.getOid() == null || !contact.getOid().equals(tC.getOid())) {
                tempList.add(tC);
            }
        }

        srcList.clear();
        srcList.addAll(tempList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the adapter's row callback to an action by type: ADD, ACCEPT, INFO, REJECT or CHAT. Any
     * other string does nothing.
     */
    class NewFriendListener implements NewFriendAdapter.INewFriendListener {

        @Override
        public void onItemClick(int position, String type, String request) {
            tempContact = srcList.get(position);
            if (srcList == null || srcList.size() <= 0 || srcList.size() <= position) {
                return;
            }
            if ("ADD".equals(type)) {//添加好友
                addFriend(tempContact);
            } else if ("ACCEPT".equals(type)) {//同意请求
                didAccept(tempContact, position);
            } else if ("INFO".equals(type)) {//好友详情
                // INFO passes the oid, the request string and the whole contact as a Serializable
                // extra; the cast only succeeds if PhoneContact implements Serializable.
                Intent intent = new Intent(mContext, FriendInfoAct.class);
                intent.putExtra("oid", srcList.get(position).getOid());
                intent.putExtra("request", request);
                intent.putExtra("PhoneContact", (Serializable) srcList.get(position));
                mContext.startActivity(intent);
            } else if ("REJECT".equals(type)) {//拒绝请求
                didReject(tempContact);
            } else if ("CHAT".equals(type)) {//单聊
                jionInSingleChat(tempContact);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one PhoneContact per stored NewInvite, copying rid, ds, img, nm, no, tel, oid and st
     * and setting dType to 1, then appends them to srcList. It appends without clearing, so a
     * caller must clear srcList first to avoid duplicate rows. One second later it deletes the
     * RECOMMEND_FRIENDS config entry and sends the two refresh broadcasts, whether or not any
     * invites were found.
     */
    private void showData() {
        List<NewInvite> newInviteList = NewInviteDAO.getNewInviteList(mApp.db);
        if (newInviteList != null && newInviteList.size() > 0) {
            for (int i = 0; i < newInviteList.size(); i++) {
                PhoneContact phoneContact = new PhoneContact();
                phoneContact.setRid(newInviteList.get(i).getRid());
                phoneContact.setDs(newInviteList.get(i).getDs());
                phoneContact.setImg(newInviteList.get(i).getImg());
                phoneContact.setNm(newInviteList.get(i).getNm());
                phoneContact.setNo(newInviteList.get(i).getNo());
                phoneContact.setTel(newInviteList.get(i).getTel());
                phoneContact.setOid(newInviteList.get(i).getOid());
                phoneContact.setSt(newInviteList.get(i).getSt());
                phoneContact.setdType(1);
                srcList.add(phoneContact);
            }
            adapter.notifyDataSetChanged();
        }
        // new Handler() binds to the calling thread's Looper, here the main thread, so the delayed
        // task runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyConfigDao.delete(mApp.db, "RECOMMEND_FRIENDS");
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            }
        }, 1000);
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies accept and reject results that arrive as broadcasts. Both branches set tempContact's
     * state, delete its stored invite, send the two refresh broadcasts and redraw the list; only
     * accept also starts FriendsReceiveService with F2. Neither branch removes the row from
     * srcList.
     */
    protected class LocalReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_REJECT".equals(intent.getAction())) {
                if (tempContact != null) {
                    tempContact.setSt("N");
                    NewInviteDAO.delNewInvite(mApp.db, tempContact.getOid());
                }
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                adapter.notifyDataSetChanged();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_ACCEPT".equals(intent.getAction())) {

                if (tempContact != null) {
                    tempContact.setSt("Y");
                    NewInviteDAO.delNewInvite(mApp.db, tempContact.getOid());
                }

                //重新获取好友
                Intent intent4 = new Intent();
                intent4.setClass(mContext, FriendsReceiveService.class);
                intent4.putExtra("action", "F2");
                mContext.startService(intent4);

                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Unregisters the receiver registered in initView, so broadcasts stop reaching this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        super.onDestroy();
    }
}
