/*
 * String error codes for a missing parameter and an invalid parameter.
 */
package cn.lanbebex.ldentrancetalkback.api;

public class ErrorEvent {

    public static final String PARAM_NULL = "PARAM_NULL";
    public static final String PARAM_ILLEGAL = "PARAM_ILLEGAL";

}
