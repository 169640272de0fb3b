/*
 * Binds ChargeAct's title text, back arrow and background layout from its view tree and loads the
 * charge title string onto it; unbind clears the three view fields so the activity no longer holds
 * them, and may run only once per binding.
 */
package cn.lanbebex.ldentrancetalkback.act.my.Charge;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class ChargeAct_ViewBinding implements Unbinder {
  private ChargeAct target;

  @UiThread
  public ChargeAct_ViewBinding(ChargeAct target) {
    // With no explicit root, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeAct_ViewBinding(ChargeAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout, so all three views must
    // exist.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.charge_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.ll_bg = null;
  }
}
