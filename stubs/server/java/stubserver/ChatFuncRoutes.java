/*
 * Registers HTTP routes for group chat features, and each handler reads and writes rows in the
 * shared Store that StubServer.store() returns. Group membership is not stored as a list:
 * memberOids works it out on every call from the group's owner, the users whose "follows" row
 * holds the gno and the residents of its "_buildings", minus those in "_removed". Most changing
 * handlers first check that the caller is the owner or is listed in "gpAdmins". Rewards and games
 * take money from the user's "_wLeft" while holding a lock on that user's map. The game calls must
 * come in order: the sign that gameConfig returns has to be passed to startGame, and the sign from
 * openGame has to be passed to playGame.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server, chat functions part (act/chat/mssagefunc, act/chat/setting, act/chat/dredp):
 * group settings (group info with members, admins and my nickname, renaming, nicknames, entry
 * price, notice (also posted among the group's notices) and background, push switch), adding
 * and removing members, the member pages used by @-mentions, admins and rewards, red packets,
 * votes (creation, my votes, the vote page where a member votes, its result), post tags, the
 * voice-power switch and rewards.
 * <pre>
 * Members  a group's members are the users whose "follows" row (ChatRoutes / HomeRoutes) holds
 *          its gno, the residents of its "_buildings" and its owner, less "_removed" (a list on
 *          the group row). Adding members (/god/group/973538 with oids, through ChatRoutes.join)
 *          puts the gno into their "follows"; removing (956987) takes it out and marks them
 *          "_removed". Only the owner or an admin may add or remove, and the owner may not be
 *          removed.
 * Tables   "gpNicks"   gno + "|" + oid → {nk}: a member's nickname in a group.
 *          "gpAdmins"  gno → {"oids": admin oids}.
 *          "gpPush"    gno + "|" + oid → {pushSt}.
 *          "votes"     mid → vote {mid, gmid, oid, gno, title, ops, imgs, ot, vt, rtype, st,
 *                      "_ballots": oid → list of option indexes}. A vote made with rtype F is
 *                      published at once (answer "1" with its mid); rtype C must be paid first
 *                      (answer "0" with an UNPAID order in "orders"; billing answers unpaid).
 *                      Its message is also put into ChatRoutes' "chatMsgs" (tp 150), so that
 *                      /god/groupMsg/526091 can send it to a group.
 *          "twTags"    the post tags offered by TagsChooseAct.
 *          The places of a group's earlier posts (633736) are read from ChatRoutes' "chatMsgs".
 *          "rewards"   id → {gno, mid, oid (giver), toOid, amt, nm, img, tm}; a reward is paid from
 *                      the wallet ("_wLeft" of the user, AccountRoutes), "-2" when it is short, and
 *                      shows in the group as a message of type 160.
 *          "games"     mid → rock-paper-scissors points game {left, "_plays"}: started with points
 *                      from the wallet ("-2" when short), shown as a message of type 120.
 *          "redpacks"  rpId → red packet {rpId, gno, amt (fen), pc, remark, ..., st, "_oid"}: saved by
 *                      saveRedpackTmpNew, paid through the UNPAID order of cashRed (AccountRoutes'
 *                      "orders"; billing answers unpaid).
 *          "newsPages" url → {title, pic}: links whose title the server knows (none seeded);
 *          "tmpNews"   mnId → a news link saved before it is sent.
 *          Location messages (855591) are stored in "chatMsgs" as type 30.
 * Pages    /god/vote/page?mid=&amp;oid= the vote: its options as links to /god/vote/cast, or the
 *          counts once the member has voted or the vote has ended; /god/vote/cast?mid=&amp;oid=&amp;op=
 *          records one ballot per member (op: option indexes from 0, "##"-joined for a multiple
 *          choice vote) and answers the result page.
 *          /god/suggest/toUserMsg?access_token= the user's own posts (MyTwAct).
 *          /god/webGroup/v2/nav?access_token=&amp;gno= the group's "高级设置" page.
 * </pre>
 */
public class ChatFuncRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        // group settings
        s.route("/god/group/896566", this::groupInfo);
        s.route("/god/group/018310", this::editGroup);
        s.route("/god/group/736967", this::editNick);
        s.route("/god/group/258691", this::editNoticeOrBg);
        s.route("/god/group/670012", this::pushSwitch);
        s.route("/god/group/757957", this::setAdmins);
        // members
        s.route("/god/group/325168", this::memberPage);
        s.route(this::memberPage, "/god/group/116309");
        s.route("/god/group/553063", this::friendsInGroup);
        s.route("/god/group/956987", this::removeMembers);
        // votes
        s.route("/god/order/v2/psv", this::createVote);
        s.route("/god/vote/199597", this::myVotes);
        s.route("/god/vote/page", this::votePage);
        s.route("/god/vote/cast", this::castVote);
        // posts
        s.route("/god/groupMsg/152112", this::tags);
        s.route("/god/groupMsg/633736", this::historyPositions);
        s.route("/god/groupMsg/587719", r -> {
            r.requireUser();
            return StubServer.ok("ls", "Y");
        });
        s.route("/god/suggest/toUserMsg", this::myPostsPage);
        s.route("/h5/suggestRule.html", r -> LoginRoutes.page("发布规则", "<p>请勿发布违法违规、广告骚扰及与小区生活无关的内容。</p>"
                + "<p>视频不超过50M，图片最多9张。</p>"));
        s.route("/god/webGroup/v2/nav", r -> LoginRoutes.page("高级设置", "<p>社群号：" + escape(r.param("gno", "")) + "</p>"
                + "<p>可在此设置接单用户和指令收益。</p>"));
        // rewards
        s.route("/god/gRwdMsg/152791", r -> rewards(r, "gno"));
        s.route("/god/gRwdMsg/565565", r -> rewards(r, "mid"));
        s.route("/god/gRwdMsg/775367", this::sendReward);
        // red packets
        s.route("/god/wxRp/saveRedpackTmpNew", this::saveRedpack);
        s.route("/god/order/v2/cashRed", this::redpackOrder);
        // rock-paper-scissors points game
        s.route("/god/rPaper/191252", this::gameConfig);
        s.route("/god/rPaper/521257", this::startGame);
        s.route("/god/rPaper/662557", this::openGame);
        s.route("/god/rPaper/911507", this::playGame);
        // news links, location messages, send options
        s.route("/god/groupMsg/getNewsUrl", this::newsOfUrl);
        s.route("/god/suggest/checkUrl", this::newsOfUrl);
        s.route("/god/groupMsg/saveTmpNews", this::saveTmpNews);
        s.route("/god/suggest/getSendOptions", r -> {
            r.requireUser();
            return StubServer.ok("minAmt", 1, "maxVideoSec", 60, "maxVideoSize", 50L * 1024 * 1024,
                    "maxVideoTips", "视频不能超过50M", "minRpCnt", 1, "maxRpCnt", 100, "minPerRpAmt", 0.3,
                    "maxPerRpAmt", 200, "redTips", "单个红包金额为0.3到200元");
        });
        s.route("/god/groupMsg/855591", this::sendLocation);
        // customer service, travel names, live-room switches and pictures
        s.route("/god/contactUs/177362", r -> {
            r.requireUser();
            Map<String, Object> u = StubServer.store().user("U90001");
            return StubServer.ok("oid", "U90001", "nm", u == null ? "客服" : u.get("nm"), "img", "");
        });
        s.route("/god/group/v2/tac", r -> {
            r.requireUser();
            List<Map<String, Object>> tac = new ArrayList<>();
            for (String[] t : new String[][]{{"周末徒步", "Z"}, {"亲子一日游", "Q"}, {"自驾游", "Z"}, {"骑行", "Q"}}) {
                tac.add(Store.row("name", t[0], "nt", t[1]));
            }
            return StubServer.ok("tacLs", tac);
        });
        s.route(this::ownerSwitch, "/god/group/916751", "/god/groupLiveRoom/563795");
        s.route("/god/groupLiveRoom/502363", this::introPictures);
    }

    @Override
    public void seed(Store st) {
        String[] tags = {"美食", "旅行", "亲子", "宠物", "运动", "邻里互助", "二手闲置", "装修"};
        for (String t : tags) {
            st.put("twTags", t, Store.row("tagNm", t, "chooce", "N"));
        }
        long now = System.currentTimeMillis();
        st.put("rewards", "R1", Store.row("gno", "G200001", "mid", "M500001", "oid", "U90002", "toOid", "U90001",
                "amt", 2, "nm", "3栋李阿姨", "img", "", "tm", now - 3600_000L));
    }

    // ---------------------------------------------------------------- members

    @SuppressWarnings("unchecked")
    static List<String> memberOids(Store st, String gno) {
        Map<String, Object> g = ChatRoutes.group(st, gno);
        Set<String> out = new LinkedHashSet<>();
        if (g == null) {
            return new ArrayList<>(out);
        }
        if (g.get("oid") != null) {
            out.add((String) g.get("oid"));
        }
        List<String> buildings = (List<String>) g.get("_buildings");
        for (Map<String, Object> u : st.rows("users")) {
            String oid = (String) u.get("uoid");
            Map<String, Object> f = st.get("follows", oid);
            if (f != null && f.get("gnos") != null && ((List<String>) f.get("gnos")).contains(gno)) {
                out.add(oid);
            } else if (buildings != null) {
                for (String b : HomeRoutes.buildingsOf(st, u)) {
                    if (buildings.contains(b)) {
                        out.add(oid);
                    }
                }
            }
        }
        List<String> removed = (List<String>) g.get("_removed");
        if (removed != null) {
            out.removeAll(removed);
        }
        return new ArrayList<>(out);
    }

    private static Map<String, Object> contact(Store st, String gno, String oid) {
        Map<String, Object> u = st.user(oid);
        Map<String, Object> nick = st.get("gpNicks", gno + "|" + oid);
        return Store.row("oid", oid, "nm", u == null ? "" : u.get("nm"), "img", u == null ? "" : u.get("img"),
                "note", nick == null ? null : nick.get("nk"), "gno", gno);
    }

    @SuppressWarnings("unchecked")
    private static List<String> adminOids(Store st, String gno) {
        Map<String, Object> a = st.get("gpAdmins", gno);
        return a == null ? new ArrayList<String>() : (List<String>) a.get("oids");
    }

    private static boolean isOwnerOrAdmin(Store st, Map<String, Object> g, String oid) {
        return oid.equals(g.get("oid")) || adminOids(st, (String) g.get("gno")).contains(oid);
    }

    /** The group info (GpInfo) as the user sees it. */
    static Map<String, Object> info(Store st, Map<String, Object> g, String me) {
        String gno = (String) g.get("gno");
        List<Map<String, Object>> mem = new ArrayList<>();
        for (String oid : memberOids(st, gno)) {
            mem.add(contact(st, gno, oid));
        }
        List<Map<String, Object>> admins = new ArrayList<>();
        for (String oid : adminOids(st, gno)) {
            admins.add(contact(st, gno, oid));
        }
        Map<String, Object> nick = st.get("gpNicks", gno + "|" + me);
        Map<String, Object> push = st.get("gpPush", gno + "|" + me);
        Map<String, Object> answer = StubServer.ok("gno", gno, "nm", g.get("nm"), "ico", g.get("ico"), "tp", g.get("tp"),
                "oid", g.get("oid"), "nk", nick == null ? null : nick.get("nk"), "mem", mem, "admins", admins,
                "pushStatus", push == null ? "Y" : push.get("pushSt"), "addUserStatus", g.containsKey("_aus") ? g.get("_aus") : "Y", "isEditName", "Y",
                "minCoin", 0, "ePrice", g.get("ePrice") == null ? 0 : g.get("ePrice"));
        if (g.get("notice") != null) {
            answer.put("notice", g.get("notice"));
        }
        if (g.get("bg") != null) {
            answer.put("bg", g.get("bg"));
        }
        if (g.get("igs") != null) {
            answer.put("igs", g.get("igs"));
        }
        return answer;
    }

    private static Map<String, Object> groupOf(Store st, Request r) {
        Map<String, Object> g = ChatRoutes.group(st, r.param("gno"));
        if (g == null) {
            throw Reply.json(200, StubServer.fail("-1", "群不存在"));
        }
        return g;
    }

    private static String uoid(Map<String, Object> user) {
        return (String) user.get("uoid");
    }

    private Object groupInfo(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        return info(st, groupOf(st, r), uoid(user));
    }

    /** gn renames the group (owner only, 4 to 30 characters); price sets the entry price. */
    private Object editGroup(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!uoid(user).equals(g.get("oid"))) {
            return StubServer.fail("-2", "只有群主可以修改");
        }
        String gn = r.param("gn");
        if (gn != null) {
            gn = gn.trim();
            if (gn.length() < 4 || gn.length() > 30) {
                return StubServer.fail("-1", "群名称为4到30个字");
            }
            synchronized (g) {
                g.put("nm", gn);
                g.put("lt", System.currentTimeMillis());
            }
        }
        String price = r.param("price", r.param("ePrice"));
        if (price != null) {
            try {
                g.put("ePrice", Integer.parseInt(price.trim()));
            } catch (NumberFormatException e) {
                return StubServer.fail("-1", "价格格式不正确");
            }
        }
        return StubServer.ok();
    }

    private Object editNick(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        String nk = r.param("nk", "").trim();
        if (nk.isEmpty()) {
            return StubServer.fail("-1", "昵称不能为空");
        }
        if (!memberOids(st, (String) g.get("gno")).contains(uoid(user))) {
            return StubServer.fail("-2", "你不是本群成员");
        }
        st.put("gpNicks", g.get("gno") + "|" + uoid(user), Store.row("nk", nk));
        return StubServer.ok("nk", nk);
    }

    private Object editNoticeOrBg(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!isOwnerOrAdmin(st, g, uoid(user))) {
            return StubServer.fail("-2", "只有群主和管理员可以修改");
        }
        if (r.param("groupNotice") != null) {
            g.put("notice", Store.row("notice", r.param("groupNotice"), "tm",
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
                    "un", user.get("nm"), "hd", user.get("img")));
            // and is posted among the group's notices (ChatRoutes' "chatNotices", the chat's bell)
            ChatRoutes.putMsg(st, "chatNotices", (String) g.get("gno"), st.nextId("NT", 600001), uoid(user),
                    (String) user.get("nm"), "80", "{\"text\":" + Json.write(r.param("groupNotice")) + "}",
                    System.currentTimeMillis()).put("img", user.get("img"));
        }
        if (r.param("bg") != null) {
            g.put("bg", r.param("bg"));
        }
        return StubServer.ok();
    }

    private Object pushSwitch(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        st.put("gpPush", g.get("gno") + "|" + uoid(user), Store.row("pushSt", r.param("pushSt", "Y")));
        return StubServer.ok();
    }

    /** oids ("##"-joined) become the group's admins; owner only. */
    private Object setAdmins(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!uoid(user).equals(g.get("oid"))) {
            return StubServer.fail("-2", "只有群主可以设置管理员");
        }
        List<String> oids = new ArrayList<>();
        for (String oid : r.param("oids", "").split("##")) {
            if (!oid.isEmpty() && memberOids(st, (String) g.get("gno")).contains(oid)) {
                oids.add(oid);
            }
        }
        st.put("gpAdmins", (String) g.get("gno"), Store.row("oids", oids));
        return info(st, g, uoid(user));
    }

    /** 20 members a page (pn from 1); nm filters by name or nickname. */
    private Object memberPage(Request r) {
        r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        String gno = (String) g.get("gno");
        String nm = r.param("nm", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (String oid : memberOids(st, gno)) {
            Map<String, Object> c = contact(st, gno, oid);
            if (nm.isEmpty() || String.valueOf(c.get("nm")).contains(nm)
                    || (c.get("note") != null && String.valueOf(c.get("note")).contains(nm))) {
                all.add(c);
            }
        }
        int pn;
        try {
            pn = Math.max(1, Integer.parseInt(r.param("pn", "1")));
        } catch (NumberFormatException e) {
            pn = 1;
        }
        int size = 20;
        int pt = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (pn - 1) * size);
        List<Map<String, Object>> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return StubServer.ok("mem", page, "pn", pn, "pt", pt);
    }

    /** The user's friends who are members of the group. */
    @SuppressWarnings("unchecked")
    private Object friendsInGroup(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        Map<String, Object> f = st.get("friends", uoid(user));
        List<String> friends = f == null || f.get("oids") == null ? new ArrayList<String>() : (List<String>) f.get("oids");
        List<Map<String, Object>> out = new ArrayList<>();
        for (String oid : memberOids(st, (String) g.get("gno"))) {
            if (friends.contains(oid)) {
                out.add(contact(st, (String) g.get("gno"), oid));
            }
        }
        return StubServer.ok("mem", out, "fds", out);
    }

    /** Reached through ChatRoutes.join when oids are given: adds users to the group. */
    @SuppressWarnings("unchecked")
    static Object addMembers(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        String gno = (String) g.get("gno");
        if (!isOwnerOrAdmin(st, g, uoid(user)) && !memberOids(st, gno).contains(uoid(user))) {
            return StubServer.fail("-2", "你不是本群成员");
        }
        int added = 0;
        for (String oid : r.param("oids", "").split("##")) {
            if (oid.isEmpty() || st.user(oid) == null) {
                continue;
            }
            Map<String, Object> f = st.get("follows", oid);
            if (f == null) {
                f = st.put("follows", oid, Store.row("gnos", new ArrayList<String>()));
            }
            List<String> gnos = (List<String>) f.get("gnos");
            if (!gnos.contains(gno)) {
                gnos.add(gno);
            }
            List<String> removed = (List<String>) g.get("_removed");
            if (removed != null) {
                removed.remove(oid);
            }
            added++;
        }
        if (added == 0) {
            return StubServer.fail("-1", "请选择新成员");
        }
        g.put("pc", memberOids(st, gno).size());
        g.put("lt", System.currentTimeMillis());
        return info(st, g, uoid(user));
    }

    @SuppressWarnings("unchecked")
    private Object removeMembers(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        String gno = (String) g.get("gno");
        if (!isOwnerOrAdmin(st, g, uoid(user))) {
            return StubServer.fail("-2", "只有群主和管理员可以删除成员");
        }
        List<String> members = memberOids(st, gno);
        int removedCount = 0;
        for (String oid : r.param("oids", "").split("##")) {
            if (oid.isEmpty() || !members.contains(oid)) {
                continue;
            }
            if (oid.equals(g.get("oid"))) {
                return StubServer.fail("-2", "不能删除群主");
            }
            Map<String, Object> f = st.get("follows", oid);
            if (f != null && f.get("gnos") != null) {
                ((List<String>) f.get("gnos")).remove(gno);
            }
            List<String> removed = (List<String>) g.get("_removed");
            if (removed == null) {
                removed = new ArrayList<>();
                g.put("_removed", removed);
            }
            removed.add(oid);
            adminOids(st, gno).remove(oid);
            removedCount++;
        }
        if (removedCount == 0) {
            return StubServer.fail("-1", "该用户不是本群成员");
        }
        g.put("pc", memberOids(st, gno).size());
        return info(st, g, uoid(user));
    }

    // ---------------------------------------------------------------- votes

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String p : s.split("##")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    /** The message body of a vote (VoteRes and the pictures as TripShare reads them). */
    private static String voteBody(Map<String, Object> v) {
        @SuppressWarnings("unchecked")
        List<String> imgs = (List<String>) v.get("imgs");
        return Json.write(Store.row("title", v.get("title"), "ops", v.get("ops"), "ot", v.get("ot"),
                "st", v.get("st"), "url", v.get("url"), "img", imgs.isEmpty() ? "" : imgs.get(0), "imgs", imgs,
                "vt", v.get("vt")));
    }

    private Object createVote(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        String title = r.param("title", "").trim();
        List<String> ops = split(r.param("option"));
        if (title.isEmpty()) {
            return StubServer.fail("-1", "请输入投票标题");
        }
        if (ops.size() < 2) {
            return StubServer.fail("-1", "至少需要两个选项");
        }
        String mid = st.nextId("V", 800001);
        List<String> imgs = new ArrayList<>();
        for (String name : split(r.param("igs"))) {
            imgs.add(r.base() + "/" + name);
        }
        String rtype = r.param("rtype", "F");
        Map<String, Object> v = Store.row("mid", mid, "gmid", mid, "oid", uoid(user), "title", title, "ops", ops,
                "imgs", imgs, "ot", r.param("ot", ""), "vt", r.param("vt", "S"), "rtype", rtype,
                "st", "C".equals(rtype) ? "N" : "Y", "url", r.base() + "/god/vote/page?mid=" + mid,
                "_ballots", Collections.synchronizedMap(new java.util.LinkedHashMap<String, List<Integer>>()),
                "_lts", System.currentTimeMillis());
        st.put("votes", mid, v);
        if ("C".equals(rtype)) {
            String oc = st.nextId("O", 900001);
            st.put("orders", oc, Store.row("oc", oc, "amount", "1.00", "desc", "发布投票", "st", "UNPAID",
                    "_oid", uoid(user), "_vote", mid));
            return StubServer.ok("oc", oc, "mid", mid, "amount", "1.00", "desc", "发布投票", "tp", "VOTE");
        }
        putVoteMsg(st, v, user);
        Map<String, Object> answer = StubServer.ok("mid", mid);
        answer.put("error", "1");
        return answer;
    }

    /** The vote as a message in ChatRoutes' "chatMsgs" (tp 150), not shown in any group yet. */
    private static void putVoteMsg(Store st, Map<String, Object> v, Map<String, Object> user) {
        ChatRoutes.putMsg(st, "chatMsgs", "", (String) v.get("mid"), uoid(user), (String) user.get("nm"), "150", voteBody(v),
                System.currentTimeMillis()).put("img", user.get("img"));
    }

    /** The user's votes, newest first, 10 a page. */
    private Object myVotes(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> v : st.rows("votes")) {
            if (uoid(user).equals(v.get("oid")) && !"N".equals(v.get("st"))) {
                mine.add(0, v);
            }
        }
        int pn;
        try {
            pn = Math.max(1, Integer.parseInt(r.param("pn", "1")));
        } catch (NumberFormatException e) {
            pn = 1;
        }
        int size = 10;
        int pt = Math.max(1, (mine.size() + size - 1) / size);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (pn - 1) * size; i < Math.min(mine.size(), pn * size); i++) {
            Map<String, Object> v = mine.get(i);
            out.add(Store.row("gmid", v.get("gmid"), "mid", v.get("mid"), "oid", v.get("oid"), "msg", voteBody(v)));
        }
        return StubServer.ok("msgs", out, "pn", pn, "pt", pt);
    }

    private static Map<String, Object> vote(Request r) {
        Map<String, Object> v = StubServer.store().get("votes", r.param("mid"));
        if (v == null || "N".equals(v.get("st"))) {
            throw Reply.html(LoginRoutes.page("投票", "<p>投票不存在或尚未发布</p>"));
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static String result(Map<String, Object> v, String oid, String note) {
        List<String> ops = (List<String>) v.get("ops");
        Map<String, List<Integer>> ballots = (Map<String, List<Integer>>) v.get("_ballots");
        int[] counts = new int[ops.size()];
        synchronized (ballots) {
            for (List<Integer> b : ballots.values()) {
                for (int i : b) {
                    counts[i]++;
                }
            }
        }
        StringBuilder body = new StringBuilder();
        if (note != null) {
            body.append("<p>").append(note).append("</p>");
        }
        body.append("<p>共").append(ballots.size()).append("人参与</p><ul>");
        for (int i = 0; i < ops.size(); i++) {
            body.append("<li>").append(escape(ops.get(i))).append("：").append(counts[i]).append("票</li>");
        }
        body.append("</ul>");
        return LoginRoutes.page(escape(String.valueOf(v.get("title"))), body.toString());
    }

    /** The vote: option links for a member who has not voted yet, otherwise the counts. */
    @SuppressWarnings("unchecked")
    private Object votePage(Request r) {
        Map<String, Object> v = vote(r);
        String oid = r.param("oid", "");
        Map<String, List<Integer>> ballots = (Map<String, List<Integer>>) v.get("_ballots");
        if (oid.isEmpty() || ballots.containsKey(oid) || "E".equals(v.get("st"))) {
            return result(v, oid, null);
        }
        List<String> ops = (List<String>) v.get("ops");
        StringBuilder body = new StringBuilder("<p>").append("M".equals(v.get("vt")) ? "多选" : "单选").append("</p><ul>");
        for (int i = 0; i < ops.size(); i++) {
            body.append("<li><a href=\"").append(r.base()).append("/god/vote/cast?mid=").append(v.get("mid"))
                    .append("&oid=").append(escape(oid)).append("&op=").append(i).append("\">")
                    .append(escape(ops.get(i))).append("</a></li>");
        }
        body.append("</ul>");
        return LoginRoutes.page(escape(String.valueOf(v.get("title"))), body.toString());
    }

    @SuppressWarnings("unchecked")
    private Object castVote(Request r) {
        Map<String, Object> v = vote(r);
        String oid = r.param("oid", "");
        if (oid.isEmpty() || StubServer.store().user(oid) == null) {
            return LoginRoutes.page("投票", "<p>请先登录</p>");
        }
        if ("E".equals(v.get("st"))) {
            return result(v, oid, "投票已结束");
        }
        List<String> ops = (List<String>) v.get("ops");
        List<Integer> chosen = new ArrayList<>();
        for (String p : split(r.param("op"))) {
            try {
                int i = Integer.parseInt(p);
                if (i >= 0 && i < ops.size() && !chosen.contains(i)) {
                    chosen.add(i);
                }
            } catch (NumberFormatException e) {
                // not an option
            }
        }
        if (chosen.isEmpty()) {
            return LoginRoutes.page("投票", "<p>请选择一个选项</p>");
        }
        if (!"M".equals(v.get("vt")) && chosen.size() > 1) {
            return LoginRoutes.page("投票", "<p>本投票为单选</p>");
        }
        Map<String, List<Integer>> ballots = (Map<String, List<Integer>>) v.get("_ballots");
        synchronized (ballots) {
            if (ballots.containsKey(oid)) {
                return result(v, oid, "你已经投过票了");
            }
            ballots.put(oid, chosen);
        }
        return result(v, oid, "投票成功");
    }

    // ---------------------------------------------------------------- posts

    private Object tags(Request r) {
        r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        String nm = r.param("nm", r.param("tagNm", ""));
        for (Map<String, Object> t : StubServer.store().rows("twTags")) {
            if (nm.isEmpty() || String.valueOf(t.get("tagNm")).contains(nm)) {
                out.add(Store.visible(t));
            }
        }
        return StubServer.ok("tags", out);
    }

    /** gno → the places of the group's posts (type 10 in "chatMsgs") that carry a position. */
    @SuppressWarnings("unchecked")
    private Object historyPositions(Request r) {
        r.requireUser();
        Store st = StubServer.store();
        Object gno = groupOf(st, r).get("gno");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.rows("chatMsgs")) {
            if (gno.equals(m.get("gno")) && "10".equals(m.get("tp"))) {
                Map<String, Object> ts = (Map<String, Object>) Json.read(String.valueOf(m.get("msg")));
                if (ts.get("lat") != null && ((Number) ts.get("lat")).doubleValue() != 0) {
                    out.add(Store.row("lat", ts.get("lat"), "lng", ts.get("lng"), "sta", ts.get("sta"), "ct", ts.get("ct"),
                            "des", ts.get("des"), "dist", ts.get("dist")));
                }
            }
        }
        return StubServer.ok("datas", out);
    }

    /** The user's own posts, from ChatRoutes' "chatMsgs" (type 10, shares). */
    private Object myPostsPage(Request r) {
        Map<String, Object> user = StubServer.store().userOfToken(r.param("access_token"));
        if (user == null) {
            return LoginRoutes.page("我的动态", "<p>请先登录</p>");
        }
        StringBuilder body = new StringBuilder("<ul>");
        int n = 0;
        for (Map<String, Object> m : StubServer.store().rows("chatMsgs")) {
            if (uoid(user).equals(m.get("oid")) && "10".equals(m.get("tp"))) {
                body.append("<li>").append(escape(String.valueOf(m.get("msg")))).append("</li>");
                n++;
            }
        }
        body.append("</ul>");
        if (n == 0) {
            body = new StringBuilder("<p>暂无动态</p>");
        }
        return LoginRoutes.page("我的动态", body.toString());
    }

    // ---------------------------------------------------------------- rewards

    /** Rewards of a group (gno) or a message (mid): all given (gw) and those to me (mw). */
    private Object rewards(Request r, String key) {
        Map<String, Object> user = r.requireUser();
        String value = r.param(key, "");
        List<Map<String, Object>> gw = new ArrayList<>();
        List<Map<String, Object>> mw = new ArrayList<>();
        long gSum = 0;
        long mSum = 0;
        for (Map<String, Object> w : StubServer.store().rows("rewards")) {
            if (!value.equals(w.get(key))) {
                continue;
            }
            Map<String, Object> to = StubServer.store().user((String) w.get("toOid"));
            Map<String, Object> row = Store.row("mid", w.get("mid"), "nm", w.get("nm"), "img", w.get("img"),
                    "rwd", w.get("amt"), "rwdStr", w.get("amt") + "元", "rwdStrLst", w.get("amt") + "元",
                    "toNm", to == null ? "" : to.get("nm"), "toImg", to == null ? "" : to.get("img"));
            gw.add(row);
            gSum += ((Number) w.get("amt")).longValue();
            if (uoid(user).equals(w.get("toOid"))) {
                mw.add(row);
                mSum += ((Number) w.get("amt")).longValue();
            }
        }
        return StubServer.ok("gw", gw, "mw", mw, "gRwdStr", gSum + "元", "mRwdStr", mSum + "元");
    }

    /** rwd is in thousandths; it is paid from the wallet ("_wLeft"), "-2" when that is short. */
    private Object sendReward(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        long rwd;
        try {
            rwd = Long.parseLong(r.param("rwd", "0")) / 1000;
        } catch (NumberFormatException e) {
            return StubServer.fail("-1", "金额格式不正确");
        }
        String to = r.param("toOid");
        if (rwd < 1 || to == null || st.user(to) == null) {
            return StubServer.fail("-1", "请选择打赏对象和金额");
        }
        synchronized (user) {
            double left = user.get("_wLeft") == null ? 0 : Double.parseDouble(String.valueOf(user.get("_wLeft")));
            if (left < rwd) {
                return StubServer.fail("-2", "余额不足，请先充值");
            }
            user.put("_wLeft", String.format(java.util.Locale.ROOT, "%.2f", left - rwd));
        }
        long now = System.currentTimeMillis();
        String id = st.nextId("R", 2);
        st.put("rewards", id, Store.row("gno", g.get("gno"), "mid", id, "oid", uoid(user), "toOid", to, "amt", rwd,
                "nm", user.get("nm"), "img", user.get("img"), "tm", now));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(ChatRoutes.newMsg(st, user, (String) g.get("gno"), "160",
                Json.write(Store.row("toOid", to, "toNm", st.user(to).get("nm"), "rwd", rwd, "rwdStr", rwd + "元")), null)));
        return answer;
    }

    // ---------------------------------------------------------------- red packets

    /** gno, amt (fen), pc (count, up to the group's "maxRedCnt"), remark, locateNm, lat, lng, distance, adTips, adUrl. */
    private Object saveRedpack(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        long amt;
        long pc;
        try {
            amt = Long.parseLong(r.param("amt", "0"));
            pc = Long.parseLong(r.param("pc", "0"));
        } catch (NumberFormatException e) {
            return StubServer.fail("-1", "金额或个数格式不正确");
        }
        long max = g.containsKey("maxRedCnt") ? ((Number) g.get("maxRedCnt")).longValue() : 100;
        if (pc < 1 || pc > max) {
            return StubServer.fail("-1", "红包个数为1到" + max + "个");
        }
        if (amt < 30 * pc || amt > 20000 * pc) {
            return StubServer.fail("-1", "单个红包金额为0.3到200元");
        }
        String rpId = st.nextId("RP", 100001);
        st.put("redpacks", rpId, Store.row("rpId", rpId, "gno", g.get("gno"), "amt", amt, "pc", pc,
                "remark", r.param("remark", "恭喜发财"), "locateNm", r.param("locateNm"), "lat", r.param("lat"),
                "lng", r.param("lng"), "distance", r.param("distance"), "adTips", r.param("adTips"),
                "adUrl", r.param("adUrl"), "st", "UNPAID", "_oid", uoid(user)));
        return StubServer.ok("rpId", rpId);
    }

    /** rpId → the UNPAID order that pays the red packet (billing answers unpaid). */
    private Object redpackOrder(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> rp = StubServer.store().get("redpacks", r.param("rpId"));
        if (rp == null || !uoid(user).equals(rp.get("_oid"))) {
            return StubServer.fail("-1", "红包不存在");
        }
        String amount = java.math.BigDecimal.valueOf(((Number) rp.get("amt")).longValue(), 2).toPlainString();
        Map<String, Object> order = AccountRoutes.newOrder(user, "REDP", amount, "发红包：" + rp.get("remark"));
        order.put("_rpId", rp.get("rpId"));
        return AccountRoutes.payment(order, user);
    }

    private static String sign(String... parts) {
        return Integer.toHexString(String.join("|", parts).hashCode());
    }

    private Object gameConfig(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        long lts = System.currentTimeMillis();
        Object left = user.get("_wLeft");
        return StubServer.ok("lts", lts, "sign", sign(uoid(user), String.valueOf(g.get("gno")), String.valueOf(lts)),
                "mCount", memberOids(st, (String) g.get("gno")).size(),
                "wLeft", left == null ? 0 : Double.parseDouble(String.valueOf(left)));
    }

    /** rwds points for mcnt players, paid from the wallet ("-2" when short); sign must be the config's. */
    private Object startGame(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!sign(uoid(user), String.valueOf(g.get("gno")), r.param("lts", "")).equals(r.param("sign"))) {
            return StubServer.fail("-1", "请求已过期，请重新发起");
        }
        double rwds;
        int cnt;
        try {
            rwds = Double.parseDouble(r.param("rwds", "0"));
            cnt = Integer.parseInt(r.param("mcnt", "0"));
        } catch (NumberFormatException e) {
            return StubServer.fail("-1", "金额或个数格式不正确");
        }
        if (rwds <= 0 || cnt <= 0) {
            return StubServer.fail("-1", "金额和个数必须大于0");
        }
        synchronized (user) {
            double left = user.get("_wLeft") == null ? 0 : Double.parseDouble(String.valueOf(user.get("_wLeft")));
            if (left < rwds) {
                return StubServer.fail("-2", "余额不足，请先充值");
            }
            user.put("_wLeft", String.format(java.util.Locale.ROOT, "%.2f", left - rwds));
        }
        Map<String, Object> m = ChatRoutes.newMsg(st, user, (String) g.get("gno"), "120",
                Json.write(Store.row("rwds", rwds, "mcnt", cnt, "ptype", r.param("ptype", "0"), "nt", r.param("nt", ""))), null);
        st.put("games", (String) m.get("mid"), Store.row("mid", m.get("mid"), "left", cnt, "_plays", new ArrayList<String>()));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(m));
        return answer;
    }

    private Object openGame(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> game = StubServer.store().get("games", r.param("mid"));
        if (game == null) {
            return StubServer.fail("-1", "游戏不存在");
        }
        @SuppressWarnings("unchecked")
        List<String> plays = (List<String>) game.get("_plays");
        boolean open = !plays.contains(uoid(user)) && ((Number) game.get("left")).intValue() > 0;
        String sts = String.valueOf(System.currentTimeMillis());
        return StubServer.ok("st", open ? "Y" : "N", "ttl", open ? 10 : 0, "ptype", 0, "sts", sts,
                "sign", sign(uoid(user), r.param("mid"), sts));
    }

    @SuppressWarnings("unchecked")
    private Object playGame(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> game = StubServer.store().get("games", r.param("mid"));
        if (game == null || !sign(uoid(user), r.param("mid"), r.param("lts", "")).equals(r.param("sign"))) {
            return StubServer.fail("-1", "游戏不存在");
        }
        synchronized (game) {
            List<String> plays = (List<String>) game.get("_plays");
            if (plays.contains(uoid(user)) || ((Number) game.get("left")).intValue() <= 0) {
                return StubServer.fail("-1", "已经参与过了");
            }
            plays.add(uoid(user));
            game.put("left", ((Number) game.get("left")).intValue() - 1);
        }
        return StubServer.ok();
    }

    /** The title and picture of a news link: pages of this server and those in "newsPages". */
    private Object newsOfUrl(Request r) {
        r.requireUser();
        String url = r.param("url", "").trim();
        if (!url.matches("https?://\\S+")) {
            return StubServer.fail("-1", "链接地址无效");
        }
        Map<String, Object> known = StubServer.store().get("newsPages", url);
        return StubServer.ok("url", url, "title", known == null ? "" : known.get("title"),
                "pic", known == null ? "" : known.get("pic"));
    }

    private Object saveTmpNews(Request r) {
        r.requireUser();
        Store st = StubServer.store();
        String url = r.param("url", "").trim();
        if (!url.matches("https?://\\S+")) {
            return StubServer.fail("-1", "链接地址无效");
        }
        String mnId = st.nextId("N", 810001);
        String pic = r.param("pic", "");
        st.put("tmpNews", mnId, Store.row("mnId", mnId, "url", url, "gno", r.param("gno"), "title", r.param("title", ""),
                "pic", pic));
        return StubServer.ok("mnId", mnId, "picKey", pic, "title", r.param("title", ""));
    }

    /** A location message (tp 30): img is the map picture's name in the picture store. */
    private Object sendLocation(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (r.param("lat") == null || r.param("lng") == null) {
            return StubServer.fail("-1", "位置不能为空");
        }
        Map<String, Object> m = ChatRoutes.newMsg(st, user, (String) g.get("gno"), "30", Json.write(Store.row(
                "gno", g.get("gno"), "nm", r.param("nm", ""), "str", r.param("str", ""), "des", r.param("des", ""),
                "lat", r.param("lat"), "lng", r.param("lng"), "img", r.param("img", ""), "ct", r.param("ct", ""),
                "sta", r.param("sta", ""))), null);
        if (r.param("mark") != null) {
            m.put("mark", r.param("mark"));
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(m));
        return answer;
    }

    /** The owner's switches of a live room (adding friends "aus", creator-only "st"). */
    private Object ownerSwitch(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!isOwnerOrAdmin(st, g, uoid(user))) {
            return StubServer.fail("-2", "只有群主和管理员可以设置");
        }
        if (r.param("aus") != null) {
            g.put("_aus", r.param("aus"));
        }
        if (r.param("st") != null) {
            g.put("_creatorOnly", r.param("st"));
        }
        return StubServer.ok();
    }

    /** The live room's introduction pictures (igs "##"-joined names) and icon. */
    private Object introPictures(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = groupOf(st, r);
        if (!isOwnerOrAdmin(st, g, uoid(user))) {
            return StubServer.fail("-2", "只有群主和管理员可以设置");
        }
        List<String> igs = new ArrayList<>();
        for (String name : split(r.param("igs"))) {
            igs.add(name.startsWith("http") ? name : r.base() + "/" + name);
        }
        g.put("igs", igs);
        if (r.param("ico") != null && !r.param("ico").isEmpty()) {
            g.put("ico", r.param("ico").startsWith("http") ? r.param("ico") : r.base() + "/" + r.param("ico"));
        }
        return info(st, g, uoid(user));
    }

    // ---------------------------------------------------------------- pages

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
