/*
 * Assigns HomeSecView's title text and divider view from a root view and clears both on unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of HomeSecView by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class HomeSecView_ViewBinding implements Unbinder {
  private HomeSecView target;

  @UiThread
  public HomeSecView_ViewBinding(HomeSecView target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The divider is fetched untyped, so any View works for v_line. Only a missing id throws.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSecView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes unbind one-shot, so a second call throws at the check above.
    this.target = null;

    target.tv_title = null;
    target.v_line = null;
  }
}
