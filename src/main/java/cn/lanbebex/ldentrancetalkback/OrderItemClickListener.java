/*
 * While the call-order screen is in selection mode, records each tapped member in the next free
 * slot of selectedOrder and shows that position on the tapped cell.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lanbebex.custom_widgets.ImgButton;
import cn.lanbebex.util.Member;

/**
 * 设置顺序时依次点选成员，格子上显示所选的序号
 */
public class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private SetShunXuActivity activity;

	public OrderItemClickListener(SetShunXuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps count only in state 1 and only once selectedOrder exists.
		if (activity.state != 1 || activity.selectedOrder == null) {
			return;
		}
		Member member = (Member) activity.members.get(position);
		int count = 0;
		// Slots fill from index 0 and the first null ends the filled part. For example, with [a,
		// b, null], tapping c counts 2, stores it at index 2 and shows "3".
		for (int i = 0; i < activity.selectedOrder.length; i++) {
			if (activity.selectedOrder[i] == null) {
				break;
			}
			if (activity.selectedOrder[i].equals(member.getId())) {
				// A member already in the order gets a toast and is not added twice.
				Toast.makeText(activity, R.string.tishi, Toast.LENGTH_SHORT).show();
				return;
			}
			count++;
		}
		// When every slot is full, further taps are ignored silently.
		if (count >= activity.selectedOrder.length) {
			return;
		}
		activity.selectedOrder[count] = member.getId();
		// The row view must be a LinearLayout whose first child is an ImgButton, or these casts
		// throw.
		ImgButton holder = (ImgButton) ((LinearLayout) view).getChildAt(0);
		holder.setPriorText(String.valueOf(count + 1));
		holder.showPriorText();
	}
}
