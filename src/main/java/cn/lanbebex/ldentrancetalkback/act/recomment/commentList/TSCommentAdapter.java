/*
 * Backs a RecyclerView of TsComment rows. Every position uses one view type: onCreateViewHolder
 * inflates item_ts_comment into a TSCommentView, and onBindViewHolder hands the comment at that
 * position to TSCommentView.fillCmtData. Along with the comment it passes the stored context, the
 * TripShareCommentFmt and the shared ImageLoader. The list is held by reference, so whoever
 * changes it must also notify the adapter.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsComment;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TSCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private MyApp mApp;
	/**
	 * The caller's own list, not a copy; getItemCount and binding read it directly, so changes to
	 * it show on the next bind.
	 */
	private List<TsComment> msgs;
	private DisplayImageOptions options, head_options;
	private LoginUser user;
	private ImageLoader mLoader;
	private Context mContext;
	/**
	 * Passed to each holder as its second context argument, which starts the profile screen when
	 * an avatar or name is tapped.
	 */
	private TripShareCommentFmt act;

	public TSCommentAdapter(MyApp aPP, Context context, TripShareCommentFmt at, List<TsComment> ims) {
		mApp = aPP;
		act=at;
		msgs = ims;
		options = ImageUtil.getImageOptionsInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
		mLoader = ImageLoader.getInstance();
		mContext = context;
		user = UserProfileDao.getLoginUserInfo(mApp.db);
	}

	@Override
	public int getItemCount() {
		return msgs.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final TsComment m = msgs.get(position);
		// The cast holds because onCreateViewHolder only ever creates TSCommentView holders.
		TSCommentView holder = (TSCommentView) viewHolder;
		holder.fillCmtData(mContext,act, mLoader, m, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View item = null;
		item = LayoutInflater.from(mContext).inflate(R.layout.item_ts_comment,
					parent, false);
		TSCommentView holder = new TSCommentView(item);
		return holder;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes whenever rows are inserted or removed above
		// it.
		return position;
	}

}
