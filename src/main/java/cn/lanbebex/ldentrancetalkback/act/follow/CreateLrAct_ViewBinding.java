/*
 * Finds CreateLrAct's tv_tips text view under a given root view and assigns it to the activity's
 * field, then clears the field again on unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of CreateLrAct by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class CreateLrAct_ViewBinding implements Unbinder {
  private CreateLrAct target;

  @UiThread
  public CreateLrAct_ViewBinding(CreateLrAct target, View source) {
    this.target = target;

    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLrAct target = this.target;
    // unbind works only once. The reference is cleared before the field, so a second call fails at
    // this check instead of touching the target again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tips = null;
  }
}
