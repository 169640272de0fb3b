/*
 * Binds FriendInfoAct's view fields to the views with matching ids under a root view, and clears
 * them again. The constructor looks each view up with Utils.findRequiredViewAsType and assigns it
 * straight to the activity's field. unbind nulls the same fields and may be called only once.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.friendinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

public class FriendInfoAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private FriendInfoAct target;

  @UiThread
  public FriendInfoAct_ViewBinding(FriendInfoAct target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendInfoAct_ViewBinding(FriendInfoAct target, View source) {
    this.target = target;

    // Each lookup must find its id and the stated type, or it throws an exception whose message
    // uses the quoted field description. Binding is all or nothing at this point.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    // The head image is bound as the custom RoundAngleFImageView, so the layout must declare that
    // class for this id.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", RoundAngleFImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.ll_setting_nick = Utils.findRequiredViewAsType(source, R.id.ll_setting_nick, "field 'll_setting_nick'", LinearLayout.class);
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.tv_chat_to_friend = Utils.findRequiredViewAsType(source, R.id.tv_chat_to_friend, "field 'tv_chat_to_friend'", TextView.class);
    target.tv_invite_add_friend = Utils.findRequiredViewAsType(source, R.id.tv_invite_add_friend, "field 'tv_invite_add_friend'", TextView.class);
    target.tv_self_introduction_content = Utils.findRequiredViewAsType(source, R.id.tv_self_introduction_content, "field 'tv_self_introduction_content'", TextView.class);
    target.tv_self_message = Utils.findRequiredViewAsType(source, R.id.tv_self_message, "field 'tv_self_message'", TextView.class);
    // The image grid is bound as MyGridView; the layout must use that class for this id.
    target.gv_friend_img = Utils.findRequiredViewAsType(source, R.id.gv_friend_img, "field 'gv_friend_img'", MyGridView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_add_f_request = Utils.findRequiredViewAsType(source, R.id.ll_add_f_request, "field 'll_add_f_request'", LinearLayout.class);
    target.tv_add_pass = Utils.findRequiredViewAsType(source, R.id.tv_add_pass, "field 'tv_add_pass'", TextView.class);
    target.tv_add_reject = Utils.findRequiredViewAsType(source, R.id.tv_add_reject, "field 'tv_add_reject'", TextView.class);
    target.tv_mark_title = Utils.findRequiredViewAsType(source, R.id.tv_mark_title, "field 'tv_mark_title'", TextView.class);
    target.tv_user_number = Utils.findRequiredViewAsType(source, R.id.tv_user_number, "field 'tv_user_number'", TextView.class);
    target.ll_req_r_remark = Utils.findRequiredViewAsType(source, R.id.ll_req_r_remark, "field 'll_req_r_remark'", LinearLayout.class);
    target.tv_mark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tv_mark'", TextView.class);
    target.ll_req_remark = Utils.findRequiredViewAsType(source, R.id.ll_req_remark, "field 'll_req_remark'", LinearLayout.class);
    // The remark editor, its delete icon and its length label are bound last. A layout lacking any
    // of them fails here.
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.iv_del = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'iv_del'", ImageView.class);
    target.tv_text_length = Utils.findRequiredViewAsType(source, R.id.tv_text_length, "field 'tv_text_length'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is reset.
    FriendInfoAct target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset before clearing fields, so the binding no longer refers to the activity after unbind.
    this.target = null;

    // Each field bound in the constructor is nulled, so the activity stops referencing its views
    // once unbound.
    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.iv_head = null;
    target.tv_user_name = null;
    target.ll_setting_nick = null;
    target.tv_nick = null;
    target.tv_chat_to_friend = null;
    target.tv_invite_add_friend = null;
    target.tv_self_introduction_content = null;
    target.tv_self_message = null;
    target.gv_friend_img = null;
    target.ll_bottom = null;
    target.ll_add_f_request = null;
    target.tv_add_pass = null;
    target.tv_add_reject = null;
    target.tv_mark_title = null;
    target.tv_user_number = null;
    target.ll_req_r_remark = null;
    target.tv_mark = null;
    target.ll_req_remark = null;
    target.et_remark = null;
    target.iv_del = null;
    target.tv_text_length = null;
  }
}
