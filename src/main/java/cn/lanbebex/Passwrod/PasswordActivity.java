/*
 * Blocking password prompt that stays open until the entered password equals the one stored in
 * UserSession; neither a tap outside the window nor the back key dismisses it.
 */
package cn.lanbebex.Passwrod;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.passview.GridPasswordView;
import cn.lanbebex.util.UserSession;

public class PasswordActivity extends Activity {

	PassWordApplication passWordApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);
		// Keeps an outside tap from finishing the activity and skipping the password check.
		this.setFinishOnTouchOutside(false);
		passWordApplication = (PassWordApplication)getApplication();
		final GridPasswordView passwordView = (GridPasswordView)findViewById(R.id.editTextPassword);
		
		findViewById(R.id.button1).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The prompt closes only when the typed password is the stored one. Anything
				// else leaves it open.
				if(passwordView.getPassWord().equals(UserSession.getInstance().getPassword())){
					PasswordActivity.this.finish();
				}
			}
			
		});
	}
	
	/** Calls when a hardware key is pressed. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁止返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning without calling super skips the base back handling, so the only way out of
            // the prompt is the matching password.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
