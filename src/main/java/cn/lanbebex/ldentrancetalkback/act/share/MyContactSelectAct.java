/*
 * Shows the locally stored contacts and, when one is tapped, sends something to that contact's
 * group or hands the contact back to the caller, depending on the intent extras read in onCreate.
 * onResume rebuilds the list from ContactDao and registers a local receiver that can close the
 * screen. MyContactSelectListener picks one path, which posts to the server through HttpUtil with
 * its own Handler. On success most handlers save the returned GMsg with MsgDao, start
 * GroupMsgReceiveService for the target group and finish. The gno field is the target group shared
 * by all these requests and handlers; the tap sets it, and createFriendChat's handler can replace
 * it.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 选择好友 1.将选择操作数据传回给请求页面
 */
@SuppressLint("HandlerLeak")
public class MyContactSelectAct extends BaseAct implements HttpUtil.HttpCallBack {

	/**
	 * Appended to the http_service_url string resource by shareToGp.
	 */
	private static final String SHARE_API = "/god/groupMsg/276522"; //商品分享

	public static final String TAG = "MyContactSelectAct";
	private SideBar sidebar;
	private TextView tv_dialog;
	private LinearLayout ll_bg;
	private TextView tv_title;
	private ImageView iv_left;

	List<String> letterList;
	private ListView srcListView;
	private MyContactSelectAdapter adapter;
	private List<Contact> showList;
	private Callback.Cancelable canceable;
	private MyProgressDialog progressDialog;
	LoginUser login;
	/**
	 * Message from the "msg" extra; didShare sends its mid, and a tp of "11" sends the embedded
	 * goods through a newly created group.
	 */
	private GMsg mm;
	/**
	 * Last tapped contact; DidProductShareHandler reads its oid after the response arrives.
	 */
	private Contact contact;
	/**
	 * Target group number, read by every request and by the handlers when they start
	 * GroupMsgReceiveService.
	 */
	private String gno;
	private String fGno;
	private String tid;//分享指定商品id
	private String oid;
	private SyGoods goods;
	private String chooseBuyer;
	private LocalReceiver localReceiver;
	/**
	 * 共享模式
	 */
	private String shareType;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_contact_select);
		MyApp.getInstance().register(this);
		mApp.register(this);
		// Extras are read once here; which of them are non-empty decides the share path in
		// onItemClick.
		mm = (GMsg) getIntent().getSerializableExtra("msg");
		tid = getIntent().getStringExtra("tid");
		oid = getIntent().getStringExtra("oid");
		shareType = getIntent().getStringExtra("TYPE_SHARE");
		goods = (SyGoods) getIntent().getSerializableExtra("goods");
		fGno = getIntent().getStringExtra("fGno");
		chooseBuyer = getIntent().getStringExtra("chooseBuyer");

		// Supplies the uoid that is joined with the contact's oid when a group is created.
		login = UserProfileDao.getLoginUserInfo(mApp.db);

		// With no stored contacts a sync service is started, but the list is read from the
		// database in onResume, so it can be empty until the screen resumes again.
		long allContactsCount = ContactDao.getAllContactsCount(mApp.db);
		if(allContactsCount==0){
			Intent intent = new Intent(this, FriendsReceiveService.class);
			startService(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so views, adapter and showList are rebuilt and reloaded from the
		// database each time.
		initView();
	}

	private void initView() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(getString(R.string.lb_choose_friend), tv_title, iv_left, null, this, ll_bg);

		// Only this list is kept across resumes; showList is replaced below.
		if (letterList == null) {
			letterList = new ArrayList<String>();
		}
		srcListView = (ListView) findViewById(R.id.prlv_contacts);
		showList = new ArrayList<Contact>();
		adapter = new MyContactSelectAdapter(mContext, showList,
				new MyContactSelectListener());
		srcListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setTextView(tv_dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// An empty letter is ignored so charAt(0) cannot throw.
				if(StringUtils.isEmpty(s)){
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact falls under that letter, so the list stays where it is.
				if (position != -1) {
					srcListView.setSelection(position);
				}
			}
		});

		findViewById(R.id.iv_search_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen gets the same extras so it can run the same share; bcType is
				// forwarded only together with shareType.
				Intent intent = new Intent(mContext, MySearchContactAct.class);
				intent.putExtra("msg", mm);
				intent.putExtra("tid", tid);
				intent.putExtra("oid", oid);
				intent.putExtra("chooseBuyer", chooseBuyer);
				if (!StringUtils.isEmpty(shareType)) {
					intent.putExtra("TYPE_SHARE", shareType);
					String bcType = getIntent().getStringExtra("bcType");
					intent.putExtra("bcType", bcType);
				}
				if (!StringUtils.isEmpty(fGno)) {
					intent.putExtra("fGno", fGno);
				}
				startActivity(intent);
			}
		});
		showData();

		// The null check registers the receiver once per activity instance; onDestroy unregisters
		// it.
		if (localReceiver == null) {
			localReceiver = new LocalReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CLOSE_CHOOSE_BUYER");
			intentFilter.setPriority(Integer.MAX_VALUE);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
		}

	}

	/**
	 * Appends every stored contact to the freshly created showList, so repeated resumes do not
	 * duplicate rows.
	 */
	private void showData() {
		List<Contact> contacts = ContactDao.getAllContacts(mApp.db);
		if (contacts != null && contacts.size() > 0) {
			showList.addAll(contacts);
			// Any entry containing # sorts after the rest, e.g. ["#", "B", "A"] becomes ["A", "B",
			// "#"].
			Collections.sort(letterList, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					// 使#在后面
					if (o1.contains("#")) {
						return 1;
					} else if (o2.contains("#")) {
						return -1;
					} else {
						return o1.compareTo(o2);
					}
				}
			});
			adapter.notifyDataSetChanged();
		}
	}

	// 分享名片
	private void didCardShare(String gno, String oid) {
		// Unlike the other requests, this one passes no HttpCallBack to HttpPost.
		String url = getResources().getString(R.string.http_service_url) + "/god/groupMsg/555993";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("oid", oid);
		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(), null);
	}

	// 分享记录
	private void didShare() {
		// Without a message there is no mid to send, so nothing is posted and the screen stays
		// open.
		if (mm == null) {
			return;
		}

		String url = getResources().getString(R.string.http_service_url) + "/god/groupMsg/526091";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("mid", mm.getMid());

		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, new DidShareHandler(), null, this);

	}

	/**
	 * A response counts only when what is 0 and obj is present; error "0" means success. Both
	 * outcomes finish the screen, and any other what value only dismisses the progress dialog.
	 */
	class DidShareHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);

			if (msg.what == 0 && msg.obj != null) {
				GMsg res = GMsg.fromJson(msg.obj.toString());
				if (res != null && "0".equals(res.getError())) {
					MsgDao.saveGmsg(mApp.db, res);
					Intent intent = new Intent();
					intent.setClass(mContext, GroupMsgReceiveService.class);
					intent.putExtra("justLoading", true);
					intent.putExtra("gno", gno);
					startService(intent);
					DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
					MyContactSelectAct.this.finish();
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_share_undone));
					MyContactSelectAct.this.finish();
				}
			}
		}

	}

	/**
	 * Same flow as DidShareHandler, with the recommend messages for a shared card.
	 */
	class DidCardShareHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			if (msg.what == 0 && msg.obj != null) {
				GMsg res = GMsg.fromJson(msg.obj.toString());
				if (res != null && "0".equals(res.getError())) {
					MsgDao.saveGmsg(mApp.db, res);
					Intent intent = new Intent();
					intent.setClass(mContext, GroupMsgReceiveService.class);
					intent.putExtra("justLoading", true);
					intent.putExtra("gno", gno);
					startService(intent);
					DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
					MyContactSelectAct.this.finish();
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_undone));
					MyContactSelectAct.this.finish();
				}
			}

		}

	}

	private void didProductShare() {
		// Sends the target group and the goods id from the "tid" extra.
		String url = getResources().getString(R.string.http_service_url) + "/god/groupMsg/v2/snc";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("tid", tid);
		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null, this);

	}

	/**
	 * On success it opens FriendInfoAct for the tapped contact instead of finishing; on failure it
	 * finishes.
	 */
	class DidProductShareHandler extends Handler {

		public DidProductShareHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);

			if (msg.what == 0 && msg.obj != null) {
				GMsg res = GMsg.fromJson(msg.obj.toString());
				if (res != null && "0".equals(res.getError())) {
					MsgDao.saveGmsg(mApp.db, res);
					Intent intent = new Intent(mContext, FriendInfoAct.class);
					intent.putExtra("oid", contact.getOid());
					mContext.startActivity(intent);
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_share_undone));
					MyContactSelectAct.this.finish();
				}
			}
		}

	}
	/**
	 * 组群名片分享至其他组
	 */
	private void shareGroupCard() {
		// fGno is the group whose card is shared and gno the target group; no progress dialog is
		// shown for this request.
		if(mApp.isNetworkConnected()){
			String url = getResources().getString(R.string.http_service_url) + "/god/groupMsg/723327";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("fGno",fGno);
			params.addBodyParameter("tGno",gno);
			HttpUtil.getInstance().HttpPost(params, new ShareGroupCardHandler(), null, this);
		}else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	/**
	 * 组群名片分享至其他组消息处理
	 */
	private class ShareGroupCardHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				GMsg res = GMsg.fromJson(msg.obj.toString());
				if (res != null && "0".equals(res.getError())) {
					MsgDao.saveGmsg(mApp.db, res);
					Intent intent = new Intent();
					intent.setClass(mContext, GroupMsgReceiveService.class);
					intent.putExtra("justLoading", true);
					intent.putExtra("gno", gno);
					startService(intent);
					DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
				}
			}
			finish();
		}
	}
	/**
	 * 创建指定组
	 *
	 */
	private void createFriendChat(String oids, String type) {
		// oids is the login uoid and the contact's oid joined by "##"; type is passed to the
		// handler to choose the follow-up share.
		if (mApp.isNetworkConnected()) {
			String url = getResources().getString(R.string.http_service_url) + "/god/group/136329";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("oids", oids);
			HttpUtil.getInstance().HttpPost(params, new createFriendChat(type), null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}

	}
	/**
	 * Handles the group-creation response and then runs the share chosen by type into the new
	 * group.
	 */
	private class createFriendChat extends Handler {

		private String type;

		public createFriendChat (String type) {
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				SyLR lr = SyLR.fromJson(msg.obj.toString());
				if (lr != null && "0".equals(lr.getError())) {
					// Stores the group only if it is not already in the local database.
					if (GpDao.getSyGp(mApp.db, lr.getGno()) == null) {
						GpDao.saveSyGp(mApp.db, lr);
					}
					// What follows group creation depends on the type passed in. Type "11"
					// messages carry SyGoods JSON in getMsg(), and only its sid is shared. The
					// share goes to lr.getGno().
					gno = lr.getGno();
					if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(type)) {
						shareGroupCard();
					} else if ("11".equals(mm.getTp())) {
						SyGoods newMsg = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
						if (newMsg != null) {
							if (!StringUtils.isEmpty(newMsg.getSid())) {
								shareToGp(gno, newMsg.getSid());
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 转发商品至所选组
	 *
	 * @param gno 组id
	 * @param sid 商品id
	 */
	private void shareToGp(String gno, String sid) {
		if (mApp.isNetworkConnected()) {
			// The gno parameter shadows the field, but the handler starts the service with the
			// field gno.
			String url = getResources().getString(R.string.http_service_url) + SHARE_API;
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("gno", gno);
			params.addBodyParameter("sid", sid);
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(params, shareToGpHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler shareToGpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "shareToGpHandler=" + msg.obj);
			if (msg.what == 0 && msg.obj != null) {
				GMsg res = GMsg.fromJson(msg.obj.toString());
				if (res != null && "0".equals(res.getError())) {
					MsgDao.saveGmsg(mApp.db, res);
					Intent intent = new Intent();
					intent.setClass(mContext, GroupMsgReceiveService.class);
					intent.putExtra("justLoading", true);
					intent.putExtra("gno", gno);
					startService(intent);
					DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
					MyContactSelectAct.this.finish();
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
			}
			DialogUtils.disProgress(TAG);
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only if initView ran; the progress dialog shown under TAG is also
		// dismissed here.
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
		}
		DialogUtils.disProgress(TAG);
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData response) {
		Log.e(TAG, "onFail");
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData response) {
		Log.i(TAG, "onSuccess");
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void getHttp(Callback.Cancelable http) {
		Log.i(TAG, "getHttp");
		// Keeps the handle of the most recent request.
		canceable = http;
	}

	class MyContactSelectListener implements MyContactSelectAdapter.IMyContactSelectListener {

		@Override
		public void onItemClick(int position, String e) {
			// Contact at the tapped row of the list built in showData.
			contact = showList.get(position);

			if (contact != null) {
				// If the contact is null, gno keeps its previous value.
				gno = contact.getGno();
			}
			// Decision order: group-card share first, then any other shareType, then the
			// chooseBuyer broadcast, then product, card, type-"11" message, goods and finally a
			// plain message share.
			if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(shareType)) {
				if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
					// The screen finishes right away, without waiting for the group-creation
					// response.
					createFriendChat(login.getUoid().concat("##").concat(contact.getOid()), shareType);
				}
				finish();
			}else {
				if (!StringUtils.isEmpty(shareType)) {
					String bcType = getIntent().getStringExtra("bcType");
					if (!StringUtils.isEmpty(bcType)) {
						// bcType is used as the broadcast action and carries the chosen gno
						// through a global sendBroadcast; with an empty bcType nothing happens and
						// the screen stays open.
						Intent intent = new Intent(bcType);
						intent.putExtra("gno", gno);
						sendBroadcast(intent);
						mApp.intentToChat(mApp);
						finish();
					}
				} else {
					if (!StringUtils.isEmpty(chooseBuyer)) {
						// Hands the chosen contact back to the caller through a local broadcast.
						Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_BUYER");
						intent.putExtra("contact", contact);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						MyContactSelectAct.this.finish();
					}

					// finish() above does not return from this method, so this share chain still
					// runs when chooseBuyer is set.
					if (tid != null && !StringUtils.isEmpty(tid)) {// 分享指定商品
						didProductShare();
					} else if (oid != null && !StringUtils.isEmpty(oid))// 分享名片
					{
						didCardShare(gno, oid);
					} else if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "11".equals(mm.getTp())) {
						if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
							createFriendChat(login.getUoid().concat("##").concat(contact.getOid()), mm.getTp());
						}
					} else if (goods != null) {
						shareToGp(gno, goods.getSid());
					} else// 分享普通消息
					{
						didShare();
					}
				}
			}
		}

	}

	/**
	 * Closes this screen when the close-choose-buyer action arrives through LocalBroadcastManager.
	 */
	public class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CLOSE_CHOOSE_BUYER".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
