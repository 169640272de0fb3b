/*
 * Puts the RecyclerView with id lv_dis_id from the given source view into DisFragment.listView,
 * and removes it on unbind. The lookup is required, so binding against a layout without that id,
 * or where it is not a RecyclerView, throws IllegalStateException.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.taddis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * ButterKnife binding for DisFragment (hand-written, in the shape of the generated ones): the discussion message list.
 */
public class DisFragment_ViewBinding implements Unbinder {
  private DisFragment target;

  @UiThread
  public DisFragment_ViewBinding(DisFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_dis_id, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
