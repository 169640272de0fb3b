/*
 * Binds the picture ImageView and the name TextView of one LockScrollAdAdapterView item from its
 * source view by id. Both lookups are required, so an item layout lacking iv_img or tv_nm, or
 * using other view types, throws IllegalStateException.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * ButterKnife binding for LockScrollAdAdapterView (hand-written, in the shape of the generated ones): the door tile picture and name.
 */
public class LockScrollAdAdapterView_ViewBinding implements Unbinder {
  private LockScrollAdAdapterView target;

  @UiThread
  public LockScrollAdAdapterView_ViewBinding(LockScrollAdAdapterView target, View source) {
    this.target = target;

    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_nm = Utils.findRequiredViewAsType(source, R.id.tv_nm, "field 'tv_nm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockScrollAdAdapterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both fields are nulled so the item no longer holds its views after unbind.
    target.iv_img = null;
    target.tv_nm = null;
  }
}
