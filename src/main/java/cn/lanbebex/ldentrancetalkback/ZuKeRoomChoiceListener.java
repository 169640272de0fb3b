/*
 * Records each tick in the room multi-choice dialog into activity.checked. That array is read
 * later by the confirm button.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 记录多选框中各房间的勾选状态
 */
public class ZuKeRoomChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private ToBeZuKeActivity activity;

	public ZuKeRoomChoiceListener(ToBeZuKeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the dialog item position, so checked must be sized to the room list before the
		// dialog opens.
		activity.checked[which] = isChecked;
	}
}
