/*
 * Drops local tables through an xUtils DbManager, in two groups: the LoginResponse table on its
 * own, and the other user-data tables together. Both methods log failures instead of throwing.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.address.Address;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.logging.LogAction;
import cn.lanbebex.ldentrancetalkback.model.logging.LogLiving;
import cn.lanbebex.ldentrancetalkback.model.logging.LogStat;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AGoMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.DraftMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgBest;
import cn.lanbebex.ldentrancetalkback.model.msg.MyTsGMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SGoMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.pdu.MyPdu;
import cn.lanbebex.ldentrancetalkback.model.pdu.PduBookLink;
import cn.lanbebex.ldentrancetalkback.model.pdu.PublishedPdu;
import cn.lanbebex.ldentrancetalkback.model.pdu.SharePdu;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteInterval;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteMsg;

import org.xutils.DbManager;

public class DaoMaster {

    // 数据库删除登录表
    public static void deleteLoginTable(DbManager dbManager) {
        try {
            // dropTable removes the LoginResponse table itself, not only its rows.
            dbManager.dropTable(LoginResponse.class);
        } catch (Exception e) {
            Log.e("deleteLoginTable","",e);
        }
    }

    // 数据库删除除登录外数据表
    public static void deleteDataTable(DbManager dbManager) {
        try {
            // The drops run one after another inside a single try, so an exception from any drop
            // skips every drop listed after it and is only logged. LoginResponse is not in this
            // list, so deleteLoginTable must be called to clear it. The tables for AppInfo,
            // CataModel, DoneAudio, DoorAdModel and DoorBpAdModel are not dropped here either.
            dbManager.dropTable(LoginUser.class);
            dbManager.dropTable(Contact.class);
            dbManager.dropTable(MyFriend.class);
            dbManager.dropTable(TimeStamp.class);

            dbManager.dropTable(SyLR.class);
            dbManager.dropTable(GMsg.class);
            dbManager.dropTable(SharePdu.class);
            dbManager.dropTable(MyPdu.class);
            dbManager.dropTable(PduBookLink.class);
            dbManager.dropTable(TsRp.class);

            dbManager.dropTable(SGoMsg.class);
            dbManager.dropTable(AGoMsg.class);

            dbManager.dropTable(PersonIntr.class);
            dbManager.dropTable(PhoneContact.class);
            dbManager.dropTable(NewInvite.class);

            dbManager.dropTable(PublishedPdu.class);
            dbManager.dropTable(AdData.class);
            dbManager.dropTable(LocationData.class);

            dbManager.dropTable(LRoomTag.class);

            dbManager.dropTable(DraftMsg.class);
            dbManager.dropTable(VoteMsg.class);
            dbManager.dropTable(MyTsGMsg.class);

            dbManager.dropTable(LogLiving.class);
            dbManager.dropTable(LogStat.class);

            dbManager.dropTable(VoteInterval.class);

            dbManager.dropTable(GMsgBest.class);
            dbManager.dropTable(LogAction.class);
            dbManager.dropTable(Address.class);

            dbManager.dropTable(LRoom.class);
            dbManager.dropTable(SyGoods.class);
        } catch (Exception e) {
            Log.e("deleteDataTable","",e);
        }
    }

}
