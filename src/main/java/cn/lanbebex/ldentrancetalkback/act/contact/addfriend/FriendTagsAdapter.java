/*
 * Supplies one TextView per FriendLabel for a flow layout, each inflated from item_live_room_tag
 * with the same text color and bordered background. The list is held by reference, and a null list
 * counts as empty.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.addfriend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.label.FriendLabel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

/**
 * "可能认识的人"一行里的标签，交给 TagFlowLayout 显示。
 */
public class FriendTagsAdapter extends BaseAdapter {

    private final List<FriendLabel> mData;
    private final Context mContext;

    public FriendTagsAdapter(List<FriendLabel> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list reports zero items instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTag;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_live_room_tag, null);
            tvTag = (TextView) convertView.findViewById(R.id.tv_tag_name);
            // The TextView itself is stored as the view's tag, so reused views skip the lookup.
            convertView.setTag(tvTag);
        } else {
            tvTag = (TextView) convertView.getTag();
        }
        FriendLabel label = mData.get(position);
        // A missing name shows blank text, which also clears text left on a reused view.
        tvTag.setText(StringUtils.isEmpty(label.getNm()) ? "" : label.getNm());
        // Color and background are set on every bind, not only when the view is inflated.
        tvTag.setTextColor(mContext.getResources().getColor(R.color.color_ff4007));
        tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_ff4007));
        return convertView;
    }
}
