/*
 * Shows the signed-in user's profile from the local UserProfileDao store and lets the user edit
 * each field through child screens. Those screens report back in onActivityResult. The profile
 * covers the avatar, nickname, phone, gender, self-introduction text and a grid of profile images.
 * Replacing the avatar runs as a chain: permission request, Matisse picker, HeaderCropImageAct
 * crop, an OSS upload on HttpUtil's executor, then a POST of the uploaded file name to the profile
 * service. The OSS and HTTP outcomes return to the main thread through three Handlers, which share
 * the isLoading flag, the progress dialog tagged TAG and the task and canceable handles with the
 * code that started the upload. showData must run after initView, because it writes into the views
 * and the adapter that initView creates.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.clip.HeaderCropImageAct;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.MyCodeAct;
import cn.lanbebex.ldentrancetalkback.act.my.MineUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 *个人信息页面
 */
@SuppressLint("HandlerLeak")
public class PersonInformationAct extends BaseAct
{
    /**
     * Set to null in onDestroy; the handlers test it before showing dialogs, so callbacks that
     * land after the screen has closed skip their UI work.
     */
    private Context mContext = this;
    public static final String TAG = "PersonInformationAct";

    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_peson_introduction;

    private ImageLoader mLoader;
    private DisplayImageOptions options;

    private RelativeLayout rl_head;
    private ImageView iv_head;

    private LinearLayout ll_nikename;
    private TextView tv_nike;

    private LinearLayout ll_phone;
    private TextView tv_phone;

    private LinearLayout ll_gender;
    private TextView tv_gender;

    private LinearLayout ll_self_introduction;


    /**
     * Re-read from UserProfileDao in initView, showData, the avatar click and after a nickname
     * edit, so the screen follows the stored profile rather than a copy held across calls.
     */
    private LoginUser Login;
    private MyGridView gv_image;
    private personInformationAdapter adapter;

    /**
     * Backing list of the grid adapter; showData empties and refills this same instance, so it
     * must not be replaced once the adapter has been built over it.
     */
    private List<String> imgUrl = new ArrayList<>();

    /**
     * Request codes that route results in onActivityResult; each must differ from the others so
     * that a result reaches the right case.
     */
    private static final int EDIT_SEX = 1029;
    private Bitmap pickupBitmap;

    /**
     * True from the moment a cropped avatar starts uploading until a handler reports the outcome;
     * it blocks a second upload and also makes loadData skip its refresh meanwhile.
     */
    private boolean isLoading = false;
    private LinearLayout ll_my_code;
    private static final int EDIT_NICK_CODE = 1000;
    private String http_url;
    private RequestParams params;

    private static final int PHOTO_CROP_IMAGE = 3022;
    private static final int SELF_INTRO = 3026;
    public static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Handles to in-flight work, cancelled and cleared on the failure paths of the OSS handlers
     * when they are set.
     */
    private org.xutils.common.Callback.Cancelable  canceable;

    private OSSAsyncTask task;


    /**
     * Created while the activity is constructed on the main thread, so messages that the OSS SDK's
     * callbacks post from their own thread are handled on the UI thread.
     */
    public Handler ossSuccessHandler = new OssSucessHandler();
    public Handler ossErrorHandler = new OssErrorHandler();

    /**
     * Reused single-entry picture list that feeds the full-size avatar viewer.
     */
    PicWall pw;
    private PicWallResp pwr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_information);
        // This extra is replaced in initView by the copy stored in the local database.
        Login = (LoginUser) getIntent().getSerializableExtra("user");
        http_url = getString(R.string.http_service_url);

        initView();
        showData();

    }

    public void initView()
    {
        Login = UserProfileDao.getLoginUserInfo(mApp.db);
        options = ImageUtil.getHeadFOptionsInstance();
        mLoader = ImageLoader.getInstance();

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_person_information), tv_title, iv_left, null, this, ll_bg);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        tv_peson_introduction = (TextView) findViewById(R.id.tv_peson_introduction);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);

        ll_nikename = (LinearLayout) findViewById(R.id.ll_nikename);
        tv_nike = (TextView) findViewById(R.id.tv_nike);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        gv_image = (MyGridView) findViewById(R.id.gv_image);
        // A fresh list is made here, before the adapter is built over it; later updates go through
        // clear and add on this instance.
        imgUrl = new ArrayList<>();
        adapter = new personInformationAdapter(PersonInformationAct.this, imgUrl, ImageUtil.getImageOptionsInstance());
        gv_image.setAdapter(adapter);

        ll_self_introduction = (LinearLayout) findViewById(R.id.ll_self_introduction);
        // The result comes back as SELF_INTRO, which refetches the whole profile from the server
        // instead of reading an extra.
        ll_self_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelfIntroductionAct.class);
                startActivityForResult(intent, SELF_INTRO);
            }
        });


        // Placeholder avatar until showData loads the stored image URL.
        iv_head.setImageResource(R.drawable.head_no);
        rl_head.setBackgroundColor(getResources().getColor(R.color.color_ffffff));

        pw = new PicWall();
        pwr = new PicWallResp();
        pwr.setPics(new ArrayList<PicWall>());

        //头像
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time, so an avatar replaced by a finished upload is the one
                // the viewer shows.
                Login = UserProfileDao.getLoginUserInfo(mApp.db);

                pw.setUrl(Login.getImg());
                pw.setTitle("1/1");

                // Clearing first keeps exactly one picture in the list, matching the fixed 1/1
                // title, however many times the avatar is tapped.
                pwr.getPics().clear();
                pwr.getPics().add(pw);

                Intent intent = new Intent(mContext, PicWallAct.class);
                intent.putExtra("pics", pwr);
                intent.putExtra("noFullScreen", "Y");
                PersonInformationAct.this.mContext.startActivity(intent);
                MobclickAgent.onEvent(PersonInformationAct.this.mContext,"adrld_me_changeprofile");
                return;
            }
        });
        // Tapping the row around the avatar, rather than the image itself, starts the
        // replace-avatar chain.
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    doPickPhoto();
                MobclickAgent.onEvent(PersonInformationAct.this.mContext,"adrld_me_changeprofile");
            }
        });
        // 昵称
        ll_nikename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonInformationAct.this, EditNameAct.class);
                // Both extras come from fresh database reads, so the editor starts from the stored
                // name.
                intent.putExtra("nick", UserProfileDao.getLoginUserInfo(mApp.db).getNm());
                intent.putExtra("loginUser", UserProfileDao.getLoginUserInfo(mApp.db));
                startActivityForResult(intent, EDIT_NICK_CODE);
            }
        });

        ll_my_code = (LinearLayout)findViewById(R.id.ll_my_code);
        ll_my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyCodeAct.class);
                startActivity(intent);
            }
        });

        // Each creation of this screen starts ClickActionTraceService with this action and extra.
        Intent intent = new Intent(mContext, ClickActionTraceService.class);
        intent.putExtra("act", "TAP_ME");
        intent.putExtra("ext", "grxx");
        mContext.startService(intent);
    }


    /**
     * Asks the server for the current profile through MineUtils. On success it stores the profile,
     * copies the avatar and name into the contact table under the user's own id, and redraws via
     * showData. It does nothing offline or while an avatar upload is in flight. Failures are
     * ignored, leaving the old data on screen.
     */
    public void loadData() {
        if(!mApp.isNetworkConnected()) {
            return;
        }
        if(!isLoading) {

            MineUtils.loadUsrInfo(mContext, new ActionCallbackListener<LoginUser>() {
                @Override
                public void onSuccess(LoginUser type) {
                    // A null profile from the callback changes nothing, locally or on screen.
                    if(type != null) {
                       if(!StringUtils.isEmpty(type.getBkImg())) {
                            type.setBkImg(type.getBkImg());
                        }
                        UserProfileDao.saveLoginUserInfo(mApp.db, type);

                        ContactDao.setUserHeadImgAndName(mApp.db, type.getUoid(), type.getImg(), type.getNm());
                        PersonInformationAct.this.showData();
                    }
                }

                @Override
                public void onFailure(String errorCode, String messages) {

                }
            });
        }
    }

    /**
     * Redraws every field from the stored LoginUser. With no stored user, only the grid (emptied)
     * and the introduction (hidden) are updated, and the gender row gets no click handler.
     */
    public void showData()
    {
        Login = UserProfileDao.getLoginUserInfo(mApp.db);
        if (Login != null)
        {
            if (!StringUtils.isEmpty(Login.getImg()))
            {
                mLoader.displayImage(Login.getImg(), iv_head, options);

            }
            if (!StringUtils.isEmpty(Login.getNm()))
            {
                tv_nike.setText(Login.getNm());
            }
            if (!StringUtils.isEmpty(Login.getMp()))
            {

            }
            // The phone is written even when empty or null, so a cleared number blanks the field;
            // avatar and nickname instead keep their old content when the stored value is empty.
            tv_phone.setText(Login.getMp());
            // Only the exact codes M and F map to a label; null or any other value shows the
            // not-set text.
            if ("M".equals(Login.getSx()))
            {
                tv_gender.setText(getString(R.string.lb_male));
            }
            else if ("F".equals(Login.getSx()))
            {
                tv_gender.setText(getString(R.string.lb_female));
            }
            else
            {
                tv_gender.setText(getString(R.string.lb_not_setting));
            }
            ll_gender.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, GenderAct.class);
                    startActivityForResult(intent, EDIT_SEX);
                }
            });

        }
        List<PersonIntr> list = null;
        if(Login!=null) {
            list = Login.getImgs();
        }

        // Example: a stored list of three PersonIntr entries yields three image URLs in the same
        // order; a null list leaves the grid empty.
        imgUrl.clear();
        if(list!=null) {
            for(PersonIntr p: list) {
                imgUrl.add(p.getIg());
            }
        }
        adapter.notifyDataSetChanged();
        if(Login!=null&& !StringUtils.isEmpty(Login.getIntr())){
            tv_peson_introduction.setText(Login.getIntr());
            tv_peson_introduction.setVisibility(View.VISIBLE);
        }
        else{
            tv_peson_introduction.setVisibility(View.GONE);
        }
    }

    /**
     * Continues whichever edit flow returned. A picked image goes on to cropping, and a cropped
     * image starts the upload. The nickname, gender and introduction cases update the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored before any extra is read from data.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode)
        {

            //选择照片
            case REQUEST_CODE_CHOOSE:{
                // Only the first path is used, and the picker allows one item anyway; an empty or
                // null result does nothing.
                List<String> result = Matisse.obtainPathResult(data);
                if(result!=null&&result.size()>0) {
                    try {
                        doCropPhoto(new File(result.get(0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case PHOTO_CROP_IMAGE:
            {
                String path = data.getStringExtra("result");
                if (null != path)
                {
                    File file = new File(path);
                    // Offline, the cropped file is dropped silently with no dialog, and the user
                    // has to pick again.
                    if (!mApp.isNetworkConnected())
                    {
                        return;
                    }
                    // isLoading is set before the work is queued, so a second crop result arriving
                    // meanwhile is ignored.
                    if (!isLoading)
                    {
                        isLoading = true;
                        DialogUtils.showProgress(TAG, mContext, null, false);
                        // The OSS request is built on the executor thread; completion is reported
                        // through ossSuccessHandler or ossErrorHandler.
                        HttpUtil.getInstance().getExecutorService().execute(new sendDataOssRunnable(file));
                    }
                }
                else
                {
                    DialogUtils.showMessage(mContext, "剪切图片出现错误");
                }
                break;
            }

            case EDIT_NICK_CODE:
            {
                String nick = data.getStringExtra("result");
                if (!StringUtils.isEmpty(nick))
                {
                    tv_nike.setText(nick);
                }
                // Login is reloaded from the database after the label update, so later reads in
                // this screen use the stored profile.
                Login = UserProfileDao.getLoginUserInfo(mApp.db);
                break;
            }
            case EDIT_SEX:
            {
                String sex = data.getStringExtra("result");
                if (!StringUtils.isEmpty(sex))
                {
                    // The returned text is shown as is, without the M/F mapping that showData
                    // applies.
                    tv_gender.setText(sex);
                }
                break;
            }
            case SELF_INTRO:{
                // No extra is read here; the server refetch redraws the introduction through
                // showData.
                loadData();
                break;
            }

        }
    }

    /**
     *请求出错时通知异常处理
     */
    protected void handleSyMessage(Object obj)
    {
        // The message object is not passed on; only a what value of -1 reaches the inherited
        // exceptionHandler, and only when one exists.
        if (exceptionHandler != null)
        {
            exceptionHandler.obtainMessage(-1, null).sendToTarget();
        }
    }

    /**
     * 选择图片
     */
    private void doPickPhoto() {
        // Requests storage and camera together. RxPermissions emits a single true only when every
        // requested permission is granted; false shows a failure message instead of opening the
        // picker.
        RxPermissions rxPermission = new RxPermissions(PersonInformationAct.this);
        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean){
                            // The photo directory is created before the picker opens.
                            StringUtils.createPhotoDir();
                            // Configured for a single image: one selectable item, images only, no
                            // in-picker capture, portrait orientation. The chosen path returns
                            // under REQUEST_CODE_CHOOSE.
                            Matisse.from(PersonInformationAct.this)
                                    .choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy(
                                            new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))
                                    .maxSelectable(1)
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(1.0f)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(
                                                @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                        }
                                    })
                                    .originalEnable(false)
                                    .maxOriginalSize(1)
                                    .autoHideToolbarOnSingleTap(true)
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }else{
                            DialogUtils.showMessage(mContext, "获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 剪 切 图 片
     *
     */
    private void doCropPhoto(File f)
    {
        // Passes the picked file's path to the crop screen; its output path comes back in the
        // result extra under PHOTO_CROP_IMAGE.
        Intent intent = new Intent(mContext, HeaderCropImageAct.class);
        intent.putExtra("picPath", f.getPath());
        startActivityForResult(intent, PHOTO_CROP_IMAGE);
    }

    /**
     * 上传头像
     */
    @SuppressLint("HandlerLeak")
    private Handler loadHeadImgHandler = new Handler()
    {
        // Final step of the avatar change, receiving HttpUtil's reply to upload. A null obj ends
        // the upload with no message. what 0 carries the response JSON and what 1 goes to
        // handleSyMessage. Every path clears isLoading and the progress dialog.
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.obj == null)
            {
                isLoading = false;
                DialogUtils.disProgress(TAG);
                return;
            }
            switch (msg.what)
            {
                case 0:
                    LoginUser rtnUser = LoginUser.fromJson(msg.obj.toString());
                    // Success requires an error field of exactly 0. A missing response, an empty
                    // error field or any other code shows the submit-failure dialog. Example:
                    // error 0 with an img URL saves and shows the new avatar; error 0 with no img
                    // still broadcasts but keeps the old picture.
                    if (rtnUser == null || StringUtils.isEmpty(rtnUser.getError()) || !"0".equals(rtnUser.getError()))
                    {
                        if (mContext != null)
                        {
                            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail), true, null, null);
                        }
                    }
                    else
                    {
                        LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
                        if (!StringUtils.isEmpty(rtnUser.getImg())) {
                            user.setImg(rtnUser.getImg());
                            UserProfileDao.saveLoginUserInfo(mApp.db, user);
                            mLoader.displayImage(rtnUser.getImg(), iv_head, options);
                            ContactDao.setUserHeadImgAndName(mApp.db, user.getUoid(), user.getImg(), user.getNm());
                        }
                        // Receivers registered with the local broadcast manager for this action
                        // learn that the avatar changed.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                    Login = null;
                    break;
                case 1:
                    handleSyMessage(msg.obj);
                    break;
            }
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    @SuppressLint("HandlerLeak")
    class OssSucessHandler extends Handler {
        /**
         * A message carrying the uploaded File moves on to the server call in upload; without one,
         * the upload is torn down the same way as in OssErrorHandler.
         */
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj!=null) {
                File file = (File) msg.obj;
                upload(file);
            }
            else {
                isLoading = false;
                DialogUtils.disProgress(TAG);
                if(canceable!=null)
                {
                    canceable.cancel();
                    canceable = null;
                }
                if(task!=null) {
                    task.cancel();
                    task = null;
                }
                if (mContext != null) {
                    DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail), true, null, null);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy, mContext is null and the failure is ignored entirely, leaving
            // isLoading and the handles as they were.
            if (mContext == null) {
                return;
            }
            isLoading = false;
            DialogUtils.disProgress(TAG);
            if(canceable!=null)
            {
                canceable.cancel();
                canceable = null;
            }

            if(task!=null) {
                task.cancel();
                task = null;
            }
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail), true, null, null);
        }
    }

    /**
     * Tells the profile service the new avatar's object name, which is the same name
     * sendDataOssRunnable used as the OSS key; the reply reaches loadHeadImgHandler.
     */
    private void upload(File file)
    {
        params = new RequestParams(http_url + "/base/profile/v2/eUp");
        params.addBodyParameter("img", file.getName());
        HttpUtil.getInstance().HttpPost(params, loadHeadImgHandler, null);

    }

    /**
     * Runs on HttpUtil's executor and hands the file to the OSS client as an asynchronous put into
     * the avatar bucket, keyed by the file's name. The returned task is kept in the shared field
     * so the failure handlers can cancel it.
     */
    class sendDataOssRunnable implements Runnable
    {
        File file;

        public sendDataOssRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
                    // The OSS callbacks below run on the SDK's own thread and post to the
                    // main-thread handlers, so this thread needs no Looper and ends here.
                    // 构造上传请求
                    PutObjectRequest put = new PutObjectRequest(getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());

                    // 异步上传时可以设置进度回调
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            // Progress is only logged in bytes; the progress dialog shown before
                            // the upload stays indeterminate.
                            Log.d("DATA", "currentSize: " + currentSize + "=totalSize: " + totalSize);
                        }
                    });

                    // Both outcomes pass the file as the message object, so the success handler
                    // can reuse its name for the server call.
                    task = mApp.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.i("DATA", "OSS=upload=pic=>onSuccess");
                            ossSuccessHandler.obtainMessage(1, file).sendToTarget();
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常
                            ossErrorHandler.obtainMessage(1, file).sendToTarget();
                        }
                    });
                }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Nulling mContext is what the handlers test to skip dialogs for work that finishes after the
     * screen closes. The bitmap is recycled only if one is held and not already recycled.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mContext = null;
        if (pickupBitmap != null && !pickupBitmap.isRecycled())
        {
            pickupBitmap.recycle();
            pickupBitmap = null;
        }
    }

}
