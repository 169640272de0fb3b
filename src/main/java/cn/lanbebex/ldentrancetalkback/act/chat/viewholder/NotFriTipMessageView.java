/*
 * Binds a chat row whose body is parsed as a SingleText, shown on either the left or the right
 * side. fillData sets the timestamp header with the same group-type 60 and glts rules as
 * NewsMessageView, then calls showMsg. showMsg chooses the side through
 * ViewHolderUtils.msgIsRight, sets the avatar through ChatFHeadUtil, and switches which of the two
 * layouts is visible. On the left side it also resolves the sender name.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SingleText;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class NotFriTipMessageView extends RecyclerView.ViewHolder implements CommonViewFill {

    public TextView tv_date;
    public ImageView iv_head_left;
    public ImageView iv_head_right;
    public LinearLayout ll_left_msg;
    public LinearLayout ll_right_msg;
    public TextView tv_left_text;
    public TextView tv_right_text;
    public TextView tv_name_left;
    public TextView tv_name_right;

    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;

    /**
     * Looks up the child views once per holder. The avatar that gets filled on each side comes
     * from the iv_head_*_offical ids.
     */
    public NotFriTipMessageView(View v){
        super(v);
        iv_head_left = (ImageView) v.findViewById(R.id.iv_head_left);
        iv_head_right = (ImageView) v.findViewById(R.id.iv_head_right);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        ll_left_msg = (LinearLayout) v.findViewById(R.id.ll_left_msg);
        ll_right_msg = (LinearLayout) v.findViewById(R.id.ll_right_msg);
        tv_left_text = (TextView) v.findViewById(R.id.tv_left_text);
        tv_right_text = (TextView) v.findViewById(R.id.tv_right_text);
        tv_name_left = (TextView) v.findViewById(R.id.tv_name_left);
        tv_name_right = (TextView) v.findViewById(R.id.tv_name_right);

        iv_head_left_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_right_offical);
    }


    @Override
    public void fillData(final Context context, String oId, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, final LoginUser user, long glts, final SyLR gp, final List<String> list, String token_type, final GroupForbidden forbidden, final Integer position) {
        // The header is shown only in type "60" groups, for a positive lts, when glts is -1 or
        // differs from the message's glts; all other cases hide it.
        if("60".equals(gp.getGpTp())){
            tv_date.setTag(msg);
            if(msg.getLts() > 0 && (glts != msg.getGlts() || glts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                if(DateUtil.isToday(msg.getLts())){
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                }else{
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            }else{
                tv_date.setVisibility(View.GONE);
            }
        }else{
            tv_date.setVisibility(View.GONE);
        }
        showMsg(context, oId, imageLoader, options, msg, user, gp, list, token_type, forbidden, position);
    }

    /**
     * Decides the side and the sender display for a recycled row. Only the chosen side's layout is
     * made visible.
     */
    @Override
    public void showMsg(Context context, String oId, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, LoginUser user, SyLR gp, List<String> list, String token_type, GroupForbidden forbidden, Integer position) {
        //用SingleText的解析
        final SingleText st = SingleText.fromJson(msg.getMsg());
        // When SingleText.fromJson yields null, the method returns before any visibility is set,
        // so the recycled holder keeps its previous layout.
        if(st == null){
            return ;
        }

        if(st != null && !TextUtils.isEmpty(st.getText())){
            String text = st.getText();
        }

        // On the right, the avatar is set with the identity and name views passed as null, and the
        // right name label is hidden.
        if(ViewHolderUtils.msgIsRight(gp, list, msg, oId, forbidden)){
            ChatFHeadUtil.setUserAvatar(context, user, gp, msg, forbidden, list, "right", iv_head_right_f, null, null, token_type);

            tv_name_right.setVisibility(View.GONE);
            ll_right_msg.setVisibility(View.VISIBLE);
            ll_left_msg.setVisibility(View.GONE);
        }else{
            ChatFHeadUtil.setUserAvatar(context, user, gp, msg, forbidden, list, "left", iv_head_left_f, null, null, token_type);

            // The left name follows a priority: first the locally known nickname for the sender's
            // oid, then the nm sent with the message, otherwise empty text so a recycled row shows
            // no earlier name.
            String userNickName = ChatFHeadUtil.getUserNickName(msg.getOid());
            //优先本地好友列表显示的名称
            if(!StringUtils.isEmpty(userNickName)){
                tv_name_left.setText(userNickName);
            }else if(!StringUtils.isEmpty(msg.getNm())){//其次发送时传递的名称
                tv_name_left.setText(msg.getNm());
            }else{
                tv_name_left.setText("");
            }

            ll_left_msg.setVisibility(View.VISIBLE);
            ll_right_msg.setVisibility(View.GONE);
        }
    }
}
