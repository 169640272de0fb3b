/*
 * Binds one chat message whose body is a JSON function card. It parses the card, places it on the
 * left or right, fills avatar, picture and caption, and makes the picture send a local broadcast
 * carrying the card. fillData is the entry point: it decides whether the timestamp header is shown
 * and then calls showMsg for everything else. ButterKnife.bind in the constructor injects the
 * views, so each annotated field must match a view in the inflated layout.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ActivityMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.ll_msg_left)
    LinearLayout ll_msg_left;
    @BindView(R.id.iv_head_left_offical)
    RoundAngleFImageView iv_head_left_f;
    @BindView(R.id.iv_head_right_offical)
    RoundAngleFImageView iv_head_right;
    @BindView(R.id.tv_name_right)
    TextView tv_name_right;
    @BindView(R.id.ll_msg_right)
    LinearLayout ll_msg_right;
    @BindView(R.id.iv_pic_left)
    ImageView iv_pic_left;
    @BindView(R.id.tv_bt_left)
    TextView tv_bt_left;
    @BindView(R.id.iv_pic_right)
    ImageView iv_pic_right;
    @BindView(R.id.tv_bt_right)
    TextView tv_bt_right;

    public ActivityMessageView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillData(Context context, String myAcc, ImageLoader loader, DisplayImageOptions options,
                         GMsg gMsg, LoginUser loginUser, long maxGlts, final SyLR mGroupInfo,
                         List<String> list, String infoShowType, GroupForbidden gf, Integer gpTipFlag) {
        // The timestamp header appears only in groups whose type string is "60"; every other group
        // hides it.
        if ("60".equals(mGroupInfo.getGpTp())) {
            // The tag ties the date view to the message it was last bound for.
            tv_date.setTag(gMsg);
            // The header is shown when the message has a positive time and maxGlts is either -1 or
            // different from this message's glts; with maxGlts 500, a message with glts 500 hides
            // the header while one with glts 499 shows it.
            if (gMsg.getLts() > 0 && (maxGlts != gMsg.getGlts() || maxGlts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Today's messages show only hours and minutes, and older ones use the
                // date-and-time format.
                if (DateUtil.isToday(gMsg.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(gMsg.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(gMsg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }
        showMsg(context, myAcc, loader, options, gMsg, loginUser, mGroupInfo, list, infoShowType, gf, gpTipFlag);
    }

    @Override
    public void showMsg(final Context act, String myAcc, ImageLoader loader, DisplayImageOptions options,
                        GMsg gMsg, LoginUser loginUser, SyLR mGroupInfo, List<String> list, String infoShowType, GroupForbidden gf, Integer gpTipFlag) {
        // When fromJson yields null, binding stops here and no view in this holder is changed.
        final GpFuncModel model = GpFuncModel.fromJson(gMsg.getMsg());
        if (model == null) {
            return;
        }
        if (ViewHolderUtils.msgIsRight(mGroupInfo, list, gMsg, myAcc, gf)) {// 是自己发的信息,显示在右边
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            // Only the right side passes a name view, so the sender name is filled for right-hand
            // messages alone.
            ChatFHeadUtil.setUserAvatar(act, loginUser, mGroupInfo, gMsg, gf, list, "right", iv_head_right, null, tv_name_right, infoShowType);
            // Picture and caption are set only when present; a null value skips the call.
            if (model.getImg() != null) {
                ImageLoader.getInstance().displayImage(model.getImg(), iv_pic_right, ImageUtil.getWhiteOptionsInstance());
            }
            if (model.getFuncNm() != null) {
                tv_bt_right.setText(model.getFuncNm());
            }
            // Tapping the picture sends the parsed card as the "funcRel" extra through
            // LocalBroadcastManager, so only receivers registered in this app process see it;
            // model and act are final so the listener can capture them.
            iv_pic_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT");
                    i2.putExtra("funcRel", model);
                    LocalBroadcastManager.getInstance(act).sendBroadcast(i2);
                }
            });
        } else {// 非自己发的信息,显示在左边
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            ChatFHeadUtil.setUserAvatar(act, loginUser, mGroupInfo, gMsg, gf, list, "left", iv_head_left_f, null, null, infoShowType);
            if (model.getImg() != null) {
                ImageLoader.getInstance().displayImage(model.getImg(), iv_pic_left, ImageUtil.getWhiteOptionsInstance());
            }
            if (model.getFuncNm() != null) {
                tv_bt_left.setText(model.getFuncNm());
            }
            iv_pic_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT");
                    i2.putExtra("funcRel", model);
                    LocalBroadcastManager.getInstance(act).sendBroadcast(i2);
                }
            });
        }
    }
}
