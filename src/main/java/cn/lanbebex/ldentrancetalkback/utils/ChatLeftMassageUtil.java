/*
 * Decides which side of the chat a message is drawn on: true means left, false means right.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.List;

/**
 * 只负责判断聊天界面（左侧or右侧）
 */
public class ChatLeftMassageUtil {
    public static Boolean isLeftMassage(SyLR group, List<String> admin, GMsg me, String oid) {

        // Type "25" groups split by role: an owner's or admin's message is left unless me sent it,
        // and any other sender's message is left only if me is owner or admin. With owner "A", me
        // "C" and sender "B", none of them admins, the result is false; other groups place only
        // me's own messages right.
        if (group != null && "25".equals(group.getTp())) {
            if ((group.getOid() != null && oid.equals(group.getOid())) || (admin != null && admin.size() > 0 &&
                    admin.contains(oid))) {
                if (me != null && oid.equals(me.getOid())) {
                    // 就是群主或管理,并且他发出的消息
                    return false;
                } else {
                    return true;
                }
            } else {
                // 当前用户不是群主或管理，消息由群主或管理发出
                if (group != null && group.getOid() != null && me != null && me.getOid()
                        != null && (group.getOid().equals(me.getOid()) || (admin != null && admin.size() > 0 &&
                        admin.contains(me.getOid())))) {
                    return true;
                } else {
                    return false;
                }

            }
            // 其他类型的群
        } else {
            if (me != null && oid.equals(me.getOid())) {
                return false;
            } else {
                return true;
            }
        }
    }
}
