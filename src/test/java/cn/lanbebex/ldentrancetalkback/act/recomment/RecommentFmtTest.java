package cn.lanbebex.ldentrancetalkback.act.recomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.goods.GoodsOrderAct;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail.ShareDetailFmt;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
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

    @Test
    public void aPostsGoodsBarOpensItsProductsAndTheirOrder() throws Exception {
        signIn("13800138000");
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800004")).setup().get();
        waitFor("the post's picture", () -> detail.iv_single_pic.getVisibility() == View.VISIBLE);
        detail.iv_single_pic.performClick();
        Intent wall = nextStarted(detail, "the picture wall");
        final PicWallAct pics = Robolectric.buildActivity(PicWallAct.class, wall).setup().get();
        final View bar = pics.findViewById(R.id.fl_goods);
        waitFor("the goods bar", () -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        waitFor("the products", () -> GoodsUtils.adapter != null && GoodsUtils.adapter.getItemCount() == 2);
        RecyclerView.ViewHolder h = GoodsUtils.adapter.onCreateViewHolder(GoodsUtils.lvGoods, 0);
        GoodsUtils.adapter.onBindViewHolder(h, 0);
        h.itemView.findViewById(R.id.ll_content).performClick();
        Intent order = nextStarted(pics, "the order screen");
        assertEquals(GoodsOrderAct.class.getName(), order.getComponent().getClassName());
        assertEquals("P500001", ((ProdsModel) order.getSerializableExtra("prodsModel")).getProdId());
    }

    @Test
    public void aFriendsCommentWithoutARemarkShowsTheFriendsName() throws Exception {
        LoginResponse me = signIn("13800138000");
        String friend = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/friend/838825", "access_token=" + me.getAccess_token() + "&oid=U90002&ds=hi");
        post("/god/friend/967258", "access_token=" + friend + "&reqid="
                + StubServer.store().find("friendReqs", "oid", me.getOpen_id()).get("reqid"));
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F2"))
                .create().handleIntent();
        post("/god/groupMsg/568516", "access_token=" + friend + "&mid=R800002&txt=" + java.net.URLEncoder.encode("谢谢大家", "UTF-8"));
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800002")).setup().get();
        waitFor("the comment", () -> texts(detail).toString().contains("：谢谢大家"));
        assertTrue(texts(detail).toString(), texts(detail).contains("3栋李阿姨：谢谢大家"));
    }
}
