/*
 * Fills SendRewardAct's tv_coin and tv_coin_amount TextViews from views under a root, and unbind
 * clears both.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds SendRewardAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class SendRewardAct_ViewBinding implements Unbinder {
  private SendRewardAct target;

  @UiThread
  public SendRewardAct_ViewBinding(SendRewardAct target) {
    // The window's decor view is the search root, so construction needs the content view already
    // in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRewardAct_ViewBinding(SendRewardAct target, View source) {
    this.target = target;

    // A missing id or a view that is not a TextView throws, and the message names the field.
    target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
    target.tv_coin_amount = Utils.findRequiredViewAsType(source, R.id.tv_coin_amount, "field 'tv_coin_amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRewardAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_coin = null;
    target.tv_coin_amount = null;
  }
}
