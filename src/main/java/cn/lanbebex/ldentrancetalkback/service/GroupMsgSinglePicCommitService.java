/*
 * Uploads pending single-picture messages of type "110" that match the intent's temp id and then
 * registers each upload with the HTTP service. onCreate prepares the context, base URL and
 * application before onHandleIntent runs. For each message it skips messages whose group is not
 * stored locally, and it skips images that are missing or empty. Next, the image goes to object
 * storage under its file name and is posted synchronously. On success the temporary row is
 * replaced by the server's message, the local image is deleted and chat refresh broadcasts are
 * sent. Failures are only logged, and the message is not marked as failed.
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
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SinglePic;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupMsgSinglePicCommitService extends IntentService {
    private Context mContext;

    private MyApp mApp;

    public GroupMsgSinglePicCommitService() {
        super(GroupMsgSinglePicCommitService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // Read once here because onHandleIntent, which needs the base URL, runs only after
        // onCreate.
        http_url = mContext.getString(R.string.http_service_url);
        mApp = (MyApp) this.getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String gno = intent.getStringExtra("gno");
        String tmpId = intent.getStringExtra("tmpid");
        commitMsg(gno, tmpId);
    }

    private String http_url;

    private void commitMsg(String gno, String tmpId) {
        List<GMsg> singlePics = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "110", tmpId);
        // Does nothing without a network connection or matching messages; the messages stay in the
        // database uncommitted.
        if (mApp.isNetworkConnected() && singlePics != null && singlePics.size() > 0) {
            String pic = null;
            SinglePic sp;
            File file = null;

            for (GMsg sp2 : singlePics) {
                // Messages for a group that no longer exists locally are not uploaded.
                if (!GpDao.isExistGp(x.getDb(MyApp.daoConfig), sp2.getGno())) {
                    continue;
                }
                sp = SinglePic.fromJson(sp2.getMsg());
                if (sp != null) {
                    pic = sp.getImg();
                }
                if (!StringUtils.isEmpty(pic)) {
                    file = new File(pic);
                }

                if (file != null) {
                    // Only existing, non-empty files are uploaded.
                    if (file.exists() && file.length() > 0) {
                        uploadFile(sp2, file, gno);
                    }
                }
            }
        }
    }

    private void uploadFile(GMsg gmsg, File file, String gno) {
        // The object key is the bare file name, and the same name is later sent to the server as
        // "img".
        PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), file.getName(), file.getAbsolutePath());
        try {
            mApp.oss.putObject(put);
            // Runs only after putObject returns, so the server is never told about an image that
            // failed to upload.
            dealWithPciDownUpdate(gmsg, file, gno);
        } catch (ClientException e) {
            Log.e("DATA", "oss.putObject=ClientException=" + e.getMessage(), e);
        } catch (ServiceException e) {
            Log.e("DATA", "oss.putObject=ServiceException=" + e.getMessage(), e);
        }
    }

    /**
     * A field, so each call overwrites the request built by the previous message.
     */
    RequestParams params = null;

    private void dealWithPciDownUpdate(GMsg msg, File file, String gno) {
        params = new RequestParams(http_url + "/god/groupMsg/977177");

        //设置请求头
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        //设置缓存时间 单位：毫秒
        params.setCacheMaxAge(1000 * 30);
        //设置连接超时时间
        params.setConnectTimeout(1000 * 60);

        //添加参数到body
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token))
            params.addBodyParameter("access_token", token);

        if (!StringUtils.isEmpty(msg.getGno()))
            params.addBodyParameter("gno", msg.getGno());

        if (file.exists())
            params.addBodyParameter("img", file.getName());

        if (msg.getTmpid() != null) {
            // Sends the temp id as "mark".
            params.addBodyParameter("mark", msg.getTmpid());
        }
        params.addBodyParameter("fromApp", mContext.getString(R.string.from_app));

        try {
            String resultStr = x.http().postSync(params, String.class);//调用同步接口

            // An empty response leaves the temporary message in place without logging.
            if (StringUtils.isEmpty(resultStr))
                return;

            GMsg rtnPicMsg = GMsg.fromJson(resultStr);
            if (rtnPicMsg != null && "0".equals(rtnPicMsg.getError())) {
                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), msg.getTmpid());

                // The local message type is carried over onto the server's copy.
                if (msg.getMsgType() != null) {
                    rtnPicMsg.setMsgType(msg.getMsgType());
                }

                // Clearing the committing flag marks the stored copy as sent.
                rtnPicMsg.setIsCommitting(null);
                File oldFile = new File(file.getAbsolutePath());
                if (oldFile.exists()) {
                    // The local image is deleted only after the server confirms.
                    oldFile.delete();
                }

                SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
                if (gp != null) {
                    // Sets the icon on the returned message from the stored group, read via
                    // ViewHolderUtils' database; if the group is not found, it is saved without
                    // one.
                    GetMsgUtils.setMsgUrsIco(gp, rtnPicMsg);
                }

                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), rtnPicMsg);
                Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + msg.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + rtnPicMsg.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }catch (Throwable ex) {
            Log.e("DATA", " x.http().postSync=>" + ex.getMessage(), ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DATA", "GroupMsgSinglePicCommitService##onDestroy");
    }
}
