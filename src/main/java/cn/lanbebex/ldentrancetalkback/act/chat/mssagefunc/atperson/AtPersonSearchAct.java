/*
 * Searches for a person to mention, starting from the contacts AtPersonAct passed in the "friend"
 * extra. On the keyboard's search action it clears the old results. Admins then query the server
 * for group members by name (page 1 only). Other users filter the passed contacts on a background
 * thread by name or spelling. Both routes fill showList, which backs AtPersonSearchAdapter,
 * through a Handler on the UI thread. The cancel button hides the keyboard and finishes, and
 * onDestroy cancels any pending request.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.atperson;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class AtPersonSearchAct extends BaseAct implements HttpUtil.HttpCallBack {
	private static final String TAG = "AtPersonSearchAct";
	
	// 原来数据
	private List<Contact> friendList = null;
	// 搜索结果
	private List<Contact> showList = new ArrayList<Contact>();
	/**
	 * Copy of the passed contacts made in initView. The background filter iterates this copy, not
	 * friendList.
	 */
	List<Contact> srcList = new ArrayList<Contact>();
	
	// 界面相关
	private ImageView iv_del;
	private EditText et_search;
	private TextView tv_cancel;
	private ListView lv_contacts;
	/**
	 * Backed by showList, so results shown are whatever showList holds after notifyDataSetChanged.
	 */
	private AtPersonSearchAdapter adapter;
	
	private SyLR gp;
	private boolean isAdmin;
	
	
	Cancelable canceable;
	MyProgressDialog progressDialog;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_search);
		
		// Rows AtPersonAct had loaded when search was opened. They are copied into srcList in
		// initView.
		friendList = (ArrayList<Contact>) this.getIntent().getSerializableExtra("friend");
		isAdmin = this.getIntent().getBooleanExtra("isAdmin",false);
		
		gp = (SyLR) this.getIntent().getSerializableExtra("gp");
		initView();
	}
	
	void initView(){
		et_search = (EditText) findViewById(R.id.et_search);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		
		srcList.clear();
		srcList.addAll(friendList);
		
		// Results start empty until the first search completes.
		adapter = new AtPersonSearchAdapter(mApp,this,showList);
		lv_contacts.setAdapter(adapter);
		
		// 搜索
		et_search.setFocusableInTouchMode(true);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			private String etSearchContent;

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Each search starts from an empty list and closes any progress left from the
				// previous one.
				showList.clear();
				adapter.notifyDataSetChanged();
				
				DialogUtils.disProgress(TAG);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				// Trimmed, so input of only spaces becomes "" and the friend search does nothing.
				etSearchContent = et_search.getText().toString().trim();
				if (etSearchContent != null) {
					// Admins query the server. Others filter the local copy, so a non-admin only
					// finds contacts the previous screen had loaded.
					if (isAdmin) {
						searchMember(etSearchContent);
					} else {
						searchFriend(etSearchContent);
					}

					// Shows the clear icon only when there is search text. It is updated only on
					// the search action, not while typing.
					if (etSearchContent.length() == 0) {
						iv_del.setVisibility(View.INVISIBLE);
					} else {
						iv_del.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
		
		// 取消
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_search.clearFocus();
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0) ;
				finish();
			}
		});
		
		iv_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the text only. Results stay until the next search action.
				et_search.setText("");
			}
		});
	}
	

	/**
	 * 在本地好友列表中按名称或拼音查找
	 * 
	 * @param keyword
	 *            关键字
	 */
	private void searchFriend(final String keyword) {
		showList.clear();
		adapter.notifyDataSetChanged();
		
		// An empty keyword or an empty source list sends nothing, leaving the list cleared above
		// with no message.
		if (!StringUtils.isEmpty(keyword) && srcList != null && srcList.size()>0){
			// The filter runs on HttpUtil's executor. Results are posted to searchFriendHandler so
			// showList is only changed on the UI thread.
			HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
				
				@Override
				public void run() {
					List<Contact> list = new ArrayList<Contact>();
					for (Contact ct : srcList) {
						// Plain case-sensitive substring match: keyword "an" matches nm "Jane" and
						// spelling "zhang" alike.
						if ((!StringUtils.isEmpty(ct.getNm()) && ct.getNm().indexOf(keyword) > -1)
								|| (!StringUtils.isEmpty(ct.getSpelling()) && ct
										.getSpelling().indexOf(keyword) > -1)) {
							list.add(ct);
						}
					}

					// what 0 carries the matches. what 1 has a null payload, which the handler
					// shows as an empty-result message.
					if (list.size() > 0) {
						// 搜索结果
						searchFriendHandler.obtainMessage(0, list).sendToTarget();
					} else {
						// 无结果
						searchFriendHandler.obtainMessage(1, null).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * <pre>
	 * 	
	 * 从群组成员中查找
	 * 
	 * </pre>
	 * 
	 * @param keyword
	 */
	private void searchMember(String keyword) {
		// Needs a network connection and a group gno. Otherwise msg_err_600 is shown and no
		// progress dialog opens.
		if (mApp.isNetworkConnected() && gp != null && gp.getGno() != null) {
			RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/325168");
			params.addBodyParameter("gno", gp.getGno());
			// Always asks for the first page, so only that page's matches can be shown.
			params.addBodyParameter("pn", "1");
			params.addBodyParameter("nm", keyword);
			// 显示进度条
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(params, searchHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
		}
	}
	
	
	/**
	 * <pre>
	 * 
	 * 搜索结果
	 * 
	 * </pre>
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 with a non-empty payload is parsed. Anything else just closes the
			// progress dialog below.
			if (msg != null && msg.obj != null
					&& !StringUtils.isEmpty(msg.obj.toString())) {
				switch (msg.what) {
				case 0:
					GpMember mems = GpMember.fromJson(msg.obj
							.toString());
					if (mems == null) {
						break;
					}
					List<Contact> listDatas = mems.getMem();
					if (listDatas == null
							|| listDatas.size() <= 0) {
						DialogUtils
								.showConfirmDialog(
										mContext,
										getString(R.string.lb_search_result_isempty));
					} else {
						// Replaces the results rather than appending, so a repeated search does
						// not stack matches.
						showList.clear();
						showList.addAll(listDatas);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
			// Runs for every message, including null or empty ones, so the progress shown in
			// searchMember is always closed.
			DialogUtils.disProgress(TAG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		};
	};

	/**
	 * <pre>
	 * 
	 * 搜索结果 (普通型)
	 * 
	 * </pre>
	 */
	private Handler searchFriendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A null payload, such as the what 1 no-match message, falls to the else branch and
			// shows the empty-result text.
			if (msg != null && msg.obj != null) {
			
				if (msg.what != 0) {
					DialogUtils.showMessage(mContext, getString(R.string.lb_search_result_isempty));
				} else {
					List<Contact> list = (List<Contact>) msg.obj;
					
					if (list != null && list.size() > 0) {
						// Appends to showList, which the search action has just cleared, so only
						// this search's matches are shown.
						showList.addAll(list);
						adapter.notifyDataSetChanged();
						DialogUtils.disProgress(TAG);
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.lb_search_result_isempty));
					}
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.lb_search_result_isempty));
			}

		}
	};
	
	/**
	 * <pre>
	 * 
	 * 弹出框消失时取消异步请求
	 * 
	 * </pre>
	 */
	private void setProgressDialogDismissListen() {
		// Takes effect only once progressDialog is set. Dismissing it then cancels the stored
		// request.
		if (progressDialog != null) {
			progressDialog.setOnDismissListener(new OnDismissListener() {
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
	public void onSuccess(RequestParams pms, Handler handler, RespData data) {

	}

	@Override
	public void onFail(RequestParams pms, Handler handler, RespData data) {
		// Closes the progress opened in searchMember and reports a server error. showList keeps
		// whatever it held.
		DialogUtils.disProgress(TAG);
		
		DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
	}

	@Override
	public void getHttp(Cancelable call) {
		// Keeps the latest request handle so onDestroy can cancel it.
		canceable = call;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();

		DialogUtils.disProgress(TAG);

		// Cancelling the pending request here keeps a late server reply from reaching
		// searchHandler after the screen is gone.
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
	}

}
