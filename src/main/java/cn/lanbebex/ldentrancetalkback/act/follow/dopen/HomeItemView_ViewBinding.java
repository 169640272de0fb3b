/*
 * Connects HomeItemView's nine view fields to views under the row's root view, and nulls them all
 * on unbind. Each lookup checks that the id exists and the view has the expected class, so the row
 * layout must contain all nine. unbind works once; a second call throws IllegalStateException.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;

public class HomeItemView_ViewBinding implements Unbinder {
    /**
     * Holds the row holder until unbind; null means already unbound.
     */
    private HomeItemView target;

    @UiThread
    public HomeItemView_ViewBinding(HomeItemView target, View source) {
        this.target = target;

        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        // v_line is looked up without a type check, so any View class is accepted.
        target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
        // The lookup must find the custom ValRoundAngleFImageView, not a plain ImageView, or it
        // fails.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ValRoundAngleFImageView.class);
        target.tv_nm = Utils.findRequiredViewAsType(source, R.id.tv_nm, "field 'tv_nm'", TextView.class);
        target.tv_last_nm = Utils.findRequiredViewAsType(source, R.id.tv_last_nm, "field 'tv_last_nm'", TextView.class);
        target.tv_last_desc = Utils.findRequiredViewAsType(source, R.id.tv_last_desc, "field 'tv_last_desc'", TextView.class);
        target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
        target.iv_new = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'iv_new'", ImageView.class);
        target.tv_tm = Utils.findRequiredViewAsType(source, R.id.tv_tm, "field 'tv_tm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeItemView target = this.target;
        // Stops a repeated unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled after the target reference is cleared, so views are released on the
        // first call.
        target.ll_content = null;
        target.v_line = null;
        target.iv_img = null;
        target.tv_nm = null;
        target.tv_last_nm = null;
        target.tv_last_desc = null;
        target.tv_area = null;
        target.iv_new = null;
        target.tv_tm = null;
    }
}
