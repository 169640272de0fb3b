/*
 * Builds the report URL from the server address and the stored token, appends parameters for each
 * report target extra that is present, and passes the result to the base activity as the url
 * extra.
 */
package cn.lanbebex.ldentrancetalkback.act.web;

import android.os.Bundle;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import org.xutils.x;

/**
 * 举报网页。举报的对象由 extras 给出：gp（群）、msg（消息）、mid（话题）或 uid（用户）。
 * 地址由服务器地址和这些参数拼成，网页的显示同 CommonWebAct。
 */
public class ReportWebAct extends CommonWebAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringBuilder url = new StringBuilder(getString(R.string.http_service_url) + "/god/report/toReport?access_token="
                + LoginDao.getToken(x.getDb(MyApp.daoConfig)));
        SyLR gp = (SyLR) getIntent().getSerializableExtra("gp");
        GMsg msg = (GMsg) getIntent().getSerializableExtra("msg");
        String mid = getIntent().getStringExtra("mid");
        String uid = getIntent().getStringExtra("uid");
        // Each target is checked on its own, so several can be combined. With only uid "u1" the
        // URL ends in toReport?access_token=<token>&uid=u1, and a msg adds both gno and gmid.
        if (gp != null) {
            url.append("&gno=").append(gp.getGno());
        }
        if (msg != null) {
            url.append("&gno=").append(msg.getGno()).append("&gmid=").append(msg.getGmid());
        }
        if (mid != null) {
            url.append("&mid=").append(mid);
        }
        if (uid != null) {
            url.append("&uid=").append(uid);
        }
        getIntent().putExtra("url", url.toString());
        getIntent().putExtra("title", "举报");
        super.onCreate(savedInstanceState);
    }
}
