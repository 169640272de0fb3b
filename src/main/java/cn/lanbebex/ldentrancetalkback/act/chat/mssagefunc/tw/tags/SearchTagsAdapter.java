/*
 * Shows SearchTagsAct's result list as rows of a single kind, each a layout_tags_item inflated
 * into a SearchTagItemView. The list is the activity's own msgs, stored by reference, so the
 * activity changes it in place and then calls notifyDataSetChanged.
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

public class SearchTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TagModel> msgs;


    MyApp mApp;
    SearchTagsAct act;

    public SearchTagsAdapter(MyApp app, SearchTagsAct act, List<TagModel> list) {
        this.mApp = app;
        this.msgs = list;
        this.act = act;
    }


    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it follows the activity's latest
        // refill.
        int count = msgs.size();
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (msgs == null || (msgs.size() == 0))
            return;

        TagModel msg = msgs.get(position);

        final SearchTagItemView holder = (SearchTagItemView) viewHolder;
        holder.fillData(act, msg);



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(act);
        // Passing parent with false sizes the row from the parent's layout params and leaves
        // attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.layout_tags_item, parent, false);
        return new SearchTagItemView(view);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
