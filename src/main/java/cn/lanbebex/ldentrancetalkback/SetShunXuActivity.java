/*
 * Shows the members of one door room in a grid and lets the user set their call order. onCreate
 * picks the room by the num extra, a position in UserSession's room map. onResume refreshes the
 * members, either from the server or, for some room types, from the room itself. The order button
 * toggles between a picking state and a saving state. Saving sends the chosen order twice, as
 * setPriorStatus and setPriorStatusSip, each on its own thread. SetShunXuHandler loads fetched
 * members into the adapter and refreshes after each successful save.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.custom_widgets.MyGridView;
import cn.lanbebex.adapter.OrderGridAdapter;
import cn.lanbebex.web.WebService;
import cn.lanbebex.util.DoorRoom;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.Member;
import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetShunXuActivity extends Activity {

	// 控件，成员网格，呼叫顺序按钮
	private MyGridView orderGrid;
	private final String tag = "SetShunXuActivity";
	Button setOrderButton;
	// 辅助变量：成员数组，成员适配器，选择的顺序，房间序号
	ArrayList members;
	OrderGridAdapter orderAdapter;
	/**
	 * One slot per member, created when picking starts; slots still null are dropped when saving.
	 */
	String selectedOrder[];
	int index;
	TextView roomNameText;
	Handler handler;
	/**
	 * 0 while idle and 1 while the user is picking the order; SetOrderClickListener toggles it.
	 */
	int state;
	DoorRoom room;

	public SetShunXuActivity() {
		super();
		state = 0;
		room = null;
		handler = new SetShunXuHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_shun_xu);
		
		this.index = this.getIntent().getIntExtra("num", 0);
		int i = 0;
		// Walks the room map in its iteration order to the num-th entry, so num 2 selects the
		// third room. If num is at or beyond the room count, room stays null and initViews throws
		// NullPointerException at room.getRoomName().
		for (Object item : UserSession.getInstance().getRooms().entrySet()) {
			Map.Entry entry = (Map.Entry) item;
			if (i == index) {
				this.room = (DoorRoom) entry.getValue();
				break;
			}
			i++;
		}
		this.initViews();
	}
	

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		this.roomNameText = (TextView) findViewById(R.id.textViewRoomName);
		this.roomNameText.setText(this.room.getRoomName());
		this.orderGrid = (MyGridView) findViewById(R.id.gridview);
		this.orderAdapter = new OrderGridAdapter(this);
		this.orderGrid.setAdapter(this.orderAdapter);
		this.orderGrid.setOnItemClickListener(new OrderItemClickListener(this));
		// 设置返回按钮监听
		ImageView backBtn = (ImageView) this.findViewById(R.id.imageViewBack);
		backBtn.setOnClickListener(new SetShunXuBackListener(this));
		// 设置修改顺序按钮监听
		this.setOrderButton = (Button) this
				.findViewById(R.id.buttonSetShunxu);
		this.setOrderButton
				.setOnClickListener(new SetOrderClickListener(this));
		// Only room type 1 keeps the order button; every other type hides it.
		if (this.room.getRoomType() != 1) {
			this.setOrderButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发起GO请求
	 */
	private void sendGetRequest(final String urlToGet) {
		new Thread(new MemberInfoTask(this, urlToGet)).start();
	}
	
	/**
	 * 保存SIP顺序
	 */
	private void saveSipPriorOrder(String[] priorList) {
		String masterId = this.room.getMasterId();
		String androidCode = this.room.getAndroidCode();
		ArrayList<String> priorListArr = new ArrayList<String>();
		for (int i = 0; i < priorList.length; i++) {
			priorListArr.add(priorList[i]);
		}
		// ArrayList.toString turns {"12","30"} into "[12, 30]", and removing spaces sends
		// "[12,30]" as priorList; savePriorOrder builds the same format.
		sendSipPriorRequest(ServerConfig.baseUrl
				+ "/intercom/servlet/mcServlet?method="
				+ "setPriorStatusSip" + "&roomId=" + this.room.getRoomId() + "&androidCode="
				+ androidCode + "&priorList=" + priorListArr.toString().replace(" ", ""));
	}

	/**
	 * 刷新成员
	 */
	private void refreshMembers() {
		int roomType = this.room.getRoomType();
		// The room's user phone is used as masterId, both in the check below and in the server
		// request.
		String masterId = this.room.getUserPhone();
		String androidCode = WebService.WebServiceCreat().getAndroidCode(this);
		// An empty phone or androidCode stops the refresh with only a log entry, so the grid keeps
		// its old contents.
		if (masterId.length() == 0 || androidCode.length() == 0) {
			Logger.error(tag + "--empty", "masterId, userId, androidCode中有空值");
			return;
		}
		// Types 1 and 2 fetch all members from the server, and types 4 and 6 show a single Member
		// built from the room. Any other type leaves the grid unchanged.
		if (roomType == 1 || roomType == 2) {
			this.sendGetRequest(ServerConfig.baseUrl
					+ "/intercom/servlet/mcServlet?method=" + "joGetMemberInfoSipMultiRoom"
					+ "&masterId=" + this.room.getUserPhone()
					+ "&userId=" + "all"
					+ "&androidCode=" + androidCode + "&roomId="
					+ this.room.getRoomId());
		} else if (roomType == 4 || roomType == 6) {
			if (this.members == null) {
				this.members = new ArrayList();
			} else {
				this.members.clear();
			}
			// The room type goes in as a string in the fourth argument; the remaining arguments
			// are constants.
			this.members.add(new Member(masterId, this.room.getName(), this.room
					.getPhone(), "" + roomType, 0, 0, "", "", "", "0", ""));
			this.orderAdapter.setData(this.members);
			this.orderAdapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * 发送保存SIP顺序请求
	 */
	private void sendSipPriorRequest(final String urlToLoad) {
		new Thread(new SipPriorOrderTask(this, urlToLoad)).start();
	}

	/**
	 * 保存顺序
	 */
	private void savePriorOrder(String[] priorOrder) {
		String masterId = this.room.getMasterId();
		String androidCode = this.room.getAndroidCode();
		ArrayList<String> priorList = new ArrayList<String>();
		for (int i = 0; i < priorOrder.length; i++) {
			priorList.add(priorOrder[i]);
		}
		// Unlike the SIP save, this request is keyed by masterId instead of roomId.
		sendPriorRequest(ServerConfig.baseUrl
				+ "/intercom/servlet/mcServlet?method=" + "setPriorStatus"
				+ "&masterId=" + masterId + "&androidCode="
				+ androidCode + "&priorList=" + priorList.toString().replace(" ", ""));
	}

	/**
	 * 发送保存顺序请求
	 */
	private void sendPriorRequest(final String urlToLoad) {
		new Thread(new PriorOrderTask(this, urlToLoad)).start();
	}

	@Override
	protected void onResume() {
		this.refreshMembers();
		super.onResume();
	}

	/**
	 * 第一次点击开始点选顺序，第二次点击保存所选顺序
	 */
	class SetOrderClickListener implements View.OnClickListener {
		SetShunXuActivity activity;

		SetOrderClickListener(SetShunXuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Picking can only start when there is at least one member. The original button text
			// is kept in the tag so it can be restored when saving.
			if (state == 0) {
				if (members == null || members.size() == 0) {
					Toast.makeText(activity, R.string.zanwuchengyuan, Toast.LENGTH_SHORT).show();
					return;
				}
				state = 1;
				selectedOrder = new String[members.size()];
				setOrderButton.setTag(setOrderButton.getText());
				setOrderButton.setText(R.string.sure);
				Toast.makeText(activity, R.string.shezhipriortishi, Toast.LENGTH_SHORT).show();
			} else {
				state = 0;
				setOrderButton.setText((CharSequence) setOrderButton.getTag());
				// Only filled slots are kept, in slot order, so [null, "7", "3"] becomes ["7",
				// "3"].
				ArrayList<String> chosen = new ArrayList<String>();
				for (int i = 0; i < selectedOrder.length; i++) {
					if (selectedOrder[i] != null) {
						chosen.add(selectedOrder[i]);
					}
				}
				String[] priorList = chosen.toArray(new String[chosen.size()]);
				// Both save requests go out for every room type, and each success message triggers
				// its own refresh.
				savePriorOrder(priorList);
				saveSipPriorOrder(priorList);
			}
		}
	}

	/**
	 * 成员和保存顺序的结果；保存成功后重新取成员
	 */
	class SetShunXuHandler extends Handler {
		SetShunXuActivity activity;

		SetShunXuHandler(SetShunXuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MemberInfoTask.MSG_MEMBERS:
				// Fetched members replace the current list in place; the adapter is given the same
				// list object and invalidated.
				if (members == null) {
					members = new ArrayList();
				} else {
					members.clear();
				}
				members.addAll((List) msg.obj);
				orderAdapter.setData(members);
				orderAdapter.notifyDataSetInvalidated();
				break;
			case MemberInfoTask.MSG_SAVED:
				Toast.makeText(activity, R.string.success_setprior, Toast.LENGTH_SHORT).show();
				// After a save the grid is reloaded through refreshMembers for the same room.
				refreshMembers();
				break;
			case MemberInfoTask.MSG_SAVE_FAIL:
				Toast.makeText(activity, R.string.falure_setprior, Toast.LENGTH_SHORT).show();
				break;
			case MemberInfoTask.MSG_MEMBERS_FAIL:
				Toast.makeText(activity, R.string.falure_getchengyuan, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
