/*
 * Opens MainActivity with CouponsActivity on top of it in a single startActivities call, then
 * finishes itself so this activity does not remain in the back stack.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lanbebex.Coupons.CouponsActivity;

public class NullActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainIntent = new Intent(this, MainActivity.class);// 创建一个意图对象
		couponsIntent = new Intent(this, CouponsActivity.class);

		// The array order puts CouponsActivity in front, with MainActivity under it.
		startActivities(new Intent[] { mainIntent, couponsIntent });
		finish();

	}

	private Intent mainIntent;
	private Intent couponsIntent;

}
