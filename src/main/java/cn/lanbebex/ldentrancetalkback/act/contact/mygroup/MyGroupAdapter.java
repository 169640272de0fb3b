/*
 * Binds each SyLR in the caller's list to a row that shows the group name and either an image
 * avatar or a one-character text avatar. Inflated rows are reused through a ViewHolder stored in
 * the view tag. Taps and long presses on the info area are passed, with the row position, to the
 * IMyGroupListener supplied by the host activity. The adapter keeps the caller's list by
 * reference, so the caller updates that list and then calls notifyDataSetChanged.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.mygroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

/**
 * 我的社群列表适配器
 */
public class MyGroupAdapter extends BaseAdapter {
    /**
     * This is the caller's list object, not a copy, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<SyLR> list;
    private Context mContext;
    private IMyGroupListener myGroupListener;

    public MyGroupAdapter(Context context, List<SyLR> list1, IMyGroupListener iMyGroupListener) {
        list = list1;
        myGroupListener = iMyGroupListener;
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable when the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated only when the ListView has no recycled view to hand back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_contact_my_group_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_1);
            holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head_1);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.ll_gp_info = (LinearLayout) convertView.findViewById(R.id.ll_gp_info);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.iv_icon_s = (ImageView) convertView.findViewById(R.id.iv_icon_s);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;

        SyLR lr = list.get(position);

        // An empty name is replaced on the model object itself, so later reads of getNm also see
        // the placeholder.
        if (StringUtils.isEmpty(lr.getNm())) {
            lr.setNm(mContext.getString(R.string.lb_unknow));
        }

        holder.tv_name.setText(lr.getNm());
        String firstWord = null;
        // The text avatar uses the first Chinese character in the name, or else the first
        // character in upper case; for example, "ab群" gives "群" and "abc" gives "A".
        char[] cs = lr.getNm().toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (StringUtils.isChinese(cs[i])) {
                firstWord = String.valueOf(cs[i]);
                break;
            }
        }
        if (StringUtils.isEmpty(firstWord)) {
            firstWord = String.valueOf(cs[0]).toUpperCase();
        }
        holder.tv_head.setText(firstWord);

        //生成随机色数字
        Random rand = new Random();
        // A random index is drawn on every bind, so a row's colors can change each time it is
        // redrawn. The same index picks the text color from gpTxColor and the background from
        // gpNmColor, so gpTxColor needs at least as many entries as gpNmColor.
        int color = rand.nextInt(Const.gpNmColor.size());
        if (color >= Const.gpNmColor.size()) {
            color = 0;
        }
        //字体色
        holder.tv_head.setTextColor(mContext.getResources().getColor(Const.gpTxColor.get(color)));
        //字体背景色color
        holder.tv_head.setBackgroundResource(Const.gpNmColor.get(color));


        // The listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        if (myGroupListener != null) {
            holder.ll_gp_info.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    myGroupListener.onItemClick(position, "");
                }
            });

            holder.ll_gp_info.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    myGroupListener.onItemLongOnClick(holder.ll_gp_info, position);
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }

        // Types "25" and "22" show an image avatar; every other type shows the text avatar. With
        // no icon URL, a type 25 group flagged official "Y" gets head_no_f and any other gets
        // head_no.
        if ("25".equals(lr.getTp())) {
            //如果是社群类型:显示图片头像
            holder.iv_head.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, keeps the hidden avatar's space, so both avatar views take the
            // same layout slot.
            holder.tv_head.setVisibility(View.INVISIBLE);

            if (!StringUtils.isEmpty(lr.getIco())) {
                if (!StringUtils.isEmpty(lr.getIsOffical()) && "Y".equals(lr.getIsOffical())) {
                    ImageLoader.getInstance().displayImage(lr.getIco(), holder.iv_head, ImageUtil.getImageOptionsInstance());
                } else {
                    ImageLoader.getInstance().displayImage(lr.getIco(), holder.iv_head, ImageUtil.getImageOptionsInstance());
                }
            } else {
                if (!StringUtils.isEmpty(lr.getIsOffical()) && "Y".equals(lr.getIsOffical())) {
                    holder.iv_head.setImageResource(R.drawable.head_no_f);
                } else {
                    holder.iv_head.setImageResource(R.drawable.head_no);
                }
            }
        } else if ("22".equals(lr.getTp())) {
            //如果是视频群:显示图片头像
            holder.iv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setVisibility(View.INVISIBLE);

            if (!StringUtils.isEmpty(lr.getIco())) {
                // Type "22" loads its icon with the video display options instead of the group
                // image options.
                ImageLoader.getInstance().displayImage(lr.getIco(), holder.iv_head, ImageUtil.getVideoFOptionsInstance());
            } else {
                holder.iv_head.setImageResource(R.drawable.head_no);
            }

        } else {
            //其他几种类型显示文字头像
            holder.iv_head.setVisibility(View.INVISIBLE);
            holder.tv_head.setVisibility(View.VISIBLE);
        }


        // The small badge ends up hidden for every type; for type 25 its image is set first and
        // then hidden.
        if ("25".equals(lr.getTp())) {
            holder.iv_icon_s.setImageResource(R.drawable.icon_group_iden);

            holder.iv_icon_s.setVisibility(View.GONE);

        } else {
            holder.iv_icon_s.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * item  封装类
     */
    static final class ViewHolder {

        public TextView tv_name;
        public TextView tv_head;
        public ImageView iv_head;
        public LinearLayout ll_gp_info;//社群信息区：点击跳转到社群界面
        public int position;
        public View view_line;
        public ImageView iv_icon_s;

    }

    /**
     * 列表项点击、长按的监听事件
     */

    public interface IMyGroupListener {
        void onItemClick(int position, String flag);

        void onItemLongOnClick(View v, int position);

    }
}
