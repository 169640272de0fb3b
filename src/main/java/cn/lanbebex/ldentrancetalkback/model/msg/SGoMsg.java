/*
 * xUtils table SGoMsg, declaring no columns beyond those of EntityData.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Table;

@Table(name = "SGoMsg")
public class SGoMsg extends EntityData {
}
