/*
 * Shows the prize name passed in the "name" extra, with yes and no buttons. Yes claims the prize
 * on a new thread through PrizeHelper.receivePrize, then posts the outcome to PrizeHandler as
 * MSG_OK or MSG_FAIL, with a text message in obj.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

import cn.lanbebex.prize.PrizeHelper;

public class PrizeActivity extends Activity {

	TextView prizeText;
	private TextView yesButton;
	private TextView noButton;
	PrizeHelper prizeHelper;
	private Handler handler = new PrizeHandler(this);
	String name = "";
	Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_open_prize);

		prizeHelper = new PrizeHelper();
		name = getIntent().getStringExtra("name");

		prizeText = (TextView) findViewById(R.id.prize_text);
		yesButton = (TextView) findViewById(R.id.prize_yes);
		noButton = (TextView) findViewById(R.id.prize_no);

		prizeText.setText(name);

		yesButton.setOnClickListener(new PrizeYesClickListener(this));
		noButton.setOnClickListener(new PrizeNoClickListener(this));
	}


	/**
	 * 领取奖品（同一时间只提交一次）
	 */
	class PrizeYesClickListener implements View.OnClickListener {
		PrizeActivity activity;

		PrizeYesClickListener(PrizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			new Thread() {
				public void run() {
					// All claim threads share the activity's lock, so repeated taps run their
					// claims one after another instead of in parallel. Each tap still sends its
					// own request.
					synchronized (lock) {
						JSONObject json = prizeHelper.receivePrize(activity, name);
						Message msg = handler.obtainMessage();
						// A null reply is reported as a connection failure. Otherwise only a "ret"
						// of exactly "success" counts as success, and the server's "msg" text is
						// passed on in both cases.
						if (json == null) {
							msg.what = PrizeHandler.MSG_FAIL;
							msg.obj = getString(R.string.falure_connection);
						} else {
							msg.what = json.optString("ret").equals("success") ? PrizeHandler.MSG_OK : PrizeHandler.MSG_FAIL;
							msg.obj = json.optString("msg");
						}
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
}
