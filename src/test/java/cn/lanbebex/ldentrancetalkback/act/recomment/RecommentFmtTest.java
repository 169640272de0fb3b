package cn.lanbebex.ldentrancetalkback.act.recomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.ScanAndPullRecommentDataService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class RecommentFmtTest extends AppTestBase {

    private RecommentAct open() {
        RecommentAct act = Robolectric.buildActivity(RecommentAct.class).setup().get();
        runStartedServices(ScanAndPullRecommentDataService.class);
        return act;
    }

    /** The row showing the post whose text contains part. */
    private static View row(RecommentAct act, String part) {
        texts(act);
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.lv_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_comment_all);
            if (t != null && t.getText().toString().contains(part)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void feedListsThePostsOfTheServer() throws Exception {
        signIn("13800138000");
        final RecommentAct act = open();
        waitFor("the posts", () -> texts(act).toString().contains("周末亲子活动报名开始啦"));
        String shown = texts(act).toString();
        assertTrue(shown, shown.contains("今天在花园里拍到的月季"));
        assertTrue(shown, shown.contains("3栋李阿姨"));
    }

    @Test
    public void likeAndCommentGoToTheServerAndComeBack() throws Exception {
        LoginResponse neighbour = signIn("13800138001");
        signIn("13800138000");
        final RecommentAct act = open();
        waitFor("the post", () -> row(act, "今天在花园里拍到的月季") != null);

        row(act, "今天在花园里拍到的月季").findViewById(R.id.ll_fv).performClick();
        waitFor("the like at the server", () -> ((Number) StubServer.store().get("chatMsgs", "R800002").get("fvr")).intValue() == 1);
        assertEquals("1", ((TextView) row(act, "今天在花园里拍到的月季").findViewById(R.id.tv_fv_cnt)).getText().toString());

        row(act, "今天在花园里拍到的月季").findViewById(R.id.ll_discuss).performClick();
        idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_input).getVisibility());
        ((EditText) act.findViewById(R.id.et_input)).setText("真漂亮！");
        act.findViewById(R.id.tv_send_text).performClick();
        waitFor("the comment under the post", () -> texts(act).toString().contains("：真漂亮！"));
        Map<String, Object> c = StubServer.store().rows("comments").get(0);
        assertEquals("R800002", c.get("mid"));
        assertEquals("真漂亮！", c.get("txt"));

        // the neighbour answers at the server; the reply comes back when the feed is opened again
        String answer = post("/god/groupMsg/568516", "access_token=" + neighbour.getAccess_token()
                + "&mid=R800002&cid=" + c.get("cid") + "&txt=" + java.net.URLEncoder.encode("谢谢夸奖", "UTF-8"));
        assertTrue(answer, answer.contains("\"error\":\"0\""));
        final RecommentAct again = open();
        waitFor("the reply under the post", () -> texts(again).toString().contains("：谢谢夸奖"));
        View replies = row(again, "今天在花园里拍到的月季").findViewById(R.id.ll_replys);
        assertEquals(2, ((android.view.ViewGroup) replies).getChildCount());
    }
}
