/*
 * Checks how WXPayEntryActivity handles WeChat pay responses while PaymentChannelAct is open with
 * a real order. A cancelled response must finish the entry activity and show 未支付. An ERR_OK
 * response must make the app ask the server; the server has no record of the payment, so
 * 支付未完成，请继续支付 is shown and the server log records not paid.
 */
package cn.lanbebex.ldentrancetalkback.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class WXPayEntryActivityTest extends AccountTestBase {

    @Test
    public void weChatPayResultReachesThePayScreenAndStaysUnpaid() throws Exception {
        signInWithProfile(PHONE);
        // The order is created on the server for product P500003, count 1; the Payment parsed from
        // the reply becomes the payData extra of the pay screen.
        Payment payment = Payment.fromJson(post("/god/order/v2/savePromotionProdOrder",
                "access_token=" + login.getAccess_token() + "&prodId=P500003&cnt=1"));
        // The pay screen is opened first, because the result from the entry activity is expected
        // to show up there.
        Robolectric.buildActivity(PaymentChannelAct.class, new Intent().putExtra("payData", payment)).setup();

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        // The entry activity must finish during onResp itself, before any queued work runs.
        assertTrue(entry.isFinishing());
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("未支付"));

        // WeChat says paid: the app asks the server, which has no such payment
        WXPayEntryActivity again = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        again.onResp(ok);
        // The payment check answers asynchronously, so the test polls for the message instead of
        // calling idle() once.
        waitFor("the payment check", () -> shownMessages().contains("支付未完成，请继续支付"));
        assertTrue(StubServer.logContains("not paid"));
    }
}
