/*
 * IntentService that turns one click-tracking intent into one LogAction row in the local database.
 * It reads act and ext from the extras, looks up the logged-in open id through LoginDao, and saves
 * the row through LogActionDao, both on the same xUtils database. Intents are handled one at a
 * time on the worker thread, so saves never overlap within this service.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LogActionDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.logging.LogAction;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Date;

import org.xutils.x;

/**
 * 功能说明：记录用户点击行为（打点）。extras："act" 行为名（MSG_IN、TJ_IN、TAP_ME、GO_BG …），
 * "ext" 行为对象（消息号、群号、用户号或入口代码）。与 LogActionService 一样存为本地 LogAction，
 * 由 LogActionSyncService 上传。
 */
public class ClickActionTraceService extends IntentService {

    private static final String TAG = "ClickActionTraceService";

    public ClickActionTraceService() {
        // The name passed to super becomes the name of the IntentService worker thread.
        super(ClickActionTraceService.class.getName());
    }

    /**
     * Runs on the IntentService worker thread. Without an action name or a logged-in open id
     * nothing is saved; any Throwable is logged and the entry is dropped.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent == null) return;
            String act = intent.getStringExtra("act");
            // ext is not checked and is stored as is, null included.
            String ext = intent.getStringExtra("ext");
            if (StringUtils.isEmpty(act)) return;
            // The database comes from x.getDb with MyApp.daoConfig; the save below uses the same
            // config, so the row goes into the same database that holds the login.
            String oid = LoginDao.getOpenId(x.getDb(MyApp.daoConfig));
            if (oid == null) return;

            LogAction logAction = new LogAction();
            // act is trimmed before storing, so " TAP_ME " is saved as TAP_ME.
            logAction.setAct(act.trim());
            logAction.setOid(oid);
            // sTm is when the worker handled the intent, not when it was sent, formatted by
            // DateUtil.getDateTime_GMT; eTm is always 0 for these entries.
            logAction.setsTm(DateUtil.getDateTime_GMT(new Date()));
            logAction.seteTm(0);
            logAction.setRemark(ext);
            LogActionDao.save(x.getDb(MyApp.daoConfig), logAction);
        } catch (Throwable e) {
            Log.i(TAG, "Throwable", e);
        }
    }
}
