/*
 * Lets the user pick a friend from an alphabetically grouped contact list, and on confirmation
 * broadcasts that friend as a name card. Contacts are shown from the local database first. A
 * friend-list request then fetches changes since the last stored timestamp, saves them, and
 * reloads the list from the database. A side letter bar jumps to groups, and a separate search
 * screen can return a contact through onActivityResult. Both a tap in the list and a search result
 * go through returnSelectContact. That method acts only when the caller's "bcType" extra equals
 * the send-name-card action.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.choosefriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.ContactResp;
import cn.lanbebex.ldentrancetalkback.utils.CharacterParser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class ComContactAct extends BaseAct implements
		HttpUtil.HttpCallBack {
	public final static String TAG = "ComContactAct";
	/**
	 * Cache key for the count of new friend invitations, stored as a decimal string.
	 */
	public static final String TAG_NEW_FRIEND_CNT = "TAG_NEW_FRIEND_CNT";//新邀请的好友数量
	/**
	 * Request code for the search screen, matched in onActivityResult.
	 */
	public static final int SEARCH_CONTACT             = 1000;  // 搜索联系人请求码

	/****************************
	 * 数据加载
	 ********************************/
	// 好友列表
	private ContactResp cntResp;
	private List<Contact> srcList;// 所有好友
	private List<Contact> showList;// 显示的好友

	/**
	 * Last update timestamp for the friend URL, kept in AppDao and sent as "lts" so the server can
	 * return only newer changes.
	 */
	private String lts;// 更新时间戳
	private ListView prlv_contacts;// 好友列表UI
	// 好友列表适配器
	private ComContactAdapter adapter;
	private String http_url;
	/**
	 * New-invitation count read from the cache in saveData; it stays 0 when the cache is empty.
	 */
	public int nFc;// 新邀请的好友
	
	private RequestParams params;
	private Cancelable canceable;
	
	/********* net 状态 *******/
	private boolean isLoading = false;
	/**
	 * Set in onDestroy so a reply that arrives late does not touch the views of a closed screen.
	 */
	private boolean isStop = false;

	/*******************
	 * 搜索列表
	 *************************/
	private LinearLayout ll_search;

	/**************
	 * 右侧联系人首字
	 **************************/
	private TextView tv_dialog;
	private SideBar sidebar;

	private ListView srcListView; // 需要滚动的列表
	/*********************************
	 * 发送名片
	 *******************************/
	private String rtBcType;

	/**************************
	 * 搜索用到的拼音转换和排序
	 **************************/
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/*****************************
	 * 通用标题
	 **************************/
	private LinearLayout ll_bg;
	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmt_com_contacts);
		http_url = getString(R.string.http_service_url);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		//选择名片后发送的广播类型
		rtBcType = getIntent().getStringExtra("bcType");
		
		initView();
	}

	private void initView() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_left = (ImageView)findViewById(R.id.iv_left);
		
		//通用布局
		super.initView(getString(R.string.lb_select_contact),
				tv_title,iv_left, null, this, ll_bg);

		prlv_contacts = (ListView) findViewById(R.id.prlv_contacts);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		ll_search = (LinearLayout) findViewById(R.id.iv_search_id);
		showList = new ArrayList<Contact>();
		// showData replaces this adapter each time it runs, so the side bar listener reads the
		// adapter field when it is called, not at setup.
		adapter = new ComContactAdapter(mApp, this,showList);
		prlv_contacts.setAdapter(adapter);

		srcListView = prlv_contacts;// 联系人分组列表绑定
		
		//右侧字母选择
		sidebar.setTextView(tv_dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// "↑" is the side bar's top entry and scrolls to the first row; it is also the
				// sort letter of the empty-list placeholder.
				if ("↑".equals(s)) {
					srcListView.setSelection(0);
					return;
				}
				if (StringUtils.isEmpty(s)) {
					return;
				}
				// Finds the first row whose sort letter matches the touched letter; -1 means no
				// such group, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					srcListView.setSelection(position);
				}
			}
		});

		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ComSearchContactAct.class);
				// Search results come back through onActivityResult with SEARCH_CONTACT.
				startActivityForResult(intent, SEARCH_CONTACT);
			}
		});
		
		loadData();
	}

	/**************************************************
	 * 
	 * 数据
	 * 
	 **************************************************/
	private void loadData() {
		// Local contacts decide the path: with data, they are shown at once and refreshed quietly;
		// without data, a blocking progress dialog is shown.
		srcList = ContactDao.getAllContacts(mApp.db);// 数据库的联系人
		lts = AppDao.getTimeStamp(mApp.db, "/god/friend/075572");// 更新时间戳
		
		if(srcList != null && srcList.size() !=0){
			showData();// 先显示本地数据
			
			// The quiet refresh shows no progress and no toast when offline or when a request is
			// already running.
			if (mApp.isNetworkConnected()) {
				if (!isLoading) {
					isLoading = true;
					params = new RequestParams(http_url + "/god/friend/075572");
					if (!StringUtils.isEmpty(lts)) {
						params.addBodyParameter("lts", lts);// 请求更新
					}
					HttpUtil.getInstance().HttpPost(params, getFriendHandler,
							null, this);
				} 
			} 
		}else{
			if (mApp.isNetworkConnected()) {
				if (!isLoading) {
					isLoading = true;
					params = new RequestParams(http_url + "/god/friend/075572");
					if (!StringUtils.isEmpty(lts)) {
						params.addBodyParameter("lts", lts);// 请求更新
					}
					// The progress dialog is keyed by TAG; the handler, onFail and onDestroy all
					// dismiss it by that key.
					DialogUtils.showProgressWithContent(TAG,mContext,"",false);
					HttpUtil.getInstance().HttpPost(params, getFriendHandler,
							null, this);
				} else {
					// msg_err_600 is shown when a request is already in flight, and msg_err_1000
					// when there is no network.
					ToastUtil.show(mContext,
							getString(R.string.msg_err_600));
				}
			} else {
				ToastUtil.show(mContext,
						getString(R.string.msg_err_1000));
			}
			
			// Shows the "↑" placeholder at once, or the data if present, until the reply refills
			// the list.
			showData();
		}
	}

	private Handler getFriendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies after onDestroy are dropped.
			if(ComContactAct.this.isStop){
				return;
			}
			String json = "";
			if (msg.obj != null) {
				// Only what 0 with a non-null body is parsed and saved. Every other outcome just
				// redisplays the database and clears the loading state.
				switch (msg.what) {
					case 0:
						json = msg.obj.toString();
						cntResp = ContactResp.fromJson(json);
						if (cntResp != null) {
							saveData(cntResp);
						}
						// The list is redrawn from the database, so it shows what was saved, not
						// the raw reply.
						showData();
						isLoading = false;
						DialogUtils.disProgress(TAG);
						break;
					case 1:
						showData();
						isLoading = false;
						DialogUtils.disProgress(TAG);
						break;
					default:
						showData();
						isLoading = false;
						DialogUtils.disProgress(TAG);
						break;
				}
			} else {
				showData();
				isLoading = false;
				DialogUtils.disProgress(TAG);
			}
		}
	};

	private void saveData(ContactResp cntResp) {
		// srcList is set to the reply's contacts here, then overwritten by the database contents
		// in showData.
		srcList = cntResp.getFds();

		// The cached count is parsed and written back unchanged; Integer.parseInt throws if the
		// cached string is not numeric.
		if (!StringUtils.isEmpty(mApp.getCacheString(TAG_NEW_FRIEND_CNT))) {
			nFc = Integer.parseInt(mApp.getCacheString(
					TAG_NEW_FRIEND_CNT).toString());
		}

		// The timestamp is stored only when the reply carries one, so a reply without one repeats
		// the previous lts next time.
		if (!StringUtils.isEmpty(cntResp.getLts())) {
			TimeStamp timeStamp = new TimeStamp();
			timeStamp.seturl("/god/friend/075572");
			timeStamp.setLts(cntResp.getLts());
			AppDao.saveTimeStamp(mApp.db, timeStamp);
		}

		//用接口更新通讯录的缓存
		mApp.saveCache(TAG_NEW_FRIEND_CNT, String.valueOf(nFc));
		
		// 插入数据库 使用更新得到的列表
		if (srcList != null && srcList.size() > 0) {
			// Sort letters are filled before saving, so stored rows already carry what the
			// comparator and side bar use.
			setSortLetter();
			ContactDao.saveContacts(mApp.db, srcList, false);
		}

		
	}

	/**************
	 * 显示好友列表
	 ***************************/
	private void showData() {
		// Always re-reads the database, so filters and replies are reset to the full saved list.
		srcList = ContactDao.getAllContacts(mApp.db);// 数据库的联系人
		showList.clear();
		if(srcList != null && srcList.size() !=0){
			//有好友
			showList.addAll(srcList);
			// 根据a-z进行排序源数据
			Collections.sort(showList, pinyinComparator);// 按字母顺序排序
		}else{
			//没有好友
			Contact ct = new Contact();
			// The placeholder has only "↑" and no oid; the adapter hides its content when it is
			// the only row.
			ct.setSortLetters("↑");
			showList.add(ct);
		}

		// A new adapter is set instead of notifying the old one, so the field that filterData and
		// the side bar use is updated too.
		adapter = new ComContactAdapter(mApp, this,showList);
		prlv_contacts.setAdapter(adapter);
	}

	/**************
	 * 处理名字和拼音
	 ************/
	private void setSortLetter() {
		// For example, a name whose spelling is "li" gets "L". A spelling that starts with a digit
		// gets "#", and so does an empty name.
		for (Contact cnt : srcList) {
			if (!StringUtils.isEmpty(cnt.getNm())) {
				String selling = characterParser.getSelling(cnt.getNm());
				String fstLetter = StringUtils.isEmpty(selling) ? "" : selling.substring(0, 1).toUpperCase(); // 首字母
				// 存储全拼
				if (!StringUtils.isEmpty(selling)) {
					cnt.setSpelling(selling);
				} else {
					cnt.setSpelling("");
				}

				if (!StringUtils.isEmpty(fstLetter)
						&& fstLetter.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
					cnt.setSortLetters(fstLetter.toUpperCase());
				} else {
					cnt.setSortLetters("#");
				}
			} else {
				cnt.setSortLetters("#");
			}

		}
	}

	/*************
	 * 根据输入框中的值来过滤数据并更新ListView
	 **********************/
	public void filterData(String filterStr) {
		List<Contact> filterDateList = new ArrayList<Contact>();
		if (StringUtils.isEmpty(filterStr)) {
			//数据仍为所有数据
			showData();
		} else {
			filterDateList.clear();
			// Matches names containing the filter text or whose full spelling starts with it,
			// case-sensitively; for example, "zh" matches a spelling "zhang".
			for (Contact sortModel : srcList) {
				String name = sortModel.getNm();
				if (!StringUtils.isEmpty(name)) {
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
		
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			// An empty result gets the same "↑" placeholder as an empty list, so the adapter shows
			// a blank row instead of stale data.
			if(filterDateList.size() == 0){
				//创建一个占位item
				Contact invContact = new Contact();
				invContact.setSortLetters("↑");
				filterDateList.add(invContact);
			}
			// Swaps the list on the current adapter without reloading the database.
			adapter.updateListView(filterDateList);
		}
	}

	/********************************************
	 * 
	 * net相关
	 * 
	 ********************************************/
	@Override
	public void getHttp(Cancelable cancelable) {
		// 请求返回
		canceable = cancelable;// 用来取消请求
	}

	@Override
	public void onFail(RequestParams paramsPost, Handler httpHandler,
					   RespData respData) {
		// On failure only the loading state and the progress dialog are reset; the list already
		// shown stays.
		isLoading = false;
		DialogUtils.disProgress(TAG);
	}

	@Override
	public void onSuccess(RequestParams paramsPost, Handler httpHandler,
			RespData respData) {

		// For the friend URL, the same params and handler are posted again through HttpUtil.
		if (paramsPost != null && !StringUtils.isEmpty(paramsPost.getUri())) {
			if (paramsPost.getUri().indexOf("/god/friend/075572") > -1) {
				HttpUtil.getInstance().HttpPost(paramsPost, httpHandler,
						null, this);
			} 
		}
	}


	/*************
	 * 生命周期
	 *********************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtils.disProgress(TAG);
		// Set after super.onDestroy so the handler ignores any later reply.
		isStop = true;
	}

	/*********************************
	 * 返回选中的联系人
	 ************************************/
	public void returnSelectContact(Contact cnt) {
		if (cnt == null) {
			return;
		}
		
		// Any other bcType leaves the selection unused.
		if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_PERSON_NAME_CARD".equals(rtBcType)) {
			// 发送名片
			showConfirmSend(cnt);
			return;
		} 
	}

	/******************
	 * 确认发送名片
	 *********************************/
	private void showConfirmSend(final Contact cnt) {
		// The dialog label falls back from name to phone number to an empty string.
		String name = "";
		if (!StringUtils.isEmpty(cnt.getNm())) {
			name = cnt.getNm();
		} else if (!StringUtils.isEmpty(cnt.getTel())) {
			name = cnt.getTel();
		}
		DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_send_person_name_card_sure, name), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the shared dialog before broadcasting and closing, so it does not
				// outlive the activity.
				DialogUtils.myDialog.dismiss();
				//发送选中的名片
				Intent intent = new Intent(rtBcType);
				// Receivers of the rtBcType broadcast read the picked contact from the "cnt"
				// extra.
				intent.putExtra("cnt", cnt);
				sendBroadcast(intent);
				finish();
			}
		}, null);
	}
	
	 /************
	 * 触发onActivityResult
	 **********************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search returns no data and is ignored before data is read.
		if(resultCode != RESULT_OK){
			return;
		}
		
		switch (requestCode) {
			case SEARCH_CONTACT:
				//搜索返回的联系人
				Contact cnt = (Contact) data.getSerializableExtra("cnt");
				if (null != cnt) {
					// 返回选中好友
					returnSelectContact(cnt);
				}
				break;
		}
	}
	
	

}
