/*
 * Renders a chat message that carries a goods item, parsed from the message's JSON body, as either
 * a right-hand or a left-hand bubble inside one reused list row. fillData decides whether a
 * timestamp header is shown and then hands off to showMsg. showMsg picks the side and hides the
 * other. It then fills the avatar, the first product image, the description, a price with a
 * shrunken unit suffix, and a buy label chosen by the pay way. Each side's order and content areas
 * keep the parsed goods as their view tag, and their click listeners read it back: order clicks
 * check stock and the login type, while content clicks go to toINtro, which ensures a local record
 * for the product exists.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Both bubble variants live in the same item layout, so every bind must set the visibility of
 * ll_msg_left and ll_msg_right to show exactly one side.
 */
public class GoodsInfoView extends RecyclerView.ViewHolder implements CommonViewFill {
    public ImageView iv_head_left;
    public TextView tv_date;
    public TextView tv_ctn_left;
    public LinearLayout ll_msg_left;
    public LinearLayout ll_cmt_left;

    public RoundAngleFImageView iv_head_left_f;
    public TextView tv_ctn_right;
    public TextView tv_s_price_right;
    public ImageView iv_head_right;
    public RoundAngleFImageView iv_head_right_f;
    TextView tv_name_right;

    public LinearLayout ll_msg_right;
    public LinearLayout ll_cmt_right;

    public ImageView iv_goods_img_left;
    public TextView tv_con_left;
    TextView tv_id_price_left;
    LinearLayout ll_order_id_left;

    public ImageView iv_goods_img_right;
    public TextView tv_con_right;
    TextView tv_id_price_right;
    LinearLayout ll_order_id_right;

    public Map<String, Integer> picIdexMap;
    private TextView tv_buy_type_right;
    private TextView tv_buy_type_left;
    TextView tv_name_left;
    TextView tv_d_iden_right;
    TextView tv_d_iden_left;

    /**
     * Looks up every child view once when the holder is created, so later binds only rewrite
     * content. The left and right widget sets are both resolved from the same itemView.
     */
    public GoodsInfoView(final View itemView) {
        super(itemView);
        iv_head_left = (ImageView) itemView.findViewById(R.id.iv_head_left);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_ctn_left = (TextView) itemView.findViewById(R.id.tv_ctn_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);

        ll_cmt_left = (LinearLayout) itemView.findViewById(R.id.ll_cmt_left);
        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);

        iv_goods_img_left = (ImageView) itemView.findViewById(R.id.iv_goods_img_left);
        tv_con_left = (TextView) itemView.findViewById(R.id.tv_con_left);
        tv_id_price_left = (TextView) itemView.findViewById(R.id.tv_id_price_left);
        ll_order_id_left = (LinearLayout) itemView.findViewById(R.id.ll_order_id_left);

        iv_head_right = (ImageView) itemView.findViewById(R.id.iv_head_right);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        ll_cmt_right = (LinearLayout) itemView.findViewById(R.id.ll_cmt_right);

        iv_goods_img_right = (ImageView) itemView.findViewById(R.id.iv_goods_img_right);
        tv_con_right = (TextView) itemView.findViewById(R.id.tv_con_right);
        tv_id_price_right = (TextView) itemView.findViewById(R.id.tv_id_price_right);
        ll_order_id_right = (LinearLayout) itemView.findViewById(R.id.ll_order_id_right);
        tv_buy_type_right = (TextView) itemView.findViewById(R.id.tv_buy_type_right);

        tv_buy_type_left = (TextView) itemView.findViewById(R.id.tv_buy_type_left);
        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);

        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);
        tv_d_iden_left = (TextView) itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);
    }

    /**
     * Fills in a missing price from the first SKU, then makes sure the local store (GpDao) holds
     * an SyLR record keyed by the product id, creating and saving one with fixed field values when
     * none is found.
     */
    private static void toINtro(Context act, SyGoods tag) {

        // Mutates the goods object itself, which is the same instance held as the clicked view's
        // tag; for example, suggestPrice 0 with a first SKU priced 99 leaves the goods at 99.
        if (tag.getSuggestPrice() <= 0 && tag.getSkus() != null && tag.getSkus().size() > 0) {
            tag.setSuggestPrice(tag.getSkus().get(0).getSuggestPrice());
        }
        // The product id doubles as the record key (gno), so a second click on the same product
        // finds the record saved by the first and skips creation.
        SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), tag.getProdId());
        if (gp == null) {
            gp = new SyLR();
            gp.setGno(tag.getProdId());
            gp.setEp("Y");
            gp.setNm(tag.getCon());
            gp.setSt("N");
            gp.setTp("20");
            gp.setOtp("BS");
            GpDao.saveSyGp(ViewHolderUtils.getDb(),gp);
        }
        // Set on whichever record is in hand after lookup or creation; this assignment is made
        // only in memory and is not saved again here.
        gp.setOtp("BS");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 500);

    }

    /**
     * Only group type "60" ever shows the date header. Within it, the header appears when the
     * message has a positive timestamp and either rTime is -1 or rTime differs from the message's
     * glts. Any other group type hides it.
     */
    @Override
    public void fillData(Context context, String currUserId, ImageLoader imageLoader, DisplayImageOptions ad_options, GMsg m, LoginUser user, long rTime, SyLR gpg, List<String> batchList, String logintype, GroupForbidden gf, Integer platType) {
        if ("60".equals(gpg.getGpTp())) {
            // The message is kept on the date view as its tag, so code holding the view can
            // recover which message the header belongs to.
            tv_date.setTag(m);
            if (m.getLts() > 0 && (rTime != m.getGlts() || rTime == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // A timestamp from today shows only hours and minutes; anything older uses the
                // full year-month-day pattern.
                if (DateUtil.isToday(m.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(m.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(m.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }

        showMsg(context, currUserId, imageLoader, ad_options, m, user, gpg, batchList, logintype, gf, platType);
    }

    /**
     * An empty message body returns before any view is touched, so a recycled row keeps whatever
     * the previous bind left in it.
     */
    @Override
    public void showMsg(final Context act, String currUserId, ImageLoader imageLoader, DisplayImageOptions ad_options, final GMsg m, LoginUser user, SyLR group, List<String> batchList, final String token_type, GroupForbidden gf, Integer platType) {
        if (StringUtils.isEmpty(m.getMsg())) {
            return;
        }
        // The same parsed goods instance is captured by the listeners below and stored as view
        // tags. The stock check and the tag reads therefore see the same object.
        final SyGoods goods = SyGoods.fromJson(m.getMsg());
        // Chooses the points unit for wallet payments and the yuan unit otherwise; the chosen
        // suffix's length drives the span range below.
        String yuan = "WALLET".equals(goods.getPayWay()) ? "积分" : "元";
        // Side selection is delegated to ViewHolderUtils, which sees the group, batch list,
        // message, current user and forbidden settings.
        boolean msgRight = ViewHolderUtils.msgIsRight(group, batchList, m, currUserId, gf);

        if (msgRight) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);

            // The right side passes its identity and name views to the avatar helper along with
            // the official-style head view.
            ChatFHeadUtil.setUserAvatar(act, user, group, m, gf, batchList, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);
            // Only the first image is shown. An empty image list becomes an empty URL, which
            // selects the placeholder drawable instead of a load.
            String url = goods.getImgs().isEmpty() ? "" : goods.getImgs().get(0);
            if (!StringUtils.isEmpty(url)) {
                imageLoader.displayImage(StringUtils.getThumbBmpUrl(url), iv_goods_img_right, ImageUtil.getAdOptionsInstance());
            } else {
                iv_goods_img_right.setImageResource(R.drawable.icon_empty);
            }

            // When the description is empty the text view is left unchanged rather than cleared.
            if (!StringUtils.isEmpty(goods.getCon())) {
                tv_con_right.setText(goods.getCon());
            }

            //SpannableString
            if (goods.getSuggestPrice() > 0) {
                // The price is truncated to a whole number before display. For example, 12.9
                // becomes "12", giving "12元", and the span runs from index 1 to 2 so only the unit
                // is drawn at 70% size.
                String icon = String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue());
                String moneyString = icon + yuan;
                // The plain string is immediately replaced by the spanned version on the next
                // lines.
                tv_id_price_right.setText(moneyString);
                SpannableString ss = new SpannableString(moneyString);
                RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
                ss.setSpan(span, moneyString.length() - yuan.length(), moneyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_id_price_right.setText(ss);
            } else {
                // A zero or negative price clears the text, so the price does not carry over from
                // a recycled row.
                tv_id_price_right.setText("");
            }
            // Wallet payments get the buy-now label; every other pay way gets the shop label.
            if (!"WALLET".equals(goods.getPayWay())) {
                tv_buy_type_right.setText(act.getString(R.string.lb_buy_shop));
            } else {
                tv_buy_type_right.setText(act.getString(R.string.lb_buy_now));
            }


            // Hidden after the avatar helper has had the name view, so the right bubble never
            // shows a sender name.
            tv_name_right.setText("");
            tv_name_right.setVisibility(View.GONE);
            ll_order_id_right.setTag(goods);
            ll_order_id_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Order flow: out of stock shows the unavailable message; otherwise an "anony"
                    // login type opens the login screen; otherwise an empty goods record shows the
                    // unavailable message. No further action follows in this listener.
                    if (goods.getStoreCnt() <= 0) {
                        DialogUtils.showMessage(act, act.getResources().getString(R.string.lb_goods_un_buy));
                    } else {
                        SyGoods tag = (SyGoods) view.getTag();
                        if (token_type != null
                                && "anony".equals(token_type)) {
                            Intent intent = new Intent(act,
                                    LoginAct.class);
                            act.startActivity(intent);
                        } else {
                            if (SyGoods.goodsIsEmpty(tag)) {
                                DialogUtils.showMessage(act, act.getResources().getString(R.string.lb_goods_un_buy));
                            }
                        }
                    }
                }
            });

            // The content area routes clicks through toINtro with the goods read back from its
            // tag.
            ll_cmt_right.setTag(goods);
            ll_cmt_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyGoods tag = (SyGoods) view.getTag();
                    toINtro(act, tag);
                }
            });


        } else {
            // Mirrors the right-hand branch using the left widgets, with "left" passed to the
            // avatar helper.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            ChatFHeadUtil.setUserAvatar(act, user, group, m, gf, batchList, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);
            String url = goods.getImgs().isEmpty() ? "" : goods.getImgs().get(0);
            if (!StringUtils.isEmpty(url)) {
                imageLoader.displayImage(StringUtils.getThumbBmpUrl(url), iv_goods_img_left, ImageUtil.getAdOptionsInstance());
            } else {
                iv_goods_img_left.setImageResource(R.drawable.icon_empty);
            }

            if (!StringUtils.isEmpty(goods.getCon())) {
                tv_con_left.setText(goods.getCon());
            }

            //SpannableString
            if (goods.getSuggestPrice() > 0) {
                String icon = String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue());
                String moneyString = icon + yuan;
                tv_id_price_left.setText(moneyString);
                SpannableString ss = new SpannableString(moneyString);
                RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
                ss.setSpan(span, moneyString.length() - yuan.length(), moneyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_id_price_left.setText(ss);
            } else {
                tv_id_price_left.setText("");
            }

            if (!"WALLET".equals(goods.getPayWay())) {
                tv_buy_type_left.setText(act.getString(R.string.lb_buy_shop));
            } else {
                tv_buy_type_left.setText(act.getString(R.string.lb_buy_now));
            }


            tv_name_right.setText("");
            tv_name_right.setVisibility(View.GONE);
            // Same order flow as the right side, bound to the left order area.
            ll_order_id_left.setTag(goods);
            ll_order_id_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (goods.getStoreCnt() <= 0) {
                        DialogUtils.showMessage(act, act.getResources().getString(R.string.lb_goods_un_buy));
                    } else {
                        SyGoods tag = (SyGoods) view.getTag();
                        if (token_type != null
                                && "anony".equals(token_type)) {
                            Intent intent = new Intent(act,
                                    LoginAct.class);
                            act.startActivity(intent);
                        } else {
                            if (SyGoods.goodsIsEmpty(tag)) {
                                DialogUtils.showMessage(act, act.getResources().getString(R.string.lb_goods_un_buy));
                            }
                        }
                    }


                }
            });

            // Left content clicks also go through toINtro with the tagged goods.
            ll_cmt_left.setTag(goods);
            ll_cmt_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyGoods tag = (SyGoods) view.getTag();
                    toINtro(act, tag);
                }
            });

        }
    }
}
