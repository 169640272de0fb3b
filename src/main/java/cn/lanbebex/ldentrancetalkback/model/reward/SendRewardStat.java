/*
 * Groups two lists of SendReward entries, gw and mw, each with its own summary string, gRwdStr and
 * mRwdStr, all filled by fromJson through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.reward;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class SendRewardStat extends EntityData {

    private String gRwdStr;
    private List<SendReward> gw;
    private String mRwdStr;
    private List<SendReward> mw;

    public String getgRwdStr() {
        return gRwdStr;
    }

    /**
     * The lists are returned by reference and are null when the parsed data had none.
     */
    public List<SendReward> getGw() {
        return gw;
    }

    public String getmRwdStr() {
        return mRwdStr;
    }

    public List<SendReward> getMw() {
        return mw;
    }

    public static SendRewardStat fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SendRewardStat.class);
    }
}
