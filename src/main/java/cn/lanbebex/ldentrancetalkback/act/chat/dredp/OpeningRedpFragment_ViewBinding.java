/*
 * Assigns the loading text and image views of an OpeningRedpFragment by id from a source view, and
 * clears them in unbind. The only constructor takes the source view explicitly, so the caller must
 * pass a view that already contains both ids.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class OpeningRedpFragment_ViewBinding implements Unbinder {
  private OpeningRedpFragment target;

  @UiThread
  public OpeningRedpFragment_ViewBinding(OpeningRedpFragment target, View source) {
    this.target = target;

    target.tv_loading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tv_loading'", TextView.class);
    target.iv_opening = Utils.findRequiredViewAsType(source, R.id.iv_opening, "field 'iv_opening'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target was nulled by the first call.
    OpeningRedpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_loading = null;
    target.iv_opening = null;
  }
}
