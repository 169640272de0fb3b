/*
 * An IntentService whose handler calls findContact for each start intent, and which logs an info
 * line tagged with its class name when it is destroyed.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FindFriendsService extends IntentService {
    private static final String TAG = "FindFriendsService";

    private Context context = this;

    public FindFriendsService() {
        super(FindFriendsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        findContact();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, TAG+"@onDestroy");
        super.onDestroy();
    }

    private void findContact(){
    }
}
