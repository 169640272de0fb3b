/*
 * Fills SearchTagItemView's name text, choose image and content layout from a given view, and
 * unbind clears them.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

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
 * Binds SearchTagItemView's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class SearchTagItemView_ViewBinding implements Unbinder {
  private SearchTagItemView target;

  /**
   * There is no decor-view constructor, so the caller must pass the view that holds tv_name,
   * iv_choose and ll_content; a missing one throws.
   */
  @UiThread
  public SearchTagItemView_ViewBinding(SearchTagItemView target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before clearing this.target lets the fields be reset while later
    // calls hit the check.
    SearchTagItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_choose = null;
    target.ll_content = null;
  }
}
