/*
 * Sets up a comment and a reply at StubServer and checks that TripShareCommentFmt lists one reply.
 * It then posts a second reply plus an N1 push and checks that the list grows to exactly two.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The replies to my comments (TripShareCommentFmt, opened from the new-comment bar) and their push (N1). */
public class TripShareCommentFmtTest extends AppTestBase {

    @Test
    public void aNewReplyPushAddsOnlyTheNewReply() throws Exception {
        LoginResponse me = signIn("13800138000");
        // Tokens issued for U90002 let the test post replies as a second user.
        String friend = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        String mine = post("/god/groupMsg/568516", "access_token=" + me.getAccess_token() + "&mid=R800002&txt=" + URLEncoder.encode("真好看", "UTF-8"));
        // The comment id is cut from the JSON reply with a regex and sent as cid, so the following
        // posts are replies to that comment.
        String cid = mine.replaceAll(".*\"cid\":\"([^\"]+)\".*", "$1");
        post("/god/groupMsg/568516", "access_token=" + friend + "&mid=R800002&cid=" + cid + "&txt=" + URLEncoder.encode("谢谢", "UTF-8"));
        final TripShareCommentFmt replies = Robolectric.buildActivity(TripShareCommentFmt.class, new Intent()).setup().get();
        final RecyclerView rows = replies.findViewById(R.id.rc_list);
        waitFor("the reply", () -> rows.getAdapter().getItemCount() == 1);

        post("/god/groupMsg/568516", "access_token=" + friend + "&mid=R800002&cid=" + cid + "&txt=" + URLEncoder.encode("欢迎来看", "UTF-8"));
        // The N1 push is what the open list is expected to react to; the second reply is already
        // at the server when it arrives.
        ActionPushUtil.doAction(app(), "{\"ct\":\"N1\",\"msg\":{\"cnt\":\"1\",\"head\":\"\"}}");
        waitFor("the new reply", () -> rows.getAdapter().getItemCount() != 1);
        idle();
        // The wait is only for a change, and idling afterwards lets any further rows appear.
        // Exactly two means the new reply was added without repeating the first, which would give
        // three.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
