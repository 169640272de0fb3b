/*
 * Connects the three view fields of HeaderCropImageAct to views found by id in a source view,
 * which defaults to the activity window's decor view. unbind sets those fields back to null. Each
 * instance can be unbound only once, because unbind refuses a second call.
 */
package cn.lanbebex.ldentrancetalkback.act.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

import com.githang.clipimage.ClipImageView;

public class HeaderCropImageAct_ViewBinding implements Unbinder {
  private HeaderCropImageAct target;

  @UiThread
  public HeaderCropImageAct_ViewBinding(HeaderCropImageAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeaderCropImageAct_ViewBinding(HeaderCropImageAct target, View source) {
    this.target = target;

    // Each lookup is a required one, so the layout must contain all three ids.
    target.mClipImageView = Utils.findRequiredViewAsType(source, R.id.clip_image_view, "field 'mClipImageView'", ClipImageView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderCropImageAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the exception above.
    this.target = null;

    target.mClipImageView = null;
    target.tv_cancel = null;
    target.tv_ok = null;
  }
}
