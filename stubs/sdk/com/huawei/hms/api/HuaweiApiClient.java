// Stand-in for Huawei HMS's com.huawei.hms.api.HuaweiApiClient; the app only names it as a
// callback parameter type.
package com.huawei.hms.api;

public abstract class HuaweiApiClient {
}
