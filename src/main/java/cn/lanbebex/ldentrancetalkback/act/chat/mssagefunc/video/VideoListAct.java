/*
 * Shows a grid of videos passed in through the intent, lets the user preview one on a surface, and
 * lets the user pick one to send, optionally re-encoding it with an ffmpeg command first. initData
 * copies the intent list into fileList, which the adapter also holds, and a worker thread fills in
 * missing thumbnail paths while refreshing the grid from the UI thread. A click on an item either
 * prepares a preview, where surfaceCreated then calls play, or, when the send button is visible,
 * sends the file straight to toSendAct or through the quality dialog and execVedioCommand.
 * toSendAct grabs a frame as the cover image, broadcasts, then either broadcasts the paths or
 * opens the compose screen, and finishes this activity.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.CreateTwVideoAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.CompressListener;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.Compressor;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.InitListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileSizeUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * * 压缩视频
 * 
 */
public class VideoListAct extends BaseAct implements SurfaceHolder.Callback {

	private static final String TAG = "VideoListAct"; 
	/**
	 * Backing list shared with the adapter; the worker thread sets thumbnail paths on its entries,
	 * and broken entries are removed from it on the UI thread.
	 */
	private List<EntityVideo> fileList = new ArrayList<EntityVideo>();

	private TextView tv_close, tv_edit;
	private GridView gv_list;
	/**
	 * Edit mode flag; while true, item clicks are ignored, and toggling it resets the selection
	 * fields below.
	 */
	public boolean isEdit = false;
	/**
	 * Stays true until the thumbnail worker finishes, then is set false just before the final
	 * refresh.
	 */
	public boolean loadPicing = true;
	SparseArray<String> imgMap = new SparseArray<String>();
	private ImageLoader mLoader;
	DisplayImageOptions options;
	private VideoListAdapter adapter;
	/**
	 * Read from the intent; bc equal to "justBc" makes toSendAct broadcast the result instead of
	 * opening the compose screen, and bcType is forwarded to that screen.
	 */
	private String bc = null, bcType;
	private MyProgressDialog progressDialog;

	private MediaPlayer mediaPlayer;

	private SyLR gp;
	/**
	 * Selection state written by the item click and reset by the edit toggle; seleteHolder is the
	 * tapped cell's holder whose surface play() draws on, and seletedFile is the video play()
	 * opens.
	 */
	public boolean isSeletedVideo = false;
	public int seletedPosition = 0;
	public VideoListAdapter.ViewHolder seleteHolder = null;
	private File seletedFile = null;
	//视频压缩
	private Compressor mCompressor;
	/**
	 * Quality choice dialog; each of its buttons dismisses it before any compression starts.
	 */
	private AlertDialog myDialog;	
	/**
	 * Progress dialog shown while ffmpeg runs; it is dismissed on success, on failure or when its
	 * return button is tapped.
	 */
	private AlertDialog myCompressDialog;	
	TextView tv_x_high;
	TextView tv_high;	
	TextView tv_normal;	
	TextView tv_cancel;	
	ImageView iv_roll;
	TextView tv_return;
	//外部输出文件。
	File tempFile;
	
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.flags |= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0);
		}
		// initView must run before initData, because initData refreshes the adapter created there.
		setContentView(R.layout.act_list_video); 
		initView();
		initData();

		//初始化ffmpeg库
		mCompressor = new Compressor(this);
		// The load callbacks only log, so a failed load does not stop the screen from opening;
		// compression later runs through this same Compressor.
		mCompressor.loadBinary(new InitListener() {
			@Override
			public void onLoadSuccess() {
				Log.v(TAG, "load library succeed");
			}

			@Override 
			public void onLoadFail(String reason) {
				Log.i(TAG, "load library fail:" + reason);
			}
		});
		
	}
	 
	/*从外部选择 
	 * 视频 压缩 录制
	 * */
	void initView() {
		bcType = getIntent().getStringExtra("bcType");
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		bc = getIntent().getStringExtra("bc");
		gv_list = (GridView) findViewById(R.id.gv_list);
		adapter = new VideoListAdapter(VideoListAct.this, fileList);
		gv_list.setAdapter(adapter);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 编辑按钮隐藏
		tv_edit.setVisibility(View.INVISIBLE);
		// The edit button is hidden, but its handler still defines the toggle: it stops playback,
		// flips isEdit, swaps the label and clears the whole selection so no stale holder or file
		// survives the mode change.
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopMedia();
				isEdit = !isEdit;
				if (isEdit) {
					tv_edit.setText(R.string.lb_group_notice_end);
				} else {
					tv_edit.setText(R.string.lb_edit_group_inform);
				}
				seleteHolder = null;
				seletedFile = null;
				seletedPosition = 0;
				isSeletedVideo = false;
				adapter.notifyDataSetChanged();
			}
		});
		clickItem();
	}

	private void clickItem() {
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Item clicks do nothing in edit mode.
				if (!isEdit) {
					// 播放状态 变成预览状态
					isSeletedVideo = true;
					seletedPosition = position;
					adapter.notifyDataSetChanged();
					// 清除已经有绑定的holder
					if (seleteHolder != null) {
						seleteHolder = null;
					}
					if (seletedFile != null) {
						seletedFile = null;
					}
					// The cell's view holder comes from the view tag; without one there is nothing
					// to preview or send.
					seleteHolder = (VideoListAdapter.ViewHolder) v.getTag();
					if (seleteHolder == null) {
						return;
					}
					// 判断点击按钮是播放视频,还是选择视频
					if (seleteHolder.tv_send.getVisibility() == View.VISIBLE) {
						// 此时是单击选择视频
						EntityVideo entity = fileList.get(position);
						// A video whose file is gone, or whose recorded thumbnail is gone, is
						// reported as broken; a null thumbnail path is allowed and replaced by a
						// placeholder File.
						final File file = new File(entity.getVideoPath());
						final File thumgFile;
						if (entity.getThumbPath() != null) {
							thumgFile = new File(entity.getThumbPath());
						} else {
							thumgFile = new File("");
						}
						if (!file.exists() || (entity.getThumbPath() != null && !thumgFile.exists())) {
							ToastUtil.show(mContext, getString(R.string.lb_file_broke));
							return;
						}
						// 如果路径包含"com.dalvadex"不压缩，直接发送已压缩视频
						if (file.getPath().indexOf("com.dalvadex") > -1) {
							toSendAct(file, thumgFile);
						} else if (file.getPath().indexOf("tencent") > -1 || file.getPath().indexOf("Tencent") > -1) {
							// 如果路径包含“tencent”,不压缩直接使用
							toSendAct(file, thumgFile);
						} else {
							// Only .mp4 files can skip compression by size; any other extension
							// always goes to the quality dialog.
							if (file.getPath().indexOf(".mp4") > -1) {
								// 获取文件大小 如果超过50M，则提示选择压缩质量
								double size = FileSizeUtil.getFileOrFilesSize(file.getPath(), 3);//转成M为单位的值
								// Size is in megabytes (unit code 3); for example 72.4 opens the
								// quality dialog, while 30 goes straight to toSendAct.
								if (size > 50) {
									showAlertDialog(file, thumgFile);
								} else {
									// 如果小于50，直接使用
									toSendAct(file, thumgFile);
								}
							} else {
								showAlertDialog(file, thumgFile);
							}
						}
					} else {
						// 预览操作 进行视频播放操作
						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
						}
						// Only the views are switched here; play() runs from surfaceCreated once
						// the now-visible surface exists, and the visible send button makes the
						// next tap on this cell a send.
						seletedFile = new File(fileList.get(position).getVideoPath());
						if (seletedFile != null) {
							// 预览操作
							seleteHolder.iv_img.setVisibility(View.GONE);
							seleteHolder.sfv_play_view.setVisibility(View.VISIBLE);
							seleteHolder.tv_send.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}
	/* 压缩视频
	 * 
	 * 输入文件名如果包含空格无法正确解析，所以先拷贝为不含空格的临时文件。
	 * 
	 * * **/
	private void execVedioCommand(File inputFile, String string, final File thumgFile) {
		//压缩视频
		stopMedia();
		String outputFileName = null;
		// The output name is timestamped so separate compressions do not share a file; for
		// example, choosing 640*360 gives Compress_h_video_<millis>.mp4 with CRF 30.
		String name = "video_" + new Date().getTime() + ".mp4";
		String CRF = "24";//画面质量，越大质量越差
		// The size string only selects the name prefix and the CRF value (24, 30 or 40); the
		// command below contains no scaling option.
		if ("1280*720".equals(string)) {
			outputFileName = "Compress_q_" + name;
			CRF = "24";
		} else if ("640*360".equals(string)) {
			outputFileName = "Compress_h_" + name;
			CRF = "30";
		} else if("320*180".equals(string)) {
			outputFileName = "Compress_n_" + name;
			CRF = "40";
		}
		// Kept in the tempFile field because the success callback sends this same file.
		tempFile = new File(FileUitl.getTempFilePath(), outputFileName);
		showCompressDialog(tempFile);
		//如果输入文件包含空格，在文件名称生成临时文件并拷贝
		File workFile = inputFile;
		// The command is one space-separated string, so a path containing a space is first copied
		// to a fixed name in the temp directory.
		if(inputFile.getAbsolutePath().contains(" ")){
			workFile = new File(FileUitl.getTempFilePath(), "1234r.mp4");
			copyfile(inputFile, workFile, true);
		}
		// 压缩为MP4格式，输出到临时目录，-y 覆盖同名文件
		String cmd="-y -i " + workFile.getAbsolutePath() +
				   " -strict -2" +
				   " -vcodec libx264" +
				   " -preset ultrafast" +
				   " -crf "+ CRF +
				   " -acodec aac" +
				   " -ar 44100" +
				   " -ac 2" +
				   " -b:a 96k" + " " + tempFile.getAbsolutePath();
		// On success the progress dialog closes and the compressed file goes to toSendAct with the
		// original thumbnail; on failure the dialog only closes and the user stays on this list.
		mCompressor.execCommand(cmd, new CompressListener() {
			@Override
			public void onExecSuccess(String message) {
				Log.i(TAG, "success " + message);
				if(myCompressDialog != null) {
					myCompressDialog.dismiss();
				}
				toSendAct(tempFile, thumgFile);
			}

			@Override
			public void onExecFail(String reason) {
				Log.i(TAG, "fail " + reason);
				if(myCompressDialog != null) {
					myCompressDialog.dismiss();
				}
				
			}

			@Override
			public void onExecProgress(String message) {
				Log.i(TAG, "progress " + message);
			}

		});
	}
	/**
	 * Copies srcFile to destFile in 1 KB chunks. It returns silently if the source is missing, is
	 * not a regular file or is unreadable, creates missing parent folders, and deletes an existing
	 * target only when rewrite is true. I/O errors are printed, not thrown, so callers cannot tell
	 * that a copy failed.
	 */
	public void copyfile(File srcFile,File destFile,Boolean rewrite){
        if(!srcFile.exists()){ // 文件不存在时
            return;
        }

        if(!srcFile.isFile()){ // 不是文件时
            return;
        }
        if(!srcFile.canRead()){ // 文件不能读取时
            return;
        }
        if (!destFile.getParentFile().exists()){ // 如果文件所在的文件夹不存在，则创建文件夹
            destFile.getParentFile().mkdirs();
        }
        
        if (destFile.exists() && rewrite){ // 文件已经存在,并且允许覆盖
            destFile.delete();
        }
        try {
            FileInputStream fis=new FileInputStream(srcFile);
            FileOutputStream fos=new FileOutputStream(destFile);
            byte []b=new byte[1024];
            int temp=0;
            // read returns -1 at end of stream, which ends the loop.
            while ((temp=fis.read(b))>0){
                fos.write(b,0,temp);
            }
            fis.close();
            fos.close();        
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }
	/**
	 * 预览文件
	 * 
	 * @throws Exception 
	 */
	public void play() throws Exception {
		// Needs seletedFile and seleteHolder set by the preceding item click; if the file does not
		// exist, nothing happens.
		if (seletedFile != null && seletedFile.exists()) {
			String path = seletedFile.getAbsolutePath();
			// The player is created lazily and reused; stopMedia releases it and clears the field,
			// so the next preview builds a new one.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setDisplay(seleteHolder.sfv_play_view.getHolder());
			// reset returns the player to the idle state so setDataSource can be called again for
			// a different file.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(false);
			try {
				mediaPlayer.setDataSource(path);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					DialogUtils.disProgress(TAG);
					return false;
				}
			});
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation is asynchronous; playback starts in onPrepared, which also hides the
			// progress shown under TAG.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer arg0) {
					DialogUtils.disProgress(TAG);
					arg0.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					DialogUtils.disProgress(TAG);
					return false;
				}
			});
		}
	}
	
	void initData() {
		// The intent extra is a serialized list of EntityVideo; without it the grid stays empty
		// and no thumbnail work starts.
		Object obj = getIntent().getSerializableExtra("video_list");
		if (obj != null) {
			fileList.addAll((List<EntityVideo>) obj);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			// Thumbnails are found or generated off the UI thread because frame extraction reads
			// each video file.
			new Thread(new MyThread(fileList)).start();
		}
	}

	/**
	 * 获取视频的截图
	 * 
	 * @param videoPath
	 *            需要截图的视频
	 * @return Bitmap 返回获取的Bitmap
	 */
	public Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		// Duration is in milliseconds; when it is missing, the frame at 2000 microseconds is taken
		// instead.
		String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		if (StringUtils.isEmpty(duration)) {
			bitmap = retriever.getFrameAtTime(2000);
		} else {
			if (Long.parseLong(duration) > 0) {
				int total = Integer.parseInt(duration);
				Random random = new Random();
				// nextInt gives 0..total-1, the modulo by total leaves it unchanged and +1 shifts
				// it to 1..total; for example, total 5000 yields 1..5000 ms, multiplied by 1000
				// because getFrameAtTime takes microseconds.
				int id = random.nextInt(total);
				id = id % (total - 1 + 1) + 1;//随机截图时间点，单位毫秒，范围 1 到总时长
				bitmap = retriever.getFrameAtTime(id * 1000);
			} else {
				// A zero duration also falls back to the fixed early frame.
				bitmap = retriever.getFrameAtTime(2000);
			}
		}
		retriever.release();
		return bitmap;
	}
	
	/**
	 * Takes the frame at time 0, which the thumbnail worker uses so covers show the opening frame
	 * rather than a random one.
	 */
	public Bitmap retriveFirstSecVideoFrameFromVideo(String videoPath) throws Throwable {
		Bitmap bitmap = null;
		//MediaMetadataRetriever 是android中定义好的一个类，提供了一统的接口，用于从输入的媒体文件取得帧和元数据；
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		
		retriever.setDataSource(videoPath);
		bitmap = retriever.getFrameAtTime(0);
		retriever.release();
		return bitmap;
	}
	
	/**
	 * 获取视频的缩略图 先通过ThumbnailUtils来创建一个视频的缩略图，然后再利用ThumbnailUtils来生成指定大小的缩略图。
	 * 如果想要的缩略图的宽和高都小于MICRO_KIND，则类型要使用MICRO_KIND作为kind的值，这样会节省内存。
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @param kind
	 *            参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
	 *            其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
	 * @return 指定大小的视频缩略图
	 */
	public Bitmap getVidioBitmap(String videoPath, int width, int height, int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT lets the first, larger thumbnail be recycled once the resized copy
		// exists.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
 
	/**
	 * Deletes the video file at the given grid position and drops its entry only when the delete
	 * succeeds; a missing file or a failed delete shows a toast and leaves the list unchanged.
	 */
	public void deleteFile(int position) {
		EntityVideo entity = fileList.get(position);
		if (entity != null && new File(entity.getVideoPath()).exists()) {
			if (new File(entity.getVideoPath()).delete()) {
				fileList.remove(entity);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.show(mContext, getString(R.string.lb_file_del_fail));
			}
		} else {
			ToastUtil.show(mContext, getString(R.string.lb_file_not_exists));
		}
		 MediaScannerConnection.scanFile(this, new String[]{}, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			            public void onScanCompleted(String path, Uri uri) {
			            }
			        }
			    );
	}

	/**
	 * Builds a cover image from a random frame of the video being sent, which is the compressed
	 * file when compression ran, and saves it under a fresh random name in the temp directory. If
	 * the grab fails, the path is still passed on but no image is written.
	 */
	void toSendAct(File file, File thumbFile) {
		String imageFileName = getPhotoFileName();
		File temp = new File(FileUitl.getTempFilePath(), imageFileName);
		if (temp.exists()) {
			try {
				temp.delete();
			} catch (Throwable ex) {
				Log.i("error", ex.getMessage());
				ex.printStackTrace();
			}
		}
		try {
			Bitmap bitmap = retriveVideoFrameFromVideo(file.getAbsolutePath());
			if (bitmap != null) {
				CameraUtil.saveBitmap(temp.getAbsolutePath(), bitmap);
			}
		} catch (Throwable ex) {
			Log.i("error", ex.getMessage());
			ex.printStackTrace();
		}
		// The finish broadcast goes out in both branches, before the result is handed on.
		Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_FINISH");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		if ("justBc".equals(bc)) {// 此时是对讲实时转发 原视频 图片
			Intent localIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_RECORD_END");
			localIntent.putExtra("video", file.getPath());
			localIntent.putExtra("img", temp.getAbsolutePath());
			LocalBroadcastManager.getInstance(VideoListAct.this.mContext).sendBroadcast(localIntent);
		} else {
			Intent mIntent = new Intent(mContext, CreateTwVideoAct.class);
			if (file.getPath().contains("/Movies/")) {
				mIntent.putExtra("video", file.getPath());
			} else if (file.getPath().indexOf("tencent") > -1 || file.getPath().indexOf("Tencent") > -1) {
				mIntent.putExtra("video", file.getPath());
			} else {
				mIntent.putExtra("video", file.getPath());
			}
			// A thumbnail whose absolute path is "/" sends an empty img extra; any other sends the
			// newly grabbed cover path, not thumbFile itself.
			if (thumbFile.getAbsolutePath().toString().equals("/")) {
				mIntent.putExtra("img", "");
			} else {
				mIntent.putExtra("img", temp.getAbsolutePath());
			}
			mIntent.putExtra("gp", gp);
			mIntent.putExtra("bcType", this.bcType);
			startActivity(mIntent);
		}
		// This screen closes after handing the video on, in both branches.
		finish();
	}

	/**
	 * The name is the UUID's 32 hex digits without hyphens, followed by four random decimal digits
	 * and .jpg.
	 */
	private String getPhotoFileName() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			s.append(new Random().nextInt(10));
		}
		return UUID.randomUUID().toString().replaceAll("-", "") + s + ".jpg";

	}

	/**
	 * Fills in thumbnail paths for the listed videos on a worker thread, refreshing the grid in
	 * batches and once more at the end.
	 */
	public class MyThread implements Runnable {
		List<EntityVideo> files;

		public MyThread(List<EntityVideo> files) {
			this.files = files;
		}

		@Override
		public void run() {
			int myNum = 0;
			final List<EntityVideo> broken = new ArrayList<EntityVideo>();
			for (Iterator<EntityVideo> fileIterator = files.iterator(); fileIterator.hasNext();) {
				EntityVideo videoEntity = fileIterator.next();
				File file = new File(videoEntity.getVideoPath());
				// Missing files and non-.mp4 names are skipped untouched and do not count toward
				// the refresh batch.
				if (!file.exists() || !file.getName().endsWith(".mp4")) {
					continue;
				}
				// For example, /x/clip.mp4 maps to v_clip.jpg in the temp directory.
				String imageFileName = "v_" + file.getName().replace(".mp4", "") + ".jpg";
				// 缩略图路径
				File thumbFile = new File(FileUitl.getTempFilePath(), imageFileName);
				if (videoEntity.getThumbPath() != null) {// 当缩略图存在传过来的缩略图 路径上移走时
					File thumbTemp = new File(videoEntity.getThumbPath());
					if (!thumbTemp.exists()) { // 缩略图不存在
						// A recorded thumbnail that no longer exists is looked up by the text
						// after "thumbnails/": /a/thumbnails/123.jpg maps to vv_123.jpg in the
						// temp directory, which is generated from the first frame if it is absent.
						String[] arr = videoEntity.getThumbPath().split("thumbnails/");
						if (arr.length > 1) {
							String temp = "vv_" + arr[1];
							File ffile = new File(FileUitl.getTempFilePath(), temp);
							if (ffile.exists()) {
								videoEntity.setThumbPath(ffile.getAbsolutePath());
							} else {
								try {
									Bitmap bitmap = retriveFirstSecVideoFrameFromVideo(file.getAbsolutePath());
									if (bitmap != null) {
										CameraUtil.saveBitmap(ffile.getAbsolutePath(), bitmap);
										videoEntity.setThumbPath(ffile.getAbsolutePath());
									}
								} catch (Throwable ex) {
									Log.i("error", ex.getMessage());
									ex.printStackTrace();
									// Entries whose frame cannot be read are collected here and
									// removed later on the UI thread, so the shared list is not
									// changed from this thread.
									broken.add(videoEntity);
								}
							}
						} else {
							try {
								Bitmap bitmap = retriveFirstSecVideoFrameFromVideo(file.getAbsolutePath());
								if (bitmap != null) {
									CameraUtil.saveBitmap(thumbFile.getAbsolutePath(), bitmap);
									videoEntity.setThumbPath(thumbFile.getAbsolutePath());
								}
							} catch (Throwable ex) {
								Log.i("error", ex.getMessage());
								ex.printStackTrace();
								broken.add(videoEntity);
							}
						}
					}
				} else { // 此时未发现缩略图 先从我自己定义的缩略图路径寻找 找不到在重新生成
					if (!thumbFile.exists()) {
						try {
							Bitmap bitmap = retriveFirstSecVideoFrameFromVideo(file.getAbsolutePath());
							if (bitmap != null) {
								CameraUtil.saveBitmap(thumbFile.getAbsolutePath(), bitmap);
								videoEntity.setThumbPath(thumbFile.getAbsolutePath());
							}
						} catch (Throwable ex) {
							Log.i("error", ex.getMessage());
							ex.printStackTrace();
							broken.add(videoEntity);
						}
					} else {
						videoEntity.setThumbPath(thumbFile.getAbsolutePath());
					}
				}
				// myNum reaches 11 after eleven processed videos and is then reset, so the grid
				// refreshes once per eleven thumbnails.
				myNum++;
				if (myNum > 10) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}

					});
					myNum = 0;
				}
			}
			// Final step on the UI thread: hide progress, drop broken entries, clear loadPicing
			// and refresh the grid.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.disProgress(TAG);
					files.removeAll(broken);
					loadPicing = false;
					adapter.notifyDataSetChanged();
				}

			});
		}

	}

	/**
	 * Stops and releases the player and clears the field so play() creates a fresh one; it does
	 * nothing when no player exists.
	 */
	void stopMedia() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen releases the player so playback does not continue in the background.
		stopMedia();
	}
	
	/**
	 * 压缩视频选择提示
	 * */
	private void showAlertDialog(File videoFile, File thumgFile) {
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_video_compress);
		//去除Dialog边角的白色
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		//视频尺寸：1280*720
		//视频尺寸：640*360
		//视频尺寸：320*180
		tv_x_high = (TextView)myDialog.getWindow().findViewById(R.id.tv_x_high);
		tv_high = (TextView)myDialog.getWindow().findViewById(R.id.tv_high);
		tv_normal = (TextView)myDialog.getWindow().findViewById(R.id.tv_normal);
		tv_cancel = (TextView)myDialog.getWindow().findViewById(R.id.tv_cancel);
		tv_x_high.setTag(videoFile);
		tv_high.setTag(videoFile);
		tv_normal.setTag(videoFile);
		
		tv_x_high.setOnClickListener(new AlertDialogOnClickListener(thumgFile));
		tv_high.setOnClickListener(new AlertDialogOnClickListener(thumgFile));
		tv_normal.setOnClickListener(new AlertDialogOnClickListener(thumgFile));
		tv_cancel.setOnClickListener(new AlertDialogOnClickListener(null));
	}

	/**
	 * Handles both dialogs. The quality options read the video from the view tag and start
	 * compression with their size string, and cancel closes the choice. The progress dialog's
	 * return button deletes the output file, closes that dialog and stops the running ffmpeg
	 * process.
	 */
	public class AlertDialogOnClickListener implements View.OnClickListener {
		File thumgFile;
		public AlertDialogOnClickListener(File thumgFile ) {
			this.thumgFile = thumgFile;
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_x_high:
				if(myDialog != null) {
					myDialog.dismiss();
				}
				File x_file = (File) v.getTag();
				execVedioCommand(x_file, "1280*720", thumgFile);
				
				break;
			case R.id.tv_high:
				if(myDialog != null) {
					myDialog.dismiss();
				}
				File h_file = (File) v.getTag();
				execVedioCommand(h_file, "640*360", thumgFile);		
				break;
			case R.id.tv_normal:
				if(myDialog != null) {
					myDialog.dismiss();
				}
				File n_file = (File) v.getTag();
				execVedioCommand(n_file, "320*180", thumgFile);
				break;
			case R.id.tv_cancel:
				if(myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case R.id.tv_return:
				File file = (File) v.getTag();
				if(file.exists()) {
					file.delete();
				}
				if(myCompressDialog != null) {
					myCompressDialog.dismiss();
				}
				if(mCompressor != null) {
					if(mCompressor.ffmpeg.isFFmpegCommandRunning()){
						mCompressor.ffmpeg.killRunningProcesses();
					}
				}
				break;
				
			default:
				break;
			}
		}
	}
	/**
	 * 压缩进度
	 * */
	private void showCompressDialog(File putputFile) {
		myCompressDialog = new AlertDialog.Builder(mContext).create();
		myCompressDialog.show();
		// Touches outside do not close it, so the return button is the way to abort; its tag holds
		// the output file that the abort deletes.
		myCompressDialog.setCanceledOnTouchOutside(false);
		myCompressDialog.getWindow().setContentView(R.layout.progress_bar_compress);
		//去除Dialog边角的白色
		myCompressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		iv_roll = (ImageView)myCompressDialog.getWindow().findViewById(R.id.iv_roll);
		tv_return = (TextView)myCompressDialog.getWindow().findViewById(R.id.tv_return);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv_roll.startAnimation(operatingAnim);
		tv_return.setTag(putputFile);
		tv_return.setOnClickListener(new AlertDialogOnClickListener(null));
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback waits for the preview surface to exist; errors from play are only logged.
		try {
			play();
		} catch (Exception e) {
			Log.i(TAG, "出错" + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Unregisters this activity from the destroyed surface so it gets no further callbacks
		// from that holder.
		if (holder != null) {
			holder.removeCallback(this);
		}

	}

}
