/*
 * Binds each Contact of a shared list to the item_circle_head_name grid cell, reusing cells
 * through a ViewHolder kept in the view tag. A contact with an empty oid is drawn as an invite
 * tile with the add icon, and any other shows its picture and name. The list is held by reference,
 * so changes made by the owner appear once the grid is refreshed or the adapter replaced.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HeadGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * A shared loader instance, used with the display options given to the constructor.
     */
    private ImageLoader mLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    List<Contact> mems;
    public HeadGridAdapter(Context context, List<Contact> mems, DisplayImageOptions opts) {
        mContext = context;
        options = opts;
        this.mems = mems;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mems.size();
    }
    @Override
    public Object getItem(int position) {
        return mems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // New cells are inflated without a parent and their views cached in a ViewHolder; recycled
        // cells get the holder back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_circle_head_name, null);
            holder.iv_head = (ImageView)view.findViewById(R.id.iv_head);
            holder.iv_add = (ImageView)view.findViewById(R.id.iv_add);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        Contact ct = mems.get(position);
        // Both branches set the visibility of both image views, because a recycled cell may have
        // been the other kind before.
        if(StringUtils.isEmpty(ct.getOid())){// 显示加号
            holder.iv_add.setImageResource(R.drawable.ic_add_mem);
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.tv_name.setText(mContext.getString(R.string.lb_invite));
            holder.iv_head.setVisibility(View.INVISIBLE);
        }else{// 显示联系人头像名字
            holder.iv_head.setVisibility(View.VISIBLE);
            // An empty image URL shows head_no instead of loading; otherwise the loader fetches
            // the image asynchronously into the view.
            if(!StringUtils.isEmpty(ct.getImg())){
                mLoader.displayImage(ct.getImg(), holder.iv_head, options);
            }else{
                holder.iv_head.setImageResource(R.drawable.head_no);
            }
            // The name shown is the note first, then nm, then blank; setting blank matters because
            // a recycled cell would otherwise keep its old text.
            if(!StringUtils.isEmpty(ct.getNote())){
                holder.tv_name.setText(ct.getNote());
            }else if(!StringUtils.isEmpty(ct.getNm())){
                holder.tv_name.setText(ct.getNm());
            }else{
                holder.tv_name.setText("");
            }
            holder.iv_add.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    static class ViewHolder{
        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_add;
    }
}
