/*
 * Runs DoorAdDataService for a signed-in resident with storage mounted. Two ads must then be
 * stored for D100001, and the 2048-byte doorad_1.mp4 must appear in the temp folder.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import cn.lanbebex.ldentrancetalkback.db.DoorAdDao;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The door ads, as HomeFmt and ChatAct start them. */
public class DoorServicesTest extends ServiceTestBase {

    @Test
    public void doorAdsAreStoredAndTheirVideoDownloaded() throws Exception {
        signInResident();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File video = new File(FileUitl.getTempFilePath(), "doorad_1.mp4");
        // Deleting the file first ensures that the file waited for comes from this run.
        video.delete();
        run(DoorAdDataService.class, intent(DoorAdDataService.class));

        assertEquals(2, DoorAdDao.findDoorListWithGno(app().db, "D100001").size());
        waitFor("the ad video", () -> video.exists() && video.length() == 2048);
    }
}
