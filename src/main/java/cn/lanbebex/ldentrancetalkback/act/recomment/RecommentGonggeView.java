/*
 * Binds a recommendation feed row that shows a titled grid built from a LiveRoomNewAd parsed from
 * the GMsg body. The grid data and the owning RecommentFmt are handed to CustomView.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.CustomView;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomNewAd;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

/**
 * 推荐页面，放宫格类消息的viewholder
 */
public class RecommentGonggeView extends RecyclerView.ViewHolder {

	private CustomView customView;
	public TextView tv_title;

	public RecommentGonggeView(View itemView) {
		super(itemView);

		customView=(CustomView) itemView.findViewById(R.id.customview);
		tv_title= (TextView) itemView.findViewById(R.id.tv_title);
	}

	/**
	 * The title shows whenever the parsed ad has one. The grid shows only for a non-empty lrg
	 * list. Any missing piece hides the grid, and an empty list also hides the title.
	 */
	public void fillData(Object act, GMsg msg) {

		if (!StringUtils.isEmpty(msg.getMsg())) {

			LiveRoomNewAd liveRoomNewAd = LiveRoomNewAd.fromJson(msg.getMsg());
			List<NewAdLrg> lrg = liveRoomNewAd != null ? liveRoomNewAd.getLrg() : null;
			if(liveRoomNewAd != null && !StringUtils.isEmpty(liveRoomNewAd.getTitle())) {

				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(liveRoomNewAd.getTitle());
			}else{
				tv_title.setVisibility(View.GONE);
			}
			if (liveRoomNewAd != null && liveRoomNewAd.getLrg() != null) {

				if(lrg != null && lrg.size() > 0) {

					// act must be a RecommentFmt here, or the cast throws ClassCastException.
					RecommentFmt recommentFmt = (RecommentFmt) act;
					customView.setDatas(lrg, recommentFmt);
					customView.setVisibility(View.VISIBLE);
				}else{
					tv_title.setVisibility(View.GONE);
					customView.setVisibility(View.GONE);
				}
			}else {
				tv_title.setVisibility(View.GONE);
				customView.setVisibility(View.GONE);
			}
		}else{
			tv_title.setVisibility(View.GONE);
			customView.setVisibility(View.GONE);
		}
	}
}
