/*
 * Assigns LoginAct's login-screen views and clears them on unbind: the back icon, phone-login
 * area, phone and code inputs, get-code button, login button, and user-protocol and version texts.
 * The one-argument constructor searches the activity's whole window; the two-argument one searches
 * any given root.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of LoginAct by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    // Searches the window's decor view, so it finds the views only once the activity's content has
    // been set. Calling it earlier fails on the first lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_phone_login = Utils.findRequiredViewAsType(source, R.id.ll_phone_login, "field 'll_phone_login'", LinearLayout.class);
    // et_phone and et_phone_code must be EditText (or subclasses) in the layout, or the type check
    // fails.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_phone_code = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'et_phone_code'", EditText.class);
    target.tv_get_code_phone = Utils.findRequiredViewAsType(source, R.id.tv_get_code_phone, "field 'tv_get_code_phone'", TextView.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.tv_user_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tv_user_protocol'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind is one-shot: the target link is dropped first, so a repeat call throws at the check
    // above.
    this.target = null;

    target.iv_back = null;
    target.ll_phone_login = null;
    target.et_phone = null;
    target.et_phone_code = null;
    target.tv_get_code_phone = null;
    target.tv_login = null;
    target.tv_user_protocol = null;
    target.tv_version = null;
  }
}
