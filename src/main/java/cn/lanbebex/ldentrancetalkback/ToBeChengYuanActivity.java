/*
 * Lets a user apply to become a member; the go button is bound to ChengYuanGoListener.
 * requestJoinRoom fetches rooms for a masterId on a new thread, and ChengYuanHandler shows them in
 * a multi-choice dialog. submitApply sends the application on another thread. On success the
 * handler broadcasts a refresh to the settings screen and closes the activity.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.util.RoomItem;

public class ToBeChengYuanActivity extends Activity {

	// 控件
	private Button goButton;
	EditText masterPhoneEdit;
	EditText myNameEdit;
	Handler handler;
	private final String tag = "ToBeChengYuanActivity";
	private String[] roomNames;
	/**
	 * Per-room selection state, indexed like roomNames and rooms, and rebuilt all false each time
	 * the choice dialog opens.
	 */
	boolean[] checked;

	// 辅助状态
	ArrayList rooms;

	public ToBeChengYuanActivity() {
		super();
		this.rooms = null;
		this.handler = new ChengYuanHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tobe_chengyuan);
		this.initViews();
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews() {
		// 找到返回按钮
		ImageView backBtn = (ImageView) this
				.findViewById(R.id.fanhui_applicationform);
		backBtn.setOnClickListener(new ChengYuanBackListener(this));
		
		this.masterPhoneEdit = (EditText) this
				.findViewById(R.id.editTextMasterPhone);
		this.myNameEdit = (EditText) this.findViewById(R.id.editTextMyName);
		this.goButton = (Button) this.findViewById(R.id.buttonGO);
		this.goButton.setOnClickListener(new ChengYuanGoListener(this));
	}
	
	/**
	 * 显示房间选择对话框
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
		builder.setTitle(R.string.haveRoom);
		builder.setMultiChoiceItems(this.roomNames, this.checked,
				new ChengYuanRoomChoiceListener(this));
		builder.setPositiveButton(this.getString(R.string.sure), new ChengYuanRoomConfirmListener(this, rooms));
		builder.create().show();
	}
	
	/**
	 * 请求可加入的房间
	 */
	public void requestJoinRoom(final String masterId) {
		new Thread(new ChengYuanRoomTask(this, masterId)).start();
	}
	
	/**
	 * 发送申请
	 */
	public void submitApply(final String masterId, final String myName,
			final String rooms, final String androidCode) {
		new Thread(new ChengYuanApplyTask(this, masterId, myName, rooms, androidCode)).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.applymember, menu);
		return true;
	}

	/**
	 * 1 户主名下的房间，2 申请成功，3 失败
	 */
	class ChengYuanHandler extends Handler {
		ToBeChengYuanActivity activity;

		ChengYuanHandler(ToBeChengYuanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				rooms = (ArrayList) msg.obj;
				// An empty room list gives a toast instead of an empty dialog.
				if (rooms.size() == 0) {
					Toast.makeText(activity, R.string.noHaveRoom, Toast.LENGTH_SHORT).show();
				} else {
					showRoomChoice(rooms);
				}
				break;
			// Success shows the returned text for longer, notifies the settings page and then
			// closes this screen.
			case 2:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
				// 通知设置页重新登录刷新身份
				Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
				it.putExtra("msg", "rush");
				activity.sendBroadcast(it);
				activity.finish();
				break;
			case 3:
				// Failures only show the returned text; the screen stays open.
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
