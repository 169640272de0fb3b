/*
 * Requests a single low-power location fix from the AMap SDK on each start, keeps it as the only
 * stored LocationData row, and announces through a local broadcast whether the point lies inside
 * AMap data coverage. The listener is built in onStartCommand, while the client and its options
 * are created on the first start and reused afterwards. onDestroy stops and releases the client.
 * The static helpers answer whether ACCESS_FINE_LOCATION is granted or denied and whether system
 * location is switched on.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;

import org.xutils.x;

/**
 * 定位一次并保存位置数据，广播 ACTION_LOCATED_CHINA
 */
public class LocatedFromAmapService extends Service {

    private static final String TAG = "LocatedFromAmapService";
    private Context mContext;
    private AMapLocationClient locationClient = null;   //定位一次
    private AMapLocationClientOption locationOption = null;
    /**
     * Used only to ask isAMapDataAvailable whether a coordinate falls within AMap's data coverage.
     */
    private CoordinateConverter converter;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = getApplicationContext();
        converter = new CoordinateConverter(mContext);
        // A new listener is made on each start and registered on the shared client, replacing the
        // previous one.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    Log.i(TAG,"location code=" + location.getErrorCode() + ",  info=" + location.getErrorInfo());
                    // Error code 0 means a valid fix; any other code is only logged, and nothing
                    // is stored or broadcast.
                    if (location.getErrorCode() == 0) {
                        LocationData locData = new LocationData();
                        locData.setCty(location.getCountry());
                        locData.setCity(location.getCity());
                        locData.setProv(location.getProvince());
                        locData.setLng(location.getLongitude());
                        locData.setLat(location.getLatitude());
                        locData.setStreet(location.getStreet());
                        locData.setLts(DateUtil.getSysTimeSecond());
                        locData.setDistrict(location.getDistrict());
                        // The flag stays "N" unless latitude and longitude are both positive and
                        // the converter reports coverage. For example, a negative longitude keeps
                        // "N" without consulting the converter.
                        locData.setBeCn("N");
                        if(locData.getLat() > 0 && locData.getLng() > 0 && converter.isAMapDataAvailable(locData.getLat(), locData.getLng())){
                            locData.setBeCn("Y");
                        }
                        // Clearing the table first leaves exactly one row, the latest fix.
                        LocationDataDao.delAllData(x.getDb(MyApp.daoConfig));
                        LocationDataDao.save(x.getDb(MyApp.daoConfig),locData);

                        Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA");
                        // Receivers read the Y/N flag from extra "cn"; LocalBroadcastManager
                        // delivers only inside this process.
                        i.putExtra("cn", locData.getBeCn());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                    }
                }
            }
        };
        // The client survives repeated starts; the options below are applied again each time.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this.getApplicationContext());
        }

        //设置定位参数
        if (null == locationOption) {
            locationOption = new AMapLocationClientOption();
        }

        // 设置定位模式为Battery_Saving, 低功耗模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否单次定位。
        locationOption.setOnceLocation(true);

        // 设置是否WIFI刷新
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);

        // 设置是否GPS优先。
        locationOption.setGpsFirst(false);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        //设置定位监听
        locationClient.setLocationListener(mLocationListener);

        //启动定位
        locationClient.startLocation();
        // The service is not stopped when the fix arrives; releasing the client is left to
        // onDestroy.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        if (null != locationClient) {
            // The client is stopped before being destroyed, and both fields are then cleared so
            // nothing keeps the released client.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;

        super.onDestroy();
    }

    public static boolean checkLocationPermission(Context context) {
        // Apps targeting API 23 or later use the runtime permission check. Older targets go
        // through PermissionChecker, which also considers the app-op state.
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean checkLocationDeniedPermission(Context context) {
        // On older targets PermissionChecker may report PERMISSION_DENIED_APP_OP, which this
        // comparison does not treat as denied.
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
        } else {
            return PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid(), context.getPackageName()) == PackageManager.PERMISSION_DENIED;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, LOCATION_MODE is read; if the setting is missing, the preset
        // LOCATION_MODE_OFF makes the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, location counts as enabled when the allowed-providers list is
            // non-empty.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
