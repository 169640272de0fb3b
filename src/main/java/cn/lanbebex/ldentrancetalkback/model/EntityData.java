/*
 * Base class for server replies and stored entities. It holds the xUtils id column, the string
 * result code and the two error texts. Subclasses add payload fields and usually their own
 * fromJson through DataGson. The static fromJson here classifies a raw reply and returns one of
 * three shared instances for no network, no authorization and unparseable input.
 */
package cn.lanbebex.ldentrancetalkback.model;

import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * 实体类父类
 *
 */
public class EntityData implements Serializable {

    /**
     * 表主键
     */
    @Column(name = "id", isId = true)
    protected long id;

    /**
     * Result codes are strings, so compare them with equals; for example, success is "0", not the
     * number 0.
     */
    public static final String CODE_ERRO = "-8";
    public static final String CODE_CHARGE = "-7";
    public static final String CODE_ERRO_6 = "-6";
    public static final String CODE_FAIL = "-1";
    public static final String CODE_PAY = "-3";
    public static final String CODE_REFUSE = "-2";
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_200 = "200";
    public static final String DOCE_CONTACT = "-99";
    public static final String CODE_500 = "500";
    public static final String CODE_600 = "600";
    public static final String CODE_401 = "401";
    public static final String CODE_1000 = "1000";
    public static final String NO = "N";
    public static final String YES = "Y";

    private static final long serialVersionUID = -2163001932239973759L;

    /**
     * These shared instances are public and not final, so setCode on one changes what every later
     * caller receives.
     */
    public static EntityData badResponse = new EntityData();

    public static EntityData noNetWorkResponse = null;
    public static EntityData noAuthResponse = null;

    static {
        badResponse.setCode(CODE_500);//非法json

        noNetWorkResponse = new EntityData();
        noNetWorkResponse.setCode(CODE_1000);//没有网络

        noAuthResponse = new EntityData();
        noAuthResponse.setCode(CODE_401);//没有权限
    }

    public EntityData() {
    }

    public EntityData(String code) {
        this.code = code;
    }

    /**
     * Empty or null codes are rewritten to "500" in the field itself. A reply parsed without a
     * "code" key therefore reads as "500" from the first call on, just like badResponse.
     */
    public String getCode() {
        if (StringUtils.isEmpty(code)) {
            code = CODE_500;//code为空时按500处理
        }
        return code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    protected String code;//操作码 0 操作成功

    protected String error;
    protected String error_description;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    /**
     * The substring checks run before the JSON check, so valid JSON whose text contains
     * "Unauthorized" returns noAuthResponse unparsed. Null input, text that isGoodJson rejects and
     * a Gson exception all yield badResponse. The host-error text must match exactly, spelling
     * included.
     */
    public static EntityData fromJson(Object json) {
        if (json != null && json.toString().indexOf("can't resovle host") > -1) {
            return noNetWorkResponse;
        } else if (json != null && json.toString().indexOf("Unauthorized") > -1) { //未授权 返回401, 不解析
            return noAuthResponse;
        } else if (json != null && StringUtils.isGoodJson(json.toString())) {
            try {
                return DataGson.getInstance().fromJson(json.toString(), EntityData.class);
            } catch (Exception e) {
                return badResponse;
            }
        } else {
            return badResponse;
        }
    }

}
