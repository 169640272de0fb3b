package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import android.app.Activity;

/**
 * Activity销毁时的回调处理
 */
public interface IActivityDestroyedCallback {
    /**
     * Activity销毁时的回调
     *
     * @param destroyed 被销毁的Activity
     * @param runningAct 当前APP中正在运行的Activity
     */
    void onActivityDestroyed(Activity destroyed, Activity runningAct);
}
