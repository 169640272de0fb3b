/*
 * Shows one shared location on a map and lets the user hand it off to the AMap or Baidu Map app
 * for navigation. onCreate takes the place from the intent extras and resolves it into one source:
 * msgLo (parsed from "msg", or else taken from "msgLocation"), then tripShare, then twContentResp.
 * The labels, the marker and both navigation handoffs test these sources in that same order. With
 * location permission, setUpMap registers this activity as the map's location source, and activate
 * then starts an AMap location client. The first fix, good or bad, stops that client again; a good
 * fix is kept in amapLocat as the start point for Baidu routing. The MapView needs every activity
 * lifecycle call forwarded to it, which the lifecycle overrides do.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.MapUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class LocationDetailAct extends BaseAct implements LocationSource, AMapLocationListener {

    private MapView mv_map;
    private AMap aMap;
    /**
     * Callback the map handed to activate; fixes are drawn as the own-location dot only while this
     * is non-null, and both deactivate and stopLocation clear it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageView iv_back, iv_nav;
    private TextView tv_area, tv_area_sub;
    private GMsg msg;
    /**
     * msgLo is the resolved location used everywhere below; msgLocation is only the raw
     * "msgLocation" extra it may be copied from.
     */
    private MsgLocation msgLo,msgLocation;
    TwContentResp twContentResp;
    private TripShare tripShare;
    private AlertDialog myDialog;
    TextView tv_amap, tv_baidu, tv_back;
    /**
     * Last successful fix, null until onLocationChanged gets error code 0; the Baidu handoff uses
     * it as the route start and city.
     */
    AMapLocation amapLocat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_amap_location_detail);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(LocationDetailAct.this);
        mv_map = findViewById(R.id.mv_map);
        // MapView must get onCreate with the saved state before getMap is used in initView.
        mv_map.onCreate(savedInstanceState);

        msg = (GMsg) getIntent().getSerializableExtra("msg");
        msgLocation = (MsgLocation)getIntent().getSerializableExtra("msgLocation");
        twContentResp = (TwContentResp) getIntent().getSerializableExtra("twContentResp");
        tripShare = (TripShare) getIntent().getSerializableExtra("ts");

        // A "msg" extra wins over "msgLocation"; its body is JSON decoded into a MsgLocation.
        if (msg != null) {
            msgLo = MsgLocation.fromJson(msg.getMsg());
        } else if (msgLocation != null){
            msgLo = msgLocation;
        }

        tripShare = (TripShare) getIntent().getSerializableExtra("ts");

        initView();
    }

    void initView() {
        // The null guard means map setup and the permission request happen only the first time
        // initView runs.
        if (aMap == null) {
            aMap = mv_map.getMap();
            // 请求定位权限
            if (LocatedFromAmapService.checkLocationPermission(this)) {
                setUpMap();
            } else {
                // Without permission the shared marker is still placed, but no own-location source
                // is set; if the user grants access later, onRequestPermissionsResult runs
                // setUpMap.
                showLocation();
                // 请求权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 8 is the value onRequestPermissionsResult tests for.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 8);
                } else {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                }
            }
        }
        iv_back = findViewById(R.id.iv_back);
        iv_nav = findViewById(R.id.iv_nav);
        tv_area = findViewById(R.id.tv_area);
        tv_area_sub = findViewById(R.id.tv_area_sub);
        if (msgLo != null) {
            if (!StringUtils.isEmpty(msgLo.getNm())) {
                tv_area.setText(msgLo.getNm());
            }
            if (!StringUtils.isEmpty(msgLo.getStr())) {
                tv_area_sub.setText(msgLo.getStr());
            }
        } else if (tripShare != null) {
            if (!StringUtils.isEmpty(tripShare.getSta())) {
                // Station and district are joined with no separator, so sta "X" with dist "Y"
                // shows "XY". When str is empty, the subtitle falls back to sta. If sta itself is
                // empty, both labels keep their layout text.
                if (!StringUtils.isEmpty(tripShare.getDist())) {
                    tv_area.setText(tripShare.getSta() + tripShare.getDist());
                } else {
                    tv_area.setText(tripShare.getSta());
                }
                if (!StringUtils.isEmpty(tripShare.getStr())) {
                    tv_area_sub.setText(tripShare.getStr());
                } else {
                    tv_area_sub.setText(tripShare.getSta());
                }
            }
        } else if (twContentResp != null) {
            // This source only has a name, so only the title is set here.
            if (twContentResp.getExt() != null) {
                if (!StringUtils.isEmpty(twContentResp.getExt().getLocateNm())){
                    tv_area.setText(twContentResp.getExt().getLocateNm());
                }
            }
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationDetailAct.this.finish();
            }
        });
        iv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
    }


    /**
     * Draws the own-location circle with a faint blue fill and a zero-width white border. It
     * registers this activity as the location source and zooms to level 15. The closing
     * showLocation then centres the camera on the shared point at that same zoom.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(15, 0, 108, 255));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);//设置比例尺是否显示
        showLocation();
    }

    /**
     * msgLo keeps its coordinates as strings and parses them here; tripShare and the ext of
     * twContentResp pass theirs straight to LatLng.
     */
    private void showLocation() {
        LatLng latLng = null;
        if (msgLo != null) {
            latLng = new LatLng(Double.parseDouble(msgLo.getLat()), Double.parseDouble(msgLo.getLng()));
        } else if (tripShare != null) {
            latLng = new LatLng(tripShare.getLat(), tripShare.getLng());
        } else if (twContentResp != null && twContentResp.getExt() != null) {
            latLng = new LatLng(twContentResp.getExt().getLat(), twContentResp.getExt().getLng());
        }
        // If no source has coordinates, no marker is added and the camera stays where it was.
        if (latLng == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(latLng);
        markerOptions.draggable(true);//设置Marker可拖动
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.glow_marker2));
        aMap.addMarker(markerOptions);
        //移动地图
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is handled only while the map's listener is attached; error codes other than 0 are
        // logged and go nowhere else.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                amapLocat = amapLocation;
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
        // This runs on success and on failure alike, so the client is torn down after its first
        // callback and each activation delivers at most one fix. The following showLocation puts
        // the camera back on the shared point rather than on the user.
        stopLocation();
        showLocation();
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none is alive, so repeated activations do not start parallel
        // clients.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        // Same teardown as stopLocation; the client is destroyed, so the next activate builds a
        // new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
        Log.i("DATA", "Map onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();
    }


    /**
     * Clears the listener and the client together, so a late callback can no longer reach the map;
     * it is safe to call when no client exists.
     */
    void stopLocation() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Builds a new dialog on each tap, replacing myDialog, and reuses the dialog_photograph
     * layout. Its tv_photograph row becomes AMap, tv_album becomes Baidu and tv_return cancels.
     */
    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        // The custom content goes in after show(), once the dialog's window has been set up.
        myDialog.getWindow().setContentView(R.layout.dialog_photograph);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_amap = (TextView) myDialog.getWindow().findViewById(R.id.tv_photograph);
        tv_baidu = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
        tv_back =  (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
        tv_amap.setText(getString(R.string.lb_amap_map));
        tv_baidu.setText(getString(R.string.lb_baidu_map));
        tv_amap.setOnClickListener(new AlertDialogOnClickListener());
        tv_baidu.setOnClickListener(new AlertDialogOnClickListener());
        tv_back.setOnClickListener(new AlertDialogOnClickListener());
    }

    public class AlertDialogOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The ids come from the reused layout, so tv_photograph means AMap and tv_album means
            // Baidu; every branch dismisses the dialog first.
            switch (v.getId()) {
                case R.id.tv_return:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
                case R.id.tv_photograph:// 高德
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    // Navigation only starts if that package is installed; otherwise a message
                    // asks the user to install it.
                    if (MapUtil.isInstallByRead("com.autonavi.minimap")) {
                        if (msgLo != null) {
                            MapUtil.goToNaviActivity(mContext, getString(R.string.app_name), null, String.valueOf(msgLo.getLat()), String.valueOf(msgLo.getLng()), "1", "2");
                        } else if (tripShare != null) {
                            MapUtil.goToNaviActivity(mContext, getString(R.string.app_name), null, String.valueOf(tripShare.getLat()), String.valueOf(tripShare.getLng()), "1", "2");
                        } else if (twContentResp != null && twContentResp.getExt() != null) {
                            MapUtil.goToNaviActivity(mContext, getString(R.string.app_name), null, String.valueOf(twContentResp.getExt().getLat()), String.valueOf(twContentResp.getExt().getLng()), "1", "2");
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_data_error));
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_install_amap));
                    }
                    break;
                case R.id.tv_album:  //百度
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    if (MapUtil.isInstallByRead("com.baidu.BaiduMap")) {
                        // Before any successful fix, loc and city are passed on as null.
                        String loc = null;
                        String city = null;
                        if (amapLocat != null) {
                            loc = amapLocat.getLatitude() + "," + amapLocat.getLongitude();
                            city = amapLocat.getCity();
                        }
                        if (msgLo != null) {
                            // The destination is sent as "lat,lng", for example "31.2,121.5".
                            String end = msgLo.getLat() + "," + msgLo.getLng();
                            MapUtil.goToBaiduActivity(mContext, loc, end, "driving", "", city, "", "", "", getString(R.string.app_name));
                        } else if (tripShare != null) {
                            String end = tripShare.getLat() + "," + tripShare.getLng();
                            MapUtil.goToBaiduActivity(mContext, loc, end, "driving", "", city, "", "", "", getString(R.string.app_name));
                        } else if (twContentResp !=null && twContentResp.getExt() != null){
                            String end = twContentResp.getExt().getLat() + "," + twContentResp.getExt().getLng();
                            MapUtil.goToBaiduActivity(mContext, loc, end, "driving", "", city, "", "", "", getString(R.string.app_name));
                        }else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_data_error));
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_install_baidu_map));
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to the coarse-location permission asked
        // first; on a grant, the map setup that was skipped earlier runs now.
        if (grantResults.length > 0 && requestCode == 8) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 定位权限
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
            } else {
                setUpMap();
            }
        }
    }
}
