/*
 * Renders a chat message whose body is a JSON file description, drawing it either as the user's
 * own right-hand bubble or as a left-hand bubble. The adapter calls fillData, which decides
 * whether the timestamp header shows and then always hands off to showMsg. showMsg parses a MyFile
 * from the message text, fills in name, size and icon, and rebinds three click targets per side:
 * the bubble opens OpenFileAct and records the click, the share area opens ShareForPullAct, and
 * the more button either sends anonymous sessions to LoginAct or opens the more dialog. Holders
 * are recycled, so every bind sets visibility, tags and listeners again instead of relying on what
 * a previous message left behind.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.file.OpenFileAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.MyFile;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * One holder serves both layouts; showMsg makes exactly one of ll_msg_left and ll_msg_right
 * visible.
 */
public class FileMessageView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Timestamp header above the bubble; it only ever becomes visible for groups whose getGpTp()
     * is "60".
     */
    public TextView tv_date;
    public TextView tv_name_left;
    public LinearLayout ll_left_item;
    public LinearLayout ll_right_item;
    public LinearLayout ll_share_left;
    public LinearLayout ll_share_right;
    public ImageView iv_more_left;
    public ImageView iv_more_right;
    public LinearLayout ll_msg_left;
    public LinearLayout ll_msg_right;
    /**
     * Rounded avatar views filled by ChatFHeadUtil.setUserAvatar together with the matching
     * tv_d_iden_* and tv_name_* views.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    public ImageView iv_head_right;
    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;

    public TextView tv_name_right;
    public TextView tv_right_name;
    public TextView tv_right_size;
    /**
     * An ImageView despite its prefix; it receives the file icon loaded from MyFile.getIcon().
     */
    public ImageView tv_right_image;

    public TextView tv_left_name;
    public TextView tv_left_size;
    public ImageView tv_left_image;

    public LinearLayout layout_tags_left;
    public LinearLayout ll_tags;

    /**
     * Looks up every child view once so each later bind only sets values on the cached references.
     */
    public FileMessageView(View rootView) {
        super(rootView);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        iv_head_right = (ImageView) rootView.findViewById(R.id.iv_head_right);

        tv_name_left = (TextView) rootView.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) rootView.findViewById(R.id.ll_msg_left);
        ll_msg_right = (LinearLayout) rootView.findViewById(R.id.ll_msg_right);
        ll_right_item = (LinearLayout) rootView.findViewById(R.id.ll_right_item);
        ll_left_item = (LinearLayout) rootView.findViewById(R.id.ll_left_item);
        layout_tags_left = (LinearLayout) rootView.findViewById(R.id.layout_tags_left);
        ll_tags = (LinearLayout) rootView.findViewById(R.id.ll_tags);

        iv_head_left_f = (RoundAngleFImageView) rootView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) rootView.findViewById(R.id.iv_head_right_offical);
        tv_right_name = (TextView) rootView.findViewById(R.id.tv_right_name);
        tv_right_size = (TextView) rootView.findViewById(R.id.tv_right_size);
        tv_right_image = (ImageView) rootView.findViewById(R.id.tv_right_image);
        tv_left_name = (TextView) rootView.findViewById(R.id.tv_left_name);
        tv_left_size = (TextView) rootView.findViewById(R.id.tv_left_size);
        tv_left_image = (ImageView) rootView.findViewById(R.id.tv_left_image);
        tv_d_iden_left = (TextView) rootView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) rootView.findViewById(R.id.tv_d_iden_right);
        tv_name_right = (TextView) rootView.findViewById(R.id.tv_name_right);
        ll_share_left = (LinearLayout) rootView.findViewById(R.id.ll_share_left);
        iv_more_left = (ImageView) rootView.findViewById(R.id.iv_more_left);
        ll_share_right = (LinearLayout) rootView.findViewById(R.id.ll_share_right);
        iv_more_right = (ImageView) rootView.findViewById(R.id.iv_more_right);
    }

    /**
     * Handles only the timestamp decision; lastGlts is the value from the preceding message, with
     * -1 also accepted.
     */
    @Override
    public void fillData(Context context, String userId, ImageLoader imageLoader, DisplayImageOptions options,
                         GMsg msg, LoginUser loginUser, long lastGlts, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        //对时间的判断
        if ("60".equals(gp.getGpTp())) {
            tv_date.setTag(msg);
            //当上一条消息的广播id和这条的不一样的时候才显示时间
            if(msg.getLts() > 0 && (lastGlts != msg.getGlts() || lastGlts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Today's messages show only the time through sdf_HHMM; older ones use the longer
                // sdf_YYYYMMDD_HHSS pattern.
                if (DateUtil.isToday(msg.getLts()))
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                else
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
            } else {
                // Hidden explicitly because a recycled holder may still have it visible from
                // another message.
                tv_date.setVisibility(View.GONE);
            }

        } else {
            tv_date.setVisibility(View.GONE);
        }
        // Called on every path, so the bubble content is drawn whether or not the header shows.
        showMsg(context, userId, imageLoader, options, msg, loginUser, gp, adminIds, token_type, forbidden, position);
    }

    @Override
    public void showMsg(final Context context, final String userId, final ImageLoader imageLoader, DisplayImageOptions options,
                        final GMsg msg, final LoginUser loginUser, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        // An empty message text skips parsing, and if parsing yields null the method returns
        // before touching any view.
        MyFile tmpFile = null;
        if(!StringUtils.isEmpty(msg.getMsg()))
            tmpFile = MyFile.fromJson(msg.getMsg());

        if(tmpFile == null)
            return;
        // Final copy so the anonymous click listeners below can capture the parsed file.
        final MyFile file = tmpFile;
        // ViewHolderUtils.msgIsRight picks the side from the group, admin ids, message, current
        // user id and forbidden settings.
        if (ViewHolderUtils.msgIsRight(gp, adminIds, msg, userId, forbidden)) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);

            // The "right" argument makes ChatFHeadUtil fill the right-hand avatar, identity badge
            // and name views.
            ChatFHeadUtil.setUserAvatar(context, loginUser, gp, msg, forbidden, adminIds, "right", iv_head_right_f,
                    tv_d_iden_right, tv_name_right, token_type);


            // A null name leaves whatever text the view already had.
            if(file.getNm() != null)
                tv_right_name.setText(file.getNm());

            if(file.getNm() != null)
                tv_right_size.setText(file.getSize());

            // Loads through the global ImageLoader instance with ImageUtil's shared options, not
            // the imageLoader and options parameters.
            if(file.getIcon() != null)
                ImageLoader.getInstance().displayImage(file.getIcon(), tv_right_image, ImageUtil.getImageOptionsInstance());

            ll_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(file != null) {
                        // Copies the message's gmid onto the file before it is serialized, so
                        // OpenFileAct receives it inside the "file" extra as well.
                        if(!StringUtils.isEmpty(msg.getGmid()))
                            file.setGmid(msg.getGmid());
                        Intent intent = new Intent(context, OpenFileAct.class);
                        // Both the MyFile and the GMsg go in as Serializable extras under "file"
                        // and "gMsg".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file", file);
                        bundle.putSerializable("gMsg", msg);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Logged as an "open_file" action with the message's mid and oid after the
                        // viewer is started.
                        ViewHolderUtils.logShareAction(context, msg.getMid(), "open_file", msg.getOid());
                        // This check is only for null while the copy above uses isEmpty, so an
                        // empty gmid is not copied onto the file but still starts
                        // ClickActionTraceService with an empty "ext".
                        if(msg.getGmid() != null) {
                            Intent intentTrace = new Intent(context, ClickActionTraceService.class);
                            intentTrace.putExtra("act", "MSG_IN");
                            intentTrace.putExtra("ext", msg.getGmid());
                            context.startService(intentTrace);
                        }
                    }
                }
            });
            // The message is stored on the view so the listener reads it from the clicked view's
            // tag.
            ll_share_right.setTag(msg);
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    // Messages without a mid make this button do nothing.
                    if (!StringUtils.isEmpty(tag.getMid())) {
                        Intent intent = new Intent(context, ShareForPullAct.class);
                        intent.putExtra("msg", tag);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        // Messages of type "sq" also carry the group and a "fromSq" flag of "Y".
                        if("sq".equals(tag.getMsgType())) {
                            intent.putExtra("fromSq", "Y");
                            intent.putExtra("gp", gp);
                        }
                        // "isValid" falls back to "N" when there is no forbidden object or it has
                        // no value.
                        if (forbidden != null && forbidden.getIsValid() != null)
                            intent.putExtra("isValid", forbidden.getIsValid());
                        else
                            intent.putExtra("isValid", "N");
                        // A default share image is passed only when isValid is exactly "N" and an
                        // image is set.
                        if (forbidden != null && "N".equals(forbidden.getIsValid()) && forbidden.getDefaultShareImg() != null)
                            intent.putExtra("defaultShareImg", forbidden.getDefaultShareImg());
                        context.startActivity(intent);
                    }
                }
            });
            iv_more_right.setTag(msg);
            iv_more_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anonymous sessions are sent to login instead of getting the more dialog.
                    if (token_type != null && "anony".equals(token_type)) {
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else {
                        GMsg tag = (GMsg) v.getTag();
                        // The dialog gets the captured message and the row position; the two null
                        // arguments are passed as-is.
                        ViewHolderUtils.showMoreDialog(context, msg, loginUser, gp, forbidden, position, adminIds, null, null, token_type);
                    }
                }
            });
        } else {
            // Mirror of the right-hand branch using the left views.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            ChatFHeadUtil.setUserAvatar(context, loginUser, gp, msg, forbidden, adminIds, "left", iv_head_left_f,
                    tv_d_iden_left, tv_name_left, token_type);

            if(file.getNm() != null)
                tv_left_name.setText(file.getNm());

            // On this side the size is written only when getSize() is non-null.
            if(file.getSize() != null)
                tv_left_size.setText(file.getSize());

            if(file.getIcon() != null)
                ImageLoader.getInstance().displayImage(file.getIcon(), tv_left_image, ImageUtil.getImageOptionsInstance());

            // Same open-file flow as the right bubble: gmid copy, OpenFileAct, open_file log, then
            // trace only when gmid is non-null.
            ll_left_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(file != null) {
                        if(!StringUtils.isEmpty(msg.getGmid()))
                            file.setGmid(msg.getGmid());
                        Intent intent = new Intent(context, OpenFileAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file", file);
                        bundle.putSerializable("gMsg", msg);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ViewHolderUtils.logShareAction(context, msg.getMid(), "open_file", msg.getOid());
                        if(msg.getGmid() != null) {
                            Intent intentTrace = new Intent(context, ClickActionTraceService.class);
                            intentTrace.putExtra("act", "MSG_IN");
                            intentTrace.putExtra("ext", msg.getGmid());
                            context.startService(intentTrace);
                        }
                    }
                }
            });

            ll_share_left.setTag(msg);
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if (!StringUtils.isEmpty(tag.getMid())) {
                        Intent intent = new Intent(context, ShareForPullAct.class);
                        intent.putExtra("msg", tag);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        if("sq".equals(tag.getMsgType())) {
                            intent.putExtra("fromSq", "Y");
                            intent.putExtra("gp", gp);
                        }
                        // Same extras as the right-hand share button in a different order, which
                        // does not change what the Intent carries.
                        if (forbidden != null && "N".equals(forbidden.getIsValid())
                                && forbidden.getDefaultShareImg() != null)
                            intent.putExtra("defaultShareImg", forbidden.getDefaultShareImg());
                        if (forbidden != null && forbidden.getIsValid() != null)
                            intent.putExtra("isValid", forbidden.getIsValid());
                        else
                            intent.putExtra("isValid", "N");
                        context.startActivity(intent);
                    }
                }
            });
            iv_more_left.setTag(msg);
            iv_more_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the right side: an "anony" token type opens LoginAct.
                    if (token_type != null && "anony".equals(token_type)) {
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else {
                        GMsg tag = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(context, msg, loginUser, gp, forbidden, position, adminIds, null, null, token_type);
                    }
                }
            });
        }
    }
}
