/*
 * Wraps xUtils HTTP calls behind a lazily created singleton that owns one cached thread pool. Each
 * public request method fills the caller's RequestParams with a form-encoded Content-Type header,
 * a 30-second cache age and a 60-second connect timeout. Where applicable it also adds the stored
 * access token and the fromApp marker, then hands a Runnable to the pool. The Runnable starts the
 * xUtils request and relays the outcome to the caller's Handler as a Message: what is 0 on success
 * and 1 on error, and the payload is either a filled RespData or the raw string or Throwable.
 * getInstance must run before any request method, because it creates the pool.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.os.Handler;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 网络请求工具
 **/
public class HttpUtil {
    /**
     * Both statics are created together under LOCKED_OBJECT in getInstance. executorService is
     * read by every request method.
     */
    private static HttpUtil instance;
    private static ExecutorService executorService;
    private final static Object LOCKED_OBJECT = new Object();


    public static HttpUtil getInstance() {
        // Synchronizing on a private lock lets only one thread at a time create the instance and
        // pool, even when several threads call at once. Every call takes the lock.
        synchronized (LOCKED_OBJECT) {
            if (instance == null) {
                instance = new HttpUtil();
            }
            if (executorService == null) {
                // A cached pool creates threads on demand and reuses idle ones, so submitted
                // requests are not held in a bounded queue.
                executorService = Executors.newCachedThreadPool();
            }
        }
        return instance;
    }

    /**
     * Exposes the same pool the request methods use, so callers can queue their own work on it.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * POST请求
     */
    public void HttpPost(RequestParams params, Handler handler, RespData respData) {
        params.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        // The cache age is in milliseconds: 1000 * 30L is 30 000 ms.
        params.setCacheMaxAge(1000 * 30L);
        params.setConnectTimeout(1000 * 60);// 60秒超时
        // 根据本地数据库添加token
        java.lang.String accessToken = LoginDao.getToken(x.getDb(MyApp.daoConfig));// 访问Token
        // The token is re-read from the local database on every request, so a new login takes
        // effect on the next call. An empty token is simply left out of the body.
        if (!(StringUtils.isEmpty(accessToken))) {
            params.addBodyParameter("access_token", accessToken);
        }
        // 添加来源标识
        params.addBodyParameter("fromApp", MyApp.fromApp);
        // The Runnable only starts the request. Results reach the caller through the handler, not
        // through a return value.
        executorService.execute(new LoadRunnablePost(params, handler, respData));
    }

    /**
     * Get请求
     */
    public void HttpGet(RequestParams params, Handler handler, RespData respData) {
        DbManager db = x.getDb(MyApp.daoConfig);
        params.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30L);
        params.setConnectTimeout(1000 * 60);// 60秒超时
        // 根据本地数据库添加token
        java.lang.String accessToken = LoginDao.getToken(db);// 访问Token
        if (!(StringUtils.isEmpty(accessToken))) {
            params.addBodyParameter("access_token", accessToken);
        }
        // 添加来源标识
        params.addBodyParameter("fromApp", MyApp.fromApp);
        // Same preparation as the two-argument POST, but the runnable issues an xUtils GET with
        // these params.
        executorService.execute(new LoadRunnableGet(params, handler, respData));
    }

    /**
     * 异步线程请求
     */
    public void HttpPost(RequestParams params, Handler handler, RespData respData, HttpCallBack httpCallBack) {
        DbManager db = x.getDb(MyApp.daoConfig);
        params.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30L);
        params.setConnectTimeout(1000 * 60);// 60秒超时
        // 根据本地数据库添加token
        java.lang.String accessToken = LoginDao.getToken(db);// 访问Token
        if (!(StringUtils.isEmpty(accessToken))) {
            params.addBodyParameter("access_token", accessToken);
        }
        // 添加来源标识
        params.addBodyParameter("fromApp", MyApp.fromApp);
        // Logs the request URI at debug level before the request is submitted.
        Log.d("==Post==", params.getUri());
        executorService.execute(new LoadRunnablePostCallBack(params, handler, respData, httpCallBack));

    }

    /**
     * 无Token 异步线程请求
     */
    public void HttpPostWithNoToken(RequestParams params, Handler handler, RespData respData, HttpCallBack httpCallBack) {
        DbManager db = x.getDb(MyApp.daoConfig);
        params.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30L);
        params.setConnectTimeout(1000 * 60);// 60秒超时
        // 读取token，但不加入请求
        LoginDao.getToken(db);

        // Only the header, cache age and timeout are set. Neither access_token nor fromApp is
        // added to the body.
        executorService.execute(new LoadRunnablePostCallBack(params, handler, respData, httpCallBack));


    }


    /**
     * Holds the request inputs until a pool thread runs it. Both handler and respData may be null.
     */
    private class LoadRunnablePost implements Runnable {
        RequestParams params;
        Handler handler;
        RespData respData;

        public LoadRunnablePost(RequestParams params, Handler handler, RespData respData) {
            this.params = params;
            this.handler = handler;
            this.respData = respData;
        }

        @Override
        public void run() {
            // xUtils runs the request on its own threads and calls back on the main thread, so
            // this pool thread needs no Looper and ends here.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // With no handler, the result goes nowhere. With a RespData, the string is
                    // stored on it and the RespData itself is sent; otherwise the raw string is
                    // the message object. arg1 and arg2 are both -1.
                    if (handler != null) {
                        if (respData != null) {
                            respData.setResultJson(s);
                            handler.obtainMessage(0, -1, -1, respData).sendToTarget();
                        } else {

                            handler.obtainMessage(0, -1, -1, s).sendToTarget();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // The error path mirrors the success path with what=1, carrying the Throwable
                    // either inside respData or as the message object.
                    if (handler != null) {
                        if (respData != null) {
                            respData.setThrowable(throwable);
                            handler.obtainMessage(1, -1, -1, respData).sendToTarget();
                        } else {
                            handler.obtainMessage(1, -1, -1, throwable).sendToTarget();
                        }
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Same relay logic as LoadRunnablePost, except that it issues x.http().get.
     */
    private class LoadRunnableGet implements Runnable {
        RequestParams params;
        Handler handler;
        RespData respData;

        public LoadRunnableGet(RequestParams params, Handler handler, RespData respData) {
            this.params = params;
            this.handler = handler;
            this.respData = respData;
        }

        @Override
        public void run() {
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (handler != null) {
                        if (respData != null) {
                            respData.setResultJson(s);
                            handler.obtainMessage(0, -1, -1, respData).sendToTarget();
                        } else {

                            handler.obtainMessage(0, -1, -1, s).sendToTarget();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (handler != null) {
                        if (respData != null) {
                            respData.setThrowable(throwable);
                            handler.obtainMessage(1, -1, -1, respData).sendToTarget();
                        } else {
                            handler.obtainMessage(1, -1, -1, throwable).sendToTarget();
                        }
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Also keeps the Cancelable returned by xUtils and passes it to the caller's HttpCallBack, so
     * the caller can abort the request.
     */
    private class LoadRunnablePostCallBack implements Runnable {

        RequestParams params;
        Handler handler;
        RespData respData;
        HttpCallBack callback;
        Callback.Cancelable cancel;

        public LoadRunnablePostCallBack(RequestParams params, Handler handler, RespData respData, HttpCallBack httpCallBack) {
            this.params = params;
            this.handler = handler;
            this.respData = respData;
            this.callback = httpCallBack;
        }

        @Override
        public void run() {
            // The request continues on xUtils threads after post returns its Cancelable, so cancel
            // is assigned before the getHttp call below.
            cancel = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (handler != null) {
                        if (respData != null) {
                            respData.setResultJson(s);
                            handler.obtainMessage(0, -1, -1, respData).sendToTarget();
                        } else {

                            handler.obtainMessage(0, -1, -1, s).sendToTarget();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (handler != null) {
                        if (respData != null) {
                            respData.setThrowable(throwable);
                            // Unlike the other runnables, this one also copies the error text into
                            // resultJson, so code that reads only resultJson still sees the
                            // failure. getMessage() may return null.
                            respData.setResultJson(throwable.getMessage());
                            handler.obtainMessage(1, -1, -1, respData).sendToTarget();
                        } else {
                            handler.obtainMessage(1, -1, -1, throwable).sendToTarget();
                        }
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
            if (callback != null) {
                // getHttp receives the Cancelable right after the request starts. Results still
                // arrive only through the handler.
                callback.getHttp(cancel);
            }
        }
    }

    /**
     * Implemented by callers of the four-argument POST methods. In this class only getHttp is
     * invoked; outcomes travel through the Handler.
     */
    public interface HttpCallBack {

        void onSuccess(RequestParams params, Handler handler, RespData respData);

        void onFail(RequestParams params, Handler handler, RespData respData);

        void getHttp(Callback.Cancelable cancel);
    }
}
