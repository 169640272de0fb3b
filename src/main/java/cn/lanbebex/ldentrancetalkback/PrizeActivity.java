package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import cn.lanbebex.prize.PrizeHelper;

/**
 * Shows the prize name from the "name" intent extra and offers a yes or no choice.
 */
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
		// The title bar must be removed before setContentView. requestWindowFeature throws once
		// content has been set.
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

}
