/*
 * Composes a news-link message for a group chat: the user enters a URL, asks the server for its
 * title and picture, may replace the picture from the camera or an album and pick up to four tags,
 * then sends. Sending takes one of two paths chosen by the twRedp extra. With "Y", the news is
 * saved as a temporary item and handed back to the calling screen as a GetNewsModel result.
 * Otherwise commitNews validates, optionally takes payment, and then uploadMsg posts the message.
 * A newly chosen picture is first uploaded to OSS on a worker thread, and the main-thread handlers
 * continue the flow. picKey, picPath, newPic, getNewsModel and tagStrList are the state these
 * steps share.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.TagsChooseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.Tag;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagListView;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagView;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.GetNewsModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.saveTmpNewsResp;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.FileUtil;

/**
 * 会话-新闻url获取图片和标题（日记创建页面）
 */
public class CreateNewsAct extends BaseAct implements View.OnClickListener {
    /**
     * Also used as the key for the image-processing progress dialog, opened with
     * showProgressWithContent(TAG, ...) and closed with disProgress(TAG).
     */
    public static final String TAG = "CreateLrAct";
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_click)
    LinearLayout ll_click;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;///点击获取生成图片目标识别后的隐藏区域
    @BindView(R.id.iv_img)
    ImageView iv_img;///图片
    @BindView(R.id.rl_imag)
    RelativeLayout rl_imag;///点击修改图片信息区域
    @BindView(R.id.et_title)
    EditText et_title;///标题
    @BindView(R.id.tv_tip)//“备注”
            TextView tv_tip;

    @BindView(R.id.et_news_url)///输入地址
            EditText et_url;

    /**
     * Group taken from the "gp" extra; saveTmpNews, commitNews and uploadMsg read its group
     * number, type and pay-message types, so the send paths need it set.
     */
    private SyLR gp;
    /**
     * Group number from the intent; commitNews refuses to send when it is empty, and it is passed
     * to uploadMsg and the local group lookup.
     */
    private String gno;
    /**
     * "Y" makes send save a temporary news item and return it to the caller, and makes a
     * successful OSS upload call saveTmpNews("Y") instead of uploadMsg; any other value, including
     * null, uses the direct send path.
     */
    private String twRedp;
    private InputMethodManager inputMethodManager;

    /**
     * Either the key returned by the URL parse or the file name of the locally prepared image; in
     * the second case it equals the OSS object name written by sendImgOssRunnable, so saveTmpNews
     * can build the picture URL from it.
     */
    private String picKey;///图片唯一key
    private String picPath;///图片手机本地路径

    @BindView(R.id.rl_tag)////编辑日记标签
            RelativeLayout rl_tag;
    private TagListView tagview;
    /**
     * Display copies of tagStrList, rebuilt whenever the list changes so each Tag id equals its
     * position in tagStrList.
     */
    private List<Tag> tags;
    /**
     * Tag texts that are the real selection: sent to TagsChooseAct, replaced by its result and
     * joined by getTagStr for the message.
     */
    private List<String> tagStrList;

    /**
     * Built in commitNews as "tmpMid_" plus the current time in milliseconds; the same value goes
     * to the payment order and to uploadMsg.
     */
    private String tempMark;
    private boolean isPublishing;

    ///获取TC接口返回数据
    private GetNewsModel getNewsModel;

    /**
     * Set only by a successful parse in display mode; when true, commitNews also requires a usable
     * picture key and a non-empty title.
     */
    private boolean getTC;///是否已成功点击获取图片


    /**
     * Only the publish-trip-share action value lets commitNews send; any other value only triggers
     * the group-exists check.
     */
    private String bcType;

    // 图片、拍照 变量定义
    public static final int CAMERA_WITH_DATA = 3054;//相机
    public static final int AlBUM_WITH_DATA_CUSTOM = 3056;//相册
    public static final int MAX_IMG = 3; //最多选择3张
    private TextView tv_photograph, tv_album, tv_return;//拍照、从 手机相册选择、取消
    /**
     * Holds the camera output target prepared before the capture intent; dealWithBmp later
     * reassigns it to each source file it processes.
     */
    private File mCurrentPhotoFile;
    /**
     * Scaled bitmap from dealWithBmp; recycled after being saved and again before an upload so its
     * pixel memory is released.
     */
    private Bitmap pickupBitmap;
    private AlertDialog myDialog;
    /**
     * Request code for TagsChooseAct, matched in onActivityResult.
     */
    private static final int EDIT_TAGS = 1024;

    /**
     * 是否新选择了图片(否：则用原图)
     */
    private boolean newPic;

    ///支付了之后得信息Code
    public static final int PayForMsgeSerive = 20004;///支付消息服务费用


    /**
     * Created with the activity on the main thread, so handleMessage runs there even though the
     * upload thread posts to it; msg.obj is the uploaded file, and a null obj is treated as a
     * failed upload.
     */
    @SuppressLint("HandlerLeak")
    class OssSuccessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg.obj) {
                ////第二步：调用发布日记接口
                if ("Y".equals(twRedp)) {////需要支付

                    // "Y" tells saveTmpNews that a new picture was uploaded, so it overwrites the
                    // model's picture URL and title.
                    saveTmpNews("Y");
                } else {
                    ///调用发送消息接口
                    uploadMsg();
                }
            } else {///oss上传失败
                isPublishing = false;
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
            }
        }
    }

    /**
     * Receives uploads that returned no result or a status other than 200.
     */
    @SuppressLint("HandlerLeak")
    class ossFailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            isPublishing = false;
            DialogUtils.disProgress("");
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
        }
    }

    /**
     * Receives uploads that ended in a client or service exception.
     */
    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Like ossFailHandler, this also closes the publishing progress dialog.
            isPublishing = false;
            DialogUtils.disProgress(TAG);
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
        }
    }

    /**
     * The three handlers are bound to the main thread's looper because these fields are
     * initialised when the activity is constructed there.
     */
    public Handler ossSuccessHandler = new OssSuccessHandler();
    public Handler ossFailHandler = new ossFailHandler();
    public Handler ossErrorHandler = new OssErrorHandler();
    /** The image failure, shown on the main thread for sendImgOssRunnable. */
    private final Runnable imageCommitFail = new Runnable() {
        @Override
        public void run() {
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_image_commit_fail));
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_public_news);
        ButterKnife.bind(this, this);
        gno = getIntent().getStringExtra("gno");
        bcType = getIntent().getStringExtra("bcType");

        Serializable tmpdata = getIntent().getSerializableExtra("gp");
        if (null != tmpdata) {
            gp = (SyLR) tmpdata;
        }

        // The flag arrives as a Serializable extra and is cast back to String; when it is absent,
        // twRedp stays null and the direct send path is used.
        Serializable twRedpdata = getIntent().getSerializableExtra("twRedp");
        if (null != twRedpdata) {
            twRedp = (String) twRedpdata;
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();

    }

    /**
     * Sets up the title bar with a send text button and no right icon, wires the click targets,
     * and starts with empty tag lists in delete mode.
     */
    public void initView() {
        iv_left.setVisibility(View.VISIBLE);

        String str = getString(R.string.lb_news_publish_titile);
        super.initView(str, tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_send));
        tv_right.setOnClickListener(this);
        ll_click.setOnClickListener(this);
        rl_imag.setOnClickListener(this);
        rl_tag.setOnClickListener(this);//日记标签
        iv_left.setOnClickListener(this);//返回

        tagview = (TagListView) findViewById(R.id.tagview);
        tagview.setDeleteMode(true);
        tags = new ArrayList<>();
        tagStrList = new ArrayList<>();

        // A tapped tag is deleted: it is removed from the view and from tagStrList by its id,
        // which is its index, and the rest are re-numbered. Example: [a, b, c], tap b (id 1),
        // gives [a, c] with ids 0 and 1.
        tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag) {
                tagview.removeTag(tag);
                tagStrList.remove(tag.getId());
                // When the last tag is removed, the tag area is hidden instead of being rebuilt
                // empty.
                if (tagStrList.size() == 0) {
                    tagview.setVisibility(View.GONE);
                } else {
                    tags.clear();
                    for (int i = 0; i < tagStrList.size(); i++) {
                        Tag newTag = new Tag();
                        newTag.setId(i);
                        newTag.setTitle(tagStrList.get(i));
                        tags.add(newTag);
                    }
                    tagview.setTags(tags);
                    tagview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:///返回
                // Only a non-empty URL counts as edited content worth confirming before leaving;
                // the title or tags alone do not trigger the prompt.
                if (!StringUtils.isEmpty(et_url.getText().toString())) {
                    DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.myDialog.dismiss();
                            finish();
                        }
                    }, null);
                } else {
                    finish();
                }
                break;
            case R.id.tv_right://确定
                // On the "Y" path, an already parsed model gets the current URL. A new picture is
                // uploaded first, and the success handler then calls saveTmpNews("Y"). Without a
                // new picture, the server's picture is kept via saveTmpNews("N"). Without a parse,
                // getImageAndTitle("Y") parses and saves in one step.
                if ("Y".equals(twRedp)) {
                    if (getNewsModel != null) {
                        getNewsModel.setUrl(et_url.getText().toString());
                        if (newPic) {
                            uploadImage(picPath);
                        } else {
                            saveTmpNews("N");
                        }
                    } else {
                        getImageAndTitle("Y");
                    }
                } else {
                    commitNews();
                }

                break;
            case R.id.ll_click:
                getImageAndTitle(null);
                break;
            case R.id.rl_imag:
                showGetPhotoDiaolg();
                break;
            case R.id.rl_tag:
                // Allows opening the chooser only while fewer than four tags are selected, passing
                // the current list so it can be pre-filled.
                if (tagStrList.size() < 4) {
                    Intent intent = new Intent(mContext, TagsChooseAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tagStrList", (Serializable) tagStrList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, EDIT_TAGS);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_tag_choose_more));
                }
                break;
        }
    }

    /**
     * Saves the URL, title, picKey and group number as a temporary news item. On success, it
     * stores the returned mnId in getNewsModel, returns the model with RESULT_OK and closes.
     * getNewsModel must already be set. On failure, the screen stays open and nothing is shown
     * here.
     */
    private void saveTmpNews(final String isNew) {
        LoadFuncUtils.saveTmpNews(mContext, et_url.getText().toString(),
                et_title.getText().toString(), picKey, gp.getGno(), new ActionCallbackListener<saveTmpNewsResp>() {
                    @Override
                    public void onSuccess(saveTmpNewsResp data) {
                        getNewsModel.setMnId(data.getMnId());
                        if ("Y".equals(isNew)) {
                            // With a new upload, the picture URL is the OSS host string plus "/"
                            // plus picKey, the same name the upload used as its object key.
                            getNewsModel.setPic(getString(R.string.oss_host_id) + "/" + picKey);
                            getNewsModel.setTitle(et_title.getText().toString());
                        }

                        Intent intent = new Intent();
                        intent.putExtra("getNewsModel", getNewsModel);
                        setResult(RESULT_OK, intent);
                        finish();

                        return;
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        return;
                    }
                });
    }


    /**
     * Asks the server to parse the entered URL. With red "Y", the parsed model gets the URL and
     * goes straight to saveTmpNews("N"). Otherwise, the parsed picture and title are shown for
     * editing. An empty URL stops with a prompt before any request.
     */
    public void getImageAndTitle(final String red) {
        if (StringUtils.isEmpty(et_url.getText().toString())) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_news_url));
            return;
        }

        LoadFuncUtils.getImageAndTitle(mContext, et_url.getText().toString(), new ActionCallbackListener<GetNewsModel>() {
            @Override
            public void onSuccess(GetNewsModel data) {
                getNewsModel = data;
                if ("Y".equals(red)) {
                    getNewsModel.setUrl(et_url.getText().toString());
                    saveTmpNews("N");
                } else {
                    ///链接解析成功
                    getTC = true;
                    ll_click.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    if (data.getPic() != null)
                        ImageLoader.getInstance().displayImage(data.getPic(), iv_img, ImageUtil.getImageOptionsInstance());
                    if (data.getTitle() != null)
                        et_title.setText(data.getTitle());

                    // picKey is only replaced when the server returns one, so a null key keeps any
                    // key chosen earlier.
                    if (data.getPicKey() != null)
                        picKey = data.getPicKey();
                }
                return;

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                return;
            }
        });
    }

    /**
     * 上传数据(新闻)
     */
    protected void commitNews() {
        if (StringUtils.isEmpty(gno)) {
            DialogUtils.showMessage(mContext, "群号为空！");
            return;
        }
        if (StringUtils.isEmpty(et_url.getText().toString())) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_news_url));
            return;
        }

        ///新闻已经成功获取标题
        if (getTC) {
            if (picKey == null) {
                DialogUtils.showMessage(mContext, "请更换图片");
                return;
            }

            // A key containing "no_pic.jpg" is rejected like a missing key, so the user must pick
            // a real picture.
            if (picKey != null && picKey.contains("no_pic.jpg")) {
                DialogUtils.showMessage(mContext, "请更换图片");
                return;
            }

            if (et_title.getText().toString().length() == 0) {
                DialogUtils.showMessage(mContext, "请输入标题");
                return;
            }
        }

        // Only this broadcast type proceeds to sending; tempMark is created here so payment and
        // the later message carry the same mark.
        if ("cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_NEWS".equals(bcType)) {
            if (!isFinishing()) {
                DialogUtils.showProgress("", mContext,
                        "", false);
            }
            isPublishing = true;
            tempMark = "tmpMid_" + new Date().getTime();
            // 判断是否支付
            if (gp.getPayMsgTps() != null && gp.getPayMsgTps().contains("90")) {
                // 拉支付
                DialogUtils.disProgress("");
                LoadChatDataUtils.getPayMsgsOrder(mContext, gp.getGno(), tempMark, "90", new ActionCallbackListener<Payment>() {
                    @Override
                    public void onSuccess(Payment data) {
                        Intent intent = new Intent(mContext, PaymentChannelAct.class);
                        intent.putExtra("payData", data);
                        startActivityForResult(intent, PayForMsgeSerive);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    }
                });
                return;
            }

            ////第一步：同步图片到OSS
            if (newPic) {
                uploadImage(picPath);
            } else {
                uploadMsg();
            }
        } else {
            // For any other broadcast type, the only action is leaving to MainAct, clearing
            // activities above it, when the group is missing from the local database; if the group
            // exists, nothing happens.
            if (!GpDao.isExistGp(mApp.db, gno)) {
                Intent intent = new Intent(mContext, MainAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                finish();
            }
        }
    }

    /**
     * Posts the message with URL, title, picKey, group number, comma-joined tags, group type and
     * tempMark. On success, it sends a local new-message broadcast, closes the progress and
     * finishes. On failure, it only closes the progress and keeps the screen.
     */
    private void uploadMsg() {
        LoadFuncUtils.getNewsMsg(mContext, et_url.getText().toString(), et_title.getText().toString(),
                picKey, gno, getTagStr(), gp.getTp(), tempMark, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                isPublishing = false;
                Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                DialogUtils.disProgress();
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isPublishing = false;

                DialogUtils.disProgress();
                return;
            }
        });
    }

    /**
     * Joins tagStrList with commas and no spaces. Example: [a, b, c] gives "a,b,c", one tag gives
     * just that tag, and an empty list gives "".
     */
    String getTagStr() {
        String str = "";
        for (int i = 0; i < tagStrList.size(); i++) {
            if (i == 0) {
                str = tagStrList.get(0);
            } else {
                str = str + "," + tagStrList.get(i);
            }

        }
        return str;
    }

    /**
     * 显示底部选择框
     */
    public void showGetPhotoDiaolg() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_photograph);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_photograph = (TextView) myDialog.getWindow().findViewById(R.id.tv_photograph);
        tv_album = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
        tv_return = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);

        myDialog.setCanceledOnTouchOutside(true);

        // Each button gets its own listener instance, but all of them dispatch on the clicked
        // view's id, so one class covers camera, album and cancel.
        tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
        tv_album.setOnClickListener(new AlertDialogOnClickListener());
        tv_return.setOnClickListener(new AlertDialogOnClickListener());
    }

    /**
     * 弹出底部框的点击事件
     */
    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_photograph://调用相机获取图片
                    doPickPhotoFromCamera();
                    myDialog.dismiss();
                    break;
                case R.id.tv_album:// 调用相册
                    doPickPhotoFromAlbum();
                    myDialog.dismiss();
                    break;
                case R.id.tv_return:
                    myDialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 调用相机
     */
    private void doPickPhotoFromCamera() {
        // 访问摄像头
        if (!PermissionUtils.hasCanRecordVideo(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);// 授权
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
            }
            return;
        }
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile);
                    Intent intent1 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent1, CAMERA_WITH_DATA);
                } else {
                    Uri imageUri = Uri.fromFile(mCurrentPhotoFile);
                    Intent intent1 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent1, CAMERA_WITH_DATA);
                }
            } catch (Exception e) {
                Log.e("DATA", e.getMessage(), e);
                // A failure creating the output file is blamed on missing storage read permission
                // when that is absent; otherwise a path-creation message is shown.
                if (!MyAlbumAct.checkReadPermissions(this)) {
                    toPermissionSettingDialog(mContext,
                            getString(R.string.lb_permission_read_external_storage));
                } else {
                    DialogUtils.showMessage(mContext,
                            getString(R.string.msg_create_path_fail));
                    myDialog.dismiss();
                }

            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_not_enough_space));
            myDialog.dismiss();
        }

    }

    /**
     * 调用图库
     */
    private void doPickPhotoFromAlbum() {
        // 访问手机相册
        if (!MyAlbumAct.checkReadPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                toPermissionSettingDialog(mContext,
                        getString(R.string.lb_permission_read_external_storage));
            }
            return;
        }
        try {
            Intent intent = new Intent(mContext, MyAlbumAct.class);
            intent.putExtra("ALBUM_MAX_PIC", 1);
            startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
        } catch (Exception e) {
            Log.e("DATA", e.getMessage(), e);
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_photograph_unload_photo));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    toPermissionSettingDialog(mContext,
                            getString(R.string.lb_canmra_permmision));
                }
            }

            if (requestCode == 322) {
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    toPermissionSettingDialog(mContext,
                            getString(R.string.lb_canmra_permmision));
                }
            }

            //相册授权
            if (requestCode == 2) {
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    toPermissionSettingDialog(mContext,
                            getString(R.string.lb_permission_read_external_storage));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        final List<String> urls = new ArrayList<>();
        switch (requestCode) {
            // Payment finished: the step commitNews skipped runs now, uploading a new picture
            // first or sending straight away.
            case PayForMsgeSerive:
                ///支付了之后得信息
                if (newPic) {
                    uploadImage(picPath);
                } else {
                    uploadMsg();
                }
                break;
            // A missing or empty list from the chooser clears the selection; the display tags are
            // then rebuilt with index ids as elsewhere.
            case EDIT_TAGS:
                List<String> tagListReturn = data.getStringArrayListExtra("TAG_LIST");
                if (null != tagListReturn && tagListReturn.size() > 0) {
                    tagStrList.clear();
                    tagStrList.addAll(tagListReturn);
                } else {
                    tagStrList.clear();
                }

                tags.clear();
                for (int i = 0; i < tagStrList.size(); i++) {
                    Tag newTag = new Tag();
                    newTag.setId(i);
                    newTag.setTitle(tagStrList.get(i));
                    tags.add(newTag);

                }

                tagview.setTags(tags);
                tagview.setVisibility(View.VISIBLE);
                break;
            // Selected album paths are processed 1500 ms later on the main thread, behind a
            // progress dialog keyed by TAG. Success closes it through imageResizeHandler, and an
            // exception closes it and shows a message.
            case AlBUM_WITH_DATA_CUSTOM:// 相册
                if (data == null) {
                    return;
                }
                try {
                    final List<String> mSelectPath = data.getStringArrayListExtra("IMG_LIST");

                    if (null != mSelectPath && mSelectPath.size() > 0) {
                        DialogUtils.showProgressWithContent(TAG, mContext,
                                getString(R.string.lb_loading), false);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                try {
                                    dealWithBmp(mSelectPath, AlBUM_WITH_DATA_CUSTOM);
                                    imageResizeHandler.obtainMessage(0).sendToTarget();
                                } catch (Exception ex) {
                                    Log.e("DATA", "", ex);
                                    DialogUtils.disProgress(TAG);
                                    DialogUtils.showMessage(mContext,
                                            getString(R.string.msg_non_photo));
                                }
                            }
                        }, 1500);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                } catch (Exception e) {
                    Log.e("DATA", "album=>" + e.getMessage(), e);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                }
                break;
            // mCurrentPhotoFile is the capture target prepared before the camera was launched;
            // null means no target exists and nothing can be loaded.
            case CAMERA_WITH_DATA:// 相机

                try {
                    if (mCurrentPhotoFile == null) {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                        return;
                    }
                    if (!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
                        urls.add(mCurrentPhotoFile.getAbsolutePath());

                        DialogUtils.showProgressWithContent(TAG, mContext,
                                getString(R.string.lb_loading), false);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                try {
                                    dealWithBmp(urls, CAMERA_WITH_DATA);
                                    imageResizeHandler.obtainMessage(0).sendToTarget();
                                } catch (Exception ex) {
                                    Log.e("DATA", "", ex);
                                    DialogUtils.disProgress(TAG);
                                    DialogUtils.showMessage(mContext,
                                            getString(R.string.msg_non_photo));
                                }
                            }
                        }, 1500);

                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                } catch (Exception e) {
                    Log.e("DATA", "camera=>" + e.getMessage(), e);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                }
                break;

        }
    }

    /**
     * Prepares each existing source file. Files over 100 KiB (102400 bytes) are scaled with 600
     * and saved as a new temp file. Smaller camera files are used as they are, and smaller album
     * files are copied to a temp file. Example: a 250 KB album photo becomes a scaled copy, while
     * an 80 KB camera photo keeps its own path.
     */
    public void dealWithBmp(List<String> urls, int requestCode) throws Exception {

        List<String> tempUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String sourcePath1 = urls.get(i);
            mCurrentPhotoFile = new File(sourcePath1);
            if (mCurrentPhotoFile.exists()) {
                if (mCurrentPhotoFile.length() > 100 * 1024) {
                    pickupBitmap = BitmapUtil.resizeAndRotateImage(sourcePath1, 600);
                    if (CAMERA_WITH_DATA == requestCode) {///拍照图片储存
                        File tp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());

                        CameraUtil.saveBitmap(tp.getAbsolutePath(), pickupBitmap);
                        tempUrls.add(tp.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == requestCode) {///相册图片储存
                        File tp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());

                        CameraUtil.saveBitmap(tp.getAbsolutePath(), pickupBitmap);
                        tempUrls.add(tp.getAbsolutePath());
                    }
                    if (null != pickupBitmap && !pickupBitmap.isRecycled()) {
                        pickupBitmap.recycle();
                    }
                } else {
                    if (CAMERA_WITH_DATA == requestCode) {//直接使用原文件
                        tempUrls.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == requestCode) {///相册图片拷贝
                        File tp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), tp.getAbsolutePath());
                        tempUrls.add(tp.getAbsolutePath());
                    }
                }
            }
        }

        // Only the first prepared file is used: it becomes a preview scaled with 200, newPic is
        // set, and its name after the last "/" becomes picKey. Example: ".../IMG_1.jpg" gives
        // "IMG_1.jpg". If no source file exists, the current picture and key stay unchanged.
        if (tempUrls.size() > 0) {
            Bitmap mBitmap = BitmapUtil.resizeAndRotateImage(tempUrls.get(0), 200);
            iv_img.setImageBitmap(mBitmap);
            newPic = true;
            if (tempUrls.get(0).contains("/")) {
                picKey = tempUrls.get(0).substring(tempUrls.get(0).lastIndexOf("/") + 1, tempUrls.get(0).length());
            }
            picPath = tempUrls.get(0);
        }
    }


    /**
     * Receives the message sent after dealWithBmp succeeds, closing the TAG-keyed progress opened
     * before processing.
     */
    protected Handler imageResizeHandler = new Handler() {
        // 图片处理完成后关闭进度框
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * Frees any leftover scaled bitmap, then uploads on the shared HttpUtil executor so the
     * network call stays off the main thread. Without a connection, a network message is shown and
     * nothing is uploaded.
     */
    private void uploadImage(String path) {
        File file = new File(path);

        if (null != pickupBitmap && !pickupBitmap.isRecycled()) {
            pickupBitmap.recycle();
        }
        if (mApp.isNetworkConnected()) {
            // 异步发图片
            HttpUtil.getInstance().getExecutorService()
                    .execute(new sendImgOssRunnable(file));
        } else {
            isPublishing = false;
            DialogUtils.showMessage(mContext,
                    getString(R.string.msg_err_1000));
        }
    }

    /**
     * Uploads one file to the configured bucket, using the file name as the object key. A 200
     * status goes to the success handler. A missing OSS client or any other status goes to the
     * fail handler, and an exception goes to the error handler. Both failure routes also show the
     * image-commit failure on the UI thread.
     */
    class sendImgOssRunnable implements Runnable {
        File file;

        public sendImgOssRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // The result goes to the main-thread handlers and the dialogs are shown there, so
            // this thread needs no Looper and ends here.
            try {
                PutObjectRequest put = new PutObjectRequest(
                        getString(R.string.oss_bucket_name), file.getName(),
                        file.getAbsolutePath());

                // A null oss client is treated like a failed upload instead of being called.
                PutObjectResult putResult = null == mApp.oss ? null : mApp.oss.putObject(put);
                if (null != putResult && 200 == putResult.getStatusCode()) {
                    ossSuccessHandler.obtainMessage(1, file)
                            .sendToTarget();
                } else {
                    ossFailHandler.obtainMessage(1, file)
                            .sendToTarget();
                    runOnUiThread(imageCommitFail);
                }
            } catch (ClientException e) {
                isPublishing = false;

                ossErrorHandler.obtainMessage(1, file)
                        .sendToTarget();
                runOnUiThread(imageCommitFail);
            } catch (ServiceException e) {
                isPublishing = false;

                ossErrorHandler.obtainMessage(1, file)
                        .sendToTarget();
                runOnUiThread(imageCommitFail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        et_url.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(et_url.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmpty(et_url.getText().toString())) {
                DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        finish();
                    }
                }, null);
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
