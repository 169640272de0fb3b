/*
 * Assigns FollowCardFragment's ll_top_create_lr layout and lv_group RecyclerView from a root view,
 * then clears both on unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of FollowCardFragment by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class FollowCardFragment_ViewBinding implements Unbinder {
  private FollowCardFragment target;

  /**
   * Both lookups run here, so source must be a view tree that already contains both ids, for
   * example the fragment's inflated layout.
   */
  @UiThread
  public FollowCardFragment_ViewBinding(FollowCardFragment target, View source) {
    this.target = target;

    target.ll_top_create_lr = Utils.findRequiredViewAsType(source, R.id.ll_top_create_lr, "field 'll_top_create_lr'", LinearLayout.class);
    target.lv_group = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lv_group'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowCardFragment target = this.target;
    // Binding is one-shot: after the first unbind the target link is null, and any further call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_top_create_lr = null;
    target.lv_group = null;
  }
}
