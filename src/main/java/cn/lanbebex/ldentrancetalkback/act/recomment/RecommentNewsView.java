/*
 * Binds one news entry of the recommendation feed into a RecyclerView row. fillData parses the
 * message's JSON body into a NewsMsg and returns before touching any view when that body is empty
 * or does not parse. It then fills the author head and name, the news title and picture, the
 * favorite count and the reply list. It also installs click handlers that open profiles, the news
 * web page, sharing or comment input. The holder is reused across rows, so branches pair a set
 * with a clear (the URL listener is nulled when there is no usable link), and handlers read their
 * GMsg back from view tags set during binding. setReply builds one row per reply with
 * getClickableSpan; name taps open FriendInfoAct, while reply-text taps, favorites and comment
 * input go to the hosting RecommentFmt.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Holds the views of one news row; fillData sets their listeners, tags and texts on each bind, and
 * updateFv changes the favorite views after a tap.
 */
public class RecommentNewsView extends RecyclerView.ViewHolder {

    public File file;

    public TripImageGridAdapter tigAdapter;

    public ImageView iv_head;
    public TextView tv_name;
    public View v_line_s;
    public LinearLayout ll_fv;
    public TextView tv_fv_cnt;
    public LinearLayout ll_discuss;
    public LinearLayout ll_share;
    public ImageView iv_fv;
    public LinearLayout ll_share_fv;
    public LinearLayout ll_replys;
    public ImageView iv_img;
    public TextView tv_content;
    public LinearLayout ll_url;

    /**
     * Looks each child up once so later binds reuse the references; tv_content is backed by
     * R.id.tv_con.
     */
    public RecommentNewsView(View view) {
        super(view);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        v_line_s = view.findViewById(R.id.v_line_s);
        ll_fv = (LinearLayout) view.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) view.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        iv_fv = (ImageView) view.findViewById(R.id.iv_fv);
        ll_share_fv = (LinearLayout) view.findViewById(R.id.ll_share_fv);
        ll_replys = (LinearLayout) view.findViewById(R.id.ll_replys);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        tv_content = (TextView) view.findViewById(R.id.tv_con);
        ll_url = (LinearLayout) view.findViewById(R.id.ll_url);
    }

    /**
     * Binds msg to this row. act is only acted on when it is a RecommentFmt, and position is
     * captured by the handlers, so they report the row index from bind time.
     */
    public void fillData(final Object act, final Context context, final GMsg msg, String contact, ImageLoader
            imageLoader, DisplayImageOptions tripImageOption, DisplayImageOptions tripHeadImageOption, final int position
    ) {
        NewsMsg news = null;
        if (!StringUtils.isEmpty(msg.getMsg())) {
            news = NewsMsg.fromJson(msg.getMsg());
        }
        // With no body or no parsed NewsMsg, the method returns here before any view is changed.
        final NewsMsg mNews = news;
        if (mNews == null) {
            return;
        }

        // Opened once per bind. The click handlers query login info through it at tap time, so the
        // anonymous check reflects the login state when tapped, not when bound.
        final DbManager db = x.getDb(MyApp.daoConfig);


        // The handler reads the message back from this tag rather than from the captured msg.
        iv_head.setTag(msg);
        if (!StringUtils.isEmpty(msg.getImg())) {
            imageLoader.displayImage(msg.getImg(), iv_head, tripHeadImageOption);
        } else {
            iv_head.setImageResource(R.drawable.head_no);
        }
        // An "anony" token type sends the user to login instead of the profile. The TAP_HEAD_TJ
        // trace with the oid is started in both cases whenever oid is non-null.
        iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final GMsg msg = (GMsg) v.getTag();
                if (msg == null) {
                    return;
                }

                String tokenType = null;
                LoginResponse lr = LoginDao.getLoginInfo(db);
                if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
                    tokenType = lr.getToken_type();
                }
                if (tokenType != null && "anony".equals(tokenType)) {
                    IntentUtils.enterLogin(context);
                } else {
                    Intent intent = new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", msg.getOid());
                    context.startActivity(intent);
                }

                if (msg.getOid() != null) {
                    Intent i = new Intent(context, ClickActionTraceService.class);
                    i.putExtra("act", "TAP_HEAD_TJ");
                    i.putExtra("ext", msg.getOid());
                    context.startService(i);
                }
            }
        });


        //设置回帖
        if (msg.getRps() != null && msg.getRps().size() > 0) {
            //设置回帖
            setReply(act, context, contact, ll_replys, msg.getRps(), position);
            // The reply container is hidden when there are no replies, so a recycled row does not
            // show the previous message's reply views.
            ll_replys.setVisibility(View.VISIBLE);
        } else {
            ll_replys.setVisibility(View.GONE);
        }

        //标签联系人姓名
        if (msg != null) {
            tv_name.setTag(msg);
        }
        // A poster name takes priority; otherwise the news publisher is shown, and the name stays
        // tappable only while the message has an oid.
        if (!StringUtils.isEmpty(msg.getNm())) {
            // Same tap flow as the head image: login for anonymous users, otherwise the profile,
            // plus the TAP_HEAD_TJ trace.
            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final GMsg msg = (GMsg) v.getTag();
                    if (msg == null) {
                        return;
                    }

                    String tokenType = null;
                    LoginResponse lr = LoginDao.getLoginInfo(db);
                    if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
                        tokenType = lr.getToken_type();
                    }
                    if (tokenType != null && "anony".equals(tokenType)) {
                        IntentUtils.enterLogin(context);
                    } else {
                        Intent intent = new Intent(context, FriendInfoAct.class);
                        intent.putExtra("oid", msg.getOid());
                        context.startActivity(intent);
                    }

                    if (msg.getOid() != null) {
                        Intent i = new Intent(context, ClickActionTraceService.class);
                        i.putExtra("act", "TAP_HEAD_TJ");
                        i.putExtra("ext", msg.getOid());
                        context.startService(i);
                    }
                }
            });
            tv_name.setText(msg.getNm());
        } else {
            if (!StringUtils.isEmpty(mNews.getPub())) {
                tv_name.setText(mNews.getPub());
            }
            if (!StringUtils.isEmpty(msg.getOid())) {
                tv_name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final GMsg msg = (GMsg) v.getTag();
                        if (msg == null) {
                            return;
                        }

                        String tokenType = null;
                        LoginResponse lr = LoginDao.getLoginInfo(db);
                        if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
                            tokenType = lr.getToken_type();
                        }
                        if (tokenType != null && "anony".equals(tokenType)) {
                            IntentUtils.enterLogin(context);
                        } else {
                            Intent intent = new Intent(context, FriendInfoAct.class);
                            intent.putExtra("oid", msg.getOid());
                            context.startActivity(intent);
                        }

                        if (msg.getOid() != null) {
                            Intent i = new Intent(context, ClickActionTraceService.class);
                            i.putExtra("act", "TAP_HEAD_TJ");
                            i.putExtra("ext", msg.getOid());
                            context.startService(i);
                        }
                    }
                });
            } else {
                // Without an oid the name gets no tap handler and is emptied, which also replaces
                // the publisher text set just above.
                tv_name.setOnClickListener(null);
                tv_name.setText("");
            }
        }
        //标签描述+标签链接站外
        if (!StringUtils.isEmpty(mNews.getUrl()) && StringUtils.isHttp2(mNews.getUrl())) {
            ll_url.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TourNewsWebActivity.class);
                    intent.putExtra("msg", msg);
                    // The login token is added only when "access_token" appears after the first
                    // character and AdAct.isEngineHost accepts the URL. The token is concatenated
                    // to the end of the URL as is, with no separator added.
                    if (mNews.getUrl().indexOf("access_token") > 0 && AdAct.isEngineHost(mNews.getUrl())) {
                        intent.putExtra("url", mNews.getUrl() + LoginDao.getToken(x.getDb(MyApp.daoConfig)));
                    } else {
                        intent.putExtra("url", mNews.getUrl());
                    }
                    if(!StringUtils.isEmpty(mNews.getGno())){
                        intent.putExtra("gno", mNews.getGno());
                    }
                    context.startActivity(intent);
                    // Logged as an open_web share action, which logShareAction skips when mid is
                    // empty, and traced as TJ_IN when mid is non-null.
                    logShareAction(context, msg.getMid(), "open_web");
                    if (msg.getMid() != null) {
                        Intent i = new Intent(context, ClickActionTraceService.class);
                        i.putExtra("act", "TJ_IN");
                        i.putExtra("ext", msg.getMid());
                        context.startService(i);
                    }
                }
            });
        } else {
            ll_url.setOnClickListener(null);
        }
        if (!StringUtils.isEmpty(mNews.getTitle())) {
            tv_content.setText(mNews.getTitle());
        } else {
            tv_content.setText("");
        }

        // Without a picture URL the placeholder icon is set, so the image from a previous bind
        // does not remain.
        if (!StringUtils.isEmpty(mNews.getPic())) {
            imageLoader.displayImage(mNews.getPic(), iv_img, tripImageOption);
        } else {
            iv_img.setImageResource(R.drawable.icon_empty);
        }


        tv_fv_cnt.setTag(msg);
        // Counts above 999 are capped: 999 shows "999", 1000 shows "999+".
        if (msg.getFvr() > 999) {
            tv_fv_cnt.setText("999+");
        } else {
            tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
        }

        // bf of "Y" marks the message as already favored and picks the highlighted icon and count
        // color.
        if ("Y".equals(msg.getBf())) {
            iv_fv.setImageResource(R.drawable.icon_chat_l_select);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
        } else {
            iv_fv.setImageResource(R.drawable.icon_chat_l);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_E0DDDB));
        }

        ll_fv.setTag(msg);
        // A tap counts only once: when the tagged message's bf is already "Y", nothing happens.
        ll_fv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final GMsg tmpMsg = (GMsg) v.getTag();
                if (!"Y".equals(tmpMsg.getBf())) {
                    // updateFv raises the count, sets bf to "Y" and notifies the fragment. The
                    // lines after it then overwrite its icon and text with the selected icon and
                    // the 999+ capped count of msg (the same object as the tag here). For example,
                    // a count of 999 becomes 1000 and is shown as "999+".
                    updateFv(tmpMsg, position, act, context);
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

        ll_share.setTag(msg);
        // Sharing needs a message id. The news group number, when present, is copied onto the
        // tagged GMsg itself before it is passed to ShareForPullAct.
        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final GMsg tep = (GMsg) v.getTag();
                if (!StringUtils.isEmpty(tep.getMid())) {
                    Intent intent = new Intent(context, ShareForPullAct.class);
                    if(!StringUtils.isEmpty(mNews.getGno())){
                        tep.setGno(mNews.getGno());
                    }
                    intent.putExtra("msg", tep);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    context.startActivity(intent);
                }
            }
        });

        ll_discuss.setTag(msg);
        // Anonymous users are sent to login. Others get comment input from RecommentFmt with the
        // tapped view's screen Y and a null reply, whereas replyContentCilck passes the tapped
        // reply.
        ll_discuss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断当前登录方式
                String tokenType = null;
                LoginResponse lr = LoginDao.getLoginInfo(db);
                if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
                    tokenType = lr.getToken_type();
                }
                if (!StringUtils.isEmpty(tokenType) && "anony".equals(tokenType)) {
                    IntentUtils.enterLogin(context);
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    if (act instanceof RecommentFmt) {
                        ((RecommentFmt) act).inputCmt(null, position, v, location[1]);
                    }
                }
            }
        });

        v_line_s.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the reply list from scratch; old views are removed first because the container
     * still holds rows from a previous bind. One list_item_comment_reply row is inflated per
     * reply, in list order.
     */
    private void setReply(final Object act, final Context context, String contact, LinearLayout ll_comment, List<TsRp>
            list, final int position) {
        int len = list.size();
        ll_comment.removeAllViews();
        for (int i = 0; i < len; ++i) {
            final int finalI = i;
            final TsRp rp = list.get(i);
            // A null entry ends the build, so replies after it are not shown while those before it
            // stay.
            if (rp == null) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);
            TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            // The span listeners and the long-click handler cast the tag of the view they receive
            // back to TsRp.
            tv_reply.setTag(rp);
            if (!StringUtils.isEmpty(rp.getTxt())) {
                // The login user is read again for each reply to decide which names become the
                // lb_mine label. A reply with empty text keeps the freshly inflated row's text.
                tv_reply.setText(getClickableSpan(rp, position, i, act, context, UserProfileDao.getLoginUserInfo(x
                        .getDb(MyApp.daoConfig))));
            }
            // LinkMovementClickMethod lets taps reach the ClickableSpans inside the text.
            tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());

            // A long press asks RecommentFmt for the comment dialog with the row position and this
            // reply's index. Returning false leaves the event unconsumed.
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TsRp rp = (TsRp) v.getTag();
                    if (act instanceof RecommentFmt) {
                        ((RecommentFmt) act).showClickCommentDialog(rp, position, finalI);
                    }
                    return false;
                }
            });

            ll_comment.addView(view);
        }
    }


    /**
     * Builds "name：text", or name + lb_comment_reply + target name + "：" + text when both oidRel
     * and mnRel are non-null. Each name is lb_mine when it is the logged-in user, else the stored
     * contact's note, else the name carried on the reply.
     */
    private SpannableString getClickableSpan(final TsRp rp, final int idPositon, final int commentPosition,
                                             final Object act,
                                             final Context context, final LoginUser mLoginUser) {
        String fristName = "";
        String secondName = "";
        String lastContent;
        if (rp != null) {
            if (rp.getOidRel() != null && rp.getMnRel() != null) {
                if (mLoginUser != null && !StringUtils.isEmpty(mLoginUser.getUoid()) && !StringUtils.isEmpty(rp
                        .getOid()) &&
                        mLoginUser.getUoid().equals(rp.getOid())) {
                    fristName = context.getString(R.string.lb_mine);
                } else {
                    // Only a null note falls back to getMn(), so a stored but empty note is shown
                    // as an empty name.
                    Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
                    if (contact != null) {
                        if (contact.getNote() != null) {
                            fristName = contact.getNote();
                        } else {
                            fristName = rp.getMn();
                        }
                    } else {
                        fristName = rp.getMn();
                    }
                }

                if (mLoginUser != null && !StringUtils.isEmpty(mLoginUser.getUoid()) && !StringUtils.isEmpty(rp
                        .getOidRel()) &&
                        mLoginUser.getUoid().equals(rp.getOidRel())) {
                    secondName = context.getString(R.string.lb_mine);
                } else {
                    Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOidRel());
                    if (contact != null) {
                        if (contact.getNote() != null) {
                            secondName = contact.getNote();
                        } else {
                            secondName = rp.getMnRel();
                        }
                    } else {
                        secondName = rp.getMnRel();
                    }
                }
                lastContent = fristName + context.getString(R.string.lb_comment_reply) + secondName + "：" + rp
                        .getTxt();
            } else {
                if (mLoginUser != null && !StringUtils.isEmpty(mLoginUser.getUoid()) && !StringUtils.isEmpty(rp
                        .getOid()) &&
                        mLoginUser.getUoid().equals(rp.getOid())) {
                    fristName = context.getString(R.string.lb_mine);
                } else {
                    Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
                    if (contact != null) {
                        if (contact.getNote() != null) {
                            fristName = contact.getNote();
                        } else {
                            fristName = rp.getMn();
                        }
                    } else {
                        fristName = rp.getMn();
                    }
                }
                lastContent = fristName + "：" + rp.getTxt();
            }
        } else {
            // A null reply yields null; setReply already stops on null entries before calling
            // here.
            return null;
        }

        final SpannableString ss = new SpannableString(lastContent);
        // These listeners live in fields that each call overwrites. Each span below keeps the
        // listener object it was built with, so earlier reply rows keep working.
        replyNameCilck = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TsRp rp = (TsRp) v.getTag();
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOid());
                context.startActivity(intent);
            }
        };
        relNameCilck = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TsRp rp = (TsRp) v.getTag();
                //回复的Id
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", rp.getOidRel());
                context.startActivity(intent);
            }
        };
        // Content taps ask RecommentFmt for input replying to this reply, placed at the tapped
        // view's screen Y.
        replyContentCilck = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TsRp rp = (TsRp) v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (act instanceof RecommentFmt) {
                    ((RecommentFmt) act).inputCmt(rp, idPositon, v, location[1]);
                }
            }
        };
        if (rp != null) {
            if (rp.getOidRel() != null && rp.getMnRel() != null) {
                // The name span covers [0, first length). The target-name span starts 2 characters
                // later, an offset that stands for the connector text, and the content span runs
                // from the end of the target name to the end, colon included. For example, "Ann"
                // and "Bo" give 0–3, 5–7 and 7–end.
                ss.setSpan(new RecommentMapView.Clickable(replyNameCilck), 0, fristName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0,
                        fristName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                //回复的人名
                ss.setSpan(new RecommentMapView.Clickable(relNameCilck), fristName.length() + 2,
                        fristName.length() + 2 + secondName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)),
                        fristName.length() + 2, fristName.length() + 2 + secondName.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                //内容
                ss.setSpan(new RecommentMapView.Clickable(replyContentCilck), fristName.length() + 2 + secondName
                        .length(), lastContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), fristName
                        .length() + 2 + secondName.length(), lastContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Without a target name, the name span is [0, first length) and the content span,
                // colon included, covers the rest.
                ss.setSpan(new RecommentMapView.Clickable(replyNameCilck), 0, fristName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0,
                        fristName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                //内容
                ss.setSpan(new RecommentMapView.Clickable(replyContentCilck), fristName.length(), lastContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), fristName
                        .length(), lastContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Reassigned by every getClickableSpan call, so only the latest reply's listeners remain here.
     */
    View.OnClickListener replyNameCilck;
    View.OnClickListener relNameCilck;
    View.OnClickListener replyContentCilck;


    /**
     * Marks item as favored and bumps its count on the object itself. It then refreshes this row
     * only if the row's tag has the same gmid, so a holder rebound to another message is left
     * alone, and finally tells RecommentFmt.clickFv.
     */
    public void updateFv(GMsg item, int position, Object act, Context context) {
        item.setFvr(item.getFvr() + 1);
        item.setBf("Y");

        final GMsg gMsg = (GMsg) ll_fv.getTag();
        if (gMsg != null) {
            if (!StringUtils.isEmpty(item.getGmid()) && item.getGmid().equals(gMsg.getGmid())) {
                ll_fv.setTag(item);
                if (iv_fv != null) {
                    iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
                }
                if (tv_fv_cnt != null) {
                    // Below 10000 the raw count is shown; otherwise it is shown in units of ten
                    // thousand through lb_start_more_million, rounded down, so 25000 gives 2.
                    if (item.getFvr() < 10000) {
                        tv_fv_cnt.setText(String.valueOf(item.getFvr()));
                    } else {
                        long div = item.getFvr() / 10000L;
                        tv_fv_cnt.setText((context.getString(R.string.lb_start_more_million, "" + div)));
                    }
                }
            }
        }
        if (act instanceof RecommentFmt) {
            ((RecommentFmt) act).clickFv(item, position);
        }
    }

    /**
     * Starts LogShareService with the message id and action type; nothing is sent for an empty id.
     */
    private void logShareAction(Context context, String mid, String type) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent i = new Intent(context, LogShareService.class);
        i.putExtra("mid", mid);
        i.putExtra("tp", type);
        context.startService(i);
    }


    /**
     * A ClickableSpan that forwards clicks to a View.OnClickListener; one onClick(View) method
     * satisfies both supertypes.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);

        }
    }
}
