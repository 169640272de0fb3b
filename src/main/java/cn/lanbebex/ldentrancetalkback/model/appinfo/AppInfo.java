/*
 * xUtils row of the AppInfo table with a single appId column, read and written through its getter
 * and setter.
 */
package cn.lanbebex.ldentrancetalkback.model.appinfo;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AppInfo")
public class AppInfo extends EntityData {

    @Column(name = "appId")
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
