/*
 * Binds one TsComment row. fillCmtData loads the avatar and picture through the shared
 * ImageLoader, picks the icon and text from the record's type string, formats its timestamp and
 * wires the click listeners. Each listener reads the TsComment from the clicked view's tag, so a
 * click acts on whatever the latest bind stored there. getStandardDate turns a millisecond
 * timestamp into a relative Chinese phrase for same-day times.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail.ShareDetailFmt;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsComment;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class TSCommentView extends RecyclerView.ViewHolder {

	public LinearLayout commment_all;
	public ImageView iv_head;
	public TextView tv_name;
	public ImageView iv_like;
	public TextView tv_content;
	public TextView tv_time;
	public ImageView iv_pic;

	public TSCommentView(View itemView) {
		super(itemView);
		commment_all = (LinearLayout) itemView.findViewById(R.id.commment_all);
		iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
		tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
		tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
	}

	/**
	 * mContext opens the chat room and share detail screens, while act opens the profile screen. A
	 * null comment returns at once and leaves every view as the previous bind set it.
	 */
	public void fillCmtData(final Context mContext,final Context act, ImageLoader mLoader,
			final TsComment vo, int position) {
		if (vo == null) {
			return;
		}

		// The avatar is requested on every bind, while the name below is set only when non-null.
		mLoader.displayImage(StringUtils.getThumbBmpUrl(vo.getHead()), iv_head, ImageUtil.getHeadFOptionsInstance());
		if(vo.getNm() != null) {
			tv_name.setText(vo.getNm());
		}
		// When getTp() is null this whole block is skipped, so the content and icon views keep the
		// state a recycled row left them in. Every branch sets the visibility of both tv_content
		// and iv_like, so a known type never inherits a stale visibility.
		if (vo != null && vo.getTp() != null) {
			if (vo.getTp().equals("share")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_share);
			} else if (vo.getTp().equals("like")) {
				// Likes show the heart icon; text appears only when getCoinStr() is non-null, and
				// it then shows the coin string rather than getTxt().
				tv_content.setVisibility(View.GONE);
				iv_like.setVisibility(View.VISIBLE);
				iv_like.setImageResource(R.drawable.icon_q_hear);
				if(vo.getCoinStr() != null) {
					tv_content.setVisibility(View.VISIBLE);
					tv_content.setText(vo.getCoinStr());
				}else{
					tv_content.setVisibility(View.GONE);
				}
			} else if (vo.getTp().equals("comment")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.GONE);
				tv_content.setText(vo.getTxt());
			}else if (vo.getTp().equals("vote")) {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setVisibility(View.VISIBLE);
				iv_like.setImageResource(R.drawable.icon_share_detail_vote);
			} else if (vo.getTp().equals("share_wx")) {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setVisibility(View.VISIBLE);
				iv_like.setImageResource(R.drawable.icon_q_wechat);
			} else if (vo.getTp().equals("share_wx_pyq")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_moments);
			} else if (vo.getTp().equals("share_qq")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_qq);
			} else if (vo.getTp().equals("share_qq_zone")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_zone);
			} else if (vo.getTp().equals("share_weibo")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_weibo_share);
			} else if (vo.getTp().equals("open_img")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_read);
			} else if (vo.getTp().equals("open_video")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_read);
			} else if (vo.getTp().equals("open_web")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_read);
			} else if (vo.getTp().equals("open_prod")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_read);
			} else if (vo.getTp().equals("open_nav")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_read);
			} else if (vo.getTp().equals("view_weibo")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_weibo);
			} else if (vo.getTp().equals("view_wx")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_wechat);
			} else if (vo.getTp().equals("view_qq")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.VISIBLE);
				tv_content.setText(vo.getTxt());
				iv_like.setImageResource(R.drawable.icon_q_qq);
			} else if (vo.getTp().equals("game_win")) {
				// Game results hide the icon and append the coin string on a second line when
				// there is one, so text "X" with coin "Y" shows as X, a line break, then Y.
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.GONE);
				if(vo.getCoinStr() != null){
					tv_content.setText(vo.getTxt()+"\n"+vo.getCoinStr());
				}else {
					tv_content.setText(vo.getTxt());
				}
			}else if (vo.getTp().equals("game_lose")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.GONE);
				if(vo.getCoinStr() != null){
					tv_content.setText(vo.getTxt()+"\n"+vo.getCoinStr());
				}else {
					tv_content.setText(vo.getTxt());
				}
			}else if (vo.getTp().equals("game_win_catch")) {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.GONE);
				if(vo.getCoinStr() != null){
					tv_content.setText(vo.getTxt()+"\n"+vo.getCoinStr());
				}else {
					tv_content.setText(vo.getTxt());
				}
			} else {
				tv_content.setVisibility(View.VISIBLE);
				iv_like.setVisibility(View.GONE);
				tv_content.setText(vo.getTxt());
			}
		}
		// A timestamp of zero or below leaves tv_time unchanged. Times from today use the relative
		// phrase from getStandardDate; older ones use the FormatUitl.sdf_MMDD_HHSS pattern.
		if(vo != null && vo.getLts() > 0){
			if(DateUtil.isToday(vo.getLts())){
				tv_time.setText(getStandardDate(vo.getLts()+""));
			}else{
				tv_time.setText(FormatUitl.getTimeToS_DateByLong(vo.getLts(),FormatUitl.sdf_MMDD_HHSS));
			}
		}
		mLoader.displayImage(StringUtils.getThumbBmpUrl(vo.getImg()), iv_pic, ImageUtil.getImageOptionsInstance());
		// The comment is stored in each clickable view's tag so that its listener can look it up
		// at click time.
		iv_head.setTag(vo);
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TsComment vo_ = (TsComment) v.getTag();
				// Only a comment with a non-empty oid opens FriendInfoAct, which receives that oid
				// as the "oid" extra.
				if (vo_ != null && vo_.getOid() != null && vo_.getOid().length() > 0) {
					Intent intent = new Intent(act, FriendInfoAct.class);
					// 去用户信息
					intent.putExtra("oid", vo_.getOid());
					act.startActivity(intent);
				}
			}
		});
		tv_name.setTag(vo);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TsComment vo_ = (TsComment) v.getTag();
				// Same rule as the avatar click, so tapping the name or the avatar does the same
				// thing.
				if (vo_ != null && vo_.getOid() != null && vo_.getOid().length() > 0) {
					Intent intent = new Intent(act, FriendInfoAct.class);
					// 去用户信息
					intent.putExtra("oid", vo_.getOid());
					act.startActivity(intent);
				}

			}
		});

		commment_all.setTag(vo);
		commment_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TsComment vo_ = (TsComment) v.getTag();
				// Clicks do nothing for share_grp, share_grp_qr, func_new, func_help, red_open and
				// red_share. For other types, a non-empty group number enters that chat room;
				// otherwise a non-empty mid opens ShareDetailFmt with the "mid" extra.
				if(!"share_grp".equals(vo_.getTp()) && !"share_grp_qr".equals(vo_.getTp()) &&
						!"func_new".equals(vo_.getTp()) && !"func_help".equals(vo_.getTp()) &&
						!"red_open".equals(vo_.getTp()) && !"red_share".equals(vo_.getTp())){
					if (vo_ != null && vo_.getGno() != null && vo_.getGno().length() > 0) {
						LoadChatDataUtils.enterRoom(mContext, vo_.getGno(),null);
					}else if(vo_ != null && vo_.getMid() != null && vo_.getMid().length()>0){
						Intent intent=new Intent(mContext, ShareDetailFmt.class);
						intent.putExtra("mid",vo_.getMid());
						mContext.startActivity(intent);
					}
				}

			}
		});
		iv_pic.setTag(vo);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TsComment vo_ = (TsComment) v.getTag();
				// Same routing as the whole-row click, so tapping the picture or the row behaves
				// alike.
				if(!"share_grp".equals(vo_.getTp()) && !"share_grp_qr".equals(vo_.getTp()) &&
						!"func_new".equals(vo_.getTp()) && !"func_help".equals(vo_.getTp()) &&
						!"red_open".equals(vo_.getTp()) && !"red_share".equals(vo_.getTp())){
					if (vo_ != null && vo_.getGno() != null && vo_.getGno().length() > 0) {
						LoadChatDataUtils.enterRoom(mContext, vo_.getGno(),null);
					}else if(vo_ != null && vo_.getMid() != null && vo_.getMid().length()>0){
						Intent intent=new Intent(mContext, ShareDetailFmt.class);
						intent.putExtra("mid",vo_.getMid());
						mContext.startActivity(intent);
					}
				}

			}
		});
	}
	/**
	 * 描述：获取更新时间显示的描述.
	 *
	 * @param time
	 *            the time
	 * @return the standard date
	 */
	public static String getStandardDate(String time) {
		StringBuffer sb = new StringBuffer();
		// Parses the text back to milliseconds; a non-numeric string throws NumberFormatException.
		long t = Long.parseLong(time);
		long time1 = System.currentTimeMillis();
		long time2 = time1 - t;
		// second is truncated because time2 / 1000 is integer division before the ceil, while
		// minute, hour and day divide by a float last and so round up. Example: 150000 ms gives
		// second 150, minute ceil(2.5) = 3, hour 1 and day 1.
		long second = (long) Math.ceil(time2 / 1000);
		long perMinute = time2 / 60;
		long minute = (long) Math.ceil(perMinute / 1000.0f);
		long hour = (long) Math.ceil(perMinute / 60 / 1000.0f);
		long day = (long) Math.ceil(time2 / 24 / 60 / 60 / 1000.0f);
		// Each unit is used only when it reaches at least 2, because a rounded-up value of 1
		// covers anything just above zero. In the 150000 ms example day and hour are both 1, so
		// minute 3 gives "3分钟" and then "前".
		if (day - 1 > 0) {
			sb.append(day+"天");
		} else {
			if (hour - 1 > 0) {
				if (hour >= 24) {
					sb.append("1天");
				} else {
					sb.append(hour+ "小时");
				}
			} else {
				if (minute - 1 > 0) {
					// A rounded-up minute of exactly 60 is shown as one hour instead.
					if (minute == 60) {
						sb.append("1小时");
					} else {
						sb.append(minute+"分钟");
					}
				} else {
					// Below two whole seconds, for example 1500 ms, the result is "刚刚". A
					// timestamp in the future makes time2 negative and also ends up here.
					if (second - 1 > 0) {
						if (second == 60) {
							sb.append("1分钟");
						} else {
							sb.append(second+"秒");
						}
					} else {
						sb.append("刚刚");
					}
				}
			}
		}
		// "刚刚" is the only result without the trailing "前".
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
