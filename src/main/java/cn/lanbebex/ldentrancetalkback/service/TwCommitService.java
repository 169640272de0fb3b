/*
 * Uploads a group post's images and optional video to OSS from an IntentService worker thread,
 * then submits the post to one of three HTTP endpoints and reports the outcome through local
 * broadcasts. onHandleIntent reads the serialized GMsg and a fromWhere extra and parses the
 * message body as a TripShare. It runs uploadVideo, which blocks until its recorded resumable
 * upload finishes, and then uploadImg, and it calls uploadGMsg only when the uploads meet its
 * success rule. uploadGMsg fills the videoPath field through getVideoData and routes to
 * saveOrderTw, saveGpOrderTw or saveNomalTw. Instance fields carry state between these steps, so
 * the call order matters, and some of them keep their values from one intent to the next.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.Activity;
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
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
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
 * IntentService的使用
 */

public class TwCommitService extends IntentService{
    private static final String TAG = "TwCommitService";
    private MyApp mApp;
    private Context mContext;
    /**
     * File size of the last video read by getVideoData, first in bytes and then rescaled to units
     * of 1,024,000 bytes; it is not reset between intents.
     */
    private double size;
    private GMsg uploadGMsg;
    /**
     * Built by getVideoData as the video's file name, optionally followed by a query of duration,
     * size and frame dimensions, and sent as the video parameter by each save method.
     */
    private String videoPath;
    /**
     * Endpoint selector read from the intent: null goes to saveOrderTw, "C" with both pc and amt
     * goes to saveGpOrderTw, and anything else goes to saveNomalTw.
     */
    private String fromWhere;
    /**
     * Written by OSS completion callbacks on another thread and read by onHandleIntent after the
     * upload wait, hence volatile; both flags are reset at the start of each intent that has a
     * message body.
     */
    private volatile boolean videoUploaded;
    private volatile boolean videoFailed;

    @Override
    public void onDestroy() {
        Log.i(TAG, "TwCommitService=onDestroy");
        super.onDestroy();
    }
    public TwCommitService() {
        // The name passed to IntentService labels its worker thread; intents are handled there one
        // at a time, in arrival order, so the shared fields are not touched by two intents at
        // once.
        super(TwCommitService.class.getName());
    }

    private LoginUser user ;
    /**
     * Last upload percentage, 0 to 100, computed in the second video request's progress callback.
     */
    private int progress=0;

    @Override
    protected void onHandleIntent(Intent intent) {
        //提交oss  video
        mContext=this;
        // mContext is the service itself; it supplies string resources and the
        // LocalBroadcastManager instance for every broadcast below.
        mApp = (MyApp) getApplication();
        // The extra must be present, since getMsg is called on it without a null check.
        uploadGMsg = (GMsg) intent.getSerializableExtra("uploadGMsg");
        fromWhere=intent.getStringExtra("fromWhere");
        user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
        // An empty message body ends the intent with no upload and no broadcast.
        if(!StringUtils.isEmpty(uploadGMsg.getMsg())){
            final TripShare ts=TripShare.fromJson(uploadGMsg.getMsg());
            // Flags are cleared before any upload so that a previous intent's result cannot leak
            // into this intent's decision.
            videoUploaded=false;
            videoFailed=false;
            // uploadVideo returns only after the recorded upload task finishes, so both flags are
            // settled before the image step and before the check below.
            if(!StringUtils.isEmpty(ts.getVideo())){
                //有视频流程
                uploadVideo(uploadGMsg,ts);
            }
            // The post needs at least one uploaded image, or an uploaded video when there are no
            // image paths. A failed video upload means nothing is posted.
            int imgCount=uploadImg(uploadGMsg,ts);
            // Trace: two paths with one stored image give imgCount 1 and the post goes out; no
            // paths plus a finished video also posts; no paths and no video gives neither, so
            // nothing is posted.
            boolean noPaths=ts.getPaths()==null||ts.getPaths().isEmpty();
            if(!videoFailed&&(imgCount>0||(videoUploaded&&noPaths))){
                // The service is not an Activity, so this cast throws ClassCastException and the
                // catch branch runs uploadGMsg on the worker thread instead.
                try{
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadGMsg(uploadGMsg,ts);
                        }
                    });
                }catch (Exception e){
                    uploadGMsg(uploadGMsg,ts);
                }
            }
        }
    }

    /*
    图片上传
     */
    private int uploadImg(GMsg msg, TripShare share){
        // Uploads each existing, non-empty image path synchronously under a freshly generated
        // object name and counts the successes; the stored names replace the share's imgs list,
        // which getImgPath later joins.
        int successImgCount=0;
        final Intent broadIntent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
        // Without a share or an OSS client, nothing is uploaded, a failure broadcast with no
        // extras is sent, 0 is returned and imgs is left as it was.
        if(share==null||mApp.oss==null){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadIntent);
            return 0;
        }
        List<String> names=new ArrayList<>();
        if(share.getPaths()!=null&&share.getPaths().size()>0){
            for(String path:share.getPaths()){
                File file=new File(path);
                // Missing or zero-length files are skipped silently and do not count.
                if(file.exists()&&file.length()>0){
                    File file2=new File(path);
                    String imgName=StringUtils.getPhotoFileName();
                    PutObjectRequest put = new PutObjectRequest(
                            mContext.getString(R.string.oss_bucket_name), imgName,file2.getAbsolutePath());
                    try{
                        // putObject blocks this worker thread until the object is stored or an
                        // exception is thrown.
                        mApp.oss.putObject(put);
                        names.add(imgName);
                        successImgCount++;
                    }catch (ClientException e) {
                        // A client-side error, such as a network problem, broadcasts a failure and
                        // stops the loop; the images uploaded so far are kept.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadIntent);
                        break;
                    } catch (ServiceException e) {
                        // A service-side error broadcasts a failure but the loop continues; for
                        // three paths where only the second is rejected, two names are kept and 2
                        // is returned, so the post still goes out.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadIntent);
                    }
                }
            }

        }
        // Reached whenever the early return is not taken, so imgs becomes a non-null list,
        // possibly empty.
        share.setImgs(names);
        return successImgCount;
    }
    /*
    视频上传
    */

    private void uploadVideo(final GMsg msg, final TripShare share){
        // The message body is parsed again as a VideoMsg; the upload runs only if that view also
        // carries a video and the TripShare's video path exists on disk.
        VideoMsg vm= VideoMsg.fromJson(msg.getMsg());
        if(vm!=null&&!StringUtils.isEmpty(vm.getVideo())){
            File vp=new File(share.getVideo());
            if(vp.exists()){
                // This first request has no record directory and its task is not awaited; its
                // outcome never touches videoUploaded or videoFailed, and its failure callback
                // broadcasts only on a service error.
                ResumableUploadRequest request = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), vp.getName(),
                        vp.getAbsolutePath());
// 设置进度回调
                request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
// 异步调用断点上传
                mApp.oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        Log.d("resumableUpload", "success!");
                        return;
                    }
                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            final Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                            intent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                });
// 保存断点上传进度信息的目录
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/oss_record/";
                File recordFile=new File(externalPath);
                // Created on demand; the result of mkdirs is not checked and the path is passed to
                // the request either way.
                if(!recordFile.exists()){
                        recordFile.mkdirs();
                }
                // Second request for the same bucket and object name, this time with the record
                // directory; this is the task whose callbacks set the flags and whose completion
                // is awaited below.
                ResumableUploadRequest request2 = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), vp.getName(),
                        vp.getAbsolutePath(),externalPath);
                request2.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                            // The fraction is truncated to two places and scaled to a whole
                            // percent: 3,760,000 of 5,000,000 bytes gives 0.752, which truncates
                            // to 0.75, so progress is 75. A totalSize of 0 gives NaN or infinity,
                            // which the BigDecimal constructor rejects with NumberFormatException.
                            double currentSizeR=new BigDecimal(currentSize/(double)totalSize).setScale(2,BigDecimal.ROUND_DOWN).doubleValue();
                            progress=(int)(currentSizeR*100);
                            // The GMsg is marked as committing with the percentage in rank and
                            // broadcast on every callback, so listeners can update the pending
                            // message.
                            msg.setRank(progress);
                            msg.setIsCommitting("Y");
                            final Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
                            intent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
// 异步调用断点上传
                OSSAsyncTask task = mApp.oss.asyncResumableUpload(request2, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        Log.d("resumableUpload", "success!");
                        // Set on the callback thread; onHandleIntent reads it after
                        // waitUntilFinished returns.
                        videoUploaded=true;
                        return;
                    }
                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        videoFailed=true;
                        // videoFailed is set before the null checks, so the post is suppressed
                        // even when both exception arguments are null.
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // Either failure kind broadcasts with the GMsg attached, unlike the first
                        // request's callback.
                        if (clientExcepion != null || serviceException != null) {
                            // 本地或服务异常
                            final Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                            intent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                });
// 等待上传完成
                 task.waitUntilFinished();
            }
        }
    }
    /**
     * Prepares videoPath when the share has a video, then picks the endpoint from fromWhere; a "C"
     * post that lacks pc or amt falls back to saveNomalTw.
     */
    private void uploadGMsg(GMsg msg, TripShare share) {
        //通过获取的视频urI来获取相关的视频信息
        if(share!=null&&!StringUtils.isEmpty(share.getVideo())){
            getVideoData(share);
        }
        if(fromWhere!=null){
            // share is dereferenced here for getPc, so callers must pass a non-null share whenever
            // fromWhere is set.
            if(fromWhere.equals("C")&&!StringUtils.isEmpty(share.getPc())&&!StringUtils.isEmpty(share.getAmt())){
                saveGpOrderTw(msg, share);
            }else{
                saveNomalTw(msg, share);
            }
        }else{
            saveOrderTw(msg, share);
        }

    }
    /**
     * Sets videoPath to the video file name. For an existing file whose name lacks tm or size, it
     * then appends the duration in seconds, the scaled size and the first-frame dimensions as a
     * query string.
     */
    private void getVideoData(TripShare share){
        File vp1=new File(share.getVideo());
        videoPath = share.getVideo();
        // Keeps only the text after the last slash: /sdcard/v/abc.mp4 becomes abc.mp4.
        if(videoPath.indexOf("/")>-1){
            int startSub=videoPath.lastIndexOf("/");
            int endSub=videoPath.length();
            videoPath=videoPath.substring(startSub+1,endSub);
        }
        // When the file is missing, videoPath stays the bare name and no metadata is read.
        if(!vp1.exists()){
            return ;
        }
        //本地视频新传的时候尝试读取视频数据，否则直接存视频name的属性
        if((videoPath.contains("tm")&&videoPath.contains("size"))){
            //nothing to change
        }else{
            // Only names lacking tm or size reach this block; the retriever reads metadata from
            // the local file.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(vp1.getAbsolutePath());
            // The duration comes back as a string of milliseconds.
            String timeStr = retriever.extractMetadata(retriever.METADATA_KEY_DURATION);
            // The frame at 500 microseconds supplies the width and height; if no frame is decoded,
            // bw and bh stay null and the query carries w=null&h=null.
            Bitmap bitmap=retriever.getFrameAtTime(500); // 参数单位 us

            String bw = null;
            String bh = null;
            if(bitmap!=null){
                bw=bitmap.getWidth()+"";
                bh=bitmap.getHeight()+"";
            }
            try {
                size=  FileUitl.getFileSize(new File(vp1.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Divides bytes by 1024*1000 and rounds half up to one place. For example, 3,500,000
            // bytes gives 3.418, which becomes 3.4. If getFileSize throws, the size left by an
            // earlier intent is used.
            size = new BigDecimal(size / ((double) 1024 * 1000)).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
            // Converts milliseconds to seconds, rounded half up to two places: 15250 becomes
            // 15.25.
            double dv=new BigDecimal(Double.valueOf(timeStr)/(double)1000).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            // Example result: abc.mp4?tm=15.25&size=3.4&w=720&h=1280.
            videoPath=videoPath.toString()+"?tm="+dv+"&size="+size+"&w="+bw+"&h="+bh;
        }
    }
    /**
     * Posts the share to saveSuggestOrder synchronously on the worker thread and broadcasts either
     * ACTION_TW_ORDER with the parsed Payment or a failure carrying a text message.
     */
    private void saveOrderTw(final GMsg msg, final TripShare share){
        final RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/order/v2/saveSuggestOrder");
        params.addBodyParameter("fromApp", MyApp.fromApp);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000);
        params.setConnectTimeout(60000);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // Without a stored token the method returns with no request and no broadcast.
        if (StringUtils.isEmpty(token)) {

            ;
            return;
        } else {
            params.addBodyParameter("access_token", token);
        }
        if(!StringUtils.isEmpty(msg.getGno())){
            params.addBodyParameter("gno",msg.getGno());
        }
        if(!StringUtils.isEmpty(share.getCon())){
            params.addBodyParameter("con",share.getCon());
        }

        // Coordinates are sent only when positive, so a zero or negative longitude or latitude is
        // omitted; this endpoint receives them only as lngr and latr.
        if(share.getLng()>0d){
            params.addBodyParameter("lngr",String.valueOf(share.getLng()));
        }
        if(share.getLat()>0d){
            params.addBodyParameter("latr",String.valueOf(share.getLat()));
        }
        if(!StringUtils.isEmpty(share.getStr())){
            params.addBodyParameter("str",share.getStr());
        }
        if(!StringUtils.isEmpty(share.getDes())){
            params.addBodyParameter("des",share.getDes());
        }
        if(!StringUtils.isEmpty(share.getDist())){
            params.addBodyParameter("dist",share.getDist());
        }
        if(!StringUtils.isEmpty(share.getCt())){
            params.addBodyParameter("ct",share.getCt());
        }
        if(!StringUtils.isEmpty(share.getSta())){
            params.addBodyParameter("sta",share.getSta());
        }
        // igs is keyed on the local paths but built from imgs, the uploaded names. When paths
        // exist, this method is reached only after at least one upload succeeded.
        if(share.getPaths()!=null&&share.getPaths().size()>0){
            String imgPath=getImgPath(share);
            params.addBodyParameter("igs",imgPath);
        }
        if(!StringUtils.isEmpty(share.getVideo())){
            params.addBodyParameter("video",videoPath);//视频属性存了视频名+四个属性
        }
        if(!StringUtils.isEmpty(share.getTgs())){
            params.addBodyParameter("tgs",share.getTgs());
        }
        // isLocal is sent empty here, while the other two endpoints send Y.
        params.addBodyParameter("isLocal","");
        params.addBodyParameter("mark",msg.getTmpid());
        // amt and pc travel only together, and remark and locateNm are sent only along with them.
        if(!StringUtils.isEmpty(share.getAmt())&&!StringUtils.isEmpty(share.getPc())){
            String goodAmt=share.getAmt();
            String goodCd=share.getPc();
            params.addBodyParameter("amt",goodAmt);
            params.addBodyParameter("pc",goodCd);
            if(!StringUtils.isEmpty(share.getRemark())){
                params.addBodyParameter("remark",share.getRemark());
            }
            if(!StringUtils.isEmpty(share.getLocateNm())){
                params.addBodyParameter("locateNm",share.getLocateNm());
            }
        }
        // Ad fields are sent only as a pair.
        if(!StringUtils.isEmpty(share.getAdTips())&&!StringUtils.isEmpty(share.getAdUrl())){
            params.addBodyParameter("adTips",share.getAdTips());
            params.addBodyParameter("adUrl",share.getAdUrl());
        }
        try {
            // postSync blocks this worker thread until a response arrives or an error is thrown.
            String result = x.http().postSync(params,String.class);
            Payment payment=Payment.fromJson(result);
            // An error code equal to the string 0 means success; any other code, or a body that
            // does not parse, takes the failure branch.
            if (payment!=null&&"0".equals(payment.getError())){
                final Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");
                intent.putExtra("data", payment);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                // DialogUtils.disProgress is called from the worker thread on each failure path.
                DialogUtils.disProgress("");
                if(payment!=null&&payment.getError_description()!=null&&payment.getError_description().length()>0){
                    final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    intent2.putExtra("msg", payment.getError_description());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                }else{
                    final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                    // A fixed fallback text is used when the server gave no description.
                    intent2.putExtra("msg", "\u53d1\u9001\u5931\u8d25");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                }

            }
        }
        catch (Throwable e) {
            // Any Throwable from the request or the parsing ends in the same fallback failure
            // broadcast.
            DialogUtils.disProgress("");
            final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
            intent2.putExtra("msg", "\u53d1\u9001\u5931\u8d25");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        }
    }
    /**
     * Posts the share as an ordinary group message. On success, the server's copy replaces the
     * local temporary message in the database and ACTION_TW_NEW_SUCCESS is broadcast.
     */
    private void saveNomalTw(final GMsg msg, final TripShare share){
        final RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/756656");
        params.addBodyParameter("isLive","N");
        params.addBodyParameter("fromApp", MyApp.fromApp);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000);
        params.setConnectTimeout(60000);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (StringUtils.isEmpty(token)) {
            return;
        } else {
            params.addBodyParameter("access_token", token);
        }
        if(!StringUtils.isEmpty(msg.getGno())){
            params.addBodyParameter("gno",msg.getGno());
        }
        if(!StringUtils.isEmpty(share.getCon())){
            params.addBodyParameter("con",share.getCon());
        }
        // Each positive coordinate is sent twice, as lng/lat and as lngr/latr.
        if(share.getLng()>0d){
            params.addBodyParameter("lng",String.valueOf(share.getLng()));
        }
        if(share.getLat()>0d){
            params.addBodyParameter("lat",String.valueOf(share.getLat()));
        }
        if(share.getLng()>0d){
            params.addBodyParameter("lngr",String.valueOf(share.getLng()));
        }
        if(share.getLat()>0d){
            params.addBodyParameter("latr",String.valueOf(share.getLat()));
        }
        if(!StringUtils.isEmpty(share.getStr())){
            params.addBodyParameter("str",share.getStr());
        }
        if(!StringUtils.isEmpty(share.getDes())){
            params.addBodyParameter("des",share.getDes());
        }
        if(!StringUtils.isEmpty(share.getDist())){
            params.addBodyParameter("dist",share.getDist());
        }
        if(!StringUtils.isEmpty(share.getCt())){
            params.addBodyParameter("ct",share.getCt());
        }
        if(!StringUtils.isEmpty(share.getSta())){
            params.addBodyParameter("sta",share.getSta());
        }
        if(share.getPaths()!=null&&share.getPaths().size()>0){
            String imgPath=getImgPath(share);
            params.addBodyParameter("igs",imgPath);
        }
        if(!StringUtils.isEmpty(share.getVideo())){
            params.addBodyParameter("video",videoPath);//视频属性存了视频名+四个属性
        }
        if(!StringUtils.isEmpty(share.getTgs())){
            params.addBodyParameter("tgs",share.getTgs());
        }
        params.addBodyParameter("isLocal","Y");
        params.addBodyParameter("mark",msg.getTmpid());
        // locateNm is sent on its own here, with no dependency on amt or pc.
        if(!StringUtils.isEmpty(share.getLocateNm())){
            params.addBodyParameter("locateNm",share.getLocateNm());
        }
        if(!StringUtils.isEmpty(share.getAdTips())&&!StringUtils.isEmpty(share.getAdUrl())){
            params.addBodyParameter("adTips",share.getAdTips());
            params.addBodyParameter("adUrl",share.getAdUrl());
        }
        Log.i("DATA", "commit ts share");
        try {
            String result = x.http().postSync(params,String.class);
            GMsg ncMsg = GMsg.fromJson(result);
                if ( ncMsg!=null && "0".equals(ncMsg.getError())){
                //删除tmpMsg
                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig),msg.getTmpid());
                // The temporary row keyed by tmpid is deleted first, then the returned message is
                // saved marked as sent and no longer committing, so the stored list holds one
                // copy.
                ncMsg.setIsCommitting(null);
                ncMsg.setSt("Y");
                // Icons come from the local group record when one exists for the returned gno;
                // otherwise the message is saved without them.
                SyLR groupInfo = GpDao.getSyGp(ViewHolderUtils.getDb(), ncMsg.getGno());
                if (groupInfo!=null){
                    GetMsgUtils.setMsgUrsIco(groupInfo,ncMsg);
                }
                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig),ncMsg);
                FollowUtils.updateGpLastMsg(mContext,ncMsg.getGno());//消息数据进行更新
                final Intent newIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_NEW_SUCCESS");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newIntent);
            } else {
                final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                // The failure text prefers the description, then an error code longer than two
                // characters; otherwise the broadcast carries no msg extra.
                if(ncMsg!=null && ncMsg.getError_description()!=null&&ncMsg.getError_description().length()>0){
                    intent2.putExtra("msg", ncMsg.getError_description());
                }else if(ncMsg.getError()!=null&&ncMsg.getError().length()>2){
                    intent2.putExtra("msg", ncMsg.getError());
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            }
        }
        catch (Throwable e) {
            final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
            // Unlike saveOrderTw, this catch attaches the GMsg itself rather than a text.
            intent2.putExtra("msg", msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        }
    }

    /**
     * Posts a paid post with pc and amt to saveTwOrder and broadcasts ACTION_TW_ORDER with the
     * Payment on success; it sends coordinates only as lng/lat, plus tp and ext when they are
     * non-null.
     */
    private void saveGpOrderTw(final GMsg msg, final TripShare share){
        final RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/order/v2/saveTwOrder");
        params.addBodyParameter("isLive","N");
        params.addBodyParameter("fromApp", MyApp.fromApp);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000);
        params.setConnectTimeout(60000);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (StringUtils.isEmpty(token)) {

                ;
            return;
        } else {
            params.addBodyParameter("access_token", token);
        }
        if(!StringUtils.isEmpty(msg.getGno())){
            params.addBodyParameter("gno",msg.getGno());
        }
        if(!StringUtils.isEmpty(share.getCon())){
            params.addBodyParameter("con",share.getCon());
        }
        if(share.getLng()>0d){
            params.addBodyParameter("lng",String.valueOf(share.getLng()));
        }
        if(share.getLat()>0d){
            params.addBodyParameter("lat",String.valueOf(share.getLat()));
        }
        if(!StringUtils.isEmpty(share.getStr())){
            params.addBodyParameter("str",share.getStr());
        }
        if(!StringUtils.isEmpty(share.getDes())){
            params.addBodyParameter("des",share.getDes());
        }
        if(!StringUtils.isEmpty(share.getDist())){
            params.addBodyParameter("dist",share.getDist());
        }
        if(!StringUtils.isEmpty(share.getCt())){
            params.addBodyParameter("ct",share.getCt());
        }
        if(!StringUtils.isEmpty(share.getSta())){
            params.addBodyParameter("sta",share.getSta());
        }
        if(share.getPaths()!=null&&share.getPaths().size()>0){
            String imgPath=getImgPath(share);
            params.addBodyParameter("igs",imgPath);
        }
        if(!StringUtils.isEmpty(share.getVideo())){
            params.addBodyParameter("video",videoPath);//视频属性存了视频名+四个属性
        }
        if(!StringUtils.isEmpty(share.getTgs())){
            params.addBodyParameter("tgs",share.getTgs());
        }
        params.addBodyParameter("isLocal","Y");
        params.addBodyParameter("mark",msg.getTmpid());
        // tp and ext are checked only for null, so empty strings are still sent.
        if(share.getTp()!=null){
            params.addBodyParameter("tp",share.getTp());
        };
        if(share.getExt()!=null){
            params.addBodyParameter("ext",share.getExt());
        };

        try {
            String result = x.http().postSync(params,String.class);
            Payment payment= Payment.fromJson(result);
            if (payment!=null&&"0".equals(payment.getError())){
                final Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");

                intent.putExtra("data", payment);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                DialogUtils.disProgress("");
                final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                // The failure broadcast carries the description only when one is present; no
                // fallback text is added.
                if(payment!=null&&payment.getError_description()!=null&&payment.getError_description().length()>0){
                    intent2.putExtra("msg", payment.getError_description());
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            }
        }
        catch (Throwable e) {
            DialogUtils.disProgress("");
            final Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
            intent2.putExtra("msg", msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        }
    }

    /**
     * Joins the uploaded image names with ## and no trailing separator: a, b, c gives a##b##c, a
     * single name gives itself, and an empty list gives an empty string. imgs must be non-null;
     * callers reach this only when paths exist, which means uploadImg has already set it.
     */
    private String getImgPath(TripShare share) {
        StringBuilder builder = new StringBuilder();
        int pic_size = share.getImgs().size();
        for (int i = 0; i < pic_size; i++) {
            builder.append(share.getImgs().get(i));
            if (i < pic_size - 1) {
                builder.append("##");
            }
        }
        return builder.toString();
    }


}
