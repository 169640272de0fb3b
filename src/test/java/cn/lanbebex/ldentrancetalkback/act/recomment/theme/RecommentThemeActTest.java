/*
 * Checks paging in the topic list. Ten posts tagged #社区活动# are written into the stub store, and
 * the activity is opened on that title. A slow drag past the end must then load the next page
 * below the first page instead of replacing it. The counts include one header row, so the first
 * page reads as eleven items.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.theme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** A topic's posts (RecommentThemeAct, opened from a "#topic#" link), ten a page. */
public class RecommentThemeActTest extends AppTestBase {

    @Test
    public void scrollingToTheEndAddsTheNextPageBelowTheFirst() throws Exception {
        signIn("13800138000");
        long now = System.currentTimeMillis();
        // lts is now minus i minutes, so R800010 is the newest and R800019 the oldest, which fixes
        // the order of the rows.
        for (int i = 10; i < 20; i++) {
            String mid = "R8000" + i;
            StubServer.store().put("chatMsgs", mid, Store.row("gmid", mid, "mid", mid, "gno", "", "oid", "U90001",
                    "nm", "物业小王", "img", "", "tp", "10", "msg", "{\"con\":\"活动" + i + " #社区活动#\",\"oid\":\"U90001\"}",
                    "lts", now - i * 60000L, "ults", now, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N", "_rcm", "Y"));
        }
        final RecommentThemeAct theme = Robolectric.buildActivity(RecommentThemeAct.class,
                new Intent().putExtra("title", "社区活动")).setup().get();
        final ListView list = ((PullToRefreshListView) theme.findViewById(R.id.nslv_comment)).getRefreshableView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 11);
        // the finger drags the list up slowly and lifts (no fling)
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves 100 ms apart each lift the finger 30 px, carrying it from y 400 to 100 over
        // one second.
        for (int t = 1; t <= 10; t++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, t * 100, MotionEvent.ACTION_MOVE, 100, 400 - t * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 100, 100, 0));
        // The wait is only for a change from 11, followed by idle, so a replaced or duplicated
        // page fails as a wrong count and not as a timeout.
        waitFor("the next page", () -> list.getAdapter().getCount() != 11);
        idle();
        // the header row (the search box) and eleven posts
        assertEquals(12, list.getAdapter().getCount());
    }
}
