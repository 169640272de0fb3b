/*
 * Keeps a local copy of goods in the SyGoods table, with one row per non-empty prodId, and offers
 * lookups by id, keyword, group number and typed text. Every list query sorts by sortLetters in
 * ascending order, since false in xUtils orderBy means not descending. Errors are logged and each
 * reader then returns null.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 对应类----SyGoods 功能----提供商品数据保存获取功能
 *
 */
public class SyGoodsDao {

    public static void saveSyGood(DbManager db, SyGoods syGoods) {
        try {
            //删除重复数据
            if (!StringUtils.isEmpty(syGoods.getProdId())) {
                // Goods without a prodId skip this delete, so they are added again on every save
                // and can pile up as duplicates.
                db.delete(SyGoods.class, WhereBuilder.b("prodId", "=", syGoods.getProdId()));
            }
                //保存数据.
                db.save(syGoods);
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + e.getMessage(), e);
        }
    }

    /**
     * Each item goes through saveSyGood, which catches its own errors, so one failing item does
     * not stop the rest; a null list throws here and is logged.
     */
    public static void saveGoods(DbManager db, List<SyGoods> syGoods) {
        try {
            Iterator<SyGoods> iter = syGoods.iterator();
            while (iter.hasNext()) {
                SyGoods gds = iter.next();
                saveSyGood(db, gds);
            }
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + e.getMessage(), e);
        }

    }

    public static SyGoods getSyGoods(DbManager db, String prodId) {
        try {
            // Returns null both when no row matches and when the query fails.
            SyGoods syGoods = db.selector(SyGoods.class).where("prodId", "=", prodId).findFirst();
            return syGoods;
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + prodId, e);
            return null;
        }

    }

    public static void deleteSyGoods(DbManager db) {
        try {
            // Clears the whole table; any error is swallowed without a log entry.
            db.delete(SyGoods.class);
        } catch (Exception e) {


        }
    }

    public static List<SyGoods> getAllGoods(DbManager db) {
        try {
            List<SyGoods> sygds = db.selector(SyGoods.class).orderBy("sortLetters", false).findAll();
            return sygds;
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + e.getMessage(), e);
            return null;
        }
    }

    public static List<SyGoods> getGoodsByKeyWord(DbManager db, String keyWord, String type) {
        try {
            // keyWord must match exactly while type only needs to appear inside the stored type;
            // for example, type "2" also matches a stored type of "12".
            return db.selector(SyGoods.class).where("keyWord", "=", keyWord).and(WhereBuilder.b("type", "LIKE", "%" + type + "%")).orderBy("sortLetters", false).findAll();
        } catch (Exception ex) {
            Log.e("DATA", "SyGoodsDao=>" + ex.getMessage(), ex);
        }
        return null;
    }

    public static List<SyGoods> getGoodsByGno(DbManager db, String gno, String type) {
        try {
            // Same filter as getGoodsByKeyWord but on gno instead of keyWord.
            return db.selector(SyGoods.class).where("gno", "=", gno).and(WhereBuilder.b("type", "LIKE", "%" + type + "%")).orderBy("sortLetters", false).findAll();
        } catch (Exception ex) {
            Log.e("DATA", "SyGoodsDao=>" + ex.getMessage(), ex);
        }
        return null;
    }

    public static List<SyGoods> getSyGoodsByChar(DbManager db, String me) {
        try {
            // Matches text anywhere in nm or con, or as a lowercase prefix of spelling; a null
            // search string throws at toLowerCase and the method returns null.
            List<SyGoods> conList = db.selector(SyGoods.class)
                    .where("nm", "LIKE", "%" + me + "%").or("con", "LIKE", "%" + me + "%").or("spelling", "LIKE", "" + me.toLowerCase() + "%")
                    .orderBy("sortLetters", false)
                    .findAll();
            return conList;
        } catch (Exception ex) {
            Log.e("DATA", "ContactDao=>" + ex.getMessage(), ex);
        }
        return null;
    }


}
