/*
 * Abstract callback whose only method, setectDate, receives a Date from its caller.
 */
package cn.lanbebex.ldentrancetalkback.utils.abs;

import java.util.Date;

/**
 * 异步回调接口
 */
public abstract class DateSelectCallBack
{
    public abstract void setectDate(Date date);
}
