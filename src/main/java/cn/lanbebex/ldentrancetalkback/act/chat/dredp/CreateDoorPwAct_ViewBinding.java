/*
 * Connects a CreateDoorPwAct to its views and releases them later. The constructor finds each view
 * by id in a source view (by default, the window's decor view), checks its type, and assigns it to
 * the matching activity field. unbind() clears those fields once and throws if it is called again.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class CreateDoorPwAct_ViewBinding implements Unbinder {
  private CreateDoorPwAct target;

  @UiThread
  public CreateDoorPwAct_ViewBinding(CreateDoorPwAct target) {
    // The decor view is searched, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateDoorPwAct_ViewBinding(CreateDoorPwAct target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_nm = Utils.findRequiredViewAsType(source, R.id.tv_nm, "field 'tv_nm'", TextView.class);
    // et_pw is bound as a TextView to match the field's declared type. Any view that extends
    // TextView passes the type check.
    target.et_pw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'et_pw'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.iv_contact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateDoorPwAct target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails here instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.tv_nm = null;
    target.et_pw = null;
    target.et_phone = null;
    target.iv_contact = null;
    target.tv_send = null;
  }
}
