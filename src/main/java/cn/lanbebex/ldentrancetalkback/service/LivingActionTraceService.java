/*
 * Uploads recorded daily live durations to the server, at most once per group and date, working on
 * the IntentService worker thread. Each pass formats today's GMT date as a yyyyMMdd number and has
 * LogLivingDao update rows for it. It then reads a timestamp from LogStatDao and loads the
 * LogLiving rows that find selects with that timestamp and today's date. Each row without a
 * matching LogStat entry is posted, and a success reply is recorded as a LogStat row so that row
 * is not sent again. All database access uses the shared xUtils database from MyApp.daoConfig.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LogLivingDao;
import cn.lanbebex.ldentrancetalkback.db.LogStatDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.logging.LogLiving;
import cn.lanbebex.ldentrancetalkback.model.logging.LogStat;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 服务器端记录直播时长
 */
public class LivingActionTraceService extends IntentService {

    private static final String TAG = "LivingActionTraceService";

    public LivingActionTraceService() {
        super(LivingActionTraceService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The eight-digit GMT date string is parsed to a long so it matches the numeric lvDate
            // stored with each row.
            long lvDate = Long.valueOf(FormatUitl.getDate_yyyyMMdd_GMT(new Date()));
            LogLivingDao.updateFixTime(x.getDb(MyApp.daoConfig), lvDate);
            long lts = LogStatDao.selectTime(x.getDb(MyApp.daoConfig));

            List<LogLiving> logLivingList = LogLivingDao.find(x.getDb(MyApp.daoConfig), lts, lvDate);
            if(logLivingList != null && logLivingList.size() > 0){
                for(LogLiving logLiving: logLivingList){
                    // An existing LogStat for the same gno and date marks that day as already
                    // uploaded.
                    long count = LogStatDao.selectCount(x.getDb(MyApp.daoConfig),logLiving.getGno(),logLiving.getLvDate());
                    if(count > 0){
                        continue;
                    }
                    RequestParams params = new RequestParams(this.getString(R.string.http_ssl_service_url) + "/god/groupLiveRoom/662365");
                    params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    // Replies may be cached for 30 s; connecting may take up to 60 s.
                    params.setCacheMaxAge(1000 * 30);
                    params.setConnectTimeout(60 * 1000);

                    String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

                    // A missing token ends the whole pass, not just this row; the remaining rows
                    // wait for the next start.
                    if (StringUtils.isEmpty(token)) {
                        return;
                    }
                    params.addBodyParameter("access_token", token);
                    // The stored numeric date is turned back into a string and reformatted by
                    // getDate_yyyyMMdd_to_ for the request body.
                    params.addBodyParameter("d", FormatUitl.getDate_yyyyMMdd_to_(String.valueOf(logLiving.getLvDate())));
                    params.addBodyParameter("gno", logLiving.getGno());
                    params.addBodyParameter("sec", String.valueOf(logLiving.getsTime()));
                    params.addBodyParameter("fromApp", MyApp.fromApp);

                    // Blocking call, permitted because onHandleIntent runs off the main thread.
                    String result = x.http().postSync(params, String.class);
                    if(result != null){
                        EntityData entityData = EntityData.fromJson(result);
                        // Only error "0" counts as success; any other reply leaves no LogStat, so
                        // the row is sent again on a later pass.
                        if(entityData != null && "0".equals(entityData.getError())){
                            LogStat logStat = new LogStat();
                            logStat.setGno(logLiving.getGno());
                            logStat.setLvDate(logLiving.getLvDate());
                            logStat.setLvTime(logLiving.getsTime());
                            LogStatDao.save(x.getDb(MyApp.daoConfig), logStat);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
