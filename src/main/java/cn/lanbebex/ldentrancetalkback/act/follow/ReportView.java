/*
 * Adds nothing to PManagementView: the activity and layout resource go straight to its
 * constructor, so all behaviour comes from there.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.app.Activity;

import cn.lanbebex.ldentrancetalkback.act.chat.dview.PManagementView;

/**
 * FollowAct 的举报/公告弹窗（layout_report_pop，内含网页）：从底部弹出的面板，与 PManagementView 相同。
 */
public class ReportView extends PManagementView {

    public ReportView(Activity activity, int resource) {
        super(activity, resource);
    }
}
