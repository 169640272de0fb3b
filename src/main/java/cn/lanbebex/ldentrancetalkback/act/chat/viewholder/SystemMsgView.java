/*
 * Binds a system-notification chat row. fillData hides the date header and shows the notify text
 * parsed from the message body through SysMsg.fromJson. showMsg has an empty body, so all binding
 * happens in fillData.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SysMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SystemMsgView extends RecyclerView.ViewHolder implements CommonViewFill {
    TextView tv_date;
    TextView tv_notify;

    public SystemMsgView(View itemView) {
        super(itemView);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_notify = (TextView) itemView.findViewById(R.id.tv_notify);
    }

    @Override
    public void fillData(Context act, String clickType, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, LoginUser loginUser, long lastLts, SyLR groupInfo, List<String> list, String userName, GroupForbidden forbiddenedForMe, Integer ftlmnMode) {
        // The date header is hidden for every system message; lastLts is not consulted.
        tv_date.setVisibility(View.GONE);
        // The whole message body is treated as SysMsg JSON, and only its notify field is
        // displayed.
        SysMsg sysMsg = SysMsg.fromJson(msg.getMsg());
        tv_notify.setText(sysMsg.getNotify());
    }


    /**
     * Has an empty body, so calling showMsg on this holder changes nothing; display depends on
     * fillData.
     */
    @Override
    public void showMsg(Context act, String clict_type, ImageLoader imageloader, DisplayImageOptions options, GMsg msg, LoginUser loginuser, SyLR lr, List<String> list, String loginName, GroupForbidden forbiddenedForMe, Integer ftlmnMode) {

    }

}
