/*
 * Searches the contacts and groups stored on the device as the user types, shows at most five of
 * each, and offers a "more" row that hands the full match list to another screen. Tapping a group
 * opens its chat room. A service group first goes through a product request and, when needed, a
 * join request. Tapping a contact opens the stored chat group shared with that person, or asks the
 * server to create one. Server replies arrive on Handler instances, and the shared TAG pairs each
 * progress dialog shown with its later dismissal.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.mygroup.MyGroupAdapter;
import cn.lanbebex.ldentrancetalkback.act.contact.searchcontact.ContactSearchAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.service.LogActionService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as the HttpUtil callback for every request it posts, so onFail, onSuccess and getHttp below
 * serve all three request paths.
 */
public class SearchFollowAct extends BaseAct implements HttpUtil.HttpCallBack {
    /**
     * Passed to DialogUtils as the key for the progress dialog, so every disProgress(TAG) closes
     * the dialog opened with showProgress(TAG, ...), whichever request opened it.
     */
    private static final String TAG = "SearchGroupAct";
    private ListView lv_groups;
    private ListView lv_contacts;
    private TextView tv_cancel;
    private ImageView iv_del;
    private EditText et_search;
    /**
     * Backing lists for the two adapters; filterData clears and refills them in place, so the
     * adapters keep the same list instances and only need notifyDataSetChanged.
     */
    private List<SyLR> showGroupList;
    private List<Contact> showContactList;
    private MyGroupAdapter adapter;
    private ContactSearchAdapter adapterCon;
    private PinyinComparator pinyinComparator;
    private MyProgressDialog progressDialog;
    /**
     * Latest request handle that HttpUtil hands over through getHttp; each new request replaces
     * it.
     */
    private Callback.Cancelable canceable;

    private TextView tv_group;
    private TextView tv_contact;
    private View v_group_line;
    private View v_contact_line;
    private View v_line_s;

    private RelativeLayout rl_more_groups; //查看更多群组

    private RelativeLayout rl_more_contacts; //查看更多联系人

    /**
     * Parsed reply of the product request, written by GetNearByProData and read by toProListAct.
     */
    public GroupForbidden forbidden;
    GetNearByProData getNearByProData = new GetNearByProData(this);
    /**
     * Room chosen in enterLiveRoomProAct; it must be set before the product reply arrives, because
     * the reply handler reads it.
     */
    private LRoom lRoom;
    /**
     * Handles the reply to the join request sent by enterRoomWithNoProgress; only a reply with
     * what == 0 and a non-null body is acted on.
     */
    private Handler getNewGroup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                if (msg.what == 0) {
                    SyLR lr = SyLR.fromJson(msg.obj.toString());
                    // Error code "0" means success; the group is stored locally, observers are
                    // told about it, and the room is opened before this screen closes.
                    if ("0".equals(lr.getError())) {
                        // Stores the group only when no row with that gno exists, so an earlier
                        // local copy is not overwritten.
                        SyLR dbGroup = GpDao.getSyGp(mApp.db, lr.getGno());
                        if (dbGroup == null) {
                            GpDao.saveSyGp(mApp.db, lr);
                        }
                        DialogUtils.disProgress(TAG);
                        // Two separate local broadcasts, a hide update and a group update, both
                        // carry the gno of the joined group.
                        Intent intentHide = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                        intentHide.putExtra("gno", lr.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentHide);

                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                        intent.putExtra("gno", lr.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        LoadChatDataUtils.enterRoom(mContext, lr.getGno(), null);
                        finish();
                    } else if ("-1".equals(lr.getError())) {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        DialogUtils.disProgress(TAG);
                        finish();
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        DialogUtils.disProgress(TAG);
                        finish();
                    }
                }
            }
        }
    };
    /**
     * Contact looked up in jionInSingleChat; kept as a field because the delayed Runnable there
     * reads its gno after the method returns.
     */
    Contact cc = null;
    /**
     * Receives the reply to the single-chat creation request.
     */
    CreatGroupHandler creatGroupHandler = new CreatGroupHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_follow_search);
        pinyinComparator = new PinyinComparator();
        // Registers this activity with the app object before the views are built.
        MyApp.getInstance().register(this);
        initView();
    }


    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        lv_groups = (ListView) findViewById(R.id.lv_groups);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_group = (TextView) findViewById(R.id.tv_group);
        v_contact_line = findViewById(R.id.v_contact_line);
        v_group_line = findViewById(R.id.v_group_line);
        v_line_s = findViewById(R.id.v_line_s);

        rl_more_contacts = (RelativeLayout) findViewById(R.id.rl_more_contacts);
        rl_more_groups = (RelativeLayout) findViewById(R.id.rl_more_groups);

        showGroupList = new ArrayList<>();
        showContactList = new ArrayList<>();
        adapter = new MyGroupAdapter(mContext, showGroupList, new MyGroupListener());
        lv_groups.setAdapter(adapter);

        adapterCon = new ContactSearchAdapter(mContext, showContactList, new MyContactListener());
        lv_contacts.setAdapter(adapterCon);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit reruns the full local search, and the clear icon is shown only while the
            // box holds text.
            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
                if (s.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Emptying the text triggers afterTextChanged, which clears both lists; the section
        // headers, lines and "more" rows are hidden here because filterData's empty branch does
        // not touch them.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                tv_contact.setVisibility(View.GONE);
                v_contact_line.setVisibility(View.GONE);
                tv_group.setVisibility(View.GONE);
                v_group_line.setVisibility(View.GONE);
                rl_more_contacts.setVisibility(View.GONE);
                rl_more_groups.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    public void filterData(String filterStr) {
        // Empty input only clears both lists and refreshes the adapters, with no database query
        // and no log event.
        if (StringUtils.isEmpty(filterStr)) {
            showContactList.clear();
            showGroupList.clear();
            adapter.notifyDataSetChanged();
            adapterCon.notifyDataSetChanged();
        } else {
            showContactList.clear();
            showGroupList.clear();
//            字符串姓名搜索
            List<Contact> contacts = ContactDao.getContactsByChar(mApp.db, filterStr);
            // A null or empty result hides the contact header, its line and its "more" row.
            if (contacts != null && contacts.size() != 0) {
                List<Contact> temp = new ArrayList<>();
                // At most five contacts are shown inline: with 8 matches, subList(0, 5) shows
                // items 0 to 4 and the "more" row appears; with 3 matches, all three show and the
                // row stays hidden.
                if (contacts.size() > 5) {
                    temp.addAll(contacts.subList(0, 5));
                } else {
                    temp.addAll(contacts);
                }
                showContactList.addAll(temp);
                tv_contact.setVisibility(View.VISIBLE);
                v_contact_line.setVisibility(View.VISIBLE);
                if (contacts.size() > 5) {
                    // The tag holds the full, uncut result, so the "more" screen receives all
                    // matches and not just the five shown.
                    rl_more_contacts.setTag(contacts);
                    rl_more_contacts.setVisibility(View.VISIBLE);
                } else {
                    rl_more_contacts.setVisibility(View.GONE);
                }
            } else {
                tv_contact.setVisibility(View.GONE);
                v_contact_line.setVisibility(View.GONE);
                rl_more_contacts.setVisibility(View.GONE);
            }
            adapterCon.notifyDataSetChanged();

            // Groups follow the same five-item cap and "more" row rule as the contacts above.
            List<SyLR> groups = GpDao.getGroupSearchByChar(mApp.db, filterStr);
            if (groups != null && groups.size() != 0) {
                List<SyLR> temp = new ArrayList<>();
                if (groups.size() > 5) {
                    temp.addAll(groups.subList(0, 5));
                } else {
                    temp.addAll(groups);
                }
                tv_group.setVisibility(View.VISIBLE);
                v_group_line.setVisibility(View.VISIBLE);
                showGroupList.addAll(temp);
                if (groups.size() > 5) {
                    rl_more_groups.setVisibility(View.VISIBLE);
                    rl_more_groups.setTag(groups);
                } else {
                    rl_more_groups.setVisibility(View.GONE);
                }
            } else {
                tv_group.setVisibility(View.GONE);
                v_group_line.setVisibility(View.GONE);
                rl_more_groups.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();

            // The divider between the two sections appears only when both contacts and groups have
            // matches.
            if (showContactList.size() > 0 && showGroupList.size() > 0) {
                v_line_s.setVisibility(View.VISIBLE);
            } else {
                v_line_s.setVisibility(View.GONE);
            }
            // Each non-empty search is reported to LogActionService, with the typed text as the
            // remark.
            Intent intentSer = new Intent(mContext, LogActionService.class);
            intentSer.putExtra("act", "SEARCH_MESSAGE_100001");
            intentSer.putExtra("remark", filterStr);
            mContext.startService(intentSer);
        }
        // The listeners are set again on each call, but they read the view tag at click time, so
        // they always pass the list stored by the latest search.
        rl_more_groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SyLR> infos = (List<SyLR>) v.getTag();
                Intent intentMore = new Intent(SearchFollowAct.this, SearchFollowMrGpAct.class);
                Bundle bundle = new Bundle();
                // The cast needs the list the DAO returned to be Serializable; otherwise
                // putSerializable cannot accept it.
                bundle.putSerializable("result", (Serializable) infos);
                intentMore.putExtras(bundle);
                startActivity(intentMore);
            }
        });
        rl_more_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Contact> infos = (List<Contact>) v.getTag();
                Intent intentMore = new Intent(SearchFollowAct.this, SearchFollowMrContactAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", (Serializable) infos);
                intentMore.putExtras(bundle);
                startActivity(intentMore);
            }
        });
    }

    /**
     * Entry point for service groups: it stores the room, posts its gno to the product endpoint
     * and shows the shared progress dialog until GetNearByProData handles the reply.
     */
    public void enterLiveRoomProAct(LRoom lRoom) {
        this.lRoom = lRoom;
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/prodNew/599813");
        params.addBodyParameter("gno", lRoom.getGno());
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, getNearByProData, null, this);
    }

    /**
     * Handles the product reply through a weak reference to the activity, so a reply arriving
     * after the activity is collected does nothing.
     */
    private class GetNearByProData extends Handler {
        WeakReference<SearchFollowAct> mFmtReference;

        GetNearByProData(SearchFollowAct act) {
            mFmtReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchFollowAct activity = mFmtReference.get();
            if (activity != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            Log.i(TAG, "附近s1=" + msg.obj.toString());
                            // finish() only marks the screen to close; execution continues, so
                            // toProListAct still runs with the parsed reply and the stored lRoom.
                            activity.forbidden = GroupForbidden.fromJson(msg.obj.toString());
                            finish();
                            toProListAct(lRoom.getGno(),lRoom.getOid());
                            break;
                        // Code 1 and any other code close the progress dialog and the screen
                        // without entering a room.
                        case 1:
                            DialogUtils.disProgress(TAG);
                            finish();
                            break;
                        default:
                            DialogUtils.disProgress(TAG);
                            finish();
                            break;
                    }

                }
            }
        }
    }
    /**
     * An empty product list leads straight on to enterRoomWithNoProgress with the room stored by
     * enterLiveRoomProAct.
     */
    private void toProListAct(String gno,String oid) {
        List<SyGoods> list = forbidden.getProds();
        forbidden.getProdCata();
        if (list.size() <= 0) {
            enterRoomWithNoProgress(lRoom);
        }
    }

    /**
     * Opens a room. A group already stored locally is entered at once; otherwise a join request is
     * posted, and getNewGroup handles the reply.
     */
    public void enterRoomWithNoProgress(LRoom room) {
        if (room == null) {
            return;
        }
        if (GpDao.isExistGp(mApp.db, room.getGno())) {
            DialogUtils.disProgress(TAG);
            LoadChatDataUtils.enterRoom(mContext, room.getGno(), null);
            finish();
        } else {
            // The join request sends the group number, the logged-in user's open id and fav "N";
            // without a network only an error message is shown.
            if (mApp.isNetworkConnected()) {
                RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/973538");
                params.addBodyParameter("gno", room.getGno());
                params.addBodyParameter("oids", LoginDao.getOpenId(mApp.db));
                params.addBodyParameter("fav", "N");
                HttpUtil.getInstance().HttpPost(params, getNewGroup, null, this);

            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            }
        }
    }


    /**
     * 直接进入单聊
     *
     * @param c
     */
    private void jionInSingleChat(Contact c) {
        // The current user's open id is read first; a null contact or an empty id ends the method
        // before any lookup or request.
        String oid = LoginDao.getOpenId(mApp.db);
        if (c == null) {
            return;
        }
        if (StringUtils.isEmpty(oid)) {
            return;
        }
        if (c.getOid() != null) {
            // The tapped contact is looked up again in the database by oid, so the chat group
            // number comes from the stored record.
            cc = ContactDao.getContactByOid(mApp.db, c.getOid());

        }
        SyLR dbGroup = null;
        if (cc != null) {
            dbGroup = GpDao.getSyGp(mApp.db, cc.getGno());
        }

        // A local group with a non-empty gno lets the chat open directly; otherwise a creation
        // request is needed.
        if (dbGroup != null && cc != null && !StringUtils.isEmpty(cc.getGno())) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", cc.getGno());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            DialogUtils.disProgress(TAG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            // Entering the room is posted 50 ms later, after the update and finish-groupchat
            // broadcasts have been sent, and only then does this screen finish.
            Handler postHandler = new Handler();
            postHandler.postDelayed(new Runnable() {
                public void run() {
                    LoadChatDataUtils.enterRoom(mContext, cc.getGno(), null);
                    finish();
                }
            }, 50);
        } else {
            if (mApp.isNetworkConnected()) {
                // The oids parameter joins both ids with "##", for example "me##them"; if the
                // contact has no oid, the parameter is left out.
                RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/136329");
                if (c.getOid() != null) {
                    params.addBodyParameter("oids", oid + "##" + c.getOid());
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, creatGroupHandler, null, this);
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            }
        }
    }

    /**
     * Callbacks from the group adapter, working on the five or fewer groups shown inline.
     */
    class MyGroupListener implements MyGroupAdapter.IMyGroupListener {

        @Override
        public void onItemClick(int position, String tag) {
            // The size checks make a stale position after a refilter a no-op instead of an
            // out-of-range access.
            if (showGroupList != null && showGroupList.size() > 0
                    && showGroupList.size() > position) {
                SyLR s = showGroupList.get(position);
                // A finish-groupchat broadcast goes out before either branch, for service groups
                // and ordinary groups alike.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
                // Service groups marked "Y" are copied into an LRoom and take the product request
                // path; all others open their room at once.
                if ("Y".equals(s.getIsService())) {

                    LRoom temp = new LRoom();
                    temp.setGno(s.getGno());
                    temp.setNm(s.getNm());
                    temp.setOid(s.getOid());
                    temp.setIco(s.getIco());
                    temp.setIsService(s.getIsService());
                    enterLiveRoomProAct(temp);
                } else {
                    LoadChatDataUtils.enterRoom(mContext, s.getGno(), null);
                    finish();
                }
            }
        }

        @Override
        public void onItemLongOnClick(View v, int position) {

        }
    }

    /**
     * Callbacks from the contact adapter; a tap in range leads to the single chat with that
     * contact.
     */
    class MyContactListener implements ContactSearchAdapter.IMyContactListener {

        @Override
        public void onItemClick(int position, String tag) {
            if (showContactList != null && showContactList.size() > 0
                    && showContactList.size() > position) {
                Contact c = showContactList.get(position);
                jionInSingleChat(c);
            }
        }
    }

    /**
     * Completes a successful single-chat creation: it stores the group, announces it, and enters
     * it after the same 50 ms delay used in jionInSingleChat.
     */
    private void saveData(SyLR gp) {
        SyLR extitData=GpDao.getSyGp(mApp.db,gp.getGno());
        // Only a group not yet stored is saved, and it is marked with ep "Y" first; an existing
        // row is left as it is.
        if (extitData==null){
            gp.setEp("Y");
            GpDao.saveSyGp(mApp.db, gp);
        }
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        DialogUtils.disProgress(TAG);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
        Handler postHandler = new Handler();
        postHandler.postDelayed(new Runnable() {
            public void run() {
                LoadChatDataUtils.enterRoom(mContext, gp.getGno(), null);
                finish();
            }
        }, 50);
    }


    /**
     * Handles the creation reply for jionInSingleChat through a weak reference, like
     * GetNearByProData.
     */
    private class CreatGroupHandler extends Handler {
        WeakReference<SearchFollowAct> mActReference;

        CreatGroupHandler(SearchFollowAct act) {
            mActReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchFollowAct act = mActReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    Log.i("DATA", "creatGroupHandler=>" + msg.obj.toString());
                    switch (msg.what) {
                        case 0:
                            // A null parse result, a non-"0" error code and what == 1 all show the
                            // same server error message.
                            SyLR g = SyLR.fromJson(msg.obj.toString());
                            if (g != null) {
                                if ("0".equals(g.getError())) {
                                    g.setPushSt("Y");//单聊打开消息推送
                                    saveData(g);
                                } else if ("-1".equals(g.getError())) {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                } else {
                                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                            break;
                    }

                }
                // Runs after any reply while the activity is alive, even one with a null body, so
                // the progress dialog from jionInSingleChat is always closed here.
                DialogUtils.disProgress(TAG);
            }
        }
    }

    /**
     * 进度框监听
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                }
            });
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {

        // A failed request from any of the three paths closes the shared progress dialog and shows
        // one generic server error.
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {
        // Passes the same params and handler back to HttpUtil.HttpPost, and the handler given with
        // the original request receives the result.
        HttpUtil.getInstance().HttpPost(params, handler, null, this);
    }

    @Override
    public void getHttp(Callback.Cancelable cancelable) {
        // Keeps the handle so the request in flight can be cancelled later.
        canceable = cancelable;
    }
}
