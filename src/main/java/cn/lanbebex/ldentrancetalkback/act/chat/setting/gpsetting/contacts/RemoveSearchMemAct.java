/*
 * Lets a user search a group's members by name on the server and, when the user's uoid equals the
 * group's oid, remove a member from the results. onCreate reads the group objects ("gp", "gf"),
 * the admin flag and the logged-in user from the intent and database, then initView builds the
 * list and wires the search box. A search action posts the keyword to the server, and
 * searchHandler turns the JSON reply into showList, which RemoveSearchMemAdapter renders. A long
 * press in the adapter calls showDelMemDialog, whose confirm runs delMem. DelMemHandler then
 * checks the reply, and delMemSuccess drops the member from the lists and broadcasts its oid.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.CharacterParser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Serves as the HttpCallBack for its own requests: getHttp keeps the latest cancelable for
 * onDestroy, and onFail resets the delete lock and progress.
 */
public class RemoveSearchMemAct extends BaseAct implements HttpUtil.HttpCallBack {
	private static final String TAG = "RemoveSearchMemAct";

	private ListView lv_contacts;
	private EditText et_search;
	private TextView tv_cancel;
	public GpInfo gpInfo;
	/**
	 * Set only in initView, before the adapter is built; the adapter receives a copy of the
	 * boolean, so changing this field later does not reach it.
	 */
	private boolean isMaster = false;
	LoginUser user;
	SyLR gp;
	/**
	 * Read by the adapter's click check for type "25" groups.
	 */
	public boolean isAntorOrAdmin = false;

	private String http_url;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	List<Contact> srcList;
	List<Contact> showList;
	RemoveSearchMemAdapter adapter;
	/**
	 * Holds only the handle of the most recent request passed to getHttp; onDestroy cancels that
	 * one.
	 */
	Callback.Cancelable canceable;

	RequestParams params;
	MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_search);
		gpInfo = (GpInfo) getIntent().getSerializableExtra("gf");
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		http_url = getString(R.string.http_service_url);
		characterParser = CharacterParser.getInstance();
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		isAntorOrAdmin = getIntent().getBooleanExtra("isAntorOrAdmin", false);
		initView();
	}

	private TextView tv_content_1;
	private TextView tv_cancle;
	private TextView tv_sure;
	private ImageView iv_del;
	private AlertDialog myDialog;

	/**
	 * 初始化视图
	 */
	void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		srcList = new ArrayList<>();
		showList = new ArrayList<>();
		// isMaster becomes true only when both ids are non-empty and equal; otherwise it stays
		// false and no delete dialog is offered.
		if (user != null && !StringUtils.isEmpty(user.getUoid())) {
			if (gp != null && !StringUtils.isEmpty(gp.getOid())) {
				if (user.getUoid().equals(gp.getOid())) {
					isMaster = true;
				}
			}
		}
		adapter = new RemoveSearchMemAdapter(mApp, this, showList, isMaster, user);
		lv_contacts.setAdapter(adapter);
		et_search.setFocusableInTouchMode(true);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			private String etSearchContent;

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Old results are cleared before each new search so they do not stay on screen
				// while the request runs.
				showList.clear();
				adapter.notifyDataSetChanged();
				DialogUtils.disProgress(TAG);
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				etSearchContent = et_search.getText().toString().trim();

				if (etSearchContent != null) {
					// The keyword is trimmed first, so "  a " is rejected with a message while
					// "ab" is searched. The listener returns true for any IME action, consuming it
					// either way.
					if (etSearchContent.length() >= 2) {
						searchMember(etSearchContent);
						if (etSearchContent.length() == 0) {
							iv_del.setVisibility(View.INVISIBLE);
						} else {
							iv_del.setVisibility(View.VISIBLE);
						}
					} else {
						DialogUtils.showMessage(mContext, "搜索关键字不能少于2个字");
					}
				}

				return true;
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

	}

	/**
	 * 按关键字从服务器搜索群成员
	 *
	 * @param filterStr
	 */
	private void searchMember(String filterStr) {
		// A search needs both a network connection and a group number; otherwise msg_err_600 is
		// shown and no request is made. Only page "1" is requested.
		if (mApp.isNetworkConnected() && null != gp && gp.getGno() != null) {
			RequestParams memSearchParams = new RequestParams(getString(R.string.http_service_url) + "/god/group/325168");
			memSearchParams.addBodyParameter("gno", gp.getGno());
			memSearchParams.addBodyParameter("pn", "1");
			memSearchParams.addBodyParameter("nm", filterStr);
			// Progress is tagged with TAG, so the disProgress(TAG) calls in searchHandler, onFail
			// and onDestroy close this dialog.
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(memSearchParams, searchHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
		}
	}

	public void filterData(final String filterStr) {
		showList.clear();
		adapter.notifyDataSetChanged();
		if (!StringUtils.isEmpty(filterStr)) {
			if (srcList == null || srcList.size() == 0) {
				return;
			}
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					List<Contact> filterDateList = new ArrayList<Contact>();
					for (Contact dto : srcList) {
						if ((!StringUtils.isEmpty(dto.getNm()) && dto.getNm().indexOf(filterStr) > -1) || (!StringUtils.isEmpty(dto.getSpelling()) && dto.getSpelling().indexOf(filterStr) > -1)) {
							filterDateList.add(dto);
						}
					}
					if (filterDateList.size() > 0) {
						searchHandler.obtainMessage(0, filterDateList).sendToTarget();
					} else {
						searchHandler.obtainMessage(1, null).sendToTarget();
					}
				}

			});
		}
	}

	/**
	 * Only what == 0 carrying non-empty JSON updates the screen, and its member list replaces
	 * showList entirely. An empty or missing member list shows a confirm dialog instead, and an
	 * unparsable reply changes nothing.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && null != msg.obj && !StringUtils.isEmpty(msg.obj.toString())) {
				switch (msg.what) {
					case 0:
						GpMember gm = GpMember.fromJson( msg.obj.toString());
						if(null==gm){
							break;
						}
						List<Contact> filterDateList = gm.getMem();
						if (null != filterDateList && filterDateList.size() > 0) {
							showList.clear();
							showList.addAll(filterDateList);
							adapter.notifyDataSetChanged();
						} else {
							DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_search_result_isempty));
						}
						break;
					default:
						break;
				}
			}
			// Runs for every message, whatever its content, so the search progress is always
			// closed.
			DialogUtils.disProgress(TAG);
		}
	};

	/**
	 * show() is called before setContentView, so the custom dialog_del_mem layout replaces the
	 * default AlertDialog content. The member's name fills the message, and confirming deletes by
	 * that member's oid.
	 */
	public void showDelMemDialog(final Contact mem) {
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_del_mem);
		// 设置背景透明
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		tv_cancle = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
		tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
		tv_content_1 = (TextView) myDialog.getWindow().findViewById(R.id.tv_content_1);
		tv_sure.setText(getString(R.string.lb_sure));
		tv_content_1.setText(mem.getNm());
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delMem(mem.getOid());
				myDialog.dismiss();
			}
		});

	}

	DelMemHandler delMemHandler = new DelMemHandler(this);

	/**
	 * Allows only one delete request at a time; DelMemHandler and onFail set it back to false.
	 */
	private boolean isLoading = false;
	RespData respData;

	public void delMem(String oid) {
		if (!mApp.isNetworkConnected()) {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
			return;
		}
		// A second confirm while a delete is still pending shows msg_err_600 and sends no second
		// request.
		if (!isLoading) {
			isLoading = true;
			params = new RequestParams(http_url + "/god/group/956987");
			if (null != gp) {
				if (!StringUtils.isEmpty(gp.getGno())) {
					params.addBodyParameter("gno", gp.getGno());
				}
			}
			params.addBodyParameter("oids", oid);
			// The reqId carries the removed member's oid through HttpUtil back to DelMemHandler,
			// which hands it to delMemSuccess.
			respData = new RespData();
			respData.setReqId(oid);
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(params, delMemHandler, respData, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
		}
	}

	/**
	 * Static, holding the activity through a WeakReference, so a pending reply does not keep the
	 * activity alive; if the activity is gone, the reply is ignored.
	 */
	private static class DelMemHandler extends Handler {
		WeakReference<RemoveSearchMemAct> mFmtReference;

		DelMemHandler(RemoveSearchMemAct frag) {
			mFmtReference = new WeakReference<RemoveSearchMemAct>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoveSearchMemAct fmt = mFmtReference.get();
			if (fmt != null) {
				if (null != msg.obj) {
					fmt.respData = (RespData) msg.obj;
					GpInfo g;
					switch (msg.what) {
						case 0:
							g = null;
							if (null != fmt.respData) {
								g = GpInfo.fromJson(fmt.respData.getResultJson());
							}
							if (null != g) {
								// Success requires the parsed reply's error to equal "0". A
								// different error, an unparsable reply or what == 1 all show the
								// same server-error message.
								if ("0".equals(g.getError())) {
									fmt.delMemSuccess(fmt.respData.getReqId());
								} else {
									DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
								}
							} else {
								DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
							}
							break;
						case 1:
							DialogUtils.showMessage(fmt, fmt.getString(R.string.msg_err_server));
							break;
						default:
							break;
					}
				}
				// Once the activity is present, the lock is released and progress closed for every
				// outcome, including a message with no obj.
				fmt.isLoading = false;
				DialogUtils.disProgress(TAG);
			}
		}
	}

	/**
	 * An empty oid does nothing. From each list, only the first contact with that oid is removed.
	 * The broadcast goes out immediately, before the posted removal has run.
	 */
	private void delMemSuccess(final String oid) {
		if (!StringUtils.isEmpty(oid)) {
			refreshHandler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<Contact> it = srcList.iterator();
					while (it.hasNext()) {
						Contact gm = it.next();
						if (oid.equals(gm.getOid())) {
							it.remove();
							break;
						}
					}
					Iterator<Contact> it1 = showList.iterator();
					while (it1.hasNext()) {
						Contact gm = it1.next();
						if (oid.equals(gm.getOid())) {
							it1.remove();
							break;
						}
					}
					// notifyDataSetChanged is posted to the main thread through refreshHandler,
					// after both lists are updated here on the main thread.
					refreshHandler.obtainMessage().sendToTarget();
				}
			});
			Intent bcIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_DEL_MEM");
			bcIntent.putExtra("oid", oid);
			this.sendBroadcast(bcIntent);
		}
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, the main thread;
	 * notifying the adapter here keeps list changes and UI refresh on that thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		// Shared by search and delete requests, so a failure of either clears the delete lock,
		// closes the progress and shows the server error.
		isLoading = false;
		DialogUtils.disProgress(TAG);
		DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		HttpUtil.getInstance().HttpPost(params, handler, respData, this);
	}

	@Override
	public void getHttp(Callback.Cancelable httpHandler) {
		canceable = httpHandler;
	}

	/**
	 * Closes any progress dialog and cancels the last stored request so no reply arrives after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
		if (null != canceable) {
			canceable.cancel();
			canceable = null;
		}
	}

}
