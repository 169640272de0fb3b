/*
 * Binds a list of Address objects to RecyclerView rows of a single view type. Each row inflates
 * item_goods_addr into an AddrItemView and is filled with the activity, its Address and the
 * current isManager flag. The list is kept by reference, so the activity edits it in place and
 * calls notifyDataSetChanged; isManager is public so the activity can switch it before a refresh.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.address.Address;

import java.util.List;

public class AddrViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AddressAct context;
    private List<Address> list;
    /**
     * Read on every bind, so a change only shows after the rows are bound again.
     */
    public boolean isManager;

    public AddrViewAdapter(AddressAct context, List<Address> list, boolean isManager) {
        super();
        this.context = context;
        this.list = list;
        this.isManager = isManager;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AddrItemView holders.
        AddrItemView RecentlyAddrViews = (AddrItemView) holder;
        RecentlyAddrViews.fillData(context, list.get(position),isManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_goods_addr, parent, false);
        AddrItemView ordersSupplierViewHolder = new AddrItemView(inflate);
        return ordersSupplierViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed ahead of it.
     */
    public long getItemId(int position) {
        return position;
    }
}
