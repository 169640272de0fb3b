/*
 * Connects a LockItemView to its row layout through Butter Knife: the constructor looks up five
 * required child views in source by id and assigns them to the target's fields, and unbind clears
 * those fields along with the target reference.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class LockItemView_ViewBinding implements Unbinder {
    private LockItemView target;

    @UiThread
    public LockItemView_ViewBinding(LockItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // layout must contain all five views.
        target.tv_nm = Utils.findRequiredViewAsType(source, R.id.tv_nm, "field 'tv_nm'", TextView.class);
        target.tv_cnt = Utils.findRequiredViewAsType(source, R.id.tv_cnt, "field 'tv_cnt'", TextView.class);
        target.tv_last_nm = Utils.findRequiredViewAsType(source, R.id.tv_last_nm, "field 'tv_last_nm'", TextView.class);
        target.tv_last_desc = Utils.findRequiredViewAsType(source, R.id.tv_last_desc, "field 'tv_last_desc'", TextView.class);
        target.iv_new = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'iv_new'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockItemView target = this.target;
        // A second unbind call throws here because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_nm = null;
        target.tv_cnt = null;
        target.tv_last_nm = null;
        target.tv_last_desc = null;
        target.iv_new = null;
    }
}
