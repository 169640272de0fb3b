/*
 * Assigns FollowTLFmt's views from a root view and clears them all on unbind: the left and right
 * icons, a SlidingTabLayout, a ViewPager, a no-network bar, the title, an arrow icon and a
 * divider. The tab layout and the pager are only bound here, not linked to each other.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.tablayout.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds the @BindView fields of FollowTLFmt by id. Every view is required: a missing id or
 * a wrong type throws when the binding is created. unbind() clears them again.
 */
public class FollowTLFmt_ViewBinding implements Unbinder {
  private FollowTLFmt target;

  @UiThread
  public FollowTLFmt_ViewBinding(FollowTLFmt target, View source) {
    this.target = target;

    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    // tabLayout must be a SlidingTabLayout in the layout. A different tab widget with the same id
    // fails the type check.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.ll_no_network = Utils.findRequiredViewAsType(source, R.id.ll_no_network, "field 'll_no_network'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // v_line uses the untyped lookup, so any View with this id is accepted. Only its absence
    // throws.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.iv_s_arrow = Utils.findRequiredViewAsType(source, R.id.iv_s_arrow, "field 'iv_s_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowTLFmt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target link is cleared first, which makes unbind one-shot: a second call throws at the
    // check above.
    this.target = null;

    target.iv_left = null;
    target.iv_right = null;
    target.tabLayout = null;
    target.ll_no_network = null;
    target.tv_title = null;
    target.v_line = null;
    target.vp = null;
    target.iv_s_arrow = null;
  }
}
