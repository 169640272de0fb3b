package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A news link with a picture of one's own, from the group's "news" entry to the group's messages. */
public class CreateNewsActTest extends ChatFuncTestBase {

    @Test
    public void aNewsWithAPictureIsPublishedAndFreesItsUploadThread() throws Exception {
        signInWithProfile();
        ossClient();
        CreateNewsAct news = newsWithAPicture();
        news.findViewById(R.id.tv_right).performClick();
        waitFor("the news to be sent", news::isFinishing);
        assertTrue(StubServer.store().rows("chatMsgs").stream()
                .anyMatch(m -> "90".equals(m.get("tp")) && String.valueOf(m.get("msg")).contains("东门花坛的月季开了")));
        // the pool thread that sent the picture is free again
        waitFor("the upload thread to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(st -> Arrays.toString(st).contains("CreateNewsAct$send")));
    }

    @Test
    public void aNewsWhosePictureCannotBeSentClosesThePublishingDialog() throws Exception {
        signInWithProfile(); // the picture store is not made yet
        CreateNewsAct news = newsWithAPicture();
        news.findViewById(R.id.tv_right).performClick();
        waitFor("the picture's failure", () -> shownMessages().contains(app().getString(R.string.lb_image_commit_fail)));
        assertFalse(DialogUtils.progressDialog.isShowing());
        assertFalse(news.isFinishing());
    }

    /** The news editor of group G200001 with a link, its preview, a picture of one's own from the album and a title. */
    private CreateNewsAct newsWithAPicture() throws Exception {
        DialogUtils.progressDialog = null; // one an earlier case left open belongs to its own screen
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String groups = post("/god/intercom/groupGet", "access_token=" + login.getAccess_token());
        int at = groups.indexOf("{\"gno\":\"G200001\"");
        SyLR gp = SyLR.fromJson(groups.substring(at, groups.indexOf('}', at) + 1));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.enterCreateNews(host, "bearer", gp);
        CreateNewsAct news = Robolectric.buildActivity(CreateNewsAct.class, nextStarted(host, "the news editor")).setup().get();
        ((EditText) news.findViewById(R.id.et_news_url)).setText("https://news.example.com/garden");
        news.findViewById(R.id.ll_click).performClick();
        waitFor("the link's preview", () -> news.findViewById(R.id.ll_content).isShown());
        // a picture of one's own from the album, scaled 1.5 s later
        news.findViewById(R.id.rl_imag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = nextStarted(news, "the album");
        File pic = new File(app().getCacheDir(), "garden.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(news).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("IMG_LIST", new ArrayList<>(Arrays.asList(pic.getAbsolutePath()))));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ((EditText) news.findViewById(R.id.et_title)).setText("东门花坛的月季开了");
        return news;
    }
}
