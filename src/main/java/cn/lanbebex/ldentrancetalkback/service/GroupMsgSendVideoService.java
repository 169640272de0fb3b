/*
 * Sends the group's pending video messages one at a time on the service's worker thread. For each
 * message it marks it as committing, checks that the local video file exists and works out the
 * name to send, which may carry its duration and size. It then uploads the video to object
 * storage, sending progress broadcasts, and uploads the thumbnail. Finally it posts the message to
 * the HTTP service and swaps the temporary row for the message the server returns. Any failure
 * marks the message "N" and sends a failure broadcast.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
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
 * Each OSS call is made with waitUntilFinished or putObject, and the HTTP post is synchronous, so
 * every step finishes before the next message starts.
 */
public class GroupMsgSendVideoService extends IntentService {
	private static final String TAG = GroupMsgSendVideoService.class.getSimpleName();
	private MyApp mApp;
	private Context mContext;
	/**
	 * Group taken from the intent; on success its type sets the returned message's type.
	 */
	private SyLR gp;
	/**
	 * Read once per intent, before any upload, because its name is copied onto each message the
	 * server returns.
	 */
	private LoginUser user;
	/**
	 * Last percentage from the progress callback, kept in a field so the failure callback can
	 * compare it with the stored value.
	 */
	private int progress = 0;
	public GroupMsgSendVideoService() {
		super(GroupMsgSendVideoService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContext = this;
		mApp = (MyApp) this.getApplication();

		// Stays empty if the intent has neither "tmpid" nor "gno", so nothing is sent.
		List<GMsg> list = new ArrayList<GMsg>();//临时消息

		String gno = intent.getStringExtra("gno");
		gp = (SyLR) intent.getSerializableExtra("gp");

		String tmpId = intent.getStringExtra("tmpid");
		// A temp id wins over the group number: only the one matching message of type "230" is
		// sent instead of every pending one in the group.
		if(null!=tmpId)
			list = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "230", tmpId);
		else if(null!=gno)
			list = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gno, "230");

		// A DAO may return null, so the null check keeps the loop from failing.
		if (null != list) {
			user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
			for (int index = 0; index < list.size(); index++) {
				uploadGMsg(list.get(index));
			}
		}
	}

	private void uploadGMsg(final GMsg msg) {
		VideoMsg videoMsg = VideoMsg.fromJson(msg.getMsg());
		// Saving "Y" and refreshing the group's last message first lets the chat show the send as
		// in progress before any network work starts.
		msg.setIsCommitting("Y");
		MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
		FollowUtils.updateGpLastMsg(mContext, msg.getGno());

		if (videoMsg != null && !StringUtils.isEmpty(videoMsg.getVideo())) {
			try {
				File originFile = new File(videoMsg.getVideo());
				File tempFile = new File(FileUitl.getTempFilePath());

				String originFileName = videoMsg.getVideo();
				// Keeps only the part after the last '/', which is used both as the object key and
				// as the start of the video parameter.
				if (originFileName.indexOf("/") > -1) {
					originFileName = originFileName.substring(originFileName.lastIndexOf("/") + 1, originFileName.length());
				}

				// A missing file fails the message at once, before any metadata is read or upload
				// started.
				if(!originFile.exists()){
					msg.setIsCommitting("N");
					MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
					FollowUtils.updateGpLastMsg(mContext, msg.getGno());

					Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
					i.putExtra("msg", msg);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					DialogUtils.showMessage(mContext, getString(R.string.lb_video_not_null));
					return;
				}
				// Decides isLocal from the name: "clip.mp4" becomes "clip", which has no "mp4", so
				// it stays "Y"; "mp4clip.mp4" becomes "mp4clip", so it becomes "N".
				String v = originFileName.replace(".mp4", "");
				String isLocal = "Y";
				if (!StringUtils.isEmpty(v) && v.contains("mp4")) {
					isLocal = "N";
				}
				// name sent to the server, with duration and size appended when missing
				String videoParam;
				// A name that already has "tm" or "size" in it is sent unchanged. Otherwise
				// duration in ms and size in bytes are appended: 12500 ms and 2048000 bytes give
				// "clip.mp4?tm=12.5&size=2.0".
				if (!originFileName.contains("tm") && !originFileName.contains("size")) {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(originFile.getAbsolutePath());
					String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					try{
						// Writes the field declared further down; if reading the size throws, the
						// field keeps whatever value it already held.
						size = FileUitl.getFileSize(new File(originFile.getAbsolutePath()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					size = new BigDecimal(size / 1024000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
					double durationNew = new BigDecimal(Double.valueOf(duration) / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					videoParam = originFileName.toString() + "?tm=" + durationNew + "&size=" + size;
				} else {
					videoParam = originFileName;
				}

				// First upload of the file to the audio bucket under the short file name, with no
				// record directory and only log output for progress.
				ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), originFileName, originFile.getAbsolutePath());
				resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
					@Override
					public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
						Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
					}
				});
				// A one-element array lets the anonymous callbacks set a flag the enclosing method
				// can read. Both uploads share it, but the second only runs when the first left it
				// false.
				final boolean[] uploadFailed = new boolean[1];
				mApp.oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
					@Override
					public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
						Log.d("resumableUpload", "success!");
					}

					@Override
					public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
						uploadFailed[0] = true;
						// A failure with only a client exception is only logged here; the message
						// is failed after the wait below.
						if (clientExcepion != null) {
							clientExcepion.printStackTrace();
						}
						if (serviceException != null) {
							Log.e("ErrorCode", serviceException.getErrorCode());
							Log.e("RequestId", serviceException.getRequestId());
							Log.e("HostId", serviceException.getHostId());
							Log.e("RawMessage", serviceException.getRawMessage());

							msg.setIsCommitting("N");
							MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
							FollowUtils.updateGpLastMsg(mContext, msg.getGno());

							Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
							i.putExtra("msg", msg);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
						}
					}
				}).waitUntilFinished();
				// Throwing sends control to the catch at the bottom, which marks the message "N"
				// and broadcasts the failure.
				if (uploadFailed[0]) throw new Exception("video upload failed");

				// Record directory for the resumable upload, under external storage; it has to
				// exist before the request uses it.
				String tempUriFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
				File recordDir = new File(tempUriFile);
				// 要保证目录存在，如果不存在则主动创建
				if (!recordDir.exists()) {
					recordDir.mkdirs();
				}

				// Second upload of the same file and key, this time with the record directory, and
				// it reports progress to the chat.
				ResumableUploadRequest resumableUploadRequest2 = new ResumableUploadRequest(mContext.getString(R.string.oss_bucket_audio), originFileName, originFile.getAbsolutePath(), tempUriFile);
				resumableUploadRequest2.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
					@Override
					public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
						Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
						// Percentage, rounded down to two places: 3 of 7 bytes is 0.428…, which
						// gives 0.42 and a rank of 42.
						double rate = (currentSize * 1.0) / (totalSize * 1.0);
						BigDecimal bd = new BigDecimal(rate).setScale(2, BigDecimal.ROUND_DOWN);
						progress = (int)(bd.doubleValue() * 100);

						msg.setRank(progress);
						msg.setIsCommitting("Y");
						Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
						i.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
					}
				});
				mApp.oss.asyncResumableUpload(resumableUploadRequest2, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
					@Override
					public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
						Log.d("resumableUpload", "success!");
					}

					@Override
					public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
						// Besides failing the message on a service error, this callback sets the
						// rank to the higher of the stored "UPLOAD_VIDEO_PROGRESS" and the current
						// progress. It saves that value back, so the rank shown after a failure
						// never drops below the stored one.
						uploadFailed[0] = true;
						if (clientExcepion != null) {
							clientExcepion.printStackTrace();
						}
						if (serviceException != null) {
							Log.e("ErrorCode", serviceException.getErrorCode());
							Log.e("RequestId", serviceException.getRequestId());
							Log.e("HostId", serviceException.getHostId());
							Log.e("RawMessage", serviceException.getRawMessage());

							msg.setIsCommitting("N");
							MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
							FollowUtils.updateGpLastMsg(mContext, msg.getGno());

							Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
							i.putExtra("msg", msg);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
						}
						int _progress = 0;
						if(null!= SyConfigDao.getData(x.getDb(MyApp.daoConfig), "UPLOAD_VIDEO_PROGRESS"))
							_progress = Integer.valueOf(SyConfigDao.getData(x.getDb(MyApp.daoConfig), "UPLOAD_VIDEO_PROGRESS"));
						if(_progress>progress)
							msg.setRank(_progress);
						else
							msg.setRank(progress);
						msg.setIsCommitting("Y");
						Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
						i.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

						MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
						FollowUtils.updateGpLastMsg(mContext, msg.getGno());

						AppConfig conf = new AppConfig();
						conf.setConfKey("UPLOAD_VIDEO_PROGRESS");
						if(_progress>progress)
							conf.setConfVal(_progress + "");
						else
							conf.setConfVal(progress + "");
						SyConfigDao.save(x.getDb(MyApp.daoConfig), conf);
					}
				}).waitUntilFinished();
				// The callback above re-saves the message as "Y", so this throw is what finally
				// marks it "N" in the catch.
				if (uploadFailed[0]) throw new Exception("video upload failed");

				// The thumbnail name is resolved against the temp file path and uploaded to the
				// image bucket under that name. putObject blocks and throws on failure, which
				// lands in the catch.
				File file = new File(tempFile, videoMsg.getPic());
				PutObjectRequest put2 = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), videoMsg.getPic(), file.getAbsolutePath());
				mApp.oss.putObject(put2);

				RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/691126");
				params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				params.setCacheMaxAge(1000 * 30);
				params.setConnectTimeout(1000 * 60);
				params.addBodyParameter("fromApp", MyApp.fromApp);
				String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
				// Without a token the method returns and nothing further is saved, so the message
				// stays stored as committing ("Y").
				if (StringUtils.isEmpty(token)) {
					return;
				}
				params.addBodyParameter("access_token", token);
				if (!StringUtils.isEmpty(msg.getGno())) {
					params.addBodyParameter("gno", msg.getGno());
				}
				if (!StringUtils.isEmpty(videoMsg.getVideo())) {
					params.addBodyParameter("video", videoParam);
				}
				params.addBodyParameter("pic", String.valueOf(videoMsg.getPic()));

				params.addBodyParameter("isLocal", isLocal);
				LocationData locationData = LocationDataDao.getLatestLocation(x.getDb(MyApp.daoConfig));
				if (null != locationData) {
					params.addBodyParameter("lng", String.valueOf(locationData.getLng()));
					params.addBodyParameter("lat", String.valueOf(locationData.getLat()));
					params.addBodyParameter("str", locationData.getStreet());
					params.addBodyParameter("prov", locationData.getProv());
					params.addBodyParameter("ct", locationData.getCity());
					params.addBodyParameter("sta", locationData.getCty());
				}
				// Blocking post; exceptions from it, or from parsing, are handled by the catch
				// below.
				String resultStr = x.http().postSync(params, String.class);//调用同步接口
				GMsg rtnPicMsg = GMsg.fromJson(resultStr);
				// An error code of "0" means the server accepted the message. A null parse result
				// matches neither branch, so nothing more is saved or broadcast.
				if (rtnPicMsg != null && "0".equals(rtnPicMsg.getError())) {

					// Drops the temporary row first, so the server's copy replaces it rather than
					// showing twice.
					MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), msg.getTmpid());

					rtnPicMsg.setNm(user.getNm());
					LoadChatDataUtils.updateGmsgType(rtnPicMsg,gp.getTp());
					MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), rtnPicMsg);
					Intent result = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO");
					result.putExtra("msg", rtnPicMsg);
					result.putExtra("tmpid", msg.getTmpid());
					// This one is a normal broadcast limited to the app's package by setPackage;
					// the ones after it are local broadcasts keyed by group number.
					result.setPackage(mContext.getPackageName());
					mContext.sendBroadcast(result);
					Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + rtnPicMsg.getGno());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

					Intent i_sync = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(i_sync);

					Intent intentKF = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + rtnPicMsg.getGno());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentKF);
				} else if (rtnPicMsg != null) {

					// The server's description is shown only when it is non-empty; the message is
					// failed either way.
					if (rtnPicMsg.getError_description() != null && rtnPicMsg.getError_description().length() > 0) {
						DialogUtils.showMessage(mContext, rtnPicMsg.getError_description());
					}
					msg.setIsCommitting("N");
					MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
					FollowUtils.updateGpLastMsg(mContext, msg.getGno());

					Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
					i.putExtra("msg", msg);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
				}
			} catch (Throwable e) {
				msg.setIsCommitting("N");
				MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
				FollowUtils.updateGpLastMsg(mContext, msg.getGno());

				Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
				i.putExtra("msg", msg);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			}
		}
	}

	/**
	 * Size in MB for the current message; it is a field, so it keeps the last computed value
	 * between messages.
	 */
	double size;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
