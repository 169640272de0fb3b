/*
 * Binds six views of a ChatNoticeAct to its fields and later clears them. The constructor looks up
 * each id in the given root view and fails if a view is missing or has the wrong type. unbind
 * nulls the same fields and may run only once.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class ChatNoticeAct_ViewBinding implements Unbinder {
  private ChatNoticeAct target;

  @UiThread
  public ChatNoticeAct_ViewBinding(ChatNoticeAct target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatNoticeAct_ViewBinding(ChatNoticeAct target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'listView'", RecyclerView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatNoticeAct target = this.target;
    // A second unbind call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.listView = null;
    target.tv_tip = null;
  }
}
