/*
 * A base activity that sets a white, light-mode status bar, caches the application in a static
 * field and starts SecurityContextService while the app's oss field is still null. On each resume
 * it checks the clipboard for a copied friend or group code, but only for logged-in users whose
 * token type is not "anony". A friend code loads that friend, a group code may load the group, and
 * either one clears the clipboard. Leaving the screen calls LoadChatDataUtils.pushLimitAction.
 * exceptionHandler routes error messages to AppException, and the two dialog helpers show
 * one-button confirmations.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.app.exception.AppException;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

public class BaseAct extends AppCompatActivity {
	private final static String TAG = "BaseAct";

	public Context mContext = this;

	public static MyApp mApp;


	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the thread that
	 * created the activity. msg.what is passed as the code to AppException.httpError, and msg.obj,
	 * when set, must be an Exception.
	 */
	protected Handler exceptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Exception e = (msg.obj!=null) ? (Exception)msg.obj : null;
			AppException.httpError(msg.what,e).handle(mContext);
		}
	};

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mApp ==null){
			mApp = (MyApp) this.getApplication();
		}
		StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
		StatusBarUtil.StatusBarLightMode(this);
		// Starts the service on each create while mApp.oss is null; once it is set, later screens
		// skip this.
		if(mApp.oss==null){
			startService(new Intent(mContext, SecurityContextService.class));
		}
    }

    /**
     * 初始化标题栏
     */
    public void initView(String title, TextView tvRight, ImageView starImageView,
                         ImageView iconImageViews, Activity activity, LinearLayout title_bar) {
		// A null or empty title leaves tvRight's text and visibility unchanged.
		if(tvRight!=null){
			if(!StringUtils.isEmpty(title)){
				tvRight.setText(title);
				tvRight.setVisibility(View.VISIBLE);
			}
		}
        if(starImageView!=null){
        	starImageView.setImageResource(R.drawable.title_bar_return_selector);
        	starImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
		// Pads the bar's top by the status bar height in pixels so its content sits below the
		// status bar.
		if(title_bar!=null){
			int top = StringUtils.getStatusBarHeight(mContext);
			StringUtils.px2dp(mContext,top);
			title_bar.setPadding(0,top,0,0);
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	private String new_user;
	private ClipboardManager clipboard;
	private String gno;
	private String token_type;

	@Override
	protected void onResume() {
		super.onResume();
		new_user = SyConfigDao.getData(mApp.db,"NEW_USER");
		LoginResponse analysis = LoginDao.getLoginInfo(mApp.db);
		// Keeps the token type from an earlier resume when no login info is stored.
		if (analysis != null && analysis.getToken_type() != null) {
			token_type = analysis.getToken_type();
		}
		if(token_type!=null && !token_type.equals("anony")){
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			//读取剪贴板中复制的好友或群口令
			if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
				// A WelcomeAct returns here without clearing the clipboard, so a later resume can
				// still read the code.
				if(mContext instanceof WelcomeAct || mContext instanceof AdAct){
					return;
				}
				ClipData cdText = clipboard.getPrimaryClip();
				if(cdText.getItemCount()==0){
					return;
				}
				ClipData.Item item = cdText.getItemAt(0);
				if(item.getText()!=null){
					String text = item.getText().toString();
					// Example: text that contains the copy-message string and "^$abc$^" gives uuid
					// "abc", taken between the first and last "$". The last check requires two
					// distinct "$" positions, so substring is never handed a start past its end.
					if(text.contains(getResources().getString(R.string.lb_copy_this_message)) && text.contains("^$") && text.contains("$^") && text.indexOf("$") < text.lastIndexOf("$")){
						String uuid = text.substring(text.indexOf("$")+1,text.lastIndexOf("$"));

						LoadChatDataUtils.loadFriendData(mContext, uuid);
						new_user = null;
						// Clearing the clipboard stops the same code from being handled again on
						// the next resume.
						clipboard.setPrimaryClip(ClipData.newPlainText(null, null));

					}else if(text.contains(getResources().getString(R.string.lb_copy_this_message)) && text.contains("#$") && text.contains("$#")) {
						// Taken between the first and last "$": "#$g7$#" gives gno "g7".
						gno = text.substring(text.indexOf("$") + 1, text.lastIndexOf("$"));
						if (null == new_user || !new_user.equals("Y")) {
							String fircount = SyConfigDao.getData(mApp.db, "FIR_COUNT");
							String seccount = SyConfigDao.getData(mApp.db, "SEC_COUNT");
							String thicount = SyConfigDao.getData(mApp.db, "THI_COUNT");

							// Joins only for returning users whose three counters are each at
							// least 2. For example, FIR_COUNT "2", SEC_COUNT "3" and THI_COUNT "2"
							// load the group, while any counter of "1" or a missing one skips it.
							if ( fircount!=null && Integer.valueOf(fircount) >= 2 && null != seccount && Integer.valueOf(seccount) >= 2 && null != thicount && Integer.valueOf(thicount) >= 2) {
								LoadChatDataUtils.loadLiveData(mContext, gno);
							}
						}
						new_user = null;
						// The clipboard is cleared even when the group was not loaded, so the code
						// is dropped.
						clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
					}
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint(){
		// Runs when the user leaves the screen by choice, such as pressing Home, but not when it
		// is closed with Back.
		LoadChatDataUtils.pushLimitAction(mContext,mApp);
	}

	public void toPermissionSettingDialog(final Context mContext, String msg){
		if(mContext==null){
			return;
		}
		DialogUtils.showConfirmDialog(mContext,msg,true,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the confirm dialog before leaving for settings.
				DialogUtils.myDialog.dismiss();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// From API 9 this opens the standard app-details settings screen for this package.
				// On API 8 and below it targets the older InstalledAppDetails component, so the
				// two branches cover every level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
				} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
				}
				startActivity(intent);
			}
		},null,mContext.getString(R.string.lb_ts_pull_adialog_ok));
	}

	private AlertDialog nomaiDialog;
	/**
	 * Shows a message with one OK button that only closes the dialog; a null context shows
	 * nothing.
	 */
	public void showNomaiDialog(final Context context, String msg){
		if(context==null){
			return;
		}
		DialogUtils.showConfirmDialog(context,msg,true,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.myDialog.dismiss();
			}
		},null,context.getString(R.string.lb_ts_pull_adialog_ok));
	}
}
