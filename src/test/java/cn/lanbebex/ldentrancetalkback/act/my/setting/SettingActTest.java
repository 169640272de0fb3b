/*
 * Covers two SettingAct flows. Logging out through the confirm dialog opens LoginAct and clears
 * the stored token. Updating takes the newer version offered by StubServer, downloads it into the
 * temp folder and hands it to the installer.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public class SettingActTest extends AccountTestBase {

    @Test
    public void logoutForgetsTheSessionAndOpensLogin() throws Exception {
        signInWithProfile(PHONE);
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        setting.findViewById(R.id.tv_exit).performClick();
        idle();
        assertTrue(shownMessages().contains("确定要退出当前的登录账号吗？"));
        // The confirm dialog is held in the static DialogUtils.myDialog, so its button is found
        // through that dialog's window.
        TextView confirm = (TextView) DialogUtils.myDialog.getWindow().findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        Intent toLogin = nextStarted(setting, "the login screen");
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
        assertNull(LoginDao.getToken(app().db));
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheServerAndOfferedToInstall() throws Exception {
        // The expected APK bytes are read from the server store first, so the downloaded file can
        // be compared byte for byte.
        byte[] apk = (byte[]) StubServer.store().get("appVersion", "android").get("_apk");
        signInWithProfile(PHONE);
        // Storage permissions are granted up front so the download may write its file.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        waitFor("the newer version", () -> texts(setting).contains("发现新版本"));
        setting.findViewById(R.id.rl_check_update).performClick();
        // The dialog opened by the update row is taken as Robolectric's latest dialog, and its
        // tv_sure starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        final Intent[] install = new Intent[1];
        waitFor("the installer", () -> {
            // Each poll runs pending and delayed main-thread tasks, so work the download posts to
            // the main thread gets to run.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Intent i = shadowOf(setting).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns. So the first ACTION_VIEW
            // intent seen is kept in the one-element array, and later polls cannot lose it; the
            // array also lets the lambda assign it.
            install[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : install[0];
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file update_1.1.apk in the temp path must hold exactly the server's bytes, and the
        // install intent must carry the APK MIME type.
        assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(
                new java.io.File(FileUitl.getTempFilePath(), "update_1.1.apk").toPath())));
    }
}
