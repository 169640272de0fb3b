/*
 * Shows a list of SyLR rows in a RecyclerView and picks a layout and holder class for each row
 * from its group type string. The constructor reads the login user once and sets hasDoors once
 * from a database lookup for "60". getItemViewType turns the type string into an int,
 * onCreateViewHolder inflates the layout for that int, and onBindViewHolder casts the holder back
 * and fills it. Clicks and long clicks go to an optional OnItemOnClickListener.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied, so getItemCount and binding always read its
     * current contents.
     */
    private List<SyLR> list = null;// 群组列表
    private Context mContext = null;
    private MyApp mApp;
    /**
     * Set only in the constructor, so later database changes show only in a new adapter.
     */
    private boolean hasDoors = false;// 是否有门禁
    private LoginUser user;
    private String myOpenId;

    public HomeAdapter(MyApp app, Context context, List<SyLR> def_list) {
        this.mContext = context;
        this.list = def_list;
        this.mApp = app;
        // Read once here and passed unchanged to every holder's fillData.
        this.user = UserProfileDao.getLoginUserInfo(app.db);

        // A null or empty result leaves hasDoors false; otherwise it is true.
        List<SyLR> lockList = GpDao.findGpList(this.mApp.db, "60");
        hasDoors = (lockList != null) && (lockList.size() > 0);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the type string to the same number, for example "90" gives 90. Any other value,
        // including a null gpTp, gives 0, which selects the none layout.
        SyLR lr = list.get(position);
        if ("60".equals(lr.getGpTp())) {
            return Integer.parseInt("60");
        } else if ("70".equals(lr.getGpTp())) {
            return Integer.parseInt("70");
        } else if ("90".equals(lr.getGpTp())) {
            return Integer.parseInt("90");
        } else if ("80".equals(lr.getGpTp())) {
            return Integer.parseInt("80");
        } else if ("100".equals(lr.getGpTp())) {
            return Integer.parseInt("100");
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // These branches must match onCreateViewHolder. "70" and "100" both get a HomeItemView. If
        // the two ever disagree, the cast throws ClassCastException. Only "90" rows also receive
        // hasDoors.
        SyLR lr = list.get(position);
        if ("60".equals(lr.getGpTp())) {//门禁
            ((LockItemView) holder).fillData(mContext, list.get(position), position, user);
        } else if ("70".equals(lr.getGpTp())) {
            ((HomeItemView) holder).fillData(mContext, list.get(position), position, user);
        } else if ("90".equals(lr.getGpTp())) {
            ((HomeSecView) holder).fillData(mContext, list.get(position), position, user, hasDoors);
        } else if ("80".equals(lr.getGpTp())) { // 单聊
            ((HomeSingleChatView) holder).fillData(mContext, list.get(position), position, user);
        } else if ("100".equals(lr.getGpTp())) {
            ((HomeItemView) holder).fillData(mContext, list.get(position), position, user);
        } else {
            ((NoneItemView) holder).fillData(mContext, list.get(position), position, user);
        }

        // Listeners are attached only when a callback is set at bind time, so setting one later
        // affects only rows bound after that.
        if (addOnItemOnClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not where the row sits when the
                    // click happens.
                    addOnItemOnClickListener.onItemOnClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addOnItemOnClickListener.onItemLongOnClick(holder.itemView, position);
                    // Returning true consumes the long press, so a plain click does not also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both "70" and "100" inflate item_home_view. Type 0 and any other type fall through to
        // item_home_none.
        if (viewType == Integer.parseInt("60")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lock, parent, false);
            holder = new LockItemView(view);
        } else if (viewType == Integer.parseInt("70")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_view, parent, false);
            holder = new HomeItemView(view);
        } else if (viewType == Integer.parseInt("80")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_chat, parent, false);
            holder = new HomeSingleChatView(view);
        } else if (viewType == Integer.parseInt("90")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_sec, parent, false);
            holder = new HomeSecView(view);
        } else if (viewType == Integer.parseInt("100")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_view, parent, false);
            holder = new HomeItemView(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_none, parent, false);
            holder = new NoneItemView(view);
        }
        return holder;
    }

    /**
     * Null until setOnItemClickListener is called; while null, rows get no click handlers.
     */
    private OnItemOnClickListener addOnItemOnClickListener;

    public void setOnItemClickListener(OnItemOnClickListener addOnItemOnClickListener) {
        this.addOnItemOnClickListener = addOnItemOnClickListener;
    }

    /**
     * The id is the position, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 把监听器定义为接口回调
    public interface OnItemOnClickListener {
        /**
         * The view passed is the row's itemView, and the position is the one captured when the row
         * was bound.
         */
        void onItemLongOnClick(View view, int position);

        void onItemOnClick(View view, int position);
    }

}
