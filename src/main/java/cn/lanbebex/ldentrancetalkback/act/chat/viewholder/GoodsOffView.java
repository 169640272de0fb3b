/*
 * Renders a chat message whose JSON body parses into a GoodsOff. The card shows a description, a
 * product with images and a price, a limit count, two end times and an id. fillData always hides
 * the date header and delegates to showMsg. showMsg places the bubble on the right when the
 * current user sent it and on the left otherwise. The left side also gets a sender name and up to
 * three tag avatars built by addTag. On either side both the card area and the whole bubble send
 * clicks to LoadChatDataUtils.getMiaoshaAction with the tagged GoodsOff, the message and the
 * group.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.GoodsOff;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.OrgTags;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One item layout holds both sides; each bind sets which bubble is visible and refills only that
 * side.
 */
public class GoodsOffView extends RecyclerView.ViewHolder implements CommonViewFill {
    public RoundAngleFImageView iv_head_right_f;
    public RoundAngleFImageView iv_head_left_f;
    public TextView tv_ctn_left;
    public TextView tv_date;
    public LinearLayout ll_msg_left;
    public TextView tv_ctn_right;
    public TextView tv_name_left;
    public LinearLayout ll_msg_right;
    public TextView tv_name_right;
    private LinearLayout ll_tags;

    public ImageView iv_left_image;
    public TextView tv_goods_off_left_price;
    public TextView tv_goods_off_left_cnt;
    public TextView tv_goods_q_left_time;
    public TextView tv_goods_off_g_left_time;

    public LinearLayout ll_tv_off_left;

    public ImageView iv_right_image;
    public TextView tv_goods_off_right_price;
    public TextView tv_goods_off_right_cnt;
    public TextView tv_goods_q_right_time;
    public TextView tv_goods_off_g_right_time;

    public LinearLayout ll_tv_off_right;

    /**
     * Resolves all child views once per holder; the tag container is only used by the left-hand
     * branch.
     */
    public GoodsOffView(View itemView)
    {
        super(itemView);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);
        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
        tv_ctn_left = (TextView) itemView.findViewById(R.id.tv_ctn_left);
        iv_left_image = (ImageView) itemView.findViewById(R.id.iv_left_image);
        tv_goods_off_left_price = (TextView) itemView.findViewById(R.id.tv_goods_off_left_price);
        tv_goods_off_left_cnt = (TextView) itemView.findViewById(R.id.tv_goods_off_left_cnt);
        tv_goods_q_left_time = (TextView) itemView.findViewById(R.id.tv_goods_q_left_time);
        tv_goods_off_g_left_time = (TextView) itemView.findViewById(R.id.tv_goods_off_g_left_time);
        ll_tv_off_left = (LinearLayout) itemView.findViewById(R.id.ll_tv_off_left);


        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        tv_ctn_right = (TextView) itemView.findViewById(R.id.tv_ctn_right);
        iv_right_image = (ImageView) itemView.findViewById(R.id.iv_right_image);
        tv_goods_off_right_price = (TextView) itemView.findViewById(R.id.tv_goods_off_right_price);
        tv_goods_off_right_cnt = (TextView) itemView.findViewById(R.id.tv_goods_off_right_cnt);
        tv_goods_q_right_time = (TextView) itemView.findViewById(R.id.tv_goods_q_right_time);
        tv_goods_off_g_right_time = (TextView) itemView.findViewById(R.id.tv_goods_off_g_right_time);
        ll_tv_off_right = (LinearLayout) itemView.findViewById(R.id.ll_tv_off_right);

    }

    /**
     * Parses the message's tags JSON into a list of OrgTags and rebuilds the tag row from it.
     * Removing all views first keeps a recycled row from stacking avatars from earlier binds.
     */
    private void addTag(Context act, GMsg m) {
        ArrayList<OrgTags> list = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<OrgTags>>() {}.getType();
        // An empty tags string skips parsing and keeps the empty list, which leaves the row with
        // no children.
        if (!StringUtils.isEmpty(m.getTags())) {
            list = DataGson.getInstance().fromJson(m.getTags(), listType);
        }
        ll_tags.removeAllViews();
        // The null check also covers a parse of a JSON null, which Gson returns as null.
        if (list != null && list.size() > 0) {
            // at most three tag avatars
            int count = list.size() < 3 ? list.size() : 3;
            for (int t = 0; t < count; t++) {

                OrgTags tag = list.get(t);
                // Inflated against ll_tags without attaching, so it gets that parent's layout
                // params and is added explicitly at the end of the loop.
                View view = LayoutInflater.from(act).inflate(R.layout.item_tags_msg_avatar, ll_tags, false);
                ImageView iv_tag = (ImageView) view.findViewById(R.id.iv_head_offical);
                // A null tag or one without an image falls back to the default head drawable.
                if (tag != null && !StringUtils.isEmpty(tag.getImg())) {
                    ImageLoader.getInstance().displayImage(tag.getImg(), iv_tag, ImageUtil.getHeadFOptionsInstance());
                } else {
                    iv_tag.setImageResource(R.drawable.head_no_f);
                }

                // Only tags that carry a URL are tagged and enabled for clicks; the rest are
                // disabled so they ignore touches.
                if (tag != null && !StringUtils.isEmpty(tag.getUrl())) {
                    iv_tag.setTag(tag);
                    iv_tag.setEnabled(true);
                    iv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    iv_tag.setEnabled(false);
                }
                ll_tags.addView(view);
            }
        }
    }

    /**
     * This message type never shows a date header, whatever rTime or group type is passed.
     */
    @Override
    public void fillData(Context context, String currUserId, ImageLoader imageLoader, DisplayImageOptions ad_options, GMsg m, LoginUser user, long rTime, SyLR gpg, List<String> batchList, String logintype, GroupForbidden gf, Integer platType) {
        tv_date.setVisibility(View.GONE);
        showMsg(context, currUserId, imageLoader, ad_options, m, user, gpg, batchList, logintype, gf, platType);
    }

    @Override
    public void showMsg(final Context act, String currUserId, ImageLoader imageLoader, DisplayImageOptions ad_options, final GMsg m, LoginUser user, final SyLR gp, List<String> batchList, String token_type, GroupForbidden gf, Integer platType) {
        // An empty body returns without touching any view, leaving a recycled row's previous
        // content.
        if (StringUtils.isEmpty(m.getMsg())) {
            return;
        }
        GoodsOff msg = GoodsOff.fromJson(m.getMsg());

        //是否是右侧 判断消息
        if (currUserId.equals(m.getOid())) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);

            // No identity or name views are passed here, unlike the goods-info row; only the head
            // view goes to the avatar helper.
            ChatFHeadUtil.setUserAvatar(act, user, gp, m, gf, batchList, "right", iv_head_right_f, null, null, token_type);
            tv_name_right.setText("");
            tv_name_right.setVisibility(View.GONE);

            // Only a null description is skipped; an empty string still overwrites the text.
            if (msg.getDes() != null) {
                tv_ctn_right.setText(msg.getDes());
            }

            // The first product image is loaded only when the image list is non-empty. Otherwise
            // the image view is cleared.
            if (msg.getProduct().getImgs() != null && msg.getProduct().getImgs().size() > 0) {
                imageLoader.displayImage(StringUtils.getThumbBmpUrl(msg.getProduct().getImgs().get(0)), iv_right_image, ImageUtil.getHeadFOptionsInstance());

            } else {
                // Cancelling the pending load keeps an image requested by an earlier bind from
                // landing on this recycled view. Clearing the drawable removes the old picture.
                imageLoader.cancelDisplayTask(iv_right_image);
                iv_right_image.setImageDrawable(null);
            }
            // Shown through String.valueOf with no unit suffix or truncation, unlike the
            // goods-info row.
            tv_goods_off_right_price.setText(String.valueOf(msg.getProduct().getSuggestPrice()));
            tv_goods_off_right_cnt.setText(String.valueOf(msg.getLim()));
            // Both end timestamps use the same full date-time pattern.
            tv_goods_q_right_time.setText(FormatUitl.getTimeToS_DateByLong(msg.getmEnd(), FormatUitl.sdf_YYYYMMDD_HHSS));
            tv_goods_off_g_right_time.setText(FormatUitl.getTimeToS_DateByLong(msg.getbEnd(), FormatUitl.sdf_YYYYMMDD_HHSS));

            // The listener reads the GoodsOff back from the view tag but uses the message and
            // group captured from this bind.
            ll_tv_off_right.setTag(msg);
            ll_tv_off_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsOff good = (GoodsOff) view.getTag();
                    LoadChatDataUtils.getMiaoshaAction(act, good.getMsId(), good.getProduct(), m, gp);
                }
            });

            // The whole bubble triggers the same action as the card area, so a tap anywhere in it
            // behaves the same.
            ll_msg_right.setTag(msg);
            ll_msg_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsOff goo = (GoodsOff) view.getTag();
                    LoadChatDataUtils.getMiaoshaAction(act, goo.getMsId(), goo.getProduct(), m, gp);
                }
            });


        } else {

            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            // The left side rebuilds the tag avatars and resolves a display name, which the right
            // side does not.
            ChatFHeadUtil.setUserAvatar(act, user, gp, m, gf, batchList, "left", iv_head_left_f, null, null, token_type);

            addTag(act, m);
            // Name lookup order: the nickname cached for the sender id, then the name carried on
            // the message, then empty text.
            String name = ChatFHeadUtil.getUserNickName(m.getOid());
            if (!StringUtils.isEmpty(name)) {
                tv_name_left.setText(name);
            } else {
                if (!StringUtils.isEmpty(m.getNm())) {
                    tv_name_left.setText(m.getNm());
                } else {
                    tv_name_left.setText("");
                }
            }

            // Group type "10" hides the sender name.
            if (gp.getTp().equals("10")) {
                tv_name_left.setVisibility(View.GONE);
            }


            if (msg.getDes() != null) {
                tv_ctn_left.setText(msg.getDes());
            }

            // Same image handling as the right side, applied to the left image view.
            if (msg.getProduct().getImgs() != null && msg.getProduct().getImgs().size() > 0) {
                imageLoader.displayImage(StringUtils.getThumbBmpUrl(msg.getProduct().getImgs().get(0)), iv_left_image, ImageUtil.getHeadFOptionsInstance());
            } else {
                imageLoader.cancelDisplayTask(iv_left_image);
                iv_left_image.setImageDrawable(null);
            }

            // The left card fields are filled from the same GoodsOff values and formats as the
            // right card.
            tv_goods_off_left_price.setText(String.valueOf(msg.getProduct().getSuggestPrice()));
            tv_goods_off_left_cnt.setText(String.valueOf(msg.getLim()));
            tv_goods_q_left_time.setText(FormatUitl.getTimeToS_DateByLong(msg.getmEnd(), FormatUitl.sdf_YYYYMMDD_HHSS));
            tv_goods_off_g_left_time.setText(FormatUitl.getTimeToS_DateByLong(msg.getbEnd(), FormatUitl.sdf_YYYYMMDD_HHSS));

            // Left card and bubble clicks both go to the same action as on the right.
            ll_tv_off_left.setTag(msg);
            ll_tv_off_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsOff good = (GoodsOff) view.getTag();
                    LoadChatDataUtils.getMiaoshaAction(act, good.getMsId(), good.getProduct(), m, gp);


                }
            });

            ll_msg_left.setTag(msg);
            ll_msg_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsOff goo = (GoodsOff) view.getTag();
                    LoadChatDataUtils.getMiaoshaAction(act, goo.getMsId(), goo.getProduct(), m, gp);

                }
            });


        }
    }
}
