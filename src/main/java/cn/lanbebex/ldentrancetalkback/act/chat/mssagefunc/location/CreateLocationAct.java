/*
 * Lets the user pick a place on an AMap map and send it to a group chat as a location message with
 * a map screenshot. Once location permission is held, setUpMap makes this activity the map's
 * location source. The first good fix is kept in amapLocat, and map taps, list taps and camera
 * stops drop a marker and set the point that nearby POI searches use. Search results fill the list
 * and set currentItem. Sending runs in order: an optional paid-message checkout, a map screenshot,
 * a resized temp file, an OSS upload on a background executor, then an HTTP post whose reply is
 * saved locally and broadcast before the screen closes. The isUploading flag blocks a second send
 * while a step is pending, and most failure paths clear it together with the progress dialog.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements every map, location, POI, screenshot and HTTP callback itself, so all SDK events come
 * back to this one instance and share its fields.
 */
public class CreateLocationAct  extends BaseAct implements LocationSource,
        AMapLocationListener,AMap.OnMapClickListener,AMap.OnCameraChangeListener,
        PoiSearch.OnPoiSearchListener, AMap.OnMapScreenShotListener,HttpUtil.HttpCallBack{
    @BindView(R.id.map) MapView mapView;
    @BindView(R.id.ll_bg)       LinearLayout ll_bg;
    @BindView(R.id.tv_title)        TextView tv_title;//标题
    @BindView(R.id.iv_left)         ImageView iv_left;
    @BindView(R.id.iv_right)        ImageView iv_right;
    @BindView(R.id.tv_right)        TextView tv_right;
    @BindView(R.id.et_content)      EditText et_content;
    @BindView(R.id.list_location)       ListView lvAddress;
    @BindView(R.id.ll_search)           LinearLayout ll_search;
    @BindView(R.id.iv_location)         ImageView iv_location;
    public static final String TAG = CreateLocationAct.class.getSimpleName();

    private AMap aMap;
    private String city;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * localatLng is the device position from the last good fix; latLng is the point currently
     * chosen on the map, replaced on every tap, list pick and camera stop.
     */
    private LatLng localatLng,latLng;
    private PoiSearch.Query query;
    private MarkerOptions markerOption;
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;// poi数据
    private PoiItem currentItem;// poi数据
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 by each doSearchQuery, so only the first page of results is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private AMapLocation amapLocat;
    private CreateLocationAdapter adapter;
    /**
     * Centre of the nearby POI search; while it is null, doSearchQuery builds a query but starts
     * no search.
     */
    private LatLonPoint lp;
    /**
     * Set when a marker is placed from the list or from a search result, so the next
     * onCameraChangeFinish keeps the current list instead of searching again; that callback then
     * resets it to false.
     */
    private boolean isSearch;
    private ProgressDialog progDialog = null;
    private File          mCropPhotoFile;
    private SyLR gp;
    /**
     * imgUrl is the absolute path of the resized screenshot; tempMark is "tmpMid_" plus epoch
     * milliseconds, sent as "mark" with the message and also passed to the paid-message order.
     */
    private String imgUrl,tempMark;
    private String gno;
    private InputMethodManager inputMethodManager;
    /**
     * True from the start of sendLocation until the HTTP reply, an OSS failure or an early exit,
     * so repeated taps on the send button are ignored.
     */
    private boolean isUploading;
    OSSAsyncTask task;
    /**
     * Request code for the payment screen, matched in onActivityResult.
     */
    public static final int PayForMsgeSerive  = 20003;
    /**
     * True while the permission request from initView is pending; onResume then retries setUpMap,
     * and a grant in onRequestPermissionsResult clears it so setUpMap is not run twice.
     */
    private boolean locationPermission = false;
    /**
     * These handlers are created with the activity on the main thread, so OSS callbacks from the
     * SDK thread reach the UI through them.
     */
    public Handler ossSuccessHandler= new OssSucessHandler();
    public Handler ossErrorHandler  = new OssErrorHandler();
    /**
     * Receives the HttpPost result posted by HttpUtil: what 0 carries the reply JSON in obj and
     * what 1 is treated as failure. A message with null obj only closes the dialog and frees the
     * send lock.
     */
    private Handler uploadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            isUploading=false;
           if(msg.obj!=null){
                switch (msg.what) {
                    case 0:
                        GMsg msg1 = GMsg.fromJson(msg.obj.toString());
                        // An error field of "0" marks success; any other value or a reply that
                        // does not parse shows the submit-failed message.
                        if(msg1!=null&&"0".equals(msg1.getError())){

                            // Before saving, the returned message is brought into local shape: its
                            // type is adjusted for the group type, the committing flag is cleared
                            // and the state is set to "Y".
                            LoadChatDataUtils.updateGmsgType(msg1,gp.getTp());
                            msg1.setIsCommitting(null);
                            msg1.setSt("Y");
                            // Attaches the sender icon data from the locally stored group when
                            // that group is found in the database.
                            SyLR syGp= GpDao.getSyGp(ViewHolderUtils.getDb(),gno);
                            if(syGp!=null) GetMsgUtils.setMsgUrsIco(syGp,msg1);
                            MsgDao.saveGmsg(x.getDb(MyApp.daoConfig),msg1);
                            // Updates the group's last message, then sends local broadcasts so the
                            // chat and group screens reload before this screen closes.
                            FollowUtils.updateGpLastMsg(mContext,gno);
                            Intent sintent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast( sintent);
                            Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            finish();
                        }else {
                            DialogUtils.showMessage(mContext,getString(R.string.lb_submit_fail));
                        }
                        break;
                    case 1:
                        DialogUtils.showMessage(mContext,getString(R.string.lb_submit_fail));
                        break;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_amap_location);
        ButterKnife.bind(this,this);
        gp= (SyLR) getIntent().getSerializableExtra("gp");
        // gno stays null when no group was passed; upLoadData then stops without posting anything.
        if(gp!=null&& gp.getGno()!=null) gno=gp.getGno();
        mapView = (MapView) findViewById(R.id.map);
        // The AMap MapView must get each lifecycle call forwarded, starting with onCreate and the
        // saved state; onResume, onPause, onSaveInstanceState and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }
    private void initView(){
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("发送");
        super.initView(getResources().getString(R.string.lb_title_location),tv_title,iv_left,null,this,ll_bg);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendLocation();
            }
        });
        // The map is set up only when location permission is already held. Otherwise Android M and
        // later request coarse and fine location with code 8, and older versions show a dialog
        // that points to the settings.
        if (aMap == null) {
            aMap = mapView.getMap();
            if(LocatedFromAmapService.checkLocationPermission(this)){
                setUpMap();
            }else {
                locationPermission=true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 8);
                }else {
                    toPermissionSettingDialog(mContext,getString(R.string.lb_permission_location));
                }
            }

        }
        // A list tap makes that POI the current item and moves the marker there. isSearch is set
        // so the camera move from addMarkersToMap does not start a new search and replace the list
        // the user is choosing from.
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                isSearch = true;
                adapter.setSelectItem(i);
                adapter.notifyDataSetChanged();
                currentItem = poiItems.get(i);
                LatLonPoint lp = currentItem.getLatLonPoint();
                latLng = new LatLng(lp.getLatitude(), lp.getLongitude());
                CreateLocationAct.this.lp = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Clearing the map first leaves a single marker on it.
                aMap.clear();
                addMarkersToMap(latLng);
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLocation();
            }
        });
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyLocation();
            }
        });
    }
    /**
     * Can be reached from initView, onResume or onRequestPermissionsResult, and only once
     * permission is held.
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Enabling the location layer makes the map call activate below, which starts the one-shot
        // fix.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // lp is still null on the first run, so no search starts here; the list is first filled
        // after a later camera stop or map tap sets lp.
        doSearchQuery("");
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        progDialog = new ProgressDialog(this);
    }
    /**
     * Does nothing until the first good fix has been stored.
     */
    private void showMyLocation(){
        if(amapLocat!=null){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocat.getLatitude(), amapLocat.getLongitude()))); // 移动地图到当前位置
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));// 设置地图缩放
        }
    }
    /**
     * Checks run in order: a fix must exist, the network must be up and no send may be in
     * progress. Only then is the lock taken and a fresh tempMark made.
     */
    void sendLocation(){
        if(amapLocat==null) return;
       if(!NetUtils.isNetworkConnected(mContext)){
           DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));
           return;
       }
        if(isUploading) return;
        isUploading=true;
        tempMark="tmpMid_"+new Date().getTime();
        /**付费消息功能*/
        if(gp.getPayMsgTps()!=null&&gp.getPayMsgTps().contains("30")){
            LoadChatDataUtils.getPayMsgsOrder(mContext,gp.getGno(),tempMark,"30", new ActionCallbackListener<Payment>() {
                @Override
                public void onSuccess(Payment payment) {
                    Intent intent = new Intent(mContext, PaymentChannelAct.class);
                    intent.putExtra("payData",payment);
                    startActivityForResult(intent,PayForMsgeSerive);
                    // The lock is released once the payment screen opens, so it does not cover the
                    // time spent paying.
                    isUploading=false;
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    isUploading=false;
                }
            });
            return;
        }
        if(!LocatedFromAmapService.checkLocationPermission(this)) {
            isUploading=false;
            return;
        }
        // Shows a blocking progress dialog and asks for a screenshot; the flow goes on
        // asynchronously in onMapScreenShot.
        if (mApp.isNetworkConnected()) {
            DialogUtils.showProgressWithContent("", mContext, "", false);
            getMapScreenShot();
        }else {
            isUploading=false;
            DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));
        }
    }
   /**
    * Runs on the main thread from OssSucessHandler once the screenshot is on OSS. It needs both
    * imgUrl and a selected POI; without either it closes the dialog, frees the lock and shows an
    * error.
    */
   void upLoadData(){
       /**发送位置消息*/
       if(imgUrl==null||currentItem==null){
           DialogUtils.disProgress("");
           isUploading=false;
           DialogUtils.showMessage(mContext,getString(R.string.msg_err_600));
           return;
       }
       //服务地址
       String ht = getString(R.string.http_ssl_service_url);
       //消息接口路由
       String msgUrl="/god/groupMsg/855591";
       //创建一个请求参数
       RequestParams params = new RequestParams(ht+msgUrl);
       // The optional caption is sent as "des" only when the user typed something.
       if(et_content.getText().length()>0) params.addBodyParameter("des",et_content.getText().toString());
       if(gno==null){
           DialogUtils.disProgress("");
           isUploading=false;
           return;
       }
       params.addBodyParameter("gno",gno);
       params.addBodyParameter("tp","10");//消息类型
       // Only the file name is sent; it matches the OSS object key used in sendOSSRunnable.
       params.addBodyParameter("img",new File(imgUrl).getName());//截图文件名
       params.addBodyParameter("nm",currentItem.getAdName());//位置名称
       params.addBodyParameter("ct",currentItem.getCityName());//城市
       params.addBodyParameter("sta",getString(R.string.lb_china));//国家
       // Coordinates go as decimal strings, e.g. latitude 39.9 becomes "39.9".
       params.addBodyParameter("lat",""+currentItem.getLatLonPoint().getLatitude());//纬度
       params.addBodyParameter("lng",""+currentItem.getLatLonPoint().getLongitude());//经度
       params.addBodyParameter("str",currentItem.getSnippet());//详细地址
       /*添加临时消息id*/
       params.addBodyParameter("mark",tempMark);
       // The reply is delivered to uploadHandler, which saves the message and closes the screen.
       HttpUtil.getInstance().HttpPost(params,uploadHandler,null,this);
   }

    /**
     * Opens the search screen only after a fix exists; its result comes back under request code 1.
     */
    void searchLocation(){
        if(amapLocat==null) return;
        Intent intent=new Intent(mContext, SearchLocationAct.class);
        intent.putExtra("city","");
        startActivityForResult(intent,1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**接收支付和搜索返回*/
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==PayForMsgeSerive){
                // After payment the screenshot and upload path runs without showing a progress
                // dialog here.
                if(!LocatedFromAmapService.checkLocationPermission(this)) return;

                if (mApp.isNetworkConnected()) {
                    getMapScreenShot();
                }else {
                    DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));
                }
            }else if(requestCode==1){
                // The search screen returns the full list under "PoiItem" and the chosen position
                // as a string under "index".
                ArrayList<PoiItem> result = data.getParcelableArrayListExtra("PoiItem");
                if(result!=null&&result.size()>0){
                    isSearch = true;
                    if(poiItems==null) poiItems=new ArrayList<PoiItem>();
                    poiItems.clear();
                    poiItems.addAll(result);
                    data.getStringExtra("str");
                    String index = data.getStringExtra("index");
                    // The index string is parsed as a list position, e.g. "2" selects the third
                    // item, and that item's city becomes the area for later POI searches.
                    int i=Integer.parseInt(index);
                    PoiItem item = poiItems.get(i);
                    LatLonPoint lp = item.getLatLonPoint();
                    city = item.getCityName();
                    latLng = new LatLng(lp.getLatitude(), lp.getLongitude());
                    CreateLocationAct.this.lp = new LatLonPoint(latLng.latitude, latLng.longitude);
                    aMap.clear();
                    addMarkersToMap(latLng);
                    // A new adapter replaces the nearby list with the search results, and the
                    // chosen row is marked selected.
                    adapter=new CreateLocationAdapter(poiItems,mContext);
                    lvAddress.setAdapter(adapter);
                    adapter.setSelectItem(Integer.parseInt(index));
                    if (poiItems.size()>i)  currentItem=poiItems.get(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // After the permission dialog returns, the activity resumes; if the permission is now
        // held, the map is set up.
        if(locationPermission){
            if(LocatedFromAmapService.checkLocationPermission(this))  setUpMap();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Drops focus and hides the keyboard so it is not left open when the screen leaves.
        et_content.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after stopLocation has cleared mListener are ignored.
        if (mListener != null && amapLocation != null) {
            // An error code of 0 is a good fix; any other code shows a failure message and greys
            // the send button text.
            if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
                tv_right.setVisibility(View.VISIBLE);
                amapLocat=amapLocation;
                mListener.onLocationChanged(amapLocation);// 显示系统定位小蓝点
                localatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
            } else {
                DialogUtils.showMessage(mContext,getString(R.string.lb_get_location_fail));
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
            }
            // Location stops after the first result, good or bad, so each activate gives a single
            // fix.
            stopLocation();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    void stopLocation() {
        // Clearing mListener first makes any late fix a no-op in onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

    }

    @Override
    public void deactivate() {
        stopLocation();
    }

    /**
     * 对地图事件的消息响应-----------------------------------------------------------------
     */
    /**
     * change监听 、
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        Log.i("DATA", "Map Location change");
    }

    /**
     * change监听 、
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        Log.i("DATA", "Map Location changeFinish ");
        latLng = position.target;

        lp = new LatLonPoint(latLng.latitude, latLng.longitude);

        aMap.clear();
        aMap.addMarker(addMarker(latLng));
        if (!isSearch) {
            doSearchQuery("");
        }

        isSearch = false;
    }

    /**
     * 地图点击监听 、
     */
    @Override
    public void onMapClick(LatLng latlng) {
        latLng=latlng;
        lp = new LatLonPoint(latLng.latitude, latLng.longitude);
        aMap.clear();
        addMarkersToMap(latlng);
        doSearchQuery("");
    }

    /**
     * 地图事件消息结束-------------------------------------------------------------------------
     */
    private MarkerOptions addMarker(LatLng latlng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.glow_marker2));
        return markerOptions;
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(LatLng latlng) {
        markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.glow_marker2));
        aMap.addMarker(markerOption);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15.5f));
    }
    private void addLocaMarkers(){
        LatLng latlng = new LatLng(amapLocat.getLatitude(), amapLocat.getLongitude());
        markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        aMap.addMarker(markerOption);
    }
    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String keystore) {
        // Empty keyword and type with city as the area; city stays null until a search result sets
        // it. The query asks for up to 20 items from page 0, bounded to 5000 metres around lp.
        currentPage = 0;
        query = new PoiSearch.Query(keystore, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));//设置周边搜索的中心点以及半径
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only rcode 1000 is handled; any other code is dropped without a message.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results are compared with the latest query field, so replies to older, replaced
                // queries are discarded.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (pois != null && pois.size() > 0) {
                        // A non-empty result replaces the list and preselects the first item as
                        // the location to send.
                        poiItems = pois;
                        adapter=new CreateLocationAdapter(poiItems,mContext);
                        lvAddress.setAdapter(adapter);
                        adapter.setSelectItem(0);
                        if (poiItems.size()>0)  currentItem=poiItems.get(0);
                    }else {
                        DialogUtils.showMessage(mContext,getString(R.string.lb_no_search_data));
                    }
                }
            } else {
                DialogUtils.showMessage(mContext,getString(R.string.lb_no_search_data));
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int arg1) {

    }
    /**
     * The HttpCallBack methods are left empty; this screen reads the post result from
     * uploadHandler instead.
     */
    @Override
    public void getHttp(Callback.Cancelable cab) {

    }

    @Override
    public void onSuccess(RequestParams params, Handler mhandler, RespData data) {

    }

    @Override
    public void onFail(RequestParams params, Handler mhandler, RespData data) {

    }

    /**
     * Asynchronous; the map answers through onMapScreenShot(Bitmap).
     */
    public void getMapScreenShot(){
        aMap.getMapScreenShot(this);
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // With too little storage the send stops quietly, closing the dialog and freeing the lock.
        if (!FileUitl.spaceEnough(mContext)) {
            DialogUtils.disProgress("");
            isUploading=false;
            return;
        }
        if (bitmap != null) {
            // Saves the raw screenshot under a new temp name, then potoHanlder reprocesses the
            // same file.
            mCropPhotoFile = new File( FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
            CameraUtil.saveBitmap(mCropPhotoFile.getAbsolutePath(), bitmap);
            potoHanlder();
        } else {
            DialogUtils.disProgress("");
            isUploading=false;
            saveFail();
        }
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }
    /**
     * Resizes the saved screenshot with BitmapUtil at 800, overwrites the same file and records it
     * in imgUrl. It then clears mCropPhotoFile so this step needs a new screenshot before it can
     * run again, and hands the file to a background upload.
     */
    void potoHanlder(){
        if(mCropPhotoFile!=null){
            Bitmap bitmap= BitmapUtil.resizeAndRotateImage(mCropPhotoFile.getAbsolutePath(),800);
            if(bitmap!=null){
                if (mCropPhotoFile != null) {
                    CameraUtil.saveBitmap(mCropPhotoFile.getAbsolutePath(), bitmap);
                    imgUrl = mCropPhotoFile.getAbsolutePath();
                   mCropPhotoFile=null;
                    if (bitmap != null&& !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    File file = new File(imgUrl);
                    if (mApp.isNetworkConnected()) {
                        // The OSS upload is started from HttpUtil's executor so the main thread is
                        // not blocked.
                        HttpUtil.getInstance(). getExecutorService().execute(new sendOSSRunnable(file));
                    }else {
                        DialogUtils.showMessage(mContext,getString(R.string.msg_err_1000));
                    }
                }
            }else {
                DialogUtils.disProgress("");
            }

        }else {
            DialogUtils.disProgress("");
        }

    }
    private void saveFail() {
        DialogUtils.showMessage(this,getString(R.string.msg_bmp_saved_failed));
    }
    /**
     * 异步上传图片文件
     */
    class sendOSSRunnable implements Runnable{
        File file;
        public sendOSSRunnable(File file){
            this.file=file;
        }
        @Override
        public void run() {
            // The OSS callbacks run on the SDK's own thread and post to the main-thread
            // handlers, so this thread needs no Looper and ends here.
            // The object key is the local file name, which upLoadData later sends as "img".
            PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), file.getName(), file.getAbsolutePath());
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    Log.d("DATA", "currentSize: " + currentSize + "=totalSize: " + totalSize);
                }
            });
            // The returned task is kept in the activity field task.
            task = mApp.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Success is handed to the main thread, where OssSucessHandler calls
                    // upLoadData.
                    ossSuccessHandler.obtainMessage().sendToTarget();
                }
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // On failure the handler is notified, then the dialog is closed and the lock
                    // freed from the SDK callback itself.
                    ossErrorHandler.obtainMessage().sendToTarget();
                    DialogUtils.disProgress("");
                    isUploading=false;
                }
            });
        }
    }
    @SuppressLint("HandlerLeak")
    class OssErrorHandler  extends Handler{
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress("");
            isUploading=false;
            if(msg.obj!=null){
                DialogUtils.showConfirmDialog(mContext,getString(R.string.lb_submit_fail));
            }
        }
    }
    @SuppressLint("HandlerLeak")
    class OssSucessHandler  extends Handler{
        @Override
        public void handleMessage(Message msg) {
                upLoadData();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理定位权限申请结果
        if (grantResults.length > 0 && requestCode == 8) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //引导用户到设置中去进行设置
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_location));
            }else {
                locationPermission=false;
                setUpMap();
            }
        }
    }
}
