/*
 * Finds the RecyclerView with id lv_sq_id inside the fragment's source view and stores it in
 * SqFragment.listView; unbind drops that reference. The source must be the inflated fragment
 * layout, because the required lookup throws IllegalStateException when the id or type does not
 * match.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadSq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * ButterKnife binding for SqFragment (hand-written, in the shape of the generated ones): the square message list.
 */
public class SqFragment_ViewBinding implements Unbinder {
  private SqFragment target;

  @UiThread
  public SqFragment_ViewBinding(SqFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_sq_id, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
