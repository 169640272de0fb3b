/*
 * Static helpers with no state of their own apart from precompiled regex patterns. isEmpty is the
 * common null-or-blank guard that most other checks call first. trimZero is shared by getCntStr
 * and getNumWithPoint. getWordCharLong and cutUtf8StringByByte use the same width rule, so a
 * measured length and a cut always agree. A few methods read the platform (display metrics, build
 * fields, system properties) or the stored login record through LoginDao, and those need a live
 * app context or database.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

/**
 * 字符串工具类：判空、号码/网址判断、长度计算、数字格式化、文件名、屏幕尺寸与机型判断。
 */
public class StringUtils {

    /** 图片缩略图的处理参数（OSS 图片处理），只加在 http 地址上 */
    private static final String THUMB_SUFFIX = "x-oss-process=image/resize,m_lfit,w_300,h_300";

    /**
     * This only checks the shape of the number: 11 digits, a leading 1, and a second digit from 3
     * to 9. For example, 14012345678 passes here but fails REAL_MOBILE_PATTERN, because 140 is
     * outside 14[5-9].
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /** 号段：13x 14[5-9] 15[0-35-9] 16[2567] 17[0-8] 18x 19[0-35-9] */
    private static final Pattern REAL_MOBILE_PATTERN = Pattern.compile(
            "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");
    /**
     * This is the unanchored form of MOBILE_PATTERN, used with find() so a number can be picked
     * out of a longer digit run. For example, "8613812345678" yields "13812345678", the first
     * place an 11-digit match starts.
     */
    private static final Pattern MOBILE_IN_TEXT = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[0-9]+$");
    /**
     * The \s* alternative already covers every whitespace run, so replaceBlank strips all
     * whitespace, including form feeds that isEmpty does not treat as blank.
     */
    private static final Pattern BLANK_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * null、空串或只含空白字符（空格、制表、回车、换行）时为 true。
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only these four characters count as blank, so a full-width space or a form feed
            // makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 网络图片返回缩略图地址；本地路径、空值或已带参数的地址原样返回。
     */
    public static String getThumbBmpUrl(String url) {
        if (isEmpty(url) || !isHttp(url) || url.contains("?")) {
            return url;
        }
        return url + "?" + THUMB_SUFFIX;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This is the same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which
        // becomes 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int gScreenW(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The width follows the current orientation, so it swaps with the height when the device
        // rotates.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 状态栏高度（像素），平台没有 status_bar_height 时为 0。
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, which leaves result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 生成不重复的图片文件名：去掉横线的 UUID + 4 位随机数字 + ".jpg"
     */
    public static String getPhotoFileName() {
        // The name is 32 hex characters, then 4 digits, then ".jpg", for 40 characters in all.
        return getUUID() + getRandomNum(4) + ".jpg";
    }

    /**
     * 生成不重复的视频文件名：去掉横线的 UUID + 4 位随机数字 + ".mp4"
     */
    public static String getVideoFileName() {
        return getUUID() + getRandomNum(4) + ".mp4";
    }

    /**
     * 建立拍照存放目录（公共图片目录下的 photo，与 FileProvider 的 photo 路径一致）
     */
    public static void createPhotoDir() {
        // mkdirs also creates missing parent folders. The method returns nothing either way, so
        // callers cannot tell from here whether the folder exists afterwards.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 去掉横线的 UUID（32 位十六进制）
     */
    public static String getUUID() {
        // UUID.toString is 36 characters with four hyphens, so removing them leaves 32.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 由字母和数字组成的随机串
     */
    public static String getRandomString(int length) {
        // There are 62 symbols, each picked with equal chance. A length of 0 or less gives ""
        // because the loop never runs.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }

    /**
     * The value is built as text, so leading zeros are kept, as in "0427".
     */
    private static String getRandomNum(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 以 http:// 或 https:// 开头（不分大小写）的网络地址
     */
    public static boolean isHttp(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 完整的网页地址（带或不带 http 前缀）才算
     */
    public static boolean isHttp2(String url) {
        if (isEmpty(url)) {
            return false;
        }
        // WEB_URL also accepts bare hosts such as "example.com/path". matches() requires the whole
        // trimmed string to be a URL, not just to contain one.
        return Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 华为推送需要 EMUI：系统属性 ro.build.version.emui 有值时可用。
     */
    public static boolean canHuaWeiPush() {
        try {
            // This calls android.os.SystemProperties.get(String) through reflection. An unset
            // property comes back empty, so the result is false. Any failure in the reflection
            // lands in the catch and also gives false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String emui = (String) get.invoke(null, "ro.build.version.emui");
            return !isEmpty(emui);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 游客（匿名登录，token_type 为 anony）
     */
    public static boolean isTourist() {
        // The stored login record is read from the database on every call. Having no record at all
        // counts as not a tourist.
        LoginResponse loginResponse = LoginDao.getLoginInfo(x.getDb(MyApp.daoConfig));
        return loginResponse != null && "anony".equals(loginResponse.getToken_type());
    }

    /**
     * 11 位、1 开头、第二位 3-9 的手机号
     */
    public static boolean isMobilePhone(String mobile) {
        if (isEmpty(mobile)) {
            return false;
        }
        return MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 按现有运营商号段判断的手机号
     */
    public static boolean isRealMobilePhone(String mobile) {
        if (isEmpty(mobile)) {
            return false;
        }
        return REAL_MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 从通讯录号码中取出手机号：去掉空格、横线和 +86/0086 前缀，找不到时返回 null。
     */
    public static String extactMobile(String tel) {
        if (isEmpty(tel)) {
            return null;
        }
        // Spaces, hyphens and parentheses are removed first. For example, "+86 138-1234-5678"
        // becomes "+8613812345678", and the prefix strip then leaves "13812345678".
        String s = tel.replaceAll("[\\s\\-()]", "");
        if (s.startsWith("+86")) {
            s = s.substring(3);
        } else if (s.startsWith("0086")) {
            s = s.substring(4);
        }
        // find() is used instead of matches(), so surrounding digits are tolerated and the first
        // match wins.
        Matcher m = MOBILE_IN_TEXT.matcher(s);
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    /**
     * 全部由数字 0-9 组成
     */
    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // There is no sign, decimal point or length limit. "-1" and "1.5" are false, and a
        // 30-digit string is true even though it cannot fit in a long.
        return NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * 汉字（CJK 表意文字）
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count. CJK punctuation such as '，' and full-width letters return
        // false.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * 字符长度：非 ASCII 字符（汉字、全角符号）算 2，其余算 1。
     */
    public static int getWordCharLong(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Width is decided per UTF-16 char. For example, "ab中" is 1 + 1 + 2 = 4, and an emoji,
            // stored as two surrogate chars above 0x7F, counts as 4.
            len += str.charAt(i) > 0x7F ? 2 : 1;
        }
        return len;
    }

    /**
     * 同 getWordCharLong：一个汉字算 2，例如上限 10 即 5 个汉字。
     */
    public static int getStrLength(String str) {
        return getWordCharLong(str);
    }

    /**
     * 按 getWordCharLong 的算法截取，结果长度不超过 maxLen，不会截断半个字符。
     */
    public static String cutUtf8StringByByte(String str, int maxLen) {
        if (str == null) {
            return null;
        }
        int len = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int w = c > 0x7F ? 2 : 1;
            // The loop stops at the first char that would pass the limit. For example, with maxLen
            // 5, "ab中文" reaches 4 after 中, 文 would make 6, and the result is "ab中".
            if (len + w > maxLen) {
                break;
            }
            // 代理对（如表情）要整体保留或整体舍去
            if (Character.isHighSurrogate(c) && i + 1 < str.length()) {
                // The high surrogate already weighs 2 and its low partner adds 2 more, so a pair
                // needs 4 free units. i++ then skips the low surrogate, which has already been
                // appended.
                if (len + w + 2 > maxLen) {
                    break;
                }
                sb.append(c).append(str.charAt(i + 1));
                len += w + 2;
                i++;
                continue;
            }
            sb.append(c);
            len += w;
        }
        return sb.toString();
    }

    /**
     * 去掉空格、制表、回车、换行
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return BLANK_PATTERN.matcher(str).replaceAll("");
    }

    /**
     * 计数显示：1000 以上缩写，如 1234 → 1.2k，12345 → 1.2万；以下原样。
     */
    public static String getCntStr(int cnt) {
        if (cnt < 1000) {
            return String.valueOf(cnt);
        }
        if (cnt < 10000) {
            // ROUND_DOWN truncates, so 1999 shows as "1.9k", not "2.0k". 1000 gives "1.0", which
            // trimZero turns into "1k".
            return trimZero(BigDecimal.valueOf(cnt).divide(BigDecimal.valueOf(1000), 1, BigDecimal.ROUND_DOWN).toPlainString()) + "k";
        }
        // For example, 12345 / 10000 truncates to 1.2 and gives "1.2万", while 100000 gives "10.0",
        // which becomes "10万". Negative counts never get here because they are below 1000.
        return trimZero(BigDecimal.valueOf(cnt).divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN).toPlainString()) + "万";
    }

    /**
     * 去掉小数末尾多余的 0 与小数点：12.50 → 12.5，12.00 → 12。
     */
    public static String getNumWithPoint(String num) {
        if (isEmpty(num)) {
            return num;
        }
        // The value is trimmed before the zeros are stripped, so " 3.50 " gives "3.5".
        return trimZero(num.trim());
    }

    private static String trimZero(String num) {
        // Without a decimal point, trailing zeros are significant: "1200" must come back
        // unchanged, and this guard keeps it so.
        if (num.indexOf('.') < 0) {
            return num;
        }
        // For example, "12.00" loses its zeros to become "12.", and the check below then drops the
        // dot to give "12".
        num = num.replaceAll("0+$", "");
        if (num.endsWith(".")) {
            num = num.substring(0, num.length() - 1);
        }
        return num;
    }

    /**
     * 按格式输出数字，例如 gNumPatt(12.5, "0.00") → "12.50"。
     */
    public static String gNumPatt(double num, String pattern) {
        // A new DecimalFormat is made on each call. It rounds half-even, so 0.125 with "0.00"
        // gives "0.12".
        return new DecimalFormat(pattern).format(num);
    }

    /**
     * a / b 按格式输出，例如 division(10, 3, "0.00") → "3.33"。
     */
    public static String division(int a, int b, String pattern) {
        if (b == 0) {
            // With a zero divisor, the result is zero in the given pattern, such as "0.00",
            // instead of a division.
            return new DecimalFormat(pattern).format(0);
        }
        // Casting before dividing keeps the fraction. Integer division would turn 10 / 3 into 3.
        return new DecimalFormat(pattern).format((double) a / b);
    }

    /**
     * 金额文本转 double，空值、"null" 或不是数字时为 0。
     */
    public static double getDoublePrice(String price) {
        // The literal text "null", as it can appear in server data, is treated the same as an
        // empty value.
        if (isEmpty(price) || "null".equals(price)) {
            return 0;
        }
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 毫秒转为 "mm:ss"（满一小时为 "h:mm:ss"）
     */
    public static String getDuration(long ms) {
        // Integer division drops leftover milliseconds. For example, 3725999 ms is 3725 s, giving
        // h = 1, m = 2 and s = 5, which formats as "1:02:05". 65000 ms gives "01:05".
        long totalSec = ms / 1000;
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /**
     * URL 解码（UTF-8），解码失败时原样返回。
     */
    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Decoding also turns '+' into a space. A malformed % sequence throws
            // IllegalArgumentException, which the catch turns into returning the input as it was.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    /**
     * 能被解析为 JSON 对象或数组的文本（"<html>" 之类的非 JSON 应答为 false）
     */
    public static boolean isGoodJson(String json) {
        if (isEmpty(json)) {
            return false;
        }
        try {
            // A bare string or number parses to a JSON primitive, so it still gives false.
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }
}
