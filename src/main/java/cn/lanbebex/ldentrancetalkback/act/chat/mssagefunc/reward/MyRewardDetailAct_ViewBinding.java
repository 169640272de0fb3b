/*
 * Fills MyRewardDetailAct's background layout, RecyclerView and title bar views from views under a
 * root, and unbind sets them back to null.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds MyRewardDetailAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class MyRewardDetailAct_ViewBinding implements Unbinder {
  private MyRewardDetailAct target;

  @UiThread
  public MyRewardDetailAct_ViewBinding(MyRewardDetailAct target) {
    // With the decor view as root, this works only after setContentView, and any missing id throws
    // at its lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRewardDetailAct_ViewBinding(MyRewardDetailAct target, View source) {
    this.target = target;

    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    // recyclerView is found by R.id.ry_list, not by its own name, and must be the support-library
    // RecyclerView type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ry_list, "field 'recyclerView'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before the fields makes every later call fail the check.
    MyRewardDetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_bg = null;
    target.recyclerView = null;
    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
  }
}
