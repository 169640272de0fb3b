/*
 * Fills AddressAct's @BindView fields for ButterKnife and clears them again. The constructor looks
 * up each field's view by id in a root view, the window's decor view by default, and assigns it to
 * the activity. unbind sets the same fields back to null and may be called only once.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class AddressAct_ViewBinding implements Unbinder {
  private AddressAct target;

  @UiThread
  public AddressAct_ViewBinding(AddressAct target) {
    // The one-argument form searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressAct_ViewBinding(AddressAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.lv_addr = Utils.findRequiredViewAsType(source, R.id.lv_addr, "field 'lv_addr'", RecyclerView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_add_address = Utils.findRequiredViewAsType(source, R.id.tv_add_address, "field 'tv_add_address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAct target = this.target;
    // A second call throws instead of doing nothing; target is cleared before the fields so this
    // object keeps no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.lv_addr = null;
    target.tv_tip = null;
    target.tv_add_address = null;
  }
}
