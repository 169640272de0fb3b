package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.util.DialogUtil;
import cn.lanbebex.util.PreferenceHelper;
import cn.lanbebex.util.RoomItem;

/**
 * Lists rooms the user may apply for and sends an application for a chosen one.
 */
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
		// Set before any request starts, so rooms is never null after creation.
		this.rooms = new ArrayList();
		this.initViews();
		// The stored "username" is sent as the masterId parameter.
		this.requestHuzhuRoom(PreferenceHelper.getInstance().getString(this,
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
		// An empty list shows a message dialog and leaves the list view untouched.
		if (rooms.size() == 0) {
			DialogUtil.showDialog(this, this.getString(R.string.msg), this
					.getString(R.string.noRoom));
			return;
		}
		ListView huzhuList = (ListView) this.findViewById(R.id.listViewHuzhu);
		// Names are index-aligned with rooms. If an item fails, that slot and the ones after it
		// stay null.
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
		huzhuList.setAdapter(adapter);
		// Row positions match the order of the rooms list.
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
}
