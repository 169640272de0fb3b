/*
 * Renders a chat message whose body is a JSON vote into a recycled RecyclerView row, drawn on
 * either the right or the left side of the conversation. fillData first decides whether to show a
 * timestamp header and then hands off to showMsg. showMsg parses the body into a VoteRes, picks a
 * side through ViewHolderUtils.msgIsRight, and fills the title, image, first two options, avatar
 * and click handlers for that side only. Left-side rows also get up to three tag avatars built by
 * addTag. Every touched view carries the GMsg as its tag, so most click handlers read the message
 * bound at click time.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote.ResultForVoteAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.OrgTags;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteRes;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds both a left and a right copy of the vote bubble inside one item view. Each bind shows one
 * copy and hides the other, so the same holder can serve either side after recycling.
 */
public class VoteMessageView extends RecyclerView.ViewHolder implements CommonViewFill{

    public static final String TYPE_TRIP_VOTE = "TYPE_TRIP_VOTE";
    private ImageView iv_vote_transmit_left;
    /**
     * Looked up in the constructor, but showMsg draws avatars into iv_head_left_f and
     * iv_head_right_f instead.
     */
    public ImageView iv_head_left,iv_head_right;
    public TextView tv_date;
    public TextView tv_name_left,tv_name_right;
    /**
     * ll_msg_* wrap a whole side and are toggled per bind. Clicking ll_nc_* opens the vote result
     * page for that side.
     */
    public LinearLayout ll_msg_left,ll_msg_right,ll_nc_left,ll_nc_right;

    private SquareImageView iv_image_vote_right;
    private SquareImageView iv_image_vote_left;

    private TextView tv_group_vote_title_left;
    private TextView tv_group_vote_title_right;
    private TextView tv_group_vote_left;
    private TextView tv_group_vote_right;
    /**
     * showMsg writes text only into options 1 and 2. Options 3 to 5 only receive the message tag.
     */
    private TextView tv_vote_option1_left;
    private TextView tv_vote_option2_left;
    private TextView tv_vote_option3_left;
    private TextView tv_vote_option4_left;
    private TextView tv_vote_option5_left;

    private RelativeLayout rl_vote_option3_left;
    private RelativeLayout rl_vote_option4_left;
    private RelativeLayout rl_vote_option5_left;

    public LinearLayout ll_share_left;
    public LinearLayout ll_more_left;
    private TextView tv_vote_option1_right;
    private TextView tv_vote_option2_right;
    private TextView tv_vote_option3_right;
    private TextView tv_vote_option4_right;
    private TextView tv_vote_option5_right;

    private RelativeLayout rl_vote_option3_right;
    private RelativeLayout rl_vote_option4_right;
    private RelativeLayout rl_vote_option5_right;

    public LinearLayout ll_share_right;
    public LinearLayout ll_more_right;

    /**
     * Refilled by addTag on every left-side bind. Right-side binds leave it unchanged.
     */
    private LinearLayout ll_tags;

    /**
     * Rounded avatar views bound from the *_offical ids; ChatFHeadUtil.setUserAvatar draws the
     * sender's avatar into these.
     */
    public RoundAngleFImageView iv_head_left_f,iv_head_right_f;

    /**
     * Binds every child view once, when the holder is created, so later binds only update content.
     */
    public VoteMessageView(View itemView) {
        super(itemView);
        iv_head_left = (ImageView)itemView.findViewById(R.id.iv_head_left);
        iv_head_right = (ImageView)itemView.findViewById(R.id.iv_head_right);
        tv_date = (TextView)itemView.findViewById(R.id.tv_date);
        tv_name_left = (TextView)itemView.findViewById(R.id.tv_name_left);
        tv_name_right = (TextView)itemView.findViewById(R.id.tv_name_right);
        ll_msg_left = (LinearLayout)itemView.findViewById(R.id.ll_msg_left);
        ll_msg_right = (LinearLayout)itemView.findViewById(R.id.ll_msg_right);
        ll_nc_left = (LinearLayout)itemView.findViewById(R.id.ll_nc_left);
        ll_nc_right = (LinearLayout)itemView.findViewById(R.id.ll_nc_right);
        tv_name_right = (TextView)itemView.findViewById(R.id.tv_name_right);

        iv_image_vote_right = (SquareImageView)itemView.findViewById(R.id.iv_image_vote_right);
        iv_image_vote_left = (SquareImageView)itemView.findViewById(R.id.iv_image_vote_left);
        tv_group_vote_title_left = (TextView)itemView.findViewById(R.id.tv_group_vote_title_left);
        tv_group_vote_title_right = (TextView)itemView.findViewById(R.id.tv_group_vote_title_right);
        tv_group_vote_left = (TextView)itemView.findViewById(R.id.tv_group_vote_left);
        tv_group_vote_right = (TextView)itemView.findViewById(R.id.tv_group_vote_right);
        tv_vote_option1_left = (TextView)itemView.findViewById(R.id.tv_vote_option1_left);
        tv_vote_option2_left = (TextView)itemView.findViewById(R.id.tv_vote_option2_left);
        tv_vote_option3_left = (TextView)itemView.findViewById(R.id.tv_vote_option3_left);
        tv_vote_option4_left = (TextView)itemView.findViewById(R.id.tv_vote_option4_left);
        tv_vote_option5_left = (TextView)itemView.findViewById(R.id.tv_vote_option5_left);

        rl_vote_option3_left = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_left);
        rl_vote_option4_left = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_left);
        rl_vote_option5_left = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_left);

        ll_share_left = (LinearLayout)itemView.findViewById(R.id.ll_share_left);
        ll_more_left = (LinearLayout)itemView.findViewById(R.id.ll_more_left);
        tv_vote_option1_right = (TextView)itemView.findViewById(R.id.tv_vote_option1_right);
        tv_vote_option2_right = (TextView)itemView.findViewById(R.id.tv_vote_option2_right);
        tv_vote_option3_right = (TextView)itemView.findViewById(R.id.tv_vote_option3_right);
        tv_vote_option4_right = (TextView)itemView.findViewById(R.id.tv_vote_option4_right);
        tv_vote_option5_right = (TextView)itemView.findViewById(R.id.tv_vote_option5_right);

        rl_vote_option3_right = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_right);
        rl_vote_option4_right = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_right);
        rl_vote_option5_right = (RelativeLayout)itemView.findViewById(R.id.rl_vote_option5_right);

        ll_share_right = (LinearLayout)itemView.findViewById(R.id.ll_share_right);
        ll_more_right = (LinearLayout)itemView.findViewById(R.id.ll_more_right);

        ll_tags = (LinearLayout)itemView.findViewById(R.id.ll_tags);

        iv_head_left_f = (RoundAngleFImageView)itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView)itemView.findViewById(R.id.iv_head_right_offical);
    }

    @Override
    public void fillData(final Context act, String selfId, ImageLoader imgLoader, DisplayImageOptions options
            , GMsg msg, LoginUser user, long prevTm, SyLR gp, List<String> admins, String token, GroupForbidden groupForbidden, Integer position){
        // The timestamp header is considered only when the group's gpTp is "60". Any other group
        // type always hides it.
        if("60".equals(gp.getGpTp())) {
            tv_date.setTag(msg);
            // Shown when the message has a positive lts and prevTm either differs from this
            // message's glts or is -1. Example: prevTm = -1 with lts > 0 always shows the header,
            // while prevTm equal to glts hides it.
            if (msg.getLts() > 0 && (prevTm != msg.getGlts() || prevTm == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Same-day times use the short sdf_HHMM pattern. Older ones go through FormatUitl
                // with sdf_YYYYMMDD_HHSS.
                if (DateUtil.isToday(msg.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);
            }
        }else{
            tv_date.setVisibility(View.GONE);
        }
        // The body is rendered whether or not the header is shown.
        showMsg(act,selfId,imgLoader,options,msg,user,gp,admins,token,groupForbidden,position);
    }

    @Override
    public void showMsg(final Context act, String selfId, ImageLoader imageLoader, DisplayImageOptions options
            , final GMsg msg, final LoginUser user, final SyLR gp, final List<String> admins, final String token, final GroupForbidden groupForbidden, final Integer position){
        // An empty body returns without touching any view, so a recycled holder keeps whatever its
        // previous message displayed.
        if(!StringUtils.isEmpty(msg.getMsg())) {
            final VoteRes res = VoteRes.fromJson(msg.getMsg());
            // msgIsRight decides the side from the group, admins, message, own id and forbidden
            // state. The other side is set GONE because the holder may have shown it for an
            // earlier message.
            if (ViewHolderUtils.msgIsRight(gp, admins, msg, selfId, groupForbidden)) {
                ll_msg_left.setVisibility(View.GONE);
                ll_msg_right.setVisibility(View.VISIBLE);
                ChatFHeadUtil.setUserAvatar(act,user,gp,msg,groupForbidden,admins,"right"
                        ,iv_head_right_f,null,null,token);

                // Right-side rows never show a sender name.
                tv_name_right.setText("");
                tv_name_right.setVisibility(View.GONE);

                tv_group_vote_title_right.setTag(msg);
                // Title and image are written only when present. If they are absent, the view
                // keeps its earlier content.
                if(!StringUtils.isEmpty(res.getTitle())){
                    tv_group_vote_title_right.setText(res.getTitle());
                }

                iv_image_vote_right.setTag(msg);
                if(!StringUtils.isEmpty(res.getImg())){
                    imageLoader.displayImage(res.getImg(), iv_image_vote_right, ImageUtil.getImageOptionsInstance());
                }

                tv_vote_option1_right.setTag(msg);
                tv_vote_option2_right.setTag(msg);
                tv_vote_option3_right.setTag(msg);
                tv_vote_option4_right.setTag(msg);
                tv_vote_option5_right.setTag(msg);
                // Only the first two options are written. With one option the second line is
                // blanked, and with zero options both keep their earlier text. Example: ops of
                // size 3 fills option 1 and 2 from index 0 and 1 and ignores index 2.
                if(res.getOps().size()>0){
                    tv_vote_option1_right.setText(res.getOps().get(0).toString());
                    tv_vote_option2_right.setText(res.getOps().size()>1?res.getOps().get(1).toString():"");
                }

                ll_more_right.setTag(msg);
                // Listeners are replaced on each bind, so a recycled holder drops the previous
                // message's handler. The dialog receives the msg and position captured at bind
                // time, not the view tag.
                ll_more_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        ViewHolderUtils.showMoreDialog(act,msg,user,gp,groupForbidden,position,admins,null,null,token);
                    }
                });
                ll_share_right.setTag(msg);
                // Share reads the message from the view tag and always sends it as SHARE_TYPE_MSG.
                // For msgType "sq" it also passes fromSq=Y and the group.
                ll_share_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        Intent sI = new Intent(act, ShareForPullAct.class);
                        sI.putExtra("msg",um);
                        sI.putExtra("type", "SHARE_TYPE_MSG");
                        if("sq".equals(um.getMsgType())){
                            sI.putExtra("fromSq","Y");
                            sI.putExtra("gp",gp);
                        }
                        act.startActivity(sI);
                    }
                });
                ll_nc_right.setTag(msg);
                // The vote URL is captured at bind time. The click appends oid, isapp and fromApp
                // joined with '&', so the URL is expected to already carry a query string.
                // Example: a base ending in '?id=5' becomes '?id=5&oid=<open
                // id>&isapp=Y&fromApp=<from_app string>'.
                final String urld = res.getUrl();
                ll_nc_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        // The open id is read from the login database at click time, not at bind
                        // time.
                        String oid = LoginDao.getOpenId(ViewHolderUtils.getDb());
                        String url = urld+"&oid="+oid+"&isapp=Y&fromApp="+act.getString(R.string.from_app);
                        Intent intent = new Intent(act, ResultForVoteAct.class);
                        intent.putExtra("url",url);
                        intent.putExtra("msg",um);
                        act.startActivity(intent);
                        // The click trace service is started only for messages with a gmid. It
                        // reports action MSG_IN with the gmid as ext, after the result page has
                        // been launched.
                        if(um.getGmid()!=null) {
                            Intent six = new Intent(act, ClickActionTraceService.class);
                            six.putExtra("act", "MSG_IN");
                            six.putExtra("ext", um.getGmid());
                            act.startService(six);
                        }
                    }
                });
            } else {
                ll_msg_left.setVisibility(View.VISIBLE);
                ll_msg_right.setVisibility(View.GONE);

                ChatFHeadUtil.setUserAvatar(act,user,gp,msg,groupForbidden,admins,"left"
                        ,iv_head_left_f,null,null,token);
                // Tag avatars are rebuilt only for left-side rows.
                addTag(act,msg);
                // Name priority is a nickname from ChatFHeadUtil for the sender's oid, then the
                // message's nm, then blank. The blank branch leaves visibility as it was.
                String nickName = ChatFHeadUtil.getUserNickName(msg.getOid());
                if(!StringUtils.isEmpty(nickName)){
                    tv_name_left.setText(nickName);
                    tv_name_left.setVisibility(View.VISIBLE);
                }else if(!StringUtils.isEmpty(msg.getNm())){
                    tv_name_left.setText(msg.getNm());
                    tv_name_left.setVisibility(View.VISIBLE);
                }else{
                    tv_name_left.setText("");
                }
                // Groups whose tp is "10" hide the name regardless of which branch above ran.
                if(gp.getTp().equals("10")){
                    tv_name_left.setVisibility(View.GONE);
                }

                tv_group_vote_title_left.setTag(msg);
                if(!StringUtils.isEmpty(res.getTitle())){
                    tv_group_vote_title_left.setText(res.getTitle());
                }
                iv_image_vote_left.setTag(msg);
                if(!StringUtils.isEmpty(res.getImg())){
                    imageLoader.displayImage(res.getImg(), iv_image_vote_left, ImageUtil.getImageOptionsInstance());
                }
                tv_vote_option1_left.setTag(msg);
                tv_vote_option2_left.setTag(msg);
                tv_vote_option3_left.setTag(msg);
                tv_vote_option4_left.setTag(msg);
                tv_vote_option5_left.setTag(msg);
                // Same two-option rule as on the right side: one option blanks the second line,
                // and none leaves both untouched.
                if(res.getOps().size()>0){
                    tv_vote_option1_left.setText(res.getOps().get(0).toString());
                    tv_vote_option2_left.setText(res.getOps().size()>1?res.getOps().get(1).toString():"");
                }

                ll_more_left.setTag(msg);
                ll_more_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        ViewHolderUtils.showMoreDialog(act,msg,user,gp,groupForbidden,position,admins,null,null,token);
                    }
                });
                ll_share_left.setTag(msg);
                ll_share_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        Intent sI = new Intent(act, ShareForPullAct.class);
                        sI.putExtra("msg",um);
                        sI.putExtra("type", "SHARE_TYPE_MSG");
                        if("sq".equals(um.getMsgType())){
                            sI.putExtra("fromSq","Y");
                            sI.putExtra("gp",gp);
                        }
                        act.startActivity(sI);
                    }
                });
                ll_nc_left.setTag(msg);
                // Builds the URL and sends the trace exactly as the right-side handler does, using
                // this side's captured url.
                final String urld = res.getUrl();
                ll_nc_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMsg um = (GMsg)v.getTag();
                        String oid = LoginDao.getOpenId(ViewHolderUtils.getDb());
                        String url = urld+"&oid="+oid+"&isapp=Y&fromApp="+act.getString(R.string.from_app);
                        Intent intent = new Intent(act, ResultForVoteAct.class);
                        intent.putExtra("url",url);
                        intent.putExtra("msg",um);
                        act.startActivity(intent);
                        if(um.getGmid()!=null) {
                            Intent six = new Intent(act, ClickActionTraceService.class);
                            six.putExtra("act", "MSG_IN");
                            six.putExtra("ext", um.getGmid());
                            act.startService(six);
                        }
                    }
                });
            }
        }
    }

    /**
     * 最多显示三个标签头像
     * @param msgF
     */
    private void addTag(Context context, GMsg msgF){
        // Starts as an empty list, so a message without tags still reaches the container cleanup
        // below.
        ArrayList<OrgTags> orgTages = new ArrayList<>();
        // The TypeToken keeps the OrgTags element type at runtime, so the JSON array is parsed
        // into OrgTags objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<OrgTags>>() {}.getType();
        if(!StringUtils.isEmpty(msgF.getTags())){
            orgTages = DataGson.getInstance().fromJson(msgF.getTags(),listType);
        }
        // Cleared before adding, so a recycled holder does not stack tags from earlier messages
        // onto the new ones.
        ll_tags.removeAllViews();
        // The parsed list is null-checked because fromJson may return null.
        if(orgTages!=null && orgTages.size()>0){
            //遍历标签并显示
            int num = orgTages.size()<3?orgTages.size():3;
            for(int i=0;i<num;i++){
                OrgTags orgTag = orgTages.get(i);
                // Inflated with ll_tags as parent but not attached, so the container's layout
                // params apply and the addView below is the only attach.
                View tagRoot = LayoutInflater.from(context).inflate(R.layout.item_tags_msg_avatar,ll_tags,false);
                ImageView iv = (ImageView) tagRoot.findViewById(R.id.iv_head_offical);
                // A null entry, or one without img, gets the head_no_f placeholder image.
                if(orgTag!=null && !StringUtils.isEmpty(orgTag.getImg())) {
                    ImageLoader.getInstance().displayImage(orgTag.getImg(),iv, ImageUtil.getHeadFOptionsInstance());
                }else{
                    iv.setImageResource(R.drawable.head_no_f);
                }
                // Only tags with a url are enabled and carry their OrgTags as the view tag. Others
                // are disabled.
                if(orgTag!=null && !StringUtils.isEmpty(orgTag.getUrl())){
                    iv.setTag(orgTag);
                    iv.setEnabled(true);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }else{
                    iv.setEnabled(false);
                }
                ll_tags.addView(tagRoot);
            }
        }
    }

}
