/*
 * Wires the views of a CreateTwVideoAct layout into the activity's fields and later releases them.
 * The constructors look up each view by id under a root view, cast it to the field's type and
 * assign it straight into the activity, so those fields must be reachable from this package. The
 * instance keeps the activity so that unbind can null the same fields once. After unbind the
 * instance cannot be reused, and the activity's view fields are null.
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
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;

public class CreateTwVideoAct_ViewBinding implements Unbinder {
    /**
     * Activity whose fields were filled; it stays non-null until unbind runs, and null marks the
     * bindings as already cleared.
     */
    private CreateTwVideoAct target;

    @UiThread
    public CreateTwVideoAct_ViewBinding(CreateTwVideoAct target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // window, not only the content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateTwVideoAct_ViewBinding(CreateTwVideoAct target, View source) {
        // Kept so unbind can reach the same activity later; the view lookups below do not depend
        // on it.
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class. In
        // ButterKnife the quoted field description appears in the exception thrown when the view
        // is missing or has another type, so a layout lacking any of these ids fails here at bind
        // time.
        target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.et_coment = Utils.findRequiredViewAsType(source, R.id.et_coment, "field 'et_coment'", EditText.class);
        target.rl_video_cover = Utils.findRequiredViewAsType(source, R.id.rl_video_cover, "field 'rl_video_cover'", RelativeLayout.class);
        target.ll_video_shot = Utils.findRequiredViewAsType(source, R.id.ll_video_shot, "field 'll_video_shot'", LinearLayout.class);
        target.rl_video_pic = Utils.findRequiredViewAsType(source, R.id.rl_video_pic, "field 'rl_video_pic'", RelativeLayout.class);
        target.iv_del = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'iv_del'", ImageView.class);
        target.sv_shot_pic = Utils.findRequiredViewAsType(source, R.id.sv_shot_pic, "field 'sv_shot_pic'", ImageView.class);
        target.tv_time_tip = Utils.findRequiredViewAsType(source, R.id.tv_time_tip, "field 'tv_time_tip'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_tm = Utils.findRequiredViewAsType(source, R.id.tv_tm, "field 'tv_tm'", TextView.class);
        target.rl_template = Utils.findRequiredViewAsType(source, R.id.rl_template, "field 'rl_template'", RelativeLayout.class);
        target.tv_template_choose = Utils.findRequiredViewAsType(source, R.id.tv_template_choose, "field 'tv_template_choose'", TextView.class);
        target.tv_redp_desc = Utils.findRequiredViewAsType(source, R.id.tv_redp_desc, "field 'tv_redp_desc'", TextView.class);
        target.ll_link_cont = Utils.findRequiredViewAsType(source, R.id.ll_link_cont, "field 'll_link_cont'", LinearLayout.class);
        // Looked up as SquareImageView rather than ImageView, so the activity field and the layout
        // element must both be of that type or the cast check fails.
        target.iv_link_img = Utils.findRequiredViewAsType(source, R.id.iv_link_img, "field 'iv_link_img'", SquareImageView.class);
        target.tv_link = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tv_link'", TextView.class);
        target.rl_noti = Utils.findRequiredViewAsType(source, R.id.rl_noti, "field 'rl_noti'", RelativeLayout.class);
        target.tv_noti_desc = Utils.findRequiredViewAsType(source, R.id.tv_noti_desc, "field 'tv_noti_desc'", TextView.class);
        // ToggleButton, so the activity can read its checked state directly through this field.
        target.tgl_noti = Utils.findRequiredViewAsType(source, R.id.tgl_noti, "field 'tgl_noti'", ToggleButton.class);
        target.rl_tag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rl_tag'", RelativeLayout.class);
        // TagListView is a project view class and is cast like the platform widgets above.
        target.tagview = Utils.findRequiredViewAsType(source, R.id.tagview, "field 'tagview'", TagListView.class);
        target.rl_location = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
        target.iv_location_minus = Utils.findRequiredViewAsType(source, R.id.iv_location_minus, "field 'iv_location_minus'", ImageView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        target.ll_amt = Utils.findRequiredViewAsType(source, R.id.ll_amt, "field 'll_amt'", LinearLayout.class);
        target.tv_amt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tv_amt'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this implementation so the fields bound here are
     * still released.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local first so the instance field can be cleared before the activity's
        // fields are reset.
        CreateTwVideoAct target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the view tree; code that
        // touches these fields after unbind gets a NullPointerException.
        target.ll_bg = null;
        target.tv_title = null;
        target.iv_left = null;
        target.iv_right = null;
        target.tv_right = null;
        target.et_coment = null;
        target.rl_video_cover = null;
        target.ll_video_shot = null;
        target.rl_video_pic = null;
        target.iv_del = null;
        target.sv_shot_pic = null;
        target.tv_time_tip = null;
        target.tv_size = null;
        target.tv_tm = null;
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
        target.ll_amt = null;
        target.tv_amt = null;
    }
}
