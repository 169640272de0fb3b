// Stand-in for Taobao Baichuan's com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
