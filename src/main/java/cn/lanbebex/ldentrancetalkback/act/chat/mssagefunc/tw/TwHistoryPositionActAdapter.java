/*
 * Supplies one text row per TripHisPosition for the history list, reusing row views through a
 * ViewHolder kept in each view's tag. The activity builds it only with a non-empty list, and row
 * positions double as item ids.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripHisPosition;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class TwHistoryPositionActAdapter extends BaseAdapter {
	private List<TripHisPosition> list = null;
	private TwHistoryPositionAct act;

	public TwHistoryPositionActAdapter(TwHistoryPositionAct twCreater,
			List<TripHisPosition> list) {
		this.act = twCreater;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated only when there is no view to recycle; a recycled row's holder
		// comes back from its tag, which avoids a findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(act).inflate(
					R.layout.item_his_position, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text joins sta, ct, dist and des with no separators, skipping empty parts. For
		// example, sta "A", an empty ct, dist "B" and an empty des give "AB"; text is set only
		// when the result is non-empty.
		TripHisPosition his = list.get(pos);
		if (his != null) {
			StringBuilder sb = new StringBuilder();
			if (!StringUtils.isEmpty(his.getSta())) {
				sb.append(his.getSta());
			}
			if (!StringUtils.isEmpty(his.getCt())) {
				sb.append(his.getCt());
			}
			if (!StringUtils.isEmpty(his.getDist())) {
				sb.append(his.getDist());
			}
			if (!StringUtils.isEmpty(his.getDes())) {
				sb.append(his.getDes());
			}
			if (!StringUtils.isEmpty(sb.toString())) {
				holder.tv_title.setText(sb.toString());
			}
		}
		return convertView;
	}

	final static class ViewHolder {
		public TextView tv_title;
	}
}
