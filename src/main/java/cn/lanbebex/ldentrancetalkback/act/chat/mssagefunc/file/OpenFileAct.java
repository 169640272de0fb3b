/*
 * Downloads a file attached to a chat message with a resumable download and opens it once
 * complete. onCreate reads the MyFile and GMsg extras, then getWordData looks up the saved
 * FileInfo record for the file's gmid to open a finished file, resume a partial download or start
 * over, setting statusEnum before the buttons are drawn from it. Progress, finish and error events
 * from the download library arrive as local broadcasts at MyReceive, which moves statusEnum and
 * refreshes the percentage, bar and action button. The back button pauses an active download, the
 * right button shares the message, and tv_down resumes, opens or retries according to the state.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.MyFile;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvadex.lib_breakpointdownload.BreakpointDownload;
import com.dalvadex.lib_breakpointdownload.FileCont;
import com.dalvadex.lib_breakpointdownload.FileInfo;
import com.dalvadex.lib_breakpointdownload.FileInfoDao;

import java.io.File;
import java.util.List;

/**
 * 打开/下载文件
 */
public class OpenFileAct extends BaseAct implements View.OnClickListener {
    private GMsg gMsg;
    private MyFile file;
    private BreakpointDownload breakpointDownload;
    private MyReceive myReceiver;

    private LinearLayout ll_bg;
    private TextView tv_title, tv_size, tv_down;
    private ImageView tv_image, iv_right, iv_left, tv_stop;
    private TextView tv_name;
    private RelativeLayout rl_pb;
    private ProgressBar pb_percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_file);
        // Both extras are required: bindData and getWordData read file, and the share button reads
        // gMsg.
        file = (MyFile) getIntent().getSerializableExtra("file");
        gMsg = (GMsg) getIntent().getSerializableExtra("gMsg");

        // Order matters: views are found before bindData and getWordData touch them, and
        // getWordData sets statusEnum before changeDownBtnStatus switches on it.
        initView();
        bindData();
        setListener();
        getWordData();
        registerReceive();
    }

    void initView() {
        mContext = this;
        ll_bg = findViewById(R.id.ll_bg);
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        iv_left = findViewById(R.id.iv_left);
        // This help icon is replaced by the share icon set further down in this method.
        iv_right.setImageResource(R.drawable.icon_bs_help);

        super.initView(getString(R.string.lb_open_file), tv_title, iv_left, iv_right, this, ll_bg);

        tv_image = findViewById(R.id.tv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_down = findViewById(R.id.tv_down);
        pb_percent = findViewById(R.id.pb_percent);
        tv_stop = findViewById(R.id.tv_stop);
        rl_pb = findViewById(R.id.rl_pb);
        iv_right.setImageResource(R.drawable.icon_public_b_share);
        iv_right.setPadding(0, 0, 0, 0);
        iv_right.setVisibility(View.VISIBLE);
        // The stop button starts hidden.
        tv_stop.setVisibility(View.GONE);
    }

    private void bindData() {
        if (file.getNm() != null) {
            tv_name.setText(file.getNm());
        }

        // Progress text starts at 0% until the first update broadcast arrives.
        tv_size.setText("0%");
        if (file.getIcon() != null) {
            ImageLoader.getInstance().displayImage(file.getIcon(), tv_image, ImageUtil.getImageOptionsInstance());
        }
    }

    private void setListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_stop.setOnClickListener(this);
        tv_down.setOnClickListener(this);
    }

    /**
     * The current value decides both which views changeDownBtnStatus shows and what a tap on
     * tv_down does.
     */
    public enum StatusEnum {
        STARTDOWNLOAD,//开始下载文件
        STOPDOWNLOAD,//暂缓下载文件
        FINISHDOWNLOAD,//下载文件完
        ERRODOWNLOAD//下载文件出错
    }

    // 状态
    private StatusEnum statusEnum;

    public StatusEnum getStatusEnum() {
        return statusEnum;
    }

    public void setStatusEnum(StatusEnum statusEnum) {
        this.statusEnum = statusEnum;
    }

    /**
     * 获取文件内容
     */
    private void getWordData() {
        // The local file name is gmid plus the type as extension, e.g. gmid "a1" and type "pdf"
        // give "a1.pdf"; the same name is rebuilt wherever the file is opened, and gmid also keys
        // the progress record.
        breakpointDownload = new BreakpointDownload(mContext, mApp.db, file.getGmid(), file.getUrlName(), file.getGmid() + "." + file.getTp(), file.getSize());
        // Saved download record for this gmid; only its first entry is consulted.
        List<FileInfo> list = FileInfoDao.get(mApp.db, file.getGmid());

        // No record means the file was never fetched: any leftover local file is deleted so it
        // does not mix with the new download.
        if (list == null || list.size() == 0) {// 如果还没下载文件
            tv_size.setVisibility(View.VISIBLE);
            setStatusEnum(StatusEnum.STARTDOWNLOAD);
            breakpointDownload.deleteLocalFile();//下载前先删除可能会存在的文件
            breakpointDownload.start();
        } else {
            FileInfo fileInfo = list.get(0);

            // Finished "Y" means the file is complete: it is opened at once and no download
            // starts.
            if (fileInfo.getFinished() != null && fileInfo.getFinished().equals("Y")
                    ) { // 文件下载完
                tv_size.setVisibility(View.INVISIBLE);
                setStatusEnum(StatusEnum.FINISHDOWNLOAD);

                //点击直接打开
                File file1 = new File(FileCont.DOWNLOAD_PATH, file.getGmid() + "." + file.getTp());
                FileCont.openFile(mContext, file1.getPath(), file.getTp());

            } else {// 如果之前有暂缓下载过
                // "N" marks an unfinished download; start() runs without deleting the local file,
                // so the part already saved is kept for the resume.
                if (fileInfo.getFinished() != null && fileInfo.getFinished().equals("N")
                        ) {
                    tv_size.setVisibility(View.VISIBLE);
                    setStatusEnum(StatusEnum.STARTDOWNLOAD);
                    breakpointDownload.start();
                } else {// 下载文件有问题
                    tv_size.setVisibility(View.VISIBLE);
                    setStatusEnum(StatusEnum.STARTDOWNLOAD);
                    breakpointDownload.deleteLocalFile();//下载前先删除可能会存在的文件
                    breakpointDownload.start();
                }
            }
        }

        // Every branch above set statusEnum, so the switch never sees null here.
        changeDownBtnStatus();
    }

    /**
     * 注册广播
     */
    private void registerReceive() {
        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_UPDATE");//下载刷新界面
        intentFilter.addAction("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_STOP");//下载暂停
        intentFilter.addAction("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_FINISH");//下载结束
        intentFilter.addAction("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_ERRO");//下载出错
        // Registered with the local broadcast manager, so only in-process broadcasts reach it;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 更改下载文件按钮的状态
     */
    private void changeDownBtnStatus() {
        // STARTDOWNLOAD and STOPDOWNLOAD both show progress and hide tv_down; FINISHDOWNLOAD and
        // ERRODOWNLOAD hide progress and show tv_down as open or re-download.
        switch (getStatusEnum()) {
            case STARTDOWNLOAD://开始下载文件
                tv_size.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.VISIBLE);
                tv_down.setVisibility(View.INVISIBLE);
                break;
            case STOPDOWNLOAD://暂缓下载文件
                tv_size.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.VISIBLE);
                tv_down.setVisibility(View.INVISIBLE);
                tv_down.setText(getString(R.string.tv_down));
                break;
            case FINISHDOWNLOAD://下载文件完成
                tv_size.setVisibility(View.INVISIBLE);
                rl_pb.setVisibility(View.INVISIBLE);
                tv_down.setVisibility(View.VISIBLE);
                tv_down.setText(getString(R.string.tv_open_file));
                break;
            case ERRODOWNLOAD://下载文件出错
                tv_size.setVisibility(View.INVISIBLE);
                rl_pb.setVisibility(View.INVISIBLE);
                tv_down.setVisibility(View.VISIBLE);
                tv_down.setText(getString(R.string.tv_redown));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Only an active download is paused before the screen closes; other states have
                // nothing running to pause.
                if (getStatusEnum() == StatusEnum.STARTDOWNLOAD) {
                    if(breakpointDownload!=null) {
                        breakpointDownload.pause();
                    }
                }
                finish();
                break;
            case R.id.iv_right:
                // Sharing is offered only when the message has a non-empty mid; the whole GMsg
                // goes to the share screen with a fixed share type.
                if (!StringUtils.isEmpty(gMsg.getMid())) {
                    Intent intent = new Intent(mContext, ShareForPullAct.class);
                    intent.putExtra("msg", gMsg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tv_stop:
                if(breakpointDownload!=null) {
                    breakpointDownload.pause();
                }

                // Moving to STOPDOWNLOAD makes the next tv_down tap resume the download.
                setStatusEnum(StatusEnum.STOPDOWNLOAD);
                changeDownBtnStatus();
                break;
            case R.id.tv_down:
                downBtnAction();
                break;
            default:
                break;
        }
    }

    /**
     * 点击 下载 所有事件处理
     */
    private void downBtnAction() {
        // Only STOPDOWNLOAD, FINISHDOWNLOAD and ERRODOWNLOAD act; a tap during STARTDOWNLOAD falls
        // to default and does nothing.
        switch (getStatusEnum()) {
            case STOPDOWNLOAD://暂缓下载文件
                //文件信息传递有问题
                if (file.getGmid() == null) {
                    ToastUtil.show(mContext, "\u6253\u5f00\u6587\u6863\u51fa\u9519\uff01");
                    return;
                }
                // The state and buttons switch before start() so the progress views show as the
                // download resumes.
                setStatusEnum(StatusEnum.STARTDOWNLOAD);
                changeDownBtnStatus();
                breakpointDownload.start();
                break;
            case FINISHDOWNLOAD://下载文件完成
                File file1 = null;
                //android 7.0获取下载分享路径的不同之处
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getGmid() + "." + file.getTp());
                } else {
                    file1 = new File(FileCont.DOWNLOAD_PATH, file.getGmid() + "." + file.getTp());
                }

                FileCont.openFile(mContext, file1.getPath(), this.file.getTp());
                break;
            case ERRODOWNLOAD://下载文件出错
                // Retry resets the shown progress to 0 and deletes the partial file so the new
                // download starts clean.
                tv_size.setText("0%");
                pb_percent.setProgress(0);
                setStatusEnum(StatusEnum.STARTDOWNLOAD);
                changeDownBtnStatus();
                breakpointDownload.deleteLocalFile();//下载前先删除可能会存在的文件
                breakpointDownload.start();
                break;
            default:
                break;
        }
    }

    /**
     * 下载进度刷新的广播
     */
    public class MyReceive extends BroadcastReceiver {

        /**
         * Local broadcasts are delivered on the main thread, so views can be updated directly
         * here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_UPDATE".equals(intent.getAction())) {
                // The "now" extra is a Float percentage truncated to an int, e.g. 42.8 shows "42%"
                // and sets the bar to 42.
                int progress = (int) ((Float) intent.getSerializableExtra("now")).floatValue();
                tv_size.setText(progress + "%");
                pb_percent.setProgress(progress);
            } else if ("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_STOP".equals(intent.getAction())) {
                // 暂停时不做处理
            } else if ("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_FINISH".equals(intent.getAction())) {
                // Completion shows 100%, switches to FINISHDOWNLOAD and opens the file straight
                // away.
                tv_size.setText("100%");
                setStatusEnum(StatusEnum.FINISHDOWNLOAD);
                changeDownBtnStatus();

				File file1 = new File(FileCont.DOWNLOAD_PATH, file.getGmid() + "." + file.getTp());
                FileCont.openFile(mContext, file1.getPath(), file.getTp());
            } else if ("com.dalvadex.lib_breakpointdownload.ACTION_DOWN_ERRO".equals(intent.getAction())) {
                // An error moves to ERRODOWNLOAD, turning tv_down into a re-download button.
                setStatusEnum(StatusEnum.ERRODOWNLOAD);
                changeDownBtnStatus();
                ToastUtil.show(mContext, "\u4e0b\u8f7d\u6587\u6863\u51fa\u9519\uff01");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps later broadcasts from updating the views of a
        // destroyed screen.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }

        super.onDestroy();
    }
}
