/*
 * Manages the members of the current room from UserSession. onCreate requests the member list, and
 * each request method starts a new thread with a task object. SetPeopleHandler receives the
 * results and rebuilds the list through showMembers. After a successful member action it fetches
 * the list again, so the screen reflects the change. The add button opens a dialog whose confirm
 * listener sends an add action (optype 1) keyed by the entered phone.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.lanbebex.web.WebService;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.Member;
import cn.lanbebex.util.UserSession;

public class SetPeopleActivity extends Activity {

	private ImageButton addUserButton;
	private ImageView backButton;
	ArrayList people;
	Handler handler;
	private PeopleAdapter peopleAdapter;
	/**
	 * Holds the add-member dialog returned by show() in showAddUserDialog.
	 */
	AlertDialog dialog;

	public SetPeopleActivity() {
		super();
		peopleAdapter = null;
		// Built during construction on the main thread, so its messages are handled there and may
		// update views.
		handler = new SetPeopleHandler(this);
		dialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_people);
		this.initViews();
		this.sendMemberRequest("all", UserSession.getInstance().getCurrentRoom().getMasterId(),
				UserSession.getInstance().getCurrentRoom().getRoomId(), WebService.WebServiceCreat().getAndroidCode(this));
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.imageViewBack);
		this.backButton.setOnClickListener(new SetPeopleBackListener(this));
		// 设置添加用户方式监听
		this.addUserButton = (ImageButton) this.findViewById(R.id.buttonAddUser);
		this.addUserButton.setOnClickListener(new AddUserClickListener(this));
	}

	/**
	 * 发起成员操作请求
	 */
	private void requestMemberAction(final String userId,
			final String masterId, final String roomId, final int optype) {
		// optype selects the member operation; the confirm listener passes 1 to add a member.
		new Thread(new MemberActionTask(this, masterId, userId, roomId, optype)).start();
	}

	/**
	 * 发送获取成员请求
	 */
	private void sendMemberRequest(final String userId,
			final String masterId, final String roomId, final String androidCode) {
		// Called from onCreate and after each successful member action, in both cases with userId
		// "all".
		new Thread(new MemberListTask(this, userId, masterId, roomId, androidCode)).start();
	}

	/**
	 * 显示各成员信息
	 */
	final void showMembers(List members) {
		// 显示安卓成员列表
		int i = 0;
		// Exceptions while logging are printed and do not stop the list rebuild below.
		try {
			for (; i < members.size(); i++) {
				Logger.info("SetPeopleActivity", "成员列表"
						+ ((Member) members.get(i)).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView lv = (ListView) this.findViewById(R.id.listView);
		List items = new ArrayList();
		// Each Member is wrapped in a map under the key People, which is the fifth key passed to
		// PeopleAdapter and has no matching view id.
		for (int k = 0; k < members.size(); k++) {
			Map map = new HashMap();
			map.put("People", (Member) members.get(k));
			items.add(map);
		}
		// The adapter is built on the first call; later calls swap in the new items, set the
		// adapter on the list again and notify it.
		if (this.peopleAdapter == null) {
			this.peopleAdapter = new PeopleAdapter(this, this,
					items, R.layout.activity_set_people_list_item,
					new String[] { "textViewName", "textViewPhone", "radioApp",
							"radioSip", "People" }, new int[] {
							R.id.textViewName, R.id.textViewPhone,
							R.id.radioApp, R.id.radioSip });
			lv.setAdapter(this.peopleAdapter);
		} else {
			this.peopleAdapter.setData(items);
			lv.setAdapter(this.peopleAdapter);
			this.peopleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示添加用户对话框
	 */
	final void showAddUserDialog() {
		// 添加用户对话框
		View addDialogView = LayoutInflater.from(this).inflate(
				R.layout.add_user_by_sip_dialog, null);
		AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
		addBuilder.setTitle(R.string.addNumber);
		addBuilder.setCancelable(false);
		addBuilder.setView(addDialogView);
		addBuilder.create();
		final EditText name = (EditText) addDialogView
				.findViewById(R.id.editTextName);
		final EditText phone = (EditText) addDialogView
				.findViewById(R.id.editTextPhone);
		addBuilder.setNegativeButton(R.string.cancel, new AddUserCancelListener(
				this));
		addBuilder.setPositiveButton(R.string.sure, new AddUserConfirmListener(
				this, name, phone));
		// Builder.show() creates a new dialog from the builder, so it includes the buttons set
		// after the earlier create() call.
		this.dialog = addBuilder.show();
	}

	/**
	 * 发送成员状态请求
	 */
	public void sendMemberOperation(final String urlToGet,
			final String masterId, final String roomId,
			final String androidCode, final int status) {
		new Thread(new MemberStatusTask(this, androidCode, masterId, roomId, status, urlToGet)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_people, menu);
		return true;
	}

	/**
	 * 确认添加成员：按电话添加到当前房间
	 */
	class AddUserConfirmListener implements DialogInterface.OnClickListener {
		SetPeopleActivity activity;
		EditText nameEdit;
		EditText phoneEdit;

		AddUserConfirmListener(SetPeopleActivity activity, EditText nameEdit, EditText phoneEdit) {
			this.activity = activity;
			this.nameEdit = nameEdit;
			this.phoneEdit = phoneEdit;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The phone is trimmed, so input of only spaces counts as empty and is refused;
			// AlertDialog still dismisses the dialog after this click.
			String phone = phoneEdit.getText().toString().trim();
			if (phone.length() == 0) {
				Toast.makeText(activity, "请输入成员电话", Toast.LENGTH_SHORT).show();
				return;
			}
			Logger.info("SetPeopleActivity", "添加成员：" + nameEdit.getText().toString() + " " + phone);
			// The entered phone is sent as the member's userId; the name is only logged.
			requestMemberAction(phone, UserSession.getInstance().getCurrentRoom().getMasterId(),
					UserSession.getInstance().getCurrentRoom().getRoomId(), 1);
		}
	}

	/**
	 * 成员列表与成员操作的结果；操作成功后重新取成员
	 */
	class SetPeopleHandler extends Handler {
		SetPeopleActivity activity;

		SetPeopleHandler(SetPeopleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MemberListTask.MSG_LIST:
				showMembers((List) msg.obj);
				break;
			// The list is redrawn from msg.obj before the no-members toast is shown.
			case MemberListTask.MSG_EMPTY:
				showMembers((List) msg.obj);
				Toast.makeText(activity, R.string.zanwuchengyuan, Toast.LENGTH_SHORT).show();
				break;
			// After a successful action the list is fetched again with the same master id, room
			// and androidCode that onCreate uses.
			case MemberListTask.MSG_ACTION_OK:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				sendMemberRequest("all", UserSession.getInstance().getCurrentRoom().getMasterId(),
						UserSession.getInstance().getCurrentRoom().getRoomId(),
						WebService.WebServiceCreat().getAndroidCode(activity));
				break;
			case MemberListTask.MSG_FAIL:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
