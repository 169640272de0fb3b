package cn.lanbebex.ldentrancetalkback.act.my.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddressAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineOrderActTest extends AccountTestBase {

    @Test
    public void orderPageLoadsAndLeadsToTheAddresses() throws Exception {
        LoginUser user = signInWithProfile(PHONE);
        String url = user.getMyOrderUrl() + login.getAccess_token();
        MineOrderAct act = Robolectric.buildActivity(MineOrderAct.class,
                new Intent().putExtra("url", url).putExtra("title", "我的订单")).setup().get();
        WebView web = act.findViewById(R.id.web_help);
        assertEquals(url + "&fromApp=" + act.getString(R.string.from_app), shadowOf(web).getLastLoadedUrl());

        act.findViewById(R.id.ll_address).performClick();
        Intent toAddr = shadowOf(act).getNextStartedActivity();
        assertEquals(AddressAct.class.getName(), toAddr.getComponent().getClassName());
    }
}
