/*
 * Inflates item_goods_recent_addr rows and has each GoodsAddView fill itself from one address
 * string, its position and the selectItem index.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.List;

/**
 * 收货地址页里"最近使用的地址"列表，selectItem 行显示勾选，每行由 {@link GoodsAddView} 显示。
 */
public class GoodsAddrViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AddAddrAct act;
    public List<String> list;
    /**
     * -1 marks no row. Rows pick up a changed value only when they are rebound.
     */
    public int selectItem = -1;

    public GoodsAddrViewAdapter(AddAddrAct act, List<String> list) {
        this.act = act;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(act).inflate(R.layout.item_goods_recent_addr, parent, false);
        return new GoodsAddView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoodsAddView) holder).fillData(act, list.get(position), position, selectItem);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return list == null ? 0 : list.size();
    }
}
