/*
 * Formats numbers for display with DecimalFormat, either as grouped whole numbers or with two
 * fixed decimals.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import java.text.DecimalFormat;

public class NunberUtils {
    public static String numberFormat(double value) {
        // The pattern has no fraction digits, so the value is rounded to a whole number and
        // grouped by thousands. 1234567 gives "1,234,567" in a locale that uses commas.
        DecimalFormat format = new DecimalFormat("###,###");
        System.out.println(format.format(value));
        return format.format(value);
    }

    public static String formatFloatNumber(double value) {
        DecimalFormat df = null;
        String result = "0.00";
        if (value != 0.00) {
            // Zero skips formatting and returns "0.00". Any other value always shows two decimals,
            // so 3.14159 gives "3.14".
            df = new DecimalFormat("########.00");
            result = df.format(value);
        }

        return result;
    }
}
