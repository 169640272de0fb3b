/*
 * Runs the intercom tab: the user can open a door lock, call property management or call a door
 * unit, and the screen keeps a running text log. Each button first checks the user type from
 * AppData; only types 1 and 2 may go on, and the others get a toast plus typeToStartDlg. Door
 * lookups run on a background thread that refills the shared mListDoor and then posts a result
 * code to handler, which shows a pick-list dialog. The chosen door, or a direct call or "out"
 * request, is sent as an in-package "org.load.anychat.needlogin" broadcast. A receiver registered
 * in onCreateView and unregistered in onDestroyView appends incoming "org.load.anychat.msg" text
 * to the log and resets the button labels.
 */
package cn.lanbebex.maintab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.utils.MuchTool;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CaoZuo_Fragment extends Fragment {

	private static final String TAG = "CaoZuo_Fragment";
	/**
	 * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay paired
	 * on the same activity, because unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver rec = null;
	/**
	 * Log text shared by the handler's TV_WRITE_MSG case and by MyBroadcastReceiver; each appends
	 * a line and then copies the whole buffer into textViewMsg.
	 */
	private StringBuffer userLogMsgBuffer = new StringBuffer("详细信息：\n");
	private Button buttonCallBack;// 呼叫物业，或挂断物业
	private Button buttonCallDoor;// 呼叫门口机，或挂断
	
	/**
	 * Shared by both fetch threads and both dialogs; each fetch clears and refills it, so a dialog
	 * index is only meaningful against the latest fetch.
	 */
	List<Door> mListDoor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Only one action is filtered, so this receiver sees nothing but "org.load.anychat.msg"
		// broadcasts.
		rec = new MyBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("org.load.anychat.msg");
		View rootView = inflater.inflate(R.layout.fragment_caozuo, container,
				false);
		getActivity().registerReceiver(rec, filter1);

		// mListDoor is a field, so its entries survive when the view is destroyed and created
		// again; it is only created if still null.
		if (mListDoor == null)
			mListDoor = new ArrayList<Door>();

		jiesuo = (Button) rootView.findViewById(R.id.jiesuo);
		jiesuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 1 and 2 may unlock; the saved "username" preference is sent as the
				// server's userId.
				if (AppData.instance().getType() == 1
						|| AppData.instance().getType() == 2) {
					getJoMachineList(BackstageProperty.Creat()
							.getValueStrPreferences(getActivity(), "username"));
				} else {
					Toast.makeText(getActivity(), "您还没有开锁权限",
							Toast.LENGTH_SHORT).show();
					//五类人注册
					typeToStartDlg();
				}
			}

		});

		/**
		 * 呼叫物业
		 */
		buttonCallBack = (Button) rootView.findViewById(R.id.buttonCallBack);
		buttonCallBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When not logged in, a login request is broadcast with the call attached; when
				// already logged in, a second press sends "out" instead, so the same button starts
				// and stops a call.
				if (!WebService.WebServiceCreat().isAnychatLogin()) {// 如果没有登录anychat
					if (AppData.instance().getType() == 1
							|| AppData.instance().getType() == 2) {
						// 要求用户登录anychat，并呼叫物业
						Intent it = new Intent("org.load.anychat.needlogin");
						// This button sends the fixed num "0000", while a door call sends the
						// chosen door's id as num.
						it.putExtra("num", "0000");
						it.putExtra("msg", "CALL_OTHER");
						it.setPackage(getActivity().getPackageName());
						getActivity().sendBroadcast(it);

						// Set on the shared WebService instance before the login broadcast is
						// handled; this click handler is where the file sets it.
						WebService.WebServiceCreat().setCallWuye(true);

						// The label stays "停止呼叫" until the receiver gets "set_button_text_call"
						// and setButtonText restores it.
						buttonCallBack.setText("停止呼叫");
						buttonCallBack.setTextColor(getResources().getColor(
								R.color.rad));
					} else {
						Toast.makeText(getActivity(), "您还没有呼叫权限",
								Toast.LENGTH_SHORT).show();
						//五类人注册
						typeToStartDlg();
					}
				} else { // 如果已经登录anychat
					Intent it = new Intent("org.load.anychat.needlogin");
					it.putExtra("msg", "out");
					it.setPackage(getActivity().getPackageName());
					getActivity().sendBroadcast(it);
				}
			}
		});

		/**
		 * 呼叫门口机
		 */
		buttonCallDoor = (Button) rootView.findViewById(R.id.buttonCallDoor);
		buttonCallDoor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling a door cannot broadcast at once: the door list must be fetched first,
				// and the CALL_OTHER broadcast happens later in showMachineCallDoorDlg.
				if (!WebService.WebServiceCreat().isAnychatLogin()) {// 如果没有登录anychat
					if (AppData.instance().getType() == 1
							|| AppData.instance().getType() == 2) {
						getJoMachineListForCall(BackstageProperty.Creat()
								.getValueStrPreferences(getActivity(),
										"username"));
					} else {
						Toast.makeText(getActivity(), "您还没有呼叫权限",
								Toast.LENGTH_SHORT).show();
						//五类人注册
						typeToStartDlg();
					}
				} else { // 如果已经登录anychat
					Intent it = new Intent("org.load.anychat.needlogin");
					it.putExtra("msg", "out");
					it.setPackage(getActivity().getPackageName());
					getActivity().sendBroadcast(it);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		// getView() is non-null here because onCreateView has already returned the root view; the
		// listeners are set again on every start.
		super.onStart();
		/**
		 * 进入音视频房间
		 */
		Button buttonINRoomButton = (Button) getView().findViewById(
				R.id.buttonINRoom);
		buttonINRoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getActivity(),
						cn.lanbebex.anychat.AnychatService.class);
				getActivity().startService(intent);
			}
		});

		/**
		 * 退出音视频房间
		 */
		Button buttonOUTRoom = (Button) getView()
				.findViewById(R.id.buttonOUTRoom);
		buttonOUTRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check goes by the class name as a string, so it must match AnychatService's
				// fully qualified name or the stop branch is never taken.
				if (MuchTool
						.isServiceRunning(getActivity(),
								"cn.lanbebex.anychat.AnychatService")) {
					Toast.makeText(getActivity(), "监测到后台服务正在运行，正在关闭……",
							Toast.LENGTH_SHORT).show();
					Intent backstageIntent = new Intent(getActivity(),
							AnychatService.class);
					getActivity().stopService(backstageIntent);
				} else {
					Toast.makeText(getActivity(), "未监测到后台服务正在运行",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		/**
		 * 日志显示框
		 */
		textViewMsg = (TextView) getView().findViewById(R.id.textViewMsg);
	}

	/**
	 * 改变按钮显示
	 */
	private void setButtonText() {
		// Puts both call buttons back to their idle labels and black text; only
		// MyBroadcastReceiver calls it.
		buttonCallBack.setText("呼叫物业");
		buttonCallBack.setTextColor(getResources().getColor(R.color.black));

		buttonCallDoor.setText("呼叫门口");
		buttonCallDoor.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(rec);
	}

	public static final int TV_WRITE_MSG = 0;
	/**
	 * Assigned in onStart, not in onCreateView.
	 */
	TextView textViewMsg;

	/**
	 * The result codes 0, 3, 4, 8, 9, 10 and 11 must stay distinct because handleMessage switches
	 * on msg.what.
	 */
	public static final int MAG_GETDOORID_SUCCES = 4;// 获取到可以开锁门的门id成功

	public static final int MAG_GETDOORID_EROORO = 3;// 获取到可以开锁门的门id失败

	public static final int MAG_GETDOORID_NOT_REG = 8;// 获取到可以开锁门的门id失败：用户未注册

	public static final int MAG_GETDOORID_FORCALL_SUCCES = 10;// 获取到可以呼叫的门id成功

	public static final int MAG_GETDOORID_FORCALL_EROORO = 9;// 获取到可以呼叫的门id失败

	public static final int MAG_GETDOORID_FORCALL_NOT_REG = 11;// 获取到可以呼叫的门id失败：用户未注册

	/**
	 * 以下为开门相关方法
	 **/
	private Button jiesuo;

	/** 处理程序，把获得可开锁的门放入显示 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) // the screen was left before the answer came
				return;
			switch (msg.what) {
			case TV_WRITE_MSG:
				// A TV_WRITE_MSG message must carry its text in its data Bundle under the key
				// "MSG".
				Bundle date = msg.getData();
				userLogMsgBuffer.append(date.getString("MSG") + "\n");
				textViewMsg.setText(userLogMsgBuffer.toString());
				break;
			case MAG_GETDOORID_SUCCES:
				Logger.i(TAG, "获取可开锁的机器成功");
				showMachineDlg();
				break;
			case MAG_GETDOORID_EROORO:
				Toast.makeText(getActivity(), "获取可开锁的机器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MAG_GETDOORID_NOT_REG:
				Toast.makeText(getActivity(), "获取可开锁的机器失败，您的账号尚未注册",
						Toast.LENGTH_SHORT).show();
				break;
			case MAG_GETDOORID_FORCALL_SUCCES:
				Logger.i(TAG, "获取可呼叫的机器成功");
				showMachineCallDoorDlg();
				break;
			case MAG_GETDOORID_FORCALL_EROORO:
				Toast.makeText(getActivity(), "获取可呼叫的机器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MAG_GETDOORID_FORCALL_NOT_REG:
				Toast.makeText(getActivity(), "获取可呼叫的机器失败，您的账号尚未注册",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Lets other components post TV_WRITE_MSG or result codes to this fragment's handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 解析 获取可开锁的机器 JSON字符串
	 */
	public void getJoMachineList(String userId) {
		// The network call runs off the UI thread; the only way results reach the UI is through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// userId is URL-encoded, so a username "a b" is sent as "a+b"; String.valueOf
					// turns a null username into the text "null".
					String path = String
							.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetMachineList&userId=%s",
									URLEncoder.encode(String.valueOf(userId), "UTF-8"));
					Logger.i(TAG, "链接URL：" + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5 * 1000);

					// The body is read before the status is checked; for an error status of 400 or
					// above getInputStream throws, so that case ends in the outer catch and posts
					// MAG_GETDOORID_EROORO.
					InputStream inStream = conn.getInputStream();
					byte[] data = StreamTool.readInputStream(inStream);
					if (conn.getResponseCode() == 200) {
						// Decodes with the platform default charset, which is UTF-8 on Android.
						String retStr = new String(data);
						Logger.i(TAG, "信息返回：" + retStr);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(retStr);
							String name;
							String id;

							// getString throws if "ret" is absent, which is caught below and
							// reported as MAG_GETDOORID_EROORO.
							if (jsonObject.getString("ret")
									.equals("success")) {

								if (mListDoor == null) {
									mListDoor = new ArrayList<Door>();
								} else {
									mListDoor.clear();
								}
								try {
									JSONArray machineList = jsonObject
											.getJSONArray("machineList");
									for (int i = 0; i < machineList.length(); i++) {
										JSONObject itJsonObject = machineList
												.getJSONObject(i);
										// A bad entry is skipped alone: with three entries where
										// the second lacks "name", two doors are kept and success
										// is still posted.
										try {
											id = itJsonObject.getString("id");
											name = itJsonObject
													.getString("name");

											mListDoor.add(new Door(name, id));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Logger.i(TAG,
											"获取到的开锁信息"
													+ mListDoor.toString());
									// Success is posted even for an empty machineList;
									// showMachineDlg then shows a toast instead of a dialog.
									handler.sendEmptyMessage(MAG_GETDOORID_SUCCES);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(MAG_GETDOORID_EROORO);
								}
							} else {
								// Only the exact text "failure_<User not registered!>" gives the
								// not-registered message; any other non-success value gives the
								// generic failure.
								if (jsonObject
										.getString("ret")
										.equals("failure_<User not registered!>")) {
									handler.sendEmptyMessage(MAG_GETDOORID_NOT_REG);
								} else {
									Logger.e(TAG, "没有解析到success");
									handler.sendEmptyMessage(MAG_GETDOORID_EROORO);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MAG_GETDOORID_EROORO);
						}
					} else {
						Logger.e(TAG, "请求失败" + path);
						handler.sendEmptyMessage(MAG_GETDOORID_EROORO);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
					e.printStackTrace();
					handler.sendEmptyMessage(MAG_GETDOORID_EROORO);
				}
			}
		}).start();
	}

	/**
	 * 解析 获取可呼叫的机器 JSON字符串
	 */
	public void getJoMachineListForCall(String userId) {
		// Sends the same request as getJoMachineList; it differs only in also reading chatId and
		// posting the FORCALL result codes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = String
							.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet?method=joGetMachineList&userId=%s",
									URLEncoder.encode(String.valueOf(userId), "UTF-8"));
					Logger.i(TAG, "链接URL：" + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5 * 1000);

					InputStream inStream = conn.getInputStream();
					byte[] data = StreamTool.readInputStream(inStream);
					if (conn.getResponseCode() == 200) {
						String retStr = new String(data);
						Logger.i(TAG, "信息返回：" + retStr);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(retStr);
							String name;
							String id;
							int chatId;
							if (jsonObject.getString("ret")
									.equals("success")) {

								if (mListDoor == null) {
									mListDoor = new ArrayList<Door>();
								} else {
									mListDoor.clear();
								}

								try {

									JSONArray machineList = jsonObject
											.getJSONArray("machineList");
									for (int i = 0; i < machineList.length(); i++) {
										JSONObject itJsonObject = machineList
												.getJSONObject(i);
										try {
											id = itJsonObject.getString("id");
											name = itJsonObject
													.getString("name");
											// optInt gives 0 when chatId is missing or not a
											// number, so the door is still added.
											chatId = itJsonObject
													.optInt("chatId");

											mListDoor
													.add(new Door(name, id,
															chatId));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Logger.i(TAG,
											"获取到的开锁信息"
													+ mListDoor.toString());
									handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_SUCCES);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_EROORO);
								}
							} else {
								if (jsonObject
										.getString("ret")
										.equals("failure_<User not registered!>")) {
									handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_NOT_REG);
								} else {
									Logger.e(TAG, "没有解析到success");
									handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_EROORO);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_EROORO);
						}
					} else {
						Logger.e(TAG, "请求失败" + path);
						handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_EROORO);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
					e.printStackTrace();
					handler.sendEmptyMessage(MAG_GETDOORID_FORCALL_EROORO);
				}
			}
		}).start();
	}

	/**
	 * 创建并显示可开锁的门列表
	 */
	private void showMachineDlg() {
		// Names are copied in list order, so the dialog's which index picks the same entry from
		// mListDoor.
		String[] items = null;
		if (!mListDoor.isEmpty()) {
			items = new String[mListDoor.size()];
			for (int i = 0; i < mListDoor.size(); i++) {
				items[i] = mListDoor.get(i).getName();
			}
		} else {
			// With an empty list items stays null, so the builder below is made but never shown.
			ToastUtil.show(getActivity(), "没有可开门的设备");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.unlock);
		builder.setTitle("请选择你要开启的门：");
		if (items != null) {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent("org.load.anychat.needlogin");
					it.putExtra("msg", "NEED_OPEN_LOCK");
					// The selected door's id goes out with the fixed values type 2 and callId 0 in
					// the NEED_OPEN_LOCK request.
					it.putExtra("id", mListDoor.get(which).getId());
					it.putExtra("type", 2);
					it.putExtra("callId", 0);
					it.setPackage(getActivity().getPackageName());
					getActivity().sendBroadcast(it);
				}
			});
			builder.create().show();
		}
	}

	/** 创建并显示可呼叫的门口机 */
	private void showMachineCallDoorDlg() {
		String[] items = null;
		if (!mListDoor.isEmpty()) {
			items = new String[mListDoor.size()];
			for (int i = 0; i < mListDoor.size(); i++) {
				items[i] = mListDoor.get(i).getName();
			}
		} else {
			ToastUtil.show(getActivity(), "没有可呼叫的门口机");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.call_door_big);
		builder.setTitle("请选择要呼叫的门口机：");
		if (items != null) {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The shared WebService user list is emptied and given just the chosen
						// door (with "0", its name, chatId and id) before CALL_OTHER is broadcast
						// with the door id as num.
						Door itDoor = mListDoor.get(which);
						WebService.WebServiceCreat().getmListUserMsgs()
								.clear();
						WebService
								.WebServiceCreat()
								.getmListUserMsgs()
								.add(new UserMsg("0", itDoor.getName(), itDoor
										.getChatId(), itDoor.getId()));
						Intent it = new Intent("org.load.anychat.needlogin");
						it.putExtra("num", itDoor.getId());
						it.putExtra("msg", "CALL_OTHER");
						it.setPackage(getActivity().getPackageName());
						getActivity().sendBroadcast(it);

						buttonCallDoor.setText("停止呼叫");
						buttonCallDoor.setTextColor(getResources().getColor(
								R.color.rad));
					} catch (Exception e) {
						// Any failure here, such as an index that no longer exists because a later
						// fetch changed mListDoor, is only printed, and the button keeps its
						// label.
						e.printStackTrace();
					}
				}
			});
			builder.create().show();
		}
	}

	/** 门 实体类 */
	class Door {
		/**
		 * 
		 * @param name
		 *            备注
		 * @param id
		 *            门的编号
		 */
		public Door(String name, String id) {
			// chatId stays 0 with this constructor; the unlock path uses it and never reads
			// chatId.
			this.name = name;
			this.id = id;
		}

		/**
		 * 
		 * @param name
		 *            备注
		 * @param id
		 *            门的编号
		 * @param chatId
		 *            chatId
		 */
		public Door(String name, String id, int chatId) {
			this.name = name;
			this.id = id;
			this.chatId = chatId;
		}

		/**
		 * Filled from the server's "name", "id" and "chatId" values; toString below is what the
		 * fetch threads log.
		 */
		String name;
		String id;
		int chatId;

		@Override
		public String toString() {
			return "Door [name=" + name + ", id=" + id + ", chatId=" + chatId
					+ "]";
		}

		public int getChatId() {
			return chatId;
		}

		public void setChatId(int chatId) {
			this.chatId = chatId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/** 没有登录anychat 提示五类人权限错误 */
	private void typeToStartDlg() {

		// Only type 5 gets the registration prompt broadcast; other types without permission see
		// just the caller's toast.
		if (AppData.instance().getType() == 5) {// 权限不够，引导用户去注册
			Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
			it.putExtra("msg", "showDlg");
			it.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(it);
		}
	}

	// 自定义广播接收器
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every "msg" extra is logged, control words such as "set_button_text_call" included,
			// before it is checked below.
			userLogMsgBuffer.append(intent.getStringExtra("msg") + "\n");
			textViewMsg.setText(userLogMsgBuffer.toString());
			// This exact text is the signal that a call has ended, and it puts both call buttons
			// back to idle.
			if (intent.getStringExtra("msg").equals("set_button_text_call")) {
				setButtonText();
			}
		}
	}
}
