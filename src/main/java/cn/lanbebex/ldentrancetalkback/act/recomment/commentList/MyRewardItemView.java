/*
 * Holds the avatar, name and reward-text views of one reward row and fills them from a SendReward.
 * The views are looked up once in the constructor, so each bind only sets content.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyRewardItemView extends RecyclerView.ViewHolder {

	public ImageView iv_head;
	public TextView tv_name;
	public TextView tv_reward;

	public MyRewardItemView(View itemView) {
		super(itemView);
		iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
		tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		tv_reward = (TextView) itemView.findViewById(R.id.tv_reward);
	}

	/**
	 * Returns without touching the views when vo is null. Each field is set only when it is
	 * non-null, so a recycled holder keeps the previous row's image or text for any null field.
	 * The act and position arguments are not read here.
	 */
	public void fillCmtData(final Context act, ImageLoader mLoader,
			final SendReward vo, int position) {
		if (vo == null) {
			return;
		}
		if (vo.getImg() != null) {
			mLoader.displayImage(StringUtils.getThumbBmpUrl(vo.getImg()), iv_head, ImageUtil.getImageOptionsInstance());
		}
		if(vo.getNm() != null){
			tv_name.setText(vo.getNm());
		}
		if(vo.getRwdStrLst() != null){
			tv_reward.setText(vo.getRwdStrLst());
		}
	}

}
