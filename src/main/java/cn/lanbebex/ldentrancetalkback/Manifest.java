/*
 * Holds the package's custom permission names as string constants in the nested permission class.
 * Each value is the package name followed by ".permission." and the constant's own name.
 */
package cn.lanbebex.ldentrancetalkback;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "cn.lanbebex.ldentrancetalkback.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "cn.lanbebex.ldentrancetalkback.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG = "cn.lanbebex.ldentrancetalkback.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER = "cn.lanbebex.ldentrancetalkback.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER = "cn.lanbebex.ldentrancetalkback.permission.PUSH_WRITE_PROVIDER";
    }
}
