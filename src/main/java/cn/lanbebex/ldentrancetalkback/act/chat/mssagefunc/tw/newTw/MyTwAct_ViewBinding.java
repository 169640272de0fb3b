/*
 * Fills MyTwAct's title bar views, the WebView wv and the layout ll_add from views under a root,
 * and unbind releases them.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds MyTwAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class MyTwAct_ViewBinding implements Unbinder {
  private MyTwAct target;

  @UiThread
  public MyTwAct_ViewBinding(MyTwAct target) {
    // The decor view root requires the content view to be set before construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTwAct_ViewBinding(MyTwAct target, View source) {
    this.target = target;

    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The WebView is only referenced here; unbind nulls the field without stopping or destroying
    // the WebView.
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
    target.ll_add = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'll_add'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before the fields, so a repeat unbind throws instead of running
    // twice.
    MyTwAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_right = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_title = null;
    target.wv = null;
    target.ll_add = null;
  }
}
