/*
 * Binds a chat message whose body is a JSON-encoded JlModel into a row with a left and a right
 * bubble. fillData hides the date row and calls showMsg. showMsg parses the body, stops early when
 * parsing gives null, and otherwise uses ViewHolderUtils.msgIsRight to pick the side to show. The
 * chosen side gets the sender avatar, title, content and a strip of participant avatars. It also
 * gets a tap handler that opens CreateJiAct with a built URL, and a long-press handler that sends
 * users whose openId is "anony" to LoginAct and opens ViewHolderUtils.showMoreDialog for everyone
 * else. Both branches run the same steps on separate sets of views.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.jl.CreateJiAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.JlModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JlMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    public TextView tv_date;
    /** 左边 **/
    public LinearLayout ll_left_msg;//左边布局
    public RoundAngleFImageView iv_head_left_f;
    public TextView tv_name_left;

    /** 右边 **/
    public LinearLayout ll_right_msg;
    public RoundAngleFImageView iv_head_right_f;
    /**
     * These four views belong to the left bubble; the right bubble's matching views follow them.
     */
    public TextView tv_jl_title_left;
    public TextView tv_jl_content_left;
    public LinearLayout view_header_left;

    public LinearLayout ll_jl_msg_left;//接龙的msg视图

    public TextView tv_jl_title_right;
    public TextView tv_jl_content_right;
    public LinearLayout view_header_right;
    public LinearLayout ll_jl_msg_right;//接龙的msg视图

    /**
     * Looks up both bubbles' views once so each bind only updates content, visibility and
     * listeners.
     */
    public JlMessageView(View convertView) {
        super(convertView);
        tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        /** 左边 **/
        ll_left_msg = (LinearLayout) convertView.findViewById(R.id.ll_left_msg);
        iv_head_left_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_left_offical);
        tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);

        /** 右边 **/
        ll_right_msg = (LinearLayout) convertView.findViewById(R.id.ll_right_msg);
        iv_head_right_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_right_offical);

        tv_jl_title_left = (TextView) convertView.findViewById(R.id.tv_jl_title_left);
        tv_jl_content_left = (TextView) convertView.findViewById(R.id.tv_jl_content_left);
        view_header_left = (LinearLayout)convertView.findViewById(R.id.view_header_left);
        ll_jl_msg_left = (LinearLayout) convertView.findViewById(R.id.ll_jl_msg_left);

        tv_jl_title_right = (TextView) convertView.findViewById(R.id.tv_jl_title_right);
        tv_jl_content_right = (TextView) convertView.findViewById(R.id.tv_jl_content_right);
        view_header_right = (LinearLayout)convertView.findViewById(R.id.view_header_right);
        ll_jl_msg_right = (LinearLayout) convertView.findViewById(R.id.ll_jl_msg_right);

    }
    @Override
    public void fillData(Context cnt, String orgId, ImageLoader imageLoader, DisplayImageOptions options, GMsg gm, LoginUser loginUser, long today, SyLR groupInfo, List<String> adminList, String openId, GroupForbidden gforbidden, Integer position) {
        // The date row is hidden for every message of this kind.
        tv_date.setVisibility(View.GONE);
        showMsg(cnt, orgId, imageLoader, options, gm, loginUser, groupInfo, adminList, openId, gforbidden, position);
    }

    @Override
    public void showMsg(final Context act, String orgId,
                        ImageLoader imageLoader, DisplayImageOptions options, final GMsg gm,
                        final LoginUser loginUser, SyLR groupInfo,
                        List<String> adminList, String openId, GroupForbidden gforbidden,
                        Integer position) {
        // A null model returns before anything is set, so the row keeps whatever its last bind
        // left in it.
        final JlModel jlModel = JlModel.fromJson(gm.getMsg());
        if (jlModel == null) {
            return;
        }
        // True shows the right bubble; the visibility of both bubbles is set at the end of each
        // branch.
        if( ViewHolderUtils.msgIsRight(groupInfo, adminList, gm, orgId, gforbidden)) {
            //设置头像
            ChatFHeadUtil.setUserAvatar(act, loginUser, groupInfo, gm, gforbidden, adminList, "right", iv_head_right_f, null, null, openId);
            // A null title or content skips setText, so that view keeps the text it already holds.
            if (jlModel.getTitle() != null){
                tv_jl_title_right.setText(jlModel.getTitle());
            }
            if (jlModel.getContent() != null){
                tv_jl_content_right.setText(jlModel.getContent());
            }
            // Cleared before refilling, so a recycled row does not stack avatars from earlier
            // messages.
            view_header_right.removeAllViews();

            // Adds one avatar item per head URL; for example, three URLs add three items. An empty
            // or null list hides the strip.
            if (jlModel.getJlHeads()!=null && jlModel.getJlHeads().size()>0){
                view_header_right.setVisibility(View.VISIBLE);
                for (int i = 0;i < jlModel.getJlHeads().size();i++){
                    // Inflated with no parent, so the strip's addView supplies the item's layout
                    // params.
                    View item_avatar = LayoutInflater.from(act).inflate(R.layout.list_item_jl, null);
                    ImageView iv_avatar = (ImageView) item_avatar.findViewById(R.id.iv_header);
                    ImageLoader.getInstance().displayImage(jlModel.getJlHeads().get(i), iv_avatar);
                    view_header_right.addView(item_avatar);
                }
            } else {
                view_header_right.setVisibility(View.GONE);
            }

            // The message is stored as the view's tag, and the click handler reads it back to pass
            // as the "msg" extra.
            ll_jl_msg_right.setTag(gm);
            ll_jl_msg_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg curMsg = (GMsg) v.getTag();
                    // Without a jlId a tap does nothing.
                    if (jlModel.getJlId() != null) {
                        String url;
                        // The id is URL-encoded before it is put into the query string.
                        String jlIdParam = Uri.encode(String.valueOf(jlModel.getJlId()));
                        // The openId parameter is added only when the stored login openId equals
                        // the model's openId; otherwise the URL carries just jlId and fromApp.
                        if (LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(jlModel.getOpenId())) {
                            url = "http://www.chatapp.example/god/jielong/jielongBm" + "?jlId=" + jlIdParam + "&openId=" + LoginDao.getOpenId(ViewHolderUtils.getDb()) + "&fromApp=" + act.getString(R.string.from_app);
                        } else {
                            url = "http://www.chatapp.example/god/jielong/jielongBm" + "?jlId=" + jlIdParam + "&fromApp=" + act.getString(R.string.from_app);
                        }

                        // CreateJiAct receives the built address as "url" and the tagged message
                        // as "msg".
                        Intent intent = new Intent(act, CreateJiAct.class);
                        intent.putExtra("url", url);
                        intent.putExtra("msg", curMsg);
                        act.startActivity(intent);
                    }
                }
            });

            // Returning true consumes the long press, so the click listener does not run on release.
            ll_jl_msg_right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // openId equal to "anony" opens the login screen instead of the message menu.
                    if(openId != null && "anony".equals(openId)){
                        act.startActivity(new Intent(act, LoginAct.class));
                    }else{
                        GMsg curMsg = (GMsg) v.getTag();
                        // Passes the bound position so the dialog can refer to this row.
                        ViewHolderUtils.showMoreDialog(act, gm ,loginUser, groupInfo, gforbidden, position, adminList, null, null, openId);
                    }
                    return true;
                }
            });
            ll_right_msg.setVisibility( View.VISIBLE );
            ll_left_msg.setVisibility( View.GONE );
        }else{
            // 点击头像事件处理
            ChatFHeadUtil.setUserAvatar(act, loginUser, groupInfo, gm, gforbidden, adminList, "left", iv_head_left_f, null, null, openId);
            // The sender name is hidden on the left bubble.
            tv_name_left.setVisibility(View.GONE);
            if (jlModel.getTitle() != null){
                tv_jl_title_left.setText(jlModel.getTitle());
            }
            if (jlModel.getContent() != null){
                tv_jl_content_left.setText(jlModel.getContent());
            }
            // Cleared before refilling, as on the right side.
            view_header_left.removeAllViews();

            if (jlModel.getJlHeads()!=null && jlModel.getJlHeads().size()>0){
                view_header_left.setVisibility(View.VISIBLE);
                for (int i = 0;i < jlModel.getJlHeads().size();i++){
                    View item_avatar = LayoutInflater.from(act).inflate(R.layout.list_item_jl, null);
                    ImageView iv_avatar = (ImageView) item_avatar.findViewById(R.id.iv_header);
                    ImageLoader.getInstance().displayImage(jlModel.getJlHeads().get(i), iv_avatar);
                    view_header_left.addView(item_avatar);
                }
            } else {
                view_header_left.setVisibility(View.GONE);
            }
            // Same tag and tap handling as the right bubble, on the left container.
            ll_jl_msg_left.setTag(gm);
            ll_jl_msg_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg curMsg = (GMsg) v.getTag();
                    if (jlModel.getJlId() != null) {
                        String url;
                        String jlIdParam = Uri.encode(String.valueOf(jlModel.getJlId()));
                        // Same rule as the right side: the login openId is appended only for the
                        // model's own openId.
                        if (LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(jlModel.getOpenId())) {
                            url = "http://www.chatapp.example/god/jielong/jielongBm" + "?jlId=" + jlIdParam + "&openId=" + LoginDao.getOpenId(ViewHolderUtils.getDb()) + "&fromApp=" + act.getString(R.string.from_app);
                        } else {
                            url = "http://www.chatapp.example/god/jielong/jielongBm" + "?jlId=" + jlIdParam + "&fromApp=" + act.getString(R.string.from_app);
                        }
                        Intent intent = new Intent(act, CreateJiAct.class);
                        intent.putExtra("url", url);
                        intent.putExtra("msg", curMsg);
                        act.startActivity(intent);
                    }
                }
            });

            // true is returned here too, so a long press is not followed by the click action.
            ll_jl_msg_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Anonymous users are sent to log in; other users get the same menu as on the
                    // right side.
                    if(openId != null && "anony".equals(openId)){
                        act.startActivity(new Intent(act, LoginAct.class));
                    }else{
                        GMsg curMsg = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, gm ,loginUser, groupInfo, gforbidden, position, adminList, null, null, openId);
                    }
                    return true;
                }
            });
            // The left bubble is shown and the right one hidden so a recycled row displays only
            // one side.
            ll_left_msg.setVisibility( View.VISIBLE );
            ll_right_msg.setVisibility( View.GONE );
        }


    }

}
