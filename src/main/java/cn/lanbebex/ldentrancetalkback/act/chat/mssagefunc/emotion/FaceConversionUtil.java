/*
 * Shared helper that wraps a face's code text in a SpannableStringBuilder for the message input.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.emotion;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * 表情文字转换：把一个表情的代码文字（例如“[微笑]”）做成可插入输入框的文字。
 */
public class FaceConversionUtil {

    private static FaceConversionUtil mFaceConversionUtil;

    private FaceConversionUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same instance from then on.
     */
    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * @param context        上下文
     * @param imgId          表情编号
     * @param spannableString 表情代码文字
     * @return 插入输入框的文字（表情代码，发送时原样发出）
     */
    public SpannableStringBuilder addFace(Context context, String imgId, String spannableString) {
        // Neither the context nor imgId is used. The result is the code text as given, or an empty
        // builder when it is null.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (spannableString != null) {
            sb.append(spannableString);
        }
        return sb;
    }
}
