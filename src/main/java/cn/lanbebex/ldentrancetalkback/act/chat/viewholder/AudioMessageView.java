/*
 * Renders one audio chat message in a RecyclerView row that holds both a left and a right bubble
 * layout. fillData decides whether to show a date header and then hands off to showMsg. showMsg
 * parses the message body into an AudioMsg, picks a side, sizes the bubble from the recording
 * length, shows play state and an unheard badge, and wires tap and long-press handlers. Messages
 * that still carry a temporary id are drawn as pending uploads, with either a spinner or a retry
 * icon that restarts GroupMsgSendAudioService. Holders are reused, so many steps reset visibility,
 * images, animations or listeners before setting them.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 音频消息ViewHolder
 */
public class AudioMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    int position;
    TextView tv_date;
    /**
     * Each visual element exists twice, once in the left layout and once in the right; showMsg
     * makes one layout visible and fills only that side's views.
     */
    LinearLayout ll_left_msg, ll_right_msg;
    TextView tv_name_left, tv_name_right;
    /**
     * Public avatar views, filled by ChatFHeadUtil.setUserAvatar together with the matching name
     * and tv_d_iden label for the chosen side.
     */
    public RoundAngleFImageView iv_head_left_f, iv_head_right_f;


    /**
     * Per side: play icon, bubble container, speaker image, unheard badge and duration label. The
     * bubble FrameLayout carries the tap and long-press listeners, and its width is set from the
     * recording length.
     */
    ImageView ll_left_audio_play, ll_right_audio_play;
    FrameLayout ll_left_audio_id, ll_right_audio_id;
    ImageView iv_left_audio_speeker_id, iv_right_audio_speeker_id;
    ImageView iv_left_audio_new, iv_right_audio_new;
    TextView tv_left_time_id, tv_right_time_id;
    /**
     * Upload status icon, right side only. It is hidden for uploaded messages, spins while
     * sending, and becomes a tappable retry icon after a failed send.
     */
    ImageView iv_right_audio_status_id;
    TextView tv_d_iden_left,tv_d_iden_right;
    public ImageView iv_lt_admin_right;

    /**
     * Converts pixels to density-independent pixels, rounding to nearest by adding 0.5 before the
     * int cast truncates; for example 101 px at density 2.0 gives 50.5 + 0.5 = 51, while 100 px at
     * density 3.0 gives 33.33 + 0.5, truncated to 33.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Looks up every child view once per holder, so later binds only change properties; the avatar
     * views come from the ids ending in offical.
     */
    public AudioMessageView(View view) {
        super(view);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_left_msg = (LinearLayout) view.findViewById(R.id.ll_left_msg);
        ll_right_msg = (LinearLayout) view.findViewById(R.id.ll_right_msg);
        tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
        ll_left_audio_play = (ImageView) view.findViewById(R.id.ll_left_audio_play);
        iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);
        ll_right_audio_play = (ImageView) view.findViewById(R.id.ll_right_audio_play);
        ll_left_audio_id = (FrameLayout) view.findViewById(R.id.ll_left_audio_id);
        iv_left_audio_speeker_id = (ImageView) view.findViewById(R.id.iv_left_audio_speeker_id);
        iv_left_audio_new = (ImageView) view.findViewById(R.id.iv_left_audio_new);
        tv_left_time_id = (TextView) view.findViewById(R.id.tv_left_time_id);
        ll_right_audio_id = (FrameLayout) view.findViewById(R.id.ll_right_audio_id);
        iv_right_audio_speeker_id = (ImageView) view.findViewById(R.id.iv_right_audio_speeker_id);
        iv_right_audio_new = (ImageView) view.findViewById(R.id.iv_right_audio_new);
        tv_right_time_id = (TextView) view.findViewById(R.id.tv_right_time_id);
        iv_right_audio_status_id = (ImageView) view.findViewById(R.id.iv_right_audio_status_id);

        tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
    }

    /**
     * Only groups whose getGpTp() is "60" can show the date header; for every other group it is
     * hidden. Content and avatar are always drawn afterwards by showMsg.
     */
    @Override
    public void fillData(Context context, String oid, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg,
                         LoginUser user, long currentLastDate, SyLR group, List<String> adminList, String firstCome,
                         GroupForbidden forbidden, Integer position) {
        if ("60".equals(group.getGpTp())) {//只有60类型的群显示时间
            // The bound message is stored as the date view's tag, even when the header ends up
            // hidden.
            tv_date.setTag(msg);
            // The header shows when the message has a positive timestamp and either
            // currentLastDate is -1 or it differs from this message's getGlts(). For example,
            // currentLastDate 5000 with getGlts() 5000 hides it, while -1 shows it for any
            // positive getLts().
            if (msg.getLts() > 0 && (currentLastDate != msg.getGlts() || currentLastDate == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Today's messages show only the sdf_HHMM time; older ones get the date-and-time
                // format.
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

        //设置内容和头像
        showMsg(context, oid, imageLoader, options, msg, user, group, adminList, firstCome, forbidden, position);
    }

    /**
     * Picks a side with ViewHolderUtils.msgIsRight, then runs the same sequence on that side:
     * avatar, layout visibility, background and play icon by ownership, listeners, duration label,
     * width, play state and badge. A message counts as the viewer's own when its getOid() equals
     * oid; own bubbles get the _me background and the icon_chat_voice_play icon.
     */
    @Override
    public void showMsg(final Context context, final String oid, ImageLoader imageLoader, DisplayImageOptions options,
                        final GMsg msg, final LoginUser user, final SyLR group, final List<String> adminList,
                        final String firstCome, final GroupForbidden forbidden, final Integer position) {
        // Reads the display width in pixels. Despite its name, dpWidth holds pixels, and every
        // bubble width below is a fraction of it.
        WindowManager wind = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wind.getDefaultDisplay().getMetrics(metric);
        //动态设置消息内容的宽度
        final int dpWidth = metric.widthPixels;
        // This may be null. The blocks that use the parsed audio are then skipped, leaving the
        // bubble's width and tag as they were, and a retry treats the recording as missing.
        final AudioMsg audioMsg = AudioMsg.fromJson(msg.getMsg());
        // msgIsRight decides the layout from the group, admin list, message, viewer id and
        // forbidden state. Being drawn on the right is not the same as being one's own message,
        // because the background and icons test getOid() separately.
        if (ViewHolderUtils.msgIsRight(group,adminList, msg, oid, forbidden)) {
            //设置头像-------------------------------------------------------------------
            ChatFHeadUtil.setUserAvatar(context, user, group, msg, forbidden, adminList, "right", iv_head_right_f, tv_d_iden_right,
                    tv_name_right, firstCome);

            ll_right_msg.setVisibility(View.VISIBLE);
            ll_left_msg.setVisibility(View.GONE);
            //自己发的消息使用不同背景
            if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                ll_right_audio_id.setBackgroundResource(R.drawable.img_chat_msgs_bg_me);
                ll_right_audio_play.setImageResource(R.drawable.icon_chat_voice_play);
            } else {
                ll_right_audio_id.setBackgroundResource(R.drawable.img_chat_msgs_bg);
                ll_right_audio_play.setImageResource(R.drawable.icon_chat_a_p);
            }
            // The status icon is hidden and its animation cleared first, because this holder may
            // have shown a pending message before being reused.
            iv_right_audio_status_id.setVisibility(View.INVISIBLE);
            iv_right_audio_status_id.setAnimation(null);//清除菊花

            // An empty temporary id marks a message that is already on the server. A non-empty one
            // marks a local message that is still uploading or failed to upload.
            if (StringUtils.isEmpty(msg.getTmpid())) {//已上传的，可播放
                if (audioMsg != null) {
                    ll_right_audio_id.setTag(audioMsg.getAudio());
                    ll_right_audio_id.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the message id as heard before playback, so later binds find
                            // the DoneAudioDao record and keep the badge hidden.
                            DoneAudioDao.saveRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                            iv_right_audio_new.setVisibility(View.INVISIBLE);
                            //点击语音时取消停止播放标记
                            if (context instanceof GroupChatAct) {
                                GroupChatAct act=((GroupChatAct) context);
                                act.stopPlayVoice = false;
                            }
                            if (context instanceof ChatAct) {
                                ChatAct act=((ChatAct) context);
                                act.stopPlayVoice = false;
                            }
                            ViewHolderUtils.playAudio(context, audioMsg.getAudio().toString(), msg);
                        }
                    });

                    //设置时间
                    tv_right_time_id.setText(String.valueOf(audioMsg.getSec()) + "''");
                    // Past 10 seconds the width grows with duration: f = w/3 + (w/2.5)·(sec/60).
                    // With w = 1080 px and 30 s, f = 360 + 432·0.5 = 576 px. When f exceeds w −
                    // w/10 (972 px here, which happens past 85 s), the width becomes w − w/8 = 945
                    // px. At 10 s or less it is fixed at w/3 = 360 px.
                    ViewGroup.LayoutParams params = ll_right_audio_id.getLayoutParams();
                    if (audioMsg.getSec() > 10) {
                        float seconds = Float.valueOf("" + audioMsg.getSec());
                        float f = (float) ((dpWidth / 3.0) + (((dpWidth / 2.5) * (seconds / 60.0))));
                        if (f > (dpWidth - dpWidth / 10)) {
                            params.width = dpWidth - dpWidth / 8;
                            ll_right_audio_id.setLayoutParams(params);
                        } else {
                            params.width = (int) f;
                            ll_right_audio_id.setLayoutParams(params);
                        }
                    } else {
                        params.width = dpWidth / 3;
                        ll_right_audio_id.setLayoutParams(params);
                    }

                    // getIsPlay() 1 marks the message that is playing. The icon switches to stop
                    // for own messages or pause for others, and the speaker gets the
                    // anim_audio_share_speeker drawable, which the cast requires to be an
                    // AnimationDrawable and which is then started. Otherwise the static speaker
                    // image replaces it, which also drops an animation left running by a reused
                    // holder.
                    if (msg.getIsPlay() == 1) {
                        if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_audio_stop);
                        } else {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_audio_pause);
                        }
                        iv_right_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                        AnimationDrawable animation = (AnimationDrawable) iv_right_audio_speeker_id.getDrawable();
                        animation.start();
                    } else {
                        if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_voice_play);
                        } else {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_a_p);
                        }
                        iv_right_audio_speeker_id.setImageResource(R.drawable.icon_voice_110);
                    }

                    //重回页面设置新标识
                    iv_right_audio_new.setVisibility(View.INVISIBLE);
                    if (DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid()) > 0) {
                        iv_right_audio_new.setVisibility(View.INVISIBLE);
                    } else {
                        LoginResponse user1 = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
                        long dueTime = user1.getLoginTimeStamp();//用户登录时间
                        if (dueTime > 0 && msg.getLts() > dueTime) { // 消息时间晚于登录时间时显示新标识
                            if (oid != null && !oid.equals(msg.getOid())) {
                                iv_right_audio_new.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    //长按显示更多操作
                    ll_right_audio_id.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Anonymous visitors, whose firstCome is "anony", are sent to LoginAct
                            // instead of getting the message actions dialog.
                            if (firstCome != null && "anony".equals(firstCome)) {
                                context.startActivity(new Intent(context, LoginAct.class));
                            } else {
                                ViewHolderUtils.showMoreDialog(context, msg, user, group, forbidden, position, adminList, null, null, firstCome);
                            }
                            // Returning true consumes the long press.
                            return true;
                        }
                    });
                }
            } else {//未上传的，显示gif和重试按钮
                // Pending messages get no tap or long-press. Clearing the listeners also removes
                // any left by an earlier binding of this holder.
                ll_right_audio_id.setOnClickListener(null);
                ll_right_audio_id.setOnLongClickListener(null);
                if (audioMsg != null) {
                    tv_right_time_id.setText(String.valueOf(audioMsg.getSec()) + "''");
                    tv_right_time_id.setVisibility(View.VISIBLE);

                    // Same width rule as the uploaded branch, so the bubble does not change size
                    // once the upload completes.
                    ViewGroup.LayoutParams params = ll_right_audio_id.getLayoutParams();
                    if (audioMsg.getSec() > 10) {
                        float seconds = Float.valueOf("" + audioMsg.getSec());
                        float f = (float) ((dpWidth / 3.0) + (((dpWidth / 2.5) * (seconds / 60.0))));
                        if (f > (dpWidth - dpWidth / 10)) {
                            params.width = dpWidth - dpWidth / 8;
                            ll_right_audio_id.setLayoutParams(params);
                        } else {
                            params.width = (int) f;
                            ll_right_audio_id.setLayoutParams(params);
                        }
                    } else {
                        params.width = dpWidth / 3;
                        ll_right_audio_id.setLayoutParams(params);
                    }

                    if (msg.getIsPlay() == 1) {
                        if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_audio_stop);
                        } else {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_audio_pause);
                        }
                        iv_right_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                        AnimationDrawable animation = (AnimationDrawable) iv_right_audio_speeker_id.getDrawable();
                        animation.start();
                    } else {
                        if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_voice_play);
                        } else {
                            ll_right_audio_play.setImageResource(R.drawable.icon_chat_a_p);
                        }
                        iv_right_audio_speeker_id.setImageResource(R.drawable.icon_voice_110);
                    }
                }

                // The status icon is shown for every pending message. Its click is cleared, so
                // only the failed state below makes it tappable.
                iv_right_audio_status_id.setVisibility(View.VISIBLE);
                iv_right_audio_status_id.setOnClickListener(null);
                // getIsCommitting() "Y" means the upload is in progress, so the tip animation runs
                // with a linear interpolator and turns at constant speed. "N" means the upload
                // failed and shows a retry icon. Any other value, including null, leaves the icon
                // visible with no handler.
                if (msg.getIsCommitting() != null && "Y".equals(msg.getIsCommitting())) {//如果消息是正在发送中
                    //显示进度动画
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.tip);
                    LinearInterpolator lin = new LinearInterpolator();
                    anim.setInterpolator(lin);
                    iv_right_audio_status_id.setImageResource(R.drawable.sy_minus);
                    iv_right_audio_status_id.setAnimation(anim);
                } else if (msg.getIsCommitting() != null && "N".equals(msg.getIsCommitting())) {
                    iv_right_audio_new.setVisibility(View.GONE);
                    // The group message number is stored on the icon; the click handler reads it
                    // back from the tapped view and passes it as the gno extra.
                    iv_right_audio_status_id.setTag(msg.getGno());
                    iv_right_audio_status_id.setAnimation(null);
                    iv_right_audio_status_id.setImageResource(R.drawable.sy_exception);
                    iv_right_audio_status_id.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks for the recording in the temp directory under the name from
                            // getAudio(). If that file is missing, or the body never parsed, the
                            // message cannot be resent: the user is told the file is broken, the
                            // temporary row is deleted by tmpid, and ACTION_MSG_AUDIO_FILE_BROKEN
                            // is broadcast through LocalBroadcastManager.
                            File file = new File(FileUitl.getTempFilePath());
                            File toFile = audioMsg == null ? null : new File(file, audioMsg.getAudio());
                            if (toFile == null || !toFile.exists()) {
                                DialogUtils.showMessage(context, context.getString(R.string.lb_file_broke));
                                MsgDao.delTempMsg(BaseFmt.mApp.db, msg.getTmpid());//删除临时消息
                                Intent intentReceiver = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_AUDIO_FILE_BROKEN");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentReceiver);
                                return;
                            }

                            //显示进度动画
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.tip);
                            LinearInterpolator lin = new LinearInterpolator();
                            anim.setInterpolator(lin);
                            iv_right_audio_status_id.setImageResource(R.drawable.sy_minus);
                            iv_right_audio_status_id.setAnimation(anim);
                            Intent intent = new Intent(context, GroupMsgSendAudioService.class);
                            intent.putExtra("gno", v.getTag().toString());
                            context.startService(intent);
                        }
                    });
                }
            }
        } else {//left头像
            // For the left layout, the badge and duration are hidden first and only shown again by
            // the checks below, so a reused holder does not keep the previous message's values.
            ChatFHeadUtil.setUserAvatar(context, user, group, msg, forbidden, adminList, "left", iv_head_left_f, tv_d_iden_left,tv_name_left,
                    firstCome);

            ll_left_msg.setVisibility(View.VISIBLE);
            ll_right_msg.setVisibility(View.GONE);

            iv_left_audio_new.setVisibility(View.INVISIBLE);
            tv_left_time_id.setVisibility(View.INVISIBLE);

            if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                ll_left_audio_id.setBackgroundResource(R.drawable.img_chat_msgs_bg_me);
                ll_left_audio_play.setImageResource(R.drawable.icon_chat_voice_play);
            } else {
                ll_left_audio_id.setBackgroundResource(R.drawable.img_chat_msgs_bg);
                ll_left_audio_play.setImageResource(R.drawable.icon_chat_a_p);
            }

            //如果没点击过语音，显示new标识
            if (DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid()) > 0) {
                iv_left_audio_new.setVisibility(View.INVISIBLE);
            } else {
                LoginResponse user1 = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
                long dueTime = user1.getLoginTimeStamp();//用户登录时间
                if (dueTime > 0 && msg.getLts() > dueTime) { // 消息时间晚于登录时间时显示新标识
                    iv_left_audio_new.setVisibility(View.VISIBLE);
                }
            }

            // Tap, duration, width, play state and long-press setup mirror the right side's
            // uploaded branch. Without a parsed body, no new listeners are set and the duration
            // label stays hidden.
            if (audioMsg != null) {
                ll_left_audio_id.setTag(audioMsg.getAudio());
                ll_left_audio_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoneAudioDao.saveRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                        iv_left_audio_new.setVisibility(View.INVISIBLE);
                        //点击语音时取消停止播放标记
                        if (context instanceof GroupChatAct) {
                            GroupChatAct act=((GroupChatAct) context);
                            act.stopPlayVoice = false;
                        }
                        if (context instanceof ChatAct) {
                            ChatAct act=((ChatAct) context);
                            act.stopPlayVoice = false;
                        }
                        ViewHolderUtils.playAudio(context, audioMsg.getAudio().toString(), msg);
                    }
                });

                //设置时间
                tv_left_time_id.setVisibility(View.VISIBLE);
                tv_left_time_id.setText(String.valueOf(audioMsg.getSec()) + "''");
                ViewGroup.LayoutParams params = ll_left_audio_id.getLayoutParams();

                // Same width rule again; for example w = 720 px and 20 s gives 240 + 288·(1/3) =
                // 336 px.
                if (audioMsg.getSec() > 10) {
                    float seconds = Float.valueOf("" + audioMsg.getSec());
                    float f = (float) ((dpWidth / 3.0) + (((dpWidth / 2.5) * (seconds / 60.0))));

                    if (f > (dpWidth - dpWidth / 10)) {
                        params.width = dpWidth - dpWidth / 8;
                        ll_left_audio_id.setLayoutParams(params);
                    } else {
                        params.width = (int) f;
                        ll_left_audio_id.setLayoutParams(params);
                    }
                } else {
                    params.width = dpWidth / 3;
                    ll_left_audio_id.setLayoutParams(params);
                }

                // When this message is playing, the speaker animation is started; when it is not,
                // the static image replaces the animation.
                if (msg.getIsPlay() == 1) {
                    if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                        ll_left_audio_play.setImageResource(R.drawable.icon_chat_audio_stop);
                    } else {
                        ll_left_audio_play.setImageResource(R.drawable.icon_chat_audio_pause);
                    }
                    iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    AnimationDrawable animation = (AnimationDrawable) iv_left_audio_speeker_id.getDrawable();
                    animation.start();
                } else {
                    if (msg != null && msg.getOid() != null && msg.getOid().equals(oid)) {
                        ll_left_audio_play.setImageResource(R.drawable.icon_chat_voice_play);
                    } else {
                        ll_left_audio_play.setImageResource(R.drawable.icon_chat_a_p);
                    }
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice_110);
                }

                //长按显示更多操作
                ll_left_audio_id.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Anonymous visitors go to LoginAct. Everyone else gets the actions
                        // dialog, and returning true consumes the long press.
                        if (firstCome != null && "anony".equals(firstCome)) {
                            context.startActivity(new Intent(context, LoginAct.class));
                        } else {
                            ViewHolderUtils.showMoreDialog(context, msg, user, group, forbidden, position, adminList, null, null, firstCome);
                        }
                        return true;
                    }
                });
            }
        }
    }
}
