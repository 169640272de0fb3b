/*
 * Binds a list of SyLR items to rows of act_contact_my_group_item using the view-holder pattern,
 * and reports row taps to the IMyGroupSearchListener given at construction. For each row, getView
 * shows the name and builds a one-letter text badge from it, colored with a randomly chosen pair
 * from Const. Depending on the item's tp value, it then shows either an image avatar loaded
 * through ImageLoader or that text badge. The adapter keeps the list reference it was given, so
 * getCount and getView read whatever that list holds at the time they run.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.mygroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

public class MyGroupSearchAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SyLR> list;
    /**
     * Invoked from every row click without a null check, so it must be non-null.
     */
    private IMyGroupSearchListener myGroupSearchListener;
    public boolean isShowSearch = true;
    DisplayImageOptions head_options;


    public MyGroupSearchAdapter(Context mContext, List<SyLR> list, IMyGroupSearchListener myGroupSearchListener) {
        this.list = list;
        this.myGroupSearchListener = myGroupSearchListener;
        this.mContext = mContext;
        this.head_options = ImageUtil.getHeadOptionsInstance();

    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only when no recycled view is passed in. A
        // recycled view carries its ViewHolder as its tag, so the lookups happen once per row
        // view.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.act_contact_my_group_item, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name_1);
            viewHolder.tv_head = (TextView) view.findViewById(R.id.tv_head_1);
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.ll_gp_info = (LinearLayout) view.findViewById(R.id.ll_gp_info);
            viewHolder.view_line = view.findViewById(R.id.view_line);
            viewHolder.iv_icon_s = (ImageView) view.findViewById(R.id.iv_icon_s);

            // 设置控件tag
            view.setTag(viewHolder);
        } else {
            // 获取view的tag
            viewHolder = (ViewHolder) view.getTag();
        }

        // 数据填充
        viewHolder.position = position;
        //获取gi
        SyLR gi = list.get(position);

        //名称
        if (StringUtils.isEmpty(gi.getNm())) {
            // The fallback is written into the model item itself, so the list entry keeps the
            // placeholder name after this bind.
            gi.setNm(mContext.getString(R.string.lb_unknow));
        }
        viewHolder.tv_name.setText(gi.getNm());

        // The badge is the first Chinese character anywhere in the name, or else the first
        // character upper-cased. For example, "team群聊" gives "群" and "team" gives "T". nm[0]
        // relies on the name being non-empty after the fallback above.
        char[] nm = gi.getNm().toCharArray();
        String xhd = null;
        for (int i = 0; i < nm.length; i++) {
            if (StringUtils.isChinese(nm[i])) {
                xhd = String.valueOf(nm[i]);
                break;
            }
        }
        if (StringUtils.isEmpty(xhd)) {
            xhd = String.valueOf(nm[0]).toUpperCase();
        }
        // 小号
        viewHolder.tv_head.setText(xhd);
        // A new random index is drawn on every bind. The same index picks the text color from
        // gpTxColor and the background from gpNmColor, so the two lists are read in parallel and
        // gpTxColor needs at least as many entries as gpNmColor.
        Random rd = new Random();
        int index = rd.nextInt(Const.gpNmColor.size());
        if (index >= Const.gpNmColor.size()) {
            index = 0;
        }

        viewHolder.tv_head.setTextColor(mContext.getResources().getColor(Const.gpTxColor.get(index)));
        viewHolder.tv_head.setBackgroundResource(Const.gpNmColor.get(index));

        // The listener is replaced on every bind and captures this call's position, so a recycled
        // view reports the row it currently shows. The mode argument is always an empty string
        // here.
        viewHolder.ll_gp_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myGroupSearchListener.onItemClick(position, "");
            }
        });

        //头像
        if ("25".equals(gi.getTp())) {
            viewHolder.iv_head.setVisibility(View.VISIBLE);
            viewHolder.tv_head.setVisibility(View.INVISIBLE);
            if (!StringUtils.isEmpty(gi.getIco())) {
                //显示头像地址

                if (!StringUtils.isEmpty(gi.getIsOffical()) && "Y".equals("" + gi.getIsOffical())) {
                    ImageLoader.getInstance().displayImage(gi.getIco(), viewHolder.iv_head, ImageUtil.getHeadFOptionsInstance());
                } else {
                    ImageLoader.getInstance().displayImage(gi.getIco(), viewHolder.iv_head, ImageUtil.getHeadFOptionsInstance());
                }
            } else {

                // Without an icon, items whose isOffical is "Y" get head_no_f and all others get
                // head_no.
                if (!StringUtils.isEmpty(gi.getIsOffical()) && "Y".equals("" + gi.getIsOffical())) {
                    viewHolder.iv_head.setImageResource(R.drawable.head_no_f);
                } else {
                    viewHolder.iv_head.setImageResource(R.drawable.head_no);
                }
            }
        } else if ("22".equals(gi.getTp())) {
            viewHolder.iv_head.setVisibility(View.VISIBLE);
            viewHolder.tv_head.setVisibility(View.INVISIBLE);
            if (!StringUtils.isEmpty(gi.getIco())) {
                ImageLoader.getInstance().displayImage(gi.getIco(), viewHolder.iv_head, ImageUtil.getHeadFOptionsInstance());
            } else {
                viewHolder.iv_head.setImageResource(R.drawable.head_no);
            }
        } else {
            //群组
            viewHolder.iv_head.setVisibility(View.INVISIBLE);
            viewHolder.tv_head.setVisibility(View.VISIBLE);

        }
        // The iv_icon_s mark appears only for tp "25". It is reset to GONE otherwise so a recycled
        // row does not keep it.
        if ("25".equals(gi.getTp())) {
            viewHolder.iv_icon_s.setImageResource(R.drawable.icon_group_iden);
            viewHolder.iv_icon_s.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_icon_s.setVisibility(View.GONE);
        }

        return view;
    }

    final static class ViewHolder {
        public TextView tv_name;
        public TextView tv_head;
        public ImageView iv_head;
        public LinearLayout ll_gp_info;
        public View view_line;
        public ImageView iv_icon_s;
        public int position;
    }

    /**
     * SectionIndexer is answered with fixed values: every position maps to section 0, every
     * section maps to position 0, and no section array is returned.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Row tap callback: position indexes the adapter's list, and this adapter always passes an
     * empty mode.
     */
    public interface IMyGroupSearchListener {
        void onItemClick(int position, String mode);
    }
}
