/*
 * Renders friends sorted by first letter as item_lr_contact rows, with a letter header above the
 * first friend of each letter and a divider elsewhere. A section is the char value of a friend's
 * first sort letter. getSectionForPosition reads it, and getPositionForSection scans for the first
 * row whose upper-cased letter matches. A row is checked when act.imgMap holds the friend's id,
 * and a tap hands the friend to act.changeFriend. The list is shared by reference with the
 * activity.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 增加新成员时的好友列表：按首字母分组，已选的好友打勾，点一行由 {@link AddMemListAct#changeFriend} 选中或取消。
 * list 是界面的 showList 本身。
 */
public class AddMenAdapter extends BaseAdapter implements SectionIndexer {

    private AddMemListAct act;
    private List<Contact> list;
    private ImageLoader mLoader;
    private DisplayImageOptions head_options;

    /**
     * The app argument is not read; the loader and avatar options come from shared instances.
     */
    public AddMenAdapter(MyApp app, AddMemListAct act, List<Contact> list) {
        this.act = act;
        this.list = list;
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; every view below is reset on each bind
        // because a reused row keeps its old state.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(act).inflate(R.layout.item_lr_contact, null);
            holder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.ll_friend_info = (LinearLayout) view.findViewById(R.id.ll_friend_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Contact mContent = list.get(position);
        // An empty sort letter is replaced with "#" on the contact itself before
        // getSectionForPosition runs, because that method reads charAt(0) and would throw on an
        // empty string.
        if (StringUtils.isEmpty(mContent.getSortLetters())) {
            mContent.setSortLetters("#");
        }
        // 该字母第一次出现的位置显示字母标题
        int section = getSectionForPosition(position);
        // Example: with sort letters A, A, B the sections are 65, 65, 66.
        // getPositionForSection(65) is 0, so row 0 gets the A header and row 1 a divider, and row
        // 2 gets the B header.
        if (position == getPositionForSection(section)) {
            holder.tv_first_char.setVisibility(View.VISIBLE);
            holder.tv_first_char.setText(mContent.getSortLetters());
            // The divider is hidden under a header so a group starts with its letter rather than a
            // line.
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.tv_first_char.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The name falls back to the phone number, then to empty text, so a reused row never shows
        // a stale name.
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
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        // Checked state is read from the activity's imgMap on each bind, so icons change only when
        // rows are bound again after the map changes.
        holder.iv_selected.setImageResource(act.imgMap.containsKey(mContent.getOid())
                ? R.drawable.checkbox_click : R.drawable.checkbox_unclick);
        // The listener is replaced on each bind so it carries the friend now shown in this row.
        holder.ll_friend_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.changeFriend(mContent);
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied; the two position lookups below work with char-valued
        // section numbers.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the first character's value, e.g. 'B' gives 66; a null or empty sort
        // letter throws, which getView prevents for the row it binds.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan in list order, so the list must be grouped by letter for the first match
        // to mark the start of a group.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Null or empty letters count as "#" here, the same default that getView writes.
            if (sortStr == null || sortStr.length() == 0) {
                sortStr = "#";
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 when no row has that letter.
        return -1;
    }

    static final class ViewHolder {
        TextView tv_first_char;
        View view_line;
        ImageView iv_head;
        ImageView iv_selected;
        TextView tv_name;
        LinearLayout ll_friend_info;
    }
}
