/*
 * Detail screen for a shared location (TripShare) that shows its address and its distance from the
 * device's latest stored location. The address text is assembled from the share's fields in
 * initView. When no location is stored yet, it asks for location permission or starts
 * LocatedFromAmapService, and a local receiver, registered in initView and removed in onDestroy,
 * computes the distance once the located broadcast arrives. Tapping the location opens
 * LocationDetailAct, or, for a sharer who is neither the logged-in user nor a contact, a confirm
 * dialog leading to FriendInfoAct carrying the group name and type.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.math.BigDecimal;

public class TwLocationDetailAct extends BaseAct {

    public static final String TAG = TwLocationDetailAct.class.getSimpleName();

    private TripShare ts;

    /** 头部start **/
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    /** 头部end **/

    private TextView tv_des;
    private TextView tv_str;
    private RelativeLayout rl_loc;
    private AlertDialog addDialog;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_content;
    private TextView tv_distance;
    private LocationData locationData;
    private String gpName;
    private String gpType;
    /**
     * The WGS-84 equatorial radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Set when initView starts the locating service so that the following onResume does not start
     * it a second time; onPause clears it, letting later resumes start it again while no location
     * is stored.
     */
    private boolean hadLocation = false;
    private LocalReceive mReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tripshare_location_detail);
        // With a null ts, nothing is filled in and no click listener is set, although the receiver
        // is still registered below.
        ts = (TripShare) getIntent().getSerializableExtra("ts");
        gpName = getIntent().getStringExtra("name");
        gpType = getIntent().getStringExtra("gpType");
        initView();
    }

    /**
     * 初始化界面
     */
    void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        super.initView(getString(R.string.lb_location_detail), tv_title,
                iv_left, null, TwLocationDetailAct.this, null);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        tv_des = (TextView) findViewById(R.id.tv_desc);
        tv_str = (TextView) findViewById(R.id.tv_str);
        rl_loc = (RelativeLayout) findViewById(R.id.rl_location);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        locationData = LocationDataDao.getLatestLocation(mApp.db);
        if(ts != null){
            // tv_str joins sta, ct and dist, skipping ct when sta already contains it; for
            // example, sta "X", ct "Y", dist "Z" gives "XYZ", while sta "XY" gives "XYZ" without
            // repeating Y. An empty sta leaves both texts unset.
            if(!StringUtils.isEmpty(ts.getSta())){
                if(!StringUtils.isEmpty(ts.getDist())){
                    if(!StringUtils.isEmpty(ts.getCt())){
                        if(ts.getSta().contains(ts.getCt())){
                            tv_str.setText(ts.getSta() + ts.getDist());
                        }else {
                            tv_str.setText(ts.getSta() + ts.getCt() + ts.getDist());
                        }
                    }else {
                        tv_str.setText(ts.getSta() + ts.getDist());
                    }
                    // tv_des shows sta plus dist when des already contains dist, otherwise des;
                    // with an empty des it shows dist alone.
                    if(!StringUtils.isEmpty(ts.getDes())){
                        if(ts.getDes().contains(ts.getDist())){
                            tv_des.setText(ts.getSta()+ ts.getDist());
                        }else {
                            tv_des.setText(ts.getDes());
                        }
                    }else {
                        tv_des.setText(ts.getDist());
                    }
                }else {
                    // With no dist, both views show only sta.
                    tv_des.setText(ts.getSta());
                    tv_str.setText(ts.getSta());
                }
            }
            rl_loc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(ts.getOid())) {
                        LoginUser loginUser = UserProfileDao.getLoginUserInfo(BaseAct.mApp.db);
                        Contact c = ContactDao.getContactByOid(BaseAct.mApp.db, ts.getOid());
                        if (loginUser != null && !StringUtils.isEmpty(loginUser.getUoid())) {
                            // The add-friend dialog appears only when a logged-in user is known,
                            // the sharer is someone else and is not in the contacts; with no
                            // logged-in user the tap does nothing.
                            if (!ts.getOid().equals(loginUser.getUoid()) && c == null) { // 本机定位，联系人列表不存在可点击
                                //不是自己并且不是好友
                                showConfirmDialog(ts.getOid());
                            } else {
                                Intent intent = new Intent(TwLocationDetailAct.this, LocationDetailAct.class);
                                intent.putExtra("ts", ts);
                                TwLocationDetailAct.this.startActivity(intent);
                            }
                        }
                    }
                }
            });
            // A stored location gives the distance immediately; otherwise the distance view stays
            // hidden until the receiver gets a location.
            if (locationData != null){
                showDistinDesc();
            }else {
                tv_distance.setVisibility(View.INVISIBLE);
                if (!LocatedFromAmapService.checkLocationPermission(mContext)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 0x8 is the one onRequestPermissionsResult checks; before
                        // Android M runtime requests do not exist, so the settings dialog is shown
                        // instead.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 0x8);
                    }else {
                        toPermissionSettingDialog(mContext,getString(R.string.lb_permission_location));
                    }
                }else {
                    hadLocation = true;
                    Intent mIntent = new Intent(mContext, LocatedFromAmapService.class);
                    startService(mIntent);
                }
            }
        }
        // Registered on the local broadcast manager, so only broadcasts sent through it within
        // this app reach the receiver.
        mReceive = new LocalReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceive,
                filter);
    }

    /**
     * 显示目的地间距离
     */
    private void showDistinDesc(){
        double slat = 0d;
        double slng = 0d;
        if (locationData != null){
            slat = locationData.getLat();
            slng = locationData.getLng();
        }
        // getDistance takes longitude before latitude for both points, which is why the arguments
        // are ordered this way.
        double distance = getDistance(ts.getLng(),ts.getLat(),slng,slat);
        BigDecimal bg = new BigDecimal(distance / 1000);
        String costStr = "";
        // Under 1000 m a fixed text is shown; otherwise, for example, 2345 m becomes 2.345 km,
        // rounded to one decimal as 2.3 and placed between the distance and kilometre strings.
        if (distance < 1000){
            costStr = getString(R.string.lb_distance_detail);
        }else {
            costStr = getString(R.string.lb_distance) + bg.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue() + getString(R.string.lb_kilometre);
        }
        tv_distance.setText(costStr);
        tv_distance.setVisibility(View.VISIBLE);
    }

    /**
     * 申请获取定位
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; when granted, nothing starts here, and the
        // service is started by onResume once the permission prompt closes.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 0x8:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                        toPermissionSettingDialog(mContext,getString(R.string.lb_permission_location));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts locating only with permission granted, no stored location and no start already
        // made since the last pause.
        if (LocatedFromAmapService.checkLocationPermission(mContext)&& LocationDataDao.getLatestLocation(mApp.db) == null && !hadLocation){
            Intent mIntent = new Intent(mContext, LocatedFromAmapService.class);
            startService(mIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot call showDistinDesc on a
        // destroyed activity.
        if (mReceive != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceive);
            mReceive = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hadLocation = false;
    }

    /**
     * 显示提示
     */
    private void showConfirmDialog(final String oid) {
        // A new dialog is built on every call, and addDialog keeps the latest one for the button
        // handlers.
        addDialog = new AlertDialog.Builder(mContext).create();
        addDialog.show();
        addDialog.getWindow().setContentView(R.layout.dialog_confirm);
        addDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        tv_content = (TextView) addDialog.findViewById(R.id.tv_content);
        tv_cancel = (TextView) addDialog.getWindow().findViewById(
                R.id.tv_cancel);
        tv_sure = (TextView) addDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(R.string.lb_location_add_friend_confirm);
        tv_content.setText(R.string.lb_location_add_friend);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        // The oid travels on the button's tag and is read back in the click handler.
        tv_sure.setTag(oid);
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oid = (String) v.getTag();
                addDialog.dismiss();
                Intent i = new Intent(TwLocationDetailAct.this,
                        FriendInfoAct.class);
                i.putExtra("oid", oid);
                i.putExtra("name", gpName);
                i.putExtra("gpType", gpType);
                startActivity(i);
            }
        });
    }

    /**
     * 计算两经纬度的距离
     */
    public static double getDistance(double longitude1,double latitude1, double longitude2, double latitude2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle before scaling by the radius.
        double Lat1 = rad(latitude1);
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;
        double b = rad(longitude1) - rad(longitude2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round yields a long, and dividing it by the int 10000 truncates, so the result is
        // whole metres; for example, 1234.5678 m becomes 12345678 / 10000 = 1234.
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * Converts degrees to radians; for example, 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 定位完成时的广播接收器
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On each located broadcast the latest stored location is read again, and the distance
            // is redrawn only if one exists.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA".equals(intent.getAction())) {
                locationData = LocationDataDao.getLatestLocation(BaseAct.mApp.db);
                if (locationData != null){
                    showDistinDesc();
                }
            }
        }
    }
}
