/*
 * Abstract callback with one method, onCountFinish, that receives a single string.
 */
package cn.lanbebex.ldentrancetalkback.utils.abs;

/**
 * 异步回调接口
 */
public abstract class CountDownCallBack
{
    public abstract void onCountFinish(String lbUp);
}
