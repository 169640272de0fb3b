/*
 * Serializable holder of an app string and an int time, which reads 0 if never assigned.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import java.io.Serializable;

public class ExtConfig implements Serializable {

    private String app;
    private int time;

    public String getApp() {
        return app;
    }

    public int getTime() {
        return time;
    }
}
