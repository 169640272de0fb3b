/*
 * Binds the views of NewCreateTwAct with ButterKnife. The constructor looks up each view by its id
 * under a root view, checks its type and assigns it to the matching field of the activity. unbind
 * clears the same fields and the stored target, so the activity holds no view references
 * afterwards. Each binding instance can be unbound only once.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;

public class NewCreateTwAct_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the binding as already cleared.
   */
  private NewCreateTwAct target;

  @UiThread
  public NewCreateTwAct_ViewBinding(NewCreateTwAct target) {
    // With no explicit root, the window's decor view is used, so lookups search the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCreateTwAct_ViewBinding(NewCreateTwAct target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view has a different type;
    // the quoted text names the field in that error, so a layout change that drops a view stops
    // the screen at bind time.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.gv_photo = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'gv_photo'", MyGridView.class);
    target.et_coment = Utils.findRequiredViewAsType(source, R.id.et_coment, "field 'et_coment'", EditText.class);
    target.et_link_title = Utils.findRequiredViewAsType(source, R.id.et_link_title, "field 'et_link_title'", EditText.class);
    target.et_link_content = Utils.findRequiredViewAsType(source, R.id.et_link_content, "field 'et_link_content'", EditText.class);
    target.fl_adr = Utils.findRequiredViewAsType(source, R.id.fl_adr, "field 'fl_adr'", FrameLayout.class);
    target.tv_adr = Utils.findRequiredViewAsType(source, R.id.tv_adr, "field 'tv_adr'", TextView.class);
    target.et_amount_id = Utils.findRequiredViewAsType(source, R.id.et_amount_id, "field 'et_amount_id'", EditText.class);
    target.et_rps_count_id = Utils.findRequiredViewAsType(source, R.id.et_rps_count_id, "field 'et_rps_count_id'", EditText.class);
    target.et_rps_note_id = Utils.findRequiredViewAsType(source, R.id.et_rps_note_id, "field 'et_rps_note_id'", EditText.class);
    target.tv_summit = Utils.findRequiredViewAsType(source, R.id.tv_summit, "field 'tv_summit'", TextView.class);
    target.tv_look = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tv_look'", TextView.class);
    target.tv_video_tip = Utils.findRequiredViewAsType(source, R.id.tv_video_tip, "field 'tv_video_tip'", TextView.class);
    target.tv_pic_tip = Utils.findRequiredViewAsType(source, R.id.tv_pic_tip, "field 'tv_pic_tip'", TextView.class);
    target.tv_redp_tip = Utils.findRequiredViewAsType(source, R.id.tv_redp_tip, "field 'tv_redp_tip'", TextView.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.ll_red = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'll_red'", LinearLayout.class);
    target.ll_link = Utils.findRequiredViewAsType(source, R.id.ll_link, "field 'll_link'", LinearLayout.class);
    target.iv_red_tip = Utils.findRequiredViewAsType(source, R.id.iv_red_tip, "field 'iv_red_tip'", ImageView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    target.tv_redp_a = Utils.findRequiredViewAsType(source, R.id.tv_redp_a, "field 'tv_redp_a'", TextView.class);
    target.tv_loc_title = Utils.findRequiredViewAsType(source, R.id.tv_loc_title, "field 'tv_loc_title'", TextView.class);
    target.tv_loc_desc = Utils.findRequiredViewAsType(source, R.id.tv_loc_desc, "field 'tv_loc_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity.
    NewCreateTwAct target = this.target;
    // A second call finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, and a view added to one list must be
    // added to the other.
    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.gv_photo = null;
    target.et_coment = null;
    target.et_link_title = null;
    target.et_link_content = null;
    target.fl_adr = null;
    target.tv_adr = null;
    target.et_amount_id = null;
    target.et_rps_count_id = null;
    target.et_rps_note_id = null;
    target.tv_summit = null;
    target.tv_look = null;
    target.tv_video_tip = null;
    target.tv_pic_tip = null;
    target.tv_redp_tip = null;
    target.ll_location = null;
    target.ll_red = null;
    target.ll_link = null;
    target.iv_red_tip = null;
    target.iv_arrow = null;
    target.iv_cancel = null;
    target.tv_redp_a = null;
    target.tv_loc_title = null;
    target.tv_loc_desc = null;
  }
}
