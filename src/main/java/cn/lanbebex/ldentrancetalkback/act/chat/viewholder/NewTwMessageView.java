/*
 * Binds one chat message that carries a TripShare payload into a RecyclerView row, in a left or a
 * right layout picked by ViewHolderUtils.msgIsRight. fillData shows or hides the date header,
 * caches the usable row width in bWidth, and hands off to showMsg. showMsg parses the payload and
 * fills the chosen side: images (a single picture or a grid of up to three) or a video cover with
 * a play button, plus share, like, more and template icons. Click handlers keep the bound GMsg in
 * view tags. They route to helper methods that start activities and services and send local
 * broadcasts, using the act field set in fillData. The holder fields pics and picIdexMap are
 * rebuilt each time a picture wall is prepared.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.opentw.OpenTwUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.PlayVideoSurfaceAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.NewTwImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view for both sides is bound once by ButterKnife in the constructor. After a bind with a
 * non-empty payload, only one side's LinearLayout is visible.
 */
public class NewTwMessageView  extends RecyclerView.ViewHolder implements CommonViewFill {
    @BindView(R.id.tv_date) TextView tv_date;

    @BindView(R.id.ll_msg_left) LinearLayout ll_msg_left;
    @BindView(R.id.iv_head_left_offical) RoundAngleFImageView iv_head_left_f;
    @BindView(R.id.tv_d_iden_left)TextView tv_d_iden_left;
    @BindView(R.id.tv_name_left) TextView tv_name_left;
    @BindView(R.id.gv_photo_left) MyGridView gv_photo_left;
    @BindView(R.id.iv_left_single_pic) RectImageView iv_left_single_pic;//单张图片
    @BindView(R.id.iv_left_video_pic) RectImageView iv_left_video_pic;//单视频图
    @BindView(R.id.rl_left_video) RelativeLayout rl_left_video;
    @BindView(R.id.iv_left_play)     ImageView iv_left_play;

    @BindView(R.id.ll_btm_btn_left) LinearLayout ll_btm_btn_left;

    @BindView(R.id.ll_share_left) LinearLayout ll_share_left;

    @BindView(R.id.ll_fv_left) LinearLayout ll_fv_left;
    @BindView(R.id.iv_fv_left) ImageView iv_fv_left;
    @BindView(R.id.tv_fv_cnt_left) TextView tv_fv_cnt_left;
    @BindView(R.id.iv_more_left) ImageView iv_more_left;

    @BindView(R.id.ll_left_template) LinearLayout ll_left_template;
    @BindView(R.id.iv_left_t_red) ImageView iv_left_t_red;
    @BindView(R.id.iv_left_t_noti) ImageView iv_left_t_noti;

    @BindView(R.id.ll_msg_right) LinearLayout ll_msg_right;
    @BindView(R.id.iv_head_right_offical) RoundAngleFImageView iv_head_right_f;
    @BindView(R.id.tv_name_right) TextView tv_name_right;
    @BindView(R.id.tv_d_iden_right) TextView tv_d_iden_right;

    @BindView(R.id.gv_photo_right) MyGridView gv_photo_right;
    @BindView(R.id.iv_right_single_pic) RectImageView iv_right_single_pic;//单张图片
    @BindView(R.id.iv_right_video_pic) RectImageView iv_right_video_pic;//单视频图
    @BindView(R.id.rl_right_video) RelativeLayout rl_right_video;
    @BindView(R.id.iv_right_play)     ImageView iv_right_play;


    @BindView(R.id.ll_btm_btn_right) LinearLayout ll_btm_btn_right;
    @BindView(R.id.ll_share_right) LinearLayout ll_share_right;
    @BindView(R.id.iv_more_right) ImageView iv_more_right;


    @BindView(R.id.ll_fv_right) LinearLayout ll_fv_right;
    @BindView(R.id.iv_fv_right) ImageView iv_fv_right;
    @BindView(R.id.tv_fv_cnt_right) TextView tv_fv_cnt_right;

    @BindView(R.id.ll_right_template) LinearLayout ll_right_template;
    @BindView(R.id.iv_right_t_red) ImageView iv_right_t_red;
    @BindView(R.id.iv_right_t_noti) ImageView iv_right_t_noti;

    /**
     * Picture-wall list for the most recently prepared message. uiGridPic, clickSinglePic and the
     * "_rp" tap in uiNotiRedp replace it rather than clear it, so a grid adapter keeps the list
     * object it was given.
     */
    public List<PicWall> pics;
    /**
     * Index map filled together with pics by PicWallUtils.setPicWallFromMsgTripShare, and always
     * replaced at the same moment as pics.
     */
    public Map<String, Integer> picIdexMap;

    /**
     * Usable content width in pixels: display width minus 77dp. It is computed on the first
     * fillData and reused by later binds of this holder, and every image, grid and video size
     * below is derived from it. Zero means not yet measured.
     */
    private int bWidth;
    /**
     * Context from the latest fillData call. Click helpers and uiFv read this field instead of a
     * parameter, so fillData must have run before showMsg is called on its own.
     */
    public Context act;
    public NewTwMessageView(View itemView) {
        super(itemView);
        // Resolves every @BindView field from the inflated row, so the row layout must contain all
        // of the listed ids.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillData(Context act, String token, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, LoginUser loginUser, long mpmDate, SyLR gp,  List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        this.act = act;
        // The date header appears only for groups whose type is "60"; for any other group it is
        // hidden.
        if ("60".equals(gp.getGpTp())) {
            tv_date.setTag(msg);
            // Hidden when the message has no timestamp (lts <= 0) or when its glts equals mpmDate;
            // an mpmDate of -1 turns off the equality test. Example: lts 1000, glts 500 and
            // mpmDate 500 hide it, while the same message with mpmDate -1 shows it.
            if (msg.getLts() <= 0 || (mpmDate == msg.getGlts() && mpmDate != -1)) {
                tv_date.setVisibility(View.GONE);
            } else {
                tv_date.setVisibility(View.VISIBLE);
                // Messages from today show only hours and minutes; older ones get the full date
                // format.
                if (DateUtil.isToday(msg.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));//日期
                }
            }
        }else {
            tv_date.setVisibility(View.GONE);
        }
        // Example: if 77dp converts to 154px, a 720px-wide display gives 720 - 154 = 566px.
        if (bWidth==0){
            bWidth =OpenTwUtils.getWindowManager(act).getDefaultDisplay().getWidth()*1- StringUtils.dp2px(act,77);
        }
        // Side selection and all content binding happen in showMsg, which relies on act and bWidth
        // being set above.
        showMsg(act, token, imageLoader, options, msg, loginUser, gp, adminIds, token_type, forbidden, position);
    }

    @Override
    public void showMsg(Context act, String token, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, LoginUser loginUser, SyLR gp,  List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        // An empty payload binds nothing, so the row keeps whatever visibility it had from a
        // previous bind.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            TripShare.fromJson(msg.getMsg());
            // msgIsRight picks the layout from the group, admin list, message, token and forbidden
            // settings. The right branch mirrors the left one with its own views.
            if (ViewHolderUtils.msgIsRight(gp,adminIds,msg,token,forbidden)) {
                showRightMsg(act, token, imageLoader, options, msg, loginUser, gp, adminIds, token_type, forbidden, position);
            } else {
                showLeftMsg(act, token, imageLoader, options, msg, loginUser, gp, adminIds, token_type, forbidden, position);
            }
        }
    }

    /**
     * Fills the left layout: avatar and name, media, share, like and more buttons, bottom bar
     * visibility and template icons. Each listener is attached again on every bind, replacing the
     * one left from the row's previous message.
     */
    private void showLeftMsg(final Context act, final String token, ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg, final LoginUser loginUser, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        if (!StringUtils.isEmpty(msg.getMsg())) {
            final TripShare ts = TripShare.fromJson(msg.getMsg());
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            // ChatFHeadUtil sets the avatar, identity label and name for this side, using the
            // "left" side key.
            ChatFHeadUtil.setUserAvatar(act,loginUser,gp,msg,forbidden,adminIds,"left",iv_head_left_f,tv_d_iden_left,tv_name_left,token_type);

            // A payload without a video takes the image path. With a video, the single picture and
            // the grid are hidden here, because uiVideo does not touch them.
            if (StringUtils.isEmpty(ts.getVideo())) {
                uiGridPic(msg, forbidden,ts, imageLoader, gv_photo_left, iv_left_single_pic,ll_btm_btn_left);
                rl_left_video.setVisibility(View.GONE);
            } else {
                uiVideo(msg,gp, ts, ts.getImgs(), imageLoader, rl_left_video, iv_left_video_pic, iv_left_play,ll_btm_btn_left);
                iv_left_single_pic.setVisibility(View.GONE);
                gv_photo_left.setVisibility(View.GONE);
                rl_left_video.setVisibility(View.VISIBLE);
            }


            //分享
            ll_share_left.setTag(msg);
            // The listener reads the message from the tag set just above. An empty mid makes the
            // tap do nothing.
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    if (!StringUtils.isEmpty(msg.getMid())) {
                        clickShare(msg,forbidden,gp);
                    }
                }
            });
            // For mids containing "_rp", INVISIBLE rather than GONE keeps the share button's space
            // in the bottom bar.
            if (msg.getMid()!=null&&msg.getMid().indexOf("_rp")>-1){
                ll_share_left.setVisibility(View.INVISIBLE);//_rp 消息不显示分享
            }else {
                ll_share_left.setVisibility(View.VISIBLE);
            }

            //点赞
            uiFv(msg,tv_fv_cnt_left,iv_fv_left);
            // A like tap is ignored when the tagged message's bf is "Y"; otherwise
            // ViewHolderUtils.clickFv handles it with the list position.
            ll_fv_left.setTag(msg);
            ll_fv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if ("Y".equals(tag.getBf())) {
                        return;
                    }
                    ViewHolderUtils.clickFv(act,gp,msg,adminIds,position);
                }
            });

            iv_more_left.setTag(msg);
            // Anonymous sessions (token_type "anony") go to LoginAct instead of the more dialog.
            // The dialog gets the message captured at bind time.
            iv_more_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token_type!=null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg tag = (GMsg) v.getTag();
                            ViewHolderUtils.showMoreDialog(act,msg,loginUser,gp,
                                    forbidden,position,adminIds,null,null,token_type);

                    }
                }
            });
            // Bottom bar visibility depends only on the group's otp, and the template icons only
            // on the markers in mid.
            showLeftBtnView(act,ts,msg,gp);
            uiNotiRedp(msg,forbidden,ts,gp,iv_left_t_red,iv_left_t_noti,ll_left_template);
        }
    }

    /**
     * Right-side counterpart of showLeftMsg. Unlike the left version, it switches the layouts and
     * sets the avatar before it checks the payload.
     */
    private void showRightMsg(final Context act, final String token, ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg, final LoginUser loginUser, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        ll_msg_left.setVisibility(View.GONE);
        ll_msg_right.setVisibility(View.VISIBLE);

        ChatFHeadUtil.setUserAvatar(act,loginUser,gp,msg,forbidden,adminIds,"right",iv_head_right_f,tv_d_iden_right,tv_name_right,token_type);

        if (!StringUtils.isEmpty(msg.getMsg())) {
            final TripShare ts = TripShare.fromJson(msg.getMsg());
            // Gathers imgs, falling back to paths only when imgs is null or empty; the list exists
            // only for this call.
            final List<String> pics = new ArrayList<>();
            if (ts.getImgs()!=null&&ts.getImgs().size()>0){
                pics.addAll(ts.getImgs());
            }else {
                if (ts.getPaths()!=null &&ts.getPaths().size()>0){
                    pics.addAll(ts.getPaths());
                }
            }
            // Same media choice as on the left, using the right-side views.
            if (StringUtils.isEmpty(ts.getVideo())) {
                uiGridPic(msg, forbidden,ts, imageLoader, gv_photo_right, iv_right_single_pic,ll_btm_btn_right);
                rl_right_video.setVisibility(View.GONE);
            } else {
                uiVideo(msg,gp, ts, ts.getImgs(), imageLoader, rl_right_video, iv_right_video_pic,  iv_right_play,ll_btm_btn_right);
                iv_right_single_pic.setVisibility(View.GONE);
                gv_photo_right.setVisibility(View.GONE);
                rl_right_video.setVisibility(View.VISIBLE);
            }


            //分享
            ll_share_right.setTag(msg);
            // Same tag-based share handling as the left button.
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    if (!StringUtils.isEmpty(msg.getMid())) {
                        clickShare(msg,forbidden,gp);
                    }
                }
            });
            // As on the left, "_rp" mids hide the share button but keep its space.
            if (msg.getMid()!=null&&msg.getMid().indexOf("_rp")>-1){
                ll_share_right.setVisibility(View.INVISIBLE);//_rp 消息不显示分享
            }else {
                ll_share_right.setVisibility(View.VISIBLE);
            }

            //点赞
            uiFv(msg,tv_fv_cnt_right,iv_fv_right);
            ll_fv_right.setTag(msg);
            // Like taps are dropped when bf is already "Y".
            ll_fv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if ("Y".equals(tag.getBf())) {
                        return;
                    }
                    ViewHolderUtils.clickFv(act,gp,msg,adminIds,position);
                }
            });

            showRightBtnView(act,ts,msg,gp);

            iv_more_right.setTag(msg);
            // Anonymous sessions go to login; all others open the more dialog.
            iv_more_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token_type!=null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg tag = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act,msg,loginUser,gp,
                                forbidden,position,adminIds,null,null,token_type);
                    }
                }
            });
            uiNotiRedp(msg,forbidden,ts,gp,iv_right_t_red,iv_right_t_noti,ll_right_template);
        }
    }

    /**
     * A null otp counts as not "BS", so the right bar is shown.
     */
    private void showRightBtnView(Context act, final TripShare ts, final GMsg msg, final SyLR gp){
        //otp 为 BS 时不显示底部按钮
        if (gp.getOtp()!=null&&"BS".equals(gp.getOtp())) {
            ll_btm_btn_right.setVisibility(View.GONE);
        }else {
            ll_btm_btn_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null otp counts as not "BS", so the left bar is shown.
     */
    private void showLeftBtnView(Context act, final TripShare ts, final GMsg msg, final SyLR gp){
        //otp 为 BS 时不显示底部按钮
        if (gp.getOtp()!=null&&"BS".equals(gp.getOtp())) {
            ll_btm_btn_left.setVisibility(View.GONE);
        }else {
            ll_btm_btn_left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts LogShareService with the message id, the action type and an optional tid. An empty
     * mid skips logging. Callers in this class pass "open_img" or "open_video" as tp.
     */
    private void logShareAction(Context act, String mid, String tp, String tid) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent logService = new Intent(act, LogShareService.class);
        logService.putExtra("mid", mid);
        logService.putExtra("tp", tp);
        // tid is added only when present, so a null oid leaves no tid extra.
        if (tid!=null) {
            logService.putExtra("tid", tid);
        }
        act.startService(logService);
    }

    /**
     * Routes a tapped link span by the marker it contains. Markers are tested in order and the
     * first match wins, with every occurrence of that marker removed to get the payload. Example:
     * "0101234fixphone112" becomes tel:0101234 in a dial intent. The MSG_IN trace is sent whether
     * or not any marker matched.
     */
    private void clickTextLink(String content,GMsg msg){
        if(content.contains("subject111")){
            content = content.replace("subject111", "");
            // The stripped text becomes the theme title; gno is added only when the message has
            // one.
            Intent intent = new Intent(act, RecommentThemeAct.class);
            if (!StringUtils.isEmpty(msg.getGno())) {
                intent.putExtra("gno", msg.getGno());
            }
            intent.putExtra("title", content);
            act.startActivity(intent);
        }else if(content.contains("link111")){
            content = content.replace("link111","");
            Intent intent = new Intent(act, TourNewsWebActivity.class);
            intent.putExtra("url",content);
            // Both link markers open the same web activity with sharing hidden.
            intent.putExtra("hideShare","Y");
            act.startActivity(intent);
        }else if(content.contains("link112")){
            content = content.replace("link112","");
            Intent intent = new Intent(act, TourNewsWebActivity.class);
            intent.putExtra("url",content);
            intent.putExtra("hideShare","Y");
            act.startActivity(intent);
        }else if(content.contains("fixphone111")){
            content = content.replace("fixphone111","");
            // ACTION_DIAL only puts the number into the dialer; the user still has to place the
            // call.
            Intent phoneIntent = new  Intent("android.intent.action.DIAL");
            Uri data = Uri.parse("tel:" + content);
            phoneIntent.setData(data);
            act.startActivity(phoneIntent);
        }else if(content.contains("fixphone112")){
            content = content.replace("fixphone112","");
            Intent phoneIntent = new  Intent("android.intent.action.DIAL");
            Uri data = Uri.parse("tel:" + content);
            phoneIntent.setData(data);
            act.startActivity(phoneIntent);
        }
        // A message without gmid still opens its target but records no click trace.
        if (msg.getGmid() != null) {
            Intent clickIntent = new Intent(act, ClickActionTraceService.class);
            clickIntent.putExtra("act", "MSG_IN");
            clickIntent.putExtra("ext", msg.getGmid());
            act.startService(clickIntent);
        }
    }

    /**
     * Opens the full-text screen only for non-empty text. The trace is sent even when txt is
     * empty.
     */
    private void clickText(String txt,GMsg msg){
        if (!StringUtils.isEmpty(txt)) {
            Intent intent = new Intent(act, MsgConViewAct.class);
            intent.putExtra("txt", txt);
            act.startActivity(intent);
        }
        if (msg.getGmid() != null) {
            Intent clickIntent = new Intent(act, ClickActionTraceService.class);
            clickIntent.putExtra("act", "MSG_IN");
            clickIntent.putExtra("ext", msg.getGmid());
            act.startService(clickIntent);
        }
    }

    /**
     * Builds the picture wall for the whole message and opens PicWallAct. The steps run in order:
     * rebuild pics and picIdexMap, wrap them in a PicWallResp extra, send the single-picture
     * broadcast, clear stopPlayVoice on the hosting chat screen, then start the activity.
     */
    private void clickSinglePic(GMsg msg, GroupForbidden forbidden){
        pics = new ArrayList<>();
        picIdexMap=new HashMap<>();
        PicWallUtils.setPicWallFromMsgTripShare(msg, pics, picIdexMap);

        PicWallResp picWallResp = new PicWallResp();
        picWallResp.setPics(pics);

        Intent intent = new Intent(act, PicWallAct.class);
        intent.putExtra("pics",picWallResp);
        intent.putExtra("msg", msg);
        // isValid falls back to "N" when forbidden or its isValid is null.
        intent.putExtra("isValid",forbidden!=null&&forbidden.getIsValid()!=null?forbidden.getIsValid():"N");

        Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
        // noFullScreen "Y" is set only when mid is present and does not contain "_rp"; indexOf
        // returns -1 when the marker is absent.
        if (msg.getMid()!=null && msg.getMid().indexOf("_rp")<=-1){
            intent.putExtra("noFullScreen","Y");
        }
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent4);

        // Only the two chat activities have stopPlayVoice; any other host Context skips this step.
        if (act instanceof GroupChatAct) ((GroupChatAct)act).stopPlayVoice=false;
        if (act instanceof ChatAct) ((ChatAct)act).stopPlayVoice=false;
        act.startActivity(intent);

        // Messages whose isBs is "Y" open the wall without an open_img log.
        if (msg!=null &&msg.getMid() != null && !"Y".equals(msg.getIsBs())) {
            logShareAction(act, msg.getMid(), "open_img", msg.getOid());
        }
        if (msg.getGmid() != null) {
            Intent clickIntent = new Intent(act, ClickActionTraceService.class);
            clickIntent.putExtra("act", "MSG_IN");
            clickIntent.putExtra("ext", msg.getGmid());
            act.startService(clickIntent);
        }
        //umeng
        MobclickAgent.onEvent(act,"event_tw_open");
    }

    /**
     * Pauses group audio by local broadcast, then picks a player by source. Sources starting with
     * "http" go to IjkplayerAct. Sources with no slash are treated as names in the temp folder and
     * go to PlayVideoSurfaceAct with the tag as url. Any other source starts no activity but is
     * still logged. The callers shown reach this method only with a non-empty ts.getVideo().
     */
    private void clickVideo(GMsg msg, SyLR gp, TripShare ts, String tag){
        Intent audioPause = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
        LocalBroadcastManager.getInstance(act).sendBroadcast(audioPause);
        String src = ts.getVideo();
        if (src.startsWith("http")) {
            Intent intent = new Intent(act, IjkplayerAct.class);
            if (gp != null) {
                intent.putExtra("gp", gp);
            }
            intent.putExtra("url", src);
            intent.putExtra("twId", msg.getMid());
            intent.putExtra("msg", msg);
            act.startActivity(intent);
        } else {
            // An empty source shows the broken-file message and returns before any logging or
            // trace.
            if (src.lastIndexOf("/") < 0) {
                if (StringUtils.isEmpty(src)) {
                    DialogUtils.showMessage(act, act.getString(R.string.lb_file_broke));
                    return;
                }
                String mediaPath = FileUitl.getTempFilePath();
                String vPath = new File(mediaPath, src).getAbsolutePath();

                Intent intent = new Intent(act, PlayVideoSurfaceAct.class);
                // The play button passes its tag, which holds the same video source. The "_rp"
                // path in uiNotiRedp passes null, so no url extra is set.
                if (tag != null) {
                    intent.putExtra("url", tag);
                }
                intent.putExtra("type", "TYPE_SHARE_VIDEO");
                intent.putExtra("msg", msg);
                act.startActivity(intent);
            }
        }
        // Same rule as for pictures: open_video is skipped for isBs "Y" or a null mid, and the
        // MSG_IN trace follows when gmid is set.
        if (msg!=null && msg.getMid() != null && !"Y".equals(msg.getIsBs())) {
            logShareAction(act, msg.getMid(), "open_video", msg.getOid());
        }
        if (msg.getGmid() != null) {
            Intent clickIntent = new Intent(act, ClickActionTraceService.class);
            clickIntent.putExtra("act", "MSG_IN");
            clickIntent.putExtra("ext", msg.getGmid());
            act.startService(clickIntent);
        }
        //umeng
        MobclickAgent.onEvent(act,"event_video_open");
    }

    /**
     * Opens ShareForPullAct for the message. "sq" messages also carry fromSq and the group. A
     * default share image is added only when isValid is "N" and an image exists, and isValid
     * itself defaults to "N".
     */
    private void clickShare(GMsg msg,GroupForbidden forbidden,SyLR gp){
        Intent shareIntent = new Intent(act, ShareForPullAct.class);
        shareIntent.putExtra("msg",msg);
        shareIntent.putExtra("type", "SHARE_TYPE_MSG");
        if ("sq".equals(msg.getMsgType())){
            shareIntent.putExtra("fromSq","Y");
            shareIntent.putExtra("gp",gp);
        }
        if (forbidden!=null&&"N".equals(forbidden.getIsValid())){
            if (forbidden.getDefaultShareImg()!=null){
                shareIntent.putExtra("defaultShareImg",forbidden.getDefaultShareImg());
            }
        }
        if (forbidden!=null&&forbidden.getIsValid()!=null) {
            shareIntent.putExtra("isValid", forbidden.getIsValid());
        }else {
            shareIntent.putExtra("isValid", "N");
        }
        act.startActivity(shareIntent);
    }

    /**
     * Counts above 999 are cast to int and shortened by StringUtils.getCntStr; 999 and below print
     * as they are. Only the icon changes with bf, since the text is white in both branches.
     */
    private void  uiFv(GMsg msg,TextView tv_fv,ImageView iv_fv_icon){
        if(msg.getFvr()>999){
            tv_fv.setText(StringUtils.getCntStr((int)msg.getFvr()));
        }else {
            tv_fv.setText(String.valueOf(msg.getFvr()));
        }
        if ("Y".equals(msg.getBf())){
            iv_fv_icon.setImageResource(R.drawable.icon_d_r_like_a);
            tv_fv.setTextColor(act.getResources().getColor(R.color.color_ffffff));
        }else {
            iv_fv_icon.setImageResource(R.drawable.icon_d_r_like);
            tv_fv.setTextColor(act.getResources().getColor(R.color.color_ffffff));
        }
    }

    /**
     * Shows the template strip when mid contains "_wk" or "_rp". "_rp" shows the red icon, whose
     * tap opens the picture wall for an image payload or calls clickVideo with a null tag for a
     * video payload. "_wk" shows the notice icon. A mid with both markers shows both icons; a null
     * mid hides the strip.
     */
    private void uiNotiRedp(final GMsg msg,final GroupForbidden forbidden,final TripShare ts,final SyLR gp,ImageView iv_red,ImageView iv_noti,LinearLayout ll_template){
        if (msg.getMid()!=null&&(msg.getMid().indexOf("_wk")>-1||msg.getMid().indexOf("_rp")>-1)){
            ll_template.setVisibility(View.VISIBLE);

            if (msg.getMid()!=null&&msg.getMid().indexOf("_rp")>-1){
                iv_red.setVisibility(View.VISIBLE);
                iv_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This rebuilds the holder fields pics and picIdexMap from this
                        // message before opening the picture wall.
                        if(StringUtils.isEmpty(ts.getVideo())) {
                            pics = new ArrayList<>();
                            picIdexMap=new HashMap<>();
                            PicWallUtils.setPicWallFromMsgTripShare(msg, pics, picIdexMap);
                            // enterPicWall receives "TYPE_SHARE" and the newly built list and map.
                            IntentUtils.enterPicWall(act, pics, "TYPE_SHARE", msg, forbidden, null, picIdexMap);
                        }else {
                            clickVideo(msg,gp,ts,null);
                        }
                    }
                });
            }else {
                iv_red.setVisibility(View.GONE);
            }
            if (msg.getMid().indexOf("_wk")>-1){
                iv_noti.setVisibility(View.VISIBLE);
            }else {
                iv_noti.setVisibility(View.GONE);
            }
        }else {
            ll_template.setVisibility(View.GONE);
        }

    }

    /**
     * Renders the text with link spans through TextUrlUtil, sending link taps to clickTextLink and
     * whole-text taps to clickText. It then decides whether to clamp the text to six lines under a
     * "全文" label. The decision is stored on the message with setShowAllState, so a later bind of
     * the same message can skip measuring.
     */
    private void uiDesc(final GMsg msg, TripShare ts, final TextView tv_desc, final TextView tv_show_al){
        SpannableString ss = new SpannableString(ts.getCon());
        TextUrlUtil.dealContent(ss, tv_desc, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
            @Override
            public void OnClick(String cont) {
                clickTextLink(cont,msg);
            }
        });
        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_desc = (TextView) v;
                String txt = tv_desc.getText().toString();
                clickText(txt,msg);
            }
        });

        // Reset to unlimited lines first, so a recycled view clamped for an earlier message
        // reports this text's full line count.
        tv_desc.setMaxLines(Integer.MAX_VALUE);
        if(msg!=null&&msg.getShowAllState()==0){
            // State 0 means not measured yet. Line count is only valid after layout, so it is read
            // in a one-shot pre-draw listener.
            tv_desc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the check runs once per bind; returning
                    // true lets this frame draw.
                    tv_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = tv_desc.getLineCount();
                    // Example: an 8-line text is cut to 6 and the label shows; 6 lines or fewer
                    // hide the label.
                    if(lineCount>6){
                        tv_desc.setMaxLines(6);
                        tv_show_al.setVisibility(View.VISIBLE);
                        tv_show_al.setText("全文");
                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                    }else {
                        tv_show_al.setVisibility(View.GONE);
                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                    }
                    return true;
                }
            });
        }
        else{
            // Stored states reuse the earlier decision: 1 applies the clamp and label again, 2
            // hides the label, and any other value measures again as for state 0.
            switch (msg.getShowAllState()){
                case 1:
                    //过程中
                    tv_desc.setMaxLines(6);
                    tv_show_al.setVisibility(View.VISIBLE);
                    tv_show_al.setText("全文");
                    break;
                case 2:
                    //不显示全文
                    tv_show_al.setVisibility(View.GONE);
                    break;
                default:
                    tv_desc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                            int lineCount = tv_desc.getLineCount();
                            if(lineCount>6){
                                tv_desc.setMaxLines(6);
                                tv_show_al.setVisibility(View.VISIBLE);
                                tv_show_al.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            }else {
                                tv_show_al.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            return true;
                        }
                    });
                    break;
            }
        }
        // The label's tag holds the full content, so tapping it opens the whole text even while
        // the view is clamped.
        tv_show_al.setTag(ts.getCon());
        tv_show_al.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = v.getTag().toString();
                clickText(txt,msg);
            }
        });
    }

    /**
     * Shows the first image at two thirds of bWidth wide and (bWidth / 0.47) * 2/3 high. The 40dp
     * bottom bar is laid over the image's bottom edge with a top margin of image height minus
     * 40dp. Example: bWidth 600 gives a 400 x 851 image and a bar top margin of 851px minus 40dp.
     */
    private void uiSinglePic(final GMsg msg, final GroupForbidden forbidden, List<String> imgs, ImageLoader imageLoader,ImageView iv_image, LinearLayout ll_btm_btn){
        iv_image.setVisibility(View.VISIBLE);
        String imgUrl = imgs.get(0);
        // Only http sources are loaded, through Glide with a placeholder; any other source gets
        // the empty icon.
        if (StringUtils.isHttp(imgUrl)) {
            String imgUrl_s = StringUtils.getThumbBmpUrl(imgUrl);
            Glide.with(act).load(imgUrl).placeholder(R.drawable.icon_empty_h).into(iv_image);
        }else {
            iv_image.setImageResource(R.drawable.icon_empty);
        }
        // A tap opens the picture wall for the whole message, not just this image.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSinglePic(msg,forbidden);
            }
        });
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)(bWidth * 2.0 / 3), (int)((bWidth /0.47)* 2.0 / 3));
        param.setMargins(0,0,0,0);
        iv_image.setLayoutParams(param);

        int heght =StringUtils.dp2px(act,40);
        FrameLayout.LayoutParams ll_btm_param = new FrameLayout.LayoutParams((int)(bWidth * 2.0 / 3), heght);
        ll_btm_param.setMargins(0,(int)((bWidth /0.47)* 2.0 / 3)-StringUtils.dp2px(act,40),0,0);
        ll_btm_btn.setLayoutParams(ll_btm_param);
    }

    /**
     * Picks the single picture or the grid by the number of imgs; a null or empty list hides the
     * grid.
     */
    private void uiGridPic(final GMsg msg,final GroupForbidden forbidden, TripShare ts, ImageLoader imageLoader, MyGridView gv_photo, ImageView iv_image, LinearLayout ll_btm_btn){
        if (ts.getImgs() !=null&&ts.getImgs().size()>0){
            if (ts.getImgs().size()==1){
                gv_photo.setVisibility(View.GONE);
                iv_left_single_pic.setVisibility(View.VISIBLE);
                uiSinglePic(msg,forbidden, ts.getImgs(), imageLoader,iv_image,ll_btm_btn);
            }else {
                // pics and picIdexMap are rebuilt for each multi-picture bind. The red-packet
                // click in uiNotiRedp rebuilds them for its own message.
                pics = new ArrayList<>();
                picIdexMap=new HashMap<>();
                PicWallUtils.setPicWallFromMsgTripShare(msg, pics, picIdexMap);
                // The list is copied so trimming leaves the payload's own list unchanged. Only the
                // first three images are shown, while pics and picIdexMap still cover the whole
                // message.
                List<String> pahtList = ts.getImgs();
                List<String> newPictureAddressList = new ArrayList<>(pahtList);
                // 最多显示前 3 张
                if (newPictureAddressList.size() > 3) {
                    List<String> tempList = newPictureAddressList.subList(0, 3);
                    newPictureAddressList = tempList;
                }
                int width = bWidth;
                // Two images use two columns over two thirds of bWidth; three or more use three
                // columns over the full width. Height is (bWidth / 3) / 0.47, where bWidth / 3 is
                // integer division. Example: bWidth 600 gives 200 / 0.47, cut to 425px high, and a
                // width of 400px for two images or 600px for three.
                if (newPictureAddressList.size() == 2) {
                    width = bWidth * 2/3;
                    gv_photo.setNumColumns(2);
                } else {
                    width = bWidth;
                    gv_photo.setNumColumns(3);
                }
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, (int)((bWidth /3)/0.47));
                param.setMargins(0,0,0,0);
                gv_photo.setLayoutParams(param);

                int heght = StringUtils.dp2px(act,40);
                FrameLayout.LayoutParams ll_btm_param = new FrameLayout.LayoutParams(width, heght);
                // The bottom bar takes the grid's width and sits over its last 40dp, as it does
                // for single pictures.
                ll_btm_param.setMargins(0,(int)((bWidth /3)/0.47)-StringUtils.dp2px(act,40),0,0);
                ll_btm_btn.setLayoutParams(ll_btm_param);

                // The adapter gets the trimmed list for display and the full pics and picIdexMap,
                // along with "TYPE_SHARE", forbidden and bWidth.
                gv_photo.setAdapter(new NewTwImageGridAdapter(act, msg, newPictureAddressList, ImageUtil.getDiscoverImageOptionsInstance(), pics, picIdexMap, "TYPE_SHARE",forbidden,bWidth));
                gv_photo.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
            }

        }else {
            gv_photo.setVisibility(View.GONE);
        }
    }

    private void uiVideo(final GMsg msg,final SyLR gp,final TripShare ts, List<String> videoCover, ImageLoader imageLoader,RelativeLayout rl_video,final ImageView iv_video_pic, final ImageView iv_play, LinearLayout ll_btm_btn) {

        if (videoCover!=null && videoCover.size()>0) {
            String picSrc = videoCover.get(0);
            if (StringUtils.isHttp(picSrc)) {
                String imgUrl_s = StringUtils.getThumbBmpUrl(picSrc);
                Glide.with(act).load(picSrc).placeholder(R.drawable.icon_empty_h).into(iv_video_pic);
            } else {
                File imageFile = new File(picSrc);
                if(imageFile.exists()) {
                    imageLoader.displayImage("file://" + picSrc, iv_video_pic, ImageUtil.getHighImageOptionsInstance());
                }else {
                    iv_video_pic.setImageResource(R.drawable.icon_empty);
                }
            }
        }else {
            iv_video_pic.setImageResource(R.drawable.icon_empty);
        }

        iv_play.setTag(ts.getVideo());
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVideo(msg,gp,ts,((ImageView)v).getTag().toString());
            }
        });

        rl_video.setVisibility(View.VISIBLE);
        iv_play.setImageResource(R.drawable.icon_video_v_play);

        // Same two-thirds sizing as uiSinglePic. Example: bWidth 600 gives a 400 x 851 cover with
        // the bottom bar over its last 40dp.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(bWidth * 2.0 / 3), (int)((bWidth /0.47)* 2.0 / 3));
        param.setMargins(0,0,0,0);
        iv_video_pic.setLayoutParams(param);

        int heght = StringUtils.dp2px(act,40);
        FrameLayout.LayoutParams ll_btm_param = new FrameLayout.LayoutParams((int)(bWidth * 2.0 / 3), heght);
        ll_btm_param.setMargins(0,(int)((bWidth /0.47)* 2.0 / 3)-StringUtils.dp2px(act,40),0,0);
        ll_btm_btn.setLayoutParams(ll_btm_param);
    }
}
