/*
 * Has no fields of its own; fromJson just yields a typed OpenDoorModel from JSON.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class OpenDoorModel extends EntityData {

    public static OpenDoorModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, OpenDoorModel.class);
    }
}
