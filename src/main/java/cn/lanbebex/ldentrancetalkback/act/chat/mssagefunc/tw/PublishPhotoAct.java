/*
 * Shows a chooser dialog as this activity's whole interface. From it the user can take a photo,
 * pick images from the in-app album or, for the live trip-share action only, record a video; the
 * chosen image paths are then handed on and the activity finishes. onCreate reads the caller's
 * extras and init builds the dialog, whose buttons lead through permission checks to the camera,
 * MyAlbumAct or VideoRecordAct. onActivityResult gathers the paths into reImgUrls, and
 * sendPublishUrl routes them by bcType, either to CreateTwAct or as a broadcast whose action ends
 * with the group's gno. Dismissing or cancelling the dialog finishes the activity, and the camera
 * target file is kept across recreation through the saved state.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.VideoRecordAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PublishPhotoAct extends Activity {
	public static final String TAG = "PublishPhotoAct";
	public Context mContext = this;
	/**
	 * CAMERA_WITH_DATA and AlBUM_WITH_DATA_CUSTOM are the request codes started here and matched
	 * in onActivityResult; the same value is forwarded as picType so the receiver knows the
	 * source.
	 */
	public static final int CAMERA_WITH_DATA = 3054;
	public static final int PICKED_WITH_DATA = 3055;
	public static final int AlBUM_WITH_DATA_CUSTOM = 3056;
	/**
	 * File the camera writes into. It is set before the camera starts and read back in
	 * onActivityResult, so it must survive recreation through onSaveInstanceState and
	 * recoverState.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Group passed by the caller and may be null. sendPublishUrl uses its gno both to check that
	 * the group still exists locally and to build the expected broadcast action names.
	 */
	private SyLR gp;
	private String bcType;
	private int index;			//用于定位图片位置
	private String gno;
	private AlertDialog myDialog;
	private TextView tv_photograph,tv_album,tv_return,tv_video;
	/**
	 * Upper limit on pictures the album may return, taken from the maxImg extra with a default of
	 * 1; it is passed to MyAlbumAct as ALBUM_MAX_PIC.
	 */
	private int max_img = 1;
	
	/**
	 * Paths collected from the camera or album, sent to the receiver as the urls extra.
	 */
	private ArrayList<String> reImgUrls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max_img = getIntent().getIntExtra("maxImg", 1);
		bcType = getIntent().getStringExtra("bcType");
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		gno = getIntent().getStringExtra("gno");
		index = getIntent().getIntExtra("index", 0);
		init();
		// Extras are read before init because the dialog layout depends on bcType; the saved
		// camera path is restored only when the activity is being recreated.
		if (savedInstanceState != null) {
			recoverState(savedInstanceState);
		}
	}

	/**
	 * An empty or missing saved path leaves mCurrentPhotoFile null, which onActivityResult reports
	 * as no photo.
	 */
	private void recoverState(Bundle savedInstanceState) {
		String path = savedInstanceState.getString("mCurrentPhotoPath");
		if (!StringUtils.isEmpty(path)) {
			mCurrentPhotoFile = new File(path);
		}
	}

	void init() {
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();

		// 直播上报图片时显示视频按钮
		if(!StringUtils.isEmpty(bcType) && bcType.equals("cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG")){
			myDialog.getWindow().setContentView(
					R.layout.dialog_photograph_video);
			myDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			tv_video = (TextView) myDialog.getWindow().findViewById(R.id.tv_video);
			tv_video.setOnClickListener(new AlertDialogOnClickListener());
		}else{
			myDialog.getWindow().setContentView(
					R.layout.dialog_photograph);
		}
		myDialog.setCanceledOnTouchOutside(true);
		tv_photograph = (TextView) myDialog.getWindow().findViewById(
				R.id.tv_photograph);
		tv_album = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
		tv_return = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
		tv_album.setOnClickListener(new AlertDialogOnClickListener());
		tv_return.setOnClickListener(new AlertDialogOnClickListener());
		tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
		
		// Both dismiss and cancel finish the activity, because the dialog is its only visible UI.
		// The isFinishing check skips finish when another path has already called it.
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!PublishPhotoAct.this.isFinishing()){
					PublishPhotoAct.this.finish();
				}
				DialogUtils.disProgress(TAG);
			}
		});
		
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(!PublishPhotoAct.this.isFinishing()){
					PublishPhotoAct.this.finish();
				}
				DialogUtils.disProgress(TAG);
			}
		});
	}

	/**
	 * A single listener class serves every button, dispatching on the view id.
	 */
	class AlertDialogOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_photograph:
				doPickPhotoFromCamera();
				break;
			case R.id.tv_album:
				doPickPhotoFromAlbum();
				break;
			case R.id.tv_video:
				doPickVideo();
				break;
			case R.id.tv_return:
				myDialog.dismiss();
				if(!PublishPhotoAct.this.isFinishing()){
					PublishPhotoAct.this.finish();
				}
				break;
			}
		}
	}


	/**
	 * 动态权限相关
	 */
	private AlertDialog toSettingDialog;
	/**
	 * Handles replies to the three requests made here: 321 (camera, for a photo), 322 (camera, for
	 * a video) and 2 (storage, for the album). Only grantResults[0] is checked, so for code 2 the
	 * first requested permission, WRITE_EXTERNAL_STORAGE, decides. A grant on 322 goes straight to
	 * recording, a grant on 321 or 2 starts nothing by itself, and any denial opens the settings
	 * prompt.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(grantResults.length > 0){
			if (requestCode == 321) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				}
			} else if (requestCode == 322) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					toVideoRecordAct();
				} else {
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				}
			} else if (requestCode == 2) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
				}
			}

		}
	}

	/**
	 * Shows a prompt whose confirm button opens this app's system settings page, so a denied
	 * permission can be granted there. The dialog is created once and reused, its text and
	 * listener are set again on each call, and a null context returns without showing anything.
	 */
	public void toPermissionSettingDialog(Context mContext, String content) {
		if(mContext==null){
			return;
		}
		if (toSettingDialog == null) {
			toSettingDialog = new AlertDialog.Builder(mContext).create();
		}
		toSettingDialog.show();
		toSettingDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
		toSettingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv_dialog_content = (TextView) toSettingDialog.findViewById(R.id.tv_content);
		tv_dialog_content.setText(content);

		final TextView tv_sure = (TextView) toSettingDialog.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				toSettingDialog.dismiss();
				final Intent localIntent = new Intent();
				// 直接跳转到应用详情界面
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// API 9 and later use the application-details settings action with a package: URI;
				// FROYO and older use the explicit InstalledAppDetails component with the package
				// name as an extra.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
				} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
					localIntent.setAction("android.intent.action.VIEW");
					localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
				}
				startActivity(localIntent);
			}
		});
	}

	// 打开视频页面
	private void doPickVideo() {
			// Recording starts only once the camera permission check passes. On API 23 and later
			// the runtime request with code 322 resumes in onRequestPermissionsResult; older
			// versions go to the settings prompt instead.
			if (!PermissionUtils.hasCanRecordVideo(mContext)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//权限还没有授予，需要在这里写申请权限的代码
					requestPermissions(new String[]{Manifest.permission.CAMERA}, 322);
				} else {
					//版本小于Android6.0直接跳转到设置页面
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				}
				return;
			}
			toVideoRecordAct();
	}
	// 去视频录制界面
	private void toVideoRecordAct() {
		// 处理录制视频
		Intent intent = new Intent(mContext, VideoRecordAct.class);
		// The recorder receives the group and bcType so it can carry the publishing on from there,
		// and this activity closes without returning a result.
		intent.putExtra("gp", gp);
		intent.putExtra("bc", "takeVideo");
		intent.putExtra("bcType", bcType);
		startActivity(intent);
		myDialog.dismiss();
		finish();
	}


	// 点击拍照按钮
	private void doPickPhotoFromCamera() {
			// Same permission gate as the video path but with code 321, whose grant does not open
			// the camera by itself.
			if (!PermissionUtils.hasCanRecordVideo(mContext)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//权限还没有授予，需要在这里写申请权限的代码
					requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
				} else {
					//版本小于Android6.0直接跳转到设置页面
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				}
				return;
			}
			
			final String cardState = Environment.getExternalStorageState();
			// The photo goes to external temp storage, so without mounted media a message is shown
			// and the dialog is dismissed, which finishes the activity through its dismiss
			// listener.
			if (cardState.equals(Environment.MEDIA_MOUNTED)) {
				try {
					mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + 
							StringUtils.getPhotoFileName());
			
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
								mCurrentPhotoFile);
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
						// 设置系统相机拍摄照片完成后图片文件的存放地址
						// 指定调用相机拍照后照片的储存路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					}else{
						Uri imageUri = Uri.fromFile(mCurrentPhotoFile);
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
						// 设置系统相机拍摄照片完成后图片文件的存放地址
						// 指定调用相机拍照后照片的储存路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					}
				} catch (Exception e) {
					// A failure while creating the file or starting the camera is treated as a
					// storage problem: without read permission the settings prompt appears,
					// otherwise a path error is shown and the dialog closes.
					if(!MyAlbumAct.checkReadPermissions(this)){
						toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
					}else{
						DialogUtils.showMessage(mContext, getString(R.string.msg_create_path_fail));
						myDialog.dismiss();
					}
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_not_enough_space));
				myDialog.dismiss();
			}
	}

	// 点击选择本地照片按钮
	private void doPickPhotoFromAlbum() {
		// MyAlbumAct.checkReadPermissions gates the album; on API 23 and later both storage
		// permissions are requested together under code 2.
		if(!MyAlbumAct.checkReadPermissions(this)){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//权限还没有授予，需要在这里写申请权限的代码
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
			} else {
				//版本小于Android6.0直接跳转到设置页面
				toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
			}
		}else{
			try {
				Intent intent = new Intent(mContext, MyAlbumAct.class);
				// The album's picks come back under AlBUM_WITH_DATA_CUSTOM as paths in the
				// IMG_LIST extra.
				intent.putExtra("ALBUM_MAX_PIC", max_img);
				startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
			} catch (Exception e) {
				Log.e("DATA", e.getMessage(), e);
				DialogUtils.showMessage(mContext, getString(R.string.msg_photograph_unload_photo));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, such as the user backing out of the camera or album, closes
		// the dialog and the activity without sending anything.
		if (resultCode != Activity.RESULT_OK) {
			myDialog.dismiss();
			if(!isFinishing()){
				finish();
			}
			return;
		}

		if (requestCode == CAMERA_WITH_DATA) {
			try {
				// The camera result's data intent is not read; the photo is expected at the file
				// passed as EXTRA_OUTPUT, so a null mCurrentPhotoFile means there is nothing to
				// send.
				if (mCurrentPhotoFile == null) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					myDialog.dismiss();
					if(!isFinishing()){
						finish();
					}
					return;
				} else {
					if(!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())){
						reImgUrls.add(mCurrentPhotoFile.getAbsolutePath());
						sendPublishUrl(CAMERA_WITH_DATA);
					}else{
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					}
				}
			} catch (Exception e) {
				Log.e("DATA", "camera=>" + e.getMessage(), e);
				DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
			}
		} else if (requestCode == AlBUM_WITH_DATA_CUSTOM) {
			try {
				// A missing data intent returns early, before the dismiss and finish at the end of
				// this method.
				if (data == null) {
					return;
				}
				List<String> list = data.getStringArrayListExtra("IMG_LIST");
				if (list == null || list.size() <= 0) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
				} else {
					// Empty entries show a message each but do not stop the rest. For example,
					// ["a.jpg", ""] sends ["a.jpg"] and shows one message, and a list whose
					// entries are all empty still calls sendPublishUrl with nothing added.
					for (String path : list) {
						if (!StringUtils.isEmpty(path)) {
							reImgUrls.add(path);
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
						}
					}
					sendPublishUrl(AlBUM_WITH_DATA_CUSTOM);
				}
			} catch (Exception e) {
				Log.e("DATA", "album=>" + e.getMessage(), e);
				DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
			}
		}
		
		// Reached after both branches and for any other request code. The dismiss listener would
		// also finish the activity, which is why each finish is guarded.
		myDialog.dismiss();
		if(!isFinishing()){
			finish();
		}
	}

	/**
	 * Routes reImgUrls by bcType, with picType marking camera or album. When gp has a gno and the
	 * action is not tour news, the group is first looked up in the local database. If it is gone,
	 * MainAct is brought forward with CLEAR_TOP, a message chosen by gp's tp ("25" or "20" against
	 * any other) is shown, and nothing is sent.
	 */
	private void sendPublishUrl(int picType) {
		if (gp != null && !StringUtils.isEmpty(gp.getGno())
				&& !"cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TOUR_NEWS".equals(bcType)) {
			if (!GpDao
					.isExistGp(x.getDb(MyApp.daoConfig), gp.getGno())) {
				Intent it = new Intent(mContext, MainAct.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				if (gp.getTp()!=null && (gp.getTp().equals("25")||gp.getTp().equals("20"))) {
					DialogUtils.showMessage(mContext,getString(R.string.lb_no_gp_men));
				} else  {
					DialogUtils.showMessage(mContext,getString(R.string.lb_no_f_more));
				}
				if(!isFinishing()){
					finish();
				}
				return;
			}
		}
		// Trip share, live trip share and tour news open CreateTwAct to compose a post. The other
		// three cases are broadcasts whose expected bcType is a base action plus gp's gno; for
		// example, gno "88" matches ACTION_SEND_MSG_SINGLE_PIC_88. A bcType matching none of these
		// sends nothing.
		if (!StringUtils.isEmpty(bcType)) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG".equals(bcType)
					|| "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG".equals(bcType)
					|| "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TOUR_NEWS".equals(bcType)) {
				Intent it = new Intent(mContext, CreateTwAct.class);
				it.putStringArrayListExtra("urls", reImgUrls);
				it.putExtra("bcType", bcType);
				it.putExtra("gp", gp);
				it.putExtra("picType", picType);
				startActivity(it);
			} else if(gp!=null&&("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_PIC_"+gp.getGno()).equals(bcType)){		//发讯息页面
				Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_PIC_"+gp.getGno());
				intent.putStringArrayListExtra("urls", reImgUrls);
				intent.putExtra("picType", picType);
				sendBroadcast(intent);
			}else if(gp!=null&&("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_PIC_ADD_"+gp.getGno()).equals(bcType)){		//直播添加照片页面
				Intent intent = new Intent(bcType);
				intent.putStringArrayListExtra("urls", reImgUrls);
				intent.putExtra("picType", picType);
				// index is the caller's own extra passed back unchanged, so the receiving page can
				// place the picture where it asked for it.
				intent.putExtra("index", index);
				sendBroadcast(intent);
			}else if(gp!=null&&("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_SETTING_PIC_CHANGE_"+gp.getGno()).equals(bcType)){	//直播间设置中心页面
				Intent intent = new Intent(bcType);
				intent.putStringArrayListExtra("urls", reImgUrls);
				intent.putExtra("index", index);
				intent.putExtra("picType", picType);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("DATA", "PublishPhotoActivity = >  onSaveInstanceState");
		// Only the camera target path is saved, which matters when the system destroys this
		// activity while the camera app is in front.
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoPath",
					mCurrentPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here as well, for destruction that does not come through one of
		// the finish paths, and any progress dialog registered under TAG is closed.
		super.onDestroy();
		if (myDialog != null)
			myDialog.dismiss();
		myDialog = null;
		DialogUtils.disProgress(TAG);
	}

}
