/*
 * Binds one feed row for a location post. fillData first resets the per-row views and parses the
 * message JSON into a TripShare, and for type "30" messages also into a MsgLocation. It then fills
 * the author header, the collapsible description, the place text, a sized map picture, the reply
 * list, the like counter and the share, discuss and group buttons. Most handlers read the GMsg or
 * TsRp back from the view tag set during binding. They hand work to activities, to tracking
 * services, to the local database through the DAO classes, or, when the owner object is a
 * RecommentFmt, to that fragment. setReply builds each reply line through getClickableSpan, whose
 * Clickable spans send taps to per-name listeners.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationDetailAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;
import cn.lanbebex.ldentrancetalkback.act.view.MyRcmtGridView;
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
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * ViewHolder whose widget references are looked up once in the constructor and reused each time
 * fillData rebinds the holder to another message.
 */
public class RecommentMapView extends RecyclerView.ViewHolder {
    /**
     * Screen width in pixels, read on the first bind that needs it and then kept for this holder;
     * zero means not yet read.
     */
    private int screenW;

    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_comment_all;
    public TextView tv_comment_show_all;

    public ImageView iv_map_pic;
    public TextView tv_desc_location;

    public View v_line_s;

    public LinearLayout ll_fv;
    public TextView tv_fv_cnt;
    public LinearLayout ll_discuss;
    public LinearLayout ll_share;
    public ImageView iv_fv;

    public LinearLayout ll_share_fv;
    public LinearLayout ll_replys;
    public LinearLayout ll_into_group;

    public TextView tv_more_left;

    public LinearLayout ll_bottom;
    public View view_bottom;

    /**
     * Reassigned on every getClickableSpan call; each Clickable keeps the listener object it was
     * built with, so spans on earlier reply lines are unaffected when these fields change.
     */
    View.OnClickListener replyNameCilck;
    View.OnClickListener relNameCilck;
    View.OnClickListener replyContentCilck;

    public RecommentTripImageGridAdapter tigAdapter;
    public MyRcmtGridView gv_photo;
    public File file;
    public ImageView iv_photo_1;
    /**
     * Every widget is found by id once here so binding does no view searches; the row layout must
     * contain these ids.
     */
    public RecommentMapView(View itemView) {
        super(itemView);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_comment_all = (TextView) itemView.findViewById(R.id.tv_comment_all);
        tv_comment_show_all = (TextView) itemView.findViewById(R.id.tv_comment_show_all);

        iv_map_pic = (ImageView) itemView.findViewById(R.id.iv_map_pic);
        tv_desc_location = (TextView) itemView.findViewById(R.id.tv_desc_location);

        v_line_s = itemView.findViewById(R.id.v_line_s);

        ll_fv = (LinearLayout) itemView.findViewById(R.id.ll_fv);
        tv_fv_cnt = (TextView) itemView.findViewById(R.id.tv_fv_cnt);
        ll_discuss = (LinearLayout) itemView.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
        iv_fv = (ImageView) itemView.findViewById(R.id.iv_fv);

        ll_share_fv = (LinearLayout) itemView.findViewById(R.id.ll_share_fv);
        ll_replys = (LinearLayout) itemView.findViewById(R.id.ll_replys);
        ll_into_group = (LinearLayout) itemView.findViewById(R.id.ll_into_group);

        tv_more_left = (TextView) itemView.findViewById(R.id.tv_more_left);

        ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        view_bottom = itemView.findViewById(R.id.view_bottom);
    }

    //填充数据
    public void fillData(final Object act, final Context context, final GMsg msg, String day, ImageLoader loader, DisplayImageOptions options, DisplayImageOptions head, final int position){

        // Binding order matters. The visibility resets come first because a recycled holder still
        // shows the previous row's state. The header is filled next, then come the early returns
        // for a missing payload, and only after those the reply list, like counter and buttons.
        // The database handle is captured by the click listeners, which query the login record at
        // tap time, not at bind time.
        final DbManager db= x.getDb(MyApp.daoConfig);
        tv_comment_show_all.setVisibility(View.GONE);
        tv_desc_location.setVisibility(View.GONE);
        v_line_s.setVisibility(View.GONE);

        // TripShare stays null for an empty payload; the header is still filled, but the method
        // returns before any content below the name.
        TripShare tripShare=null;
        if(!StringUtils.isEmpty(msg.getMsg())){
            tripShare = TripShare.fromJson(msg.getMsg());
        }

        // The message is stored as the tag and read back in the click handler, so the handler acts
        // on the message this row was last bound to.
        iv_head.setTag(msg);
        // Avatars use the thumbnail form of the image URL; without an image the default head
        // drawable is set explicitly so a recycled row does not keep an old avatar.
        if(!StringUtils.isEmpty(msg.getImg())) {
            loader.displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), iv_head, head);
        }else{
            iv_head.setImageResource(R.drawable.head_no);
        }
        //点击头像跳转到好友信息
        iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();
                if(msg==null){
                    return;
                }
                //匿名登录
                LoginResponse response = LoginDao.getLoginInfo(db);
                // A stored login whose token type is "anony" is sent to the login screen instead
                // of the profile; a missing record or an empty token type is treated as a
                // signed-in user.
                String token_type =null;
                if(response!=null&&!StringUtils.isEmpty(response.getToken_type())){
                    token_type = response.getToken_type();
                }
                if(token_type!=null&& "anony".equals(token_type)){
                    IntentUtils.enterLogin(context);
                }else {
                    Intent i = new Intent(context, FriendInfoAct.class);
                    i.putExtra("oid", msg.getOid());
                    context.startActivity(i);
                }
                //点击统计
                if(msg.getOid()!=null){
                    // The tap is reported to the tracking service whenever an oid exists,
                    // whichever screen was opened.
                    Intent intent = new Intent(context, ClickActionTraceService.class);
                    intent.putExtra("act", "TAP_HEAD_TJ");
                    intent.putExtra("ext", msg.getOid());
                    context.startService(intent);
                }
            }
        });

        // The name and its profile link are bound when a display name exists. Without one, the
        // name stays tappable only if an oid exists; otherwise the listener is cleared and the
        // text emptied so no earlier row's name remains.
        if(!StringUtils.isEmpty(msg.getNm())){
            tv_name.setTag(msg);
            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GMsg msg= (GMsg) v.getTag();
                    if(msg==null){
                        return;
                    }
                    //匿名登录
                    LoginResponse response = LoginDao.getLoginInfo(db);
                    String token_type =null;
                    if(response!=null&&!StringUtils.isEmpty(response.getToken_type())){
                        token_type = response.getToken_type();
                    }
                    if(token_type!=null&& "anony".equals(token_type)){
                        IntentUtils.enterLogin(context);
                    }else {
                        Intent i = new Intent(context, FriendInfoAct.class);
                        i.putExtra("oid", msg.getOid());
                        context.startActivity(i);
                    }
                    //点击统计
                    if(msg.getOid()!=null){
                        Intent intent = new Intent(context, ClickActionTraceService.class);
                        intent.putExtra("act", "TAP_HEAD_TJ");
                        intent.putExtra("ext", msg.getOid());
                        context.startService(intent);
                    }
                }
            });
            tv_name.setText(msg.getNm());
        }else{
            tv_name.setTag(msg);
            if(!StringUtils.isEmpty(msg.getOid())){

                tv_name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GMsg msg= (GMsg) v.getTag();
                        if(msg==null){
                            return;
                        }
                        //匿名登录
                        LoginResponse response = LoginDao.getLoginInfo(db);
                        String token_type =null;
                        if(response!=null&&!StringUtils.isEmpty(response.getToken_type())){
                            token_type = response.getToken_type();
                        }
                        if(token_type!=null&& "anony".equals(token_type)){
                            IntentUtils.enterLogin(context);
                        }else {
                            Intent i = new Intent(context, FriendInfoAct.class);
                            i.putExtra("oid", msg.getOid());
                            context.startActivity(i);
                        }
                        //点击统计
                        if(msg.getOid()!=null){
                            Intent intent = new Intent(context, ClickActionTraceService.class);
                            intent.putExtra("act", "TAP_HEAD_TJ");
                            intent.putExtra("ext", msg.getOid());
                            context.startService(intent);
                        }
                    }
                });
                // In this branch the name is empty, so the view shows no text but still opens the
                // profile on tap.
                tv_name.setText(msg.getNm());
            }else{
                tv_name.setOnClickListener(null);
                tv_name.setText("");
            }
        }

        // Everything below needs the parsed payload; without it nothing further is bound for this
        // row.
        if(tripShare ==null){
            return;
        }


        // The group button is shown only when the payload carries a group number, which travels in
        // the tag to enterLiveRoom.
        if(!StringUtils.isEmpty(tripShare.getGno())){
            ll_into_group.setTag(tripShare.getGno());
            ll_into_group.setVisibility(View.VISIBLE);
        }else{
            ll_into_group.setVisibility(View.GONE);
        }
        ll_into_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String gno = (String) view.getTag();
                RecommentMapView.enterLiveRoom(act, gno);
            }
        });

        // Only type "30" messages render the location block; other types go straight to the
        // description tap, reply and button bindings. The MsgLocation is parsed from the same JSON
        // string as the TripShare.
        if("30".equals(msg.getTp())){
            MsgLocation ml =null;
            if(!StringUtils.isEmpty(msg.getMsg())) {
                 ml = MsgLocation.fromJson(msg.getMsg());
            }
            // Returning here also skips the reply list, like counter and buttons for this row.
            if(ml==null){
                return;
            }
            // A show-all state of 0 triggers measuring. A one-shot pre-draw listener counts the
            // laid-out lines and clamps to three when there are more. It writes the result to the
            // message and the database, so later binds take the switch below without measuring
            // again.
            if(msg!=null&&msg.getShowAllState()==0){
                tv_comment_all.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the measurement run once per bind
                        // instead of on every frame.
                        tv_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);

                        if(tv_comment_all.getLineCount()>3) {
                            tv_comment_all.setMaxLines(3);
                            tv_comment_show_all.setVisibility(View.VISIBLE);
                            tv_comment_show_all.setText("全文");

                            msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_SHOWALL);
                        }else{

                            tv_comment_show_all.setVisibility(View.GONE);

                            msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_NO_SHOWALL);
                        }
                        return true;
                    }
                });
            }else{
                // Stored states: 1 collapses to three lines and shows the 全文 toggle; 2 and any
                // other value hide the toggle.
                switch (msg.getShowAllState()){
                    case 2:
                        tv_comment_show_all.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_comment_all.setMaxLines(3);
                        tv_comment_show_all.setVisibility(View.VISIBLE);
                        tv_comment_show_all.setText("全文");
                        break;
                    default:
                        tv_comment_show_all.setVisibility(View.GONE);
                        break;
                }
            }

            // The description is styled by TextUrlUtil, which reports taps on recognised pieces
            // through OnClick with a marker word inside the text. The marker is removed, and the
            // remainder is used as a topic title, web address or phone number.
            if (!StringUtils.isEmpty(tripShare.getDes())) {
                String content = tripShare.getDes();
                SpannableString spannableString = new SpannableString(content);
                TextUrlUtil.dealContent(spannableString, tv_comment_all, R.color.color_3f7ecc,
                        null, new TextUrlUtil.OnClickString() {

                            @Override
                            public void OnClick(String text) {
                                // A tapped piece containing subject111 opens the topic screen with
                                // the rest of the text as its title, plus the group number when
                                // one exists. The link markers open the web page with hideShare
                                // set to Y, and the fixphone markers open the dialer with a tel:
                                // URI.
                                if (text.contains("subject111")) {
                                    String data = text.replace("subject111", "");
                                    Intent intent = new Intent(context, RecommentThemeAct.class);
                                    if(!StringUtils.isEmpty(msg.getGno())){
                                        intent.putExtra("gno",msg.getGno());
                                    }
                                    intent.putExtra("title", data);
                                    context.startActivity(intent);
                                } else if (text.contains("link111")) {
                                    String data = text.replace("link111", "");
                                    Intent intent = new Intent(context, TourNewsWebActivity.class);
                                    intent.putExtra("url", data);
                                    intent.putExtra("hideShare", "Y");
                                    context.startActivity(intent);
                                } else if (text.contains("link112")) {
                                    String data = text.replace("link112", "");
                                    Intent intent = new Intent(context, TourNewsWebActivity.class);
                                    intent.putExtra("url", data);
                                    intent.putExtra("hideShare", "Y");
                                    context.startActivity(intent);
                                } else if (text.contains("fixphone111")) {
                                    String data = text.replace("fixphone111", "");
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri content_url2 = Uri.parse("tel:" + data);
                                    intent.setData(content_url2);
                                    context.startActivity(intent);
                                }else if (text.contains("fixphone112")) {
                                    String data = text.replace("fixphone112", "");
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri content_url2 = Uri.parse("tel:" + data);
                                    intent.setData(content_url2);
                                    context.startActivity(intent);
                                }
                                // Every tap on a recognised piece is tracked against the message
                                // id, even when no marker matched.
                                if(msg.getMid()!=null){
                                    Intent intent = new Intent(context, ClickActionTraceService.class);
                                    intent.putExtra("act", "TJ_IN");
                                    intent.putExtra("ext", msg.getMid());
                                    context.startService(intent);
                                }
                            }
                        });


                // The description starts collapsed to three lines; the toggle below lifts the
                // limit.
                tv_comment_all.setMaxLines(3);

                // The tag holds the location's own description, which the tap handler on
                // tv_comment_all opens in full. With no such description the whole text view is
                // hidden even though its styled text was set.
                if (ml.getDes() != null && ml.getDes().length() > 0) {
                    tv_comment_all.setTag(ml.getDes());
                    tv_comment_all.setVisibility(View.VISIBLE);
                } else {
                    tv_comment_all.setVisibility(View.GONE);
                }

                // A final copy is needed for the anonymous listener; it records the expanded state
                // on the payload object, which fromJson creates anew on each bind.
                final TripShare finalTripShare = tripShare;
                tv_comment_show_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        String text = (String) textView.getText();
                        // The toggle's current label decides the direction: 全文 expands to
                        // unlimited lines and switches the label to 收起, and 收起 collapses back to
                        // three lines.
                        if (text.equals("全文")) {

                            tv_comment_all.setMaxLines(Integer.MAX_VALUE);
                            tv_comment_show_all.setText("收起");
                            finalTripShare.setShowAllText(true);
                            if(msg.getMid()!=null){
                                Intent intent = new Intent(context, ClickActionTraceService.class);
                                intent.putExtra("act", "TJ_IN");
                                intent.putExtra("ext", msg.getMid());
                                context.startService(intent);
                            }
                        } else {
                            tv_comment_all.setMaxLines(3);
                            tv_comment_show_all.setText("全文");
                            finalTripShare.setShowAllText(false);
                        }
                    }
                });
            }

            // The place line is shown only when the location carries text, and is hidden again
            // otherwise so a recycled row drops the old text.
            if (!StringUtils.isEmpty(ml.getStr())) {
                tv_desc_location.setVisibility(View.VISIBLE);
                tv_desc_location.setText(ml.getStr());
            } else {
                tv_desc_location.setVisibility(View.GONE);
            }

            // Cached after the first bind so the screen size is not queried for every row.
            if (screenW == 0) {
                screenW = StringUtils.gScreenW(context);
            }
            // Map width is the screen width minus 55dp, and height is width divided by 1.8. On a
            // 1080 px screen at density 3 that is 1080 − 165 = 915 px wide, and 915 / 1.8 = 508.3,
            // cast to 508 px high.
            int image_item_width = (screenW - StringUtils.dp2px(context, 55f));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_item_width, (int) (image_item_width / 1.8));
            params.setMargins(StringUtils.dp2px(context, 0f), StringUtils.dp2px(context, 5f), StringUtils.dp2px(context, 0f), 0);
            iv_map_pic.setLayoutParams(params);

            if (!StringUtils.isEmpty(ml.getImg())) {
                if (StringUtils.isHttp(ml.getImg())) {
                    loader.displayImage(StringUtils.getThumbBmpUrl(ml.getImg()), iv_map_pic, ImageUtil.getImageOptionsInstance());
                } else {
                    File file = new File(ml.getImg());
                    if (file.exists()) {
                        loader.displayImage("file://" + ml.getImg(), iv_map_pic, ImageUtil.getImageOptionsInstance());
                    } else {
                        iv_map_pic.setImageResource(R.drawable.icon_empty);
                    }
                }
                // Set only when the location has an image. Anonymous users go to login and others
                // to the location detail screen. In both cases an open_nav share action and a
                // TJ_IN click are logged when the message id allows it.
                iv_map_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //匿名登录判断
                        LoginResponse response = LoginDao.getLoginInfo(db);
                        String token_type = null;
                        if (response != null && !StringUtils.isEmpty(response.getToken_type())) {
                            token_type = response.getToken_type();
                        }
                        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(context);
                        } else {
                            pushToDetail(msg, context);
                        }

                        logShareAction(context, msg.getMid(), "open_nav", msg.getOid());
                        if(msg.getMid()!=null){
                            Intent intent = new Intent(context, ClickActionTraceService.class);
                            intent.putExtra("act", "TJ_IN");
                            intent.putExtra("ext", msg.getMid());
                            context.startService(intent);
                        }
                    }
                });
            } else {
                iv_map_pic.setImageResource(R.drawable.icon_empty);
            }
        }


        // Opens the text held in the tag on a full-text screen; a null tag ends the handler.
        tv_comment_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                Intent intent = new Intent(context, MsgConViewAct.class);
                intent.putExtra("txt",v.getTag().toString());
                context.startActivity(intent);
            }
        });

        // Replies are rebuilt only when the list is non-empty; otherwise the container is hidden
        // so any old children stay out of view.
        ll_replys.setTag(msg);
        if(msg.getRps()!=null&&msg.getRps().size()>0){
            setReply(act,context, day, ll_replys,msg.getRps(),position,db);
            ll_replys.setVisibility(View.VISIBLE);
        }else{
            ll_replys.setVisibility(View.GONE);
        }

        tv_fv_cnt.setTag(msg);
        // Counts above 999 are shown as 999+, so 1000 and 12345 both read 999+.
        if(msg.getFvr()>999){
            tv_fv_cnt.setText("999+");
        }else{
            tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
        }
        // Bf of Y marks a message already liked: the selected icon and highlight color are used,
        // otherwise the plain icon and the other color.
        if("Y".equals(msg.getBf())){
            iv_fv.setImageResource(R.drawable.icon_chat_l_select);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
        }else{
            iv_fv.setImageResource(R.drawable.icon_chat_l);
            tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_E0DDDB));
        }

        ll_fv.setTag(msg);
        // Only a message not yet liked reacts. updateFv raises the count and sets Bf to Y first,
        // so the label written afterwards already includes the new like, and this handler's icon
        // and 999+ text replace the ones updateFv set.
        ll_fv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();
                if(!"Y".equals(msg.getBf())) {
                    updateFv(msg, position,act,context);
                    if (iv_fv != null) {
                        iv_fv.setImageResource(R.drawable.icon_chat_l_select);
                    }
                    tv_fv_cnt.setTextColor(context.getResources().getColor(R.color.color_7390F3));
                    tv_fv_cnt.setTag(msg);
                    if(msg.getFvr()>999){
                        tv_fv_cnt.setText("999+");
                    }else{
                        tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                    }
                }
            }
        });

        ll_share.setTag(msg);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();
                // Sharing needs a message id; the whole message goes to the share screen as an
                // extra.
                if(!StringUtils.isEmpty(msg.getMid())){
                    Intent intent = new Intent(context, ShareForPullAct.class);
                    intent.putExtra("msg",msg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    context.startActivity(intent);
                }
            }
        });

        ll_discuss.setTag(msg);
        ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //匿名登录判断
                LoginResponse response = LoginDao.getLoginInfo(db);
                String token_type = null;
                if (response != null && !StringUtils.isEmpty(response.getToken_type())) {
                    token_type = response.getToken_type();
                }
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(context);
                } else {
                    // The view's on-screen position is read so its y coordinate can go to inputCmt
                    // with a null reply, unlike the reply-line tap, which passes the tapped TsRp.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    if (act instanceof RecommentFmt) {
                        ((RecommentFmt) act).inputCmt(null, position, v, location[1]);
                    }
                }

            }
        });

        tv_more_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The divider is hidden at the start of each bind and shown again only when binding
        // reaches this line, which the early returns skip.
        v_line_s.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the location detail screen with the whole message serialized into the extras; a null
     * message or context does nothing.
     */
    static void pushToDetail(GMsg msg, Context context){
        if(msg==null||context==null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", msg);
        Intent intent = new Intent(context, LocationDetailAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //设置评论
    private void setReply(final Object act, final Context context, String day, LinearLayout ll_replys, List<TsRp> rps, final int position, DbManager db){
        // Clears the container before inflating one row per reply, so rebinding does not stack
        // rows. A null entry ends the loop, leaving only the replies before it. For each reply
        // with text, the login user is read from the database and used to label the user's own
        // names.
        int len = rps.size();
        ll_replys.removeAllViews();
        for (int i = 0; i < len; i++) {
            final int finalI = i;
            TsRp rp = rps.get(i);
            if(rp==null){
                return;
            }
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);

            TextView tv_reply = (TextView) v.findViewById(R.id.tv_reply);

            // The reply is stored as the tag because span listeners receive this TextView and read
            // the TsRp back from it.
            tv_reply.setTag(rp);
            if(!StringUtils.isEmpty(rp.getTxt())) {
                tv_reply.setText(getClickableSpan(rp,position,i, act, context, UserProfileDao.getLoginUserInfo(db),db));
            }

            // Without a link movement method the Clickable spans in the text would not receive
            // taps.
            tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
            // A long press opens the comment dialog for this reply with the row position and reply
            // index; returning false reports the event as not consumed.
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TsRp rp= (TsRp) v.getTag();

                    if (act instanceof RecommentFmt) {
                        ((RecommentFmt) act).showClickCommentDialog(rp, position, finalI);
                    }
                    return false;
                }
            });
            ll_replys.addView(v);
        }

    }

    /**
     * For a reply to someone, builds author + reply word + target + "：" + text; otherwise builds
     * author + "：" + text. Names become colored clickable spans and the rest becomes the content
     * span. Each name is the mine label when its oid matches the logged-in user, else the
     * contact's note if that contact and note exist, else the name sent with the reply.
     */
    private SpannableString getClickableSpan(final TsRp rp, final int position, final int cPosition, final Object act, final Context context, LoginUser loginUserInfo, DbManager db){
        //评论内容
        StringBuilder builder =null;
        String mnNote=null;
        String mnRelStr = null;

        if(rp!=null&&rp.getOidRel()!=null&&rp.getMnRel()!=null) {
            //发表人姓名
            if(loginUserInfo!=null&&!StringUtils.isEmpty(loginUserInfo.getUoid())&& !StringUtils.isEmpty(rp.getOid())&&
                    loginUserInfo.getUoid().equals(rp.getOid())){
                mnNote= context.getString(R.string.lb_mine);
            }else {

                Contact contact = ContactDao.getContactByOid(db, rp.getOid());
                if(contact!=null) {
                    if (contact.getNote() != null) {
                        mnNote = contact.getNote();
                    } else {
                        mnNote = rp.getMn();
                    }
                }else{
                    mnNote = rp.getMn();
                }
            }
            //回发表人姓名
            if(loginUserInfo!=null&&!StringUtils.isEmpty(loginUserInfo.getUoid())&& !StringUtils.isEmpty(rp.getOidRel())&&
                    loginUserInfo.getUoid().equals(rp.getOidRel())){
                mnRelStr = context.getString(R.string.lb_mine);
            }else{
                //回发表人姓名
                Contact contactRel = ContactDao.getContactByOid(db, rp.getOidRel());
                if(contactRel!=null) {
                    if (contactRel.getNote() != null) {
                        mnRelStr = contactRel.getNote();
                    } else {
                        mnRelStr = rp.getMnRel();
                    }
                }else{
                    mnRelStr = rp.getMnRel();
                }
            }

            //拼接评论内容
            builder = new StringBuilder();
            builder.append(mnNote).append(context.getString(R.string.lb_comment_reply)).
                    append(mnRelStr).append("：").append(rp.getTxt());
        }else{
            if(loginUserInfo!=null&&!StringUtils.isEmpty(loginUserInfo.getUoid())&& !StringUtils.isEmpty(rp.getOid())&&
                    loginUserInfo.getUoid().equals(rp.getOid())){
                mnNote= context.getString(R.string.lb_mine);
            }else {

                Contact contact = ContactDao.getContactByOid(db, rp.getOid());
                if(contact!=null){
                    if(contact.getNote()!=null){
                        mnNote =contact.getNote();
                    }else{
                        mnNote = rp.getMn();
                    }
                }else{
                    mnNote = rp.getMn();
                }
            }
            //拼接评论内容
            builder = new StringBuilder();
            builder.append(mnNote).append("：").append(rp.getTxt());
        }
        SpannableString ss = new SpannableString(builder.toString());


        // Opens the profile of the reply's author, taken from the TsRp tag on the tapped TextView.
        replyNameCilck=new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                TsRp reply = (TsRp) v.getTag();

                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid",reply.getOid());
                context.startActivity(intent);
            }
        };


        // Opens the profile of the person being replied to, using the reply's oidRel.
        relNameCilck=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TsRp reply = (TsRp) v.getTag();

                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid",reply.getOidRel());
                context.startActivity(intent);

            }
        };

        // A content tap starts a reply to this TsRp through the fragment, passing the view's
        // on-screen y coordinate.
        replyContentCilck=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final TsRp reply = (TsRp) v.getTag();
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                if (act instanceof RecommentFmt) {
                    ((RecommentFmt) act).inputCmt(reply,position,v,location[1]);
                }

            }
        };


        // Span offsets assume the reply word between the two names is two characters long. With
        // author Ab (2) and target Cde (3), the author span is 0–2, the target span 4–7, and the
        // content span runs from 7 to the end, including the full-width colon.
        if(rp!=null&&rp.getOidRel()!=null&&rp.getMnRel()!=null){
            ss.setSpan(new RecommentMapView.Clickable(replyNameCilck), 0, mnNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0, mnNote.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RecommentMapView.Clickable(relNameCilck), mnNote.length()+2, mnNote.length()+2+mnRelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), mnNote.length()+2, mnNote.length()+2+mnRelStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RecommentMapView.Clickable(replyContentCilck), mnNote.length()+2+mnRelStr.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), mnNote.length()+2+mnRelStr.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            // Without a target the content span starts right after the author name, so the colon
            // belongs to the content.
            ss.setSpan(new  RecommentMapView.Clickable(replyNameCilck), 0, mnNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0, mnNote.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new  RecommentMapView.Clickable(replyContentCilck), mnNote.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), mnNote.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;

    }


    /**
     * Enters the group room through the fragment's context; any other owner type is ignored.
     */
    private static void enterLiveRoom(Object act,String ecName){
        //进入房间
        if(act instanceof RecommentFmt){
            LoadChatDataUtils.enterRoom(((RecommentFmt) act).getContext(), ecName, null);
        }
    }


    /**
     * ClickableSpan's abstract onClick(View) has the same signature as View.OnClickListener's, so
     * one method serves both and forwards to the wrapped listener.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        public void onClick(View v) {
            mListener.onClick(v);
        }



        /**
         * Keeps the default link drawing but turns off the underline; the color comes from the
         * separate ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    //点赞
    public void updateFv(GMsg msg, int pos, Object act, Context context){
        // Updates the message in place, then refreshes the like views only if the holder still
        // shows the same message, compared by gmid, and finally reports to the fragment. Counts
        // below 10000 are shown as they are. Larger ones are divided by 10000 and formatted with a
        // resource string, so 23456 gives 2.
        msg.setFvr(msg.getFvr()+1);
        msg.setBf("Y");


        GMsg msg_1 = (GMsg) ll_fv.getTag();
        if(msg_1 !=null &&!StringUtils.isEmpty(msg.getGmid())&&msg.getGmid().equals(msg_1.getGmid())){
            ll_fv.setTag(msg);
            if(iv_fv!=null)
                iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
            if(tv_fv_cnt!=null) {
                if (msg.getFvr() < 10000) {
                    tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                } else {
                    long million = msg.getFvr() / 10000;
                    tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, "" + million));
                }
            }
        }
        if (act instanceof RecommentFmt) {
            ((RecommentFmt) act).clickFv(msg, pos);
        }
    }


    //记录分享操作
    private void logShareAction(Context context, String mid, String type, String chatOid){
        // Records a share action only for a message with an id; the chat oid is added as tid only
        // when present.
        if(StringUtils.isEmpty(mid)){
            return;
        }
        Intent intent = new Intent(context,LogShareService.class);
        intent.putExtra("mid",mid);
        intent.putExtra("tp",type);
        if(chatOid!=null){
            intent.putExtra("tid",chatOid);
        }
        context.startService(intent);
    }
}
