/*
 * Binds a chat message that carries a goods order and its payment record to one RecyclerView row,
 * which has mirrored left and right layouts. The constructor looks the child views up once.
 * fillData then hands off to showMsg, which parses the message body into a SyGoodsPayInfoModel.
 * showMsg fills the right-hand set when the sender's oid equals the viewer's openId, and the
 * left-hand set otherwise. On the chosen side it sets the order code, the product name with a
 * two-line fold, the first image, an optional voice clip, prices, shipping, recipient, who
 * ordered, and a pay strip. That strip's text, colours and click handlers depend on the payment
 * status and on whether the viewer is the payer, and the paid-state listener builds its order page
 * address through getUrl. The fold state is written back onto the GMsg and the playback flag is
 * read from it, so a recycled holder redraws from the message rather than from the views.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.circle.CircleImage;
import cn.lanbebex.ldentrancetalkback.act.web.MyWebAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.OrgTags;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Row holder for one goods-payment message, driven through the CommonViewFill methods. Holders are
 * recycled, so the binding code sets both the shown and the hidden state of most views it touches;
 * otherwise values from the previously bound message would stay on screen.
 */
public class GGoodsPayInfoView extends RecyclerView.ViewHolder implements CommonViewFill {
    public View v_line_pay_right;
    public ImageView iv_head_left, iv_head_right;
    public TextView tv_date, tv_name_left, tv_name_right;
    public LinearLayout ll_msg_left, ll_msg_right;
    public LinearLayout ll_pay_left, ll_pay_right;
    public TextView tv_cnt_left, tv_cnt_right;
    public TextView tv_free_postage_left, tv_free_postage_right;
    public TextView tv_rec_addr_left, tv_rec_addr_right;
    public TextView tv_rec_name_left, tv_rec_name_right;
    public TextView tv_rec_tel_left, tv_rec_tel_right;
    public TextView tv_pay_left, tv_pay_right;
    public LinearLayout ll_tv_pay_left, ll_tv_pay_right;
    public TextView tv_samt_left_title, tv_samt_right_title;
    public TextView tv_samt_left, tv_samt_right;
    public TextView tv_ctn_left, tv_ctn_right;
    public TextView tv_order_code_left, tv_order_code_right;
    public View vv_rec_note_line_left;
    public LinearLayout lln_rec_note_left, lln_rec_note_right;
    public TextView tv_rec_note_right, tv_rec_note_left;
    public TextView tv_goods_style_left, tv_goods_style_right;
    public View vv_rec_note_line_right;
    /**
     * ll_tags is the strip that addTag fills with tag avatars. ll_address_* wraps the recipient
     * block that the shipping rules hide or show.
     */
    private LinearLayout ll_tags, ll_address_left, ll_address_right;
    public RoundAngleFImageView iv_head_left_f, iv_head_right_f;
    /**
     * Small round avatar of the party shown as having placed the order; this is separate from the
     * sender avatar at the top of the bubble.
     */
    private CircleImage iv_head_order_left, iv_head_order_right;
    private TextView tv_order_by_who_left, tv_order_by_who_right;
    /**
     * Each side holds two alternative price layouts, and exactly one of them is made visible
     * depending on whether the sku id marks a discount.
     */
    private LinearLayout ll_discount_left, ll_discount_right;
    private LinearLayout ll_normal_left, ll_normal_right;
    private TextView tv_sale_amout_left, tv_sale_amout_right;
    private TextView tv_pay_amout_left, tv_pay_amout_right;
    private TextView tv_note_left, tv_note_right;
    private LinearLayout ll_free_postage_left, ll_free_postage_right;
    public ImageView iv_goods_img_left, iv_goods_img_right;
    public TripImageGridAdapter tigAdapter;
    public Map<String, Integer> picIdexMap;
    public List<PicWall> pics;
    /**
     * Voice clip widgets for each side: the container, a play or pause icon, the duration label
     * and the speaker image that animates while playing.
     */
    public LinearLayout ll_left_audio_dis_id;
    public ImageView iv_left_audio_speeker_id;
    public TextView tv_left_audio_time_id;
    public ImageView iv_left_audio_ani;
    public LinearLayout ll_right_audio_dis_id;
    public ImageView iv_right_audio_speeker_id;
    public TextView tv_right_audio_time_id;
    public ImageView iv_right_audio_ani;
    /**
     * Each label appears only when the product name needs more than two lines. Its tag carries the
     * full name, which its click listener reads back.
     */
    public TextView tv_comment_show_all_right;
    public TextView tv_comment_show_all_left;

    /**
     * Identity labels beside the sender name. Like the avatar and name views, they are filled by
     * ChatFHeadUtil.
     */
    TextView tv_d_iden_left, tv_d_iden_right;

    /**
     * Resolves the child views from the inflated row once, so binding does no lookups. The layout
     * must contain each id used here: findViewById returns null for an absent id, and the first
     * setter called on that field during binding would throw.
     */
    public GGoodsPayInfoView(View v) {
        super(v);
        iv_head_left = (ImageView) v.findViewById(R.id.iv_head_left);
        iv_head_right = (ImageView) v.findViewById(R.id.iv_head_right);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_name_left = (TextView) v.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) v.findViewById(R.id.ll_msg_left);
        tv_name_right = (TextView) v.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) v.findViewById(R.id.ll_msg_right);
        ll_pay_left = (LinearLayout) v.findViewById(R.id.ll_pay_left);
        tv_cnt_left = (TextView) v.findViewById(R.id.tv_cnt_left);
        tv_free_postage_left = (TextView) v.findViewById(R.id.tv_free_postage_left);
        tv_rec_addr_left = (TextView) v.findViewById(R.id.tv_rec_addr_left);
        tv_rec_name_left = (TextView) v.findViewById(R.id.tv_rec_name_left);
        tv_rec_tel_left = (TextView) v.findViewById(R.id.tv_rec_tel_left);
        tv_pay_left = (TextView) v.findViewById(R.id.tv_pay_left);
        ll_tv_pay_left = (LinearLayout) v.findViewById(R.id.ll_tv_pay_left);
        tv_samt_left = (TextView) v.findViewById(R.id.tv_samt_left);
        tv_samt_left_title = (TextView) v.findViewById(R.id.tv_samt_left_title);
        tv_ctn_left = (TextView) v.findViewById(R.id.tv_ctn_left);
        tv_order_code_left = (TextView) v.findViewById(R.id.tv_order_code_left);
        ll_pay_right = (LinearLayout) v.findViewById(R.id.ll_pay_right);
        tv_cnt_right = (TextView) v.findViewById(R.id.tv_cnt_right);
        tv_free_postage_right = (TextView) v.findViewById(R.id.tv_free_postage_right);
        tv_rec_addr_right = (TextView) v.findViewById(R.id.tv_rec_addr_right);
        tv_rec_name_right = (TextView) v.findViewById(R.id.tv_rec_name_right);
        tv_rec_tel_right = (TextView) v.findViewById(R.id.tv_rec_tel_right);
        tv_pay_right = (TextView) v.findViewById(R.id.tv_pay_right);
        ll_tv_pay_right = (LinearLayout) v.findViewById(R.id.ll_tv_pay_right);
        tv_samt_right = (TextView) v.findViewById(R.id.tv_samt_right);
        tv_samt_right_title = (TextView) v.findViewById(R.id.tv_samt_right_title);
        tv_ctn_right = (TextView) v.findViewById(R.id.tv_ctn_right);
        tv_order_code_right = (TextView) v.findViewById(R.id.tv_order_code_right);
        vv_rec_note_line_right = v.findViewById(R.id.vv_rec_note_line_right);
        lln_rec_note_right = (LinearLayout) v.findViewById(R.id.lln_rec_note_right);
        tv_rec_note_right = (TextView) v.findViewById(R.id.tv_rec_note_right);
        vv_rec_note_line_left = v.findViewById(R.id.vv_rec_note_line_left);
        lln_rec_note_left = (LinearLayout) v.findViewById(R.id.lln_rec_note_left);
        tv_rec_note_left = (TextView) v.findViewById(R.id.tv_rec_note_left);
        tv_goods_style_left = (TextView) v.findViewById(R.id.tv_goods_style_left);
        tv_goods_style_right = (TextView) v.findViewById(R.id.tv_goods_style_right);
        ll_tags = (LinearLayout) v.findViewById(R.id.ll_tags);
        // The rounded avatar views found under the *_offical ids are the ones showMsg passes to
        // ChatFHeadUtil for the sender picture.
        iv_head_left_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_right_offical);
        ll_address_left = (LinearLayout) v.findViewById(R.id.ll_address_left);
        ll_address_right = (LinearLayout) v.findViewById(R.id.ll_address_right);
        iv_head_order_left = (CircleImage) v.findViewById(R.id.iv_head_order_left);
        iv_head_order_right = (CircleImage) v.findViewById(R.id.iv_head_order_right);
        tv_order_by_who_left = (TextView) v.findViewById(R.id.tv_order_by_who_left);
        tv_order_by_who_right = (TextView) v.findViewById(R.id.tv_order_by_who_right);
        ll_discount_left = (LinearLayout) v.findViewById(R.id.ll_discount_left);
        ll_discount_right = (LinearLayout) v.findViewById(R.id.ll_discount_right);
        ll_normal_left = (LinearLayout) v.findViewById(R.id.ll_normal_left);
        ll_normal_right = (LinearLayout) v.findViewById(R.id.ll_normal_right);
        tv_sale_amout_left = (TextView) v.findViewById(R.id.tv_sale_amout_left);
        tv_sale_amout_right = (TextView) v.findViewById(R.id.tv_sale_amout_right);
        tv_pay_amout_left = (TextView) v.findViewById(R.id.tv_pay_amout_left);
        tv_pay_amout_right = (TextView) v.findViewById(R.id.tv_pay_amout_right);
        tv_note_left = (TextView) v.findViewById(R.id.tv_note_left);
        tv_note_right = (TextView) v.findViewById(R.id.tv_note_right);
        ll_free_postage_left = (LinearLayout) v.findViewById(R.id.ll_free_postage_left);
        ll_free_postage_right = (LinearLayout) v.findViewById(R.id.ll_free_postage_right);
        iv_goods_img_left = (ImageView) v.findViewById(R.id.iv_goods_img_left);
        iv_goods_img_right = (ImageView) v.findViewById(R.id.iv_goods_img_right);
        ll_left_audio_dis_id = (LinearLayout) v.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = (ImageView) v.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = (TextView) v.findViewById(R.id.tv_left_audio_time_id);
        iv_left_audio_ani = (ImageView) v.findViewById(R.id.iv_left_audio_ani);
        ll_right_audio_dis_id = (LinearLayout) v.findViewById(R.id.ll_right_audio_dis_id);
        iv_right_audio_speeker_id = (ImageView) v.findViewById(R.id.iv_right_audio_speeker_id);
        tv_right_audio_time_id = (TextView) v.findViewById(R.id.tv_right_audio_time_id);
        iv_right_audio_ani = (ImageView) v.findViewById(R.id.iv_right_audio_ani);
        tv_comment_show_all_right = (TextView) v.findViewById(R.id.tv_comment_show_all_right);
        tv_comment_show_all_left = (TextView) v.findViewById(R.id.tv_comment_show_all_left);
        tv_order_code_right = (TextView) v.findViewById(R.id.tv_order_code_right);
        tv_order_code_left = (TextView) v.findViewById(R.id.tv_order_code_left);
        tv_d_iden_left = (TextView) v.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) v.findViewById(R.id.tv_d_iden_right);
    }

    /**
     * @Title: addTag
     * @Description: 动态添加组成 Tag 的 Avatar
     * @param act
     * @param msg
     * @return: void
     */
    private void addTag(Context act, GMsg msg) {
        // Starts from an empty list, so a message with no tags produces no avatars. Gson can still
        // return null for some input, which the null check further down covers.
        ArrayList<OrgTags> orgTagAvatar = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds OrgTags
        // objects instead of untyped maps.
        Type listType = new TypeToken<ArrayList<OrgTags>>() {
        }.getType();
        if (!StringUtils.isEmpty(msg.getTags())) {
            orgTagAvatar = DataGson.getInstance().fromJson(msg.getTags(), listType);
        }
        // Clearing first matters because the row is reused. Without it, avatars inflated for an
        // earlier message would remain and new ones would pile up behind them.
        ll_tags.removeAllViews();
        if (orgTagAvatar != null && orgTagAvatar.size() > 0) {
            // At most three avatars are shown. With 5 tags showAvatarCnt stays 3; with 2 tags it
            // drops to 2; an empty list never reaches this point.
            int showAvatarCnt = 3;
            if (orgTagAvatar.size() < 3) {
                showAvatarCnt = orgTagAvatar.size();
            }
            for (int i = 0; i < showAvatarCnt; i++) {
                final OrgTags orgAvatar = orgTagAvatar.get(i);
                // Inflating with attachToRoot false gives the item layout params from ll_tags
                // without attaching it. The view is added once, at the end of the iteration.
                View v_add = LayoutInflater.from(act).inflate(R.layout.item_tags_msg_avatar, ll_tags, false);
                ImageView iv_avatar = (ImageView) v_add.findViewById(R.id.iv_head_offical);
                // A null entry or a blank image URL falls back to the local placeholder, so a
                // reused image is never left in place.
                if (orgAvatar != null && !StringUtils.isEmpty(orgAvatar.getImg())) {
                    ImageLoader.getInstance().displayImage(orgAvatar.getImg(), iv_avatar,
                            ImageUtil.getHeadFOptionsInstance());
                } else {
                    iv_avatar.setImageResource(R.drawable.head_no_f);
                }
                // The avatar is enabled only when the tag has a URL, and the tag object is stored
                // on the view for its listener. Without a URL the view is disabled and keeps no
                // listener from this pass.
                if (orgAvatar != null && !StringUtils.isEmpty(orgAvatar.getUrl())) {
                    iv_avatar.setTag(orgAvatar);
                    iv_avatar.setEnabled(true);
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    iv_avatar.setEnabled(false);
                }
                ll_tags.addView(v_add);
            }
        }
    }

    // Builds the order detail page URL, carrying the login token
    private static String getUrl(String httpShareUrl, String orderId) {
        // Joins the share host, a fixed path with a query for the order id, and the access token.
        // For host H, order id 42 and stored token T, the result is H followed by the fixed path
        // and then ?ordid=42&access_token=T.
        StringBuilder sb = new StringBuilder(httpShareUrl);
        // The token is read from the local database on every call. The link therefore carries
        // whatever token is stored at the moment the user taps.
        sb.append("/god/orderSuccess/").append("567923").append("?ordid=").append(orderId).append("&access_token=")
                .append(LoginDao.getToken(x.getDb(MyApp.daoConfig)));
        return sb.toString();
    }


    @Override
    public void fillData(Context act, String openId, ImageLoader imgLoader, DisplayImageOptions opts, GMsg msg,
                         LoginUser user, long groupTopStickId, SyLR group, List<String> admins,
                         String forbiddenFlag, GroupForbidden singleForbidden, Integer position) {
        // Keeps the bound message reachable from the date view through its tag.
        tv_date.setTag(msg);
        // This branch needs a positive timestamp, plus either a glts that differs from
        // groupTopStickId or a groupTopStickId of -1. Inside it, a message from today gets an
        // hour-minute format and an older one gets a date-and-time format.
        if ((msg.getLts() > 0 && (groupTopStickId != msg.getGlts() || groupTopStickId == -1))) {
            tv_date.setVisibility(View.VISIBLE);
            if (DateUtil.isToday(msg.getLts())) {
                tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
            } else {
                tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }
        tv_date.setVisibility(View.GONE);
        // All content binding happens in showMsg. groupTopStickId is used only for the date logic
        // above and is not passed on.
        showMsg(act, openId, imgLoader, opts, msg, user, group, admins, forbiddenFlag, singleForbidden, position);
    }

    /**
     * Fills one side of the row from the message body. Each side follows the same order: sender
     * avatar, order code, product name with fold, first image, voice clip, discount or normal
     * layout, prices, quantity, shipping and address, recipient fields, remark, ordering party,
     * then the pay strip. The two sides mirror each other but differ in the pay strip wording and
     * in when a voice tap is logged.
     */
    @Override
    public void showMsg(final Context act, String oid, ImageLoader imgLoader, DisplayImageOptions opts, final GMsg msg,
                        LoginUser user, SyLR group, List<String> admins, String forbiddenFlag,
                        GroupForbidden singleForbidden, Integer position) {
        // An empty body returns at once: nothing is parsed and no view in the row is changed.
        if (StringUtils.isEmpty(msg.getMsg())) {
            return;
        }
        // The body is JSON for SyGoodsPayInfoModel. gpi is final because the voice click listener
        // captures it; the pay listeners instead read the model back from the view tags.
        final SyGoodsPayInfoModel gpi = SyGoodsPayInfoModel.fromJson(msg.getMsg());
        // The side is chosen by the sender. oid is the viewer's own open id, so equality means the
        // viewer sent this message and the right-hand layout is used. oid must be non-null for
        // this call.
        if (oid.equals(msg.getOid())) {// 我的消息
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);

            // ChatFHeadUtil fills the sender avatar, identity label and name for the given side,
            // using the group, the admin list and the forbid flags.
            ChatFHeadUtil.setUserAvatar(act, user, group, msg, singleForbidden, admins, "right", iv_head_right_f,
                    tv_d_iden_right, tv_name_right, forbiddenFlag);

            // An absent order code still overwrites the label with an empty argument, so a reused
            // row never shows the code of an earlier message.
            if (!TextUtils.isEmpty(gpi.getOrderCode())) {
                tv_order_code_right.setText(act.getString(R.string.lb_order_code, gpi.getOrderCode()));
            } else {
                tv_order_code_right.setText(act.getString(R.string.lb_order_code, ""));
            }

            if (!StringUtils.isEmpty(gpi.getProdName())) {
                tv_ctn_right.setText(gpi.getProdName());
                // Max lines is reset to unlimited before any measuring. A reused view may still be
                // capped at two lines, and then getLineCount could never report more than two, so
                // the fold would never be offered for long names.
                tv_ctn_right.setMaxLines(Integer.MAX_VALUE);
                tv_ctn_right.setVisibility(View.VISIBLE);
                // ShowAllState on the GMsg caches the fold decision. A value of 0 means not
                // measured yet; the listener below measures once and stores either TS_TEXT_SHOWALL
                // or TS_TEXT_NO_SHOWALL, so later binds of the same message skip the measure.
                if (msg != null && msg.getShowAllState() == 0) {
                    // The line count is known only after layout, so the check runs in a pre-draw
                    // pass. The listener removes itself first, so it runs once per bind instead of
                    // on every frame.
                    tv_ctn_right.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_ctn_right.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Example: a name that wraps to 4 lines is cut to 2 and the 全文 (full
                            // text) label appears; a name that fits in 2 lines leaves the label
                            // hidden.
                            if (tv_ctn_right.getLineCount() > 2) {
                                tv_ctn_right.setMaxLines(2);
                                tv_comment_show_all_right.setVisibility(View.VISIBLE);
                                tv_comment_show_all_right.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all_right.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            // Returning true lets the current frame draw, already using the new
                            // line cap.
                            return true;
                        }
                    });
                } else {
                    // Cached states skip measuring. 1 caps the name at two lines and shows the
                    // label; 2 hides the label and leaves the text uncapped; any other value
                    // measures again, the same way as state 0.
                    switch (msg.getShowAllState()) {
                        case 1:
                            tv_ctn_right.setMaxLines(2);
                            tv_comment_show_all_right.setVisibility(View.VISIBLE);
                            tv_comment_show_all_right.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_right.setVisibility(View.GONE);
                            break;
                        default:
                            tv_ctn_right.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_ctn_right.getViewTreeObserver().removeOnPreDrawListener(this);
                                    if (tv_ctn_right.getLineCount() > 2) {
                                        tv_ctn_right.setMaxLines(2);
                                        tv_comment_show_all_right.setVisibility(View.VISIBLE);
                                        tv_comment_show_all_right.setText("全文");
                                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                                    } else {
                                        tv_comment_show_all_right.setVisibility(View.GONE);
                                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                                    }
                                    return true;
                                }
                            });
                            break;
                    }
                }
                // Tapping the name opens MsgConViewAct with the text. The line cap changes only
                // what is drawn, not what getText returns, so the full name is always passed even
                // when folded.
                tv_ctn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String txt = ((TextView) v).getText().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            Intent intent = new Intent(act, MsgConViewAct.class);
                            intent.putExtra("txt", txt);
                            act.startActivity(intent);
                        }
                    }
                });
                // The full name is read from this label's tag when tapped, so the listener always
                // uses the name from the latest bind.
                tv_comment_show_all_right.setTag(gpi.getProdName());
                tv_comment_show_all_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String txt = v.getTag().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            Intent intent = new Intent(act, MsgConViewAct.class);
                            intent.putExtra("txt", txt);
                            act.startActivity(intent);
                        }
                        // When the message has a gmid, the tap is also reported to
                        // ClickActionTraceService with action MSG_IN and the gmid as the extra.
                        if (msg.getGmid() != null) {
                            Intent clickActionTraceServiceIntent = new Intent(act, ClickActionTraceService.class);
                            clickActionTraceServiceIntent.putExtra("act", "MSG_IN");
                            clickActionTraceServiceIntent.putExtra("ext", msg.getGmid());
                            act.startService(clickActionTraceServiceIntent);
                        }
                    }
                });
            } else {
                // With no product name, the text is cleared and its listener removed, so a reused
                // row cannot open the name of an earlier message.
                tv_ctn_right.setText("");
                tv_ctn_right.setOnClickListener(null);
                tv_ctn_right.setVisibility(View.GONE);
            }

            // Only the first image is shown. Reading it as a String requires the list items to be strings.
            if (gpi.getImgs() != null && gpi.getImgs().size() > 0) {
                String thumb = gpi.getImgs().get(0);
                iv_goods_img_right.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(thumb, iv_goods_img_right, ImageUtil.getImageOptionsInstance());
            } else {
                iv_goods_img_right.setVisibility(View.GONE);
            }

            // The voice block is hidden first and shown again only when the body carries a clip,
            // so a row without one never keeps a reused clip.
            ll_right_audio_dis_id.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(gpi.getVc())) {
                ll_right_audio_dis_id.setVisibility(View.VISIBLE);

                // isPlay on the GMsg tracks playback across rebinds. A value of 1 shows the pause
                // icon and starts the frame animation; any other value shows the play icon and a
                // still speaker image.
                if (1 == msg.getIsPlay()) {
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
                    // The cast on the following line works only if this resource is an animation
                    // list; getDrawable returns the drawable that was just set.
                    iv_right_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);
                    ((AnimationDrawable) iv_right_audio_ani.getDrawable()).start();
                } else {
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
                    // setAnimation(null) clears a view animation, not the drawable. Replacing the
                    // image resource on the next line is what removes the running frame animation
                    // from view.
                    iv_right_audio_ani.setAnimation(null);
                    iv_right_audio_ani.setImageResource(R.drawable.icon_voice_110);
                }
                // Duration is shown as seconds followed by two apostrophes, e.g. sec 15 is shown
                // as 15''.
                tv_right_audio_time_id.setText(gpi.getSec() + "''");
                ll_right_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // playAudio gets the clip address and the message. On this side, every tap
                        // on a message that has a mid is logged as open_voice.
                        ViewHolderUtils.playAudio(act, gpi.getVc().toString(), msg);
                        if (msg != null && msg.getMid() != null) {
                            ViewHolderUtils.logShareAction(act, msg.getMid(), "open_voice", msg.getOid());
                        }
                    }
                });
            }

            // A sku id containing the substring discount, e.g. abc_discount_1, selects the
            // discount layout and its note text. Any other or empty sku id selects the normal
            // layout with the receive-note text.
            if (gpi != null && !StringUtils.isEmpty(gpi.getSkuId()) && gpi.getSkuId().contains("discount")) {// 折扣
                ll_discount_right.setVisibility(View.VISIBLE);
                ll_normal_right.setVisibility(View.GONE);
                tv_note_right.setText(act.getResources().getString(R.string.lb_discount_detail));
            } else {
                ll_discount_right.setVisibility(View.GONE);
                ll_normal_right.setVisibility(View.VISIBLE);
                tv_note_right.setText(act.getResources().getString(R.string.lb_rec_note));
            }

            // Sale price is amt plus cutAmt, rounded half up to two places and then turned back
            // into a double. For example, amt 88.5 and cutAmt 11.5 give 100.0, not 100.00, because
            // doubleValue drops trailing zeros. Both values must be non-null.
            tv_sale_amout_right.setText(act.getString(R.string.lb_rmb, String.valueOf(new BigDecimal(gpi.getAmt().doubleValue()
                    + gpi.getCutAmt().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
            // The paid amount uses amt's own toString, so its format follows the amount object
            // rather than the rounding above.
            tv_pay_amout_right.setText(act.getString(R.string.lb_rmb, gpi.getAmt().toString()));
            tv_goods_style_right.setText(gpi.getSkuName());
            // With an amount type, that text becomes the title, and the value is amtDisp or else
            // the integer part of amt. Without one, coin orders use the lb_rmb string as the title
            // and other orders use 金额 (amount). intValue truncates, so 19.99 shows as 19.
            if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                if (gpi.getAmtTp() != null) {
                    tv_samt_right_title.setText(gpi.getAmtTp());
                    if (gpi.getAmtDisp() != null) {
                        tv_samt_right.setText(gpi.getAmtDisp());
                    } else {
                        tv_samt_right.setText(String.valueOf(gpi.getAmt().intValue()));
                    }
                } else {
                    tv_samt_right_title.setText(act.getString(R.string.lb_rmb));
                    tv_samt_right.setText(String.valueOf(gpi.getAmt().intValue()));
                }
            } else {
                if (gpi.getAmtTp() != null) {
                    tv_samt_right_title.setText(gpi.getAmtTp());
                    if (gpi.getAmtDisp() != null) {
                        tv_samt_right.setText(gpi.getAmtDisp());
                    } else {
                        tv_samt_right.setText(String.valueOf(gpi.getAmt().intValue()));
                    }
                } else {
                    tv_samt_right_title.setText("金额");
                    tv_samt_right.setText(String.valueOf(gpi.getAmt().intValue()));
                }
            }
            // Quantity and unit are joined with no space, e.g. cnt 3 and unit box give 3box; with
            // no unit only the number is shown.
            if (!StringUtils.isEmpty(gpi.getProdUnit())) {
                tv_cnt_right.setText(gpi.getCnt() + gpi.getProdUnit());
            } else {
                tv_cnt_right.setText(String.valueOf(gpi.getCnt()));
            }

            // A shipping text equal to the lb_no_post string hides both the address block and the
            // shipping row. Any other text shows both. No text keeps the address block but hides
            // the shipping row.
            if (!StringUtils.isEmpty(gpi.getShipping())) {
                tv_free_postage_right.setText(gpi.getShipping());
                if (act.getString(R.string.lb_no_post).equals(gpi.getShipping())) {
                    ll_address_right.setVisibility(View.GONE);
                    ll_free_postage_right.setVisibility(View.GONE);
                } else {
                    ll_address_right.setVisibility(View.VISIBLE);
                    ll_free_postage_right.setVisibility(View.VISIBLE);
                }
            } else {
                tv_free_postage_right.setText("");
                ll_address_right.setVisibility(View.VISIBLE);
                ll_free_postage_right.setVisibility(View.GONE);
            }
            // Recipient address, name and phone are each cleared when empty, so a reused row shows
            // no values from an earlier order.
            if (!StringUtils.isEmpty(gpi.getAddr())) {
                tv_rec_addr_right.setText(gpi.getAddr());
            } else {
                tv_rec_addr_right.setText("");
            }
            if (!StringUtils.isEmpty(gpi.getuName())) {
                tv_rec_name_right.setText(gpi.getuName());
            } else {
                tv_rec_name_right.setText("");
            }
            if (!StringUtils.isEmpty(gpi.getMobile())) {
                tv_rec_tel_right.setText(gpi.getMobile());
            } else {
                tv_rec_tel_right.setText("");
            }
            // The model is stored on ll_pay_right's tag; the order-details listener reads it from
            // the tapped view instead of capturing it.
            ll_pay_right.setTag(gpi);
            // The remark divider and the remark block are shown together, and only when a remark
            // exists.
            if (TextUtils.isEmpty(gpi.getRemark())) {
                vv_rec_note_line_right.setVisibility(View.GONE);
                lln_rec_note_right.setVisibility(View.GONE);
            } else {
                vv_rec_note_line_right.setVisibility(View.VISIBLE);
                lln_rec_note_right.setVisibility(View.VISIBLE);
                tv_rec_note_right.setText(gpi.getRemark());
            }

            // Ordering party: if the viewer is the payer, their own avatar thumbnail and name are
            // shown; if someone else paid, the group icon and group name are shown. With no payer
            // id or no viewer id, a placeholder and the anonymous label are used. A missing
            // picture and a missing name fall back separately.
            if (!StringUtils.isEmpty(gpi.getPayOpenId()) && !StringUtils.isEmpty(oid)) {
                if (gpi.getPayOpenId().equals(oid)) {
                    if (user != null && user.getImg() != null) {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(user.getImg()), iv_head_order_right,
                                ImageUtil.getHeadOptionsInstance());
                    } else {
                        iv_head_order_right.setImageResource(R.drawable.head_no_c);
                    }
                    if (user != null && user.getNm() != null) {
                        tv_order_by_who_right.setText(act.getString(R.string.lb_order_by, user.getNm()));
                    } else {
                        tv_order_by_who_right.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
                    }
                } else {
                    if (group != null && group.getIco() != null) {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(group.getIco()), iv_head_order_right,
                                ImageUtil.getHeadOptionsInstance());
                    } else {
                        iv_head_order_right.setImageResource(R.drawable.head_no_c);
                    }
                    if (group != null && group.getNm() != null) {
                        tv_order_by_who_right.setText(act.getString(R.string.lb_order_by, group.getNm()));
                    } else {
                        tv_order_by_who_right.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
                    }
                }
            } else {
                iv_head_order_right.setImageResource(R.drawable.head_no_c);
                tv_order_by_who_right.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
            }

            // Paid state. The pay text is first set from amtDisp or the truncated amount; then the
            // button is made inert, with white text on a clear background.
            if ("Y".equals(gpi.getPayStatus())) {
                if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_right.setText("已支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_right.setText(act.getString(R.string.lb_be_paid_amount, String.valueOf(gpi.getAmt().intValue())));
                    }
                } else {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_right.setText("已支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_right.setText("已支付" + "  " + String.valueOf(gpi.getAmt().intValue()) + "元");
                    }
                }
                tv_pay_right.setTextColor(act.getResources().getColor(R.color.color_ffffff));
                tv_pay_right.setOnClickListener(null);
                tv_pay_right.setFocusable(false);
                tv_pay_right.setEnabled(false);
                tv_pay_right.setClickable(false);
                tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_pay_right.getLayoutParams();

                // With a shipping number, the earlier text is replaced: discount orders and
                // products whose type is not S show lb_paid, while type S shows lb_sended_goods.
                // The outer strip gets the df9a35 background.
                if (gpi.getShippingNo() != null) {// 已发货 橘色
                    if (gpi != null && !StringUtils.isEmpty(gpi.getSkuId()) && gpi.getSkuId().contains("discount")) {// 折扣
                        tv_pay_right.setText(act.getString(R.string.lb_paid));
                    } else if (gpi.getProdType() != null && gpi.getProdType().equals("S")) {
                        tv_pay_right.setText(act.getString(R.string.lb_sended_goods));
                    } else {
                        tv_pay_right.setText(act.getString(R.string.lb_paid));
                    }
                    ll_tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                } else {
                    // Without a shipping number, the text is also replaced. The payer sees
                    // lb_be_paid_amount_buyer; anyone else sees lb_be_paid_amount with the ff4400
                    // button background. Both use the truncated amount, so the amtDisp text set
                    // just above does not remain in this case.
                    if (!StringUtils.isEmpty(gpi.getPayOpenId()) && gpi.getPayOpenId().equals(oid)) {// 买家已付款
                        tv_pay_right.setText(act.getString(R.string.lb_be_paid_amount_buyer,
                                String.valueOf(gpi.getAmt().intValue())));
                        ll_tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                    } else {
                        tv_pay_right.setText(act.getString(R.string.lb_be_paid_amount, String.valueOf(gpi.getAmt().intValue())));
                        tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.btn_confirm_receive_goods_ff4400));
                        ll_tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    }
                }
                // Only in the paid state does tapping the card open MyWebAct with the order page.
                // The listener checks payStatus again on the tagged model. Without an order id,
                // the page opens with a title but no url extra.
                ll_pay_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SyGoodsPayInfoModel gpi = (SyGoodsPayInfoModel) v.getTag();
                        if (gpi != null && "Y".equals(gpi.getPayStatus())) {
                            Intent intent = new Intent(act, MyWebAct.class);
                            if (gpi != null && !StringUtils.isEmpty(gpi.getOrderId())) {
                                intent.putExtra("url", getUrl(act.getString(R.string.http_share_url), gpi.getOrderId()));
                            }
                            intent.putExtra("title", act.getString(R.string.lb_order_details));
                            act.startActivity(intent);
                        }
                    }
                });
            } else {
                // Unpaid state. Text is 待支付 (awaiting payment) plus amtDisp when present;
                // otherwise coin orders use lb_pls_pay_1 and other orders use the truncated amount
                // followed by 元.
                if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_right.setText("待支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_right.setText(act.getString(R.string.lb_pls_pay_1, String.valueOf(gpi.getAmt().intValue())));
                    }
                } else {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_right.setText("待支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_right.setText("待支付" + "  " + String.valueOf(gpi.getAmt().intValue()) + "元");
                    }
                }
                tv_pay_right.setTextColor(act.getResources().getColor(R.color.color_ffffff));
                ll_tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                // Only the payer gets an active green pay button. Tapping it sends the tagged
                // model and the group number to LoadChatDataUtils.reqGoodsPayOrder, so group must
                // be non-null by then. Other viewers get no listener and a df9a35 strip.
                if (!StringUtils.isEmpty(gpi.getPayOpenId()) && gpi.getPayOpenId().equals(oid)) {
                    // Focusable, enabled and clickable are switched back on because a paid-state
                    // bind of this reused row switches them off.
                    tv_pay_right.setTag(gpi);
                    tv_pay_right.setFocusable(true);
                    tv_pay_right.setEnabled(true);
                    tv_pay_right.setClickable(true);
                    tv_pay_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SyGoodsPayInfoModel gpi = (SyGoodsPayInfoModel) v.getTag();
                            LoadChatDataUtils.reqGoodsPayOrder(act, gpi, group.getGno());
                        }
                    });
                    tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.btn_pay_goods_47ca53));
                } else {
                    tv_pay_right.setOnClickListener(null);
                    tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    ll_tv_pay_right.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_btm_df9a35));
                }
            }
        } else {// 别人的消息
            // Someone else's message. The left-hand views are filled in the same order as the
            // right, with local aliases for the sender avatar, identity and name views.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            RoundAngleFImageView iv_left = iv_head_left_f;
            TextView tv_iden_left = tv_d_iden_left;
            TextView tv_name_oe = tv_name_left;
            ChatFHeadUtil.setUserAvatar(act, user, group, msg, singleForbidden, admins, "left", iv_left, tv_iden_left, tv_name_oe, forbiddenFlag);
            // As on the right, an empty code still overwrites the label with an empty argument.
            if (!TextUtils.isEmpty(gpi.getOrderCode())) {
                tv_order_code_left.setText(act.getString(R.string.lb_order_code, gpi.getOrderCode()));
            } else {
                tv_order_code_left.setText(act.getString(R.string.lb_order_code, ""));
            }
            if (!StringUtils.isEmpty(gpi.getProdName())) {
                tv_ctn_left.setText(gpi.getProdName());
                // Reset to unlimited lines before measuring, for the same reused-cap reason as on
                // the right side.
                tv_ctn_left.setMaxLines(Integer.MAX_VALUE);

                // Same fold cache on the GMsg as the right side: state 0 measures once in a
                // pre-draw pass and stores the outcome for later binds.
                if (msg != null && msg.getShowAllState() == 0) {
                    tv_ctn_left.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_ctn_left.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (tv_ctn_left.getLineCount() > 2) {
                                tv_ctn_left.setMaxLines(2);
                                tv_comment_show_all_left.setVisibility(View.VISIBLE);
                                tv_comment_show_all_left.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all_left.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            return true;
                        }
                    });
                } else {
                    // Cached state 1 folds to two lines with the label shown, and 2 hides the
                    // label. Any other value measures again.
                    switch (msg.getShowAllState()) {
                        case 1:
                            tv_ctn_left.setMaxLines(2);
                            tv_comment_show_all_left.setVisibility(View.VISIBLE);
                            tv_comment_show_all_left.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_left.setVisibility(View.GONE);
                            break;
                        default:
                            tv_ctn_left.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_ctn_left.getViewTreeObserver().removeOnPreDrawListener(this);
                                    if (tv_ctn_left.getLineCount() > 2) {
                                        tv_ctn_left.setMaxLines(2);
                                        tv_comment_show_all_left.setVisibility(View.VISIBLE);
                                        tv_comment_show_all_left.setText("全文");
                                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                                    } else {
                                        tv_comment_show_all_left.setVisibility(View.GONE);
                                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                                    }
                                    return true;
                                }
                            });
                            break;
                    }
                }
                // On this side only the 全文 label gets a click handler; the product name itself is
                // given none.
                tv_ctn_left.setVisibility(View.VISIBLE);

                // The label's tag carries the full name for its listener, which also reports
                // MSG_IN when the message has a gmid.
                tv_comment_show_all_left.setTag(gpi.getProdName());
                tv_comment_show_all_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String txt = v.getTag().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            Intent intent = new Intent(act, MsgConViewAct.class);
                            intent.putExtra("txt", txt);
                            act.startActivity(intent);
                        }
                        if (msg.getGmid() != null) {
                            Intent clickActionTraceServiceIntent = new Intent(act, ClickActionTraceService.class);
                            clickActionTraceServiceIntent.putExtra("act", "MSG_IN");
                            clickActionTraceServiceIntent.putExtra("ext", msg.getGmid());
                            act.startService(clickActionTraceServiceIntent);
                        }
                    }
                });
            } else {
                tv_ctn_left.setText("");
                tv_ctn_left.setOnClickListener(null);
                tv_ctn_left.setVisibility(View.GONE);
            }

            // Only the first entry of the image list is loaded, as on the right.
            if (gpi.getImgs() != null && gpi.getImgs().size() > 0) {
                String thumb = gpi.getImgs().get(0);
                iv_goods_img_left.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(thumb, iv_goods_img_left, ImageUtil.getImageOptionsInstance());
            } else {
                iv_goods_img_left.setVisibility(View.GONE);
            }

            // Hidden by default, so a reused row without a clip never shows one.
            ll_left_audio_dis_id.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(gpi.getVc())) {
                ll_left_audio_dis_id.setVisibility(View.VISIBLE);
                // Playback state comes from msg.getIsPlay: 1 animates the speaker and shows the
                // pause icon, other values show the still image.
                if (1 == msg.getIsPlay()) {
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
                    iv_left_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);
                    ((AnimationDrawable) iv_left_audio_ani.getDrawable()).start();
                } else {
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
                    iv_left_audio_ani.setAnimation(null);
                    iv_left_audio_ani.setImageResource(R.drawable.icon_voice_110);
                }
                // Same seconds format as the right side, e.g. sec 8 is shown as 8''.
                tv_left_audio_time_id.setText(gpi.getSec() + "''");
                ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolderUtils.playAudio(act, gpi.getVc().toString(), msg);
                        // Unlike the right side, the open_voice log is skipped here when the
                        // message's isBs is Y; playback itself still happens.
                        if (msg != null && msg.getMid() != null && !"Y".equals(msg.getIsBs())) {
                            ViewHolderUtils.logShareAction(act, msg.getMid(), "open_voice", msg.getOid());
                        }
                    }
                });
            }

            // Discount detection uses the same substring test on the sku id as the right side.
            if (gpi != null && !StringUtils.isEmpty(gpi.getSkuId()) && gpi.getSkuId().contains("discount")) {// 折扣
                ll_discount_left.setVisibility(View.VISIBLE);
                ll_normal_left.setVisibility(View.GONE);
                tv_note_left.setText(act.getResources().getString(R.string.lb_discount_detail));
            } else {
                ll_discount_left.setVisibility(View.GONE);
                ll_normal_left.setVisibility(View.VISIBLE);
                tv_note_left.setText(act.getResources().getString(R.string.lb_rec_note));
            }
            // Same sale price sum, e.g. amt 45 and cutAmt 5 give 50.0 after rounding to two places
            // and converting back to a double.
            tv_sale_amout_left.setText(act.getString(R.string.lb_rmb, String.valueOf(new BigDecimal(gpi.getAmt().doubleValue()
                    + gpi.getCutAmt().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
            tv_pay_amout_left.setText(act.getString(R.string.lb_rmb, gpi.getAmt().toString()));
            tv_goods_style_left.setText(gpi.getSkuName());
            // Mirrors the right side's choice of title and value. For example, a non-coin order
            // with no amount type and amt 120.7 shows 金额 with 120.
            if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                if (gpi.getAmtTp() != null) {
                    tv_samt_left_title.setText(gpi.getAmtTp());
                    if (gpi.getAmtDisp() != null) {
                        tv_samt_left.setText(gpi.getAmtDisp());
                    } else {
                        tv_samt_left.setText(String.valueOf(gpi.getAmt().intValue()));
                    }
                } else {
                    tv_samt_left_title.setText(act.getString(R.string.lb_rmb));
                    tv_samt_left.setText(String.valueOf(gpi.getAmt().intValue()));
                }
            } else {
                if (gpi.getAmtTp() != null) {
                    tv_samt_left_title.setText(gpi.getAmtTp());
                    if (gpi.getAmtDisp() != null) {
                        tv_samt_left.setText(gpi.getAmtDisp());
                    } else {
                        tv_samt_left.setText(String.valueOf(gpi.getAmt().intValue()));
                    }
                } else {
                    tv_samt_left_title.setText("金额");
                    tv_samt_left.setText(String.valueOf(gpi.getAmt().intValue()));
                }
            }
            // Quantity text uses the same joining as the right, so cnt 2 with no unit shows just
            // 2.
            if (!StringUtils.isEmpty(gpi.getProdUnit())) {
                tv_cnt_left.setText(gpi.getCnt() + gpi.getProdUnit());
            } else {
                tv_cnt_left.setText(String.valueOf(gpi.getCnt()));
            }

            // Same shipping rules as the right: the lb_no_post text hides the address and shipping
            // rows, and a missing text hides only the shipping row.
            if (!StringUtils.isEmpty(gpi.getShipping())) {
                tv_free_postage_left.setText(gpi.getShipping());
                if (act.getString(R.string.lb_no_post).equals(gpi.getShipping())) {
                    ll_address_left.setVisibility(View.GONE);
                    ll_free_postage_left.setVisibility(View.GONE);
                } else {
                    ll_address_left.setVisibility(View.VISIBLE);
                    ll_free_postage_left.setVisibility(View.VISIBLE);
                }
            } else {
                tv_free_postage_left.setText("");
                ll_address_left.setVisibility(View.VISIBLE);
                ll_free_postage_left.setVisibility(View.GONE);
            }
            // Each recipient field is cleared when empty, as on the right.
            if (!StringUtils.isEmpty(gpi.getAddr())) {
                tv_rec_addr_left.setText(gpi.getAddr());
            } else {
                tv_rec_addr_left.setText("");
            }
            if (!StringUtils.isEmpty(gpi.getuName())) {
                tv_rec_name_left.setText(gpi.getuName());
            } else {
                tv_rec_name_left.setText("");
            }
            if (!StringUtils.isEmpty(gpi.getMobile())) {
                tv_rec_tel_left.setText(gpi.getMobile());
            } else {
                tv_rec_tel_left.setText("");
            }
            // The model goes on ll_pay_left's tag for the order-details listener below.
            ll_pay_left.setTag(gpi);
            if (TextUtils.isEmpty(gpi.getRemark())) {
                vv_rec_note_line_left.setVisibility(View.GONE);
                lln_rec_note_left.setVisibility(View.GONE);
            } else {
                vv_rec_note_line_left.setVisibility(View.VISIBLE);
                lln_rec_note_left.setVisibility(View.VISIBLE);
                tv_rec_note_left.setText(gpi.getRemark());
            }
            // Ordering party uses the same rules as the right: viewer as payer, another payer, or
            // no ids at all.
            if (!StringUtils.isEmpty(gpi.getPayOpenId()) && !StringUtils.isEmpty(oid)) {
                if (gpi.getPayOpenId().equals(oid)) {
                    if (user != null && user.getImg() != null) {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(user.getImg()), iv_head_order_left,
                                ImageUtil.getHeadOptionsInstance());
                    } else {
                        iv_head_order_left.setImageResource(R.drawable.head_no_c);
                    }
                    if (user != null && user.getNm() != null) {
                        tv_order_by_who_left.setText(act.getString(R.string.lb_order_by, user.getNm()));
                    } else {
                        tv_order_by_who_left.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
                    }
                } else {
                    if (group != null && group.getIco() != null) {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(group.getIco()), iv_head_order_left,
                                ImageUtil.getHeadOptionsInstance());
                    } else {
                        iv_head_order_left.setImageResource(R.drawable.head_no_c);
                    }
                    if (group != null && group.getNm() != null) {
                        tv_order_by_who_left.setText(act.getString(R.string.lb_order_by, group.getNm()));
                    } else {
                        tv_order_by_who_left.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
                    }
                }
            } else {
                iv_head_order_left.setImageResource(R.drawable.head_no_c);
                tv_order_by_who_left.setText(act.getString(R.string.lb_order_by, act.getString(R.string.lb_anonymous_user)));
            }

            // Paid state on the left. The button is made inert first, and its text is chosen only
            // in the branches below, unlike the right side, which sets a text before branching.
            if ("Y".equals(gpi.getPayStatus())) {

                tv_pay_left.setTextColor(act.getResources().getColor(R.color.color_ffffff));
                tv_pay_left.setOnClickListener(null);
                tv_pay_left.setFocusable(false);
                tv_pay_left.setEnabled(false);
                tv_pay_left.setClickable(false);
                tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                // With a shipping number, the text follows the same product-type rule as the
                // right, on the df9a35 strip.
                if (gpi.getShippingNo() != null) {// 已发货 橘色
                    if (gpi != null && !StringUtils.isEmpty(gpi.getSkuId()) && gpi.getSkuId().contains("discount")) {// 折扣
                        tv_pay_left.setText(act.getString(R.string.lb_paid));
                    } else if (gpi.getProdType() != null && gpi.getProdType().equals("S")) {
                        tv_pay_left.setText(act.getString(R.string.lb_sended_goods));
                    } else {
                        tv_pay_left.setText(act.getString(R.string.lb_paid));
                    }
                    ll_tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                } else {
                    // Without a shipping number, the payer reads 已支付 (paid) plus the amount and
                    // 待卖家发货 (awaiting seller shipment). Coin orders with no amtDisp instead feed
                    // the truncated amount into lb_be_paid_amount_buyer.
                    if (!StringUtils.isEmpty(gpi.getPayOpenId()) && gpi.getPayOpenId().equals(oid)) {// 买家已付款
                        if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                            if (gpi.getAmtDisp() != null) {
                                tv_pay_left.setText("已支付" + "  " + gpi.getAmtDisp() + "  " + "待卖家发货");
                            } else {
                                tv_pay_left.setText(act.getString(R.string.lb_be_paid_amount_buyer,
                                        String.valueOf(gpi.getAmt().intValue())));
                            }
                        } else {
                            if (gpi.getAmtDisp() != null) {
                                tv_pay_left.setText("已支付" + "  " + gpi.getAmtDisp() + "  " + "待卖家发货");
                            } else {
                                // Example: a non-coin order with amt 30 and no amtDisp reads 已支付,
                                // 30元 and 待卖家发货, separated by two spaces each.
                                tv_pay_left.setText("已支付" + "  " + String.valueOf(gpi.getAmt().intValue()) + "元"
                                        + "  " + "待卖家发货");
                            }
                        }
                        ll_tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                    } else {
                        // Viewers other than the payer read 已支付 plus the amount and 待发货 (awaiting
                        // shipment), shown on the ff4400 top strip.
                        if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                            if (gpi.getAmtDisp() != null) {
                                tv_pay_left.setText("已支付" + "  " + gpi.getAmtDisp() + "   " + "待发货");
                            } else {
                                tv_pay_left.setText(act.getString(R.string.lb_be_paid_amount,
                                        String.valueOf(gpi.getAmt().intValue())));
                            }
                        } else {
                            if (gpi.getAmtDisp() != null) {
                                tv_pay_left.setText("已支付" + "  " + gpi.getAmtDisp() + "   " + "待发货");
                            } else {
                                tv_pay_left.setText("已支付" + "  " + String.valueOf(gpi.getAmt().intValue()) + "元"
                                        + " " + "待发货");
                            }
                        }
                        ll_tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_top_ff4400));
                    }
                }
                // As on the right, tapping the card in the paid state opens the order page built
                // by getUrl, provided the tagged model has an order id.
                ll_pay_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SyGoodsPayInfoModel gpi = (SyGoodsPayInfoModel) v.getTag();
                        if (gpi != null && "Y".equals(gpi.getPayStatus())) {
                            Intent intent = new Intent(act, MyWebAct.class);
                            if (gpi != null && !StringUtils.isEmpty(gpi.getOrderId())) {
                                intent.putExtra("url", getUrl(act.getString(R.string.http_share_url), gpi.getOrderId()));
                            }
                            intent.putExtra("title", act.getString(R.string.lb_order_details));
                            act.startActivity(intent);
                        }
                    }
                });
            } else {
                // Unpaid texts match the right side: 待支付 with amtDisp, lb_pls_pay_1 for coin
                // orders, or the truncated amount followed by 元.
                if (gpi.getIsCoin() != null && gpi.getIsCoin().equals("Y")) {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_left.setText("待支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_left.setText(act.getString(R.string.lb_pls_pay_1, String.valueOf(gpi.getAmt().intValue())));
                    }
                } else {
                    if (gpi.getAmtDisp() != null) {
                        tv_pay_left.setText("待支付" + "  " + gpi.getAmtDisp());
                    } else {
                        tv_pay_left.setText("待支付" + "  " + String.valueOf(gpi.getAmt().intValue()) + "元");
                    }
                }
                tv_pay_left.setTextColor(act.getResources().getColor(R.color.color_ffffff));
                ll_tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));

                // Only the payer gets the active green button, which calls reqGoodsPayOrder with
                // the tagged model and the group number.
                if (!StringUtils.isEmpty(gpi.getPayOpenId()) && gpi.getPayOpenId().equals(oid)) {
                    // The flags are switched back on because a paid-state bind of this reused row
                    // switches them off.
                    tv_pay_left.setTag(gpi);
                    tv_pay_left.setFocusable(true);
                    tv_pay_left.setEnabled(true);
                    tv_pay_left.setClickable(true);
                    tv_pay_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SyGoodsPayInfoModel gpi = (SyGoodsPayInfoModel) v.getTag();
                            LoadChatDataUtils.reqGoodsPayOrder(act, gpi, group.getGno());
                        }
                    });
                    tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.btn_pay_goods_47ca53));
                } else {
                    // Other viewers get no listener, a clear button background and the df9a35
                    // strip around it.
                    tv_pay_left.setOnClickListener(null);
                    tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    ll_tv_pay_left.setBackground(act.getResources().getDrawable(R.drawable.bd_rc_btm_df9a35));
                }
            }
        }

    }
}
