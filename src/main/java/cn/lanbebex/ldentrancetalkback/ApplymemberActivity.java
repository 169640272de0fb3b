/*
 * Sends a member application: a click reads the master's phone and the applicant's name, and a
 * worker thread sends them with the saved username and device code as a GET request. The result
 * code and raw body return through the handler on the UI thread. The progress bar's visibility
 * doubles as the busy flag.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.web.WebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApplymemberActivity extends Activity {
	private final String TAG = "ApplymemberActivity";

	private EditText editTextMasterPhone, editTextMyName;
	private Button buttonGO;
	private ProgressBar progressBarPutIng;

	/**
	 * These codes travel in Message.what from the worker to the handler. The worker starts at the
	 * error code and leaves it only on a 200 reply with parseable JSON.
	 */
	private final static int APPLY_MEMBER_SU = 169;// 申请成功
	private final static int APPLY_MEMBER_FA = 170;// 申请失败
	private final static int APPLY_MEMBER_ER = 171;// 申请错误
	private final static int APPLY_MEMBER_TYPE = 172;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent it;

			String jsonStr = (String) msg.obj;
			String msgFail = "";
			// msg.obj holds the raw reply body. In the error case it may be empty or not JSON, so
			// parsing fails, the exception is caught and msgFail stays empty, which is why that
			// case shows fixed text instead.
			try {
				// 构建json对象
				JSONObject object=new JSONObject(jsonStr);
				msgFail=object.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case APPLY_MEMBER_SU:
				// 提交成功
				Toast.makeText(ApplymemberActivity.this, msgFail,
						Toast.LENGTH_LONG).show();
				// Broadcasts this action with extra msg set to rush, then closes the screen.
				it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
				it.putExtra("msg", "rush");
				sendBroadcast(it);
				finish();
				break;
			case APPLY_MEMBER_FA:
				// 提交失败
				// 显示申请失败
				Toast.makeText(ApplymemberActivity.this, msgFail,
						Toast.LENGTH_LONG).show();
				progressBarPutIng.setVisibility(View.GONE);
				break;
			case APPLY_MEMBER_ER:
				// 提交错误
				// 显示网络连接失败
				Toast.makeText(ApplymemberActivity.this, "链接网络失败",
						Toast.LENGTH_LONG).show();
				progressBarPutIng.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applymember);
		initView();
	}

	private void initView() {
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui_applicationform);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editTextMasterPhone = (EditText) findViewById(R.id.editTextMasterPhone);
		editTextMyName = (EditText) findViewById(R.id.editTextMyName);

		buttonGO = (Button) findViewById(R.id.buttonGO);
		progressBarPutIng = (ProgressBar) findViewById(R.id.progressBarPutIng);

		buttonGO.setOnClickListener(new View.OnClickListener() {
			private String masterPhone, myName;

			@Override
			public void onClick(View v) {
				// The bar is GONE only when no request is in flight. It becomes VISIBLE in
				// applyMemberSimplified and goes back to GONE on failure or error, so a second tap
				// in the meantime only shows a toast.
				if (progressBarPutIng.getVisibility() == View.GONE) {
					masterPhone = editTextMasterPhone.getText().toString();
					myName = editTextMyName.getText().toString();

					// Empty fields cancel silently, with no message and no request.
					if (masterPhone.equals("") || myName.equals("")) {
						return;
					}

					// The username saved in preferences is sent as phone, together with the device
					// code from WebService.
					applyMemberSimplified(BackstageProperty.Creat()
							.getValueStrPreferences(ApplymemberActivity.this,
									"username"), WebService
							.WebServiceCreat().getAndroidCode(
									ApplymemberActivity.this), masterPhone,
							myName);
				} else {
					ToastUtil.show(ApplymemberActivity.this, "请勿重复操作");
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.applymember, menu);
		return true;
	}

	/**
	 * @Title: applyMemberSimplified
	 * @Description: 成员申请 http协议
	 */
	public void applyMemberSimplified(final String phone,
			final String androidCode, final String masterNumber,
			final String name) {
		// 显示进度条
		progressBarPutIng.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			int ret = APPLY_MEMBER_ER;
			String retStr = "";

			@Override
			public void run() {
				try {
					// Each value is URL-encoded in UTF-8 before it goes into the query, so "a b"
					// is sent as a+b and an & inside a field cannot split the query.
					String path = String
							.format(ServerConfig.BASE_URL + "/intercom/servlet/mcServlet"
									+ "?method=applyMemberSimplified"
									+ "&phone=%s&androidCode=%s"
									+ "&masterNumber=%s&name=%s",
									URLEncoder.encode(phone, "utf-8"),
									URLEncoder.encode(androidCode, "utf-8"),
									URLEncoder.encode(masterNumber, "utf-8"),
									URLEncoder.encode(name, "utf-8"));
					Logger.i(TAG, "链接URL：" + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5 * 1000);
					// The stream is read before the status check. For error statuses
					// HttpURLConnection throws here, so such replies end in the outer catch as
					// errors.
					InputStream inStream = conn.getInputStream();
					byte[] data = StreamTool.readInputStream(inStream);
					int code = conn.getResponseCode();

					if (code == 200) {
						retStr = new String(data);
						Logger.i(TAG, "信息返回：" + retStr);
						try {
							// 构建json对象
							JSONObject object = new JSONObject(retStr);
							String jsonResult;
							jsonResult = object.getString("ret");

							// Only a ret of success counts as accepted. Any other ret is a
							// failure, and the handler shows its msg text.
							if (jsonResult.equals("success")) {
								ret = APPLY_MEMBER_SU;
							} else {
								ret = APPLY_MEMBER_FA;
							}

						} catch (Exception e) {
							e.printStackTrace();
							ret = APPLY_MEMBER_ER;
						}
					} else {
						ret = APPLY_MEMBER_ER;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ret = APPLY_MEMBER_ER;
				}

				// The message is sent even after an exception, so the handler can always reset or
				// close the screen.
				Message msg = new Message();
				msg.obj = retStr;
				msg.what = ret;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}
}
