/*
 * Binds one chat message that carries a video into a recycler row with a left and a right bubble,
 * and shows only one of them. fillData decides whether the date header appears and then always
 * hands off to showMsg. showMsg parses the message body into a VideoMsg, picks the side with
 * ViewHolderUtils.msgIsRight, loads the thumbnail, fills the size and duration labels, and
 * installs long-press and play handlers. Right-side rows also show upload state from the message's
 * temp id, committing flag and rank, with a retry that restarts the upload through
 * LoadChatDataUtils.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.PlayVideoSurfaceAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 
 * 视频消息显示的holder
 * 
 */
public class VideoMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
	/**
	 * Views for the date header and the left-side bubble, looked up once in the constructor and
	 * reused for every message this recycled holder is bound to.
	 */
	public TextView tv_date;
	public LinearLayout ll_left_msg;
	public ImageView iv_left_pic;
	public TextView tv_name_left;
	public ImageView iv_left_play;

	/**
	 * Views for the right-side bubble; showMsg makes exactly one of ll_left_msg and ll_right_msg
	 * visible on each binding.
	 */
	public LinearLayout ll_right_msg;
	public ImageView iv_right_pic;
	public TextView tv_name_right;
	public ImageView iv_right_play;

	private LinearLayout ll_tags;

	public RoundAngleFImageView iv_head_left_f;
	public RoundAngleFImageView iv_head_right_f;

	/**
	 * Upload status overlay, used only on the right side: an icon, its container (which also takes
	 * the retry click) and the text showing the percentage sent or the retry prompt.
	 */
	public ImageView iv_right_video_status_id;
	public RelativeLayout rl_right_video_status_id;
	public TextView tv_send_percent;
	/**
	 * Size and duration labels for each side; both are filled from the parsed VideoMsg.
	 */
	public TextView tv_size_left;
	public TextView tv_size_right;
	public TextView tv_tm_left;
	public TextView tv_tm_right;
	public TextView tv_d_iden_left;
	public TextView tv_d_iden_right;

	/**
	 * The inflated row must contain every id below, or findViewById returns null and the first
	 * bind throws a NullPointerException.
	 */
	public VideoMessageView(View view) {
		super(view);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		ll_left_msg = (LinearLayout) view.findViewById(R.id.ll_left_msg);
		iv_left_pic = (ImageView) view.findViewById(R.id.iv_left_pic);
		tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
		iv_left_play = (ImageView) view.findViewById(R.id.iv_left_play);
		ll_right_msg = (LinearLayout) view.findViewById(R.id.ll_right_msg);
		iv_right_pic = (ImageView) view.findViewById(R.id.iv_right_pic);
		tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
		iv_right_play = (ImageView) view.findViewById(R.id.iv_right_play);
		ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
		iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
		iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);
		iv_right_video_status_id = (ImageView) view.findViewById(R.id.iv_right_video_status_id);
		rl_right_video_status_id = (RelativeLayout) view.findViewById(R.id.rl_right_video_status_id);
		tv_send_percent = (TextView) view.findViewById(R.id.tv_send);
		tv_size_left = (TextView) view.findViewById(R.id.tv_size_left);
		tv_size_right = (TextView) view.findViewById(R.id.tv_size_right);
		tv_tm_left = (TextView) view.findViewById(R.id.tv_tm_left);
		tv_tm_right = (TextView) view.findViewById(R.id.tv_tm_right);
		tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
		tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
		
	}

	/**
	 * Sets the date header, then renders the bubble. For example, with preGlts 5 and msg.getGlts()
	 * 5 the header is hidden, so consecutive messages in the same glts group share one header.
	 */
	@Override
	public void fillData(final Context act, String lguid, final ImageLoader loader, final DisplayImageOptions options,
			GMsg msg, final LoginUser user, long preGlts, final SyLR gp, final List<String> lsForbidFids,
			final String authSt, final GroupForbidden forbid, Integer position) {
		// A header can appear only when the group type is the string "60"; every other type hides
		// it.
		if ("60".equals(gp.getGpTp())) {
			tv_date.setTag(msg);
			// The header needs a positive lts and either a new glts value or preGlts of -1, which
			// starts a fresh run.
			if ((msg.getLts() > 0) && ((preGlts != msg.getGlts()) || (preGlts == -1))) {
				tv_date.setVisibility(View.VISIBLE);
				// Messages from today show only hour and minute; older ones show the full date
				// pattern.
				if (DateUtil.isToday(msg.getLts())) {
					tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
				} else {
					tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
				}

			} else {
				tv_date.setVisibility(View.GONE);
			}
		} else {
			tv_date.setVisibility(View.GONE);
		}
		// Runs whether or not the header was shown.
		showMsg(act, lguid, loader, options, msg, user, gp, lsForbidFids, authSt, forbid, position);
	}

	/**
	 * Renders the bubble. An empty body returns at once and leaves the views as the previous
	 * binding left them.
	 */
	@Override
	public void showMsg(final Context act, String lguid, ImageLoader loader, final DisplayImageOptions options,
			final GMsg msg, final LoginUser user, final SyLR gp, final List<String> lsForbidFids,
			final String authSt, final GroupForbidden forbid, final Integer position) {

		if (StringUtils.isEmpty(msg.getMsg())) {
			return;
		}
		// The rest of this method reads picture, video, size and duration only from this parsed
		// object.
		final VideoMsg vm = VideoMsg.fromJson(msg.getMsg());
		// True selects the right bubble with the upload overlay; false selects the left bubble,
		// which has no upload overlay.
		if (ViewHolderUtils.msgIsRight(gp, lsForbidFids, msg, lguid, forbid)) {
			// 按照群类型显示头像
			ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbid, lsForbidFids, "right", iv_head_right_f,
					tv_d_iden_right, tv_name_right, authSt);

			if (!StringUtils.isEmpty(vm.getPic())) {
				if (StringUtils.isHttp(vm.getPic())) {
					ImageLoader.getInstance().displayImage(vm.getPic(), iv_right_pic, ImageUtil
							.getHighImageOptionsInstance());
				} else {
					ImageLoader.getInstance().displayImage("file://" + FileUitl.getTempFilePath() + vm.getPic(), iv_right_pic, ImageUtil
							.getHighImageOptionsInstance());
				}
			} else {
				iv_right_pic.setImageResource(R.drawable.icon_empty);
			}
			// When authSt equals "anony" a long press opens the login screen, otherwise the
			// message options dialog. Returning false leaves the event unconsumed.
			iv_right_pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (null != authSt && "anony".equals(authSt)) {
						act.startActivity(new Intent(act, LoginAct.class));
					} else {
						ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbid, position, lsForbidFids, null, null,
								authSt);
					}
					return false;
				}

			});

			// Both visibilities must be set because a recycled holder may have shown the other
			// side last.
			ll_right_msg.setVisibility(View.VISIBLE);
			ll_left_msg.setVisibility(View.GONE);

			// The local-file branch of the click handler reads this tag back as the player url.
			iv_right_play.setTag(vm.getVideo());
			iv_right_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Offline taps only show an error. The logging below still runs either way.
					if (!MyApp.getInstance().isNetworkConnected()) {
						DialogUtils.showMessage(act, act.getString(R.string.msg_err_1000));
					} else {
						String video = vm.getVideo();
						// An http url opens IjkplayerAct. A name with no slash opens
						// PlayVideoSurfaceAct. An empty string also has no slash, so it reaches
						// the broken-file message. A path that contains a slash but does not start
						// with http starts nothing.
						if (video.startsWith("http")) {
							Intent it = new Intent(act, IjkplayerAct.class);
							if (gp != null) {
								it.putExtra("gp", gp);
							}
							it.putExtra("url", video);
							it.putExtra("twId", msg.getMid());
							act.startActivity(it);
						} else if (video.lastIndexOf("/") < 0) {
							if (StringUtils.isEmpty(video)) {
								DialogUtils.showMessage(act, act.getString(R.string.lb_file_broke));
								return;
							}
							new File(FileUitl.getTempFilePath(), video).getAbsolutePath();
							// The player receives the tag value set at bind time, the SMALL_VIDEO
							// type and the whole message.
							Intent it = new Intent(act, PlayVideoSurfaceAct.class);
							it.putExtra("url", v.getTag().toString());
							it.putExtra("type", "SMALL_VIDEO");
							it.putExtra("msg", msg);
							act.startActivity(it);
						}
					}
					// Each tap is logged as "open_video". A trace intent is sent only when the
					// message has a gmid.
					logShareAction(act, msg.getMid(), "open_video", msg.getOid());
					if (msg.getGmid() != null) {
						Intent opt = new Intent(act, ClickActionTraceService.class);
						opt.putExtra("act", "MSG_IN");
						opt.putExtra("ext", msg.getGmid());
						act.startService(opt);
					}
				}
			});
			// Ranks 100 and 0 reset the play icon and stop its animation. Other ranks keep
			// whatever the previous binding left on it.
			if (100 == msg.getRank()) {// 上传完毕
				iv_right_play.setAnimation(null);
				iv_right_play.setImageResource(R.drawable.icon_video_v_play);
			}
			if (0 == msg.getRank()) {
				iv_right_play.setAnimation(null);
				iv_right_play.setVisibility(View.VISIBLE);
				iv_right_play.setImageResource(R.drawable.icon_video_v_play);
			}

			// The overlay is reset first so that a listener or animation from an earlier message
			// on this recycled holder does not carry over.
			rl_right_video_status_id.setVisibility(View.INVISIBLE);
			rl_right_video_status_id.setOnClickListener(null);
			iv_right_video_status_id.setAnimation(null);
			// Only messages with a temp id show the overlay. A committing flag of "Y" spins the
			// icon, so rank 42 reads as the sending label plus "(42%)...". A flag of "N" shows the
			// error icon and the retry prompt.
			if (!StringUtils.isEmpty(msg.getTmpid())) {
				rl_right_video_status_id.setVisibility(View.VISIBLE);
				if (msg.getIsCommitting() != null && "Y".equals(msg.getIsCommitting())) {
					Animation an = AnimationUtils.loadAnimation(act, R.anim.tip);
					an.setInterpolator(new LinearInterpolator());// 不停顿
					iv_right_video_status_id.setImageResource(R.drawable.sy_minus);
					iv_right_video_status_id.setAnimation(an);
					tv_send_percent.setText(act.getString(R.string.lb_sending) + "(" + msg.getRank() + "%)...");
				} else if (msg.getIsCommitting() != null && "N".equals(msg.getIsCommitting())) {
					// The retry state stores the gno on the overlay container and arms the retry
					// click.
					rl_right_video_status_id.setTag(msg.getGno());
					iv_right_video_status_id.setAnimation(null);
					iv_right_video_status_id.setImageResource(R.drawable.sy_exception);
					tv_send_percent.setText(act.getString(R.string.lb_retry));
					// The retry first shows the sending state. If the network is up, it marks the
					// message as committing and restarts the upload from offset 0. Otherwise it
					// reverts to the retry state and shows the network error.
					rl_right_video_status_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Animation an = AnimationUtils.loadAnimation(act, R.anim.tip);
							an.setInterpolator(new LinearInterpolator());// 不停顿
							iv_right_video_status_id.setImageResource(R.drawable.sy_minus);
							iv_right_video_status_id.setAnimation(an);
							tv_send_percent.setText(act.getString(R.string.lb_sending) + "(" + msg.getRank() + "%)...");

							if (MyApp.getInstance().isNetworkConnected()) {
								msg.setIsCommitting("Y");
								LoadChatDataUtils.startUpload(act, msg.getGno().toString(), msg.getTmpid(), 0, gp);
							} else {
								iv_right_video_status_id.setAnimation(null);
								iv_right_video_status_id.setImageResource(R.drawable.sy_exception);
								tv_send_percent.setText(act.getString(R.string.lb_retry));
								DialogUtils.showMessage(act, act.getString(R.string.msg_err_1000));
							}
						}
					});
				}
				// Rank 100 deletes the stored upload-progress entry and hides the overlay,
				// whatever the committing flag says.
				if (msg.getRank() == 100) {// 100为上传完成的标志
					SyConfigDao.delete(ViewHolderUtils.getDb(), "UPLOAD_VIDEO_PROGRESS");
					rl_right_video_status_id.setVisibility(View.GONE);
				}
			} else {
				rl_right_video_status_id.setVisibility(View.GONE);
			}
			// The size string gets "M" appended, so "3.2" shows as "3.2M".
			if (!StringUtils.isEmpty(vm.getSize())) {
				tv_size_right.setText(vm.getSize() + "M");
			} else {
				tv_size_right.setText("");
			}
			if (!StringUtils.isEmpty(vm.getTm())) {
				// The duration is parsed as seconds, truncated and converted to milliseconds, so
				// "12.7" becomes 12000 ms. A non-numeric value makes Double.valueOf throw. An
				// empty formatted result leaves the label's old text.
				String tm = FormatUitl.getTimeFromMillisecond(Double.valueOf(vm.getTm()).longValue() * 1000);
				if (!StringUtils.isEmpty(tm)) {
					tv_tm_right.setText(tm);
				}
			} else {
				tv_tm_right.setText("");
			}
		} else {

			// 按照群类型显示头像
			ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbid, lsForbidFids, "right", iv_head_left_f,
					tv_d_iden_left, tv_name_left, authSt);
			// Left-side picture setup, parallel to the right side but with a different path rule
			// for local files.
			iv_left_pic.setTag(vm.getPic());
			if (!StringUtils.isEmpty(vm.getPic())) {
				if (StringUtils.isHttp(vm.getPic())) {
					ImageLoader.getInstance().displayImage(vm.getPic(), iv_left_pic, ImageUtil.getHighImageOptionsInstance());
				} else {
					// Unlike the right side, a non-http picture here is used as a full path, with
					// no temp directory prefix.
					ImageLoader.getInstance().displayImage("file://" + vm.getPic(), iv_left_pic, ImageUtil.getHighImageOptionsInstance());
				}
			} else {
				iv_left_pic.setImageResource(R.drawable.icon_empty);
			}

			iv_left_pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (null != authSt && "anony".equals(authSt)) {
						act.startActivity(new Intent(act, LoginAct.class));
					} else {
						ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbid, position, lsForbidFids, null, null,
								authSt);
					}
					return false;
				}

			});
			ll_left_msg.setVisibility(View.VISIBLE);
			ll_right_msg.setVisibility(View.GONE);
			iv_left_play.setTag(vm.getVideo());
			// The same play dispatch as the right side, except that there is no network check
			// before opening the player.
			iv_left_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String video = vm.getVideo();
					if (video.startsWith("http")) {
						Intent it = new Intent(act, IjkplayerAct.class);
						if (gp != null) {
							it.putExtra("gp", gp);
						}
						it.putExtra("url", video);
						it.putExtra("twId", msg.getMid());
						act.startActivity(it);
					} else if (video.lastIndexOf("/") < 0) {
						if (StringUtils.isEmpty(video)) {
							DialogUtils.showMessage(act, act.getString(R.string.lb_file_broke));
							return;
						}
						new File(FileUitl.getTempFilePath(), video).getAbsolutePath();
						Intent it = new Intent(act, PlayVideoSurfaceAct.class);
						it.putExtra("url", v.getTag().toString());
						it.putExtra("type", "SMALL_VIDEO");
						it.putExtra("msg", msg);
						act.startActivity(it);
					}
					logShareAction(act, msg.getMid(), "open_video", msg.getOid());
					if (msg.getGmid() != null) {
						Intent opt = new Intent(act, ClickActionTraceService.class);
						opt.putExtra("act", "MSG_IN");
						opt.putExtra("ext", msg.getGmid());
						act.startService(opt);
					}
				}
			});
			// The same rank rules for the play icon as on the right side. The left side has no
			// upload overlay to update.
			if (100 == msg.getRank()) {
				iv_left_play.setAnimation(null);
				iv_left_play.setImageResource(R.drawable.icon_video_v_play);
			}
			if (0 == msg.getRank()) {
				iv_left_play.setAnimation(null);
				iv_left_play.setVisibility(View.VISIBLE);
				iv_left_play.setImageResource(R.drawable.icon_video_v_play);
			}
			if (!StringUtils.isEmpty(vm.getSize())) {
				tv_size_left.setText(vm.getSize() + "M");
			} else {
				tv_size_left.setText("");
			}
			if (!StringUtils.isEmpty(vm.getTm())) {
				String tm = FormatUitl.getTimeFromMillisecond(Double.valueOf(vm.getTm()).longValue() * 1000);
				if (!StringUtils.isEmpty(tm)) {
					tv_tm_left.setText(tm);
				}
			} else {
				tv_tm_left.setText("");
			}
		}
	}

	/**
	 * Asks LogShareService to record an action. Nothing is sent when mid is empty, and tid is
	 * added only when it is not null.
	 */
	private void logShareAction(Context ctx, String mid, String tp, String tid) {
		if (StringUtils.isEmpty(mid)) {
			return;
		}
		Intent it = new Intent(ctx, LogShareService.class);
		it.putExtra("mid", mid);
		it.putExtra("tp", tp);
		if (tid != null) {
			it.putExtra("tid", tid);
		}
		ctx.startService(it);
	}

}
