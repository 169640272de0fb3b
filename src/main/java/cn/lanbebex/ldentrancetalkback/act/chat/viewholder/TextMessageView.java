/*
 * Binds a plain-text chat message into a recycled list row that holds both a left and a right
 * message layout, showing one and hiding the other. fillData first decides whether the date header
 * is visible, then hands off to showMsg. showMsg parses the message JSON into a SingleText and
 * picks the side through ViewHolderUtils.msgIsRight. It then wires the avatar, bubble background,
 * clickable spans, six-line truncation with a '全文' button, the send-status icon, and click and
 * long-press handlers. The text and expand-button clicks share the static flag
 * ValUtils.isShowTextContent; this class only sets it to true and never clears it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SingleText;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each view looked up in the constructor is used later without null checks, so the row layout must
 * provide every one of these ids.
 */
public class TextMessageView extends RecyclerView.ViewHolder implements CommonViewFill{

    /**
     * The _left and _right fields mirror each other; only the set matching the side chosen in
     * showMsg is filled on a bind, and the other container is hidden.
     */
    public TextView tv_date,
            tv_left_text,tv_right_text,tv_name_left,tv_name_right,
            tv_show_all_right,tv_show_all_left
            ,tv_d_iden_right,tv_d_iden_left;
    public LinearLayout ll_left_msg,ll_right_msg,ll_text_right,ll_text_left;
    public RoundAngleFImageView iv_head_left_f,iv_head_right_f;
    public ImageView iv_right_text_status_id;

    /**
     * Looks each view up once when the holder is created, so later binds of a recycled row reuse
     * the cached references instead of searching the hierarchy again.
     */
    public TextMessageView(View view){
        super(view);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_left_msg = (LinearLayout) view.findViewById(R.id.ll_left_msg);
        ll_right_msg = (LinearLayout) view.findViewById(R.id.ll_right_msg);

        tv_left_text = (TextView) view.findViewById(R.id.tv_left_text);
        tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);

        tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);

        // The layout ids end in _offical while the fields end in _f; both pairs are passed to
        // ChatFHeadUtil.setUserAvatar as the avatar target.
        iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);

        iv_right_text_status_id = (ImageView) view.findViewById(R.id.iv_right_text_status_id);

        tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
        tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);

        tv_show_all_right = (TextView) view.findViewById(R.id.tv_show_all_right);
        tv_show_all_left = (TextView) view.findViewById(R.id.tv_show_all_left);

        ll_text_right=(LinearLayout) view.findViewById(R.id.ll_text_right);
        ll_text_left=(LinearLayout) view.findViewById(R.id.ll_text_left);
    }
    @Override
    public void fillData(Context context, String loginOid, ImageLoader imageLoader, DisplayImageOptions options,
                         GMsg msg, LoginUser loginUser, long preglts, SyLR groupInfo, List<String> adminOids,
                         String token_type, GroupForbidden forbidden, Integer position) {

        // The date header can appear only for the group type "60"; every other group type hides it
        // on every bind.
        if("60".equals(groupInfo.getGpTp())){
            //显示或隐藏时间

            tv_date.setTag(msg);//更新时间tag:GMsg
            // A non-positive lts means there is no time to show, so the header is hidden.
            if(msg.getLts()>0){
                // The header is shown when the caller passes -1 or when preglts differs from this
                // message's glts. For example, preglts -1 on the first row shows it; equal values
                // on a following row hide it. The comparison uses glts, but the text is formatted
                // from lts.
                if(preglts!=msg.getGlts()||preglts==-1){
                    tv_date.setVisibility(View.VISIBLE);
                    // Today's messages get only the sdf_HHMM time; older ones get the
                    // sdf_YYYYMMDD_HHSS form through FormatUitl.
                    if(DateUtil.isToday(msg.getLts())){
                        tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                    }else{
                        tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(),FormatUitl.sdf_YYYYMMDD_HHSS));
                    }
                }else{
                    tv_date.setVisibility(View.GONE);
                }
            }else{
                tv_date.setVisibility(View.GONE);
            }
        }else{
            tv_date.setVisibility(View.GONE);
        }

        // Runs whatever the date decision was; showMsg does not receive preglts, so the date
        // header is settled entirely here.
        showMsg(context, loginOid, imageLoader, options, msg, loginUser, groupInfo, adminOids, token_type, forbidden,position);


    }

    @Override
    public void showMsg(final Context context, String loginOid, ImageLoader imageLoader, DisplayImageOptions options,
                        final GMsg msg, final LoginUser loginUser, final SyLR groupInfo, List<String> adminOids,
                        String token_type,GroupForbidden forbidden,final Integer position) {


        // fromJson yields null when the payload cannot be parsed; the early return then leaves
        // every view in the row untouched.
        final SingleText singleText=SingleText.fromJson(msg.getMsg());

        if(singleText==null){//转码失败直接返回
            return;
        }


        // Stays empty when the parsed text is null or empty, which later hides the bubble and its
        // expand button.
        String msgContent="";

        if(singleText != null && !TextUtils.isEmpty(singleText.getText())){
            msgContent=singleText.getText();
        }

        // The side decision is delegated and receives the admin list and forbidden state as well
        // as the login oid; only the right branch manages the send-status icon.
        if (ViewHolderUtils.msgIsRight(groupInfo,adminOids,msg,loginOid,forbidden)) {

            // Avatar, identity badge and name are filled by ChatFHeadUtil with the "right" side
            // marker.
            ChatFHeadUtil.setUserAvatar(context,loginUser,groupInfo,msg,
                    forbidden,adminOids,"right",iv_head_right_f,tv_d_iden_right,tv_name_right,token_type);
            //设置消息格式
            if(!StringUtils.isEmpty(msgContent)){
                // A fresh list is built on every bind, so dealContent always gets a non-null list,
                // even when the message carries no keywords.
                List<String> lis_keywords=new ArrayList<>();
                if(singleText.getKeywords()!=null&&singleText.getKeywords().size()>0){
                    lis_keywords.addAll(singleText.getKeywords());
                }
                // Capped at six lines before the spans are applied; the pre-draw listener below
                // decides whether the expand button appears.
                tv_right_text.setMaxLines(6);

                // The bubble drawable follows the sender oid, not the side, so a right-side
                // message from another oid still gets the ordinary background.
                if(msg !=null && msg.getOid() !=null && msg.getOid().equals(loginOid)){
                    ll_text_right.setBackgroundResource(R.drawable.img_chat_msgs_bg_me);
                }else{
                    ll_text_right.setBackgroundResource(R.drawable.img_chat_msgs_bg);
                }
                // dealContent colours matches with color_3f7ecc and passes the tapped text, which
                // contains a marker substring, to OnClick. The branches test the markers in order
                // and the first contains() match wins. For example, "fixphone111" followed by
                // 12345 loses its marker through replace and dials "tel:12345".
                TextUrlUtil.dealContent(new SpannableString(msgContent), tv_right_text, R.color.color_3f7ecc, lis_keywords, new TextUrlUtil.OnClickString() {
                    @Override
                    public void OnClick(String urlText) {

                        // The theme screen receives the title with the marker removed, and
                        // receives gno only when the message has a non-empty one.
                        if (urlText.contains("subject111")) {//主题
                            String title= urlText.replace("subject111","");
                            Intent intent1 = new Intent(context, RecommentThemeAct.class);
                            if(!StringUtils.isEmpty(msg.getGno())){
                                intent1.putExtra("gno",msg.getGno());
                            }

                            intent1.putExtra("title",title);
                            context.startActivity(intent1);
                        }else if(urlText.contains("link111")){//网页
                            String title= urlText.replace("link111","");
                            // The web screen gets the marker-stripped text as its url and
                            // "hideShare" set to "Y"; the link112 branch below does the same.
                            Intent intent = new Intent(context, TourNewsWebActivity.class);
                            intent.putExtra("url",title);
                            intent.putExtra("hideShare","Y");
                            context.startActivity(intent);
                        }else if(urlText.contains("link112")){//网页
                            String title= urlText.replace("link112","");
                            Intent intent = new Intent(context, TourNewsWebActivity.class);
                            intent.putExtra("url",title);
                            intent.putExtra("hideShare","Y");
                            context.startActivity(intent);
                        }else if(urlText.contains("fixphone111")){//电话
                            String title= urlText.replace("fixphone111","");
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + title));
                            context.startActivity(intent);
                        }else if(urlText.contains("fixphone112")){//电话
                            String title= urlText.replace("fixphone112","");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + title));
                            context.startActivity(intent);
                        }else if(urlText.contains("keyword111")){//关键词
                            urlText.replace("keyword111","");

                        }

                        // Runs after every span tap, including taps that matched no marker, and
                        // reports the tap only when the message has a gmid.
                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });


                // Line count is only known after layout, so the check waits for the next pre-draw
                // pass. The listener removes itself first so it runs once per bind rather than
                // every frame. Returning true lets that frame draw.
                tv_right_text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tv_right_text.getViewTreeObserver().removeOnPreDrawListener(this);
                        int linCount = tv_right_text.getLineCount();
                        //行数大于6行的时候展示一个‘全文’的按钮，并且限定TV只显示6行
                        if (linCount > 6) {
                            tv_right_text.setMaxLines(6);
                            tv_show_all_right.setVisibility(View.VISIBLE);
                            tv_show_all_right.setText("全文");
                        } else {
                            tv_show_all_right.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });

                // The full content is kept as the tag so the click handler reads it from the view,
                // and each bind replaces it with the current message's text.
                tv_right_text.setTag(msgContent);

                tv_right_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // While the static flag is true the tap does nothing, so rapid taps open
                        // at most one full-text screen; the flag is set before starting the
                        // activity.
                        if(ValUtils.isShowTextContent)return;
                        ValUtils.isShowTextContent=true;
                        // MsgConViewAct receives the untruncated text under the "txt" extra, not
                        // the six-line version shown in the bubble.
                        Intent intent=new Intent(context,MsgConViewAct.class);
                        intent.putExtra("txt",v.getTag().toString());
                        context.startActivity(intent);

                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });


                // The expand button behaves exactly like tapping the text: same guard, same
                // screen, same trace.
                tv_show_all_right.setTag(msgContent);
                tv_show_all_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(ValUtils.isShowTextContent)return;
                        ValUtils.isShowTextContent=true;
                        Intent intent=new Intent(context,MsgConViewAct.class);
                        intent.putExtra("txt",v.getTag().toString());
                        context.startActivity(intent);

                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });
                tv_right_text.setVisibility(View.VISIBLE);
            }else{
                // Hiding both views keeps a recycled row from showing a previous message's text or
                // its expand button.
                tv_right_text.setVisibility(View.GONE);
                tv_show_all_right.setVisibility(View.GONE);
            }

            //设置发送状态
            if(StringUtils.isEmpty(msg.getTmpid())){//隐藏状态图标

                // A message without a tmpid gets no status icon.
                iv_right_text_status_id.setVisibility(View.GONE);
            }else{//根据发送状态
                iv_right_text_status_id.setVisibility(View.VISIBLE);
                // Clears any retry listener left from an earlier bind before the state below
                // decides whether to set one again.
                iv_right_text_status_id.setOnClickListener(null);
                // "Y" shows the sy_minus icon turning with R.anim.tip at a constant rate under a
                // LinearInterpolator.
                if(msg.getIsCommitting()!=null&&"Y".equals(msg.getIsCommitting())){
                    //执行动画
                    final Animation c = AnimationUtils.loadAnimation(context,R.anim.tip);
                    LinearInterpolator l = new LinearInterpolator();
                    c.setInterpolator(l);

                    iv_right_text_status_id.setImageResource(R.drawable.sy_minus);
                    iv_right_text_status_id.setAnimation(c);

                }else if(msg.getIsCommitting()!=null&&"N".equals(msg.getIsCommitting())){//显示错误，可以点击重发

                    // "N" clears the running animation first so the error icon sits still, then
                    // makes the icon tappable for a resend.
                    iv_right_text_status_id.setAnimation(null);
                    iv_right_text_status_id.setImageResource(R.drawable.sy_exception);

                    iv_right_text_status_id.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap switches the icon back to the animated sending state at once,
                            // before the resend is attempted.
                            final Animation c = AnimationUtils.loadAnimation(context,R.anim.tip);
                            LinearInterpolator l = new LinearInterpolator();
                            c.setInterpolator(l);

                            iv_right_text_status_id.setImageResource(R.drawable.sy_minus);
                            iv_right_text_status_id.setAnimation(c);
                            // Re-parses the stored JSON instead of using the outer singleText. A
                            // successful parse resends through LoadChatDataUtils with the group's
                            // gno, "di", the @ target oid and the original message; otherwise a
                            // "发送失败" dialog is shown.
                            SingleText singleText=SingleText.fromJson(msg.getMsg());
                            if (singleText != null) {
                                LoadChatDataUtils.sendTextMsg(context, singleText.getText(), groupInfo.getGno(), "di", null, singleText.getAtOid(),msg);
                            }else{
                                DialogUtils.showMessage(context,"发送失败");
                            }

                        }
                    });

                }
            }
            //长按事件
            tv_right_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the text currently displayed in the view, which can differ from the
                    // stored content, together with the message and group state the dialog needs.
                    ViewHolderUtils.showMoreDialog(context,msg,loginUser,groupInfo,forbidden,position,adminOids,
                            null,((TextView)v).getText().toString(),token_type);
                    // Returning true consumes the long press.
                    return true;
                }
            });


            // Showing one container and hiding the other is what places the message on the right
            // in a row that holds both layouts.
            ll_right_msg.setVisibility(View.VISIBLE);
            ll_left_msg.setVisibility(View.GONE);
        } else {

            // The left branch mirrors the right one but never touches the send-status icon, since
            // that view sits in the hidden right container.
            ChatFHeadUtil.setUserAvatar(context,loginUser,groupInfo,msg,
                    forbidden,adminOids,"left",iv_head_left_f,tv_d_iden_left,tv_name_left,token_type);

            //设置消息格式
            if(!StringUtils.isEmpty(msgContent)){
                List<String> lis_keywords=new ArrayList<>();
                if(singleText.getKeywords()!=null&&singleText.getKeywords().size()>0){
                    lis_keywords.addAll(singleText.getKeywords());
                }
                tv_left_text.setMaxLines(6);

                // Uses the same sender-based background rule as the right side.
                if(msg !=null && msg.getOid() !=null && msg.getOid().equals(loginOid)){
                    ll_text_left.setBackgroundResource(R.drawable.img_chat_msgs_bg_me);
                }else{
                    ll_text_left.setBackgroundResource(R.drawable.img_chat_msgs_bg);
                }
                // Same marker dispatch as the right side: first contains() match wins, and the
                // trace runs afterwards for any tap when gmid is present.
                TextUrlUtil.dealContent(new SpannableString(msgContent), tv_left_text, R.color.color_3f7ecc, lis_keywords, new TextUrlUtil.OnClickString() {
                    @Override
                    public void OnClick(String urlText) {
                        if (urlText.contains("subject111")) {//主题
                            String title= urlText.replace("subject111","");
                            Intent intent1 = new Intent(context, RecommentThemeAct.class);
                            if(!StringUtils.isEmpty(msg.getGno())){
                                intent1.putExtra("gno",msg.getGno());
                            }
                            intent1.putExtra("title",title);
                            context.startActivity(intent1);
                        }else if(urlText.contains("link111")){//网页
                            String title= urlText.replace("link111","");
                            Intent intent = new Intent(context, TourNewsWebActivity.class);
                            intent.putExtra("url",title);
                            intent.putExtra("hideShare","Y");
                            context.startActivity(intent);
                        }else if(urlText.contains("link112")){//网页
                            String title= urlText.replace("link112","");
                            Intent intent = new Intent(context, TourNewsWebActivity.class);
                            intent.putExtra("url",title);
                            intent.putExtra("hideShare","Y");
                            context.startActivity(intent);
                        }else if(urlText.contains("fixphone111")){//电话
                            String title= urlText.replace("fixphone111","");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + title));
                            context.startActivity(intent);
                        }else if(urlText.contains("fixphone112")){//电话
                            String title= urlText.replace("fixphone112","");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + title));
                            context.startActivity(intent);
                        }else if(urlText.contains("keyword111")){//关键词
                            urlText.replace("keyword111","");

                        }
                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });
                // Made visible before the pre-draw listener is added; the order does not matter
                // because the line check only runs on the next draw pass.
                tv_left_text.setVisibility(View.VISIBLE);

                // Same one-shot line check as on the right: more than six lines shows the '全文'
                // button, otherwise it is hidden.
                tv_left_text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tv_left_text.getViewTreeObserver().removeOnPreDrawListener(this);
                        int linCount = tv_left_text.getLineCount();
                        //行数大于6行的时候展示一个‘全文’的按钮，并且限定TV只显示6行
                        if (linCount > 6) {
                            tv_left_text.setMaxLines(6);
                            tv_show_all_left.setVisibility(View.VISIBLE);
                            tv_show_all_left.setText("全文");
                        } else {
                            tv_show_all_left.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });


                // The tag carries this bind's full text for the click handler below.
                tv_left_text.setTag(msgContent);

                tv_left_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the same static guard as the right-side handlers, so a tap on
                        // either side is blocked while the flag is true.
                        if(ValUtils.isShowTextContent)return;
                        ValUtils.isShowTextContent=true;
                        Intent intent=new Intent(context,MsgConViewAct.class);
                        intent.putExtra("txt",v.getTag().toString());
                        context.startActivity(intent);

                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });

                // The expand button repeats the text-tap behaviour for the left bubble.
                tv_show_all_left.setTag(msgContent);

                tv_show_all_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ValUtils.isShowTextContent)return;
                        ValUtils.isShowTextContent=true;
                        Intent intent=new Intent(context,MsgConViewAct.class);
                        intent.putExtra("txt",v.getTag().toString());
                        context.startActivity(intent);

                        if(msg.getGmid()!=null){//光标打点
                            Intent traceService = new Intent(context, ClickActionTraceService.class);
                            traceService.putExtra("act", "MSG_IN");
                            traceService.putExtra("ext", msg.getGmid());
                            context.startService(traceService);
                        }
                    }
                });
            }else{
                // Clears both views so a recycled row does not keep earlier text when this
                // message's content is empty.
                tv_left_text.setVisibility(View.GONE);
                tv_show_all_left.setVisibility(View.GONE);
            }

            // Set even when the text view is hidden, so the listener always belongs to the current
            // message after recycling.
            tv_left_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the displayed text of the left view; the separator argument is null, as
                    // on the right side.
                    ViewHolderUtils.showMoreDialog(context,msg,loginUser,groupInfo,forbidden,position,adminOids,
                            null,((TextView)v).getText().toString(),token_type);
                    // Consuming the long press keeps the ordinary click from also firing after the
                    // dialog opens.
                    return true;
                }
            });


            // Mirrors the right branch's container switch, leaving only the left layout visible.
            ll_left_msg.setVisibility(View.VISIBLE);
            ll_right_msg.setVisibility(View.GONE);
        }
    }
}
