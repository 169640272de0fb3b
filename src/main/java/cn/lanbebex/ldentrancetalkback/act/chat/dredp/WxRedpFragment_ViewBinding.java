/*
 * Binds WxRedpFragment's counter, time, divider, detail and cancel views from a root view given by
 * the caller, and clears them again on unbind.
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

/**
 * Binds WxRedpFragment's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class WxRedpFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses it both as the way to reach the fields and as the
   * already-cleared flag.
   */
  private WxRedpFragment target;

  /**
   * There is no one-argument form, so the fragment must pass its own inflated view as source.
   */
  @UiThread
  public WxRedpFragment_ViewBinding(WxRedpFragment target, View source) {
    this.target = target;

    target.tv_cnt = Utils.findRequiredViewAsType(source, R.id.tv_cnt, "field 'tv_cnt'", TextView.class);
    target.tv_tm1 = Utils.findRequiredViewAsType(source, R.id.tv_tm1, "field 'tv_tm1'", TextView.class);
    target.tv_tm2 = Utils.findRequiredViewAsType(source, R.id.tv_tm2, "field 'tv_tm2'", TextView.class);
    // v_line is looked up as a plain View with no type check, because only its presence matters.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are nulled, so a second call throws instead of running
    // twice.
    WxRedpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cnt = null;
    target.tv_tm1 = null;
    target.tv_tm2 = null;
    target.v_line = null;
    target.tv_detail = null;
    target.iv_cancel = null;
  }
}
