/*
 * Binds the views of a CreateGoodsAct layout to the activity's fields, and later clears them. The
 * constructor looks up each view by id under a source view, checks its class, and assigns it to
 * the matching field on the target. unbind reverses this by nulling the same fields. unbind can
 * succeed only once per instance, because the first call drops the target and a second call finds
 * it null and throws.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class CreateGoodsAct_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null means the bindings are already cleared.
   */
  private CreateGoodsAct target;

  @UiThread
  public CreateGoodsAct_ViewBinding(CreateGoodsAct target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGoodsAct_ViewBinding(CreateGoodsAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class. The quoted field name is used in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.ll_express = Utils.findRequiredViewAsType(source, R.id.ll_express, "field 'll_express'", LinearLayout.class);
    target.ll_un_express = Utils.findRequiredViewAsType(source, R.id.ll_un_express, "field 'll_un_express'", LinearLayout.class);
    target.iv_express = Utils.findRequiredViewAsType(source, R.id.iv_express, "field 'iv_express'", ImageView.class);
    target.iv_un_express = Utils.findRequiredViewAsType(source, R.id.iv_un_express, "field 'iv_un_express'", ImageView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.et_nm = Utils.findRequiredViewAsType(source, R.id.et_nm, "field 'et_nm'", EditText.class);
    target.et_count_id = Utils.findRequiredViewAsType(source, R.id.et_count_id, "field 'et_count_id'", EditText.class);
    target.et_amount_id = Utils.findRequiredViewAsType(source, R.id.et_amount_id, "field 'et_amount_id'", EditText.class);
    target.et_o_id = Utils.findRequiredViewAsType(source, R.id.et_o_id, "field 'et_o_id'", EditText.class);
    target.tv_amt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tv_amt'", TextView.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.ll_type_list = Utils.findRequiredViewAsType(source, R.id.ll_type_list, "field 'll_type_list'", LinearLayout.class);
    target.tv_summit = Utils.findRequiredViewAsType(source, R.id.tv_summit, "field 'tv_summit'", TextView.class);
    target.fl_type = Utils.findRequiredViewAsType(source, R.id.fl_type, "field 'fl_type'", FrameLayout.class);
    target.ll_rule = Utils.findRequiredViewAsType(source, R.id.ll_rule, "field 'll_rule'", LinearLayout.class);
    target.et_rule = Utils.findRequiredViewAsType(source, R.id.et_rule, "field 'et_rule'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes the target into a local and nulls the field before clearing the views, so a repeated
    // call hits the null check and throws instead of clearing twice.
    CreateGoodsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same eighteen fields the constructor set, so the activity no longer holds its
    // views after unbinding.
    target.tv_title = null;
    target.iv_left = null;
    target.ll_express = null;
    target.ll_un_express = null;
    target.iv_express = null;
    target.iv_un_express = null;
    target.iv_img = null;
    target.et_nm = null;
    target.et_count_id = null;
    target.et_amount_id = null;
    target.et_o_id = null;
    target.tv_amt = null;
    target.ll_type = null;
    target.ll_type_list = null;
    target.tv_summit = null;
    target.fl_type = null;
    target.ll_rule = null;
    target.et_rule = null;
  }
}
