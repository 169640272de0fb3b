/*
 * Tests changing the avatar from my info screen: pick a photo, crop it, upload it, then check the
 * server's profile, the local profile and the Mine tab. pickAndCrop runs the picker and crop
 * screens and returns the key the new picture is stored under, which both tests then look for at
 * the end of the profile's image address. SecurityContextService is run after the screens are
 * built and before the upload starts. The second test recreates the screen while the upload is
 * still running, to show the result is kept anyway.
 */
package cn.lanbebex.ldentrancetalkback.act.clip;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.my.myinfo.PersonInformationAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A new avatar: 我的 → 我的信息 → 头像 → a picked photo, cropped → uploaded → the server's profile and 我的. */
public class HeaderCropImageActTest extends AccountTestBase {

    @Test
    public void aCroppedPhotoBecomesTheAvatarOnMine() throws Exception {
        signInWithProfile(PHONE);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        runStartedServices(SecurityContextService.class);
        main.findViewById(R.id.ll_mine).performClick();
        idle();
        // The avatar view is taken from the Mine tab before leaving it, so the test can later
        // watch the tab update.
        final ImageView head = main.findViewById(R.id.iv_user_photo);
        main.findViewById(R.id.rl_mine).performClick();
        PersonInformationAct info = Robolectric.buildActivity(PersonInformationAct.class, nextStarted(main, "我的信息")).setup().get();
        String key = pickAndCrop(info);
        // Waits until the server's profile image address ends in "/" plus the new key, so an older
        // image address cannot match.
        waitFor("the new avatar in the profile", () -> String.valueOf(serverUser().get("img")).endsWith("/" + key));
        // The upload itself also reached the server's object store under that key.
        assertNotNull(StubServer.store().get("ossObjects", key));
        // 我的 shows the picture loaded from its address (the placeholders are plain resource drawables)
        waitFor("the avatar on 我的", () -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void anAvatarStillUploadingWhenTheScreenIsTurnedIsSaved() throws Exception {
        signInWithProfile(PHONE);
        ActivityController<PersonInformationAct> screen = Robolectric.buildActivity(PersonInformationAct.class).setup();
        PersonInformationAct info = screen.get();
        runStartedServices(SecurityContextService.class);
        String key = pickAndCrop(info);
        // the phone is turned while the picture uploads: the screen is destroyed and made anew
        screen.recreate();
        waitFor("the new avatar in the profile", () -> String.valueOf(serverUser().get("img")).endsWith("/" + key));
        waitFor("the new avatar saved on the phone", () -> String.valueOf(UserProfileDao.getLoginUserInfo(app().db).getImg()).endsWith("/" + key));
    }

    /** 头像 → a picked photo → the crop screen's 确定, handed back to info; the new picture's key. */
    private String pickAndCrop(PersonInformationAct info) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Writes a 400 by 300 PNG into the cache folder as the photo the picker returns.
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.rl_head).performClick();
        shadowOf(info).receiveResult(nextStarted(info, "the picture picker"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent toCrop = nextStarted(info, "the crop screen");
        HeaderCropImageAct crop = Robolectric.buildActivity(HeaderCropImageAct.class, toCrop).setup().get();
        crop.findViewById(R.id.tv_ok).performClick();
        // The crop screen's own result code and intent are handed back to the info screen, which
        // then starts the upload.
        shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The key is the file name taken from the path in the crop result's "result" extra.
        return new File(shadowOf(crop).getResultIntent().getStringExtra("result")).getName();
    }
}
