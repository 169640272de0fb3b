/*
 * Fills AnyChatAct's twelve bound view fields by resource id and clears them again on unbind. The
 * one-argument constructor looks the views up under the activity's window decor view, while the
 * two-argument one takes any root view. unbind is valid once per binding: it drops its reference
 * to the activity and a second call throws IllegalStateException.
 */
package cn.lanbebex.ldentrancetalkback.act.anychat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class AnyChatAct_ViewBinding implements Unbinder {
  private AnyChatAct target;

  @UiThread
  public AnyChatAct_ViewBinding(AnyChatAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnyChatAct_ViewBinding(AnyChatAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has another
    // type, so the layout and the field types must match; the quoted text only labels that error.
    target.ll_on_call = Utils.findRequiredViewAsType(source, R.id.ll_on_call, "field 'll_on_call'", LinearLayout.class);
    target.tv_unlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tv_unlock'", TextView.class);
    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    target.ll_be_call = Utils.findRequiredViewAsType(source, R.id.ll_be_call, "field 'll_be_call'", FrameLayout.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.ll_cancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'll_cancel'", LinearLayout.class);
    target.ll_accept = Utils.findRequiredViewAsType(source, R.id.ll_accept, "field 'll_accept'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.fl_call_bt = Utils.findRequiredViewAsType(source, R.id.fl_call_bt, "field 'fl_call_bt'", FrameLayout.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnyChatAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes the null check above reject a second unbind.
    this.target = null;

    // Nulling the fields keeps the activity from holding the views after unbind.
    target.ll_on_call = null;
    target.tv_unlock = null;
    target.iv_cancel = null;
    target.ll_be_call = null;
    target.iv_logo = null;
    target.ll_cancel = null;
    target.ll_accept = null;
    target.tv_title = null;
    target.tv_tips = null;
    target.fl_call_bt = null;
    target.ll_back = null;
    target.iv_back = null;
  }
}
