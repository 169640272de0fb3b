package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;


import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** The general group chat (groups whose tp is not "25"). */
public class GroupChatActTest extends AppTestBase {

    @Test
    public void openingAGeneralGroupShowsItsMessages() throws Exception {
        long t = System.currentTimeMillis() - 600_000L;
        StubServer.store().put("groups", "G300001", Store.row("gno", "G300001", "nm", "阳光花园跑步群", "ico", "",
                "tp", "10", "st", "Y", "lt", t, "pc", 2, "area", "阳光花园", "oid", "U90001"));
        StubServer.store().put("chatMsgs", "R1", Store.row("gmid", "R1", "mid", "R1", "gno", "G300001", "oid", "U90001",
                "nm", "物业小王", "img", "", "tp", "80", "msg", "{\"text\":\"周日早上六点东门集合跑步\"}", "lts", t,
                "ults", t, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N"));
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        SyLR gp = SyLR.fromJson(post("/god/group/973538", "gno=G300001&access_token=" + LoginDao.getToken(app().db)));
        GpDao.saveSyGp(app().db, gp);

        final GroupChatAct chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", "G300001"))
                .setup().get();
        waitFor("the group's messages", () -> texts(chat).contains("周日早上六点东门集合跑步"));
        assertTrue(texts(chat).contains("阳光花园跑步群"));
    }
}
