/*
 * Assigns NoDoorGpFrament's cancel icon, description text and button text from a root view, and
 * clears the three fields again on unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of NoDoorGpFrament by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class NoDoorGpFrament_ViewBinding implements Unbinder {
  private NoDoorGpFrament target;

  /**
   * All three ids must be present under source when this runs. Lookups go in field order, and the
   * first failure stops the constructor.
   */
  @UiThread
  public NoDoorGpFrament_ViewBinding(NoDoorGpFrament target, View source) {
    this.target = target;

    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_btn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tv_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDoorGpFrament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target link is cleared first, so a second unbind throws at the check above.
    this.target = null;

    target.iv_cancel = null;
    target.tv_desc = null;
    target.tv_btn = null;
  }
}
