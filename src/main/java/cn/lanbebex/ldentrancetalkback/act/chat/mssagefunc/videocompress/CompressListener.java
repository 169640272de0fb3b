package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress;

/**
 * Compression callbacks; progress can repeat, then success or failure follows.
 */
public interface CompressListener {
    /**
     * 压缩进度
     * @param msg
     */
    void onExecProgress(String msg);

    /**
     * 成功
     * @param msg
     */
    void onExecSuccess(String msg);

    /**
     * 失败
     * @param msg
     */
    void onExecFail(String msg);
}
