/*
 * Checks that the share card's description survives recreation of the picture wall. The test opens
 * post R800004's detail, taps its single picture, builds PicWallAct from the started intent and
 * taps share. It then recreates the wall, finds the fragment again by its "shareFragment" tag and
 * compares the tv_desc text with the text read before.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail.ShareDetailFmt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The share card of a post's picture wall (PicWallAct's 分享 → TwShareFrament). */
public class TwShareFramentTest extends AccountTestBase {

    @Test
    public void theShareCardShowsThePostAgainAfterTheScreenIsRotated() throws Exception {
        signInWithProfile(PHONE);
        final ShareDetailFmt detail = Robolectric.buildActivity(ShareDetailFmt.class,
                new Intent().putExtra("mid", "R800004")).setup().get();
        // The picture is tappable only once the post has loaded; waiting on the click listener
        // avoids tapping too early.
        waitFor("the post's picture", () -> detail.iv_single_pic.getVisibility() == View.VISIBLE && detail.iv_single_pic.hasOnClickListeners());
        detail.iv_single_pic.performClick();
        // The wall is kept as a controller, not just an activity, so it can be recreated below.
        ActivityController<PicWallAct> wall = Robolectric.buildActivity(PicWallAct.class, nextStarted(detail, "the picture wall")).setup();
        wall.get().findViewById(R.id.ll_share).performClick();
        idle();
        String shown = ((TextView) wall.get().twShareFrament.getView().findViewById(R.id.tv_desc)).getText().toString();
        assertEquals("社区便利店上新：东北有机大米、农家土鸡蛋，当天下单次日送达", shown);
        // recreate() rebuilds the activity with its saved state, so the fragment manager restores
        // the share fragment under the same tag.
        wall.recreate();
        idle();
        TwShareFrament again = (TwShareFrament) wall.get().getSupportFragmentManager().findFragmentByTag("shareFragment");
        assertEquals(shown, ((TextView) again.getView().findViewById(R.id.tv_desc)).getText().toString());
    }
}
