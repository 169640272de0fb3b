/*
 * Binds a list of shared posts (GMsg rows) to list-item views, one row per message. getView keeps
 * only types "10" and "30" as full rows and inflates a blank placeholder for every other type.
 * fillData parses the message JSON into a TripShare and fills the header, text with a fold toggle,
 * photos or video or location preview, voice clip, replies, like count and action buttons. Taps go
 * to other activities, to local broadcasts for video download and audio playback, and to
 * LogShareService through logShareAction. The lists pics and picIdexMap are shared with each grid
 * adapter, and viewMap records which row view holds each message.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationDetailAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundProgressBar;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomNewAd;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView adapter over a caller-owned message list; getCount and getItem read that list directly,
 * so the caller changes it and then notifies the adapter.
 */
public class RecommentThemeAdapter extends BaseAdapter {
    /**
     * Backing list passed in by the activity and not copied here; position indexes map straight
     * into it.
     */
    private List<GMsg> msgs;
    private LayoutInflater mInflater;
    private RecommentThemeAct act;
    private MyApp mApp;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader mLoader;
    /**
     * Line limit applied by the most recent fillData call: 4 for type "30" rows, 6 for type "10"
     * rows; rows of other types leave the previous value in place.
     */
    private int lines = 6;
    /**
     * Picture-wall entries handed to every RecommentTripImageGridAdapter and wrapped in a
     * PicWallResp when a single photo is tapped.
     */
    public List<PicWall> pics;
    /**
     * Maps an image URL or path to its index in pics; the single-photo click reads it to choose
     * the starting picture in PicWallAct.
     */
    public Map<String, Integer> picIdexMap;
    private String uoid;
    private DisplayImageOptions head_options;
    /**
     * Reply span listeners; getClickableSpan replaces all three on each call, but each Clickable
     * keeps the listener it was built with, so spans created earlier keep working.
     */
    View.OnClickListener replyNameCilck;
    View.OnClickListener relNameCilck;
    View.OnClickListener replyContentCilck;
    private PicWallResp pwr;
    /**
     * Maps a message gmid to the row view last filled for it; fillData adds entries and this class
     * never removes them.
     */
    public ArrayMap<String, View> viewMap;
    /**
     * Logged-in profile, read once at construction; used to show the user's own name and to mark
     * the user's own replies.
     */
    private LoginUser user;

    /**
     * Loads image options, the shared ImageLoader and the login profile from the database once;
     * rows bound later all reuse these.
     */
    public RecommentThemeAdapter(MyApp mApp, RecommentThemeAct act,
                                 List<GMsg> msgs) {
        super();
        this.mApp = mApp;
        this.act = act;
        this.msgs = msgs;
        options = ImageUtil.getImageOptionsInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        mLoader = ImageLoader.getInstance();
        mContext = act;
        mInflater = LayoutInflater.from(act);
        uoid = LoginDao.getOpenId(mApp.db);
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        viewMap = new ArrayMap<>();
        user = UserProfileDao.getLoginUserInfo(mApp.db);
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Returns a row for the message at position, reusing convertView only when it carries a
     * ViewHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GMsg msg = msgs.get(position);
        if (msg != null && msg.getMsg() != null) {
            LiveRoomNewAd.fromJson(msg.getMsg());
        }
        View v = null;
        // Only post types "10" and "30" get the full layout; any other type gets a fresh
        // placeholder view that is never given a holder tag.
        if (!("10".equals(msg.getTp()) || "30".equals(msg.getTp()))) {
            v = mInflater.inflate(R.layout.item_trip_share_null, null);
        } else {
            ViewHolder holder;
            // With no recycled view, inflate the full row and cache every child lookup in a new
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.item_theme_trip_share, null);
                holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_comment_text_limit = (TextView) v.findViewById(R.id.tv_comment_text_limit);
                holder.tv_comment_all = (TextView) v.findViewById(R.id.tv_comment_all);
                holder.tv_comment_show_all = (TextView) v.findViewById(R.id.tv_comment_show_all);
                holder.iv_photo_1 = (ImageView) v.findViewById(R.id.iv_photo_1);
                holder.gv_photo = (MyGridView) v.findViewById(R.id.gv_photo);
                holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
                holder.v_line_s = v.findViewById(R.id.v_line_s);
                holder.ll_fv = (LinearLayout) v.findViewById(R.id.ll_fv);
                holder.tv_fv_cnt = (TextView) v.findViewById(R.id.tv_fv_cnt);
                holder.ll_discuss = (LinearLayout) v.findViewById(R.id.ll_discuss);
                holder.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
                holder.iv_fv = (ImageView) v.findViewById(R.id.iv_fv);
                holder.ll_loading = (LinearLayout) v.findViewById(R.id.ll_loading);
                holder.iv_roll = (ImageView) v.findViewById(R.id.iv_roll);
                holder.ll_share_fv = (LinearLayout) v.findViewById(R.id.ll_share_fv);
                holder.ll_replys = (LinearLayout) v
                        .findViewById(R.id.ll_replys);
                holder.ll_loc = (LinearLayout) v.findViewById(R.id.ll_loc);
                holder.ll_into_group = (LinearLayout) v.findViewById(R.id.ll_into_group);
                holder.ll_left_audio_dis_id = (LinearLayout) v.findViewById(R.id.ll_left_audio_dis_id);
                holder.iv_left_audio_speeker_id = (ImageView) v.findViewById(R.id.iv_left_audio_speeker_id);
                holder.tv_left_audio_time_id = (TextView) v.findViewById(R.id.tv_left_audio_time_id);
                holder.rl_play = (RelativeLayout) v.findViewById(R.id.rl_play);
                holder.iv_video_pic = (ImageView) v.findViewById(R.id.iv_video_pic);
                holder.iv_video_play = (ImageView) v.findViewById(R.id.iv_video_play);
                holder.tv_desc_location = (TextView) v.findViewById(R.id.tv_desc_location);
                holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
                holder.tv_tm = (TextView) v.findViewById(R.id.tv_tm);
                holder.fl_play_progress = (RelativeLayout) v.findViewById(R.id.rl_video_progress);
                holder.progressBar = (RoundProgressBar) v.findViewById(R.id.roundProgressBar);
                holder.iv_play_pause = (ImageView) v.findViewById(R.id.iv_video_play_pause);
                v.setTag(holder);
            } else {
                // A recycled view can be a placeholder row with no ViewHolder tag, since
                // getViewTypeCount is not overridden; in that case a full row is inflated instead
                // of reusing it.
                if (convertView.getTag() instanceof ViewHolder == false) {
                    holder = new ViewHolder();
                    v = mInflater.inflate(R.layout.item_theme_trip_share, null);
                    holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
                    holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                    holder.tv_comment_text_limit = (TextView) v.findViewById(R.id.tv_comment_text_limit);
                    holder.tv_comment_all = (TextView) v.findViewById(R.id.tv_comment_all);
                    holder.tv_comment_show_all = (TextView) v.findViewById(R.id.tv_comment_show_all);
                    holder.iv_photo_1 = (ImageView) v.findViewById(R.id.iv_photo_1);
                    holder.gv_photo = (MyGridView) v.findViewById(R.id.gv_photo);
                    holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
                    holder.v_line_s = v.findViewById(R.id.v_line_s);
                    holder.ll_fv = (LinearLayout) v.findViewById(R.id.ll_fv);
                    holder.tv_fv_cnt = (TextView) v.findViewById(R.id.tv_fv_cnt);
                    holder.ll_discuss = (LinearLayout) v.findViewById(R.id.ll_discuss);
                    holder.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
                    holder.iv_fv = (ImageView) v.findViewById(R.id.iv_fv);
                    holder.ll_loading = (LinearLayout) v.findViewById(R.id.ll_loading);
                    holder.iv_roll = (ImageView) v.findViewById(R.id.iv_roll);
                    holder.ll_share_fv = (LinearLayout) v.findViewById(R.id.ll_share_fv);
                    holder.ll_replys = (LinearLayout) v
                            .findViewById(R.id.ll_replys);
                    holder.ll_loc = (LinearLayout) v.findViewById(R.id.ll_loc);
                    holder.ll_into_group = (LinearLayout) v.findViewById(R.id.ll_into_group);
                    holder.ll_left_audio_dis_id = (LinearLayout) v.findViewById(R.id.ll_left_audio_dis_id);
                    holder.iv_left_audio_speeker_id = (ImageView) v.findViewById(R.id.iv_left_audio_speeker_id);
                    holder.tv_left_audio_time_id = (TextView) v.findViewById(R.id.tv_left_audio_time_id);
                    holder.rl_play = (RelativeLayout) v.findViewById(R.id.rl_play);
                    holder.iv_video_pic = (RectImageView) v.findViewById(R.id.iv_video_pic);
                    holder.iv_video_play = (ImageView) v.findViewById(R.id.iv_video_play);
                    holder.tv_desc_location = (TextView) v.findViewById(R.id.tv_desc_location);
                    holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
                    holder.tv_tm = (TextView) v.findViewById(R.id.tv_tm);
                    holder.fl_play_progress = (RelativeLayout) v.findViewById(R.id.rl_video_progress);
                    holder.progressBar = (RoundProgressBar) v.findViewById(R.id.roundProgressBar);
                    holder.iv_play_pause = (ImageView) v.findViewById(R.id.iv_video_play_pause);
                    v.setTag(holder);
                } else {
                    // Recycled full row: reuse its holder and view; fillData must then reset every
                    // child, because it still shows the previous message.
                    holder = (ViewHolder) convertView.getTag();
                    v = convertView;
                }
            }

            // Placeholder rows skip fillData entirely, so they get no listeners and no viewMap
            // entry.
            fillData(holder, v, position, msg);
        }
        return v;
    }

    /**
     * Fills one full row from msg. Optional parts are hidden first and turned back on per case. It
     * returns early, after the header, when the message has no parsable TripShare.
     */
    private void fillData(final ViewHolder holder, final View v, final int position, final GMsg msg) {
        // Recycled rows keep the visibility of the previous message, so photo, grid, text,
        // location and divider views start hidden here.
        holder.iv_photo_1.setVisibility(View.GONE);
        holder.gv_photo.setVisibility(View.GONE);
        holder.tv_comment_text_limit.setVisibility(View.GONE);
        holder.tv_comment_all.setVisibility(View.GONE);
        holder.tv_comment_show_all.setVisibility(View.GONE);
        holder.tv_desc_location.setVisibility(View.GONE);
        holder.v_line_s.setVisibility(View.GONE);
        if (msg != null) {
            // Recorded before parsing so that the row is findable by gmid even when the body turns
            // out empty.
            viewMap.put(msg.getGmid(), v);
            TripShare ts = null;
            // The message body is parsed again on every bind, so a TripShare here is a fresh
            // object each time the row is shown.
            if (!StringUtils.isEmpty(msg.getMsg())) {
                ts = TripShare.fromJson(msg.getMsg());
            }
            // Listeners read the message from the view's tag rather than a captured variable, so a
            // reused row always opens the profile of the message it currently shows.
            holder.iv_head.setTag(msg);
            if (!StringUtils.isEmpty(msg.getImg())) {
                mLoader.displayImage(msg.getImg(), holder.iv_head, head_options);
            } else {
                holder.iv_head.setImageResource(R.drawable.head_no);
            }

            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg m = (GMsg) v.getTag();
                    Intent intent = new Intent(act, FriendInfoAct.class);
                    intent.putExtra("oid", m.getOid());
                    act.startActivity(intent);
                }
            });

            // With a sender name present, the name is shown and opens that sender's profile.
            if (!StringUtils.isEmpty(msg.getNm())) {
                holder.tv_name.setTag(msg);
                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg m = (GMsg) v.getTag();
                        Intent intent = new Intent(act, FriendInfoAct.class);
                        intent.putExtra("oid", m.getOid());
                        act.startActivity(intent);
                    }
                });
                holder.tv_name.setText(msg.getNm());
            } else {
                holder.tv_name.setTag(msg);
                // No sender name: if the sender oid matches the logged-in user, show the user's
                // own profile name; otherwise clear the text and remove any listener left by a
                // recycled row.
                if (user != null && !StringUtils.isEmpty(msg.getOid()) && !StringUtils.isEmpty(user.getUoid()) && user.getUoid().equals(msg.getOid())) {
                    holder.tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GMsg m = (GMsg) v.getTag();
                            Intent intent = new Intent(act, FriendInfoAct.class);
                            intent.putExtra("oid", m.getOid());
                            act.startActivity(intent);
                        }
                    });
                    holder.tv_name.setText(user.getNm());
                } else {
                    holder.tv_name.setOnClickListener(null);
                    holder.tv_name.setText("");
                }
            }
            // Without a parsed TripShare only the avatar and name are filled; the rest of the row
            // keeps the hidden state set above.
            if (ts == null) {
                return;
            }
            // A live group number in the share shows the enter-group button and stores that number
            // as its tag; the click handler reads the tag.
            if (!StringUtils.isEmpty(ts.getLiveGno())) {
                holder.ll_into_group.setTag(ts.getLiveGno());
                holder.ll_into_group.setVisibility(View.VISIBLE);
            } else {
                holder.ll_into_group.setVisibility(View.GONE);
            }
            final TripShare finalTs = ts;
            // Entering the group also records the share author's oid under the config key
            // USER_OID_TRIPSHARE, replacing any earlier value.
            holder.ll_into_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    enterLiveRoom(id);
                    // Deleted first so that only one row remains for the key after save.
                    if (SyConfigDao.getData(mApp.db, "USER_OID_TRIPSHARE") != null) {
                        SyConfigDao.delete(mApp.db, "USER_OID_TRIPSHARE");
                    }
                    // When the share has no oid, the config row is saved with the key and no
                    // value.
                    AppConfig ap = new AppConfig();
                    ap.setConfKey("USER_OID_TRIPSHARE");
                    if (finalTs != null && !StringUtils.isEmpty(finalTs.getOid())) {
                        ap.setConfVal(finalTs.getOid());
                    }
                    SyConfigDao.save(mApp.db, ap);
                }
            });
            // Both text views are cleared so that a recycled row never shows old text when this
            // share has none.
            holder.tv_comment_text_limit.setText("");
            holder.tv_comment_all.setText("");
            // The same text goes into a line-limited view and a full view; the full view is
            // INVISIBLE, not GONE, so it still gets laid out and its line count can be measured.
            if (!StringUtils.isEmpty(ts.getCon())) {
                holder.tv_comment_text_limit.setText(ts.getCon());
                holder.tv_comment_all.setText(ts.getCon());
                holder.tv_comment_text_limit.setVisibility(View.VISIBLE);
                holder.tv_comment_all.setVisibility(View.INVISIBLE);
            }

            if (msg.getTp().equals("30")) {
                // The line limit goes both into maxLines and into the lines field. The posted
                // check uses the value copied into rowLines when it is posted.
                lines = 4;
                holder.tv_comment_text_limit.setMaxLines(4);
            } else if (msg.getTp().equals("10")) {
                lines = 6;
                holder.tv_comment_text_limit.setMaxLines(6);
            }
            final int rowLines = lines;
            // Posted so that it runs after layout, when getLineCount reflects the real width;
            // before layout the count would be zero.
            holder.tv_comment_all.post(new Runnable() {

                @Override
                public void run() {
                    // Example: rowLines 6 and a text that wraps to 5 lines: no toggle and no full
                    // view. At 8 lines the toggle is shown and the limited or full view is picked
                    // from the share's flag.
                    if (holder.tv_comment_all.getLineCount() <= rowLines) {
                        holder.tv_comment_show_all.setVisibility(View.GONE);
                        holder.tv_comment_all.setVisibility(View.GONE);
                    } else {
                        holder.tv_comment_show_all.setText(mContext.getString(R.string.lb_all_text));
                        holder.tv_comment_show_all.setVisibility(View.VISIBLE);
                        // Restores the expanded state stored on finalTs, so a rebind within the
                        // same object keeps the text open.
                        if (finalTs != null && finalTs.isShowAllText()) {
                            holder.tv_comment_all.setVisibility(View.VISIBLE);
                            holder.tv_comment_text_limit.setVisibility(View.GONE);
                            holder.tv_comment_show_all.setText(mContext.getString(R.string.lb_pack_up));
                        } else {
                            holder.tv_comment_text_limit.setVisibility(View.VISIBLE);
                            holder.tv_comment_all.setVisibility(View.GONE);
                            holder.tv_comment_show_all.setText(mContext.getString(R.string.lb_all_text));
                        }
                        // Set only when the text overflows; rows that fit hide the toggle, so a
                        // listener left from a recycled row cannot be reached.
                        holder.tv_comment_show_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView tv = (TextView) v;
                                // The direction is chosen by comparing the toggle's current label
                                // with the expand string: expand label means open the full text,
                                // anything else means fold it.
                                if (((String) tv.getText()).equals(mContext.getString(R.string.lb_all_text))) {
                                    holder.tv_comment_all.setVisibility(View.VISIBLE);
                                    holder.tv_comment_text_limit.setVisibility(View.GONE);
                                    tv.setText(mContext.getString(R.string.lb_pack_up));
                                    finalTs.setShowAllText(true);
                                } else {
                                    holder.tv_comment_all.setVisibility(View.GONE);
                                    holder.tv_comment_text_limit.setVisibility(View.VISIBLE);
                                    tv.setText(mContext.getString(R.string.lb_all_text));
                                    finalTs.setShowAllText(false);
                                }
                            }
                        });
                    }
                }
            });
            // Uploaded image URLs (imgs) take priority; local paths are used only when imgs is
            // null or empty.
            List<String> mlist = null;
            if (ts.getImgs() != null && ts.getImgs().size() > 0) {
                mlist = ts.getImgs();
            } else if (ts.getPaths() != null && ts.getPaths().size() > 0) {
                mlist = ts.getPaths();
            }
            // Without a video, the row shows photos, a location preview for type "30", or nothing.
            if (StringUtils.isEmpty(ts.getVideo())) {
                if (mlist != null && mlist.size() > 0) {
                    if (mlist.size() == 1) {
                        if (StringUtils.isHttp(mlist.get(0))) {
                            mLoader.displayImage(
                                    StringUtils.getThumbBmpUrl(mlist.get(0)),
                                    holder.iv_photo_1, options);
                        } else {
                            holder.file = new File(mlist.get(0));
                            if (holder.file.exists()) {
                                mLoader.displayImage("file://" + mlist.get(0),
                                        holder.iv_photo_1, options);
                            } else {
                                holder.iv_photo_1.setImageResource(R.drawable.head_no);
                            }
                        }
                        holder.iv_photo_1.setVisibility(View.VISIBLE);
                        holder.gv_photo.setVisibility(View.GONE);
                        // The tag holds the original source, not the thumbnail URL, because
                        // picIdexMap is keyed by that source.
                        holder.iv_photo_1.setTag(mlist.get(0));
                        // Opens the picture wall over the shared pics list, starting at the tapped
                        // image when picIdexMap knows it, and logs an open_img action.
                        holder.iv_photo_1
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = v.getTag().toString();
                                        pwr = new PicWallResp();
                                        pwr.setPics(pics);
                                        Intent intent = new Intent(mContext, PicWallAct.class);
                                        intent.putExtra("pics", pwr);
                                        if (!StringUtils.isEmpty(url) && picIdexMap.containsKey(url)) {
                                            intent.putExtra("index", picIdexMap.get(url));
                                        }
                                        intent.putExtra("type", "PIC_TYPE_TRIPSHARE");
                                        mContext.startActivity(intent);
                                        logShareAction(act, msg.getMid(), "open_img", msg.getOid());
                                    }
                                });
                    } else {
                        // Four images get a blank entry at index 2, so the three-column grid lays
                        // out as a b blank / c d, giving two rows of two. Other counts fill the
                        // grid in order.
                        if (mlist.size() == 4) {
                            mlist.add(2, "");
                        }
                        holder.gv_photo.setNumColumns(3);
                        holder.iv_photo_1.setVisibility(View.GONE);
                        // A new grid adapter is built on every bind; it receives the shared pics
                        // and picIdexMap so that grid taps can open the same picture wall.
                        holder.tigAdapter = new RecommentTripImageGridAdapter(RecommentThemeAdapter.this, mContext,
                                msg, mlist, options, pics, picIdexMap, "PIC_TYPE_TRIPSHARE", false);
                        holder.gv_photo.setAdapter(holder.tigAdapter);
                        holder.gv_photo.setVisibility(View.VISIBLE);
                    }
                    holder.rl_play.setVisibility(View.GONE);
                } else {
                    // Type "30" with no images or video: the same message JSON is parsed again as
                    // a MsgLocation and shown in the play area as a map preview without a play
                    // icon.
                    if ("30".equals(msg.getTp())) {
                        MsgLocation location = null;
                        if (!StringUtils.isEmpty(msg.getMsg())) {
                            location = MsgLocation.fromJson(msg.getMsg());
                        }
                        // Returns before the voice, date, reply and like sections are filled when
                        // the body is not a location.
                        if (location == null) {
                            return;
                        }
                        holder.rl_play.setVisibility(View.VISIBLE);
                        holder.iv_video_play.setVisibility(View.GONE);
                        // A group number on the location replaces the one taken from the
                        // TripShare, including its visibility.
                        if (!StringUtils.isEmpty(location.getGno())) {
                            holder.ll_into_group.setTag(location.getGno());
                            holder.ll_into_group.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_into_group.setVisibility(View.GONE);
                        }
                        // The location description replaces the share text. The fold check posted
                        // earlier runs after this and measures the description.
                        if (!StringUtils.isEmpty(location.getDes())) {
                            holder.tv_comment_text_limit.setText(location.getDes());
                            holder.tv_comment_all.setText(location.getDes());
                            holder.tv_comment_text_limit.setVisibility(View.VISIBLE);
                            holder.tv_comment_all.setVisibility(View.INVISIBLE);
                        }
                        if (!StringUtils.isEmpty(location.getStr())) {
                            holder.tv_desc_location.setVisibility(View.VISIBLE);
                            holder.tv_desc_location.setText(location.getStr());
                        } else {
                            holder.tv_desc_location.setVisibility(View.GONE);
                        }
                        // The preview image loads from a thumbnail URL or an existing local file;
                        // a missing file or no image shows the empty icon.
                        if (!StringUtils.isEmpty(location.getImg())) {
                            if (StringUtils.isHttp(location.getImg())) {
                                String url = StringUtils.getThumbBmpUrl(location.getImg());
                                mLoader.displayImage(url, holder.iv_video_pic, ImageUtil.getFOptionsInstance());
                            } else {
                                File imgF = new File(location.getImg());
                                if (imgF.exists()) {
                                    mLoader.displayImage("file://" + location.getImg(), holder.iv_video_pic, ImageUtil.getFOptionsInstance());
                                } else {
                                    holder.iv_video_pic.setImageResource(R.drawable.icon_empty);
                                }
                            }
                            // Anonymous sessions (token_type "anony") are sent to login; others
                            // open the location detail screen and log open_nav.
                            holder.iv_video_pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //判断是否为匿名用户
                                    if (StringUtils.isEmpty(act.token_type) || !"anony".equals(act.token_type)) {
                                        pushToDetail(msg, act);
                                        logShareAction(act, msg.getMid(), "open_nav", msg.getOid());
                                    } else {
                                        act.startActivity(new Intent(act, LoginAct.class));
                                    }
                                }
                            });
                        } else {
                            holder.iv_video_pic.setImageResource(R.drawable.icon_empty);
                        }
                    } else {
                        // Type "10" rows with no media hide the play area as well.
                        holder.rl_play.setVisibility(View.GONE);
                    }
                    holder.iv_photo_1.setVisibility(View.GONE);
                    holder.gv_photo.setVisibility(View.GONE);
                }
            } else {
                // Video share: the first media entry, if any, is the cover image, loaded like the
                // single-photo case.
                if (mlist != null && mlist.size() > 0) {
                    String path = mlist.get(0);
                    if (StringUtils.isHttp(path)) {
                        String url = StringUtils.getThumbBmpUrl(path);
                        mLoader.displayImage(url, holder.iv_video_pic, options);
                    } else {
                        File imgF = new File(path);
                        if (imgF.exists()) {
                            mLoader.displayImage("file://" + path, holder.iv_video_pic, options);
                        } else {
                            holder.iv_video_pic.setImageResource(R.drawable.icon_empty);
                        }
                    }
                } else {
                    holder.iv_video_pic.setImageResource(R.drawable.icon_empty);
                }
                // The video reference is kept on the play button's tag, although the click handler
                // passes the whole message on.
                holder.iv_video_play.setTag(ts.getVideo());
                // While the progress ring is visible a download is running, so the play icon stays
                // hidden.
                if (holder.fl_play_progress.getVisibility() != View.VISIBLE) {
                    holder.iv_video_play.setVisibility(View.VISIBLE);
                }
                holder.iv_video_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline taps show an error instead of starting a download, but
                        // open_video is logged either way.
                        if (!MyApp.getInstance().isNetworkConnected()) {
                            DialogUtils.showMessage(act, act.getString(R.string.msg_err_1000));
                        } else {
                            DownType(act, msg, holder);
                        }
                        logShareAction(act, msg.getMid(), "open_video", msg.getOid());
                    }
                });
                // Progress is only updated when the ring is already shown. Example: rank 40 gives
                // progress 40 with the play icon hidden; rank 120 resets the ring to 0 and shows
                // play again.
                if (holder.fl_play_progress.getVisibility() == View.VISIBLE) {
                    if (msg.getRank() > 0) {
                        if (msg.getRank() <= 100) {
                            holder.iv_video_play.setVisibility(View.GONE);
                            holder.fl_play_progress.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress(msg.getRank());
                        } else {
                            holder.iv_video_play.setVisibility(View.VISIBLE);
                            holder.fl_play_progress.setVisibility(View.GONE);
                            holder.progressBar.clearAnimation();
                            holder.progressBar.setProgress(0);
                        }
                    }
                }
                // Rank exactly 100 means the download is finished: play comes back and the ring is
                // hidden and reset, whether or not it was visible.
                if (msg.getRank() == 100) {
                    holder.iv_video_play.setVisibility(View.VISIBLE);
                    holder.fl_play_progress.setVisibility(View.GONE);
                    holder.progressBar.clearAnimation();
                    holder.progressBar.setProgress(0);
                }
                holder.iv_photo_1.setVisibility(View.GONE);
                holder.gv_photo.setVisibility(View.GONE);
                holder.rl_play.setVisibility(View.VISIBLE);
            }
            // The voice bar is hidden by default and shown only when the share has a voice clip
            // reference (vc).
            holder.ll_left_audio_dis_id.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ts.getVc())) {
                holder.ll_left_audio_dis_id.setVisibility(View.VISIBLE);
                // isPlay 1 marks the clip that is currently playing; its speaker icon runs a frame
                // animation, while every other row shows the still icon.
                if (1 == msg.getIsPlay()) {
                    holder.iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    AnimationDrawable drawable = (AnimationDrawable) holder.iv_left_audio_speeker_id.getDrawable();
                    drawable.start();
                } else {
                    holder.iv_left_audio_speeker_id.setAnimation(null);
                    holder.iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
                }
                // Duration is shown in seconds with a double-quote mark, e.g. sec 12 shows 12''.
                holder.tv_left_audio_time_id.setText(ts.getSec() + "''");
                final TripShare finalTs1 = ts;
                // Playback is requested through a local broadcast carrying the clip reference and
                // gmid; the receiver, not this adapter, decides what plays.
                holder.ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                        intent.putExtra("amrUri", finalTs1.getVc());
                        intent.putExtra("gmid", msg.getGmid());
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                        logShareAction(act, msg.getMid(), "open_voice", msg.getOid());
                    }
                });
            }

            // Timestamps of zero or below leave the date empty; a formatting error is logged and
            // leaves the cleared text.
            try {
                holder.tv_date.setText("");
                if (msg.getLts() > 0) {
                    holder.tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_MMDDHHMM));
                }
            } catch (Exception ex) {
                Log.e("DATA", ex.getMessage(), ex);
            }

            // Reply rows are rebuilt on each bind; an empty or null reply list hides the
            // container.
            if (msg.getRps() != null && msg.getRps().size() > 0) {
                setReply(holder.ll_replys, msg.getRps(), position);
                holder.ll_replys
                        .setVisibility(View.VISIBLE);
            } else {
                holder.ll_replys
                        .setVisibility(View.GONE);
            }
            // Counts below 10000 show as is; larger counts are divided by 10000 with integer
            // division, e.g. 25000 shows the string resource with "2".
            if (msg.getFvr() < 10000) {
                holder.tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
            } else {
                long fv = msg.getFvr() / 10000;
                holder.tv_fv_cnt.setText(act.getString(R.string.lb_start_more_million, "" + fv));
            }
            // bf "Y" marks a post the user already liked and selects the active icon.
            if ("Y".equals(msg.getBf())) {
                holder.iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
            } else {
                holder.iv_fv.setImageResource(R.drawable.icon_chat_fv);
            }

            holder.ll_fv.setTag(msg);
            // Liking is offered only once: when the tagged message already has bf "Y", the tap
            // does nothing.
            holder.ll_fv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if (!"Y".equals(tag.getBf())) {
                        act.clickFv(tag, position);
                    }
                }
            });

            holder.ll_share.setTag(msg);
            // Sharing opens ShareForPullAct with the message, but only when the message has a mid.
            holder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if (!StringUtils.isEmpty(tag.getMid())) {
                        Intent intent = new Intent(act, ShareForPullAct.class);
                        intent.putExtra("msg", tag);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        act.startActivity(intent);
                    }
                }
            });

            holder.ll_discuss.setTag(msg);
            // Anonymous sessions go to login; otherwise the button's screen y position is handed
            // to inputCmt with no reply target, so the comment goes to the post itself.
            holder.ll_discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(act.token_type) && "anony".equals(act.token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int y = location[1];
                        act.inputCmt(null, position, v, y);
                    }
                }
            });

            // Size is shown with an "M" suffix, e.g. "3.2" becomes "3.2M"; empty clears the label.
            if (!StringUtils.isEmpty(ts.getSize())) {
                holder.tv_size.setText(ts.getSize() + "M");
            } else {
                holder.tv_size.setText("");
            }
            // tm is a seconds string: "12.7" parses to 12.7, truncates to 12 and becomes 12000 ms
            // before formatting. A non-numeric value throws here.
            if (!StringUtils.isEmpty(ts.getTm())) {
                String str = FormatUitl.getTimeFromMillisecond(Double.valueOf(ts.getTm()).longValue() * 1000L);
                if (!StringUtils.isEmpty(str)) {
                    holder.tv_tm.setText(str);
                }
            } else {
                holder.tv_tm.setText("");
            }
            // The divider shows under every row except the last one in the list.
            if (position < msgs.size() - 1) {
                holder.v_line_s.setVisibility(View.VISIBLE);
            } else {
                holder.v_line_s.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens LocationDetailAct with the whole message as a serializable extra; a null message or
     * activity does nothing.
     */
    static void pushToDetail(GMsg msg, RecommentThemeAct act) {
        if (msg == null || act == null) {
            return;
        }
        Bundle bd = new Bundle();
        bd.putSerializable("msg", msg);
        Intent detailIntent = new Intent(act, LocationDetailAct.class);
        detailIntent.putExtras(bd);
        act.startActivity(detailIntent);
    }

    /**
     * Switches the row to its progress state before the download starts, then broadcasts a video
     * download request for the message; the rank updates that later drive the ring come from
     * outside this adapter.
     */
    private static void DownType(RecommentThemeAct act, GMsg msg, ViewHolder holder) {
        holder.iv_video_play.setVisibility(View.GONE);
        if (holder.fl_play_progress != null) {
            holder.fl_play_progress.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN");
        intent.putExtra("type", "TYPE_SHARE_VIDEO");
        intent.putExtra("dType", "global");
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * Fills ll with one inflated reply view per entry. Each TextView is tagged with its TsRp so
     * that the span listeners can read it. A null entry stops the loop.
     */
    private void setReply(final LinearLayout ll, List<TsRp> rps, final int pos) {
        int size = rps.size();
        // Cleared first because the container comes from a recycled row and would otherwise keep
        // the old replies.
        ll.removeAllViews();
        for (int i = 0; i < size; i++) {
            final TsRp r = rps.get(i);
            if (r == null) {
                return;
            }
            View tempVw = mInflater.inflate(R.layout.list_item_comment_reply,
                    null);
            TextView tv_reply = (TextView) tempVw.findViewById(R.id.tv_reply);
            tv_reply.setTag(r);
            String name = "";
            if (!StringUtils.isEmpty(r.getMn())) {
                name = r.getMn();
            }
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(r.getOid()) && user.getUoid().equals(r.getOid())) {
                name = mContext.getString(R.string.lb_mine);
            }
            // The login profile is read from the database again for each reply rather than using
            // the cached user field.
            if (!StringUtils.isEmpty(r.getTxt())) {
                tv_reply.setText(getClickableSpan(r, pos, i, act, UserProfileDao.getLoginUserInfo(mApp.db)));
            }
            // LinkMovementMethod is what routes touches on the text to its ClickableSpans; without
            // it the name and content spans would not react.
            tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
            ll.addView(tempVw);
        }
    }

    /**
     * Builds one reply line. With a related user it reads tag, reply word, name, full-width colon,
     * text; otherwise tag, colon, text. Each part gets a click action and a colour.
     */
    private SpannableString getClickableSpan(TsRp rp, int pos, int i, RecommentThemeAct act, LoginUser user) {
        String name = "";
        String tag = "";
        String content = "";
        // Both oidRel and mnRel must be non-null for the reply-to form; an empty but non-null
        // value still takes it.
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            // Display name of the replier: the own-user label for the logged-in user, else the
            // contact's note when a local contact with a note exists, else the name sent with the
            // reply.
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                tag = act.getString(R.string.lb_mine);
            } else {
                Contact dbcontact = ContactDao.getContactByOid(mApp.db, rp.getOid());
                if (dbcontact != null) {
                    if (dbcontact.getNote() != null) {
                        tag = dbcontact.getNote();
                    } else {
                        tag = rp.getMn();
                    }
                } else {
                    tag = rp.getMn();
                }
            }

            // The replied-to user's name is resolved the same way as the replier's, keyed by
            // oidRel and falling back to mnRel.
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOidRel()) && user.getUoid().equals(rp.getOidRel())) {
                name = act.getString(R.string.lb_mine);
            } else {
                Contact dbcontact = ContactDao.getContactByOid(mApp.db, rp.getOidRel());
                if (dbcontact != null) {
                    if (dbcontact.getNote() != null) {
                        name = dbcontact.getNote();
                    } else {
                        name = rp.getMnRel();
                    }
                } else {
                    name = rp.getMnRel();
                }
            }
            content = tag + act.getString(R.string.lb_comment_reply) + name + "：" + rp.getTxt();
        } else {
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                tag = act.getString(R.string.lb_mine);
            } else {
                Contact dbcontact = ContactDao.getContactByOid(mApp.db, rp.getOid());
                if (dbcontact != null) {
                    if (dbcontact.getNote() != null) {
                        tag = dbcontact.getNote();
                    } else {
                        tag = rp.getMn();
                    }
                } else {
                    tag = rp.getMn();
                }
            }
            content = tag + "：" + rp.getTxt();
        }

        // Span offsets below depend on the exact order of parts built into content above.
        SpannableString spanableInfo = new SpannableString(content);
        final int pos2 = pos;
        final RecommentThemeAct act2 = act;
        // Each listener reads the TsRp from the view it receives, which is the tagged TextView
        // from setReply, so one TextView's spans all act on the same reply.
        replyNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp tag = (TsRp) v.getTag();
                Intent intent = new Intent(act2, FriendInfoAct.class);
                intent.putExtra("oid", tag.getOid());
                act2.startActivity(intent);
            }
        };
        relNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp tag = (TsRp) v.getTag();
                Intent intent = new Intent(act2, FriendInfoAct.class);
                intent.putExtra("oid", tag.getOidRel());
                act2.startActivity(intent);
            }
        };
        // Tapping the text answers this reply: inputCmt gets the reply, the row position and the
        // screen y of the tapped view.
        replyContentCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp tag = (TsRp) v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int y = location[1];
                act2.inputCmt(tag, pos2, v, y);
            }
        };
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            // The replier's name spans characters 0 to tag.length() and opens that user's profile.
            spanableInfo.setSpan(new Clickable(replyNameCilck), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.color_576b95)), 0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The related name starts two characters after the tag, the room left for the reply
            // word. Example: tag "Ann" (3) and name "Bo" (2) give the span 5 to 7, and the content
            // span then runs from 7 to the end, colon included.
            int start = tag.length() + 2;
            int end = tag.length() + 2 + name.length();
            spanableInfo.setSpan(new Clickable(relNameCilck), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.color_576b95)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start = tag.length() + 2 + name.length();
            end = content.length();
            spanableInfo.setSpan(new Clickable(replyContentCilck), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.color_000000)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Without a related user, only the name and content spans exist; the content span
            // starts right at the colon.
            spanableInfo.setSpan(new Clickable(replyNameCilck), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.color_576b95)), 0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new Clickable(replyContentCilck), tag.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.color_000000)), tag.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * Joins the live group by number through LoadChatDataUtils with no extra argument.
     */
    private void enterLiveRoom(String gno) {
        LoadChatDataUtils.enterRoom(act, gno, null);
    }

    /**
     * Logs a user action (tp such as open_img, open_nav, open_video or open_voice) for a message
     * by starting LogShareService; an empty mid logs nothing, and tid is added only when non-null.
     */
    private static void logShareAction(RecommentThemeAct act, String mid, String tp, String tid) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent intent = new Intent(act, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", tp);
        if (tid != null) {
            intent.putExtra("tid", tid);
        }
        act.startService(intent);
    }

    /**
     * ClickableSpan that forwards its onClick to a View.OnClickListener; one onClick(View)
     * satisfies both types, and the view passed in is the TextView holding the span.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {

            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写updateDrawState方法
            super.updateDrawState(ds);
            ds.setUnderlineText(false);// 去掉下划线
        }
    }

    /**
     * Caches the child views of a full row so that recycled rows skip findViewById; it also holds
     * per-row state that survives rebinding.
     */
    public class ViewHolder {
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_comment_text_limit;
        public TextView tv_comment_all;
        public TextView tv_comment_show_all;
        public ImageView iv_photo_1;
        public MyGridView gv_photo;
        public TextView tv_date;
        public View v_line_s;
        public LinearLayout ll_fv;
        public TextView tv_fv_cnt;
        public LinearLayout ll_discuss;
        public LinearLayout ll_share;
        public ImageView iv_fv;
        public LinearLayout ll_loading;
        public ImageView iv_roll;
        public LinearLayout ll_share_fv;
        public LinearLayout ll_replys;
        public LinearLayout ll_loc;
        /**
         * Grid adapter of the last multi-image bind; replaced every time the grid is filled.
         */
        RecommentTripImageGridAdapter tigAdapter;
        public LinearLayout ll_into_group;
        /**
         * File of the last local single-image path, kept only for its exists check.
         */
        public File file;
        public LinearLayout ll_left_audio_dis_id;
        public ImageView iv_left_audio_speeker_id;
        public TextView tv_left_audio_time_id;

        public RelativeLayout rl_play;
        public ImageView iv_video_pic;
        public ImageView iv_video_play;
        public TextView tv_desc_location;
        /**
         * Its visibility doubles as the row's download state: fillData reads it to decide whether
         * the play icon or the progress ring shows.
         */
        private RelativeLayout fl_play_progress;
        private RoundProgressBar progressBar;
        private ImageView iv_play_pause;
        public TextView tv_size;
        public TextView tv_tm;
    }
}
