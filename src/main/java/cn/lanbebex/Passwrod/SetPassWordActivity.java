/*
 * Lets the user set a new password. The confirm control shows a progress bar and calls
 * submitPassword, which stores the password in UserSession on a worker thread and posts message 1
 * to handler. On the main thread, handler hides the bar and finishes the activity. The cancel
 * control finishes without saving.
 */
package cn.lanbebex.Passwrod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.passview.GridPasswordView;
import cn.lanbebex.util.UserSession;

public class SetPassWordActivity extends Activity {
	GridPasswordView passwordView;
	PassWordApplication passWordApplication;
	LinearLayout setPassYesLayout,setPassNoLayout;
	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setpassword);
		passWordApplication = (PassWordApplication)getApplication();
		passwordView = (GridPasswordView)findViewById(R.id.editSetPassword);
		progressBar = (ProgressBar)findViewById(R.id.set_pb);
		setPassYesLayout = (LinearLayout)findViewById(R.id.setpass_yes);
		setPassYesLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				// The user and current room are read here on the UI thread, before the worker
				// thread starts.
				UserSession.User user = UserSession.getInstance().getUser();
				submitPassword(user.getUserName(), UserSession.getInstance().getCurrentRoom().getRoomId(),
						user.getAndroidCode(), passwordView.getPassWord());
			}
			
		});
		setPassNoLayout = (LinearLayout)findViewById(R.id.setpass_no);
		setPassNoLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SetPassWordActivity.this.finish();
			}
			
		});
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; it reacts only to what == 1.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				progressBar.setVisibility(View.GONE);
				SetPassWordActivity.this.finish();
			}
		};
	};
	
	
	/**
	 * 提交密码修改
	 */
	public void submitPassword(final String userId,final String fatherId, final String deviceId,final String password){
		new Thread(){

			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				// Writes to UserSession are serialized on this activity's lock object.
				synchronized (lock) {
					UserSession.getInstance().setPassword(password);
					m.arg1 = 1;//修改密码完成
				}
				handler.sendMessage(m);
			}
			
		}.start();
	}
	/**
	 * Initialised at construction like the other field initialisers, so it is non-null before any
	 * click can start the thread.
	 */
	Object lock = new Object();
}
