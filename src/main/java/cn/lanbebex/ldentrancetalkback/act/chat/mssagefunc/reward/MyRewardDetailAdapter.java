/*
 * Leaves all row drawing to MyRewardItemView. The adapter inflates item_my_reward_detail and wraps
 * it in a MyRewardItemView holder. On bind it hands the item, its position, the context and the
 * shared ImageLoader to fillCmtData. There is a single view type, 0, so every holder is a
 * MyRewardItemView.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.MyRewardItemView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyRewardDetailAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SendReward> list = null;
    private DisplayImageOptions head_options;
    private Context mContext;
    private ImageLoader mLoader;

    public MyRewardDetailAdapter(MyApp app, Context mContext, List<SendReward> list ){
        this.mContext = mContext;
        this.list = list;
        mLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SendReward item = list.get(position);
        // The cast always succeeds because onCreateViewHolder only ever creates MyRewardItemView
        // holders.
        MyRewardItemView myRewardItemView = (MyRewardItemView)holder;
        myRewardItemView.fillCmtData(mContext,mLoader,item,position);

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow row order rather than the item.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it yet.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_reward_detail, parent,false);
        return new MyRewardItemView(view);
    }
}
