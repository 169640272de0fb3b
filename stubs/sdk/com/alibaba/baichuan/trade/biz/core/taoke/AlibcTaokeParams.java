// Stand-in for Taobao Baichuan's com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
// (affiliate ids attached to a trade page).
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
