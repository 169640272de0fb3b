/*
 * Maps to the xUtils table AGoMsg but declares no fields of its own.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Table;

@Table(name = "AGoMsg")
public class AGoMsg extends EntityData {
}
