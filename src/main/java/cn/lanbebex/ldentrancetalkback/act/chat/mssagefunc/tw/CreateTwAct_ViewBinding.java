/*
 * Connects the view fields of CreateTwAct to the views in its layout, and disconnects them again.
 * Constructing a binding looks up every id under the root view and assigns the result to the
 * matching field of the activity, failing if any view is absent or of another type. unbind nulls
 * each field that was set and may be called only once per binding.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagListView;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;

public class CreateTwAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as released.
   */
  private CreateTwAct target;

  @UiThread
  public CreateTwAct_ViewBinding(CreateTwAct target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateTwAct_ViewBinding(CreateTwAct target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of a different class stops binding with an
    // IllegalStateException, whose message names the field using the quoted description.
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.et_coment = Utils.findRequiredViewAsType(source, R.id.et_coment, "field 'et_coment'", EditText.class);
    target.ll_audio_dis_id = Utils.findRequiredViewAsType(source, R.id.ll_audio_dis_id, "field 'll_audio_dis_id'", LinearLayout.class);
    target.iv_audio_speeker_id = Utils.findRequiredViewAsType(source, R.id.iv_audio_speeker_id, "field 'iv_audio_speeker_id'", ImageView.class);
    target.tv_audio_time_id = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_id, "field 'tv_audio_time_id'", TextView.class);
    // This field is bound as an ImageView even though its name starts with tv_, so the layout must
    // declare an image view under this id.
    target.tv_audio_delete_id = Utils.findRequiredViewAsType(source, R.id.tv_audio_delete_id, "field 'tv_audio_delete_id'", ImageView.class);
    target.ll_record_audio = Utils.findRequiredViewAsType(source, R.id.ll_record_audio, "field 'll_record_audio'", LinearLayout.class);
    // The app's own view classes are matched by type as well, so the layout must use these classes
    // for these ids.
    target.gv_photo = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'gv_photo'", MyGridView.class);
    target.rl_template = Utils.findRequiredViewAsType(source, R.id.rl_template, "field 'rl_template'", RelativeLayout.class);
    target.tv_template_choose = Utils.findRequiredViewAsType(source, R.id.tv_template_choose, "field 'tv_template_choose'", TextView.class);
    target.tv_redp_desc = Utils.findRequiredViewAsType(source, R.id.tv_redp_desc, "field 'tv_redp_desc'", TextView.class);
    target.ll_link_cont = Utils.findRequiredViewAsType(source, R.id.ll_link_cont, "field 'll_link_cont'", LinearLayout.class);
    target.iv_link_img = Utils.findRequiredViewAsType(source, R.id.iv_link_img, "field 'iv_link_img'", SquareImageView.class);
    target.tv_link = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tv_link'", TextView.class);
    target.rl_noti = Utils.findRequiredViewAsType(source, R.id.rl_noti, "field 'rl_noti'", RelativeLayout.class);
    target.tv_noti_desc = Utils.findRequiredViewAsType(source, R.id.tv_noti_desc, "field 'tv_noti_desc'", TextView.class);
    target.tgl_noti = Utils.findRequiredViewAsType(source, R.id.tgl_noti, "field 'tgl_noti'", ToggleButton.class);
    target.rl_tag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rl_tag'", RelativeLayout.class);
    target.tagview = Utils.findRequiredViewAsType(source, R.id.tagview, "field 'tagview'", TagListView.class);
    target.rl_location = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
    target.iv_location_minus = Utils.findRequiredViewAsType(source, R.id.iv_location_minus, "field 'iv_location_minus'", ImageView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.iv_audio_play = Utils.findRequiredViewAsType(source, R.id.iv_audio_play, "field 'iv_audio_play'", ImageView.class);
    target.ll_amt = Utils.findRequiredViewAsType(source, R.id.ll_amt, "field 'll_amt'", LinearLayout.class);
    target.tv_amt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tv_amt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateTwAct target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so none of them may be used
    // after unbind.
    target.ll_bg = null;
    target.tv_title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_right = null;
    target.et_coment = null;
    target.ll_audio_dis_id = null;
    target.iv_audio_speeker_id = null;
    target.tv_audio_time_id = null;
    target.tv_audio_delete_id = null;
    target.ll_record_audio = null;
    target.gv_photo = null;
    target.rl_template = null;
    target.tv_template_choose = null;
    target.tv_redp_desc = null;
    target.ll_link_cont = null;
    target.iv_link_img = null;
    target.tv_link = null;
    target.rl_noti = null;
    target.tv_noti_desc = null;
    target.tgl_noti = null;
    target.rl_tag = null;
    target.tagview = null;
    target.rl_location = null;
    target.iv_location_minus = null;
    target.tv_location = null;
    target.iv_audio_play = null;
    target.ll_amt = null;
    // Every field assigned in the constructor is cleared here, so a field added to one list must
    // also be added to the other.
    target.tv_amt = null;
  }
}
