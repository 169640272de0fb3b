package cn.lanbebex.ldentrancetalkback.model.group.expression;

import java.io.Serializable;

public class ExpressionEmos implements Serializable {
}
