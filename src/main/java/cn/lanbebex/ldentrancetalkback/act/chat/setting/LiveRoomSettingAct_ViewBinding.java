/*
 * Looks up the views of the live-room settings screen by resource id and stores each one in the
 * matching field of LiveRoomSettingAct, then clears those same fields on unbind. It implements
 * ButterKnife's Unbinder. A constructor does every lookup in one pass against a root view, and
 * unbind() is the only other entry point. The one-argument constructor searches the activity
 * window's decor view, so the activity's content view must already be set when it runs. The binder
 * holds the activity in its target field until unbind() nulls it, and a second unbind() call
 * throws.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyRcmtGridView;

public class LiveRoomSettingAct_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private LiveRoomSettingAct target;

  @UiThread
  public LiveRoomSettingAct_ViewBinding(LiveRoomSettingAct target) {
    // The decor view contains the content view, so lookups succeed only after the layout has been
    // set. Calling earlier makes the first required lookup below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomSettingAct_ViewBinding(LiveRoomSettingAct target, View source) {
    // Stored before the lookups so that unbind can later clear the same activity's fields.
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException, naming the quoted field, if
    // the id is missing from source or the view is not of the given class. A single absent or
    // mistyped view therefore aborts the whole binding.
    target.ll_group_wxservice = Utils.findRequiredViewAsType(source, R.id.ll_group_wxservice, "field 'll_group_wxservice'", LinearLayout.class);
    target.tv_group_wxservice = Utils.findRequiredViewAsType(source, R.id.tv_group_wxservice, "field 'tv_group_wxservice'", TextView.class);
    target.tv_wxservice_content = Utils.findRequiredViewAsType(source, R.id.tv_wxservice_content, "field 'tv_wxservice_content'", TextView.class);
    // findRequiredView returns a plain View with no class check and is used for fields declared as
    // View. Only the id's presence is verified.
    target.v_wx_service_1 = Utils.findRequiredView(source, R.id.v_wx_service_1, "field 'v_wx_service_1'");
    target.v_wx_service_2 = Utils.findRequiredView(source, R.id.v_wx_service_2, "field 'v_wx_service_2'");
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.ll_gp_name = Utils.findRequiredViewAsType(source, R.id.ll_gp_name, "field 'll_gp_name'", LinearLayout.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.tv_gp_name = Utils.findRequiredViewAsType(source, R.id.tv_gp_name, "field 'tv_gp_name'", TextView.class);
    // The class check requires the view inflated for this id to be a MyGridView or a subclass of
    // it. A plain GridView in the layout would throw here.
    target.gv_head = Utils.findRequiredViewAsType(source, R.id.gv_head, "field 'gv_head'", MyGridView.class);
    target.ll_all_mem = Utils.findRequiredViewAsType(source, R.id.ll_all_mem, "field 'll_all_mem'", LinearLayout.class);
    target.tv_all_mem = Utils.findRequiredViewAsType(source, R.id.tv_all_mem, "field 'tv_all_mem'", TextView.class);
    target.ll_gp_qc = Utils.findRequiredViewAsType(source, R.id.ll_gp_qc, "field 'll_gp_qc'", LinearLayout.class);
    target.ll_gp_nick = Utils.findRequiredViewAsType(source, R.id.ll_gp_nick, "field 'll_gp_nick'", LinearLayout.class);
    target.tv_gp_nick = Utils.findRequiredViewAsType(source, R.id.tv_gp_nick, "field 'tv_gp_nick'", TextView.class);
    target.ll_report = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'll_report'", LinearLayout.class);
    target.tv_del_exit_gp = Utils.findRequiredViewAsType(source, R.id.tv_del_exit_gp, "field 'tv_del_exit_gp'", TextView.class);
    target.ll_admin = Utils.findRequiredViewAsType(source, R.id.ll_admin, "field 'll_admin'", LinearLayout.class);
    target.tv_admin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tv_admin'", TextView.class);
    target.gv_admin = Utils.findRequiredViewAsType(source, R.id.gv_admin, "field 'gv_admin'", MyGridView.class);
    target.v_allow_add_friend = Utils.findRequiredView(source, R.id.v_allow_add_friend, "field 'v_allow_add_friend'");
    target.ll_allow_add_friend = Utils.findRequiredViewAsType(source, R.id.ll_allow_add_friend, "field 'll_allow_add_friend'", LinearLayout.class);
    target.tgl_allow_add_friend_btn = Utils.findRequiredViewAsType(source, R.id.tgl_allow_add_friend_btn, "field 'tgl_allow_add_friend_btn'", ToggleButton.class);
    target.tgl_msg_message_top = Utils.findRequiredViewAsType(source, R.id.tgl_msg_message_top, "field 'tgl_msg_message_top'", ToggleButton.class);
    target.tv_gp_num = Utils.findRequiredViewAsType(source, R.id.tv_gp_num, "field 'tv_gp_num'", TextView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.ll_gp_num = Utils.findRequiredViewAsType(source, R.id.ll_gp_num, "field 'll_gp_num'", LinearLayout.class);
    target.ll_group_inform = Utils.findRequiredViewAsType(source, R.id.ll_group_inform, "field 'll_group_inform'", LinearLayout.class);
    target.ll_chat_bg = Utils.findRequiredViewAsType(source, R.id.ll_chat_bg, "field 'll_chat_bg'", LinearLayout.class);
    target.tv_inform_content = Utils.findRequiredViewAsType(source, R.id.tv_inform_content, "field 'tv_inform_content'", TextView.class);
    target.tv_un_setting = Utils.findRequiredViewAsType(source, R.id.tv_un_setting, "field 'tv_un_setting'", TextView.class);
    target.iv_hite_inform = Utils.findRequiredViewAsType(source, R.id.iv_hite_inform, "field 'iv_hite_inform'", ImageView.class);
    target.iv_gp_num_qr = Utils.findRequiredViewAsType(source, R.id.iv_gp_num_qr, "field 'iv_gp_num_qr'", ImageView.class);
    target.v_qr_line = Utils.findRequiredView(source, R.id.v_qr_line, "field 'v_qr_line'");
    target.ll_choose = Utils.findRequiredViewAsType(source, R.id.ll_choose, "field 'll_choose'", LinearLayout.class);
    target.ll_choose_all = Utils.findRequiredViewAsType(source, R.id.ll_choose_all, "field 'll_choose_all'", LinearLayout.class);
    target.tv_choose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tv_choose'", TextView.class);
    target.view_chooose = Utils.findRequiredView(source, R.id.view_chooose, "field 'view_chooose'");
    target.ll_gp_link_view = Utils.findRequiredView(source, R.id.ll_gp_link_view, "field 'll_gp_link_view'");
    target.ll_gp_link_view1 = Utils.findRequiredView(source, R.id.ll_gp_link_view1, "field 'll_gp_link_view1'");
    target.ll_gp_link_view2 = Utils.findRequiredView(source, R.id.ll_gp_link_view2, "field 'll_gp_link_view2'");
    target.ll_gp_link_view3 = Utils.findRequiredView(source, R.id.ll_gp_link_view3, "field 'll_gp_link_view3'");
    target.ll_gp_link1 = Utils.findRequiredViewAsType(source, R.id.ll_gp_link1, "field 'll_gp_link1'", LinearLayout.class);
    target.ll_gp_link2 = Utils.findRequiredViewAsType(source, R.id.ll_gp_link2, "field 'll_gp_link2'", LinearLayout.class);
    target.ll_gp_link1_title = Utils.findRequiredViewAsType(source, R.id.ll_gp_link1_title, "field 'll_gp_link1_title'", TextView.class);
    target.tv_gp_link2_title = Utils.findRequiredViewAsType(source, R.id.tv_gp_link2_title, "field 'tv_gp_link2_title'", TextView.class);
    // Same class check as gv_head, but against MyRcmtGridView, so the layout must use that class
    // for this id.
    target.gv_intr_pics = Utils.findRequiredViewAsType(source, R.id.gv_intr_pics, "field 'gv_intr_pics'", MyRcmtGridView.class);
    target.ll_share_to = Utils.findRequiredViewAsType(source, R.id.ll_share_to, "field 'll_share_to'", LinearLayout.class);
    target.tgl_msg_rec_btn = Utils.findRequiredViewAsType(source, R.id.tgl_msg_rec_btn, "field 'tgl_msg_rec_btn'", ToggleButton.class);
    target.tv_live_room_intro = Utils.findRequiredViewAsType(source, R.id.tv_live_room_intro, "field 'tv_live_room_intro'", TextView.class);
    target.view_line_gvhead = Utils.findRequiredView(source, R.id.view_line_gvhead, "field 'view_line_gvhead'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before the field is cleared, so the nulling below still has
    // the activity to work on.
    LiveRoomSettingAct target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call to unbind fails at the check above.
    this.target = null;

    // Every field set in the constructor is set back to null here, so the activity no longer holds
    // its views after unbinding. A field added to the constructor needs a matching line in this
    // list.
    target.ll_group_wxservice = null;
    target.tv_group_wxservice = null;
    target.tv_wxservice_content = null;
    target.v_wx_service_1 = null;
    target.v_wx_service_2 = null;
    target.iv_left = null;
    target.tv_title = null;
    target.iv_right = null;
    target.ll_gp_name = null;
    target.ll_bg = null;
    target.tv_gp_name = null;
    target.gv_head = null;
    target.ll_all_mem = null;
    target.tv_all_mem = null;
    target.ll_gp_qc = null;
    target.ll_gp_nick = null;
    target.tv_gp_nick = null;
    target.ll_report = null;
    target.tv_del_exit_gp = null;
    target.ll_admin = null;
    target.tv_admin = null;
    target.gv_admin = null;
    target.v_allow_add_friend = null;
    target.ll_allow_add_friend = null;
    target.tgl_allow_add_friend_btn = null;
    target.tgl_msg_message_top = null;
    target.tv_gp_num = null;
    target.ll_top = null;
    target.view_bottom = null;
    target.view_top = null;
    target.ll_gp_num = null;
    target.ll_group_inform = null;
    target.ll_chat_bg = null;
    target.tv_inform_content = null;
    target.tv_un_setting = null;
    target.iv_hite_inform = null;
    target.iv_gp_num_qr = null;
    target.v_qr_line = null;
    target.ll_choose = null;
    target.ll_choose_all = null;
    target.tv_choose = null;
    target.view_chooose = null;
    target.ll_gp_link_view = null;
    target.ll_gp_link_view1 = null;
    target.ll_gp_link_view2 = null;
    target.ll_gp_link_view3 = null;
    target.ll_gp_link1 = null;
    target.ll_gp_link2 = null;
    target.ll_gp_link1_title = null;
    target.tv_gp_link2_title = null;
    target.gv_intr_pics = null;
    target.ll_share_to = null;
    target.tgl_msg_rec_btn = null;
    target.tv_live_room_intro = null;
    target.view_line_gvhead = null;
  }
}
