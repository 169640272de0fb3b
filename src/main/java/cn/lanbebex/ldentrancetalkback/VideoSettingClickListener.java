/*
 * Toggles whether video is shown on mobile data. The new state is saved in two stores, then the
 * on-screen checkbox image is refreshed.
 */
package cn.lanbebex.ldentrancetalkback;

import android.preference.PreferenceManager;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 3G/4G 下是否显示视频：切换开关
 */
public class VideoSettingClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public VideoSettingClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The flag is flipped first, so both stores and the image below all receive the new value.
		activity.mobileDataOn = !activity.mobileDataOn;
		// The same setting is kept twice: as 1/0 under "3g4g" and as a boolean under "3g/4g".
		// Readers of either key stay in step.
		BackstageProperty.Creat().setValuePreferences(activity, "3g4g", activity.mobileDataOn ? 1 : 0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("3g/4g", activity.mobileDataOn)
				.commit();
		activity.setSelectImage(activity.videoSelectImage, activity.mobileDataOn);
	}
}
