/*
 * Shows contact search results as rows with a name and an avatar, and hands row taps back to the
 * owner through IMyContactListener. Rows are recycled with a ViewHolder kept in the view's tag.
 * The rows drawn come from whatever list reference the adapter holds: the one passed to the
 * constructor or the one given to updateListView.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.searchcontact;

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

/**
 * 联系人搜索结果
 */
public class ContactSearchAdapter extends BaseAdapter {
    private List<Contact> list = null;
    private Context mContext;
    private ImageLoader mLoader;
    DisplayImageOptions head_options;
    public boolean isShowSearch = true;
    private IMyContactListener contactListener;

    /**
     * Receives the tapped row's position; this adapter always passes an empty string as the type.
     */
    public interface IMyContactListener {
        public abstract void onItemClick(int position, String type);
    }

    public ContactSearchAdapter(Context mContext, List<Contact> list, IMyContactListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.contactListener = listener;
        this.mLoader = ImageLoader.getInstance();
        this.head_options = ImageUtil.getHeadFOptionsInstance();
    }

    public void updateListView(List<Contact> list) {
        this.list = list;
        notifyDataSetChanged();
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

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final Contact mContent = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_contact, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
            viewHolder.view_line = view.findViewById(R.id.view_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The first row hides its divider, so the line only separates consecutive rows.
        if (position == 0) {
            viewHolder.view_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }
        // The name falls back to the phone number, then to an empty string. The explicit empty
        // text keeps a recycled row from showing the previous contact's name.
        if (!StringUtils.isEmpty(mContent.getNm())) {
            viewHolder.tv_name.setText(mContent.getNm());
        } else {
            if (!StringUtils.isEmpty(mContent.getTel())) {
                viewHolder.tv_name.setText(mContent.getTel());
            } else {
                viewHolder.tv_name.setText("");
            }
        }
        //显示用户头像
        if (!StringUtils.isEmpty(mContent.getImg())) {
            mLoader.displayImage(mContent.getImg(), viewHolder.iv_head, head_options);
        } else {
            viewHolder.iv_head.setImageResource(R.drawable.head_no);
        }
        // The contact itself is kept in the row's tag, so code holding the view can reach it.
        viewHolder.ll_contact_info.setTag(mContent);
        // The handler captures this row's position, so the listener must index the same list the
        // adapter shows to get the right contact.
        viewHolder.ll_contact_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contactListener.onItemClick(position, "");
            }
        });
        return view;
    }

    final static class ViewHolder {
        /**
         * 头像
         */
        ImageView iv_head;
        /**
         * 昵称
         */
        TextView tv_name;
        /**
         * 分割线
         */
        View view_line;

        LinearLayout ll_contact_info;
    }
}
