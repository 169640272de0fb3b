/*
 * Single-method callback taking an int result code and a HuaweiApiClient.
 */
package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * 连接结果处理回调类
 */
public interface IClientConnectCallback {
    void onConnect(int rst, HuaweiApiClient client);
}
