/*
 * Stores and queries chat session rows (SyLR) and live-room tag rows (LRoomTag) in the local
 * xUtils database, plus a few GpInfo fields. Every method is static and takes the DbManager from
 * the caller, so the class keeps no state of its own. Most columns are matched as strings: st "Y"
 * marks a live row, isShow "N" hides a row from the home list, isTop "Y"/"N" pins it, and tp or
 * gpTp selects the kind of session. Most list queries sort by lt with the descending flag set.
 * Most methods catch database errors and either log them or ignore them, so callers get null,
 * false, 0 or no change instead of an exception.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群组数据
 */
public class GpDao {
    /**
     * Deletes any row with the same gno and gpTp before saving, so each gno/gpTp pair keeps one
     * row while one gno may still have rows under other gpTp values. If group or its gno is null
     * the delete step is skipped and the object is saved as given. Failures are only logged.
     */
    public static void saveSyGp(DbManager db, SyLR group){
        try {
            // 保存前先按gno和gpTp删除已有记录
            if (group != null && group.getGno() != null) {
                deleteGpWithGpType(db,group.getGno(),group.getGpTp());
            }
            db.save(group);
        }catch (Exception e){
            Log.e("DATA","GroupDao=>"+group.getGno(),e);
        }
    }

    /**
     * Matches on gno alone. When one gno has rows under several gpTp values, findFirst returns
     * whichever row the database yields first, since no order is given. Returns null when nothing
     * matches or the query fails.
     */
    public static SyLR getSyGp(DbManager db, String gno) {
        SyLR group = null;
        try {
            group = db.selector(SyLR.class).where("gno","=", gno).findFirst();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>"+gno,e);
        }
        return group;
    }

    /**
     * Same lookup as the one-argument overload, narrowed by gpTp, so it picks the exact row that
     * saveSyGp and deleteGpWithGpType treat as the key.
     */
    public static SyLR getSyGp(DbManager db, String gno,String gpTp) {
        SyLR group = null;
        try {
            group = db.selector(SyLR.class).where("gno","=", gno).and("gpTp","=",gpTp).findFirst();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>"+gno,e);
        }
        return group;
    }

    /**
     * Looks a session up by targetOid instead of gno and returns the first match or null.
     */
    public static SyLR getGpByTargetOid(DbManager db, String targetOid) {
        SyLR group = null;
        try {
            group = db.selector(SyLR.class).where("targetOid","=", targetOid).findFirst();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>"+targetOid,e);
        }
        return group;
    }

    /**
     * Keyed on both gno and gpTp, so only the row for this session type changes and rows of the
     * same gno under other gpTp values stay as they are. gpTp is also written back with the same
     * value it was matched on. A DbException is caught and dropped.
     */
    public static void updateActiveGroup(DbManager db, SyLR g) {
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", g.getGno()).and("gpTp","=",g.getGpTp()),
                    new KeyValue("ltMsg" ,g.getLtMsg()),
                    new KeyValue("unRead" ,g.getUnRead()),
                    new KeyValue("nm" ,g.getNm()),
                    new KeyValue("st" ,g.getSt()),
                    new KeyValue("gpTp" ,g.getGpTp()),
                    new KeyValue("ico" ,g.getIco()),
                    new KeyValue("lt" ,g.getLt()));
        } catch (DbException e) {
        }
    }

    /**
     * 根据群组编号更新群组最后一条消息的内容和时间，并将状态设为Y
     * @param db
     * @param gno
     */
    public static void updateGroupLastMsgStr(DbManager db, String gno,String lastMsg,String  lastTime) {
        // Matches on gno only, so every gpTp row for the group gets the new last message and time.
        // It also sets st to "Y", which puts a row that had been marked "N" back into the list
        // queries that filter on st.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("ltMsg" ,lastMsg),
                    new KeyValue("st" ,"Y"),
                    new KeyValue("lt" ,lastTime));
        } catch (DbException e) {
        }
    }

    /**
     * 根据群组编号更新群组最后一条消息的显示内容、未读数和最后消息的时间
     * @param db
     * @param gno
     */
    public static void updateGroupLastMsgAndUnReadStr(DbManager db, String gno,String lastMsg,String  lastTime,int unReadCount) {
        // The count is stored as a string, for example 3 becomes "3". isShow is set to "Y" so a
        // session hidden with updateInactiveGroup shows up again in findSyGp once a new message
        // arrives. st is not touched here, unlike updateGroupLastMsgStr.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("ltMsg" ,lastMsg),
                    new KeyValue("unRead" ,""+unReadCount),
                    new KeyValue("lt" ,lastTime),
                    new KeyValue("isShow" ,"Y"));
        } catch (DbException e) {
        }
    }

    /**
     * 根据群组编号更新群组在会话列表的显示状态
     * @param db
     * @param gno
     */
    public static void updateActiveGroupWithGno(DbManager db, String gno) {
        // Only isShow changes. Because findSyGp accepts isShow "Y" or "", this undoes
        // updateInactiveGroup without touching unread count or last message.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("isShow" ,"Y"));
        } catch (DbException e) {
        }
    }

    /**
     * 将群组状态设为Y
     * @param db
     * @param gno
     */
    public static void updateActiveStGroupWithGno(DbManager db, String gno) {
        // Sets st to "Y", which every list query in this class requires, so the row can show up in
        // the lists again.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("st" ,"Y"));
        } catch (DbException e) {
        }
    }

    /**
     * 将群组在会话列表中设为不显示
     * @param db
     * @param gno
     */
    public static void updateInactiveGroup(DbManager db, String gno) {
        // isShow "N" is neither of the two values findSyGp and findSyGpWithCata accept, so the row
        // leaves the home list while still being found by gno lookups and by queries that do not
        // test isShow.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("isShow" ,"N"));
            }
        }catch (Exception e) {
        }
    }
    /**
     * 将群组状态设为N
     * @param db
     * @param gno
     */
    public static void updateGroupInactiveSt(DbManager db, String gno) {
        // With st "N" the row fails the st = "Y" test used by all list and unread queries here.
        // isExistGp and getSyGp still find it.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("st" ,"N"));
            }
        }catch (Exception e) {
        }
    }
    /**
     * 删除群组及其消息、缓存消息和直播间标签
     * @param db
     * @param gno
     */
    public static void deleteGroup(DbManager db, String gno) {
        // The SyLR delete runs only for a non-empty gno. The message, temp message and tag
        // cleanups after it run whatever gno is, in the order shown.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.delete(SyLR.class, WhereBuilder.b("gno","=", gno));
            }
            MsgDao.delAllMsgByGno(db,gno);
            MsgDao.delAllTempMsg(db,gno);
            delAllTagByGno(db, gno);
        }catch (Exception e) {
        }
    }
    /**
     * 根据群gno 群组类型gpTp删除群组
     * @param db
     * @param gno
     */
    public static void deleteGpWithGpType(DbManager db, String gno,String gpTp) {
        // Deletes only the row of this gpTp. gpTp is not checked, so a null value is passed to the
        // where clause as given. saveSyGp calls this before every save to replace the stored row.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.delete(SyLR.class, WhereBuilder.b("gno","=", gno).and("gpTp","=",gpTp));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 根据gno删除群组
     * @param db
     * @param gno
     */
    public static void deleteGp(DbManager db, String gno) {
        // Removes every SyLR row for gno across all gpTp values. Unlike deleteGroup it leaves
        // messages and tags in place.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.delete(SyLR.class, WhereBuilder.b("gno","=", gno));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 删除所有群组
     * @param db
     */
    public static void deleteSpeGroup(DbManager db) {
        // Deletes every SyLR row with no condition. LRoomTag rows and messages are not touched.
        try {
            db.delete(SyLR.class);
        }catch (Exception e) {
        }
    }

    /**
     * 更新群名称
     * @param db
     * @param gno
     */
    public static void updateName(DbManager db, String gno,String name) {
        // Writes nm on SyLR only when both gno and name are non-empty, so this cannot clear a
        // name. updateGpNm writes the same column name on the GpInfo table.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(name)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("nm" ,name));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 更新会话置顶状态
     * @param db
     * @param gno
     */
    public static void updateTop(DbManager db, String gno,String isTop) {
        // An empty isTop is skipped. findSyGp only places rows with isTop exactly "Y" or "N" in
        // its pinned and unpinned blocks, so other values would leave the row out of both.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(isTop)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("isTop" ,isTop));
            }
        }catch (Exception e) {
        }
    }

    /**
     * Writes the integer 0, which makes the row fail the unRead > 0 test in isUnreadMsg.
     */
    public static void updateReadCountGroup(DbManager db, String gno) {
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("unRead" ,0));
        } catch (DbException e) {
        }
    }

    /**
     * Only gno and serviceProId must be non-empty. serviceProDate is written as given, even when
     * null or empty.
     */
    public static void updateServiceProId(DbManager db, String gno,String serviceProId,String serviceProDate) {
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(serviceProId)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("serviceProId" ,serviceProId),
                        new KeyValue("serviceProDate",serviceProDate));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 用于获取首页会话列表中的群组数据
     * 排序规则 1、type=25 beMineLive 2、置顶状态 3、按照时间进行倒序处理
     * @param db
     * @return
     */
    public static List<SyLR> findSyGp(DbManager db){
        // The three queries below are appended in a fixed order, and that order is the display
        // order: my live rooms, then pinned sessions, then unpinned ones. Each block is sorted by
        // lt on its own. All three require st "Y", otp "0" and isShow "Y" or empty, so an isShow
        // of "" counts as shown.
        List<SyLR> list = new ArrayList<>();
        List<SyLR> tempList;
        try {
            //我的直播间
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("tp","=","25").
                    and("beMineLive","=",1).and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                    orderBy("lt",true).findAll();
            // Empty or null results are skipped, so a block with no rows leaves the others in
            // place.
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }

            //置顶且tp不为99
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("tp","<>","99").
                    and("beMineLive","=",0).and("isTop","=","Y").and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                    orderBy("lt",true).findAll();
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }

            //筛选未置顶数据
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("tp","<>","99").
                    and("beMineLive","=",0).and("isTop","=","N").and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                    orderBy("lt",true).findAll();
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            // Any query failure returns null rather than a partial list, so callers must handle
            // null as well as empty.
            return null;
        }
        //条件筛选结束后开始执行去重处理
        try {

            // Keeps the first row for each gno and removes later ones, so a gno present in more
            // than one block stays in the higher block. j runs downward so removals do not shift
            // indexes still to be visited. Example gnos [A,B,A,C,B]: i=0 removes index 2 giving
            // [A,B,C,B]; i=1 removes index 3 giving [A,B,C]; the loop stops at i=2.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    // A null gno throws here. The empty catch below swallows it and the list is
                    // returned as deduplicated so far.
                    if (list.get(j).getGno().equals(list.get(i).getGno())) {
                        list.remove(j);
                    }
                }
            }
        }catch (Exception e){

        }

        return list;
    }

    /**
     * 按gno模糊查询首页会话列表中的群组数据
     * 排序规则 1、type=25 beMineLive 2、置顶状态 3、按照时间进行倒序处理
     * @param db
     * @return
     */

    public static List<SyLR> findSyGpWithCata(DbManager db,String cata){
        // Same three-block build and deduplication as findSyGp, with an extra gno LIKE "%cata%"
        // filter on every block. Java string concatenation turns a null cata into the text "null",
        // and any % or _ inside cata acts as a SQL wildcard.
        List<SyLR> list = new ArrayList<>();
        List<SyLR> tempList;
        try {
           /*
            * st "Y" 群组状态
            * tp 25 直播间
            * beMineLive 1 我的直播间/0 非我的直播间
            * isTop "Y" 置顶/ "N" 不置顶
            * gno 模糊搜索
            * 时间倒叙
            */
            //我的直播间
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("tp","=","25")
                    .and("gno","LIKE","%"+cata+"%")
                    .and("beMineLive","=",1).and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                            orderBy("lt",true).findAll();
            // Each block only adds rows when the query returned some, keeping the block order even
            // when some blocks are empty.
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }

            //置顶且tp不为99
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("gno","LIKE","%"+cata+"%")
                    .and("tp","<>","99").
                            and("beMineLive","=",0).and("isTop","=","Y").and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                            orderBy("lt",true).findAll();
            // Pinned block: needs isTop "Y", beMineLive 0, and tp other than 99.
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }

            //筛选未置顶数据
            tempList = db.selector(SyLR.class).where("st","=", "Y").and("gno","LIKE","%"+cata+"%")
                    .and("tp","<>","99").
                            and("beMineLive","=",0).and("isTop","=","N").and(WhereBuilder.b("isShow","=","Y").or("isShow","=","")).and("otp","=","0").
                            orderBy("lt",true).findAll();
            // Unpinned block: same as above with isTop "N".
            if (tempList != null && tempList.size()>0){
                list.addAll(tempList);
            }
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            // A failure in any of the three queries returns null, as in findSyGp.
            return null;
        }
        //条件筛选结束后开始执行去重处理
        try {

            // Keeps the first occurrence per gno; see findSyGp for a traced example. A null gno
            // ends the pass early through the empty catch.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).getGno().equals(list.get(i).getGno())) {
                        list.remove(j);
                    }
                }
            }
        }catch (Exception e){

        }

        return list;
    }
    //查询用户是否有未读消息
    public static boolean isUnreadMsg(DbManager db){
        // Returns true when at least one row with st "Y" has unRead above 0. The sort does not
        // affect the answer. If the query fails, list stays null and the result is false.
        List<SyLR> list = null;

        try {
            list = db.selector(SyLR.class).where("st","=","Y").and("unRead",">",0).orderBy("lt",true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }


        if (list != null && list.size() > 0)
            return true;
        return false;

    }

    //查询用户是否有管理的直播间
    public static boolean findMyLr(DbManager db){
        // True when a live tp-25 room flagged beMineLive 1 with otp "0" exists. isShow is not
        // checked, so hidden rooms still count. A failed query yields false.
        List<SyLR> list = null;

        try {
            list = db.selector(SyLR.class).where("st","=","Y").and("tp","=","25").and("beMineLive","=",1).and("otp","=","0").orderBy("lt",true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }


        if (list != null && list.size() > 0)
            return true;
        return false;
    }

    /**
     * 获取tp=25且isDefault为空的群组列表
     * @param db
     * @return
     */
    public static List<SyLR> findTouristSyGp(DbManager db){
        // Loads all live tp-25 rows, sorted by lt, then keeps in memory only those whose isDefault
        // is null, so an empty-string isDefault is dropped. Returns null on failure and an empty
        // list when nothing matches.
        List<SyLR> list = new ArrayList<>();
        try {
            List<SyLR> tempList = db.selector(SyLR.class).where("st","=", "Y").and("tp","=","25").orderBy("lt",true).findAll();
            if (tempList != null && tempList.size()>0){
                for(SyLR group:tempList){
                    if(group.getIsDefault()==null){
                        list.add(group);
                    }
                }

            }

        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 将群组的ep标记为Y
     * @param db
     * @param gno
     */
    public static void updatePayment(DbManager db, String gno) {
        // Marks ep as "Y" for every row of this gno. An empty gno writes nothing.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("ep" ,"Y"));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 更新直播间付款提示信息用
     * @param db
     * @param gno
     */
    public static void updatePaymentTips(DbManager db, String gno,String eTips,String eBtn,String tips,String tipsUrl) {
        // All four texts are written as given, even null or empty ones. Only the gno is checked.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        //付款截止到期提示
                        new KeyValue("eTips" ,eTips),
                        //按钮文案
                        new KeyValue("eBtn" ,eBtn),
                        //过期信息提示
                        new KeyValue("tips" ,tips),
                        //过期提示链接
                        new KeyValue("tipsUrl" ,tipsUrl));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 更新精选直播间状态和提示
     * @param db
     * @param gno
     */
    public static void updateChooseTips(DbManager db, String gno,String isPassYx,String yxTips) {
        // Writes isPassYx and yxTips together for every row of gno. Null or empty values are
        // written as given.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("isPassYx" ,isPassYx),
                        new KeyValue("yxTips" ,yxTips));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 用于查询登录用户已经加入的群组信息
     * 返回值以lt 降序排序
     * @param db
     * @return
     */
    public static List<SyLR> findMyGroup(DbManager db){
        // The nested builder groups tp 20 OR tp 22, so both must also meet st "Y" and otp "0".
        // Returns null on failure; on success the list comes straight from findAll.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y").and(WhereBuilder.b("tp","=","20").
                    or("tp","=","22")).and("otp","=", "0").orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 根据群id检查是否存在指定群信息记录
     * @param db
     * @param gno
     * @return
     */
    public static boolean isExistGp(DbManager db,String gno){
        // An empty gno skips the query and returns false. The st column is not checked, so a row
        // marked "N" still counts as existing. A query failure is logged and also yields false.
        SyLR g = null;
        boolean isExist = false;
        try {
            if(!StringUtils.isEmpty(gno)) {
                g = db.selector(SyLR.class).where("gno", "=", gno).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>isExistGp", e);
        }
        if(g!=null){
            isExist = true;
        }
        return isExist;
    }

    /**
     * Counts every SyLR row with no filter, whatever st, tp or gpTp it has. Returns 0 when the
     * count fails.
     */
    public static long findMyGroupCount(DbManager db){
        long count=0;
        try {
            count = db.selector(SyLR.class).count();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
        }

        return count;
    }

    /**
     * 检索tp为10、20、22、25的聊天列表
     * @param db
     * @return
     */
    public static List<SyLR> findMyChat(DbManager db){
        // Unlike the home-list queries this does not filter otp or isShow, so hidden rows with st
        // "Y" are included.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y")
                    .and(WhereBuilder.b("tp","=","10").or("tp","=","20").or("tp","=","22").or("tp","=","25"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }


    /**
     * 检索tp为10、20的会话数据
     * @param db
     * @return
     */
    public static List<SyLR> findMySingleChat(DbManager db){
        // Rows with tp 10 or 20 and st "Y", sorted by lt. otp and isShow are not checked.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y")
                    .and(WhereBuilder.b("tp","=","10").or("tp","=","20"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 检索gpTp为70或80的聊天列表
     * @param db
     * @return
     */
    public static List<SyLR> findMyFollowChat(DbManager db){
        // Both OR groups must hold: tp 10, 20 or 25, and gpTp 70 or 80.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y")
                    .and(WhereBuilder.b("tp","=","10").or("tp","=","20").or("tp","=","25"))
                    .and(WhereBuilder.b("gpTp","=","70").or("gpTp","=","80"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 检索用户创建的直播间及tp为20、10的聊天列表
     * @param db
     * @return
     */
    public static List<SyLR> findMyGp(DbManager db){
        // The open id is read through LoginDao during the query. By SQL precedence the filter is
        // (tp 25 AND oid = open id) OR the nested (tp 20 OR tp 10), all inside st "Y".
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y")
                    .and(WhereBuilder.b("tp","=","25").and("oid","=",LoginDao.getOpenId(db))
                    .or(WhereBuilder.b("tp","=","20").or("tp","=","10")))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 获取我作为管理员的所有群数据
     * @param db
     * @return
     */
    public static List<SyLR> findAdminGp(DbManager db){
        // Only tp-25 rows where isAdmin is "Y"; other session types are never returned even if
        // flagged admin.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=", "Y")
                    .and(WhereBuilder.b("tp","=","25").and("isAdmin","=","Y"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 根据群ID更新群图标
     * @param db
     * @param gno
     * @param ico
     */
    public static void setGroupIco(DbManager db,String gno,String ico){
        // Writes ico with no emptiness check, so a null or empty value is stored as given.
        // updateGpIco skips empty values.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("ico",ico));
        } catch (Exception ex) {
            Log.e("DATA","GroupDao=>getSyGp", ex);
        }
    }

    /**
     * 根据群ID更新群推送状态
     * @param db
     * @param gno
     * @param pushSt
     */
    public static void setGroupPushSt(DbManager db,String gno,String pushSt){
        // Writes pushSt as given for every row of gno. A failure is logged.
        try {
            db.update(SyLR.class, WhereBuilder.b("gno","=", gno) ,
                    new KeyValue("pushSt",pushSt));
        } catch (Exception ex) {
            Log.e("DATA","GroupDao=>getSyGp", ex);
        }
    }

    /**
     * 检索tp为20、22、25的群聊天列表
     * @param db
     * @return
     */
    public static List<SyLR> findMyGroupInLR(DbManager db){
        // Rows with tp 20, 22 or 25 and st "Y". otp is not checked here, unlike findMyChatNoLR.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where(WhereBuilder.b("tp","=","20").or("tp","=","22").or("tp","=","25"))
                    .and("st","=","Y")
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 检索不含直播间的聊天列表
     * @param db
     * @return
     */
    public static List<SyLR> findMyChatNoLR(DbManager db){
        // tp 10, 20 or 22 with st "Y" and otp "0", so tp-25 rows are left out.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and(WhereBuilder.b("tp","=","10")
                            .or("tp","=","20")
                            .or("tp","=","22"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * By SQL precedence the trailing beMineLive = 1 binds to the tp 25 term, so the group reads as
     * tp 10 OR tp 20 OR tp 22 OR (tp 25 AND beMineLive 1). Other users' rooms are therefore left
     * out.
     */
    public static List<SyLR> findMyChatNoOtherLR(DbManager db){
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and(WhereBuilder.b("tp","=","10")
                            .or("tp","=","20")
                            .or("tp","=","22")
                            .or("tp","=","25")
                            .and("beMineLive","=",1))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * Filters nm by substring and accepts tp 10, 20, 22 or 25. A null searchStr becomes the
     * pattern "%null%".
     */
    public static List<SyLR> findMyChatNoLRForSearch(DbManager db,String searchStr){
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("st","=", "Y")
                    .and("otp","=","0")
                    .and("nm","LIKE","%"+searchStr+"%")
                    .and(WhereBuilder.b("tp","=","10").or("tp","=","20").or("tp","=","22").or("tp","=","25"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }


    /**
     * Like findMyChatNoLRForSearch, but a tp-25 row passes only when its oid equals the open id
     * from LoginDao, which keeps other owners' rooms out.
     */
    public static List<SyLR> findMyChatNoOtherLRForSearch(DbManager db,String searchStr){
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and("nm","LIKE","%"+searchStr+"%")
                    .and(WhereBuilder.b("tp","=","10")
                            .or("tp","=","20")
                            .or("tp","=","22")
                            .or(WhereBuilder.b("tp","=","25").and("oid","=",LoginDao.getOpenId(db))))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * Name search limited to tp 10 and 20, plus st "Y" and otp "0".
     */
    public static List<SyLR> findGroupNoLiveRoomForSearch(DbManager db,String searchStr){
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and("nm","LIKE","%"+searchStr+"%")
                    .and(WhereBuilder.b("tp","=","10")
                            .or("tp","=","20"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }
    /**
     * 用于搜索一对一聊天窗口
     * @param db
     * @return
     */
    public static List<SyLR> findSingleGroupForSearch(DbManager db){
        // Returns every live tp-10 row with otp "0". There is no search term; any text filtering
        // is left to the caller.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and(WhereBuilder.b("tp","=","10"))
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }
    /**
     * 查找直播间列表
     * @param db
     * @return
     */
    public static List<SyLR> findLiveRoom(DbManager db){
        // All live tp-25 rows with no otp, owner or isShow condition, sorted by lt.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("tp","=","25")
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }
    /**
     * 保存群直播标签（key：gno + tag）
     * @param db
     * @param list
     */
    public static void saveGpTag(DbManager db,List<LRoomTag> list) {
        // Inserts tags whose gno/tag pair is new and, for existing pairs, updates only isSelected
        // through modTagSelectSta. A tag with an empty gno or tag never matches in existTag, so it
        // is inserted again on every call. A DbException stops the loop, leaving earlier tags
        // saved.
        try {
            for (LRoomTag lRoomTag : list) {
                if (!existTag(db, lRoomTag)) {
                    db.save(lRoomTag);
                } else {
                    modTagSelectSta(db, lRoomTag);
                }
            }
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>saveGpTag", e);
        }
    }

    /**
     * 获取所有群直播标签（全量返回）
     * @param db
     * @param gno
     * @return
     */
    public static List<LRoomTag> getAllGpTagByGno(DbManager db, String gno) {
        // Returns every tag row for gno, selected or not. Returns null when the query fails.
        List<LRoomTag> list = null;
        try {
            list = db.selector(LRoomTag.class).where(WhereBuilder.b("gno", "=", gno)).findAll();
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>getAllGpTagByGno", e);
        }
        return list;
    }

    /**
     * 获取选中的群直播标签
     * @param db
     * @param gno
     * @return
     */
    public static List<LRoomTag> getSelectGpTagByGno(DbManager db, String gno) {
        // Filters on the boolean isSelected column, so only tags saved or updated as selected come
        // back.
        List<LRoomTag> list = null;
        try {
            list = db.selector(LRoomTag.class).where(WhereBuilder.b("gno", "=", gno)
                    .and("isSelected", "=", true)).findAll();
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>getSelectGpTagByGno", e);
        }
        return list;
    }

    /**
     * 判断指定gno和tag的标签是否已存在
     * @param db
     * @param lRoomTag
     * @return
     */
    public static boolean existTag(DbManager db, LRoomTag lRoomTag) {
        // The gno/tag pair serves as the tag's key. If either part is empty no query runs and the
        // result is false. Any number of matching rows counts as true.
        try {
            if (!StringUtils.isEmpty(lRoomTag.getGno()) && !StringUtils.isEmpty(lRoomTag.getTag())) {
                List<LRoomTag> list = db.selector(LRoomTag.class).where(WhereBuilder.b("gno", "=", lRoomTag.getGno())
                        .and("tag", "=", lRoomTag.getTag())).findAll();
                if (list != null && list.size() > 0) {
                    return true;
                }
            }
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>existTag", e);
        }
        return false;
    }

    /**
     * 修改群直播标签选中状态
     * @param db
     * @param lRoomTag
     */
    public static void modTagSelectSta(DbManager db, LRoomTag lRoomTag) {
        // Repeats the existence check itself, so it can be called alone; a new pair is saved
        // whole, while an existing pair gets only its isSelected column updated.
        try {
            if (!existTag(db, lRoomTag)) {
                db.save(lRoomTag);
            } else {
                db.update(LRoomTag.class, WhereBuilder.b("gno", "=", lRoomTag.getGno()).and("tag", "=",
                        lRoomTag.getTag()), new KeyValue("isSelected", lRoomTag.isSelected()));
            }
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>modTagSelectSta", e);
        }
    }

    /**
     * 删除指定群所有的标签
     * @param db
     * @param gno
     */
    public static void delAllTagByGno(DbManager db, String gno) {
        // Deletes every tag row of gno. deleteGroup calls this as its last cleanup step.
        try {
            db.delete(LRoomTag.class, WhereBuilder.b("gno", "=", gno));
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>modTagSelectSta", e);
        }
    }

    /**
     * 按名称、gno或拼音搜索群组
     * @return
     */
    public static List<SyLR> getGroupSearchByChar(DbManager db,String charStr){
        // nm and gno match anywhere in the text, while spelling matches only as a prefix of the
        // lower-cased input. For example "zh" matches a spelling starting with "zh" but not one
        // merely containing it. A null charStr throws at toLowerCase, and the catch returns null.
        // Results are sorted by sortLetters with the descending flag off.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=","Y")
                    .and("otp","=","0")
                    .and(WhereBuilder.b("tp","=","25").or("tp","=","20").or("tp","=","22"))
                    .and(WhereBuilder.b("nm", "LIKE", "%"+charStr+"%")
                            .or("gno","LIKE", "%"+charStr+"%")
                            .or("spelling","LIKE", charStr.toLowerCase()+"%"))
                    .orderBy("sortLetters", false).findAll();
        }catch (Exception e){
            Log.e("DATA","GroupDao=>getSearchGroup", e);
            return null;
        }

        return list;
    }

    /**
     * 按名称、gno或拼音搜索会话，tp=10的在前
     * @return
     */
    public static List<SyLR> getGroupSearchByCharNew(DbManager db,String charStr){
        // Runs the same search twice so tp-10 rows come first and tp 25/20/22 rows follow. Each
        // part is sorted by sortLetters on its own. Any failure, including a null charStr, returns
        // null.
        List<SyLR> list = new ArrayList<>();
        List<SyLR> tempList;
        try {
            tempList = db.selector(SyLR.class)
                    .where("st", "=", "Y")
                    .and("otp", "=", "0")
                    .and(WhereBuilder.b("tp", "=", "10"))
                    .and(WhereBuilder.b("nm", "LIKE", "%" + charStr + "%")
                            .or("gno", "LIKE", "%" + charStr + "%")
                            .or("spelling", "LIKE", charStr.toLowerCase() + "%"))
                    .orderBy("sortLetters", false).findAll();

            // Adds the tp-10 matches first so they lead the list.
            if (tempList != null && tempList.size() > 0) {
                list.addAll(tempList);
            }

            // The second query covers the group and live-room types, and its rows are appended
            // after the tp-10 block.
            tempList = db.selector(SyLR.class)
                    .where("st", "=", "Y")
                    .and("otp", "=", "0")
                    .and(WhereBuilder.b("tp", "=", "25").or("tp", "=", "20").or("tp", "=", "22"))
                    .and(WhereBuilder.b("nm", "LIKE", "%" + charStr + "%")
                            .or("gno", "LIKE", "%" + charStr + "%")
                            .or("spelling", "LIKE", charStr.toLowerCase() + "%"))
                    .orderBy("sortLetters", false).findAll();


            if (tempList != null && tempList.size() > 0) {
                list.addAll(tempList);
            }


        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }
    /**
     * 保存群公告
     * @param db
     * @param gno
     */
    public static void updategroupNotice(DbManager db, String gno,String groupNotice) {
        // Writes to the GpInfo table, not SyLR. Both gno and notice must be non-empty, so this
        // cannot clear a notice.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(groupNotice)) {
                db.update(GpInfo.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("groupNotice" ,groupNotice));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 编辑群名称
     * @param db
     * @param gno
     */
    public static void updateGpNm(DbManager db, String gno,String name) {
        // Updates nm on GpInfo. updateName writes nm on the SyLR row, so a caller that needs both
        // tables updated must call both methods.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(name)) {
                db.update(GpInfo.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("nm" ,name));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 为该群设置壁纸
     * @param db
     * @param gno
     * @param bg
     */
    public static void updateGpBg(DbManager db, String gno,String bg) {
        // Stores the wallpaper value bg on every SyLR row of gno. Empty values are skipped, so
        // this cannot clear bg.
        try {
            if (!StringUtils.isEmpty(gno) && !StringUtils.isEmpty(bg)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("bg", bg));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取指定oid的直播间数据
     * @param db
     * @param oid
     * @return
     */
    public static List<SyLR> getMyGpByOid(DbManager db,String oid) {
        // Rows owned by oid with tp 25 and st "Y", in database order since no sort is given.
        // Returns null on failure.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class).where("oid","=",oid).and("tp","=","25").and("st","=","Y").findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>"+oid,e);
        }

        return list;
    }

    /**
     * 更新群组的oid及beMineLive
     * @param db
     * @param gno
     */
    public static void updateGpOid(DbManager db, String gno,String oid) {
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(oid)) {
                // The stored row is read before updating, so the tp check uses the saved tp, not
                // anything the caller passes. getSyGp matches on gno only, so when several gpTp
                // rows exist only the first decides beMineLive, and the update still writes every
                // row of that gno.
                SyLR groupInfo = GpDao.getSyGp(db,gno);
                LoginUser loginUser = UserProfileDao.getLoginUserInfo(db);

                //直播间的oid与当前登录用户一致时记为我的直播间
                int beMineLive = groupInfo != null && "25".equals(groupInfo.getTp()) && loginUser != null
                        && loginUser.getUoid() != null && loginUser.getUoid().equals(oid) ? 1 : 0;

                // beMineLive is 1 only when the stored row has tp 25 and the new oid equals the
                // logged-in user's uoid. A missing row, user or uoid gives 0.
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("oid" ,oid),
                        new KeyValue("beMineLive" ,beMineLive));

            }
        }catch (Exception e) {
        }
    }

    /**
     * 保存管理员id列表（逗号分隔）
     * @param db
     * @param gno
     */
    public static void updateGpAdminIds(DbManager db, String gno,List<String> adminIds) {
        try {
            // Joins the ids with commas and no spaces, for example ["a","b","c"] gives "a,b,c" and
            // a single ["a"] gives "a". A null or empty list stores "", which clears the column.
            if (adminIds != null && adminIds.size() > 0){
                String adminIdsStr = "";
                for(int i = 0; i<adminIds.size();i++){
                    if (i == 0)
                        adminIdsStr = adminIds.get(i);
                    else if (i > 0)
                        adminIdsStr = adminIdsStr + "," + adminIds.get(i);
                }

                // gno is not checked for emptiness here, unlike most update methods in this class.
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("adminIdsStr" ,adminIdsStr));
            }else
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("adminIdsStr" ,""));

        }catch (Exception e) {
        }
    }

    /**
     * 保存pcStr
     * @param db
     * @param gno
     */
    public static void updateGpPcStr(DbManager db, String gno,String pcStr) {
        // Stores pcStr for the group. Empty values are skipped, so this cannot clear the column.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(pcStr)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("pcStr" ,pcStr));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 保存igsStr
     * @param db
     * @param gno
     */
    public static void updateGpIgsStr(DbManager db, String gno,String igsStr) {
        // Stores igsStr for the group. Empty values are skipped, so this cannot clear the column.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(igsStr)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("igsStr" ,igsStr));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 更新群图标
     * @param db
     * @param gno
     * @param ico
     */
    public static void updateGpIco(DbManager db, String gno,String ico) {
        // Same column as setGroupIco, but empty gno or ico values are skipped here.
        try {
            if (!StringUtils.isEmpty(gno)&&!StringUtils.isEmpty(ico)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("ico" ,ico));
            }
        }catch (Exception e) {
        }
    }

    /**
     * 获取指定类型的群组列表
     * @param db
     * @param gpTp
     * @return
     */
    public static List<SyLR> findGpList(DbManager db,String gpTp){
        // Live rows of one gpTp sorted by lt. tp is not restricted. Returns null on failure.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=", "Y")
                    .and("gpTp", "=", gpTp)
                    .orderBy("lt",true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 检索gpTp=70、tp=25的会话列表，置顶的在前并去重
     * @param db
     * @return
     */
    public static List<SyLR> findChatGpList(DbManager db){

        // Builds pinned gpTp-70 tp-25 rows first, then the remaining ones. With no pinned rows the
        // full list is returned at once. Otherwise each pinned gno is removed from the full list
        // once before it is appended. Example: top [A], all [C,A,B] gives [A,C,B].
        List<SyLR> topList = null;
        List<SyLR> disList = null;
        List<SyLR> list = null;
        try {
            list = new ArrayList<>();
            topList = db.selector(SyLR.class)
                    .where("st","=", "Y")
                    .and("gpTp", "=", "70")
                    .and("tp", "=", "25")
                    .and("isTop", "=", "Y")
                    .orderBy("lt", true).findAll();
            disList = db.selector(SyLR.class)
                    .where("st","=", "Y")
                    .and("gpTp", "=", "70")
                    .and("tp", "=", "25")
                    .orderBy("lt", true).findAll();
            // With no pinned rows the full list is returned at once, skipping the dedup pass
            // below.
            if(topList!=null&&topList.size()>0){
                list.addAll(topList);
            }else {
                if(disList!=null&&disList.size()>0){
                    list.addAll(disList);
                }
                return list;
            }
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        try {
            if(disList!=null&&disList.size()>0){
                // Only the first matching row is removed for each pinned gno, then the inner loop
                // breaks. A pinned row with a null gno throws, and the empty catch returns only
                // the pinned rows.
                for(int i = 0;i<topList.size();i++){
                    SyLR topGp = topList.get(i);
                    for(int j = 0;j<disList.size();j++){
                        SyLR disGp = disList.get(j);
                        if(topGp.getGno().equals(disGp.getGno())){
                            disList.remove(j);
                            break;
                        }
                    }
                }
                list.addAll(disList);
            }

        }catch (Exception e){}
        return list;
    }

    /**
     * 检索gpTp=80的一对一会话列表
     * @param db
     * @return
     */
    public static List<SyLR> findSingleChatGpList(DbManager db){
        // gpTp 80 and tp 10 or 20, live rows only, sorted by lt.
        List<SyLR> list = null;
        try {
            list = db.selector(SyLR.class)
                    .where("st","=", "Y")
                    .and("gpTp", "=", "80")
                    .and(WhereBuilder.b("tp", "=", "10")
                    .or("tp", "=", "20"))
                    .orderBy("lt", true).findAll();
        } catch (Exception e) {
            Log.e("DATA","GroupDao=>getSyGp", e);
            return null;
        }
        return list;
    }

    /**
     * 根据群类型删除所用数据
     * @param db
     * @param gpTp
     */
    public static void delAllDGp(DbManager db, String gpTp) {
        // Removes every SyLR row of this gpTp. Messages and tags are not touched. A failure is
        // logged.
        try {
            db.delete(SyLR.class, WhereBuilder.b("gpTp", "=", gpTp));
        } catch (DbException e) {
            Log.e("DATA","GroupDao=>modTagSelectSta", e);
        }
    }

    /**
     * 更新会话置顶状态
     * @param db
     * @param gno
     */
    public static void updateTopGrp(DbManager db, String gno, String isTop) {
        // A null isTop is stored as "N" so the row stays in findSyGp's unpinned block. An empty
        // string is written as given, unlike updateTop, which skips it.
        try {
            if (!StringUtils.isEmpty(gno)) {
                db.update(SyLR.class, WhereBuilder.b("gno", "=", gno),
                        new KeyValue("isTop" ,isTop == null ? "N" : isTop));
            }
        } catch (Exception e) {
        }
    }

}
