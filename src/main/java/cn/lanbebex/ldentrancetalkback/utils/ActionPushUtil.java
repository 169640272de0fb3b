/*
 * Parses a push payload in JSON, normalises its inner message body, and routes it by its "ct"
 * code. Most codes start a background service with startService; the rest go to in-app listeners
 * through LocalBroadcastManager. doAction is the single entry point. For "M6" it also calls
 * processCustomMessage, which plays a sound named by the payload from the app's assets.
 * clearAllNoti separately dismisses notifications through whichever push channel the device checks
 * select, and no state is kept between calls.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.AdminDesaFansSendMsgService;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DGpMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.service.FansDisaSendMsgService;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.service.RecommnentCommentMsgService;
import cn.lanbebex.ldentrancetalkback.service.recommdFriendsService;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据推送消息的ct类型分发处理
 */
public class ActionPushUtil {
    public static final String TAG = "ActionPushUtil";
    public static void doAction(Context context, String msg) {
        if (msg == null)
            return;
        Map<String, Object> msgBody = null;
        String temStr = null;
        // The outer payload is parsed into a plain Map, and "ct" is always read from this outer
        // level, never from the body.
        Map map = DataGson.getInstance().fromJson(msg, Map.class);
        // When "msg" is a JSON string it is decoded a second time:
        // {"ct":"G4","msg":"{\"gno\":\"7\"}"} leaves temStr as the inner text and msgBody as
        // {gno=7}.
        if (map.get("msg") instanceof String) {
            temStr = (String) map.get("msg");
            msgBody = DataGson.getInstance().fromJson(temStr, Map.class);

        } else {
            // Otherwise "msg" is taken as an already-decoded object and serialised back, so temStr
            // still holds JSON text for services that take the body as a string extra.
            msgBody = (Map<String, Object>) map.get("msg");
            if (msgBody != null) {
                temStr = DataGson.getInstance().toJson(msgBody);
            } else {
                // With no "msg" field the whole payload, "ct" included, becomes the body through a
                // serialise-then-parse round trip.
                temStr = DataGson.getInstance().toJson(map);
                if (temStr != null)
                    msgBody = DataGson.getInstance().fromJson(temStr, Map.class);
            }
        }
        // A payload without a usable body stops here whatever its ct, so every branch below reads
        // msgBody without its own null check.
        if (msgBody == null) {
            return;
        }
        String ct = null;
        ct = (String) map.get("ct");
        if (msgBody == null && !"OP1".equals(ct)) {
            return;
        }
        Intent i = null;
        if ("M1".equals(ct) || "M2".equals(ct)) {
            String gno = (String) msgBody.get("gno");
            String msgTp = (String) msgBody.get("msgTp");
            //判断群消息是单聊还是群聊
            SyLR groupInfo = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            if (groupInfo != null) {
                if ("60".equals(groupInfo.getGpTp())) {
                    i = new Intent(context, DGpMsgReceiveService.class);
                    i.putExtra("gno", gno);
                    context.startService(i);
                } else {
                    i = new Intent(context, GroupMsgReceiveService.class);
                    i.putExtra("justLoading", true);
                    i.putExtra("gno", gno);
                    i.putExtra("fromPush", "Y");
                    // msgTp is added only when the body carries one; otherwise the intent has no
                    // such extra at all.
                    if (msgTp != null) {
                        i.putExtra("msgTp", msgTp);
                    }
                    context.startService(i);
                }
            } else {
                i = new Intent(context, ChatGrpService.class);
                context.startService(i);
            }
        } else if ("G1".equals(ct) || "G2".equals(ct) || "G3".equals(ct)) {
            // G1, G2 and G3 all reach the same service with the same extras, so ct itself is not
            // passed on.
            i = new Intent(context, ChatGrpService.class);
            i.putExtra("fromJpush", "Y");
            context.startService(i);
        } else if ("F1".equals(ct) || "F2".equals(ct) || "F3".equals(ct)) {
            // F1 to F3 share one service and differ only by the "action" extra, which carries ct
            // unchanged.
            i = new Intent(context, FriendsReceiveService.class);
            i.putExtra("action", ct);
            context.startService(i);
        } else if ("F4".equals(ct)) {
            // 好友推荐消息来了, 打开服务获取数据 ★
            i = new Intent(context, recommdFriendsService.class);
            context.startService(i);
        } else if ("BC1".equals(ct)) {
            // 不处理
        } else if ("G4".equals(ct)) {
            // G4, G5 and M4 hand the service the body's JSON text as "msg", leaving parsing to the
            // service.
            i = new Intent(context, FansDisaSendMsgService.class);
            i.putExtra("msg", temStr);
            context.startService(i);
        } else if ("G5".equals(ct)) {
            i = new Intent(context, AdminDesaFansSendMsgService.class);
            i.putExtra("msg", temStr);
            context.startService(i);
        } else if ("M4".equals(ct)) {
            i = new Intent(context, RecommnentCommentMsgService.class);
            i.putExtra("msg",temStr);
            context.startService(i);
        } else if ("M5".equals(ct)){
            i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_DEL_COMMENT_MSG");
            // M5 broadcasts the refresh with an empty "cid" extra rather than a comment id from
            // the body.
            i.putExtra("cid","");
            // 刷新
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else if ("N1".equals(ct)){
            // Both values are cast to String, and if either "cnt" or "head" is missing the method
            // returns before any broadcast.
            String iMsg = (String) msgBody.get("cnt");
            String uidHead = (String) msgBody.get("head");
            // 处理..
            if(iMsg == null || uidHead == null) {
                return;
            }
            // 去刷新界面
            // 发广播 (通知消息有更新)
            i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
            i.putExtra("cnt", iMsg);
            i.putExtra("head", uidHead);
            // 刷新
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

            // A second, separate broadcast follows the first, carrying RecommentNew "N" on its own
            // action.
            Intent new_tongzhi = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
            new_tongzhi.putExtra("RecommentNew", "N");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new_tongzhi);

        } else if ("M6".equals(ct)) {
            // msg收到后，根据消息中的提示音来播放音频
            String gno = (String) msgBody.get("gno");
            // M6 starts message loading for the gno without consulting the local group type and
            // without fromPush or msgTp, then plays the sound.
            i = new Intent(context, GroupMsgReceiveService.class);
            i.putExtra("justLoading", true);
            i.putExtra("gno", gno);
            context.startService(i);
            // temStr is passed instead of msgBody because processCustomMessage parses JSON text
            // itself.
            processCustomMessage(context, temStr);
        } else if ("C1".equals(ct)) {
            // 金额变化
            i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");
            // C1 forwards only the body's "content" value, while M7 and M8 forward the whole body
            // JSON as "content".
            String content = (String) msgBody.get("content");
            i.putExtra("content", content);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else if ("M7".equals(ct)) {
            i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TAN_MU");
            i.putExtra("content", temStr);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else if ("GAME1".equals(ct)) {
            // 不处理
        } else if ("M8".equals(ct)) {
            i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT");
            i.putExtra("content", temStr);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else if ("OP1".equals(ct)) {
            // 往视频邀请界面广播
            Log.e(TAG, "Received dopen !cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO_JP");
            Intent i1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO_JP");
            if (msgBody != null) {
                // The body is serialised back to JSON text as the "video" extra of the video-call
                // broadcast.
                i1.putExtra("video", DataGson.getInstance().toJson(msgBody));
            } else {
                i1.putExtra("video", msg);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(i1);
        }
    }

    /**
     * Plays the asset named by the "snd" key once, at 30% volume on both channels.
     */
    private static void processCustomMessage(Context context, String msg) {
        String sndRemoteFile = "";
        try {
            JSONObject json = new JSONObject(msg);
            // A missing or non-string "snd" makes getString throw, which is caught and leaves the
            // name at its empty default, so nothing plays.
            sndRemoteFile = json.getString("snd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sndRemoteFile.length() == 0) {
            return;
        }
        try {
            // 播放提示音
            AssetFileDescriptor afd = context.getAssets().openFd(sndRemoteFile);
            if (afd == null) {
                return;
            }
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.setVolume(0.3f, 0.3f);
                mp.setLooping(false);
                // The player releases itself on completion or error, so no reference to it is kept
                // after start.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        player.release();
                        return true;
                    }
                });
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                mp.release();
                throw e;
            } finally {
                // The asset descriptor is closed whether playback started or failed; MediaPlayer
                // has already taken its data source by then.
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one channel is used. Xiaomi devices clear through MiPushClient. Huawei devices that
     * pass canHuaWeiPush get their badge set to 0 and all of the app's notifications cancelled
     * through NotificationManager. Every other device clears through JPushInterface.
     */
    public static void clearAllNoti(Context context) {
        if (StringUtils.isXiaoMi()) {
            MiPushClient.clearNotification(context);
        } else if (StringUtils.isHuawei() && StringUtils.canHuaWeiPush()) {
            BadgeUtil.setHuaweiBadge(0, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } else {
            JPushInterface.clearAllNotifications(context);
        }
    }
}
