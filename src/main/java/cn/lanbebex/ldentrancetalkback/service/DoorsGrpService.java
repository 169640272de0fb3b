/*
 * Fetches the door groups the logged-in user can access and rebuilds the local groups of type "60"
 * from that list. onHandleIntent stores the application and calls loadGroup, which posts
 * synchronously with the stored token and parses the reply into a SyLrResp. On error "0" with a
 * non-null group list, all local "60" groups are deleted and each returned group is re-added
 * through FollowUtils.updateLocalGp. Listeners then get ACTION_D_UPDATE_DOORS_GP_LIST. A server
 * error with a description sends the _ERROR action carrying that text as "tips", and the other
 * outcomes, including exceptions, send the plain list action.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 从服务器获取当前用户拥有权限的门禁群组列表
 */
public class DoorsGrpService extends IntentService {
    private Context mContext = this;
    private MyApp mApp;
    public DoorsGrpService() {
        super(DoorsGrpService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp)getApplication();
        loadGroup();
    }

    private void loadGroup(){
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/intercom/doorsGrpGet");
        params.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        // These are the same request settings as the building-info call: a 30,000 ms cache max age
        // and a 60,000 ms connect timeout.
        params.setCacheMaxAge(10*1000*3);
        params.setConnectTimeout(1000*60);

        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

        // With no token there is no request and no broadcast.
        if(!StringUtils.isEmpty(token)){
            params.addBodyParameter("access_token",token);

            try {
                String jsonStr = x.http().postSync(params,String.class);

                SyLrResp resp = SyLrResp.fromJson(jsonStr);

                // An empty but non-null group list still deletes every local "60" group and adds
                // none.
                if(resp!=null && "0".equals(resp.getError()) && resp.getGroups()!=null){
                    //删除当前用户所有的门禁的群组
                    GpDao.delAllDGp(mApp.db, "60");

                    for(SyLR group : resp.getGroups()){
                        // Each returned group is tagged "60", the same value passed to delAllDGp
                        // above.
                        group.setGpTp("60");
                        FollowUtils.updateLocalGp(mContext, group, false);
                    }

                    Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
                else if(resp!=null && !StringUtils.isEmpty(resp.getError_description())){
                    Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST_ERROR");
                    i.putExtra("tips",resp.getError_description());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
                else{
                    Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
            }
            catch (Throwable e){
                Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

                try {
                    // Only an HttpException gets its error code handled; for any other throwable
                    // the cast fails and the empty catch swallows it.
                    LoadChatDataUtils.handleThrowable(mContext, ((HttpException)e).getErrorCode());
                }catch (Exception ign){}
            }
        }
    }
}
