/*
 * Shows a feed of GMsg messages in a RecyclerView, with a different layout and holder class for
 * each kind of message. getItemViewType sorts each message by its tp code. For shares and ads it
 * also parses the msg JSON. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder runs the same sorting again and casts the holder to the matching class before
 * filling it. The two decision chains must stay in step, because the bind step casts without
 * checking the holder's class. Shared objects set up in the constructor (image loader, options,
 * login user, open id) are passed to every holder, and video holders are recorded in viewMap.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomNewAd;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyApp mApp;
    /**
     * Video-row holders keyed by the message gmid, filled during binding. This class only adds
     * entries. A recycled holder is stored again under its new message's gmid, and its old key is
     * left in place.
     */
    public ArrayMap<String, RecommentVideoView> viewMap;
    /**
     * Passed unchanged to the holders' fill methods; the adapter itself never reads it.
     */
    private Object act;
    /**
     * Created empty here and handed, as the same instance, to every goods row during binding,
     * together with picIdexMap.
     */
    public List<PicWall> pics;
    public Map<String, Integer> picIdexMap;
    private List<GMsg> msgs;
    private DisplayImageOptions options;
    private DisplayImageOptions head_options;
    private ImageLoader mLoader;
    private LoginUser user;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Open id read once from the login table in the constructor, so it stays fixed for the
     * adapter's lifetime.
     */
    private String uoid;

    private PicWallResp pwr;

    /**
     * View type numbers. The live and file types reuse their tp codes (75, 300), and the share
     * types sit in the separate 501–510 range, so all twelve values are distinct.
     */
    public final static int MSG_TYPE_TRAVEL_LIVE = 75;

    public final static int MSG_TYPE_TRAVEL_FILE = 300;

    public final static int TRIP_SHARE_NOMAL = 501;

    public final static int TRIP_SHARE_MAP = 502;

    public final static int TRIP_SHARE_VIDEO = 503;

    public final static int TRIP_SHARE_AD = 504;

    public final static int TRIP_SHARE_GONGGE = 505;

    public final static int TRIP_SHARE_GOODS = 506;

    public final static int TRIP_SHARE_NEW = 507;

    public final static int TRIP_SHARE_RECORD = 508;

    /**
     * Fallback type for messages that can't be shown, and for an empty or null message list.
     */
    public final static int TRIP_SHARE_NULL = 509;

    /**
     * Used for a spliced ("L") ad whose getLrg list holds exactly one entry.
     */
    public final static int TRIP_SHARE_GINGLE_GONGGE = 510;

    /**
     * The msgs list is kept by reference, not copied, so changes the caller makes show up after
     * the adapter is notified. The login user and open id are read from the database once here.
     */
    public RecommentAdapter(MyApp mApp, Object act, Context context, List<GMsg> msgs) {
        super();
        this.mApp = mApp;
        this.act = act;
        this.msgs = msgs;
        options = ImageUtil.getHighImageOptionsInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        mLoader = ImageLoader.getInstance();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        uoid = LoginDao.getOpenId(mApp.db);
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        viewMap = new ArrayMap<String, RecommentVideoView>();
        user = UserProfileDao.getLoginUserInfo(mApp.db);
    }

    /**
     * Returns the position itself, so an item's id changes when items are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * The order of the checks decides the type. The fixed tp codes 10, 30, 430, 75 and 300 are
     * tested first. Any other tp is then parsed as an ad, and an ad with cp "T" or "U" wins over
     * the goods and news codes. For example, tp "11" whose JSON has cp "T" gives 504, not 506, and
     * tp "90" with cp "L" gives a grid type, not 507.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TRIP_SHARE_NULL;
        if (null == msgs || msgs.size() == 0) {
            return type;
        }
        GMsg msg = msgs.get(position);
        // A share row needs a non-empty msg that parses into a TripShare with at least one image.
        // A share with an empty video field is the plain picture-and-text row (501); a share with
        // a video gets 503.
        if ("10".equals(msg.getTp())) {//分享内容
            if (StringUtils.isEmpty(msg.getMsg())) {
                return TRIP_SHARE_NULL;
            }
            TripShare ts = TripShare.fromJson(msg.getMsg());
            if (ts == null || ts.getImgs() == null || ts.getImgs().size() <= 0) {
                return TRIP_SHARE_NULL;
            }
            if (StringUtils.isEmpty(ts.getVideo())) {
                return TRIP_SHARE_NOMAL;
            } else {
                return TRIP_SHARE_VIDEO;
            }
        } else if ("30".equals(msg.getTp())) {//足迹
            return TRIP_SHARE_MAP;
        } else if ("430".equals(msg.getTp())) {//打卡分享
            return TRIP_SHARE_RECORD;
        } else if ("75".equals(msg.getTp())) {//直播
            return MSG_TYPE_TRAVEL_LIVE;
        } else if ("300".equals(msg.getTp())) {//文件
            return MSG_TYPE_TRAVEL_FILE;
        } else {//广告
            LiveRoomNewAd newAd = null;
            // A null msg body leaves newAd null, so only the tp codes 11 and 90 can still pick a
            // row type.
            if (null == msg || null == msg.getMsg()) {
                newAd = null;
            } else {
                newAd = LiveRoomNewAd.fromJson(msg.getMsg());
            }
            // This check applies to every tp not matched above, so any such message whose JSON
            // parses with cp "T" or "U" becomes an ad row.
            if (newAd != null && newAd.getCp() != null && (newAd.getCp().equals("T") || newAd.getCp().equals("U"))) {
                return TRIP_SHARE_AD;
            } else if ("11".equals(msg.getTp())) {//商品
                return TRIP_SHARE_GOODS;
            } else {
                if (newAd != null && newAd.getCp() != null && newAd.getCp().equals("L")) {//拼接
                    // An lrg list of size 1 picks the single layout. Any other size, including 0,
                    // picks the scrolling grid.
                    if (newAd.getLrg().size() == 1) {
                        return TRIP_SHARE_GINGLE_GONGGE;
                    }
                    return TRIP_SHARE_GONGGE;
                } else if ("90".equals(msg.getTp())) {//新闻
                    return TRIP_SHARE_NEW;
                } else {
                    return TRIP_SHARE_NULL;
                }
            }
        }
    }


    /**
     * Each view type maps to one layout and one holder class. Types not listed, and
     * TRIP_SHARE_NULL itself, both get the null layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (TRIP_SHARE_NOMAL == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share, parent, false);
            holder = new RecommentNomalView(itemView);
        } else if (TRIP_SHARE_MAP == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_map, parent, false);
            holder = new RecommentMapView(itemView);
        } else if (TRIP_SHARE_VIDEO == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_video, parent, false);
            holder = new RecommentVideoView(itemView);
        } else if (TRIP_SHARE_AD == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_ad, parent, false);
            holder = new RecommentAdView(itemView);
        } else if (TRIP_SHARE_GONGGE == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.act_recomment_scroll_ad, parent, false);
            holder = new RecommentScrollAdView(itemView);
        } else if (TRIP_SHARE_GINGLE_GONGGE == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.act_recomment_single_ad, parent, false);
            holder = new RecommentSingleAdView(itemView);
        } else if (TRIP_SHARE_GOODS == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.act_trip_share_goods, parent, false);
            holder = new RecommentGoodsView(itemView);
        } else if (TRIP_SHARE_NEW == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_news, parent, false);
            holder = new RecommentNewsView(itemView);
        } else if (TRIP_SHARE_RECORD == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_record, parent, false);
            holder = new RecommentRecordView(itemView);
        } else if (MSG_TYPE_TRAVEL_LIVE == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_lr, parent, false);
            holder = new RecommentLRView(itemView);
        } else if (TRIP_SHARE_NULL == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_null, parent, false);
            holder = new RecommentNullView(itemView);
        } else if (MSG_TYPE_TRAVEL_FILE == viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_file, parent, false);
            holder = new RecommentFileView(itemView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_share_null, parent, false);
            holder = new RecommentNullView(itemView);
        }
        return holder;
    }

    /**
     * The holder was created for the type getItemViewType returned at this position. Each branch
     * below must therefore reach the same decision, using the same tests in the same order, or the
     * cast fails. The JSON is parsed again here, so each bound row is parsed twice.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == msgs || msgs.size() == 0) return;
        GMsg msg = msgs.get(position);
        if ("10".equals(msg.getTp())) {//分享内容
            // Same empty-share tests as in getItemViewType, which gave these rows a
            // RecommentNullView.
            if (StringUtils.isEmpty(msg.getMsg())) {
                ((RecommentNullView) holder).fillData();
                return;
            }
            TripShare ts = TripShare.fromJson(msg.getMsg());
            if (ts == null || ts.getImgs() == null || ts.getImgs().size() <= 0) {
                ((RecommentNullView) holder).fillData();
                return;
            }
            if (StringUtils.isEmpty(ts.getVideo())) {//图文
                ((RecommentNomalView) holder).nomalTripShareFillData(mContext, uoid, act, mLoader, msg, user, position, ts, options, head_options);
            } else {//视频
                // The holder is remembered under the message gmid, so code holding the adapter can
                // find the video view showing a given message.
                RecommentVideoView vh = (RecommentVideoView) holder;
                vh.fillData(act, mContext, msg, uoid, mLoader, options, head_options, position, ts);
                viewMap.put(msg.getGmid(), vh);
            }
        } else if ("30".equals(msg.getTp())) {//足迹
            RecommentMapView xmh = (RecommentMapView) holder;
            xmh.fillData(act, mContext, msg, uoid, mLoader, options, head_options, position);
        } else if ("430".equals(msg.getTp())) {//打卡分享
            ((RecommentRecordView) holder).recordTripShareFillData(mContext, uoid, act, mLoader, msg, user, position);
        } else if ("75".equals(msg.getTp())) {//直播
            RecommentLRView lh = (RecommentLRView) holder;
            lh.fillAdData(msg, mLoader, options, head_options, act, mContext);
        } else if ("300".equals(msg.getTp())) {//文件
            RecommentFileView rfv = (RecommentFileView) holder;
            rfv.fillData(act, mContext, msg, uoid, mLoader, options, head_options, position);
        } else {//广告
            // Repeats the ad parsing from getItemViewType so that the same branch is taken as when
            // the holder was created.
            LiveRoomNewAd newAd = null;
            if (null == msg || null == msg.getMsg()) {
                newAd = null;
            } else {
                newAd = LiveRoomNewAd.fromJson(msg.getMsg());
            }
            if (newAd != null && newAd.getCp() != null && (newAd.getCp().equals("T") || newAd.getCp().equals("U"))) {
                RecommentAdView view = (RecommentAdView) holder;
                view.fillAdData(msg, mLoader, options, head_options, mContext, act, position);
            } else if ("11".equals(msg.getTp())) {//商品
                // Goods rows get the shared pics list and index map, so every goods row works on
                // the same two collections.
                RecommentGoodsView grv = (RecommentGoodsView) holder;
                grv.fillData(act, mContext, msg, uoid, mLoader, options, head_options, pics, picIdexMap);
            } else {
                if (newAd != null && newAd.getCp() != null && newAd.getCp().equals("L")) {//拼接
                    // Uses the same size-1 test as getItemViewType, so a single-entry list binds
                    // the single-ad holder and every other size binds the scrolling holder.
                    if (newAd.getLrg().size() == 1) {
                        ((RecommentSingleAdView) holder).fillData(mApp, act, msg);
                    } else {
                        ((RecommentScrollAdView) holder).fillData(mApp, act, msg);
                    }
                } else if ("90".equals(msg.getTp())) {//新闻资讯
                    // Reached only for tp "90" when the parsed ad is neither a "T"/"U" ad nor an
                    // "L" splice, which matches the news type chosen earlier.
                    RecommentNewsView nv = (RecommentNewsView) holder;
                    nv.fillData(act, mContext, msg, uoid, mLoader, options, head_options, position);
                } else {
                    ((RecommentNullView) holder).fillData();
                }
            }
        }
    }
}
