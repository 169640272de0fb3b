/*
 * Walks a product from a post's goods bar to a placed order. The picture on ShareDetailFmt opens
 * PicWallAct, its goods bar fills the static GoodsUtils adapter, and binding the second product
 * and tapping it opens GoodsOrderAct. Committing without an address is refused. An address is then
 * saved through AddAddrAct, after which the order screen shows it and a second commit opens
 * PaymentChannelAct with an unpaid order that refers to that address.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddAddrAct;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail.ShareDetailFmt;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** A product of a post's goods bar (ShareDetailFmt → its picture → PicWallAct's fl_goods) ordered. */
public class GoodsOrderActTest extends AccountTestBase {

    @Test
    public void aPostsProductIsOrderedToANewAddress() throws Exception {
        signInWithProfile(PHONE);
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800004")).setup().get();
        // The picture is clickable only after the post loads, so the test waits for both
        // visibility and a click listener.
        waitFor("the post's picture", () -> detail.iv_single_pic.getVisibility() == View.VISIBLE && detail.iv_single_pic.hasOnClickListeners());
        detail.iv_single_pic.performClick();
        final PicWallAct pics = Robolectric.buildActivity(PicWallAct.class, nextStarted(detail, "the picture wall")).setup().get();
        final View bar = pics.findViewById(R.id.fl_goods);
        waitFor("the goods bar", () -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        // The products land in the static GoodsUtils adapter; two items are expected for this
        // post.
        waitFor("the products", () -> GoodsUtils.adapter != null && GoodsUtils.adapter.getItemCount() == 2);
        // The second product's row is created and bound by hand instead of through layout, and
        // tapping its content opens the order screen.
        RecyclerView.ViewHolder h = GoodsUtils.adapter.onCreateViewHolder(GoodsUtils.lvGoods, 0);
        GoodsUtils.adapter.onBindViewHolder(h, 1);
        h.itemView.findViewById(R.id.ll_content).performClick();
        final GoodsOrderAct order = Robolectric.buildActivity(GoodsOrderAct.class, nextStarted(pics, "the order screen")).setup().get();
        assertTrue(texts(order).contains("土鸡蛋 30枚"));

        // an order of goods to be shipped needs an address first
        order.findViewById(R.id.tv_commit).performClick();
        idle();
        // The refusal is shown as a message, and no payment screen is started.
        assertTrue(shownMessages().toString(), shownMessages().contains("请填写收货地址"));

        order.findViewById(R.id.fl_addr).performClick();
        AddAddrAct add = Robolectric.buildActivity(AddAddrAct.class, nextStarted(order, "the address screen")).setup().get();
        // An empty form is refused, starting with the missing recipient name.
        add.findViewById(R.id.tv_commit).performClick();
        assertTrue(shownMessages().toString(), shownMessages().contains("请输入收件人名字"));
        ((EditText) add.findViewById(R.id.et_nm)).setText("王小明");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) add.findViewById(R.id.et_addr)).setText("阳光花园1栋1单元302");
        add.findViewById(R.id.tv_commit).performClick();
        waitFor("the saved address", () -> shownMessages().contains("保存成功"));
        // Saving shows a message first; another 400 ms of main-looper time lets the screen finish
        // afterwards.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());

        Map<String, Object> saved = StubServer.store().find("addresses", "nm", "王小明");
        assertNotNull(saved);
        // The order screen shows the saved address right away, without being rebuilt.
        assertEquals("王小明", ((TextView) order.findViewById(R.id.tv_addr_nm)).getText().toString());
        assertEquals("阳光花园1栋1单元302", ((TextView) order.findViewById(R.id.tv_addr_addr)).getText().toString());

        order.findViewById(R.id.tv_commit).performClick();
        Intent toPay = nextStarted(order, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        // The payment screen receives the order code in its payData extra, and that code is the
        // key of the order row in the store.
        Payment payment = (Payment) toPay.getSerializableExtra("payData");
        Map<String, Object> placed = StubServer.store().get("orders", payment.getOc());
        // The placed order refers to the new address through _addrId.
        assertEquals(saved.get("addrId"), placed.get("_addrId"));
        assertEquals("UNPAID", placed.get("st"));
        // The amount is the product price sent as a string with two decimals.
        assertEquals("29.90", payment.getAmount());
    }
}
