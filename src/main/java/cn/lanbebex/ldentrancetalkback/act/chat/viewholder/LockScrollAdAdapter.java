/*
 * Adapter that lists a group's doors and opens a door when its item is tapped. Each item is bound
 * through LockScrollAdAdapterView. A tap on a password-locked door opens CreateDoorPwAct. Any
 * other door is opened directly, or through the ad flow when DOpenUtils has ad data for the group.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.CreateDoorPwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.OpenDoorUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

import java.util.List;

public class LockScrollAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemOnClickListener addOnItemOnClickListener;
    private List<DoorModel> list = null;

    private Context mContext;
    private SyLR gp;
    private ChatAct act;

    /**
     * The ChatAct serves both as the context for inflating and starting activities and as the act
     * field. The list must not be null, because getItemCount reads its size.
     */
    public LockScrollAdAdapter(ChatAct mContext, List<DoorModel> list, SyLR gp) {
        this.mContext = mContext;
        this.act = mContext;
        this.list = list;
        this.gp = gp;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every item is created by onCreateViewHolder as a LockScrollAdAdapterView, so this cast
        // always matches.
        LockScrollAdAdapterView viewHolder = (LockScrollAdAdapterView) holder;
        viewHolder.fillData(mContext, list.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the item was bound.
                DoorModel item = list.get(position);
                // Resets OpenDoorUtils.fromPicAct before any opening path runs.
                OpenDoorUtils.fromPicAct = false;
                // Doors whose isPwLock is "Y" go to CreateDoorPwAct with the door as an extra. The
                // group is added only when gp is non-null.
                if("Y".equals(item.getIsPwLock())){
                    Intent intent = new Intent(mContext, CreateDoorPwAct.class);
                    intent.putExtra("doorModel", item);
                    if(gp != null){
                        intent.putExtra("gp", gp);
                    }
                    mContext.startActivity(intent);
                }else {
                    // This branch calls gp.getGno() without a null check, so gp must be set for
                    // doors that are not password-locked.
                    DoorBpAdModel bpAdModel = DOpenUtils.getBpData(gp.getGno());

                    boolean isCanBpAd = bpAdModel != null;
                    // When ad data exists for the group, the door is opened through toOpenDoor
                    // with that data. Otherwise openAllDoor opens it with no ad.
                    if (isCanBpAd) {
                        DOpenUtils.toOpenDoor(mContext, gp, bpAdModel,
                                item);
                    } else {
                        //不需要广告直接开门
                        DOpenUtils.openAllDoor(mContext, gp, item, null);
                    }
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, so the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.act_chat_lock_scroll_view, parent, false);
        return new LockScrollAdAdapterView(view);
    }


    public void setOnItemClickListener(OnItemOnClickListener lsn) {
        this.addOnItemOnClickListener = lsn;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, and there is a single view type, 0.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnItemOnClickListener {
        void onItemLongOnClick(View view, int pos);

        void onItemOnClick(View view, int pos);
    }
}
