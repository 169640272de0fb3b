/*
 * Lists the rooms the signed-in user can apply for. They are looked up on a new thread by the
 * username saved in preferences as soon as the screen is created. HuZhuHandler fills rooms and
 * shows their names in a plain list whose item clicks go to HuZhuRoomClickListener.
 * submitHuzhuRequest sends an application on another thread. On success the handler broadcasts a
 * refresh to the settings screen and finishes.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.util.DialogUtil;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.RoomItem;

public class ToBeHuZhuActivity extends Activity {

	// 控件
	Handler handler;

	// 辅助状态
	ArrayList rooms;

	public ToBeHuZhuActivity() {
		super();
		this.rooms = null;
		this.handler = new HuZhuHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tobe_huzhu);
		// rooms is created before the first request starts, so the handler can clear and refill
		// it.
		this.rooms = new ArrayList();
		this.initViews();
		this.requestHuzhuRoom(BackstageProperty.Creat().getValueStrPreferences(this,
				"username"));
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		// 找到返回按钮
		ImageView backBtn = (ImageView) this.findViewById(R.id.imageViewBack);
		backBtn.setOnClickListener(new HuZhuBackListener(this));
	}

	/**
	 * 显示房间列表
	 */
	private void showRoomList(List rooms) {
		// With no rooms a dialog says so, and the list keeps whatever adapter it had.
		if (rooms.size() == 0) {
			DialogUtil.showDialog(this, this.getString(R.string.msg), this
					.getString(R.string.noRoom));
			return;
		}
		ListView huzhuList = (ListView) this.findViewById(R.id.listViewHuzhu);
		String list[] = new String[rooms.size()];
		// A cast or lookup failure stops the loop and is printed; entries not yet filled stay
		// null.
		try {
			for (int i = 0; i < rooms.size(); i++) {
				list[i] = ((RoomItem) rooms.get(i)).getRoomName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, list);
		huzhuList.setAdapter(adapter);
		// Click positions line up with rooms, because the names were copied in list order.
		huzhuList.setOnItemClickListener(new HuZhuRoomClickListener(this));
	}

	/**
	 * 请求可申请的房间
	 */
	public void requestHuzhuRoom(final String masterId) {
		Thread requireThread = new Thread(new HuZhuRoomTask(this, masterId));
		requireThread.start();
	}

	/**
	 * 提交申请
	 */
	public void submitHuzhuRequest(final String masterId,
			final String name, final String roomId) {
		Thread loadThread = new Thread(new HuZhuApplyTask(this, masterId, name,
				roomId));
		loadThread.start();
	}

	/**
	 * 1 可申请的房间，2 申请成功，3 失败
	 */
	class HuZhuHandler extends Handler {
		ToBeHuZhuActivity activity;

		HuZhuHandler(ToBeHuZhuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is refilled in place, so the field keeps the same object.
				rooms.clear();
				rooms.addAll((List) msg.obj);
				showRoomList(rooms);
				break;
			case 2:
				// Success shows the returned text for longer, notifies the settings page and
				// closes this screen.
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
