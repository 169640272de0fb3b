/*
 * Holds two forms, a scroll view with name and phone fields and a build layout with its own list,
 * plus buttons bound to listeners that receive the activity. Each request method starts its own
 * thread with a task object. ZuKeHandler receives the results. A room list goes to a multi-choice
 * dialog or to the build list, depending on which form is visible. A success broadcasts a refresh
 * to the settings screen and finishes the activity, and a failure shows a toast.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.util.DialogUtil;
import cn.lanbebex.util.RoomItem;

public class ToBeZuKeActivity extends Activity {

	// 控件
	LinearLayout buildLayout;
	ScrollView huzhuScroll;
	Button memberButton;
	Button listButton;
	private Button goButton;
	Handler handler;
	EditText masterPhoneEdit;
	EditText myNameEdit;
	private String[] roomNames;
	/**
	 * Per-room selection for the choice dialog, indexed like roomNames and rooms.
	 */
	boolean[] checked;

	// 辅助状态
	ArrayList rooms;

	public ToBeZuKeActivity() {
		super();
		this.rooms = null;
		this.handler = new ZuKeHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tobe_zuke);
		// Created here so the handler can clear and refill it; the constructor leaves it null.
		this.rooms = new ArrayList();
		this.initViews();
		this.initListeners();
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		this.goButton = (Button) this.findViewById(R.id.buttonGO);
		this.memberButton = (Button) this.findViewById(R.id.buttonChengyuan);
		this.listButton = (Button) this.findViewById(R.id.buttonListShow);
		this.buildLayout = (LinearLayout) this
				.findViewById(R.id.linearLayoutBuild);
		this.huzhuScroll = (ScrollView) this
				.findViewById(R.id.scrollViewHuZhuXing);
		this.masterPhoneEdit = (EditText) this
				.findViewById(R.id.editTextMasterPhone);
		this.myNameEdit = (EditText) this.findViewById(R.id.editTextMyName);
		this.goButton = (Button) this.findViewById(R.id.buttonGO);
	}

	/**
	 * 显示房间列表
	 */
	private void showBuildList(List rooms) {
		// An empty list shows a dialog and leaves listViewBuild as it was.
		if (rooms.size() == 0) {
			DialogUtil.showDialog(this, this.getString(R.string.msg), this
					.getString(R.string.noHaveRoom));
			return;
		}
		ListView buildList = (ListView) this.findViewById(R.id.listViewBuild);
		String list[] = new String[rooms.size()];
		try {
			for (int i = 0; i < rooms.size(); i++) {
				list[i] = ((RoomItem) rooms.get(i)).getRoomName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, list);
		buildList.setAdapter(adapter);
		// Click positions line up with rooms, because the names were copied in list order.
		buildList.setOnItemClickListener(new ZuKeBuildClickListener(this));
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		// 找到返回按钮
		ImageView backBtn = (ImageView) this.findViewById(R.id.imageViewBack);
		backBtn.setOnClickListener(new ZuKeBackListener(this));
		// The buttons are looked up in initViews, so onCreate must call it before initListeners or
		// these calls would hit null fields.
		this.memberButton.setOnClickListener(new ZuKeMemberClickListener(this));
		this.listButton.setOnClickListener(new ZuKeListClickListener(this));
		// 添加点击申请
		this.goButton.setOnClickListener(new ZuKeGoClickListener(this));
	}

	/**
	 * 显示房间选择框
	 */
	private void showRoomChoice(List rooms) {
		// Both arrays are rebuilt on every call, so index i in each matches rooms.get(i) in the
		// list the confirm listener receives.
		this.checked = new boolean[rooms.size()];
		this.roomNames = new String[rooms.size()];
		for (int i = 0; i < rooms.size(); i++) {
			this.checked[i] = false;
			this.roomNames[i] = ((RoomItem) rooms.get(i)).getRoomName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.userHaveRoom);
		builder.setMultiChoiceItems(this.roomNames, this.checked,
				new ZuKeRoomChoiceListener(this));
		builder.setPositiveButton(this.getString(R.string.sure), new ZuKeRoomConfirmListener(this, rooms));
		builder.create().show();
	}

	/**
	 * 请求可申请的房间
	 */
	public void requestRooms(final String masterId) {
		Thread requireThread = new Thread(new ZuKeRoomTask(this, masterId));
		requireThread.start();
	}

	/**
	 * 申请建筑
	 */
	public void sendBuildRequest(final String masterId,
			final String name, final String androidCode) {
		// masterId, name and androidCode are handed to ZuKeBuildTask on a new thread.
		Thread loadThread = new Thread(new ZuKeBuildTask(this, masterId, name,
				androidCode));
		loadThread.start();
	}

	/**
	 * 申请加入房间
	 */
	public void sendJoinRequest(final String masterId,
			final String name, final String roomNumber, final String androidCode) {
		// The room number and androidCode are passed unchanged to ZuKeJoinTask on a new thread.
		Thread loadThread = new Thread(new ZuKeJoinTask(this, masterId, name,
				roomNumber, androidCode));
		loadThread.start();
	}

	/**
	 * 请求添加成员
	 */
	public void sendMemberRequest(final String zukeIp) {
		Thread memberThread = new Thread(new ZuKeMemberTask(this, zukeIp));
		memberThread.start();
	}

	/**
	 * 1 房间或楼栋列表（按当前显示的表单展示），2 申请成功，3 失败
	 */
	class ZuKeHandler extends Handler {
		ToBeZuKeActivity activity;

		ZuKeHandler(ToBeZuKeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is refilled in place before the handler decides how to show it.
				rooms.clear();
				rooms.addAll((List) msg.obj);
				// The visible form decides the display. With huzhuScroll shown, rooms go to the
				// multi-choice dialog, or to a toast if there are none; otherwise they fill the
				// build list, which shows its own dialog when empty.
				if (huzhuScroll.getVisibility() == View.VISIBLE) {
					if (rooms.size() == 0) {
						Toast.makeText(activity, R.string.noHaveRoom, Toast.LENGTH_SHORT).show();
					} else {
						showRoomChoice(rooms);
					}
				} else {
					showBuildList(rooms);
				}
				break;
			// Success shows the returned text, broadcasts the refresh request and closes the
			// screen.
			case 2:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
				// 通知设置页重新登录刷新身份
				Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
				it.putExtra("msg", "rush");
				activity.sendBroadcast(it);
				activity.finish();
				break;
			// Failures only show the returned text; both forms stay as they were.
			case 3:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
