/*
 * Connects a PicWallAct to the views in its inflated layout and later releases them, implementing
 * Butterknife's Unbinder. The constructor looks up each view by resource id under a root view,
 * casts it to the declared type and stores it in a field of the activity. unbind clears those same
 * fields and the binding's own reference. Binding must come after the layout is inflated, and
 * unbind may run only once per binding object, since a second call throws.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall;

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
import cn.lanbebex.ldentrancetalkback.act.view.ExtendedViewPager;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.circle.CircleImage;

/**
 * The assignments below write the activity's view fields directly, so those fields must stay
 * visible from this package and keep these names and types for this class to compile.
 */
public class PicWallAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind sets it to null; that null is how unbind
   * detects a repeated call.
   */
  private PicWallAct target;

  /**
   * Uses the whole window's decor view as the search root, so setContentView must already have
   * run, or the required lookups below fail.
   */
  @UiThread
  public PicWallAct_ViewBinding(PicWallAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so a caller can limit the search to a subtree. Every lookup is
   * required, so a layout missing any of these ids stops binding with an exception rather than
   * leaving a field null.
   */
  @UiThread
  public PicWallAct_ViewBinding(PicWallAct target, View source) {
    // Kept so that unbind can later reach the same activity whose fields are filled in below.
    this.target = target;

    // Each lookup finds the view by id under source, checks it against the given class and assigns
    // it. The quoted field text appears only in the exception message when the id is absent or the
    // view has another type. Here the layout element must be an ExtendedViewPager or a subclass of
    // it.
    target.vp_photo_wall = Utils.findRequiredViewAsType(source, R.id.vp_photo_wall, "field 'vp_photo_wall'", ExtendedViewPager.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.ll_reopen_lock = Utils.findRequiredViewAsType(source, R.id.ll_reopen_lock, "field 'll_reopen_lock'", LinearLayout.class);
    // Custom widget types such as CircleImage are checked the same way. Replacing the widget in
    // the XML with a plain ImageView would therefore fail when binding runs, not at compile time.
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
    target.ll_link_cent = Utils.findRequiredViewAsType(source, R.id.ll_link_cent, "field 'll_link_cent'", LinearLayout.class);
    target.iv_link = Utils.findRequiredViewAsType(source, R.id.iv_link, "field 'iv_link'", ImageView.class);
    target.tv_link_desc = Utils.findRequiredViewAsType(source, R.id.tv_link_desc, "field 'tv_link_desc'", TextView.class);
    target.iv_link_open = Utils.findRequiredViewAsType(source, R.id.iv_link_open, "field 'iv_link_open'", ImageView.class);
    target.iv_adr = Utils.findRequiredViewAsType(source, R.id.iv_adr, "field 'iv_adr'", ImageView.class);
    target.ll_link = Utils.findRequiredViewAsType(source, R.id.ll_link, "field 'll_link'", LinearLayout.class);
    target.tv_red_title = Utils.findRequiredViewAsType(source, R.id.tv_red_title, "field 'tv_red_title'", TextView.class);
    // The rounded image for the activity panel must be a RoundAngleFImageView in the layout, for
    // the same cast reason.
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
    target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
    target.ll_audio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'll_audio'", LinearLayout.class);
    target.iv_audio_ani = Utils.findRequiredViewAsType(source, R.id.iv_audio_ani, "field 'iv_audio_ani'", ImageView.class);
    target.tv_audio_time = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tv_audio_time'", TextView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_open_tip = Utils.findRequiredViewAsType(source, R.id.tv_open_tip, "field 'tv_open_tip'", TextView.class);
    target.fl_goods = Utils.findRequiredViewAsType(source, R.id.fl_goods, "field 'fl_goods'", FrameLayout.class);
    // tv_goods requires an RcmScrollTextView, while its siblings tv_goods_1, tv_goods_2 and
    // tv_goods_one only require TextView. Changing the XML class of tv_goods affects only this
    // line.
    target.tv_goods = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'tv_goods'", RcmScrollTextView.class);
    target.tv_goods_1 = Utils.findRequiredViewAsType(source, R.id.tv_goods_1, "field 'tv_goods_1'", TextView.class);
    target.tv_goods_2 = Utils.findRequiredViewAsType(source, R.id.tv_goods_2, "field 'tv_goods_2'", TextView.class);
    target.tv_goods_one = Utils.findRequiredViewAsType(source, R.id.tv_goods_one, "field 'tv_goods_one'", TextView.class);
    target.tv_usr = Utils.findRequiredViewAsType(source, R.id.tv_usr, "field 'tv_usr'", TextView.class);
    target.iv_gp_new = Utils.findRequiredViewAsType(source, R.id.iv_gp_new, "field 'iv_gp_new'", ImageView.class);
    // Any field bound here also needs a matching null assignment in unbind, or that view stays
    // referenced after release.
    target.iv_gp = Utils.findRequiredViewAsType(source, R.id.iv_gp, "field 'iv_gp'", ImageView.class);
  }

  /**
   * CallSuper means an overriding subclass must call this method, or the activity's view fields
   * are not cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the activity's fields can still be reset after this.target is
    // cleared.
    PicWallAct target = this.target;
    // Example: the first call finds the activity and goes on. A second call on the same binding
    // sees null here and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding stops referencing the activity. The local
    // keeps the activity in reach until the method returns.
    this.target = null;

    // Dropping each view reference lets the view hierarchy be garbage collected even if the
    // activity instance lives longer. Code that reads these fields after unbind will see null.
    target.vp_photo_wall = null;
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
    target.tv_page = null;
    target.ll_audio = null;
    target.iv_audio_ani = null;
    target.tv_audio_time = null;
    target.ll_right = null;
    target.tv_open_tip = null;
    target.fl_goods = null;
    target.tv_goods = null;
    target.tv_goods_1 = null;
    target.tv_goods_2 = null;
    target.tv_goods_one = null;
    target.tv_usr = null;
    target.iv_gp_new = null;
    // Last reset. The fields are cleared in the same order the constructor assigns them, which
    // keeps the two lists easy to compare when adding or removing a view.
    target.iv_gp = null;
  }
}
