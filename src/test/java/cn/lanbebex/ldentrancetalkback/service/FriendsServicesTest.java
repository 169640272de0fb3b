/*
 * Runs recommdFriendsService for a signed-in resident, then expects exactly one stored contact and
 * an ACTION_MAIN_NEW_FRINED_ADD broadcast.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;

import org.junit.Test;

/** Neighbours recommended as friends (push F4). */
public class FriendsServicesTest extends ServiceTestBase {

    @Test
    public void neighboursAreRecommended() throws Exception {
        // tokenOf for 13800138001 runs before the resident signs in, giving the server a second
        // number for the count of one.
        tokenOf("13800138001");
        signInResident();
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");

        run(recommdFriendsService.class, intent(recommdFriendsService.class));

        assertEquals(1, PhoneContactsDAO.getAllContactsCount(app().db));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD"));
    }
}
