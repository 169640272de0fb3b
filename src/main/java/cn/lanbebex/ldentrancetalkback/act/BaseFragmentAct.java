/*
 * A base activity for fragment screens that caches the application in a static field on create and
 * offers status bar helpers and a title-bar setup. On each resume it resets a "STOP_PULL" cache
 * flag from "Y" to "N". Then, for users whose token type is not "anony", it reads a copied friend
 * or group code from the clipboard, clears the clipboard and opens the friend, the group's room or
 * the group's live data. For a group already stored locally it enters the room, and finishes the
 * current chat screen when that screen holds another group. exceptionHandler routes error messages
 * to AppException.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.app.exception.AppException;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class BaseFragmentAct extends AppCompatActivity {
	private final static String TAG = "BaseFragmentAct";

	public Context mContext = this;

	public static MyApp mApp;

	/**
	 * Handled on the creating thread. msg.what is passed as the code to AppException.httpError,
	 * and msg.obj, when set, must be an Exception.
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

    }

	/**
	 * Lollipop and later paint the status bar white, and KitKat only makes it translucent. Older
	 * versions and a null window are left alone.
	 */
	public static void setTranslucentStatusBar(Window window) {
		if (window == null)
			return;

		int version = Build.VERSION.SDK_INT;

		if (version >= Build.VERSION_CODES.LOLLIPOP) {
			setTranslucentStatusBarLollipop(window);
		} else if (version >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusBarKiKat(window);
		}
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setTranslucentStatusBarLollipop(Window window) {
		window.setStatusBarColor(window.getContext().getResources().getColor(R.color.color_ffffff));
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatusBarKiKat(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}




	/**
	 * Looks up the platform's "status_bar_height" dimension in pixels and returns 0 if the
	 * resource is not found. For example, a 24dp value on a 3.0-density screen gives 72.
	 */
	public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 初始化标题栏
     */
    public void initView(String title, TextView tvRight, ImageView starImageView, ImageView iconImageViews) {
		// Unlike BaseAct.initView, this does not change visibility, so tvRight must already be
		// visible to show the title.
		if(tvRight!=null){
			if(!StringUtils.isEmpty(title)){
				tvRight.setText(title);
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
    }

	@Override
	protected void onResume() {
		super.onResume();
		// A "Y" left in the cache is set back to "N" each time one of these screens resumes; other
		// values are left as they are.
		String push = mApp.getCacheString("STOP_PULL");
		if(push!=null && "Y".equals(push)){
			mApp.saveCache("STOP_PULL", "N");
		}
		new_user = SyConfigDao.getData(mApp.db,"NEW_USER");
		LoginResponse analysis = LoginDao.getLoginInfo(mApp.db);
		if (analysis != null && analysis.getToken_type() != null) {
			token_type = analysis.getToken_type();
		}
		// Anonymous sessions, and users with no stored token type yet, skip the clipboard check.
		if(token_type!=null && !token_type.equals("anony")){
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			//读取剪贴板中复制的好友或群口令
			if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
				// Returns for a WelcomeAct without touching the clipboard.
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
					// Example: the first and last "$" in "^$u1$^" give uuid "u1". The last check
					// ensures two distinct "$" positions, so substring cannot be handed a start
					// past its end.
					if(text.contains(getResources().getString(R.string.lb_copy_this_message)) && text.contains("^$") && text.contains("$^") && text.indexOf("$") < text.lastIndexOf("$")){
						String uuid = text.substring(text.indexOf("$")+1,text.lastIndexOf("$"));

						LoadChatDataUtils.loadFriendData(this.mContext, uuid);
						new_user = null;
						clipboard.setPrimaryClip(ClipData.newPlainText(null, null));

					}else if(text.contains(getResources().getString(R.string.lb_copy_this_message)) && text.contains("#$") && text.contains("$#")) {
						// Example: "#$g7$#" gives "g7". The clipboard is cleared right after,
						// before the group is opened.
						gno = text.substring(text.indexOf("$") + 1, text.lastIndexOf("$"));
						new_user = null;
						clipboard.setPrimaryClip(ClipData.newPlainText(null, null));

						//判断当前页面
						if(GpDao.isExistGp(mApp.db,gno)){
							// On a group or single chat screen, the room is entered and this
							// screen finished only when that screen's gno is null or differs. The
							// same group leaves the screen as it is.
							if(mContext instanceof GroupChatAct){
								GroupChatAct tmpCxt = (GroupChatAct)mContext;
								if(tmpCxt.gno==null || !tmpCxt.gno.equals(gno)){
									LoadChatDataUtils.enterRoom(mContext,gno,null);
									finish();
								}

							}else if(mContext instanceof ChatAct){
								ChatAct tmpCxt = (ChatAct)mContext;
								if(tmpCxt.gno==null || !tmpCxt.gno.equals(gno)){
									LoadChatDataUtils.enterRoom(mContext,gno,null);
									finish();
								}
							}else{
								// Any other screen enters the room without finishing itself.
								LoadChatDataUtils.enterRoom(mContext,gno,null);
							}
						}else{
							LoadChatDataUtils.loadLiveData(mContext, gno);
						}
					}
				}

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint(){
	}

	/**
	 * Offers to open the system app-details screen for this package. The mContext parameter
	 * shadows the field, and a null one shows nothing.
	 */
	public void toPermissionSettingDialog(final Context mContext, String msg){
		if(mContext==null){
			return;
		}
		DialogUtils.showConfirmDialog(mContext,msg,true,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.myDialog.dismiss();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

	/**
	 * Returns null until the first BaseFragmentAct has been created.
	 */
	public static MyApp getmApp() {
		return mApp;
	}

	public GroupForbidden forbidden;

	public ClipboardManager clipboard;


	/**
	 * Holds the last group code read from the clipboard; each matching resume overwrites it.
	 */
	public String gno;

	/**
	 * Kept across resumes and replaced only when stored login info has a token type.
	 */
	public String token_type;
	private LRoom lRoom;
	private String new_user;

}
