/*
 * Background worker that pulls friend-list and friend-invite changes from the server on each
 * intent, writes them into the local database, and announces the results through local broadcasts.
 * The intent's action extra chooses whether only contacts are refreshed or invites too, and both
 * requests run one after the other on the service's worker thread. Each request sends the access
 * token plus an lts value read from a stored timestamp keyed by its API path. A successful sync
 * writes a new timestamp under the same key, so the next call starts from it. Nothing is requested
 * when no token is stored.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.ContactResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewFriendsResponse;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.SortUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendsReceiveService extends IntentService {
	private static final String TAG = "FriendsReceiveService";

	public FriendsReceiveService() {
		super(FriendsReceiveService.class.getName());
	}

	/**
	 * Request path for the contact sync, also used as the key of its stored timestamp.
	 */
	private static final String CONTACT_API = "/god/friend/075572";
	public static final String NEW_FRIEND_API = "/god/friend/761208";
	/**
	 * Cache keys under which updateContact stores the tip texts and icon from each contact
	 * response, kept for Integer.MAX_VALUE.
	 */
	public static final String CONTACT_TIP1 = "CONTACT_TIP1";
	public static final String CONTACT_TIP2 = "CONTACT_TIP2";
	public static final String CONTACT_TIP3 = "CONTACT_TIP3";
	public static final String CONTACT_ICON = "CONTACT_ICON";

	/**
	 * Set at the start of every onHandleIntent; updateContact needs it for saveCache, and
	 * updateInviteFriend reads its db field.
	 */
	private MyApp mApp;
	private Context mContext = this;

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, TAG + "#onHandleIntent");
		String action = intent.getStringExtra("action");
		 mApp = (MyApp) this.getApplication();
		// F2 or F3 refresh contacts only; F1 and every other value, including a missing extra
		// (null), also refresh invites, with contacts first.
		if ("F1".equals(action)) {
			updateContact(action);
			updateInviteFriend();
		} else if ("F3".equals(action) || "F2".equals(action)) {
			updateContact(action);
		} else {
			updateContact(action);
			updateInviteFriend();
		}
	}

	private void updateContact(final String action) {
		DbManager db = x.getDb(MyApp.daoConfig);
		String lts = AppDao.getTimeStamp(db, CONTACT_API);
		RequestParams params = new RequestParams(
				this.getString(R.string.http_service_url) + CONTACT_API);
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);
		params.setConnectTimeout(60 * 1000);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		params.addBodyParameter("fromApp", MyApp.fromApp);
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);

			LoginResponse user = LoginDao.getLoginInfo(x
					.getDb(MyApp.daoConfig));
			// A login whose token type is anony gets no contact sync: return before any request,
			// so neither the cache nor the timestamp changes.
			if (user != null && !StringUtils.isEmpty(user.getToken_type())) {
				if ("anony".equals(user.getToken_type())) {
					return;
				}
			}
			params.addBodyParameter("lts", lts);
			try {
				ContactResp resp = ContactResp.fromJson(x.http().postSync(params,
						String.class));
				// Tips and icon are cached whenever a response parses, even when error is not 0.
				if (resp != null) {
				if(resp.getTips() != null) {
						mApp.saveCache(CONTACT_TIP1,resp.getTips(), Integer.MAX_VALUE);
					}
					if(resp.getTips2() != null) {
						mApp.saveCache(CONTACT_TIP2,resp.getTips2(), Integer.MAX_VALUE);
					}
					if(resp.getTips3() != null) {
						mApp.saveCache(CONTACT_TIP3,resp.getTips3(), Integer.MAX_VALUE);
					}
					if(resp.getIcon() != null) {
						mApp.saveCache(CONTACT_ICON,resp.getIcon(), Integer.MAX_VALUE);
					}
				}
				if (resp != null && resp.getFds() != null
						&& "0".equals(resp.getError())) {
					if (resp.getFds() != null) {
						// Sort the list before saving, then handle each friend: save it, refresh
						// the matching phone contact found by telephone number, and broadcast
						// according to its st flag.
						SortUtil.sortLetter(resp.getFds());
						for (int i = 0; i < resp.getFds().size(); i++) {
							Contact contact = resp.getFds().get(i);
							ContactDao.saveSingleContact(x.getDb(MyApp.daoConfig),
									contact);
							String oid = contact.getOid();
							String gno  = contact.getGno();
							PhoneContact phoneContact = PhoneContactsDAO
									.getPhoneContact(x.getDb(MyApp.daoConfig),
											contact.getTel());
							if (phoneContact != null) {
								// Copy the server's image, name, number and oid onto the local
								// phone-book entry and mark it a friend, recomputing its sort
								// letter before saving.
								phoneContact.setImg(contact.getImg());
								phoneContact.setNm(contact.getNm());
								phoneContact.setNo(contact.getNo());
								phoneContact.setTel(contact.getTel());
								phoneContact.setOid(contact.getOid());
								phoneContact.setIsFriend("Y");
								SortUtil.sortLocalLetter(phoneContact);
								
								// 需要更新数据库
								PhoneContactsDAO.savePhoneContact(
										x.getDb(MyApp.daoConfig), phoneContact);
							}
							if ("Y".equals(contact.getSt())) {
								// 新增好友
								Intent intent = new Intent(
										"cn.lanbebex.ldentrancetalkback.action.ACTION_ADD_FRIEND");
								intent.putExtra("oid", oid);
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(
										intent);
							} else if ("N".equals(contact.getSt())) {
								// 删除好友
								Intent intent = new Intent(
										"cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_FRIEND");
								intent.putExtra("oid", oid);
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(
										intent);
								
								//删除群聊
								if(!StringUtils.isEmpty(gno)) {
									// A removed friend with a non-empty gno also has that group
									// marked inactive, and listeners are sent its gno.
									GpDao.updateGroupInactiveSt(x.getDb(MyApp.daoConfig), gno);
									
									//发通知
									Intent intent1 = new Intent(
											"cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
									intent1.putExtra("gno", gno);
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(
											intent1);
								}
								
							}
						}
					}

					// save last time stamp
					TimeStamp ts = new TimeStamp();
					// Saved only after every friend is handled; if anything throws earlier, the
					// old lts stays and the next run asks again from it. The new lts is the
					// current system time value minus 600000.
					ts.seturl(CONTACT_API);
					ts.setLts((DateUtil.getSysTimeSecond() - 600000) + "");
					AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), ts);
					Intent intent = new Intent(
							"cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);
				}
			} catch (Throwable e) {
				// Network, parse and database failures all end here and are only logged; no reload
				// broadcast is sent.
				Log.i(TAG, TAG + "#updateFriend#postSync@Throwable", e);
			}
		}
	}

	private void updateInviteFriend() {
		DbManager db = x.getDb(MyApp.daoConfig);
		final String lts = AppDao.getTimeStamp(db, NEW_FRIEND_API);

		RequestParams params = new RequestParams(
				this.getString(R.string.http_service_url) + NEW_FRIEND_API);
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);

		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
			params.addBodyParameter("lts", lts);
			try {
				NewFriendsResponse resp = NewFriendsResponse.fromJson(x.http()
						.postSync(params, String.class));
				if (resp != null && resp.getRfs() != null
						&& "0".equals(resp.getError())) {
					String oid = null;
					if (resp.getRfs() != null && resp.getRfs().size() > 0) {
						int inviteSize = resp.getRfs().size();
						List<NewInvite> dbNewInviteList = NewInviteDAO
								.getNewInviteList(mApp.db);
						int dbNewInviteSize = 0;
						if (dbNewInviteList != null) {
							dbNewInviteSize = dbNewInviteList.size();
						}

						for (int i = 0; i < inviteSize; i++) {
							NewInvite newInvite = resp.getRfs().get(i);
							// desId counts down so the first invite in the response gets the
							// highest value: with 3 stored and 2 received, i=0 gets 5 and i=1 gets
							// 4.
							newInvite.setDesId(dbNewInviteSize
									+ inviteSize - i + "");
							// After the loop oid holds the last invite's oid, which is the only
							// one sent with ACTION_UPDATE_INVITE.
							oid = newInvite.getOid();
							NewInviteDAO.saveNewInvite(x.getDb(MyApp.daoConfig),
									newInvite);
						}

						// The timestamp advances only when at least one invite arrived; an empty
						// list keeps the old lts.
						TimeStamp ts = new TimeStamp();
						ts.seturl(NEW_FRIEND_API);
						ts.setLts((DateUtil.getSysTimeSecond() - 600000) + "");
						AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), ts);
						
						// 通知界面更新受邀加好友页面
						Intent i = new Intent(
								"cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
						i.putExtra("oid", oid);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					}
				}

				// 更新主页新朋友添加
				Intent intent = new Intent(
						"cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
				// Sent after any request that did not throw, even when the response is null or
				// reports an error.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			} catch (Throwable e) {
				Log.i(TAG, TAG + "#updateInviteFriend#postSync@Throwable", e);
			}
		}
	}
}
