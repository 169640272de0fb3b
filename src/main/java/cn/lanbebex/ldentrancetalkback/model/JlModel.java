/*
 * Reply entity for a gift package, parsed by fromJson through DataGson. Beyond the inherited code
 * and error fields, it carries a title, content, a list of head images and two identifiers. The
 * static toJson takes a SingleText argument and serializes that object, not a JlModel, with the
 * same DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

import cn.lanbebex.ldentrancetalkback.model.msg.SingleText;

import java.util.List;

/**
 * 礼包数据实体
 */
public class JlModel extends EntityData {
    /**
     * Fixed serialization id; changing it breaks deserialization of instances serialized with the
     * current value.
     */
    private static final long serialVersionUID = -3366052410565545640L;
    private String title; // Y 礼包标题
    private String content; // Y 礼包内容
    /**
     * Null rather than an empty list when the reply omits it, so iterate only after a null check.
     */
    private List<String> jlHeads;  // Y 看过头像列表
    private String openId; // Y 公众平台openId
    private String jlId; // Y 公众平台 Id

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getJlHeads() {
        return jlHeads;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJlHeads(List<String> jlHeads) {
        this.jlHeads = jlHeads;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getJlId() {
        return jlId;
    }

    public void setJlId(String jlId) {
        this.jlId = jlId;
    }

    public static JlModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, JlModel.class);
    }
    public static String toJson(SingleText text){
        return DataGson.getInstance().toJson(text);
    }

}
