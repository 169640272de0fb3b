/*
 * Screen with a date picker and a 24-hour time picker, both preset to the current moment, plus a
 * back button and a push button. initViews runs from onCreate after the layout is set: it finds
 * the views, scales the picker container and fills both pickers from one Calendar snapshot.
 * sendDoorRequest gives a user id, a Bluetooth name and an open time to DoorRequestRunnable on a
 * new thread, along with this activity.
 */
package cn.lanbebex.erweiopen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.Calendar;

public class ErWeiOpenDoorActivity extends Activity {
	private DatePicker datePicker;// 二维码开锁，日期选择控件
	private TimePicker timePicker;// 二维码开锁，时间选择控件
	private ImageView backButton;// 二维码开锁，返回按钮

	/**
	 * These hold the time read in initViews; month is Calendar's zero-based value, for example 0
	 * for January, which is the form DatePicker.init takes.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;

	final String TAG = "ErWeiOpenDoorActivity";

	/**
	 * 初始化组件
	 */
	private void initViews() {

		datePicker = (DatePicker) findViewById(R.id.datePicker_er_wei);
		timePicker = (TimePicker) findViewById(R.id.timePicker_er_wei);
		timePicker.setIs24HourView(true);

		View v = findViewById(R.id.ll_picker);
		// Scaling changes only how the picker row is drawn, to 60% of its width and 80% of its
		// height; the space the layout reserves for it stays the same.
		com.nineoldandroids.view.ViewHelper.setScaleX(v, 0.6f);
		com.nineoldandroids.view.ViewHelper.setScaleY(v, 0.8f);

		backButton = (ImageView) findViewById(R.id.fanhui_er_wei);// 返回按钮
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button utton = (Button) findViewById(R.id.buttonPush);
		utton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ErWeiOpenDoorActivity.this, "buttonPush监听",
						Toast.LENGTH_SHORT).show();
			}
		});

		/*
		 * 初始化时间
		 */
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour picker, so 2:05 pm arrives as
		// hour 14 and minute 5.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		/*
		 * 添加时间选择事件事件
		 */
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		datePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});

		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
			}
		});
	}

	/**
	 * 在新线程中处理开门请求
	 */
	public void sendDoorRequest(final String UserId,
			final String BlueToothName,
			final String openTime)
	{
		new Thread(new DoorRequestRunnable(this, UserId, BlueToothName, openTime)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_er_wei_open_door);
		initViews();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

}
