package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.lanbebex.ldentrancetalkback.db.DoorAdDao;
import cn.lanbebex.ldentrancetalkback.db.DoorBpAdDao;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Door groups, a building's doors and contacts, and the door ads, as HomeFmt starts them. */
public class DoorServicesTest extends ServiceTestBase {

    @Test
    public void doorGroupsAreStoredAsType60() throws Exception {
        signInResident();
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
        run(DoorsGrpService.class, intent(DoorsGrpService.class));

        SyLR door = GpDao.getSyGp(app().db, "D100001");
        assertNotNull(door);
        assertEquals("60", door.getGpTp());
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST"));
    }

    @Test
    public void buildingDoorsContactsAdminsAndAdsAreStored() throws Exception {
        signInResident();
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");
        run(DoorContactService.class, intent(DoorContactService.class).putExtra("gno", "D100001"));

        List<DoorModel> doors = DoorDao.findDoorListWithGno(app().db, "D100001");
        assertEquals(2, doors.size());
        DoorModel bt = "L300001".equals(doors.get(0).getlId()) ? doors.get(0) : doors.get(1);
        assertEquals("1A2B3C4D", bt.getBtPwd());
        assertEquals("0A1B2C3D4E5F", bt.getMacCode());
        assertEquals(2, DoorDao.findDoorContactList(app().db, "D100001").size());
        assertEquals(1, DoorDao.findDoorMgList(app().db, "D100001").size());
        assertEquals(1, DoorBpAdDao.findAdList(app().db, "D100001", "msa").size());
        assertEquals(1, DoorBpAdDao.findAdList(app().db, "D100001", "def").size());
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT"));
    }

    @Test
    public void doorAdsAreStoredAndTheirVideoDownloaded() throws Exception {
        signInResident();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File video = new File(FileUitl.getTempFilePath(), "doorad_1.mp4");
        video.delete();
        run(DoorAdDataService.class, intent(DoorAdDataService.class));

        assertEquals(2, DoorAdDao.findDoorListWithGno(app().db, "D100001").size());
        waitFor("the ad video", () -> video.exists() && video.length() == 2048);
    }
}
