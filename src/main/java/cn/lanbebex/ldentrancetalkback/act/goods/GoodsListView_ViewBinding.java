/*
 * Binds a GoodsListView row holder's fields to views under its item view, and clears them again.
 * The constructor resolves each id, checks its class and assigns it to the holder's field. Each
 * quoted field name appears in the error thrown when a view is missing or of the wrong class.
 * unbind nulls every field it set, and it throws if called after the bindings are already cleared.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;

public class GoodsListView_ViewBinding implements Unbinder {
  /**
   * Holds the row holder until unbind. Null afterwards marks the bindings as cleared.
   */
  private GoodsListView target;

  @UiThread
  public GoodsListView_ViewBinding(GoodsListView target, View source) {
    this.target = target;

    // The tv_goods id is bound to the marqueeText field, so the view with that id in the row
    // layout must be a ScrollTextView, or binding fails.
    target.marqueeText = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'marqueeText'", ScrollTextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The picture view must be a ValRoundAngleFImageView, not just any ImageView.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ValRoundAngleFImageView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_choose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tv_choose'", ImageView.class);
    target.ll_goods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'll_goods'", FrameLayout.class);
    target.tv_old_price = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tv_old_price'", TextView.class);
    target.tv_old = Utils.findRequiredViewAsType(source, R.id.tv_old, "field 'tv_old'", TextView.class);
    target.tv_tp = Utils.findRequiredViewAsType(source, R.id.tv_tp, "field 'tv_tp'", ImageView.class);
    target.tv_goods_1 = Utils.findRequiredViewAsType(source, R.id.tv_goods_1, "field 'tv_goods_1'", TextView.class);
    target.tv_goods_2 = Utils.findRequiredViewAsType(source, R.id.tv_goods_2, "field 'tv_goods_2'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", FrameLayout.class);
    target.iv_sell_out = Utils.findRequiredViewAsType(source, R.id.iv_sell_out, "field 'iv_sell_out'", ImageView.class);
    target.tv_goods_one = Utils.findRequiredViewAsType(source, R.id.tv_goods_one, "field 'tv_goods_one'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulls the target before clearing the fields, so a second unbind throws instead of clearing
    // again.
    GoodsListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marqueeText = null;
    target.tv_title = null;
    target.iv_pic = null;
    target.tv_amount = null;
    target.tv_choose = null;
    target.ll_goods = null;
    target.tv_old_price = null;
    target.tv_old = null;
    target.tv_tp = null;
    target.tv_goods_1 = null;
    target.tv_goods_2 = null;
    target.ll_content = null;
    target.iv_sell_out = null;
    target.tv_goods_one = null;
  }
}
