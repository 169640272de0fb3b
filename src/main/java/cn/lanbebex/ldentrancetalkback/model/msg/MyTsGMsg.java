/*
 * xUtils table MyTsGMsg, declared with no columns beyond whatever EntityData provides.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Table;

@Table(name = "MyTsGMsg")
public class MyTsGMsg extends EntityData {
}
