/*
 * Converts, compares and shifts calendar dates held as "yyyy-MM-dd" strings or epoch milliseconds,
 * shows a date/time picker dialog, and tracks a login expiry stamp in the app cache. String
 * helpers parse through the shared sdf field or through FormatUitl, whose String overload of
 * getDate_YYYY_MM_DD returns a Date and whose Date overload returns a String, so comparisons work
 * on local midnights. The picker's listeners write the selection into the static
 * c_year…currentMinute fields, and the save click reads them back, so one open picker at a time is
 * assumed. Parse failures in the boolean helpers are reported and become false or 0 days, while
 * the date-shifting helpers throw instead.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.abs.DateSelectCallBack;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class DateUtil {
	/**
	 * Year, zero-based month and day of the picker's current selection; every showDateSelectDialog
	 * call resets them and the DatePicker listener overwrites them.
	 */
	private static int c_year,c_monthOfYear,c_dayOfMonth;
	/**
	 * Hour (0-23) and minute of the picker's selection, set and updated the same way as the date
	 * fields.
	 */
	private static int currentHour,  currentMinute;
	/**
	 * Shared parser for getDistanceDays, isBefore and isBetween; it turns a date string into that
	 * day's local midnight.
	 */
	static DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 取得两个时间之间的天数
	 * @param day1
	 * @param day2
	 * @return
	 */
	public static long getDistanceDays(String day1, String day2){
		// Stays 0 when either string fails to parse, so a parse error reads the same as a same-day
		// result.
		long days = 0;
		try {
		Date date1 = sdf.parse(day1);
		Date date2 = sdf.parse(day2);
		long diff;
		// The earlier date is always subtracted from the later one, so argument order doesn't
		// matter and the result is never negative.
		if(date1.getTime() < date2.getTime()) {
			diff = date2.getTime() - date1.getTime();
		} else {
			diff = date1.getTime() - date2.getTime();
		}
		// Integer division by 86,400,000 ms drops any partial day, e.g. a 36-hour gap gives 1.
		days = diff / (1000 * 60 * 60 * 24);
	}catch (ParseException e) {
		Log.e("ERROR","",e);
	}
	return days;
}
	public static boolean isBefore(String startDateStr,String targetDateStr){
	try {
		// Empty input returns false before any parsing is tried.
		if(StringUtils.isEmpty(startDateStr) || StringUtils.isEmpty(targetDateStr)){
		return false;
	}
		Date startDate = sdf.parse(startDateStr);
		Date targetDate = sdf.parse(targetDateStr);
		// Strict comparison: equal dates give false.
		if (startDate.before(targetDate)){
			return true;
		}
	} catch (ParseException e) {
		Log.e("DATA","DateUtil.isBefore=Error");
	}
		return false;
	}
	public static boolean isBetween(String date,String startDateStr,String endDateStr){
		try {
		Date date_ = sdf.parse(date);
		Date startDate = sdf.parse(startDateStr);
		Date endDate = sdf.parse(endDateStr);
		// When start and end are the same day, only that exact day matches.
		if (startDate.equals(endDate))
			return date_.equals(startDate);
		// The end day counts but, through the strict isBefore, the start day does not: with start
		// day 1 and end day 5, days 2 to 5 return true and day 1 returns false.
		if(date_.equals(endDate))
			return true;
		if(isBefore(date,endDateStr) && isBefore(startDateStr,date))
			return true;
	} catch (ParseException e) {
	Log.e("DATA","DateUtil.isBetween=Error");
	}
		return false;
	}

	/**
	 * 判断指定字符串日期是否为昨天
	 * @param day
	 * @return
	 */
	public static boolean isYesterday(String day){
		try {
			Date day_ = FormatUitl.getDate_YYYY_MM_DD(day);
			Date today = FormatUitl.getDate_YYYY_MM_DD(getToday());
			Calendar todayCalendar = new GregorianCalendar();
			todayCalendar.setTime(today);
			// Steps back one calendar day, rolling over month and year boundaries; both sides are
			// midnights, so compareTo is 0 only on an exact day match.
			todayCalendar.add(Calendar.DATE,-1);
			if (todayCalendar.getTime().compareTo(day_) == 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 判断指定日期是否为系统当前日期
	 * @param day
	 * @return
	 */
	public static boolean isToday(String day){
		try {
			Date day_ = FormatUitl.getDate_YYYY_MM_DD(day);
			Date today = FormatUitl.getDate_YYYY_MM_DD(getToday());
			if (today.compareTo(day_) == 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isToday(long date){
		try {
			// Formats the millisecond time as a date string and parses it back, dropping the time
			// of day so it can equal today's midnight.
			Date day_ = FormatUitl.sdf_YYYY_MM_DD.parse(FormatUitl.getTimeToS_DateByLong(date,FormatUitl.sdf_YYYY_MM_DD));
			Date today = FormatUitl.getDate_YYYY_MM_DD(getToday());
			if (today.compareTo(day_) == 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 获得指定字符串日期的下一天
	 */
	public static String getNextDate2(String currdate_str) throws Exception{
		Date currdate = null ;
		currdate = FormatUitl.getDate_YYYY_MM_DD(currdate_str);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currdate);
		// Calendar.add carries into the next month or year, e.g. the last day of a month plus 1
		// gives the 1st of the next month.
		calendar.add(Calendar.DATE, 1);
		currdate = calendar.getTime();
		return FormatUitl.getDate_YYYY_MM_DD(currdate);
	}
	/**
	 * 获得指定字符串日期的下几天
	 */
	public static String getNextDate(String currdate_str,int i) throws Exception{
		Date currdate = null ;
		currdate = FormatUitl.getDate_YYYY_MM_DD(currdate_str);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currdate);
		// Same as getNextDate2 but by i days; a negative i moves backwards and 0 returns the input
		// re-formatted.
		calendar.add(Calendar.DATE, i);
		currdate = calendar.getTime();
		return FormatUitl.getDate_YYYY_MM_DD(currdate);
	}
	/**
	 * 根据开始日期计算结束日期
	 * @param days 天数
	 * @return
	 */
	public static String getEndDate(String startDate,int days) throws Exception{
		Date date = FormatUitl.getDate_YYYY_MM_DD(startDate);
		Calendar ca =new GregorianCalendar();
		ca.setTime(date);
		// Same arithmetic as getNextDate; DATE is reached through the instance but is the static
		// Calendar constant.
		ca.add(ca.DATE, days);
		date = ca.getTime();
		return FormatUitl.getDate_YYYY_MM_DD(date);
	}
	/**
	 * 获取系统当前日期(yyyy-MM-dd)
	 * @return String
	 */
	public static String getToday(){
		Date date = new Date();
		// A fresh formatter in the default time zone, so the result is the device's local date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	/**
	 * 判断两个日期是否是同一天
	 * @param date1 格式:yyyy-MM-dd
	 * @param date2格式:yyyy-MM-dd
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean isSameDay(String date1, String date2) throws Exception{
		Date currdate = FormatUitl.getDate_YYYY_MM_DD(date1);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(currdate);

		currdate = FormatUitl.getDate_YYYY_MM_DD(date2);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(currdate);

		//判断是否为同一天
		if(calendar1.compareTo(calendar2) == 0){
			return true;
		}else{
			return false;
		}
	}


	private static AlertDialog myDialog;
	public static void showDateSelectDialog(Context c, boolean isDate, boolean isTime, final DateSelectCallBack callBack, Date date){
		// srcCalendar starts at the passed date and is reused on save, so that date's seconds and
		// milliseconds carry into the result.
		Calendar srcCalendar=Calendar.getInstance();
		srcCalendar.setTime(date);
		myDialog=new AlertDialog.Builder(c, android.R.style.Theme_Holo_Light_Dialog_MinWidth).create();
		myDialog.setCanceledOnTouchOutside(true);
		// The layout is set after show(), once the dialog window exists, so the findViewById calls
		// below can resolve its views.
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_date_selector);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		DatePicker mDatePicker = (DatePicker) myDialog.getWindow().findViewById(R.id.dp);
		TimePicker mTimePicker= (TimePicker) myDialog.getWindow().findViewById(R.id.tp);
		TextView et_birthday = (TextView) myDialog.getWindow().findViewById(R.id.tv_save_date);
		// Blocking descendant focus stops the pickers' inner text fields from taking focus and
		// raising the keyboard.
		mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		mTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// A hidden picker still holds the initial value, so the saved date always combines both
		// parts.
		if(!isDate) mDatePicker.setVisibility(View.GONE);
		if(!isTime) mTimePicker.setVisibility(View.GONE);

		c_year = srcCalendar.get(Calendar.YEAR);
		c_monthOfYear = srcCalendar.get(Calendar.MONTH);		//0到11
		c_dayOfMonth = srcCalendar.get(Calendar.DAY_OF_MONTH);
		currentHour = srcCalendar.get(Calendar.HOUR_OF_DAY);	//0 - 23
		currentMinute = srcCalendar.get(Calendar.MINUTE);

		// Days before the current moment can't be picked.
		mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis()-1000);
		mDatePicker.init(c_year, c_monthOfYear, c_dayOfMonth, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				c_year = year;
				c_monthOfYear = monthOfYear;
				c_dayOfMonth = dayOfMonth;
			}});
		mTimePicker.setCurrentHour(currentHour);
		mTimePicker.setCurrentMinute(currentMinute);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				currentHour = hourOfDay;
				currentMinute = minute;
			}
		});
		et_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the result from the static fields the listeners last wrote; setectDate
				// receives it before the dialog is dismissed and the field cleared.
				srcCalendar.set(c_year, c_monthOfYear, c_dayOfMonth, currentHour, currentMinute);
				Date date = srcCalendar.getTime();
				callBack.setectDate(date);
				myDialog.dismiss();
				myDialog=null;
			}
		});
	}

	/**
	 * 获得当前时间
	 * @return Long
	 */
	public static long getSysTimeSecond(){
		// Returns epoch milliseconds, not seconds.
		return Calendar.getInstance().getTimeInMillis();
	}

	public static int getTimeDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getTimeMonth(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// MONTH is zero-based, so adding 1 yields 1-12.
		return (calendar.get(Calendar.MONTH)+1);
	}

	/**
	 * 获得当前月份
	 * @return int
	 */
	public static int getCurMontn(){
		Calendar calendar=Calendar.getInstance();
		return (calendar.get(Calendar.MONTH)+1);
	}

	/**
	 * 获得标准 GMT时间(秒)
	 */
	public static long getDateTime_GMT(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		// Divides the instant's milliseconds by 1000, truncating any fraction of a second.
		long calendarTimeInMillis = calendar.getTimeInMillis() / 1000;
		return calendarTimeInMillis;
	}

	/**
	 * 根据系统时间判断自动登录是否失效
	 * @param myApp
	 * @param key
	 * @return
	 */
	public static boolean isOutTime(MyApp myApp,String key,int out_time){
		// The cached value is the millisecond stamp this method writes as a decimal string; a
		// non-numeric value would make parseDouble throw NumberFormatException.
		String orcasysTime=myApp.getCacheString(key);
		if(!StringUtils.isEmpty(orcasysTime)){
			double differenceValue=Double.parseDouble(orcasysTime);
			// The stored value and the current time are both milliseconds, and out_time is
			// seconds, e.g. 60 subtracts 60000. The int product overflows above 2147483 seconds.
			double cursysTIme=getSysTimeSecond()-out_time*1000;
			// Returns true and restarts the timer only when the stored stamp is earlier than now
			// minus out_time. A missing entry also restarts the timer and returns true.
			if(differenceValue<cursysTIme){
				// The entry is removed and rewritten with the current time, so a true result
				// restarts the period from now.
				myApp.removeCache(key);
				myApp.saveCache(key,getSysTimeSecond()+"");
				return true;
			}else{
				return false;
			}
		}else{
			myApp.removeCache(key);
			myApp.saveCache(key,getSysTimeSecond()+"");
			return true;
		}
	}

}
