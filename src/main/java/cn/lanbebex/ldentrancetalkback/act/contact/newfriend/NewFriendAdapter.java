/*
 * Binds a PhoneContact list to item_new_friend rows using a single view type, giving each row its
 * contact, position and the click listener. The list is held by reference, so the owner's in-place
 * changes appear after it calls notifyDataSetChanged. Row actions go back to the owner through
 * INewFriendListener.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.newfriend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list instance, not a copy; its size drives getItemCount.
     */
    private List<PhoneContact> list = null;
    private Context mContext;
    private MyApp mApp;

    public NewFriendAdapter(MyApp app, Context context, List<PhoneContact> list) {
        this.mContext = context;
        this.list = list;
        this.mApp = app;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((NewFriView) holder).fillData(mContext, list.get(position), position, newFriendListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater li = LayoutInflater.from(mContext);
        view = li.inflate(R.layout.item_new_friend, parent, false);
        return new NewFriView(view);
    }

    /**
     * Ids equal positions, so a row's id changes when earlier rows are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Handed to each row when it is bound, so it needs to be set before binding for the rows to
     * see it.
     */
    private INewFriendListener newFriendListener;

    public void setOnItemClickListener(INewFriendListener onItemClickListener) {
        this.newFriendListener = onItemClickListener;
    }

    /**
     * status carries the action string, such as ADD or ACCEPT, that the owner switches on.
     */
    public interface INewFriendListener {
        public void onItemClick(int position, String status, String request);
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }
}
