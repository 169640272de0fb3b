/*
 * Shows one household member's name, phone and tenant expiry date, with edit, delete and back
 * buttons. onCreate takes the Nth room from the session's room map as the logged-in user's
 * context, and reads the member's fields from the "info" bundle. It then calls initViews, which
 * fills the views and shows buttons according to the user's role and the member's type. Button
 * clicks, date picking, the delete dialog and background requests are handed to separate listener
 * and thread classes that receive this activity. Their results come back through handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.util.DoorRoom;
import cn.lanbebex.util.UserSession;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 门口机用户信息界面
 * 
 */
public class UserInformationActivity extends Activity {

	/**
	 * 删除
	 */
	private Button deleteButton;
	/**
	 * 返回
	 */
	private Button backButton;
	/**
	 * 提交
	 */
	private Button submitButton;

	/**
	 * Role of the signed-in user in the selected room, read from member; it decides which buttons
	 * initViews shows.
	 */
	private int userRole;
	/**
	 * 用户姓名
	 */
	private String memberName;
	/**
	 * 用户电话
	 */
	String memberPhone, memberId, loanFlag, memberType;
	/**
	 * Expiry date text shown in dateEditText; onCreate fills in a default when it arrives empty.
	 */
	private String limitTime;
	/**
	 * Parsed form of memberType, set in initViews; Integer.parseInt throws if memberType is not
	 * numeric.
	 */
	int memberTypeCode;

	private TextView nameTextView;
	private TextView phoneTextView;
	private LinearLayout timeLayout;

	private final String logTag = "UserInformationActivity";

	/**
	 * Room picked from the session map by the "num" extra; initViews dereferences it, so it must
	 * be found before initViews runs.
	 */
	DoorRoom member = null;

	EditText dateEditText;

	/**
	 * Receives results posted by RequestThread and acts on this activity through HandlerCallback.
	 */
	Handler handler = new HandlerCallback(this);

	/**
	 * 工作线程请求
	 */
	final void requestData(String requestParam) {
		// Each call starts a new thread, so repeated taps send repeated requests.
		RequestThread thread = new RequestThread(this, requestParam);
		thread.start();
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.tijiao);
		// The integers 1, 2 and 3 tell the shared listener which button was pressed: submit,
		// delete or back.
		submitButton.setOnClickListener(new UserInfoButtonClickListener(this, 1));
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new UserInfoButtonClickListener(this, 2));
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new UserInfoButtonClickListener(this, 3));

		nameTextView = (TextView) findViewById(R.id.nametxt);
		phoneTextView = (TextView) findViewById(R.id.phonetxt);
		timeLayout = (LinearLayout) findViewById(R.id.linearLayoutTime);

		dateEditText = (EditText) findViewById(R.id.inputDate);
		dateEditText.setText(limitTime);
		dateEditText.setOnClickListener(new DateClickListener(this));

		try {
			// Flag "0" means an ordinary member, so the expiry row is hidden. Any other value
			// marks a tenant, whose row stays visible. A null flag ends up in the catch block and
			// shows the plain name.
			if (loanFlag.equals("0")) {
				nameTextView.setText(memberName);
				timeLayout.setVisibility(View.GONE);
			} else {
				nameTextView.setText(memberName + "--" + getString(R.string.Tenant));
				timeLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			nameTextView.setText(memberName);
			ex.printStackTrace();
		}
		phoneTextView.setText(memberPhone);
		((Button) findViewById(R.id.fanhui_userinformation)).setOnClickListener(new UserInfoBackClickListener(this));

		userRole = member.getUserRole();
		/**
		 * 权限较低的用户不能修改用户和删除用户
		 */
		backButton.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		memberTypeCode = Integer.parseInt(memberType);
		// Role 1 may edit and delete type-4 members, and may only delete types 2 and 11. Roles 4
		// and 6 get only the back button for types 4 and 6.
		if (userRole == 1) {
			if (memberTypeCode == 4) {
				deleteButton.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
			} else if ((memberTypeCode == 2)
					|| (memberTypeCode == 11)) {
				deleteButton.setVisibility(View.VISIBLE);
			}
		} else if (userRole == 4 || userRole == 6) {
			if (memberTypeCode == 4 || memberTypeCode == 6) {
				backButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 确认是否删除用户
	 */
	public void showDeleteDialog() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle(getString(R.string.delete));
		isExit.setMessage(getString(R.string.deleteMsg));
		isExit.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelClickListener(this));
		isExit.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sure), new ConfirmClickListener(this));
		isExit.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinformation);

		// Position of the wanted room in iteration order; the loop below walks the entries and
		// stops at that index. If num is past the end, member stays null.
		int num = this.getIntent().getIntExtra("num", 0);
		Iterator<Entry<String, DoorRoom>> it = UserSession.getInstance().getRoomMap().entrySet().iterator();
		int number = 0;
		while (it.hasNext()) {
			Map.Entry<String, DoorRoom> entry = it.next();
			if (number == num) {
				member = entry.getValue();
				break;
			}
			number++;
		}

		Bundle bundle = this.getIntent().getBundleExtra("info");
		memberName = (String) bundle.getCharSequence("memberName");
		memberPhone = (String) bundle.getCharSequence("memberPhone");
		memberId = (String) bundle.getCharSequence("memberId");
		memberType = (String) bundle.getCharSequence("memberType");
		loanFlag = (String) bundle.getCharSequence("loanFlag");
		limitTime = (String) bundle.getCharSequence("limitTime");
		// Members of type 1 or 2 keep an empty date. Any other type defaults to one year from
		// today, with month and day unpadded, e.g. year+1 "-3-5" rather than "-03-05".
		if (limitTime.equals("") && !memberType.equals("1") && !memberType.equals("2")) {
			Calendar c = Calendar.getInstance();
			limitTime = String.valueOf(c.get(Calendar.YEAR) + 1) + "-" + String.valueOf(c.get(Calendar.MONTH) + 1) + "-"
					+ String.valueOf(c.get(Calendar.DATE));
		}

		initViews();
	}

}
