/*
 * Binds each LRoomTag of the activity's full tag list to a tag row, drawn with green text and a
 * green border when selected and with black text and a grey border otherwise. Tapping a row flips
 * that tag's selected flag and restyles the row at once. It also keeps the activity's mTagEdit
 * name list in step: deselecting removes the name, and selecting appends it or moves it to the
 * end. After each change the activity's editAdapter is told to redraw, and after a removal this
 * adapter redraws too.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class TagAllAdapter extends BaseAdapter {

    private List<LRoomTag> mData = null;
    private EditLiveRoomTagsAct mContext;
    /**
     * Holds this adapter so the anonymous click listener can call notifyDataSetChanged on it.
     */
    private TagAllAdapter allAdapter;

    public TagAllAdapter(List<LRoomTag> data, EditLiveRoomTagsAct context) {
        mData = data;
        mContext = context;
        allAdapter = this;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView is only reached when getCount is positive, so mData is non-null here.
        final LRoomTag tag = mData.get(position);
        ViewHolder holder = null;
        final ViewHolder mHolder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_live_room_tag_edit, null);
            holder.tvTag = convertView.findViewById(R.id.tv_tag_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The style is set on every bind because a recycled row still carries the colours of
        // whichever tag it showed before.
        if (tag.isSelected()) {
            holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_03bc01));
            holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_03bc01));
        }
        else {
            holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_000000));
            holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_cccccc));
        }
        // Stores the tag currently bound to this view, so the listener reads the right tag even
        // after the row has been recycled.
        holder.tvTag.setTag(tag);
        mHolder = holder;
        // A new listener replaces the old one on each bind, so tag and mHolder always refer to
        // this binding.
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LRoomTag clickedTag = (LRoomTag) v.getTag();
                // If the tag has no name, tgg stays empty, and the selected flag still flips but
                // mTagEdit is left unchanged.
                String tgg = "";
                if (clickedTag != null && !StringUtils.isEmpty(clickedTag.getTag())){
                    tgg = clickedTag.getTag();
                }

                if (tag.isSelected()) {
                    tag.setSelected(false);
                    mHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_000000));
                    mHolder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_cccccc));
                    // The name is removed only when present, so deselecting a tag the activity
                    // never listed changes no list.
                    if (!StringUtils.isEmpty(tgg) && mContext.mTagEdit.contains(tgg)) {
                        mContext.mTagEdit.remove(tgg);
                        mContext.editAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    tag.setSelected(true);
                    mHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_03bc01));
                    mHolder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_03bc01));
                    if (!StringUtils.isEmpty(tgg)){
                        // Removing and then adding moves an existing name to the end: with [a, b],
                        // selecting a gives [b, a].
                        if (mContext.mTagEdit.contains(tgg)){
                            mContext.mTagEdit.remove(tgg);
                            mContext.mTagEdit.add(tgg);
                            mContext.editAdapter.notifyDataSetChanged();
                        } else {
                            mContext.mTagEdit.add(tgg);
                        }
                    }
                    mContext.editAdapter.notifyDataSetChanged();
                }
            }
        });
        if (!StringUtils.isEmpty(tag.getTag()))
            holder.tvTag.setText(tag.getTag());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    class ViewHolder {
        private TextView tvTag;
    }
}
