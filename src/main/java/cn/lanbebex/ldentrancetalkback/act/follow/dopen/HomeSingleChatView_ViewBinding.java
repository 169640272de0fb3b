/*
 * Assigns HomeSingleChatView's row views from the row's root view and clears them on unbind: the
 * image, head text, name, description, time, the iv_new icon and a divider.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;

/**
 * Binds the @BindView fields of HomeSingleChatView by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class HomeSingleChatView_ViewBinding implements Unbinder {
  private HomeSingleChatView target;

  @UiThread
  public HomeSingleChatView_ViewBinding(HomeSingleChatView target, View source) {
    this.target = target;

    // iv_img must be a ValRoundAngleFImageView in the row layout. A plain ImageView with this id
    // fails the type check when the binding is created.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ValRoundAngleFImageView.class);
    target.tv_head = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tv_head'", TextView.class);
    target.tv_nm = Utils.findRequiredViewAsType(source, R.id.tv_nm, "field 'tv_nm'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // v_line is looked up untyped, so its class in the layout doesn't matter.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.iv_new = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'iv_new'", ImageView.class);
    target.tv_tm = Utils.findRequiredViewAsType(source, R.id.tv_tm, "field 'tv_tm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSingleChatView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the first unbind succeeds. The target link is cleared before the fields, so later calls
    // throw above.
    this.target = null;

    target.iv_img = null;
    target.tv_head = null;
    target.tv_nm = null;
    target.tv_desc = null;
    target.v_line = null;
    target.iv_new = null;
    target.tv_tm = null;
  }
}
