/*
 * Carries one st string read from a JSON payload, parsed by the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class IsolationModel extends EntityData {

    private String st;

    public String getSt() {
        return st;
    }

    public static IsolationModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, IsolationModel.class);
    }
}
