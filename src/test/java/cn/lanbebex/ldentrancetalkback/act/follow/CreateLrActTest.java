package cn.lanbebex.ldentrancetalkback.act.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** 创建广播 (CreateLrAct): the room's order goes to the payment screen with its channels and stays unpaid. */
public class CreateLrActTest extends ChatFuncTestBase {

    @Test
    public void aNewBroadcastsOrderOffersWeChatAndStaysUnpaid() throws Exception {
        signInWithProfile();
        ossClient();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateLrAct act = Robolectric.buildActivity(CreateLrAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_room_describe)).setText("阳光花园周末二手市集直播间");
        texts(act);
        ((ViewGroup) act.findViewById(R.id.gv_room)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = nextStarted(act, "the album");
        File pic = new File(app().getCacheDir(), "market.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(pic.getAbsolutePath());
        shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", picked));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        act.findViewById(R.id.tv_right).performClick();
        waitFor("the order's dialog", () -> shownMessages().contains("创建直播间需支付10元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent toPay = nextStarted(act, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        Payment pay = (Payment) toPay.getSerializableExtra("payData");
        PaymentChannelAct channel = Robolectric.buildActivity(PaymentChannelAct.class, toPay).setup().get();
        channel.findViewById(R.id.ll_opt_wechat_id).performClick();
        channel.findViewById(R.id.tv_did_pay_action).performClick();
        idle();
        // WeChat is the chosen channel (the stand-in reports no WeChat app on the device)
        assertTrue(shownMessages().toString(), shownMessages().contains(app().getString(R.string.msg_wx_installed)));
        assertEquals("UNPAID", StubServer.store().get("orders", pay.getOc()).get("st"));
    }
}
