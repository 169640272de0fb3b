/*
 * Binds the product rows held by ProdFragment to a RecyclerView and picks one of two row layouts
 * from each SyGoods' tp. Rows with tp 0 use act_goods_item with ProdsView; any other tp uses
 * act_goods_url_item with ProdsUrlView, which also receives the group's oid. Every holder gets the
 * same click listener, the login user, and the pics and picIdexMap picture-wall collections that
 * the fragment fills through PicWallUtils.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same instance as ProdFragment's list, so the fragment's clear-and-refill followed by
     * notifyDataSetChanged is what updates this adapter.
     */
    private List<SyGoods> list;
    private Context mContext;
    public IClickGoodsListListener clickGoodsListListener;
    private LoginUser loginUser;
    public ProdFragment act;

    public PicWallResp pwr;
    /**
     * Taken from the group when one is given and passed only to link rows; otherwise it stays
     * null.
     */
    public String oid;
    /**
     * Created empty here, filled by PicWallUtils.setPicWallFromSyGoods in the fragment, then
     * handed to every holder.
     */
    public List<PicWall> pics;
    public Map<String, Integer> picIdexMap;

    public ProdsAdapter(List<SyGoods> list, ProdFragment act, Context mContext,
                              IClickGoodsListListener clickGoodsListListener, LoginUser loginUser, SyLR gp) {

        this.list = list;
        this.mContext = mContext;
        this.clickGoodsListListener = clickGoodsListListener;
        this.loginUser = loginUser;
        this.act = act;
        if (gp != null) {
            oid = gp.getOid();
        }
        pics = new ArrayList<>();
        picIdexMap = new HashMap<String, Integer>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The row's tp doubles as the view type, so onCreateViewHolder and onBindViewHolder must
     * agree: 0 means ProdsView and any other value means ProdsUrlView.
     */
    @Override
    public int getItemViewType(int position) {
        SyGoods s = list.get(position);
        return s.getTp();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SyGoods s = list.get(position);
        // The holder casts rely on getItemViewType having returned this same tp for the position.
        if (s.getTp() == 0) {
            ((ProdsView) holder).fillData(
                    mContext,
                    list.get(position),
                    clickGoodsListListener, null, pics, picIdexMap, loginUser, position);

        } else {
            ((ProdsUrlView) holder).fillData(
                    mContext,
                    list.get(position),
                    clickGoodsListListener, null, pics, picIdexMap, loginUser, position, oid);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.act_goods_item, parent, false);
            holder = new ProdsView(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.act_goods_url_item, parent, false);
            holder = new ProdsUrlView(view);
        }
        return holder;
    }

    public interface IClickGoodsListListener {
        void onItemClick(int position, String action);
    }

    /**
     * Starts LogShareService with the id as mid and the event type as tp; an empty id logs
     * nothing.
     */
    private void logShareAction(Context context, String gid, String tp) {
        if (StringUtils.isEmpty(gid))
            return;
        Intent logShareService = new Intent(context, LogShareService.class);
        logShareService.putExtra("mid", gid);
        logShareService.putExtra("tp", tp);
        context.startService(logShareService);
    }

    /**
     * Uses the position as the id; RecyclerView uses it only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
