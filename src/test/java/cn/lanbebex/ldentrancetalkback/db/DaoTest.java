/*
 * Writes through MsgDao and ContactDao into the database opened from MyApp.daoConfig, then reads
 * the data back through the same DAOs. Each test gets its DbManager in the @Before step, and the
 * @After step closes it.
 */
package cn.lanbebex.ldentrancetalkback.db;

import static org.junit.Assert.assertEquals;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * Stores and reads back through the DAOs in the app's own database (MyApp.daoConfig, "sqdb").
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private DbManager db;

    @Before
    public void openAppDb() {
        db = x.getDb(MyApp.daoConfig);
    }

    @After
    public void closeDb() throws Exception {
        db.close();
    }

    @Test
    public void msgDaoStoresAndReadsBackAMessage() {
        GMsg msg = new GMsg();
        msg.setGmid("gm-1");
        msg.setGno("G100");
        msg.setOid("u-1");
        msg.setNm("张三");
        msg.setTp("10");
        msg.setSt("Y");
        msg.setMsg("{\"text\":\"你好\"}");
        msg.setLts(1000000L);
        MsgDao.saveGmsg(db, msg);
        MsgDao.saveGmsg(db, msg); // a second save replaces the row with the same gmid

        // Two saves of gm-1 must still count as one message for G100.
        assertEquals(1, MsgDao.getGMsgCnt(db, "G100", 0));
        GMsg back = MsgDao.getMsgGmid(db, "gm-1");
        assertEquals("{\"text\":\"你好\"}", back.getMsg());
        assertEquals("张三", back.getNm());
        // Worked example: lts 1,000,000 ms divided by 300,000 ms is 3.33, which floors to 3.
        assertEquals(3L, back.getGlts()); // 5-minute bucket of lts
        assertEquals(1000000L, (long) MsgDao.findLastestTimeStamp(db, "G100"));
    }

    @Test
    public void friendReadAfterANameAndPhotoChangeShowsTheNewOnes() {
        ContactDao.saveMyFriend(db, MyFriend.fromJson(
                "{\"oid\":\"u-7\",\"nm\":\"李四\",\"img\":\"a.png\",\"imgs\":[\"p1.png\",\"p2.png\"]}"));
        // Only the photo and name change here; the next read must return both new values and keep
        // the two imgs from the JSON.
        ContactDao.setUserHeadImgAndName(db, "u-7", "b.png", "李小四");

        MyFriend back = ContactDao.getFriend(db, "u-7");
        assertEquals("李小四", back.getNm());
        assertEquals("b.png", back.getImg());
        assertEquals(2, back.getImgs().size()); // the photo wall, kept only in the snapshot
    }
}
