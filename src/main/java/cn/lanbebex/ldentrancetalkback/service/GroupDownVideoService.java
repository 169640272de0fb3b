/*
 * Downloads the video or recording attached to a group message into a local temp file, resuming
 * from whatever part of the file is already on disk. A local broadcast carrying a GMsg starts the
 * work: the message body is parsed as a VideoMsg, and the last path segment of its URL becomes the
 * OSS object key. An asynchronous HEAD request gets the total size, then an asynchronous ranged
 * GET fetches the rest and writes it at the resume offset. Progress and finish broadcasts carry
 * the message with its rank set. A finished download is recorded in the config table. The fields
 * msg, bytes, start and task are shared by every request, and a pause broadcast cancels whichever
 * GET task was stored last.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.xutils.x;

/**
 * 下载群信息视频service
 */
public class GroupDownVideoService extends Service  {
	private static final String TAG = "GroupDownVideoService";
	/**
	 * Created and registered once in onCreate, and unregistered in onDestroy.
	 */
	private MyReceiver myReceiver;
	private Context mContext;
	private MyApp mApp;
	/**
	 * Running count of bytes written by GET responses, used to compute the progress rank. It is
	 * reset to 0 only when a finish broadcast is sent.
	 */
	private long bytes = 0;
	private GMsg msg;
	long time = System.currentTimeMillis();
	/**
	 * Resume offset. It is the local file's size, or 0 when the file is absent. It is set before
	 * the HEAD request, and each download's callbacks read their own copy of it.
	 */
	long start = 0;

	public final static String ACTION_PAUSE = "ACTION_PAUSE";// 暂停
	/**
	 * The most recent GET task, kept so that the pause action can cancel it. The HEAD request is
	 * not stored here.
	 */
	OSSAsyncTask task = null;
	public String type = null;
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		if (myReceiver == null) {
			myReceiver = new MyReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN");
			intentFilter
					.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_PAUSE");
			// Registered with LocalBroadcastManager, so only broadcasts sent inside this app's
			// process reach it.
			LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
		}
		mApp = (MyApp) getApplication();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MSG", "GroupDownVideoService#onStartCommand");
		// No work is done here. Downloads begin only when the receiver gets a download broadcast.
		return START_STICKY_COMPATIBILITY;
	}

	public IBinder onBind(Intent intent) {
		Log.i("MSG", "GroupDownVideoService#onBind");
		return null;
	}


	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN"
						.equals(intent.getAction())) {
					// Each download request overwrites the shared msg field.
					msg = (GMsg) intent
							.getSerializableExtra("msg");
					type = intent.getStringExtra("type");
					// 视频下载类型（群信息，行程转动）
					String dType = intent.getStringExtra("dType");
					// A request without a message is ignored.
					if (msg != null) {
						downloadGMsg(msg, dType);
					}

				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_PAUSE"
						.equals(intent.getAction())) {
					msg = (GMsg) intent
							.getSerializableExtra("msg");
					// Cancelling interrupts the stream being read in the GET callback. Whatever
					// was already written stays in the file and is used as the resume offset next
					// time.
					if (task != null) {
						task.cancel();
					}
				} 

			} catch (Exception e) {
				Log.i(TAG, "", e);
			}
		}
	}

	/**
	 * 下载群消息的视频、录音
	 * @param msg
	 * @param dType 下载类型 行程录音 轨迹流水录音
	 */
	private void downloadGMsg(final GMsg msg, final String dType) {
		// Nothing is downloaded when the body does not parse or carries no video URL.
		VideoMsg vmsg = VideoMsg.fromJson(msg.getMsg());
		if (vmsg == null || StringUtils.isEmpty(vmsg.getVideo())) {
			return;
		}

		try {
			String urll = vmsg.getVideo();
			File tempFile = new File(FileUitl.getTempFilePath());
			// The key is the text after the last '/', so ".../a/clip.mp4" gives "clip.mp4". A URL
			// with no '/' goes to the "key not found1" branch. A URL ending in '/' gives an empty
			// key and returns.
			int last = urll.lastIndexOf("/");
			if (last >= 0) {
				final String key = urll.substring(last + 1);
				if (key == null || key.length() == 0) {
					Log.i(TAG, "key not found2");
					return;
				}

				// The local file is named after the key, so a repeated request for the same key
				// resumes the same file.
				final File vcrFile = new File(tempFile, key);
				if (!vcrFile.exists()) {
					start = 0;
				} else {
					// 获取本地文件大小
					start = FileUitl.getFileSize(new File(vcrFile
							.getAbsolutePath()));
				}
				// Copied into a final local variable because the asynchronous callbacks below need
				// it. Each request's callbacks therefore keep their own offset even if a later
				// request changes start.
				final long begin = start;

				// The HEAD request only reads the object's metadata, which gives the total length
				// used as fSize.
				HeadObjectRequest head = new HeadObjectRequest(
						mContext.getString(R.string.oss_bucket_audio), key);

				// 异步获取 Object Meta 。
				mApp.oss.asyncHeadObject(head,
						new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
							@Override
							public void onSuccess(HeadObjectRequest request,
									HeadObjectResult result) {
								// 请求成功
								Log.d("headObject",
										"object Size: "
												+ result.getMetadata()
														.getContentLength());
								Log.d("headObject",
										"object Content Type: "
												+ result.getMetadata()
														.getContentType());
								writeToFile(result.getMetadata()
										.getContentLength());
							}

							/**
							 * 把返回的流写入文件
							 */
							private void writeToFile(final long fSize) {
								// A non-positive size, or a local file already at least as long as
								// the object, counts as complete, and no GET is sent. For example,
								// a local size of 5000 and a remote size of 5000 give an immediate
								// finish.
								if (fSize <= 0 || begin >= fSize) {
									bytes = 0;
									Intent intent = null;
									// An empty dType selects the group-message finish action, and
									// any other value selects the trip finish action.
									if(StringUtils.isEmpty(dType)){
										intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
									}else{
										// 行程语音下载
										intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_VIDEO_DOWN_FINISH");
									}
									intent.putExtra("filePath",
											vcrFile.getAbsolutePath());
									msg.setRank(100);
									intent.putExtra("msg", msg);
									LocalBroadcastManager.getInstance(mContext)
											.sendBroadcast(intent);

									// The completion marker is stored under "DOWN_VIDEO_PROGRESS"
									// plus the gmid with value "Y", and only when the message has
									// a gmid.
									if (msg != null
											&& !StringUtils.isEmpty(msg
													.getGmid())) {
										// 记录视频已下载完成
										AppConfig conf = new AppConfig();
										conf.setConfKey("DOWN_VIDEO_PROGRESS"
												+ msg.getGmid());
										conf.setConfVal("Y");
										SyConfigDao.save(
												x.getDb(MyApp.daoConfig), conf);
									}
								} else {
									GetObjectRequest get = new GetObjectRequest(
											mContext.getString(R.string.oss_bucket_audio),
											key);
									// 从本地已有大小处继续下载
									get.setRange(new Range(begin, -1));
									
									// 异步断点下载
									task = mApp.oss
											.asyncGetObject(
													get,
													new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
														@Override
														public void onSuccess(
																GetObjectRequest request,
																GetObjectResult result) {
															// 请求成功
															InputStream in = result
																	.getObjectContent();
															int length;
															byte[] buffer = new byte[2 * 1024];
															RandomAccessFile raf = null;

															try {
																// Mode "rwd" writes each change to the file's
																// content to storage synchronously, so a crash loses
																// at most the current 2 KB chunk.
																raf = new RandomAccessFile(
																		vcrFile,
																		"rwd");
																// 移动文件记录指针到续传位置
																raf.seek(begin);
																// 判断文件是否下载完成
																if (raf.length() < fSize) {
																	// Reads 2 KB chunks until the response stream ends
																	// or fails.
																	while ((length = in
																			.read(buffer)) != -1) {
																		raf.write(
																				buffer,
																				0,
																				length);
																		bytes = bytes
																				+ length;
																		// Progress is broadcast only when dType is set. It
																		// is sent once per chunk as a normal broadcast
																		// limited to this package, while the finish
																		// broadcasts go through LocalBroadcastManager.
																		if(!StringUtils.isEmpty(dType)){
																			Intent intentt = new Intent(
																					"cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWNING");
																			intentt.putExtra(
																					"filePath",
																					vcrFile.getAbsolutePath());
																			// The rank is the percentage of fSize counted by
																			// bytes. For example, with bytes 51200 and fSize
																			// 100000, the rank is 51.
																			int rank = (int) (bytes * 100 / fSize);
																			msg.setRank(rank);
																			intentt.putExtra(
																					"msg",
																					msg);
																			intentt.setPackage(getPackageName());
																			sendBroadcast(intentt);
																		}

																	}

																}
																// Completion is judged by the file's length after
																// writing. A stream that ended early leaves a
																// shorter file, so no finish is sent and a later
																// request resumes from that length.
																if (raf.length() >= fSize) {
																	bytes = 0;
																	Intent intent = null;
																	if(StringUtils.isEmpty(dType)){
																		intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
																	}else{
																		intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_VIDEO_DOWN_FINISH");
																	}

																	intent.putExtra(
																			"filePath",
																			vcrFile.getAbsolutePath());
																	msg.setRank(100);
																	intent.putExtra(
																			"msg",
																			msg);
																	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
																	if (msg != null
																			&& !StringUtils
																					.isEmpty(msg.getGmid())) {
																		// 记录视频已下载完成
																		AppConfig conf = new AppConfig();
																		conf.setConfKey("DOWN_VIDEO_PROGRESS"
																				+ msg.getGmid());
																		conf.setConfVal("Y");
																		SyConfigDao.save(
																				x.getDb(MyApp.daoConfig),
																				conf);
																	}
																}

															} catch (Exception e) {
																// Errors are only printed. The finally block closes
																// the file and the stream either way.
																e.printStackTrace();
															} finally {
																try {
																	if (raf != null) {
																		raf.close();
																	}
																	if (in != null) {
																		in.close();
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

														}

														// A failed GET is only logged, and no broadcast
														// tells listeners that the download stopped.
														@Override
														public void onFailure(
																GetObjectRequest request,
																ClientException clientExcepion,
																ServiceException serviceException) {
															// 请求异常
															if (clientExcepion != null) {
																// 本地异常如网络异常等
																clientExcepion
																		.printStackTrace();
															}
															if (serviceException != null) {
																// 服务异常
																Log.e("ErrorCode",
																		serviceException
																				.getErrorCode());
																Log.e("RequestId",
																		serviceException
																				.getRequestId());
																Log.e("HostId",
																		serviceException
																				.getHostId());
																Log.e("RawMessage",
																		serviceException
																				.getRawMessage());
															}
														}
													});
								}

							}

							// A failed HEAD is only logged, and no GET is attempted.
							@Override
							public void onFailure(HeadObjectRequest request,
									ClientException clientExcepion,
									ServiceException serviceException) {
								// 请求异常
								if (clientExcepion != null) {
									// 本地异常如网络异常等
									clientExcepion.printStackTrace();
								}
								if (serviceException != null) {
									// 服务异常
									Log.e("ErrorCode",
											serviceException.getErrorCode());
									Log.e("RequestId",
											serviceException.getRequestId());
									Log.e("HostId",
											serviceException.getHostId());
									Log.e("RawMessage",
											serviceException.getRawMessage());
								}
							}
						});

			} else {
				Log.i(TAG, "key not found1");
				return;
			}

		} catch (Throwable e) {
			Log.i(TAG, "", e);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "GroupDownVideoService=onDestroy");
		if (myReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					myReceiver);
		}

		super.onDestroy();
	}

}
