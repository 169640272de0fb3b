/*
 * Binds a list of Contact rows to item_search_contact views, showing each contact's name, or phone
 * when there is no name, and head image. The list passed in is held by reference, so the owner can
 * change it and call notifyDataSetChanged, or swap it through updateListView. Taps on a row's info
 * area report the row position to the IMyContactSearchListener given at construction.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySearchContactAdapter extends BaseAdapter {

    // 上下文
    private Context mContext;
    private ImageLoader mLoader;
    DisplayImageOptions head_options;
    private IMyContactSearchListener myContactSearchListener;

    // 联系人数据源
    private List<Contact> list = null;
    public boolean isShowSearch = true;

    public MySearchContactAdapter(Context mContext, List<Contact> list, IMyContactSearchListener myContactSearchListener) {
        this.mContext = mContext;
        this.list = list;
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadOptionsInstance();
        this.myContactSearchListener = myContactSearchListener;
    }

    /**
     * 当ListView数据发生变化,调用此方法来更新ListView
     *
     * @param list 更改后的数据源
     */
    public void updateListView(List<Contact> list) {
        // Replaces the reference, so later changes to the old list no longer show here.
        this.list = list;
        notifyDataSetChanged();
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
        // The row position doubles as the id, so ids change whenever the list is refiltered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Contact cct = list.get(position);
        // Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_contact, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.ll_contact_info = (LinearLayout) convertView.findViewById(R.id.ll_contact_info);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        // The divider is hidden on the first row only.
        if (position == 0) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The label falls back from name to phone to empty text; a contact with no name and tel
        // "123" shows "123".
        if (!StringUtils.isEmpty(cct.getNm())) {
            holder.tv_name.setText(cct.getNm());
        } else if (!StringUtils.isEmpty(cct.getTel())) {
            holder.tv_name.setText(cct.getTel());
        } else {
            holder.tv_name.setText("");
        }
        // With no image URL the default head is set directly, which also replaces any image left
        // on a recycled row.
        if (!StringUtils.isEmpty(cct.getImg())) {
            mLoader.displayImage(cct.getImg(), holder.iv_head, head_options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }

        holder.ll_contact_info.setTag(cct);
        // position is captured at each bind, so a recycled view reports its current row; "SHARE"
        // is passed as the second argument.
        holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContactSearchListener.onItemClick(position, "SHARE");
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        int position;
        TextView tv_name;
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
    }

    public interface IMyContactSearchListener {
        void onItemClick(int position, String send);
    }
}
