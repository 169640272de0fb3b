/*
 * Checks whether the server offers a different app version and offers to download it. searchNewApp
 * checks that all three constructor strings are set. On a worker thread it then reads
 * updateInfo.json from the server and the installed versionName. When both are present and differ,
 * it posts a message to handler, which calls showUpdateDialog on handler's thread. Confirming the
 * dialog creates LDDownload on external storage and hands the download of urlFilePach to
 * DownloadManagerTool.
 */
package cn.lanbebex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.utils.FileService;
import cn.lanbebex.util.Logger;
import cn.lanbebex.utils.StreamTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateApp {
	private static final String TAG = "UpdateApp"; // 调试标签
	private static final int MSG_GET_WEB_UPDATE_INFO_SUCCESE = 206; // 网络版本升级信息业务层 就绪
	private String urlRootString = null;
	private String urlFilePach = null;
	private String appPackageNameString = null;
	private String mVersionName;// 保存当前应用的版本名称
	/**
	 * Comes from the server's "number" field; it stays null until a getUpdateInfo call succeeds.
	 */
	private String mWebUpdateNumber;// 保存当前应用的最新版本名称
	
	private String apkPath;
	private Context mContext;

	/**
	 * 初始化系统升级模块参数
	 * 
	 * @param urlRootString
	 *            下载地址目录
	 * @param urlFilePach
	 *            下载文件路径加名称
	 * @param appPackageNameString
	 *            获取本机目前版本号所需的包名
	 * 
	 */
	public UpdateApp(String urlRootString, String urlFilePach,
			String appPackageNameString, Context mContext) {
		this.urlRootString = urlRootString;
		this.urlFilePach = urlFilePach;
		this.appPackageNameString = appPackageNameString;
		this.mContext=mContext;
	}
	
	/**
	 * 获取当前应用版本号
	 * 
	 */
	public void getAppInfo() {
		try {
			PackageManager packageManager = this.mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					appPackageNameString, 0);
			// Left unchanged, and so null on first use, if the package name is not installed.
			mVersionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取网络服务器(http协议)上app版本号数据
	 * 
	 */
	public void getUpdateInfo() {
		try {
			// The file name is appended directly, so urlRootString must end with a path separator,
			// e.g. a root ending in "/" gives root + "updateInfo.json".
			String path = urlRootString+"updateInfo.json";
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Reads time out after 5000 ms; the resulting exception is caught below and the
			// version fields keep their previous values.
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");

			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			String json = new String(data);

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject updateInfo = (JSONObject) jsonParser.nextValue();
			// The JSON must be an object with string fields "number" and "path"; the cast throws
			// if the top-level value is not an object.
			mWebUpdateNumber = updateInfo.getString("number");
			// Like the JSON file, "path" is resolved against the same root by plain concatenation.
			apkPath = urlRootString+updateInfo.getString("path");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * Created when UpdateApp is constructed, so the constructor must run on a thread with a
	 * Looper, normally the main thread, where the dialog is then shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_WEB_UPDATE_INFO_SUCCESE:
				showUpdateDialog();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 是否升级对话框
	 */
	public void showUpdateDialog() {
		Logger.i(TAG, "showUpdateDialog() 开始");
		FileService fileService=new FileService();
		// Calls FileService.delToSDLDDownloadUpdate_apk before asking the user.
		fileService.delToSDLDDownloadUpdate_apk(this.mContext);
		AlertDialog isUpdateAlertDialog = new AlertDialog.Builder(this.mContext).create();
		isUpdateAlertDialog.setIcon(R.drawable.is_update);
		isUpdateAlertDialog.setTitle("升级？");
		isUpdateAlertDialog.setMessage("发现新版本，是否下载并更新？");
		// 点击了取消按钮所要处理的事务。
		isUpdateAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond the dialog's own dismissal.
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
		// 点击了确定按钮所要处理的事务。
		isUpdateAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Logger.i(TAG, "下载apk,更新");
						// The download needs mounted external storage; otherwise only a toast is
						// shown.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File ldDownloadDir = new File(
									Environment.getExternalStorageDirectory(), "LDDownload");
							if (!ldDownloadDir.exists()) {
								if (!ldDownloadDir.mkdirs()) {
									Logger.e(TAG, "创建文件夹失败");
									Toast.makeText(mContext,
											"创建文件夹失败",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
							DownloadManagerTool dt = new DownloadManagerTool();
							// Saves the download as /LDDownload/Update.apk, fetched from
							// urlFilePach as given to the constructor.
							dt.downloadUpdateAPK(mContext,"/LDDownload/", "Update.apk", urlFilePach);
						} else {
							Toast.makeText(mContext, "SD卡不存在或者写保护",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		isUpdateAlertDialog.show();
	}

	/**
	 * 搜索当前存在新的应用版本号
	 * 
	 */
	public void searchNewApp(Context context) {
		if ((urlFilePach != null) && (urlRootString != null)
				&& (appPackageNameString != null)) {
			Thread getUpdateNubmberThread = new Thread(new Runnable() {
				@Override
				public void run() {
					getUpdateInfo();
					getAppInfo();
					Logger.i(TAG, "VersionName:" + getMVersionName()
							+ "  WebUpdateNumber:" + getMWebUpdateNumber());
					// Compares by inequality, not by order: a server "number" of "1.2" with an
					// installed "1.3" still triggers the dialog. If either value is null because
					// its lookup failed, no dialog appears.
					if ((getMVersionName() != null)
							&& (getMWebUpdateNumber() != null)
							&& !getMVersionName().equals(getMWebUpdateNumber())) {
						Message message = new Message();
						message.what = MSG_GET_WEB_UPDATE_INFO_SUCCESE;
						handler.sendMessage(message);
					}
				}
			});
			getUpdateNubmberThread.start();
		} else {
			Toast.makeText(mContext, "升级链接参数有误", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 返回系统升级apk存放路径
	 */
	public String getPath() {
		return apkPath;
	}

	/**
	 * 设置系统升级apk存放路径
	 */
	public void setPath(String apkPath) {
		this.apkPath = apkPath;
	}

	/**
	 * 返回当前应用的版本名称
	 */
	public String getMVersionName() {
		return mVersionName;
	}

	/**
	 * 返回网络上最新的版本名称
	 */
	public String getMWebUpdateNumber() {
		return mWebUpdateNumber;
	}
}
