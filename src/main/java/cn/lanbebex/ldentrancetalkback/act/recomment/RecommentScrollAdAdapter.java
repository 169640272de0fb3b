/*
 * Feeds a horizontal list of ad cards. getItemCount follows the list given to the constructor, and
 * onCreateViewHolder inflates one card layout per item. onBindViewHolder passes each NewAdLrg to
 * RecommentScrollAdAdapterView.fillData and flags the final item. A click or long click on a card
 * goes to the listener from setOnItemClickListener, with the card view, position and item. The
 * handlers are attached only when that listener is non-null at bind time, so cards bound while it
 * is null get no handlers.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.List;

public class RecommentScrollAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NewAdLrg> list = null;
    private LoginUser user;
    private String myOpenId;

    public RecommentScrollAdAdapter(Context context, List<NewAdLrg> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports view type 0, so onCreateViewHolder can ignore its type argument and
        // onBindViewHolder can cast every holder to RecommentScrollAdAdapterView.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the adapter positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final RecommentScrollAdAdapterView holder = (RecommentScrollAdAdapterView) holder1;
        // The flag is true only for the last index; with 5 items only position 4 gets true, which
        // makes that card show its v_last view.
        holder.fillData(mContext, list.get(position), position == (list.size() - 1));
        if (addOnItemOnClickListener != null) {
            //通过 OnItemClickLitener 的 onItemClick 方法将匿名内部类对象传递出去
            //回调 匿名内部类的onItemClick
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOnItemOnClickListener.onItemOnClick(holder.itemView, position, list.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addOnItemOnClickListener.onItemLongOnClick(holder.itemView, position, list.get(position));
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //连接item布局文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.act_recomment_scroll_ad_adapter_view,
                parent, false);
        return new RecommentScrollAdAdapterView(view);
    }

    /**
     * Stays null until setOnItemClickListener is called; onBindViewHolder checks it before
     * attaching any handlers.
     */
    private OnItemOnClickListener addOnItemOnClickListener;

    public interface OnItemOnClickListener {
        void onItemOnClick(View v, int position, NewAdLrg lrg);

        void onItemLongOnClick(View v, int position, NewAdLrg lrg);
    }

    public void setOnItemClickListener(OnItemOnClickListener addOnItemOnClickListener) {
        this.addOnItemOnClickListener = addOnItemOnClickListener;
    }
}
