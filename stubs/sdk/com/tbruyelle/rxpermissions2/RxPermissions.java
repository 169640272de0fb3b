// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served here), on the served RxJava
// 2. request() emits one Boolean, true when every permission is granted: at once if they already
// are (or below Android 6), otherwise after the system permission dialog answers, which a headless
// RxPermissionsFragment asks for when the Observable is subscribed.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                // With no permissions this emits true; RxPermissions throws
                // IllegalArgumentException instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(permissions)) {
                    return Observable.just(true);
                }
                // Every given permission goes to the dialog, granted ones too; the library asks
                // only for those not yet granted.
                return getFragment().request(permissions);
            }
        });
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
