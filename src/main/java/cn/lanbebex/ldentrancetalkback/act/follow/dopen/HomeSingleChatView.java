package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.ValRoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

/**
 * Row holder for one-to-one chats, type "80".
 */
public class HomeSingleChatView extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_img)
    ValRoundAngleFImageView iv_img;// 图片
    @BindView(R.id.tv_head)
    TextView tv_head;// 头像
    @BindView(R.id.tv_nm)
    TextView tv_nm;// 名称
    @BindView(R.id.tv_desc)
    TextView tv_desc;// 描述
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.iv_new)
    ImageView iv_new;
    @BindView(R.id.tv_tm)
    TextView tv_tm;// 时间

    public HomeSingleChatView(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * 填充数据
     */
    public void fillData(Context mContext, SyLR lr, int position, LoginUser user) {
        // 类型为20时用名称首字作头像，否则显示图片
        if ("20".equals(lr.getTp())) {
            String head = null;
            // On this path nm must be non-null and non-empty, since nms[0] is read when no Chinese
            // character is found.
            char[] nms = lr.getNm().toCharArray();
            // The first Chinese character becomes the head, e.g. "Tom李" gives "李". With none, the
            // first character upper-cased is used, e.g. "tom" gives "T".
            for (int i = 0; i < nms.length; i++) {
                // 判断是否是中文字符
                if (StringUtils.isChinese(nms[i])) {
                    head = String.valueOf(nms[i]);
                    break;
                }
            }
            if (StringUtils.isEmpty(head)) {
                head = String.valueOf(nms[0]).toUpperCase();
            }
            tv_head.setText(head);
            // A fresh random index is picked on every bind, so a row's colors may change when it
            // is rebound. gpTxColor needs at least as many entries as gpNmColor.
            int num = new Random().nextInt(Const.gpNmColor.size());
            if (num >= Const.gpNmColor.size()) {
                num = 0;
            }
            tv_head.setTextColor(mContext.getResources().getColor(Const.gpTxColor.get(num)));
            tv_head.setBackgroundResource(Const.gpNmColor.get(num));
            // Both head views are toggled each time because holders are reused.
            iv_img.setVisibility(View.GONE);
            tv_head.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils.isEmpty(lr.getIco())) {
                String url = StringUtils.getThumbBmpUrl(lr.getIco());
                ImageLoader.getInstance().displayImage(url, iv_img, ImageUtil.getImageOptionsInstance());
            } else {
                iv_img.setImageResource(R.drawable.icon_empty);
            }
            iv_img.setVisibility(View.VISIBLE);
            tv_head.setVisibility(View.GONE);
        }

        if (lr.getNm() != null) {
            tv_nm.setText(lr.getNm());
        }

        // 时间是否为空
        if (lr.getLt() > 0) {
            try {
                tv_tm.setVisibility(View.VISIBLE);
                long now_tm = DateUtil.getSysTimeSecond();
                long dur_tm = now_tm - lr.getLt();
                int now_day = DateUtil.getTimeDay(now_tm);
                int tm_day = DateUtil.getTimeDay(lr.getLt());

                int now_month = DateUtil.getCurMontn();
                int tm_month = DateUtil.getTimeMonth(lr.getLt());
                Date tm_date = new Date(lr.getLt());
                // 时间差距小于一天和是同一天，显示时间19:15
                if ((dur_tm < 60 * 60 * 24 * 1000) && (now_day == tm_day)) {
                    tv_tm.setText(FormatUitl.getTime_HHMM(tm_date));
                } else if ((dur_tm < 60 * 60 * 24 * 2 * 1000) && (Math.abs(now_day - tm_day) == 1)) { // 间隔一天，显示昨天
                    tv_tm.setText(mContext.getResources().getString(R.string.lb_yesterday));
                } else if ((dur_tm > 60 * 60 * 24 * 1000) && (now_month == tm_month)) {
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

        if (lr.getLtMsg() != null) {
            tv_desc.setText(lr.getLtMsg());
        } else {
            tv_desc.setText("");
        }

        // The last row hides its divider.
        if (lr.isLastItem()) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

        if (lr.getUnRead() > 0) {
            iv_new.setVisibility(View.VISIBLE);
        } else {
            iv_new.setVisibility(View.GONE);
        }
    }
}
