/*
 * Shows an incoming-call dialog that names the caller from the userStr extra, with accept and
 * refuse buttons handled by AcceptCallClickListener and RefuseCallClickListener, both given this
 * activity. The dwUserId extra is kept in userId next to the name.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

public class DialogbackActivity extends Activity
{
	int userId;
	String userName = "";
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialogback);
		Intent intent = getIntent();
		userId = intent.getIntExtra("dwUserId", 0);
		userName = intent.getStringExtra("userStr");

		// The message is the caller name, a colon and the call-request string; a missing userStr
		// shows as "null".
		dialog = new AlertDialog.Builder(this).setPositiveButton(R.string.apply, new AcceptCallClickListener(this))
				.setNegativeButton(R.string.refuse, new RefuseCallClickListener(this)).setMessage(userName + ":" + getString(R.string.callRequest))
				.create();

		// TYPE_SYSTEM_ALERT lets the dialog appear over other apps, and Android requires the
		// overlay permission for this window type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dialogback, menu);
		return true;
	}

}
