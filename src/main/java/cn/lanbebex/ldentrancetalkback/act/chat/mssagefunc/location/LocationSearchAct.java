/*
 * Lets the user pick a place and, unless hidden, a limit distance, then returns them to the caller
 * as a "PoiItem" parcelable and a "defaultRedDistance" string via setResult. With location
 * permission, a location client starts, and each fix runs an asynchronous POI search within 10 km
 * of it. The results fill the list with the first entry preselected, and tapping an entry changes
 * currentItem. The title's done button returns the current pick. The search row opens
 * SearchLocationAct, and a pick made there is passed straight back and this screen closes. An
 * extra hideDistance of "Y" hides the distance row and changes the title.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAct extends BaseAct implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.rl_rps_count)
    LinearLayout rl_rps_count;
    @BindView(R.id.list_location)
    ListView list_location;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.et_rps_d)
    EditText et_rps_d;
    @BindView(R.id.tv_right)
    TextView tv_right;


    /**
     * Replaced wholesale by each search result list or by the list that SearchLocationAct returns;
     * list positions index into it.
     */
    private List<PoiItem> poiItems;// poi数据
    /**
     * Shared by doSearchQuery and onLocationChanged. Whichever runs first creates it, and later
     * searches reuse it with that keyword and page size.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private InputMethodManager inputMethodManager;
    public AMapLocationClient mlocationClient = null;
    private CreateLocationAdapter adapter;
    /**
     * Null until search results arrive or a row is tapped; the done button sends whatever it
     * holds.
     */
    private PoiItem currentItem;//当前位置
    private boolean locationPermission;
    public static final String TAG = "LocationSearchAct";
    /**
     * Caller's default distance, shown as the input hint.
     */
    private String defaultRedDistance;
    private String hideDistance;  // 隐藏位置和红包限定区域范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_s_location);
        defaultRedDistance = (String) getIntent().getSerializableExtra("defaultRedDistance");
        ButterKnife.bind(LocationSearchAct.this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        poiItems = new ArrayList<>();
        hideDistance = (String) getIntent().getSerializableExtra("hideDistance");
        initView();
    }

    private void initView() {
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        // The constant goes on the left of equals, so a missing hideDistance extra counts as not
        // "Y".
        if ("Y".equals(hideDistance)){  // 只展示位置信息
            super.initView("位置", tv_title, iv_left, null, LocationSearchAct.this, ll_bg);
        } else {
            super.initView("限定区域范围", tv_title, iv_left, null, LocationSearchAct.this, ll_bg);
        }

        if (defaultRedDistance != null){
            et_rps_d.setHint("默认"+defaultRedDistance);
        }
        if ("Y".equals(hideDistance)) {
            rl_rps_count.setVisibility(View.GONE);
        }

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("PoiItem",currentItem);
                // toString() of the input text is never null, so the typed distance is always put,
                // as an empty string when nothing was typed.
                if (et_rps_d.getText().toString() != null){
                    intent.putExtra("defaultRedDistance",et_rps_d.getText().toString());
                }
                intent.putExtras(bundle);
                LocationSearchAct.this.setResult(RESULT_OK,intent);
                LocationSearchAct.this.finish();
            }
        });
        // 请求定位权限
        if (LocatedFromAmapService.checkLocationPermission(this)) {
            initLocate();
        } else {
            locationPermission = true;
            // 请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 8 is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 8);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
            }
        }
        list_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the tapped row; the matching PoiItem becomes the pick
                // because the adapter was built from this same list.
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
                currentItem = poiItems.get(position);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLocation();
            }
        });
    }

    void searchLocation() {
        Intent searchAdd = new Intent(mContext, SearchLocationAct.class);
        searchAdd.putExtra("city", "");// 城市不传值，默认全国搜索
        // These flags ask the search screen for a distance and no hidden-position row; its answer
        // comes back to onActivityResult under request code 1.
        searchAdd.putExtra("redDistance","Y"); // 有红包限定区域范围
        searchAdd.putExtra("hideDistance","Y"); // 隐藏位置和红包限定区域半径
        startActivityForResult(searchAdd, 1);
    }

    /**
     * Searches for str within a 10 km circle around the given point; results arrive in
     * onPoiSearched.
     */
    protected void doSearchQuery(String str, LatLonPoint latLonPoint) {
        if (query == null) {
            query = new PoiSearch.Query(str, "", "");// 第一个参数表示搜索字符串，第二个参数表示Poi搜索类型，第三个参数表示Poi搜索区域（空字符串代表全国）

            query.setPageSize(40);// 设置每页最多返回多少条poiitem
        }

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 10000));// 设置搜索区域为以lp点为圆心，其周围distance米范围
        // 设置异步查询监听
        poiSearch.setOnPoiSearchListener(this);
        // 开始异步搜索
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns its whole result list plus the chosen position as a string,
        // for example index "2" selects the third item.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<PoiItem> PoiItem = data.getParcelableArrayListExtra("PoiItem");
            if (PoiItem != null && PoiItem.size() > 0) {
                poiItems.clear();
                poiItems.addAll(PoiItem);
                String str = data.getStringExtra("str");
                String index = data.getStringExtra("index");
                String redpDistance = data.getStringExtra("redpDistance");

                int i = Integer.parseInt(index);
                currentItem = poiItems.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("PoiItem",currentItem);
                // A distance chosen on the search screen takes precedence; otherwise the text
                // typed here is sent.
                if (redpDistance != null){
                    intent.putExtra("defaultRedDistance",redpDistance);
                } else {
                    if (et_rps_d.getText().toString() != null){
                        intent.putExtra("defaultRedDistance",et_rps_d.getText().toString());
                    } else {
                        intent.putExtra("defaultRedDistance",defaultRedDistance);
                    }
                }

                intent.putExtras(bundle);
                // The pick is forwarded as this screen's own result, so the caller gets it in one
                // step.
                LocationSearchAct.this.setResult(RESULT_OK,intent);
                LocationSearchAct.this.finish();
            }
        }
    }

    /**
     * Fixes keep arriving until stopLocation(), which runs after a search returns results or when
     * the screen is destroyed. Each fix before that starts another nearby search.
     */
    private void initLocate() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置locationListener
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置client的定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Safe to call repeatedly; after the first call the client is null and nothing more happens.
     */
    void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the client before the activity is torn down, so no fix arrives after destruction.
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double latitude = aMapLocation.getLatitude();//获取纬度
                double longitude = aMapLocation.getLongitude();//获取经度
                float accuracy = aMapLocation.getAccuracy();//获取精度信息
                // An empty keyword makes the search list any POIs near the fix rather than matches
                // for a word.
                if (query == null) {
                    query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示Poi搜索类型，第三个参数表示Poi搜索区域（空字符串代表全国）

                    query.setPageSize(40);// 设置每页最多返回多少条poiitem
                }
                PoiSearch poiSearch = new PoiSearch(this, query);
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));// 设置搜索区域为以lp点为圆心，其周围distance米范围
                // 设置异步查询监听
                poiSearch.setOnPoiSearchListener(this);
                // 开始异步搜索
                poiSearch.searchPOIAsyn();

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。

                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The result code is not checked; only a null result is dropped.
        if (poiResult == null) {
            return;
        }
        poiResult.getQuery();
        poiItems = poiResult.getPois();
        // A non-empty result replaces the list, preselects row 0 and stops locating. An empty one
        // shows a no-data message and leaves the client running, so the next fix searches again.
        if (poiItems != null && poiItems.size() > 0) {
            adapter = new CreateLocationAdapter(poiItems, mContext);
            list_location.setAdapter(adapter);
            adapter.setSelectItem(0);
            if (poiItems.size() > 0) {
                currentItem = poiItems.get(0);
            }
            stopLocation();
        }else {
            DialogUtils.showMessage(mContext,getString(R.string.lb_no_search_data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the coarse-location one, decides; a grant starts locating, and a
        // denial leads to the settings dialog.
        if (grantResults.length > 0 && requestCode == 8) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 定位权限
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
            } else {
                locationPermission = false;
                initLocate();
            }
        }
    }
}
