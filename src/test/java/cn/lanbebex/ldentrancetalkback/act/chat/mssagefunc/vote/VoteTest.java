package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** A vote: made from the chat's vote list, sent to the group, its page (votes and result) opened. */
public class VoteTest extends ChatFuncTestBase {

    private static final String TO_GROUP = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU";

    private static File picture() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        File f = new File(app().getCacheDir(), "court.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** MyCallVoteAct as the chat's function grid opens it (SendMsgPushFmt.publishVote). */
    private static Intent voteList() {
        return new Intent(app(), MyCallVoteAct.class).putExtra("bcType", TO_GROUP).putExtra("gno", "G200001");
    }

    @Test
    public void aVoteIsMadeSentToTheGroupAndItsPageOpened() throws Exception {
        signInWithProfile();
        ossClient();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyCallVoteAct list = Robolectric.buildActivity(MyCallVoteAct.class, voteList()).setup().get();
        list.findViewById(R.id.tv_right_scan).performClick();
        Intent create = nextStarted(list, "the vote form");
        assertEquals(CreateVoteAct.class.getName(), create.getComponent().getClassName());

        final CreateVoteAct form = Robolectric.buildActivity(CreateVoteAct.class, create).setup().get();
        ((EditText) form.findViewById(R.id.et_vote_content)).setText("周六活动去哪里？");
        ((EditText) form.findViewById(R.id.et_vote_option1)).setText("爬山");
        ((EditText) form.findViewById(R.id.et_vote_option2)).setText("羽毛球");
        // a picture from the album: the add cell, then "相册"
        GridView grid = (GridView) form.findViewById(R.id.gv_image);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).performClick();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_album).performClick();
        Intent album = nextStarted(form, "the album");
        assertEquals(MyAlbumAct.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture().getAbsolutePath());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", picked));
        assertEquals(1, form.psImgUrls.size());

        form.findViewById(R.id.tv_right).performClick();
        waitFor("the vote sent to the group", form::isFinishing);
        Map<String, Object> vote = StubServer.store().rows("votes").get(0);
        assertEquals("周六活动去哪里？", vote.get("title"));
        assertEquals("[爬山, 羽毛球]", vote.get("ops").toString());
        String mid = (String) vote.get("mid");
        assertNotNull("the picture was uploaded", StubServer.store().get("ossObjects", new File(form.psImgUrls.get(0)).getName()));
        assertEquals("G200001", StubServer.store().find("sqMsgs", "mid", mid).get("gno"));

        // my votes list shows it; a tap opens its page
        final MyCallVoteAct mine = Robolectric.buildActivity(MyCallVoteAct.class, voteList()).setup().get();
        final ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_call_vote)).getRefreshableView();
        waitFor("my votes", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.ll_vote).performClick();
        Intent page = nextStarted(mine, "the vote page");
        assertEquals(ResultForVoteAct.class.getName(), page.getComponent().getClassName());
        ResultForVoteAct web = Robolectric.buildActivity(ResultForVoteAct.class, page).setup().get();
        java.lang.reflect.Field agent = ResultForVoteAct.class.getDeclaredField("mAgentWeb");
        agent.setAccessible(true);
        WebView view = ((com.just.agentweb.AgentWeb) agent.get(web)).getWebCreator().getWebView();
        String url = shadowOf(view).getLastLoadedUrl();
        // voting and the result are the server's page, which the screen shows for this vote and user
        assertTrue(url, url.contains("/god/vote/page?mid=" + mid + "&oid=" + me));
    }

    @Test
    public void aVoteWithoutTitleIsNotSent() throws Exception {
        signInWithProfile();
        CreateVoteAct form = Robolectric.buildActivity(CreateVoteAct.class,
                new Intent(app(), CreateVoteAct.class).putExtra("bcType", TO_GROUP).putExtra("gno", "G200001")).setup().get();
        ((EditText) form.findViewById(R.id.et_vote_option1)).setText("爬山");
        ((EditText) form.findViewById(R.id.et_vote_option2)).setText("羽毛球");
        form.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains(form.getString(R.string.lb_mine_vote_input_title)));
        assertFalse(StubServer.logContains("/god/order/v2/psv"));
    }
}
