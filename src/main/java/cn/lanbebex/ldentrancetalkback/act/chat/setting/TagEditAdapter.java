/*
 * Shows a list of tag-name strings as tag chips, one of which can be marked as the selected item
 * through position. The selected row gets white text on a delete background with "x" appended, and
 * its name is cut to 8 characters. Every other row gets green text on the normal tag background.
 * setSelectItem only stores the index, so the change appears when rows are next bound, for example
 * after notifyDataSetChanged.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class TagEditAdapter extends BaseAdapter {

    private List<String> mData = null;
    private Context mContext;
    /**
     * -1 means no row is selected, since list positions start at 0. The field is public, so
     * callers can also set it directly.
     */
    public int position = -1;

    public TagEditAdapter(List<String> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parameter hides the field, so the selection check below has to use this.position.
        final String tagName = mData.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_live_room_tag_edit, null);
            holder.tvTag = convertView.findViewById(R.id.tv_tag_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!StringUtils.isEmpty(tagName)) {
            holder.tvTag.setText(tagName);

            // The selected item is shown with a delete mark, long names are cut to 8 chars
            if (this.position == position){
                // Names of 8 characters or fewer are kept whole, so "music" is shown as "musicx".
                String string = tagName;
                // A 10-character name such as "ABCDEFGHIJ" is cut to "ABCDEFGH" and shown as
                // "ABCDEFGHx".
                if (tagName.length()>8){
                    string = tagName.substring(0,8);
                    holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    holder.tvTag.setText(string+"x");
                    holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_delete_03bc01));
                } else{
                    holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                }
                holder.tvTag.setText(string+"x");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_delete_03bc01));

            }
            else{
                // Unselected rows are restyled explicitly because a recycled view may have been
                // the selected row before.
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_03bc01));
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_03bc01));
            }
        }
        return convertView;
    }

    public void setSelectItem(int position) {
        this.position = position;
    }

    public int getSelectItem() {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class ViewHolder {
        private TextView tvTag;
    }
}
