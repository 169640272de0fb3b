/*
 * Lists PoiItem results, showing each item's title and snippet, and marks at most one row as
 * chosen. setSelectItem stores that row's position, and getView compares each position against it.
 * The mark therefore changes only in rows drawn after the call.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 地点列表：每行是地点名称和详细地址，选中的一行打勾。
 */
public class CreateLocationAdapter extends BaseAdapter {

    private List<PoiItem> list;
    private Context mContext;
    /**
     * -1 matches no position, so nothing is marked until setSelectItem is called; a position past
     * the list end also marks nothing.
     */
    private int selectItem = -1;

    public CreateLocationAdapter(List<PoiItem> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so layout_* attributes on the row's XML root
            // are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_create_location, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            view.setTag(holder);
        } else {
            // Recycled rows carry their ViewHolder in the tag, which skips the three findViewById
            // calls.
            holder = (ViewHolder) view.getTag();
        }
        PoiItem item = list.get(position);
        holder.tv_name.setText(item.getTitle());
        holder.tv_addr.setText(item.getSnippet());
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // selection moves.
        holder.iv_selected.setVisibility(position == selectItem ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    static final class ViewHolder {
        TextView tv_name;
        TextView tv_addr;
        ImageView iv_selected;
    }
}
