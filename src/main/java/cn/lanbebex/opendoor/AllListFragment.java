/*
 * Fragment whose whole view is a centred TextView built in code, showing the nodata string
 * resource instead of an inflated layout or a list.
 */
package cn.lanbebex.opendoor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * 全部门禁（暂无数据）
 */
public class AllListFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView emptyView = new TextView(getActivity());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(R.string.nodata);
		return emptyView;
	}
}
