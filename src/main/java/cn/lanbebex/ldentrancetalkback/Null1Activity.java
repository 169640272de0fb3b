/*
 * Opens MainActivity with MyRoomsActivity on top of it in a single startActivities call, then
 * finishes itself so this activity does not stay in the back stack.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Null1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainIntent = new Intent(this, MainActivity.class);
		roomsIntent = new Intent(this, MyRoomsActivity.class);

		// The last intent in the array becomes the visible activity.
		startActivities(new Intent[] { mainIntent, roomsIntent });
		finish();

	}

	private Intent mainIntent;
	private Intent roomsIntent;

}
