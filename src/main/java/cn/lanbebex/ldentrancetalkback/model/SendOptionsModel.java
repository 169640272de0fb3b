/*
 * Holds the limits for sending gifts, video messages and red packets, read from JSON through
 * DataGson.getInstance().fromJson. The class only stores the values: it checks no minimum against
 * its maximum and applies no limit itself.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class SendOptionsModel extends EntityData{

    /*
     minAmt( Long)                  --礼物最低金额， 单位分
    maxVideoSec( Int)             --视频留言最大秒数
    maxVideoSize( Long)               -- 上传的视频文件的大小的最大值， 单位kb
    maxVideoTips( String)         -- 上传的视频文件的大小超过最大值的提示语
    maxRpCnt( Int)                --最大红包份数
    maxPerRpAmt( float)            --单个红包的最大金额（元）
     */
    private int minAmt ;
    private int maxVideoSec;
    /**
     * The size limit is in KB, as noted above, so a file length in bytes must be divided by 1024
     * first. For example, 5,242,880 bytes is 5120 KB.
     */
    private long maxVideoSize;
    private String maxVideoTips;
    private int minRpCnt;
    private int maxRpCnt;
    private double minPerRpAmt;
    private double maxPerRpAmt;
    private String redTips;

    public int getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(int minAmt) {
        this.minAmt = minAmt;
    }

    public int getMaxVideoSec() {
        return maxVideoSec;
    }

    public void setMaxVideoSec(int maxVideoSec) {
        this.maxVideoSec = maxVideoSec;
    }

    public long getMaxVideoSize() {
        return maxVideoSize;
    }

    public void setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
    }

    public String getMaxVideoTips() {
        return maxVideoTips;
    }

    public void setMaxVideoTips(String maxVideoTips) {
        this.maxVideoTips = maxVideoTips;
    }

    public int getMinRpCnt() {
        return minRpCnt;
    }

    public void setMinRpCnt(int minRpCnt) {
        this.minRpCnt = minRpCnt;
    }

    public int getMaxRpCnt() {
        return maxRpCnt;
    }

    public void setMaxRpCnt(int maxRpCnt) {
        this.maxRpCnt = maxRpCnt;
    }

    public double getMinPerRpAmt() {
        return minPerRpAmt;
    }

    public void setMinPerRpAmt(double minPerRpAmt) {
        this.minPerRpAmt = minPerRpAmt;
    }

    public double getMaxPerRpAmt() {
        return maxPerRpAmt;
    }

    public void setMaxPerRpAmt(double maxPerRpAmt) {
        this.maxPerRpAmt = maxPerRpAmt;
    }

    public String getRedTips() {
        return redTips;
    }

    public void setRedTips(String redTips) {
        this.redTips = redTips;
    }

    public static SendOptionsModel fromJson(String json){
        return DataGson.getInstance().fromJson(json, SendOptionsModel.class);
    }
}
