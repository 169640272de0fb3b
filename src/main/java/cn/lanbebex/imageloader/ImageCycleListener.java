/*
 * Callback for a carousel tap, given the page's description, index and view.
 */
package cn.lanbebex.imageloader;

import android.view.View;

/**
 * 轮播图片点击回调
 */
public interface ImageCycleListener {
	void onImageClick(Object info, int position, View imageView);
}
