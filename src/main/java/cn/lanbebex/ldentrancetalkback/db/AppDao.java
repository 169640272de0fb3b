/*
 * Static helpers over an xUtils DbManager that keep an app id in the first AppInfo row and a
 * last-timestamp string per url in the TimeStamp table. Every method catches exceptions and logs
 * them under the DATA tag instead of throwing. Callers therefore see a failure only as an
 * unchanged table, a null app id or the "0" timestamp default.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.appinfo.AppInfo;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class AppDao {

    public static void saveAppId(DbManager dbManager, String appId) {
        try {
            List<AppInfo> list = dbManager.findAll(AppInfo.class);
            AppInfo appInfo;
            // With no row yet, a new AppInfo is created. Otherwise the first row found is reused,
            // so saveOrUpdate rewrites it in place rather than adding a second row.
            if (list == null || list.size() == 0) {
                appInfo = new AppInfo();
                appInfo.setAppId(appId);
            } else {
                appInfo = list.get(0);
                appInfo.setAppId(appId);
            }
            dbManager.saveOrUpdate(appInfo);
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
    }

    public static String getAppId(DbManager dbManager) {
        String appId = null;
        try {
            List<AppInfo> list = dbManager.findAll(AppInfo.class);
            // Reads only the first row and returns null when the table is empty or the query
            // throws.
            if (list != null && list.size() > 0) {
                appId = list.get(0).getAppId();
            }
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
        return appId;
    }

    public static void saveTimeStamp(DbManager dbManager, TimeStamp timeStamp) {
        try {
            // The old entry for the same url is removed before saving, so the new timestamp
            // replaces it. A null or empty url skips the delete and simply inserts another row.
            if (!StringUtils.isEmpty(timeStamp.getUrl())) {
                dbManager.delete(TimeStamp.class, WhereBuilder.b("url", "=", timeStamp.getUrl()));
            }
            dbManager.save(timeStamp);
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
    }

    public static void delTimeStamp(DbManager dbManager, String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                dbManager.delete(TimeStamp.class, WhereBuilder.b("url", "=", url));
            }
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
    }

    /**
     * Clears every TimeStamp row, whatever its url.
     */
    public static void delTimeStamp(DbManager dbManager) {
        try {
            dbManager.delete(TimeStamp.class);
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
    }

    public static String getTimeStamp(DbManager dbManager, String url) {
        try {
            TimeStamp timeStamp = dbManager.selector(TimeStamp.class).where("url", "=", url).findFirst();
            if (timeStamp != null && timeStamp.getLts() != null) {
                return timeStamp.getLts();
            }
        } catch (Exception e) {
            Log.e("DATA","AppDao=>" + e.getMessage(), e);
        }
        // Falls back to "0" when no row matches, the row's lts is null or the query throws, so
        // callers get a non-null string in every case.
        return "0";
    }

}
