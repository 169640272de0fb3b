/*
 * Shows the logged-in user's personal QR code screen, with avatar, nickname and a code that
 * encodes a server page URL carrying the user's open id. On creation it reads the login user from
 * the database, fills the header, and renders the code into an ImageView. The right-hand button
 * saves the whole code card to the photo album as one image. The scan entry first checks camera
 * permission, then opens RichScanAct. It uses the static ValUtils flags, isShowScanCode and
 * isShowMyCode, which other screens can also read, to track whether the scanner and this screen
 * are showing.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.addfriend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.encoding.EncodingHandler;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCodeAct extends BaseAct {
	/**
	 * UI
	 */
	private ImageView iv_left;// 左上角
	private LinearLayout ll_bg;
	private TextView tv_title;
	private ImageView iv_right;
	private TextView tv_right;
	private ImageView iv_my_code; //我的二维码
	private LinearLayout ll_show_my_code;
	private TextView tv_rishScan_add_friend;

	/********************
	 * 图片加载
	 *****************/
	private ImageLoader mLoader;
	private DisplayImageOptions head_options;

	// 接口地址
	private String http_url = "";

	private LoginUser login;

	/*****************
	 * 二维码
	 **************/
	private Bitmap personCodeBmp;
	private ImageView iv_my_code_head;// 头像
	private TextView tv_user_name; //昵称
	private LinearLayout code_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_code);
		// Base service URL used to build the QR content; the scan-launch flag is then cleared so a
		// fresh visit to this screen can open the scanner again.
		http_url = getString(R.string.http_service_url);
		// 初始化
		ValUtils.isShowScanCode = false;
		initView();
	}

	public void initView() {
		// login may be null; then the avatar and name keep their layout defaults and createScan
		// returns without drawing a code.
		login = UserProfileDao.getLoginUserInfo(mApp.db);// 登录用户
		mLoader = ImageLoader.getInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
		//UI
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);
		iv_left.setVisibility(View.VISIBLE);
		code_bg = (LinearLayout) findViewById(R.id.code_bg);
		
		// 通用布局
		super.initView(getString(R.string.lb_my_code), tv_title, iv_left, null, this, ll_bg);
		
		// The image slot on the right of the title bar is hidden and the text "save" button is
		// shown in its place.
		iv_right.setVisibility(View.GONE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.lb_save));
		ll_show_my_code = (LinearLayout) findViewById(R.id.ll_show_my_code);
		tv_rishScan_add_friend = (TextView)findViewById(R.id.tv_rishScan_add_friend);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		iv_my_code_head = (ImageView) findViewById(R.id.iv_my_code_head);
		// Avatar and nickname are set independently, so a user with a name but no image still gets
		// the name.
		if(login != null){
			if(login.getImg() != null){
				mLoader.displayImage(login.getImg(), iv_my_code_head, head_options);
			}
			if(login.getNm() != null){
				tv_user_name.setText(login.getNm());
			}
		}

		// 设置返回按钮
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared my-code flag before closing, the same as the back-key path in
				// onKeyDown.
				ValUtils.isShowMyCode = false ;
				finish();
			}
		});
		// Must be looked up before createScan runs, because createScan writes the generated bitmap
		// into it.
		iv_my_code = (ImageView) findViewById(R.id.iv_my_code);
		//生成二维码
		createScan();


		ll_show_my_code.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Below Android M there is no runtime request, so a denied camera permission sends
				// the user to a settings dialog. On M and above the permission is requested with
				// code 321, and the answer arrives in onRequestPermissionsResult.
				if (!PermissionUtils.hasCanRecordVideo(mContext)) {
					//禁止
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
						//跳转页面提示
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
					} else {
						//申请授权
						String[] permissions = new String[]{Manifest.permission.CAMERA};
						requestPermissions(permissions, 321);
					}
				} else {
					//允许使用
					if ( !ValUtils.isShowScanCode ){
						// The flag is set before the scanner starts, so further taps do nothing
						// until it is cleared again, here only in onCreate.
						ValUtils.isShowScanCode = true;
						Intent intent = new Intent(mContext,RichScanAct.class);
						startActivity(intent);
					}
				}
			}
		});

		//保存二维码按钮
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveScan();
			}
		});
	}

	public void createScan() {
		// A login with a non-empty bno is required. bno only gates the code; the URL itself
		// carries the open id.
		if (login != null ) {
			if (StringUtils.isEmpty(login.getBno())) {
				return;
			}
		}else{
			return;
		}


		String url = "";
		String oid = LoginDao.getOpenId(ViewHolderUtils.getDb());
		// Content is base URL + "/jumpSq.html?oid=" + open id, for example
		// "<base>/jumpSq.html?oid=abc".
		url = http_url + "/jumpSq.html?oid=" + oid ;


			if (!StringUtils.isEmpty(url)) {
				// Encoded as a 500-pixel QR bitmap; if encoding throws, the bitmap is not assigned
				// and the ImageView is left unchanged.
				try {
					// 生成二维码
					personCodeBmp = EncodingHandler.createQRCode(url, 500);
				} catch (WriterException e) {
					e.printStackTrace();
				}

				if (personCodeBmp != null) {
					iv_my_code.setDrawingCacheEnabled(true);
					iv_my_code.buildDrawingCache();
					iv_my_code.setImageBitmap(personCodeBmp);
				}
			}

	}

	/*************
	 * 保存二维码
	 *************/
	Bitmap pCodeBmp;
	public void saveScan() {

		// Returns silently when FileUitl reports too little free space.
		if(!FileUitl.spaceEnough(mContext)){
			return;
		}
		code_bg.setDrawingCacheEnabled(true) ;
		// Measuring with UNSPECIFIED gives the card a size before its drawing cache is read, so
		// the saved image holds the avatar, name and code together.
		code_bg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The cache is copied into a new bitmap, so the saved image outlives the cache that is
		// released on the next line.
		pCodeBmp = Bitmap.createBitmap( code_bg.getDrawingCache() ) ;
		code_bg.setDrawingCacheEnabled(false) ;
		FileUitl.savePicToAlbum(mContext, pCodeBmp);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the generated code bitmap's pixels when the screen is destroyed; the null check
		// and isRecycled guard stop a second recycle.
		if (null != personCodeBmp && !personCodeBmp.isRecycled()) {
			// 回收并且置为null
			personCodeBmp.recycle();
			personCodeBmp = null;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is cancelled, is ignored.
		if (grantResults.length > 0) {
			switch (requestCode) {
				case 321: {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						//禁止授权
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
						
					} else {
						// Once permission is granted, the scanner opens directly; this path does
						// not set isShowScanCode.
						startActivity(new Intent(mContext,RichScanAct.class));
					}
					return;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key clears the shared my-code flag and closes the screen, and returning true stops
		// the default handling.
		if (keyCode== KeyEvent.KEYCODE_BACK){
			ValUtils.isShowMyCode = false ;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
