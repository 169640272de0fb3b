/*
 * Binds one recommended trip-share item in a RecyclerView feed: the author header, the post text
 * with its fold toggle, file size and time, the reply list, and the like, share, comment and
 * live-group buttons. fillData drives the bind, calling setReply, which builds each reply row's
 * styled text through getClickableSpan. Most listeners read the bound GMsg or TsRp back from a
 * view tag rather than from captured variables, so a recycled holder acts on whatever the last
 * bind stored. Actions that need the host (comment input, like sync, reply dialog, room entry) run
 * only when the passed host object is a RecommentFmt.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class RecommentVideoView extends RecyclerView.ViewHolder {
    public ImageView iv_head;
    public TextView tv_name;
    public View v_line_s;
    public TextView tv_comment_all;
    public TextView tv_comment_show_all;
    public LinearLayout ll_fv;
    public TextView tv_fv_cnt;
    public LinearLayout ll_discuss;
    public LinearLayout ll_share;
    public ImageView iv_fv;
    public LinearLayout ll_share_fv;
    public LinearLayout ll_replys;
    public TextView tv_size;
    public TextView tv_tm;
    public File file;
    public RecommentTripImageGridAdapter tigAdapter;
    /**
     * Host passed to fillData; it is stored untyped and cast to RecommentFmt only after an
     * instanceof check, so other hosts get display without those callbacks.
     */
    Object act;
    private TextView tv_more_left;
    /**
     * Screen width in pixels, cached per holder; zero means it has not been read yet, so it is
     * fetched on the first bind only.
     */
    private int screenW;
    private LinearLayout ll_bottom;
    private View view_bottom;
    public LinearLayout ll_into_group;
    // click listener of mReplyName
    View.OnClickListener replyNameCilck;
    // click listener of mRelName
    View.OnClickListener relNameCilck;
    // click listener of mReplyContent
    View.OnClickListener replyContentCilck;


    /**
     * Looks up every child view once per holder so each bind in fillData only sets data and
     * listeners.
     */
    public RecommentVideoView(View view) {
        super(view);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        v_line_s = view.findViewById(R.id.v_line_s);
        tv_comment_all = (TextView) view.findViewById(R.id.tv_comment_all);
        tv_comment_show_all = (TextView) view.findViewById(R.id.tv_comment_show_all);
        ll_fv = (LinearLayout) view.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) view.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        iv_fv = (ImageView) view.findViewById(R.id.iv_fv);
        ll_share_fv = (LinearLayout) view.findViewById(R.id.ll_share_fv);
        ll_replys = (LinearLayout) view.findViewById(R.id.ll_replys);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_tm = (TextView) view.findViewById(R.id.tv_tm);
        tv_more_left = (TextView) view.findViewById(R.id.tv_more_left);
        ll_into_group = (LinearLayout) view.findViewById(R.id.ll_into_group);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        view_bottom = view.findViewById(R.id.view_bottom);
    }


    /**
     * gridPosition is the item's index, handed to RecommentFmt callbacks (inputCmt, clickFv,
     * showClickCommentDialog) so the host can find the same row. The header is bound first;
     * everything after the null check on ts needs the trip data.
     */
    public void fillData(final Object act, final Context context, final GMsg msg, String userId, ImageLoader
            imageLoader, DisplayImageOptions options, DisplayImageOptions options1, final int gridPosition, final
                         TripShare ts) {
        // Both start hidden for each bind; the separator is made visible again only at the very
        // end, so it appears only when the trip part of the bind completes.
        tv_comment_show_all.setVisibility(View.GONE);
        v_line_s.setVisibility(View.GONE);
        this.act = act;
        // Database handle from the app's shared xUtils config, captured by the click listeners for
        // login-state lookups at tap time.
        final DbManager db = x.getDb(MyApp.daoConfig);
        // The avatar listener reads the message from this tag, so the tag must be set on each bind
        // for a recycled view to open the right profile.
        iv_head.setTag(msg);
        // head img
        if (!StringUtils.isEmpty(msg.getImg())) {
            // A non-empty image value is turned into a thumbnail URL and loaded with options1; an
            // empty one shows the bundled placeholder.
            imageLoader.displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), iv_head, options1);
        } else {
            iv_head.setImageResource(R.drawable.head_no);
        }
        // Login gate: a stored token type of "anony" sends the user to login; missing login info
        // or any other type opens FriendInfoAct for the author's oid. The TAP_HEAD_TJ trace is
        // sent in both cases whenever oid is non-null.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GMsg msg = (GMsg) v.getTag();
                if (msg == null) {
                    return;
                }

                String type = null;
                LoginResponse loginInfo = LoginDao.getLoginInfo(db);
                if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
                    type = loginInfo.getToken_type();
                }
                if (type != null && "anony".equals(type)) {
                    IntentUtils.enterLogin(context);
                } else {
                    Intent it_user = new Intent(context, FriendInfoAct.class);
                    it_user.putExtra("oid", msg.getOid());
                    context.startActivity(it_user);
                }

                // 推荐日志：点击用户头像行为 TAP_HEAD_TJ
                if (msg.getOid() != null) {
                    Intent itMid = new Intent(context, ClickActionTraceService.class);
                    itMid.putExtra("act", "TAP_HEAD_TJ");
                    itMid.putExtra("ext", msg.getOid());
                    context.startService(itMid);
                }
            }
        });

        // Three cases: with a name the label is clickable; with no name but an oid it is still
        // clickable and shows the empty name; with neither, the listener is cleared so a recycled
        // label does not keep the previous author's handler.
        if (!StringUtils.isEmpty(msg.getNm())) {
            tv_name.setTag(msg);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    GMsg msg = (GMsg) v.getTag();
                    if (msg == null) {
                        return;
                    }

                    String type = null;
                    LoginResponse loginInfo = LoginDao.getLoginInfo(db);
                    if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
                        type = loginInfo.getToken_type();
                    }
                    if (type != null && "anony".equals(type)) {
                        IntentUtils.enterLogin(context);
                    } else {
                        Intent it_user = new Intent(context, FriendInfoAct.class);
                        it_user.putExtra("oid", msg.getOid());
                        context.startActivity(it_user);
                    }

                    // 推荐日志：点击用户头像行为 TAP_HEAD_TJ
                    if (msg.getOid() != null) {
                        Intent itMid = new Intent(context, ClickActionTraceService.class);
                        itMid.putExtra("act", "TAP_HEAD_TJ");
                        itMid.putExtra("ext", msg.getOid());
                        context.startService(itMid);
                    }
                }
            });

            tv_name.setText(msg.getNm());
        } else {

            tv_name.setTag(msg);
            if (!StringUtils.isEmpty(msg.getOid())) {
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        GMsg msg = (GMsg) v.getTag();
                        if (msg == null) {
                            return;
                        }

                        String type = null;
                        LoginResponse loginInfo = LoginDao.getLoginInfo(db);
                        if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
                            type = loginInfo.getToken_type();
                        }
                        if (type != null && "anony".equals(type)) {
                            IntentUtils.enterLogin(context);
                        } else {
                            Intent it_user = new Intent(context, FriendInfoAct.class);
                            it_user.putExtra("oid", msg.getOid());
                            context.startActivity(it_user);
                        }

                        // 推荐日志：点击用户头像行为 TAP_HEAD_TJ
                        if (msg.getOid() != null) {
                            Intent itMid = new Intent(context, ClickActionTraceService.class);
                            itMid.putExtra("act", "TAP_HEAD_TJ");
                            itMid.putExtra("ext", msg.getOid());
                            context.startService(itMid);
                        }
                    }
                });
                tv_name.setText(msg.getNm());
            } else {
                // Clearing the listener here matters because the same TextView may have had one
                // set by an earlier bind.
                tv_name.setOnClickListener(null);
                tv_name.setText("");
            }
        }


        // trip info
        if (ts == null) {
            return;
        }

        // The group number travels in the tag; the button shows only when the trip carries a live
        // group number.
        if (!StringUtils.isEmpty(ts.getLiveGno())) {
            ll_into_group.setTag(ts.getLiveGno());
            ll_into_group.setVisibility(View.VISIBLE);
        } else {
            ll_into_group.setVisibility(View.GONE);
        }
        // Registered whatever the visibility; the handler hands the tagged number to
        // enterLiveRoom.
        ll_into_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gno = (String) v.getTag();
                //点击进入群，进入群聊天页面
                enterLiveRoom(act, gno);
            }
        });

        // 全文/收起 状态
        if (msg != null && msg.getShowAllState() == 0) {
            // State 0 means the fold decision is not known yet, so line count is measured once the
            // text has been laid out, just before drawing. The listener removes itself first so it
            // runs once; the result is stored on the message and in MsgDao keyed by gno and mid,
            // letting later binds take the switch below without measuring.
            tv_comment_all.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tv_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: text that wraps to 5 lines is capped at 3 with the 全文 toggle shown;
                    // text of exactly 3 lines shows no toggle.
                    if (tv_comment_all.getLineCount() > 3) {
                        // 多于3行，内容折叠展示，出现 全文
                        tv_comment_all.setMaxLines(3);
                        tv_comment_show_all.setVisibility(View.VISIBLE);
                        tv_comment_show_all.setText("全文");
                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);

                        MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_SHOWALL);
                    } else {
                        // 没有多于3行，内容正常展示，不出现 全文
                        tv_comment_show_all.setVisibility(View.GONE);

                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                        MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_NO_SHOWALL);
                    }

                    return true;
                }
            });

        } else {
            // Stored states: 1 folds to three lines with the toggle, 2 and any other value hide
            // the toggle.
            switch (msg.getShowAllState()) {
                case 1:
                    // 内容折叠展示，出现 全文
                    tv_comment_all.setMaxLines(3);
                    tv_comment_show_all.setVisibility(View.VISIBLE);
                    tv_comment_show_all.setText("全文");
                    break;
                case 2:
                    // 内容正常展示，不出现 全文
                    tv_comment_show_all.setVisibility(View.GONE);
                    break;
                default:
                    tv_comment_show_all.setVisibility(View.GONE);
                    break;
            }
        }

        // subject
        if (!StringUtils.isEmpty(ts.getCon())) {
            // dealContent turns recognised fragments into clickable spans and calls back with an
            // action string. The branch is picked by the marker it contains; the marker is removed
            // and the rest is used, e.g. "subject111Beach" opens RecommentThemeAct titled "Beach",
            // a link marker opens the in-app web page with sharing hidden, a phone marker opens
            // the dialer.
            final String txt = ts.getCon();
            SpannableString sp = new SpannableString(txt);

            // 处理内容中的可点击文本
            TextUrlUtil.dealContent(sp, tv_comment_all, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
                @Override
                public void OnClick(String action) {
                    if (action.contains("subject111")) {
                        action = action.replace("subject111", "");
                        Intent it = new Intent(context, RecommentThemeAct.class);
                        if (!StringUtils.isEmpty(msg.getGno())) {
                            it.putExtra("gno", msg.getGno());
                        }
                        it.putExtra("title", action);
                        context.startActivity(it);
                    } else if (action.contains("link111")) {
                        action = action.replace("link111", "");
                        Intent it = new Intent(context, TourNewsWebActivity.class);
                        it.putExtra("url", action);
                        it.putExtra("hideShare", "Y");
                        context.startActivity(it);
                    } else if (action.contains("link112")) {
                        action = action.replace("link112", "");
                        Intent it = new Intent(context, TourNewsWebActivity.class);
                        it.putExtra("url", action);
                        it.putExtra("hideShare", "Y");
                        context.startActivity(it);
                    } else if (action.contains("fixphone111")) {
                        action = action.replace("fixphone111", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + action));
                        context.startActivity(intent);
                    } else if (action.contains("fixphone112")) {
                        action = action.replace("fixphone112", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + action));
                        context.startActivity(intent);
                    }

                    // 推荐日志：内容点击行为 TJ_IN
                    if (msg.getMid() != null) {
                        Intent itMid = new Intent(context, ClickActionTraceService.class);
                        itMid.putExtra("act", "TJ_IN");
                        itMid.putExtra("ext", msg.getMid());
                        context.startService(itMid);
                    }
                }
            });
            // Resets to three lines on each bind so a row recycled from an expanded item starts
            // folded, matching the 全文 label set above.
            tv_comment_all.setMaxLines(3);
            if (ts.getCon() != null && ts.getCon().length() > 0) {
                // 存在内容
                tv_comment_all.setTag(ts.getCon());
                tv_comment_all.setVisibility(View.VISIBLE);
            } else {
                // 不存在内容
                tv_comment_all.setVisibility(View.GONE);
            }
            // The toggle reads its own label to decide direction: 全文 lifts the line limit to
            // Integer.MAX_VALUE and relabels to 收起, anything else folds back to three lines.
            // Expansion is also recorded on the TripShare; only expansion sends a TJ_IN trace.
            tv_comment_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txt = (TextView) v;
                    String showText = (String) txt.getText();
                    if (showText.equals("全文")) {
                        tv_comment_all.setMaxLines(Integer.MAX_VALUE);
                        tv_comment_show_all.setText("收起");
                        ts.setShowAllText(true);

                        // 推荐日志：点击内容查看全文 TJ_IN
                        if (msg.getMid() != null) {
                            Intent itMid = new Intent(context, ClickActionTraceService.class);
                            itMid.putExtra("act", "TJ_IN");
                            itMid.putExtra("ext", msg.getMid());
                            context.startService(itMid);
                        }
                    } else {
                        tv_comment_all.setMaxLines(3);
                        tv_comment_show_all.setText("全文");
                        ts.setShowAllText(false);
                    }
                }
            });

            tv_comment_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the tag text set during this bind, i.e. the raw post
                    // content.
                    Intent itAlltext = new Intent(context, MsgConViewAct.class);
                    itAlltext.putExtra("txt", ((TextView) v).getTag().toString());
                    context.startActivity(itAlltext);

                    // 推荐日志：内容点击行为 TJ_IN
                    if (msg.getMid() != null) {
                        Intent itMid = new Intent(context, ClickActionTraceService.class);
                        itMid.putExtra("act", "TJ_IN");
                        itMid.putExtra("ext", msg.getMid());
                        context.startService(itMid);
                    }
                }
            });
        } else {
            tv_comment_all.setVisibility(View.GONE);
        }


        // Media box size: width is screen width minus 55dp, height is width divided by 1.8 and
        // truncated. Example: 1080px wide at density 3 gives 1080 - 165 = 915 wide and 508 high,
        // with a 5dp top margin.
        if (screenW == 0) {
            screenW = StringUtils.gScreenW(context);
        }
        int temScreenW = screenW - StringUtils.dp2px(context, 55);
        int temScreenH = (int) ((double) temScreenW / 1.8);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(temScreenW, temScreenH);
        rllp.setMargins(StringUtils.dp2px(context, 0), StringUtils.dp2px(context, 5), StringUtils.dp2px(context, 0), 0);


        // size
        if (ts.getImgs() != null && ts.getImgs().size() > 0) {
            ts.getImgs();
        } else if (ts.getPaths() != null && ts.getPaths().size() > 0) {
            ts.getPaths();
        }
        // The size string is shown as-is with an "M" suffix, e.g. "12.5" becomes "12.5M".
        if (!StringUtils.isEmpty(ts.getSize())) {
            tv_size.setText(ts.getSize() + "M");
        } else {
            tv_size.setText("");
        }
        // publish time
        if (!StringUtils.isEmpty(ts.getTm())) {
            // The time is a seconds value as text; it is parsed as a double, truncated and scaled
            // to milliseconds, e.g. "1500000000.7" becomes 1500000000000 before formatting.
            long tmpT = Double.valueOf(ts.getTm()).longValue() * 1000;
            String nearDay = FormatUitl.getTimeFromMillisecond(tmpT);
            if (!StringUtils.isEmpty(nearDay)) {
                tv_tm.setText(nearDay);
            }
        } else {
            tv_tm.setText("");
        }

        // 回复
        ll_replys.setTag(msg);
        if (msg.getRps() != null && msg.getRps().size() > 0) {
            // 显示数据
            setReply(act, context, userId, ll_replys, msg.getRps(), gridPosition, db);

            ll_replys.setVisibility(View.VISIBLE);
        } else {
            ll_replys.setVisibility(View.GONE);
        }

        // 赞
        tv_fv_cnt.setTag(msg);
        // Counts above 999 are capped in the label: 1200 shows "999+", 999 shows "999".
        if (msg.getFvr() > 999) {
            tv_fv_cnt.setText("999+");
        } else {
            tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
        }
        // bf "Y" marks a post the user already liked, shown with the selected icon and blue count;
        // any other value uses the plain icon and grey count.
        if ("Y".equals(msg.getBf())) {
            iv_fv.setImageResource(R.drawable.icon_chat_l_select);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
        } else {
            iv_fv.setImageResource(R.drawable.icon_chat_l);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_E0DDDB));
        }
        ll_fv.setTag(msg);
        // Only an unliked post reacts, so a second tap is a no-op once bf is "Y". updateFv runs
        // first, bumping the count (e.g. 5 to 6) and notifying the host; the lines after it then
        // redraw the icon and the 999-capped count, overriding what updateFv drew.
        ll_fv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GMsg msg = (GMsg) v.getTag();

                if (!"Y".equals(msg.getBf())) { // 如果已赞，不执行方法
                    updateFv(msg, gridPosition, act, context);

                    if (iv_fv != null) {
                        iv_fv.setImageResource(R.drawable.icon_chat_l_select);
                    }
                    tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
                    tv_fv_cnt.setTag(msg);
                    if (msg.getFvr() > 999) {
                        tv_fv_cnt.setText("999+");
                    } else {
                        tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                    }
                }

            }
        });

        // 分享
        ll_share.setTag(msg);
        // Nothing happens without a mid. With a live group number, the tagged message's gno is
        // overwritten in place before it is passed to the share screen, so the shared object
        // itself carries that number afterwards.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();
                if (!StringUtils.isEmpty(msg.getMid())) {
                    Intent it = new Intent(context, ShareForPullAct.class);
                    if (!StringUtils.isEmpty(ts.getLiveGno())) {
                        msg.setGno(ts.getLiveGno());
                    }
                    it.putExtra("msg", msg);
                    it.putExtra("type", "SHARE_TYPE_MSG");
                    context.startActivity(it);
                }
            }
        });

        // 评论
        ll_discuss.setTag(msg);
        // Same anonymous-login gate as the header. Otherwise the button's on-screen y position is
        // passed to inputCmt with a null reply, unlike reply-text taps, which pass the tapped
        // TsRp.
        ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = null;
                LoginResponse loginInfo = LoginDao.getLoginInfo(db);
                if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
                    type = loginInfo.getToken_type();
                }
                if (!StringUtils.isEmpty(type) && "anony".equals(type)) {
                    IntentUtils.enterLogin(context);
                } else {
                    int[] l = new int[2];
                    v.getLocationOnScreen(l);
                    if (act instanceof RecommentFmt) {
                        RecommentFmt chat = (RecommentFmt) act;
                        chat.inputCmt(null, gridPosition, v, l[1]);
                    }
                }
            }
        });

        tv_more_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shown last, marking a bind that reached the end of the trip section.
        v_line_s.setTag(msg);
        v_line_s.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the reply rows from scratch: removing old children first keeps a recycled holder
     * from stacking rows from earlier binds. Each inflated row's TextView is tagged with its TsRp
     * so span and long-press handlers can read it back.
     */
    private void setReply(final Object act, final Context context, final String userId, LinearLayout ll_replys, List<TsRp> rpls,
                          final int gridPosition, DbManager db) {
        int l_rp = rpls.size();
        ll_replys.removeAllViews();
        for (int i = 0; i < l_rp; i++) {
            final int finalI = i;
            final TsRp rp = rpls.get(i);
            // A null entry ends the whole loop, so rows after it are not added.
            if (rp == null) {
                return;
            }
            View rpView = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);
            TextView tv_rp = (TextView) rpView.findViewById(R.id.tv_reply);
            tv_rp.setTag(rp);
            if (!StringUtils.isEmpty(rp.getTxt())) {

                // Login user is looked up for each reply so getClickableSpan can replace the
                // user's own name with the localised "mine" label.
                SpannableString showTxt = getClickableSpan(rp, gridPosition, i, act, context, UserProfileDao.getLoginUserInfo(db), db);
                tv_rp.setText(showTxt);
            }
            // The custom movement method lets the ClickableSpans in the row text receive taps.
            tv_rp.setMovementMethod(LinkMovementClickMethod.getInstance());
            // Long press opens the host's reply dialog with the item index and this reply's index;
            // returning false leaves the event unconsumed.
            tv_rp.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    TsRp rp = (TsRp) v.getTag();
                    if (act instanceof RecommentFmt) {
                        RecommentFmt recomment = (RecommentFmt) act;
                        recomment.showClickCommentDialog(rp, gridPosition, finalI);
                    }
                    return false;
                }
            });
            // 放回父视图
            ll_replys.addView(rpView);
        }
    }

    /**
     * Builds the reply line with clickable parts. Display names resolve in order: the login user's
     * own oid gives the "mine" label, then a contact's non-null note, then the name sent with the
     * reply. With both related fields present the text is name + reply separator + related name +
     * "：" + text, otherwise name + "：" + text.
     */
    private SpannableString getClickableSpan(final TsRp rp, final int info_position, final int reply_position, final Object act, final
    Context context, LoginUser user, DbManager db) {
        String note;
        String note_rel = null;
        String fullText;
        ForegroundColorSpan color;

        // The two-name form is used only when both the related oid and related name are non-null.
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            // 评论人
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals
                    (rp.getOid())) {
                note = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(db, rp.getOid());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        note = contact.getNote();
                    } else {
                        note = rp.getMn();
                    }
                } else {
                    note = rp.getMn();
                }
            }

            // 被评论 人
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOidRel()) && user.getUoid().equals
                    (rp.getOidRel())) {
                note_rel = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(db, rp.getOidRel());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        note_rel = contact.getNote();
                    } else {
                        note_rel = rp.getMnRel();
                    }
                } else {
                    note_rel = rp.getMnRel();
                }
            }
            // Example: names "Ann" and "Bo" with text "ok" give "Ann" + separator + "Bo：ok".
            fullText = note + context.getString(R.string.lb_comment_reply) + note_rel + "：" + rp.getTxt();
        } else {
            // 评论人
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals
                    (rp.getOid())) {
                note = context.getString(R.string.lb_mine);
            } else {
                Contact contact = ContactDao.getContactByOid(db, rp.getOid());
                if (contact != null) {
                    if (contact.getNote() != null) {
                        note = contact.getNote();
                    } else {
                        note = rp.getMn();
                    }
                } else {
                    note = rp.getMn();
                }
            }
            fullText = note + "：" + rp.getTxt();
        }
        SpannableString ss = new SpannableString(fullText);

        // click listener of mReplyName
        replyNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Listeners read the TsRp from the tag of the view they receive, which setReply
                // sets to the row's reply.
                TsRp rp = (TsRp) v.getTag();
                Intent it_user = new Intent(context, FriendInfoAct.class);
                it_user.putExtra("oid", rp.getOid());
                context.startActivity(it_user);
            }
        };

        // click listener of mRelName
        relNameCilck = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TsRp rp = (TsRp) v.getTag();
                Intent it_user = new Intent(context, FriendInfoAct.class);
                it_user.putExtra("oid", rp.getOidRel());
                context.startActivity(it_user);
            }
        };

        // click listener of mReplyContent
        replyContentCilck = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 回复
                TsRp rp = (TsRp) v.getTag();
                // The tapped view's y position on screen is handed to inputCmt together with the
                // reply being answered.
                int[] l = new int[2];
                v.getLocationOnScreen(l);
                if (act instanceof RecommentFmt) {
                    RecommentFmt recomment = (RecommentFmt) act;
                    recomment.inputCmt(rp, info_position, v, l[1]);
                }
            }
        };
        if (rp != null && rp.getOidRel() != null && rp.getMnRel() != null) {
            RecommentMapView.Clickable replyName;
            RecommentMapView.Clickable relName;
            RecommentMapView.Clickable replyContent;
            replyName = new RecommentMapView.Clickable(replyNameCilck);
            // Span layout for the two-name form: with "Ann" (3) and "Bo" (2) the first name covers
            // 0 to 3, the related name 5 to 7, and the content from 7 to the end, starting at the
            // colon. Names use the blue colour, content black.
            ss.setSpan(replyName, 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95));
            ss.setSpan(color, 0, note.length(), Spanned.SPAN_MARK_MARK);

            // 回复人与被回复人之间隔着两个字符的"回复"
            int start = note.length() + 2;
            int end = note.length() + 2 + note_rel.length();
            relName = new RecommentMapView.Clickable(relNameCilck);
            ss.setSpan(relName, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95));
            ss.setSpan(color, start, end, Spanned.SPAN_MARK_MARK);

            replyContent = new RecommentMapView.Clickable(replyContentCilck);
            ss.setSpan(replyContent, note.length() + 2 + note_rel.length(),
                    fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000));
            ss.setSpan(color, note.length() + 2 + note_rel.length(),
                    fullText.length(), Spanned.SPAN_MARK_MARK);
        } else {
            // Single-name form: the name covers 0 to its length and the content runs from there,
            // colon included, to the end.
            RecommentMapView.Clickable replyName = new RecommentMapView.Clickable(replyNameCilck);
            ss.setSpan(replyName, 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95));
            ss.setSpan(color, 0, note.length(), Spanned.SPAN_MARK_MARK);

            RecommentMapView.Clickable replyContent = new RecommentMapView.Clickable(replyContentCilck);
            ss.setSpan(replyContent, note.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000));
            ss.setSpan(color, note.length(), fullText.length(), Spanned.SPAN_MARK_MARK);
        }
        return ss;

    }

    /**
     * 进入直播室
     */
    private static void enterLiveRoom(Object act, String gno) {
        if (act instanceof RecommentFmt) {
            RecommentFmt recommentFmt = (RecommentFmt) act;
            LoadChatDataUtils.enterRoom(recommentFmt.getContext(), gno, null);
        }
    }

    /**
     * 赞
     */
    public void updateFv(GMsg msg, int info_position, final Object act, final Context context) {
        long cnt = msg.getFvr() + 1;
        msg.setFvr(cnt);
        msg.setBf("Y");

        GMsg tag = (GMsg) ll_fv.getTag();
        if (tag != null && !StringUtils.isEmpty(msg.getGmid()) && msg.getGmid().equals(tag.getGmid())) {
            ll_fv.setTag(msg);

            if (iv_fv != null) {
                iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
            }
            if (tv_fv_cnt != null) {
                if (msg.getFvr() < 10000) {
                    tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                } else {
                    long temCnt = msg.getFvr() / 10000;
                    tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, "" + temCnt));
                }
            }
        }
        if (act instanceof RecommentFmt) {
            RecommentFmt chat = (RecommentFmt) act;
            chat.clickFv(msg, info_position);
        }
    }

    /**
     * 记录分享日志
     */
    private static void logShareAction(final Object act, String mid, String type, String oid) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }

        if (act instanceof RecommentFmt) {
            RecommentFmt fmt = (RecommentFmt) act;
            Context context = fmt.getContext();

            Intent it = new Intent(context, LogShareService.class);
            it.putExtra("mid", mid);
            it.putExtra("tp", type);
            if (oid != null) {
                it.putExtra("tid", oid);
            }
            context.startService(it);
        }
    }

    /**
     * Span that forwards a tap to the wrapped listener, passing the widget so the listener can
     * read that view's tag.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Turns off the underline ClickableSpan draws by default, keeping the colour spans as
            // the only styling.
            ds.setUnderlineText(false);
        }

    }


}
