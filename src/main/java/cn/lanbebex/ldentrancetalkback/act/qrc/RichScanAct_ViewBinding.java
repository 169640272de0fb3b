/*
 * Butter Knife view binding for RichScanAct: the constructors look up twelve required views by
 * resource id and store them in the activity's fields, and unbind later clears those same fields.
 * The binding must be created after the activity's layout is set, since all lookups happen at
 * once, and unbind may run only once.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.view.ViewfinderView;

public class RichScanAct_ViewBinding implements Unbinder {
  private RichScanAct target;

  /**
   * Uses the window's decor view as the lookup root, so every id below may be anywhere in the
   * activity's whole window.
   */
  @UiThread
  public RichScanAct_ViewBinding(RichScanAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RichScanAct_ViewBinding(RichScanAct target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_right_scan = Utils.findRequiredViewAsType(source, R.id.tv_right_scan, "field 'tv_right_scan'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_show_my_code = Utils.findRequiredViewAsType(source, R.id.tv_show_my_code, "field 'tv_show_my_code'", TextView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.ll_show_my_code = Utils.findRequiredViewAsType(source, R.id.ll_show_my_code, "field 'll_show_my_code'", LinearLayout.class);
    target.et_input = Utils.findRequiredViewAsType(source, R.id.scan_et_input, "field 'et_input'", EditText.class);
    target.tv_scan_search = Utils.findRequiredViewAsType(source, R.id.tv_scan_search, "field 'tv_scan_search'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call finds null and throws
    // instead of repeating the work.
    RichScanAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree after unbinding.
    target.ll_bg = null;
    target.iv_left = null;
    target.tv_title = null;
    target.tv_right = null;
    target.tv_right_scan = null;
    target.iv_right = null;
    target.tv_show_my_code = null;
    target.viewfinderView = null;
    target.ll_show_my_code = null;
    target.et_input = null;
    target.tv_scan_search = null;
    target.surfaceView = null;
  }
}
