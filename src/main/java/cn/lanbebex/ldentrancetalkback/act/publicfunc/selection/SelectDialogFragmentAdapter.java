/*
 * Binds a list of SelectOption entries to the rows of the selection dialog: one text row per
 * option, with a divider under every row except the last. Rows are reused through a holder kept in
 * the view tag. Each bind reattaches a click handler that reports the row position to
 * IOnSelectItemListener, and the dialog forwards that position to its own caller.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.selection.SelectOption;

import java.util.List;

public class SelectDialogFragmentAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectOption> options;
    private SelectDialogFragmentAdapter.IOnSelectItemListener onSelectItemListener;
    private boolean beIcon;

    /**
     * 公共选择对话框 adapter
     * @param mContext
     * @param options  数据对应关系值
     * @param onSelectItemListener
     * @param beIcon   是否有icon
     */
    public SelectDialogFragmentAdapter(Context mContext, List<SelectOption> options, SelectDialogFragmentAdapter.IOnSelectItemListener onSelectItemListener, boolean beIcon) {
        this.mContext = mContext;
        this.options = options;
        this.onSelectItemListener = onSelectItemListener;
        this.beIcon = beIcon;
    }


    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids only stay stable while the options list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectItemHolder itemHolder;
        // A fresh row is inflated and its child views are cached in a SelectItemHolder set as the
        // tag. A recycled row takes the cached holder back and skips the findViewById lookups.
        if(convertView==null){
            itemHolder = new SelectItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_select_option_item,null);
            itemHolder.ll_item_id=(LinearLayout)convertView.findViewById(R.id.ll_item_id);
            itemHolder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
            itemHolder.tv_val=(TextView)convertView.findViewById(R.id.tv_val);
            itemHolder.view_line =convertView.findViewById(R.id.view_line);
            convertView.setTag(itemHolder);
        }else {
            itemHolder = (SelectItemHolder) convertView.getTag();
        }

        final SelectOption info = options.get(position);

        // 图标暂不显示
        if (beIcon) {
            itemHolder.iv_icon.setVisibility(View.GONE);
        } else {
            itemHolder.iv_icon.setVisibility(View.GONE);
        }

        itemHolder.tv_val.setText(info.getVal());

        // The listener is set again on every bind; otherwise a recycled row would report the
        // position it was first created for.
        itemHolder.ll_item_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectItemListener.onSelectItem(position);
            }
        });

        //是否显示默认分割线
        if( options.size()>0 && position== options.size()-1 ){
            itemHolder.view_line.setVisibility(View.GONE);
        }else{
            itemHolder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class SelectItemHolder{
        private LinearLayout ll_item_id;
        private ImageView iv_icon;
        private TextView tv_val;
        private View view_line;
    }

    public interface IOnSelectItemListener {
        void onSelectItem(int position);
    }
}
