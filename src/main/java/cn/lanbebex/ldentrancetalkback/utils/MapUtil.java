/*
 * Starts navigation or route planning in an external map app. Each method builds a URI, binds the
 * Intent to that app's package and launches it with FLAG_ACTIVITY_NEW_TASK, so a non-Activity
 * Context works. goToBaiduActivity builds its query through appendParam, which skips empty values,
 * while goToNaviActivity always sends its fixed parameters. isInstallByRead can be checked first,
 * because startActivity throws ActivityNotFoundException when no app handles the intent.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调起高德、百度地图 App 导航
 */
public class MapUtil {

    /**
     * 按 /data/data/包名 目录是否存在判断 App 是否已安装
     */
    public static boolean isInstallByRead(String packageName) {
        // Only checks that the directory path exists; it does not query PackageManager.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 高德地图导航到指定坐标
     *
     * @param sourceApplication 来源（本 App 名称）
     * @param poiname           目的地名称，可为 null
     * @param lat               纬度
     * @param lon               经度
     * @param dev               是否偏移（0 用 GPS 坐标，1 用高德坐标）
     * @param style             导航方式
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat,
                                        String lon, String dev, String style) {
        StringBuilder sb = new StringBuilder("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!StringUtils.isEmpty(poiname)) {
            // Only the destination name is URI-encoded; lat, lon, dev and style are appended as
            // given, so they must already be URI-safe.
            sb.append("&poiname=").append(Uri.encode(poiname));
        }
        sb.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
        // setPackage limits resolution to that single app, so no chooser appears.
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 百度地图路线规划，空值参数不加入请求。
     *
     * @param origin             起点 "纬度,经度"
     * @param destination        终点 "纬度,经度"
     * @param mode               方式，如 driving
     * @param region             城市
     * @param origin_region      起点城市
     * @param destination_region 终点城市
     * @param coord_type         坐标类型
     * @param zoom               缩放级别
     * @param src                来源（本 App 名称）
     */
    public static void goToBaiduActivity(Context context, String origin, String destination, String mode, String region,
                                         String origin_region, String destination_region, String coord_type,
                                         String zoom, String src) {
        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        appendParam(sb, "origin", origin);
        appendParam(sb, "destination", destination);
        appendParam(sb, "mode", mode);
        appendParam(sb, "region", region);
        appendParam(sb, "origin_region", origin_region);
        appendParam(sb, "destination_region", destination_region);
        appendParam(sb, "coord_type", coord_type);
        appendParam(sb, "zoom", zoom);
        appendParam(sb, "src", src);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // The separator depends on the last character. Right after "?", the first non-empty
        // parameter is written without "&", and later ones get "&". For example, an empty origin
        // with destination "30.1,120.2" gives "direction?destination=30.1,120.2". Values are not
        // encoded.
        if (sb.charAt(sb.length() - 1) != '?') {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }
}
