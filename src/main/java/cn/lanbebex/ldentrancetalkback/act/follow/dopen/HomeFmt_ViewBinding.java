/*
 * Connects HomeFmt's twelve view fields to views found by resource id under a source view, and
 * clears them again on unbind. The constructor fills every field with ButterKnife's required
 * lookups, each checking that the view exists and has the expected type. So all fields must exist
 * in the layout before the fragment touches them. unbind may run once: it drops the held target
 * and nulls each field, and a second call throws.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class HomeFmt_ViewBinding implements Unbinder {
    /**
     * A null target marks the bindings as already cleared.
     */
    private HomeFmt target;

    @UiThread
    public HomeFmt_ViewBinding(HomeFmt target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the id is missing or the view
        // has the wrong class.
        target.fl_bg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'fl_bg'", FrameLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        // The list container the fragment fills, for example with HomeAdapter.
        target.lv_group = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lv_group'", RecyclerView.class);
        target.ll_no_network = Utils.findRequiredViewAsType(source, R.id.ll_no_network, "field 'll_no_network'", LinearLayout.class);
        target.ll_top_create_lr = Utils.findRequiredViewAsType(source, R.id.ll_top_create_lr, "field 'll_top_create_lr'", LinearLayout.class);
        target.ll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_refresh, "field 'll_refresh'", LinearLayout.class);
        target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
        target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
        target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFmt target = this.target;
        // Guards against double unbind, which would otherwise null the fields of a target no
        // longer tracked.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard trips on any later call.
        this.target = null;

        // Nulling the fields releases the view objects even while the fragment object itself lives
        // on.
        target.fl_bg = null;
        target.tv_title = null;
        target.iv_right = null;
        target.lv_group = null;
        target.ll_no_network = null;
        target.ll_top_create_lr = null;
        target.ll_refresh = null;
        target.ll_commemnnt = null;
        target.iv_head = null;
        target.tv_comment_msg = null;
        target.iv_action_arrow = null;
        target.iv_scan = null;
    }
}
