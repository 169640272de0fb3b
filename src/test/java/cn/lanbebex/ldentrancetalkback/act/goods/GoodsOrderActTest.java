package cn.lanbebex.ldentrancetalkback.act.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddAddrAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

public class GoodsOrderActTest extends AccountTestBase {

    static ProdsModel product(String prodId) {
        return DataGson.getInstance().fromJson(Json.write(Store.visible(StubServer.store().get("prods", prodId))),
                ProdsModel.class);
    }

    @Test
    public void newAddressIsPickedForTheOrder() throws Exception {
        signInWithProfile(PHONE);
        Intent i = new Intent().putExtra("prodsModel", product("P500002")).putExtra("gno", "G200001");
        final GoodsOrderAct order = Robolectric.buildActivity(GoodsOrderAct.class, i).setup().get();
        assertTrue(texts(order).contains("土鸡蛋 30枚"));

        // an order of goods to be shipped needs an address first
        order.findViewById(R.id.tv_commit).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("请填写收货地址"));

        order.findViewById(R.id.fl_addr).performClick();
        Intent toAdd = nextStarted(order, "the address screen");
        assertEquals(AddAddrAct.class.getName(), toAdd.getComponent().getClassName());
        AddAddrAct add = Robolectric.buildActivity(AddAddrAct.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_nm)).setText("王小明");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) add.findViewById(R.id.et_addr)).setText("阳光花园1栋1单元302");
        add.findViewById(R.id.tv_commit).performClick();
        waitFor("the saved address", () -> shownMessages().contains("保存成功"));
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());

        Map<String, Object> saved = StubServer.store().find("addresses", "nm", "王小明");
        assertNotNull(saved);
        assertEquals("王小明", ((TextView) order.findViewById(R.id.tv_addr_nm)).getText().toString());
        assertEquals("阳光花园1栋1单元302", ((TextView) order.findViewById(R.id.tv_addr_addr)).getText().toString());

        order.findViewById(R.id.tv_commit).performClick();
        Intent toPay = nextStarted(order, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        Payment payment = (Payment) toPay.getSerializableExtra("payData");
        Map<String, Object> placed = StubServer.store().get("orders", payment.getOc());
        assertEquals(saved.get("addrId"), placed.get("_addrId"));
        assertEquals("UNPAID", placed.get("st"));
        assertEquals("29.90", payment.getAmount());
    }
}
