/*
 * Connects the view fields of a NewTwMessageView to the views inside its layout and later releases
 * them. The constructor looks up each id in the source view and stores the result directly in the
 * target's field, so those fields cannot be private and the layout must contain every id. unbind
 * nulls the same set of fields. The constructor runs once per target, and unbind may be called
 * only once after it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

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
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

public class NewTwMessageView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; a null value here is how a second unbind is
   * detected.
   */
  private NewTwMessageView target;

  /**
   * Must run on the UI thread, as the annotation marks, because it reads the view hierarchy under
   * source.
   */
  @UiThread
  public NewTwMessageView_ViewBinding(NewTwMessageView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class. The quoted field text appears only in that error message.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    // The layout id and the field name differ here, iv_head_left_offical into iv_head_left_f, so
    // renaming either side must keep this pairing.
    target.iv_head_left_f = Utils.findRequiredViewAsType(source, R.id.iv_head_left_offical, "field 'iv_head_left_f'", RoundAngleFImageView.class);
    target.tv_name_left = Utils.findRequiredViewAsType(source, R.id.tv_name_left, "field 'tv_name_left'", TextView.class);
    target.ll_msg_left = Utils.findRequiredViewAsType(source, R.id.ll_msg_left, "field 'll_msg_left'", LinearLayout.class);
    // The left side has three alternative media containers: a photo grid, a single picture, and a
    // video block with its preview and play icon.
    target.gv_photo_left = Utils.findRequiredViewAsType(source, R.id.gv_photo_left, "field 'gv_photo_left'", MyGridView.class);
    target.iv_left_single_pic = Utils.findRequiredViewAsType(source, R.id.iv_left_single_pic, "field 'iv_left_single_pic'", RectImageView.class);
    target.rl_left_video = Utils.findRequiredViewAsType(source, R.id.rl_left_video, "field 'rl_left_video'", RelativeLayout.class);
    target.iv_left_video_pic = Utils.findRequiredViewAsType(source, R.id.iv_left_video_pic, "field 'iv_left_video_pic'", RectImageView.class);
    target.iv_left_play = Utils.findRequiredViewAsType(source, R.id.iv_left_play, "field 'iv_left_play'", ImageView.class);
    // This is the left side's bottom action row: a favourite container with its count and icon, a
    // share control, and a more button.
    target.ll_btm_btn_left = Utils.findRequiredViewAsType(source, R.id.ll_btm_btn_left, "field 'll_btm_btn_left'", LinearLayout.class);
    target.ll_fv_left = Utils.findRequiredViewAsType(source, R.id.ll_fv_left, "field 'll_fv_left'", LinearLayout.class);
    target.tv_fv_cnt_left = Utils.findRequiredViewAsType(source, R.id.tv_fv_cnt_left, "field 'tv_fv_cnt_left'", TextView.class);
    target.iv_fv_left = Utils.findRequiredViewAsType(source, R.id.iv_fv_left, "field 'iv_fv_left'", ImageView.class);
    target.ll_share_left = Utils.findRequiredViewAsType(source, R.id.ll_share_left, "field 'll_share_left'", LinearLayout.class);
    target.iv_more_left = Utils.findRequiredViewAsType(source, R.id.iv_more_left, "field 'iv_more_left'", ImageView.class);
    // The right side repeats the left-side set id for id, again with a differing head image id.
    target.iv_head_right_f = Utils.findRequiredViewAsType(source, R.id.iv_head_right_offical, "field 'iv_head_right_f'", RoundAngleFImageView.class);
    target.tv_name_right = Utils.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tv_name_right'", TextView.class);
    target.ll_msg_right = Utils.findRequiredViewAsType(source, R.id.ll_msg_right, "field 'll_msg_right'", LinearLayout.class);
    target.gv_photo_right = Utils.findRequiredViewAsType(source, R.id.gv_photo_right, "field 'gv_photo_right'", MyGridView.class);
    target.iv_right_single_pic = Utils.findRequiredViewAsType(source, R.id.iv_right_single_pic, "field 'iv_right_single_pic'", RectImageView.class);
    target.rl_right_video = Utils.findRequiredViewAsType(source, R.id.rl_right_video, "field 'rl_right_video'", RelativeLayout.class);
    target.iv_right_video_pic = Utils.findRequiredViewAsType(source, R.id.iv_right_video_pic, "field 'iv_right_video_pic'", RectImageView.class);
    target.iv_right_play = Utils.findRequiredViewAsType(source, R.id.iv_right_play, "field 'iv_right_play'", ImageView.class);
    target.ll_btm_btn_right = Utils.findRequiredViewAsType(source, R.id.ll_btm_btn_right, "field 'll_btm_btn_right'", LinearLayout.class);
    target.ll_fv_right = Utils.findRequiredViewAsType(source, R.id.ll_fv_right, "field 'll_fv_right'", LinearLayout.class);
    target.tv_fv_cnt_right = Utils.findRequiredViewAsType(source, R.id.tv_fv_cnt_right, "field 'tv_fv_cnt_right'", TextView.class);
    target.iv_fv_right = Utils.findRequiredViewAsType(source, R.id.iv_fv_right, "field 'iv_fv_right'", ImageView.class);
    target.ll_share_right = Utils.findRequiredViewAsType(source, R.id.ll_share_right, "field 'll_share_right'", LinearLayout.class);
    target.iv_more_right = Utils.findRequiredViewAsType(source, R.id.iv_more_right, "field 'iv_more_right'", ImageView.class);
    // Each side has a template block with two extra image views.
    target.ll_left_template = Utils.findRequiredViewAsType(source, R.id.ll_left_template, "field 'll_left_template'", LinearLayout.class);
    target.iv_left_t_noti = Utils.findRequiredViewAsType(source, R.id.iv_left_t_noti, "field 'iv_left_t_noti'", ImageView.class);
    target.iv_left_t_red = Utils.findRequiredViewAsType(source, R.id.iv_left_t_red, "field 'iv_left_t_red'", ImageView.class);
    target.ll_right_template = Utils.findRequiredViewAsType(source, R.id.ll_right_template, "field 'll_right_template'", LinearLayout.class);
    target.iv_right_t_noti = Utils.findRequiredViewAsType(source, R.id.iv_right_t_noti, "field 'iv_right_t_noti'", ImageView.class);
    target.iv_right_t_red = Utils.findRequiredViewAsType(source, R.id.iv_right_t_red, "field 'iv_right_t_red'", ImageView.class);
    // These are the last two bindings. Every field assigned in this constructor has a matching
    // null assignment in unbind.
    target.tv_d_iden_left = Utils.findRequiredViewAsType(source, R.id.tv_d_iden_left, "field 'tv_d_iden_left'", TextView.class);
    target.tv_d_iden_right = Utils.findRequiredViewAsType(source, R.id.tv_d_iden_right, "field 'tv_d_iden_right'", TextView.class);
  }

  /**
   * Subclasses overriding unbind must call this implementation, as CallSuper requires, so that
   * these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied into a local so it can be cleared first; the local is then used to
    // release every view.
    NewTwMessageView target = this.target;
    // A second call to unbind reaches this throw because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the layout's views. Any later use of
    // these fields on the holder will see null.
    target.tv_date = null;
    target.iv_head_left_f = null;
    target.tv_name_left = null;
    target.ll_msg_left = null;
    target.gv_photo_left = null;
    target.iv_left_single_pic = null;
    target.rl_left_video = null;
    target.iv_left_video_pic = null;
    target.iv_left_play = null;
    target.ll_btm_btn_left = null;
    target.ll_fv_left = null;
    target.tv_fv_cnt_left = null;
    target.iv_fv_left = null;
    target.ll_share_left = null;
    target.iv_more_left = null;
    target.iv_head_right_f = null;
    target.tv_name_right = null;
    target.ll_msg_right = null;
    target.gv_photo_right = null;
    target.iv_right_single_pic = null;
    target.rl_right_video = null;
    target.iv_right_video_pic = null;
    target.iv_right_play = null;
    target.ll_btm_btn_right = null;
    target.ll_fv_right = null;
    target.tv_fv_cnt_right = null;
    target.iv_fv_right = null;
    target.ll_share_right = null;
    target.iv_more_right = null;
    target.ll_left_template = null;
    target.iv_left_t_noti = null;
    target.iv_left_t_red = null;
    target.ll_right_template = null;
    target.iv_right_t_noti = null;
    target.iv_right_t_red = null;
    target.tv_d_iden_left = null;
    target.tv_d_iden_right = null;
  }
}
