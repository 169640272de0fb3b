/*
 * Shows a chat message that carries a shared goods item, in a recycled row that has a left half
 * and a mirrored right half. showMsg parses the message JSON into goods and asks ViewHolderUtils
 * which side the message belongs on. It then shows that half, hides the other, and fills the
 * avatar, text, image grid, voice clip, suggested price and action buttons of the visible half.
 * Each tap handler gets the goods either from the closure or from a view tag set in the same bind,
 * and then starts an activity, a service or a local broadcast. pics and picIdexMap are replaced on
 * every bind that has images and are handed to the grid adapter created in that bind.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 聊天中商品信息消息的显示
 *
 */

public class GGoodsInfoView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Picture-wall entries for the bound message's images. PicWallUtils fills them and they are
     * passed to the grid adapter. The list is replaced with a new one whenever a message with
     * images is bound.
     */
    public List<PicWall> pics;
    /**
     * Built alongside pics by PicWallUtils and passed to the same adapter. It is also replaced on
     * each bind that has images.
     */
    public Map<String, Integer> picIdexMap;
    public ImageView iv_head_left;
    public ImageView iv_head_right;
    public TextView tv_date;
    //left
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public TextView tv_ctn_left;
    public MyGridView gv_photo_left;
    /**
     * Adapter for whichever grid was filled in the latest bind. It is created anew each time, so
     * no adapter carries over from one message to the next.
     */
    public TripImageGridAdapter tigAdapter;
    //right
    public TextView tv_name_right;
    public LinearLayout ll_msg_right;
    public TextView tv_ctn_right;
    public MyGridView gv_photo_right;
    /**
     * Voice-clip strip of the left half. It stays hidden unless the goods carry a voice URI.
     */
    public LinearLayout ll_left_audio_dis_id;
    public ImageView iv_left_audio_speeker_id;
    public TextView tv_left_audio_time_id;
    public LinearLayout ll_right_audio_dis_id;
    public ImageView iv_right_audio_speeker_id;
    public TextView tv_right_audio_time_id;
    /**
     * Suggested-price labels. They are cleared when the price is not positive, so a recycled row
     * shows no earlier price.
     */
    public TextView tv_s_price_right;
    public TextView tv_s_price_left;
    /**
     * Avatar views handed to ChatFHeadUtil. They are looked up under the _offical ids, not the
     * plain iv_head ids.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    /**
     * Tap targets that open the product's group chat for the visible half.
     */
    private LinearLayout ll_introduce_id_left;
    private LinearLayout ll_introduce_id_right;
    /**
     * Order buttons. An anonymous token sends the user to login; goods that SyGoods reports as
     * empty show a cannot-buy notice.
     */
    private LinearLayout ll_order_id_left;
    private LinearLayout ll_order_id_right;
    private TextView tv_buy_type_left;
    private TextView tv_buy_type_right;
    /**
     * Identity labels, filled by ChatFHeadUtil together with the avatar and name of the same side.
     */
    TextView tv_d_iden_left;
    TextView tv_d_iden_right;
    private LinearLayout ll_tags;

    /**
     * A single NumberFormat for the default locale, shared by every holder of this class.
     */
    public static final NumberFormat NBF = NumberFormat.getInstance();

    /**
     * Looks up every child view once, when the holder is created, so each bind only changes
     * content and listeners. Both halves live in one item layout, and showMsg later picks which
     * half is visible.
     */
    public GGoodsInfoView(View itemView) {
        super(itemView);
        iv_head_left = (ImageView) itemView.findViewById(R.id.iv_head_left);
        iv_head_right = (ImageView) itemView.findViewById(R.id.iv_head_right);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);

        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
        tv_ctn_left = (TextView) itemView.findViewById(R.id.tv_ctn_left);
        gv_photo_left = (MyGridView) itemView.findViewById(R.id.gv_photo_left);

        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        tv_ctn_right = (TextView) itemView.findViewById(R.id.tv_ctn_right);
        gv_photo_right = (MyGridView) itemView.findViewById(R.id.gv_photo_right);

        ll_left_audio_dis_id = (LinearLayout) itemView.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = (ImageView) itemView.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = (TextView) itemView.findViewById(R.id.tv_left_audio_time_id);
        ll_right_audio_dis_id = (LinearLayout) itemView.findViewById(R.id.ll_right_audio_dis_id);
        iv_right_audio_speeker_id = (ImageView) itemView.findViewById(R.id.iv_right_audio_speeker_id);
        tv_right_audio_time_id = (TextView) itemView.findViewById(R.id.tv_right_audio_time_id);
        tv_s_price_right = (TextView) itemView.findViewById(R.id.tv_s_price_right);
        tv_s_price_left = (TextView) itemView.findViewById(R.id.tv_s_price_left);
        ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);

        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);

        ll_introduce_id_left = (LinearLayout) itemView.findViewById(R.id.ll_introduce_id_left);
        ll_introduce_id_right = (LinearLayout) itemView.findViewById(R.id.ll_introduce_id_right);

        ll_order_id_left = (LinearLayout) itemView.findViewById(R.id.ll_order_id_left);
        ll_order_id_right = (LinearLayout) itemView.findViewById(R.id.ll_order_id_right);
        tv_buy_type_left = (TextView) itemView.findViewById(R.id.tv_buy_type_left);
        tv_buy_type_right = (TextView) itemView.findViewById(R.id.tv_buy_type_right);
        tv_d_iden_left = (TextView) itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);

        /*图片*/
        pics = new ArrayList<>();
        // Starts empty so that neither collection is null before the first bind with images.
        picIdexMap = new HashMap<>();

    }

    /**
     * Passes every argument on to showMsg except opendfire.
     */
    @Override
    public void fillData(Context context, String curUserId, ImageLoader imageLoader, DisplayImageOptions options, GMsg gMsg, LoginUser fromUser, long opendfire, SyLR gp, List<String> admins, String token_type, GroupForbidden gf, Integer position) {
        showMsg(context, curUserId, imageLoader, options, gMsg, fromUser, gp, admins, token_type, gf, position);
    }

    /**
     * Runs once per bind. It sets or clears most views of the visible half, because RecyclerView
     * reuses holders and a value left unset would show data from an earlier message. The image
     * grid uses ImageUtil's shared options, not the options argument.
     */
    @Override
    public void showMsg(final Context context, final String curUserId, ImageLoader imageLoader, DisplayImageOptions options, final GMsg gMsg, final LoginUser fromUser, final SyLR gp, final List<String> admins, final String token_type, final GroupForbidden gf, final Integer position) {
        // An empty payload returns before any view is touched.
        if (StringUtils.isEmpty(gMsg.getMsg())) {
            return;
        }
        // Turns the JSON payload into the goods fields used below: content text, image URLs, voice
        // URI and seconds, suggested price with unit, and product id.
        SyGoods goods = SyGoods.fromJson(gMsg.getMsg());
        // Picks the half to show. The rule lives in ViewHolderUtils and takes the group, the admin
        // list, the message, the current user and the forbidden state.
        boolean isRight = ViewHolderUtils.msgIsRight(gp, admins, gMsg, curUserId, gf);
        // Right half. The two branches below mirror each other view for view.
        if (isRight) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            //head img
            ChatFHeadUtil.setUserAvatar(context, fromUser, gp, gMsg, gf, admins, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);

            tv_buy_type_left.setText(context.getString(R.string.lb_buy_now));//标题
            // When content text is present it is shown and made tappable. Otherwise its text is
            // cleared, its listener removed and the view hidden, so a recycled row loses the old
            // text.
            if (!StringUtils.isEmpty(goods.getCon())) {
                tv_ctn_right.setText(goods.getCon());
                tv_ctn_right.setVisibility(View.VISIBLE);
                tv_ctn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the text back from the view, so the viewer receives exactly what
                        // is displayed.
                        String txt = ((TextView) v).getText().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            // Opens the full-text viewer with the text in the "txt" extra.
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", txt);
                            context.startActivity(intent);
                        }

                        // Click tracking runs whether or not the text was opened. It runs only
                        // when the message has an id, which is sent as "ext" with action "MSG_IN".
                        if(gMsg.getGmid()!=null) {
                            Intent intentService = new Intent(context, ClickActionTraceService.class);
                            intentService.putExtra("act", "MSG_IN");
                            intentService.putExtra("ext", gMsg.getGmid());
                            context.startService(intentService);
                        }
                    }
                });
            } else {
                tv_ctn_right.setText("");
                tv_ctn_right.setOnClickListener(null);
                tv_ctn_right.setVisibility(View.GONE);
            }

            //图片
            List<String> imgs = new ArrayList<>();
            // A null or empty image list leaves imgs empty, and the grid is then hidden.
            if (goods.getImgs() != null && goods.getImgs().size() > 0) {
                imgs.addAll(goods.getImgs());
            }
            if (imgs.size() > 0) {
                // One image uses two columns and any other count uses three. The column count is
                // set before the adapter is attached.
                if (imgs.size() == 1) {
                    gv_photo_right.setNumColumns(2);
                } else {
                    gv_photo_right.setNumColumns(3);
                }
                // Fresh collections each time, so the adapter built below shares no lists with one
                // from an earlier bind of this holder.
                pics = new ArrayList<>();
                picIdexMap = new HashMap<>();
                // Fills pics and picIdexMap from the message itself, not from imgs.
                PicWallUtils.setPicWallFromMsgTripShare(gMsg, pics, picIdexMap);
                List<String> imgsAd = new ArrayList<>(imgs);
                // With exactly four images, an empty entry is inserted at index 2. In the
                // three-column grid, [a, b, c, d] becomes [a, b, "", c, d]: a, b and a blank slot
                // on the first row, and c, d on the second.
                if(imgsAd.size()==4) {
                    imgsAd.add(2,"");
                }
                // The adapter receives the padded list for layout, plus pics and picIdexMap for
                // the picture wall.
                tigAdapter = new TripImageGridAdapter(context, gMsg, imgsAd, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
                gv_photo_right.setAdapter(tigAdapter);
                gv_photo_right.setVisibility(View.VISIBLE);
            } else {
                gv_photo_right.setVisibility(View.GONE);
            }

            //audio
            ll_right_audio_dis_id.setVisibility(View.GONE);
            // The strip was hidden just above, so a recycled row never shows an old clip. It is
            // shown again only when the goods carry a voice URI.
            if (!TextUtils.isEmpty(goods.getVc())) {
                ll_right_audio_dis_id.setVisibility(View.VISIBLE);
                // An isPlay value of 1 marks the clip as playing: the speaker gets the animated
                // drawable and starts it. Any other value shows the still icon.
                if (1 == gMsg.getIsPlay()) {
                    iv_right_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    // The cast holds only while anim_audio_share_speeker is an animation-list
                    // drawable.
                    final AnimationDrawable drawableAudio = (AnimationDrawable) iv_right_audio_speeker_id.getDrawable();
                    drawableAudio.start();
                } else {
                    // Clears any view animation before the still icon is set.
                    iv_right_audio_speeker_id.setAnimation(null);
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
                }
                // Shows the seconds followed by two apostrophes, so 12 becomes 12''.
                tv_right_audio_time_id.setText(goods.getSec() + "''");
                final SyGoods shareGoods = goods;
                ll_right_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is not done here. A local broadcast carries the voice URI as
                        // "amrUri" and the message id as "gmid" to any receiver registered in this
                        // process.
                        Intent audioShareIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                        audioShareIntent.putExtra("amrUri", shareGoods.getVc());
                        audioShareIntent.putExtra("gmid", gMsg.getGmid());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(audioShareIntent);

                        // Same click tracking as the content text, and skipped when the message
                        // has no id.
                        if(gMsg.getGmid()!=null) {
                            Intent intentService = new Intent(context, ClickActionTraceService.class);
                            intentService.putExtra("act", "MSG_IN");
                            intentService.putExtra("ext", gMsg.getGmid());
                            context.startService(intentService);
                        }
                    }
                });
            }

            //商品建议价
            if(goods.getSuggestPrice()>0){
                // Only a positive price is shown. The price is truncated to an int before
                // formatting, so 19.9 gives 19. A non-empty unit adds a slash and the unit, so
                // with unit box the text ends in 19/box.
                StringBuilder sPrice=new StringBuilder(context.getString(R.string.lb_paper_amount_rmb_2, String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue())));
                if(!StringUtils.isEmpty(goods.getProdUnit())){
                    sPrice.append("/");
                    sPrice.append(goods.getProdUnit());
                }
                tv_s_price_right.setText(sPrice.toString());
            }else{
                // Clears the label so a recycled row shows no earlier price.
                tv_s_price_right.setText("");
            }

            // Returning true consumes the long press, so the click listener does not also run
            // when the finger lifts.
            tv_ctn_right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolderUtils.showMoreDialog(context, gMsg, fromUser, gp, gf, position, admins, null, null, token_type);
                    return true;
                }
            });

            // The goods travel as the view's tag, and the handler reads them back from it.
            ll_introduce_id_right.setTag(goods);
            ll_introduce_id_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SyGoods param=(SyGoods)view.getTag();
                    // Looks up the product's group in the local database by product id.
                    SyLR syGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), param.getProdId());
                    // If there is no local record, a new one is built and saved before use. It
                    // uses the product id as group number and the content text as name, with fixed
                    // ep, st, tp and otp values.
                    if(syGp==null){
                        syGp = new SyLR();
                        syGp.setGno(param.getProdId());
                        syGp.setEp("Y");
                        syGp.setNm(param.getCon());
                        syGp.setSt("N");
                        syGp.setTp("20");
                        syGp.setOtp("BS");
                        GpDao.saveSyGp(x.getDb(MyApp.daoConfig),syGp);
                    }
                    // Sets otp on the in-memory object, after any save.
                    syGp.setOtp("BS");

                    // The chat screen opens 500 ms later through a Handler on the thread that
                    // handled the click. It gets the product id as "gno" and the goods as "prod".
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(context, GroupChatAct.class);
                            i.putExtra("gno",param.getProdId());
                            i.putExtra("prod",param);
                            context.startActivity(i);
                        }
                    }, 500);
                }
            });
            ll_order_id_right.setTag(goods);
            ll_order_id_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyGoods param=(SyGoods)view.getTag();
                    // An anonymous token type sends the user to the login screen.
                    if (token_type != null && "anony".equals(token_type)) {
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else {
                        // Shows the cannot-buy notice for goods that SyGoods reports as empty.
                        if(SyGoods.goodsIsEmpty(param)) {
                            DialogUtils.showMessage(context, context.getResources().getString(R.string.lb_goods_un_buy));
                        }
                    }
                }
            });
        } else {
            // Left half. It mirrors the right half above, using the left-side views.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            //head img
            ChatFHeadUtil.setUserAvatar(context, fromUser, gp, gMsg, gf, admins, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);

            tv_buy_type_right.setText(context.getString(R.string.lb_buy_now));//标题
            if (!StringUtils.isEmpty(goods.getCon())) {
                tv_ctn_left.setText(goods.getCon());
                tv_ctn_left.setVisibility(View.VISIBLE);
                tv_ctn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String txt = ((TextView) v).getText().toString();
                        if (!StringUtils.isEmpty(txt)) {
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", txt);
                            context.startActivity(intent);
                        }

                        if(gMsg.getGmid()!=null) {
                            Intent intentService = new Intent(context, ClickActionTraceService.class);
                            intentService.putExtra("act", "MSG_IN");
                            intentService.putExtra("ext", gMsg.getGmid());
                            context.startService(intentService);
                        }
                    }
                });
            } else {
                tv_ctn_left.setText("");
                tv_ctn_left.setOnClickListener(null);
                tv_ctn_left.setVisibility(View.GONE);
            }

            //图片
            if (goods.getImgs() != null && goods.getImgs().size() > 0) {
                // Checks the goods' own list directly, with the same column rule as the right
                // half: one image uses two columns, any other count three.
                if (goods.getImgs().size() == 1) {
                    gv_photo_left.setNumColumns(2);
                } else {
                    gv_photo_left.setNumColumns(3);
                }
                pics = new ArrayList<>();
                picIdexMap = new HashMap<>();
                PicWallUtils.setPicWallFromMsgTripShare(gMsg, pics, picIdexMap);
                // A copy, so inserting the blank slot leaves the goods' list unchanged.
                List<String> imgsAd = new ArrayList<>(goods.getImgs());
                if(imgsAd.size()==4) {
                    imgsAd.add(2,"");
                }
                tigAdapter = new TripImageGridAdapter(context, gMsg, imgsAd, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
                gv_photo_left.setAdapter(tigAdapter);
                gv_photo_left.setVisibility(View.VISIBLE);
            } else {
                gv_photo_left.setVisibility(View.GONE);
            }

            //audio
            ll_left_audio_dis_id.setVisibility(View.GONE);
            // As on the right, the strip is hidden first and shown only when a voice URI is
            // present.
            if (!TextUtils.isEmpty(goods.getVc())) {
                ll_left_audio_dis_id.setVisibility(View.VISIBLE);
                if (1 == gMsg.getIsPlay()) {
                    iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    final AnimationDrawable drawableAudio = (AnimationDrawable) iv_left_audio_speeker_id.getDrawable();
                    drawableAudio.start();
                } else {
                    iv_left_audio_speeker_id.setAnimation(null);
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
                }
                tv_left_audio_time_id.setText(goods.getSec() + "''");
                final SyGoods shareGoods = goods;
                ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent audioShareIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                        audioShareIntent.putExtra("amrUri", shareGoods.getVc());
                        audioShareIntent.putExtra("gmid", gMsg.getGmid());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(audioShareIntent);

                        if(gMsg.getGmid()!=null) {
                            Intent intentService = new Intent(context, ClickActionTraceService.class);
                            intentService.putExtra("act", "MSG_IN");
                            intentService.putExtra("ext", gMsg.getGmid());
                            context.startService(intentService);
                        }
                    }
                });
            }

            //商品建议价
            if(goods.getSuggestPrice()>0){
                // Same price rule as the right half: a positive price, truncated to an int, with
                // an optional slash and unit.
                StringBuilder sPrice=new StringBuilder(context.getString(R.string.lb_paper_amount_rmb_2, String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue())));
                if(!StringUtils.isEmpty(goods.getProdUnit())){
                    sPrice.append("/");
                    sPrice.append(goods.getProdUnit());
                }
                tv_s_price_left.setText(sPrice.toString());
            }else{
                tv_s_price_left.setText("");
            }

            // Returning true consumes the long press, so the click listener does not also run.
            tv_ctn_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ViewHolderUtils.showMoreDialog(context, gMsg, fromUser, gp, gf, position, admins, null, null, token_type);
                    return true;
                }
            });

            // As on the right, the goods are stored as the tag for the handler to read.
            ll_introduce_id_left.setTag(goods);
            ll_introduce_id_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SyGoods param=(SyGoods)view.getTag();
                    // On this side the goods are checked first. Empty goods show the cannot-view
                    // notice, and no chat is opened.
                    if(SyGoods.goodsIsEmpty(param)) {
                        DialogUtils.showMessage(context, context.getResources().getString(R.string.lb_goods_un_scan));
                    } else {
                        // Same look-up-or-create of the product group as the right half.
                        SyLR syGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), param.getProdId());
                        if (syGp == null) {
                            syGp = new SyLR();
                            syGp.setGno(param.getProdId());
                            syGp.setEp("Y");
                            syGp.setNm(param.getCon());
                            syGp.setSt("N");
                            syGp.setTp("20");
                            syGp.setOtp("BS");
                            GpDao.saveSyGp(x.getDb(MyApp.daoConfig), syGp);
                        }
                        syGp.setOtp("BS");

                        // Opens the chat after 500 ms, with the same extras as the right half.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent i = new Intent(context, GroupChatAct.class);
                                i.putExtra("gno", param.getProdId());
                                i.putExtra("prod", param);
                                context.startActivity(i);
                            }
                        }, 500);
                    }
                }
            });
            ll_order_id_left.setTag(goods);
            ll_order_id_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyGoods param=(SyGoods)view.getTag();
                    // Same login check and empty-goods notice as the right order button.
                    if (token_type != null && "anony".equals(token_type)) {
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else {
                        if(SyGoods.goodsIsEmpty(param)) {
                            DialogUtils.showMessage(context, context.getResources().getString(R.string.lb_goods_un_buy));
                        }
                    }
                }
            });
        }
    }

}
