/*
 * Connects TwShareFrament's view fields to the views of its inflated layout and later clears them.
 * The constructor finds each of the thirteen ids under source and assigns it to the matching
 * field, and unbind sets them all back to null. The binding can be cleared only once.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class TwShareFrament_ViewBinding implements Unbinder {
  /**
   * Holding the fragment lets unbind reach its fields; setting it to null marks the binding as
   * cleared.
   */
  private TwShareFrament target;

  @UiThread
  public TwShareFrament_ViewBinding(TwShareFrament target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView; the quoted text names the field
    // in that error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.iv_qr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'iv_qr'", ImageView.class);
    target.ll_wx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'll_wx'", LinearLayout.class);
    target.ll_pyq = Utils.findRequiredViewAsType(source, R.id.ll_pyq, "field 'll_pyq'", LinearLayout.class);
    target.ll_qq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'll_qq'", LinearLayout.class);
    target.ll_zone = Utils.findRequiredViewAsType(source, R.id.ll_zone, "field 'll_zone'", LinearLayout.class);
    target.ll_report = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'll_report'", LinearLayout.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.tv_gno = Utils.findRequiredViewAsType(source, R.id.tv_gno, "field 'tv_gno'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwShareFrament target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.iv_qr = null;
    target.ll_wx = null;
    target.ll_pyq = null;
    target.ll_qq = null;
    target.ll_zone = null;
    target.ll_report = null;
    target.tv_cancel = null;
    target.ll_content = null;
    target.iv_play = null;
    target.tv_gno = null;
  }
}
