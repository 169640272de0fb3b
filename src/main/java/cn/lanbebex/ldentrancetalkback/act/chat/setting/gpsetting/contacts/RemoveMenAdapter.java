/*
 * Feeds RemoveMemListAct's member list into RemoveMemView rows. The list is the activity's own
 * object, so the activity changes it and calls notifyDataSetChanged. bcType is read once from the
 * activity's launching intent when the adapter is built, and every row receives it together with
 * the admin flag and the current user.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.List;

public class RemoveMenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Contact> list;
    private RemoveMemListAct act;
    private boolean isMaster = false;
    private LoginUser user;
    private String bcType;

    public RemoveMenAdapter(RemoveMemListAct act, List<Contact> list, boolean isMaster, LoginUser user) {

        this.list = null;
        this.act = act;
        this.list = list;
        this.isMaster = isMaster;
        this.user = user;
        bcType = act.getIntent().getStringExtra("bcType");
    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    @Override
    public long getItemId(int i) {

        // The id is just the position, so it follows the row's place rather than the member.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View Layoutview = LayoutInflater.from(act).inflate(
                R.layout.item_remove_mem, parent, false);
        RecyclerView.ViewHolder holder = new RemoveMemView(Layoutview);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Passes the row position so the row can hide its divider at position 0.
        Contact cont = list.get(position);
        ((RemoveMemView) holder).fillData(act,list.get(position), position, isMaster, user, bcType);
    }
}
