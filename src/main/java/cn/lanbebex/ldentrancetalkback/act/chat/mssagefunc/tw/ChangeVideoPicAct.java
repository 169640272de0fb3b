/*
 * Lets the user pick a cover frame for the video whose path comes in the "videoPath" extra.
 * onCreate builds the views, shows a progress dialog and starts MyThread. That thread samples
 * frames into bitmapList off the main thread, then on the UI thread shows the first frame in the
 * large preview, refreshes the strip and closes the dialog. Tapping a strip item swaps the preview
 * image. The confirm text saves the preview as a JPEG in the temp directory, broadcasts its path
 * locally and finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ChangeVideoPicAct extends BaseAct{

    public static final String TAG = "ChangeVideoPicAct";
    private RecyclerView recyclerView;
    private ImageView iv_chooose_pic;

    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private LinearLayout ll_bg;

    private LayoutInflater inflater;
    private List<View> views = new ArrayList<>();

    private ChangeVideoPicAdapter myAdapter;
    private int choose;
    private int duration;

    private String videoPath;
    /**
     * Filled by the background thread and shared by reference with the adapter, which is told to
     * refresh only after extraction ends.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_video_pic);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        videoPath = getIntent().getStringExtra("videoPath");
        // initView must come before the thread starts, because the thread's UI step uses myAdapter
        // and iv_chooose_pic.
        initView();
        DialogUtils.showProgress(TAG,mContext,"获取封面可能比较久，请耐心等待",false);
        new Thread(new MyThread(videoPath)).start();
    }

    void initView(){
        ll_bg = findViewById(R.id.ll_bg);
        tv_title = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        tv_right = findViewById(R.id.tv_right);
        super.initView("修改视频封面",tv_title,iv_left,null,ChangeVideoPicAct.this,ll_bg);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        iv_right.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.lv_group);
        iv_chooose_pic = findViewById(R.id.iv_chooose_pic);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        myAdapter = new ChangeVideoPicAdapter(mApp,mContext,bitmapList,0);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new MyOnItemClickListener());
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local holds the saved image path, not the video path in the field of the
                // same name.
                String videoPath = saveImage();
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_VIDEO_PIC");
                intent.putExtra("pic", videoPath);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * 将当前选中的封面图片保存到临时目录，返回文件路径
     */
    private String saveImage() {
        String picName = getPhotoFileName();
        File photoFile = new File(FileUitl.getTempFilePath(), picName);
        try {
            // The preview's drawing cache is copied into a new bitmap while caching is on, so the
            // file holds the preview as it is displayed on screen.
            iv_chooose_pic.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(iv_chooose_pic.getDrawingCache());
            iv_chooose_pic.setDrawingCacheEnabled(false);
            if (bitmap != null){
                CameraUtil.saveBitmap(photoFile.getAbsolutePath(),bitmap);
            }
        } catch (Throwable e) {
            Log.i("error", e.getMessage());
            e.printStackTrace();
        }
        return photoFile.getAbsolutePath();
    }
    /**
     * A UUID without dashes (32 hex characters), then four random digits and ".jpg", e.g. 32
     * characters followed by "0427.jpg".
     */
    private String getPhotoFileName() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(new Random().nextInt(10));
        }
        return (UUID.randomUUID().toString()).replaceAll("-", "") + sb + ".jpg";
    }
    /**
     * Duration metadata is in milliseconds while getFrameAtTime takes microseconds, hence the
     * 1000L * 1000L factors. Frames the retriever cannot return are skipped, so fewer items than
     * planned may be added.
     */
    public void retriveVideoFrameFromVideo(String videoPath) throws Throwable
    {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        String mediaMetadataRetriever_duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Up to 20000 ms, one frame is taken per whole second: 7500 ms gives 7 frames at 0 to 6 s,
        // and anything under 1000 ms gives none.
        if (Integer.parseInt(mediaMetadataRetriever_duration) <= 20000){
            for (int i = 0; i < Integer.parseInt(mediaMetadataRetriever_duration) / 1000; i++) {
                // 获得每一秒的帧图片
                bitmap = mediaMetadataRetriever.getFrameAtTime(i * 1000L * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap != null){
                    bitmapList.add(bitmap);
                }
            }
        }else {
            // Longer videos get 20 frames spaced duration / 20000 whole seconds apart, rounded
            // down. For example, 60000 ms gives a step of 3 with frames at 0, 3, ..., 57 s, and
            // 45000 ms gives a step of 2 with frames at 0 to 38 s.
            int intervalInMilli = Integer.parseInt(mediaMetadataRetriever_duration) / 20000;
            for (int i = 0; i < 20; i++) {
                bitmap = mediaMetadataRetriever.getFrameAtTime(intervalInMilli * i * 1000L * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap != null){
                    bitmapList.add(bitmap);
                }
            }
        }
        mediaMetadataRetriever.release();
    }

    public class MyThread implements Runnable {
        String file;
        public MyThread(String file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                retriveVideoFrameFromVideo(videoPath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no frames the preview keeps whatever it showed before, and confirming
                    // saves that.
                    if (bitmapList.size()> 0){
                        inflater = getLayoutInflater();
                        for(int i=1;i<=bitmapList.size();i++){
                            View view = inflater.inflate(R.layout.layout_video_change_cover,null);
                            views.add(view);
                        }
                        iv_chooose_pic.setImageBitmap(bitmapList.get(0));
                    }
                    myAdapter.notifyDataSetChanged();
                    DialogUtils.disProgress(TAG);
                }
            });
        }
    }

    /**
     * Keeps the activity's choice, the adapter's highlight and the preview in step. position
     * indexes bitmapList directly, and a full refresh redraws both the old and the new highlighted
     * items.
     */
    private class MyOnItemClickListener implements ChangeVideoPicAdapter.OnItemOnClickListener{

        @Override
        public void onItemOnClick(View view, int position) {
            choose = position;
            myAdapter.setChoose(choose);
            iv_chooose_pic.setImageBitmap(bitmapList.get(position));
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemLongOnClick(View view, int position) {

        }
    }
}
