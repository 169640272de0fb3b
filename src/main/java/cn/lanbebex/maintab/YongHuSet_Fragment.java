/*
 * Fragment that shows the household's members and the current user's standing, and lets a master
 * set member call priority. Each resume reads the user type from AppData; setVision then shows or
 * hides widgets and getGridViewData fills the grid: types 1 and 2 fetch members from the server,
 * types 4 and 6 get a one-entry list built on the spot. Network calls run on worker threads that
 * never touch views; each posts a numbered message to handler, which updates the adapter and shows
 * toasts on the UI thread. Setting priority takes two taps: setPrior opens a selection mode in
 * which tapped members are ranked in tap order, then okPrior submits that order.
 */
package cn.lanbebex.maintab;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.adpters.GridViewAdapter;
import cn.lanbebex.custom_widgets.CircleImageView;
import cn.lanbebex.custom_widgets.ImgButton;
import cn.lanbebex.custom_widgets.MyGridView;
import cn.lanbebex.ldentrancetalkback.ApplymemberActivity;
import cn.lanbebex.ldentrancetalkback.MasterInformationActivity;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.UserInformationActivity;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.utils.LoginRegisterHelper;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.web.WebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class YongHuSet_Fragment extends Fragment implements OnClickListener {
	private final String TAG = "YongHuSet_Fragment";
	private ProgressBar progress;
	private Button setPrior;
	/**
	 * Count of members picked in the current priority selection, and also the next free index in
	 * userIds; it is reset to 0 each time selection mode opens.
	 */
	private int Num = 0;
	private GridViewAdapter adapter;
	private TextView name;
	private MyGridView grid;
	/**
	 * Sized to the member count when selection mode opens, so each member can be picked once;
	 * unused slots stay null and setPriorLevel drops them.
	 */
	private String[] userIds;
	private Button okPrior;
	private CircleImageView huzhu;
	private LinearLayout ll;
	/**
	 * User type copied from AppData by refresh and by handler case 7; setVision's switch labels
	 * the values 1 to 6.
	 */
	private int type;
	private TextView address;
	private Button add;
	private ImageView refresh;
	Mybroadcast broadcast;
	/**
	 * Message codes posted by applyMasterSimplified; they sit above the codes 1 to 7 used
	 * elsewhere, so the handler's switch can tell them apart.
	 */
	private static final int APPLY_MASTER_SU = 169; // 申请户主成功
	private static final int APPLY_MASTER_FA = 170; // 申请户主失败
	private static final int APPLY_MASTER_ER = 171; // 链接网络失败
	private static final int APPLY_MASTER_TYPE = 172;
	/**
	 * Written by the member fetch thread and by getGridViewData, read on the UI thread by the
	 * handler and item clicks; grid positions index into it because the adapter is given this same
	 * list.
	 */
	private ArrayList<HashMap<String, String>> nameList;
	private String my_self_name = "";
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * fragment; every worker thread reports back only through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Message 1 only swaps adapter data and a flag, so it runs even while detached; every
			// other case needs an Activity for toasts and resources.
			if (msg.what != 1 && getActivity() == null) // the screen was left before the answer came
				return;
			Intent intent = new Intent();
			String jsonStr = (String) msg.obj;
			String msgFail = "";
			// Only the master application messages carry a JSON string in obj; for the others
			// parsing fails, the error is swallowed and msgFail stays empty.
			try {
				JSONObject myJsonObject = new JSONObject(jsonStr);
				msgFail = myJsonObject.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1:
				// Hands the freshly fetched list to the adapter and leaves selection mode;
				// notifyDataSetInvalidated makes the grid rebuild its items.
				adapter.ItemsInfos = nameList;
				AppData.instance().setPressedSetPrior(false);
				adapter.notifyDataSetInvalidated();
				break;
			// The fetch thread has already replaced nameList with an empty list, so this clears
			// the grid. If every member was type 5, the list is empty too, but message 1 arrives
			// and no toast is shown.
			case 2: // 成员列表为空，清空显示的成员
				adapter.ItemsInfos = nameList;
				adapter.notifyDataSetInvalidated();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.zanwuchengyuan),
						Toast.LENGTH_SHORT).show();
				break;
			// Posted for any failed member fetch: non-200 status, a ret other than success, or any
			// exception.
			case 3:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.falure_getchengyuan),
						Toast.LENGTH_SHORT).show();
				break;
			case 4: // 设置优先级成功
				Toast.makeText(getActivity(),
						getResources().getString(R.string.success_setprior),
						Toast.LENGTH_SHORT).show();
				break;
			case 5: // 设置优先级失败
				Toast.makeText(getActivity(),
						getResources().getString(R.string.falure_setprior),
						Toast.LENGTH_SHORT).show();
				break;
			// Background re-login failed; the spinner is swapped back for the refresh icon.
			case 6:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.falure_refresh),
						Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				break;
			case 7:
				
				// Re-login succeeded and may have changed the user type, so the same steps as
				// refresh run again before the master info screen is offered to type 3.
				type = AppData.instance().getType();
				setVision(type);
				if (type == 1 || type == 2 || type == 4 || type == 6) {
					getGridViewData();
				}
				Toast.makeText(getActivity(),
						getResources().getString(R.string.success_refresh),
						Toast.LENGTH_SHORT).show();
				startMasterInformationActivity();
				progress.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				break;
			case APPLY_MASTER_SU:
				Toast.makeText(getActivity(), msgFail, Toast.LENGTH_LONG).show();
				// A granted application changes the user's standing, so a re-login fetches the new
				// type and redraws.
				backGroundLoginForRefresh();
				break;
			case APPLY_MASTER_FA:
				Toast.makeText(getActivity(), msgFail, Toast.LENGTH_LONG).show();
				break;
			case APPLY_MASTER_ER:
				Toast.makeText(getActivity(), "链接网络失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter lives as long as the fragment instance; onCreateView only reattaches it to
		// each new grid.
		adapter = new GridViewAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yonghuset, container,
				false);
		initView(view);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new MyOnItemClickListener());
		// Registered on each view creation and unregistered in onDestroyView, so the two calls
		// stay paired.
		IntentFilter filterD = new IntentFilter(
				"cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
		broadcast = new Mybroadcast();
		getActivity().registerReceiver(broadcast, filterD);
		return view;
	}

	class Mybroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "msg" extra selects the action: "rush" re-logs in and refreshes, "showDlg" opens
			// the identity choice dialog.
			if (intent.getStringExtra("msg").equals("rush")) {
				backGroundLoginForRefresh();
			} else if (intent.getStringExtra("msg").equals("showDlg")) {
				Logger.i(TAG, "准备启动dlg");
				showDlg(getActivity());
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		super.onDestroyView();
	}

	private void initView(View view) {
		refresh = (ImageView) view.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		address = (TextView) view.findViewById(R.id.address);
		add = (Button) view.findViewById(R.id.tianjia);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDlg(getActivity());
			}
		});
		setPrior = (Button) view.findViewById(R.id.setprior);
		setPrior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selection mode needs the member list to size userIds.
				if (nameList == null) // the members have not loaded yet
					return;
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.shezhipriortishi),
						Toast.LENGTH_SHORT).show();
				// Opening selection mode discards any earlier picks, swaps the buttons and sets
				// the shared flag that item clicks check.
				Num = 0;
				userIds = new String[nameList.size()];
				v.setVisibility(View.GONE);
				okPrior.setVisibility(View.VISIBLE);
				AppData.instance().setPressedSetPrior(true);
				adapter.notifyDataSetChanged();
			}
		});

		// 提交优先级设置
		okPrior = (Button) view.findViewById(R.id.ok);
		okPrior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves selection mode before submitting. Example: members A, B and C with B then
				// A tapped give userIds [B, A, null], and only B and A are sent.
				v.setVisibility(View.GONE);
				setPrior.setVisibility(View.VISIBLE);
				AppData.instance().setPressedSetPrior(false);
				adapter.notifyDataSetChanged();
				setPriorLevel(userIds);
			}
		});
		ll = (LinearLayout) view.findViewById(R.id.ll);
		grid = (MyGridView) view.findViewById(R.id.gridview);
		huzhu = (CircleImageView) view.findViewById(R.id.huzhu);
		huzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only types 1 to 3 can open the master's details from the avatar.
				if (type == 1 || type == 2 || type == 3) { // 这些用户类型可查看户主信息
					Bundle b = new Bundle();
					b.putCharSequence("phoneNumber",
							AppData.instance().getMasterPhone());
					b.putCharSequence("name", AppData.instance().getMasterName());
					Intent intent = new Intent();
					intent.putExtra("info", b);
					intent.setClass(getActivity(), MasterInformationActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		progress = (ProgressBar) view.findViewById(R.id.progressBarRefresh);
		name = (TextView) view.findViewById(R.id.name);
		address.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Renaming the room by long press is limited to types 1 and 2; returning false
				// leaves the event unconsumed.
				if (AppData.instance().getType() == 1 || AppData.instance().getType() == 2) {
					showDialogPutPassword();
				} 
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here drops a selection left unfinished when the screen was left.
		AppData.instance().setPressedSetPrior(false);
		refresh();
	}

	/** 按当前用户类型刷新界面和成员列表（登录成功后由主界面调用） */
	public void refresh() {
		// Types 3 and 5 load no member data; their grid is hidden or left as it was.
		type = AppData.instance().getType();
		setVision(type);
		if (type == 1 || type == 2 || type == 4 || type == 6) {
			getGridViewData();
		}
	}

	/**
	 * Resets every toggled widget to its default first, so a type change never leaves an old
	 * button showing; a type outside 1 to 6 keeps those defaults. The address line prefers the
	 * room name saved on the device and falls back to AppData's address when none is saved.
	 */
	private void setVision(int type) {
		String masterName = AppData.instance().getMasterName();
		setPrior.setVisibility(View.GONE);
		okPrior.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
		ll.setVisibility(View.VISIBLE);
		address.setVisibility(View.VISIBLE);
		my_self_name = BackstageProperty.Creat().getValueStrPreferences(
				getActivity(), "my_self_name");
		address.setText(my_self_name.equals("") ? AppData.instance()
				.getAddress() : my_self_name);
		grid.setVisibility(View.VISIBLE);
		switch (type) {
		case 1: // 户主
			huzhu.setImageResource(R.drawable.touxiang2);
			setPrior.setVisibility(View.VISIBLE);
			name.setText("户主：" + masterName);
			name.setTextColor(Color.parseColor("#434343"));
			break;
		case 2: // 成员
			huzhu.setImageResource(R.drawable.touxiang2);
			name.setText("户主：" + masterName);
			name.setTextColor(Color.parseColor("#434343"));
			break;
		case 3: // 审核中
			huzhu.setImageResource(R.drawable.touxiang);
			name.setText(getText(R.string.shenheing) + "请点击上方头像");
			name.setTextColor(Color.parseColor("#999999"));
			grid.setVisibility(View.GONE);
			break;
		case 4: // 户主审核中
			huzhu.setImageResource(R.drawable.touxiang2);
			name.setText("户主审核中，请联系户主通过审核");
			name.setTextColor(Color.parseColor("#434343"));
			break;
		case 5: // 新用户
			add.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			grid.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			break;
		case 6: // 物业审核中
			huzhu.setImageResource(R.drawable.touxiang2);
			name.setText("物业审核中，请通知物业通过审核");
			name.setTextColor(Color.parseColor("#434343"));
			break;
		}
	}

	// 点击控件，触发的监听事件
	class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each grid item is a LinearLayout whose first child is the ImgButton that shows the
			// rank.
			LinearLayout lin = ((LinearLayout) view);
			ImgButton holder = (ImgButton) lin.getChildAt(0);
			HashMap<String, String> map = nameList.get(position);
			String memberId = map.get("memberId");// 为成员id
			
			String memberType = map.get("memberType");
			int mType = Integer.parseInt(memberType);
			if (AppData.instance().isPressedSetPrior()) {
				// Members of types 4 and 6 are still awaiting approval and cannot be ranked.
				if (mType == 4 || mType == 6) {
					holder.setFocusable(false);
				} else {
					// The flag marks a member already picked. The rank shown is Num after the
					// increment, so the first tap shows 1 and the second shows 2.
					if (holder.getFlag() == false) {
						userIds[Num] = memberId;
						Num++;
						holder.showPriorText();
						holder.setPriorText(Num + "");
						holder.setFocusable(false);
						holder.setFlag(true);
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.tishi),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Outside selection mode a tap opens the member's details, passing every field
				// stored in the map.
				holder.hidePriorText();
				String memberName = map.get("memberName");
				String memberPhone = map.get("memberPhone");
				Bundle b = new Bundle();
				b.putCharSequence("memberId", memberId);
				b.putCharSequence("memberPhone", memberPhone);
				b.putCharSequence("memberName", memberName);
				b.putCharSequence("memberType", memberType);
				b.putCharSequence("limitTime", map.get("limitTime"));
				Intent intent = new Intent();		
				intent.putExtra("info", b);
				intent.setClass(getActivity(), UserInformationActivity.class);
				getActivity().startActivity(intent);
			}
		}
	}

	private void getChengYuanInfos(final String url) {
		// Filled off the UI thread and published to nameList only once complete; type 5 entries
		// are skipped.
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpGet httpRequest = new HttpGet(url);
					Logger.i(TAG, url);
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Logger.i(TAG, "joGetMemberInfo返回：" + strResult);
						JSONObject obj = new JSONObject(strResult);
						if (obj.getString("ret").equalsIgnoreCase("success")) {
							JSONArray arr = obj.getJSONArray("memberList");
							// nameList is emptied before the length check, so an empty memberList
							// leaves the grid with nothing to show.
							nameList = new ArrayList<HashMap<String, String>>();
							if (arr.length() != 0) {

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj1 = (JSONObject) arr.get(i);
									String typemem = obj1.getString("type");
									if (Integer.parseInt(typemem) != 5) { // 类型为5的用户不加入显示列表
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("memberId", obj1.getString("id"));
										map.put("memberName",
												obj1.getString("name"));
										map.put("memberPhone",
												obj1.getString("phone"));
										map.put("memberType", typemem);
										map.put("limitTime", obj1.optString("limitTime"));
										list.add(map);
									}
								}
								nameList = list;
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	private void getGridViewData() {
		// Both values default to empty. If reading them throws, a background re-login starts, and
		// the length check below stops the load.
		String myId = "", androidCode = "";
		try {
			myId = BackstageProperty.Creat().getValueStrPreferences(
					getActivity(), "username");
			androidCode = WebService.WebServiceCreat().getAndroidCode(
					getActivity());
		} catch (Exception e) {
			backGroundLoginForRefresh();
		}
		if (myId.length() != 0 && androidCode.length() != 0) {
			// Masters and members ask for all members, sending the user's own stored username as
			// masterId.
			if (type == 1 || type == 2) {
				String url = ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetMemberInfo&"
						+ "masterId=" + myId + "&userId=all&androidCode="
						+ androidCode;
				getChengYuanInfos(url);
			} else if (type == 4 || type == 6) {
				// Users still under review see only themselves, built from AppData with no network
				// call.
				nameList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("memberId", myId);
				map.put("memberName", AppData.instance().getName());
				map.put("memberPhone", AppData.instance().getPhone());
				map.put("memberType", type + "");
				map.put("limitTime", "");
				nameList.add(map);
				
				adapter.ItemsInfos = nameList;
				adapter.notifyDataSetInvalidated();
			}
		} else {
			Logger.w(TAG + "--empty", "masterId, userId, androidCode中有空值");
		}
	}

	private void setPriorLevel(String[] userIds) {
		String masterId = AppData.instance().getMasterId();
		String androidCode = AppData.instance().getAndroidCode();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < userIds.length; i++) {
			String string = userIds[i];
			if (string != null) // 未选择的成员不提交
				list.add(string);
		}
		// list.toString gives "[a, b]"; spaces are removed and brackets percent-encoded, so
		// ["12","7"] becomes %5B12,7%5D and an empty selection sends %5B%5D. The IDs here come
		// from AppData rather than from the stored preferences.
		String url = ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=setPriorStatus"
				+ "&masterId="
				+ masterId
				+ "&androidCode="
				+ androidCode
				+ "&priorList=" + list.toString().replace(" ", "").replace("[", "%5B").replace("]", "%5D");
		sendToBackground(url);
	}

	private void sendToBackground(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.v(TAG, "提交优先级URL:" + url);
					HttpGet httpRequest = new HttpGet(url);
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					// Any response other than a 200 status with ret equal to success is reported
					// as failure 5.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						// 解析返回数据
						Logger.v(TAG, "提交优先级返回：" + strResult);
						JSONObject obj = new JSONObject(strResult);
						String ret = obj.getString("ret");
						if (ret.equalsIgnoreCase("success")) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	// 刷新
	@Override
	public void onClick(View v) {
		// Only the refresh icon is given this listener; the spinner shows until message 6 or 7
		// restores the icon.
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		backGroundLoginForRefresh();
	}

	/**
	 * Logs in again with the stored credentials to refresh the user type. With either credential
	 * empty, it only shows a toast; otherwise a worker posts 6 when login returns MAG_LOG_FAILURE
	 * or throws, and 7 for any other result.
	 */
	public void backGroundLoginForRefresh() {
		final String username = BackstageProperty.Creat()
				.getValueStrPreferences(getActivity(), "username");
		final String password = BackstageProperty.Creat()
				.getValueStrPreferences(getActivity(), "password");
		final String androidCode = WebService.WebServiceCreat().getAndroidCode(
				getActivity());
		if (username.length() != 0 && password.length() != 0) {
			String passwordMd5 = LoginRegisterHelper.MD5(password);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int result;
					try {
						result = WebService.WebServiceCreat().login(username,
								password, androidCode, getActivity(), null);
						if (result == WebService.MAG_LOG_FAILURE) {
							result = 6;
						} else {
							result = 7;
						}
					} catch (Exception e) {
						Logger.e(TAG, e.toString());
						e.printStackTrace();
						result = 6;
					}
					handler.sendEmptyMessage(result);
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), R.string.falure_refresh,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Keeps the most recently shown room-name dialog.
	 */
	AlertDialog dialogSetName=null;
	private void showDialogPutPassword() {
		View view = LayoutInflater
				.from(getActivity()).inflate(
						R.layout.open_set_name_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		// The dialog cannot be dismissed by back or outside taps; only its two buttons close it.
		builder.setCancelable(false);
		builder.setView(view);
		builder.create();
		final EditText editTextNameRoom = (EditText) view
				.findViewById(R.id.editTextNameRoom);
		editTextNameRoom.setText(BackstageProperty.Creat()
				.getValueStrPreferences(getActivity(), "my_self_name"));
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						my_self_name=editTextNameRoom
								.getText().toString();
						// An empty name is rejected and the saved name stays as it was; a valid
						// name is saved and shown at once.
						if (!my_self_name.equals("")) {
							BackstageProperty
									.Creat()
									.setValuePreferences(
											getActivity(),
											"my_self_name",
											editTextNameRoom.getText().toString());
							address.setText(my_self_name.equals("") ? AppData
									.instance().getAddress() : my_self_name);
							ToastUtil.show(getActivity(),
									"修改房间名称成功");
						} else {
							ToastUtil.show(getActivity(),
									"不可为空");
						}

					}
				});
		dialogSetName = builder
				.show();
	}
	/**
	 * Only type 3 is sent to the master's details; any failure to start the screen is logged and
	 * ignored.
	 */
	private void startMasterInformationActivity() {
		try {
			if (AppData.instance().getType() == 3) {
				Bundle b = new Bundle();
				b.putCharSequence("phoneNumber",
						AppData.instance().getMasterPhone());
				b.putCharSequence("name", AppData.instance().getMasterName());
				Intent intentM = new Intent();
				intentM.putExtra("info", b);
				intentM.setClass(getActivity(), MasterInformationActivity.class);
				startActivity(intentM);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Falls back to the given context when the fragment is detached, for example when the
	 * broadcast arrives. Choice 0 applies to become master using the stored username as the phone;
	 * choice 1 opens the member application screen.
	 */
	public void showDlg(final Context context) {
		try {
			String[] items = { "申请户主", "申请成员" };
			AlertDialog.Builder builder;
			if (getActivity() != null) {
				builder = new AlertDialog.Builder(getActivity());
			} else {
				builder = new AlertDialog.Builder(context);
			}
			builder.setTitle("请选择您的身份：");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						if (getActivity() != null) {
							applyMasterSimplified(BackstageProperty.Creat()
									.getValueStrPreferences(getActivity(),
											"username"), WebService
									.WebServiceCreat().getAndroidCode(
											getActivity()));
						} else {
							applyMasterSimplified(BackstageProperty.Creat()
									.getValueStrPreferences(context,
											"username"), WebService
									.WebServiceCreat().getAndroidCode(context));
						}
					} else {
						Intent intent = new Intent();
						if (getActivity() != null) {
							intent.setClass(getActivity(),
									ApplymemberActivity.class);
						} else {
							intent.setClass(context, ApplymemberActivity.class);
						}
						startActivity(intent);
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the application as a GET request on a worker thread. A ret of success maps to
	 * APPLY_MASTER_SU and any other ret to APPLY_MASTER_FA; a non-200 status, unparseable JSON or
	 * any exception maps to APPLY_MASTER_ER.
	 */
	public void applyMasterSimplified(final String phone,
			final String androidCode) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String retStr = "";
				int ret = 0;
				try {
					String path = String
							.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=applyMasterSimplified&phone=%s&androidCode=%s",
									phone, androidCode);
					Logger.i(TAG, "链接URL：" + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Read timeout is 5000 ms; no connect timeout is set here.
					conn.setReadTimeout(5 * 1000);
					// The body is read before the status is checked; HttpURLConnection throws on
					// error statuses, which ends in the outer catch as APPLY_MASTER_ER.
					InputStream inStream = conn.getInputStream();
					byte[] data = StreamTool.readInputStream(inStream);
					if (conn.getResponseCode() == 200) {
						retStr = new String(data);
						Logger.i(TAG, "信息返回：" + retStr);
						try {
							JSONObject myJsonObject = new JSONObject(retStr);
							String success = myJsonObject.getString("ret");
							if (success.equals("success")) {
								ret = APPLY_MASTER_SU;
							} else {
								ret = APPLY_MASTER_FA;
							}
						} catch (Exception e) {
							e.printStackTrace();
							ret = APPLY_MASTER_ER;
						}
					} else {
						ret = APPLY_MASTER_ER;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ret = APPLY_MASTER_ER;
				}
				// retStr is passed along so the handler can show the server's "msg" text; on paths
				// that never read a body it stays empty.
				Message msg = new Message();
				msg.obj = retStr;
				msg.what = ret;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
}
