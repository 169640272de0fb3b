package cn.lanbebex.ldentrancetalkback.model.group.expression;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class ExpressionCataLog extends EntityData {
}
