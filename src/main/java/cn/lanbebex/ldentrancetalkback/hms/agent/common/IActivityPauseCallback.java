package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import android.app.Activity;

/**
 * Activity暂停时的回调处理
 */
public interface IActivityPauseCallback {
    /**
     * Activity暂停时的回调
     *
     * @param pausedActivity 暂停的Activity
     */
    void onActivityPause(Activity pausedActivity);
}
