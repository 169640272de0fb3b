/*
 * Inflates item_goods_list rows and lets each GoodsListView fill itself from one ProdsModel, the
 * row position, the choose mode, the group number and the goods type. Row clicks come back through
 * a listener made at each bind, which forwards the position to the adapter's own listener if one
 * is set.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销品面板的列表，每行由 {@link GoodsListView} 显示。list 是调用方的列表本身。
 */
public class GoodsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    public List<ProdsModel> list;
    /** 面板带选择按钮 */
    private final boolean flag;
    /** 点一行是勾选，而不是去下单 */
    private final boolean isChoose;
    /** 促销品所在的群号 */
    private final String gno;
    /**
     * The goods type passed through to every row, taken from the constructor's from argument.
     */
    private final String goodsTp;
    private OnItemOnClickListener onItemOnClickListener;

    public GoodsViewAdapter(Context context, List<ProdsModel> list, boolean flag, boolean isChoose, String recommend, String from) {
        this.context = context;
        // A null list is replaced by a new empty list, so getItemCount returns 0 instead of
        // throwing. In that case list is no longer the caller's list.
        this.list = list != null ? list : new ArrayList<ProdsModel>();
        this.flag = flag;
        this.isChoose = isChoose;
        this.gno = recommend;
        this.goodsTp = from;
    }

    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.onItemOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_list, parent, false);
        return new GoodsListView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoodsListView) holder).fillData(context, list.get(position), position, isChoose, false, gno, goodsTp,
                new OnItemOnClickListener() {
                    @Override
                    public void onItemOnClick(int pos) {
                        // The adapter's listener is read at click time, so a listener set after
                        // the rows were bound still receives the position.
                        if (onItemOnClickListener != null) {
                            onItemOnClickListener.onItemOnClick(pos);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemOnClickListener {
        void onItemOnClick(int pos);
    }
}
