/*
 * Backs a RecyclerView list of TagModel rows for TagsChooseAct. Each row is inflated from
 * layout_tags_item into a TagsItemView. Binding hands that holder the row's TagModel and the
 * activity, and the holder shows the name and chosen mark and sends taps back to the activity. The
 * list is held by reference, so edits to it show up once the adapter is notified.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.tags.TagModel;

import java.util.List;

/**
 * 自定义的RecycleAdapter
 * 
 */
public class TagsChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	MyApp mApp;
    TagsChooseAct act;
    /** adapter中持有的数据集合引用 */
    List<TagModel> msgs;
    /**
     * 构造函数，传入数据
     * 
     * @param msgs
     */
    public TagsChooseAdapter(MyApp mApp, TagsChooseAct act, List<TagModel> msgs) {
    	this.mApp = mApp;
        this.msgs = msgs;
        this.act = act;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * 重载方法的实现，使其实行cell的复用
     */
    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every row shares the same layout and any recycled holder
        // can serve any position.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (msgs != null && msgs.size() != 0) {
            final TagModel rpt = msgs.get(position);
            // 根据数据的类型，把数据” set “到对应的 view 上 ；
            // viewholder 是 view 和 data 对接的承载单位；
            ((TagsItemView) holder).fillData(act, rpt);
        } else {
            return;
        }
    }

    /**
     * 解析 item 的 view，并加入 viewholder 中；
     * 
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(act).inflate(R.layout.layout_tags_item, parent, false);
        return new TagsItemView(view);
    }
}
