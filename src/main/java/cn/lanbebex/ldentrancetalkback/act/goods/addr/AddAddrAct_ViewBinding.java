/*
 * Binds the views of AddAddrAct by id into its annotated fields and clears them again. Each lookup
 * goes through Utils.findRequiredViewAsType, which fails with the quoted field description when
 * the id is absent from the source view or has another type. unbind nulls every field and drops
 * the target, so the activity's views are no longer referenced from here.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

public class AddAddrAct_ViewBinding implements Unbinder {
    private AddAddrAct target;

    @UiThread
    public AddAddrAct_ViewBinding(AddAddrAct target) {
        // Uses the window's decor view as the root to search, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddAddrAct_ViewBinding(AddAddrAct target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_nm = Utils.findRequiredViewAsType(source, R.id.et_nm, "field 'et_nm'", EditText.class);
        target.et_addr = Utils.findRequiredViewAsType(source, R.id.et_addr, "field 'et_addr'", EditText.class);
        target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
        target.lv_addr = Utils.findRequiredViewAsType(source, R.id.lv_addr, "field 'lv_addr'", RecyclerView.class);
        target.lv_title = Utils.findRequiredViewAsType(source, R.id.lv_title, "field 'lv_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddAddrAct target = this.target;
        // A second unbind finds target null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.iv_left = null;
        target.iv_right = null;
        target.tv_right = null;
        target.et_phone = null;
        target.et_nm = null;
        target.et_addr = null;
        target.tv_commit = null;
        target.lv_addr = null;
        target.lv_title = null;
    }
}
