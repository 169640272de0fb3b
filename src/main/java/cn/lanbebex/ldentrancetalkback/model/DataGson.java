/*
 * Lazily creates one Gson shared by all callers; synchronized, so concurrent first calls still
 * create only one instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例
 */
public class DataGson {

    private static Gson gson;

    private DataGson() {
    }

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
