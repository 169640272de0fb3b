/*
 * Acts as a key-value store over the AppConfig table, with at most one row per confKey when writes
 * go through save. getData reads a value back by key, and the two delete methods remove one key or
 * every key except three counter keys. All errors are logged and swallowed.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.AppConfig;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 提供配置信息保存获取功能
 *
 */
public class SyConfigDao {

    /**
     * 保存对应的值
     *
     */
    public static void save(DbManager db, AppConfig appConfig) {
        try {
            // Both the key and the value must be non-empty, so a key cannot be stored with an
            // empty value; callers clear a key with delete instead.
            if (appConfig == null || TextUtils.isEmpty(appConfig.getConfKey())
                    || TextUtils.isEmpty(appConfig.getConfVal()))
                return;

            // The old row for this key is removed before the insert, so later reads through
            // getData see only the newest value.
            db.delete(AppConfig.class,
                    WhereBuilder.b("confKey", "=", appConfig.getConfKey()));
            db.save(appConfig);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 获取数据
     *
     * @param confKey
     * @return
     */
    public static String getData(DbManager db, String confKey) {
        // Returns null when the key is empty, when no row matches, when the stored value is empty,
        // or when the query throws.
        String confVal = null;
        try {
            if (!TextUtils.isEmpty(confKey)) {
                AppConfig conf = db.selector(AppConfig.class)
                        .where(WhereBuilder.b("confKey", "=", confKey))
                        .findFirst();
                if (conf != null
                        && !TextUtils.isEmpty(conf.getConfVal()))
                    confVal = conf.getConfVal();
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }

        return confVal;
    }

    /**
     * 删除指定的key值对
     *
     * @param confKey
     */
    public static void delete(DbManager db, String confKey) {
        try {
            db.delete(AppConfig.class,
                    WhereBuilder.b("confKey", "=", confKey));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * Clears every setting except the rows keyed FIR_COUNT, SEC_COUNT and THI_COUNT, which survive
     * this wipe.
     */
    public static void delete(DbManager db) {
        try {
            db.delete(AppConfig.class,
                    WhereBuilder.b("confKey", "<>", "FIR_COUNT")
                            .and("confKey", "<>", "SEC_COUNT")
                            .and("confKey", "<>", "THI_COUNT"));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }
}
