/*
 * Wires FollowAct's views from one root view and drops them on unbind: the group list, the
 * no-network bar, the comment bar, the drawer and its navigation view, and the header images and
 * title. The constructor runs every lookup at once, so the root must already hold all sixteen ids.
 * unbind nulls the target link first and then each field, so it may run only once per binding, and
 * the activity cannot use these fields afterwards.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

/**
 * Binds the @BindView fields of FollowAct by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class FollowAct_ViewBinding implements Unbinder {
  private FollowAct target;

  /**
   * source is searched by id only, so it may be the activity's window or any inflated layout that
   * holds all the ids. The first missing or mistyped view stops the constructor, and the fields
   * assigned before it stay set.
   */
  @UiThread
  public FollowAct_ViewBinding(FollowAct target, View source) {
    this.target = target;

    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.lv_group = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lv_group'", RecyclerView.class);
    target.ll_no_network = Utils.findRequiredViewAsType(source, R.id.ll_no_network, "field 'll_no_network'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
    target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
    target.ll_top_create_lr = Utils.findRequiredViewAsType(source, R.id.ll_top_create_lr, "field 'll_top_create_lr'", LinearLayout.class);
    target.follow_nav = Utils.findRequiredViewAsType(source, R.id.follow_nav, "field 'follow_nav'", NavigationView.class);
    target.activity_dl = Utils.findRequiredViewAsType(source, R.id.activity_dl, "field 'activity_dl'", DrawerLayout.class);
    // iv_head_left must be a RoundAngleFImageView (or a subclass) in the layout, not a plain
    // ImageView, or the type check fails.
    target.iv_head_left = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'iv_head_left'", RoundAngleFImageView.class);
    target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
    target.iv_new = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'iv_new'", ImageView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.iv_recomment = Utils.findRequiredViewAsType(source, R.id.iv_recomment, "field 'iv_recomment'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields means a repeat unbind throws at the check above
    // rather than clearing again.
    this.target = null;

    // Each field set in the constructor is cleared here in the same order. A field added there
    // must be cleared here too.
    target.ll_main = null;
    target.lv_group = null;
    target.ll_no_network = null;
    target.iv_head = null;
    target.tv_comment_msg = null;
    target.ll_commemnnt = null;
    target.ll_top_create_lr = null;
    target.follow_nav = null;
    target.activity_dl = null;
    target.iv_head_left = null;
    target.iv_action_arrow = null;
    target.iv_new = null;
    target.tv_num = null;
    target.iv_right = null;
    target.iv_recomment = null;
    target.tv_title = null;
  }
}
