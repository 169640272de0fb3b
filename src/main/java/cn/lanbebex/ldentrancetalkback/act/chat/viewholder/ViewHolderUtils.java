/*
 * Static helpers for chat message rows: they decide which side a message is drawn on, start or
 * stop voice playback, and build the pop-up menus for a message, a red packet message and a
 * sender's avatar. Menu buttons act on the message by updating the local xUtils database, sending
 * local broadcasts whose action names end in the group number, and posting to the server through
 * HttpUtil. Each dialog and the avatar dialog's views live in static fields, so one instance of
 * each kind is tracked at a time, and handlers dismiss the dialog and null its field. The database
 * handle is created lazily by getDb and shared by every read and write here.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationDetailAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.SendRewardAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.share.MyChatAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.ReportWebAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgBestDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.model.msg.PduShare;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacket;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ViewHolderUtils {
    /**
     * Database handle created on the first getDb call and reused by every DAO call in this class.
     */
    private static DbManager dbManager;
    /**
     * Message menu built by showMoreDialog; each of its button handlers dismisses it and sets this
     * back to null.
     */
    private static AlertDialog myDialog;
    /**
     * Red packet menu built by showMoreRedpDialog, cleared the same way by its handlers.
     */
    private static AlertDialog myRedpDialog;
    /**
     * Guard for setFansDisSMsg: true while its request is in flight, reset in the response handler
     * or when there is no network.
     */
    static public boolean isLoading = false;
    /**
     * Views of the avatar dialog, looked up again on every showHeadLeftAlert call and read by that
     * call's click handlers.
     */
    private static TextView tv_dialog_header_homepage;
    private static View v_chat_homepage;
    private static TextView tv_dialog_header_reward;
    private static TextView tv_dialog_header_gag;
    private static TextView tv_dialog_header_cancel;
    private static TextView tv_chat_iso;
    private static View v_chat_iso;
    private static TextView tv_chat_rel;
    /**
     * Avatar dialog from showHeadLeftAlert; handlers dismiss it and null it before acting.
     */
    private static AlertDialog headerDialog;
    /**
     * Shared confirm dialog; showNomalDelDialog replaces it and disNomalDialog closes and clears
     * it.
     */
    private static AlertDialog nomalDialog;
    private static View tv_chat_open_line;
    private static View tv_chat_reward_line;
    private static TextView tv_chat_open;
    private static View v_gag_line;
    private static View v_rel_line;

    /**
     * Returns true or false from the group type, the viewer oid, the sender of b and the owner and
     * admin list; lr and b must be non-null because they are dereferenced without checks. A
     * non-null lf whose isFromChatNoti is "Y" gives false before anything else is checked.
     */
    public static Boolean msgIsRight(SyLR lr, List<String> mAdmins, GMsg b, String oid, GroupForbidden lf) {
        if (lf != null) {
            if ("Y".equals(lf.getIsFromChatNoti())) {
                return false;
            }
        }
        // For group types "10" and "20" the result depends only on whether the viewer oid equals
        // the message sender oid; a null on either side gives false.
        if ("10".equals(lr.getTp())) {
            if (oid != null &&
                    b.getOid() != null &&
                    oid.equals(b.getOid())) {
                return true;
            } else {
                return false;
            }
        } else if ("20".equals(lr.getTp())) {
            if (oid != null &&
                    b.getOid() != null &&
                    oid.equals(b.getOid())) {
                return true;
            } else {
                return false;
            }
        } else {
            // In any other group type, a viewer who is the owner or an admin gets true only for
            // messages whose sender is also the owner or an admin.
            if ((oid != null && oid.equals(lr.getOid()))
                    || (mAdmins != null && mAdmins.contains(oid))) {//自己是群主或管理员
                if ((b.getOid() != null && b.getOid().equals(lr.getOid()))
                        || (mAdmins != null && mAdmins.contains(b.getOid()))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // A viewer who is neither owner nor admin gets true only for messages from other
                // ordinary members. Example: type "30", viewer "u1", sender "u2", owner "o",
                // admins ["a"]: viewer is ordinary, sender is ordinary, so the result is true;
                // with sender "a" it falls through to false.
                if (!((b.getOid() != null && b.getOid().equals(lr.getOid()))
                        || (mAdmins != null && mAdmins.contains(b.getOid())))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 播放语音
     */
    public static void playAudio(Context context, String amrUri, GMsg b) {
        //权限
        int rstat = PermissionUtils.getRecordState();
        // A record state of -2 asks the chat screen, by broadcast, to request permission, and
        // nothing is played.
        if (rstat == -2) {
            Intent mintent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(mintent);
            return;
        }
        //未开启文件读写权限
        if (!MyAlbumAct.checkReadPermissions(context)) {
            //发出通知
            Intent xintent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(xintent);
            return;
        }
        //广播停止正在播放的语音
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
        // The pause broadcast is sent before deciding, so whatever voice is playing stops first;
        // for a message already playing this pause is the whole action, which makes a second tap
        // act as stop.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // isPlay 1 marks the tapped message as the one playing; only its stop flag is set and no
        // play broadcast follows.
        if (b.getIsPlay() == 1) {
            //正在播放停止播放
            b.setPlayAudioBeStop("Y");
        } else {
            b.setPlayAudioBeStop("N");
            //广播播放语音
            intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
            // The receiver gets the audio uri and the message gmid, so it can mark which row is
            // playing.
            intent.putExtra("amrUri", amrUri);
            intent.putExtra("gmid", b.getGmid());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        //记录用户访问
        if (b.getGmid() != null) {
            Intent accountIntent =
                    new Intent(context, ClickActionTraceService.class);
            accountIntent.putExtra("act", "MSG_IN");
            accountIntent.putExtra("ext", b.getGmid());
            context.startService(accountIntent);
        }
    }

    /**
     * 显示更多功能
     */
    public static void showMoreDialog(final Context context, final GMsg b, final LoginUser lu, final SyLR lr, GroupForbidden lf, int p, List<String> mAdmins,
                                      final PduShare share, final String cpText, final String token_type) {
        // The custom layout is placed into the window after show(), and every view below is looked
        // up from that window, so show must stay before setContentView and the lookups.
        myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_msg_more);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        LinearLayout llTurntoMe = (LinearLayout) myDialog.findViewById(R.id.ll__turn_to_me);

        TextView cpMsg = (TextView) myDialog.getWindow().findViewById(R.id.tv_cp_txt);
        View viewCp = myDialog.getWindow().findViewById(R.id.tv_cp_txt_line);
        TextView tvShareTo = (TextView) myDialog.getWindow().findViewById(R.id.tv_share_to);
        View viewShareTo = myDialog.getWindow().findViewById(R.id.tv_share_to_line);
        TextView tvDelLocal = (TextView) myDialog.getWindow().findViewById(R.id.tv_del_local);
        View viewDelLocal = myDialog.getWindow().findViewById(R.id.tv_del_local_line);
        TextView tvDel = (TextView) myDialog.getWindow().findViewById(R.id.tv_del);
        View viewDel = myDialog.getWindow().findViewById(R.id.tv_del_line);
        TextView tvReport = (TextView) myDialog.getWindow().findViewById(R.id.tv_report);
        View viewReport = myDialog.getWindow().findViewById(R.id.view_report);
        TextView tvReturn = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
        LinearLayout llToEssence = (LinearLayout) myDialog.getWindow().findViewById(R.id.ll__turn_to_essence);
        TextView tvChargeRedp = (TextView) myDialog.findViewById(R.id.tv_charge_redp);
        View viewChargeRedp = myDialog.getWindow().findViewById(R.id.v_charge_redp);

        myDialog.setCanceledOnTouchOutside(true);

        //是否为群主或管理员
        boolean isAdmin = false;
        // isAdmin is true when the user is in mAdmins or owns the group. If lu is null while
        // mAdmins is non-null, the first check throws and the empty catch leaves isAdmin false.
        try {
            if (mAdmins != null && mAdmins.contains(lu.getUoid())) {
                isAdmin = true;
            }
            if (lu != null && lr != null && lr.getOid() != null &&
                    lr.getOid().equals(lu.getUoid())) {
                isAdmin = true;
            }
        } catch (Exception e) {

        }

        // The essence row is hidden first and decided again further down for admins.
        llToEssence.setVisibility(View.GONE);
        //按消息类型决定是否显示分享
        if ("300".equals(b.getTp())
                || "110".equals(b.getTp())
                || "230".equals(b.getTp())
                || "500".equals(b.getTp())
                ) {
            tvShareTo.setVisibility(View.VISIBLE);
            viewShareTo.setVisibility(View.VISIBLE);
        } else if ("190".equals(b.getTp()) &&
                ((b.getOid() != null && lu != null && lu.getUoid() != null && b.getOid().equals(lu.getUoid()))//我自己
                        || isAdmin//管理员
                )) {
            tvShareTo.setVisibility(View.VISIBLE);
            viewShareTo.setVisibility(View.VISIBLE);
        } else {
            tvShareTo.setVisibility(View.GONE);
            viewShareTo.setVisibility(View.GONE);
        }
        //复制文本消息
        if (!StringUtils.isEmpty(cpText)) {
            cpMsg.setVisibility(View.VISIBLE);
            viewCp.setVisibility(View.VISIBLE);
            cpMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                    clip.setText(cpText);
                    DialogUtils.showMessage(context, context.getString(R.string.lb_text_copy));
                    myDialog.dismiss();
                    myDialog = null;
                }
            });
        }
        // Only admins see the essence row, and only for messages whose msgType is "di".
        if (isAdmin && b != null && "di".equals(b.getMsgType())) {
            llToEssence.setVisibility(View.VISIBLE);
        } else {
            llToEssence.setVisibility(View.GONE);
        }

        //自己的消息、群主、管理员可以删除
        if (isAdmin) {
            tvDel.setVisibility(View.VISIBLE);
            viewDel.setVisibility(View.VISIBLE);
        } else if (b.getOid() != null && lu != null && b.getOid() != null
                && b.getOid().equals(lu.getUoid())) {
            tvDel.setVisibility(View.VISIBLE);
            viewDel.setVisibility(View.VISIBLE);
        } else {
            tvDel.setVisibility(View.GONE);
            viewDel.setVisibility(View.GONE);
        }

        //任何人都可以本地删除，只显示在本机消息
        tvDelLocal.setVisibility(View.VISIBLE);
        viewDelLocal.setVisibility(View.VISIBLE);


        // Admins never see the report row.
        if (isAdmin) {
            tvReport.setVisibility(View.GONE);
            viewReport.setVisibility(View.GONE);
        }

        // Type "125" messages lose both delete and report, overriding the choices above.
        if ("125".equals(b.getTp())) {
            tvDel.setVisibility(View.GONE);
            viewDel.setVisibility(View.GONE);
            tvReport.setVisibility(View.GONE);
            viewReport.setVisibility(View.GONE);
        }

        llToEssence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //群中消息转到广场
                LoadChatDataUtils.shareToSq(context, lr.getGno(), b.getMid(), new ActionCallbackListener<GMsg>() {
                    @Override
                    public void onSuccess(GMsg data) {
                        DialogUtils.showMessage(context, "转发成功");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                });
                myDialog.dismiss();
                myDialog = null;
            }
        });

        //本地删除
        tvDelLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除GMid
                MsgDao.setGMsgSt(getDb(), b.getGmid(), "N");
                Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + lr.getGno());
                it.putExtra("gmid", b.getGmid());
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);

                myDialog.dismiss();
                myDialog = null;
            }
        });
        //删除
        tvDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //删除消息
                ValUtils.isDelMsg = true;
                MsgDao.setGMsgSt(getDb(), b.getGmid(), "N");
                //删除聊天中的精华
                MsgBestDao.delGMsgBest(getDb(), b.getGmid());

                Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + lr.getGno());
                it.putExtra("gmid", b.getGmid());
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);

                String url = LoadChatDataUtils.getSSL(context) + "/god/groupMsg/779563";
                RequestParams params = new RequestParams(url);
                params.addBodyParameter("gmid", b.getGmid());
                HttpUtil.getInstance().HttpPost(params, null, null, null);

                // tp must parse as an integer here; type 90 also sends a removal broadcast keyed
                // by the message's own group number.
                if (Integer.parseInt(b.getTp()) == Integer.parseInt("90")) {
                    Intent itshare = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DEL_NEW_PRO" + b.getGno());
                    itshare.putExtra("gmid", b.getGmid());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(itshare);
                }
                //关闭对话框
                myDialog.dismiss();
                myDialog = null;
            }
        });

        //分享
        tvShareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "230" and "110" go to MyChatAct, except for an anonymous token, which is
                // sent to login instead.
                if ("230".equals(b.getTp()) || "110".equals(b.getTp())) {
                    //未登录用户先进入登录页
                    if (token_type != null && "anony".equals(token_type)) {
                        IntentUtils.enterLogin(context);
                    } else {
                        Intent intent = new Intent(context, MyChatAct.class);
                        intent.putExtra("msg", b);
                        context.startActivity(intent);
                    }
                } else if ("300".equals(b.getTp())) {
                    // Type "300" always opens ShareForPullAct; messages whose msgType is "sq" also
                    // carry the group object and a fromSq flag.
                    Intent intent = new Intent(context, ShareForPullAct.class);
                    intent.putExtra("msg", b);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    if ("sq".equals(b.getMsgType())) {
                        intent.putExtra("fromSq", "Y");
                        intent.putExtra("gp", lr);
                    }
                    context.startActivity(intent);
                } else {
                    // Any other type opens the share screen only when the message has a mid.
                    if (!StringUtils.isEmpty(b.getMid())) {
                        Intent intent = new Intent(context, ShareForPullAct.class);
                        intent.putExtra("msg", b);
                        intent.putExtra("type", "SHARE_TYPE_MSG");
                        if ("sq".equals(b.getMsgType())) {
                            intent.putExtra("fromSq", "Y");
                            intent.putExtra("gp", lr);
                        }
                        context.startActivity(intent);
                    }
                }
                // The dialog is closed and the share logged on every branch, even when no screen
                // was opened; logShareAction skips messages without a mid.
                myDialog.dismiss();
                myDialog = null;

                //记录分享
                logShareAction(context, b.getMid(), "share", b.getOid());
            }
        });

        //举报消息
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报消息
                Intent intent = new Intent(context, ReportWebAct.class);
                intent.putExtra("msg", b);
                context.startActivity(intent);
                myDialog.dismiss();
                myDialog = null;
            }
        });

        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                myDialog = null;
            }
        });
    }

    /**
     * 显示红包更多功能
     */
    public static void showMoreRedpDialog(final Context context, final GMsg b, final LoginUser lu, final SyLR lr, GroupForbidden lf, int p, List<String> mAdmins,
                                          final PduShare share, final String cpText, final String token_type) {
        // Reuses the message menu layout but wires only local delete, resend and return; report is
        // hidden, and the other rows keep whatever visibility the layout gives them.
        myRedpDialog = new AlertDialog.Builder(context).create();
        myRedpDialog.show();
        myRedpDialog.getWindow().setContentView(R.layout.dialog_msg_more);
        myRedpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        TextView tvDelLocal = (TextView) myRedpDialog.getWindow().findViewById(R.id.tv_del_local);
        View viewDelLocal = myRedpDialog.getWindow().findViewById(R.id.tv_del_local_line);
        TextView tvChargeRedp = (TextView) myRedpDialog.findViewById(R.id.tv_charge_redp);
        View viewChargeRedp = myRedpDialog.getWindow().findViewById(R.id.v_charge_redp);
        TextView tvReturn = (TextView) myRedpDialog.getWindow().findViewById(R.id.tv_return);
        myRedpDialog.setCanceledOnTouchOutside(true);
        TextView tvReport = (TextView) myRedpDialog.getWindow().findViewById(R.id.tv_report);
        View viewReport = myRedpDialog.getWindow().findViewById(R.id.view_report);

        tvDelLocal.setVisibility(View.VISIBLE);
        viewDelLocal.setVisibility(View.VISIBLE);
        tvChargeRedp.setVisibility(View.VISIBLE);
        viewChargeRedp.setVisibility(View.VISIBLE);
        tvReport.setVisibility(View.GONE);
        viewReport.setVisibility(View.GONE);
        tvChargeRedp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red packet is parsed from the message body and resent by its packet id in
                // the message's own group.
                RedPacket rp = RedPacket.fromJson(b.getMsg());
                LoadChatDataUtils.reSendRedp(context, rp.getRpId(), b.getGno());
                myRedpDialog.dismiss();
                myRedpDialog = null;
            }
        });
        //本地删除
        tvDelLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除GMid
                MsgDao.setGMsgSt(getDb(), b.getGmid(), "N");
                // Same local delete as in the message menu: status "N" in the database plus a
                // removal broadcast for lr's group.
                Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + lr.getGno());
                it.putExtra("gmid", b.getGmid());
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);

                myRedpDialog.dismiss();
                myRedpDialog = null;
            }
        });
        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRedpDialog.dismiss();
                myRedpDialog = null;
            }
        });
    }

    /**
     * 该群分享的H5地址
     */
    public static boolean isShareLrH5(SyLR gp, String openId, List<String> admins, List<String> dfAdmins) {
        // Merges admins, dfAdmins and the group owner into a fresh list and checks openId against
        // it; gp must be non-null. Example: admins ["a"], dfAdmins null, owner "o", openId "o"
        // gives ["a","o"], so true; openId "x" gives false.
        List<String> adminList = new ArrayList<>();
        if (admins != null && admins.size() > 0) {
            adminList.addAll(admins);
        }
        if (dfAdmins != null && dfAdmins.size() > 0) {
            adminList.addAll(dfAdmins);
        }
        if (gp.getOid() != null) {
            adminList.add(gp.getOid());
        }
        if (adminList.contains(openId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 聊天头像
     */
    public static void showHeadLeftAlert(final Context context, final SyLR gp, final GMsg b, List<String> admins, GroupForbidden forbidden, String isoSt) {
        // A null message shows no dialog at all.
        if (b == null) {
            return;
        }
        // A new dialog is created on every call and the static view fields are rebound to it, so
        // handlers below always act on the latest dialog.
        headerDialog = new AlertDialog.Builder(context).create();
        headerDialog.show();
        headerDialog.getWindow().setContentView(R.layout.dialog_chat_header);
        headerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        tv_dialog_header_homepage = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_homepage);
        v_chat_homepage = headerDialog.getWindow().findViewById(R.id.v_chat_homepage);
        tv_dialog_header_reward = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_reward_him);
        tv_dialog_header_cancel = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_cancel);

        tv_dialog_header_gag = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_gag_him);
        tv_chat_reward_line = headerDialog.getWindow().findViewById(R.id.tv_chat_reward_line);
        tv_chat_open = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_open);
        tv_chat_open_line = headerDialog.getWindow().findViewById(R.id.tv_chat_open_line);
        v_gag_line = headerDialog.getWindow().findViewById(R.id.v_gag_line);
        tv_chat_iso = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_iso);
        v_chat_iso = headerDialog.getWindow().findViewById(R.id.v_chat_iso);
        tv_chat_rel = (TextView) headerDialog.getWindow().findViewById(R.id.tv_chat_rel);
        v_rel_line = headerDialog.getWindow().findViewById(R.id.v_rel_line);
        headerDialog.setCanceledOnTouchOutside(true);

        // isAdminHandler checks the logged-in user read from the database. For the owner or an
        // admin, the homepage and isolate rows are shown while gag and open are hidden; the
        // isolate text follows isoSt.
        if (isAdminHandler(gp, admins)) {//管理员
            tv_dialog_header_homepage.setVisibility(View.VISIBLE);
            v_chat_homepage.setVisibility(View.VISIBLE);

            tv_chat_reward_line.setVisibility(View.GONE);
            tv_dialog_header_gag.setVisibility(View.GONE);
            v_gag_line.setVisibility(View.GONE);
            tv_chat_open.setVisibility(View.GONE);
            tv_chat_open_line.setVisibility(View.GONE);

            tv_chat_iso.setVisibility(View.VISIBLE);
            v_chat_iso.setVisibility(View.VISIBLE);
            if ("Y".equals(isoSt)) {
                tv_chat_iso.setText("不隔离ta的发言");
            } else {
                tv_chat_iso.setText("隔离ta的发言");
            }

            // The open label is chosen only when the group's isSetOpen is "Y": it reads as cancel
            // when the sender is already in the open id list.
            if (!StringUtils.isEmpty(gp.getIsSetOpen())
                    && gp.getIsSetOpen().equals("Y")) {
                if (isOpenHandler(b.getOid(), gp.getStOpenIds())) {
                    tv_chat_open.setText("取消发言公开");
                } else {
                    tv_chat_open.setText("发言公开");
                }
            }
        } else if (gp.getOid().equals(b.getOid()) || (admins!=null && admins.size()>0 && admins.contains(b.getOid()))) {
            tv_dialog_header_homepage.setVisibility(View.VISIBLE);
            v_chat_homepage.setVisibility(View.VISIBLE);

            tv_chat_reward_line.setVisibility(View.GONE);
            tv_dialog_header_gag.setVisibility(View.GONE);
        } else {
            // For an ordinary sender in a group of type "25" whose forbidden settings have
            // addUserStatus other than "Y", the sender's homepage row is hidden.
            if (gp != null && "25".equals(gp.getTp()) && forbidden != null &&
                    !"Y".equals(forbidden.getAddUserStatus())) {
                if (!gp.getOid().equals(b.getOid())) {
                    tv_dialog_header_homepage.setVisibility(View.GONE);
                    v_chat_homepage.setVisibility(View.GONE);
                }
            }

            tv_chat_reward_line.setVisibility(View.GONE);
            tv_dialog_header_gag.setVisibility(View.GONE);
        }

        //关系讨论
        if (forbidden != null && !StringUtils.isEmpty(forbidden.getViewRelUsrUrl())) {
            tv_chat_rel.setVisibility(View.VISIBLE);
            v_rel_line.setVisibility(View.VISIBLE);
        }
        tv_dialog_header_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", b.getOid());
                context.startActivity(intent);
                headerDialog.dismiss();
                headerDialog = null;
            }
        });

        tv_dialog_header_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reward screen with the group number and type plus the sender's oid and
                // name.
                Intent intent = new Intent(context, SendRewardAct.class);
                intent.putExtra("gno", gp.getGno());
                intent.putExtra("tp", gp.getTp());
                intent.putExtra("fOid", b.getOid());
                intent.putExtra("fName", b.getNm());
                context.startActivity(intent);
                headerDialog.dismiss();
                headerDialog = null;
            }
        });

        tv_chat_iso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar dialog is closed before the confirm dialog opens; confirming calls
                // usrIsolation with "N" when isoSt is "Y" and with "Y" otherwise, so each tap
                // flips the current state.
                headerDialog.dismiss();
                headerDialog = null;
                if ("Y".equals(isoSt)) {
                    //不隔离ta的发言确认框
                    DialogUtils.showConfirmDialog(
                            context,
                            "不隔离ta的发言",
                            "你确定取消 @" + b.getNm() + " 的发言隔离吗？解除的同时，系统会撤回ta之前的所有发言。",
                            false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtils.myDialog.dismiss();
                                    usrIsolation(context, gp.getGno(), b.getOid(), "N");
                                }
                            },
                            null
                    );
                } else {
                    //隔离ta发言确认框
                    DialogUtils.showConfirmDialog(
                            context,
                            "隔离ta的发言",
                            "你确定隔离 @" + b.getNm() + " 的发言？隔离后只有群主和副群主才能看到ta的发言，同时ta的发言不会通知其他群成员。",
                            false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtils.myDialog.dismiss();
                                    usrIsolation(context, gp.getGno(), b.getOid(), "Y");
                                }
                            },
                            null
                    );
                }
            }
        });

        tv_dialog_header_gag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gagging goes through the shared confirm dialog; its sure button closes it with
                // disNomalDialog and then sends the request.
                headerDialog.dismiss();
                headerDialog = null;
                showNomalDelDialog(context, context.getString(R.string.lb_gag_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disNomalDialog();
                        setFansDisSMsg(context, b.getOid(), gp.getGno());
                    }
                });
            }
        });
        tv_chat_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends "N" when the sender is already in the open id list and "O" when not; the
                // group's live list is passed so the response can update it in place.
                if (isOpenHandler(b.getOid(), gp.getStOpenIds())) {
                    setFansOpenSMsg(context, gp, b.getOid(), "N", gp.getStOpenIds());
                } else {
                    setFansOpenSMsg(context, gp, b.getOid(), "O", gp.getStOpenIds());
                }
                headerDialog.dismiss();
                headerDialog = null;
            }
        });
        tv_chat_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerDialog.dismiss();
                headerDialog = null;
                String hUrl = forbidden.getViewRelUsrUrl() + b.getOid();
                LinkUtils.toWeb(context, b, hUrl);
            }
        });
        tv_dialog_header_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerDialog.dismiss();
                headerDialog = null;
            }
        });
    }

    /**
     * Shows a toast chosen by st when the server accepts the change; a failure produces no
     * message.
     */
    private static void usrIsolation(Context context, String gno, String oid, final String st) {
        LoadChatDataUtils.usrIsolation(context, gno, oid, st, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                if ("Y".equals(st)) {
                    ToastUtil.show(context, "已成功隔离ta的发言");
                } else {
                    ToastUtil.show(context, "已取消ta的发言隔离，之前的发言也全部撤回。");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 公用的删除提示框
     */
    public static void showNomalDelDialog(final Context context, String msg, View.OnClickListener listener) {
        // Builds a new dialog on every call with the caller's context; any earlier one is
        // dismissed first.
        if (nomalDialog != null) {
            nomalDialog.dismiss();
        }
        nomalDialog = new AlertDialog.Builder(context).create();
        nomalDialog.show();
        nomalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        nomalDialog.getWindow().setContentView(R.layout.dialog_confirm);
        TextView tv_content = (TextView) nomalDialog.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        // The content is set on the already shown dialog before the buttons are wired.
        nomalDialog.show();

        final TextView tvCancel = (TextView) nomalDialog.getWindow().findViewById(R.id.tv_cancel);
        final TextView tvSure = (TextView) nomalDialog.getWindow().findViewById(R.id.tv_sure);
        // Cancel only dismisses; the field keeps the dialog until disNomalDialog or the next
        // showNomalDelDialog call.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nomalDialog.dismiss();
            }
        });
        // The caller's listener becomes the sure action, so it must close the dialog itself, for
        // example through disNomalDialog.
        tvSure.setOnClickListener(listener);
    }

    /**
     * Safe to call when no dialog exists; it clears the field so later calls do nothing.
     */
    public static void disNomalDialog() {
        if (nomalDialog != null) {
            nomalDialog.dismiss();
            nomalDialog = null;
        }
    }

    /**
     * 调用赞
     */
    public static void clickFv(final Context context, final SyLR lr, final GMsg b, List<String> mAdmins, int p) {
        // Updates optimistically: count plus one and the liked flag set before any network call.
        // Example: fvr 3 becomes 4, is saved to the database and the row redrawn through the group
        // update broadcast.
        b.setFvr(b.getFvr() + 1);
        b.setBf("Y");
        // 更新数据库
        MsgDao.saveGmsg(getDb(), b);
        // 更新界面
        Intent msgIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG"
                + lr.getGno());
        msgIntent.putExtra("gmid", b.getGmid());
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        // 请求服务器
        if (NetUtils.isNetworkConnected(context)) {
            String url = LoadChatDataUtils.getSSL(context) + "/god/fvr/172229";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("mid", b.getMid());
            HttpUtil.getInstance().HttpPost(params, null, null, null);
        }
    }

    /**
     * 进入地图定位
     */
    static void pushToDetail(GMsg b, Context context) {
        // Returns silently on a null message or context; otherwise the whole message is passed to
        // the location screen as a serializable "msg" extra.
        if (b == null || context == null) return;
        MsgLocation.fromJson(b.getMsg());
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", b);
        Intent intent = new Intent(context, LocationDetailAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the share logging service with the message id, the action as "tp" and the target oid
     * as "tid" when one is given; an empty mid logs nothing.
     */
    public static void logShareAction(Context context, String mid, String act, String tid) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent accountIntent =
                new Intent(context, LogShareService.class);
        accountIntent.putExtra("mid", mid);
        accountIntent.putExtra("tp", act);
        if (tid != null) {
            accountIntent.putExtra("tid", tid);
        }
        context.startService(accountIntent);
    }

    /**
     * 粉丝群发言公开
     */
    private static void setFansOpenSMsg(final Context context, final SyLR gp, final String oid, final String st, final List<String> stOpenIds) {
        // A null oid sends nothing.
        if (oid == null) {
            return;
        }
        // 测试网络
        if (NetUtils.isNetworkConnected(context)) {
            // 请求网络
            String url = context.getResources().getString(R.string.http_ssl_service_url) + "/god/group/933255";
            RequestParams params = new RequestParams(url);
            if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
                params.addBodyParameter("gno", gp.getGno());
            }
            if (oid != null && !StringUtils.isEmpty(oid)) {
                params.addBodyParameter("oid", oid);
            }
            if (st != null && !StringUtils.isEmpty(st)) {
                params.addBodyParameter("st", st);
            }
            // The shared progress dialog is shown before the post and dismissed in the handler
            // after any reply message.
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.toString() != null) {
                        // Only what 0 is parsed; any other code just closes the progress dialog
                        // without a message.
                        switch (msg.what) {
                            case 0:
                                EntityData b = GMsg
                                        .fromJson(msg.obj.toString());
                                if (b != null) {
                                    // An error field of "0" means success; anything else, or an
                                    // unparsable reply, shows the generic server error.
                                    if ("0".equals(b.getError())) {
                                        // Removing stops at the first match. Example: list
                                        // ["a","b"], oid "b", st "N" leaves ["a"].
                                        if (st.equals("N")) {
                                            //修改成功，判断oid是否在oIds内，存在则删除
                                            if (stOpenIds != null) {
                                                for (int i = 0; i < stOpenIds.size(); i++) {
                                                    String id = stOpenIds.get(i);
                                                    if (id != null && oid != null && id.equals(oid)) {
                                                        stOpenIds.remove(i);
                                                        break;
                                                    }
                                                }
                                            }
                                            //公开发言取消
                                            DialogUtils.showMessage(context, context.getString(R.string.lb_chat_content_no_open));
                                        } else {
                                            //修改成功，往oIds内加进去
                                            if (oid != null && stOpenIds != null) {
                                                // Adds the oid for st "O"; the caller only sends "O"
                                                // when the oid was absent, so this does not repeat
                                                // an entry.
                                                stOpenIds.add(oid);
                                            }
                                            //公开发言
                                            DialogUtils.showMessage(context, context.getString(R.string.lb_chat_content_open));
                                        }
                                        // The updated list is stored back on the group, so the
                                        // next avatar dialog shows the new open label.
                                        if (stOpenIds != null) {
                                            gp.setStOpenIds(stOpenIds);
                                        }
                                    } else {
                                        DialogUtils.showMessage(context,
                                                context.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    DialogUtils.showMessage(context,
                                            context.getString(R.string.msg_err_server));
                                }
                                break;
                        }
                    }
                    DialogUtils.progressDialog.dismiss();
                }
            }, null, null);
        } else {
            // Without a network no request is made and the no-network message is shown.
            DialogUtils.showMessage(context,
                    context.getString(R.string.msg_err_1000));
        }
    }

    private static void setFansDisSMsg(final Context context, final String oid, final String gno) {
        if (oid == null) {
            return;
        }
        // 测试网络
        if (NetUtils.isNetworkConnected(context)) {
            // A call while a request is in flight shows msg_err_600 and returns, and it also
            // clears the flag, so the call after that one goes through again.
            if (!isLoading) {
                isLoading = true;
            } else {
                isLoading = false;
                DialogUtils.showMessage(context,
                        context.getString(R.string.msg_err_600));
                return;
            }
            // 请求网络
            String url = context.getResources().getString(R.string.http_ssl_service_url) + "/god/groupLiveRoom/730253";
            // The progress dialog is shown under the tag "setFansDisSMsg" before the post.
            DialogUtils.showProgress("setFansDisSMsg", context, "", false);
            RequestParams params = new RequestParams(url);
            if (gno != null) {
                params.addBodyParameter("gno", gno);
            }
            if (oid != null && !StringUtils.isEmpty(oid)) {
                params.addBodyParameter("oid", oid);
            }
            // On what 0 the reply is parsed as GpInfo; an error of "0" shows the gag success text,
            // anything else the server error.
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.toString() != null) {
                        switch (msg.what) {
                            case 0:
                                GpInfo gp = GpInfo
                                        .fromJson(msg.obj.toString());
                                if (gp != null) {
                                    if ("0".equals(gp.getError())) {
                                        DialogUtils.showMessage(context, context.getString(R.string.lb_live_fans_dissmsg));
                                    } else {
                                        DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                        }
                    }
                    // The flag is cleared and progress closed for every reply message, whatever
                    // its what code.
                    isLoading = false;
                    DialogUtils.progressDialog.dismiss();
                }
            }, null, null);
        } else {
            // The flag is cleared here too, so a tap without network does not block the next one.
            isLoading = false;
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
        }
    }


    /**
     * 是否开放公开发言
     */
    private static boolean isOpenHandler(String oid, List<String> mAdmins) {
        // A null or empty list means nobody is open; otherwise membership decides.
        if (mAdmins == null || mAdmins.size() == 0) {
            return false;
        } else {
            return mAdmins.contains(oid);
        }
    }

    /**
     * 是否为管理员
     * 判断该用户是否为管理员
     */
    public static boolean isAdminHandler(SyLR lr, List<String> mAdmins) {
        //判断用户
        String openId = LoginDao.getOpenId(getDb());
        if (lr != null && lr.getOid() != null &&
                openId != null &&
                openId.equals(lr.getOid())) {
            return true;
        } else if (mAdmins == null || mAdmins.size() == 0) {
            return false;
        } else {
            return mAdmins.contains(openId);
        }
    }

    /**
     * 是否为管理员
     * 判断该用户是否为管理员
     */
    public static boolean isAdminMsgHandler(SyLR lr, List<String> mAdmins, String oid) {
        // Same rule as isAdminHandler but for the given oid; a null oid is never an admin.
        if (oid == null) return false;
        if (lr != null && lr.getOid() != null &&
                oid.equals(lr.getOid())) {
            return true;
        } else if (mAdmins == null || mAdmins.size() == 0) {
            return false;
        } else {
            return mAdmins.contains(oid);
        }
    }

    /**
     * 静态获取 DB
     */
    public static DbManager getDb() {
        // Created from MyApp.daoConfig on the first call and reused afterwards.
        if (dbManager == null) {
            dbManager = x.getDb(MyApp.daoConfig);
        }
        return dbManager;
    }
}
