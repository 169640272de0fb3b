/*
 * Fills AdAct's image and text view fields by id from a given root view, by default the activity
 * window's decor view. It fails if either view is missing or of the wrong type. unbind clears both
 * fields and may run only once.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class AdAct_ViewBinding implements Unbinder {
  private AdAct target;

  @UiThread
  public AdAct_ViewBinding(AdAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdAct_ViewBinding(AdAct target, View source) {
    this.target = target;

    target.iv_ad_id = Utils.findRequiredViewAsType(source, R.id.iv_ad_id, "field 'iv_ad_id'", ImageView.class);
    target.tv_ad_id = Utils.findRequiredViewAsType(source, R.id.tv_ad_id, "field 'tv_ad_id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdAct target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_ad_id = null;
    target.tv_ad_id = null;
  }
}
