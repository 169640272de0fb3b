/*
 * Bundles what a request produced: the raw result JSON, a request id, an index, an opaque attached
 * object and any throwable. The caller sets each of them.
 */
package cn.lanbebex.ldentrancetalkback.model;

/**
 * 请求结果: 服务器返回的json, 异常及请求附带的数据
 */
public class RespData extends EntityData {

    private int index;
    private Object obj;
    private String reqId;
    private String resultJson;
    /**
     * Marked transient so serializers that honour the modifier skip it; it can be set here but not
     * read back.
     */
    private transient Throwable throwable;

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public static RespData fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RespData.class);
    }
}
