/*
 * Lets the user pick contacts to add to an existing group, or, when opened from a single chat, to
 * turn that chat into a new group. The contact list comes from the local database, or from the
 * server when the database is empty, and is then shown sorted with an alphabet side bar. Picked
 * contacts are kept in imgMap, which both the list taps and broadcasts from the search screen
 * toggle through changeFriend. The Add button joins the picked oids with "##" and posts them. Each
 * request's result comes back on its own weak-referenced Handler, and the shared isLoading flag
 * allows only one request at a time.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.ContactResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 增加新成员列表
 *
 */

public class AddMemListAct extends BaseAct implements HttpUtil.HttpCallBack{
    /**
     * Also serves as the key for the DialogUtils progress dialog, so every showProgress(TAG, ...)
     * here needs a matching disProgress(TAG) on each exit path.
     */
    public final static String TAG = AddMemListAct.class.getSimpleName();
    /**
     * Reassigned by loadData, addMem and createGroupChat, so it always holds the most recent
     * request.
     */
    RequestParams params;
    org.xutils.common.Callback.Cancelable canceable;
    LoginUser user;
    LayoutInflater inflater;
    private String http_url;
    private GpInfo gpInfo;
    private LinearLayout ll_bg;//背景
    private TextView tv_title;
    private ImageView iv_right;//右边箭头
    private ImageView iv_left;//返回箭头
    private ListView lv;
    private LinearLayout ll_head;
    private LinearLayout ll_search;
    private TextView tv_right;
    /**
     * One guard shared by the friend-list, add-member and create-group requests; a second tap
     * while a request is out only shows the "loading" message.
     */
    private boolean isLoading = false;
    private SideBar sidebar;
    private TextView tv_dialog;
    private String lts;
    MyProgressDialog progressDialog;
    //处理字符
    private CharacterParser characterParser;
    /**
     * Replaced on each load: first by all contacts, then by server friends, and finally by the
     * filtered non-public list that backs the adapter.
     */
    List<Contact> showList;
    private PinyinComparator pinyinComparator;//汉字转换成拼音的类
    AddMenAdapter adapter;
    DisplayImageOptions head_options;//头像的
    private ImageLoader mLoader;
    LoadHandler getFriendHandler=new LoadHandler(this);
    LoadGpInfoHandler getGpInfoHandler=new LoadGpInfoHandler(this);
    private List<Contact> mems;
    /**
     * Oids of the group's current members, stored as both key and value; only the key set is used,
     * for filtering and to pass to search.
     */
    private Map<String,String> existMem;
    /**
     * Selected contacts, oid to the avatar view shown in ll_head; the key set is the selection
     * sent to the server.
     */
    Map<String,View> imgMap;
    SyLR gp;
    MyReceive myReceiver;
    private boolean isSingleChat = false;//是否为单聊
    /**
     * Set only while showData filters the list, so getOids can add the two-party oids only after
     * the list has been shown.
     */
    private String singleOid = null;//单聊对方的oid
    /**
     * gpInfo and gp come from the launching Intent and may both be null; in that case no member is
     * excluded and the request is sent without a gno.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_mem_list);
        this.http_url=getString(R.string.http_service_url);//http地址
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        gpInfo = (GpInfo) getIntent().getSerializableExtra("gpInfo");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        // A group type of "10" switches the Add button from adding members to creating a new group
        // chat.
        if (gp != null && "10".equals(gp.getTp())) {
            isSingleChat = true;
        }
        inflater= LayoutInflater.from(mContext);
        initView();
    }
    /**
     * 初始化界面
     */
    void initView(){
        ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right=(ImageView)findViewById(R.id.iv_right);
        iv_left=(ImageView)findViewById(R.id.iv_left);
        tv_right=(TextView)findViewById(R.id.tv_right);
        // Base class setup for the title and back arrow; the right arrow is then hidden and a text
        // "Add" button is shown in its place.
        super.initView(getString(R.string.lb_add_new_mem), tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_add));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getOids runs at click time, so it reflects everything toggled so far, including
                // picks made on the search screen.
                if (isSingleChat) {
                    createGroupChat(getOids());
                } else {
                    addMem(getOids());// 添加成员
                }
            }
        });
        lv=(ListView)findViewById(R.id.lv);
        ll_head=(LinearLayout)findViewById(R.id.ll_head);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sidebar.setTextView(tv_dialog);
        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if("↑".equals(s)){
                    lv.setSelection(0);
                }else {
                    if (StringUtils.isEmpty(s) || adapter == null)
                        return;
                    // Jumps to the first row whose section matches the touched letter; -1 means no
                    // contact starts with it, so the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    }
                }
            }
        });
        imgMap=new HashMap<>();
        existMem=new HashMap<>();
        // Built before loadData/showData, because showData reads existMem to hide people who are
        // already members.
        if(gpInfo!=null&&gpInfo.getMem()!=null){
            mems = gpInfo.getMem();
            if (mems.size()>0){
                for (Contact contact:mems){
                    existMem.put(contact.getOid(), contact.getOid());
                }
            }
        }
        //响应搜索
        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSearch();
            }
        });
        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_ADD_MEM");
        // The receiver is registered here and unregistered in onDestroy, so picks made on the
        // search screen reach this screen only while it is alive.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, intentFilter);
        // showData runs again after loadData; when the database is empty it finds nothing until
        // LoadHandler calls saveData and showData after the server replies.
        loadData();
        showData();
    }
    private void loadData() {
        // Reading all contacts only decides whether a network fetch is needed; the list that is
        // displayed comes from getAllContactsNotPublic in showData.
        showList = ContactDao.getAllContacts(mApp.db);
        lts = AppDao.getTimeStamp(mApp.db, "/god/friend/075572");
        if (showList != null && showList.size() != 0) {
            showData();
        } else {
            if (mApp.isNetworkConnected()) {
                if (!isLoading) {
                    isLoading = true;
                    // The stored lts for this path is sent when present, so the server can reply
                    // relative to the last saved timestamp; with no stored value the parameter is
                    // left out.
                    params = new RequestParams(http_url + "/god/friend/075572");
                    if (!StringUtils.isEmpty(lts)) {
                        params.addBodyParameter("lts", lts);
                    }
                    DialogUtils.showProgress(TAG, mContext, "", false);
                    HttpUtil.getInstance().HttpPost(params, getFriendHandler, null, this);
                } else {
                    DialogUtils.showMessage(mContext,getString(R.string.msg_err_600));//请求加载中
                }
            } else {
                DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));//网络没有连接
            }

        }
    }
    /**
     * Stores the server's new lts before the contacts, so the next request uses it; contacts are
     * given sort letters first so they are saved already sortable.
     */
    private void saveData(ContactResp resp) {
        showList = resp.getFds();
        if (!StringUtils.isEmpty(resp.getLts())) {
            TimeStamp timeStamp = new TimeStamp();
            timeStamp.seturl("/god/friend/075572");
            timeStamp.setLts(resp.getLts());
            AppDao.saveTimeStamp(mApp.db, timeStamp);
        }
        if (showList != null && showList.size() > 0) {
            setSortLetter();//设置排序参数
            ContactDao.saveContacts(mApp.db, showList, false);
        }
    }
    /**
     * Re-reads the list from the database rather than using showList, so it also shows whatever
     * saveData just stored.
     */
    void showData(){
        showList=ContactDao.getAllContactsNotPublic(mApp.db);
        if(showList!=null&&showList.size()>0){
            Iterator<Contact> it = showList.iterator();
            while (it.hasNext()) {
                Contact cnt=it.next();
                boolean removed = false;
                // Example: if existMem holds "a1" and the list has contacts a1, b2, c3, then a1 is
                // dropped and b2, c3 stay selectable.
                if (cnt != null && !StringUtils.isEmpty(cnt.getOid()) && existMem.containsKey(cnt.getOid())) {//已经存在
                    it.remove();
                    removed = true;
                }
                if (isSingleChat && cnt != null && !StringUtils.isEmpty(cnt.getGno()) && cnt.getGno().equals(gp.getGno())) {//单聊的对方
                    // The flag prevents a second Iterator.remove on the same element, which would
                    // throw IllegalStateException when the single-chat partner is also an existing
                    // member; singleOid is recorded either way.
                    if (!removed) {
                        it.remove();
                    }
                    singleOid = cnt.getOid();
                }
            }
            // Sorting is done by PinyinComparator on the filtered list, and the adapter is created
            // only when at least one contact remains; otherwise the previous adapter, if any,
            // stays in place.
            Collections.sort(showList, pinyinComparator);
            adapter=new AddMenAdapter(mApp, this,showList);
            lv.setAdapter(adapter);
        }
    }
    /**
     * 设置联系人排序使用
     */
    private void setSortLetter() {
        // Derives each contact's spelling and sort letter from its name; an empty name, or a first
        // letter outside A–Z, gets "#".
        for(Contact cnt:showList){
            String pinyin;
            String sortString;
            if (!StringUtils.isEmpty(cnt.getNm())) {
                pinyin = characterParser.getSelling(cnt.getNm());
                sortString = pinyin.substring(0, 1).toUpperCase();
                if(!StringUtils.isEmpty(pinyin)){
                    cnt.setSpelling(pinyin);
                }else
                    cnt.setSpelling("");

                // Example: a name whose spelling starts with "z" gets "Z"; one starting with a
                // digit gets "#".
                if (!StringUtils.isEmpty(sortString)&& sortString.matches("[A-Z]")) {
                    cnt.setSortLetters(sortString.toUpperCase());
                }else
                    cnt.setSortLetters("#");// 正则表达式，判断首字母是否是英文字母
            }else
                cnt.setSortLetters("#");
        }
    }
    /**
     * 点击头像事件
     *
     * @param cnt：该联系人
     */
    public void changeFriend(Contact cnt) {
        // Toggles one contact: a second call with the same oid removes its avatar and un-selects
        // it, so the list tap and the search broadcast can both use this method.
        String oid=cnt.getOid();
        if (imgMap.containsKey(oid)) {
            View view = imgMap.get(oid);
            if (view != null) {
                ll_head.removeView(view);
            }
            imgMap.remove(oid);
        } else {
            ImageView headImage =null;
            View view = inflater.inflate(R.layout.item_circleimage, null);
            headImage = (ImageView) view.findViewById(R.id.iv_head);
            if (!StringUtils.isEmpty(cnt.getImg())) {
                mLoader.displayImage(cnt.getImg(),
                        headImage, head_options);
            } else {
                headImage.setImageResource(R.drawable.head_no);
            }
            imgMap.put(oid, view);
            ll_head.addView(view);
        }
        // Refreshes the list rows after the selection changes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    /**
     * Builds "##oid" for each selected key and then strips the first two characters. Example: keys
     * x and y give "##x##y", which becomes "x##y". With nothing selected it returns "", which
     * addMem rejects.
     */
    private String getOids() {
        StringBuffer stringBuffer = new StringBuffer();
        if (imgMap.size() > 0) {
            Iterator it = imgMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                stringBuffer.append("##");
                stringBuffer.append(key);
            }
        }
        // In a single chat, the current user's open id and the partner's oid are always appended,
        // so even with no picks the new group request names both people.
        if (isSingleChat && !StringUtils.isEmpty(singleOid)) {//加入单聊的那个oid
            stringBuffer.append("##");
            stringBuffer.append(LoginDao.getOpenId(mApp.db));
            stringBuffer.append("##");
            stringBuffer.append(singleOid);
        }
        // HashMap key order is not defined, so the order of oids in the joined string can differ
        // between calls.
        if (stringBuffer.toString().length() > 3)
            return stringBuffer.toString().substring(2, stringBuffer.toString().length());
        return stringBuffer.toString();
    }
    /**
     * 点击放大镜 进行查找
     */
    private void goToSearch() {
        // Passes current members and current picks to the search screen; picks made there come
        // back one at a time via MyReceive and changeFriend.
        ArrayList<String> exStr = new ArrayList<>(existMem.keySet());//原来的成员
        ArrayList<String> selectStr = new ArrayList<>(imgMap.keySet());//选中的成员
        Intent in = new Intent(mContext, AddSearchContactAct.class);
        in.putStringArrayListExtra("exStr", exStr);
        in.putStringArrayListExtra("selectStr", selectStr);
        startActivity(in);
    }

    @Override
    public void onFail(RequestParams params, Handler mHandler, RespData data) {
        // Clears the guard and the progress dialog for any request, so the user can retry.
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams params, Handler mHandler, RespData data) {
        // For the friend-list and create-group paths, this posts the same params again to the same
        // handler; other paths, including add-member, do nothing here.
        if (params != null && !StringUtils.isEmpty(params.getUri()) && params.getUri().indexOf("/god/friend/075572") > -1) {
            HttpUtil.getInstance().HttpPost(params, mHandler, null, this);
        } else if (params != null && !StringUtils.isEmpty(params.getUri()) && params.getUri().indexOf("/god/group/193327") > -1) {
            HttpUtil.getInstance().HttpPost(params, mHandler, null, this);
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable ca) {
        // Keeps the Cancelable returned for the latest request.
        canceable=ca;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in initView; the progress dialog is dismissed by TAG as
        // well, in case a request is still out.
        unregisterReceiver(myReceiver);
        if (progressDialog != null)
            progressDialog.dismiss();
        DialogUtils.disProgress(TAG);
    }
    /**
     * Static with a WeakReference so a queued reply does not keep a destroyed activity alive; if
     * the activity is gone, the reply is dropped.
     */
    private static class LoadHandler extends Handler {
        WeakReference<AddMemListAct> mActReference;
        LoadHandler(AddMemListAct act) {
            mActReference = new WeakReference<>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            AddMemListAct act = mActReference.get();
            if(act!=null){
                // Only what == 0 with a body is parsed; an error code "0" saves and shows the
                // contacts, and any other code or an unparsable body shows the server error.
                if (msg.obj != null && msg.what == 0) {// 请求成功
                    ContactResp resp = ContactResp.fromJson(msg.obj.toString());
                    if (resp != null) {
                        if ("0".equals(resp.getError())) {
                            if (resp != null) {
                                act.saveData(resp);
                                act.showData();
                            }
                        } else if ("-1".equals(resp.getError())) {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
                        } else
                            DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                    } else
                        DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                }
                // Runs for every message while the activity exists, so the guard and dialog are
                // cleared on both success and failure.
                act.isLoading=false;
                DialogUtils.disProgress(TAG);
            }

        }
    }
    /**
     * Sends the selected oids for the group in gp; an empty selection is stopped here before any
     * network check.
     */
    void addMem(String oids){
        if (oids == null || (oids != null && oids.length() == 0)) {
            DialogUtils.showMessage(mContext, "请选择新成员");
            return;
        }
        if (mApp.isNetworkConnected()) {
            if (!isLoading) {
                isLoading = true;
                params = new RequestParams(http_url + "/god/group/973538");

                if(gp!=null&&!StringUtils.isEmpty(gp.getGno()))
                    params.addBodyParameter("gno", gp.getGno());
                // Type "25" sends fav=Y and any other non-empty type sends fav=N; with no type the
                // fav parameter is left out.
                if (gp != null && !StringUtils.isEmpty(gp.getTp())) {
                    if ("25".equals(gp.getTp()))
                        params.addBodyParameter("fav", "Y");
                    else
                        params.addBodyParameter("fav", "N");
                }
                params.addBodyParameter("oids", oids);
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, getGpInfoHandler, null, this);
            } else {
                DialogUtils.showMessage(mContext,getString(R.string.msg_err_600));//请求加载中
            }
        } else {
            DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));//网络没有连接
        }
    }
    /**
     * Receives contacts picked on the search screen, which sends them as the "cnt" extra, and
     * feeds each one to changeFriend to toggle it.
     */
    protected class MyReceive extends BroadcastReceiver {
        public MyReceive() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_ADD_MEM".equals(intent.getAction())) {
                Contact cnt = (Contact) intent.getSerializableExtra("cnt");
                if (cnt != null) {
                    changeFriend(cnt);
                }
            }
        }
    }
    /**
     * On error code "0", the raw reply JSON is broadcast as "gpi" under the add-member action for
     * other screens to update the group, and this screen finishes.
     */
    private static class LoadGpInfoHandler extends Handler {
        WeakReference<AddMemListAct> mFmtReference;

        LoadGpInfoHandler(AddMemListAct act) {
            mFmtReference = new WeakReference<>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            AddMemListAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:// 请求成功
                            GpInfo resp = GpInfo.fromJson(msg.obj.toString());
                            if (resp != null) {
                                if ("0".equals(resp.getError())) {
                                    // The whole reply string is passed on, not the parsed GpInfo,
                                    // so receivers parse it themselves.
                                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM");
                                    intent.putExtra("gpi", msg.obj.toString());
                                    act.sendBroadcast(intent);
                                    act.finish();
                                } else {
                                    DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                                }
                            } else {
                                DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                            }
                            break;
                        case 1:
                            DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                            break;
                    }
                }
                // Cleared after every message, including success, where the activity is also
                // finishing.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }
    /**
     * Unlike addMem, oids are not checked for empty here, since in a single chat getOids already
     * contains the user and the partner once showData has run.
     */
    private void createGroupChat(String oids) {
        if (mApp.isNetworkConnected()) {
            if (!isLoading) {
                isLoading = true;
                params = new RequestParams(http_url + "/god/group/193327");

                params.addBodyParameter("oids", oids);
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, createGpInfoHandler, null, this);
            } else {
                DialogUtils.showMessage(mContext,getString(R.string.msg_err_600));//请求加载中
            }
        } else {
            DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));//网络没有连接
        }
    }

    /**
     * Created with the activity, like the other two handlers, so createGroupChat can pass it
     * directly to HttpPost.
     */
    CreateGPHandler createGpInfoHandler = new CreateGPHandler(this);
    private static class CreateGPHandler extends Handler {
        WeakReference<AddMemListAct> mFmtReference;

        CreateGPHandler(AddMemListAct act) {
            mFmtReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            AddMemListAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:// 请求成功
                            SyLR respGp = SyLR.fromJson(msg.obj.toString());
                            if (respGp != null) {
                                if ("0".equals(respGp.getError())) {
                                    // On success the guard and dialog are left on, and saveGpData
                                    // clears them after its delay, so the user cannot start
                                    // another request while the screen hands over to the new chat.
                                    act.saveGpData(respGp);
                                } else {
                                    DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                                    act.isLoading = false;
                                    DialogUtils.disProgress(TAG);
                                }
                            } else {
                                DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                                act.isLoading = false;
                                DialogUtils.disProgress(TAG);
                            }
                            break;
                        case 1:
                            act.isLoading = false;
                            DialogUtils.disProgress(TAG);
                            DialogUtils.showMessage(act,act.getString(R.string.msg_err_server));
                            break;
                    }
                }
            }
        }
    }
    /**
     * Saves the new group locally and sends a local ACTION_GROUP_UPDATE with its gno, then
     * switches to the chat after a delay.
     */
    private void saveGpData(final SyLR g) {
        GpDao.saveSyGp(mApp.db, g);
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        intent.putExtra("gno", g.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // The Handler is tied to the looper of the thread that calls saveGpData. After 500 ms it
        // opens MainAct and enters the room, and only then clears the guard and finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(mContext, MainAct.class);
                MyApp.getInstance().intentToChat(mApp);//对话列表
                // CLEAR_TOP returns to an existing MainAct and closes the screens above it instead
                // of adding a second copy.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果该activity在栈中,则回到最上面的界面
                mainIntent.putExtra("islogin", "islogin");
                startActivity(mainIntent);

                LoadChatDataUtils.enterRoom(mContext, g.getGno(),null);
                isLoading = false;
                DialogUtils.disProgress(TAG);
                finish();
            }
        }, 500);
    }
}
