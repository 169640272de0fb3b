/*
 * Generic callback that hands back either a typed result or an error code with a message.
 */
package cn.lanbebex.ldentrancetalkback.core;

public interface ActionCallbackListener<T> {

    void onSuccess(T data); //此时这个返回值data可以是任何对象 T表示泛型

    void onFailure(String errCode, String errMsg);
}
