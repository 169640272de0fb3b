/*
 * Fills GoodsAddView's three views for ButterKnife: the constructor finds each one by id in the
 * row's root view and checks its type, throwing if one is missing. unbind sets them back to null
 * and may run only once.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class GoodsAddView_ViewBinding implements Unbinder {
  private GoodsAddView target;

  @UiThread
  public GoodsAddView_ViewBinding(GoodsAddView target, View source) {
    this.target = target;

    // Each lookup searches only within the row view given as source, so ids from other rows or the
    // activity do not interfere.
    target.ll_item = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'll_item'", LinearLayout.class);
    target.tv_chooose = Utils.findRequiredViewAsType(source, R.id.tv_chooose, "field 'tv_chooose'", ImageView.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAddView target = this.target;
    // A second unbind throws; target is cleared first, so the binding drops its reference to the
    // holder before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_item = null;
    target.tv_chooose = null;
    target.tv_addr = null;
  }
}
