/*
 * Lists doors for the signed-in user in an expandable list. onCreate takes the address memo and
 * token from the UserSession user and starts a background load through loadDoors. It then sets up
 * the adapter, the group-click and back listeners, and the empty-text and progress views. Helper
 * classes are given this activity, so these fields are state they share with it.
 */
package cn.lanbebex.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanbebex.model.DoorInfo;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoorActivity extends Activity {
    ExpandableListView expandableListView;
    DoorListAdapter adapter;
    List itemList;
    Map groupMap;
    List doorList;
    TextView emptyView;
    ProgressBar progressBar;
    Handler loadDoorHandler = new DoorHandler(this);
    Object threadLock = new Object();

    /**
     * Buckets doors by getGroupKey and keeps input order inside each bucket; null or empty input
     * gives an empty map. Example: doors with keys A, B, A give {A=[first, third], B=[second]}.
     */
    public static Map groupByKey(List doorList) {
        Map map = new HashMap();
        if (doorList != null && !doorList.isEmpty()) {
            Iterator iterator = doorList.iterator();
            while (iterator.hasNext()) {
                DoorInfo info = (DoorInfo) iterator.next();
                List value = (List) map.get(info.getGroupKey());
                if (value == null) {
                    value = new ArrayList();
                    map.put(info.getGroupKey(), value);
                }
                value.add(info);
            }
        }
        return map;
    }

    /**
     * Resets doorList, then starts DoorLoadThread and returns at once; the load runs off the UI
     * thread.
     */
    public void loadDoors(String adressMemo, String token) {
        doorList = new ArrayList();
        new DoorLoadThread(this, adressMemo, token).start();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_door);
        loadDoors(UserSession.getInstance().getUser().getAddressMemo(), UserSession.getInstance().getUser().getToken());
        doorList = new ArrayList();
        itemList = new ArrayList();
        groupMap = new HashMap();
        adapter = new DoorListAdapter(this, this, 0);
        expandableListView = (ExpandableListView) findViewById(R.id.door_expandableListView);
        // A null indicator hides the default expand/collapse arrow on group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new GroupClickListener(this));
        expandableListView.setAdapter(adapter);
        DoorActivity.this.findViewById(R.id.fanhui_door).setOnClickListener(new BackClickListener(this));
        emptyView = (TextView) findViewById(R.id.tab_machine_all_nodata);
        progressBar = (ProgressBar) findViewById(R.id.pb_all);
    }
}
