/*
 * Fills thirteen CreateNewsAct fields from views found under a root. They are the title bar, the
 * click, content, image and tag areas, an ImageView, a tip text and two EditTexts. unbind releases
 * them in the same order. The one-argument constructor searches the activity's decor view, so the
 * content view must be set before it runs.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds CreateNewsAct's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class CreateNewsAct_ViewBinding implements Unbinder {
  private CreateNewsAct target;

  @UiThread
  public CreateNewsAct_ViewBinding(CreateNewsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateNewsAct_ViewBinding(CreateNewsAct target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if its id is missing or has another view type,
    // so the layout must contain all thirteen ids.
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_click = Utils.findRequiredViewAsType(source, R.id.ll_click, "field 'll_click'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.rl_imag = Utils.findRequiredViewAsType(source, R.id.rl_imag, "field 'rl_imag'", RelativeLayout.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    // et_url is the one field whose name differs from its id, R.id.et_news_url, so renaming that
    // id in the layout means editing this argument.
    target.et_url = Utils.findRequiredViewAsType(source, R.id.et_news_url, "field 'et_url'", EditText.class);
    target.rl_tag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rl_tag'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is set to null, which is what
    // makes a second call throw.
    CreateNewsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are reset in the order they were bound. The order has no effect, but keeping it makes
    // a missing reset easy to spot.
    target.ll_bg = null;
    target.iv_left = null;
    target.tv_right = null;
    target.iv_right = null;
    target.tv_title = null;
    target.ll_click = null;
    target.ll_content = null;
    target.iv_img = null;
    target.rl_imag = null;
    target.et_title = null;
    target.tv_tip = null;
    target.et_url = null;
    target.rl_tag = null;
  }
}
