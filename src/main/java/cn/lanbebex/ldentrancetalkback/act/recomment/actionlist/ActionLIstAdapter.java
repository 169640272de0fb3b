/*
 * Binds a list of TsComment rows to a RecyclerView, inflating item_ts_comment for each row and
 * handing the drawing to TSCommentView.fillCmtData. The list is the caller's own object, read live
 * on every count and bind, so the owner edits it in place and then calls a notify method for the
 * change to show.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.actionlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TSCommentView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsComment;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActionLIstAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Kept as the caller's reference. getItemCount and onBindViewHolder read it directly, so
     * in-place edits by ActionListAct appear after a notify call.
     */
    private List<TsComment> msgs;
    private DisplayImageOptions options;
    private DisplayImageOptions head_options;
    private ImageLoader mLoader;
    private Context mContext;
    private MyApp mApp;
    private LoginUser user;
    private ActionListAct act;
    public ActionLIstAdapter(MyApp app,Context context, ActionListAct ctx, List<TsComment> aList) {
        mApp=app;
        act = ctx;
        msgs = aList;
        options = ImageUtil.getImageOptionsInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        mLoader = ImageLoader.getInstance();
        mContext=context;
        // The login user is read from app.db once, when the adapter is built.
        user= UserProfileDao.getLoginUserInfo(app.db);
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TsComment msg = msgs.get(position);
        // The cast holds because onCreateViewHolder only ever builds TSCommentView holders.
        TSCommentView myholder = (TSCommentView) holder;
        myholder.fillCmtData(mContext,act, mLoader, msg,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_ts_comment, parent, false);
        return new TSCommentView(view);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the row position, so every id shifts when a row is inserted at the top.
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one layout, so every row reports view type 0.
        return 0;
    }
}
