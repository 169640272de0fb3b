/*
 * Lets the user pick friends as members of a new group chat and sends the selection to the server.
 * Contacts are read from the local database, and the friend list is fetched from the server only
 * when none are stored. LoadHandler then saves the sorted contacts and the new timestamp, and
 * showData reloads and sorts them for the list. Selected members live in imgMap, keyed by oid,
 * where changeFriend toggles an entry and its avatar in the header row; the logged-in user is
 * added first. Saving posts the joined oids, and CreatGroupHandler stores the returned group,
 * broadcasts the change, opens the room and closes this screen.
 */
package cn.lanbebex.ldentrancetalkback.act.liveroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.ContactResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.CharacterParser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/** 创建群聊*/
public class CreateLrChatAct extends BaseAct implements HttpUtil.HttpCallBack{
    public static final String TAG = "CreateLrChatAct";
    private TextView tv_title,tv_right;

    private LinearLayout ll_head,ll_bg;
    private ImageView iv_left,iv_right;
    private TextView tv_dialog;
    private SideBar sidebar;
    private ListView lv;
    private MyProgressDialog progressDialog;//进度框
    /**
     * Reassigned from the database by loadData and showData, and replaced by the server response
     * in saveData before it is written back.
     */
    private List<Contact> showList;//显示的好友列表
    private CharacterParser characterParser;//中文转化拼音
    private PinyinComparator pinyinComparator;//自定义的比较器
    private ImageLoader mLoader;
    private LayoutInflater inflater;
    private DisplayImageOptions head_options;
    /**
     * Sent as "lts" with the friend-list request so the server can answer relative to the last
     * sync; it stays null or empty until a response carrying lts has been saved.
     */
    private String lts;//好友列表时间戳
    private ContactAdapter adapter;//适配器
    private String http_url;
    private RequestParams params;
    private LoginUser user;
    private Cancelable canceable;
    /**
     * Allows only one request at a time; set before each post and cleared by both handlers, onFail
     * and the dialog dismiss listener.
     */
    private boolean isLoading = false;//是否正在请求后台服务器
    /**
     * Holds the current selection: key present means selected. getOids builds the request body
     * from its keys, so its size is the member count.
     */
    public Map<String, View> imgMap;//已选成员的头像视图，以oid为键

    /**
     * Both handlers hold the activity weakly, so a late response after the screen is gone does
     * nothing.
     */
    LoadHandler getFriendHandler = new LoadHandler(this);
    CreatGroupHandler creatGroupHandler = new CreatGroupHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_group_chat);

        http_url = getString(R.string.http_service_url);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        inflater = LayoutInflater.from(mContext);

        initView();
    }

    void initView(){
        ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        tv_right = (TextView) this.findViewById(R.id.tv_right);

        super.initView(getString(R.string.lb_create_group_chat), tv_title, iv_left,
                null, this, ll_bg);

        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存群聊
                createGroupChat();
            }
        });

        lv = (ListView) this.findViewById(R.id.lv);
        ll_head = (LinearLayout) this.findViewById(R.id.ll_head);
        tv_dialog = (TextView)findViewById(R.id.tv_dialog);
        sidebar = (SideBar)findViewById(R.id.sidebar);
        // The sidebar shows the touched letter in this overlay view.
        sidebar.setTextView(tv_dialog);

        //设置右侧[A-Z]快速导航栏触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //跳转到该字母首次出现的位置
                if("\u2191".equals(s)){
                    // That marker entry scrolls to the top instead of looking up a section.
                    lv.setSelection(0);
                    return;
                }
                if(StringUtils.isEmpty(s) || adapter == null){
                    return;
                }
                // Jumps to the first row whose section matches the letter's char code; -1 means no
                // contact starts with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    lv.setSelection(position);
                }
            }
        });

        // Must exist before changeFriend runs below, and before the adapter can read the
        // selection.
        imgMap = new HashMap<String, View>();
        loadData();
        showData();
        // The logged-in user is toggled into the selection before anything is clicked, so a fresh
        // screen starts with one member whose avatar falls back to head_no when it has no image.
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        if(user != null){
            Contact contact = new Contact();
            if(!StringUtils.isEmpty(user.getImg())){
                contact.setImg(user.getImg());
            }
            contact.setOid(user.getUoid());
            changeFriend(contact);
        }
    }

    //加载数据
    private void loadData() {
        // Local contacts win: the network is used only when this returns null or an empty list.
        showList = ContactDao.getAllContacts(mApp.db);
        lts = AppDao.getTimeStamp(mApp.db,
                "/god/friend/075572");

        if(showList != null && showList.size() != 0){
            showData();
        } else {
            if (mApp.isNetworkConnected()) {
                // A second call while a request is in flight shows msg_err_600 instead of posting
                // again.
                if(!isLoading) {
                    isLoading = true;
                    params = new RequestParams(http_url +
                            "/god/friend/075572");
                    // On the first sync there is no stored timestamp, so the parameter is left out
                    // entirely.
                    if (!StringUtils.isEmpty(lts)) {
                        params.addBodyParameter("lts", lts);
                    }
                    DialogUtils.showProgress(TAG, mContext, "", false);
                    // The result arrives as a Message on getFriendHandler; onFail and onSuccess
                    // below are the callbacks for this activity.
                    HttpUtil.getInstance().HttpPost(params, getFriendHandler, null, this);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                }
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            }
        }
    }

    /**
     * 进度框关闭时取消请求
     */
    private void setProgressDialogDismissListen() {
        // progressDialog is only dismissed here, so the listener is attached only when a dialog
        // object exists.
        if(progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                    // Resetting here lets the user retry after closing the dialog mid-request.
                    isLoading = false;
                }
            });
        }
    }

    //保存数据
    private void saveData(ContactResp crp) {
        //最新的好友列表
        showList = crp.getFds();
        // The timestamp is stored only when the response carries one, so an empty lts keeps the
        // previous value.
        if(!StringUtils.isEmpty(crp.getLts())){
            TimeStamp ts = new TimeStamp();
            ts.seturl("/god/friend/075572");
            ts.setLts(crp.getLts());
            AppDao.saveTimeStamp(mApp.db, ts);
        }
        // Sort letters are set before saving so the stored rows carry them; an empty response
        // writes no contacts but may still update the timestamp.
        if(showList != null && showList.size() >0){
            setSortLetter();
            ContactDao.saveContacts(mApp.db, showList, false);
        }
    }
    //显示处理过的数据
    void showData(){
        // Always rereads the database rather than trusting showList, so it shows what saveData
        // just wrote.
        showList = ContactDao.getAllContacts(mApp.db);
        if (showList != null && showList.size()>0){
            //根据a-z进行排序源数据
            Collections.sort(showList,pinyinComparator);
            adapter = new ContactAdapter(mApp,this,showList);
            lv.setAdapter(adapter);
        }
    }

    //设置好友的拼音和排序首字母
    private void setSortLetter() {
        for (Contact contact:showList) {
            if(!StringUtils.isEmpty(contact.getNm())){
                String pinyin = characterParser.getSelling(contact.getNm());
                // Only the first character of the pinyin is used, e.g. "zhang" gives "Z".
                String sortString = StringUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
                if(!StringUtils.isEmpty(pinyin)){
                    contact.setSpelling(pinyin);
                } else {
                    contact.setSpelling("");
                }
                // 正则表达式，判断首字母是否是英文字母
                if (!StringUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                    contact.setSortLetters(sortString.toUpperCase());//设置首字母
                } else {
                    contact.setSortLetters("#");
                }
            } else {
                // A contact with no name gets "#" and its spelling is left unset.
                contact.setSortLetters("#");
            }
        }
    }

    /**
     * Toggles one contact in or out of the selection; calling it twice with the same oid leaves
     * the selection as it was.
     */
    public void changeFriend(Contact c){
        String oid = c.getOid();
        // Removal looks up the stored view, because the header row must drop the exact view that
        // was added for this oid.
        if(imgMap.containsKey(oid)){
            View rm = imgMap.get(oid);
            if(rm != null) {
                ll_head.removeView(rm);
            }
            imgMap.remove(oid);
        } else {
            // Each selected member gets its own inflated avatar view appended to the end of the
            // header row.
            View view = inflater.inflate(R.layout.item_circleimage, null);
            ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
            if(!StringUtils.isEmpty(c.getImg())) {
                mLoader.displayImage(c.getImg(), iv_head, head_options);
            } else {
                iv_head.setImageResource(R.drawable.head_no);
            }
            imgMap.put(oid, view);
            ll_head.addView(view);
        }

        // Refreshes the list rows after the selection changes.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prefixes every selected oid with "##", e.g. oids a and b give "##a##b"; the order follows
     * HashMap iteration, and an empty selection gives "".
     */
    private String getOids(){
        StringBuffer oids = new StringBuffer();
        if(imgMap.size() > 0){
            for(String key : imgMap.keySet()){
                oids.append("##");
                oids.append(key);
            }
        }
        return oids.toString();
    }

    //创建群聊
    private void createGroupChat(){
        if (mApp.isNetworkConnected()) {
            if(!isLoading) {
                isLoading = true;
                params = new RequestParams(http_url +
                        "/god/group/193327");
                // The selection includes the logged-in user added in initView unless it has been
                // toggled off.
                params.addBodyParameter("oids", getOids());
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, creatGroupHandler, null, this);
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    private void saveData(SyLR lr) {
        // The group is stored (as a chat, gpTp "80", like ChatGrpService stores tp "20") before the
        // broadcasts are sent. The update carries the new gno; the others are sent without extras,
        // ACTION_GROUP_UPDATE_FINISH rebuilding the home list.
        lr.setGpTp("80");
        // Saving before the broadcasts lets receivers that read the database find the new group.
        GpDao.saveSyGp(mApp.db, lr);
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        intent.putExtra("gno",lr.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH"));
        intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // The room is opened before finish so the new screen replaces this one.
        LoadChatDataUtils.enterRoom(mContext, lr.getGno(), null);
        // Clears the loading state and progress dialog here because finish follows right away.
        isLoading = false;
        DialogUtils.disProgress(TAG);
        finish();
    }

    /**
     * Network or server failure for either request: clears the loading state so the user can try
     * again.
     */
    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        if(params != null && !StringUtils.isEmpty(params.getUri()) && params.getUri().
                indexOf("/god/friend/075572") > -1){
            HttpUtil.getInstance().HttpPost(params, handler,
                    null, this);
        } else if(params != null && !StringUtils.isEmpty(params.getUri()) && params.getUri().
                indexOf("/god/group/193327") > -1){
            HttpUtil.getInstance().HttpPost(params, handler,
                    null, this);
        }
    }

    /**
     * Keeps the handle for the running request so the dialog dismiss listener can cancel it.
     */
    @Override
    public void getHttp(Cancelable data) {
        canceable = data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued create-group messages so none are handled after the activity is destroyed.
        if(creatGroupHandler != null){
            creatGroupHandler.removeCallbacksAndMessages(null);
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
    }

    /**
     * Handles the create-group response on the main thread; what 0 with a body means a reply
     * arrived, and only error "0" counts as success.
     */
    private static class CreatGroupHandler extends Handler{
        WeakReference<CreateLrChatAct> mActReference;

        CreatGroupHandler(CreateLrChatAct act){
            mActReference = new WeakReference<CreateLrChatAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateLrChatAct act = mActReference.get();
            if (act != null) {
                SyLR lr;
                if (msg.obj != null && msg.what == 0) {
                    lr = SyLR.fromJson(msg.obj.toString());
                    if (lr != null) {
                        if ("0".equals(lr.getError())) {
                            // A response without an owner oid gets the stored login openid, when
                            // there is one, before the group is saved.
                            if (lr.getOid() == null) {
                                String oid = LoginDao.getOpenId(mApp.db);
                                if (oid != null) {
                                    lr.setOid(oid);
                                }
                            }
                            act.saveData(lr);
                        } else if ("-1".equals(lr.getError())) {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                        } else {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                    }
                }
                // Runs for every message, success or not, so the progress dialog never stays open;
                // after saveData this repeats what it already did.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }


    /**
     * Handles the friend-list response; on error "0" it saves the contacts and timestamp, then
     * redraws the list from the database.
     */
    private static class LoadHandler extends Handler{
        WeakReference<CreateLrChatAct> mActReference;

        LoadHandler(CreateLrChatAct act){
            mActReference = new WeakReference<CreateLrChatAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateLrChatAct act = mActReference.get();
            if (act != null) {
                ContactResp crp;
                // Any other message, or one with no body, skips parsing and only clears the
                // loading state below.
                if (msg.obj != null && msg.what == 0) {
                    crp = ContactResp.fromJson(msg.obj.toString());
                    if(crp != null) {
                        if ("0".equals(crp.getError())) {
                            if (crp != null) {
                                act.saveData(crp);
                                act.showData();
                            }
                        } else if ("-1".equals(crp.getError())) {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                        } else {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                        }
                    } else {
                        DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                    }
                }
                // Cleared for every message while the activity exists, so a failed parse still
                // allows a new request.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }
}
