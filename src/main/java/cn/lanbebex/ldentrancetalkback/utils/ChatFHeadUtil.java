/*
 * Fills in the avatar, level tag and display name on the left side of a chat message and binds the
 * avatar's tap and long-press handlers. setUserAvatar stores the GMsg as the avatar view's tag,
 * and both handlers read the message back from the view, so they act on whichever message was
 * bound last. Display names come from getUserNickName, which caches contact notes in the static
 * nickNameMap shared by every call. What a tap opens depends on the group type, the viewer's and
 * sender's admin roles and, for admins, an isolation status fetched asynchronously.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.IsolationModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 只负责设置聊天消息左侧头像、标记、昵称
 */
public class ChatFHeadUtil {
    public final static String ID_TYPE_BS = "S";
    public final static String ID_TYPE_CS = "C";
    public final static String ID_TYPE_LD = "L";

    public final static String ID_TYPE_USER = "USER";
    public final static String ID_TYPE_OFFICIAL = "OFFICIAL";
    public final static String ID_TYPE_ADMIN = "ADMIN";
    public final static String ID_TYPE_LRM = "LRM";
    public final static String ID_TYPE_LRM_M = "LRM_M";
    // 缓存联系人备注名
    public static Map<String, String> nickNameMap = new HashMap<>();

    private static String userTag;

    /**
     * For idType "L" it shows the guide label in orange; the tag layout ends up hidden in every
     * case.
     */
    @Deprecated
    public static void setUserIdenty(Context context, String idType, ImageView tagIcon, LinearLayout tagLy, ImageView robotTag, TextView nickName, boolean isMsgRobot) {
        if (ID_TYPE_LD.equals(idType)) {
            nickName.setText(R.string.lb_guide);
            nickName.setTextColor(context.getResources().getColor(R.color.color_f96420));
        } else {
            isMsgRobot = false;
        }
        if (isMsgRobot) {
            tagLy.setVisibility(View.GONE);
        } else {
            tagLy.setVisibility(View.GONE);
        }
    }

    /**
     * containsKey rather than a null check is used, so a null note is cached too and a contact
     * without a note hits the database only once.
     */
    public static String getUserNickName(String uoId) {
        if (nickNameMap.containsKey(uoId))
            return nickNameMap.get(uoId);
        String nickName = ContactDao.getContactNoteByOid(x.getDb(MyApp.daoConfig), uoId);
        nickNameMap.put(uoId, nickName);
        return nickName;
    }
    public static void setUserAvatar(final Context mContext, final LoginUser user, final SyLR groupInfo,
                                     final GMsg msg, final GroupForbidden forbidden,
                                     final List<String> admin, final String gpPms,
                                     final RoundAngleFImageView headImg, TextView tagIcon, TextView nickName, final String token_type) {
        // The tag is set first because both listeners below read the message through v.getTag()
        // instead of the captured msg.
        headImg.setTag(msg);
        headImg.setVisibility(View.VISIBLE);
        // A thumbnail URL is built from img when present; otherwise the default head drawable is
        // shown.
        if (!StringUtils.isEmpty(msg.getImg())) {
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), headImg, ImageUtil.getHeadFOptionsInstance());
        } else {
            headImg.setImageResource(R.drawable.head_no);
        }

        if (groupInfo != null && nickName != null) {
            // Group type "10" hides the name entirely. Otherwise the cached contact note wins over
            // the sender's own name, with empty text as the last resort.
            if(groupInfo.getTp().equals("10")) {
                nickName.setVisibility(View.GONE);
            } else {
                nickName.setVisibility(View.VISIBLE);
                String contactName = ChatFHeadUtil.getUserNickName(msg.getOid());
                if (!StringUtils.isEmpty(contactName))
                    nickName.setText(contactName);
                else {
                    if (!StringUtils.isEmpty(msg.getNm()))
                        nickName.setText(msg.getNm());
                    else
                        nickName.setText("");
                }
            }

        }
        // set user level,set level color
        if (tagIcon != null) {
            // The tag shows only when ico is set. col must then be a string Color.parseColor
            // accepts, such as "#FF8800", or it throws. The same colour fills a rectangle with
            // 4-pixel corners and a zero-width stroke.
            if (msg.getIco() != null) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setText(msg.getIco());
                int color = Color.parseColor(msg.getCol());
                int color1 = Color.parseColor(msg.getCol());
                GradientDrawable gd = new GradientDrawable();
				gd.setColor(color1);//修改背景颜色
                gd.setCornerRadius(4);//设置4个圆角半径
                gd.setStroke(0, color);
                tagIcon.setBackgroundDrawable(gd);
            } else {
                tagIcon.setVisibility(View.GONE);
            }
        }
        // 长按他人头像时广播其昵称和oid
        if (groupInfo != null && !"10".equals(groupInfo.getTp())) {
            // The long-press handler is bound only in non-"10" groups, for messages not sent by
            // the logged-in user, and only when forbidden exists without an isFromChatNoti mark.
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && !(msg.getOid() != null && msg.getOid().equals(user.getUoid()))) {
                if (forbidden != null && forbidden.getIsFromChatNoti() == null) {
                    headImg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            if (token_type != null && "anony".equals(token_type)) {
                                IntentUtils.enterLogin(mContext);
                            } else {
                                GMsg obj = (GMsg) v.getTag();
                                // The action name ends with the group's gno, and the extra joins
                                // name and oid as "name##oid", for example "Tom##u123".
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + groupInfo.getGno());
                                intent.putExtra("nm", obj.getNm() + "##" + obj.getOid());
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                            return true;
                        }
                    });
                }
            }
        }
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg obj = (GMsg) v.getTag();
                // The tap re-reads the login record at click time instead of using the token_type
                // parameter, so an anonymous session is judged by current state.
                LoginResponse loginResponse = LoginDao.getLoginInfo(x.getDb(MyApp.daoConfig));
                String token_type = null;
                if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())) {
                    token_type = loginResponse.getToken_type();
                }
                if (token_type != null && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    // In type "25" groups a tap opens a profile for the viewer's own message or a
                    // chat-notification source. A message from an admin opens a profile with
                    // sourceGno. An admin viewer gets an alert after the isolation lookup. Anyone
                    // else opens a profile only if addUserStatus is "Y".
                    if (groupInfo != null && "25".equals(groupInfo.getTp())) {
                        if ((user != null && !StringUtils.isEmpty(user.getUoid()) && user.getUoid().equals(msg.getOid())) || (forbidden != null && "Y".equals(forbidden.getIsFromChatNoti()))) {
                            Intent intent = new Intent(mContext, FriendInfoAct.class);
                            intent.putExtra("oid", obj.getOid());
                            mContext.startActivity(intent);
                        } else {
                            if (ViewHolderUtils.isAdminMsgHandler(groupInfo, admin, msg.getOid())) {
                                Intent intent = new Intent(mContext, FriendInfoAct.class);
                                intent.putExtra("oid", obj.getOid());
                                intent.putExtra("sourceGno",obj.getGno());//聊天界面进入，要传gno，因为管理员可以隔离普通用户
                                mContext.startActivity(intent);
                            } else if (ViewHolderUtils.isAdminHandler(groupInfo, admin)) {
                                // st:Y：还隔离着、 N：没隔离
                                LoadChatDataUtils.getIsolationSt(mContext, groupInfo.getGno(), msg.getOid(), new ActionCallbackListener<IsolationModel>() {
                                    @Override
                                    public void onSuccess(IsolationModel data) {
                                        ViewHolderUtils.showHeadLeftAlert(mContext, groupInfo, msg, admin, forbidden, data.getSt());
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                        //获取隔离状态失败则传"N"
                                        ViewHolderUtils.showHeadLeftAlert(mContext, groupInfo, msg, admin, forbidden, "N");
                                    }
                                });

                            } else {
                                if (forbidden != null && "Y".equals(forbidden.getAddUserStatus())) {
                                    Intent intent = new Intent(mContext, FriendInfoAct.class);
                                    intent.putExtra("oid", obj.getOid());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    } else {
                        Intent intent = new Intent(mContext, FriendInfoAct.class);
                        intent.putExtra("oid", obj.getOid());
                        mContext.startActivity(intent);
                    }
                    // Every non-anonymous tap on a message with a sender oid is traced as
                    // TAP_HEAD, whether or not a screen was opened.
                    if (obj.getOid() != null) {
                        Intent moniterIntent = new Intent(mContext, ClickActionTraceService.class);
                        moniterIntent.putExtra("act", "TAP_HEAD");
                        moniterIntent.putExtra("ext", obj.getOid());
                        mContext.startService(moniterIntent);
                    }
                }
            }
        });
    }
}
