/*
 * Keeps a static stack of chat Activities. Callers add one on entry and pop the newest on return,
 * and can finish the oldest before opening another.
 */
package cn.lanbebex.ldentrancetalkback.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 聊天（群）界面的 Activity 栈：进入群时加入，返回时移出；进入另一个群前关闭最早打开的那个。
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 移出最后加入的 Activity（它自己正在返回）
     */
    public void removeaCtivityStack() {
        if (activityStack != null && !activityStack.isEmpty()) {
            // pop takes the most recently added Activity, whichever Activity makes the call.
            activityStack.pop();
        }
    }

    /**
     * 关闭并移出最早加入的 Activity
     */
    public void finishFirstGpActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            // Index 0 is the bottom of the Stack, the earliest added Activity; it is finished only
            // if it is not already finishing.
            Activity activity = activityStack.remove(0);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 清空栈（不关闭其中的 Activity）
     */
    public void clearActivityStack() {
        if (activityStack != null) {
            // Only the references are dropped; every Activity in the stack keeps running.
            activityStack.clear();
        }
    }
}
