package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Collections;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles one intent at a time on a worker thread. If "gno" is given, it refreshes that local
 * group from its latest message. If "msg" and "action" are given, a push updates or deletes a
 * group. Otherwise it reloads all groups from the server.
 */
public class GroupReceiveService extends IntentService {

    private static final String TAG = "DATA";

    /**
     * Highest group lt seen by loadGroup and sent as "lts" on the next call. It lives on the
     * instance, so it starts again at 0 whenever the service is recreated.
     */
    private long lts = 0;

    private Context mContext = this;

    private String myOpenId;

    public GroupReceiveService() {
        super(GroupReceiveService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intentExternal) {
        Log.i(TAG, "GroupReceiveService#onHandleIntent");
        // Read for every intent, so a change of login between intents is picked up.
        myOpenId = LoginDao.getOpenId(x.getDb(MyApp.daoConfig));

        String strSourceType = intentExternal.getStringExtra("msg");
        String strAction = intentExternal.getStringExtra("action");
        String strLoadAll = intentExternal.getStringExtra("load");
        String strGno = intentExternal.getStringExtra("gno");
        String strRead = intentExternal.getStringExtra("read");
        intentExternal.getStringExtra("fromPush");

        GMsg lastestMsg;
        SyLR group;
        if (!StringUtils.isEmpty(strGno)) {
            group = GpDao.getSyGp(x.getDb(MyApp.daoConfig), strGno);
            if (group != null) {
                // Type "25" groups take their preview from getLastGMsgWithShow; all other types
                // use the latest message as is.
                if ("25".equals(group.getTp())) {
                    lastestMsg = MsgDao.getLastGMsgWithShow(x.getDb(MyApp.daoConfig), group.getGno());
                } else {
                    lastestMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), group.getGno());
                }
                if (lastestMsg != null) {
                    // Type "80" messages update lt and the preview only when getTextMsgAtSomebody
                    // returns false; otherwise the stored values stay.
                    if (lastestMsg.getTp().equals("80")) {
                        if (!LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg)) {
                            // A message lts of 0 keeps the group's current lt instead of
                            // overwriting it with zero.
                            group.setLt(lastestMsg.getLts() == 0 ? group.getLt() : lastestMsg.getLts());
                            String strTip = FollowUtils.didConvertTip(this, lastestMsg);
                            // A null or empty tip keeps the previous preview text.
                            if (strTip != null && strTip.length() > 0) {
                                group.setLtMsg(strTip);
                            }
                        }
                    } else {
                        group.setLt(lastestMsg.getLts() == 0 ? group.getLt() : lastestMsg.getLts());
                        String strTip = FollowUtils.didConvertTip(this, lastestMsg);
                        if (strTip != null && strTip.length() > 0) {
                            group.setLtMsg(strTip);
                        }
                    }
                    if (group.getUnRead() == 0) {// 为0时，改变未读标志
                        // The flag can only become 1 when the own openId is known and the sender
                        // is non-empty and someone else.
                        group.setUnRead((group.getLt() < lastestMsg.getLts() && myOpenId != null && !StringUtils.isEmpty(lastestMsg.getOid()) && !myOpenId .equals(lastestMsg.getOid())) ? 1:0);
                    }
                    // Any "read" extra, even an empty one, clears the unread flag and overrides
                    // the step above.
                    if (strRead != null) {
                        group.setUnRead(0);
                    }
                    group.setMsgOpenId(lastestMsg.getOid());

                    // Saved before the broadcasts go out, so receivers that read the database see
                    // the new values.
                    GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), group);
                    if (group.getUnRead() > 0) {
                        Intent groupMsgIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                        groupMsgIntent.putExtra("gno", group.getGno());
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(groupMsgIntent);

                        Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                        i.putExtra("gno", group.getGno());
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(i);
                    }
                    // A read intent sends both broadcasts even when nothing is unread, so the
                    // badge and the group row refresh.
                    if (strRead != null) {
                        Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                        i.putExtra("gno", group.getGno());
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(i);

                        Intent groupMsgIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                        groupMsgIntent.putExtra("gno", group.getGno());
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(groupMsgIntent);
                    }
                }
            } else {
                // 新增分组数据
                loadGroup(strLoadAll);
            }
        } else if (!StringUtils.isEmpty(strSourceType) && !StringUtils.isEmpty(strAction)) {
            // The "msg" extra is PushContent JSON, and its content is the group JSON.
            PushContent pushContent = PushContent.fromJson(strSourceType);
            if (pushContent != null && !StringUtils.isEmpty(pushContent.getContent())) {
                group = SyLR.fromJson(pushContent.getContent());
                // "G1" reloads the group from the server. Every other action deletes it locally,
                // and "G2" also sends the dismiss broadcast.
                if ("G1".equals(strAction)) {
                    group.setSt("Y");
                    // 分组更新
                    loadGroupWithGno(group.getGno());
                } else {// 分组删除
                    GpDao.deleteGroup(x.getDb(MyApp.daoConfig), group.getGno());

                    Intent deleteIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                    deleteIntent.putExtra("gno", group.getGno());
                    LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(deleteIntent);
                    if ("G2".equals(strAction)) {
                        // A local broadcast whose action ends with the gno, so only the chat
                        // screens of that exact group get it; they pass it on globally.
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + group.getGno()));
                    }
                }
            }
        } else {
            // 加载分组数据
            loadGroup(strLoadAll);
        }

    }

    /**
     * 加载分组数据
     */
    private void loadGroup(String strLoadAll) {
        // An empty token returns before the try block, so no UPDATE_FINISH broadcast is sent in
        // that case.
        RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/group/552995");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // The cache is kept 30 s (1000 * 30 ms), and the connect timeout is 60 s.
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);

        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

        if (StringUtils.isEmpty(token)) {
            return;
        }
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("lts", String.valueOf(lts));

        try {
            // Blocking call; it is fine here because onHandleIntent runs off the main thread.
            String result = x.http().postSync(params, String.class);
            SyLrResp resp = SyLrResp.fromJson(result);
            // An error of "0" means success. An empty group list changes nothing.
            if (resp != null && "0".equals(resp.getError()) && resp.getGroups() != null && resp.getGroups().size() > 0) {
                // Lists of two or fewer groups keep the server order.
                if (resp.getGroups().size() > 2) {
                    Collections.sort(resp.getGroups());// 对list重新排序
                }
                for (SyLR g : resp.getGroups()) {
                    // Type "99" groups are neither stored nor counted towards lts.
                    if("99".equals(g.getTp())){
                        continue;
                    }
                    FollowUtils.updateLocalGp(mContext, g, false);
                    // Keeps the maximum. For example, with lts 100 and group lts 90, 150 and 120,
                    // lts ends at 150.
                    lts = lts > g.getLt() ? lts:g.getLt();
                }
            }
        } catch (Throwable e) {
            // Any failure, including bad JSON, is only logged.
            Log.i(TAG, "GroupReceiveService#postSync@Throwable", e);
        } finally {
            // Always sent, even on failure, so waiting screens can finish. TOP is added only when
            // "load" is exactly "Y".
            Intent updateIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(updateIntent);
            if (strLoadAll != null && strLoadAll.equals("Y")) {
                Intent topIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP");
                LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(topIntent);
            }
        }
    }

    /**
     * 加载指定分组数据
     */
    private void loadGroupWithGno(String strGno) {
        // Fetches one group, builds its preview from the local latest message, and then replaces
        // the local row.
        RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/group/gGpb");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);

        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

        if (StringUtils.isEmpty(token)) {
            return;
        }
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("gno", strGno);

        try {
            String result = x.http().postSync(params, String.class);
            SyLR resp = SyLR.fromJson(result);
            if (resp != null) {
                GMsg lastestMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), resp.getGno());
                if (lastestMsg != null) {
                    // A hidden message, or no local message at all, gives the placeholder text
                    // with lt set to the current time in milliseconds.
                    if ("N".equals(lastestMsg.getIsShow())) {
                        resp.setLtMsg("不是好友不能看此内容");
                        resp.setLt(new Date().getTime());
                    } else {
                        if (lastestMsg.getTp().equals("80")) {
                            // The same type "80" rule as above. Here lt is taken from the message
                            // even when it is 0.
                            if (!LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg)) {
                                String strTip = FollowUtils.didConvertTip(mContext, lastestMsg);
                                if (strTip != null && strTip.length() > 0) {
                                    resp.setLtMsg(strTip);
                                }
                                resp.setLt(lastestMsg.getLts());
                            }
                        } else {
                            String strTip = FollowUtils.didConvertTip(mContext, lastestMsg);
                            if (strTip != null && strTip.length() > 0) {
                                resp.setLtMsg(strTip);
                            }
                            resp.setLt(lastestMsg.getLts());
                        }
                    }
                } else {
                    resp.setLtMsg("不是好友不能看此内容");
                    resp.setLt(new Date().getTime());
                }

                // 保留本地记录的未读数，再替换本地分组
                SyLR localGroup = GpDao.getSyGp(ViewHolderUtils.getDb(), resp.getGno());
                if (localGroup != null) {
                    resp.setUnRead(localGroup.getUnRead());
                }
                // Delete and then save, so exactly one row per gno remains.
                GpDao.deleteGroup(ViewHolderUtils.getDb(), resp.getGno());
                GpDao.saveSyGp(x.getDb(MyApp.daoConfig), resp);
            }
        } catch (Throwable e) {
            Log.i(TAG, "GroupReceiveService#postSync@Throwable", e);
        } finally {
            // Always sent, but without the TOP broadcast.
            Intent updateIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(updateIntent);
        }
    }

}
