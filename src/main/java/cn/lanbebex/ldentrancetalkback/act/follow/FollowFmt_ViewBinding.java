/*
 * Assigns FollowFmt's six views from a given root view and clears them again on unbind: the title
 * text, the left and right icons, the no-network bar, the lv_group RecyclerView and the
 * ll_top_create_lr layout. The binding keeps a reference to the fragment until unbind, which may
 * run only once.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of FollowFmt by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class FollowFmt_ViewBinding implements Unbinder {
  private FollowFmt target;

  /**
   * Lookups go in field order and stop at the first missing id or wrong type. A layout lacking
   * iv_right, for example, leaves tv_title and iv_left already set.
   */
  @UiThread
  public FollowFmt_ViewBinding(FollowFmt target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.ll_no_network = Utils.findRequiredViewAsType(source, R.id.ll_no_network, "field 'll_no_network'", LinearLayout.class);
    target.lv_group = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lv_group'", RecyclerView.class);
    target.ll_top_create_lr = Utils.findRequiredViewAsType(source, R.id.ll_top_create_lr, "field 'll_top_create_lr'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowFmt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first makes a second unbind fail at the check above.
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.ll_no_network = null;
    target.lv_group = null;
    target.ll_top_create_lr = null;
  }
}
