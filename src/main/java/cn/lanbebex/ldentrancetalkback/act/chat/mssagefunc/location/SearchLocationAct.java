/*
 * A city-limited point-of-interest (POI) keyword search screen built on the AMap search API,
 * returning the user's pick to the calling activity. Each non-blank edit of the search box starts
 * a fresh asynchronous query, and onPoiSearched shows a reply only if it belongs to the query
 * currently held in the query field, then replaces the list adapter. A tap either returns the
 * whole result list with the chosen index or, when redDistance was passed and hideDistance was
 * not, first asks for a distance in a dialog and returns only the chosen item. The embedded
 * MapView is fed every lifecycle call below.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationAct extends BaseAct implements
        PoiSearch.OnPoiSearchListener{
    private EditText et_search;
    private TextView tv_cancle;
    private ListView lv_address;
    private CreateLocationAdapter adapter;
    InputMethodManager imm;
    private String city;//城市
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Sent as the page number of each query; doSearchQuery resets it to 0, so the first page of at
     * most 20 items is what gets shown.
     */
    private int currentPage = 0;

    private AlertDialog myRedpDialog;
    private String redDistance;
    private String hideDistance;
    /**
     * Holds the tapped item between the list click and the dialog's confirm button, which runs
     * later and reads it from here.
     */
    private PoiItem chooseItem;

    // 地图
    private MapView mapView;
    private AMap aMap;
    //获取附近搜索的PoiItems
    private List<PoiItem> poiItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_location_search);
        mapView = (MapView) findViewById(R.id.mv_map);
        // MapView must get the saved state here before getMap is called in initView.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // A null city makes doSearchQuery do nothing, so the list stays empty whatever is typed.
        city = (String) getIntent().getSerializableExtra("city");
        redDistance = (String) getIntent().getSerializableExtra("redDistance");
        hideDistance = (String) getIntent().getSerializableExtra("hideDistance");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * 初始化界面
     */
    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancle = (TextView) findViewById(R.id.tv_cancel);
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The keyboard request runs 200 ms after initView, once the screen has been laid out,
        // rather than during onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 200);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text starts no search and leaves the previous results
                // on screen.
                String newText = editable.toString().trim();
                if (newText.length() > 0) {
                    doSearchQuery(newText);
                }

            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
                // Rows exist only after an adapter was set from poiItems, so position always
                // indexes the same list.
                PoiItem chooseItem = poiItems.get(position);
                if (chooseItem != null){
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    // Only this combination of intent extras goes through the distance dialog;
                    // every other combination returns at once.
                    if (redDistance != null && hideDistance == null){
                        SearchLocationAct.this.chooseItem = chooseItem;
                        showRedPDistanceDialog();
                    }else {
                        Intent action = new Intent();
                        action.setAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATION_SEARCH_SELETE");
                        Bundle bundle = new Bundle();
                        // The full list is returned together with the index as a string, for
                        // example "3" for the fourth row, so the caller can locate the pick in it.
                        bundle.putParcelableArrayList("PoiItem", (ArrayList<? extends Parcelable>)poiItems);
                        bundle.putString("str",et_search.getText().toString());
                        bundle.putString("index",position + "");
                        action.putExtras(bundle);
                        setResult(RESULT_OK, action);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 红包距离弹窗
     */
    public void showRedPDistanceDialog() {
        myRedpDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window content is replaced, because AlertDialog otherwise
        // installs its own layout over it on show.
        myRedpDialog.show();
        myRedpDialog.getWindow()
                .setContentView(R.layout.dialog_redp_input_distance);
        myRedpDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // AlertDialog sets this flag when it has no focusable view of its own; clearing it lets
        // et_distance bring up the keyboard.
        myRedpDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_cancel = (TextView) myRedpDialog.getWindow().findViewById(
                R.id.tv_cancel);
        TextView tv_sure = (TextView) myRedpDialog.getWindow().findViewById(
                R.id.tv_sure);
        final EditText et_distance = (EditText) myRedpDialog.getWindow()
                .findViewById(R.id.et_distance);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_distance.getWindowToken(), 0);
                myRedpDialog.dismiss();
                myRedpDialog = null;
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_distance.getWindowToken(), 0);
                myRedpDialog.dismiss();
                myRedpDialog = null;

                // Only emptiness is checked, so any non-empty text, for example "500", is returned
                // as the redpDistance string.
                if (et_distance.getText().toString().length() > 0) {
                    Intent action = new Intent();
                    action.setAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATION_SEARCH_SELETE");
                    Bundle bundle = new Bundle();
                    // Unlike the direct branch, only the chosen item is returned here, with no
                    // list and no index.
                    bundle.putParcelable("PoiItem", chooseItem);
                    action.putExtras(bundle);
                    if (et_search.getText().toString() != null){
                        action.putExtra("kw", et_search.getText().toString());
                    }
                    action.putExtra("redpDistance",et_distance.getText().toString());
                    setResult(RESULT_OK, action);
                    finish();
                } else {
                    DialogUtils.showMessage(mContext, "请输入限定区域范围");
                }
            }
        });
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String keyWord) {
        // Without a city no query is built, so the search box has no effect.
        if (city != null){
            currentPage = 0;
            // The empty type string leaves the category unrestricted; setCityLimit below keeps
            // results inside city.
            query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            query.setCityLimit(true);
            // A new PoiSearch is made for every keystroke, so replies to earlier keywords can
            // still arrive; onPoiSearched discards them by comparing queries.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    // POI搜索回调
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only result code 1000 leads to a list; any other code, or a null result or query, shows
        // the no-data message instead.
        if (rCode == 1000){
            if (result != null && result.getQuery() != null){
                // Replies for any query other than the latest one are ignored, so a slow earlier
                // search cannot overwrite newer results.
                if (result.getQuery().equals(query)){
                    poiItems = result.getPois();
                    adapter = new CreateLocationAdapter(poiItems,mContext);
                    lv_address.setAdapter(adapter);
                    // The first row is highlighted by default each time a new result set is shown.
                    adapter.setSelectItem(0);
                }
            }else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_no_search_data));
            }
        }else {
            DialogUtils.showMessage(mContext, getString(R.string.lb_no_search_data));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Resume, pause, save and destroy are all forwarded to the MapView so its rendering follows
     * the activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        Log.i("DATA",  "Map onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
    }
}
