/*
 * Refreshes the locally stored data for one door group, named by the "gno" extra, from the
 * server's building-info endpoint. onHandleIntent runs on the IntentService worker thread and
 * passes the group number to loadData. loadData posts synchronously and parses the reply into a
 * DoorsModel. On error code "0" it replaces that group's doors, contacts, admins, ad and message
 * rows, and its dynamic-password setting, deleting each section by gno before saving the new rows,
 * so a reply with an empty list clears that section. Listeners get a local
 * ACTION_D_UPDATE_CHAT_CONTACT broadcast after a successful refresh and after any thrown error.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.DoorBpAdDao;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GenPwdDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.GenPwdModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DContactModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorsModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 门禁特授权通讯录更新及其他数据更新
 */
public class DoorContactService extends IntentService {
    private Context mContext = this;
    /**
     * Set from getApplication on every intent before loadData runs; its db handle is used for the
     * door, contact and admin tables.
     */
    private MyApp mApp;
    public DoorContactService() {
        super(DoorContactService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp)getApplication();
        // gno is sent as a request parameter and keys every delete and save this refresh performs.
        String gno = intent.getStringExtra("gno");

        loadData(gno);
    }

    private void loadData(String gno){
        // Without a connection nothing is requested and no broadcast is sent, so listeners get no
        // update signal.
        if(!NetUtils.isNetworkConnected(mContext)){
            return;
        }

        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/intercom/getBuildingInfoKm");
        params.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        // The cache max age is 10*1000*3 = 30,000 ms and the connect timeout is 1000*60 = 60,000
        // ms.
        params.setCacheMaxAge(10*1000*3);
        params.setConnectTimeout(1000*60);

        params.addBodyParameter("fromApp",MyApp.fromApp);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

        // Without a stored token the request is never sent and the method ends without a
        // broadcast.
        if(!StringUtils.isEmpty(token)){
            params.addBodyParameter("access_token",token);
            params.addBodyParameter("gno",gno);

            try {
                // postSync blocks until the reply arrives, which suits the IntentService worker
                // thread this runs on.
                String jsonStr = x.http().postSync(params,String.class);

                DoorsModel doorsModel = DoorsModel.fromJson(jsonStr);

                // Any other error code, or a reply that parses to null, leaves the local tables
                // untouched and sends no broadcast.
                if(doorsModel!=null && "0".equals(doorsModel.getError())) {
                    // The current rows are read before the delete so that each door's lts value
                    // can be carried over to the matching new row.
                    List<DoorModel> curDoorsList = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);

                    //清空门禁
                    DoorDao.delDoorWithGno(mApp.db, gno);

                    if(doorsModel.getKeys()!=null && doorsModel.getKeys().size()>0){
                        for(DoorModel model : doorsModel.getKeys()){
                            if(curDoorsList!=null && curDoorsList.size()>0){
                                for(DoorModel cur : curDoorsList){
                                    // Doors are matched by lId. A new door with a null lId, or
                                    // with no local match, keeps the lts it arrived with. For
                                    // example, a local door with lId 7 and lts 5 passes lts 5 to
                                    // the new door with lId 7.
                                    if(model.getlId()!=null && model.getlId().equals(cur.getlId())){
                                        model.setLts(cur.getLts());
                                    }
                                }
                            }

                            model.setGno(gno);
                            DoorDao.saveDoor(mApp.db,model);
                        }
                    }

                    //重新获取门禁通讯录
                    DoorDao.delDoorContactWithGno(mApp.db,gno);

                    if(doorsModel.getContact()!=null && doorsModel.getContact().size()>0){
                        for(DContactModel cc : doorsModel.getContact()){
                            cc.setGno(gno);
                            DoorDao.saveDoorContact(mApp.db,cc);
                        }
                    }

                    //重新获取管理员权限
                    DoorDao.delDoorMgWithGno(mApp.db,gno);

                    if(doorsModel.getAdmins()!=null && doorsModel.getAdmins().size()>0){
                        for(GpAdminsModel am : doorsModel.getAdmins()){
                            am.setGno(gno);
                            DoorDao.saveDoorMg(mApp.db,am);
                        }
                    }

                    //重新获取广告
                    DoorBpAdDao.delAdWithGno(ViewHolderUtils.getDb(),gno);

                    if(doorsModel.getBp()!=null && doorsModel.getBp().getDatas()!=null && doorsModel.getBp().getDatas().size()>0){
                        for(DoorBpAdModel adModel : doorsModel.getBp().getDatas()){
                            adModel.setGno(gno);
                            // Every "bp" row also stores the shared maxRandomRange taken from the
                            // bp block.
                            adModel.setMaxRandomRange(doorsModel.getBp().getMaxRandomRange());
                            adModel.setTp("bp");
                            DoorBpAdDao.saveAd(ViewHolderUtils.getDb(),adModel);
                        }
                    }

                    //获取默认的提示消息
                    if(doorsModel.getDefMsgs()!=null && doorsModel.getDefMsgs().size()>0){
                        for(DoorBpAdModel adModel : doorsModel.getDefMsgs()){
                            adModel.setGno(gno);
                            adModel.setTp("def");
                            DoorBpAdDao.saveAd(ViewHolderUtils.getDb(),adModel);
                        }
                    }

                    //开门后提示消息
                    if(doorsModel.getMsgsAfterOpen()!=null && doorsModel.getMsgsAfterOpen().size()>0){
                        for(DoorBpAdModel adModel : doorsModel.getMsgsAfterOpen()){
                            adModel.setGno(gno);
                            adModel.setTp("msa");
                            DoorBpAdDao.saveAd(ViewHolderUtils.getDb(),adModel);
                        }
                    }

                    //发送广播
                    Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");
                    // The broadcast goes out after the door, contact, admin and message tables are
                    // rewritten but before the dynamic-password row is reset.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

                    //重置动态密码
                    GenPwdDao.deleteWithGno(ViewHolderUtils.getDb(),gno);

                    // An empty showGenPwd leaves the group with no GenPwdModel row after the
                    // delete above.
                    if(!StringUtils.isEmpty(doorsModel.getShowGenPwd())){
                        GenPwdModel genPwdModel = new GenPwdModel();
                        genPwdModel.setGno(gno);
                        genPwdModel.setShowGenPwd(doorsModel.getShowGenPwd());

                        GenPwdDao.save(ViewHolderUtils.getDb(),genPwdModel);
                    }
                }

            }catch (Throwable e){
                // Failures send the same action as success, so receivers cannot tell the two apart
                // from the intent alone.
                Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

                try {
                    // The cast succeeds only for HttpException. Any other throwable raises
                    // ClassCastException, which the empty catch swallows, so only HTTP error codes
                    // reach handleThrowable.
                    LoadChatDataUtils.handleThrowable(mContext, ((HttpException)e).getErrorCode());
                }catch (Exception ign){}
            }
        }
    }
}
