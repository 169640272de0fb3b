/*
 * Binds ProdFragment's goods RecyclerView (lv_goods_id) and tip TextView from the fragment's
 * source view into its fields, and nulls both on unbind so the fragment drops its views.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * ButterKnife binding for ProdFragment (hand-written, in the shape of the generated ones): the goods list and its tip.
 */
public class ProdFragment_ViewBinding implements Unbinder {
  private ProdFragment target;

  @UiThread
  public ProdFragment_ViewBinding(ProdFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_goods_id, "field 'listView'", RecyclerView.class);
    // The tip view must be in the same layout as the list; if it is missing, binding fails even
    // when the list is present.
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tv_tips = null;
  }
}
