/*
 * Looks up VideoListItemView's picture, delete icon, playback SurfaceView, send text and video
 * FrameLayout by id inside the given source view. It writes them into the target's fields and
 * keeps the target until unbind.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * Binds VideoListItemView's view fields by id (hand-written in the shape of ButterKnife's generated binding).
 * unbind() nulls them and throws if called a second time.
 */
public class VideoListItemView_ViewBinding implements Unbinder {
  private VideoListItemView target;

  @UiThread
  public VideoListItemView_ViewBinding(VideoListItemView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is absent from source
    // or the view has another type, so the item layout must hold all five views.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.sfv_play_view = Utils.findRequiredViewAsType(source, R.id.sfv_play_view, "field 'sfv_play_view'", SurfaceView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.fl_video = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'fl_video'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local so its fields can still be nulled after the member is
    // cleared.
    VideoListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_img = null;
    target.iv_delete = null;
    target.sfv_play_view = null;
    target.tv_send = null;
    target.fl_video = null;
  }
}
