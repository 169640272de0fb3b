/*
 * Binds the shared frame list to a horizontal strip, one cover view per bitmap, and draws the item
 * at index choose as highlighted. Clicks go to a single registered listener along with the bound
 * position. The owner updates choose through setChoose and then refreshes the adapter.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.List;

public class ChangeVideoPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference, so items the owner adds appear after a notify call; getItemCount reads
     * its current size.
     */
    private List<Bitmap> list = null;
    private Context mContext;//上下文
    private MyApp mApp;
    private LoginUser user;
    private String myOpenId;
    private ChangeVideoPicAdapter.OnItemOnClickListener addOnItemOnClickListener;

    /**
     * Index drawn as selected. It is not checked against the list size, so a value past the end
     * highlights nothing.
     */
    private  int choose;
    /**
     * 构造函数
     * @param mContext mContext
     *
     */
    public ChangeVideoPicAdapter(MyApp mApp, Context mContext, List<Bitmap> list, int choose) {
        this.mContext = mContext;
        this.mApp = mApp;
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        this.list = list;
        this.choose = choose;
    }

    public void setChoose(int choose){
        this.choose = choose;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ChangeVideoPicView and every item
        // has view type 0.
        final ChangeVideoPicView personView = (ChangeVideoPicView) holder;
        if (choose == position){
            personView.fillData(mContext,list.get(position),true);
        }else {
            personView.fillData(mContext,list.get(position),false);
        }

        // 点击事件
        if(addOnItemOnClickListener != null){
            personView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which matches the list index as
                    // long as changes are followed by a full notify.
                    addOnItemOnClickListener.onItemOnClick(personView.itemView, position);
                }
            });
            personView.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addOnItemOnClickListener.onItemLongOnClick(personView.itemView, position);
                    // Returning false leaves the long press unconsumed, so a normal click may
                    // still follow it.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_change_cover, parent, false);
        RecyclerView.ViewHolder holder = new ChangeVideoPicView(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnItemOnClickListener{
        void onItemOnClick(View view, int position);
        void onItemLongOnClick(View view, int position);
    }

    public void setOnItemClickListener(ChangeVideoPicAdapter.OnItemOnClickListener addOnItemOnClickListener){
        this.addOnItemOnClickListener = addOnItemOnClickListener;
    }
}
