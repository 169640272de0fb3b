/*
 * Publishes a shared news item passed in the "news" extra. Each existing image is uploaded to the
 * OSS bucket under a random prefix for this share, and then the item is posted to the server with
 * the same prefixed names. A successful reply is stored locally and broadcast to that group's
 * list. Both steps run in order on the worker thread, and the picPrefix and user fields are set
 * first so both steps see the same values. The post happens no matter how many uploads succeeded,
 * and a failed post shows a "发送失败" message.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareNewsCommitService extends IntentService {
    private static final String TAG = ShareNewsCommitService.class.getSimpleName();
    private MyApp mApp;
    private Context mContext;
    private LoginUser user;
    private String picPrefix; //本次分享图片的对象名前缀

    public ShareNewsCommitService() {
        super(ShareNewsCommitService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        mApp = (MyApp) getApplication();
        intent.getStringExtra("gno");
        NewsMsg msg = (NewsMsg) intent.getSerializableExtra("news");
        if (msg != null) {
            // user is loaded before posting because uploadGMsg reads its name and id after a
            // successful reply.
            user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
            // A new prefix is made for each intent, so every share gets its own object keys.
            picPrefix = StringUtils.getUUID();
            uploadImg(null, msg);
            uploadGMsg(null, msg);
        }
    }

    /**
     * Returns how many files were uploaded. Missing or empty files are skipped and a failed put is
     * passed over, so the count can be lower than the number of paths.
     */
    private int uploadImg(GMsg gMsg2, NewsMsg gMsg) {
        int uploadImgCount = 0;
        if (gMsg == null) return uploadImgCount;
        if (gMsg.getPaths() != null && gMsg.getPaths().size() > 0) {
            List<String> paths = gMsg.getPaths();
            for (String imgPath : paths) {

                File file = new File(imgPath);
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                File outFile = new File(imgPath);
                // The object key is the file name behind this share's own prefix, so images of the
                // same name from other shares keep their own objects in the bucket.
                PutObjectRequest put =
                        new PutObjectRequest(mContext.getString(R.string.oss_bucket_name)
                                , picPrefix + outFile.getName(),
                                outFile.getAbsolutePath());
                try {
                    // putObject blocks and needs mApp.oss to exist already, as created by
                    // SecurityContextService.
                    mApp.oss.putObject(put);
                    uploadImgCount++;
                } catch (ClientException | ServiceException e) {

                }
            }
        }
        return uploadImgCount;
    }

    private void uploadGMsg(GMsg gMsg1, NewsMsg gMsg) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) +
                "/god/groupMsg/195162");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);//缓存有效期，单位毫秒；
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);
        String access_token = LoginDao.getToken(x.getDb(mApp.daoConfig));
        // With no token nothing is posted and no failure message is shown, even though images may
        // already have been uploaded.
        if (StringUtils.isEmpty(access_token)) return;
        params.addBodyParameter("access_token", access_token);

        if (!StringUtils.isEmpty(gMsg.getTitle()))
            params.addBodyParameter("title", gMsg.getTitle());
        if (!StringUtils.isEmpty(gMsg.getGno()))
            params.addBodyParameter("gno", gMsg.getGno());
        // The prefixed file names are sent as "pic". These match the object keys that uploadImg uses.
        if (gMsg.getPaths() != null && gMsg.getPaths().size() > 0)
            params.addBodyParameter("pic", getImgPath(gMsg));
        if (!StringUtils.isEmpty(gMsg.getUrl()))
            params.addBodyParameter("url", gMsg.getUrl());
        // Each post carries a fresh random UUID as "mark".
        params.addBodyParameter("mark", UUID.randomUUID().toString());
        try {
            String res =
                    x.http().postSync(params, String.class);
            GMsg gMsg2 = GMsg.fromJson(res);
            if (gMsg2 != null) {
                if ("0".equals(gMsg2.getError())) {
                    // The reply's msg field holds NewsMsg JSON. It is rewritten with the local
                    // user's id as publisher before the message is saved and broadcast.
                    gMsg2.setNm(user.getNm());
                    NewsMsg msg31 = NewsMsg.fromJson(gMsg2.getMsg());
                    msg31.setPubOid(user.getUoid());
                    gMsg2.setMsg(NewsMsg.toJson(msg31));
                    MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), gMsg2);
                    Intent intent =
                            new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gMsg2.
                                    getGno());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("msg", gMsg2);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    return;
                }
            }
            // Reached when the reply cannot be parsed or its error is not "0".
            DialogUtils.showMessage(mContext, "发送失败");
        } catch (Throwable throwable) {
            Log.e(TAG, "posting shared news failed", throwable);
            DialogUtils.showMessage(mContext, "发送失败");
        }
    }

    /**
     * Joins the prefixed names of files that still exist with "##". For example, a.jpg and b.jpg
     * give "Pa.jpg##Pb.jpg" for the prefix P, and missing files are left out.
     */
    private String getImgPath(NewsMsg gMsg) {
        // Each name appended here uses the picPrefix set for this share, which is the same prefix
        // uploadImg used for the object keys.
        StringBuilder sb = new StringBuilder();
        int size = gMsg.getPaths().size();
        for (int innerIndex = 0; innerIndex < size; innerIndex++) {
            File file = new File(gMsg.getPaths().get(innerIndex));
            if (file.exists()) {
                sb.append(picPrefix + file.getName());
                if (innerIndex < size - 1) {
                    sb.append("##");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "ShareCommitService=onDestroy");
        super.onDestroy();
    }
}
