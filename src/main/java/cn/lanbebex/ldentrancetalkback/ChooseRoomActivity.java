/*
 * Fills a room spinner. onCreate reads the saved username and starts a worker thread that fetches
 * the list. The handler, running on the UI thread, then installs the resulting strings as the
 * spinner's items. The worker always posts a non-empty array, falling back to a single nodata
 * entry when anything fails.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChooseRoomActivity extends Activity{

	private final String TAG=getClass().getName();
	private Spinner roomSpi;
	private ArrayAdapter roomAdapter;
	
	
	/**
	 * The Bundle's strs entry is read back as a String[]. A new adapter and selection listener are
	 * installed each time a message arrives.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			final String[] strs = (String[]) b.getCharSequenceArray("strs");
			roomAdapter = new ArrayAdapter<String>(ChooseRoomActivity.this,R.layout.myspinner, strs);
			roomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			roomSpi.setAdapter(roomAdapter);
			roomSpi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Selecting or clearing an item keeps the spinner visible.
					parent.setVisibility(View.VISIBLE);
					String s = strs[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					parent.setVisibility(View.VISIBLE);
				}
			});
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseroom);
		
		roomSpi = (Spinner)findViewById(R.id.room);
		// If reading the saved username throws, a toast is shown and LoginActivityNew is started.
		// This activity stays open.
		try {
			//获得username
			String userId = BackstageProperty.Creat().getValueStrPreferences(this,"username");
			getRooms(userId);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "the file of logindata is falure to create",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ChooseRoomActivity.this,LoginActivityNew.class);
			startActivity(intent);
		}
		
	}
	
	//获得所有城市
	private void getRooms(String userId){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				// The fallback entry is prepared before the request, so the array posted back is
				// never empty.
				String[] strs = new String[1];
				strs[0]=getResources().getString(R.string.nodata);
				try {
					HttpGet httpRequest = new HttpGet("");
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode()==200){
						String strResult = EntityUtils.toString(httpResponse.getEntity());// 获得信息返回字串故为String
						JSONObject obj = new JSONObject(strResult);
						// ret is compared case-insensitively, and cityList is split on commas, so
						// "101,102" gives two spinner items, 101 and 102.
						if(obj.getString("ret").equalsIgnoreCase("success")){
							strs = obj.getString("cityList").split(",");// 分离房间号码
						}else{
							strs = new String[1];
							strs[0]=getResources().getString(R.string.nodata);
						}
					}else{
						strs = new String[1];
						strs[0]=getResources().getString(R.string.nodata);
					}
				} catch (Exception e) {
					strs = new String[1];
					strs[0]=getResources().getString(R.string.nodata);
					Logger.e(TAG, e.toString());
				}
				// The array goes back through a Bundle as a CharSequence array, which the handler
				// casts to String[].
				b.putCharSequenceArray("strs",strs);
				msg.obj = b ;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	
}
