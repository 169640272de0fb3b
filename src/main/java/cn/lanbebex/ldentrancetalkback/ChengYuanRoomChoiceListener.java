/*
 * Mirrors each tick in the room multi-choice dialog into the activity's checked array, which the
 * confirm listener later reads.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 记录多选框中各房间的勾选状态
 */
public class ChengYuanRoomChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private ToBeChengYuanActivity activity;

	public ChengYuanRoomChoiceListener(ToBeChengYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The array is indexed by dialog position, so it must be at least as long as the room list
		// shown.
		activity.checked[which] = isChecked;
	}
}
