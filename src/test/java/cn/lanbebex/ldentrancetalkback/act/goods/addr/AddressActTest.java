package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class AddressActTest extends AccountTestBase {

    @Test
    public void managedAddressIsDeleted() throws Exception {
        signInWithProfile(PHONE);
        String token = login.getAccess_token();
        post("/god/prodAddr/250736", "access_token=" + token + "&nm=王小明&mobile=13800138000&addr=阳光花园1栋1单元302");
        post("/god/prodAddr/250736", "access_token=" + token + "&nm=王小明&mobile=13800138000&addr=公司前台");
        final Map<String, Object> office = StubServer.store().find("addresses", "addr", "公司前台");

        final AddressAct act = Robolectric.buildActivity(AddressAct.class).setup().get();
        waitFor("the addresses", () -> texts(act).contains("公司前台") && texts(act).contains("阳光花园1栋1单元302"));
        act.findViewById(R.id.tv_right).performClick();
        assertTrue(texts(act).contains("取消"));

        // the newest address is listed first
        RecyclerView list = act.findViewById(R.id.lv_addr);
        texts(act);
        list.getChildAt(0).findViewById(R.id.ll_del).performClick();
        waitFor("the deleted address", () -> !texts(act).contains("公司前台"));
        assertNull(StubServer.store().get("addresses", (String) office.get("addrId")));
        assertTrue(texts(act).contains("阳光花园1栋1单元302"));
        assertEquals(1, StubServer.store().rows("addresses").size());
        assertFalse(act.isFinishing());
    }
}
