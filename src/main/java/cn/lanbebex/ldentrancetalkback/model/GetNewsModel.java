/*
 * News item model adding pic and url strings to the fields inherited from saveTmpNewsResp, with a
 * parser that uses the shared Gson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class GetNewsModel extends saveTmpNewsResp {

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gson fills fields by name; keys missing from the JSON leave pic and url null.
     */
    public static GetNewsModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GetNewsModel.class);
    }
}
