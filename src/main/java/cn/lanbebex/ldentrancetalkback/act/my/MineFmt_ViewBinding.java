/*
 * Connects the views of the MineFmt layout to that fragment's fields and later disconnects them.
 * The constructor looks up each view in the source view by resource id, checks its type and stores
 * it in the matching field of the target. unbind nulls that same set of fields and drops its
 * reference to the target. Each instance binds one target once and may be unbound only once, since
 * a second unbind throws.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

public class MineFmt_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind knows which fragment to clear. It becomes null after unbinding, and that
   * null is how a repeated unbind is detected.
   */
  private MineFmt target;

  @UiThread
  public MineFmt_ViewBinding(MineFmt target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or if the view found is not of
    // the given class. The quoted text names the field in that error, so a layout missing any of
    // these views fails here rather than later with a null.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The field name and the layout id differ here: iv_m_head receives the view with id
    // iv_user_photo, cast to the rounded image view class.
    target.iv_m_head = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'iv_m_head'", RoundAngleFImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    target.rl_mine = Utils.findRequiredViewAsType(source, R.id.rl_mine, "field 'rl_mine'", RelativeLayout.class);
    target.rl_mine_contacts = Utils.findRequiredViewAsType(source, R.id.rl_mine_contacts, "field 'rl_mine_contacts'", RelativeLayout.class);
    target.iv_contacts_new = Utils.findRequiredViewAsType(source, R.id.iv_contacts_new, "field 'iv_contacts_new'", ImageView.class);
    target.rl_mine_msg = Utils.findRequiredViewAsType(source, R.id.rl_mine_msg, "field 'rl_mine_msg'", RelativeLayout.class);
    target.rl_mine_wallet = Utils.findRequiredViewAsType(source, R.id.rl_mine_wallet, "field 'rl_mine_wallet'", RelativeLayout.class);
    target.rl_mine_sh = Utils.findRequiredViewAsType(source, R.id.rl_mine_sh, "field 'rl_mine_sh'", RelativeLayout.class);
    // iv_setting takes the view with id iv_right1, and iv_scan on the next line takes iv_right.
    // Swapping the ids would swap which icon each field drives.
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_right1, "field 'iv_setting'", ImageView.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_scan'", ImageView.class);
    target.tv_ver = Utils.findRequiredViewAsType(source, R.id.tv_ver, "field 'tv_ver'", TextView.class);
    target.app_company_name = Utils.findRequiredViewAsType(source, R.id.app_company_name, "field 'app_company_name'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
    target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
    target.rl_mine_order = Utils.findRequiredViewAsType(source, R.id.rl_mine_order, "field 'rl_mine_order'", RelativeLayout.class);
    target.rl_mine_goods = Utils.findRequiredViewAsType(source, R.id.rl_mine_goods, "field 'rl_mine_goods'", RelativeLayout.class);
    target.rl_mine_g_order = Utils.findRequiredViewAsType(source, R.id.rl_mine_g_order, "field 'rl_mine_g_order'", RelativeLayout.class);
    target.ll_mine_g_order = Utils.findRequiredViewAsType(source, R.id.ll_mine_g_order, "field 'll_mine_g_order'", LinearLayout.class);
    target.ll_mine_goods = Utils.findRequiredViewAsType(source, R.id.ll_mine_goods, "field 'll_mine_goods'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFmt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call stops at the check above instead of clearing
    // again.
    this.target = null;

    // After this the fragment no longer refers to any bound view, so the views can be released
    // while the fragment object lives on. Code that touches these fields after unbind sees null.
    target.tv_title = null;
    target.iv_m_head = null;
    target.tv_name = null;
    target.tv_tel = null;
    target.rl_mine = null;
    target.rl_mine_contacts = null;
    target.iv_contacts_new = null;
    target.rl_mine_msg = null;
    target.rl_mine_wallet = null;
    target.rl_mine_sh = null;
    target.iv_setting = null;
    target.iv_scan = null;
    target.tv_ver = null;
    target.app_company_name = null;
    target.tv_desc = null;
    target.ll_bottom = null;
    target.ll_commemnnt = null;
    target.iv_head = null;
    target.tv_comment_msg = null;
    target.iv_action_arrow = null;
    target.rl_mine_order = null;
    target.rl_mine_goods = null;
    target.rl_mine_g_order = null;
    target.ll_mine_g_order = null;
    target.ll_mine_goods = null;
  }
}
