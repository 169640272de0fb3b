/*
 * Shows an order-confirmation screen for one product passed in through the launching Intent. The
 * user can pick a type tag, enter a remark and choose a delivery address, then submit the order.
 * initView fills every view from the ProdsModel extra and registers a local receiver that stores
 * the chosen Address; onDestroy unregisters it. saveOrder checks the address and type choices,
 * calls GoodsUtils.saveOrder and opens PaymentChannelAct for a result. onActivityResult then
 * reports the payment through OrderUtils.didPayFinish and, once the user confirms, closes the
 * screen and broadcasts one of two order actions chosen by fromRcm; the fields address, types,
 * remark and payment carry state between these callbacks.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.Tag;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddAddrAct;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddrUtils;
import cn.lanbebex.ldentrancetalkback.act.goods.tag.ProdTagView;
import cn.lanbebex.ldentrancetalkback.act.goods.tag.TagItemView;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.address.Address;
import cn.lanbebex.ldentrancetalkback.model.address.AddressResponse;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 确定订单
 */
public class GoodsOrderAct extends BaseAct implements View.OnClickListener {
    public final static String TAG = "GoodsOrderAct";
    /**
     * Request code given to startActivityForResult in saveOrder and matched again in
     * onActivityResult; both places must use the same value or the post-payment step never runs.
     */
    public final static int PayForGoods = 20002;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.fl_addr)
    FrameLayout fl_addr;
    @BindView(R.id.tv_goods)
    OrderScrollTextView marqueeText;
    @BindView(R.id.iv_m)
    ImageView iv_m;
    @BindView(R.id.iv_a)
    ImageView iv_a;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_nm)
    TextView tv_nm;
    @BindView(R.id.iv_pic)
    ValRoundAngleFImageView iv_pic;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tagview)
    ProdTagView tagview;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.tv_cnt_desc)
    TextView tv_cnt_desc;
    @BindView(R.id.tv_amount_desc)
    TextView tv_amount_desc;
    @BindView(R.id.tv_cnt_b)
    TextView tv_cnt_b;
    @BindView(R.id.tv_amount_b)
    TextView tv_amount_b;
    @BindView(R.id.tv_remark)
    EditText tv_remark;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.ll_addr_detail)
    LinearLayout ll_addr_detail;
    @BindView(R.id.tv_addr_nm)
    TextView tv_addr_nm;
    @BindView(R.id.tv_addr_phone)
    TextView tv_addr_phone;
    @BindView(R.id.tv_addr_addr)
    TextView tv_addr_addr;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.tv_gnm)
    TextView tv_gnm;
    @BindView(R.id.ll_goods)
    FrameLayout ll_goods;//商品详情布局
    @BindView(R.id.tv_old_price)
    TextView tv_old_price;//原价
    @BindView(R.id.tv_old)
    TextView tv_old;//原价
    @BindView(R.id.tv_tp)
    ImageView tv_tp;//限量抢购的标签
    @BindView(R.id.tv_goods_1)
    TextView tv_goods_1;//提示1
    @BindView(R.id.tv_goods_2)
    TextView tv_goods_2;//提示2
    @BindView(R.id.ll_rule)
    LinearLayout ll_rule;//活动规则
    @BindView(R.id.tv_rule)
    TextView tv_rule;

    /**
     * Read from the "prodsModel" extra in initView and dereferenced by every later method, so the
     * launching Intent must supply it.
     */
    private ProdsModel prodsModel;
    /**
     * initView sets this to 1, so saveOrder sends the quantity as the string "1".
     */
    private int num;
    private List<Tag> tags;
    /**
     * Last tapped tag and its view; keeping the view lets the next tap uncheck it, so at most one
     * tag is checked at a time.
     */
    private Tag tempTag;
    private TagItemView tempTagView;
    /**
     * Title of the selected type tag, null until a tag is tapped; while the product has types and
     * this is null, saveOrder refuses to submit.
     */
    private String types;
    /**
     * Set only by LocalReceiver; null means no address has been chosen yet, and the order is then
     * sent with a null address id.
     */
    private Address address;//收货地址
    /**
     * Starts as an empty string in initView and is replaced by whatever the remark input dialog
     * returns.
     */
    private String remark;
    /**
     * Set from the saveOrder response before the payment screen opens; onActivityResult reads its
     * oc value.
     */
    private Payment payment;
    /**
     * "Y" selects the ACTION_TO_ORDER_RCM broadcast after a successful payment; any other value,
     * including null, selects ACTION_TO_ORDER.
     */
    private String fromRcm;
    /**
     * Passed unchanged from the "gno" extra to GoodsUtils.saveOrder; the gno shown on screen comes
     * from prodsModel instead.
     */
    private String gno;
    /**
     * Registered at the end of initView and unregistered in onDestroy.
     */
    private LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_order);
        // Binding must come before initView, which reads and writes the bound view fields.
        ButterKnife.bind(this, this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView, so later address broadcasts no longer reach
        // this finished Activity's views.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    public void initView() {
        // Header setup is delegated to BaseAct, with this Activity passed as the click listener.
        super.initView("提交订单", tv_title, iv_left, null, this, null);
        // If the extra is absent this is null, and the getMaquees call just below throws.
        prodsModel = (ProdsModel) getIntent().getSerializableExtra("prodsModel");
        fromRcm = getIntent().getStringExtra("fromRcm");
        gno = getIntent().getStringExtra("gno");
        num = 1;
        remark = "";
        List<String> list = new ArrayList<>();
        // The marquee gets the product's own lines when there are any, otherwise a single fixed
        // line, so the list handed to it is never empty.
        if (prodsModel.getMaquees() != null && prodsModel.getMaquees().size() > 0) {
            list.addAll(prodsModel.getMaquees());
        } else {
            list.add("正在去购买");
        }
        marqueeText.setList(list);
        // Math.random() lies in [0,1), so ran is an int from 1 to 10 and scrolling starts 500 to
        // 5000 ms later; for example 0.37 gives 4.7, truncated to 4, for a 2000 ms delay.
        int ran = (int) (Math.random() * 10 + 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始滚动
                marqueeText.startScroll();
            }
        }, (ran * 500));
        // With no picture the empty icon is set directly; otherwise Glide loads the thumbnail URL
        // with that same icon as the placeholder.
        if (!StringUtils.isEmpty(prodsModel.getProdPic())) {
            Glide.with(mContext).
                    load(StringUtils.getThumbBmpUrl(prodsModel.getProdPic())).
                    centerCrop().
                    dontAnimate().
                    placeholder(R.drawable.icon_empty).into(iv_pic);
        } else {
            iv_pic.setImageResource(R.drawable.icon_empty);
        }
        if (prodsModel.getNm() != null) {
            tv_nm.setText(prodsModel.getNm());
        } else {
            tv_nm.setText("");
        }
        if (!StringUtils.isEmpty(prodsModel.getRedeemRule())) {
            ll_rule.setVisibility(View.VISIBLE);
            tv_rule.setText(prodsModel.getRedeemRule());
        } else {
            ll_rule.setVisibility(View.GONE);
        }
        // setFlags replaces every paint flag, so anti-aliasing is set again together with the
        // strike-through.
        if (prodsModel.getoPrice() != null) {
            tv_old_price.setText("￥" + prodsModel.getoPrice());
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//画笔删除线
            tv_old_price.setVisibility(View.VISIBLE);
            tv_old.setVisibility(View.VISIBLE);
        } else {
            tv_old_price.setVisibility(View.GONE);
            tv_old.setVisibility(View.GONE);
        }
        // The badge image depends on tp: "R" uses icon_goods_tp and every other value, including
        // null, uses icon_goods_tp_exp.
        if ("R".equals(prodsModel.getTp())) {
            tv_tp.setVisibility(View.VISIBLE);
            tv_tp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_goods_tp));
        } else {
            tv_tp.setVisibility(View.VISIBLE);
            tv_tp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_goods_tp_exp));
        }
        // The same price goes into three views, as a bare number and twice with a ￥ prefix.
        tv_amount.setText(prodsModel.getPrice() + "");
        tv_amount_desc.setText("￥" + prodsModel.getPrice());
        tv_amount_b.setText("￥" + prodsModel.getPrice());
        // Each type string becomes a Tag whose id is its list index, so ["red","blue"] gives ids 0
        // and 1. With no types the type row is hidden and types stays null, which saveOrder
        // accepts.
        if (prodsModel.getTypes() != null && prodsModel.getTypes().size() > 0) {
            tags = new ArrayList<>();
            for (int i = 0; i < prodsModel.getTypes().size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setTitle(prodsModel.getTypes().get(i));
                tags.add(tag);
            }
            tagview.setTags(tags);
            tagview.setVisibility(View.VISIBLE);
            tagview.setOnTagClickListener(new ProdTagView.OnTagClickListener() {
                @Override
                public void onTagClick(TagItemView tagItemView, Tag tag) {
                    // Unchecks the previously tapped view before checking the new one and stores
                    // its title in types, which saveOrder sends with the order.
                    if (tempTagView != null) {
                        tempTagView.setChecked(false);
                    }
                    tempTag = tag;
                    tempTagView = tagItemView;
                    tempTagView.setChecked(true);
                    types = tag.getTitle();
                }
            });
            ll_type.setVisibility(View.VISIBLE);
        } else {
            ll_type.setVisibility(View.GONE);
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
        // For tp "R" the address row is hidden, so no address can be picked; saveOrder demands an
        // address only when tp is "S".
        if ("R".equals(prodsModel.getTp())) {
            fl_addr.setVisibility(View.GONE);
        }
        // For example, gnm "A" with gno "12" shows the name followed by a new line holding the
        // group number; without gno only the name is shown, and without gnm a fixed label replaces
        // it.
        if (prodsModel.getGnm() != null) {
            if (prodsModel.getGno() != null) {
                tv_gnm.setText("社群：" + prodsModel.getGnm()+"\n（群号："+prodsModel.getGno()+")");
            } else {
                tv_gnm.setText("社群：" + prodsModel.getGnm());
            }
        } else {
            tv_gnm.setText("促销品");
        }
        iv_left.setOnClickListener(this);
        fl_addr.setOnClickListener(this);
        iv_m.setOnClickListener(this);
        iv_a.setOnClickListener(this);
        tv_remark.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // Listens only for ACTION_CHANGE_ADDRESS_CHOOSE, through LocalBroadcastManager, so only
        // broadcasts sent inside this app reach it.
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CHANGE_ADDRESS_CHOOSE");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(localReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_commit:
                saveOrder();
                break;
            case R.id.fl_addr:
                gAddrData();
                break;
            case R.id.tv_remark:
                // The dialog opens with the current remark text filled in; on success the field
                // and the EditText both take the entered text, and a failure leaves them
                // unchanged.
                GoodsUtils.showInputDialog(mContext, "请输入备注", tv_remark.getText().toString(), new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        remark = data;
                        tv_remark.setText(remark);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
                break;
        }
    }

    // 提交订单
    private void saveOrder() {
        // Checks run in order, address first and then type selection; each failure shows a message
        // and returns before any request is made.
        if (address == null && "S".equals(prodsModel.getTp())) {
            DialogUtils.showMessage(mContext, "请填写收货地址");
            return;
        }
        if (prodsModel.getTypes() != null && prodsModel.getTypes().size() > 0 && types == null) {
            DialogUtils.showMessage(mContext, "请选择促销品分类");
            return;
        }


        // The address id is sent only when an address was chosen, and null otherwise.
        GoodsUtils.saveOrder(mContext, prodsModel.getProdId(), "" + num, types, address != null ? address.getAddrId() : null, remark, gno, new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                // Stored before the payment screen starts, because onActivityResult needs
                // payment.getOc() when that screen returns.
                payment = data;
                Intent intent = new Intent(mContext, PaymentChannelAct.class);
                intent.putExtra("payData", payment);
                intent.putExtra("payGoods", "Y");
                startActivityForResult(intent, PayForGoods);

                // After the payment screen is launched, a click-trace service is started with the
                // product id as its "ext" extra.
                Intent service = new Intent(mContext, ClickActionTraceService.class);
                service.putExtra("act", "C_PD_ORD ");
                service.putExtra("ext", prodsModel.getProdId());
                mContext.startService(service);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data Intent are checked; resultCode plays no part
        // in this decision.
        if (requestCode == PayForGoods && data != null) {
            OrderUtils.didPayFinish(mContext, payment.getOc(), new ActionCallbackListener<EntityData>() {
                @Override
                public void onSuccess(EntityData data) {
                    // The confirmation dialog is posted 300 ms after the payment report succeeds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tip text depends on tp: one message for "R" and another for
                            // every other value.
                            String tips = "R".equals(prodsModel.getTp()) ? "亲，抢购成功，请在有效期内尽快去兑换。" : "亲，抢购成功，商家会尽快发货。";
                            DialogUtils.showConfirmDialog(mContext, tips, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses the shared dialog and finishes this screen, then
                                    // broadcasts one of two order actions, chosen by fromRcm.
                                    DialogUtils.myDialog.dismiss();
                                    finish();
                                    if ("Y".equals(fromRcm)) {
                                        Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER_RCM");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                    } else {
                                        Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                    }
                                }
                            }, null);
                        }
                    }, 300);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // On failure only the progress indicator tagged with TAG is dismissed; no
                    // dialog is shown and the screen stays open.
                    DialogUtils.disProgress(TAG);
                }
            });
        }
    }

    /**
     * Receives the address chosen on the address screen and shows it in place of the placeholder
     * text.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CHANGE_ADDRESS_CHOOSE".equals(intent.getAction())) {
                // The broadcast must carry a non-null "address" extra, since getNm is called on it
                // right after.
                address = (Address) intent.getSerializableExtra("address");
                // Hides the placeholder text and shows the detail block that holds name, phone and
                // address.
                tv_addr.setVisibility(View.GONE);
                ll_addr_detail.setVisibility(View.VISIBLE);
                tv_addr_nm.setText(address.getNm());
                tv_addr_phone.setText(address.getMobile());
                tv_addr_addr.setText(address.getAddr());
            }
        }
    }

    // 地址
    private void gAddrData() {
        // Fetches the saved addresses and opens AddAddrAct, passing the first one as the "address"
        // extra, or nothing when the list is empty or null. The chosen address comes back through
        // the ACTION_CHANGE_ADDRESS_CHOOSE broadcast, not as an activity result.
        AddrUtils.getAddr(mContext, new ActionCallbackListener<AddressResponse>() {
            @Override
            public void onSuccess(AddressResponse data) {
                if (data.getAddrs() != null && data.getAddrs().size() > 0) {
                    Intent intent = new Intent(mContext, AddAddrAct.class);
                    intent.putExtra("address", (Serializable) data.getAddrs().get(0));
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AddAddrAct.class);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }
}
