/*
 * Fetches new messages for one group from the server and stores them locally, with each request
 * handled on the IntentService worker thread. onHandleIntent looks up the local group record by
 * the "gno" extra. When the record exists, it sends a hide-update broadcast and uses the group's
 * tp and gpTp values to choose getDoorData or getGpData. When there is no record, it starts
 * ChatGrpService instead. Each fetch method reads a stored per-group timestamp, builds a form POST
 * carrying the login token, saves any returned messages through LoadChatDataUtils and then
 * announces the change with local broadcasts keyed by the group number.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群组 - 获取消息
 */
public class GroupMsgReceiveService extends IntentService {

    //获取消息API
    private static final String GROUP_MSG_API = "/god/groupMsg/263213";
    private static final String TAG = "msg";
    private Context mContext;
    /**
     * Static, so the application reference outlives a single service instance; it is filled lazily
     * on the first handled intent, and the fetch methods read the timestamp store through its db
     * field.
     */
    protected static MyApp mApp;

    public GroupMsgReceiveService(){
        super(GroupMsgReceiveService.class.getName());
        // Storing this here is enough because mContext is only used inside onHandleIntent, after
        // the service object has been attached to its context.
        mContext  = this;

    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // Must run before either fetch method, since both read mApp.db to get the stored
        // timestamp.
        if(mApp == null){
            mApp = (MyApp)getApplication();
        }
        String gno = intent.getStringExtra("gno");
        String fromPush = intent.getStringExtra("fromPush");
        String msgTp = intent.getStringExtra("msgTp");
        // This lookup decides the whole path: a null result means there is no local record for
        // gno, and no fetch is attempted.
        SyLR syGp = GpDao.getSyGp(ViewHolderUtils.getDb(),gno);
        if(syGp != null){
            // Sent before the fetch starts, so listeners hear about this group even if the request
            // later fails.
            Intent hideIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
            hideIntent.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(GroupMsgReceiveService.this).sendBroadcast(hideIntent);

            // Only tp "25" combined with gpTp "60" goes to getDoorData; any other combination, for
            // example tp "25" with gpTp "10", or any other tp, uses getGpData.
            if("25".equals(syGp.getTp())){
                if("60".equals(syGp.getGpTp())){
                    getDoorData(syGp);
                }else{
                    getGpData(syGp);
                }
            }else{
                getGpData(syGp);
            }
        }else{
            //本地没有该群组，交给群组同步服务
            Intent msgIntent = new Intent();
            msgIntent.setClass(this,ChatGrpService.class);
            // Only the exact value "Y" is forwarded, and it goes under the extra name fromJpush
            // rather than fromPush.
            if(fromPush != null && fromPush.equals("Y")){
                msgIntent.putExtra("fromJpush",fromPush);
            }
            this.startService(msgIntent);

        }

    }

    /**
     * 获取提醒数据
     */
    private void getDoorData(SyLR lr){
        // The key joins a fixed prefix with the group number, so each group keeps its own value;
        // gno "1001" reads the key ending in LTS1001. This class only reads the key and never
        // writes it.
        String uLtsDB = "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS"+lr.getGno();
        String uLts = AppDao.getTimeStamp(mApp.db,uLtsDB);
        // An empty timestamp or "0" counts as no timestamp, so the ults parameter is left out of
        // the request.
        if(StringUtils.isEmpty(uLts) || !StringUtils.isEmpty(uLts)&&uLts.equals("0")){
            uLts = null;
        }
        //获取服务API
        String serviceUrl = getString(R.string.http_service_url)+"/god/groupMsg/getGroupMsgKm";

        RequestParams params = new RequestParams(serviceUrl);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Replies may be cached for 30 seconds, and connecting may take up to 60 seconds.
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        // Without a login token the method sends nothing and returns silently.
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            //时间戳
            if(uLts != null){
                params.addBodyParameter("ults", uLts);
            }
            //判断是不是第一次获取消息
            List<GMsg> msgList = MsgDao.getAllMsg(ViewHolderUtils.getDb(),lr.getGno());
            if(msgList != null && msgList.size() > 0){//有消息记录了
                params.addBodyParameter("f", "N");
            }else{//第一次
                params.addBodyParameter("f", "O");
            }
            //群组编号
            params.addBodyParameter("gno", lr.getGno());
            //数量值
            params.addBodyParameter("limit", "60");

            try {
                // postSync blocks until the reply arrives; this is acceptable because
                // onHandleIntent already runs on the worker thread.
                String result = x.http().postSync(params, String.class);
                Log.i(TAG,"保存消息="+result);
                //存入消息
                GMsgResp msgResp = GMsgResp.fromJson(result);
                // Nothing is saved or broadcast unless error is "0" and at least one message came
                // back; an empty list leaves local data and screens untouched.
                if("0".equals(msgResp.getError()) && msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                    if(msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                        // Passes the "sq" tag, where getGpData passes "gp" and getDiData passes
                        // "di".
                        LoadChatDataUtils.saveListData( mContext,msgResp.getMsgs(), lr.getGno(), "sq", "N");
                    }
                    //更新列表
                    FollowUtils.updateLocalGp(mContext,lr,true);

                    // The broadcasts follow the save and the list update, so receivers that reload
                    // from the database see the new batch.
                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                    //刷新最新消息界面
                    Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+lr.getGno());
                    // cnt carries the batch size as a string, for example "60" for a full batch.
                    intent3.putExtra("cnt", ""+msgResp.getMsgs().size());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

                    //更新未读数
                    Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                    intent4.putExtra("gno", lr.getGno());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent4);
                }

            } catch (Throwable throwable) {
                // Network, parsing or database errors are only logged; the broadcasts are skipped,
                // so listeners see no change for this attempt.
                Log.i(TAG,"GroupMsgReceiveService#postSync@Throwable",throwable );
            }


        }
    }
    /**
     * 获取一键呼叫列表数据
     *
     */
    private void getGpData(SyLR lr){
        String uLtsDB = "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS"+lr.getGno();
        String uLts = AppDao.getTimeStamp(mApp.db,uLtsDB);
        if(StringUtils.isEmpty(uLts) || !StringUtils.isEmpty(uLts)&&uLts.equals("0")){
            uLts = null;
        }


        //获取服务API
        String serviceUrl = getString(R.string.http_service_url)+ GROUP_MSG_API;

        RequestParams params = new RequestParams(serviceUrl);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            //时间戳
            if(uLts != null){
                params.addBodyParameter("ults", uLts);
            }
            //判断是不是第一次获取消息
            List<GMsg> msgList = MsgDao.getAllMsg(ViewHolderUtils.getDb(),lr.getGno());
            if(msgList != null && msgList.size() > 0){//有消息记录了
                params.addBodyParameter("f", "N");
            }else{//第一次
                params.addBodyParameter("f", "O");
            }
            //群组编号
            params.addBodyParameter("gno", lr.getGno());
            //数量值，起步为100条
            params.addBodyParameter("limit", "100");

            try {
                String result = x.http().postSync(params, String.class);
                Log.i(TAG,"保存消息="+result);
                //存入消息
                GMsgResp msgResp = GMsgResp.fromJson(result);
                if("0".equals(msgResp.getError()) && msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                    //获取最后一条消息
                    GMsg lastestMsg = MsgDao.getLastestMsgWithSt(x.getDb(MyApp.daoConfig),lr.getGno());
                    if(msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                        LoadChatDataUtils.saveListData( mContext,msgResp.getMsgs(), lr.getGno(), "gp", "N");
                    }
                    //更新列表
                    FollowUtils.updateGpLastMsgWithGp(mContext, lr,lastestMsg);

                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                    //刷新最新消息界面
                    Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+lr.getGno());
                    intent3.putExtra("cnt", ""+msgResp.getMsgs().size());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

                    //更新未读数
                    Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                    intent4.putExtra("gno", lr.getGno());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent4);
                }

            } catch (Throwable throwable) {
                Log.i(TAG,"GroupMsgReceiveService#postSync@Throwable",throwable );
            }


        }
    }
    /**
     * 获取订阅号列表数据
     *
     */
    private void getDiData(SyLR lr){
        // Uses its own DI-prefixed key, so this sync point is kept apart from the key shared by
        // getDoorData and getGpData.
        String uLtsDB = "cn.lanbebex.ldentrancetalkback.action.ACTION_DI_REFRSH_NEW_DATA_LTS"+lr.getGno();
        String uLts = AppDao.getTimeStamp(mApp.db,uLtsDB);
        if(StringUtils.isEmpty(uLts) || !StringUtils.isEmpty(uLts)&&uLts.equals("0")){
            uLts = null;
        }


        //获取服务API
        String serviceUrl = getString(R.string.http_service_url)+ "/god/groupMsg/ggmd";
        RequestParams params = new RequestParams(serviceUrl);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
                //时间戳
                params.addBodyParameter("ults", uLts);
                params.addBodyParameter("f", "N");
            //群组编号
            params.addBodyParameter("gno", lr.getGno());
            //数量值
            params.addBodyParameter("limit", "60");

            try {
                String result = x.http().postSync(params, String.class);
                Log.i(TAG,"保存消息="+result);
                //存入消息
                GMsgResp msgResp = GMsgResp.fromJson(result);
                if("0".equals(msgResp.getError()) && msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                    if(msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0){
                        LoadChatDataUtils.saveListData( mContext,msgResp.getMsgs(), lr.getGno(), "di", "N");
                    }
                    //更新列表
                    FollowUtils.updateLocalGp(mContext,lr,true);

                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                    //刷新最新消息界面
                    Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+lr.getGno());
                    intent3.putExtra("cnt", ""+msgResp.getMsgs().size());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

                    //订阅号列表
                    Intent intent6 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS"+lr.getGno());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent6);

                    //订阅号未读数
                    FollowUtils.saveDiUnRead();

                    //更新未读数
                    Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                    intent4.putExtra("gno", lr.getGno());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent4);
                }

            } catch (Throwable throwable) {
                Log.i(TAG,"GroupMsgReceiveService#postSync@Throwable",throwable );
            }


        }
    }

    @Override
    public void onDestroy() {
        // Reached once every queued intent has been handled and the service stops itself.
        Log.i(TAG,"GroupMsgReceiveService#onDestroy");
        super.onDestroy();

    }

}
