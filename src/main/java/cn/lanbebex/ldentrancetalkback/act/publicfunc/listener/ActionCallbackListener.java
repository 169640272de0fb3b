/*
 * Callback that delivers either a typed success result or an HTTP code with an error event.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.listener;

public interface ActionCallbackListener<T> {
    void onSuccess(T data);

    void onFailure(String httpCode, String errorEvent);
}
