/*
 * Feeds a list of string maps into a RecyclerView, one GameItemView row per map, and forwards row
 * taps to one optional listener. The constructor keeps the caller's list itself, so getItemCount
 * reports that list's current size. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder passes the map at that position to the holder and then attaches click handlers
 * if a listener was set earlier with setOnItemClickListener.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils.gamelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.List;
import java.util.Map;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Map<String, String>> funcExt;
    private OnItemOnClickListener addOnItemOnClickListener;

    public GameAdapter(Context mContext, List<Map<String, String>> funcExt) {
        this.mContext = mContext;
        this.funcExt = funcExt;
    }

    @Override
    public int getItemCount() {
        return funcExt.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so onBindViewHolder can always cast the holder to
        // GameItemView.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((GameItemView) holder).fillData(mContext, funcExt.get(position),position);
        // Handlers are attached only when a listener was set before this bind; a listener set
        // later reaches only rows bound afterwards.
        if (addOnItemOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOnItemOnClickListener.onItemOnClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addOnItemOnClickListener.onItemLongOnClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_game, parent, false);
        GameItemView gameItemView = new GameItemView(view);
        return gameItemView;
    }

    public void setOnItemClickListener(OnItemOnClickListener addOnItemOnClickListener) {
        this.addOnItemOnClickListener = addOnItemOnClickListener;
    }

    //自定义一个回调接口来实现Click和LongClick事件
    public interface OnItemOnClickListener {
        void onItemOnClick(View view, int position);
        void onItemLongOnClick(View view, int position);

    }
}
