/*
 * Tests of the post-publishing flow and its helper screens, run against the stub server.
 * openEditor follows the same route as the group's publish entry: IntentUtils.enterTw starts
 * PublishPhotoAct, its album result starts CreateTwAct, and each hop is taken from the
 * started-activity queue and built by hand. group() fetches G200001 from the server's group list
 * and saves it in GpDao. picture() writes a small JPEG to the cache directory for the album
 * result. The other cases cover tag choice and search, keeping picked pictures across recreation,
 * and TwHistoryPositionAct.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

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
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.SearchTagsAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.TagsChooseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripHisPosition;
import cn.lanbebex.ldentrancetalkback.service.ShareCommitService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A post with text, a picture and tags, from the group's "publish" entry to the group's messages. */
public class CreateTwActTest extends ChatFuncTestBase {

    /**
     * Returns G200001 as the server lists it and also stores it locally, for screens that read the
     * group from GpDao.
     */
    private SyLR group() throws Exception {
        // The answer is raw JSON text, not parsed as a whole.
        String groups = post("/god/intercom/groupGet", "access_token=" + login.getAccess_token());
        // Finds the start of G200001's object; indexOf gives -1 if the group is missing, and
        // substring then throws.
        int at = groups.indexOf("{\"gno\":\"G200001\"");
        // Cuts up to the first '}' after that start, which holds only while the group object
        // contains no nested object.
        SyLR gp = SyLR.fromJson(groups.substring(at, groups.indexOf('}', at) + 1));
        GpDao.saveSyGp(app().db, gp);
        return gp;
    }

    private static File picture() throws Exception {
        // A 60×40 bitmap filled blue and saved as a JPEG at quality 90, small enough to upload
        // quickly.
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // Always the same file name, so each call overwrites the file from an earlier call.
        File f = new File(app().getCacheDir(), "garden.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** CreateTwAct as the publish entry opens it: IntentUtils.enterTw, then a picture from the album. */
    private CreateTwAct openEditor(SyLR gp) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.enterTw(host, "bearer", gp);
        // Reads the queue directly, since enterTw starts exactly one activity on this fresh host.
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishPhotoAct.class.getName(), publish.getComponent().getClassName());
        PublishPhotoAct chooser = Robolectric.buildActivity(PublishPhotoAct.class, publish).setup().get();
        // The latest dialog is the chooser's picture-source dialog; tv_album starts the album
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = nextStarted(chooser, "the album");
        assertEquals(MyAlbumAct.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture().getAbsolutePath());
        // Feeds the album's result back with IMG_LIST holding the one path; the chooser answers by
        // starting CreateTwAct.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", picked));
        Intent create = nextStarted(chooser, "the post editor");
        assertEquals(CreateTwAct.class.getName(), create.getComponent().getClassName());
        CreateTwAct editor = Robolectric.buildActivity(CreateTwAct.class, create).setup().get();
        // the picked pictures are scaled 1.5 s after the editor opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return editor;
    }

    @Test
    public void aPostWithAPictureAndTagsShowsInTheGroup() throws Exception {
        signInWithProfile();
        // Prepares the picture store, without which the upload fails, as the news editor's failure
        // case shows.
        ossClient();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CreateTwAct editor = openEditor(group());
        // One picked picture gives exactly one entry in psImgUrls.
        assertEquals(1, editor.psImgUrls.size());
        ((EditText) editor.findViewById(R.id.et_coment)).setText("小区的月季开了，欢迎大家来东门花坛看看");

        // two tags
        editor.findViewById(R.id.rl_tag).performClick();
        Intent choose = nextStarted(editor, "the tag list");
        assertEquals(TagsChooseAct.class.getName(), choose.getComponent().getClassName());
        final TagsChooseAct tagsAct = Robolectric.buildActivity(TagsChooseAct.class, choose).setup().get();
        final RecyclerView list = (RecyclerView) tagsAct.findViewById(R.id.rc_tags);
        // The stub server offers eight tags, which load asynchronously.
        waitFor("the tags", () -> list.getAdapter().getItemCount() == 8);
        // Builds and binds a holder for positions 0 and 5 by hand, then taps its ll_content to
        // toggle that tag. The result checked below shows these are 美食 and 邻里互助, in that order.
        for (int i : new int[]{0, 5}) {
            RecyclerView.ViewHolder h = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().onBindViewHolder(h, i);
            h.itemView.findViewById(R.id.ll_content).performClick();
        }
        // tv_right with at least one tag chosen sets the result and finishes the screen.
        tagsAct.findViewById(R.id.tv_right).performClick();
        assertTrue(tagsAct.isFinishing());
        assertEquals("[美食, 邻里互助]", shadowOf(tagsAct).getResultIntent().getStringArrayListExtra(TagsChooseAct.TAG_LIST).toString());
        // Hands the tag list back to the editor, as the system would when TagsChooseAct closes.
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(tagsAct).getResultIntent());

        // Publishing closes the editor and leaves the upload to ShareCommitService.
        editor.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // Runs the started service synchronously, so the post reaches the server before the store
        // is read.
        runStartedServices(ShareCommitService.class);
        assertTrue(startedServices.toString(), startedServices.contains(ShareCommitService.class.getName()));

        // the group's messages at the server hold the post with its text and tags
        Map<String, Object> sent = null;
        // Keeps the last tp "10" row of G200001, in case the store already holds another.
        for (Map<String, Object> m : StubServer.store().rows("chatMsgs")) {
            if ("10".equals(m.get("tp")) && "G200001".equals(m.get("gno"))) {
                sent = m;
            }
        }
        assertNotNull(sent);
        // me is the signed-in resident's open id, so the post is stored as theirs.
        assertEquals(me, sent.get("oid"));
        assertTrue(String.valueOf(sent.get("msg")), String.valueOf(sent.get("msg")).contains("小区的月季开了，欢迎大家来东门花坛看看"));
        assertTrue(String.valueOf(sent.get("msg")), String.valueOf(sent.get("msg")).contains("美食"));
        assertTrue(String.valueOf(sent.get("msg")), String.valueOf(sent.get("msg")).contains("邻里互助"));
    }

    @Test
    public void theChosenPictureStaysWhenTheEditorIsRecreated() throws Exception {
        signInWithProfile();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CreateTwAct editor = openEditor(group());
        assertEquals(1, editor.psImgUrls.size());
        // the system drops the editor while another app (the camera) is in front, then builds it again
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the state by hand, as the system does before dropping a background activity.
        editor.onSaveInstanceState(saved);
        // Rebuilds from the same intent plus the saved bundle; the picked paths must come back
        // equal.
        CreateTwAct again = Robolectric.buildActivity(CreateTwAct.class, editor.getIntent()).setup(saved).get();
        assertEquals(editor.psImgUrls, again.psImgUrls);
    }

    @Test
    public void aSearchThatNoLongerMatchesOffersTheTypedTextAsANewTag() throws Exception {
        signInWithProfile();
        TagsChooseAct tagsAct = Robolectric.buildActivity(TagsChooseAct.class,
                new Intent(app(), TagsChooseAct.class)).setup().get();
        final RecyclerView list = (RecyclerView) tagsAct.findViewById(R.id.rc_tags);
        waitFor("the tags", () -> list.getAdapter().getItemCount() == 8);
        tagsAct.findViewById(R.id.iv_search_id).performClick();
        SearchTagsAct search = Robolectric.buildActivity(SearchTagsAct.class, nextStarted(tagsAct, "the tag search")).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // "美" matches exactly one of the eight tags.
        box.setText("美");
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rc_tags)).getAdapter().getItemCount());
        // "美食街" matches none, which leaves the list empty.
        box.setText("美食街");
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rc_tags)).getAdapter().getItemCount());
        // Searching with no match asks whether to add the typed text as a new tag.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView asked = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("是否将【美食街】设置为标签？", asked.getText().toString());
    }

    @Test
    public void aChosenTagWhoseChipIsTappedIsNotReturned() throws Exception {
        signInWithProfile();
        // The tagStrList extra preselects two tags, shown as chips in tagview.
        ArrayList<String> chosen = new ArrayList<>(java.util.Arrays.asList("美食", "旅行"));
        TagsChooseAct tagsAct = Robolectric.buildActivity(TagsChooseAct.class,
                new Intent(app(), TagsChooseAct.class).putExtra("tagStrList", chosen)).setup().get();
        final RecyclerView list = (RecyclerView) tagsAct.findViewById(R.id.rc_tags);
        waitFor("the tags", () -> list.getAdapter().getItemCount() == 8);
        // Tapping the 美食 chip deselects it, so only 旅行 is returned.
        viewWithText(tagsAct.findViewById(R.id.tagview), "美食").performClick();
        tagsAct.findViewById(R.id.tv_right).performClick();
        assertEquals("[旅行]", shadowOf(tagsAct).getResultIntent().getStringArrayListExtra(TagsChooseAct.TAG_LIST).toString());
    }

    @Test
    public void theHistoryPositionsAreThoseOfTheGroupPassedIn() throws Exception {
        signInWithProfile();
        long t = System.currentTimeMillis();
        // A message of the resident's in G200001 whose msg carries a place: con, sta, ct, lat and
        // lng.
        StubServer.store().put("chatMsgs", "P1", stubserver.Store.row("gmid", "P1", "mid", "P1", "gno", "G200001", "oid", me,
                "nm", "我", "img", "", "tp", "10", "msg", "{\"con\":\"东门花坛\",\"sta\":\"浙江省\",\"ct\":\"杭州市\",\"lat\":30.25,\"lng\":120.16}",
                "lts", t, "ults", t, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N"));
        // The group is passed as a Serializable "gp" extra, not looked up by gno.
        TwHistoryPositionAct act = Robolectric.buildActivity(TwHistoryPositionAct.class,
                new Intent(app(), TwHistoryPositionAct.class).putExtra("gp", group())).setup().get();
        final android.widget.ListView lv = (android.widget.ListView) act.findViewById(R.id.lv);
        // Exactly one place is expected, built from the single message above.
        waitFor("the group's places", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Tapping position 0 sets the result's "position" extra to that place.
        lv.performItemClick(null, 0, 0);
        TripHisPosition picked = (TripHisPosition) shadowOf(act).getResultIntent().getSerializableExtra("position");
        // sta followed by ct gives 浙江省杭州市.
        assertEquals("浙江省杭州市", picked.getSta() + picked.getCt());
    }

    @Test
    public void theHistoryPositionsOfAGroupTheServerNoLongerHasListNothing() throws Exception {
        signInWithProfile();
        SyLR gone = group();
        // The group stays in the local table but is gone from the server.
        StubServer.store().table("groups").remove("G200001"); // the group was dissolved meanwhile
        TwHistoryPositionAct act = Robolectric.buildActivity(TwHistoryPositionAct.class,
                new Intent(app(), TwHistoryPositionAct.class).putExtra("gp", gone)).setup().get();
        idle();
        // With the server no longer holding the group, the list is never given an adapter.
        assertEquals(null, ((android.widget.ListView) act.findViewById(R.id.lv)).getAdapter());
    }

    @Test
    public void searchingTagsBeforeTheTagListEverLoadedOffersTheTypedText() throws Exception {
        signInWithProfile();
        // the tag list did not load (no network), and the user searches
        SearchTagsAct search = Robolectric.buildActivity(SearchTagsAct.class, new Intent(app(), SearchTagsAct.class)).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("美食");
        // With nothing loaded, any search still offers the typed text as a new tag.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView asked = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("是否将【美食】设置为标签？", asked.getText().toString());
    }

    @Test
    public void tagsAreNotReturnedWhenNoneIsChosen() throws Exception {
        signInWithProfile();
        TagsChooseAct tagsAct = Robolectric.buildActivity(TagsChooseAct.class,
                new Intent(app(), TagsChooseAct.class)).setup().get();
        final RecyclerView list = (RecyclerView) tagsAct.findViewById(R.id.rc_tags);
        waitFor("the tags", () -> list.getAdapter().getItemCount() == 8);
        // Confirming with no tag chosen keeps the screen open and shows 请选择标签 instead of
        // returning.
        tagsAct.findViewById(R.id.tv_right).performClick();
        idle();
        assertFalse(tagsAct.isFinishing());
        assertTrue(shownMessages().toString(), shownMessages().contains("请选择标签"));
    }
}
