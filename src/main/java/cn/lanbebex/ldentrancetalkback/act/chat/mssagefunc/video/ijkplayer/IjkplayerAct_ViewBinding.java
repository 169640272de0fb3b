/*
 * Looks up each view field of an IjkplayerAct by ID under a root view and assigns it, then clears
 * every field again on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType,
 * which throws with a message naming the field when the ID is absent from the layout or the view
 * has another type, so the layout must contain all these IDs. The one-argument constructor uses
 * the activity's decor view as the root, so it must run after the content view is set. After
 * unbind the activity's fields are null and this binding cannot be used again.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer;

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
import cn.lanbebex.ldentrancetalkback.act.goods.RcmScrollTextView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.circle.CircleImage;

public class IjkplayerAct_ViewBinding implements Unbinder {
  /**
   * The bound activity; null once unbind has run, which is how a second unbind is detected.
   */
  private IjkplayerAct target;
  /**
   * Both constructors are marked for the main thread, since they read and assign views.
   */
  @UiThread
  public IjkplayerAct_ViewBinding(IjkplayerAct target) {
    // The decor view is the window's top-level view, so every ID in the activity's content can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }
  /**
   * Takes any root view, so the same fields can be bound from a view other than the window as long
   * as it contains every ID below.
   */
  @UiThread
  public IjkplayerAct_ViewBinding(IjkplayerAct target, View source) {
    this.target = target;
    // The player field is typed as StandardVideoPlayer, so the layout must place that player class
    // at this ID or the type check throws.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", StandardVideoPlayer.class);
    // The quoted field name is used only in the exception message, to say which field failed.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.ll_reopen_lock = Utils.findRequiredViewAsType(source, R.id.ll_reopen_lock, "field 'll_reopen_lock'", LinearLayout.class);
    // Custom view types such as CircleImage are checked the same way as the platform widgets.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImage.class);
    target.ll_tw_red = Utils.findRequiredViewAsType(source, R.id.ll_tw_red, "field 'll_tw_red'", LinearLayout.class);
    target.iv_red_cancel = Utils.findRequiredViewAsType(source, R.id.iv_red_cancel, "field 'iv_red_cancel'", ImageView.class);
    target.tv_redp_desc = Utils.findRequiredViewAsType(source, R.id.tv_redp_desc, "field 'tv_redp_desc'", TextView.class);
    target.iv_red_open = Utils.findRequiredViewAsType(source, R.id.iv_red_open, "field 'iv_red_open'", ImageView.class);
    target.tv_red_addr = Utils.findRequiredViewAsType(source, R.id.tv_red_addr, "field 'tv_red_addr'", TextView.class);
    target.ll_adr = Utils.findRequiredViewAsType(source, R.id.ll_adr, "field 'll_adr'", LinearLayout.class);
    target.ll_red_handle = Utils.findRequiredViewAsType(source, R.id.ll_red_handle, "field 'll_red_handle'", LinearLayout.class);
    target.fl_cnt_down = Utils.findRequiredViewAsType(source, R.id.fl_cnt_down, "field 'fl_cnt_down'", FrameLayout.class);
    target.tv_cnt = Utils.findRequiredViewAsType(source, R.id.tv_cnt, "field 'tv_cnt'", TextView.class);
    target.tv_acount = Utils.findRequiredViewAsType(source, R.id.tv_acount, "field 'tv_acount'", TextView.class);
    target.ll_tw_link = Utils.findRequiredViewAsType(source, R.id.ll_tw_link, "field 'll_tw_link'", LinearLayout.class);
    target.ll_link_cent = Utils.findRequiredViewAsType(source, R.id.ll_link_cent, "field 'll_link_cent'", LinearLayout.class);
    target.iv_link = Utils.findRequiredViewAsType(source, R.id.iv_link, "field 'iv_link'", ImageView.class);
    target.tv_link_desc = Utils.findRequiredViewAsType(source, R.id.tv_link_desc, "field 'tv_link_desc'", TextView.class);
    target.iv_link_open = Utils.findRequiredViewAsType(source, R.id.iv_link_open, "field 'iv_link_open'", ImageView.class);
    target.iv_adr = Utils.findRequiredViewAsType(source, R.id.iv_adr, "field 'iv_adr'", ImageView.class);
    target.ll_link = Utils.findRequiredViewAsType(source, R.id.ll_link, "field 'll_link'", LinearLayout.class);
    target.tv_red_title = Utils.findRequiredViewAsType(source, R.id.tv_red_title, "field 'tv_red_title'", TextView.class);
    // As with the player, the view at this ID must be a RoundAngleFImageView.
    target.iv_d_activity = Utils.findRequiredViewAsType(source, R.id.iv_d_activity, "field 'iv_d_activity'", RoundAngleFImageView.class);
    target.iv_activity_cancel = Utils.findRequiredViewAsType(source, R.id.iv_activity_cancel, "field 'iv_activity_cancel'", ImageView.class);
    target.ll_tw_activity = Utils.findRequiredViewAsType(source, R.id.ll_tw_activity, "field 'll_tw_activity'", LinearLayout.class);
    target.ll_activity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'll_activity'", LinearLayout.class);
    target.ll_redp_link = Utils.findRequiredViewAsType(source, R.id.ll_redp_link, "field 'll_redp_link'", LinearLayout.class);
    target.tv_red_link = Utils.findRequiredViewAsType(source, R.id.tv_red_link, "field 'tv_red_link'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.ll_desc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'll_desc'", LinearLayout.class);
    target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'll_group'", LinearLayout.class);
    target.ll_like = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'll_like'", LinearLayout.class);
    target.tv_gp_cnt = Utils.findRequiredViewAsType(source, R.id.tv_gp_cnt, "field 'tv_gp_cnt'", TextView.class);
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.ll_red_addr = Utils.findRequiredViewAsType(source, R.id.ll_red_addr, "field 'll_red_addr'", LinearLayout.class);
    target.tv_red_addr_detail = Utils.findRequiredViewAsType(source, R.id.tv_red_addr_detail, "field 'tv_red_addr_detail'", TextView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_open_tip = Utils.findRequiredViewAsType(source, R.id.tv_open_tip, "field 'tv_open_tip'", TextView.class);
    target.fl_goods = Utils.findRequiredViewAsType(source, R.id.fl_goods, "field 'fl_goods'", FrameLayout.class);
    // tv_goods must be an RcmScrollTextView, unlike its TextView neighbours tv_goods_1, tv_goods_2
    // and tv_goods_one.
    target.tv_goods = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'tv_goods'", RcmScrollTextView.class);
    target.tv_goods_1 = Utils.findRequiredViewAsType(source, R.id.tv_goods_1, "field 'tv_goods_1'", TextView.class);
    target.tv_goods_2 = Utils.findRequiredViewAsType(source, R.id.tv_goods_2, "field 'tv_goods_2'", TextView.class);
    target.tv_goods_one = Utils.findRequiredViewAsType(source, R.id.tv_goods_one, "field 'tv_goods_one'", TextView.class);
    target.tv_usr = Utils.findRequiredViewAsType(source, R.id.tv_usr, "field 'tv_usr'", TextView.class);
    target.iv_gp_new = Utils.findRequiredViewAsType(source, R.id.iv_gp_new, "field 'iv_gp_new'", ImageView.class);
    // The last lookup; a failure in any lookup above leaves every field after it unassigned.
    target.iv_gp = Utils.findRequiredViewAsType(source, R.id.iv_gp, "field 'iv_gp'", ImageView.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local lets the field be cleared first while the views are still
    // reached through the copy.
    IjkplayerAct target = this.target;
    // A second call finds the target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling each field drops the activity's references to its views; code that touches these
    // fields after unbind gets a NullPointerException.
    target.videoPlayer = null;
    target.iv_left = null;
    target.ll_back = null;
    target.ll_reopen_lock = null;
    target.iv_head = null;
    target.ll_tw_red = null;
    target.iv_red_cancel = null;
    target.tv_redp_desc = null;
    target.iv_red_open = null;
    target.tv_red_addr = null;
    target.ll_adr = null;
    target.ll_red_handle = null;
    target.fl_cnt_down = null;
    target.tv_cnt = null;
    target.tv_acount = null;
    target.ll_tw_link = null;
    target.ll_link_cent = null;
    target.iv_link = null;
    target.tv_link_desc = null;
    target.iv_link_open = null;
    target.iv_adr = null;
    target.ll_link = null;
    target.tv_red_title = null;
    target.iv_d_activity = null;
    target.iv_activity_cancel = null;
    target.ll_tw_activity = null;
    target.ll_activity = null;
    target.ll_redp_link = null;
    target.tv_red_link = null;
    target.tv_desc = null;
    target.ll_desc = null;
    target.ll_group = null;
    target.ll_like = null;
    target.tv_gp_cnt = null;
    target.iv_like = null;
    target.tv_like = null;
    target.ll_share = null;
    target.ll_empty = null;
    target.ll_red_addr = null;
    target.tv_red_addr_detail = null;
    target.iv_bg = null;
    target.ll_right = null;
    target.tv_open_tip = null;
    target.fl_goods = null;
    target.tv_goods = null;
    target.tv_goods_1 = null;
    target.tv_goods_2 = null;
    target.tv_goods_one = null;
    target.tv_usr = null;
    target.iv_gp_new = null;
    // This list mirrors the constructor's; a field bound there but not cleared here would keep its
    // view after unbind.
    target.iv_gp = null;
  }
}
