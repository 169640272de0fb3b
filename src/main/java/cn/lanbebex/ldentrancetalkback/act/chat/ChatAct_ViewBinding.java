/*
 * Connects a chat screen's widget fields to views in its inflated layout, and later disconnects
 * them. A constructor looks up each layout id under a root view and assigns the match to the
 * ChatAct field for that id. unbind sets every one of those fields back to null. The single
 * ChatAct reference held here is the only state: it is set on construction and cleared by the
 * first unbind, so each binding object allows one successful unbind. Both steps carry the UiThread
 * annotation.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

import com.daimajia.slider.library.SliderLayout;

/**
 * Implements Butter Knife's Unbinder so the owner can keep this object and call unbind when its
 * views should no longer be referenced.
 */
public class ChatAct_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private ChatAct target;

  /**
   * Searches the window's decor view, the root of the whole window hierarchy. The activity's
   * content view must already be set, or the first lookup finds nothing and throws.
   */
  @UiThread
  public ChatAct_ViewBinding(ChatAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Searches source for each id in turn. A required lookup throws IllegalStateException when the
   * id is absent under source or the view found is not of the requested class, and the quoted
   * text, such as "field 'll_main'", is what that message names. A throw stops at the failing id,
   * so fields before it are assigned and the rest stay as they were.
   */
  @UiThread
  public ChatAct_ViewBinding(ChatAct target, View source) {
    // Stored before the lookups so unbind later reaches the same screen whose fields were set
    // here.
    this.target = target;

    // Each line pairs one id with one field and one expected class. Adding a view means adding a
    // line here and a matching null assignment in unbind.
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FrameLayout.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.ll_bt_sq = Utils.findRequiredViewAsType(source, R.id.ll_bt_sq, "field 'll_bt_sq'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
    target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
    target.ll_contact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'll_contact'", LinearLayout.class);
    target.ll_gift = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'll_gift'", LinearLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    // The view at iv_top_slider must be a SliderLayout from the slider library, not an ImageView,
    // or the typed lookup throws.
    target.iv_top_slider = Utils.findRequiredViewAsType(source, R.id.iv_top_slider, "field 'iv_top_slider'", SliderLayout.class);
    target.tv_gp_nm = Utils.findRequiredViewAsType(source, R.id.tv_gp_nm, "field 'tv_gp_nm'", TextView.class);
    target.tv_gp_cnt = Utils.findRequiredViewAsType(source, R.id.tv_gp_cnt, "field 'tv_gp_cnt'", TextView.class);
    target.tv_gp_gno = Utils.findRequiredViewAsType(source, R.id.tv_gp_gno, "field 'tv_gp_gno'", TextView.class);
    target.ll_mem = Utils.findRequiredViewAsType(source, R.id.ll_mem, "field 'll_mem'", LinearLayout.class);
    target.tv_lt_cnt = Utils.findRequiredViewAsType(source, R.id.tv_lt_cnt, "field 'tv_lt_cnt'", TextView.class);
    target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
    target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
    // Checked as EditText, so the layout must declare an editable text view or a subclass of it at
    // et_content_b.
    target.et_content_b = Utils.findRequiredViewAsType(source, R.id.et_content_b, "field 'et_content_b'", EditText.class);
    target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
    target.tv_audio_id = Utils.findRequiredViewAsType(source, R.id.tv_audio_id, "field 'tv_audio_id'", TextView.class);
    target.ll_redp = Utils.findRequiredViewAsType(source, R.id.ll_redp, "field 'll_redp'", LinearLayout.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.ll_link = Utils.findRequiredViewAsType(source, R.id.ll_link, "field 'll_link'", LinearLayout.class);
    target.ll_tw = Utils.findRequiredViewAsType(source, R.id.ll_tw, "field 'll_tw'", LinearLayout.class);
    target.ll_video = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'll_video'", LinearLayout.class);
    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.ll_sq_func = Utils.findRequiredViewAsType(source, R.id.ll_sq_func, "field 'll_sq_func'", LinearLayout.class);
    target.iv_audio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.ll_group_seal = Utils.findRequiredViewAsType(source, R.id.ll_group_seal, "field 'll_group_seal'", LinearLayout.class);
    target.ll_group_seal_back = Utils.findRequiredViewAsType(source, R.id.ll_group_seal_back, "field 'll_group_seal_back'", LinearLayout.class);
    target.ll_group_seal_out = Utils.findRequiredViewAsType(source, R.id.ll_group_seal_out, "field 'll_group_seal_out'", LinearLayout.class);
    target.tv_seal_title = Utils.findRequiredViewAsType(source, R.id.tv_seal_title, "field 'tv_seal_title'", TextView.class);
    // Field name and id differ here: the view with id rl_live_ad_view goes into rl_live_ad, and an
    // error message would name rl_live_ad. A rename on either side needs both this id and the
    // field checked.
    target.rl_live_ad = Utils.findRequiredViewAsType(source, R.id.rl_live_ad_view, "field 'rl_live_ad'", RelativeLayout.class);
    target.iv_close_ad = Utils.findRequiredViewAsType(source, R.id.iv_close_ad, "field 'iv_close_ad'", ImageView.class);
    // RoundAngleFImageView is this app's own view class, and the cast is checked against it. The
    // same holds for rv_activity, so a plain ImageView at either id would throw.
    target.rv_ad = Utils.findRequiredViewAsType(source, R.id.rv_ad, "field 'rv_ad'", RoundAngleFImageView.class);
    target.rl_qr_view = Utils.findRequiredViewAsType(source, R.id.rl_qr_view, "field 'rl_qr_view'", RelativeLayout.class);
    target.iv_close_qr = Utils.findRequiredViewAsType(source, R.id.iv_close_qr, "field 'iv_close_qr'", ImageView.class);
    target.iv_qc_code = Utils.findRequiredViewAsType(source, R.id.iv_qc_code, "field 'iv_qc_code'", ImageView.class);
    target.tv_qc_title = Utils.findRequiredViewAsType(source, R.id.tv_qc_title, "field 'tv_qc_title'", TextView.class);
    target.ll_func_down = Utils.findRequiredViewAsType(source, R.id.ll_func_down, "field 'll_func_down'", LinearLayout.class);
    target.ll_qr_erea = Utils.findRequiredViewAsType(source, R.id.ll_qr_erea, "field 'll_qr_erea'", LinearLayout.class);
    target.fl_qr_head = Utils.findRequiredViewAsType(source, R.id.fl_qr_head, "field 'fl_qr_head'", FrameLayout.class);
    target.iv_qr_head = Utils.findRequiredViewAsType(source, R.id.iv_qr_head, "field 'iv_qr_head'", ImageView.class);
    target.rl_live_activity_view = Utils.findRequiredViewAsType(source, R.id.rl_live_activity_view, "field 'rl_live_activity_view'", RelativeLayout.class);
    target.rv_activity = Utils.findRequiredViewAsType(source, R.id.rv_activity, "field 'rv_activity'", RoundAngleFImageView.class);
    target.iv_close_activity = Utils.findRequiredViewAsType(source, R.id.iv_close_activity, "field 'iv_close_activity'", ImageView.class);
    target.ll_func_share = Utils.findRequiredViewAsType(source, R.id.ll_func_share, "field 'll_func_share'", LinearLayout.class);
    target.iv_func_qr = Utils.findRequiredViewAsType(source, R.id.iv_func_qr, "field 'iv_func_qr'", ImageView.class);
    // Both tip fields are typed as LinearLayout, so the layout must declare a LinearLayout, or a
    // subclass of one, at fl_act_tip and fl_act_tip1.
    target.fl_act_tip = Utils.findRequiredViewAsType(source, R.id.fl_act_tip, "field 'fl_act_tip'", LinearLayout.class);
    target.fl_act_tip1 = Utils.findRequiredViewAsType(source, R.id.fl_act_tip1, "field 'fl_act_tip1'", LinearLayout.class);
    // Another field whose name differs from its id: the RecyclerView with id lv_group is stored in
    // listView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'listView'", RecyclerView.class);
    target.rc_lock = Utils.findRequiredViewAsType(source, R.id.rc_lock, "field 'rc_lock'", RecyclerView.class);
    target.ll_show_lock = Utils.findRequiredViewAsType(source, R.id.ll_show_lock, "field 'll_show_lock'", LinearLayout.class);
    target.ll_follow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'll_follow'", LinearLayout.class);
    // findRequiredView checks only that the id exists and returns a plain View, so any view class
    // is accepted for v_et_bottom, v_noti and v_noti_left.
    target.v_et_bottom = Utils.findRequiredView(source, R.id.v_et_bottom, "field 'v_et_bottom'");
    target.iv_noti = Utils.findRequiredViewAsType(source, R.id.iv_noti, "field 'iv_noti'", ImageView.class);
    target.ll_noti = Utils.findRequiredViewAsType(source, R.id.ll_noti, "field 'll_noti'", LinearLayout.class);
    target.v_noti = Utils.findRequiredView(source, R.id.v_noti, "field 'v_noti'");
    target.v_noti_left = Utils.findRequiredView(source, R.id.v_noti_left, "field 'v_noti_left'");
  }

  /**
   * Per the CallSuper annotation, any subclass override of unbind must call this one so the field
   * resets below still happen.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatAct target = this.target;
    // Guards against a second call: after the first unbind target is null, so a repeat throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding drops its reference to the screen, and the local copy is used
    // for the resets below.
    this.target = null;

    // Each field assigned in the constructor is reset here so the screen holds no view references
    // after unbinding. Code that reads these fields afterward sees null, not a stale view.
    target.ll_main = null;
    target.rl_main = null;
    target.coordinator = null;
    target.collapsingToolbar = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.appbar = null;
    target.ll_bt_sq = null;
    target.iv_left = null;
    target.tv_title = null;
    target.ll_code = null;
    target.ll_setting = null;
    target.ll_contact = null;
    target.ll_gift = null;
    target.iv_top = null;
    target.iv_top_slider = null;
    target.tv_gp_nm = null;
    target.tv_gp_cnt = null;
    target.tv_gp_gno = null;
    target.ll_mem = null;
    target.tv_lt_cnt = null;
    target.ll_commemnnt = null;
    target.iv_head = null;
    target.tv_comment_msg = null;
    target.iv_action_arrow = null;
    target.et_content_b = null;
    target.ll_text = null;
    target.tv_audio_id = null;
    target.ll_redp = null;
    target.ll_location = null;
    target.ll_link = null;
    target.ll_tw = null;
    target.ll_video = null;
    target.ll_record = null;
    target.ll_sq_func = null;
    target.iv_audio = null;
    target.tv_send = null;
    target.ll_group_seal = null;
    target.ll_group_seal_back = null;
    target.ll_group_seal_out = null;
    target.tv_seal_title = null;
    target.rl_live_ad = null;
    target.iv_close_ad = null;
    target.rv_ad = null;
    target.rl_qr_view = null;
    target.iv_close_qr = null;
    target.iv_qc_code = null;
    target.tv_qc_title = null;
    target.ll_func_down = null;
    target.ll_qr_erea = null;
    target.fl_qr_head = null;
    target.iv_qr_head = null;
    target.rl_live_activity_view = null;
    target.rv_activity = null;
    target.iv_close_activity = null;
    target.ll_func_share = null;
    target.iv_func_qr = null;
    target.fl_act_tip = null;
    target.fl_act_tip1 = null;
    target.listView = null;
    target.rc_lock = null;
    target.ll_show_lock = null;
    target.ll_follow = null;
    target.v_et_bottom = null;
    target.iv_noti = null;
    target.ll_noti = null;
    target.v_noti = null;
    // Last of the resets. The list mirrors the constructor's order, so both must stay in step when
    // a binding is added or removed.
    target.v_noti_left = null;
  }
}
