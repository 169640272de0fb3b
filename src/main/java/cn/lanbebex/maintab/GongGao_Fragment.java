/*
 * Shows the list of announcements fetched from the server and opens one in full when tapped.
 * onCreate attaches an empty adapter; onResume and refresh build the request URL from the stored
 * androidCode and call getGongGaoList. getGongGaoList does an HTTP GET on a background thread,
 * parses the JSON into maps keyed "context" and "time", and stores them in itemlist. It then posts
 * a result string to handler, which on "success" gives itemlist to the adapter and otherwise shows
 * the string as a toast. saveTime moves the stored "thisTime" preference into "lastTime" and
 * stores the current time.
 */
package cn.lanbebex.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.adpters.GongGaoRecordListAdapter;
import cn.lanbebex.ldentrancetalkback.GongGaoActivity;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.utils.DateUtil;
import cn.lanbebex.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GongGao_Fragment extends ListFragment {
	private final String TAG = "GongGao_Fragment";
	/* 适配器相关 */
	private GongGaoRecordListAdapter gongGaoRecordAdapter;

	private String androidCode ="";
	
	/**
	 * Read once when the fragment is constructed; refresh reads it again but onResume does not, so
	 * onResume uses the value from construction.
	 */
	private int type=AppData.instance().getType();
	
	// 数据部分,用于网络请求的公告
	private ArrayList<HashMap<String, String>> itemlist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_gonggao, container, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts empty and is replaced as a whole by a successful fetch, never appended to.
		itemlist = new ArrayList<HashMap<String, String>>();
		gongGaoRecordAdapter = new GongGaoRecordListAdapter(getActivity());
		setListAdapter(gongGaoRecordAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only user types 1 and 2 request announcements; each such resume also records a viewing
		// time through saveTime.
		if(type==1 || type==2){
			saveTime();
			androidCode=AppData.instance().getAndroidCode();
			String url=ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetMessageList&androidCode="+androidCode;
			getGongGaoList(url);
		}
	}

	/*****************************************************************
	 * 获取公告列表
	 */
	private void getGongGaoList(final String url) {
		// Built fresh for each request and assigned to itemlist only after every item has parsed,
		// so an exception part way through leaves the previous itemlist in place.
		final ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
		// Looked up before the thread starts, while the fragment is attached; the thread only uses
		// these copies.
		final String noData = getResources().getString(R.string.nodata);
		final String failConnection = getResources().getString(R.string.falure_connection);
		new Thread() {
			public void run() {
				String result = "";
				// Obtained from handler, so the result is handled on the thread that created
				// handler rather than on this worker thread.
				Message msg = handler.obtainMessage();
				HttpGet httpRequest = new HttpGet(url);
				try {
						HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
						if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){ //200 
							String strResult = EntityUtils.toString(httpResponse.getEntity()); 
							//解析json
							JSONObject obj = new JSONObject(strResult);
							// Holds the server's "ret" text; anything other than "success" is
							// passed through unchanged and shown to the user as a toast.
							result = obj.getString("ret"); //用户提示语,默认为返回后台的提示语。
							if(result.equalsIgnoreCase("success")){
								JSONArray arr = obj.getJSONArray("messageList");
								// An empty list turns the result into the no-data text, so the
								// handler shows a toast and the adapter keeps its old rows.
								if(arr.length()!=0){
									for(int i=0;i<arr.length();i++){
										JSONObject items = (JSONObject) arr.get(i);
										String context=items.getString("context");
										String deliverTime=items.getString("deliverTime");
										String time = null;
											time=DateUtil.resolveJsonDate(deliverTime);
										HashMap<String, String> item = new HashMap<String, String>();
										item.put("context", context);
										item.put("time", time);
										list.add(item);
									}
									itemlist=list;
								}else{
									result = noData;//没有数据
								}
							}
						}else{
							result = failConnection;//连接无报文返回。
						}
					} catch (Exception e) {
						result = failConnection;
						e.printStackTrace();
					}
				
				// Every path reaches this point, so each request sends exactly one message to
				// handler.
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// Only reached with "success" when "ret" was success and the list was non-empty;
			// notifyDataSetInvalidated makes the list redraw from the new ItemsInfos.
			if (result.equalsIgnoreCase("success")) {
				gongGaoRecordAdapter.ItemsInfos=itemlist;
				gongGaoRecordAdapter.notifyDataSetInvalidated();
			} else if (getActivity() != null)
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		String text="";
		try{
			saveTime();
			// The adapter was given this same itemlist, so list position i maps to map i. If the
			// lookup throws, text stays "" and the detail screen still opens, after a toast.
			text=itemlist.get(position).get("context");	
		}catch(Exception e){
			Toast.makeText(getActivity(), R.string.refreshing,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		intent.putExtra("text", text);
		intent.setClass(getActivity(), GongGaoActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Reads androidCode and type again, so changes in AppData take effect here; other types get a
	 * no-data toast and no request is sent.
	 */
	public void refresh(){
		androidCode=AppData.instance().getAndroidCode();
		type=AppData.instance().getType();
		if(type==1 || type==2){
		String url=ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetMessageList&androidCode="+androidCode;
			getGongGaoList(url);
		}else{
			Toast.makeText(getActivity(), R.string.nodata,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Example: if "thisTime" currently holds value A, afterwards "lastTime" is A and "thisTime" is
	 * now, in yyyy-MM-dd HH:mm:ss. If reading or copying fails, the error is logged and "thisTime"
	 * is still written.
	 */
	private void saveTime() {
		try {
			// 保存上次查看时间(thisTime)
			String thisTime =BackstageProperty.Creat().getValueStrPreferences(this.getActivity(), "thisTime");
			BackstageProperty.Creat().setValuePreferences(this.getActivity(), "lastTime", thisTime);
		} catch (Exception e) {
			Logger.e(TAG,"user.properties is not exist!");
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 保存本次查看时间
		BackstageProperty.Creat().setValuePreferences(this.getActivity(), "thisTime", df.format(new Date()));
	}
}
