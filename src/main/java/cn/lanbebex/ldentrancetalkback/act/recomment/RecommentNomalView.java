/*
 * Binds one feed row for a shared post with text, images and an optional voice clip, and wires the
 * taps on it. The constructor looks up the row's views once. nomalTripShareFillData then runs on
 * each bind and stores the context and inflater that setReply, getClickableSpan, logShareAction
 * and updateFv use later, so those only work after a bind. The GMsg is also stored in view tags,
 * so click handlers read the message back from the tapped view. Taps on audio, comments and likes
 * reach the host only when it is a RecommentFmt; other taps start activities or logging services
 * directly, and several rewrite a recent-share entry through SyConfigDao.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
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
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogActionService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * @Summary
 * 推荐界面Item——普通
 * */
public class RecommentNomalView extends RecyclerView.ViewHolder{

    /**
     * Number of lines the post text shows while collapsed. Each bind resets it to 3 before the
     * measure step and the toggle read it.
     */
    public int lines = 3;
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_comment_all;
    public TextView tv_comment_show_all;
    public ImageView iv_photo_1;
    public MyRcmtGridView gv_photo;
    public RecommentTripImageGridAdapter tigAdapter;
    public View v_line_s;
    public LinearLayout ll_fv;
    public TextView tv_fv_cnt;
    public LinearLayout ll_discuss;
    public LinearLayout ll_share;
    public ImageView iv_fv;
    public LinearLayout ll_share_fv;
    public LinearLayout ll_replys;
    public LinearLayout ll_into_group;
    /**
     * Message bound by the latest nomalTripShareFillData call; the click listeners mostly read
     * their message from view tags instead.
     */
    public GMsg msg;

    public DisplayImageOptions options;
    public DisplayImageOptions head_options;
    public LinearLayout ll_left_audio_dis_id;
    public ImageView iv_left_audio_speeker_id;
    public TextView tv_left_audio_time_id;
    public TextView tv_more_left;

    public LinearLayout ll_bottom;
    public View view_bottom;

    // Layout Inflater
    private LayoutInflater mInflater;
    public Context mContext;

    /**
     * Full image wall for the post, rebuilt from the message on each grid bind and on each
     * single-image tap before it is handed to PicWallAct.
     */
    public List<PicWall> pics;
    /**
     * Maps an image URL or path to its position in pics, so a tapped image can open the wall at
     * that image.
     */
    public Map<String, Integer> picIdexMap;
    public PicWallResp pwr;
    /**
     * Holds the local file last checked for the single-image case; it is used only to test that
     * the path exists before loading it.
     */
    public File file;
    /**
     * Screen width in pixels, read once on the first single-image bind and then reused by this
     * holder.
     */
    private int screenW;

    public ImageView iv_audio_play;

    /**
     * Resolves each child view once, as RecyclerView holders are reused across items. It also
     * creates empty image lists, so pics and picIdexMap are never null before the first bind.
     */
    public RecommentNomalView(View itemView) {
        super(itemView);

        iv_head = itemView.findViewById(R.id.iv_head);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_comment_all = itemView.findViewById(R.id.tv_comment_all);
        tv_comment_show_all = itemView.findViewById(R.id.tv_comment_show_all);
        iv_photo_1 = itemView.findViewById(R.id.iv_photo_1);
        gv_photo = itemView.findViewById(R.id.gv_photo);
        v_line_s = itemView.findViewById(R.id.v_line_s);
        ll_fv = itemView.findViewById(R.id.ll_fv);
        tv_fv_cnt = itemView.findViewById(R.id.tv_fv_cnt);
        ll_discuss = itemView.findViewById(R.id.ll_discuss);
        ll_share = itemView.findViewById(R.id.ll_share);
        iv_fv = itemView.findViewById(R.id.iv_fv);
        ll_share_fv = itemView.findViewById(R.id.ll_share_fv);
        ll_replys = itemView.findViewById(R.id.ll_replys);
        ll_into_group = itemView.findViewById(R.id.ll_into_group);
        ll_left_audio_dis_id = itemView.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = itemView.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = itemView.findViewById(R.id.tv_left_audio_time_id);
        tv_more_left = itemView.findViewById(R.id.tv_more_left);

        ll_bottom = itemView.findViewById(R.id.ll_bottom);
        view_bottom = itemView.findViewById(R.id.view_bottom);

        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();

        iv_audio_play = itemView.findViewById(R.id.iv_audio_play);
    }

    /**
     * * 填充 图文分享 普通样式 数据
     * @Parameters
     * Context mContext
     * Object act
     * GMsg msg
     * LoginUser user
     * int position
     * TripShare ts
     * @Return void
     * */
    public void nomalTripShareFillData(Context mContext, String from, Object act, final ImageLoader loader, final GMsg msg, final LoginUser user, final int position, final TripShare ts, DisplayImageOptions options, DisplayImageOptions head_options){
        // A null share returns before anything is reset, so the row keeps whatever the previous
        // bind left in it.
        if( ts == null )
            return;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.msg = msg;
        // Database handle from the app's shared config; the click listeners capture it to read
        // login state and write the recent-share key.
        final DbManager db = x.getDb(MyApp.daoConfig);

        // Holders are reused, so the single image, the grid and the full-text toggle are hidden
        // first and shown again only if this item needs them.
        iv_photo_1.setVisibility(View.GONE);
        gv_photo.setVisibility(View.GONE);
        tv_comment_show_all.setVisibility(View.GONE);

        // The listener reads the message from this tag rather than from the captured variable, and
        // returns quietly when the tag is null.
        iv_head.setTag( msg );
        // 设置头像
        if( StringUtils.isEmpty(msg.getImg()) == false ) {
            // Loads a thumbnail URL built from the avatar address; an empty avatar falls back to
            // the bundled head_no drawable.
            loader.displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), iv_head, head_options);
        } else{
            iv_head.setImageResource(R.drawable.head_no);
        }

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();

                if( msg == null )
                    return;

                String type = null;
                // The login record's token type decides the route: "anony" (guest mode) opens the
                // login flow, and any other type or no record opens the profile page for the
                // message's oid.
                LoginResponse loginInfoTemp = LoginDao.getLoginInfo(db);
                if( loginInfoTemp != null && StringUtils.isEmpty(loginInfoTemp.getToken_type()) == false )
                    type = loginInfoTemp.getToken_type();

                // 若是游客模式，则弹窗
                if( type != null && "anony".equals(type) ){
                    IntentUtils.enterLogin( mContext );
                }else{
                    // 进入个人详情页面
                    Intent intent = new Intent
                            (mContext, FriendInfoAct.class);
                    intent.putExtra("oid", msg.getOid());
                    mContext.startActivity(intent);
                }

                // 埋点
                if( msg.getOid() != null ) {
                    // The tap is reported to ClickActionTraceService as TAP_HEAD_TJ, with the
                    // author oid as ext, whether the login or the profile branch ran, but only
                    // when the oid is non-null.
                    Intent intent4 = new Intent(mContext, ClickActionTraceService.class);
                    intent4.putExtra("act", "TAP_HEAD_TJ");
                    intent4.putExtra("ext", msg.getOid());
                    mContext.startService(intent4);
                }
            }
        });

        tv_name.setTag( msg );
        // 设置名称
        if( StringUtils.isEmpty(msg.getNm()) == false ){
            // The name tap repeats the avatar's behaviour: guest users are sent to login, others
            // to the author's profile, and the TAP_HEAD_TJ event is logged.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();

                    if( msg == null )
                        return;

                    String type = null;
                    LoginResponse loginInfoTemp = LoginDao.getLoginInfo(db);
                    if( loginInfoTemp != null && StringUtils.isEmpty(loginInfoTemp.getToken_type()) == false )
                        type = loginInfoTemp.getToken_type();

                    // 若是游客模式，则弹窗
                    if( type != null && "anony".equals(type) ){
                        IntentUtils.enterLogin( mContext );
                    }else{
                        // 进入个人详情页面
                        Intent intent = new Intent
                                (mContext, FriendInfoAct.class);
                        intent.putExtra("oid", msg.getOid());
                        mContext.startActivity(intent);
                    }

                    // 埋点
                    if( msg.getOid() != null ) {
                        Intent intent3 = new Intent(mContext, ClickActionTraceService.class);
                        intent3.putExtra("act", "TAP_HEAD_TJ");
                        intent3.putExtra("ext", msg.getOid());
                        mContext.startService(intent3);
                    }
                }
            });
            tv_name.setText(msg.getNm());
        }else{
            // With no name on the message, the logged-in user's own name is shown only when their
            // uoid equals the message oid, that is, their own post. Any other nameless message
            // gets blank text and no click handler.
            if( user != null && StringUtils.isEmpty(msg.getOid()) == false && StringUtils.isEmpty(user.getUoid()) == false && user.getUoid().equals(msg.getOid()) ) {
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg msg = (GMsg) v.getTag();

                        if( msg == null )
                            return;

                        String type = null;
                        LoginResponse loginInfoTemp = LoginDao.getLoginInfo(db);
                        if( loginInfoTemp != null && StringUtils.isEmpty(loginInfoTemp.getToken_type()) == false )
                            type = loginInfoTemp.getToken_type();

                        // 若是游客模式，则弹窗
                        if( type != null && "anony".equals(type) ){
                            IntentUtils.enterLogin( mContext );
                        }else{
                            // 进入个人详情页面
                            Intent intent = new Intent
                                    (mContext, FriendInfoAct.class);
                            intent.putExtra("oid", msg.getOid());
                            mContext.startActivity(intent);
                        }

                        // 埋点
                        if( msg.getOid() != null ) {
                            Intent intent2 = new Intent(mContext, ClickActionTraceService.class);
                            intent2.putExtra("act", "TAP_HEAD_TJ");
                            intent2.putExtra("ext", msg.getOid());
                            mContext.startService(intent2);
                        }
                    }
                });
                tv_name.setText(user.getNm());
            }
            else{
                tv_name.setOnClickListener(null);
                tv_name.setText( "" );
            }
        }

        // 设置 分享内容
        if( ts != null ){

            // Collapsed height is 3 lines. A state of 0 means this text has not been measured yet,
            // so a one-shot pre-draw listener measures it; any other state is a cached result and
            // goes to the switch below.
            lines = 3;
            if( msg != null && msg.getShowAllState() == 0 ){
                // 是否需要显示 全部显示 按钮
                ViewTreeObserver vto = tv_comment_all.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        ViewTreeObserver obs = tv_comment_all.getViewTreeObserver();
                        // The listener removes itself on its first call, so the measure and the
                        // database write happen once per bind. getLineCount is only reliable after
                        // layout, which is why this runs in pre-draw.
                        obs.removeOnPreDrawListener(this);
                        // For example, text that wraps to 5 lines is clamped to 3 and gets the
                        // "全文" (show all) toggle, while text of 3 lines or fewer hides it. The
                        // result is stored on the message and saved by gno and mid, so later binds
                        // skip measuring.
                        if (tv_comment_all.getLineCount() > lines) {
                            tv_comment_all.setMaxLines( lines );
                            tv_comment_show_all.setVisibility(View.VISIBLE);
                            tv_comment_show_all.setText( "全文" );

                            msg.setShowAllState( Const.TS_TEXT_SHOWALL );
                            // 更新 状态
                            MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_SHOWALL);
                        } else {
                            tv_comment_show_all.setVisibility(View.GONE);

                            msg.setShowAllState( Const.TS_TEXT_NO_SHOWALL );
                            // 更新 状态
                            MsgDao.updateShowAllStateByMid(db, msg.getGno(), msg.getMid(), Const.TS_TEXT_NO_SHOWALL);
                        }

                        return true;
                    }
                });
            }else{
                // Case 1 clamps the text and shows the "全文" toggle; case 2 and any other value
                // hide the toggle.
                switch (msg.getShowAllState()) {
                    case 1:
                        tv_comment_all.setMaxLines( lines );
                        tv_comment_show_all.setVisibility(View.VISIBLE);
                        tv_comment_show_all.setText( "全文" );
                        break;
                    case 2:
                        tv_comment_show_all.setVisibility(View.GONE);
                        break;
                    default:
                        tv_comment_show_all.setVisibility(View.GONE);
                        break;
                }
            }

            if( StringUtils.isEmpty( ts.getCon() ) == false ) {
                final String content = ts.getCon();
                SpannableString ss = new SpannableString(content);
                // The callback gets a clicked fragment that carries a marker. The first matching
                // marker wins and every copy of it is stripped before use. For example,
                // "abcsubject111" opens the theme page titled "abc", passing gno when the message
                // has one.
                TextUrlUtil.dealContent(ss, tv_comment_all, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
                    @Override
                    public void OnClick(String result) {
                        if (result.contains("subject111")) {
                            result = result.replace("subject111", "");
                            Intent intent = new Intent(mContext, RecommentThemeAct.class);
                            if( StringUtils.isEmpty(msg.getGno()) == false ){
                                intent.putExtra("gno", msg.getGno());
                            }
                            intent.putExtra("title", result);
                            mContext.startActivity(intent);
                        } else if (result.contains("link111")) {
                            result = result.replace("link111", "");
                            Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                            intent.putExtra("url", result);

                            intent.putExtra("hideShare", "Y");
                            mContext.startActivity(intent);
                        } else if (result.contains("link112")) {
                            result = result.replace("link112", "");
                            Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                            intent.putExtra("url", result);

                            intent.putExtra("hideShare", "Y");
                            mContext.startActivity(intent);
                        }else if (result.contains("fixphone111")) {
                            result = result.replace("fixphone111", "");
                            Intent intentReal = new Intent(Intent.ACTION_DIAL);
                            intentReal.setData(Uri.parse("tel:" + result));
                            mContext.startActivity(intentReal);
                        } else if (result.contains("fixphone112")) {
                            result = result.replace("fixphone112", "");
                            Intent intentReal = new Intent(Intent.ACTION_DIAL);
                            intentReal.setData(Uri.parse("tel:" + result));
                            mContext.startActivity(intentReal);
                        }
                    }
                });

                tv_comment_all.setMaxLines( lines );
                // The raw post text is kept in the tag so a tap on the text can open the full-text
                // viewer with it.
                tv_comment_all.setTag(ts.getCon());
                tv_comment_show_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView)v;
                        String txt = (String)tv.getText();
                        // The toggle's own label is its state: "全文" expands to unlimited lines and
                        // relabels it "收起" (collapse), and anything else collapses back to the
                        // 3-line limit. ts.setShowAllText records the choice on the share object.
                        if( txt.equals( "全文" ) ){
                            tv_comment_all.setMaxLines(Integer.MAX_VALUE);
                            tv_comment_show_all.setText( "收起" );

                            ts.setShowAllText( true );

                            // 埋点
                            if( msg.getMid() != null ) {
                                Intent intent = new Intent(mContext, ClickActionTraceService.class);
                                intent.putExtra("act", "TJ_IN");
                                intent.putExtra("ext", msg.getMid());
                                mContext.startService(intent);
                            }
                        }
                        else{
                            tv_comment_all.setMaxLines(lines);
                            tv_comment_show_all.setText( "全文" );

                            ts.setShowAllText( false );
                        }
                    }
                });

                // A tap on the text body opens MsgConViewAct with the stored raw text, then logs
                // TJ_IN when the message has a mid.
                tv_comment_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag().toString() != null) {
                            Intent intent = new Intent(mContext, MsgConViewAct.class);
                            intent.putExtra("txt", v.getTag().toString());
                            mContext.startActivity(intent);
                        }

                        // 埋点
                        if( msg.getMid() != null ) {
                            Intent intent = new Intent(mContext, ClickActionTraceService.class);
                            intent.putExtra("act", "TJ_IN");
                            intent.putExtra("ext", msg.getMid());
                            mContext.startService(intent);
                        }
                    }
                });
            } else {
                // With no text, the view is cleared and loses its tag and listener, so a reused
                // holder cannot open the previous item's text.
                tv_comment_all.setText( "" );
                tv_comment_all.setTag( null );
                tv_comment_all.setOnClickListener( null );
            }

            // Remote image URLs win over local paths; when neither list has entries, an empty list
            // is used, which goes to the grid branch with nothing in it.
            List<String> ls = null;
            if( ts.getImgs() != null && ts.getImgs().size() > 0 )
                ls = ts.getImgs();
            else if( ts.getPaths() != null && ts.getPaths().size() > 0 )
                ls = ts.getPaths();
            else
                ls = new ArrayList<>();
            if (ls != null && ls.size() == 1) {
                if( StringUtils.isHttp( ls.get(0) ) ){
                    loader.displayImage(StringUtils.getThumbBmpUrl(ls.get(0)), iv_photo_1, options);
                }else{
                    String path = ls.get(0);
                    file = new File(path);
                    if( file.exists() )
                        loader.displayImage("file://"+ls.get(0), iv_photo_1, options);
                    else
                        iv_photo_1.setImageResource( R.drawable.head_no );
                }
                iv_photo_1.setVisibility(View.VISIBLE);
                gv_photo.setVisibility(View.GONE);

                if( screenW == 0 ) {
                    screenW = StringUtils.gScreenW(mContext);
                }
                // The image spans the screen minus 55dp, at an aspect of 1.8 to 1. For example, a
                // 1080px screen at density 3 gives 1080 - 165 = 915px wide and (int)(915 / 1.8) =
                // 508px high.
                int wImg = screenW - StringUtils.dp2px( mContext, 55 );
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(wImg, (int) (wImg / 1.8));
                ll.setMargins(StringUtils.dp2px(mContext, 0), StringUtils.dp2px(mContext, 5),StringUtils.dp2px(mContext, 0),0);
                iv_photo_1.setLayoutParams( ll );

                // The path or URL in the tag is the key looked up in picIdexMap when the image is
                // tapped.
                iv_photo_1.setTag( ls.get(0) );
                iv_photo_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String img = v.getTag().toString();

                        // The lists are rebuilt on each tap from the whole message, so repeated
                        // taps do not pile up duplicate entries.
                        pics = new ArrayList<>();
                        picIdexMap = new HashMap<>();

                        PicWallUtils.setPicWallFromMsgTripShare( msg, pics, picIdexMap  );

                        // A local broadcast with the single-picture action is sent before the wall
                        // opens, so in-app receivers of that action hear of it first.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL");
                        LocalBroadcastManager.getInstance( mContext ).sendBroadcast(intent);

                        pwr = new PicWallResp();
                        pwr.setPics( pics );

                        Intent intent2 = new Intent(mContext, PicWallAct.class);
                        intent2.putExtra("pics", pwr);
                        // The start index is added only when the tapped key is in the map;
                        // otherwise PicWallAct gets no index extra.
                        if( StringUtils.isEmpty(img) == false && picIdexMap.containsKey(img) ){
                            int index = picIdexMap.get(img);
                            intent2.putExtra("index", index );
                        }
                        intent2.putExtra( "type", "TYPE_SHARE" );
                        mContext.startActivity(intent2);

                        // 推荐页面记录分享 打开
                        if( act instanceof RecommentFmt ){
                            logShareAction(msg.getMid(), "open_img", msg.getOid());
                        }

                        // 埋点
                        if( msg.getMid() != null ) {
                            Intent intent4 = new Intent(mContext, ClickActionTraceService.class);
                            intent4.putExtra("act", "TJ_IN");
                            intent4.putExtra("ext", msg.getMid());
                            mContext.startService(intent4);
                        }
                    }
                });

            } else if (ls != null) {

                // The grid shows at most the first 3 images; with 5 images, only the first 3
                // appear. The wall lists built next come from the whole message, so its indexes
                // cover images beyond the third.
                if( ls.size() > 3 ){
                    ls = ls.subList( 0, 3 );
                }

                pics = new ArrayList<>();
                picIdexMap = new HashMap<>();

                PicWallUtils.setPicWallFromMsgTripShare( msg, pics, picIdexMap  );

                gv_photo.setNumColumns(3);
                iv_photo_1.setVisibility(View.GONE);
                // The adapter gets the shortened list to draw and the full wall list and index map
                // to open on tap, with "TYPE_SHARE" as the wall type.
                tigAdapter = new RecommentTripImageGridAdapter( act, mContext, msg, ls, options, pics, picIdexMap, "TYPE_SHARE", true );
                gv_photo.setAdapter(tigAdapter);
                gv_photo.setVisibility(View.VISIBLE);
                gv_photo.setTag(ls);
            }
        }

        // 语音分享设置
        this.ll_left_audio_dis_id.setVisibility( View.GONE );
        if( TextUtils.isEmpty(ts.getVc()) == false ) {

            this.ll_left_audio_dis_id.setVisibility( View.VISIBLE );

            // An isPlay value of 1 marks the clip as playing: pause icon and animated speaker. Any
            // other value shows the play icon and a still speaker. The cast needs
            // anim_audio_share_speeker to be an animation drawable.
            if( msg.getIsPlay() == 1 ){
                iv_audio_play.setImageResource( R.drawable.icon_chat_audio_pause );
                this.iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                AnimationDrawable animation = (AnimationDrawable) this.iv_left_audio_speeker_id.getDrawable();
                animation.start();
            } else{
                iv_audio_play.setImageResource( R.drawable.icon_chat_a_p );
                this.iv_left_audio_speeker_id.setAnimation(null);
                this.iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice_110);
            }

            // Duration shows as seconds followed by two single quotes; for example, 12 displays as
            // 12''.
            this.tv_left_audio_time_id.setText(ts.getSec() + "''");

            this.ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback, the open_voice share log and the TJ_IN trace all happen only when
                    // the host is RecommentFmt; for any other host the tap does nothing.
                    if( act instanceof RecommentFmt){
                        ((RecommentFmt)act).playAudio(ts, msg);

                        // 推荐页面记录分享 打开
                        logShareAction(msg.getMid(), "open_voice", msg.getOid());

                        // 埋点
                        if( msg.getMid() != null ) {
                            Intent intent = new Intent(mContext, ClickActionTraceService.class);
                            intent.putExtra("act", "TJ_IN");
                            intent.putExtra("ext", msg.getMid());
                            mContext.startService(intent);
                        }
                    }
                }
            });
        }

        // 加入群聊设置
        if( !StringUtils.isEmpty( ts.getLiveGno() ) ){
            // The live group number is written to the tag only when present; otherwise the entry
            // is just hidden. The click handler reads the number back from the tag.
            ll_into_group.setTag( ts.getLiveGno() );

            ll_into_group.setVisibility( View.VISIBLE );
        }else{
            ll_into_group.setVisibility( View.GONE );
        }
        ll_into_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String gno = (String)ll_into_group.getTag();

                // 进入群聊直播间
                enterLiveRoom( gno, act );

                // 更新 最近浏览的分享
                if( SyConfigDao.getData( db, "USER_OID_TRIPSHARE" ) != null ){
                    SyConfigDao.delete( db, "USER_OID_TRIPSHARE" );
                }
                AppConfig conf = new AppConfig();
                conf.setConfKey( "USER_OID_TRIPSHARE" );
                if( ts != null && !StringUtils.isEmpty( ts.getOid() ) )
                    conf.setConfVal( ts.getOid() );
                SyConfigDao.save( db, conf );
            }
        });

        // 点赞、回复设置
        ll_replys.setTag(msg);

        // Reply rows are rebuilt only for a non-empty reply list; otherwise the container is
        // hidden and its old rows are left in place.
        if( msg.getRps() != null && msg.getRps().size() > 0 ){
            setReply(ll_replys, msg.getRps(), position, act, user, db);
            ll_replys.setVisibility(View.VISIBLE);
        }else{
            ll_replys.setVisibility(View.GONE);
        }

        tv_fv_cnt.setTag(msg);

        // Counts above 999 are capped in the label: 1000 shows "999+", while 999 shows "999".
        if( msg.getFvr() > 999 )
            tv_fv_cnt.setText( "999+" );
        else
            tv_fv_cnt.setText( String.valueOf(msg.getFvr()) );

        // A bf value of "Y" means the current user already liked the post, which picks the
        // selected icon and the highlight colour.
        if( "Y".equals(msg.getBf()) ) {
            iv_fv.setImageResource( R.drawable.icon_chat_l_select );
            tv_fv_cnt.setTextColor( mContext.getResources().getColor(R.color.color_7390F3) );
        }
        else {
            iv_fv.setImageResource( R.drawable.icon_chat_l );
            tv_fv_cnt.setTextColor( mContext.getResources().getColor(R.color.color_E0DDDB) );
        }

        ll_fv.setTag(msg);
        ll_fv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg2 = (GMsg)v.getTag();

                // A tap only adds a like, and only when the message is not yet liked; there is no
                // unlike path. The recent-share write and the PHOTO_100001 log run either way.
                if( !"Y".equals(msg2.getBf()) ){
                    // 点赞
                    updateFv(msg2, position, act);
                }

                // 分享设置
                if( SyConfigDao.getData( db, "USER_OID_TRIPSHARE" ) != null ){
                    SyConfigDao.delete( db, "USER_OID_TRIPSHARE" );
                }
                AppConfig conf = new AppConfig();
                conf.setConfKey( "USER_OID_TRIPSHARE" );
                if( ts != null && !StringUtils.isEmpty( ts.getOid() ) )
                    conf.setConfVal( ts.getOid() );
                SyConfigDao.save( db, conf );

                // 埋点
                Intent intent2 = new Intent(mContext, LogActionService.class);
                intent2.putExtra("act", "PHOTO_100001");
                if( msg != null && !StringUtils.isEmpty(msg.getGno()) )
                    intent2.putExtra("gno", msg.getGno());
                if( msg != null && !StringUtils.isEmpty(msg.getGmid()) )
                    intent2.putExtra("gmid", msg.getGmid());
                if( ts != null && !StringUtils.isEmpty(ts.getSta()) )
                    intent2.putExtra("sta", ts.getSta());
                if( ts != null ) {
                    intent2.putExtra("lng", ts.getLng());
                    intent2.putExtra("lat", ts.getLat());
                }
                mContext.startService(intent2);
            }
        });
        ll_share.setTag(msg);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg)v.getTag();

                if( StringUtils.isEmpty( msg.getMid() ) == false ){
                    // 把MSG实体传送出去
                    Intent intent=new Intent(mContext, ShareForPullAct.class);
                    // When the post has a live group, its number is written into the message
                    // before sharing. This changes the same GMsg object that is tagged on the
                    // other views of this row.
                    if( !StringUtils.isEmpty( ts.getLiveGno() ) )
                        msg.setGno( ts.getLiveGno() );
                    intent.putExtra("msg", msg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    mContext.startActivity(intent);
                }

                // 分享设置
                if( SyConfigDao.getData( db, "USER_OID_TRIPSHARE" ) != null ){
                    SyConfigDao.delete( db, "USER_OID_TRIPSHARE" );
                }
                AppConfig conf = new AppConfig();
                conf.setConfKey( "USER_OID_TRIPSHARE" );
                if( ts != null && !StringUtils.isEmpty( ts.getOid() ) )
                    conf.setConfVal( ts.getOid() );
                SyConfigDao.save( db, conf );

                // 埋点
                Intent intent2 = new Intent(mContext, LogActionService.class);
                intent2.putExtra("act", "PHOTO_100001");
                if( msg != null && !StringUtils.isEmpty(msg.getGno()) )
                    intent2.putExtra("gno", msg.getGno());
                if( msg != null && !StringUtils.isEmpty(msg.getGmid()) )
                    intent2.putExtra("gmid", msg.getGmid());
                if( ts != null && !StringUtils.isEmpty(ts.getSta()) )
                    intent2.putExtra("sta", ts.getSta());
                if( ts != null ) {
                    intent2.putExtra("lng", ts.getLng());
                    intent2.putExtra("lat", ts.getLat());
                }
                mContext.startService(intent2);
            }
        });
        ll_discuss.setTag(msg);
        ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取 TOKEN 值
                String type = null;
                LoginResponse loginInfoTemp = LoginDao.getLoginInfo(db);
                if( loginInfoTemp != null && StringUtils.isEmpty(loginInfoTemp.getToken_type()) == false )
                    type = loginInfoTemp.getToken_type();

                // 若是游客模式，则弹窗
                if( !StringUtils.isEmpty(type) && "anony".equals(type) ){
                    IntentUtils.enterLogin(mContext);
                }else{
                    // 键盘加载
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    if( act instanceof RecommentFmt)
                        ((RecommentFmt)act).inputCmt( null, position, v, location[1]);

                    // 分享设置
                    if( SyConfigDao.getData( db, "USER_OID_TRIPSHARE" ) != null ){
                        SyConfigDao.delete( db, "USER_OID_TRIPSHARE" );
                    }
                    AppConfig conf = new AppConfig();
                    conf.setConfKey( "USER_OID_TRIPSHARE" );
                    if( ts != null && !StringUtils.isEmpty( ts.getOid() ) )
                        conf.setConfVal( ts.getOid() );
                    SyConfigDao.save( db, conf );
                }

                // 埋点
                Intent intent2 = new Intent(mContext, LogActionService.class);
                intent2.putExtra("act", "PHOTO_100001");
                if( msg != null && !StringUtils.isEmpty(msg.getGno()) )
                    intent2.putExtra("gno", msg.getGno());
                if( msg != null && !StringUtils.isEmpty(msg.getGmid()) )
                    intent2.putExtra("gmid", msg.getGmid());
                if( ts != null && !StringUtils.isEmpty(ts.getSta()) )
                    intent2.putExtra("sta", ts.getSta());
                if( ts != null ) {
                    intent2.putExtra("lng", ts.getLng());
                    intent2.putExtra("lat", ts.getLat());
                }
                mContext.startService(intent2);
            }
        });

        tv_more_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 记录分享
    private void logShareAction( String mid, String type, String oid ){
        // Nothing is logged without a message id. The type goes in as "tp", and the author oid
        // goes in as "tid" only when non-null.
        if( StringUtils.isEmpty(mid) )
            return;
        Intent intent = new Intent(mContext, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", type);
        if( oid != null )
            intent.putExtra("tid", oid);
        mContext.startService(intent);
    }

    /**
     * * 设置评论回复
     * @Parameters
     * LinearLayout ll
     * List<TsRp> ls
     * final int position
     * @Return void
     * */
    private void setReply(LinearLayout ll, List<TsRp> ls, final int position, final Object act, LoginUser user, DbManager db){
        // Old rows are removed first so a reused holder does not stack replies. A null entry ends
        // the loop, keeping the rows added before it. This uses mInflater, so it needs a prior
        // bind.
        final int size = ls.size();
        ll.removeAllViews();
        for( int i = 0; i < size; i++ ){
            final TsRp rp = ls.get(i);
            if( rp == null )
                return;
            View v = mInflater.inflate(R.layout.list_item_comment_reply, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_reply);
            tv.setTag(rp);
            if (!StringUtils.isEmpty(rp.getTxt())) {
                tv.setText(getClickableSpan(rp, position, i, user, db, act));
            }

            // The custom movement method lets the clickable spans built by getClickableSpan
            // respond to taps in the row.
            tv.setMovementMethod( LinkMovementClickMethod.getInstance() );

            final int index = i;
            tv.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    TsRp tsRp = (TsRp)v.getTag();

                    if( act instanceof RecommentFmt)
                        ((RecommentFmt)act).showClickCommentDialog( tsRp, position, index );

                    // Returning false leaves the long-press unconsumed after the host's comment
                    // dialog has been asked for.
                    return false;
                }
            });
            ll.addView(v);
        }
    }

    /**
     * * 点击昵称响应
     * */
    View.OnClickListener replyNameCilck;
    /**
     * * 点击回复昵称响应
     * */
    View.OnClickListener relNameCilck;
    /**
     * * 点击回复内容响应
     * */
    View.OnClickListener replyContentCilck;

    /**
     * * 获取可点击的昵称
     * @Parameters
     * TsRp rp
     * final int position
     * @Return android.text.SpannableString
     * */
    private SpannableString getClickableSpan(TsRp rp, final int position, int i, LoginUser user, DbManager db, final Object act){
        // Each name shows as the lb_mine string when it belongs to the logged-in user, then as the
        // contact's note when one is set, else as the name sent with the reply. The "name reply
        // other-name：text" form is used only when both the related oid and name are present.
        String mn;
        String rel_mn;
        String content;

        if( rp != null && rp.getOidRel() != null && rp.getMnRel() != null ){
            if(user != null && StringUtils.isEmpty(user.getUoid()) == false &&
                    !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                mn = mContext.getString(R.string.lb_mine);
            }else {
                Contact c = ContactDao.getContactByOid(db, rp.getOid());
                if (c != null) {
                    if (c.getNote() != null)
                        mn = c.getNote();
                    else
                        mn = rp.getMn();
                } else {
                    mn = rp.getMn();
                }
            }

            if(user != null && StringUtils.isEmpty(user.getUoid()) == false &&
                    !StringUtils.isEmpty(rp.getOidRel()) && user.getUoid().equals(rp.getOidRel())) {
                rel_mn = mContext.getString(R.string.lb_mine);
            }else {
                Contact c = ContactDao.getContactByOid(db, rp.getOidRel());
                if (c != null) {
                    if (c.getNote() != null)
                        rel_mn = c.getNote();
                    else
                        rel_mn = rp.getMnRel();
                } else {
                    rel_mn = rp.getMnRel();
                }
            }

            content = mn + mContext.getString(R.string.lb_comment_reply) + rel_mn + "：" + rp.getTxt();
        }else{
            if(user != null && StringUtils.isEmpty(user.getUoid()) == false &&
                    !StringUtils.isEmpty(rp.getOid()) && user.getUoid().equals(rp.getOid())) {
                mn = mContext.getString(R.string.lb_mine);
            }else {
                Contact c = ContactDao.getContactByOid(db, rp.getOid());
                if (c != null) {
                    if (c.getNote() != null)
                        mn = c.getNote();
                    else
                        mn = rp.getMn();
                } else {
                    mn = rp.getMn();
                }
            }
            rel_mn = null;

            content = mn + "：" + rp.getTxt();
        }

        SpannableString ss = new SpannableString(content);

        // 点击用户跳转至个人信息页面
        replyNameCilck = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp)v.getTag();
                Intent intent = new Intent(mContext, FriendInfoAct.class );
                intent.putExtra( "oid", rp.getOid() );
                mContext.startActivity( intent );
            }
        };

        // 点击用户跳转至个人信息页面
        relNameCilck = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp)v.getTag();
                Intent intent = new Intent(mContext, FriendInfoAct.class );
                intent.putExtra( "oid", rp.getOidRel() );
                mContext.startActivity( intent );
            }
        };

        // 点击回复内容
        replyContentCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsRp rp = (TsRp)v.getTag();

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Tapping the reply text opens the comment input for that reply, at the tapped
                // view's screen y-coordinate, but only inside RecommentFmt.
                if( act instanceof RecommentFmt)
                    ((RecommentFmt)act).inputCmt( rp, position, v, location[1]);
            }
        };

        if( rp != null && rp.getOidRel() != null && rp.getMnRel() != null ){

            int index = mn.length();

            ss.setSpan(new Clickable(replyNameCilck), 0, index, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan( mContext.getResources().getColor(R.color.color_576b95) ), 0, index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            // The related name is assumed to start two characters after the first name, so the
            // lb_comment_reply text must be two characters long. For example, "abc" plus a
            // two-character separator plus "xy" gives spans 0–3, 5–7, and 7 to the end, where the
            // 7-to-end span covers "：" and the text.
            index = mn.length() + 2;
            int reindex = mn.length() + 2 + rel_mn.length();

            ss.setSpan(new Clickable(relNameCilck), index, reindex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan( mContext.getResources().getColor(R.color.color_576b95) ), index, reindex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            reindex = mn.length() + 2 + rel_mn.length();

            ss.setSpan(new Clickable(replyContentCilck), reindex, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan( mContext.getResources().getColor(R.color.color_000000) ), reindex, content.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        }else {

            int index = mn.length();

            ss.setSpan(new Clickable(replyNameCilck), 0, index, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan( mContext.getResources().getColor(R.color.color_576b95) ), 0, index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            // Without a related user, the name span runs from 0 to mn.length(), and the reply span
            // covers the rest, including the "：" separator.
            ss.setSpan(new Clickable(replyContentCilck), index, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan( mContext.getResources().getColor(R.color.color_000000) ), index, content.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return ss;
    }

    /**
     * Wraps a plain click listener as a span, so a span tap calls it with the TextView as the
     * view.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * Keeps the link colour that the parent span applies but removes the underline.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);    //去除超链接的下划线
        }
    }

    /**
     * * 跳转至直播间
     * @Parameters
     * String gno
     * */
    private void enterLiveRoom( final String gno, final Object act ){

        // Enters the room through the fragment's context, and only when the host is RecommentFmt;
        // for other hosts nothing happens.
        if( act instanceof RecommentFmt) {
            LoadChatDataUtils.enterRoom( ((RecommentFmt) act).getContext(), gno, null);
        }
    }

    /**
     * * 点赞
     * */
    public void updateFv(GMsg g_msg, int position, final Object act) {
        // The like is applied locally first: the count goes up by one and bf becomes "Y" on the
        // passed message before the host is told.
        long fvr = g_msg.getFvr();
        fvr++;
        g_msg.setFvr(fvr);
        g_msg.setBf("Y");

        GMsg msg = (GMsg) ll_fv.getTag();

        // The row is redrawn only if it still shows the same message, matched by gmid, since the
        // holder may have been rebound to another item. The host's clickFv is called in both
        // cases.
        if (msg != null && !StringUtils.isEmpty(g_msg.getGmid()) && g_msg.getGmid().equals(msg.getGmid())) {
            ll_fv.setTag(g_msg);
            if (iv_fv != null)
                iv_fv.setImageResource( R.drawable.icon_chat_l_select );

            // The color is read from the context stored at bind time, so any host works.
            tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
            tv_fv_cnt.setTag(msg);

            // The count shown here is read from the message tagged on ll_fv, using the same 999+
            // cap as on bind.
            if( msg.getFvr() > 999 )
                tv_fv_cnt.setText( "999+" );
            else
                tv_fv_cnt.setText( String.valueOf(msg.getFvr()) );
        }

        if( act instanceof RecommentFmt )
            ((RecommentFmt)act).clickFv(g_msg, position);
    }
}
