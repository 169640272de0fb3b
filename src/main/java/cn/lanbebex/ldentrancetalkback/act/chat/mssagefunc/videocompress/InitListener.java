/*
 * Callback pair that reports a load succeeding, or failing with a message.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress;

public interface InitListener {
    /**
     * 加载成功
     */
    void onLoadSuccess();

    /**
     * 加载失败
     */
    void onLoadFail(String msg);
}
