/*
 * Binds the coin-count TextView of a CreateGameAct. The one-argument constructor searches the
 * window's decor view. unbind nulls that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class CreateGameAct_ViewBinding implements Unbinder {
  private CreateGameAct target;

  @UiThread
  public CreateGameAct_ViewBinding(CreateGameAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGameAct_ViewBinding(CreateGameAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout has no TextView with this id.
    target.tv_coin_count = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'tv_coin_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGameAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_coin_count = null;
  }
}
