/*
 * Section header row: shows the row's team title and hides the bottom line only when that title is
 * "我的关注" and there are no door groups.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

public class HomeSecView extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_title)
    TextView tv_title;// 分组名称
    @BindView(R.id.v_line)
    View v_line;// 当没有门禁关注时，用来隐藏底部线

    public HomeSecView(View v) {
        super(v);
        // Binding happens in the constructor, so both fields are set before fillData can run.
        ButterKnife.bind(this, v);
    }

    /**
     * 填充数据
     */
    public void fillData(Context mContext, SyLR lr, int position, LoginUser user, boolean hasDoors) {
        tv_title.setText(lr.getTeamTitle());
        // Both branches set visibility because holders are reused. For example, a header hidden
        // with hasDoors false would otherwise stay hidden when rebound with hasDoors true.
        if ("我的关注".equals(lr.getTeamTitle()) && !hasDoors) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

    }
}
