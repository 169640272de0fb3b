/*
 * Opens a date picker seeded from the lease end date field and writes the chosen date back as
 * year-month-day.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择租期截止日期，格式与默认值相同（年-月-日，不补零）
 */
public class DateClickListener implements View.OnClickListener {
	private UserInformationActivity activity;

	public DateClickListener(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		try {
			// The text is expected as three dash-separated numbers; if it is blank or malformed,
			// the exception is logged and the picker opens on today.
			String[] parts = activity.dateEditText.getText().toString().split("-");
			// Calendar months count from zero, so a month part of "3" becomes 2 here.
			c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based too, so 1 is added back; the parts are not
				// zero-padded.
				activity.dateEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
	}
}
