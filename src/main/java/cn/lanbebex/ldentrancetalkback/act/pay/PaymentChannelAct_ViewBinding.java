/*
 * Binds the payment-channel screen's views to fields of PaymentChannelAct by id through
 * ButterKnife, and clears them again. A caller builds the binding once the activity's layout is in
 * place; the constructor then looks up each required view and assigns it to the matching field on
 * the target. The caller then calls unbind once, when the screen goes away. The stored target
 * reference is the only state shared between the two steps, and it is how unbind tells whether the
 * bindings are still live.
 */
package cn.lanbebex.ldentrancetalkback.act.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class PaymentChannelAct_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the same activity; it is set to null by unbind, which is
   * how a second unbind is detected.
   */
  private PaymentChannelAct target;

  @UiThread
  public PaymentChannelAct_ViewBinding(PaymentChannelAct target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs, or none of the lookups below can succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentChannelAct_ViewBinding(PaymentChannelAct target, View source) {
    // Each lookup passes a description naming its field, so a missing id or a view of another
    // class fails with a message pointing at that field; every view here is required, none
    // optional.
    this.target = target;

    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_pay_amount_id = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount_id, "field 'tv_pay_amount_id'", TextView.class);
    target.tv_pay_ord_name = Utils.findRequiredViewAsType(source, R.id.tv_pay_ord_name, "field 'tv_pay_ord_name'", TextView.class);
    target.tv_did_pay_action = Utils.findRequiredViewAsType(source, R.id.tv_did_pay_action, "field 'tv_did_pay_action'", TextView.class);
    target.tv_wall_left_id = Utils.findRequiredViewAsType(source, R.id.tv_wall_left_id, "field 'tv_wall_left_id'", TextView.class);
    target.tv_car_left_id = Utils.findRequiredViewAsType(source, R.id.tv_car_left_id, "field 'tv_car_left_id'", TextView.class);
    // The five channel rows (wall, car, wechat, alipay, unionpay) are each a RelativeLayout paired
    // with an ImageView, so the layout must declare them with those classes for the typed lookups
    // to pass.
    target.ll_opt_wall_id = Utils.findRequiredViewAsType(source, R.id.ll_opt_wall_id, "field 'll_opt_wall_id'", RelativeLayout.class);
    target.iv_opt_wall_id = Utils.findRequiredViewAsType(source, R.id.iv_opt_wall_id, "field 'iv_opt_wall_id'", ImageView.class);
    target.ll_opt_car_id = Utils.findRequiredViewAsType(source, R.id.ll_opt_car_id, "field 'll_opt_car_id'", RelativeLayout.class);
    target.iv_opt_car_id = Utils.findRequiredViewAsType(source, R.id.iv_opt_car_id, "field 'iv_opt_car_id'", ImageView.class);
    target.ll_opt_wechat_id = Utils.findRequiredViewAsType(source, R.id.ll_opt_wechat_id, "field 'll_opt_wechat_id'", RelativeLayout.class);
    target.iv_opt_wechat_id = Utils.findRequiredViewAsType(source, R.id.iv_opt_wechat_id, "field 'iv_opt_wechat_id'", ImageView.class);
    target.ll_opt_alipay_id = Utils.findRequiredViewAsType(source, R.id.ll_opt_alipay_id, "field 'll_opt_alipay_id'", RelativeLayout.class);
    target.iv_opt_alipay_id = Utils.findRequiredViewAsType(source, R.id.iv_opt_alipay_id, "field 'iv_opt_alipay_id'", ImageView.class);
    target.ll_opt_unionpay_id = Utils.findRequiredViewAsType(source, R.id.ll_opt_unionpay_id, "field 'll_opt_unionpay_id'", RelativeLayout.class);
    target.iv_opt_unionpay_id = Utils.findRequiredViewAsType(source, R.id.iv_opt_unionpay_id, "field 'iv_opt_unionpay_id'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied and cleared before any field is nulled, so a repeated call reaches
    // the exception instead of clearing twice.
    PaymentChannelAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not read any of these fields, since each one is null until a
    // new binding is made.
    target.ll_bg = null;
    target.tv_title = null;
    target.iv_left = null;
    target.tv_pay_amount_id = null;
    target.tv_pay_ord_name = null;
    target.tv_did_pay_action = null;
    target.tv_wall_left_id = null;
    target.tv_car_left_id = null;
    target.ll_opt_wall_id = null;
    target.iv_opt_wall_id = null;
    target.ll_opt_car_id = null;
    target.iv_opt_car_id = null;
    target.ll_opt_wechat_id = null;
    target.iv_opt_wechat_id = null;
    target.ll_opt_alipay_id = null;
    target.iv_opt_alipay_id = null;
    target.ll_opt_unionpay_id = null;
    target.iv_opt_unionpay_id = null;
  }
}
