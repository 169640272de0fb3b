/*
 * Shows one of four server record lists in a ListActivity: call records, unlock records,
 * authorization records or messages, chosen by the integer "flag" extra in the launching Intent.
 * onCreate installs the matching adapter. onResume then calls initView, which sets the header and
 * starts one of the four fetch methods. Each fetch runs an HTTP GET on a new thread, parses the
 * JSON into string maps, stores them in itemlist and posts a Bundle to handler. handler runs on
 * the main thread and either gives itemlist to the adapter or shows the error text in a toast.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.adpters.GongGaoRecordListAdapter;
import cn.lanbebex.adpters.KaiSuoRecordListAdapter;
import cn.lanbebex.adpters.PhoneRecordListAdapter;
import cn.lanbebex.adpters.ShouQuanRecordListAdapter;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.utils.DateUtil;
import cn.lanbebex.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyRecordActivity extends ListActivity {
	private LinearLayout phoneRecord, kaisuoRecord, shouquanRecord;
	private ImageView fanhui;
	private TextView headtext;
	private PhoneRecordListAdapter phoneRecordAdapter;
	private KaiSuoRecordListAdapter kaiSuoRecordAdapter;
	private ShouQuanRecordListAdapter shouQuanRecordAdapter;
	private GongGaoRecordListAdapter gongGaoRecordAdapter;
	/**
	 * Mode read from the Intent in onCreate. It is one of the four *_TAG values and selects the
	 * adapter, the request URL and the list-click behavior. Any other value sets no adapter and
	 * fetches nothing.
	 */
	private int flag;
	private final String TAG = "DailyRecordActivity";
	/**
	 * Mode codes 1 to 4. The same numbers travel as strings in the "flag" entry of the handler
	 * Bundle, which routes each result to its adapter.
	 */
	private final int PHONEMSG_TAG = 1;
	private final int KAISUOMSG_TAG = 2;
	private final int SHOUQUANMSG_TAG = 3;
	private final int GONGGAOMSG_TAG = 4;
	/**
	 * Last parsed list. A worker thread writes it only when the server returned a non-empty array.
	 * handler and onListItemClick read it on the main thread, and it stays null until the first
	 * such result.
	 */
	private ArrayList<HashMap<String, String>> itemlist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dailyrecord);

		// The extra must be a decimal string such as "2", which selects the unlock adapter. A
		// missing or non-numeric value makes parseInt throw, and the activity does not start.
		String str = this.getIntent().getStringExtra("flag");
		flag = Integer.parseInt(str);
		switch (flag) {
		case PHONEMSG_TAG:
			phoneRecordAdapter = new PhoneRecordListAdapter(this);
			this.setListAdapter(phoneRecordAdapter);
			break;
		case KAISUOMSG_TAG:
			kaiSuoRecordAdapter = new KaiSuoRecordListAdapter(this);
			this.setListAdapter(kaiSuoRecordAdapter);
			break;
		case SHOUQUANMSG_TAG:
			shouQuanRecordAdapter = new ShouQuanRecordListAdapter(this);
			this.setListAdapter(shouQuanRecordAdapter);
			break;
		case GONGGAOMSG_TAG:
			gongGaoRecordAdapter = new GongGaoRecordListAdapter(this);
			this.setListAdapter(gongGaoRecordAdapter);
			break;
		}
		
	}

	/**
	 * initView runs on every resume, so the listeners are attached again and the chosen list is
	 * fetched again each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		headtext = (TextView) this.findViewById(R.id.head);
		fanhui = (ImageView) this.findViewById(R.id.fanhui_dailyrecord);
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DailyRecordActivity.this.finish();
			}
		});

		phoneRecord = (LinearLayout) this.findViewById(R.id.phonerecord);
		kaisuoRecord = (LinearLayout) this.findViewById(R.id.kaisuorecord);
		shouquanRecord = (LinearLayout) this.findViewById(R.id.shouquanrecord);

		// Starts empty. If reading the stored "username" preference throws, the login screen is
		// opened, but this method still continues and builds the unlock and authorization URLs
		// with an empty userId.
		String userId = "";
		try {
			userId = BackstageProperty.Creat().getValueStrPreferences(this,
					"username");
		} catch (Exception e1) {
			// 跳转到登录页面。
			Intent intent = new Intent(DailyRecordActivity.this,
					LoginActivityNew.class);
			startActivity(intent);
		}

		// All three header layouts are hidden first, and at most one is shown below. The message
		// mode shows none of them.
		phoneRecord.setVisibility(View.GONE);
		kaisuoRecord.setVisibility(View.GONE);
		shouquanRecord.setVisibility(View.GONE);
		switch (flag) {
		case PHONEMSG_TAG:
			try {
				// The call list is keyed by the room id from AppData, not by userId. If getting
				// the room id throws, the login screen starts instead of a fetch, though the
				// header text is still set.
				String roomId = AppData.instance().getRoomId();
				getPhoneMsgList(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method="
						+ "joGetCallRecordNew&roomId="
						+ roomId);
			} catch (Exception e1) {
				// 跳转到登录页面。
				Intent intent = new Intent(DailyRecordActivity.this,
						LoginActivityNew.class);
				startActivity(intent);
			}
			headtext.setText(this.getResources().getString(R.string.phonemsg));
			phoneRecord.setVisibility(View.VISIBLE);
			break;
		case KAISUOMSG_TAG:
			getKaiSuoMsgList(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method="
					+ "joGetUnlockRecord&userId=" + userId);
			headtext.setText(this.getResources().getString(R.string.kaisuomsg));
			kaisuoRecord.setVisibility(View.VISIBLE);
			break;
		case SHOUQUANMSG_TAG:
			getShouQuanList(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method="
					+ "joGetAuthorizeRecord&userId="
					+ userId);
			headtext.setText(this.getResources()
					.getString(R.string.shouquanmsg));
			shouquanRecord.setVisibility(View.VISIBLE);
			break;
		case GONGGAOMSG_TAG:
			getGongGaoList(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method="
					+ "joGetMessageList&androidCode="
					+ AppData.instance().getAndroidCode());
			headtext.setText(this.getResources().getString(R.string.gonggao));
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Only message rows open a detail screen. It passes the row's "context" text looked up by
		// position in itemlist, which is the same list a successful fetch handed to the adapter.
		if (flag == GONGGAOMSG_TAG) {
			Intent intent = new Intent();
			intent.putExtra("text", itemlist.get(position).get("context"));
			intent.setClass(DailyRecordActivity.this, GongGaoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Fetches "messageList" and reports to handler. Each entry becomes a map with "context" and a
	 * "time" formatted by DateUtil.resolveJsonDate. strs[0] ends as one of four values: "success",
	 * the nodata text for an empty array, the server's "ret" text when it is not success, or the
	 * connection-failure text for a non-200 status or any exception.
	 */
	private void getGongGaoList(final String url) {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				// Defaults to the connection-failure text. Every branch below assigns strs only as
				// its last step, so an exception during the request or the parsing leaves this
				// default for the handler.
				String[] strs = { getResources().getString(
						R.string.falure_connection) };
				HttpGet httpRequest = new HttpGet(url);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("messageList");
							if (arr.length() != 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj1 = (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("context", obj1.getString("context"));
									map.put("time", DateUtil.resolveJsonDate(obj1
											.getString("deliverTime")));
									list.add(map);
								}
								// Published only for a non-empty array. An empty array leaves any
								// earlier itemlist as it was and produces the nodata toast
								// instead.
								itemlist = list;
								strs = new String[] { "success" };
							} else {
								strs = new String[] { DailyRecordActivity.this
										.getResources().getString(
												R.string.nodata) };
							}
						} else {
							strs = new String[] { ret };
						}
					} else {
						strs = new String[] { DailyRecordActivity.this
								.getResources()
								.getString(R.string.falure_connection) };
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DailyRecordActivity--getGongGaoList", e.toString());
				}
				// The mode travels as a string, for example "4". handler parses it back with
				// Integer.parseInt rather than reading the flag field.
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", GONGGAOMSG_TAG + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same request, status and "ret" handling as getGongGaoList, reading "unlockList" into maps
	 * with "name", "time", "type" and "doorname". There is no try around each record here. One
	 * malformed record, such as a non-numeric "type", ends the loop, and the whole result becomes
	 * the connection-failure text.
	 */
	private void getKaiSuoMsgList(final String url) {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(
						R.string.falure_connection) };
				HttpGet httpRequest = new HttpGet(url);
				Logger.i(TAG, "获取开锁日志的URL:" + url);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Logger.i(TAG, "获取开锁日志的返回:" + strResult);
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("unlockList");
							if (arr.length() != 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj1 = (JSONObject) arr.get(i);
									String name = obj1.getString("name");
									String type = obj1.getString("type");
									int t = Integer.parseInt(type);
									String machineName = obj1
											.getString("machineName");
									String buildingId = obj1
											.getString("buildingId");
									String timeJson = obj1.getString("time");
									String time = DateUtil
											.resolveJsonDate(timeJson);

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("name", name);
									map.put("time", time);
									// Type 1 gives R.string.shuaKa, 2 gives
									// R.string.yuanChengUnCall and 3 gives R.string.yuanChengCall.
									// Any other number gives an empty label.
									if (t == 1) {
										map.put(
												"type",
												DailyRecordActivity.this
														.getResources()
														.getString(
																R.string.shuaKa));
									} else if (t == 2) {
										map.put(
												"type",
												DailyRecordActivity.this
														.getResources()
														.getString(
																R.string.yuanChengUnCall));
									} else if (t == 3) {
										map.put(
												"type",
												DailyRecordActivity.this
														.getResources()
														.getString(
																R.string.yuanChengCall));
									} else {
										map.put("type", "");
									}
									// Building id "00" makes the door name the weiQiangJi string
									// followed by machineName. Any other id gives buildingId, the
									// 栋 suffix and machineName, so buildingId "3" with machineName
									// "A" gives "3栋A".
									if (buildingId.equalsIgnoreCase("00")) {
										map.put(
												"doorname",
												DailyRecordActivity.this
														.getResources()
														.getString(
																R.string.weiQiangJi)
														+ machineName);
									} else {
										map.put("doorname", buildingId + "栋"
												+ machineName);
									}

									list.add(map);
								}
								itemlist = list;
								strs = new String[] { "success" };
							} else {
								strs = new String[] { DailyRecordActivity.this
										.getResources().getString(
												R.string.nodata) };
							}
						} else {
							strs = new String[] { ret };
						}
					} else {
						strs = new String[] { DailyRecordActivity.this
								.getResources()
								.getString(R.string.falure_connection) };
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DailyRecordActivity--getKaiSuoMsgList", e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", KAISUOMSG_TAG + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same flow, reading "authorizeRecords" into maps with "flag" (the record's type),
	 * "masterName", "userName" and "time". Each record is parsed inside its own try, so a bad
	 * record is skipped and the rest are kept. If every record fails, an empty list is still
	 * published as success.
	 */
	private void getShouQuanList(final String url) {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(
						R.string.falure_connection) };
				HttpGet httpRequest = new HttpGet(url);
				Logger.i(TAG, "获取授权日志url:" + url);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Logger.i(TAG, "获取授权日志返回：" + strResult);
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("authorizeRecords");
							if (arr.length() != 0) {
								for (int i = 0; i < arr.length(); i++) {
									try {
										JSONObject obj1 = (JSONObject) arr
												.get(i);
										// This local shadows the activity's mode field and holds
										// only the record's "type" string.
										String flag = obj1.getString("type");
										String masterName = obj1
												.getString("masterName");
										String userName = obj1
												.getString("userName");
										String authorizeTime = obj1
												.getString("authorizeTime");
										String time = DateUtil
												.resolveJsonDate(authorizeTime);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("flag", flag);
										map.put("masterName", masterName);
										map.put("userName", userName);
										map.put("time", time);

										list.add(map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								itemlist = list;
								strs = new String[] { "success" };
							} else {
								strs = new String[] { DailyRecordActivity.this
										.getResources().getString(
												R.string.nodata) };
							}
						} else {
							strs = new String[] { ret };
						}
					} else {
						strs = new String[] { DailyRecordActivity.this
								.getResources()
								.getString(R.string.falure_connection) };
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DailyRecordActivity--getShouQuanList", e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", SHOUQUANMSG_TAG + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same flow for "callRecords", storing "type", "callName", "responseName", "callId", the
	 * formatted "time" and "url" for each record. As in the authorization fetch, a record that
	 * fails to parse is skipped without failing the whole request.
	 */
	private void getPhoneMsgList(final String url) {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				String[] strs = { getResources().getString(
						R.string.falure_connection) };
				HttpGet httpRequest = new HttpGet(url);
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("callRecords");
							if (arr.length() != 0) {
								for (int i = 0; i < arr.length(); i++) {
									try {
										JSONObject obj1 = (JSONObject) arr
												.get(i);
										String type = obj1.getString("type");
										String callName = obj1
												.getString("callName");
										String responseName = obj1
												.getString("responseName");
										String callId = obj1
												.getString("callId");
										String callTime = obj1
												.getString("time");
										String time = DateUtil
												.resolveJsonDate(callTime);
										// This is the record's own "url" field. It shadows the
										// method parameter, which was already used for the
										// request.
										String url = obj1.getString("url");
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", type);
										map.put("callName", callName);
										map.put("responseName", responseName);
										map.put("callId", callId);
										map.put("time", time);
										map.put("url", url);
										list.add(map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								itemlist = list;
								strs = new String[] { "success" };
							} else {
								strs = new String[] { DailyRecordActivity.this
										.getResources().getString(
												R.string.nodata) };
							}
						} else {
							strs = new String[] { ret };
						}
					} else {
						strs = new String[] { DailyRecordActivity.this
								.getResources()
								.getString(R.string.falure_connection) };
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("DailyRecordActivity--getPhoneMsgList", e.toString());
				}
				b.putCharSequenceArray("strs", strs);
				b.putCharSequence("flag", PHONEMSG_TAG + "");
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so it binds to the
	 * main looper. handleMessage therefore runs where the adapters may be changed. The workers
	 * share with it only the msg.obj Bundle and itemlist.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			String[] strs = (String[]) b.getCharSequenceArray("strs");
			int flag = Integer.parseInt(b.getString("flag"));
			switch (flag) {
			case PHONEMSG_TAG:
				// Only "success", compared ignoring case, installs itemlist. Every other strs[0]
				// is shown as a toast. notifyDataSetInvalidated then makes the ListView rebuild
				// from the new items.
				if (strs[0].equalsIgnoreCase("success")) {
					phoneRecordAdapter.ItemsInfos = itemlist;
					phoneRecordAdapter.notifyDataSetInvalidated();
				} else {
					Toast.makeText(DailyRecordActivity.this, strs[0],
							Toast.LENGTH_SHORT).show();
				}
				break;
			case KAISUOMSG_TAG:
				if (strs[0].equalsIgnoreCase("success")) {
					kaiSuoRecordAdapter.ItemsInfos = itemlist;
					kaiSuoRecordAdapter.notifyDataSetInvalidated();
				} else {
					Toast.makeText(DailyRecordActivity.this, strs[0],
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SHOUQUANMSG_TAG:
				if (strs[0].equalsIgnoreCase("success")) {
					shouQuanRecordAdapter.ItemsInfos = itemlist;
					shouQuanRecordAdapter.notifyDataSetInvalidated();
				} else {
					Toast.makeText(DailyRecordActivity.this, strs[0],
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GONGGAOMSG_TAG:
				if (strs[0].equalsIgnoreCase("success")) {
					gongGaoRecordAdapter.ItemsInfos = itemlist;
					gongGaoRecordAdapter.notifyDataSetInvalidated();
				} else {
					Toast.makeText(DailyRecordActivity.this, strs[0],
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
