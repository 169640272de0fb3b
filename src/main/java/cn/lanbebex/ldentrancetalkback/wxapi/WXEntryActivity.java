/*
 * Receives callbacks from the WeChat open SDK and turns them into app actions. onCreate hands its
 * intent to the application's api object, which calls back onReq or onResp on this activity. A
 * successful auth result is broadcast within this package with its code. Other successful results
 * log a share through LogShareService, and cancel or refusal shows a dialog. Both callbacks finish
 * the activity.
 */
package cn.lanbebex.ldentrancetalkback.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Cached statically across instances; it is set on the first onCreate and reused afterwards.
     */
    protected static MyApp mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplication == null)
            mApplication = (MyApp) getApplication();
        // handleIntent dispatches the intent to onReq or onResp on this activity.
        mApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The exact class is compared, so only SendAuth.Resp itself is treated as a
                    // login result.
                    if (resp.getClass().equals(SendAuth.Resp.class)) {
                        SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                        String code = sendAuth.code;
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_WX_LOGIN");
                        // setPackage limits delivery of the broadcast to receivers inside this
                        // app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("code", code);
                        sendBroadcast(intent);
                    } else {
                        // Any other successful response is treated as a completed share and logged
                        // with the mid, type and tid held by the application.
                        logShareAction(mApplication.getShareMid(), mApplication.getShareTp(), mApplication.getTid());
                    }
                    break;
                // These error codes only fall through to finish.
                case BaseResp.ErrCode.ERR_COMM:// 一般错误
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:// 发送失败
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持错误
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                    DialogUtils.showConfirmDialog(this, getString(R.string.msg_wx_cancel), true, null, null);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 被拒绝
                    DialogUtils.showConfirmDialog(this, getString(R.string.msg_wx_refuse), true, null, null);
                    break;
            }
        }
        finish();
    }

    private void logShareAction(String mid, String tp, String tid) {
        // Without a mid, nothing is logged. tid is added only when it is non-null.
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent intent = new Intent(this, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", tp);
        if (tid != null) {
            intent.putExtra("tid", tid);
        }
        startService(intent);
    }
}
