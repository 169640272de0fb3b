/*
 * Feeds a contact list into a ListView and groups it under letter headers, and it implements
 * SectionIndexer so a side bar can jump by letter. A section number is the char code of a row's
 * first sort letter, so 'A' is 65 and '#' is 35. getSectionForPosition reads that code for a row,
 * and getPositionForSection scans for the first row with it; getView compares the two to choose
 * between a letter header and a divider line. getView also rewrites any sort letter that is not a
 * single A–Z to "#", which changes the caller's Contact objects. A tap on a row's info area
 * reaches the listener with the row index and "SHARE".
 */
package cn.lanbebex.ldentrancetalkback.act.share;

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
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分享/选人时的好友列表，按首字母分组；点一行回调 {@link IMyContactSelectListener#onItemClick}。
 * 分组号是首字母的 char 值，侧边栏用 getPositionForSection 跳转。
 */
public class MyContactSelectAdapter extends BaseAdapter implements SectionIndexer {

    private final Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<Contact> list;
    private final IMyContactSelectListener listener;
    private final ImageLoader mLoader;
    private final DisplayImageOptions head_options;

    public MyContactSelectAdapter(Context mContext, List<Contact> list, IMyContactSelectListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
        // The image loader singleton and the avatar options are fetched once for each adapter, not
        // on every row bind.
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadOptionsInstance();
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
        // The id is the row index, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_com_contacts, null);
            holder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.ll_friend_info = (LinearLayout) view.findViewById(R.id.ll_friend_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Contact mContent = list.get(position);
        // Runs before the section check, so null, empty, lowercase ("a") and multi-letter ("AB")
        // sort letters all become "#" and group together.
        if (StringUtils.isEmpty(mContent.getSortLetters()) || !mContent.getSortLetters().matches("[A-Z]")) {
            mContent.setSortLetters("#");
        }
        int section = getSectionForPosition(position);
        // The header shows only on the first row of its letter. With letters A, A, B: row 0 gets
        // header "A", row 1 gets a line, and row 2 gets header "B".
        if (position == getPositionForSection(section)) {
            holder.tv_first_char.setVisibility(View.VISIBLE);
            holder.tv_first_char.setText(mContent.getSortLetters());
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.tv_first_char.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Falls back from name to phone to an empty string. The empty text is set explicitly
        // because a recycled row would otherwise keep the previous contact's name.
        if (!StringUtils.isEmpty(mContent.getNm())) {
            holder.tv_name.setText(mContent.getNm());
        } else if (!StringUtils.isEmpty(mContent.getTel())) {
            holder.tv_name.setText(mContent.getTel());
        } else {
            holder.tv_name.setText("");
        }
        if (!StringUtils.isEmpty(mContent.getImg())) {
            mLoader.displayImage(mContent.getImg(), holder.iv_head, head_options);
        } else {
            // The placeholder is set so a recycled row does not keep the previous contact's
            // avatar.
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        // A new listener is attached on each bind so that it captures this bind's position.
        holder.ll_friend_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, "SHARE");
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; the indexer is used only through the two position methods.
        return null;
    }

    /**
     * 该行首字母的 char 值
     */
    @Override
    public int getSectionForPosition(int position) {
        String s = list.get(position).getSortLetters();
        // Empty gives '#'; otherwise the char code of the first letter, e.g. "B" gives 66.
        return StringUtils.isEmpty(s) ? '#' : s.charAt(0);
    }

    /**
     * 首字母第一次出现的行，没有时 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan on every call, and getView calls it for each bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Null or empty counts as '#', the same rule getSectionForPosition uses.
            if (sortStr == null || sortStr.length() == 0) {
                sortStr = "#";
            }
            // Uppercased, so a row not yet normalized with "b" still matches section 66.
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches the child views, which are looked up once per inflated row and reused through the
     * view tag.
     */
    static final class ViewHolder {
        LinearLayout ll_contact_info;
        TextView tv_first_char;
        View view_line;
        ImageView iv_head;
        TextView tv_name;
        LinearLayout ll_friend_info;
    }

    public interface IMyContactSelectListener {
        /**
         * e is an action tag; this adapter always passes "SHARE".
         */
        void onItemClick(int position, String e);
    }
}
