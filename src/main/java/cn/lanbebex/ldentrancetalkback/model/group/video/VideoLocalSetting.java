/*
 * Declares no fields, so a serialized instance carries no data of its own.
 */
package cn.lanbebex.ldentrancetalkback.model.group.video;

import java.io.Serializable;

public class VideoLocalSetting implements Serializable {
}
