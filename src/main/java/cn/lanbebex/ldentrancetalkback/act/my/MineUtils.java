/*
 * Wraps the mine screen's server work: loading the user profile, loading order counts, uploading a
 * head image to an OSS bucket and reporting it, and reading the app's version name. Each HTTP call
 * passes a new Handler to HttpUtil.HttpPost. That handler dismisses the progress dialog, ignores
 * messages with no obj, parses what 0 as JSON and hands what 1 to handleSyMessage. The upload runs
 * in stages: uploadAli stores the context and app statically and starts sendDataOssRunnable, which
 * posts to ossSuccessHandler or ossErrorHandler. The success path then calls uploadHeader.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.mine.UnHdlerOrderNum;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

import org.xutils.http.RequestParams;

public class MineUtils {
    /**
     * Set only by uploadAli and read by the upload runnable, the OSS handlers and uploadHeader.
     * uploadHeader therefore needs uploadAli to have run first, or mContext is still null.
     */
    private static Context mContext;
    private static MyApp mApp;

    /**
     * Handler() takes the Looper of the calling thread, so this must be called from a thread that
     * has one, normally the UI thread. The listener hears back only when error is "0" or the
     * message has what 1. Other outcomes show a dialog, toast or network tip instead.
     */
    public static void loadUsrInfo(final Context context, final ActionCallbackListener<LoginUser> listener) {
        org.xutils.http.RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/base/profile/v2/gUp");
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                // A message without obj ends here, after the dialog is dismissed, so the listener
                // gets neither onSuccess nor onFailure.
                if (msg.obj == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        LoginUser loginUser = LoginUser.fromJson(msg.obj.toString());
                        if (loginUser != null) {
                            //正常连接服务器
                            if ("0".equals(loginUser.getError())) {
                                listener.onSuccess(loginUser);
                            } else if (loginUser.getError_description() != null && loginUser.getError_description().length() > 0) {
                                DialogUtils.showConfirmDialog(context, loginUser.getError_description());
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        } else {
                            LoadFuncUtils.showNetTip(context, null);
                        }
                        break;
                    case 1:
                        // onFailure gets null for both arguments, so listeners cannot rely on an
                        // error object here.
                        listener.onFailure(null, null);
                        LoadChatDataUtils.handleSyMessage(msg, context);
                        break;
                    default:
                        LoadFuncUtils.showNetTip(context, null);
                        break;
                }
            }
        }, null, null);
    }

    /**
     * Same flow as loadUsrInfo but parses an UnHdlerOrderNum. On what 1 it also shows the network
     * tip after handleSyMessage.
     */
    public static void loadOrderData(final Context context, final ActionCallbackListener<UnHdlerOrderNum> listener) {
        org.xutils.http.RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/prod/520678");
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(msg.obj.toString());
                        if (orderNum != null) {
                            //正常连接服务器
                            if ("0".equals(orderNum.getError())) {
                                listener.onSuccess(orderNum);
                            } else if (orderNum.getError_description() != null && orderNum.getError_description().length() > 0) {
                                DialogUtils.showConfirmDialog(context, orderNum.getError_description());
                            } else {
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        } else {
                            LoadFuncUtils.showNetTip(context, null);
                        }
                        break;
                    case 1:
                        listener.onFailure(null, null);
                        LoadChatDataUtils.handleSyMessage(msg, context);
                        LoadFuncUtils.showNetTip(context, null);
                        break;
                    default:
                        LoadFuncUtils.showNetTip(context, null);
                        break;
                }
            }
        }, null, null);
    }

    /**
     * Created with the no-arg Handler constructor when MineUtils is initialized, so it delivers on
     * the Looper of the thread that first loads the class.
     */
    public static Handler ossSuccessHandler = new OssSucessHandler();
    static class OssSucessHandler extends  Handler{
        @Override
        public void handleMessage(Message msg) {
            // The runnable sends the uploaded File as obj. Its name is the object key in the
            // bucket and is passed to uploadHeader, which dismisses the progress dialog when its
            // own response arrives.
            if(msg.obj != null){
                File file = (File) msg.obj;
                uploadHeader(file.getName());
            }else{
                // With no file there is nothing to report, so the dialog is closed and a submit
                // failure is shown through the stored mContext.
                DialogUtils.disProgress("");
                DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.lb_submit_fail));
            }
        }
    }

    public static Handler ossErrorHandler = new OssErrorHandler();
    @SuppressLint("HandlerLeak")
    static class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A failed or rejected upload only closes the progress dialog; no message is shown and
            // uploadHeader is not called.
            DialogUtils.disProgress("");
        }
    }

    /**
     * putObject blocks, so the upload runs on HttpUtil's executor rather than the calling thread.
     * Context and app go into static fields, so a second call before the first upload ends makes
     * both uploads report through the newer context.
     */
    public static void uploadAli(final Context context, MyApp app, File file){
        MineUtils.mContext = context;
        MineUtils.mApp = app;
        HttpUtil.getInstance().getExecutorService().execute(new sendDataOssRunnable(file));
    }

    /**
     * Sends the object key as the "img" body parameter. On error "0" nothing further happens;
     * other outcomes show a dialog, toast or network tip through mContext. The reply is parsed as
     * UnHdlerOrderNum only to read its error fields.
     */
    public static void uploadHeader(String fileName){
        RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(mContext) + "/god/prod/520678");
        params.addBodyParameter("img", fileName);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(msg.obj.toString());
                        if (orderNum != null) {
                            //正常连接服务器
                            if ("0".equals(orderNum.getError())) {
                            } else if (orderNum.getError_description() != null && orderNum.getError_description().length() > 0) {
                                DialogUtils.showConfirmDialog(mContext, orderNum.getError_description());
                            } else {
                                ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
                            }
                        } else {
                            LoadFuncUtils.showNetTip(mContext, null);
                        }
                        break;
                    case 1:
                        LoadChatDataUtils.handleSyMessage(msg, mContext);
                        LoadFuncUtils.showNetTip(mContext, null);
                        break;
                    default:
                        LoadFuncUtils.showNetTip(mContext, null);
                        break;
                }
            }
        }, null, null);

    }

    /**
     * Holds one file. run reads the static mContext for the bucket name and mApp.oss for the
     * client, so both must be set before the executor runs it.
     */
    static class sendDataOssRunnable implements Runnable {
        File file;

        public sendDataOssRunnable(File f) {
            file = f;
        }

        @Override
        public void run() {
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());
            try {
                PutObjectResult putResult = mApp.oss.putObject(put);
                // Only status code 200 counts as success. A null result or any other status goes
                // to the error handler, just like the two exceptions below.
                if(putResult != null && 200 == putResult.getStatusCode()){
                    ossSuccessHandler.obtainMessage(1, file).sendToTarget();
                }else{
                    ossErrorHandler.obtainMessage(1, file).sendToTarget();
                }
            } catch (ClientException e) {
                // 本地异常如网络异常等
                ossErrorHandler.obtainMessage(1, file).sendToTarget();
            } catch (ServiceException e) {
                // 服务异常
                ossErrorHandler.obtainMessage(1, file).sendToTarget();
            }
        }
    }

    /**
     * Returns the versionName of this app's own package. On any exception the stack trace is
     * printed and null is returned, so callers must handle null.
     */
    public static String getVersion(final Context ctx) {
        try {

            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            String versionName = info.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
