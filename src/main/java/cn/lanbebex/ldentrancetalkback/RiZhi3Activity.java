/*
 * Shows one of three record lists, for phone calls, unlocks or authorizations, chosen by the
 * numeric "flag" extra read in onCreate. onResume resets paging and calls loadRecords, which shows
 * the matching layout and starts a background request thread whose URL is built from
 * ServerConfig.baseUrl and the current room in UserSession. RiZhi3Handler takes result messages
 * whose what code equals the record type. It merges each page into the chosen helper's ItemsInfos
 * and into records, then updates the footer text. loadMore shows the loading state and starts
 * RiZhi3LoadMoreThread, which advances startIndex by pageSize and requests the next page.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.adpters.KaiSuoRecordListAdapter;
import cn.lanbebex.adpters.PhoneRecordListAdapter;
import cn.lanbebex.adpters.ShouQuanRecordListAdapter;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.util.UserSession;

public class RiZhi3Activity extends Activity {

	// 控件，分别是返回按钮，标题栏，列表，加载进度，加载文字
	private ImageView backButton;
	private TextView titleView;
	ListView recordList;
	ProgressBar loadProgress;
	TextView loadMoreText;
	
	// 标志，类型，辅助类
	int recordType;
	PhoneRecordListAdapter phoneRecordHelper;
	KaiSuoRecordListAdapter unlockRecordHelper;
	ShouQuanRecordListAdapter authRecordHelper;
	private final String logTag = "RiZhi3Activity";

	// 页脚控件，列表，列表布局设置
	private View footerView;
	/**
	 * Record type codes; the flag extra is matched against them in onCreate and loadRecords, and
	 * msg.what is matched against them in RiZhi3Handler.
	 */
	private final int typePhone = 1;
	private final int typeUnlock = 2;
	private final int typeAuth = 3;
	private LinearLayout phoneRecordLayout;
	private LinearLayout unlockRecordLayout;
	private LinearLayout authRecordLayout;
	/**
	 * Holds every record received since the last first-page load; the handler clears it when
	 * startIndex is 0, and recordCount mirrors its size.
	 */
	ArrayList records;
	int recordCount;
	/**
	 * Offset of the page being requested. onResume resets it to 0 and RiZhi3LoadMoreThread raises
	 * it by pageSize, so requests cover 0-20, then 20-40, and so on.
	 */
	int startIndex = 0;
	int pageSize = 20;

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler handler = new RiZhi3Handler(this);

	/**
	 * 加载各控件并启用不同类别的记录加载
	 */
	private void loadRecords() {
		// 各控件解析
		if (footerView == null) {
			// The footer is inflated and added only while footerView is null, so each activity
			// instance adds it once, before any adapter is set; later onResume calls skip this
			// block.
			footerView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.footer_more, null);
			loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
			loadProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
			recordList = (ListView) findViewById(R.id.dailyrecord_lv);
			recordList.addFooterView(footerView);
		}
		// These lookups run again on every resume, and the back button gets a new listener each
		// time.
		titleView = (TextView) findViewById(R.id.head);
		backButton = (ImageView) findViewById(R.id.fanhui_dailyrecord);
		// 返回按钮监听
		backButton.setOnClickListener(new RiZhi3BackListener(this));
		// 各类记录的线性布局
		phoneRecordLayout = (LinearLayout) findViewById(R.id.phonerecord);
		unlockRecordLayout = (LinearLayout) findViewById(R.id.kaisuorecord);
		authRecordLayout = (LinearLayout) findViewById(R.id.shouquanrecord);
		// 读取当前用户名
		String userId = "";
		// If the preference read throws, userId stays empty and the auth request below is sent
		// with it.
		try {
			userId = BackstageProperty.Creat().getValueStrPreferences(this,
					"username");
		} catch (Exception e) {
		}
		// 一开始先全部隐藏
		phoneRecordLayout.setVisibility(View.GONE);
		unlockRecordLayout.setVisibility(View.GONE);
		authRecordLayout.setVisibility(View.GONE);
		// 根据具体类型设置指定页面并加载内容
		switch (recordType) {
		// Phone and unlock requests carry the current window, e.g. startIndex=0&endIndex=20 for
		// the first page. An unknown flag falls through to default with every layout hidden.
		case typePhone:
			// Exceptions while building this request, for example with no current room, are
			// swallowed here. The title and layout below are still shown. The unlock branch has the
			// same guard.
			try {
				requestPhoneRecords(ServerConfig.baseUrl
						+ "/intercom/servlet/mcServlet?method=joGetCallRecordNewbyRoomIdandIndex"
						+ "&phone="
						+ UserSession.getInstance().getCurrentRoom().getUserPhone()
						+ "&androidCode="
						+ UserSession.getInstance().getCurrentRoom().getAndroidCode()
						+ "&roomId="
						+ UserSession.getInstance().getCurrentRoom().getRoomId()
						+ "&startIndex="
						+ startIndex
						+ "&endIndex="
						+ (startIndex + pageSize));
					
			} catch (Exception e) {
			}
			titleView.setText(getResources().getString(R.string.phonemsg));
			phoneRecordLayout.setVisibility(View.VISIBLE);
			break;
		case typeUnlock:
			
			try {
				requestUnlockRecords(ServerConfig.baseUrl
						+ "/intercom/servlet/mcServlet?method=joGetUnlockRecordbyRoomIdandIndex"
						+ "&phone="
						+ UserSession.getInstance().getCurrentRoom().getUserPhone()
						+ "&androidCode="
						+ UserSession.getInstance().getCurrentRoom().getAndroidCode()
						+ "&roomId="
						+ UserSession.getInstance().getCurrentRoom().getRoomId()
						+ "&startIndex="
						+ startIndex
						+ "&endIndex="
						+ (startIndex + pageSize));
			} catch (Exception e) {
			}
			titleView.setText(getResources().getString(R.string.kaisuomsg));
			unlockRecordLayout.setVisibility(View.VISIBLE);

			break;
		case typeAuth:
			// Authorization records are requested in one call by userId, with no paging
			// parameters.
			requestAuthRecords(ServerConfig.baseUrl
					+ "/intercom/servlet/mcServlet?method="
					+ "joGetAuthorizeRecord&userId=" + userId);
			titleView.setText(getResources().getString(R.string.shouquanmsg));
			authRecordLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置列表的滚动监听
	 */
	private void setScrollListener(final Adapter adapter) {
		recordList.setOnScrollListener(new RiZhi3ScrollListener(this, adapter));
	}

	/**
	 * 请求开锁记录
	 */
	private void requestUnlockRecords(final String urlToGet) {
		new ArrayList();
		new UnlockRecordThread(this, urlToGet).start();
	}

	/**
	 * 显示加载状态并加载更多记录
	 */
	final void loadMore() {
		// Puts the footer into its loading state; RiZhi3Handler hides the progress bar again when
		// any result or failure message arrives.
		this.loadMoreText.setText(R.string.loading);
		this.loadProgress.setVisibility(View.VISIBLE);
		new RiZhi3LoadMoreThread(this).start();
	}

	/**
	 * 请求授权记录
	 */
	private void requestAuthRecords(final String urlToGet) {
		ArrayList records = new ArrayList();
		new AuthRecordThread(this, urlToGet, records).start();
	}

	/**
	 * 请求电话记录
	 */
	final void requestPhoneRecords( final String urlToGet) {
		ArrayList records = new ArrayList();
		new PhoneRecordThread(this, urlToGet, records).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyrecord);

		records = new ArrayList();
		// Integer.parseInt throws NumberFormatException if the flag extra is missing or not
		// numeric, so callers must pass it as a string such as "1".
		recordType = Integer.parseInt(this.getIntent().getStringExtra("flag"));

		// Only the helper for the chosen type is created and the other two stay null; the handler
		// dereferences only the helper that matches msg.what.
		switch (recordType) {
		case typePhone:
			phoneRecordHelper = new PhoneRecordListAdapter(this);
			break;
		case typeUnlock:
			unlockRecordHelper = new KaiSuoRecordListAdapter(this);
			break;
		case typeAuth:
			authRecordHelper = new ShouQuanRecordListAdapter(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to 0 makes the next handled page replace the list contents instead of
		// extending them.
		startIndex = 0;
		this.loadRecords();
	}


	/**
	 * 记录结果：1 通话，2 开锁，3 授权。第一页设置适配器和滚动监听，之后的页追加到列表
	 */
	class RiZhi3Handler extends Handler {
		RiZhi3Activity activity;

		RiZhi3Handler(RiZhi3Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden before anything else, so it also disappears on failure.
			loadProgress.setVisibility(View.GONE);
			// A failure message carries a String, which is shown in the footer and as a toast; the
			// lists are left unchanged.
			if (msg.what == PhoneRecordThread.MSG_FAIL) {
				loadMoreText.setText((String) msg.obj);
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList page = (ArrayList) msg.obj;
			BaseAdapter adapter;
			List items;
			// msg.what selects the helper adapter and item list that receive the page; an unknown
			// code returns without touching either list.
			switch (msg.what) {
			case typePhone:
				adapter = phoneRecordHelper;
				items = phoneRecordHelper.ItemsInfos;
				break;
			case typeUnlock:
				adapter = unlockRecordHelper;
				items = unlockRecordHelper.ItemsInfos;
				break;
			case typeAuth:
				adapter = authRecordHelper;
				items = authRecordHelper.ItemsInfos;
				break;
			default:
				return;
			}
			// With startIndex at 0 this is a first page, so earlier contents in both lists are
			// dropped; later pages are appended.
			if (startIndex == 0) {
				items.clear();
				records.clear();
			}
			items.addAll(page);
			records.addAll(page);
			recordCount = records.size();
			// The adapter and scroll listener are attached only once, while the list still has no
			// adapter.
			if (recordList.getAdapter() == null) {
				recordList.setAdapter(adapter);
				setScrollListener(adapter);
			}
			adapter.notifyDataSetChanged();
			// Footer text: an empty first page shows the no-data string. Auth results, or a page
			// shorter than pageSize (e.g. 7 of 20), show the no-more text. A full page of 20
			// invites pulling up for more.
			if (page.size() == 0 && startIndex == 0) {
				loadMoreText.setText(R.string.nodata);
			} else if (msg.what == typeAuth || page.size() < pageSize) {
				loadMoreText.setText("没有更多记录了");
			} else {
				loadMoreText.setText("上拉加载更多");
			}
		}
	}

	/**
	 * 取下一页（通话、开锁记录分页，授权记录不分页）
	 */
	class RiZhi3LoadMoreThread extends Thread {
		RiZhi3Activity activity;

		RiZhi3LoadMoreThread(RiZhi3Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs off the main thread. startIndex advances before the query is built, so after
			// one call the request asks for 20-40.
			startIndex = startIndex + pageSize;
			String query = "&phone=" + UserSession.getInstance().getCurrentRoom().getUserPhone() + "&androidCode="
					+ UserSession.getInstance().getCurrentRoom().getAndroidCode() + "&roomId="
					+ UserSession.getInstance().getCurrentRoom().getRoomId() + "&startIndex=" + startIndex
					+ "&endIndex=" + (startIndex + pageSize);
			// Only the phone and unlock types issue a request; for auth records the thread just
			// advances startIndex.
			if (recordType == typePhone) {
				requestPhoneRecords(ServerConfig.baseUrl
						+ "/intercom/servlet/mcServlet?method=joGetCallRecordNewbyRoomIdandIndex" + query);
			} else if (recordType == typeUnlock) {
				requestUnlockRecords(ServerConfig.baseUrl
						+ "/intercom/servlet/mcServlet?method=joGetUnlockRecordbyRoomIdandIndex" + query);
			}
		}
	}
}
