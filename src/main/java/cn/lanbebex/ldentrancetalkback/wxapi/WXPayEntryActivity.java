/*
 * The payment SDK reports results by starting this activity. Both onCreate and onNewIntent pass
 * the intent to the shared api object held by MyApp, which calls back onReq or onResp, and both
 * callbacks finish the activity.
 */
package cn.lanbebex.ldentrancetalkback.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.app.MyApp;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调：把 errCode 以 ACTION_FINISH_WX_PAY 本地广播交给 PaymentChannelAct，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means any later getIntent() sees the latest result and not the
        // one that first launched the activity.
        setIntent(intent);
        ((MyApp) getApplication()).api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment-type responses are broadcast; any other response just closes the screen.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_WX_PAY");
            intent.putExtra("errCode", resp.errCode);
            // A local broadcast stays inside this app, and it only reaches receivers registered
            // for exactly this action string.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
