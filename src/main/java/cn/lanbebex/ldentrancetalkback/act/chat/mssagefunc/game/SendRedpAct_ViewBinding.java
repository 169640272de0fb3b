/*
 * Connects SendRedpAct's seventeen view fields to views found by id under a root view. These are
 * the title bar, EditTexts named for amount, count, note, link and link name, several TextViews, a
 * location row and the content ScrollView. unbind nulls every field, so the activity no longer
 * holds references to these views.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds SendRedpAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class SendRedpAct_ViewBinding implements Unbinder {
  private SendRedpAct target;

  @UiThread
  public SendRedpAct_ViewBinding(SendRedpAct target) {
    // Using the decor view as root means this constructor only works after the activity has set
    // its content view; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRedpAct_ViewBinding(SendRedpAct target, View source) {
    this.target = target;

    // Lookups run one after another and each is independent. The first missing or mistyped id
    // throws, and the fields assigned before it stay set.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    // Every field here shares its id's name, so adding a view means adding a matching line here
    // and a null reset in unbind.
    target.et_amount_id = Utils.findRequiredViewAsType(source, R.id.et_amount_id, "field 'et_amount_id'", EditText.class);
    target.et_rps_count_id = Utils.findRequiredViewAsType(source, R.id.et_rps_count_id, "field 'et_rps_count_id'", EditText.class);
    target.tv_amt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tv_amt'", TextView.class);
    target.tv_rps_d = Utils.findRequiredViewAsType(source, R.id.tv_rps_d, "field 'tv_rps_d'", TextView.class);
    target.tv_send_rp = Utils.findRequiredViewAsType(source, R.id.tv_send_rp, "field 'tv_send_rp'", TextView.class);
    target.tv_rps_cnt = Utils.findRequiredViewAsType(source, R.id.tv_rps_cnt, "field 'tv_rps_cnt'", TextView.class);
    target.et_rps_note_id = Utils.findRequiredViewAsType(source, R.id.et_rps_note_id, "field 'et_rps_note_id'", EditText.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    // These are required lookups, so ll_rps_location, sv_content and the link views must exist in
    // the layout even when they are hidden.
    target.ll_rps_location = Utils.findRequiredViewAsType(source, R.id.ll_rps_location, "field 'll_rps_location'", LinearLayout.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    target.ll_redp_link = Utils.findRequiredViewAsType(source, R.id.ll_redp_link, "field 'll_redp_link'", LinearLayout.class);
    target.et_rps_link = Utils.findRequiredViewAsType(source, R.id.et_rps_link, "field 'et_rps_link'", EditText.class);
    target.et_rps_link_nm = Utils.findRequiredViewAsType(source, R.id.et_rps_link_nm, "field 'et_rps_link_nm'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before this.target is cleared, so the fields can still be reset
    // through it while a later call finds nothing to unbind.
    SendRedpAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_left = null;
    target.iv_right = null;
    target.tv_title = null;
    target.ll_bg = null;
    target.et_amount_id = null;
    target.et_rps_count_id = null;
    target.tv_amt = null;
    target.tv_rps_d = null;
    target.tv_send_rp = null;
    target.tv_rps_cnt = null;
    target.et_rps_note_id = null;
    target.tv_location = null;
    target.ll_rps_location = null;
    target.sv_content = null;
    target.ll_redp_link = null;
    target.et_rps_link = null;
    target.et_rps_link_nm = null;
  }
}
