/*
 * Static helpers that open the app's chat, group, publishing and profile screens through explicit
 * intents. Each helper packs its inputs as extras, most often the group object under "gp". Actions
 * that need a real account first check the token type: an empty type or any type other than
 * "anony" goes ahead, while "anony" sends the user to LoginAct. Many helpers start the requested
 * screen and then start ClickActionTraceService with an "act"/"ext" pair to record the tap.
 * isTourist and isBTourist read the stored login from LoginDao, so callers can run the guest check
 * without passing a token type.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatNoticeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.CreateGameAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.CreateLocationAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news.CreateNewsAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.PublishPhotoAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.VideoRecordAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomQcCodeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.ContactsAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.my.MyWalletWebAct;
import cn.lanbebex.ldentrancetalkback.act.my.myinfo.PersonInformationAct;
import cn.lanbebex.ldentrancetalkback.act.my.order.MineOrderAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.SettingAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.AdWebActivity;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TripShareCommentFmt;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IntentUtils {

    /**
     * Type tag that enterPicWall compares against; a picture request carrying this type opens
     * nothing.
     */
    public static final String PIC_TYPE_GOODS_PIC = "PIC_TYPE_GOODS_PIC";

    /**
     * A non-empty shopping URL takes priority and is opened in AdWebActivity. A toast is shown
     * only when groupForbidden is null or its product list is null. If groupForbidden has products
     * but no shopping URL, no branch matches and the method returns without visible effect.
     */
    public static void entoGoods(Context context, SyLR lr, GroupForbidden groupForbidden, String gpType) {
        if (groupForbidden!=null&&!StringUtils.isEmpty(groupForbidden.getShoppingUrl()))
        {
            //有商城链接时打开网页
            Intent intent = new Intent(context, AdWebActivity.class);
            intent.putExtra("url", groupForbidden.getShoppingUrl());
            context.startActivity(intent);
        }
        else if (groupForbidden == null || groupForbidden.getProds()==null)
        {
            //无商品数据，弹出提示
            ToastUtil.show(context,context.getString(R.string.lb_shopping_no_data));
        }
    }

    public static void enterLrCode(Context context, SyLR lr, String gpType) {
        Intent intent = new Intent(context, LiveRoomQcCodeAct.class);
        intent.putExtra("gp", lr);
        context.startActivity(intent);
    }

    /**
     * lr must be non-null because its type is read. Type "25" picks the live-room share card and
     * every other type picks the group card.
     */
    public static void enterShareView(Context context, SyLR lr, GroupForbidden groupForbidden) {
        Intent intent = new Intent(context, ShareForPullAct.class);
        intent.putExtra("type", "SHARE_TYPE_LR");
        intent.putExtra("gp", lr);
        //根据群类型选择分享卡片类别
        if ("25".equals(lr.getTp())) {
            intent.putExtra("gpCard", "LIVEROOM_SHARE_OTHER_GROUP");
        } else {
            intent.putExtra("gpCard", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP");
        }
        // The default share image is passed only when isValid is exactly "N" and an image exists,
        // so a valid group never sends one.
        if (groupForbidden != null && "N".equals(groupForbidden.getIsValid()) && groupForbidden.getDefaultShareImg() != null) {
            intent.putExtra("defaultShareImg", groupForbidden.getDefaultShareImg());//把默认分享图片传过去
        }
        // isValid is always put on the intent, falling back to "N" when groupForbidden or its flag
        // is null, so the share screen never sees the extra missing.
        if (groupForbidden != null && groupForbidden.getIsValid() != null) {
            intent.putExtra("isValid", groupForbidden.getIsValid());
        } else {
            intent.putExtra("isValid", "N");
        }
        context.startActivity(intent);
    }

    /**
     * Guest check: a null or empty token_type counts as logged in. For example, "bearer" opens
     * LiveRoomSettingAct while "anony" goes to enterLogin.
     */
    public static void enterSetting(Context context, SyLR lr, String token_type, GroupForbidden groupForbidden) {
        //判断是否是游客
        if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
            Intent intent = new Intent(context, LiveRoomSettingAct.class);
            intent.putExtra("gpNm", lr.getNm());
            intent.putExtra("gp", lr);
            //如果groupForbidden不为空,把搜索会员的url传过去
            if (groupForbidden != null && !StringUtils.isEmpty(groupForbidden.getSearchUsrUrl())) {
                intent.putExtra("searchUsrUrl", groupForbidden.getSearchUsrUrl());
            }
            context.startActivity(intent);
            //触发动作：TAP_SETTING
            Intent traceIntent = new Intent(context, ClickActionTraceService.class);
            traceIntent.putExtra("act", "TAP_SETTING");
            context.startService(traceIntent);
        } else {
            enterLogin(context);
        }
    }

    /**
     * Uses the same guest rule as enterSetting. The analytics event is counted before the notice
     * screen opens.
     */
    public static void enterNotice(Context context, SyLR lr, String token_type, GroupForbidden groupForbidden, List<String> gpSmIds) {
        //判断是否是游客
        if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
            MobclickAgent.onEvent(context, "event_grp_osgo");
            Intent intent = new Intent(context, ChatNoticeAct.class);
            // The cast needs a Serializable list implementation such as ArrayList; any other
            // non-null List throws ClassCastException here, while null passes through.
            intent.putExtra("adminIds", (Serializable) gpSmIds);
            intent.putExtra("gp", lr);
            intent.putExtra("forbidden", groupForbidden);
            context.startActivity(intent);
        } else {
            //是游客，先去登陆
            enterLogin(context);
        }
    }

    /**
     * Opens TripShareCommentFmt as an activity and, one second later, hides the caller's comment
     * bar and announces that there are no new recommendations.
     */
    public static void enterActionView(final Context context, final LinearLayout ll_comment) {
        Intent intent = new Intent(context, TripShareCommentFmt.class);
        context.startActivity(intent);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_comment.setVisibility(View.GONE);
                // Sent through LocalBroadcastManager, so only receivers registered inside this app
                // process get it; RecommentNew "N" is the flag value they read.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                intent.putExtra("RecommentNew", "N");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        }, 1000);

    }

    /**
     * Non-guests open the photo publisher with a limit of 9 images and the trip-share group
     * message action name as "bcType"; guests are sent to login.
     */
    public static void enterTw(Context context, String token_type, SyLR lr) {
        //判断是否是游客
        if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
            Intent intent = new Intent(context, PublishPhotoAct.class);
            intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG");
            intent.putExtra("gp", lr);
            intent.putExtra("maxImg", 9);
            context.startActivity(intent);
        } else {
            //是游客，先去登陆
            enterLogin(context);
        }
    }


    /**
     * Unlike enterTw, no guest check is made. The same publish action name is passed, and "bc" is
     * set to "takeVideo".
     */
    public static void enterVideoRecordAct(Context mContext, String gpType, SyLR lr) {
        Intent intent = new Intent(mContext, VideoRecordAct.class);
        intent.putExtra("gp", lr);
        intent.putExtra("bc", "takeVideo");
        intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG");
        mContext.startActivity(intent);
    }

    public static void enterCreateLocation(Context mContext, String gpType, SyLR lr) {
        //创建位置
        Intent intent = new Intent(mContext, CreateLocationAct.class);
        intent.putExtra("gp", lr);
        mContext.startActivity(intent);
    }

    /**
     * Network state is checked first. Offline, only the msg_err_1000 toast appears and
     * CreateGameAct is not started.
     */
    public static void enterCreateRedPacket(Context mContext, String gpType, SyLR lr) {
        //先判断网络，有网络才能进去
        boolean netState = NetUtils.isNetworkConnected(mContext);
        if (netState) {
            Intent intent = new Intent(mContext, CreateGameAct.class);
            // The group number and type are passed as separate extras alongside the whole group,
            // so lr must be non-null here.
            intent.putExtra("gno", lr.getGno());
            intent.putExtra("gp", lr);
            intent.putExtra("tp", lr.getTp());
            mContext.startActivity(intent);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_1000));
        }
    }

    /**
     * Does nothing at all when lr is null or its group number is empty; no message is shown in
     * either case.
     */
    public static void enterCreateNews(Context mContext, String gpType, SyLR lr) {
        if (lr != null) {
            if (!StringUtils.isEmpty(lr.getGno())) {
                Intent intent = new Intent(mContext, CreateNewsAct.class);
                intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_NEWS");
                intent.putExtra("gno", lr.getGno());
                intent.putExtra("gp", lr);
                mContext.startActivity(intent);
            }
        }
    }

    public static void enterInfo(Context context, LoginUser loginUser) {
        Intent intent = new Intent(context,
                PersonInformationAct.class);
        intent.putExtra("user", loginUser);
        context.startActivity(intent);
    }

    /**
     * Opens contacts and then records TAP_ME with ext "txl"; the other "my" entries below use the
     * same act with their own ext code.
     */
    public static void enterContact(Context context) {
        Intent intent = new Intent(context, ContactsAct.class);
        context.startActivity(intent);
        //触发动作：TAP_ME
        Intent contactIntent = new Intent(context, ClickActionTraceService.class);
        contactIntent.putExtra("act", "TAP_ME");
        contactIntent.putExtra("ext", "txl");
        context.startService(contactIntent);
    }

    /**
     * "frommy" = "Y" separates this launch of TripShareCommentFmt from the one in enterActionView,
     * which sends no such extra.
     */
    public static void enterAction(Context context) {

        Intent intent = new Intent(context, TripShareCommentFmt.class);
        intent.putExtra("frommy", "Y");//来自我的
        context.startActivity(intent);
        //触发动作：TAP_ME
        Intent traceIntent = new Intent(context, ClickActionTraceService.class);
        traceIntent.putExtra("act", "TAP_ME");
        traceIntent.putExtra("ext", "xwfk");
        context.startService(traceIntent);
    }

    /**
     * Nothing happens, including no trace, when loginUser is null or has no wallet URL.
     */
    public static void enterWallet(Context context, LoginUser loginUser) {
        if (loginUser != null && !StringUtils.isEmpty(loginUser.getWurl())) {
            Intent walletIntent = new Intent(context,
                    MyWalletWebAct.class);
            // The stored token is concatenated directly onto the wallet URL with no separator, so
            // that URL must already end where the token belongs.
            walletIntent.putExtra("url", loginUser.getWurl() + LoginDao.getToken(ViewHolderUtils.getDb()));
            context.startActivity(walletIntent);
            //触发动作：TAP_ME
            Intent traceIntent = new Intent(context, ClickActionTraceService.class);
            traceIntent.putExtra("act", "TAP_ME");
            traceIntent.putExtra("ext", "wdjf");
            context.startService(traceIntent);
        }
    }
    public static void enterHit(Context context)
    {
    }
    /**
     * No precondition: the charge screen always opens, followed by a TAP_ME trace with ext "jfcz".
     */
    public static void enterCharge(Context context) {
        //进入充值界面
        Intent intent = new Intent(context, ChargeAct.class);
        context.startActivity(intent);
        //触发动作：TAP_ME
        Intent traceIntent = new Intent(context, ClickActionTraceService.class);
        traceIntent.putExtra("act", "TAP_ME");
        traceIntent.putExtra("ext", "jfcz");
        context.startService(traceIntent);
    }

    /**
     * Same shape as enterWallet: the order URL plus the token opens MineOrderAct in buyer mode
     * with a localized title, and nothing happens without an order URL.
     */
    public static void enterOrder(Context context, LoginUser loginUser) {
        if (loginUser != null && !StringUtils.isEmpty(loginUser.getOurl())) {
            Intent orderIntent = new Intent(context,
                    MineOrderAct.class);
            orderIntent.putExtra("url", loginUser.getOurl() + LoginDao.getToken(ViewHolderUtils.getDb()));
            orderIntent.putExtra("title", context.getString(R.string.lb_my_order));
            orderIntent.putExtra("orderType", MineOrderAct.ORDERTYPE_BUYER);
            context.startActivity(orderIntent);
            //触发动作：TAP_ME
            Intent traceIntent = new Intent(context, ClickActionTraceService.class);
            traceIntent.putExtra("act", "TAP_ME");
            traceIntent.putExtra("ext", "wddd");
            context.startService(traceIntent);
        }
    }

    /**
     * The one-argument overload opens the account settings screen, not the group settings opened
     * by the four-argument enterSetting.
     */
    public static void enterSetting(Context context) {
        Intent intent = new Intent(context,
                SettingAct.class);
        context.startActivity(intent);
        //触发动作：TAP_ME
        Intent traceIntent = new Intent(context, ClickActionTraceService.class);
        traceIntent.putExtra("act", "TAP_ME");
        traceIntent.putExtra("ext", "sz");
        context.startService(traceIntent);
    }

    /**
     * Every guest branch in this class ends here; "fromChatAct" = "Y" tells LoginAct where the
     * launch came from.
     */
    public static void enterLogin(Context context) {
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtra("fromChatAct", "Y");
        context.startActivity(intent);
    }


    /**
     * The rank page address is built from gno, and the stored token is appended after the
     * access_token query parameter. beShare "N" is passed to the web screen.
     */
    public static void enterLtHit(Context context, String gno) {
        String url = "https://www.service.example/god/card/rank/" + gno + "?access_token=";
        Intent intent = new Intent(context, TourNewsWebActivity.class);
        intent.putExtra("url", url + LoginDao.getToken(ViewHolderUtils.getDb()));
        intent.putExtra("beShare", "N");
        context.startActivity(intent);
    }

    /**
     * Dispatches on Type: "TYPE_LIVE" opens a live room, PIC_TYPE_GOODS_PIC does nothing, and any
     * other value, including null, opens the picture wall.
     */
    public static void enterPicWall(Context context, List<PicWall> picList, String Type, GMsg gMsg, GroupForbidden groupForbidden, String picKey, Map<String, Integer> map) {
        //直播类型单独处理
        if (!StringUtils.isEmpty(Type) && Type.equals("TYPE_LIVE")) {
            // In the live branch, context must be a GroupChatAct or this cast throws
            // ClassCastException. gMsg must also be non-null.
            GroupChatAct mContext=(GroupChatAct)context;
            // The message body is parsed as a live room. If parsing yields null, nothing is
            // opened.
            LRoom lRoom=LRoom.fromJson(gMsg.getMsg());
            if (lRoom!=null)
            {
                // A room flagged isService "Y" goes to the pro screen; any other value enters the
                // room by its group number.
                if ("Y".equals(lRoom.getIsService()))
                {
                    LoadChatDataUtils.enterLiveRoomProAct(mContext,lRoom);
                }
                else
                {
                    LoadChatDataUtils.enterRoom(mContext,lRoom.getGno(),null);
                }
            }

        } //商品图片不处理
        else  if (Type != null && Type.equals(PIC_TYPE_GOODS_PIC)) {

        }

        else {
            // The picture list is wrapped in PicWallResp so the viewer receives it as one extra.
            PicWallResp picWallResp = new PicWallResp();
            picWallResp.setPics(picList);

            Intent intent1 = new Intent(context, PicWallAct.class);
            intent1.putExtra("pics", picWallResp);
            // The start index is set only when picKey is non-empty and present in map, so map must
            // be non-null whenever picKey is set. For example, picKey "k" with map {k=2} opens at
            // picture 2; a missing key leaves no "index" extra.
            if (!StringUtils.isEmpty(picKey)&&map.containsKey(picKey)) {
                intent1.putExtra("index", map.get(picKey));
            }
            if (!StringUtils.isEmpty(Type)) {
                intent1.putExtra("type", Type);//图片类型
            }
            intent1.putExtra("msg", gMsg);//消息
            // Same isValid fallback to "N" as in enterShareView.
            if (groupForbidden != null && groupForbidden.getIsValid() != null) {
                intent1.putExtra("isValid", groupForbidden.getIsValid());
            } else {
                intent1.putExtra("isValid", "N");
            }
            //分享类图片发送单图广播
            if (!StringUtils.isEmpty(Type) && (Type.equals("TYPE_SHARE") || Type.equals("PIC_TYPE_TRIPSHARE"))) {
                if (Type.equals("TYPE_SHARE")) {
                    //更新图片状态，自己的列表
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (Type.equals("PIC_TYPE_TRIPSHARE")) {
                    //更新图片状态，全局的列表
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            // The context may be either chat screen, so both are checked, and stopPlayVoice is
            // cleared on whichever one is hosting before the viewer is launched.
            if (context instanceof GroupChatAct) {
                ((GroupChatAct) context).stopPlayVoice = false;
            }

            if (context instanceof ChatAct) {
                ((ChatAct) context).stopPlayVoice = false;
            }
            context.startActivity(intent1);

            //记录查看图片轨迹，数据埋点
            if (gMsg != null && gMsg.getMid() != null) {
                logShareAction(context, gMsg.getMid(), "open_img");
            }

            //并发送数据到用户行动轨迹表中,触发动作：MSG_IN
            if (gMsg != null && gMsg.getGmid() != null) {
                Intent traceIntent = new Intent(context, ClickActionTraceService.class);
                traceIntent.putExtra("act", "MSG_IN");
                traceIntent.putExtra("ext", gMsg.getGmid());
                context.startService(traceIntent);
            }
        }
    }


    /**
     * Returns before starting LogShareService when mid is null or empty, so no log entry is made
     * for unidentified messages.
     */
    public static void logShareAction(Context context, String mid, String tp) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent intent = new Intent(context, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", tp);
        context.startService(intent);
    }

    /**
     * Has a side effect: when the user is a guest, it opens login and returns true, so callers can
     * stop their own action on true.
     */
    public static boolean isTourist(Context mContext) {
        if (isBTourist(mContext)) {
            enterLogin(mContext);
            return true;
        }
        return false;
    }

    /**
     * No stored login counts as guest. A stored login with a null or empty token type counts as
     * logged in. Only "anony" is a guest; for example, "bearer" returns false and "anony" returns
     * true.
     */
    public static boolean isBTourist(Context mContext){
        LoginResponse loginResponse= LoginDao.getLoginInfo(ViewHolderUtils.getDb());
        if (loginResponse!=null)
        {
            String token_type = null;
            if (loginResponse!=null&&!StringUtils.isEmpty(loginResponse.getToken_type())){
                token_type=loginResponse.getToken_type();
            }
            if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }
}
