/*
 * Wires WxAuthFragment's ten view fields to views found by ID in the inflated layout, and clears
 * them again on unbind. This is the binding that ButterKnife.bind(this, view) in
 * WxAuthFragment.onCreateView runs, so every ID listed here must exist in that layout.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class WxAuthFragment_ViewBinding implements Unbinder {
  private WxAuthFragment target;

  @UiThread
  public WxAuthFragment_ViewBinding(WxAuthFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing ID or a view of the wrong type throws, and the quoted
    // field name appears in that error.
    target.ll_wx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'll_wx'", LinearLayout.class);
    target.tv_wx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tv_wx'", TextView.class);
    target.iv_wx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    target.ll_noti = Utils.findRequiredViewAsType(source, R.id.ll_noti, "field 'll_noti'", LinearLayout.class);
    target.tv_noti = Utils.findRequiredViewAsType(source, R.id.tv_noti, "field 'tv_noti'", TextView.class);
    target.iv_noti = Utils.findRequiredViewAsType(source, R.id.iv_noti, "field 'iv_noti'", ImageView.class);
    target.ll_loc = Utils.findRequiredViewAsType(source, R.id.ll_loc, "field 'll_loc'", LinearLayout.class);
    target.tv_loc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tv_loc'", TextView.class);
    target.iv_loc = Utils.findRequiredViewAsType(source, R.id.iv_loc, "field 'iv_loc'", ImageView.class);
    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WxAuthFragment target = this.target;
    // A second unbind throws, because target was cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree.
    target.ll_wx = null;
    target.tv_wx = null;
    target.iv_wx = null;
    target.ll_noti = null;
    target.tv_noti = null;
    target.iv_noti = null;
    target.ll_loc = null;
    target.tv_loc = null;
    target.iv_loc = null;
    target.iv_cancel = null;
  }
}
