/*
 * Shows one product in a RecyclerView row and handles taps on it. The constructor binds the row's
 * views. fillData then sets the picture, name, prices, type badge, selection mark, marquee text
 * and review or sold-out overlay from a ProdsModel, and installs a click listener over the same
 * model and flags. Most choices depend on stock (cnt above saleCnt), on status "R" and on the
 * isChoose mode flag. In choose mode a tap toggles the model's chosen flag. Otherwise a tap on an
 * in-stock item with marquee entries opens GoodsOrderAct, reports the position, records an
 * analytics event and starts LogShareService.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GoodsListView extends RecyclerView.ViewHolder {


    @BindView(R.id.tv_goods)
    ScrollTextView marqueeText;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_pic)
    ValRoundAngleFImageView iv_pic;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_choose)
    ImageView tv_choose;
    @BindView(R.id.ll_goods)
    FrameLayout ll_goods;
    @BindView(R.id.tv_old_price)
    TextView tv_old_price;
    @BindView(R.id.tv_old)
    TextView tv_old;
    @BindView(R.id.tv_tp)
    ImageView tv_tp;
    @BindView(R.id.tv_goods_1)
    TextView tv_goods_1;
    @BindView(R.id.tv_goods_2)
    TextView tv_goods_2;
    @BindView(R.id.ll_content)
    FrameLayout ll_content;
    @BindView(R.id.iv_sell_out)
    ImageView iv_sell_out;
    @BindView(R.id.tv_goods_one)
    TextView tv_goods_one;
    /**
     * Replaced on every fillData call. The click listener and the overlay drawables read it.
     */
    private Context context;


    /**
     * Every branch below writes its view, so a recycled row never keeps values from the product it
     * showed before. goodsTp "R" shows the review text and blocks ordering. pos is only passed
     * back to the listener. fromRcm and gno only become intent extras.
     */
    public void fillData(Context act, ProdsModel prodsModel, int pos, boolean isChoose, boolean fromRcm, String gno, String goodsTp, GoodsViewAdapter.OnItemOnClickListener addOnItemOnClickListener) {
        this.context = act;
        // An empty picture sets the placeholder directly. Otherwise Glide loads the thumbnail URL
        // with center crop and no fade, and shows the placeholder until the image arrives.
        if (!StringUtils.isEmpty(prodsModel.getProdPic())) {

            Glide.with(context)
                    .load(StringUtils.getThumbBmpUrl(prodsModel.getProdPic()))
                    .centerCrop()


                    .dontAnimate()
                    .placeholder(R.drawable.icon_empty)
                    .into(iv_pic);
        } else {
            iv_pic.setImageResource(R.drawable.icon_empty);
        }
        if (prodsModel.getNm() != null) {

            tv_title.setText(prodsModel.getNm());

        } else {
            tv_title.setText("");
        }

        // setFlags replaces the paint's flags, so anti-aliasing is set together with the
        // strikethrough. A null old price hides both the price and its label.
        if (prodsModel.getoPrice() != null) {

            tv_old_price.setText("￥" + prodsModel.getoPrice());
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_old_price.setVisibility(View.VISIBLE);
            tv_old.setVisibility(View.VISIBLE);

        } else {
            tv_old_price.setVisibility(View.GONE);
            tv_old.setVisibility(View.GONE);
        }


        // The badge is visible in both branches. Only the drawable differs, chosen by type "R" or
        // anything else, including null.
        if ("R".equals(prodsModel.getTp())) {
            tv_tp.setVisibility(View.VISIBLE);
            tv_tp.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_goods_tp));
        } else {
            tv_tp.setVisibility(View.VISIBLE);
            tv_tp.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_goods_tp_exp));
        }

        // In choose mode the mark shows for in-stock items or status "R". For example, cnt 5 and
        // saleCnt 5 with status "N" hides it. Its icon mirrors the model's chosen flag.
        if (isChoose) {
            if (prodsModel.getCnt() > prodsModel.getSaleCnt()) {
                tv_choose.setVisibility(View.VISIBLE);
                if (prodsModel.isChoose()) {
                    tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_c));
                } else {
                    tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_u_c));
                }
            } else {
                if ("R".equals(prodsModel.getSt())) {
                    tv_choose.setVisibility(View.VISIBLE);
                    if (prodsModel.isChoose()) {
                        tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_c));
                    } else {
                        tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_u_c));
                    }
                } else {
                    tv_choose.setVisibility(View.GONE);
                }
            }

        } else {
            tv_choose.setVisibility(View.GONE);
        }
        // Appending an empty string turns the price into text before setText.
        tv_amount.setText(prodsModel.getPrice() + "");
        List<String> list = new ArrayList<>();
        // The marquee block shows only for in-stock items with at least one entry. A null or empty
        // list hides it.
        if (prodsModel.getMaquees() != null && prodsModel.getMaquees().size() > 0 && prodsModel.getCnt() > prodsModel.getSaleCnt()) {
            ll_goods.setVisibility(View.VISIBLE);
            if ("R".equals(goodsTp)) {
                marqueeText.setVisibility(View.GONE);
                tv_goods_one.setVisibility(View.VISIBLE);
                tv_goods_one.setText("内容审核中…");
            } else {
                // A single entry is shown statically after StringUtils.decode. Two or more go,
                // undecoded, into a new list handed to the scrolling view, so it does not share
                // the model's list.
                if (prodsModel.getMaquees().size() == 1) {
                    marqueeText.setVisibility(View.GONE);
                    tv_goods_one.setVisibility(View.VISIBLE);
                    tv_goods_one.setText(StringUtils.decode(prodsModel.getMaquees().get(0)));
                } else {
                    marqueeText.setVisibility(View.VISIBLE);
                    tv_goods_one.setVisibility(View.GONE);
                    list.addAll(prodsModel.getMaquees());
                    marqueeText.setList(list);
                    // Math.random() * 10 + 1 lies in [1, 11), so the cast gives 1 to 10 and
                    // scrolling starts 500 to 5000 ms later. For example, 0.37 gives 4.7, which
                    // becomes 4, so the delay is 2000 ms. This staggers rows so they do not scroll
                    // in step.
                    int delayUnit = (int) (Math.random() * 10 + 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            marqueeText.startScroll();
                        }
                    }, delayUnit * 500);
                }

            }
            if (prodsModel.getProdTips1() != null) {
                tv_goods_1.setText(prodsModel.getProdTips1());
                tv_goods_1.setVisibility(View.VISIBLE);
            } else {
                tv_goods_1.setVisibility(View.GONE);
            }
            if (prodsModel.getProdTips2() != null) {
                tv_goods_2.setText(prodsModel.getProdTips2());
                tv_goods_2.setVisibility(View.VISIBLE);
            } else {
                tv_goods_2.setVisibility(View.GONE);
            }

        } else {
            ll_goods.setVisibility(View.GONE);
        }
        // Status "R" takes precedence with the review overlay. Otherwise cnt at or below saleCnt
        // shows sold out, for example cnt 3 and saleCnt 3.
        if ("R".equals(prodsModel.getSt())) {
            iv_sell_out.setVisibility(View.VISIBLE);
            iv_sell_out.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_d_goods_review));
        } else {
            if (prodsModel.getCnt() <= prodsModel.getSaleCnt()) {
                iv_sell_out.setVisibility(View.VISIBLE);
                iv_sell_out.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_goods_sell_out));
            } else {
                iv_sell_out.setVisibility(View.GONE);
            }
        }

        // A new listener replaces the old one on each fillData, so taps always act on the model,
        // position and flags of the latest bind.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourists only reach the adapter's listener. No toggling, ordering or logging
                // happens for them.
                if (IntentUtils.isTourist(context)) {
                    addOnItemOnClickListener.onItemOnClick(pos);
                    return;
                }
                // Only in-stock items toggle. Out-of-stock items with status "R" show the mark,
                // but a tap leaves it unchanged. The model and icon are updated in place without
                // notifying the adapter.
                if (isChoose) {
                    if (prodsModel.getCnt() > prodsModel.getSaleCnt()) {
                        if (prodsModel.isChoose()) {
                            prodsModel.setChoose(false);
                            tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_u_c));
                        } else {
                            prodsModel.setChoose(true);
                            tv_choose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_c));
                        }
                    }

                } else {
                    // When goodsTp is "R", the tap shows a message dialog and stops.
                    if ("R".equals(goodsTp)) {
                        DialogUtils.showMessage(context,"审核中，暂不能操作！");
                        return;
                    }
                    if (prodsModel.getCnt() > prodsModel.getSaleCnt()) {
                        if (prodsModel.getMaquees() != null && prodsModel.getMaquees().size() > 0) {
                            Intent intent = new Intent(context, GoodsOrderAct.class);
                            intent.putExtra("prodsModel", prodsModel);
                            // fromRcm is sent as "Y" only when true and is otherwise absent. gno
                            // is added only when it is non-null.
                            if (fromRcm) {
                                intent.putExtra("fromRcm", "Y");
                            }
                            if (gno != null) {
                                intent.putExtra("gno", gno);
                            }
                            context.startActivity(intent);
                            // After the order screen starts, the position is reported, an
                            // analytics event is recorded and a "view_prod" log is requested for
                            // the product id.
                            addOnItemOnClickListener.onItemOnClick(pos);
                            MobclickAgent.onEvent(context, "adrdp_cxp_item");
                            logShareAction(context, prodsModel.getProdId(),"view_prod");
                        }
                    }
                }

            }
        });

    }

    public GoodsListView(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView, so fillData must run only after construction.
        ButterKnife.bind(this, itemView);
    }

    /**
     * An empty product id skips logging. Otherwise LogShareService is started with the id as "mid"
     * and the action as "tp".
     */
    private void logShareAction(Context context, String mid, String tp) {
        if (StringUtils.isEmpty(mid)) return;
        Intent intent = new Intent(context, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", tp);
        context.startService(intent);
    }
}
