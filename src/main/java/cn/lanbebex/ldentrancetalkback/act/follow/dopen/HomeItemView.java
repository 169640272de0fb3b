package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Date;

/**
 * Row holder for groups of type "70" and "100", both using item_home_view. Time, last message,
 * unread mark and pinned background are filled only for "70". Otherwise the message views are
 * cleared, the mark is hidden and the time is hidden.
 */
public class HomeItemView extends RecyclerView.ViewHolder {

    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.v_line)
    View v_line;

    @BindView(R.id.iv_img)
    ValRoundAngleFImageView iv_img;// 图片
    @BindView(R.id.tv_nm)
    TextView tv_nm;// 名称
    @BindView(R.id.tv_last_nm)
    TextView tv_last_nm;// 最近消息发送者名称
    @BindView(R.id.tv_last_desc)
    TextView tv_last_desc;// 最近消息内容
    @BindView(R.id.tv_area)
    TextView tv_area;// 区域

    @BindView(R.id.iv_new)
    ImageView iv_new;// 最新

    @BindView(R.id.tv_tm)
    TextView tv_tm;// 时间

    public HomeItemView(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * 填充数据
     */
    public void fillData(Context mContext, SyLR group, int position, LoginUser user) {
        // Holders are reused across rows, so each visibility is set both ways.
        if (group.isLastItem()) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }
        // 设置图片
        if (!StringUtils.isEmpty(group.getIco())) {
            String url = StringUtils.getThumbBmpUrl(group.getIco());
            ImageLoader.getInstance().displayImage(url, iv_img, ImageUtil.getImageOptionsInstance());
        } else {
            iv_img.setImageResource(R.drawable.icon_empty);
        }

        // A null name leaves the text from whichever row last used this holder.
        if (group.getNm() != null) {
            tv_nm.setText(group.getNm());
        }

        if ("70".equals(group.getGpTp())) {
            // 时间是否为空
            if (group.getLt() > 0) {
                try {
                    tv_tm.setVisibility(View.VISIBLE);
                    long now_tm = DateUtil.getSysTimeSecond();
                    long dur_tm = now_tm - group.getLt();
                    int now_day = DateUtil.getTimeDay(now_tm);
                    int tm_day = DateUtil.getTimeDay(group.getLt());
                    int now_month = DateUtil.getCurMontn();
                    int tm_month = DateUtil.getTimeMonth(group.getLt());
                    Date tm_date = new Date(group.getLt());
                    // 时间差距小于一天和是同一天，显示时间19:15
                    if ((dur_tm < 60 * 60 * 24 * 1000) && (now_day == tm_day)) {
                        tv_tm.setText(FormatUitl.getTime_HHMM(tm_date));
                    } else if ((dur_tm < 60 * 60 * 24 * 2 * 1000) && (Math.abs(now_day - tm_day) == 1)) { // 间隔一天，显示昨天
                        tv_tm.setText(mContext.getResources().getString(R.string.lb_yesterday));
                    } else if ((dur_tm > 60 * 60 * 24 * 1000) && (now_month == tm_month)) {
                        // Day numbers 10 and 5 differ by 5 and show a weekday. A difference of 8
                        // falls through to month and day.
                        if ((Math.abs(now_day - tm_day) > 1) && (Math.abs(now_day - tm_day) <= 7)) { // 间隔第一天小于一周，显示星期
                            tv_tm.setText(FormatUitl.getDate_EE(tm_date));
                        } else { // 月内显示月份和日期
                            tv_tm.setText(FormatUitl.getDate_MM_DD(tm_date));
                        }
                    } else { // 大于本月显示 月份和日期
                        tv_tm.setText(FormatUitl.getDate_MM_DD(tm_date));
                    }
                } catch (ParseException e) {

                }
            }
        } else {
            tv_tm.setVisibility(View.GONE);
        }

        // 区域
        if (group.getArea() != null) {
            String str = group.getArea();
            if (group.getPcStr() != null) {
                // With pcStr the count goes in full-width brackets. Without it the count follows
                // the area directly, e.g. area "A" and pc 12 give "A12个群成员".
                tv_area.setText(str + "（" + group.getPcStr() + "个群成员）");
            } else {
                tv_area.setText(str + group.getPc() + "个群成员");
            }

        } else {
            if (group.getPcStr() != null) {
                tv_area.setText(group.getPcStr() + "个群成员");
            } else {
                tv_area.setText(group.getPc() + "个群成员");
            }
        }

        if ("70".equals(group.getGpTp())) {
            if (group.getLtMsg() != null) {

                // The text before the first ':' is the sender and the next piece is the message.
                // "Tom:a:b" shows "Tom:" and "a". "Tom:" splits to one piece, so only the message
                // is set and tv_last_nm keeps its old text.
                if (group.getLtMsg().indexOf(":") > -1) {
                    String[] d = group.getLtMsg().split(":");
                    if (d != null && d.length > 1) {
                        tv_last_nm.setText(d[0] + ":");
                        tv_last_desc.setText(d[1]);
                    } else if (d != null && d.length > 0) {
                        tv_last_desc.setText(d[0]);
                    } else {
                        tv_last_desc.setText(group.getLtMsg());
                    }
                } else {
                    tv_last_desc.setText(group.getLtMsg());
                }

            } else {
                tv_last_nm.setText("");
                tv_last_desc.setText("");
            }
            if (group.getUnRead() > 0) {
                iv_new.setVisibility(View.VISIBLE);
            } else {
                iv_new.setVisibility(View.GONE);
            }

            // Rows with isTop "Y" get the color_efeff4 background; all others are white.
            if ((group != null) && ("Y".equals(group.getIsTop()))) {
                ll_content.setBackgroundColor(mContext.getResources().getColor(R.color.color_efeff4));
            } else {
                ll_content.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
            }
        } else {
            tv_last_nm.setText("");
            tv_last_desc.setText("");
            iv_new.setVisibility(View.GONE);
        }

    }
}
