/*
 * Contract that chat message holders implement, so a caller can bind any of them through the same
 * two calls, passing the message, viewer, group and permission context.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;

import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 公共接口- 展示消息的view通用接口
 */

public interface CommonViewFill {
    /**
     * Full bind: it also takes currentLastDate, which AudioMessageView uses to decide the date
     * header before it calls showMsg.
     */
    void fillData(Context context, String oid, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg,
                  LoginUser user, long currentLastDate, SyLR group, List<String> adminList, String firstCome,
                  GroupForbidden forbidden, Integer position);

    /**
     * Draws bubble, avatar and actions only; it takes no date argument.
     */
    void showMsg(Context context, String oid, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg,
                 LoginUser user, SyLR group, List<String> adminList, String firstCome,
                 GroupForbidden forbidden, Integer position);
}
