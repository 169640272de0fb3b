/*
 * Shows another user's profile page and runs the friend actions around it: chatting, sending a
 * friend request, accepting or rejecting an incoming request, setting a remark name, sharing,
 * reporting and deleting. onCreate reads the intent extras and then calls three setup steps in
 * order. initView wires the views and registers a local receiver. initData works out oid and a
 * starting MyFriend from the extras or ContactDao. loadData fetches fresh data, and its callback
 * saves it and calls showData, which maps the shared myFriend, list, isAdmin and launch flags onto
 * the views. Several actions send anonymous users (token type "anony") to LoginAct instead of
 * calling the server.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.friendinfo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.LoadContactUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.ReportWebAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.frinendinfo.FriendinfoUtils;
import cn.lanbebex.ldentrancetalkback.utils.frinendinfo.PayOrderResp;
import cn.lanbebex.ldentrancetalkback.utils.likeUtils.LikeUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the controls wired in initView, and onClick dispatches on the
 * view id.
 */
public class FriendInfoAct extends BaseAct implements OnClickListener {

	public static final String TAG = "FriendInfoAct";
	private static final int EDIT_CHARGE = 1028;

	@BindView(R.id.iv_left) ImageView iv_left;
	@BindView(R.id.iv_right) ImageView iv_right;
	@BindView(R.id.tv_title) TextView tv_title;
	@BindView(R.id.iv_head) RoundAngleFImageView iv_head;
	@BindView(R.id.tv_user_name) TextView tv_user_name;
	@BindView(R.id.tv_user_number) TextView tv_user_number;
	@BindView(R.id.tv_nick) TextView tv_nick;
	@BindView(R.id.tv_self_introduction_content) TextView tv_self_introduction_content;
	@BindView(R.id.gv_friend_img) MyGridView gv_friend_img;
	@BindView(R.id.tv_chat_to_friend) TextView tv_chat_to_friend;
	@BindView(R.id.tv_invite_add_friend) TextView tv_invite_add_friend;
	@BindView(R.id.tv_mark_title) TextView tv_mark_title;
	@BindView(R.id.tv_mark) TextView tv_mark;
	@BindView(R.id.tv_self_message) TextView tv_self_message;
	@BindView(R.id.ll_bottom) LinearLayout ll_bottom;
	@BindView(R.id.ll_add_f_request) LinearLayout ll_add_f_request;
	@BindView(R.id.tv_add_pass) TextView tv_add_pass;
	@BindView(R.id.tv_add_reject) TextView tv_add_reject;
	@BindView(R.id.ll_setting_nick) LinearLayout ll_setting_nick;

	private FriendInfoAdapter adapter;
	@BindView(R.id.ll_req_remark) LinearLayout ll_req_remark;
	@BindView(R.id.ll_req_r_remark) LinearLayout ll_req_r_remark;
	@BindView(R.id.et_remark) EditText et_remark;
	@BindView(R.id.iv_del) ImageView iv_del;
	@BindView(R.id.tv_text_length) TextView tv_text_length;
	private DisplayImageOptions head_options;
	private ImageLoader mLoader;
	/**
	 * Profile being shown. It comes from the intent, is replaced by the database row in initData
	 * and by server data in loadData, and initData makes it non-null before loadData or showData
	 * run.
	 */
	private MyFriend myFriend;
	/**
	 * Photo URLs from the server; showData copies them into imgUrl, the list the grid adapter is
	 * built over.
	 */
	private List<String> list;
	private LoginUser logUser;
	private PhoneContact tempContact;
	/**
	 * oid is the viewed user's id; reqId identifies an incoming request when no PhoneContact is
	 * passed; AddFromGpName and AddFromGpTp pick the prefilled request message in showData.
	 */
	private String oid, reqId, AddFromGpName, AddFromGpTp;
	/**
	 * When "Y", a successful delete reopens MainAct with FLAG_ACTIVITY_CLEAR_TOP before finishing.
	 */
	private String fromSetting;

	private List<String> imgUrl = new ArrayList<>();
	private AlertDialog myDialog;
	/**
	 * Text set from server data in loadData's success callback.
	 */
	private String viewAllTips;
	private Contact cnt;
	/**
	 * Server flag; showData fills the phone number text only when it is "Y" and a tel exists, and
	 * the number view stays GONE in every branch.
	 */
	private String isAdmin;
	private String addFTips;
	private MyReceive myReceiver;
	public GroupForbidden forbidden; // 禁言对象
	/**
	 * "Y" means the page was opened for an incoming friend request, which swaps the bottom bar for
	 * the accept/reject bar.
	 */
	private String request;
	/**
	 * "Y" makes showData mark the user as a friend and lets the chat button call qjAddFri when no
	 * local contact exists.
	 */
	private String fromRcm;
	/**
	 * Passed to every single-chat join; when non-null, showData also uses the friend layout.
	 */
	private String sourceGno;
	/**
	 * Stays null unless the stored login has a token type; "anony" makes addFriend and
	 * doRightAction open LoginAct instead.
	 */
	private String token_type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_info);
		ButterKnife.bind(this, this);
		this.cnt = (Contact) getIntent().getSerializableExtra("cnt");
		this.myFriend = (MyFriend) getIntent().getSerializableExtra("myFriend");
		this.oid = getIntent().getStringExtra("oid");
		this.request = getIntent().getStringExtra("request");
		this.reqId = getIntent().getStringExtra("reqId");
		this.tempContact = (PhoneContact) getIntent().getSerializableExtra("PhoneContact");
		this.AddFromGpName = getIntent().getStringExtra("name");
		this.AddFromGpTp = getIntent().getStringExtra("gpType");
		this.fromSetting = getIntent().getStringExtra("fromSetting");
		this.fromRcm = getIntent().getStringExtra("fromRcm");
		this.sourceGno = getIntent().getStringExtra("sourceGno");
		mLoader = ImageLoader.getInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
		// The logged-in user, compared by uoid with oid to detect that the page shows the viewer's
		// own profile.
		this.logUser = UserProfileDao.getLoginUserInfo(mApp.db);
		LoginResponse lr = LoginDao.getLoginInfo(mApp.db);
		if (lr != null && !StringUtils.isEmpty(lr.getToken_type()))
			token_type = lr.getToken_type();
		// The order matters: initView creates the views and adapter that showData writes into, and
		// initData must settle oid and myFriend before loadData sends them to the server.
		initView();
		initData();
		loadData();
			// 开启接收好友请求的服务
		Intent startServiceIntent = new Intent(this, FriendsReceiveService.class);
		startService(startServiceIntent);
	}

	void initView() {
		super.initView("个人主页", tv_title, iv_left, null, this, null);
		iv_right.setImageResource(R.drawable.nav_gp_more);
		tv_chat_to_friend.setVisibility(View.GONE);
		tv_invite_add_friend.setVisibility(View.GONE);
		ll_setting_nick.setVisibility(View.GONE);
		tv_add_pass.setOnClickListener(this);
		tv_add_reject.setOnClickListener(this);
		tv_invite_add_friend.setOnClickListener(this);
		ll_setting_nick.setOnClickListener(this);
		tv_chat_to_friend.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		// Only the exact value "Y" shows the accept/reject bar; null, empty or any other value
		// shows the normal bottom bar.
		if (!StringUtils.isEmpty(request)) {
			if (request.equals("Y")) {
				ll_bottom.setVisibility(View.GONE);
				ll_add_f_request.setVisibility(View.VISIBLE);
			} else {
				ll_bottom.setVisibility(View.VISIBLE);
				ll_add_f_request.setVisibility(View.GONE);
			}
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
			ll_add_f_request.setVisibility(View.GONE);
		}

		// The grid gets an adapter over an empty list before any data arrives; showData rebuilds
		// it once photos are known.
		imgUrl = new ArrayList<String>();
		adapter = new FriendInfoAdapter(FriendInfoAct.this, imgUrl, ImageUtil.getImageOptionsInstance());
		gv_friend_img.setAdapter(adapter);

		et_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter only tracks the box while the viewer is not a friend ("N"), when the
				// box holds the request message; myFriend is non-null here because text changes
				// come from showData or the user, both after initData.
				if (myFriend.getIsf() != null && "N".equals(myFriend.getIsf())) {
					setRemarkTextLength(s.toString().length());
					// Moves the cursor to the end, which matters after showData sets the prefilled
					// text programmatically.
					et_remark.setSelection(s.toString().length());
				}
			}
		});

		myReceiver = new MyReceive();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE");
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onDestroy, so remark changes refresh the page while
		// it exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, localIntentFilter);
	}

	void initData() {
		// Order of sources for oid: the "oid" extra, then the Contact's oid, then the passed
		// MyFriend's oid; if all are empty, oid stays empty until loadData's response fills it.
		if (StringUtils.isEmpty(oid)) {
			if (this.cnt != null && !StringUtils.isEmpty(cnt.getOid())) {
				oid = cnt.getOid();
			} else if (this.myFriend != null && !StringUtils.isEmpty(myFriend.getOid())) {
				oid = myFriend.getOid();
			}
		}

		if (!StringUtils.isEmpty(oid)) {
			// A locally saved friend row takes precedence over the object passed in the intent.
			MyFriend mf = ContactDao.getFriend(mApp.db, oid);
			if (mf != null)
				myFriend = mf;
		}

		// Fallback object built from the Contact's fields. For example, with no Contact and oid
		// "u1", myFriend ends up holding only oid "u1".
		if (myFriend == null) {
			myFriend = new MyFriend();
			if (cnt != null) {
				myFriend.setImg(cnt.getImg());
				myFriend.setNm(cnt.getNm());
				myFriend.setTel(cnt.getTel());
				myFriend.setNo(cnt.getNo());
				myFriend.setOid(cnt.getOid());
			}
			if (!StringUtils.isEmpty(oid)) {
				myFriend.setOid(oid);
			}
		}
	}

	void loadData() {
		// Sends oid with the tel and no of myFriend, so the lookup can also work from those when
		// oid is empty; the null checks only guard the call.
		LoadContactUtils.loadFriendInfoData(mContext, oid, myFriend != null ? myFriend.getTel() : null, myFriend != null ? myFriend.getNo() : null, new ActionCallbackListener<MyFriend>() {

			@Override
			public void onSuccess(MyFriend data) {
				list = data.getImgs();
				myFriend = data;
				// oid is taken from the response only when none was known yet, so a passed id is
				// never overwritten.
				if (StringUtils.isEmpty(oid))
					oid = data.getOid();
				viewAllTips = data.getViewAllTips();
				isAdmin = data.getIsAdmin();
				addFTips = data.getTips();
				// The result is saved, and the cached head image and name are updated, before
				// showData runs, so later initData calls and the remark receiver read the fresh
				// row.
				ContactDao.saveMyFriend(mApp.db, data);
				ContactDao.setUserHeadImgAndName(mApp.db, oid, data.getImg(), data.getNm());
				showData();
			}

			// A failed load leaves the views as initView set them, because showData is only called
			// on success and from the remark receiver.
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	void showData() {
		if (myFriend == null)
			return;
		if (!StringUtils.isEmpty(myFriend.getImg())) {
			mLoader.displayImage(myFriend.getImg(), iv_head, head_options);
		} else {
			iv_head.setImageResource(R.drawable.head_no);
		}

		// The title falls back from the user's name to the remark note to an empty string.
		if (!StringUtils.isEmpty(myFriend.getNm())) {
			tv_user_name.setText(myFriend.getNm());
		} else if (!StringUtils.isEmpty(myFriend.getNote())) {
			tv_user_name.setText(myFriend.getNote());
		} else {
			tv_user_name.setText("");
		}

		if (!StringUtils.isEmpty(isAdmin) && isAdmin.equals("Y")) {
			if (!StringUtils.isEmpty(myFriend.getTel())) {
				tv_user_number.setText(myFriend.getTel());
				tv_user_number.setVisibility(View.GONE);
			} else {
				tv_user_number.setText("");
				tv_user_number.setVisibility(View.GONE);
			}
		} else {
			tv_user_number.setText("");
			tv_user_number.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(myFriend.getNote())) {
			tv_nick.setText(myFriend.getNote());
		} else {
			tv_nick.setText("");
		}

		if (!StringUtils.isEmpty(myFriend.getIntr())) {
			tv_self_introduction_content.setVisibility(View.VISIBLE);
			tv_self_introduction_content.setText(myFriend.getIntr());
		} else {
			tv_self_introduction_content.setVisibility(View.GONE);
		}

		// The list inside myFriend wins over the field, so after a database reload the stored
		// images are used when present.
		if (myFriend.getImgs() != null) {
			list = myFriend.getImgs();
		}
		// The grid is only rebuilt when there are photos; an empty or null list leaves the grid as
		// it was.
		if (list != null && list.size() > 0) {
			imgUrl.clear();
			imgUrl.addAll(list);
			adapter = new FriendInfoAdapter(FriendInfoAct.this, imgUrl, ImageUtil.getImageOptionsInstance());
			gv_friend_img.setAdapter(adapter);
			gv_friend_img.setVisibility(View.VISIBLE);
		}

		// With no introduction and no photos, the empty introduction view is shown and the grid is
		// hidden.
		if (StringUtils.isEmpty(myFriend.getIntr()) && (list == null || list.size() == 0)) {
			tv_self_introduction_content.setVisibility(View.VISIBLE);
			gv_friend_img.setVisibility(View.GONE);
		}

		// Marking a recommended user as a friend also makes showMoreDialog offer delete.
		if ("Y".equals(fromRcm)) {
			myFriend.setIsf("Y");
		}

		// The friend layout wins whenever isf is "Y" or the page came from a Contact or a group,
		// even if isf is "N".
		if ((!StringUtils.isEmpty(myFriend.getIsf()) && "Y".equals(myFriend.getIsf())) || cnt != null || sourceGno != null) {
			tv_chat_to_friend.setVisibility(View.VISIBLE);
			tv_invite_add_friend.setVisibility(View.GONE);
			ll_setting_nick.setVisibility(View.VISIBLE);
			ll_req_remark.setVisibility(View.GONE);
		} else if (!StringUtils.isEmpty(myFriend.getIsf()) && "N".equals(myFriend.getIsf())) {
			if (logUser != null && !StringUtils.isEmpty(logUser.getNm())) {
				if (!StringUtils.isEmpty(AddFromGpName) && !StringUtils.isEmpty(AddFromGpTp)) {
					if (AddFromGpTp.equals("25"))
						et_remark.setText(getString(R.string.lb_i_add_friend, AddFromGpName, logUser.getNm()));
					else if (AddFromGpTp.equals("20"))
						et_remark.setText(getString(R.string.lb_i_add_friend_gruop, AddFromGpName, logUser.getNm()));
				} else {
					et_remark.setText(getString(R.string.lb_i_am, logUser.getNm()));
				}

			}

			// For a received request the incoming message is shown instead of the edit box. The
			// PhoneContact's ds text comes first, then "我是" plus the contact name, then "我是" plus
			// the profile name when reqId is set; otherwise the row is hidden.
			if (!StringUtils.isEmpty(request) && request.equals("Y")) {
				ll_req_remark.setVisibility(View.GONE);
				ll_req_r_remark.setVisibility(View.VISIBLE);
				if (tempContact != null && tempContact.getDs() != null) {
					tv_mark.setText(tempContact.getDs());
				} else if (tempContact != null && tempContact.getName() != null) {
					tv_mark.setText("我是" + tempContact.getName());
				} else if (reqId != null && myFriend != null && myFriend.getNm() != null) {
					tv_mark.setText("我是" + myFriend.getNm());
				} else {
					ll_req_r_remark.setVisibility(View.GONE);
				}
			} else {
				ll_req_remark.setVisibility(View.VISIBLE);
				ll_req_r_remark.setVisibility(View.GONE);
			}
			iv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					et_remark.setText("");
				}
			});
			tv_chat_to_friend.setVisibility(View.GONE);
			tv_invite_add_friend.setVisibility(View.VISIBLE);
			ll_setting_nick.setVisibility(View.GONE);
		}

		// Runs last, so on the viewer's own profile it overrides the layouts chosen above and
		// hides the invite button and remark box.
		if (logUser != null && !StringUtils.isEmpty(oid) && !StringUtils.isEmpty(logUser.getUoid()) && oid.equals(logUser.getUoid())) {
			tv_chat_to_friend.setVisibility(View.VISIBLE);
			tv_invite_add_friend.setVisibility(View.GONE);
			ll_req_remark.setVisibility(View.GONE);
			tv_self_message.setText(getString(R.string.lb_myself_introduct));
		} else {
			tv_self_message.setText(getString(R.string.lb_myself_introduct));
		}
	}

	/**
	 * Shows the clear icon only for non-empty text and shows a toast once length reaches 20. The
	 * counter is formatted from the length and "20", for example length 7 passes "7" and "20".
	 */
	private void setRemarkTextLength(int length) {
		if (length == 0) {
			iv_del.setVisibility(View.INVISIBLE);
		} else {
			iv_del.setVisibility(View.VISIBLE);
		}
		if (length >= 20) {
			ToastUtil.show(mContext, mContext.getString(R.string.lb_most_text_15));
		}
		tv_text_length.setText(getString(R.string.lb_page_pages, "" + length, "20"));
	}

	private void showAlertDialog() {
		// The dialog is shown before its window content is replaced, since the custom layout is
		// set on the window of the shown dialog.
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_del_friend);
		// The background is fully transparent, so only the custom layout's own background shows.
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation closes before the delete request starts; the outcome is
				// reported by toasts in doDelFriend.
				if (myDialog != null) {
					myDialog.dismiss();
				}
				doDelFriend();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog opened under this tag, so none outlives the page.
		DialogUtils.disProgress("FriendInfoAct");
		// Pairs with the registration in initView.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_head:
			showHeaderPic();
			break;
		case R.id.ll_setting_nick:
			doRemarkNm();
			break;
		case R.id.tv_chat_to_friend: // 跳转到单聊
			jionInSingleChat();
			break;
		case R.id.tv_invite_add_friend:
			addFriend();
			break;
		case R.id.tv_add_pass:// 通过好友
			didAccept();
			break;
		case R.id.tv_add_reject:// 拒绝好友
			didReject();
			break;
		case R.id.iv_right:
			doRightAction();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示头像的大图
	 */
	private void showHeaderPic() {
		// Builds a one-picture gallery from the head image, titled "1/1", for PicWallAct.
		PicWall wall = new PicWall();
		PicWallResp pwr = new PicWallResp();
		pwr.setPics(new ArrayList<PicWall>());
		wall.setUrl(myFriend.getImg());
		wall.setTitle("1/1");
		pwr.getPics().clear();
		pwr.getPics().add(wall);

		Intent intent = new Intent(mContext, PicWallAct.class);
		intent.putExtra("pics", pwr);
		intent.putExtra("noFullScreen", "Y");
		mContext.startActivity(intent);
	}

	/**
	 * 修改备注名
	 */
	private void doRemarkNm() {
		// Opens the remark editor with the current note and oid; MyReceive refreshes this page
		// when ACTION_REMARK_NOTE arrives.
		Intent intent = new Intent(mContext, ChangeRemarkNameAct.class);
		intent.putExtra("note", myFriend.getNote());
		intent.putExtra("oid", oid);
		startActivity(intent);
	}

	/**
	 * 添加陌生人为好友
	 */
	private void addFriend() {
		// Anonymous users are sent to login instead of sending a request.
		if (!StringUtils.isEmpty(token_type)&&"anony".equals(token_type)){
			Intent intent = new Intent(this, LoginAct.class);
			startActivity(intent);
		}else {
			// Closes a dialog that FriendinfoUtils keeps in a static field, if one is open, before
			// starting a new request.
			if (FriendinfoUtils.myDialog != null){
				FriendinfoUtils.myDialog.dismiss();
			}
			// The request message is the current text of the remark box. On success, myFriend is
			// saved locally and the page closes.
			FriendinfoUtils.addFriend(mApp, mContext, oid, et_remark.getText().toString(), new ActionCallbackListener<PayOrderResp>() {
				@Override
				public void onSuccess(PayOrderResp data) {
					ContactDao.saveMyFriend(mApp.db, myFriend);
					ToastUtil.show(mContext, mContext.getString(R.string.lb_send_request_add_friend));
					finish();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
				}
			});
		}
	}

	/*
	 * 右上角操作
	 */
	private void doRightAction() {
		if (!StringUtils.isEmpty(token_type)&&"anony".equals(token_type)){
			Intent intent = new Intent(this, LoginAct.class);
			startActivity(intent);
		}else {
			// On the viewer's own profile the share screen opens directly with the profile as JSON
			// and type "40"; for anyone else the more-actions dialog opens.
			if (logUser != null && !StringUtils.isEmpty(oid) && !StringUtils.isEmpty(logUser.getUoid()) && oid.equals(logUser.getUoid())) {
				GMsg msg = new GMsg();
				msg.setMsg(DataGson.getInstance().toJson(myFriend));
				msg.setTp("40");
				Intent intent = new Intent(mContext, ShareForPullAct.class);
				intent.putExtra("msg", msg);
				if (myFriend != null && myFriend.getOid() != null) {
					intent.putExtra("oid", myFriend.getOid());
				}
				intent.putExtra("type", "SHARE_TYPE_FRI");
				startActivity(intent);
			} else {
				showMoreDialog(myFriend);
			}
		}
	}

	/**
	 * 付费查看好友的电话
	 */
	private void getPhoneNum() {
		if (!StringUtils.isEmpty(token_type)&&"anony".equals(token_type)){
			Intent intent = new Intent(this, LoginAct.class);
			startActivity(intent);
		}else {

			LikeUtils.showConfirmDialog(mContext, viewAllTips, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (LikeUtils.myDialog != null) {
						LikeUtils.myDialog.dismiss();
					}
					getPhoneByFee();
				}
			});
		}

	}

	/**
	 * The parameter shadows the myFriend field, so the click handlers below use the object passed
	 * in.
	 */
	private void showMoreDialog(final MyFriend myFriend) {
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_person_profile_more);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.setCanceledOnTouchOutside(true);
		TextView tv_recommend_to_friend = (TextView) myDialog.getWindow().findViewById(R.id.tv_recommend_to_friend);
		TextView tv_del = (TextView) myDialog.getWindow().findViewById(R.id.tv_del);
		View v_del_line = myDialog.getWindow().findViewById(R.id.v_del_line);
		TextView tv_report = (TextView) myDialog.getWindow().findViewById(R.id.tv_report);
		TextView tv_return = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);

		// Delete is offered for friends or pages opened from a Contact and hidden for "N"; with
		// any other isf and no Contact, the layout's default visibility applies.
		if (("Y".equals(myFriend.getIsf())) || cnt != null) {
			tv_del.setVisibility(View.VISIBLE);
			v_del_line.setVisibility(View.VISIBLE);
		} else if ("N".equals(myFriend.getIsf())) {
			tv_del.setVisibility(View.GONE);
			v_del_line.setVisibility(View.GONE);
		}
		// 推荐
		if (myFriend != null && logUser != null && !StringUtils.isEmpty(logUser.getUoid()) && !logUser.getUoid().equals(oid)) {
			tv_recommend_to_friend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myDialog.dismiss();
					GMsg msg2 = new GMsg();
					msg2.setMsg(DataGson.getInstance().toJson(myFriend));
					msg2.setTp("40");
					Intent intent = new Intent(mContext, ShareForPullAct.class);
					intent.putExtra("msg", msg2);
					if (myFriend != null && myFriend.getOid() != null) {
						intent.putExtra("oid", myFriend.getOid());
					}
					intent.putExtra("type", "SHARE_TYPE_FRI");
					startActivity(intent);
				}
			});
		}

		// 删除好友
		tv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
				showAlertDialog();
			}
		});
		// 举报
		tv_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The report page receives the viewed user's oid under the key "uid".
				Intent intent = new Intent(mContext, ReportWebAct.class);
				intent.putExtra("uid", oid);
				startActivity(intent);
				myDialog.dismiss();
			}
		});
		// 返回
		tv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Used after accepting a request; a null id skips the join.
	 */
	private void jionInSingleChat(String tcid) {
		if (tcid == null)
			return;
		LoadChatDataUtils.jionInSingleChat(mContext, tcid, this.sourceGno, new ActionCallbackListener<SyLR>() {
			@Override
			public void onSuccess(SyLR data) {
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	private void didAccept() {
		// An id for the request is required; without a PhoneContact or a reqId the error toast is
		// shown and nothing is sent.
		if (tempContact == null && reqId == null) {
			ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
			return;
		}

		String rid = null;

		// The PhoneContact's rid takes precedence over reqId.
		if (tempContact != null) {
			rid = tempContact.getRid();
		} else if (reqId != null) {
			rid = reqId;
		}

		LoadContactUtils.didAccept(mContext, rid, new ActionCallbackListener<EntityData>() {
			@Override
			public void onSuccess(EntityData data) {

				// Broadcast locally so other screens can react to the accepted request.
				Intent accept = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_ACCEPT");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(accept);

				// With no id to chat with, the page closes. Otherwise it switches to the friend
				// buttons, removes the stored invite and opens the chat. For example, opened with
				// reqId "r1" and oid "u1", it accepts "r1", deletes the invite for "u1" and joins
				// a chat with "u1".
				if (!((tempContact != null && tempContact.getOid() != null) || reqId != null)) {
					finish();
					return;
				}
				ll_bottom.setVisibility(View.VISIBLE);
				ll_add_f_request.setVisibility(View.GONE);

				tv_chat_to_friend.setVisibility(View.VISIBLE);
				tv_invite_add_friend.setVisibility(View.GONE);
				NewInviteDAO.delNewInvite(mApp.db, tempContact != null ? tempContact.getOid() : oid);

				jionInSingleChat(tempContact != null ? tempContact.getOid() : oid);
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	private void didReject() {
		if (tempContact == null && reqId == null) {
			ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
			return;
		}
		// Starts as reqId, then the PhoneContact's rid replaces it when one was passed, as in
		// didAccept.
		String rid = reqId;
		if (tempContact != null) {
			rid = tempContact.getRid();
		} else if (reqId != null) {
			rid = reqId;
		}
		LoadContactUtils.didReject(mContext, rid, new ActionCallbackListener<EntityData>() {
					@Override
					public void onSuccess(EntityData data) {
						// On success, a reject broadcast is sent, the stored invite is removed and
						// the page closes; on failure, nothing changes.
						Intent accept = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_REJECT");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(accept);
						NewInviteDAO.delNewInvite(mApp.db, tempContact != null ? tempContact.getOid() : oid);
						finish();
					}

					@Override
					public void onFailure(String errorEvent, String message) {

					}
				});
	}

	private void getPhoneByFee() {
		FriendinfoUtils.getPhoneByFee(mApp, mContext, myFriend.getOid(), new ActionCallbackListener<PayOrderResp>() {
			@Override
			public void onSuccess(PayOrderResp data) {

				OrderUtils.didPayFinish(mContext, data.getOc(), new ActionCallbackListener<EntityData>() {
					@Override
					public void onSuccess(EntityData data) {

						myFriend.setIsViewAll("Y");
						ContactDao.saveMyFriend(mApp.db, myFriend);
						showData();
						tv_user_number.setVisibility(View.GONE);

					}

					@Override
					public void onFailure(String errorEvent, String message) {

					}
				});
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				if (errorEvent != null && errorEvent.equals("-7")) {
					ToastUtil.show(mContext, message);
					Intent intent = new Intent(mContext, ChargeAct.class);
					startActivityForResult(intent, EDIT_CHARGE);
				}
			}
		});
	}

	/**
	 * 创建跳转到单聊的方法
	 */
	private void jionInSingleChat() {
		// 先判断两个人是不是好友关系
		if (ContactDao.getContactByOid(ViewHolderUtils.getDb(), oid) != null) {
			LoadChatDataUtils.jionInSingleChat(mContext, oid, sourceGno, new ActionCallbackListener<SyLR>() {
				@Override
				public void onSuccess(SyLR data) {
				}

				@Override
				public void onFailure(String errorEvent, String message) {

				}
			});
		} else if ("Y".equals(fromRcm) || sourceGno != null) {
			LoadChatDataUtils.qjAddFri(mContext, oid, new ActionCallbackListener<EntityData>() {
				@Override
				public void onSuccess(EntityData data) {
					LoadChatDataUtils.jionInSingleChat(mContext, oid, sourceGno, new ActionCallbackListener<SyLR>() {
						@Override
						public void onSuccess(SyLR data) {
						}

						@Override
						public void onFailure(String errorEvent, String message) {
						}
					});
				}

				@Override
				public void onFailure(String errorEvent, String message) {

				}
			});
		}
	}

	/**
	 * 删除好友
	 */
	public void doDelFriend() {
		LoadContactUtils.doDelFriend(mContext, oid, new ActionCallbackListener<EntityData>() {

			@Override
			public void onSuccess(EntityData data) {
				ToastUtil.show(mContext, "删除成功");
				Handler myHandler = new Handler();
				// Leaving the page waits 300 ms after the success toast.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Coming from settings, MainAct is brought back with CLEAR_TOP so the
						// screens above it are cleared as well.
						if ("Y".equals(fromSetting)) {
							Intent intent = new Intent(mContext, MainAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						finish();
					}
				}, 300);

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				ToastUtil.show(mContext, "删除失败");
			}
		});
	}

	// 备注名更新后重新加载好友信息
	protected class MyReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE".equals(action)) {
				// The record is reread from the database by oid. If no row exists, the current
				// myFriend is kept.
				MyFriend mf = ContactDao.getFriend(mApp.db, oid);
				if (mf != null)
					myFriend = mf;
				// Redraws with the reread row, so the new remark shows as the nickname and, when
				// the name is empty, as the title.
				showData();
			}
		}
	}

}
