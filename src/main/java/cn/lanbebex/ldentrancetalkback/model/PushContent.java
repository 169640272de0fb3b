/*
 * Read-only carrier for a pushed message's aoid, content, gno and text strings. fromJson fills
 * them through the shared DataGson instance, and with no setters, parsing is the only shown way to
 * set them.
 */
package cn.lanbebex.ldentrancetalkback.model;

/**
 * 推送消息内容
 */
public class PushContent extends EntityData {

    private String aoid;
    private String content;
    private String gno;
    private String text;

    public String getAoid() {
        return aoid;
    }

    public String getContent() {
        return content;
    }

    public String getGno() {
        return gno;
    }

    public String getText() {
        return text;
    }

    public static PushContent fromJson(String json) {
        return DataGson.getInstance().fromJson(json, PushContent.class);
    }
}
