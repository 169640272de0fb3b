/*
 * Converts the Chinese characters in a string to lowercase, toneless pinyin with an ICU
 * Transliterator and leaves every other character as it is. getSelling scans the input and buffers
 * each run of consecutive Han characters, then hands the run to appendHan, which transliterates it
 * and strips the spaces.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：getSelling("张三") → "zhangsan"。汉字以外的字符原样保留。
 */
public class CharacterParser {

    /**
     * Built eagerly when the class loads; only the Transliterator inside is deferred.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private Transliterator transliterator;

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * Created lazily on first use and guarded by synchronized so only one instance is built. The
     * compound ID converts Han to Latin, reduces accents to ASCII, then lowercases.
     */
    private synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /**
     * 把字符串中的汉字转成不带声调的小写拼音，连续的汉字之间不加空格。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        StringBuilder hanRun = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (StringUtils.isChinese(c)) {
                hanRun.append(c);
            } else {
                appendHan(buffer, hanRun);
                buffer.append(c);
            }
        }
        appendHan(buffer, hanRun);
        return buffer.toString();
    }

    private void appendHan(StringBuilder buffer, StringBuilder hanRun) {
        if (hanRun.length() == 0) {
            return;
        }
        String py = getTransliterator().transliterate(hanRun.toString());
        // Spaces between syllables are removed, and hanRun is cleared for the next run. Non-Han
        // characters never pass through the transliterator, so "A张" gives "Azhang" and the A keeps
        // its case.
        buffer.append(py.replace(" ", ""));
        hanRun.setLength(0);
    }
}
