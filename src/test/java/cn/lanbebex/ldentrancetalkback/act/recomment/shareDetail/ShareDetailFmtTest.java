package cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.goods.GoodsOrderAct;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * A post's detail screen (ShareDetailFmt), opened with the "mid" extra as the comment list's rows
 * (TSCommentView) open it: its goods bar and its comments.
 */
public class ShareDetailFmtTest extends AppTestBase {

    @Test
    public void aPostsGoodsBarOpensItsProductsAndTheirOrder() throws Exception {
        signIn("13800138000");
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800004")).setup().get();
        waitFor("the post's picture", () -> detail.iv_single_pic.getVisibility() == View.VISIBLE && detail.iv_single_pic.hasOnClickListeners());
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
        befriendNeighbour(me);
        String friend = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/groupMsg/568516", "access_token=" + friend + "&mid=R800002&txt=" + java.net.URLEncoder.encode("谢谢大家", "UTF-8"));
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800002")).setup().get();
        waitFor("the comment", () -> texts(detail).toString().contains("：谢谢大家"));
        assertTrue(texts(detail).toString(), texts(detail).contains("3栋李阿姨：谢谢大家"));
    }
}
