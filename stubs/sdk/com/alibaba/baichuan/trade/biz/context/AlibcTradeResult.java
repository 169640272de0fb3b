// Stand-in for Taobao Baichuan's com.alibaba.baichuan.trade.biz.context.AlibcTradeResult (a trade
// outcome; the stand-in SDK never produces one).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
