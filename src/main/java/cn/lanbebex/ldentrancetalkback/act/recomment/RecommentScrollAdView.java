/*
 * Shows a titled group of ads as a horizontally scrolling list in the recommend feed. fillData
 * takes the owning RecommentFmt, passed as Object, for its Context. It parses the GMsg text as
 * LiveRoomNewAd JSON and builds a new horizontal LinearLayoutManager and RecommentScrollAdAdapter
 * over its lrg list on each bind. Tapping a card reaches MyOnItemClickListener, which opens the ad
 * through RecommentUtils.intentToAd.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.recomment.Utils.RecommentUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomNewAd;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class RecommentScrollAdView extends RecyclerView.ViewHolder {

    /**
     * Saved by fillData so the click listener can use them later; they always hold the values from
     * the most recent bind.
     */
    private Context context;
    private MyApp mApp;

    private TextView tv_title;
    private RecyclerView rc_content;

    public RecommentScrollAdView(View view) {
        super(view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        rc_content = (RecyclerView) view.findViewById(R.id.rc_content);
    }


    public void fillData(final MyApp app, final Object obj, final GMsg msg) {
        this.mApp = app;

        // The caller must pass a RecommentFmt here, otherwise this cast throws ClassCastException.
        RecommentFmt mRecommentFmt = (RecommentFmt) obj;
        context = mRecommentFmt.getContext();

        // With an empty message nothing below runs, so the title and list keep whatever an earlier
        // bind set on this holder.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            LiveRoomNewAd liveRoomNewAd = LiveRoomNewAd.fromJson(msg.getMsg());
            List<NewAdLrg> list = liveRoomNewAd.getLrg();

            if (liveRoomNewAd != null && !StringUtils.isEmpty(liveRoomNewAd.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(liveRoomNewAd.getTitle());
            } else {
                tv_title.setVisibility(View.GONE);
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            rc_content.setLayoutManager(mLayoutManager);
            // Setting the orientation after attaching the manager still applies, because the
            // manager requests a new layout when its orientation changes.
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//布局横向
            RecommentScrollAdAdapter mRecommentScrollAdAdapter = new RecommentScrollAdAdapter(context, list);
            rc_content.setAdapter(mRecommentScrollAdAdapter);
            mRecommentScrollAdAdapter.setOnItemClickListener(new MyOnItemClickListener());
        }
    }

    private class MyOnItemClickListener implements RecommentScrollAdAdapter.OnItemOnClickListener {
        @Override
        public void onItemOnClick(View v, int position, NewAdLrg lrg) {
            // Uses the mApp and context stored by the latest fillData call on this holder.
            RecommentUtils.intentToAd(mApp, context, lrg);
        }

        @Override
        public void onItemLongOnClick(View v, int position, NewAdLrg lrg) {
        }
    }
}
