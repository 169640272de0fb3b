/*
 * Binds the TwRedpView fields to views in the row layout and clears them again. The constructor
 * looks up each id in source, checks its type and stores it in the matching field. unbind nulls
 * those fields and drops the target, so it works only once per binding.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

/**
 * The holder being bound. It becomes null after unbind, and that is how a second unbind is
 * detected.
 */
public class TwRedpView_ViewBinding implements Unbinder {
  private TwRedpView target;

  @UiThread
  public TwRedpView_ViewBinding(TwRedpView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted string names
    // the field in that error.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.ll_msg_left = Utils.findRequiredViewAsType(source, R.id.ll_msg_left, "field 'll_msg_left'", LinearLayout.class);
    target.ll_msg_right = Utils.findRequiredViewAsType(source, R.id.ll_msg_right, "field 'll_msg_right'", LinearLayout.class);
    // The avatar fields take the views with the _offical ids, so field and id names differ here
    // and for iv_head_right_f.
    target.iv_head_left_f = Utils.findRequiredViewAsType(source, R.id.iv_head_left_offical, "field 'iv_head_left_f'", RoundAngleFImageView.class);
    target.tv_name_left = Utils.findRequiredViewAsType(source, R.id.tv_name_left, "field 'tv_name_left'", TextView.class);
    target.iv_head_right_f = Utils.findRequiredViewAsType(source, R.id.iv_head_right_offical, "field 'iv_head_right_f'", RoundAngleFImageView.class);
    target.tv_name_right = Utils.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tv_name_right'", TextView.class);
    target.tv_d_iden_left = Utils.findRequiredViewAsType(source, R.id.tv_d_iden_left, "field 'tv_d_iden_left'", TextView.class);
    target.tv_d_iden_right = Utils.findRequiredViewAsType(source, R.id.tv_d_iden_right, "field 'tv_d_iden_right'", TextView.class);
    target.iv_red_right = Utils.findRequiredViewAsType(source, R.id.iv_red_right, "field 'iv_red_right'", ImageView.class);
    target.ll_amt_right = Utils.findRequiredViewAsType(source, R.id.ll_amt_right, "field 'll_amt_right'", LinearLayout.class);
    target.tv_amt_right = Utils.findRequiredViewAsType(source, R.id.tv_amt_right, "field 'tv_amt_right'", TextView.class);
    target.iv_red_left = Utils.findRequiredViewAsType(source, R.id.iv_red_left, "field 'iv_red_left'", ImageView.class);
    target.ll_amt_left = Utils.findRequiredViewAsType(source, R.id.ll_amt_left, "field 'll_amt_left'", LinearLayout.class);
    target.tv_amt_left = Utils.findRequiredViewAsType(source, R.id.tv_amt_left, "field 'tv_amt_left'", TextView.class);
    target.ll_cmt_left = Utils.findRequiredViewAsType(source, R.id.ll_cmt_left, "field 'll_cmt_left'", FrameLayout.class);
    target.ll_cmt_right = Utils.findRequiredViewAsType(source, R.id.ll_cmt_right, "field 'll_cmt_right'", FrameLayout.class);
    target.tv_desc_left = Utils.findRequiredViewAsType(source, R.id.tv_desc_left, "field 'tv_desc_left'", TextView.class);
    target.tv_desc_right = Utils.findRequiredViewAsType(source, R.id.tv_desc_right, "field 'tv_desc_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fields can still be nulled below.
    TwRedpView target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the views, so they can be collected even
    // while the holder object lives on.
    target.tv_date = null;
    target.ll_msg_left = null;
    target.ll_msg_right = null;
    target.iv_head_left_f = null;
    target.tv_name_left = null;
    target.iv_head_right_f = null;
    target.tv_name_right = null;
    target.tv_d_iden_left = null;
    target.tv_d_iden_right = null;
    target.iv_red_right = null;
    target.ll_amt_right = null;
    target.tv_amt_right = null;
    target.iv_red_left = null;
    target.ll_amt_left = null;
    target.tv_amt_left = null;
    target.ll_cmt_left = null;
    target.ll_cmt_right = null;
    target.tv_desc_left = null;
    target.tv_desc_right = null;
  }
}
