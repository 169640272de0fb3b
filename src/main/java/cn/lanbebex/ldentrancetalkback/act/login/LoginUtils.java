/*
 * Runs the app's login network flows through static helpers. WeChat login is a chain of
 * asynchronous steps: getWxTokenWithCode trades the authorization code for a WeChat token,
 * bindAppWx sends it to the app server, and didRefreshtoken runs a refresh-token grant and
 * broadcasts the relogin action. Any failing step calls intentError, which broadcasts the error
 * action and shows a message. getWxTokenWithCode stores the static mContext and mApp that later
 * steps, the avatar upload and the OSS handlers read, so it must run before them. Phone login,
 * token refresh and profile loading report through an ActionCallbackListener instead.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.login.LoginWXUser;
import cn.lanbebex.ldentrancetalkback.model.wx.WxReaqCode;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Used only through static members, so the static fields below are shared by every call that is in
 * progress.
 */
public class LoginUtils {

    /**
     * Set only by getWxTokenWithCode. The error paths of every WeChat step, the OSS runnable (for
     * the bucket name) and the OSS handlers read it, and it is null until that method has run.
     */
    private static Context mContext;
    /**
     * Also set only by getWxTokenWithCode. It supplies the OSS client to sendDataOSSRunnable and
     * the cache that OssErrorHandler clears.
     */
    private static MyApp mApp;


    private static String wxToken;
    private static String unionId;
    private static String wxOpenId;

    /**
     * Both handlers are created during class initialization with the no-argument Handler
     * constructor, so they deliver on the Looper of the thread that first loads LoginUtils.
     * sendDataOSSRunnable posts to them from the executor thread to bring its result back onto
     * that thread.
     */
    public static Handler ossSuccessHandler = new OssSucessHandler();
    public static Handler ossErrorHandler = new OssErrorHandler();


    /**
     * 獲取微信 Token
     *
     * @param wxCode 微信 code
     */
    public static void getWxTokenWithCode(Context context, MyApp myApp, String wxCode) {
        // Stored statically so the asynchronous steps and handlers that follow can still reach
        // them after this method returns.
        mContext = context;
        mApp = myApp;
        // The app id and secret come from string resources and go straight into the query string
        // of the code-for-token request, together with the code.
        String wxAppId = mContext.getString(R.string.wx_appid);
        String wxSecret = mContext.getString(R.string.wx_secret);

        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + wxAppId + "&secret=" + wxSecret + "&code=" + wxCode + "&grant_type=authorization_code");
        // The progress dialog opened here stays up through bindAppWx. It is closed by whichever
        // later step ends the chain: either didRefreshtoken's reply or an error branch.
        DialogUtils.showProgress("", mContext, "正在微信登陆...", false);
        // The anonymous Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one. Replies are then handled on that thread.
        HttpUtil.getInstance().HttpGet(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != msg.obj) {
                    switch (msg.what) {
                        case 0:
                            WxReaqCode wxCode = WxReaqCode.fromJson(DataGson.getInstance(), msg.obj.toString());
                            // The chain continues to bindAppWx only when the parsed reply has both
                            // a non-empty access token and a non-empty openid. Anything else
                            // closes the dialog and ends with the error broadcast.
                            if (null != wxCode && !StringUtils.isEmpty(wxCode.getAccess_token()) && !StringUtils.isEmpty(wxCode.getOpenid())) {
                                //绑定微信
                                bindAppWx(mContext, wxCode);
                            } else {
                                DialogUtils.disProgress("");
                                intentError(mContext);
                            }
                            break;
                        // Any code other than 0 ends the chain through intentError; case 1 also
                        // closes the progress dialog first.
                        case 1:
                            DialogUtils.disProgress("");
                            intentError(mContext);
                            break;

                        default:
                            intentError(mContext);
                            break;
                    }
                }
            }
        }, null);
    }

    /**
     * 获取微信用户信息
     */
    public static void getWxInfo(final WxReaqCode wxCode) {
        // These locals shadow the static wxToken and wxOpenId fields, which this method leaves
        // unchanged.
        String wxToken = wxCode.getAccess_token();
        String wxOpenId = wxCode.getOpenid();
        // Builds the user-info request from the token and openid returned by the code exchange.
        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/userinfo?" + "&access_token=" + wxToken + "&openid=" + wxOpenId);
        HttpUtil.getInstance().HttpPostWithNoToken(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != msg.obj) {
                    switch (msg.what) {
                        case 0:
                            LoginWXUser wxUser = LoginWXUser.fromJson(msg.obj.toString());
                            // A reply without a head image URL is treated as a failure and ends
                            // with the error broadcast. A reply that has one triggers nothing
                            // further in this method.
                            if (null == wxUser.getHeadimgurl()) {
                                DialogUtils.disProgress("");
                                intentError(mContext);
                            }
                            break;

                        default:
                            DialogUtils.disProgress("");
                            intentError(mContext);
                            break;
                    }
                } else {
                    DialogUtils.disProgress("");
                    intentError(mContext);
                }
            }
        }, null, null);

    }


    /**
     * Downloads the avatar at url through the shared ImageLoader, saves and normalizes it, then
     * uploads it with the nickname. Failures after the download report through mContext, not the
     * context argument, so getWxTokenWithCode must have set it.
     */
    public static void loadWXQQHeader(final Context context, final String nickName, final String url) {

        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                // Processing happens only when external storage is mounted; otherwise the callback
                // does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        // Each download gets a fresh file name from StringUtils.getPhotoFileName.
                        // The same path is written twice: first with the raw bitmap, then with the
                        // result of resizeAndRotateImage at size 200.
                        File file = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        Bitmap rotateBitmap = null;
                        //1.保存获取到的bitmap
                        CameraUtil.saveBitmap(file.getAbsolutePath(), bitmap);

                        //2.处理头像旋转问题
                        rotateBitmap = BitmapUtil.resizeAndRotateImage(file.getAbsolutePath(), 200);
                        //3.再次保存


                        if (null != rotateBitmap) {
                            // Overwrites the raw image with the processed one, so the uploaded
                            // file is the rotated version. The bitmap is recycled right after
                            // because only the file is needed from here on.
                            CameraUtil.saveBitmap(file.getAbsolutePath(), rotateBitmap);
                            String rotatePath = file.getAbsolutePath();
                            if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                                rotateBitmap.recycle();
                            }
                            // rotatePath is the same path as before, so this re-checks that the
                            // second save left a file to upload.
                            file = new File(rotatePath);
                            if (file.exists()) {
                                uploadHeadPic(nickName, file.getAbsolutePath().toString());
                            } else {
                                DialogUtils.disProgress("");
                                intentError(mContext);
                            }
                        } else {
                            DialogUtils.disProgress("");
                            intentError(mContext);
                        }
                    } catch (Exception e) {
                        // Any exception while saving, rotating or starting the upload ends the
                        // flow the same way as the other failures.
                        DialogUtils.disProgress("");
                        intentError(mContext);
                    }
                }


            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed download only closes the dialog; unlike the other failure paths it
                // sends no error broadcast.
                DialogUtils.disProgress("");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
        });

    }

    /**
     * Builds the profile map that travels with the upload and later reaches the OSS success
     * handler as the message object. nm is added only for a non-empty name, ut and intr are always
     * set, and img is the bare file name, which is also the OSS object key.
     */
    private static void uploadHeadPic(String name, String headImgUrl) {
        Map<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(name))
            map.put("nm", name);
        map.put("ut", "G");
        map.put("intr", "");

        //上传图片
        if (!StringUtils.isEmpty(headImgUrl)) {
            File file = new File(headImgUrl);
            // If the path is empty or the file is missing, nothing is uploaded and no handler is
            // called.
            if (file.exists()) {
                // The upload runs on HttpUtil's executor because putObject is a blocking call; its
                // outcome comes back through ossSuccessHandler or ossErrorHandler.
                map.put("img", file.getName());
                //发送修改数据到OSS
                HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(file, map));
            }
        }
    }


    /**
     * 第三方登陆，绑定app微信号
     *
     * @param context
     * @param wxCode
     */
    public static void bindAppWx(Context context, WxReaqCode wxCode) {
        // Second WeChat step: sends the openid, access token and unionid from the code exchange to
        // the app server's bind endpoint.
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/wechatBind/bindAppWx");

        params.addBodyParameter("wxOpenId", wxCode.getOpenid());
        params.addBodyParameter("token", wxCode.getAccess_token());
        params.addBodyParameter("unionId", wxCode.getUnionid());

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != msg.obj) {
                    switch (msg.what) {
                        case 0:
                            EntityData entityData = EntityData.fromJson(msg.obj.toString());
                            // The server reply carries an error field, and only the string "0"
                            // counts as success. Success moves on to didRefreshtoken, the step
                            // that closes the dialog; every other outcome closes it here and
                            // broadcasts the error.
                            if (!"0".equals(entityData.getError())) {
                                DialogUtils.disProgress("");
                                intentError(mContext);
                            } else {
                                //开始刷新token
                                didRefreshtoken(mContext);

                            }
                            break;

                        default:
                            DialogUtils.disProgress("");
                            intentError(mContext);
                            break;
                    }
                } else {
                    DialogUtils.disProgress("");
                    intentError(mContext);
                }
            }
        }, null, null);
    }


    /**
     * 微信登陆，刷新微信token
     *
     * @param context
     */
    public static void didRefreshtoken(final Context context) {
        // Final WeChat step: an OAuth refresh_token grant against the app server's token endpoint,
        // using the same client id, secret and read scope as loginTask.
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/oauth/token");


        // The refresh token is read through ViewHolderUtils.getDb(), while the results below are
        // written through x.getDb(MyApp.daoConfig).
        params.addBodyParameter("refresh_token", LoginDao.getRefreshToken(ViewHolderUtils.getDb()));
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("scope", "read");

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog opened by getWxTokenWithCode is closed here before the reply is
                // checked, so every outcome of this step ends it.
                DialogUtils.disProgress("");
                if (null != msg.obj) {
                    switch (msg.what) {
                        case 0:
                            LoginResponse lm = LoginResponse.toObject(msg.obj.toString());
                            // Success needs a parsed response with both an access token and a
                            // refresh token; a partial response is handled as a failure.
                            if (null == lm || TextUtils.isEmpty(lm.getAccess_token()) || TextUtils.isEmpty(lm.getRefresh_token())) {
                                intentError(mContext);
                            } else {
                                // The new access token and the bound flag "Y" are written for the
                                // response's open_id before the relogin broadcast is sent. The
                                // broadcast goes through the context passed in, while the error
                                // paths use mContext.
                                LoginDao.updateToken(x.getDb(MyApp.daoConfig), lm.getOpen_id(), lm.getAccess_token());
                                LoginDao.updateIsBindWx(x.getDb(MyApp.daoConfig), lm.getOpen_id(), "Y");
                                Intent loginIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
                                context.sendBroadcast(loginIntent);
                            }
                            break;

                        default:
                            intentError(mContext);
                            break;
                    }
                } else {
                    intentError(mContext);
                }
            }
        }, null, null);
    }


    /**
     * Common failure exit of the WeChat and avatar flows: broadcasts the relogin error action,
     * then shows the WeChat failure message. It does not close the progress dialog, so callers
     * dismiss it first where needed.
     */
    private static void intentError(Context context) {
        Intent errorIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX_ERRO");
        context.sendBroadcast(errorIntent);
        DialogUtils.showMessage(context, context.getString(R.string.msg_wx_fail));
    }


    /**
     * 注册/登录  获取验证码
     *
     * @param context
     * @param phone
     * @param callbackListener
     */
    public static void getCodeForPhoneLogin(final Context context, String phone, final ActionCallbackListener<Message> callbackListener) {
        // Without a connection the listener gets onFailure(null, null) at once and no toast is
        // shown, unlike the other callback methods.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/passport/v2/vsms");
            params.addBodyParameter("phone", phone);
            HttpUtil.getInstance().HttpPost(params,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.obj != null) {
                                // The raw Message goes to onSuccess whenever it has a body,
                                // whatever its what code, so the listener must check msg.what and
                                // parse msg.obj itself.
                                callbackListener.onSuccess(msg);
                            } else {
                                callbackListener.onFailure(null, null);
                            }
                        }
                    }, null, null);
        } else {
            callbackListener.onFailure(null, null);
        }

    }


    /**
     * 登录
     */
    public static void loginTask(Context context, String username, String password, final ActionCallbackListener<LoginResponse> callbackListener) {

        // OAuth password grant against the app server's token endpoint, with the same client id,
        // secret and read scope as the two refresh calls.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/oauth/token");
            params.addBodyParameter("username", username);
            params.addBodyParameter("password", password);
            params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
            params.addBodyParameter("grant_type", "password");
            params.addBodyParameter("scope", "read");


            HttpUtil.getInstance().HttpPost(params,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (null != msg.obj) {
                                switch (msg.what) {
                                    case 0:
                                        LoginResponse lm = LoginResponse.toObject(msg.obj.toString());
                                        // Any response that parses counts as success here, even
                                        // one without tokens. refreshtoken, by contrast, also
                                        // requires both tokens to be non-empty.
                                        if (null != lm) {
                                            callbackListener.onSuccess(lm);
                                        } else {
                                            callbackListener.onFailure(null, null);
                                        }
                                        break;
                                    default:
                                        callbackListener.onFailure(null, null);

                                        break;
                                }
                            }

                        }
                    }, null, null);
        } else {
            // Offline, the listener is failed first and then the generic network error toast is
            // shown.
            callbackListener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * 刷新token
     *
     * @param context
     */
    public static void refreshtoken(final Context context, final String refreshToken, final ActionCallbackListener<LoginResponse> callbackListener) {
        // Refreshes with a token supplied by the caller instead of one read from the database.
        // Nothing is stored here; the listener receives the parsed response.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/oauth/token");

            params.addBodyParameter("refresh_token", refreshToken);
            params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
            params.addBodyParameter("grant_type", "refresh_token");
            params.addBodyParameter("scope", "read");

            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The dialog is closed for every reply, so callers may open one before
                    // calling. Non-zero codes and empty bodies also show the identity-invalid
                    // message after onFailure.
                    DialogUtils.disProgress("");
                    if (null != msg.obj) {
                        switch (msg.what) {
                            case 0:
                                LoginResponse lm = LoginResponse.toObject(msg.obj.toString());
                                // Uses the same completeness rule as didRefreshtoken. A parsed
                                // response missing either token fails without the message that the
                                // other failure paths show.
                                if (null == lm || TextUtils.isEmpty(lm.getAccess_token()) || TextUtils.isEmpty(lm.getRefresh_token())) {
                                    callbackListener.onFailure(null, null);
                                } else {
                                    callbackListener.onSuccess(lm);
                                }
                                break;

                            default:
                                callbackListener.onFailure(null, null);
                                DialogUtils.showMessage(context, context.getString(R.string.msg_identify_invalid_tips));
                                break;
                        }
                    } else {
                        callbackListener.onFailure(null, null);
                        DialogUtils.showMessage(context, context.getString(R.string.msg_identify_invalid_tips));
                    }
                }
            }, null, null);
        } else {
            callbackListener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }

    /**
     * 获取用户信息
     *
     */
    public static void loadUserInfo(final Context context, final String accessToken, final ActionCallbackListener<LoginUser> callbackListener) {
        // Posts the access token as a body parameter to the profile endpoint and maps the JSON
        // reply to LoginUser.
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/base/profile/v2/gUp");
            params.addBodyParameter("access_token", accessToken);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (null != msg.obj) {
                        switch (msg.what) {
                            case 0:
                                LoginUser appUser = LoginUser.fromJson(msg.obj.toString());
                                // A null parse, a non-zero code and an empty body all fail the
                                // listener and then show the identity-invalid message.
                                if (null != appUser) {
                                    callbackListener.onSuccess(appUser);
                                } else {
                                    callbackListener.onFailure(null, null);
                                    DialogUtils.showMessage(context, context.getString(R.string.msg_identify_invalid_tips));
                                }
                                break;

                            default:
                                callbackListener.onFailure(null, null);
                                DialogUtils.showMessage(context, context.getString(R.string.msg_identify_invalid_tips));
                                break;
                        }
                    } else {
                        callbackListener.onFailure(null, null);
                        DialogUtils.showMessage(context, context.getString(R.string.msg_identify_invalid_tips));
                    }
                }
            }, null, null);
        } else {
            callbackListener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }


    /**
     * Receives the message that sendDataOSSRunnable posts after an upload with status 200. It ends
     * the flow with intentError only when the message carries no object.
     */
    @SuppressLint("HandlerLeak")
    static class OssSucessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg.obj) {
                Map<String, String> hashMap = (Map<String, String>) msg.obj;
                if (null == hashMap) {
                    DialogUtils.disProgress("");
                    intentError(mContext);
                }
            } else {
                DialogUtils.disProgress("");
                intentError(mContext);
            }
        }
    }

    /**
     * Receives every failed upload: a non-200 status, a null result, or a client or service
     * exception. It closes the dialog, drops the TEMP_TOKEN entry from the app cache and sends the
     * error broadcast.
     */
    @SuppressLint("HandlerLeak")
    static class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress("");
            LoginUtils.mApp.removeCache("TEMP_TOKEN");
            intentError(mContext);
        }
    }

    /**
     * OSS 上传
     */
    static class sendDataOSSRunnable implements Runnable {

        /**
         * Local image to upload; its name becomes the object key in the head-image bucket.
         */
        File file;
        /**
         * Profile map built by uploadHeadPic, passed on unchanged as the message object to
         * whichever handler receives the result.
         */
        Map<String, String> requestMap;

        public sendDataOSSRunnable(File file, Map<String, String> requestMap) {
            this.file = file;
            this.requestMap = requestMap;
        }

        @Override
        public void run() {
            // 创建上传请求
            PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());

            // Runs on the executor thread and reads the static mContext and mApp, so
            // getWxTokenWithCode must already have run in this process.
            try {
                PutObjectResult result = mApp.oss.putObject(put);
                // Only a non-null result with status 200 counts as success. Both paths post what 1
                // with the request map, and neither handler looks at what.
                if (result != null && 200 == result.getStatusCode()) { //成功
                    ossSuccessHandler.obtainMessage(1, requestMap).sendToTarget();
                } else { //失败
                    ossErrorHandler.obtainMessage(1, requestMap).sendToTarget();
                }
            } catch (ClientException e) {
                ossErrorHandler.obtainMessage(1, requestMap).sendToTarget();
            } catch (ServiceException e) {
                ossErrorHandler.obtainMessage(1, requestMap).sendToTarget();
            }
        }
    }

}
