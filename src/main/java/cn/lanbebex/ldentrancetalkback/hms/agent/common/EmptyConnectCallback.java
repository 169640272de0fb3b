/*
 * Connection callback that passes the prefix joined with the result code to HMSAgentLog.d, for
 * example prefix "connect:" and code 0 give "connect:0".
 */
package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * 空的连接结果处理类，用于不需要关心连接结果的场景
 */
public class EmptyConnectCallback implements IClientConnectCallback {

    // 日志前缀，表明具体业务场景
    private String msgPre;

    public EmptyConnectCallback(String msgPre) {
        this.msgPre = msgPre;
    }

    @Override
    public void onConnect(int rst, HuaweiApiClient client) {
        HMSAgentLog.d(msgPre + rst);
    }

}
