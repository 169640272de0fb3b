/*
 * Runs a cascading address form for a housing intercom application: the chosen city loads its
 * districts, the chosen district loads its communities, and the chosen community loads building
 * counts that fill four numbered spinners. Each network call runs on its own worker thread. The
 * thread packs its result into a Bundle with "strs", an optional "ids" array and a numeric "flag",
 * then posts it to the single handler, which rebuilds the right spinner on the UI thread.
 * Submitting sends a householder or member application. A successful submission triggers a
 * background re-login, and the activity then finishes.
 */
package cn.lanbebex.ldentrancetalkback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.web.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationFormActivity extends Activity implements
		OnCheckedChangeListener, OnClickListener {
	private final String TAG = "ApplicationFormActivity";

	/**
	 * Tags 1–3 and 6–8 are the "flag" values that tell the handler which result a Bundle carries.
	 * Tags 4 and 5 are instead the two values applyType can hold.
	 */
	private final int CHENGSHI_TAG = 1;
	private final int QU_TAG = 2;
	private final int XIAOQU_TAG = 3;
	private final int HUZHU_SHENQING = 4;
	private final int CHENGYUAN_SHENQING = 5;
	private final int SHENQING = 6;
	private final int LOGIN = 7;
	private final int QI_DONG_CENG_ROOM = 8;

	private Spinner chengShi, qu, xiaoQuHao, gongQiHao, louDongHao, ceng, shi;
	private RadioGroup rg;
	private RadioButton rbHuzhu, rbChengyuan;
	private EditText nameEdit, phoneEdit;
	private Button tijiao;
	private ArrayAdapter<String> chengShiAdapter, quAdapter, xiaoQuHaoAdapter,
			gongQiHaoAdapter, louDongHaoAdapter, cengAdapter, shiAdapter;
	private String[] communityIDs;
	/**
	 * The five id fields start null and are filled only by the spinner selection listeners;
	 * onClick refuses to submit until all of them are non-empty.
	 */
	private String name, phone, userName, passWord, androidCode,projectId,buildingId,cengId,shiId,communityId;

	/**
	 * Stays 0 until the radio group reports a change, so a submit with no type picked reaches the
	 * default branch in onClick.
	 */
	private int applyType;

	/**
	 * Written by the worker thread in getQiDongCengRoom and read by the set*Adapter methods on the
	 * UI thread once the QI_DONG_CENG_ROOM message arrives; 0 means the placeholder entry is
	 * shown.
	 */
	private int qiNum = 0,  dongNum = 0, cengNum = 0,roomNum = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新UI
			Bundle b = (Bundle) msg.obj;
			final String[] strs = (String[]) b.getCharSequenceArray("strs");
			int flag = Integer.parseInt(b.getString("flag"));
			switch (flag) {
			case CHENGSHI_TAG:
				chengShiAdapter = new ArrayAdapter<String>(
						ApplicationFormActivity.this, R.layout.myspinner, strs);
				chengShiAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				chengShi.setAdapter(chengShiAdapter);
				chengShi.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						// Uses the array captured when this adapter was built, so the position
						// maps straight to the city name sent to the district query.
						String cs = strs[position];
						getQuList(cs, QU_TAG);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
				break;
			case QU_TAG:
				quAdapter = new ArrayAdapter<String>(
						ApplicationFormActivity.this, R.layout.myspinner, strs);
				quAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				qu.setAdapter(quAdapter);
				qu.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						// The community query needs both the city and the district, so it reads
						// the current text of both spinners rather than only the item that
						// changed.
						String cs = chengShi.getSelectedItem().toString();
						String q = qu.getSelectedItem().toString();
						getXiaoQuHaoList(cs, q, XIAOQU_TAG);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
				break;
			case XIAOQU_TAG:
				// Holds the server ids in the same order as the names in strs. When the lookup
				// fails, both arrays hold one entry, so position 0 pairs the no-data label with id
				// "0".
				final String[] ids = b.getStringArray("ids");
				xiaoQuHaoAdapter = new ArrayAdapter<String>(
						ApplicationFormActivity.this, R.layout.myspinner, strs);
				xiaoQuHaoAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				xiaoQuHao.setAdapter(xiaoQuHaoAdapter);
				xiaoQuHao.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						// After a failed community lookup this sets communityId to "0". That value
						// passes the non-empty check in onClick.
						communityId = ids[position];
						getQiDongCengRoom(communityId);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
				break;
			case SHENQING:
				Toast.makeText(ApplicationFormActivity.this, strs[0],
						Toast.LENGTH_SHORT).show();
				// Compares against the same resource string tiJIao uses for success. Server error
				// text or a connection failure message only produces the toast.
				if (strs[0].equalsIgnoreCase(getResources().getString(
						R.string.success))) {
					backGroundLoginForRefresh();
				}
				break;
			case LOGIN:
				// Matches the literal written by backGroundLoginForRefresh. On failure the login
				// screen opens before this activity finishes; on success the activity simply
				// finishes.
				if (strs[0].equalsIgnoreCase("falure")) {
					Intent intent = new Intent(ApplicationFormActivity.this,
							LoginActivityNew.class);
					startActivity(intent);
				}
				finish();
				break;
			case QI_DONG_CENG_ROOM:
				// Rebuilds all four spinners from the counts stored by getQiDongCengRoom; each
				// builder falls back to its placeholder entry when its count is 0.
				setGgongQiHaoAdapter();
				setLouDongHaoAdapter();
				setCengAdapter();
				setShiAdapter();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationform);
		initView();
		// Starts the cascade. Each later level is fetched from a selection listener installed when
		// the level above gets its data.
		getChengShiList(CHENGSHI_TAG);
	}

	private void initView() {
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui_applicationform);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		chengShi = (Spinner) findViewById(R.id.chengshi);
		qu = (Spinner) findViewById(R.id.qu);
		xiaoQuHao = (Spinner) findViewById(R.id.xiaoquhao);
		gongQiHao = (Spinner) findViewById(R.id.gongqihao);
		louDongHao = (Spinner) findViewById(R.id.loudonghao);
		ceng = (Spinner) findViewById(R.id.ceng);
		shi = (Spinner) findViewById(R.id.room);
		

		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rg.setOnCheckedChangeListener(this);
		rbHuzhu = (RadioButton) findViewById(R.id.huzhu);
		rbChengyuan = (RadioButton) findViewById(R.id.chengyuan);

		nameEdit = (EditText) findViewById(R.id.xingming);
		phoneEdit = (EditText) findViewById(R.id.dianhua);
	}
	
	@Override
	protected void onDestroy() {
		// Runs before the superclass teardown. If AppData reports type 3, it opens the
		// master-information screen whenever this activity is destroyed.
		startMasterInformationActivity();
		super.onDestroy();
	}
	
	private void setShiAdapter()
	{
		// A single placeholder entry is used when no room count is known.
		String[] shis = {"\u6682\u65e0\u6570\u636e"};
		if(roomNum!=0)
		{
			shis = new String[roomNum];
			for(int i = 0;i<shis.length;i++)
			{
				// Numbers are zero-padded to two characters, so for roomNum = 12 the entries run
				// "01" … "09", "10", "11", "12".
				if(i<9)
				{
					shis[i] = "0"+(i+1);
				}
				else {
					shis[i] = (i+1)+"";
				}
			}
		}
		shiAdapter = new ArrayAdapter<String>(
				ApplicationFormActivity.this, R.layout.myspinner, shis);
		shiAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shi.setAdapter(shiAdapter);
		shi.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Keeps the first two characters, the padded room number; for "07" shiId becomes
				// "07".
				shiId = shi.getSelectedItem().toString().substring(0, 2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	
	private void setCengAdapter()
	{
		String[] cengs = {"\u6682\u65e0\u6570\u636e"};
		if(cengNum!=0)
		{
			cengs = new String [cengNum];
			for(int i = 0;i<cengs.length;i++)
			{
				if(i<9)
				{
					cengs[i] = "0"+(i+1);
				}
				else {
					cengs[i] = (i+1)+"";
				}
			}
		}
		cengAdapter = new ArrayAdapter<String>(
				ApplicationFormActivity.this, R.layout.myspinner, cengs);
		cengAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ceng.setAdapter(cengAdapter);
		ceng.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Same two-character rule as rooms; the floor and room ids are concatenated into
				// roomId when submitting.
				cengId = ceng.getSelectedItem().toString().substring(0, 2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	private void setLouDongHaoAdapter() {
		String[] dongs = {"\u6682\u65e0\u6570\u636e"};
		if(dongNum!=0)
		{
			dongs = new String [dongNum];
			for(int i = 0;i<dongs.length;i++)
			{
				if(i<9)
				{
					// Labels are the two-digit number followed by the dong resource string, such
					// as "05" plus that suffix, so the first two characters give buildingId "05".
					dongs[i] = "0"+(i+1)+getResources().getString(R.string.dong);
				}
				else {
					dongs[i] = (i+1)+getResources().getString(R.string.dong);
				}
			}
		}
		louDongHaoAdapter = new ArrayAdapter<String>(
				ApplicationFormActivity.this, R.layout.myspinner, dongs);
		louDongHaoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		louDongHao.setAdapter(louDongHaoAdapter);
		louDongHao.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				buildingId = louDongHao.getSelectedItem().toString().substring(0, 2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setGgongQiHaoAdapter() {
		String[] qis = {"\u6682\u65e0\u6570\u636e"};
		if(qiNum!=0)
		{
			qis = new String [qiNum];
			for(int i = 0;i<qis.length;i++)
			{
				// Unlike the other three lists, these labels are not zero-padded: the number is
				// followed directly by the qi resource string.
				qis[i] = (i+1)+getResources().getString(R.string.qi);
			}
		}
		gongQiHaoAdapter = new ArrayAdapter<String>(
				ApplicationFormActivity.this, R.layout.myspinner, qis);
		gongQiHaoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gongQiHao.setAdapter(gongQiHaoAdapter);
		gongQiHao.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Only the first character is kept, so "3" plus the suffix yields projectId "3".
				projectId = gongQiHao.getSelectedItem().toString().substring(0, 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getChengShiList(final int flag) {
		new Thread() {

			public void run() {
				// 得到消息对象
				Message msg = handler.obtainMessage();
				// 获取数据并封装数据
				Bundle b = new Bundle();
				// The default survives only if no branch below replaces it; every failure path
				// sets the same no-data entry again.
				String[] strs = { getResources().getString(R.string.nodata) };
				try {
					HttpGet httpRequest = new HttpGet(
							ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetCityList");
					// 取得HttpResponse
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							String s = obj.getString("cityList");
							// The server returns one comma-separated string, so "A,B,C" becomes
							// three spinner entries.
							strs = s.split(",");
						} else {
							strs = new String[] { getResources().getString(
									R.string.nodata) };
						}
					} else {
						strs = new String[] { getResources().getString(
								R.string.nodata) };
					}

				} catch (Exception e) {
					strs = new String[] { getResources().getString(
							R.string.nodata) };
					Logger.e(TAG, e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				// The literal "1" equals CHENGSHI_TAG; the flag parameter is not used in this
				// method.
				b.putCharSequence("flag", "1");
				msg.obj = b;
				handler.sendMessage(msg);
			}

		}.start();
	}

	private void getQuList(final String cs, final int flag) {
		new Thread() {

			public void run() {
				// 得到消息对象
				Message msg = handler.obtainMessage();
				// 获取数据并封装数据
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(R.string.nodata) };
				try {
					// The city name goes into the query string as it is, with no URL encoding.
					HttpGet httpRequest = new HttpGet(
							ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetDistrictList&cityName="
									+ cs);
					// 取得HttpResponse
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							String s = obj.getString("districtList");
							strs = s.split(",");
						} else {
							strs = new String[] { getResources().getString(
									R.string.nodata) };
						}
					} else {
						strs = new String[] { getResources().getString(
								R.string.nodata) };
					}

				} catch (Exception e) {
					strs = new String[] { getResources().getString(
							R.string.nodata) };
					Logger.e(TAG, e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", flag + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}

		}.start();
	}

	private void getXiaoQuHaoList(final String cs, final String q,
			final int flag) {
		new Thread() {

			public void run() {
				// 得到消息对象
				Message msg = handler.obtainMessage();
				// 获取数据并封装数据
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(R.string.nodata) };
				// The "0" id pairs with the default no-data name, so the handler always receives
				// arrays of equal length.
				String[] ids = { "0" };
				try {
					HttpGet httpRequest = new HttpGet(
							ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetCommunityList&cityName="
									+ cs + "&districtName=" + q);
					// 取得HttpResponse
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("communityList");
							// Both arrays are sized from the JSON array, so an empty communityList
							// gives empty arrays and an empty spinner.
							ids = new String[arr.length()];
							strs = new String[arr.length()];
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj1 = arr.getJSONObject(i);
								ids[i] = obj1.getString("id");
								strs[i] = obj1.getString("name");
							}

						} else {
							setFalureCommunityIDs();
							strs = new String[] { getResources().getString(
									R.string.nodata) };
						}
					} else {
						strs = new String[] { getResources().getString(
								R.string.nodata) };
						setFalureCommunityIDs();
					}

				} catch (Exception e) {
					strs = new String[] { getResources().getString(
							R.string.nodata) };
					setFalureCommunityIDs();
					ids = new String[] { "0" };
					Logger.e(TAG, e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				b.putStringArray("ids", ids);
				b.putCharSequence("flag", flag + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}

		}.start();
	}

	private void setFalureCommunityIDs() {
		communityIDs = new String[] { "0" };
	}

	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, starting with 1 and then one of 3, 4, 5 or 8. For example,
		// "13812345678" matches, while "12812345678" and a 10-digit number do not.
		String telRegex = "[1][3458]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the householder button selects the member application.
		if (rbHuzhu.getId() == checkedId)
			applyType = HUZHU_SHENQING;
		else
			applyType = CHENGYUAN_SHENQING;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard first, so that a toast raised by validation below is not covered
		// by it.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);// 强制隐藏键盘
		}
		name = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		// Every field must be present before anything else is checked. A missing spinner selection
		// and an empty text box give the same register_empty toast.
		if (name.length() != 0 && phone.length() != 0
				&& communityId != null && communityId.length() != 0
				&& projectId != null && projectId.length() != 0
				&& buildingId != null && buildingId.length() != 0
				&& cengId != null && cengId.length() != 0
				&& shiId != null && shiId.length() != 0) {
			// Because the phone must match the digits-only pattern, it can be appended to the URL
			// without encoding.
			if (!isMobileNO(phone)) {
				// 手机号码错误；
				Toast.makeText(this, R.string.phoneWrong, Toast.LENGTH_SHORT)
						.show();
			} else {
				userName = BackstageProperty.Creat().getValueStrPreferences(
						this, "username");
				passWord = BackstageProperty.Creat().getValueStrPreferences(
						this, "password");
				androidCode = WebService.WebServiceCreat().getAndroidCode(this);
				// Builds the room id from floor then room, each two characters, so floor "03" and
				// room "12" give "0312".
				String roomId  = cengId+shiId;
				// 姓名编码后再放入URL
				String encodedName;
				try {
					// Only the name is URL-encoded, because it is free text. If UTF-8 were
					// unsupported, the raw name would be sent instead.
					encodedName = URLEncoder.encode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					encodedName = name;
				}

				// The credentials come from stored preferences and the device code from
				// WebService. If any of them is empty, nothing is sent and only a log line is
				// written.
				if (userName.length() != 0 && passWord.length() != 0
						&& androidCode.length() != 0) {
					// The two URLs differ only in the method name; both results are reported
					// through the SHENQING tag.
					switch (applyType) {
					// 户主申请
					case HUZHU_SHENQING:
						String url1 = ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=applyMaster&userId="
								+ userName
								+ "&communityId="
								+ communityId
								+ "&projectId="
								+ projectId
								+ "&buildingId="
								+ buildingId
								+ "&roomId="
								+ roomId
								+ "&androidCode="
								+ androidCode
								+ "&name=" + encodedName + "&phone=" + phone;
						tiJIao(SHENQING, url1);
						break;
					// 成员申请
					case CHENGYUAN_SHENQING:
						String url2 = ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=applyMember&userId="
								+ userName
								+ "&communityId="
								+ communityId
								+ "&projectId="
								+ projectId
								+ "&buildingId="
								+ buildingId
								+ "&roomId="
								+ roomId
								+ "&androidCode="
								+ androidCode
								+ "&name=" + encodedName + "&phone=" + phone;
						tiJIao(SHENQING, url2);
						break;
					default:
						Toast.makeText(this,getResources().getString(R.string.weixuanleixing), Toast.LENGTH_SHORT).show();
					}
				} else {
					// 信息不完整；
					Logger.e("empty", "userId/passWord/androidCode is empty!");
				}
			}
		} else {
			// 信息不完整；
			Toast.makeText(this,
					getResources().getString(R.string.register_empty),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void tiJIao(final int flag, final String url) {
		new Thread() {

			public void run() {
				// 得到消息对象
				Message msg = handler.obtainMessage();
				// 获取数据并封装数据
				Bundle b = new Bundle();
				// If a path below did not assign strs, the generic failure text would be shown.
				String[] strs = { getResources().getString(R.string.falure) };
				try {
					HttpGet httpRequest = new HttpGet(url);
					Logger.v(TAG, url);
					System.out.println(url);
					// 取得HttpResponse
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						// A success reply is turned into the local success string, which the
						// handler compares to decide whether to re-login.
						if (ret.equalsIgnoreCase("success")) {
							strs = new String[] { getResources().getString(
									R.string.success) };
						} else {
							// A non-success reply puts the server's raw ret text into the toast.
							strs = new String[] { ret };
						}
					} else {
						// A non-200 status and any exception, including unparsable JSON, both show
						// the connection-failure text.
						strs = new String[] { getResources().getString(
								R.string.falure_connection) };
					}

				} catch (Exception e) {
					Logger.e(TAG, e.toString());
					strs = new String[] { getResources().getString(
							R.string.falure_connection) };
				}
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", flag + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}

		}.start();
	}

	private void backGroundLoginForRefresh() {
		final String username = BackstageProperty.Creat()
				.getValueStrPreferences(this, "username");
		final String password = BackstageProperty.Creat()
				.getValueStrPreferences(this, "password");
		// The device code here comes from AppData, not from WebService as in onClick.
		final String androidCode = AppData.instance().getAndroidCode();

		// With no stored credentials, no background login is attempted. The login screen is opened
		// at once and this activity finishes.
		if (username.length() != 0 && password.length() != 0) {
			new Thread(new Runnable() {
				// The Message and Bundle are created once, when the Runnable is built on the UI
				// thread. run then only fills them in before posting.
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				String[] strs = { "falure" };

				@Override
				public void run() {
					try {
						if (WebService.WebServiceCreat().login(username,
								password, androidCode,
								ApplicationFormActivity.this, null) == WebService.MAG_LOG_FAILURE) {
							strs[0] = "falure";
						} else {
							strs[0] = "success";
						}
					} catch (Exception e) {
						Logger.e(TAG, e.toString());
						e.printStackTrace();
						strs[0] = "falure";
					}
					b.putCharSequenceArray("strs", strs);
					b.putCharSequence("flag", LOGIN + "");
					msg.obj = b;
					handler.sendMessage(msg);
				}

			}).start();
		} else {
			Intent intent = new Intent(this, LoginActivityNew.class);
			startActivity(intent);
			finish();
		}
	}

	private void getQiDongCengRoom(final String communityId) {
		new Thread() {

			public void run() {
				// 得到消息对象
				Message msg = handler.obtainMessage();
				// 获取数据并封装数据
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(R.string.nodata) };
				try {
					HttpGet httpRequest = new HttpGet(
							ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=getCommunityInfo&communityId="+communityId);
					// 取得HttpResponse
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							// Each count is cast straight to Integer. A missing key or a
							// non-integer value throws, and the catch turns that into the no-data
							// result.
							roomNum = (Integer) obj.get("roomNum");
							dongNum = (Integer) obj.get("buildingNum");
							qiNum = (Integer) obj.get("projectNum");
							cengNum = (Integer) obj.get("floorNum");
							strs = new String[]{"success"};
						} else {
							strs = new String[] { getResources().getString(
									R.string.nodata) };
						}
					} else {
						// A failed request leaves the four count fields unchanged; only a success
						// reply overwrites them.
						setFalureCommunityIDs();
						strs = new String[] { getResources().getString(
								R.string.nodata) };
					}

				} catch (Exception e) {
					setFalureCommunityIDs();
					strs = new String[] { getResources().getString(
							R.string.nodata) };
					Logger.e(TAG, e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				// The QI_DONG_CENG_ROOM tag is sent on every path, so the four spinners are
				// rebuilt even after a failure, using whatever counts are currently stored.
				b.putCharSequence("flag", QI_DONG_CENG_ROOM + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}

		}.start();
	}
	
	private void startMasterInformationActivity()
	{
		try
		{
			// A master-information screen is opened only for type 3, with the master's phone and
			// name passed in a Bundle under the "info" extra.
			if (AppData.instance().getType() == 3)
			{
				Bundle b = new Bundle();
				b.putCharSequence("phoneNumber",AppData.instance().getMasterPhone());
				b.putCharSequence("name",AppData.instance().getMasterName());
				Intent intentM = new Intent();
				intentM.putExtra("info", b);
				intentM.setClass(this, MasterInformationActivity.class);
				this.startActivity(intentM);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
