/*
 * Lists the user's vote messages, one row per VoteMsg, and wires each row's actions. Each row view
 * is inflated and filled only once, then kept in a map keyed by list position, so later getView
 * calls for that position return the same view; updateListView empties the map so rows are rebuilt
 * from the new list. A row's text comes from parsing the VoteMsg's msg JSON as VoteRes, and its
 * images from re-reading the VoteMsg as a GMsg whose msg is parsed as TripShare. Taps open
 * ResultForVoteAct, ShareForPullAct or PicWallAct, or call back into the hosting MyCallVoteAct to
 * send the vote to a group.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyRcmtGridView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteMsg;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteRes;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCallVoteAdapter extends BaseAdapter {
    public static final String TYPE_TRIP_VOTE = "TYPE_TRIP_VOTE";
    MyCallVoteAct act;

    /**
     * Row views keyed by list position, holding one entry per position built so far; getView
     * ignores convertView and reuses these instead.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, View> map = new HashMap<Integer, View>();
    private List<VoteMsg> list;
    private Context mContext;
    /**
     * Read once from the host activity's intent. Null gives ongoing votes a forward button, the
     * send-to-group action string gives them a send button, and any other value configures
     * neither.
     */
    private String bcType;

    /**
     * The app argument is not kept. The context is the activity itself, which the send-to-group
     * click later casts back to MyCallVoteAct.
     */
    public MyCallVoteAdapter(MyApp app, MyCallVoteAct myCallVoteAct, List<VoteMsg> list) {
        this.mContext = myCallVoteAct;
        this.list = list;
        Intent intent = myCallVoteAct.getIntent();
        this.bcType = intent.getStringExtra("bcType");
    }

    /**
     * The map must be cleared because views are keyed by position; without it a position would
     * keep showing the row built for the old list's item.
     */
    public void updateListView(List<VoteMsg> list) {
        this.list = list;
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // These are parsed on every call, including when a cached view is returned, but they are
        // only used while building a new row.
        final VoteMsg con = list.get(position);
        final VoteRes res = VoteRes.fromJson(con.getMsg());
        final GMsg gm = GMsg.fromJson(VoteMsg.toJson(con));

        View view;
        ViewHolder holder = null;
        // A missing entry means this position has not been built yet; otherwise the stored view is
        // returned unchanged.
        if (map.get(position) == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params come from the list when the
            // row is attached.
            view = LayoutInflater.from(mContext).inflate(R.layout.iten_my_call_vote, null);
            holder.tv_vote_end_time = (TextView) view.findViewById(R.id.tv_vote_end_time);
            holder.tv_vote_now_time = (TextView) view.findViewById(R.id.tv_vote_now_time);
            holder.tv_my_vote_content = (TextView) view.findViewById(R.id.tv_my_vote_content);
            holder.tv_vote_transmit = (TextView) view.findViewById(R.id.tv_vote_transmit);
            //正在进行中还是已结束
            holder.tv_vote_end_or_ing = (TextView) view.findViewById(R.id.tv_vote_end_or_ing);
            holder.iv_vote_transmit = (ImageView) view.findViewById(R.id.iv_vote_transmit);

            //已结束
            holder.tv_my_vote_end = (TextView) view.findViewById(R.id.tv_my_vote_end);
            holder.tv_my_vote_relult = (TextView) view.findViewById(R.id.tv_my_vote_relult);

            //发送给群组
            holder.tv_vote_to_send = (TextView) view.findViewById(R.id.tv_vote_to_send);

            holder.ll_vote = (LinearLayout) view.findViewById(R.id.ll_vote);
            holder.iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
            holder.gv_photo = (MyRcmtGridView) view.findViewById(R.id.gv_photo);
            // Cached before the row is filled, so a later call for this position gets this view
            // whatever branch is taken below.
            map.put(position, view);
            view.setTag(holder);

            // Captured for the click listeners, which build their URLs when tapped rather than
            // now.
            final String url = res.getUrl();
            if (!StringUtils.isEmpty(res.getTitle())) {
                holder.tv_my_vote_content.setText(res.getTitle());
            }

            holder.ll_vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String oid = con.getOid();
                    // The vote URL gets the message oid and the from_app string appended with
                    // ampersands; for example url "…/v?id=1" and oid "9" give
                    // "…/v?id=1&oid=9&fromApp=" followed by that string.
                    String tempUrl = url + "&oid=" + oid + "&fromApp=" + mContext.getString(R.string.from_app);
                    Intent intent = new Intent(mContext, ResultForVoteAct.class);
                    intent.putExtra("url", tempUrl);
                    mContext.startActivity(intent);
                }
            });
            if (!StringUtils.isEmpty(res.getOt())) {
                holder.tv_vote_now_time.setText(res.getOt());
            }

            // The GMsg is attached to both action views; the forward listener reads it back from
            // the tapped view's tag.
            holder.tv_vote_transmit.setTag(gm);
            holder.tv_vote_to_send.setTag(gm);

            if (!StringUtils.isEmpty(res.getSt())) {
                // "Y" marks an ongoing vote and "E" an ended one; any other non-empty status, or
                // an empty one, leaves these views as the layout defines them.
                if (res.getSt().equals("Y")) {
                    holder.tv_vote_end_or_ing.setText(mContext.getString(R.string.lb_mine_vote_ing));
                    holder.tv_vote_end_or_ing.setTextColor(mContext.getResources().getColor(R.color.color_ff8e1d));
                    holder.iv_vote_transmit.setVisibility(View.VISIBLE);

                    //我的投票列表调用这个界面，转发到好友，从投票而过来的，那么是发送到群组
                    //如果不是，那么转发到好友
                    if (bcType == null) {
                        holder.tv_vote_transmit.setVisibility(View.VISIBLE);
                        holder.tv_vote_to_send.setVisibility(View.GONE);
                        // Forwarding hands the GMsg to ShareForPullAct as a message share.
                        holder.tv_vote_transmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GMsg m = (GMsg) v.getTag();
                                String mid = con.getMid();
                                Intent intent = new Intent(mContext, ShareForPullAct.class);
                                intent.putExtra("msg", m);
                                intent.putExtra("type", "SHARE_TYPE_MSG");
                                mContext.startActivity(intent);
                            }
                        });
                    } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU".equals(bcType)) {
                        //发送到群组
                        holder.tv_vote_to_send.setVisibility(View.VISIBLE);
                        holder.tv_vote_transmit.setVisibility(View.GONE);
                        holder.tv_vote_to_send.setText(mContext.getString(R.string.lb_mine_vote_group_send));
                        holder.tv_vote_to_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The vote's mid is passed to the host activity, which does the
                                // sending.
                                String mid = con.getMid();
                                ((MyCallVoteAct) mContext).sendVoteToGroup(mid);
                            }
                        });
                    }
                } else if (res.getSt().equals("E")) {
                    // An ended vote hides the status text and forward controls and shows the end
                    // label and a result link in their place.
                    holder.tv_vote_end_or_ing.setVisibility(View.INVISIBLE);
                    holder.iv_vote_transmit.setVisibility(View.INVISIBLE);
                    holder.tv_vote_transmit.setVisibility(View.INVISIBLE);
                    holder.tv_my_vote_end.setVisibility(View.VISIBLE);
                    holder.tv_my_vote_relult.setVisibility(View.VISIBLE);
                    holder.tv_my_vote_relult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String oid = con.getOid();
                            // Unlike the row click, this URL carries no fromApp parameter;
                            // ResultForVoteAct appends one when it opens.
                            String tempUrl = url + "&oid=" + oid;
                            Intent intent = new Intent(mContext, ResultForVoteAct.class);
                            intent.putExtra("url", tempUrl);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            // Both image views start hidden and at most one is shown again below.
            holder.iv_photo_1.setVisibility(View.GONE);
            holder.gv_photo.setVisibility(View.GONE);

            TripShare share = TripShare.fromJson(gm.getMsg());
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = ImageUtil.getImageOptionsInstance();
            List<String> imgs = null;
            // imgs is preferred over paths, and an empty list is used when both are null or empty,
            // so imgs is never null past this point.
            if (share.getImgs() != null && share.getImgs().size() > 0) {
                imgs = share.getImgs();
            } else if (share.getPaths() != null && share.getPaths().size() > 0) {
                imgs = share.getPaths();
            } else {
                imgs = new ArrayList<String>();
            }
            // A single image goes into iv_photo_1; a thumbnail is loaded only for an http address,
            // though the view is shown either way.
            if (imgs != null && imgs.size() == 1) {
                if (StringUtils.isHttp(imgs.get(0))) {
                    imageLoader.displayImage(StringUtils.getThumbBmpUrl(imgs.get(0)), holder.iv_photo_1, options);
                }
                holder.iv_photo_1.setVisibility(View.VISIBLE);
                holder.gv_photo.setVisibility(View.GONE);
                // The tag carries the image address to the click listener, which uses it to find
                // the start index in the picture wall.
                holder.iv_photo_1.setTag(imgs.get(0));
                holder.iv_photo_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = v.getTag().toString();
                        ArrayList<PicWall> pics = new ArrayList<PicWall>();
                        Map<String, Integer> indexMap = new HashMap<String, Integer>();
                        PicWallUtils.setPicWallFromMsgTripShare(gm, pics, indexMap);
                        PicWallResp res = new PicWallResp();
                        res.setPics(pics);

                        Intent intent = new Intent(mContext, PicWallAct.class);
                        intent.putExtra("pics", res);
                        // The index is sent only when the tapped address appears in the map built
                        // from the message; otherwise PicWallAct receives no index.
                        if (!StringUtils.isEmpty(url) && indexMap.containsKey(url)) {
                            intent.putExtra("index", indexMap.get(url));
                        }
                        intent.putExtra("type", "TYPE_SHARE");
                        mContext.startActivity(intent);
                    }
                });
            } else if (imgs == null) {
                return null;
            } else {
                // With four images a blank entry is inserted at index 2 of the list taken from the
                // TripShare, so the three-column grid lays out a, b, blank in the first row and c,
                // d in the second. Zero, two, three or more than four images are shown as they
                // are.
                if (imgs.size() == 4) {
                    imgs.add(2, "");
                }
                ArrayList<PicWall> pics = new ArrayList<PicWall>();
                HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
                PicWallUtils.setPicWallFromMsgTripShare(gm, pics, indexMap);
                holder.gv_photo.setNumColumns(3);
                holder.iv_photo_1.setVisibility(View.GONE);

                // The grid gets its own adapter built from the same GMsg, image list and
                // picture-wall data used for a single-image tap.
                RecommentTripImageGridAdapter adapter = new RecommentTripImageGridAdapter(this, mContext, gm, imgs, options, pics, indexMap, "TYPE_SHARE", false);

                holder.gv_photo.setAdapter(adapter);
                holder.gv_photo.setVisibility(View.VISIBLE);
                holder.gv_photo.setTag(imgs);
            }
        } else {
            view = map.get(position);
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Holds the views found in a newly inflated row; it is stored as the view's tag.
     */
    public class ViewHolder {
        @SuppressWarnings("unused")
        TextView tv_vote_end_time, tv_vote_now_time, tv_vote_end_or_ing, tv_my_vote_content, tv_vote_transmit, tv_my_vote_end, tv_my_vote_relult, tv_vote_to_send;
        LinearLayout ll_vote;
        ImageView iv_vote_transmit;
        //分享
        public ImageView iv_photo_1;
        public MyRcmtGridView gv_photo;

    }
}
