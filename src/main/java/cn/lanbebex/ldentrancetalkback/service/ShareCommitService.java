/*
 * Background worker that posts trip shares. Each message has its images and voice uploaded to OSS
 * buckets, then its video by resumable upload, and only then is the share posted to the HTTP
 * service. onHandleIntent takes either one message from the twOrder extra (order mode) or the
 * uncommitted messages that MsgDao finds by tmpid or gno. Each message goes through uploadImg and,
 * if that allows, uploadGMsg, which builds the video descriptor and calls saveOrderTw or
 * saveNomalTw. The fields videoFailed, videoPath, isLocal and progress carry state between these
 * steps, so uploadImg must run before uploadGMsg for the same message. Failures and video progress
 * are sent as local broadcasts that carry the message.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * As an IntentService it runs onHandleIntent on a worker thread, one intent at a time, which is
 * why the synchronous putObject, waitUntilFinished and postSync calls can block here.
 */
public class ShareCommitService extends IntentService {
    public static final String TYPE_COMMIT_TRIP_SHARE = "TYPE_COMMIT_TRIP_SHARE";
    private Context mContext;
    /**
     * Loaded from UserProfileDao for each intent; saveNomalTw reads its nm and uoid into the saved
     * result.
     */
    private LoginUser user;
    /**
     * Non-null puts the whole intent in order mode: saveOrderTw is used instead of saveNomalTw,
     * and failures are broadcast without resaving the temp message.
     */
    private GMsg twOrder;
    /**
     * Set by uploadGMsg only when the share has a video, from the video file name, and sent as the
     * isLocal body field.
     */
    private String isLocal;
    private MyApp mApp;
    /**
     * After uploadGMsg this holds the bare file name, plus a query with tm, size, w and h when the
     * name lacks tm or size.
     */
    private String videoPath; //上传的视频文件名及参数
    /**
     * FileUitl.getFileSize result divided by 1024000 and rounded half-up to one decimal, e.g.
     * 2560000 gives 2.5.
     */
    private double size;
    private static final String TAG = "ShareCommitService";
    /**
     * Last video percent, 0 to 100, written by the progress callback and compared with the stored
     * value when the upload fails.
     */
    private int progress = 0;
    /**
     * Reset at the start of each uploadImg and set by the video failure callback; uploadGMsg
     * returns without posting when it is true.
     */
    private boolean videoFailed;

    public ShareCommitService() {
        super(ShareCommitService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Context and app are taken on every intent because the upload and save helpers read
        // mContext and mApp.oss.
        mContext = this;
        mApp = (MyApp) getApplication();
        List<GMsg> tmpList = new ArrayList<>();
        // The tmpid extra wins over gno: with tmpid only that temp message is loaded, otherwise
        // every uncommitted one for the group.
        String gno = intent.getStringExtra("gno");
        String tmpId = intent.getStringExtra("tmpid");
        twOrder = (GMsg) intent.getSerializableExtra("twOrder");
        if (twOrder != null) {
            // The user is needed before posting, since saveNomalTw copies its nm and uoid into the
            // stored message.
            user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
            TripShare tripShare;
            // An order message with no JSON body is dropped without any broadcast.
            if (StringUtils.isEmpty(twOrder.getMsg())) {
                return;
            } else {
                tripShare = TripShare.fromJson(twOrder.getMsg());
            }
            // The share is posted when uploadImg stored at least one image and none failed, or
            // when it has no images at all (voice with text).
            if (uploadImg(twOrder, tripShare) > 0 || tripShare != null && (tripShare.getPaths() == null || tripShare.getPaths().isEmpty())) {
                uploadGMsg(twOrder, tripShare);
            }
        } else {
            if (tmpId != null) {
                // The fixed argument "10" is passed through to MsgDao unchanged in both lookups.
                tmpList = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "10", tmpId);
            } else if (gno != null) {
                tmpList = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gno, "10");
            }
            // No matching temp messages ends the intent before the user is loaded.
            if (tmpList == null || tmpList.size() <= 0) {
                return;
            }
            user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
            // Messages are handled in list order; one whose body is empty is skipped and the loop
            // goes on with the next.
            for (int i = 0; i < tmpList.size(); i++) {
                GMsg tmp = tmpList.get(i);
                TripShare tripShare;
                if (StringUtils.isEmpty(tmp.getMsg())) {
                    continue;
                } else {
                    tripShare = TripShare.fromJson(tmp.getMsg());
                }
                if (uploadImg(tmp, tripShare) > 0 || tripShare != null && (tripShare.getPaths() == null || tripShare.getPaths().isEmpty())) {
                    uploadGMsg(tmp, tripShare);
                }
            }
        }

    }

    /**
     * Uploads the share's files and returns how many images reached the image bucket, or 0 as soon
     * as any image failed, with the voice and video then left out. Image and voice uploads are
     * synchronous. Each failure broadcasts ACTION_GROUP_MSG_SENT_FAIL, and
     * outside order mode it also saves the message back as not committing.
     */
    private int uploadImg(final GMsg tmp, TripShare tripShare) {
        // count is the method's result; it rises only when a putObject call returns without
        // throwing.
        int count = 0;
        boolean imgFailed = false;
        videoFailed = false;
        // A share that cannot be parsed or an OSS client that is not set up only broadcasts the
        // failure; the message is not resaved and 0 is returned.
        if (tripShare == null || ((MyApp) getApplication()).oss == null) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
            intent.putExtra("msg", tmp);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return count;
        }
        if (tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
            for (String path : tripShare.getPaths()) {
                // Missing or empty files are skipped without counting, so a share whose images are
                // all missing returns 0 and is not posted.
                File fs = new File(path);
                if (!fs.exists() || fs.length() <= 0) { // 如果文件不存在跳过该文件
                    continue;
                }
                File f = new File(path);
                // The object key is the bare file name, the same name that getImgPath later sends
                // in igs.
                PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), f.getName(), f.getAbsolutePath());
                try {
                    mApp.oss.putObject(put);
                    count++;
                } catch (ClientException e) {
                    imgFailed = true;
                    if (twOrder == null) {
                        tmp.setIsCommitting("N");
                        MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                        FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    intent.putExtra("msg", tmp);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    break;
                } catch (ServiceException e) {
                    imgFailed = true;
                    if (twOrder == null) {
                        tmp.setIsCommitting("N");
                        MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                        FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    intent.putExtra("msg", tmp);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
            if (imgFailed) {
                return 0;
            }
        }
        // Voice goes up only when a vc name is set and sec is above zero; the file is looked up by
        // that name in the temp directory.
        if (tripShare.getVc() != null && tripShare.getSec() > 0) {
            File fs = new File(FileUitl.getTempFilePath(), tripShare.getVc());
            if (fs.exists()) {
                PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_audio), fs.getName(), fs.getAbsolutePath());
                try {
                    mApp.oss.putObject(put);
                } catch (ClientException e) {
                    if (twOrder == null) {
                        tmp.setIsCommitting("N");
                        MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                        FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    intent.putExtra("msg", tmp);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (ServiceException e) {
                    if (twOrder == null) {
                        tmp.setIsCommitting("N");
                        MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                        FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    intent.putExtra("msg", tmp);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }
        if (!StringUtils.isEmpty(tripShare.getVideo())) {
            File fs = new File(tripShare.getVideo());
            // Outside order mode the message is saved as committing before the video starts, so
            // its last-message state shows it in progress.
            if (twOrder == null) {
                tmp.setIsCommitting("Y");
                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
            }
            if (fs.exists()) {
                // 构造断点续传请求。
                ResumableUploadRequest request = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), fs.getName(), fs.getAbsolutePath());

                // 可选设置进度回调。
                request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });

                // 异步调用断点续传，并设置结果回调。
                OSSAsyncTask task = mApp.oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        Log.d("resumableUpload", "success!");
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            if (twOrder == null) {
                                tmp.setIsCommitting("N");
                                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                                FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                            }
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                            intent.putExtra("msg", tmp);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                });

                /******************  断点续传  ********************/
                String restoreRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "oss_record/";
                File restoreFilePath = new File(restoreRootPath);
                if (!restoreFilePath.exists()) {
                    restoreFilePath.mkdirs();
                }
                // 设置断点续传请求。
                ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), fs.getName(), fs.getAbsolutePath(), restoreRootPath);
                // 设置上传过程回调。
                resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        // Progress is rounded down to two decimals before scaling, e.g. 1234567 of
                        // 5000000 is 0.2469, which becomes 0.24 and then 24.
                        BigDecimal divsum = new BigDecimal((double) currentSize / (double) totalSize).setScale(2,
                                BigDecimal.ROUND_DOWN);
                        progress = (int) (divsum.doubleValue() * 100);
                        tmp.setRank(progress);
                        tmp.setIsCommitting("Y");
                        // Each progress step is broadcast with rank and committing set on the
                        // message, but the message is not saved to the database here.
                        Intent videoProgressIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
                        videoProgressIntent.putExtra("msg", tmp);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(videoProgressIntent);
                    }
                });
                // 异步发送请求，并设置回调。
                task = mApp.oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        Log.d("resumableUpload", "success!");
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // This flag is read by uploadGMsg after waitUntilFinished returns, so a
                        // failed video keeps the share from being posted.
                        videoFailed = true;
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (clientExcepion != null || serviceException != null) {
                            if (twOrder == null) {
                                tmp.setIsCommitting("N");
                                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                                FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                            }
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                            intent.putExtra("msg", tmp);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        // The stored progress is read from SyConfigDao under one fixed key, not a
                        // key per message.
                        int savedProgress = 0;
                        if (SyConfigDao.getData(x.getDb(MyApp.daoConfig), "UPLOAD_TRIP_VIDEO_PROGRESS") != null) {
                            savedProgress = Integer.valueOf(SyConfigDao.getData(x.getDb(MyApp.daoConfig), "UPLOAD_TRIP_VIDEO_PROGRESS"));
                        }
                        // The larger of stored and current progress becomes the rank, e.g. stored
                        // 40 and current 25 give 40, and the same value is written back below.
                        if (savedProgress > progress) {
                            tmp.setRank(savedProgress);
                        } else {
                            tmp.setRank(progress);
                        }
                        // After a failure the message is saved with its last rank and marked
                        // failed, so its row offers the retry.
                        if (twOrder == null) {
                            tmp.setIsCommitting("N");
                            Intent videoProgressIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
                            videoProgressIntent.putExtra("msg", tmp);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(videoProgressIntent);
                            MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                            FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                        }
                        // Saving the higher value means the stored progress never drops after a
                        // failure.
                        AppConfig appConfig = new AppConfig();
                        appConfig.setConfKey("UPLOAD_TRIP_VIDEO_PROGRESS");
                        if (savedProgress > progress) {
                            appConfig.setConfVal(savedProgress + "");
                        } else {
                            appConfig.setConfVal(progress + "");
                        }
                        SyConfigDao.save(x.getDb(MyApp.daoConfig), appConfig);
                    }
                });
                // Blocks the worker thread until the second video upload ends, so its callbacks
                // have set videoFailed and progress before uploadImg returns.
                task.waitUntilFinished();
            }
        }
        return count;
    }

    /**
     * Does nothing when the share is null. For a video share it reduces the path to its file name
     * and adds metadata, then sends the share through the order or normal endpoint.
     */
    private void uploadGMsg(GMsg tmp, TripShare tripShare) {
        if (tripShare != null) {
            if (!StringUtils.isEmpty(tripShare.getVideo())) {
                File fs = new File(tripShare.getVideo());
                videoPath = tripShare.getVideo();
                // The file name is the text after the last slash, e.g. /sdcard/v/clip.mp4 gives
                // clip.mp4.
                if (videoPath.indexOf("/") > -1) {
                    int st = videoPath.lastIndexOf("/");
                    int end = videoPath.length();
                    videoPath = videoPath.substring(st + 1, end);
                }
                // If the video file is gone or its upload failed, the share is not posted at all.
                if (!fs.exists() || videoFailed) {
                    return;
                }
                // All ".mp4" parts are removed and the rest is checked for mp4: clip.mp4 becomes
                // clip, so isLocal is Y; clipmp4.mp4 becomes clipmp4, so isLocal is N.
                String fileName = videoPath.replace(".mp4", "");
                if (!StringUtils.isEmpty(fileName) && fileName.contains("mp4")) {
                    isLocal = "N";
                } else {
                    isLocal = "Y";
                }
                // Metadata is read from the file only when the name lacks either tm or size;
                // otherwise the name is sent as it is.
                if (!videoPath.contains("tm") || !videoPath.contains("size")) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(fs.getAbsolutePath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获得视频时长
                    // The frame 500 microseconds in gives width and height; if no frame is
                    // returned, w and h carry the text null in the query.
                    Bitmap bitmap = retriever.getFrameAtTime(500);//获得视频开头的一帧截图
                    String width = null;
                    String height = null;
                    if (bitmap != null) {
                        width = bitmap.getWidth() + "";
                        height = bitmap.getHeight() + "";
                    }
                    try {
                        size = FileUitl.getFileSize(new File(fs.getAbsolutePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    size = new BigDecimal(size / 1024000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // Duration in milliseconds is turned into seconds with two decimals, e.g.
                    // 15500 gives tm=15.5, so a result looks like
                    // clip.mp4?tm=15.5&size=2.5&w=720&h=1280.
                    double total = Double.valueOf(duration);//视频毫秒数
                    double other = total / 1000;
                    other = new BigDecimal(other).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    videoPath = videoPath + "?tm=" + other + "&size=" + size + "&w=" + width + "&h=" + height;
                }
            }
        } else {
            return;
        }

        if (twOrder != null) {
            saveOrderTw(tmp, tripShare);
        } else {
            saveNomalTw(tmp, tripShare);
        }
    }

    /**
     * Posts an order share synchronously. Success broadcasts ACTION_TW_ORDER with the parsed
     * Payment; any other outcome closes the progress dialog and shows the server's error text or a
     * generic send-failed message.
     */
    private void saveOrderTw(final GMsg tmp, TripShare tripShare) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/order/v2/saveTwOrder");
        params.addBodyParameter("isLive", "N");
        params.addBodyParameter("vc", tripShare.getVc());
        params.addBodyParameter("sec", String.valueOf(tripShare.getSec()));
        params.addBodyParameter("fromApp", MyApp.fromApp);

        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Both values are in milliseconds: 30 seconds of cache age and a 60 second connect
        // timeout.
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(1000 * 60);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // With no stored token the post is skipped silently, with no broadcast or dialog.
        if (StringUtils.isEmpty(token)) {
            return;
        }
        params.addBodyParameter("access_token", token);
        if (!StringUtils.isEmpty(tmp.getGno())) {
            params.addBodyParameter("gno", tmp.getGno());
        }
        if (!StringUtils.isEmpty(tripShare.getCon())) {
            params.addBodyParameter("con", tripShare.getCon());
        }
        // Coordinates are always sent, even when zero, while the text fields are sent only when
        // non-empty.
        params.addBodyParameter("lng", String.valueOf(tripShare.getLng()));
        params.addBodyParameter("lat", String.valueOf(tripShare.getLat()));

        if (!StringUtils.isEmpty(tripShare.getStr())) {
            params.addBodyParameter("str", tripShare.getStr());
        }
        if (!StringUtils.isEmpty(tripShare.getDes())) {
            params.addBodyParameter("des", tripShare.getDes());
        }
        if (!StringUtils.isEmpty(tripShare.getDist())) {
            params.addBodyParameter("dist", tripShare.getDist());
        }
        if (!StringUtils.isEmpty(tripShare.getCt())) {
            params.addBodyParameter("ct", tripShare.getCt());
        }
        if (!StringUtils.isEmpty(tripShare.getSta())) {
            params.addBodyParameter("sta", tripShare.getSta());
        }
        if (tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
            String igs = getImgPath(tripShare);
            params.addBodyParameter("igs", igs);
        }
        if (!StringUtils.isEmpty(tripShare.getVideo())) {
            // Sends the name and query built in uploadGMsg rather than the local path from the
            // share.
            params.addBodyParameter("video", videoPath);
        }

        if (!StringUtils.isEmpty(tripShare.getTgs())) {
            params.addBodyParameter("tgs", tripShare.getTgs());
        }

        params.addBodyParameter("isLocal", isLocal);
        // mark carries the temp id so the server result can be tied back to the local temp
        // message.
        params.addBodyParameter("mark", tmp.getTmpid());

        if (tripShare.getIsWakeup() != null) {
            params.addBodyParameter("isWakeup", tripShare.getIsWakeup());
        }

        if (tripShare.getTp() != null) {
            params.addBodyParameter("tp", tripShare.getTp());
        }
        if (tripShare.getExt() != null) {
            params.addBodyParameter("ext", tripShare.getExt());
        }
        try {
            Payment payment = Payment.fromJson(x.http().postSync(params, String.class));
            if (payment != null && "0".equals(payment.getError())) {
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");
                intent.putExtra("data", payment);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                DialogUtils.disProgress("");
                if (payment != null && payment.getError_description() != null && payment.getError_description().length() > 0) {
                    DialogUtils.showMessage(mContext, payment.getError_description());
                } else {
                    DialogUtils.showMessage(mContext, "发送失败");
                }
            }
        } catch (Throwable throwable) {
            DialogUtils.disProgress("");
            DialogUtils.showMessage(mContext, "发送失败");
        }
    }

    /**
     * Posts a normal share. On success it replaces the temp message with the server's result; on a
     * server error or an exception it marks the temp message as not committing, saves it and
     * broadcasts the failure.
     */
    private void saveNomalTw(final GMsg tmp, TripShare tripShare) {
        RequestParams params;
        // The group with this fixed gno posts to a different endpoint and leaves out isLive, vc
        // and sec.
        if ("S1000009".equals(tmp.getGno())) {
            params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/506369");
        } else {
            params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/756656");
            params.addBodyParameter("isLive", "N");
            params.addBodyParameter("vc", tripShare.getVc());
            params.addBodyParameter("sec", String.valueOf(tripShare.getSec()));
        }
        params.addBodyParameter("fromApp", MyApp.fromApp);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(1000 * 60);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (StringUtils.isEmpty(token)) {
            return;
        }
        params.addBodyParameter("access_token", token);
        if (!StringUtils.isEmpty(tmp.getGno())) {
            params.addBodyParameter("gno", tmp.getGno());
        }
        if (!StringUtils.isEmpty(tripShare.getCon())) {
            params.addBodyParameter("con", tripShare.getCon());
        }
        params.addBodyParameter("lng", String.valueOf(tripShare.getLng()));
        params.addBodyParameter("lat", String.valueOf(tripShare.getLat()));

        if (!StringUtils.isEmpty(tripShare.getStr())) {
            params.addBodyParameter("str", tripShare.getStr());
        }
        if (!StringUtils.isEmpty(tripShare.getDes())) {
            params.addBodyParameter("des", tripShare.getDes());
        }
        if (!StringUtils.isEmpty(tripShare.getDist())) {
            params.addBodyParameter("dist", tripShare.getDist());
        }
        if (!StringUtils.isEmpty(tripShare.getCt())) {
            params.addBodyParameter("ct", tripShare.getCt());
        }
        if (!StringUtils.isEmpty(tripShare.getSta())) {
            params.addBodyParameter("sta", tripShare.getSta());
        }
        if (tripShare.getPaths() != null && tripShare.getPaths().size() > 0) {
            String igs = getImgPath(tripShare);
            params.addBodyParameter("igs", igs);
        }
        if (!StringUtils.isEmpty(tripShare.getVideo())) {
            params.addBodyParameter("video", videoPath);
        }

        if (!StringUtils.isEmpty(tripShare.getTgs())) {
            params.addBodyParameter("tgs", tripShare.getTgs());
        }

        params.addBodyParameter("isLocal", isLocal);
        params.addBodyParameter("mark", tmp.getTmpid());
        try {
            GMsg result = GMsg.fromJson(x.http().postSync(params, String.class));
            if (result != null && "0".equals(result.getError())) {
                // The temp row is deleted by tmpid before the server result is saved in its place.
                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), tmp.getTmpid());
                result.setNm(user.getNm());
                // The result's JSON body is parsed, gets the user's uoid as oid and is written
                // back before saving.
                TripShare share = TripShare.fromJson(result.getMsg());
                share.setOid(user.getUoid());
                result.setMsg(TripShare.toJson(share));
                if (tmp.getMsgType() != null) {
                    result.setMsgType(tmp.getMsgType());
                }
                // Clearing committing and setting st to Y marks the stored message as sent.
                result.setIsCommitting(null);
                result.setSt("Y");
                // When the group is known locally, GetMsgUtils sets the icons on the message from
                // it before saving.
                SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), result.getGno());
                if (gp != null) {
                    GetMsgUtils.setMsgUrsIco(gp, result);
                }
                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), result);

                // The refresh and selection actions have the gno appended, so only receivers
                // registered for this group get them.
                Intent targetIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + result.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(targetIntent);
                Intent finishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(finishIntent);

                Intent selectedIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + result.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(selectedIntent);
            } else {
                // The server's error text is shown only when present; the temp message is marked
                // failed either way.
                if (result != null && result.getError_description() != null && result.getError_description().length() > 0) {
                    DialogUtils.showMessage(mContext, result.getError_description());
                }
                tmp.setIsCommitting("N");
                MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
                FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                intent.putExtra("msg", tmp);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } catch (Throwable e) {
            tmp.setIsCommitting("N");
            MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), tmp);
            FollowUtils.updateGpLastMsg(mContext, tmp.getGno());
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
            intent.putExtra("msg", tmp);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Joins the names of the share's existing image files with ##, e.g. a.jpg and b.jpg give
     * a.jpg##b.jpg. The separator depends on the index in the list, not on whether later files
     * exist.
     */
    private String getImgPath(TripShare tripShare) {
        StringBuilder sb = new StringBuilder();
        int count = tripShare.getPaths().size();
        for (int i = 0; i < count; i++) {
            String path = tripShare.getPaths().get(i);
            File f = new File(path);
            if (f.exists()) {
                sb.append(f.getName());
                if (i < count - 1) {
                    sb.append("##");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Only logs; the IntentService base class stops the service once its queued intents are
     * handled.
     */
    @Override
    public void onDestroy() {
        Log.i("ShareCommitService", "ShareCommitService=onDestroy");
        super.onDestroy();
    }

}
