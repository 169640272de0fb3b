/*
 * Fills CreateLocationAct's MapView, address ListView, search layout, edit field, location icon
 * and title bar from views under a root, and unbind clears them. The one-argument form searches
 * the window's decor view, so it must run on the UI thread after the content view exists.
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
import com.amap.api.maps.MapView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds CreateLocationAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class CreateLocationAct_ViewBinding implements Unbinder {
  private CreateLocationAct target;

  @UiThread
  public CreateLocationAct_ViewBinding(CreateLocationAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLocationAct_ViewBinding(CreateLocationAct target, View source) {
    this.target = target;

    // Field and id names differ here: mapView comes from R.id.map and, below, lvAddress from
    // R.id.list_location. Renaming a layout id means changing these arguments, not the field
    // names.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.lvAddress = Utils.findRequiredViewAsType(source, R.id.list_location, "field 'lvAddress'", ListView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.iv_location = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first marks the binding as spent before any field is reset.
    CreateLocationAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // unbind only drops references and calls no MapView lifecycle method.
    target.mapView = null;
    target.ll_bg = null;
    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.et_content = null;
    target.lvAddress = null;
    target.ll_search = null;
    target.iv_location = null;
  }
}
