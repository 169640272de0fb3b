/*
 * Binds MainAct's view fields from its window and clears them again on unbind. MainAct gets
 * bottom-tab views, red-dot images, the head image and a comment bar.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of MainAct by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class MainAct_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields. Once it is null, the binding counts as cleared.
   */
  private MainAct target;

  /**
   * Searches the whole decor view, so it must be created after MainAct has called setContentView.
   * Otherwise the ids are not in the tree and binding fails.
   */
  @UiThread
  public MainAct_ViewBinding(MainAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view whose subtree holds all thirteen ids. The fields are assigned in this
   * order, so an earlier failure leaves later fields unset.
   */
  @UiThread
  public MainAct_ViewBinding(MainAct target, View source) {
    this.target = target;

    target.iv_sy_new = Utils.findRequiredViewAsType(source, R.id.iv_sy_new, "field 'iv_sy_new'", ImageView.class);
    target.iv_mine_new = Utils.findRequiredViewAsType(source, R.id.iv_mine_new, "field 'iv_mine_new'", ImageView.class);
    target.ll_sy = Utils.findRequiredViewAsType(source, R.id.ll_sy, "field 'll_sy'", LinearLayout.class);
    target.iv_sy = Utils.findRequiredViewAsType(source, R.id.iv_sy, "field 'iv_sy'", ImageView.class);
    target.tv_sy = Utils.findRequiredViewAsType(source, R.id.tv_sy, "field 'tv_sy'", TextView.class);
    target.ll_mine = Utils.findRequiredViewAsType(source, R.id.ll_mine, "field 'll_mine'", LinearLayout.class);
    target.iv_mine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'iv_mine'", ImageView.class);
    target.tv_mine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tv_mine'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
    target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
    target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
  }

  /**
   * The target is copied to a local and the field cleared before the views are nulled. This means
   * a repeat call fails fast instead of touching the activity twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops MainAct from holding its view tree after unbinding.
    target.iv_sy_new = null;
    target.iv_mine_new = null;
    target.ll_sy = null;
    target.iv_sy = null;
    target.tv_sy = null;
    target.ll_mine = null;
    target.iv_mine = null;
    target.tv_mine = null;
    target.iv_head = null;
    target.ll_bottom = null;
    target.ll_commemnnt = null;
    target.tv_comment_msg = null;
    target.iv_action_arrow = null;
  }
}
