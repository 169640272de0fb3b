/*
 * dealContent scans a plain-text copy for topics, http links, www links, landlines, mobiles and
 * then keywords, in that fixed order. It passes each hit to addSpan, which records the claimed
 * ranges so that an earlier kind wins over any later hit that overlaps it. It then sets the text
 * on the TextView along with a movement method, because clickable spans only react to taps once
 * the TextView has one.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 给文本中的话题、网址、电话和关键词加上可点的彩色片段。点击时把带标记的文本交给 OnClickString：
 * "subject111"+话题（#话题# 中间的文字），"link111"+http(s) 网址，"link112"+以 www. 开头的网址（补上 http://），
 * "fixphone111"+固定电话，"fixphone112"+手机号，"keyword111"+关键词。
 */
public class TextUrlUtil {

    /**
     * Group 1 is the text between the hashes, so "#abc#" is reported as "subject111abc". Newlines
     * and extra '#' cannot appear inside.
     */
    private static final Pattern SUBJECT = Pattern.compile("#([^#\\n]+)#");
    private static final Pattern LINK_HTTP = Pattern.compile("(?i)https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern LINK_WWW = Pattern.compile("(?i)(?<![/\\w.])www\\.[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * The pattern is a leading 0, then 2–3 area digits, an optional hyphen, and 7–8 digits. The
     * digit lookarounds keep it from matching a slice of a longer number.
     */
    private static final Pattern FIX_PHONE = Pattern.compile("(?<!\\d)0\\d{2,3}-?\\d{7,8}(?!\\d)");
    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /**
     * @param ss       要处理的文本
     * @param tv       显示文本的 TextView
     * @param colorRes 片段颜色（颜色资源 id）
     * @param keywords 需要标出的关键词，可为 null
     * @param listener 点击片段时的回调
     */
    public static void dealContent(SpannableString ss, TextView tv, int colorRes, List<String> keywords, final OnClickString listener) {
        int color;
        try {
            // If the colour lookup fails, for example because the id is invalid, Color.BLUE is
            // used instead.
            color = tv.getResources().getColor(colorRes);
        } catch (Exception e) {
            color = Color.BLUE;
        }
        // Offsets found in this copy are valid in ss because the characters are the same.
        String text = ss.toString();
        List<int[]> used = new ArrayList<>();

        Matcher m = SUBJECT.matcher(text);
        while (m.find()) {
            addSpan(ss, used, m.start(), m.end(), "subject111" + m.group(1), color, listener);
        }
        m = LINK_HTTP.matcher(text);
        while (m.find()) {
            addSpan(ss, used, m.start(), m.end(), "link111" + m.group(), color, listener);
        }
        m = LINK_WWW.matcher(text);
        while (m.find()) {
            addSpan(ss, used, m.start(), m.end(), "link112" + "http://" + m.group(), color, listener);
        }
        m = FIX_PHONE.matcher(text);
        while (m.find()) {
            addSpan(ss, used, m.start(), m.end(), "fixphone111" + m.group(), color, listener);
        }
        m = MOBILE.matcher(text);
        while (m.find()) {
            addSpan(ss, used, m.start(), m.end(), "fixphone112" + m.group(), color, listener);
        }
        if (keywords != null) {
            for (String keyword : keywords) {
                if (StringUtils.isEmpty(keyword)) {
                    continue;
                }
                int from = 0;
                int idx;
                while ((idx = text.indexOf(keyword, from)) > -1) {
                    addSpan(ss, used, idx, idx + keyword.length(), "keyword111" + keyword, color, listener);
                    // The search resumes after each hit, so occurrences do not overlap. A keyword
                    // that sits inside an earlier link or phone span is dropped by addSpan.
                    from = idx + keyword.length();
                }
            }
        }
        tv.setText(ss);
        // A transparent highlight removes the default coloured flash when a span is pressed.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    /**
     * 与已加片段重叠的区间跳过，先加的优先。
     */
    private static void addSpan(SpannableString ss, List<int[]> used, int start, int end, final String clickText,
                                final int color, final OnClickString listener) {
        for (int[] r : used) {
            // The ranges are half-open, so [0,5) and [5,9) only touch and both get spans, but
            // [0,5) and [4,9) overlap and the second is skipped.
            if (start < r[1] && end > r[0]) {
                return;
            }
        }
        used.add(new int[]{start, end});
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.OnClick(clickText);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Each span draws in the chosen colour with no underline, whatever the TextView's
                // own link style is.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickString {
        void OnClick(String text);
    }
}
