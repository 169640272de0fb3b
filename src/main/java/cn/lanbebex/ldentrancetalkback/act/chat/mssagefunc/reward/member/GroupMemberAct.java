/*
 * Lets the user pick one contact from a scrolling list and hands that choice back to the calling
 * screen. When both the tgt and goods extras are present it pages through locally stored contacts
 * and shows a search entry. Otherwise it posts the gno extra to the server and lists the group
 * members it returns, sorted by pinyin. The activity and GroupMemberAdapter share dataList, so
 * every load appends to that list and then calls notifyDataSetChanged. Tapping a row, unless tgt
 * is "BS_ORDER", returns the contact's oid and name with tp "10" as a RESULT_OK result and closes
 * the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.member;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.SendRewardAct;
import cn.lanbebex.ldentrancetalkback.act.contact.searchcontact.SearchContactAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.CharacterParser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 对讲组成员
 * 
 */
public class GroupMemberAct extends BaseAct implements HttpUtil.HttpCallBack {
	public static final String TAG = "GroupMemberAct";
	private static final String INIT_API = "/god/group/116309";
	private Context mContext;
	private GroupMemberAdapter mAdapter;
	/**
	 * Held by reference by mAdapter, so it must be changed in place rather than replaced, and each
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<Contact> dataList;

	/**
	 * Guards loadData against a second request while one is outstanding; only the progress
	 * dialog's dismiss listener sets it back to false.
	 */
	private boolean isLoading = false;
	/**
	 * Handle of the pending HTTP request, stored by getHttp so onDestroy or the dismiss listener
	 * can cancel it.
	 */
	private Cancelable canceable;
	private MyProgressDialog progressDialog;
	private ListView listView;
	private CharacterParser characterParser;
	/**
	 * Number of 50-row pages of local contacts; it stays 0 in group mode, which keeps the scroll
	 * listener from paging there.
	 */
	private int pages = 0;
	private int pageNo = 1;
	private LinearLayout ll_group_menber_search;
	private String gno;
	private String tgt;
	private String goods;
	private LinearLayout ll_bg;

	private ImageView iv_left;
	private TextView tv_title;// 标题
	/**
	 * Adapter index of the last row on screen, kept up to date by onScroll and read when scrolling
	 * stops.
	 */
	private int visibleLastIndex = 0; // 最后列表项数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_member_list);
		mContext = this;
		gno =  getIntent().getStringExtra("gno");
		tgt =  getIntent().getStringExtra("tgt");
		goods =  getIntent().getStringExtra("goods");
		initView();
		// Both extras must be present for local-contact mode; if either is null the group member
		// list is fetched instead.
		if(tgt!=null && goods!=null){
			loadContactFriend();
		}else{
			loadData();
		}
	}

	void initView() {
		ll_bg  = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		listView = (ListView) findViewById(R.id.lv_id);
		
		super.initView(getString(R.string.lb_choose_group_friend), tv_title, iv_left, null, this,ll_bg);

		dataList = new ArrayList<Contact>(); 

		// The adapter gets the same dataList instance, so rows appended later appear after
		// notifyDataSetChanged.
		mAdapter = new GroupMemberAdapter(mContext, mApp, dataList, new OnItemViewListener());
		listView.setAdapter(mAdapter);

		ll_group_menber_search = (LinearLayout) findViewById(R.id.ll_group_menber_search);

		// Same condition as onCreate: local-contact mode shows the search entry and replaces the
		// title set just above.
		if(tgt!=null && goods!=null){
			ll_group_menber_search.setVisibility(View.VISIBLE);
			super.initView(getString(R.string.lb_please_chance_payer), tv_title, iv_left, null, this,ll_bg);
		}
		
		// Opens the contact search with the same goods and tgt, then finishes this screen so it is
		// not left on the back stack.
		ll_group_menber_search.setOnClickListener(new View.OnClickListener() {// 本地好友，搜索联系人

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchContactAct.class);
				intent.putExtra("goods", goods);
				intent.putExtra("tgt", tgt);
				startActivity(intent);
				finish();
			}
		});
		

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is resumed in all three scroll states, so no state ever pauses it.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.getInstance().resume();
					break;

				default:
					break;
				}
				// 接近列表末尾时加载下一页
				if (visibleLastIndex >= dataList.size() - 2 && pageNo < pages) {
					// Example: with 50 rows loaded, stopping while index 48 is the last one
					// visible gives 48 >= 48, so page 2 is read if pages is at least 2.
					pageNo++;
					loadContactFriend();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: rows 10 to 17 visible gives firstVisibleItem 10, visibleItemCount 8, so
				// the last visible index is 17.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * 获取组成员列表
	 * 
	 */
	void loadData() {
		// With no network it only shows an error, and the list stays empty.
		if (!mApp.isNetworkConnected()) {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		} else {
			// A call made while a request is still pending is refused with a message instead of
			// sending a second request.
			if (!isLoading) {
				isLoading = true;
				String initApi = INIT_API;
				RequestParams params = new RequestParams(getString(R.string.http_service_url) + initApi);

				// gno is added to the body only when it is non-empty; otherwise the request is
				// posted with no gno.
				if (gno != null && !StringUtils.isEmpty(gno)) {
					params.addBodyParameter("gno", gno);
				}
				DialogUtils.showProgress(TAG, mContext, "", false);
				// The reply is parsed by getGpInfoHandler, which is passed to HttpPost along with
				// this activity as its callback.
				HttpUtil.getInstance().HttpPost(params, getGpInfoHandler, null, this);
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
			}
		}
	}

	// 获取组成员信息
	private Handler getGpInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Only a message with what 0 and a body is parsed, and the reply counts as successful
			// only when its error field is "0".
			if (message.what == 0 && message.obj != null) {
				GpInfo gpInfo = GpInfo.fromJson(message.obj.toString());
				if (gpInfo != null && "0".equals(gpInfo.getError())) {
					if (gpInfo.getMem() != null) {
						List<Contact> mems = gpInfo.getMem();
						getFirstLetter(mems);
						// getFirstLetter must run before the sort because it fills in the sort
						// letters that PinyinComparator uses.
						Collections.sort(mems, new PinyinComparator());
						dataList.addAll(mems);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			// Runs whatever the outcome, so the spinner shown by loadData is always hidden.
			DialogUtils.disProgress(TAG);
		}

	};

	/**
	 * Fills each contact's spelling and sort letter from its name. The sort letter is the first
	 * letter of the spelling in upper case, e.g. "li" gives "L". Names that are empty, or whose
	 * first character is not A to Z, get "Z" and so sort to the end.
	 */
	private void getFirstLetter(List<Contact> dataList) {
		if (characterParser == null)
			characterParser = CharacterParser.getInstance();
		for (Contact user : dataList) {
			if (!StringUtils.isEmpty(user.getNm())) {
				String spelling = characterParser.getSelling(user.getNm());
				String sortString = spelling.substring(0, 1).toUpperCase();
				if (!StringUtils.isEmpty(spelling)) {
					user.setSpelling(spelling);
				} else {
					user.setSpelling("");
				}
				if (!StringUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
					user.setSortLetters(sortString.toUpperCase());
				} else {
					user.setSortLetters("Z");
				}
			} else {
				user.setSortLetters("Z");
			}
		}
	}

	/**
	 * When the progress dialog is dismissed, this cancels any pending request and clears isLoading
	 * so loadData can run again.
	 */
	private void setProgressDialogDismissListener() {
		if (progressDialog != null) {
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.i(TAG, "setOnDismissListener");
					if (canceable != null) {
						canceable.cancel();
						canceable = null;
					}
					isLoading = false;
				}

			});
		}
	}

	public void loadContactFriend() {
		// The page count is worked out once, on the first call. Example: 120 contacts gives 120 /
		// 50 = 2 with remainder 20, so 3 pages.
		if (pages == 0) {
			long countContact = ContactDao.getAllContactsCount(mApp.db);
			if (countContact > 0) {
				pages = (int) (countContact / 50);
				if (countContact % 50 > 0) {
					pages++;
				}
			}
		}
		// Reads only page pageNo, and only while it is within range. Each call therefore appends
		// one more page to dataList.
		if (pages > 0 && pageNo <= pages) {
			List<Contact> dataList0 = ContactDao.getPageContacts(mApp.db, pageNo);
			if (dataList0 != null && dataList0.size() > 0) {
				dataList.addAll(dataList0);
				LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
				// Rows at index 3 and later whose oid equals the logged-in user's uoid are
				// removed; the first three rows are not checked.
				if (dataList != null && dataList.size() > 3 && loginUser != null && !StringUtils.isEmpty(loginUser.getUoid())) {
					for (int i = 3; i < dataList.size(); i++) {
						if (loginUser.getUoid().equals(dataList.get(i).getOid())) {
							dataList.remove(i);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending and closes both dialogs, so no spinner outlives the
		// activity.
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData data) {
		// Only the dialog is handled here; the reply itself is handled by getGpInfoHandler.
		Log.e(TAG, "onFail");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData data) {
		Log.i(TAG, "onSuccess");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void getHttp(Cancelable httpCancelable) {
		Log.i(TAG, "getHttp");
		this.canceable = httpCancelable;
	}

	/**
	 * Gets row clicks from the adapter. Position is checked against the current size of dataList
	 * because rows can be removed or added after they were shown.
	 */
	class OnItemViewListener implements GroupMemberAdapter.OnGroupMemberViewListener {
		@Override
		public void onItemClick(int position) {
			if (position >= 0 && position < dataList.size()) {
				Contact contact = dataList.get(position);
				
				// With tgt equal to "BS_ORDER", a tap does nothing and the screen stays open.
				if(contact!=null && !"BS_ORDER".equals(tgt)){
					Intent intent = new Intent(GroupMemberAct.this, SendRewardAct.class);// 发送红包页面
					intent.putExtra("oid", contact.getOid());
					intent.putExtra("name", contact.getNm());
					// The intent is passed to setResult rather than started, so the calling
					// activity gets oid, name and tp in onActivityResult.
					intent.putExtra("tp", "10");
					GroupMemberAct.this.setResult(Activity.RESULT_OK, intent); 
					GroupMemberAct.this.finish();
				}
			}
		}

		@Override
		public boolean onItemLongClick(int position) {
			// Returning false tells the caller the long click was not handled.
			return false;
		}
	}

}
