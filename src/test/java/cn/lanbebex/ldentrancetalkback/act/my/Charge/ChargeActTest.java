/*
 * Checks that ChargeAct refuses to pay before an amount is chosen, and that choosing 50元 creates a
 * recharge order at StubServer and opens PaymentChannelAct with it.
 */
package cn.lanbebex.ldentrancetalkback.act.my.Charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class ChargeActTest extends AccountTestBase {

    @Test
    public void chosenAmountBecomesARechargeOrderToPay() throws Exception {
        signInWithProfile(PHONE);
        final ChargeAct charge = Robolectric.buildActivity(ChargeAct.class).setup().get();
        // The amount options appear only after setup, so the test waits for the 50元 label before
        // touching anything.
        waitFor("the options", () -> texts(charge).contains("50元"));

        // paying before choosing is refused
        charge.findViewById(R.id.tv_pay).performClick();
        idle();
        assertTrue(shownMessages().contains("请选择充值金额"));

        View option = viewWithText(charge.getWindow().getDecorView(), "50元");
        assertNotNull(option);
        ((View) option.getParent()).performClick();
        charge.findViewById(R.id.tv_pay).performClick();
        Intent toPay = nextStarted(charge, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        // The started intent carries the Payment under "payData". Its amount has two decimals, and
        // its order code finds the server order, whose type must be RCHG.
        Payment payment = (Payment) toPay.getSerializableExtra("payData");
        assertEquals("50.00", payment.getAmount());
        assertEquals("RCHG", StubServer.store().get("orders", payment.getOc()).get("tp"));
    }
}
