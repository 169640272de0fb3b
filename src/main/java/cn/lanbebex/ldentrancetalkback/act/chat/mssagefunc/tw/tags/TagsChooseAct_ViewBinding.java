/*
 * Fills TagsChooseAct's title bar, background, tag title, the rc_tags RecyclerView and a layout
 * named iv_search_id from views under a root, and unbind clears them again.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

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
 * Binds TagsChooseAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class TagsChooseAct_ViewBinding implements Unbinder {
  private TagsChooseAct target;

  @UiThread
  public TagsChooseAct_ViewBinding(TagsChooseAct target) {
    // Uses the window's decor view as root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagsChooseAct_ViewBinding(TagsChooseAct target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.tv_tag_title = Utils.findRequiredViewAsType(source, R.id.tv_tag_title, "field 'tv_tag_title'", TextView.class);
    // rc_tags must be the support-library RecyclerView, because a layout using another
    // RecyclerView class would fail this typed lookup.
    target.rc_tags = Utils.findRequiredViewAsType(source, R.id.rc_tags, "field 'rc_tags'", RecyclerView.class);
    // iv_search_id is bound as a LinearLayout; the type here must match the layout's view, or the
    // lookup throws.
    target.iv_search_id = Utils.findRequiredViewAsType(source, R.id.iv_search_id, "field 'iv_search_id'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is nulled first, so any later unbind throws.
    TagsChooseAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_left = null;
    target.tv_right = null;
    target.iv_right = null;
    target.ll_bg = null;
    target.tv_tag_title = null;
    target.rc_tags = null;
    target.iv_search_id = null;
  }
}
