/*
 * Binds one goods card in a RecyclerView list: the holder looks up its child views once, then
 * fillData fills them from a SyGoods and a LoginUser each time a row is bound. fillData resets
 * each section it controls (photos, intro text, audio, seller, tags, action buttons), then shows
 * only what the goods data supports. Taps are reported to the adapter's IClickGoodsListListener as
 * the row position plus "INTRO", "ORDER" or "SHARE". The intro expand state is kept on the goods
 * object, and the picture data passed in is shared with the picture wall screen. Price wording
 * depends on goods.isPublic and on isPUser(user).
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.tagview.TagFlowLayout;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.NunberUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every child view is a public field so that code holding the holder can reach it directly; the
 * constructor fills all of them once, and fillData only updates their content, visibility and
 * listeners.
 */
public class ProdsView extends RecyclerView.ViewHolder {

    public LinearLayout ll_goods_item;
    public ImageView iv_head;
    public TextView tv_name;
    public ImageView iv_photo_1;
    public MyGridView gv_photo;
    public LinearLayout ll_identy;
    public TextView tv_comment_all;
    public TextView tv_comment_text_limit;
    public TextView tv_goods_price;
    public TextView tv_comment_up_down_id;
    public TextView tv_buy_type;
    public LinearLayout ll_no_price;

    public int position;
    public LinearLayout ll_left_audio_dis_id;
    public ImageView iv_left_audio_speeker_id;
    public TextView tv_left_audio_time_id;
    public ImageView iv_left_audio_ani;
    public TextView tv_goods_bus_name_id;
    public ImageView tv_bus_icon_id;
    public ImageView iv_id_like;
    public TextView tv_goods_price_sub;
    public TextView tv_goods_price_id;
    public TextView tv_goods_m_price_id;
    public TextView tv_goods_discount_id;
    public TextView tv_goods_amount_id;

    public LinearLayout ll_order_id;
    public LinearLayout ll_share_id;
    public RelativeLayout rl_goods_price_id;
    public RelativeLayout rl_goods_discount_id;
    public RelativeLayout rl_goods_amount_id;
    public View vv_goods_price_id;
    public View vv_goods_discount_id;
    public View vv_goods_amount_id;

    public TextView tv_post_fee;
    public RelativeLayout rl_post_fee;
    public TextView tv_goods_sale_store;
    public TagFlowLayout tag_view;
    public RelativeLayout ll_goods_price;
    public View v_line_s;

    /**
     * Each lookup casts to the widget type the item layout must supply; a layout with a different
     * widget under one of these ids fails here with a ClassCastException.
     */
    public ProdsView(View rootView) {
        super(rootView);
        this.ll_goods_item = (LinearLayout) rootView.findViewById(R.id.ll_goods_item);
        this.iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        this.ll_identy = (LinearLayout) rootView.findViewById(R.id.ll_identy);
        this.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        this.tv_comment_all = (TextView) rootView.findViewById(R.id.tv_comment_all);
        this.tv_comment_up_down_id = (TextView) rootView.findViewById(R.id.tv_comment_up_down_id);
        this.iv_photo_1 = (ImageView) rootView.findViewById(R.id.iv_photo_1);
        this.gv_photo = (MyGridView) rootView.findViewById(R.id.gv_photo);
        this.v_line_s = rootView.findViewById(R.id.v_line_s);

        this.ll_left_audio_dis_id = (LinearLayout) rootView.findViewById(R.id.ll_left_audio_dis_id);
        this.iv_left_audio_speeker_id = (ImageView) rootView.findViewById(R.id.iv_left_audio_speeker_id);
        this.tv_left_audio_time_id = (TextView) rootView.findViewById(R.id.tv_left_audio_time_id);
        this.iv_left_audio_ani = (ImageView) rootView.findViewById(R.id.iv_left_audio_ani);
        // The field name and the layout id differ here (tv_bus_name_id), as they also do for
        // ll_no_price (ll_no_price_id).
        this.tv_goods_bus_name_id = (TextView) rootView.findViewById(R.id.tv_bus_name_id);
        this.tv_bus_icon_id = (ImageView) rootView.findViewById(R.id.tv_bus_icon_id);
        this.iv_id_like = (ImageView) rootView.findViewById(R.id.iv_id_like);

        this.tv_goods_price_id = (TextView) rootView.findViewById(R.id.tv_goods_price_id);
        this.tv_goods_m_price_id = (TextView) rootView.findViewById(R.id.tv_goods_m_price_id);
        this.tv_goods_discount_id = (TextView) rootView.findViewById(R.id.tv_goods_discount_id);
        this.tv_goods_amount_id = (TextView) rootView.findViewById(R.id.tv_goods_amount_id);
        this.ll_order_id = (LinearLayout) rootView.findViewById(R.id.ll_order_id);
        this.ll_share_id = (LinearLayout) rootView.findViewById(R.id.ll_share_id);

        this.rl_goods_price_id = (RelativeLayout) rootView.findViewById(R.id.rl_goods_price_id);
        this.rl_goods_discount_id = (RelativeLayout) rootView.findViewById(R.id.rl_goods_discount_id);
        this.rl_goods_amount_id = (RelativeLayout) rootView.findViewById(R.id.rl_goods_amount_id);
        this.vv_goods_price_id = rootView.findViewById(R.id.vv_goods_price_id);
        this.vv_goods_discount_id = rootView.findViewById(R.id.vv_goods_discount_id);
        this.vv_goods_amount_id = rootView.findViewById(R.id.vv_goods_amount_id);

        this.tv_buy_type = (TextView) rootView.findViewById(R.id.tv_buy_type);
        this.tv_goods_price = (TextView) rootView.findViewById(R.id.tv_goods_price);
        this.tv_goods_price_sub = (TextView) rootView.findViewById(R.id.tv_goods_price_sub);
        this.ll_goods_price = (RelativeLayout) rootView.findViewById(R.id.ll_goods_price);
        this.ll_no_price = (LinearLayout) rootView.findViewById(R.id.ll_no_price_id);
        this.tv_post_fee = (TextView) rootView.findViewById(R.id.tv_post_fee);
        this.tv_goods_sale_store = (TextView) rootView.findViewById(R.id.tv_goods_sale_store);
        // tag_view may be null when the inflated layout has no tag_view, which is why fillData
        // checks it before use.
        this.tag_view = (TagFlowLayout) rootView.findViewById(R.id.tag_view);
        this.tv_comment_text_limit = (TextView) rootView.findViewById(R.id.tv_comment_text_limit);
        this.rl_post_fee = (RelativeLayout) rootView.findViewById(R.id.rl_post_fee);

    }

    /**
     * Binds one goods item. The goods argument must not be null, because its fields are read
     * before any null check. The position is captured by every listener and passed back with
     * "INTRO", "ORDER" or "SHARE". pics and picIdexMap are used by the picture grid's taps and by
     * the single-image tap in the getImgs() branch.
     */
    public void fillData(final Context mContext, final SyGoods goods, final ProdsAdapter.IClickGoodsListListener clickGoodsListListener, String offFlag, List<PicWall> pics, Map<String, Integer> picIdexMap,   LoginUser user, final int position) {

        // These resets come first because holders are recycled: without them a row could keep
        // photos or the divider from the goods it showed before.
        ll_identy.setVisibility(View.GONE);
        this.gv_photo.setVisibility(View.GONE);
        v_line_s.setVisibility(View.GONE);
        // An empty image URL falls back to the bundled head_no drawable, so a recycled head view
        // never keeps the previous row's picture.
        if (!StringUtils.isEmpty(goods.getImg())) {
            ImageLoader.getInstance().displayImage(goods.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        } else {
            iv_head.setImageResource(R.drawable.head_no);
        }
        if (!TextUtils.isEmpty(goods.getNm())) {
            tv_name.setText(goods.getNm());
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGoodsListListener != null)
                        clickGoodsListListener.onItemClick(position, "INTRO");
                }
            });
        }
        // The head view is tagged with the goods' oid only when an oid is present, so a recycled
        // view with no oid keeps its old tag.
        if (goods != null && goods.getOid() != null) {
            iv_head.setTag(goods.getOid());
        }
        ll_goods_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGoodsListListener != null)
                    clickGoodsListListener.onItemClick(position, "INTRO");
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGoodsListListener != null)
                    clickGoodsListListener.onItemClick(position, "INTRO");
            }
        });
        // This button text is only a first value: the price block below and setCostPrice may
        // overwrite it depending on payWay.
        if (offFlag != null && offFlag.equals("Y")) {
            tv_buy_type.setText(mContext.getString(R.string.lb_msg_type_goods_off));
        } else {
            tv_buy_type.setText(mContext.getString(R.string.lb_buy_now));
        }

        // Both intro views get the same text. tv_comment_text_limit shows the short version and
        // tv_comment_all shows the full one, and the toggle below picks one of them.
        tv_comment_text_limit.setText("");
        tv_comment_all.setText("");
        tv_comment_up_down_id.setVisibility(View.GONE);
        // Without intro text the views stay empty and the toggle stays hidden. A reused row still
        // has its previous click listeners on both intro views.
        if (!StringUtils.isEmpty(goods.getCon())) {
            tv_comment_text_limit.setText(goods.getCon());
            tv_comment_all.setText(goods.getCon());
            tv_comment_text_limit.setVisibility(View.VISIBLE);
            tv_comment_all.setVisibility(View.INVISIBLE);
            // Line count is only known after layout, so decide on the expand toggle afterwards
            tv_comment_all.post(new Runnable() {
                @Override
                public void run() {
                    // Two lines or fewer need no toggle, so both the full view and the toggle are
                    // hidden. For example, a three-line intro takes the else branch and shows the
                    // toggle.
                    if (tv_comment_all.getLineCount() <= 2) {
                        tv_comment_up_down_id.setVisibility(View.GONE);
                        tv_comment_all.setVisibility(View.GONE);
                    } else {
                        tv_comment_text_limit.setVisibility(View.GONE);
                        tv_comment_all.setVisibility(View.VISIBLE);
                        tv_comment_up_down_id.setText(mContext.getString(R.string.lb_all_text));
                        tv_comment_up_down_id.setVisibility(View.VISIBLE);
                        // The saved showAllText flag restores the expanded or collapsed state when
                        // a recycled holder rebinds the same goods.
                        if (goods != null && goods.isShowAllText()) {
                            tv_comment_all.setVisibility(View.VISIBLE);
                            tv_comment_text_limit.setVisibility(View.GONE);
                            tv_comment_up_down_id.setText(mContext.getString(R.string.lb_pack_up));
                        } else {
                            tv_comment_text_limit.setVisibility(View.VISIBLE);
                            tv_comment_all.setVisibility(View.GONE);
                            tv_comment_up_down_id.setText(mContext.getString(R.string.lb_all_text));
                        }
                        // The toggle is wired only inside the posted runnable, because only texts
                        // longer than two lines need it.
                        tv_comment_up_down_id.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView tv = (TextView) v;
                                // The current state is read from the button's own text: if it
                                // shows lb_all_text, the intro is collapsed and the tap expands
                                // it. The new state is written back to goods, so the choice
                                // survives recycling.
                                if (tv.getText().equals(mContext.getString((R.string.lb_all_text)))) {
                                    tv_comment_all.setVisibility(View.VISIBLE);
                                    tv_comment_text_limit.setVisibility(View.GONE);
                                    tv.setText(mContext.getString(R.string.lb_pack_up));
                                    goods.setShowAllText(true);
                                } else {
                                    tv_comment_all.setVisibility(View.GONE);
                                    tv_comment_text_limit.setVisibility(View.VISIBLE);
                                    tv.setText(mContext.getString(R.string.lb_all_text));
                                    goods.setShowAllText(false);
                                }
                            }
                        });
                    }
                }
            });
            tv_comment_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGoodsListListener != null)
                        clickGoodsListListener.onItemClick(position, "INTRO");
                }
            });
            tv_comment_text_limit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGoodsListListener != null)
                        clickGoodsListListener.onItemClick(position, "INTRO");
                }
            });
        }

        gv_photo.setVisibility(View.GONE);
        iv_photo_1.setVisibility(View.GONE);
        // A non-empty pics string wins over the getImgs() list. It is read as a JSON array of
        // image URLs, and getImgs() is only consulted when pics is empty.
        if (goods != null && !StringUtils.isEmpty(goods.getPics())) {
            ArrayList<String> imgs = new ArrayList<>();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // The TypeToken keeps the generic element type, so Gson builds an ArrayList<String>
            // rather than a raw list. A JSON "null" gives null, and the size check below then
            // skips both photo views.
            imgs = (ArrayList<String>) DataGson.getInstance().fromJson(goods.getPics(), listType);
            if (imgs != null && imgs.size() > 0) {
                // One image goes into the large single view, which opens the intro on tap. Two or
                // more go into a three-column grid.
                if (imgs.size() == 1) {
                    ImageLoader.getInstance().displayImage(imgs.get(0), iv_photo_1, ImageUtil.getImageOptionsInstance());
                    gv_photo.setVisibility(View.GONE);
                    iv_photo_1.setVisibility(View.VISIBLE);
                    iv_photo_1.setTag(imgs.get(0));
                    iv_photo_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickGoodsListListener != null)
                                clickGoodsListListener.onItemClick(position, "INTRO");
                        }
                    });
                } else {
                    // An empty entry is inserted at index 2 for exactly four images. In the
                    // three-column grid, [a,b,"",c,d] then fills the rows as a b _ / c d, so two
                    // pictures sit on each row.
                    if (imgs.size() == 4) {
                        imgs.add(2, "");
                    }
                    iv_photo_1.setVisibility(View.GONE);
                    gv_photo.setVisibility(View.VISIBLE);
                    gv_photo.setNumColumns(3);
                    // The grid adapter gets the shared pics list and picIdexMap, so taps on grid
                    // cells can open the picture wall at the right picture.
                    gv_photo.setAdapter(new TripImageGridAdapter(mContext, null, imgs, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, PicWallAct.PIC_TYPE_GOODS, null));
                }
            }
        } else {
            // This fallback reads the goods' own image list and follows the same one-versus-many
            // layout as the pics branch.
            if (goods != null && goods.getImgs() != null && goods.getImgs().size() > 0) {
                if (goods.getImgs().size() == 1) {
                    ImageLoader.getInstance().displayImage(goods.getImgs().get(0), iv_photo_1, ImageUtil.getImageOptionsInstance());
                    iv_photo_1.setVisibility(View.VISIBLE);
                    gv_photo.setVisibility(View.GONE);
                    iv_photo_1.setTag(goods.getImgs().get(0));

                    iv_photo_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL comes back from the view's tag, set just above, so the
                            // listener sees the image bound to this view even after rebinding.
                            String pic = v.getTag().toString();
                            PicWallResp resp = new PicWallResp();
                            resp.setPics(pics);
                            Intent intent = new Intent(mContext, PicWallAct.class);
                            intent.putExtra("pics", resp);
                            // The start index is added only when the URL is in picIdexMap.
                            // Otherwise the intent carries no "index" extra and PicWallAct picks
                            // its own start position.
                            if(!StringUtils.isEmpty(pic) && picIdexMap.containsKey(pic)){
                                intent.putExtra("index", (Serializable) picIdexMap.get(pic));
                            }
                            intent.putExtra("type","PIC_TYPE_GOODS");
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Unlike the pics branch, the padding goes into the goods' own list, so the
                    // list is changed for good. On a later bind its size is 5, and the blank is
                    // not inserted a second time.
                    if (goods.getImgs().size() == 4) {
                        goods.getImgs().add(2, "");
                    }
                    iv_photo_1.setVisibility(View.GONE);
                    gv_photo.setVisibility(View.VISIBLE);
                    gv_photo.setNumColumns(3);
                    gv_photo.setAdapter(new TripImageGridAdapter(mContext, null, goods.getImgs(), ImageUtil.getImageOptionsInstance(), pics, picIdexMap, PicWallAct.PIC_TYPE_GOODS, null));
                }
            }
        }

        // The audio bar is hidden first and shown only when the goods carries a voice clip (getVc
        // non-empty).
        ll_left_audio_dis_id.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(goods.getVc())) {
            ll_left_audio_dis_id.setVisibility(View.VISIBLE);
            // getIsPlay() == 1 marks this goods' clip as playing: the pause icon and the frame
            // animation are shown. Any other value shows the play icon and a static frame.
            if (1 == goods.getIsPlay()) {
                iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
                iv_left_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_left_audio_ani.getDrawable();
                animationDrawable.start();
            } else {
                iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
                iv_left_audio_ani.setAnimation(null);
                iv_left_audio_ani.setImageResource(R.drawable.icon_voice_110);
            }
            // The duration is shown as the getSec() value followed by two apostrophes, for example
            // 15 gives 15''.
            tv_left_audio_time_id.setText(goods.getSec() + "''");
            ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Playback is not handled here. The clip URI and product id go out as a local
                    // broadcast, which only receivers in this app process get.
                    Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                    intent1.putExtra("amrUri", goods.getVc());
                    intent1.putExtra("gmid", goods.getProdId());

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                }
            });
        }
        tv_goods_bus_name_id.setVisibility(View.GONE);
        tv_bus_icon_id.setVisibility(View.GONE);
        // The seller name and its icon are shown or hidden together, based only on whether
        // getSellerNm() is empty.
        if (!StringUtils.isEmpty(goods.getSellerNm())) {
            tv_goods_bus_name_id.setVisibility(View.VISIBLE);
            tv_bus_icon_id.setVisibility(View.VISIBLE);
            tv_goods_bus_name_id.setText(goods.getSellerNm());
        } else {
            tv_goods_bus_name_id.setVisibility(View.GONE);
            tv_bus_icon_id.setVisibility(View.GONE);
        }
        tv_goods_bus_name_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGoodsListListener != null)
                    clickGoodsListListener.onItemClick(position, "INTRO");
            }
        });

        if (!StringUtils.isEmpty(goods.getRateImg())) {

            Log.i("", "点赞====" + goods.getRateImg());
            ImageLoader.getInstance().displayImage(goods.getRateImg(), iv_id_like, ImageUtil.getImageOptionsInstance());
        }

        // The price is cut to an int before the zero test, so any suggested price from 0 up to
        // just under 1, such as 0.5, counts as no price and shows the ll_no_price block.
        if (Double.valueOf(goods.getSuggestPrice()).intValue() == 0) {
            ll_no_price.setVisibility(View.VISIBLE);
            ll_goods_price.setVisibility(View.GONE);
        } else {
            // The unit suffix and the buy-button text follow payWay: "WALLET" selects the second
            // suffix and lb_buy_now, and every other value, null included, keeps the first suffix
            // and lb_buy_shop.
            String sp = "元";
            if(!"WALLET".equals(goods.getPayWay())){
                sp = "元";
                tv_buy_type.setText(mContext.getString(R.string.lb_buy_shop));
            }else{
                sp = "积分";
                tv_buy_type.setText(mContext.getString(R.string.lb_buy_now));
            }
            SpannableString ss = null;
            String numberStr = null;
            // A positive price is formatted by NunberUtils. A negative price, such as -3, whose
            // int is not zero, reaches the else branch and shows "0" plus the suffix. That branch
            // also writes the same text to tv_goods_m_price_id.
            if(goods.getSuggestPrice()>0){
                numberStr = NunberUtils.numberFormat(goods.getSuggestPrice());
                 ss = new SpannableString(numberStr + sp);
            }else{
                numberStr = "0";
                String p = 0+sp;
                tv_goods_m_price_id.setText(p);
                ss = new SpannableString(p);
            }
            // Shrink the currency unit suffix
            ss.setSpan(new RelativeSizeSpan(0.7f), (numberStr+sp).length()-sp.length(), (numberStr+sp).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             // The span starts at the full text length minus the suffix length. For numberStr "12"
             // and a one-character suffix the text is 3 long, so only index 2 to 3 is shrunk to
             // 70%.
             tv_goods_price.setText(ss);
            tv_goods_price.setTextColor(mContext.getResources().getColor(R.color.color_ff6600));
            ll_no_price.setVisibility(View.GONE);
            ll_goods_price.setVisibility(View.VISIBLE);
            ll_goods_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGoodsListListener != null)
                        clickGoodsListListener.onItemClick(position, "INTRO");
                }
            });
        }

        // A public goods always takes setCostPrice. Otherwise setSuggestPrice is used for users
        // that isPUser accepts, and setCostPrice for everyone else, a null user included.
        if (goods.getIsPublic() != null && "Y".equals(goods.getIsPublic())) {
            setCostPrice(goods, mContext,user);
        } else {
            if (isPUser(user)) {
                setSuggestPrice(goods, mContext);
            } else {
                setCostPrice(goods, mContext,user);
            }
        }

        // The null check covers item layouts that have no tag_view.
        if (tag_view != null) {
            if (goods != null && !StringUtils.isEmpty(goods.getTag())) {
                // The tag column holds the product's tag words as a JSON array; ProdFragment stores
                // getTags there.
                List<String> tags = new ArrayList<>();
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                // A JSON "null" gives null tags, so no adapter is set and the view is hidden. An
                // empty array gets an adapter but is hidden too.
                tags = DataGson.getInstance().fromJson(goods.getTag(), listType);
                tag_view.setAdapter(tags == null ? null : new ArrayAdapter<>(mContext, R.layout.item_live_room_tag, R.id.tv_tag_name, tags));
                tag_view.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                tag_view.setAdapter(null);
                tag_view.setVisibility(View.GONE);
                // When the tag string is empty the view stays hidden even if getTags() has
                // entries, because this branch only copies the list and checks its size.
                if (goods.getTags() != null && goods.getTags().size() > 0) {
                    List tags = new ArrayList<>();
                    tags.addAll(goods.getTags());
                    if (tags.size() <= 0) {
                        tag_view.setAdapter(null);
                        tag_view.setVisibility(View.GONE);

                    }
                }
            }

            tag_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGoodsListListener != null)
                        clickGoodsListListener.onItemClick(position, "INTRO");
                }
            });
        }
        // Shipping text always uses the lb_post_fee format: either the shipping value or the
        // lb_ask_seller text is put into it.
        if (goods.getShipping() != null) {
            tv_post_fee.setText(mContext.getResources().getString(R.string.lb_post_fee, goods.getShipping()));
        } else {
            tv_post_fee.setText(mContext.getResources().getString(R.string.lb_post_fee, mContext.getResources().getString(R.string.lb_ask_seller)));
        }
        // Negative sale or stock counts are clamped to 0 before formatting, for example a stock of
        // -2 is shown as 0.
        tv_goods_sale_store.setText(mContext.getResources().getString(R.string.lb_count_sale_store, String.valueOf(goods.getSaleCnt() < 0 ?  0 : goods.getSaleCnt()), String.valueOf(goods.getStoreCnt() < 0 ? 0 : goods.getStoreCnt())));

        // The three price, discount and amount rows and their dividers are always hidden here.
        // Share and order start visible, and the discount rules below may then hide them.
        rl_goods_price_id.setVisibility(View.GONE);
        rl_goods_discount_id.setVisibility(View.GONE);
        rl_goods_amount_id.setVisibility(View.GONE);
        vv_goods_price_id.setVisibility(View.GONE);
        vv_goods_discount_id.setVisibility(View.GONE);
        vv_goods_amount_id.setVisibility(View.GONE);
        ll_share_id.setVisibility(View.VISIBLE);
        ll_order_id.setVisibility(View.VISIBLE);

        rl_post_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGoodsListListener != null)
                    clickGoodsListListener.onItemClick(position, "INTRO");
            }
        });
        // Ordering is blocked when stock is zero or less: a message is shown and no "ORDER" event
        // is sent. With a null listener the tap does nothing at all.
        ll_order_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGoodsListListener != null) {
                    if (goods.getStoreCnt() <= 0) {
                        DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_goods_un_buy));
                        return;
                    }
                    clickGoodsListListener.onItemClick(position, "ORDER");
                }
            }
        });
        // A null isDiscount leaves share and order as set above. Any value other than "N" hides
        // share and makes order INVISIBLE, which keeps its layout space. Only "N" goes on to check
        // isShare.
        if (goods != null && goods.getIsDiscount() != null) {
            if ("N".equals(goods.getIsDiscount())) {
                if (goods != null && goods.getIsShare() != null) {
                    if ("N".equals(goods.getIsShare())) {
                        ll_share_id.setVisibility(View.INVISIBLE);
                        // When sharing is off, a cutStatus of "Y" or "L" removes the share button
                        // from the layout (GONE). Every other case keeps its space as INVISIBLE.
                        if (goods != null && goods.getCutStatus() != null && (goods.getCutStatus().equals("Y") || goods.getCutStatus().equals("L"))) {
                            ll_share_id.setVisibility(View.GONE);
                        } else {
                            ll_share_id.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ll_share_id.setVisibility(View.VISIBLE);
                        ll_share_id.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickGoodsListListener != null)
                                    clickGoodsListListener.onItemClick(position, "SHARE");
                            }
                        });

                    }
                } else {
                    ll_share_id.setVisibility(View.INVISIBLE);
                }
            } else {
                ll_share_id.setVisibility(View.GONE);
                ll_order_id.setVisibility(View.INVISIBLE);
            }
        }


        // The divider hidden at the start is shown again once the whole row has been bound without
        // an exception.
        this.v_line_s.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the secondary price text from the cost price. Cost prices of 1 or more are cut to an
     * int (12.8 gives "12"), and smaller ones print as the full double (0.5 gives "0.5").
     */
    void setCostPrice(SyGoods goods, Context context,LoginUser user) {
        // No text is set when the cost price is zero or less, or equals the suggested price,
        // because there is no second price to show then.
        if (goods.getCostPrice() <= 0 || (goods.getCostPrice() == goods.getSuggestPrice())) {
            tv_goods_price_sub.setVisibility(View.GONE);
        } else {
            tv_goods_price_sub.setVisibility(View.GONE);
            // Users that isPUser accepts get the lb_retail_price wording. Everyone else gets a
            // struck-through price with the unit suffix, and the buy-button text is set again from
            // payWay.
            if(isPUser(user)){
                if( goods.getCostPrice() >= 1){
                    tv_goods_price_sub.setText(context.getResources().getString(R.string.lb_retail_price,String.valueOf(Double.valueOf(goods.getCostPrice()).intValue())));
                }else{
                    tv_goods_price_sub.setText(context.getResources().getString(R.string.lb_retail_price,String.valueOf(goods.getCostPrice())));
                }
            }else {
                // setFlags replaces the paint's flags, so the second call is what takes effect:
                // anti-aliasing plus strike-through.
                tv_goods_price_sub.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_goods_price_sub.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                String sp = "元";
                if(!"WALLET".equals(goods.getPayWay())){
                     sp = "元";
                    tv_buy_type.setText(context.getString(R.string.lb_buy_shop));
                }else{
                    sp = "积分";
                    tv_buy_type.setText(context.getString(R.string.lb_buy_now));
                }
                if( goods.getCostPrice() >= 1){
                    tv_goods_price_sub.setText(String.valueOf(Double.valueOf(goods.getCostPrice()).intValue())+sp);
                }else{
                    tv_goods_price_sub.setText(String.valueOf(goods.getCostPrice())+sp);
                }
            }

        }
         tv_goods_price_sub.setVisibility(View.GONE);
    }

    /**
     * Same checks and int-or-double formatting as setCostPrice, but always with the
     * lb_retail_price wording, and it never touches the buy button or the paint flags.
     */
    void setSuggestPrice(SyGoods goods, Context context) {
        {
            if (goods.getCostPrice() <= 0 || (goods.getCostPrice() == goods.getSuggestPrice())) {
                tv_goods_price_sub.setVisibility(View.GONE);
            } else {
                tv_goods_price_sub.setVisibility(View.GONE);
                if( goods.getCostPrice() >= 1){
                    tv_goods_price_sub.setText(context.getResources().getString(R.string.lb_retail_price,String.valueOf(Double.valueOf(goods.getCostPrice()).intValue())));
                }else{
                    tv_goods_price_sub.setText(context.getResources().getString(R.string.lb_retail_price,String.valueOf(goods.getCostPrice())));
                }
            }
        }

    }

    public class ViewHolder {
    }

    /**
     * A null user is never treated as this kind of user. Otherwise the user qualifies when bs is
     * "Y", zb is "Y", or ut is "1".
     */
    private boolean isPUser(LoginUser user) {
        if (user == null) {
            return false;
        }
        // The condition is true only when all three fields fail their match. For example, bs null,
        // zb "Y" makes the second clause false, so the method goes on to return true.
        if (user != null && (user.getBs() == null || !"Y".equals(user.getBs())) && (user.getZb() == null || !"Y".equals(user.getZb()))
                && (user.getUt() == null || !"1".equals(user.getUt()))
                ) {
            return false;
        }
        return true;
    }
}
