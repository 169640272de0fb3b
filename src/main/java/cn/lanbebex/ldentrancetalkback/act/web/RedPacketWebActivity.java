/*
 * Builds the red-packet detail URL from the mid, lts and sign extras plus the stored login token,
 * then writes it and a fixed title back into this activity's intent.
 */
package cn.lanbebex.ldentrancetalkback.act.web;

import android.os.Bundle;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;

import org.xutils.x;

/**
 * 游戏红包的领取详情网页。extras：mid（红包消息）、lts（红包的 sts）、sign（签名）。
 * 地址由服务器地址和这些参数拼成，网页的显示同 CommonWebAct。
 */
public class RedPacketWebActivity extends CommonWebAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String mid = getIntent().getStringExtra("mid");
        String lts = getIntent().getStringExtra("lts");
        String sign = getIntent().getStringExtra("sign");
        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        String url = getString(R.string.http_service_url) + "/god/wxRp/toDetailPage?rpId=" + mid
                + "&lts=" + lts + "&sign=" + sign + "&access_token=" + access_token;
        // Both extras are written before super.onCreate, so the base activity already sees them
        // when it starts.
        getIntent().putExtra("url", url);
        getIntent().putExtra("title", "红包领取详情");
        super.onCreate(savedInstanceState);
    }
}
