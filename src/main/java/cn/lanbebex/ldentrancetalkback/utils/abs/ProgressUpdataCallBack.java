/*
 * Abstract callback whose only method, updata, receives a string from its caller.
 */
package cn.lanbebex.ldentrancetalkback.utils.abs;

/**
 * 异步回调接口
 */
public abstract class ProgressUpdataCallBack
{
    public abstract void updata(String dialog);
}
