package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import android.app.Activity;

/**
 * Activity恢复时的回调处理
 */
public interface IActivityResumeCallback {

    /**
     * Activity恢复时的回调
     *
     * @param resumedActivity 恢复的Activity
     */
    void onActivityResume(Activity resumedActivity);

}
