/*
 * Singleton client for the intercom server: it logs a user in over HTTP GET, copies the returned
 * profile into AppData, and shows a dialog that asks a nameless user for a name and sends it to
 * the server. It also decides from the network type whether video may be shown. Call
 * WebServiceCreat() to get the shared instance. The login runs on the caller's thread, while the
 * name update runs on its own thread and reports back through a Handler. The instance holds shared
 * flags, the cached ANDROID_ID and the user list, which other code reads through the getters and
 * setters.
 */
package cn.lanbebex.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.ldentrancetalkback.DialogbackActivity;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.utils.UserMsg;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebService {
	private static final String TAG="WebService";
	/**
	 * Created when the class loads, so WebServiceCreat() returns this same object on every call.
	 */
	private static WebService webService = new WebService();
	
	/**
	 * login() returns only MAG_LOG_FAILURE, MAG_LOG_EROORO or MAG_LOG_SUCCES. The MAG_EDIT_NAME
	 * codes are used as Message.what values in NoNameService.
	 */
	public static final int MAG_LOG_FAILURE=1;
	public static final int MAG_LOG_USERNAME_PASSWORLD_NULL=2;
	public static final int MAG_LOG_EROORO=3;
	public static final int MAG_LOG_SUCCES=4;
	public static final int MAG_LOG_BAD=5;
	public static final int MAG_LOG_NOTSAME=6;
	public static final int MAG_LOG_EMPTY=7;
	public static final int MAG_LOG_UNCONNECTION=8;
	public static final int MAG_EDIT_NAME_SUCCES=20;
	public static final int MAG_EDIT_NAME_FAILURE=17;
	public static final int MAG_EDIT_NAME_EROORO=19;
	
	String androidId="";
	
	public static WebService WebServiceCreat() {
		if (webService == null) {
			webService = new WebService();
		}
		return webService;
	}
	// 登录
		public int login(String userName,String passWord,String androidCode
				,Context context,StringBuffer outPut) throws Exception {
			// Stays MAG_LOG_FAILURE when the server answers 200 but "ret" is anything other than
			// "success".
			int loginType=MAG_LOG_FAILURE;
			try{
				// The password is URL-encoded so it can go in the query string, and the encoded
				// form is reused to mask it in the log line. androidCode is inserted without
				// encoding.
				String encPassWord = URLEncoder.encode(passWord, "utf-8");
				String url_contecet = String.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=loginSimplified&userId=%s&password=%s&androidCode=%s",
				URLEncoder.encode(userName, "utf-8"), encPassWord, androidCode);
				Logger.i(TAG, "获取设备信息链接："+url_contecet.replace("&password="+encPassWord, "&password=***"));
				URL url = new URL(url_contecet);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
		        conn.setReadTimeout(3 * 1000);
		        conn.setUseCaches(false);
				// HttpURLConnection throws on an error status of 400 or more when the body is
				// read. The catch block then returns MAG_LOG_EROORO, so the else branch only sees
				// other non-200 codes.
				InputStream inStream = conn.getInputStream();
				byte[] data = StreamTool.readInputStream(inStream);
					if (conn.getResponseCode() == 200) {
						String strResult = new String(data);
						Logger.i(TAG, "loginSimplified返回："+strResult);
						if (outPut!=null) {
							// The raw body is appended before it is parsed, so the caller gets it
							// even when the JSON turns out to be invalid.
							outPut.append(strResult);
						}
						JSONObject json = new JSONObject(strResult);
						String ret= json.getString("ret");
						if(ret.equalsIgnoreCase("success")){
							//保存密码
							BackstageProperty.Creat().setValuePreferences(context,"username",userName);
							BackstageProperty.Creat().setValuePreferences(context,"password",passWord);
							JSONObject msg = json.getJSONArray("userInfo").getJSONObject(0);
							int type = Integer.parseInt(msg.getString("type"));
							AppData.instance().setType(type);
							AppData.instance().setAndroidCode(androidCode);
							// Only types 1, 2, 3, 4 and 6 copy the profile fields. For example,
							// with type 5 only the type and androidCode are set in AppData. Any
							// missing key throws JSONException, which turns the result into
							// MAG_LOG_EROORO.
							if(type==1|| type==2 || type==3 || type==4 ||type==6){
								String name= msg.getString("name");
							 	String masterId = msg.getString("masterId");
							 	String masterName = msg.getString("masterName");
							 	String masterPhone = msg.getString("masterPhone");
							 	String roomID= msg.getString("roomId");
							 	String phone= msg.getString("phone");
							 	String address= msg.getString("address");
							 	saveLoinInfo( name,  masterId ,masterName,masterPhone,roomID,phone,address);
							 }
							loginType=MAG_LOG_SUCCES;
						}
					} else {
						loginType=MAG_LOG_EROORO;
					}
			}catch(Exception ex){
				ex.printStackTrace();
				loginType=MAG_LOG_EROORO;
			}
			return loginType;
		}
	private void saveLoinInfo(String name,String masterId ,String masterName,String masterPhone,
			String roomID,String phone,String address){
		//保存登录信息
		AppData.instance().setName(name);
		AppData.instance().setMasterId(masterId);
		AppData.instance().setMasterName(masterName);
		AppData.instance().setMasterPhone(masterPhone);
		AppData.instance().setRoomId(roomID);
		AppData.instance().setPhone(phone);
		AppData.instance().setAddress(address);
		Logger.i(TAG, AppData.instance().toString());
	}
	// 检测是否开启数据流量
	public boolean consumptionFlow(Context mContext) {
		// Returns true only when the active network is mobile and the "3g/4g" preference is on.
		// Wi-Fi, no network, or the preference switched off all give false.
		ConnectivityManager connectMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& isAllow(mContext)) {
			return true;
		} else {
			return false;
		}
	}
	//IF a 3G 4G and is allow
	public boolean isAllow(Context mContext) {
		// The "3g/4g" preference defaults to true when it has never been set.
		boolean isAllow = PreferenceManager.getDefaultSharedPreferences(mContext)
		.getBoolean("3g/4g", true);
		return isAllow;
	}
	public boolean isShowVideo(Context mContext){
		boolean isShow=true;
		// 检测是否开启数据流量
		if(consumptionFlow(mContext)){
			//检测网络状态
	        TelephonyManager telephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			//检测是3g还是4g
	    	int networktype=telephonyManager.getNetworkType();
	    	// Only the listed 3G and LTE types allow video. For example, EDGE or GPRS gives false.
	    	if((networktype==TelephonyManager.NETWORK_TYPE_HSPA || networktype==TelephonyManager.NETWORK_TYPE_HSUPA ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_EVDO_A ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_UMTS ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_EVDO_0 ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_HSDPA ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_EVDO_B ||
	    			 networktype==TelephonyManager.NETWORK_TYPE_UMTS || 
	    			 networktype==TelephonyManager.NETWORK_TYPE_LTE) && isAllow(mContext)){
	    		isShow=true;
	    		return isShow;
	    	}else{
	    		isShow=false;
	    		return isShow;
	    	}
		}
		return isShow;
	}
	//get set
	public DialogbackActivity mDialogbackActivity=null;
	public DialogbackActivity getmDialogbackActivity() {
		return mDialogbackActivity;
	}
	public void setmDialogbackActivity(DialogbackActivity mDialogbackActivity) {
		this.mDialogbackActivity = mDialogbackActivity;
	}
	
	boolean isAnychatLogin=false;
	public boolean isAnychatLogin() {
		return isAnychatLogin;
	}
	public void setAnychatLogin(boolean isAnychatLogin) {
		this.isAnychatLogin = isAnychatLogin;
	}
	
	//所有用户列表
	List<UserMsg> mListUserMsgs=null;
	public List<UserMsg> getmListUserMsgs() {
		// Created lazily, so callers never get null. After setmListUserMsgs(null), the next call
		// returns a new empty list.
		if (mListUserMsgs==null) {
			mListUserMsgs=new ArrayList<UserMsg>();
		}
		return mListUserMsgs;
	}
	public void setmListUserMsgs(List<UserMsg> mListUserMsgs) {
		this.mListUserMsgs = mListUserMsgs;
	}
	
	public String getAndroidId() {
		return androidId;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	
	boolean isCallWuye=false;
	public String getAndroidCode(Context context){
		// ANDROID_ID is read on the first call while the field is empty, then cached. A value set
		// through setAndroidId is returned instead and is never overwritten.
		if(androidId==null || androidId.equals("")){
			androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}
	public boolean isCallWuye() {
		return isCallWuye;
	}
	public void setCallWuye(boolean isCallWuye) {
		this.isCallWuye = isCallWuye;
	}
	
	//设置用户名
	public void NoNameService(final Handler handler,final Context context){
		// Shown only to type 1 or 2 users whose AppData name is empty, and getName() must not be
		// null. The dialog cannot be cancelled, so the user has to press the button.
		if((AppData.instance().getType()==1 || AppData.instance().getType()==2)
				&& AppData.instance().getName().equals("")){
			  View viewDialog=LayoutInflater.from(context).inflate(R.layout.set_user_name_dialog, null);
			  AlertDialog.Builder builder = new AlertDialog.Builder(context);
			  builder.setIcon(R.drawable.edit_profile);
			  builder.setTitle("请完善您的资料");
			  builder.setCancelable(false);
			  builder.setView(viewDialog);
			  builder.create();
			  final EditText editTextName=(EditText)viewDialog.findViewById(R.id.editTextNameRoom);
			  // Prefilled from the "my_self_name" preference.
			  editTextName.setText(BackstageProperty.Creat().getValueStrPreferences(context, "my_self_name"));
			 
			  builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
			      try {
			    	  final String nameString=editTextName.getText().toString();
			    	  // An empty entry only shows a toast and sends no request.
			    	  if(!nameString.equals("")){
			    		  // The network call runs off the UI thread. Every outcome is reported by
			    		  // sending a Message to the given handler.
			    		  Thread thread=new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The stored username goes as userId and
									// getAndroidCode(context) as the password parameter. Only the
									// new name is URL-encoded.
									String url_contecet = String.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=editUserName&userId=%s&password=%s&name=%s",
											BackstageProperty.Creat().getValueStrPreferences(context, "username"),
											getAndroidCode(context),URLEncoder.encode(nameString, "utf-8"));
									Logger.i(TAG, "修改用户姓名："+url_contecet);
								    URL url = new URL(url_contecet);
								    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
								    conn.setConnectTimeout(5 * 1000);
								    conn.setReadTimeout(3 * 1000);
								    conn.setUseCaches(false);
								    InputStream inStream = conn.getInputStream();
								    byte[] data = StreamTool.readInputStream(inStream);
								    if(conn.getResponseCode()==200){
								    	String strResult = new String(data);
										Logger.i(TAG, "editUserName返回："+strResult);
										JSONObject json = new JSONObject(strResult);
								    	String ret= json.getString("ret");
								    	if(ret.equalsIgnoreCase("success")){
								    		Message msg=new Message();
								    		// obj carries the server's "msg" text, or an empty
								    		// string when that key is absent, because optString is
								    		// used.
								    		msg.obj=json.optString("msg");
								    		msg.what=MAG_EDIT_NAME_SUCCES;
								    		handler.sendMessage(msg);
								    		//保存修改状态
								    		AppData.instance().setName(nameString);							    	
								    	}else{
								    		Message msg=new Message();
								    		msg.obj=json.optString("msg");
								    		msg.what=MAG_EDIT_NAME_FAILURE;
								    		handler.sendMessage(msg);
								    	}
								    }else{
								    	// A non-200 answer and any exception, including timeouts
								    	// and bad JSON, both report MAG_EDIT_NAME_EROORO with the
								    	// same fixed text.
								    	Message msg=new Message();
							    		msg.obj="链接失败";
							    		msg.what=MAG_EDIT_NAME_EROORO;
							    		handler.sendMessage(msg);
								    }
								} catch (Exception e) {
									e.printStackTrace();
									Message msg=new Message();
						    		msg.obj="链接失败";
						    		msg.what=MAG_EDIT_NAME_EROORO;
						    		handler.sendMessage(msg);
								}
							}
						});
						thread.start();
			    	  }else{
			    		  ToastUtil.show(context, "尚未输入姓名");
			    	  }
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      } 
			   }
			  });
			  builder.show();
		  }
	}
}
