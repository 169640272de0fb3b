/*
 * Static helpers for the chat message feature. One lazily caches the system WindowManager, and one
 * posts a mid to the server using the base address from LoadChatDataUtils.getSSL. The third starts
 * the anim_loading animation on an ImageView. The only state they share is the cached
 * WindowManager, so they can be called in any order.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.opentw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class OpenTwUtils {
    /**
     * Filled on the first getWindowManager call and then kept for the life of the process, so
     * later calls ignore the context they pass.
     */
    private static WindowManager mWindowManager;

    public static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return mWindowManager;
    }

    public static void updateFv(final Context context, String mid) {
        RequestParams requestParams = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/fvr/172229");
        requestParams.addBodyParameter("mid", mid);
        HttpUtil.getInstance().HttpPost(requestParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                }, null,
                null
        );
    }

    public static void createLoadingAni(Context context,ImageView iv_loading) {
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        // Replacing the interpolator makes the animation advance at a constant rate rather than
        // with whatever easing the resource defines.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_loading.startAnimation(operatingAnim);
    }

}
