/*
 * Binds SendReward items to rows inflated from item_send_reward_right. Each row shows the item's
 * avatar, its name and the getRwdStrLst reward text. The adapter shares its list reference with
 * RewardDetailAct, which appends the getMw items and then notifies. The holder caches its three
 * views once in onCreateViewHolder, so binding only sets content.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RightRewardDetailAdapter  extends RecyclerView.Adapter<RightRewardDetailAdapter.RightRewardDetailViewHolder> {
    private List<SendReward> list = null;
    private Context mContext;
    public RightRewardDetailAdapter(MyApp app,Context mContext, List<SendReward> list ){
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RightRewardDetailViewHolder holder, int position) {
        SendReward item = list.get(position);
        holder.position = position;
        //头像
        if (!StringUtils.isEmpty(item.getImg())){
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(item.getImg()),holder.iv_head_img_1,ImageUtil.getHeadFOptionsInstance());
        } else {
            holder.iv_head_img_1.setImageResource(R.drawable.head_no);
        }
        //名称
        if (item.getNm()!=null){
                holder.iv_head_name_1.setText(item.getNm());
        }
        //打赏金额
        if (item.getRwd()!=null){
            holder.iv_head_amount_1.setText(item.getRwdStrLst());
        }
    }

    @Override
    public RightRewardDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row gets no layout params from the RecyclerView.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_send_reward_right, null);
        RightRewardDetailViewHolder vh = new RightRewardDetailViewHolder(view);

        vh.iv_head_img_1 = (ImageView) view.findViewById(R.id.iv_head_img_1);
        vh.iv_head_name_1 = (TextView) view.findViewById(R.id.iv_head_name_1);
        vh.iv_head_amount_1 = (TextView) view.findViewById(R.id.iv_head_amount_1);

        return vh;
    }
    class RightRewardDetailViewHolder extends RecyclerView.ViewHolder  {
        ImageView iv_head_img_1; TextView iv_head_name_1; TextView iv_head_amount_1;
        /**
         * Overwritten with the adapter position on every bind.
         */
        public int position;

        public RightRewardDetailViewHolder(View v){
            super(v);
        }
    }
}
