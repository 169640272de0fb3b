/*
 * Renders a chat row that shows no message text, only an avatar, an image view and, on the left,
 * tag avatars. fillData updates the date header and then calls showMsg. showMsg picks a side with
 * ViewHolderUtils.msgIsRight, fills the avatar through ChatFHeadUtil and wires that side's
 * ScaleImageView. A tap on it opens a fixed web address in a browser, and a long press opens the
 * shared message menu. Only the left side rebuilds tag avatars through addTag.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.ScaleImageView;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.OrgTags;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Views are looked up by id in the constructor rather than through ButterKnife.
 */
public class UnKonwMsgTypeView extends RecyclerView.ViewHolder implements CommonViewFill {
    public ImageView iv_head_left;
    public ImageView iv_head_right;
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    public TextView tv_date;
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public ScaleImageView sv_left;
    public TextView tv_name_right;
    public LinearLayout ll_msg_right;
    public ScaleImageView sv_right;
    private LinearLayout ll_tags;

    /**
     * Looks up each view once per holder. The avatar fields iv_head_left_f and iv_head_right_f
     * take the views with the _offical ids.
     */
    public UnKonwMsgTypeView(View itemView) {
        super(itemView);
        iv_head_left = (ImageView) itemView.findViewById(R.id.iv_head_left);
        iv_head_right = (ImageView) itemView.findViewById(R.id.iv_head_right);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
        sv_left = (ScaleImageView) itemView.findViewById(R.id.sv_left);
        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        sv_right = (ScaleImageView) itemView.findViewById(R.id.sv_right);

        ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);
        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
    }

    @Override
    public void fillData(Context context, String sign, ImageLoader imageLoader, DisplayImageOptions displayOptions, GMsg msg, LoginUser user, long lastGlts, SyLR groupInfo, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        tv_date.setTag(msg);
        // Header rule: shown only for a positive lts when lastGlts is -1 or differs from this
        // message's glts. For example, lastGlts 7 with glts 7 hides it.
        if (msg.getLts() > 0 && (lastGlts != msg.getGlts() || lastGlts == -1)) {
            tv_date.setVisibility(View.VISIBLE);
            //设置当前日期
            if (DateUtil.isToday(msg.getLts())) {
                tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
            } else {
                tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }
        tv_date.setVisibility(View.GONE);


        showMsg(context, sign, imageLoader, displayOptions, msg, user, groupInfo, adminIds, token_type, forbidden, position);
    }

    @Override
    public void showMsg(final Context act, final String sign, final ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, final SyLR groupInfo, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        // Right side: only the avatar is filled; null is passed for the identity and name views,
        // and the name text is cleared and hidden.
        if (ViewHolderUtils.msgIsRight(groupInfo, adminIds, msg, sign, forbidden)) {//右边
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            ChatFHeadUtil.setUserAvatar(act, user, groupInfo, msg, forbidden, adminIds, "right", iv_head_right_f, null, null, token_type);

            tv_name_right.setText("");
            tv_name_right.setVisibility(View.GONE);
            sv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap builds a VIEW intent in the browsable category for a fixed web
                    // address, with FLAG_ACTIVITY_CLEAR_TASK added, and starts it from the context
                    // passed to showMsg.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.lanbebex.ldentrancetalkback");
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    act.startActivity(intent);
                }
            });
            // A long press opens the same message menu as the other rows. Returning true consumes
            // the event.
            sv_right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolderUtils.showMoreDialog(act, msg, user, groupInfo, forbidden, position, adminIds, null, null, token_type);
                    return true;
                }
            });
        } else {//左边
            // The left side differs from the right. Tags are rebuilt through addTag, and the name
            // text is cleared but its visibility is left as it was.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            ChatFHeadUtil.setUserAvatar(act, user, groupInfo, msg, forbidden, adminIds, "left", iv_head_left_f, null, null, token_type);
            addTag(act, msg);
            tv_name_left.setText("");
            // Same fixed web address and intent setup as the right-side tap.
            sv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.lanbebex.ldentrancetalkback");
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    act.startActivity(intent);
                }
            });
            // Same menu as the right side; returning true consumes the long press.
            sv_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolderUtils.showMoreDialog(act, msg, user, groupInfo, forbidden, position, adminIds, null, null, token_type);
                    return true;
                }
            });
        }
    }

    /**
     * Parses msg.getTags() as a JSON array of OrgTags with DataGson; empty tags leave the list
     * empty. The container is cleared before adding, so a recycled row never keeps the previous
     * message's tag avatars.
     */
    private void addTag(Context act, GMsg msg) {
        // show up to three tag avatars from the message's tags JSON
        ArrayList<OrgTags> alObj = new ArrayList<>();
        // TypeToken keeps the generic element type, so Gson builds OrgTags objects instead of
        // untyped maps.
        Type type_tag = new TypeToken<ArrayList<OrgTags>>() {}
                .getType();
        if (!StringUtils.isEmpty(msg.getTags())) {
            alObj = DataGson.getInstance().fromJson(msg.getTags(), type_tag);
        }
        ll_tags.removeAllViews();
        // Gson can return null, for instance when the JSON is the literal null, so the list is
        // checked before use.
        if (alObj != null && alObj.size() > 0) {
            // The count is capped at three. Example: five tags show the first three, and two tags
            // show both.
            int show = 3;
            if (alObj.size() < 3) {
                show = alObj.size();
            }
            for (int i = 0; i < show; i++) {
                OrgTags obj = alObj.get(i);
                // Inflated with ll_tags as parent but not attached, so the layout params fit the
                // container before addView below.
                View view = LayoutInflater.from(act).inflate(R.layout.item_tags_msg_avatar, ll_tags, false);
                ImageView iv_head_offical = (ImageView) view.findViewById(R.id.iv_head_offical);
                // A missing image, or a null entry in the array, falls back to the head_no_f
                // drawable.
                if (obj != null && !StringUtils.isEmpty(obj.getImg())) {
                    ImageLoader.getInstance().displayImage(obj.getImg(), iv_head_offical, ImageUtil.getHeadFOptionsInstance());
                } else {
                    iv_head_offical.setImageResource(R.drawable.head_no_f);
                }
                // Entries with a non-empty URL get the OrgTags object as the view's tag and stay
                // enabled; the others are disabled.
                if (obj != null && !StringUtils.isEmpty(obj.getUrl())) {
                    iv_head_offical.setTag(obj);
                    iv_head_offical.setEnabled(true);
                    iv_head_offical.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    iv_head_offical.setEnabled(false);
                }

                ll_tags.addView(view);
            }
        }
    }
}
