/*
 * Adapter for live-room tags, capped at ten rows, using the same row layout and ViewHolder pattern
 * as the twelve-tag adapter. It also reads the official flag. Official tags are drawn as filled
 * chips with white text and the rest as white outlined chips with coloured text. Tags without a
 * colour get a fixed orange style.
 */
package cn.lanbebex.ldentrancetalkback.act.view.tagview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    // 数据源
    private List<LRoomTag> mData = null;
    // Context
    private Context mContext;

    public TagAdapter(List<LRoomTag> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }

        // Caps the row count at ten; for example, 13 tags show 10 rows, so the positions passed in
        // stay below ten.
        if (mData.size() >= 10) {
            return 10;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LRoomTag tag = mData.get(position);

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_live_room_tag, null);

            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the tag text is empty, the row keeps whatever text and styling the inflated or
        // recycled view already had.
        if (!StringUtils.isEmpty(tag.getTag())) {
            holder.tvTag.setText(tag.getTag());

            if (!StringUtils.isEmpty(tag.getCol())) {
                // Same hex-without-hash rule: "3a7bd5" parses as "#3a7bd5", and a malformed value
                // throws IllegalArgumentException.
                int cor = Color.parseColor("#" + tag.getCol());
                int cor2;
                // Only the exact value "Y" fills the chip with the tag colour and turns the text
                // white. "N", any other value, or an empty flag gives a white fill with
                // tag-coloured text.
                if (!StringUtils.isEmpty(tag.getIsOffical())) {
                    if ("Y".equals(tag.getIsOffical())) {
                        cor2 = Color.parseColor("#" + tag.getCol());
                        holder.tvTag.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        cor2 = Color.parseColor("#ffffff");
                        holder.tvTag.setTextColor(cor);
                    }
                } else {
                    cor2 = Color.parseColor("#ffffff");
                    holder.tvTag.setTextColor(cor);
                }
                GradientDrawable myGrad = new GradientDrawable();

                myGrad.setColor(cor2);
                myGrad.setCornerRadius(5);
                // The 1px border always uses the tag colour, so on an official chip the border
                // matches the fill.
                myGrad.setStroke(1, cor); //设置描边的宽 和  描边颜色

                holder.tvTag.setBackground(myGrad);

            } else {
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_ff4007));
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bd_live_tag_ff4007));
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTag;
    }

}
