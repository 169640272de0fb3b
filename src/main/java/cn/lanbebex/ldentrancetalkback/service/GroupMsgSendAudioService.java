/*
 * Sends pending group voice messages. Each queued message's audio file is uploaded to OSS storage,
 * then a form POST registers it with the server, and the server's copy replaces the local
 * temporary row. onHandleIntent selects either one message by tmpid or all uncommitted messages of
 * a group, loads the logged-in user once and passes each message to uploadGMsg in order.
 * uploadGMsg either stores the confirmed message or, on any exception, re-saves the original
 * marked as failed. Both outcomes end in local broadcasts that refresh chat screens.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群组语音消息发送服务
 */
public class GroupMsgSendAudioService extends IntentService {
    private static final String TAG = "GroupMsgSendAudioService";
    private Context mContext;
    private MyApp mApp;
    /**
     * Loaded in onHandleIntent before the upload loop; uploadGMsg reads its name for every
     * confirmed message.
     */
    private LoginUser user;
    public GroupMsgSendAudioService(){
        super(GroupMsgSendAudioService.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        mApp = (MyApp) getApplication();
        String gno = intent.getStringExtra("gno");
        String tmpid = intent.getStringExtra("tmpid");
        List<GMsg> msgList = new ArrayList<>();
        // tmpid takes priority over gno: with both extras set, only that one message is sent; with
        // neither set, the empty list means nothing happens. Both queries pass the same "190"
        // filter.
        if(tmpid != null){
            msgList = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "190",tmpid);
        }else if(gno != null){
            msgList = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gno, "190");
        }
        if(msgList != null){
            // Loaded only when a list exists, and shared by every message in this intent.
            user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
            for (int i = 0; i < msgList.size(); i++) {
                uploadGMsg(msgList.get(i));
            }
        }

    }
    private void uploadGMsg(GMsg gm){
        AudioMsg audioMsg = AudioMsg.fromJson(gm.getMsg());
        // Skips messages whose JSON has no audio name or lasts one second or less; a sec of 1 is
        // skipped and a sec of 2 is sent. Skipped messages stay in the database unchanged.
        if(audioMsg != null && !StringUtils.isEmpty(audioMsg.getAudio()) && audioMsg.getSec() > 1){
            try {
                //文件是否存在？
                File cacheDir = new File(FileUitl.getTempFilePath());
                File audioFile = new File(cacheDir, audioMsg.getAudio());
                // A missing local file ends the method without marking the message failed or
                // broadcasting, so it stays uncommitted.
                if (!audioFile.exists()) {
                    return;
                } else {
                    // 普通上传
                    PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_audio), audioMsg.getAudio(), audioFile.getAbsolutePath());
                    mApp.oss.putObject(put);

                    //发送消息至服务器
                    String serviceUrl = getString(R.string.http_service_url)+ "/god/groupMsg/933913";
                    RequestParams params4 = new RequestParams(serviceUrl);
                    params4.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    params4.setCacheMaxAge(1000 * 30);
                    params4.setConnectTimeout(60 * 1000);
                    String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
                    // Without a token the audio is already uploaded, but no POST follows and the
                    // local message stays as it was.
                    if (!StringUtils.isEmpty(token)) {
                        //token
                        params4.addBodyParameter("access_token", token);
                        //gno
                        if(!StringUtils.isEmpty(gm.getGno())){
                            params4.addBodyParameter("gno", gm.getGno());
                        }

                        //语音
                        if(!StringUtils.isEmpty(audioMsg.getAudio())){
                            params4.addBodyParameter("audio", audioMsg.getAudio());
                        }
                        //语音秒数
                        params4.addBodyParameter("sec", String.valueOf(audioMsg.getSec()));
                        //标识号
                        if(gm.getTmpid() != null){
                            // tmpid is sent as mark with the audio name and duration.
                            params4.addBodyParameter("mark", gm.getTmpid());
                        }

                        //fromApp
                        params4.addBodyParameter("fromApp", getString(R.string.from_app));

                        //消息对象
                        String resutl = x.http().postSync(params4, String.class);
                        GMsg msgResp = GMsg.fromJson(resutl);
                        // A non-"0" error leaves the temporary message untouched and sends no
                        // broadcast.
                        if(msgResp != null && "0".equals(msgResp.getError())){
                            //删除临时消息
                            MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), gm.getTmpid());
                            //最后修改
                            msgResp.setNm(user.getNm());
                            // st "Y" and a null isCommitting set the saved row apart from the "N"
                            // value that the catch block gives failed messages; msgType is copied
                            // over only when the original has one.
                            msgResp.setSt("Y");
                            if(gm.getMsgType() != null){
                                msgResp.setMsgType(gm.getMsgType());
                            }
                            msgResp.setIsCommitting(null);
                            SyLR syGp = GpDao.getSyGp(ViewHolderUtils.getDb(),msgResp.getGno());
                            if (syGp != null) {
                                GetMsgUtils.setMsgUrsIco(syGp, msgResp);
                            }
                            //存入数据库
                            MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), msgResp);

                            //刷新最新消息界面
                            Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + msgResp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                            Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                            // Besides the shared refreshes, this per-group action is also sent,
                            // but only on success.
                            Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT"+msgResp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent4);

                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any exception from the upload, the POST or parsing lands here. The pending row
                // is deleted, the same message is re-saved with isCommitting "N", and the message
                // and group views are refreshed. No retry is attempted.
                Log.i("audio_service_sent", throwable.toString());
                //1.1 删除临时消息
                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig),gm.getTmpid());
                //1.2 标记为提交失败
                gm.setIsCommitting("N");
                //1.3 重新录入
                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig),gm);
                //2.1 刷新当前界面
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gm.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
