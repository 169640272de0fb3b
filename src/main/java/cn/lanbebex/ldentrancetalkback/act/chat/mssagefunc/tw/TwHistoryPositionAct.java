/*
 * Lists a group's earlier trip positions fetched from the server and returns the one the user taps
 * to the caller. onCreate reads gp from the extras, initView sets up the title bar and the row tap
 * handler, and bindData posts the group's gno through HttpUtil behind a progress dialog. Replies
 * reach dataHandler, which parses them into TripPosition and fills the list through
 * TwHistoryPositionActAdapter, while onFail closes the progress and shows a server error. A tap
 * sets RESULT_OK with the chosen TripHisPosition under "position" and finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripHisPosition;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripPosition;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import java.util.List;

import org.xutils.http.RequestParams;

public class TwHistoryPositionAct extends BaseAct implements HttpUtil.HttpCallBack {
	public static final String TAG = "TwHistoryPositionAct";
	private ImageView iv_left;
	private TextView tv_title;
	public SyLR gp;
	/**
	 * Handle HttpUtil hands over through getHttp for the request in flight.
	 */
	org.xutils.common.Callback.Cancelable canceable;
	MyProgressDialog progressDialog;
	private ListView lv;
	TwHistoryPositionActAdapter positionAdapter;
	/**
	 * Set only after a reply that holds at least one position; rows, and so taps, exist only once
	 * it is set.
	 */
	private List<TripHisPosition> list;
	// 是否正在加载
	private boolean isLoading = false;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_trip_share_position);
		gp = (SyLR) this.getIntent().getSerializableExtra("gp");
		initView();
		bindData();
	}

	void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		super.initView(getString(R.string.lb_selete_position), tv_title, iv_left, null, this, null);
		
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes list directly, matching the adapter, whose getItemId
				// returns the position itself.
				TripHisPosition his = list.get(position);
				Intent data= new Intent();
				data.putExtra("position", his);
				setResult( Activity.RESULT_OK , data);
				finish();
			}
		});
	}

	void bindData() {
		// Without a network only a message is shown and the list stays empty.
		if (mApp.isNetworkConnected()) {
			RequestParams params = new RequestParams(
					getString(R.string.http_service_url) + "/god/groupMsg/633736");
			params.addBodyParameter("gno", gp.getGno());

			DialogUtils.showProgress(TAG, mContext, "", false);
			// Passing this as the callback routes the outcome to onSuccess, onFail and getHttp
			// below, and dataHandler receives the message carrying the reply.
			HttpUtil.getInstance().HttpPost(params, dataHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_1000));
		}
	}

	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj.toString() != null) {
				// what == 0 marks success. An error reply (no datas) or an empty datas list leaves no
				// adapter set. The progress dialog is closed whatever the outcome.
				if (msg.what == 0) {			//成功
					TripPosition tp = TripPosition.fromJson(msg.obj.toString());
					if (tp != null && tp.getDatas() != null && tp.getDatas().size() > 0) {
						list = tp.getDatas();
						positionAdapter = new TwHistoryPositionActAdapter(TwHistoryPositionAct.this, list);
						lv.setAdapter(positionAdapter);
					}
				}
			}
			isLoading = false;
			DialogUtils.disProgress(TAG);
		}
	};
	
	@Override
	public void onFail(RequestParams request, Handler handler, RespData data) {
		isLoading = false;
		DialogUtils.disProgress(TAG);
		DialogUtils.showMessage(mContext,getString(R.string.msg_err_server));
	}

	@Override
	public void onSuccess(RequestParams request, Handler handler, RespData data) {
		// The reply is passed back into HttpUtil.HttpPost with the same request, handler and this
		// callback; what then reaches dataHandler is decided inside HttpUtil.
		HttpUtil.getInstance().HttpPost(request, handler, data, this);
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
		this.canceable = cancelable;
	}
}
