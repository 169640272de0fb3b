/*
 * Caches AdData rows keyed by their locate value and reads them back singly or as a list. Saving
 * does not replace earlier rows, so one locate can hold several ads.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.ad.AdData;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 个人的广告的数据库
 *
 */
public class SyGgDao {

	/**
	 * 保存广告
	 *
	 */
	public static void save(DbManager db, AdData adData) {
		try {
			// Ads without a locate are not saved, since both readers look rows up only by locate.
			if (adData == null || TextUtils.isEmpty(adData.getLocate()))
				return;

			db.save(adData);
		} catch (Exception e) {
			Log.e("DATA", "", e);
		}
	}

	/**
	 * 获取广告
	 *
	 */
	public static AdData getAd(DbManager db, String locate) {
		// Returns the first row for the locate, or null when locate is empty, nothing matches or
		// the query fails.
		AdData adData = null;
		try {
			if (!TextUtils.isEmpty(locate))
				adData = db.selector(AdData.class)
						.where(WhereBuilder.b("locate", "=", locate))
						.findFirst();
		} catch (Exception e) {
			Log.e("DATA", "", e);
		}

		return adData;
	}

	/**
	 * 获取广告
	 *
	 */
	public static List<AdData> getAllAd(DbManager db, String locate) {
		// Returns every row for the locate, or null under the same conditions as getAd.
		List<AdData> listAd = null;
		try {
			if (!TextUtils.isEmpty(locate))
				listAd = db.selector(AdData.class)
						.where(WhereBuilder.b("locate", "=", locate))
						.findAll();
		} catch (Exception e) {
			Log.e("DATA", "", e);
		}

		return listAd;
	}
}
