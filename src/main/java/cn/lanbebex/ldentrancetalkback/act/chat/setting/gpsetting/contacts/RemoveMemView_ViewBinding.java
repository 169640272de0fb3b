/*
 * Fills RemoveMemView's contact-row fields (the info layout, avatar, name, divider and mark icon)
 * from the given source view by id, and clears them again on unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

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
 * Binds RemoveMemView's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class RemoveMemView_ViewBinding implements Unbinder {
  private RemoveMemView target;

  @UiThread
  public RemoveMemView_ViewBinding(RemoveMemView target, View source) {
    this.target = target;

    // Typed lookups throw IllegalStateException if the id is missing or the view found is not the
    // declared class.
    target.ll_contact_info = Utils.findRequiredViewAsType(source, R.id.ll_contact_info, "field 'll_contact_info'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // view_line uses the untyped lookup, so any View type is accepted for it; a missing id still
    // throws.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.iv_mark = Utils.findRequiredViewAsType(source, R.id.iv_mark, "field 'iv_mark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the target reachable for nulling after the member is cleared.
    RemoveMemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_contact_info = null;
    target.iv_head = null;
    target.tv_name = null;
    target.view_line = null;
    target.iv_mark = null;
  }
}
