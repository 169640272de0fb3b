/*
 * Feeds a ListView with search results held in a list of SyLR items, binding each row to the
 * act_contact_my_group_item layout. getView reuses row views through a ViewHolder kept in the
 * view's tag. It draws a section header above the first row and a second header where a leading
 * run of type "10" items ends, and it chooses an avatar by item type. Taps on a row's info area go
 * to the IMyGroupSearchListener given at construction, so item order alone decides where headers
 * fall.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.search;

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
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

/**
 * 群组搜索结果Adapter
 */
public class GroupSearchAdapter extends BaseAdapter implements SectionIndexer {
    public boolean isShowSearch = true;

    private List<SyLR> list;

    private IMyGroupSearchListener myGroupSearchListener;

    private Context mContext;

    DisplayImageOptions head_options;

    public GroupSearchAdapter(Context mContext, List<SyLR> list,
                             IMyGroupSearchListener myGroupSearchListener) {
        this.list = list;
        this.myGroupSearchListener = myGroupSearchListener;
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row view is inflated and its children are looked up once, while recycled views get
        // the holder back from their tag. Every visibility below must therefore be set on each
        // bind, because a recycled row keeps the previous row's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.act_contact_my_group_item, null);

            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name_1);
            viewHolder.tv_head = (TextView) convertView
                    .findViewById(R.id.tv_head_1);
            viewHolder.iv_head = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            viewHolder.ll_gp_info = (LinearLayout) convertView
                    .findViewById(R.id.ll_gp_info);

            viewHolder.view_line = convertView
                    .findViewById(R.id.view_line);
            viewHolder.line = convertView.findViewById(R.id.v_line_s);
            viewHolder.tv_type_top = (TextView)convertView.findViewById(R.id.tv_type_top);
            viewHolder.tv_type_bottom = (TextView)convertView.findViewById(R.id.tv_type_bottom);
            viewHolder.line_top = convertView.findViewById(R.id.v_line_type_top);
            viewHolder.line_bottom = convertView.findViewById(R.id.v_line_type_bottom);
            viewHolder.iv_icon_s = (ImageView) convertView.findViewById(R.id.iv_icon_s);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.position = position;
        final SyLR log = list.get(position);
        SyLR nextLog = null;
        // The last row has no next item, so nextLog stays null and the final else branch hides the
        // lower header.
        if (position < list.size() - 1) {
            nextLog = list.get(position+1);
        }
        if (position == 0) {
            viewHolder.line_top.setVisibility(View.VISIBLE);
            viewHolder.tv_type_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type_top.setVisibility(View.GONE);
            viewHolder.line_top.setVisibility(View.GONE);
        }
        // The top header's text follows the first item's type: "10" gives the contacts label and
        // any other non-null type gives the group chat label. With a null type the text stays as
        // the recycled view had it.
        if (list!=null && list.size() >0 && list.get(0).getTp() != null && list.get(0).getTp().equals("10")) {
            viewHolder.tv_type_top.setText(mContext.getResources().getString(R.string.lb_contacts));
        } else if (list != null && list.size() > 0 && list.get(0).getTp() != null && !list.get(0).getTp().equals("10")) {
            viewHolder.tv_type_top.setText(mContext.getResources().getString(R.string.lb_group_chat));
        }

        if(nextLog != null){
            // Adjacent items of the same non-empty type belong to one section, so no lower header
            // is drawn between them.
            if ((!StringUtils.isEmpty(log.getTp()) && !StringUtils.isEmpty(nextLog.getTp()) && log.getTp().equals(nextLog.getTp()))) {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.VISIBLE);
                viewHolder.tv_type_bottom.setVisibility(View.GONE);
                viewHolder.line_bottom.setVisibility(View.GONE);
            } else {
                // Runs when the current item is type "10" or the top header does not read the
                // group chat label, which covers a list that starts with contacts.
                if ("10".equals(log.getTp()) ||(!viewHolder.tv_type_top.getText().equals(mContext.getResources().getString(R.string.lb_group_chat)))) {//当前位置为联系人
                    // index counts the leading run of type "10" items and stops at the first other
                    // type; for types [10, 10, 22] it is 2, so position 1 (index-1) is the last
                    // contact.
                    int index = 0;
                    for (int d = 0; d < list.size(); d++) {
                        if ("10".equals(list.get(d).getTp())) {
                            index++;
                        } else {
                            break;
                        }
                    }

                    // The lower group chat header shows only on the last item of that leading run
                    // when the next item is not type "10"; with [10, 10, 22], row 1 gets it and
                    // row 0 does not.
                    if ("10".equals(nextLog.getTp()) || (position != index-1)) {
                        viewHolder.line.setVisibility(View.GONE);
                        viewHolder.view_line.setVisibility(View.VISIBLE);
                        viewHolder.tv_type_bottom.setVisibility(View.GONE);
                        viewHolder.line_bottom.setVisibility(View.GONE);
                    } else {
                        viewHolder.line.setVisibility(View.VISIBLE);
                        viewHolder.view_line.setVisibility(View.VISIBLE);
                        viewHolder.tv_type_bottom.setText(mContext.getResources().getString(R.string.lb_group_chat));
                        viewHolder.tv_type_bottom.setVisibility(View.VISIBLE);
                        viewHolder.line_bottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A type change away from the end of the leading contacts run draws no lower
                    // header.
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                    viewHolder.tv_type_bottom.setVisibility(View.GONE);
                    viewHolder.line_bottom.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.tv_type_bottom.setVisibility(View.GONE);
            viewHolder.line_bottom.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.view_line.setVisibility(View.VISIBLE);

        }


        // An empty name is replaced with the unknown label and written back into the list item, so
        // the change persists for later binds.
        if(StringUtils.isEmpty(log.getNm())){
            log.setNm(mContext.getResources().getString(R.string.lb_unknow));
        }

        viewHolder.tv_name.setText(log.getNm());
        // The letter tile shows the first Chinese character in the name, otherwise the first
        // character upper-cased: "abc张" gives "张" and "bob" gives "B".
        char nl[]=log.getNm().toCharArray();
        String nm = null;
        for(int i=0;i<nl.length;i++){
            if(StringUtils.isChinese(nl[i])){
                nm = String.valueOf(nl[i]);
                break;
            }
        }
        if(StringUtils.isEmpty(nm)) {
            nm = String.valueOf(nl[0]).toUpperCase();
        }

        viewHolder.tv_head.setText(nm);
        // A new random index is drawn on every bind, so a row's tile colours can change when it is
        // rebound; the text colour comes from gpTxColor and the background from gpNmColor at the
        // same index.
        Random rd = new Random();
        int index = rd.nextInt(Const.gpNmColor.size());
        if(index >= Const.gpNmColor.size()){
            index=0;
        }

        viewHolder.tv_head.setTextColor(mContext.getResources().getColor(Const.gpTxColor.get(index)));
        viewHolder.tv_head.setBackgroundResource(Const.gpNmColor.get(index));


        // The listener is replaced on each bind and reports this row's position with an empty
        // gpNm.
        viewHolder.ll_gp_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myGroupSearchListener.onItemClick(position, "");
            }
        });



        // Types "25" and "10" show the image avatar, using the official options or placeholder
        // when getIsOffical is "Y" and the circle options or head_no otherwise; the letter tile is
        // made INVISIBLE, so it keeps its space.
        if("25".equals(log.getTp()) || "10".equals(log.getTp())){
            viewHolder.iv_head.setVisibility(View.VISIBLE);
            viewHolder.tv_head.setVisibility(View.INVISIBLE);

            if(!StringUtils.isEmpty(log.getIco())){
                if(!StringUtils.isEmpty(log.getIsOffical()) && "Y".equals(log.getIsOffical())) {
                    ImageLoader.getInstance().displayImage(log.getIco(),
                            viewHolder.iv_head, ImageUtil.getHeadFOptionsInstance());
                }else{
                    ImageLoader.getInstance().displayImage(log.getIco(),
                            viewHolder.iv_head, ImageUtil.getHeadCircleOptionsInstance());
                }
            }else{
                if(!StringUtils.isEmpty(log.getIsOffical()) && "Y".equals(log.getIsOffical())) {
                    viewHolder.iv_head.setImageResource(R.drawable.head_no_f);
                }else{
                    viewHolder.iv_head.setImageResource(R.drawable.head_no);
                }
            }
        }else if("22".equals(log.getTp())){
            // Type "22" always uses the circle options, with no official variant.
            viewHolder.iv_head.setVisibility(View.VISIBLE);
            viewHolder.tv_head.setVisibility(View.INVISIBLE);
            if(!StringUtils.isEmpty(log.getIco())){
                ImageLoader.getInstance().displayImage(log.getIco(),
                        viewHolder.iv_head, ImageUtil.getHeadCircleOptionsInstance());
            }else{
                viewHolder.iv_head.setImageResource(R.drawable.head_no);
            }
        }else {
            // Any other type shows the letter tile in place of the image.
            viewHolder.iv_head.setVisibility(View.INVISIBLE);
            viewHolder.tv_head.setVisibility(View.VISIBLE);
        }


        // The small badge icon appears only for type "25".
        if("25".equals(log.getTp())){
            viewHolder.iv_icon_s.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_icon_s.setVisibility(View.GONE);
        }



        return convertView;
    }

    /**
     * 列表项点击监听
     *
     */
    public interface IMyGroupSearchListener {

        /**
         * 点击Item时
         */
        public void onItemClick(int position, String gpNm);

    }

    /**
     * Holds a row's child views so they are found once per inflated view; the row view carries it
     * as its tag.
     */
    static final class ViewHolder {
        public TextView tv_name;
        public LinearLayout ll_gp_info;

        public TextView tv_head;

        public ImageView iv_head;
        /**
         * 位置
         */
        public int position;

        public View view_line;


        private View line;
        private TextView tv_type_top;
        private TextView tv_type_bottom;

        private View line_top;
        private View line_bottom;

        public ImageView iv_icon_s;

    }

}
