// Stand-in for Huawei HMS's com.huawei.hms.common.ApiException (checked; its message starts with
// the status code).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
