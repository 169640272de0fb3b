/*
 * Holds shared SimpleDateFormat patterns and static helpers that convert between epoch
 * milliseconds, Date objects and date strings. Most string-to-string helpers first parse the input
 * with one of the numeric patterns (yyyy-MM-dd, yyyy-MM-dd HH:mm or yyyy-MM-dd HH:mm:ss) and then
 * format the resulting Date with a display pattern, so a ParseException from the first step
 * reaches the caller. Only getTimeFromMillisecond and getDate_yyyyMMdd_GMT build their own
 * formatter with a fixed zone. The shared instances use the device's default time zone, and all of
 * them except sdf_EE use the default locale.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatUitl {

    /**
     * M is unpadded while dd is zero-padded, so a single-digit month prints as one digit and a
     * single-digit day keeps its leading zero.
     */
    public static final SimpleDateFormat sdf_MM_DD_z = new SimpleDateFormat("M月dd日");
    /**
     * EE gives the abbreviated weekday in the default locale, so the weekday text follows the
     * device language.
     */
    public static final SimpleDateFormat sdf_MM_DD_WW = new SimpleDateFormat("MM月dd日,EE");
    public static final SimpleDateFormat sdf_MM_DD_W = new SimpleDateFormat("MM-dd EE");
    public static final SimpleDateFormat sdf_YY_MM_DD_WW = new SimpleDateFormat("yyyy-MM-dd(EE)");
    public static final SimpleDateFormat sdf_YYMMDD_WW = new SimpleDateFormat("yyyy-MM-dd EE");
    public static final SimpleDateFormat sdf_MM_DD = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat sdf_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat sdf_YYYYMMDDHHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * hh is the 12-hour clock and the pattern has no am/pm marker, so 14:30 and 02:30 both format
     * as 02:30.
     */
    public static final SimpleDateFormat sdf_YYYYMMDDhhMM = new SimpleDateFormat("yyyy-MM-dd hh:mm");

    /**
     * Both month and day are unpadded here, unlike sdf_MM_DD_z, where the day keeps two digits.
     */
    public static final SimpleDateFormat sdf_MMDDHHMM = new SimpleDateFormat("M月d日 HH:mm");
    public static final SimpleDateFormat sdf_HHMM = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat sdf_hhMM = new SimpleDateFormat("hh:mm");
    public static final SimpleDateFormat sdf_YYYYMMDDEEHHMM = new SimpleDateFormat("yyyy-M-d EE HH:mm");
    public static final SimpleDateFormat sdf_YYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat sdf_YYYYMMDD = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Despite the HHSS suffix, this pattern and sdf_MMDD_HHSS carry hours and minutes and no
     * seconds.
     */
    public static final SimpleDateFormat sdf_YYYYMMDD_HHSS = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public static final SimpleDateFormat sdf_MMDD_HHSS = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * This is the only formatter with a fixed Locale.CHINA, so getDate_EE returns a Chinese
     * weekday name whatever the device language.
     */
    public static final SimpleDateFormat sdf_EE = new SimpleDateFormat("EE", Locale.CHINA);
    public static final SimpleDateFormat sdf_YY_MM_DD = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Slash-separated counterpart of sdf_MM_DD. getDate_MM_DD(Date) uses this one, while
     * getDate_MM_DD(String) uses the dash form.
     */
    public static final SimpleDateFormat sdf_MM_DD_1 = new SimpleDateFormat("MM/dd");

    public static final SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    public static final SimpleDateFormat sdf_yyyyMMdd_hhmmss = new SimpleDateFormat("yyyyMMdd_hhmmss");

    /**
     * 毫秒数转 "mm:ss"
     */
    public static String getTimeFromMillisecond(Long milli) {
        // A new formatter is built on each call, so setting GMT does not change any shared
        // instance.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // GMT has no offset, so the count is read as a plain duration: 125000 gives 02:05. The
        // pattern has no hour field, so 3725000 (1 h 2 min 5 s) also gives 02:05.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date(milli);
        return format.format(date);
    }

    /**
     * "yyyy-MM-dd"转Date
     */
    public static Date getDate_YYYY_MM_DD(String dateStr) throws ParseException {
        // DateFormat.parse reads from the start of the text and may stop before the end, so
        // trailing text is ignored rather than rejected. The formatter is lenient by default, so
        // an out-of-range value such as month 13 rolls into the next year.
        return sdf_YYYY_MM_DD.parse(dateStr);
    }

    /**
     * "yyyy-MM-dd HH:mm"转Date
     */
    public static Date getDate_YYYY_MM_DD_HH_MM(String dateStr) throws ParseException {
        return sdf_YYYYMMDDHHMM.parse(dateStr);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转Date
     */
    public static Date getDate_YYYY_MM_DD_HH_MM_SS(String dateStr) throws ParseException {
        return sdf_YYYYMMDDHHMMSS.parse(dateStr);
    }

    /**
     * Date转 "HH:mm"
     */
    public static String getTime_HHMM(Date date) throws ParseException {
        return sdf_HHMM.format(date);
    }

    /**
     * Date转 "hh:mm"
     */
    public static String getTime_hhMM(Date date) throws ParseException {
        return sdf_hhMM.format(date);
    }

    /**
     * Date转 "yyyy-MM-dd"
     */
    public static String getDate_YYYY_MM_DD(Date date) throws ParseException {
        return sdf_YYYY_MM_DD.format(date);
    }

    /**
     * "yyyy-MM-dd"转 "M月dd日"
     */
    public static String getDate_MM_DD_z(String dateStr) throws ParseException {
        // The input must start with the numeric yyyy-MM-dd form, because it is parsed by the
        // String overload above before being reformatted.
        return sdf_MM_DD_z.format(getDate_YYYY_MM_DD(dateStr));
    }

    /**
     * "yyyy-MM-dd"转 "MM月dd日,EE"
     */
    public static String getDate_MM_DD_WW(String dateStr) throws ParseException {
        return sdf_MM_DD_WW.format(getDate_YYYY_MM_DD(dateStr));
    }
    /**
     * "yyyy-MM-dd"转 "MM-dd EE"
     */
    public static String getDate_MM_DD_W(String dateStr) throws ParseException {
        return sdf_MM_DD_W.format(getDate_YYYY_MM_DD(dateStr));
    }

    /**
     * "yyyy-MM-dd"转 "yyyy-MM-dd(EE)"
     */
    public static String getDate_YY_MM_DD_W(String dateStr) throws ParseException {
        return sdf_YY_MM_DD_WW.format(getDate_YYYY_MM_DD(dateStr));
    }

    /**
     * "yyyy-MM-dd"转 "yyyy-MM-dd EE"
     */
    public static String getDate_YYMMDD_W(String dateStr) throws ParseException {
        return sdf_YYMMDD_WW.format(getDate_YYYY_MM_DD(dateStr));
    }

    /**
     * "yyyy-MM-dd"转 "MM-dd"
     */
    public static String getDate_MM_DD(String dateStr) throws ParseException {
        return sdf_MM_DD.format(getDate_YYYY_MM_DD(dateStr));
    }

    /**
     * 毫秒时间戳字符串转 "yyyy-MM-dd HH:mm"
     */
    public static String getDate_YYYYMMDDHHMM(String dateStr) throws ParseException {
        // The text must be epoch milliseconds. Non-numeric input makes Long.parseLong throw
        // NumberFormatException instead of ParseException.
        long date_a_long = Long.parseLong(dateStr);
        return sdf_YYYYMMDDHHMM.format(new Date(date_a_long));
    }

    /**
     * Date转 "yyyy-MM-dd HH:mm"
     */
    public static String getDate_YYYYMMDDHHMM(Date date) throws ParseException {
        return sdf_YYYYMMDDHHMM.format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm"转Date
     */
    public static Date getDate_StoD_YYYYMMDDHHMM(String dateStr) throws ParseException {
        return sdf_YYYYMMDDHHMM.parse(dateStr);
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "M月d日 HH:mm"
     */
    public static String getDate_StoS_YYYYMMDDHHMMSS(String dateStr) throws ParseException {
        // The output pattern drops the year and the leading zeros of month and day, but keeps the
        // 24-hour time.
        return sdf_MMDDHHMM.format(getDate_StoD_YYYYMMDDHHMM(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "HH:mm"
     */
    public static String getTime_StoS_HHSS(String dateStr) throws ParseException {
        return sdf_HHMM.format(getDate_StoD_YYYYMMDDHHMM(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "hh:mm"
     */
    public static String getTime_StoS_hhSS(String dateStr) throws ParseException {
        return sdf_hhMM.format(getDate_StoD_YYYYMMDDHHMM(dateStr));
    }


    /**
     * "yyyy-MM-dd HH:mm"转 "yyyy-M-d EE HH:mm"
     */
    public static String getDate_Stos_YYYYMMDDEEHHMM(String dateStr) throws ParseException {
        return sdf_YYYYMMDDEEHHMM.format(getDate_YYYY_MM_DD_HH_MM(dateStr));
    }

    /**
     * Date转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDate_DtoS_YYYYMMDDHHMMSS(Date date) throws ParseException {
        return sdf_YYYYMMDDHHMMSS.format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "M月dd日"
     */
    public static String getDate_StoS_MMDD(String dateStr) throws ParseException {
        // The time part is required by the parse, then discarded: only month and day reach the
        // output.
        return sdf_MM_DD_z.format(getDate_YYYY_MM_DD_HH_MM(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转 "HH:mm"
     */
    public static String getTime_YYYYMMDDHHMMSS_StoS_HHSS(String dateStr) throws ParseException {
        // Seconds must be present in the input, yet they are dropped from the output.
        return sdf_HHMM.format(getDate_YYYY_MM_DD_HH_MM_SS(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "yyyy年MM月dd日"
     */
    public static String getDate_StoS_YYYYMMDD(String dateStr) throws ParseException {
        return sdf_YYYYMMDD.format(getDate_StoD_YYYYMMDDHHMM(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转 "yyyy-MM-dd"
     */
    public static String getStoS_YYYYMMDDHHMMSS_to_YYYYMMDD(String dateStr) throws ParseException {
        return sdf_YYYY_MM_DD.format(getDate_YYYY_MM_DD_HH_MM_SS(dateStr));
    }

    /**
     * "yyyy-MM-dd HH:mm"转 "yyyy年MM月dd日 HH:mm"
     */
    public static String getStoS_YYYYMMDDHHMM_to_YYYYMMDD_HHSS(String dateStr) throws ParseException {
        return sdf_YYYYMMDD_HHSS.format(getDate_YYYY_MM_DD_HH_MM(dateStr));
    }

    /**
     * Date转 "yyyy年MM月dd日 HH:mm"
     */
    public static String getStoS_YYYYMMDDHHMM_to_YYYYMMDD_HHSS(Date date) throws ParseException {
        return sdf_YYYYMMDD_HHSS.format(date);
    }

    /**
     * 毫秒时间戳按指定格式转字符串
     */
    public static String getTimeToS_DateByLong(long timetamp, SimpleDateFormat format) {
        // The caller's formatter decides both the pattern and the zone. For example, passing
        // sdf_HHMM yields only the clock time in the device zone.
        Date date = new Date(timetamp);
        return format.format(date);
    }

    /**
     * 星期
     */
    public static String getDate_EE(Date date) throws ParseException {
        return sdf_EE.format(date);
    }

    /**
     * 年月日
     */
    public static String getDate_YY_MM_DD(Date date) throws ParseException {
        return sdf_YY_MM_DD.format(date);
    }

    /**
     * 月日
     */
    public static String getDate_MM_DD(Date date) throws ParseException {
        return sdf_MM_DD_1.format(date);
    }

    public static String getDate_yyyyMMdd_GMT(Date date) {
        // GMT+8
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // A fixed UTC+8 offset makes the day boundary independent of the device zone: an instant
        // at 20:00 UTC already counts as the next calendar day here.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(date);
    }

    public static String getDate_yyyyMMdd_to_(String date) {
        try {
            // Reformats eight compact digits into dash form by parsing with yyyyMMdd and
            // formatting with yyyy-MM-dd.
            Date d = sdf_yyyyMMdd.parse(date);
            return sdf_YYYY_MM_DD.format(d);
        } catch (ParseException e) {
            // Returns null rather than throwing when the text cannot be parsed, so callers must
            // check for null instead of catching.
            return null;
        }
    }

    public static String getDate_MM_DD_z(Date date) throws ParseException {
        // Same M月dd日 output as the String overload, but it needs no parse step.
        return sdf_MM_DD_z.format(date);
    }


}
