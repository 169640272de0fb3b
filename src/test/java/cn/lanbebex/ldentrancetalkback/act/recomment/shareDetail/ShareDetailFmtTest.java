/*
 * Drives the post-detail screen in Robolectric against the stub server. Each test signs in and
 * gets a comment into the server's store, either by posting to /god/groupMsg/568516 or by writing
 * chatMsgs rows directly. It then builds the activity and polls its visible text with waitFor
 * until the comment shows. Tests that follow navigation take the Intent the screen started with
 * nextStarted and build the next activity from that same Intent, so the screens are checked with
 * the extras the caller really sends.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TripShareCommentFmt;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A post's detail screen (ShareDetailFmt), opened from a row of 我的 → 消息提醒 (TripShareCommentFmt),
 * and its comments. Its goods bar is GoodsOrderActTest's start.
 */
public class ShareDetailFmtTest extends AppTestBase {

    @Test
    public void myCommentsRowOpensThePost() throws Exception {
        LoginResponse me = signIn("13800138000");
        // Comments on post R800004 as the signed-in user; the text is URL-encoded to fit the
        // form-encoded body.
        post("/god/groupMsg/568516", "access_token=" + me.getAccess_token() + "&mid=R800004&txt=" + java.net.URLEncoder.encode("有货吗", "UTF-8"));
        // With frommy set to Y the list is expected to hold only the comment just posted, so
        // waiting for a count of one proves it arrived.
        final TripShareCommentFmt mine = Robolectric.buildActivity(TripShareCommentFmt.class,
                new Intent().putExtra("frommy", "Y")).setup().get();
        final RecyclerView rows = mine.findViewById(R.id.rc_list);
        waitFor("my comment", () -> rows.getAdapter().getItemCount() == 1);
        // A view holder is created and bound straight from the adapter, giving a row whose views
        // can be clicked without relying on the list's own layout.
        RecyclerView.ViewHolder h = rows.getAdapter().onCreateViewHolder(rows, 0);
        rows.getAdapter().onBindViewHolder(h, 0);
        h.itemView.findViewById(R.id.commment_all).performClick();
        // The Intent the row started is reused as is to build ShareDetailFmt, so the detail screen
        // sees exactly the extras the row passes.
        Intent post = nextStarted(mine, "the post");
        assertEquals(ShareDetailFmt.class.getName(), post.getComponent().getClassName());
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class, post).setup().get();
        // The full-width colon sits between the name and the comment text, so matching on it
        // targets the comment line and not other text.
        waitFor("my comment under the post", () -> texts(detail).toString().contains("：有货吗"));
        // On failure the assert message is the screen's whole text, which shows what did render.
        assertTrue(texts(detail).toString(), texts(detail).toString().contains("社区便利店上新"));
    }

    @Test
    public void aFriendsCommentWithoutARemarkShowsTheFriendsName() throws Exception {
        LoginResponse me = signIn("13800138000");
        // The neighbour U90002 becomes the user's friend at the server, so their comment is shown
        // under a friend's name.
        befriendNeighbour(me);
        // A token for U90002 is issued straight from the store, so the comment can be posted as
        // the neighbour without a second sign-in.
        String friend = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/groupMsg/568516", "access_token=" + friend + "&mid=R800002&txt=" + java.net.URLEncoder.encode("谢谢大家", "UTF-8"));
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800002")).setup().get();
        waitFor("the comment", () -> texts(detail).toString().contains("：谢谢大家"));
        assertTrue(texts(detail).toString(), texts(detail).contains("3栋李阿姨：谢谢大家"));
    }

    @Test
    public void aShareWithAnEmptyBodyOpensWithItsComments() throws Exception {
        LoginResponse me = signIn("13800138000");
        long now = System.currentTimeMillis();
        // This post row has an empty msg, so the screen has no body to read yet must still open
        // and list the comment posted next.
        StubServer.store().put("chatMsgs", "R800009", Store.row("gmid", "R800009", "mid", "R800009", "gno", "",
                "oid", "U90001", "nm", "物业小王", "img", "", "tp", "10", "msg", "", "lts", now, "ults", now,
                "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N", "_rcm", "Y"));
        post("/god/groupMsg/568516", "access_token=" + me.getAccess_token() + "&mid=R800009&txt=" + java.net.URLEncoder.encode("在吗", "UTF-8"));
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800009")).setup().get();
        waitFor("the comment", () -> texts(detail).toString().contains("：在吗"));
    }

    @Test
    public void theAuthorOfANewsShareOpensTheirProfile() throws Exception {
        signIn("13800138000");
        long now = System.currentTimeMillis();
        // Here msg is a JSON object with a title and an empty url, and tp is 90, unlike the con
        // text of the other rows.
        StubServer.store().put("chatMsgs", "R800009", Store.row("gmid", "R800009", "mid", "R800009", "gno", "",
                "oid", "U90001", "nm", "物业小王", "img", "", "tp", "90", "msg", "{\"title\":\"停水通知\",\"url\":\"\"}",
                "lts", now, "ults", now, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N", "_rcm", "Y"));
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800009")).setup().get();
        waitFor("the news share", () -> texts(detail).contains("物业小王"));
        // Tapping the author's name must start FriendInfoAct carrying the row's oid U90001.
        detail.findViewById(R.id.tv_n_name).performClick();
        Intent profile = nextStarted(detail, "the author's profile");
        assertEquals(FriendInfoAct.class.getName(), profile.getComponent().getClassName());
        assertEquals("U90001", profile.getStringExtra("oid"));
    }
}
