/*
 * Shows the contacts stored in the app's local phone-contact table as a paged, letter-indexed
 * list, and can refresh that table from the device address book. showData counts pages at 20
 * contacts each, appends the next page from PhoneContactsDAO to showList (the same list
 * PhoneContactAdapter renders) and rebuilds the SideBar labels; scrolling near the end loads the
 * following page. updatePhoneContacts queries device phone rows newer than the highest stored id.
 * SaveTask stores the valid mobile numbers and joins them with commas, and commitPhoneContacts
 * posts them. The response handler saves matched friends and reloads the list from page 1.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.search.PhoneContactSearchAct;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.MatchPhoneContactReponse;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;
import cn.lanbebex.ldentrancetalkback.utils.SortUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 手机通讯录
 */
public class PhoneContactAct extends BaseAct implements HttpUtil.HttpCallBack {

	public static final String TAG = PhoneContactAct.class.getSimpleName();

	private TextView tv_title;
	private LinearLayout ll_bg;
	private LinearLayout ll_phone_search;
	private ImageView iv_left;

	private SideBar sidebar;
	private TextView tv_dialog;
	private ListView lv_phone_contacts;
	private PhoneContactAdapter adapter;
	private List<String> letterList;

	private AlertDialog permissionDialog;
	private MyProgressDialog progressDialog;

	/**
	 * 分页显示
	 */
	private int pages = 0;
	/**
	 * 1-based page that showData loads next; pages beside it holds the page count and stays 0
	 * until a count has been read.
	 */
	private int pageNo = 1;
	/**
	 * Same instance handed to the adapter, so appending here and calling notifyDataSetChanged is
	 * how new rows appear.
	 */
	private List<PhoneContact> showList;
	/**
	 * Kept current by onScroll and read when the scroll state changes, to decide whether to load
	 * more.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引

	/**
	 * 创建一个异步查询的数据源
	 */
	private LocalContactAsyncQueryHandler queryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_contacts);

		initView();
	}

	public void initView() {

		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(getString(R.string.lb_phone_contact), tv_title, iv_left, null, this, ll_bg);

		ll_phone_search = (LinearLayout) findViewById(R.id.ll_phone_search);

		tv_dialog = (TextView)findViewById(R.id.tv_dialog);
		lv_phone_contacts = (ListView)findViewById(R.id.lv_phone_contacts);
		sidebar = (SideBar)findViewById(R.id.sidebar);
		// Starts with no labels; showData fills them once contacts are loaded.
		sidebar.setLabels(new String[]{});

		showList = new ArrayList<PhoneContact>();
		adapter = new PhoneContactAdapter(mApp, this, showList);
		lv_phone_contacts.setAdapter(adapter);

		/**设置右侧触摸监听*/
		sidebar.setTextView(tv_dialog);
		if (letterList == null) {
			letterList = new ArrayList<String>();
		}
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (StringUtils.isEmpty(s)) {
					return;
				}
				// The adapter returns the first loaded row whose uppercased sort letter matches,
				// or -1 when no loaded row starts with that letter.
				int position = adapter.getPositionForSection(s.charAt(0));

				if (position != -1) {
					lv_phone_contacts.setSelection(position);
				}
			}
		});

		ll_phone_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhoneContactSearchAct.class);
				startActivity(intent);
			}
		});

		lv_phone_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

				// Every scroll state resumes the image loader, so avatars keep loading while the
				// list moves.
				switch (i) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.getInstance().resume();
					break;
				}

				// 接近列表底部时加载下一页
				if(visibleLastIndex>= showList.size()-2 && pageNo <pages){
					// Loads the next page once the last visible row is within two of the end; e.g.
					// with 40 rows shown, pageNo 2 and 3 pages, reaching index 38 loads page 3.
					pageNo++;
					showData();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen, e.g. first visible 10 with 8 visible gives 17.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// The first page comes from the local table only; the device address book is read only
		// through updatePhoneContacts.
		showData();

		// Starts ClickActionTraceService with the "TAP_ME" and "txllxr" extras each time the view
		// is set up.
		Intent i = new Intent(mContext, ClickActionTraceService.class);
		i.putExtra("act", "TAP_ME");
		i.putExtra("ext", "txllxr");
		mContext.startService(i);
	}

	/**
	 * Inserts one empty raw contact to get a base id, then writes name, phone and email data rows
	 * for 5050 entries keyed by that id plus the loop index.
	 */
	public void testAddContacts(){
		//先向RawContacts中添加一个空的联系人，获取联系人ID
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = MyApp.getContext().getContentResolver();

		ContentValues values = new ContentValues();
		Uri newId = resolver.insert(uri, values);
		long id = ContentUris.parseId(newId );

		//获取联系人ID后，向data中添加具体内容
		for(int i = 0 ; i < 5050 ; i++ ){
			uri = Uri.parse("content://com.android.contacts/data");
			values.put("raw_contact_id", id + i );
			values.put("mimetype", "vnd.android.cursor.item/name");
			values.put("data2", "zhi" + i );
			resolver.insert(uri, values);
			values.clear();

			//添加电话数据
			values.put("raw_contact_id", id + i );
			values.put("mimetype", "vnd.android.cursor.item/phone_v2");
			values.put("data2", i );
			values.put("data1", "13800000000" );
			resolver.insert(uri, values);
			values.clear();

			//添加邮箱数据
			values.put("raw_contact_id", id + i );
			values.put("mimetype", "vnd.android.cursor.item/email_v2");
			values.put("data2", i );
			values.put("data1", "tester@mail.example" );
			resolver.insert(uri, values);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults.length>0) {
			switch (requestCode) {
			// Only request code 7 is acted on; if its first permission was denied, the settings
			// dialog opens with the contacts-permission text.
			case 7:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext,getString(R.string.lb_permission_contacts));
				} 
				break;
			}
		}
	}

	/**分页显示*/
	public void showData() {

		// The count is read only while pages is 0, i.e. on first load or after a reset; e.g. 45
		// stored contacts give 2 full pages plus 1 for the remainder, so 3. With no contacts pages
		// stays 0, nothing loads and the next call counts again.
		if (pages == 0) {
			long count= PhoneContactsDAO.getAllContactsCount(mApp.db);
			if (count > 0) {
				pages = (int) (count / 20);
				if (count % 20 > 0) {
					pages ++;
				}
			}
		}

		if (pages > 0 && pageNo <= pages) {
			List<PhoneContact> newContacts = PhoneContactsDAO.getPageContacts(mApp.db, pageNo);

			if (newContacts != null && newContacts.size() > 0) {
				showList.addAll(newContacts);
				// Collects each distinct non-null sort letter seen so far across all loaded pages.
				for (PhoneContact pc : newContacts) {
					if (pc.getSortLetters() != null) {
						if (!letterList.contains(pc.getSortLetters())) {
							letterList.add(pc.getSortLetters());
						}
					}
				}

				/**排序letterList*/
				Collections.sort(letterList);
				// Sidebar labels are rebuilt from the sorted letters on every page load.
				String[] letters = new String[letterList.size()];
				for (int i =0;i<letterList.size();i++) {
					letters[i] = letterList.get(i);
				}
				sidebar.setLabels(letters);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取联系人.
	 */
	protected void updatePhoneContacts() {
		// The query handler is created once and reused for later refreshes.
		if (queryHandler == null) {
			queryHandler = new LocalContactAsyncQueryHandler(this.getContentResolver());
		}
		// The progress dialog is keyed by this tag and closed with the same tag in
		// onQueryComplete.
		DialogUtils.showProgressWithContent("PhoneContactAct",mContext, "", false);
		asyncQueryContact();
	}

	/**
	 * 异步查询获取通讯录联系人
	 */
	private void asyncQueryContact() {
		Uri uri = Phone.CONTENT_URI; // 联系人的Uri
		String[] projection = { // 查询的列
				Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		// Only phone rows with an _ID above the stored maximum are fetched, in ascending order;
		// e.g. if the table already reaches 120, rows from 121 on are read.
		long dType = PhoneContactsDAO.findMaxPhoneContact(mApp.db);

		/**查询本地最大数据编号_ID,再进行加载增量*/
		queryHandler.startQuery(0, PhoneContactAct.this, uri, projection, Phone._ID+" >?",
					new String[]{String.valueOf(dType)}, Phone._ID+" asc"); // 设置异步查询条件

	}

	/**
	 * 提交联系人
	 * @param tels
	 */
	protected void commitPhoneContacts(String tels) {
		
		// Nothing is posted when SaveTask found no mobile numbers; otherwise the string ends with
		// a trailing comma, e.g. "13800000000,13900000000,".
		if (tels != null && tels.length() > 0) {
			RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url)+"/god/friend/722907");
			params.addBodyParameter("mobiles", tels);
			// The server's reply is delivered to commitPhoneContactsHandler.
			HttpUtil.getInstance().HttpPost(params, commitPhoneContactsHandler, null, this);
		}
	}

	protected Handler commitPhoneContactsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg.obj!=null)
			{
				// On what 0 each matched friend is saved to the local table, a RECOMMEND_FRIENDS
				// flag of "1" is stored, and a local broadcast asks the main screen to refresh its
				// friend count.
				if (msg.what == 0) {
					MatchPhoneContactReponse resp = MatchPhoneContactReponse.fromJson(msg.obj.toString());

					if (resp != null && resp.getMatchFriends() != null && resp.getMatchFriends().size() > 0) {
						for(int i = 0; i< resp.getMatchFriends().size();i++)
						{
							PhoneContactsDAO.savePhoneContact(mApp.db, resp.getMatchFriends().get(i));
						}

						AppConfig ac = new AppConfig();
						ac.setConfKey("RECOMMEND_FRIENDS");
						ac.setConfVal("1");
						SyConfigDao.save(mApp.db, ac);

						//刷新主页好友数量
						Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					}
				}
			}
			// Runs whatever the response was: resets paging and reloads from page 1 so newly saved
			// and matched contacts appear in order.
			pages = 0;
			pageNo = 1;
			showList.clear();
			showData();
		}
	};

	@Override
	public void onSuccess(RequestParams params,Handler handler, RespData respData) {

	}

	@Override
	public void onFail(RequestParams params,Handler handler, RespData respData) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the held request if there is one and it is not already cancelled.
		if (canceable != null && !canceable.isCancelled()) {
			canceable.cancel();
		}
	}

	private Cancelable canceable; 
	@Override
	public void getHttp(Cancelable cancelable) {
	}

	/**
	 * AsyncQueryHandler calls onQueryComplete on the thread that created the handler.
	 */
	@SuppressLint("HandlerLeak") protected class LocalContactAsyncQueryHandler extends
	AsyncQueryHandler {
		public LocalContactAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// Saving starts only when rows came back; the progress dialog is closed either way.
			if (cursor != null && cursor.getCount() > 0) {
				new SaveTask(cursor).execute();
			}

			DialogUtils.disProgress("PhoneContactAct");
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	/**
	 * Stores the cursor's rows off the main thread, then hands the comma-joined numbers to
	 * commitPhoneContacts.
	 */
	class SaveTask extends AsyncTask<Object, Object, String> {
		Cursor cursor ;

		SaveTask(Cursor cursor) {
			this.cursor = cursor;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			StringBuffer sb = new StringBuffer();
			PhoneContact contactInfo;
			String tel;

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Columns 0, 1 and 2 follow the projection order _ID, DISPLAY_NAME, NUMBER;
				// numbers that yield no mobile or fail isMobilePhone are skipped.
				tel = StringUtils.extactMobile(cursor.getString(2));
				if (tel == null) {
					continue;
				}

				if (StringUtils.isMobilePhone(tel)) {
					contactInfo = new PhoneContact();
					contactInfo.setName(cursor.getString(1));
					contactInfo.setTel(tel);
					// New rows start as non-friends with dType 2; sortLocalLetter fills the sort
					// letter that paging, the sidebar and the section headers rely on.
					contactInfo.setIsFriend("N");
					contactInfo.setContactId(cursor.getLong(0));
					contactInfo.setdType(2);

					SortUtil.sortLocalLetter(contactInfo);

					PhoneContactsDAO.savePhoneContact(mApp.db, contactInfo);
					sb.append(contactInfo.getTel());
					sb.append(",");
				}
			}
			return sb.toString();
		}

		@Override
		protected void onProgressUpdate(Object... values) {

		}

		@Override
		protected void onPostExecute(String tels) {
			// Runs on the main thread after every row has been saved.
			commitPhoneContacts(tels);
		}
	}

	public void showPermissionDialog(final Context mContext, String content) {

		if(mContext == null) {
			return;
		}

		// The dialog is built once and reused; its custom layout is applied after show(), and its
		// views are looked up from it afterwards.
		if (permissionDialog == null) {
			permissionDialog = new AlertDialog.Builder(mContext).create();
		}

		permissionDialog.show();
		permissionDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
		TextView tv_content = (TextView) permissionDialog.findViewById(R.id.tv_content);
		tv_content.setText(content);

		TextView tv_sure = (TextView) permissionDialog.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming closes the dialog and opens RichScanAct.
				permissionDialog.dismiss();
				Intent intent = new Intent(mContext, RichScanAct.class);
				mContext.startActivity(intent);
			}
		});
	}
}
