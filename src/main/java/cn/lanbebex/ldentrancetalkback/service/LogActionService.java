/*
 * Records one user action, described by the extras of an incoming intent, as a LogAction row in
 * the local xUtils database. onHandleIntent first reads every extra and looks up the signed-in
 * user's open id. It then fills in a start time when none is given and picks the country and city
 * pair from either sta or state. It copies the from-location extras only for the fields that the
 * latest stored location has, and saves the row. Any throwable is logged at info level and
 * swallowed, so a failed save leaves no trace beyond the log.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LogActionDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.logging.LogAction;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Date;

import org.xutils.x;

/**
 * 功能说明：将用户行为日志保存到本地数据库
 */
public class LogActionService extends IntentService {

    private static final String TAG = "LogActionService";


    /**
     * IntentService takes a name for its worker thread, and the class name is used here.
     */
    public LogActionService() {
        super(LogActionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            /*参数检查*/
            String act = intent.getStringExtra("act");
            String gno = intent.getStringExtra("gno");
            String gmid = intent.getStringExtra("gmid");
            String sta = intent.getStringExtra("sta");
            double lng = intent.getDoubleExtra("lng", 0.0);
            double lat = intent.getDoubleExtra("lat", 0.0);
            String state = intent.getStringExtra("state");
            String city = intent.getStringExtra("city");
            // The open id comes from the login table, not from the intent; with no signed-in user
            // it is null and the action is dropped below.
            String oid = LoginDao.getOpenId(x.getDb(MyApp.daoConfig));

            String fromCty = intent.getStringExtra("fromCty");
            String fromProv = intent.getStringExtra("fromProv");
            String fromCity = intent.getStringExtra("fromCity");
            double fromLng = intent.getDoubleExtra("fromLng", 0.0);
            double fromLat = intent.getDoubleExtra("fromLat", 0.0);
            String remark = intent.getStringExtra("remark");

            // Both checks come after every extra is read, so nothing is written unless there is
            // both an action name and a user.
            if (act == null) return;
            if (oid == null) return;

            /*获取传入时间*/
            long sTm = 0;
            long eTm = 0;
            long stm = intent.getLongExtra("stm", 0);
            long etm = intent.getLongExtra("etm", 0);
            // A missing or zero stm means now, and the start time becomes the current GMT time
            // from DateUtil; a caller passing stm=1700 keeps 1700 as given.
            if (0 == stm) {
                sTm = DateUtil.getDateTime_GMT(new Date());
            } else {
                sTm = stm;
            }
            // With no etm extra the end time stays 0, and 0 is stored as it is.
            if (0 == etm) {
                eTm = 0;
            } else {
                eTm = etm;
            }
            LogAction logAction = new LogAction();
            logAction.setGno(gno);
            logAction.setGmid(gmid);
            logAction.setAct(act);
            logAction.setOid(oid);
            logAction.setsTm(sTm);
            logAction.seteTm(eTm);
            logAction.setLat(lat);
            logAction.setLng(lng);
            // sta wins over state: with sta="X" and state="Y", cty becomes X and city is set to an
            // empty string; with only state set, cty is state and city is the city extra; with
            // neither, cty and city are left unset.
            if (!StringUtils.isEmpty(sta)) {
                logAction.setCty(sta);
                logAction.setCity("");
            } else if (!StringUtils.isEmpty(state)) {
                logAction.setCty(state);
                logAction.setCity(city);
            }
            // Each from field below is copied from the intent only when this stored location has a
            // non-empty value for the matching field, and the coordinates only when any location
            // row exists at all.
            LocationData locationData = LocationDataDao.getLatestLocation(x.getDb(MyApp.daoConfig));
            if (null != locationData && !StringUtils.isEmpty(locationData.getCty())) {
                logAction.setFromCty(fromCty);
            }
            if (null != locationData && !StringUtils.isEmpty(locationData.getProv())) {
                logAction.setFromProv(fromProv);
            }
            if (null != locationData && !StringUtils.isEmpty(locationData.getCity())) {
                logAction.setFromCity(fromCity);
            }
            if (null != locationData) {
                logAction.setFromLng(fromLng);
                logAction.setFromLat(fromLat);
            }
            logAction.setRemark(remark);
            LogActionDao.save(x.getDb(MyApp.daoConfig), logAction);

        } catch (Throwable e) {
            Log.i(TAG, "Throwable", e);
        }
    }
}
