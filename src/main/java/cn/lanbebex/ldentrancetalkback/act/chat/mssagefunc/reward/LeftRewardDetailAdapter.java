/*
 * Binds a list of SendReward items to rows inflated from item_send_reward_left. Each row shows the
 * item's own avatar and name, the reward text from getRwdStrLst, and a second avatar and name from
 * getToImg and getToNm. The adapter keeps the caller's list by reference, so RewardDetailAct
 * appends to that same list and then calls notifyDataSetChanged to refresh it. Views are looked up
 * once in onCreateViewHolder and stored on the holder, and onBindViewHolder then only fills them.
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

public class LeftRewardDetailAdapter extends RecyclerView.Adapter<LeftRewardDetailAdapter.LeftRewardDetailViewHolder> {
    private List<SendReward> list = null;
    private Context mContext;
    public LeftRewardDetailAdapter(MyApp app,Context mContext, List<SendReward> list ){
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(LeftRewardDetailViewHolder holder, int position) {
        SendReward item = list.get(position);
        holder.position = position;
        //头像
        if (!StringUtils.isEmpty(item.getImg())){
            ImageLoader.getInstance().displayImage(item.getImg(),holder.iv_head_img_1,ImageUtil.getHeadFOptionsInstance());
        } else {
            holder.iv_head_img_1.setImageResource(R.drawable.head_no);
        }
        //名称
        if (item.getNm()!=null){
                holder.iv_head_name_1.setText(item.getNm());
        }
        //打赏金额
        if (item.getRwd()!=null){
            holder.iv_head_amount_2.setText(item.getRwdStrLst());
        }

        //头像
        if (!StringUtils.isEmpty(item.getToImg())){
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(item.getToImg()),holder.iv_head_img_3,ImageUtil.getHeadFOptionsInstance());
        } else {
            holder.iv_head_img_3.setImageResource(R.drawable.head_no);
        }
        //名称
        if (item.getToNm()!=null){
            holder.iv_head_name_3.setText(item.getToNm());
        }
    }

    @Override
    public LeftRewardDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row gets no layout params from the RecyclerView.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_send_reward_left, null);
        LeftRewardDetailViewHolder vh = new LeftRewardDetailViewHolder(view);

        vh.iv_head_img_1 = (ImageView) view.findViewById(R.id.iv_head_img_1);
        vh.iv_head_name_1 = (TextView) view.findViewById(R.id.iv_head_name_1);
        vh.iv_head_amount_2 = (TextView) view.findViewById(R.id.iv_head_amount_2);
        vh.iv_head_img_3 = (ImageView) view.findViewById(R.id.iv_head_img_3);
        vh.iv_head_name_3 = (TextView) view.findViewById(R.id.iv_head_name_3);
        return vh;
    }
    class LeftRewardDetailViewHolder extends RecyclerView.ViewHolder  {
        ImageView iv_head_img_1; TextView iv_head_name_1; TextView iv_head_amount_2;  ImageView iv_head_img_3; TextView iv_head_name_3;
        /**
         * Overwritten with the adapter position on every bind.
         */
        public int position;

        public LeftRewardDetailViewHolder(View v){
            super(v);
        }
    }
}
