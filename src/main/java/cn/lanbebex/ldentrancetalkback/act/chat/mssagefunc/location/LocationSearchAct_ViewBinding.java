/*
 * Fills LocationSearchAct's title bar, background, search layout, EditText, location ListView and
 * a layout named rl_rps_count from views under a root, and unbind clears them again. The
 * one-argument constructor searches the window's decor view, so setContentView must come first.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds LocationSearchAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class LocationSearchAct_ViewBinding implements Unbinder {
  private LocationSearchAct target;

  @UiThread
  public LocationSearchAct_ViewBinding(LocationSearchAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSearchAct_ViewBinding(LocationSearchAct target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    // rl_rps_count is looked up as a LinearLayout, so changing that view's type in the layout
    // would make this lookup throw.
    target.rl_rps_count = Utils.findRequiredViewAsType(source, R.id.rl_rps_count, "field 'rl_rps_count'", LinearLayout.class);
    // Here the list field keeps the id's name, list_location, unlike CreateLocationAct, where the
    // same id fills lvAddress.
    target.list_location = Utils.findRequiredViewAsType(source, R.id.list_location, "field 'list_location'", ListView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.et_rps_d = Utils.findRequiredViewAsType(source, R.id.et_rps_d, "field 'et_rps_d'", EditText.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and then this.target is nulled, so a repeated call reaches the
    // IllegalStateException instead of touching the released activity.
    LocationSearchAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.ll_bg = null;
    target.rl_rps_count = null;
    target.list_location = null;
    target.ll_search = null;
    target.et_rps_d = null;
    target.tv_right = null;
  }
}
