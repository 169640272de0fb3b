/*
 * Fills seven RedpCodeAct fields from views found under a root: the title bar icons and texts, two
 * background layouts and the iv_qc_code image. unbind later sets them back to null. The
 * one-argument constructor searches the activity window's decor view, so it only finds these views
 * after the content view has been set.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds RedpCodeAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class RedpCodeAct_ViewBinding implements Unbinder {
  private RedpCodeAct target;

  @UiThread
  public RedpCodeAct_ViewBinding(RedpCodeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedpCodeAct_ViewBinding(RedpCodeAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error message.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.iv_qc_code = Utils.findRequiredViewAsType(source, R.id.iv_qc_code, "field 'iv_qc_code'", ImageView.class);
    target.ll_redp_bg = Utils.findRequiredViewAsType(source, R.id.ll_redp_bg, "field 'll_redp_bg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedpCodeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared before the fields, so a repeat call stops at the null check instead
    // of running the resets again.
    this.target = null;

    target.iv_left = null;
    target.iv_right = null;
    target.tv_title = null;
    target.tv_right = null;
    target.ll_bg = null;
    target.iv_qc_code = null;
    target.ll_redp_bg = null;
  }
}
