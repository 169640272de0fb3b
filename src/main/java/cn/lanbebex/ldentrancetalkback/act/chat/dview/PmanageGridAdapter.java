/*
 * Adapter for a grid of group administrators showing each one's head image and name. Rows are
 * recycled through a ViewHolder, and images load through the shared ImageLoader.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 门禁群管理员的头像网格：头像和名字。
 */
public class PmanageGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * May be null, which shows an empty grid. getItem and getView assume a non-null list, since
     * the grid only asks for positions below getCount.
     */
    private List<GpAdminsModel> admins;
    /**
     * Passed to every displayImage call, so placeholder and caching behaviour is set by the
     * caller.
     */
    private DisplayImageOptions options;
    private ImageLoader mLoader = ImageLoader.getInstance();

    public PmanageGridAdapter(Context context, List<GpAdminsModel> admins, DisplayImageOptions options) {
        this.admins = admins;
        this.options = options;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return admins == null ? 0 : admins.size();
    }

    @Override
    public Object getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when there is nothing to recycle, and keeping the holder in the tag,
        // avoids repeating findViewById for every cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_circle_head_name, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GpAdminsModel model = admins.get(position);
        // An empty image address sets the default head explicitly. Otherwise a recycled cell would
        // keep the previous administrator's picture.
        if (!StringUtils.isEmpty(model.getImg())) {
            mLoader.displayImage(model.getImg(), holder.iv_head, options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        // A null or empty name becomes "" for the same reason, so a recycled cell does not show an
        // old name.
        holder.tv_name.setText(StringUtils.isEmpty(model.getNm()) ? "" : model.getNm());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
    }
}
