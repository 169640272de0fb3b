package cn.lanbebex.ldentrancetalkback.act.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Publishes a product through /god/promotion/addProd, then opens the product list and waits for
 * its name. The absence of 有机大米 5kg shows that the list holds only this user's products, and the
 * 我的商品 title must also show.
 */
public class MyProActTest extends AccountTestBase {

    @Test
    public void myPublishedProductIsListed() throws Exception {
        signInWithProfile(PHONE);
        post("/god/promotion/addProd", "access_token=" + login.getAccess_token()
                + "&pic=&nm=自家腌的咸鸭蛋&cnt=20&price=3.5&tp=R&types=[]&oPrice=5");
        final MyProAct act = Robolectric.buildActivity(MyProAct.class).setup().get();
        waitFor("my products", () -> texts(act).contains("自家腌的咸鸭蛋"));
        assertFalse(texts(act).contains("有机大米 5kg"));
        assertTrue(texts(act).contains("我的商品"));
    }
}
