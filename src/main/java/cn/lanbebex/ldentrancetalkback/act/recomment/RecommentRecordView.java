/*
 * Binds the list row that shows how long ago the recommendations were last refreshed, using the
 * message's lts value as the refresh time in milliseconds. Tapping the row asks the hosting
 * RecommentFmt to refresh. The other parameters are accepted but not used.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class RecommentRecordView extends RecyclerView.ViewHolder {

    private TextView tv_record;

    public RecommentRecordView(View view) {
        super(view);
        tv_record = (TextView) view.findViewById(R.id.tv_refresh_record);
    }

    public void recordTripShareFillData(final Context mContext, String u, final Object act, ImageLoader imageLoader,
                                        GMsg tourMsg, LoginUser mLoginUser, final int position) {

        // Any exception in the time calculation or formatting is swallowed, leaving the text as it
        // was. The click listener below is still attached.
        try {
            Date nowDate = new Date();
            long time1 = nowDate.getTime();
            // The elapsed milliseconds are split into whole days, then the leftover hours, then
            // the leftover minutes.
            long time2 = tourMsg.getLts();
            //计算时间的差值,即为相差的毫秒数
            long diff = time1 - time2;
            //计算相差天数
            long days = diff / (1000 * 60 * 60 * 24);
            //计算相差小时数
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            //计算相差分钟数
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            System.out.println(days + "天" + hours + "小时" + minutes + "分");
            // Only the largest unit is shown. For example, 90,000,000 ms gives 1 day, 1 hour and 0
            // minutes, so the day string is used with 1.
            if (days > 0) {
                tv_record.setText(String.format(mContext.getString(R.string.lb_ts_refresh_record_time_day), days));
            } else if (hours > 0) {
                tv_record.setText(String.format(mContext.getString(R.string.lb_ts_refresh_record_time_hour), hours));
            } else {
                // One minute or less, including a negative difference when lts is later than the
                // current clock, shows the plain refresh text. For example, 150,000 ms gives 2 and
                // uses the minute string.
                if (minutes <= 1) {
                    tv_record.setText(mContext.getString(R.string.lb_ts_refresh_record));
                } else {
                    tv_record.setText(String.format(mContext.getString(R.string.lb_ts_refresh_record_time_min),
                            minutes));
                }
            }
        } catch (Exception e) {

        }
        // The refresh request reaches the host only when act is a RecommentFmt; otherwise the tap
        // does nothing.
        tv_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (act instanceof RecommentFmt) {
                    ((RecommentFmt) act).clickRecordToRefresh();
                }
            }
        });
    }
}
