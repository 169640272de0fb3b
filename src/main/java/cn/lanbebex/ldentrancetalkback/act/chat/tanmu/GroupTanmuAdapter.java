/*
 * Feeds a list of TanMu entries to a RecyclerView using a single row type: each holder inflates
 * act_chat_tanmu_ani and binding is delegated to GroupTanMuView.fillData. The adapter keeps the
 * caller's list itself, so outside changes show once the adapter is notified.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tanmu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.tanmu.TanMu;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupTanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TanMu> list = null;
    private ImageLoader mLoader;

    private DisplayImageOptions head_options;

    /**
     * The loader is the shared ImageLoader singleton, handed to every row on bind; the app
     * argument is not kept.
     */
    public GroupTanmuAdapter(MyApp app, Context context, List<TanMu> list) {
        this.mContext = context;
        this.list = list;
        this.mLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TanMu goods = list.get(position);
        ((GroupTanMuView) holder).fillData(mContext, mLoader, goods, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.act_chat_tanmu_ani, parent, false);
        return new GroupTanMuView(itemView);
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so an item's id changes when earlier entries are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is returned.
        return 0;
    }
}
