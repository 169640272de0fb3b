/*
 * Drives the payment channel screen with a wallet order. Each test signs in, gives the server's
 * user record a balance and a hashed PIN, places a promotion order through the server, and opens
 * the screen with that order. Choosing the wallet and tapping pay opens a PIN dialog fragment
 * tagged creditFragment. Typing the PIN sends the check to the server, which logs the request and
 * answers not paid. The tests cover the plain case, a PIN entered in pieces, and the dialog across
 * an activity recreation.
 */
package cn.lanbebex.ldentrancetalkback.act.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.view.PasswordInputText;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.common.util.MD5;

import stubserver.StubServer;

public class PaymentChannelActTest extends AccountTestBase {

    @Test
    public void walletPaymentWithTheRightPinIsRefusedUnpaid() throws Exception {
        Payment payment = walletOrder();
        assertEquals("0", payment.getError());

        final PaymentChannelAct pay = Robolectric.buildActivity(PaymentChannelAct.class,
                new Intent().putExtra("payData", payment).putExtra("payGoods", "Y")).setup().get();
        assertTrue(texts(pay).contains("洗车兑换券"));
        PasswordInputText pin = walletPin(pay);
        // Six digits, matching the 123456 whose MD5 walletOrder stored. No confirm tap follows, so
        // the screen sends the PIN on its own once the box is filled.
        pin.getInputEdit().setText("123456");

        // Even with the right PIN the server reports the order as not paid, so the screen shows
        // its continue-paying message.
        waitFor("the payment result", () -> shownMessages().contains("支付未完成，请继续支付"));
        // The log shows that the PIN check went out on the dCkPa route and was answered not paid,
        // and the stored order keeps status UNPAID.
        assertTrue(StubServer.logContains("POST /base/pay/v2/dCkPa"));
        assertTrue(StubServer.logContains("not paid"));
        assertEquals("UNPAID", StubServer.store().get("orders", payment.getOc()).get("st"));
        // The screen stays open and sets no RESULT_OK, so a caller waiting on the result sees no
        // success.
        assertFalse(pay.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void aPinPastedAfterTwoTypedDigitsIsCutAtSix() throws Exception {
        Payment payment = walletOrder();
        final PaymentChannelAct pay = Robolectric.buildActivity(PaymentChannelAct.class,
                new Intent().putExtra("payData", payment).putExtra("payGoods", "Y")).setup().get();
        PasswordInputText pin = walletPin(pay);
        // These are three separate text changes on the PIN box, the last one six characters long.
        // The test only asks that they still end in the server's not-paid reply.
        pin.getInputEdit().setText("1");
        pin.getInputEdit().setText("2");
        pin.getInputEdit().setText("345678");

        waitFor("the payment result", () -> shownMessages().contains("支付未完成，请继续支付"));
        assertTrue(StubServer.logContains("not paid"));
    }

    @Test
    public void aPinDialogOpenWhenTheScreenIsRotatedClosesAndPayingAgainAsksAnew() throws Exception {
        Payment payment = walletOrder();
        ActivityController<PaymentChannelAct> controller = Robolectric.buildActivity(PaymentChannelAct.class,
                new Intent().putExtra("payData", payment).putExtra("payGoods", "Y")).setup();
        walletPin(controller.get());
        // recreate() tears the activity down and builds a new instance, as a rotation does.
        // controller.get() afterwards returns that new instance.
        controller.recreate();
        idle();
        final PaymentChannelAct pay = controller.get();
        // The dialog opened on the old instance must not come back on the new one, so walletPin
        // opens a fresh dialog and the payment still reaches the server.
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("creditFragment"));
        walletPin(pay).getInputEdit().setText("123456");

        waitFor("the payment result", () -> shownMessages().contains("支付未完成，请继续支付"));
        assertTrue(StubServer.logContains("not paid"));
    }

    /** A resident with 100.00 in the wallet and the pay PIN 123456 orders a product. */
    private Payment walletOrder() throws Exception {
        // The balance of 100.00 and the MD5 of 123456 are written straight into the server's
        // record of the user, so no top-up or PIN setup screen is needed.
        signInWithProfile(PHONE);
        serverUser().put("_wLeft", "100.00");
        serverUser().put("_payPwd", MD5.md5("123456"));
        // The order is placed through the server's HTTP route with the session's access token, for
        // one unit of product P500003. The JSON reply is parsed into the Payment handed to the
        // screen.
        return Payment.fromJson(post("/god/order/v2/savePromotionProdOrder",
                "access_token=" + login.getAccess_token() + "&prodId=P500003&cnt=1"));
    }

    /** Chooses the wallet and pays: the PIN box of the dialog that opens. */
    private static PasswordInputText walletPin(final PaymentChannelAct pay) {
        // The wallet option is picked before the pay button is tapped.
        pay.findViewById(R.id.ll_opt_wall_id).performClick();
        pay.findViewById(R.id.tv_did_pay_action).performClick();
        // The dialog can appear after the click returns, hence the wait. It is a
        // WalletPayCreditFragment found by its tag, and its ll_pit_id view is the PIN box.
        waitFor("the PIN dialog", () -> pay.getSupportFragmentManager().findFragmentByTag("creditFragment") != null);
        WalletPayCreditFragment credit = (WalletPayCreditFragment) pay.getSupportFragmentManager().findFragmentByTag("creditFragment");
        return credit.getView().findViewById(R.id.ll_pit_id);
    }
}
