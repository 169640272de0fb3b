/*
 * Connects the annotated view fields of an ActivityMessageView to views found under a root view
 * and later releases them. The constructor fills every field in one pass, and unbind clears them
 * and may run only once per binding object.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;

public class ActivityMessageView_ViewBinding implements Unbinder {
    private ActivityMessageView target;

    @UiThread
    public ActivityMessageView_ViewBinding(ActivityMessageView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested class, and
        // the quoted field name appears in that error's message.
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.ll_msg_left = Utils.findRequiredViewAsType(source, R.id.ll_msg_left, "field 'll_msg_left'", LinearLayout.class);
        // Layout ids and field names differ for the two avatars: iv_head_left_offical fills
        // iv_head_left_f and iv_head_right_offical fills iv_head_right.
        target.iv_head_left_f = Utils.findRequiredViewAsType(source, R.id.iv_head_left_offical, "field 'iv_head_left_f'", RoundAngleFImageView.class);
        target.iv_head_right = Utils.findRequiredViewAsType(source, R.id.iv_head_right_offical, "field 'iv_head_right'", RoundAngleFImageView.class);
        target.tv_name_right = Utils.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tv_name_right'", TextView.class);
        target.ll_msg_right = Utils.findRequiredViewAsType(source, R.id.ll_msg_right, "field 'll_msg_right'", LinearLayout.class);
        target.iv_pic_left = Utils.findRequiredViewAsType(source, R.id.iv_pic_left, "field 'iv_pic_left'", ImageView.class);
        target.tv_bt_left = Utils.findRequiredViewAsType(source, R.id.tv_bt_left, "field 'tv_bt_left'", TextView.class);
        target.iv_pic_right = Utils.findRequiredViewAsType(source, R.id.iv_pic_right, "field 'iv_pic_right'", ImageView.class);
        target.tv_bt_right = Utils.findRequiredViewAsType(source, R.id.tv_bt_right, "field 'tv_bt_right'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityMessageView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind hit the IllegalStateException
        // above.
        this.target = null;

        // Nulling each field drops the holder's references to the views.
        target.tv_date = null;
        target.ll_msg_left = null;
        target.iv_head_left_f = null;
        target.iv_head_right = null;
        target.tv_name_right = null;
        target.ll_msg_right = null;
        target.iv_pic_left = null;
        target.tv_bt_left = null;
        target.iv_pic_right = null;
        target.tv_bt_right = null;
    }
}
