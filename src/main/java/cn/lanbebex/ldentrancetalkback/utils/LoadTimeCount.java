/*
 * A CountDownTimer that carries an id and passes it to a CountDownCallBack when the countdown
 * ends. Ticks do nothing, and an empty id is reported as null.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.os.CountDownTimer;

import cn.lanbebex.ldentrancetalkback.utils.abs.CountDownCallBack;

public class LoadTimeCount extends CountDownTimer {
    private String tmpid;
    CountDownCallBack callback;
    /**
     * Both durations go straight to CountDownTimer, which only runs after start() is called.
     */
    public LoadTimeCount(long millisInFuture, long countDownInterval,final String id,final CountDownCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.tmpid=id;
        callback=callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if(callback!=null){
            if(!StringUtils.isEmpty(tmpid)) {
                callback.onCountFinish(tmpid);
            }else{
                callback.onCountFinish(null);
            }
        }
    }
}
