/*
 * Lays out promotional tiles on a grid of 3 columns by 2 rows, where each tile covers the cells
 * named in its station string. setDatas inflates one item view per entry and fills its image,
 * viewer count and title from the matching NewAdLrg. It also turns the station's first and last
 * cell numbers into a pixel rectangle, which it stores in mChildrenInfos. onLayout then places
 * each child at the rectangle stored for its index, so setDatas must have run for the current
 * children. A tap on a tile reads the NewAdLrg back from the view's tag, and intentTo opens a
 * page, room, profile or goods chat through the RecommentFmt host.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.RecommentFmt;
import cn.lanbebex.ldentrancetalkback.act.web.TripShareAdAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.utils.DisplayUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CustomView extends ViewGroup {

    /**
     * Host fragment; setDatas takes its context, and intentTo uses it to start activities, so most
     * intentTo branches do nothing while it is null.
     */
    public RecommentFmt fmt;
    private Context mContext;
    /**
     * One "left,top,right,bottom" string per child, in child index order; setDatas writes it and
     * onLayout parses it.
     */
    private String[] mChildrenInfos;
    private int mColum = 3;
    /**
     * Station strings copied from the list given to setDatas, in the same order as the children
     * added there.
     */
    List<String> mDatas = new ArrayList<>();
    private int mRow = 2;
    /**
     * Computed once when the instance is created, from the initial mColum and mRow (6 with the
     * defaults).
     */
    private int mMaxPoint = mColum * mRow;

    public CustomView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at the rectangle stored under its own index, so children and
        // mChildrenInfos must come from the same setDatas call.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                String childInfo = mChildrenInfos[i];
                String[] childPoint = childInfo.split(",");
                childView.layout(Integer.valueOf(childPoint[0]),
                        Integer.valueOf(childPoint[1]),
                        Integer.valueOf(childPoint[2]),
                        Integer.valueOf(childPoint[3]));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's own specs; their real bounds come only from the
        // rectangles applied in onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Maps a 1-based cell number to its 1-based column: cell 5 gives 5 % 3 = 2, and cell 6 gives
     * 0, which is mapped to column 3.
     */
    private int getFinalPointX(String value) {
        int col = Integer.valueOf(value) % mColum;
        if (col == 0) {
            col = mColum;
        }
        return col;
    }

    /**
     * Maps a 1-based cell number to its 1-based row: cell 6 gives 6 / 3 = 2, cell 4 gives 4 / 3 +
     * 1 = 2, and cell 3 gives 1.
     */
    private int getFinalPointY(String value) {
        int col = Integer.valueOf(value) % mColum;
        int row = 0;
        if (col == 0) {
            row = Integer.valueOf(value) / mColum;
        } else {
            row = Integer.valueOf(value) / mColum + 1;
        }
        return row;
    }

    /**
     * Zero-based column, i.e. the number of columns to the left of the cell, used for the left
     * edge.
     */
    private int getOriginalX(String value) {
        return getFinalPointX(value) - 1;
    }

    /**
     * Zero-based row, i.e. the number of rows above the cell, used for the top edge.
     */
    private int getOriginalY(String value) {
        return getFinalPointY(value) - 1;
    }

    /**
     * mDatas is cleared first, but a missing context or a null list returns before removeAllViews,
     * so the existing children stay in place.
     */
    public void setDatas(List<NewAdLrg> list, RecommentFmt fmt) {
        mDatas.clear();
        this.fmt = fmt;
        if (fmt != null) {
            // The fragment's context takes precedence over the one given to the constructor.
            mContext = fmt.getContext();
        }
        if (mContext == null) {
            return;
        }

        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).getStation());
        }
        mChildrenInfos = new String[mDatas.size()];

        // The whole grid is 160dp high, divided among mRow rows; the stored screen width is
        // divided among mColum columns.
        int totalHeight = DisplayUtil.dip2px(mContext, 160.0F);
        int width = Const.screenWidth;

        // Old tiles are removed so that child indexes line up with the new mChildrenInfos array.
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            final String data = mDatas.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.act_live_hot_item, null);

            ImageView iv_one_img = (ImageView) itemView.findViewById(R.id.iv_img_1);
            ImageView iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            LinearLayout ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);

            // A lone entry is shown in the iv_img_1 image view; two or more entries use iv_img.
            if (mDatas.size() == 1) {
                iv_one_img.setVisibility(View.VISIBLE);
                iv_img.setVisibility(View.GONE);

                for (NewAdLrg ln : list) {
                    if (ln.getStation().equals(data)) {

                        if (!StringUtils.isEmpty(ln.getPic())) {
                            ImageLoader.getInstance().displayImage(ln.getPic(), iv_one_img, ImageUtil.getImageOptionsInstance());
                        } else {
                            iv_one_img.setImageResource(R.drawable.icon_empty);
                        }
                        // The entry is kept as the view's tag, so the click listener reads it back
                        // from the clicked view.
                        iv_one_img.setTag(ln);
                        iv_one_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NewAdLrg ln = (NewAdLrg) view.getTag();
                                intentTo(ln);

                            }
                        });
                    }

                    // Counts longer than 4 digits are shown in units of 10,000, truncated, so
                    // "123456" becomes 12万人; shorter counts are shown as they are, e.g. 850人. An
                    // empty or zero count leaves tv_num as inflated.
                    if (!StringUtils.isEmpty(ln.getCnt()) && Integer.valueOf(ln.getCnt()) > 0) {
                        if (ln.getCnt().length() > 4) {
                            int mp = (int) Math.floor(Integer.valueOf(ln.getCnt()) / 10000);
                            tv_num.setText(mp + "万人");
                        } else {
                            tv_num.setText(ln.getCnt() + "人");
                        }
                    }
                    // An empty title hides the whole ll_content strip, not just the title text.
                    if (!StringUtils.isEmpty(ln.getTitle())) {
                        tv_title.setText(ln.getTitle());
                        tv_title.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        ll_content.setVisibility(View.GONE);
                    }
                }
            } else {
                iv_one_img.setVisibility(View.GONE);
                iv_img.setVisibility(View.VISIBLE);

                for (NewAdLrg ln : list) {
                    // Finds the entry whose station equals this tile's station; if two entries
                    // share a station, the later one overwrites the image, the texts and the tag.
                    if (ln.getStation().equals(data)) {
                        if (!StringUtils.isEmpty(ln.getPic())) {
                            ImageLoader.getInstance().displayImage(ln.getPic(), iv_img, ImageUtil.getImageOptionsInstance());
                        } else {
                            iv_img.setImageResource(R.drawable.icon_empty);
                        }
                        if (!StringUtils.isEmpty(ln.getCnt()) && Integer.valueOf(ln.getCnt()) > 0) {
                            if (ln.getCnt().length() > 4) {
                                int mp = (int) Math.floor(Integer.valueOf(ln.getCnt()) / 10000);
                                tv_num.setText(mp + "万人");
                            } else {
                                tv_num.setText(ln.getCnt() + "人");
                            }
                        }

                        if (!StringUtils.isEmpty(ln.getTitle())) {
                            tv_title.setText(ln.getTitle());
                            tv_title.setVisibility(View.VISIBLE);
                            ll_content.setVisibility(View.VISIBLE);
                        } else {
                            ll_content.setVisibility(View.GONE);
                        }

                        iv_img.setTag(ln);
                        iv_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NewAdLrg ln = (NewAdLrg) view.getTag();
                                intentTo(ln);

                            }
                        });
                    }
                }
            }

            //保存childView的信息
            String[] childPoint = data.split(",");
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            // A station is one or more comma-separated cell numbers. With width 1080 and height
            // 480px, the single cell "2" gives left 1*1080/3=360, top 0, right 720 and bottom
            // 1*480/2=240.
            if (childPoint.length == 1) {//单点
                left = getOriginalX(childPoint[0]) * width / mColum;
                top = getOriginalY(childPoint[0]) * totalHeight / mRow;
                right = getFinalPointX(childPoint[0]) * width / mColum;
                bottom = getFinalPointY(childPoint[0]) * totalHeight / mRow;
            } else {//多点
                // Only the first and last cells are read: "1,2,4,5" gives left 0, top 0, right
                // 2*1080/3=720 and bottom 2*480/2=480, a 2x2 block.
                int count = childPoint.length;
                left = getOriginalX(childPoint[0]) * width / mColum;
                top = getOriginalY(childPoint[0]) * totalHeight / mRow;
                right = getFinalPointX(childPoint[count - 1]) * width / mColum;
                bottom = getFinalPointY(childPoint[count - 1]) * totalHeight / mRow;
            }
            // Stored under the same index i at which the view is added below, so onLayout places
            // it here.
            mChildrenInfos[i] = left + "," + top + "," + right + "," + bottom;
            // The layout params carry the rectangle's width and height, so measureChildren sizes
            // the tile to match the bounds that onLayout applies.
            LayoutParams layoutParams = new LayoutParams(right - left, bottom - top);
            addView(itemView, layoutParams);

        }
        // Requests a new measure and layout pass, so onLayout applies the new rectangles.
        requestLayout();
        invalidate();
    }


    /**
     * Dispatches on aType. U opens TripShareAdAct with cont as "url", R enters the chat room
     * identified by cont, O opens FriendInfoAct with cont as "oid", and P opens the group chat for
     * the goods encoded in cont.
     */
    private void intentTo(NewAdLrg ln) {
        if (ln == null) {
            return;
        }

        if (ln != null && ln.getaType() != null) {
            String type = ln.getaType();
            if ("U".equals(type)) {
                if (StringUtils.isEmpty(ln.getCont())) {
                    return;
                }
                if (fmt != null) {
                    Intent ad = new Intent(fmt.getContext(), TripShareAdAct.class);
                    ad.putExtra("url", ln.getCont());
                    fmt.startActivity(ad);
                }
            } else if ("R".equals(type)) {
                if (fmt != null) {
                    LoadChatDataUtils.enterRoom(mContext, ln.getCont(), null);
                }
            } else if ("S".equals(type)) {
            } else if ("O".equals(type)) {
                if (fmt != null) {
                    Intent oi = new Intent(fmt.getContext(), FriendInfoAct.class);
                    oi.putExtra("oid", ln.getCont());
                    fmt.startActivity(oi);
                }

            } else if ("P".equals(type)) {
                // 跳转到商品
                SyLR gpInfo = null;
                // For P, cont is parsed as SyGoods JSON; if fromJson returns null, nothing
                // happens.
                SyGoods goods = SyGoods.fromJson(ln.getCont());
                if (goods == null) {
                    return;
                }
                if (goods != null && goods.getProdId() != null) {
                    // Looks up the group record stored locally under the product id.
                    gpInfo = GpDao.getSyGp(x.getDb(MyApp.daoConfig), goods.getProdId());
                }

                // When no record exists, a new one keyed by the product id, named from the goods'
                // con and with fixed field values, is saved before the chat opens.
                if (gpInfo == null) {
                    gpInfo = new SyLR();
                    gpInfo.setGno(goods.getProdId());
                    gpInfo.setEp("Y");
                    gpInfo.setNm(goods.getCon());
                    gpInfo.setSt("N");
                    gpInfo.setTp("20");
                    gpInfo.setOtp("BS");
                    GpDao.saveSyGp(x.getDb(MyApp.daoConfig), gpInfo);
                }
                gpInfo.setOtp("BS");
                if (fmt != null) {
                    // enter group chat
                    Intent finish = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT");
                    // The chat starts 500 ms after this local broadcast is sent; the goods object
                    // is copied into a final local so the Runnable can use it.
                    LocalBroadcastManager.getInstance(fmt.getContext()).sendBroadcast(finish);

                    final SyGoods finalGoods = goods;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // 构建跳转意图
                            Intent chat = new Intent(fmt.getContext(),
                                    GroupChatAct.class);
                            chat.putExtra("gno", finalGoods.getProdId());
                            chat.putExtra("prod", finalGoods);
                            fmt.startActivity(chat);
                        }
                    }, 500);
                }

            } else if ("W".equals(type)) {
                String zy = ln.getCont();
                if (zy.indexOf("@") > -1) {
                    String[] zys = zy.split("@");
                    if (zys != null) {
                        switch (zys.length) {
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                        }

                    }
                }

            }
        }
    }
}
