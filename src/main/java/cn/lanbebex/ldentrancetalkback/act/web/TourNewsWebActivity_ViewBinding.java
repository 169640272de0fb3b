/*
 * Binds ten views of TourNewsWebActivity to its fields by resource id through ButterKnife; unbind
 * clears them again. Each binding object can be unbound only once.
 */
package cn.lanbebex.ldentrancetalkback.act.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class TourNewsWebActivity_ViewBinding implements Unbinder {
  private TourNewsWebActivity target;

  @UiThread
  public TourNewsWebActivity_ViewBinding(TourNewsWebActivity target) {
    // With no source given, views are looked up from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TourNewsWebActivity_ViewBinding(TourNewsWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source or the view has another
    // type, and names the field in the message.
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    // view_l is bound as a plain View, so no type check is made.
    target.view_l = Utils.findRequiredView(source, R.id.view_l, "field 'view_l'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_live = Utils.findRequiredViewAsType(source, R.id.ll_live, "field 'll_live'", LinearLayout.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TourNewsWebActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer references these views after unbind.
    target.ll_bg = null;
    target.ll_content = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.view_l = null;
    target.tv_title = null;
    target.ll_live = null;
    target.iv_finish = null;
    target.ll_share = null;
  }
}
