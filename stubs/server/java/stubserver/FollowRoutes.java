/*
 * Answers the home list, search, live room and recommend feed requests by reading and writing rows
 * of the shared Store that StubServer.store() returns. Every handler first calls requireUser and
 * then answers through StubServer.ok or fail. seed puts four posts into "chatMsgs", each marked
 * "_rcm" and with its picture in "ossObjects". posts(), topic, post and the comment handlers then
 * read those posts. comment also writes an "interactions" row addressed to the post's or the
 * parent comment's author and raises that user's "replyNotices" count, which interactions(r, true)
 * sets back to zero. pairChat is package-visible: it makes one tp 10 group per pair of users,
 * found again by its "_pair" key, and adds it to both users' "follows".
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, home/follow/recommend part (act/follow, act/recomment):
 * <pre>
 * Home list   pin / unpin a group (/god/intercom/addTopGrp, removeTopGrp: "isTop" on the row of
 *             "groups", which HomeRoutes reports as topGrps), the customer-service friend and the
 *             tourist list (/god/friend/769175), hidden groups (/god/group/ghgnos, shgnos), the
 *             wallet line (/god/order/v2/gcf), the popup page (/god/group/getPopupUrl), the group
 *             categories (/god/group/cata).
 * Search      the products of a service group (/god/prodNew/599813: AccountRoutes' "prods" of its
 *             gno), a single chat with a contact (/god/group/136329: a "groups" row of tp 10
 *             followed by both users).
 * Live room   its settings (/god/groupLiveRoom/293952), the tip page (/room_create.html), the order that creates it
 *             (/god/order/v2/cr: a row of AccountRoutes' "orders" answered as its Payment, paid
 *             through wp/fp there; billing answers unpaid, so /god/groupLiveRoom/276129 finds no
 *             paid order).
 * Recommend   the posts of the feed are seeded as share messages (tp 10) of ChatRoutes' "chatMsgs",
 *             in no group (gno "", so a comment row opens the post), marked "_rcm", so that
 *             ServiceRoutes' feed (/god/groupMsg/367995) lists them and ChatRoutes' /god/fvr/172229
 *             likes them; comments (/god/groupMsg/568516 add, 285922 since a time, 635967 of one
 *             post, 597392 delete), one post (/god/groupMsg/272702), a topic
 *             (/god/groupMsg/651052), the interactions on my posts (/god/groupMsg/533572, which
 *             also clears HomeRoutes' "replyNotices" count) and my own (/god/groupMsgLive/getMyLogs,
 *             page /god/groupMsgLive/537320), the content of a post (/god/notifyContent/getTwContent)
 *             and its products (/god/promotion/getProdsByMid: "_prods" of the post, AccountRoutes'
 *             "prods" on sale).
 * Tables      "comments" (cid → {cid, mid, oid, mn, oidRel, mnRel, txt, lts, st}),
 *             "interactions" (iid → {mid, gno, oid, nm, head, tp, txt, img, tm, lts, "_to"}),
 *             "hiddenGroups" (oid → {"gnos"}).
 * </pre>
 */
public class FollowRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("/god/intercom/addTopGrp", r -> top(r, "Y"));
        s.route("/god/intercom/removeTopGrp", r -> top(r, "N"));
        s.route("/god/friend/769175", this::kefu);
        s.route("/god/group/ghgnos", this::hiddenGroups);
        s.route("/god/group/shgnos", this::saveHiddenGroups);
        s.route("/god/order/v2/gcf", this::walletLeft);
        s.route("/god/group/getPopupUrl", r -> StubServer.ok());
        s.route("/god/group/cata", this::categories);

        s.route("/god/prodNew/599813", r -> {
            r.requireUser();
            List<Object> prods = new ArrayList<>();
            for (Map<String, Object> p : st().rows("prods")) {
                if (r.param("gno", "").equals(p.get("gno"))) {
                    prods.add(AccountRoutes.goods(p));
                }
            }
            return StubServer.ok("prods", prods);
        });
        s.route("/god/group/136329", this::singleChat);

        s.route("/god/groupLiveRoom/293952", r -> StubServer.ok("open", "Y",
                "tips", "创建后可在直播间发布消息、邀请好友", "tips2", "创建直播间需支付10元", "tips3", "请输入联系手机号"));
        s.route("/room_create.html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>创建直播间须知</title></head><body><p>直播间创建后可发布消息、邀请好友加入。</p></body></html>");
        s.route("/god/order/v2/cr", this::createRoomOrder);
        s.route("/god/groupLiveRoom/276129", this::roomOfOrder);

        s.route("/god/groupMsg/568516", this::comment);
        s.route("/god/groupMsg/285922", this::commentsSince);
        s.route("/god/groupMsg/635967", this::commentsOfPost);
        s.route("/god/groupMsg/597392", this::deleteComment);
        s.route("/god/groupMsg/272702", this::post);
        s.route("/god/groupMsg/651052", this::topic);
        s.route("/god/groupMsg/533572", r -> interactions(r, true));
        s.route("/god/groupMsgLive/getMyLogs", r -> interactions(r, false));
        s.route("/god/groupMsgLive/537320", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的动态</title></head>"
                + "<body><h3>我的动态</h3><p>这里列出对你的分享的点赞和评论。</p></body></html>");
        s.route("/god/notifyContent/getTwContent", this::postContent);
        s.route("/god/promotion/getProdsByMid", this::prodsOfPost);
    }

    @Override
    public void seed(Store st) {
        long now = System.currentTimeMillis();
        post(st, "R800001", "U90001", "物业小王", "小区东门新装了快递柜，取件更方便了 #社区新闻#",
                "rcm/kdg.jpg", now - 5 * 3600_000L);
        post(st, "R800002", "U90002", "3栋李阿姨", "今天在花园里拍到的月季，开得真好看。",
                "rcm/yueji.jpg", now - 2 * 3600_000L);
        post(st, "R800003", "U90001", "物业小王", "周末亲子活动报名开始啦，地点在会所二楼 #社区活动#",
                "rcm/huodong.jpg", now - 3600_000L);
        post(st, "R800004", "U90001", "物业小王", "社区便利店上新：东北有机大米、农家土鸡蛋，当天下单次日送达",
                "rcm/shangxin.jpg", now - 4 * 3600_000L).put("_prods", StubServer.list("P500001", "P500002"));
    }

    private static Map<String, Object> post(Store st, String gmid, String oid, String nm, String con, String img, long lts) {
        // the picture is an object of the picture store, served at its key (StubServer)
        st.put("ossObjects", "oss/intr/" + img, Store.row("_bytes", ServiceRoutes.PNG, "etag", ServiceRoutes.etag(ServiceRoutes.PNG),
                "lts", lts));
        String ts = Json.write(Store.row("con", con, "oid", oid, "imgs",
                StubServer.list("http://" + StubServer.HOST + ":" + StubServer.PORT + "/oss/intr/" + img)));
        Map<String, Object> m = ChatRoutes.putMsg(st, "chatMsgs", "", gmid, oid, nm, "10", ts, lts);
        m.put("_rcm", "Y");
        return m;
    }

    private static Store st() {
        return StubServer.store();
    }

    private static String oidOf(Map<String, Object> user) {
        return user == null ? null : (String) user.get("uoid");
    }

    private static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- home list

    private Object top(Request r, String isTop) {
        r.requireUser();
        Map<String, Object> g = ChatRoutes.group(st(), r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        g.put("isTop", isTop);
        List<String> tops = new ArrayList<>();
        for (Map<String, Object> row : st().rows("groups")) {
            if ("Y".equals(row.get("isTop"))) {
                tops.add((String) row.get("gno"));
            }
        }
        return StubServer.ok("topGrps", tops);
    }

    /** Adds the customer-service friend: there is none here, so nothing is added and no group is kept. */
    private Object kefu(Request r) {
        r.requireUser();
        return StubServer.ok("groups", new ArrayList<Object>(), "noDelGnos", "");
    }

    private Object hiddenGroups(Request r) {
        Map<String, Object> row = st().get("hiddenGroups", oidOf(r.requireUser()));
        return StubServer.ok("gnos", row == null ? "" : row.get("gnos"));
    }

    private Object saveHiddenGroups(Request r) {
        String oid = oidOf(r.requireUser());
        st().put("hiddenGroups", oid, Store.row("gnos", r.param("gnos", "")));
        return StubServer.ok("gnos", r.param("gnos", ""));
    }

    private Object walletLeft(Request r) {
        Map<String, Object> user = r.requireUser();
        Object left = user.get("_wLeft");
        String coin = left == null ? "0.00" : String.valueOf(left);
        return StubServer.ok("coin", coin, "coinStr", "余额：" + coin + "元");
    }

    private Object categories(Request r) {
        r.requireUser();
        List<Object> cata = new ArrayList<>();
        cata.add(Store.row("nm", "全部", "gnoRule", ""));
        cata.add(Store.row("nm", "小区", "gnoRule", "G"));
        cata.add(Store.row("nm", "服务", "gnoRule", "S"));
        return StubServer.ok("catagory", cata);
    }

    // ---------------------------------------------------------------- search

    /** oids = "me##other": the single chat of the two, made once and followed by both. */
    private Object singleChat(Request r) {
        Map<String, Object> user = r.requireUser();
        String[] oids = r.param("oids", "").split("##");
        if (oids.length != 2) {
            return StubServer.fail("-1", "参数错误");
        }
        String me = oidOf(user);
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(pairChat(me, me.equals(oids[0]) ? oids[1] : oids[0])));
        return answer;
    }

    /** The single chat of me and other (a friendship's chat too), made once and followed by both. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> pairChat(String me, String other) {
        Map<String, Object> otherUser = st().user(other);
        String key = me.compareTo(other) < 0 ? me + "|" + other : other + "|" + me;
        Map<String, Object> g = st().find("groups", "_pair", key);
        if (g == null) {
            String gno = st().nextId("C", 400001);
            g = st().put("groups", gno, Store.row("gno", gno, "nm", otherUser == null ? other : otherUser.get("nm"),
                    "ico", otherUser == null ? "" : otherUser.get("img"), "tp", "10", "st", "Y",
                    "lt", System.currentTimeMillis(), "pc", 2, "oid", me, "targetOid", other, "_pair", key));
            for (String oid : new String[]{me, other}) {
                Map<String, Object> f = st().get("follows", oid);
                if (f == null) {
                    f = st().put("follows", oid, Store.row("gnos", new ArrayList<String>()));
                }
                List<String> gnos = (List<String>) f.get("gnos");
                if (!gnos.contains(gno)) {
                    gnos.add(gno);
                }
            }
        }
        return g;
    }

    // ---------------------------------------------------------------- live room

    private Object createRoomOrder(Request r) {
        Map<String, Object> user = r.requireUser();
        String nm = r.param("nm", "").trim();
        if (nm.isEmpty()) {
            return StubServer.fail("-2", "请填写名称");
        }
        Map<String, Object> order = AccountRoutes.newOrder(user, "CRLR", "10.00", "创建直播间：" + nm);
        order.put("_room", Store.row("nm", nm, "igs", r.param("igs", ""), "ico", r.param("ico", ""),
                "enable", r.param("enable", "N"), "suggestPhone", r.param("suggestPhone", "")));
        StubServer.log("live room order " + order.get("oc") + " for " + nm);
        return AccountRoutes.payment(order, user);
    }

    private Object roomOfOrder(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> order = st().get("orders", r.param("oc"));
        if (order == null || !oidOf(user).equals(order.get("_oid"))) {
            return StubServer.fail("-1", "订单不存在");
        }
        return StubServer.fail("-3", "订单未支付");
    }

    // ---------------------------------------------------------------- recommend feed

    private static Map<String, Object> forUser(Map<String, Object> m, String oid) {
        Map<String, Object> v = Store.visible(m);
        v.put("bf", oid != null && st().get("likes", m.get("mid") + "_" + oid) != null ? "Y" : "N");
        return v;
    }

    private static List<Map<String, Object>> posts() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st().rows("chatMsgs")) {
            if ("Y".equals(m.get("_rcm")) && "Y".equals(m.get("st"))) {
                out.add(m);
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("lts")), num(a.get("lts")));
            }
        });
        return out;
    }

    /**
     * The content of a message (TwContentResp): its text (con, text or title of the body), pictures
     * (imgs, img or pic), video and likes; a post with products ("_prods", ids of AccountRoutes'
     * "prods") also names them (promotionMid, their marquee lines and the first one's tips).
     */
    @SuppressWarnings("unchecked")
    private Object postContent(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> m = st().find("chatMsgs", "mid", r.param("mid"));
        if (m == null) {
            return StubServer.fail("-1", "内容不存在");
        }
        Map<String, Object> body = (Map<String, Object>) Json.read(String.valueOf(m.get("msg")));
        Object txt = body.get("con") != null ? body.get("con") : body.get("text") != null ? body.get("text") : body.get("title");
        Object imgs = body.get("imgs");
        if (imgs == null) {
            Object img = body.get("img") != null ? body.get("img") : body.get("pic");
            imgs = img == null || "".equals(img) ? new ArrayList<Object>() : StubServer.list(String.valueOf(img));
        }
        long min = (System.currentTimeMillis() - num(m.get("lts"))) / 60000;
        Map<String, Object> answer = StubServer.ok("oid", m.get("oid"), "mid", m.get("mid"), "gno", m.get("gno"),
                "uNm", m.get("nm"), "uHead", m.get("img"), "txt", txt, "imgs", imgs, "video", body.get("video"),
                "vc", body.get("vc"), "sec", body.get("sec") == null ? 0 : body.get("sec"),
                "tm", min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前",
                "likeCnt", String.valueOf(num(m.get("fvr"))),
                "isLiked", st().get("likes", m.get("mid") + "_" + oidOf(user)) != null ? "Y" : "N");
        List<Map<String, Object>> prods = prodsOf(m);
        if (!prods.isEmpty()) {
            List<Object> maquees = new ArrayList<>();
            for (Map<String, Object> p : prods) {
                maquees.addAll((List<Object>) p.get("maquees"));
            }
            answer.put("promotionMid", m.get("mid"));
            answer.put("promotionGno", prods.get(0).get("gno"));
            answer.put("promotionMaquees", maquees);
            answer.put("prodTips1", prods.get(0).get("prodTips1"));
            answer.put("prodTips2", prods.get(0).get("prodTips2"));
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> prodsOf(Map<String, Object> m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String prodId : m.get("_prods") == null ? new ArrayList<String>() : (List<String>) m.get("_prods")) {
            Map<String, Object> p = st().get("prods", prodId);
            if (p != null && "Y".equals(p.get("st"))) {
                out.add(Store.visible(p));
            }
        }
        return out;
    }

    /** mid → the products of the post (ProdsModel). */
    private Object prodsOfPost(Request r) {
        r.requireUser();
        Map<String, Object> m = st().find("chatMsgs", "mid", r.param("mid"));
        if (m == null) {
            return StubServer.fail("-1", "内容不存在");
        }
        return StubServer.ok("prods", prodsOf(m));
    }

    private Object post(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> m = st().find("chatMsgs", "mid", r.param("mid"));
        if (m == null) {
            return StubServer.fail("-1", "消息不存在");
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(forUser(m, oidOf(user)));
        return answer;
    }

    /** topic: posts whose text holds "#topic#"; keywords narrows them; pn = page of 10. */
    private Object topic(Request r) {
        Map<String, Object> user = r.requireUser();
        String topic = r.param("topic", "");
        String keywords = r.param("keywords", "");
        int pn;
        try {
            pn = Math.max(1, Integer.parseInt(r.param("pn", "1")));
        } catch (NumberFormatException e) {
            pn = 1;
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> m : posts()) {
            String body = String.valueOf(m.get("msg"));
            if ((topic.isEmpty() || body.contains("#" + topic + "#")) && (keywords.isEmpty() || body.contains(keywords))) {
                hits.add(m);
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = (pn - 1) * 10; i < Math.min(hits.size(), pn * 10); i++) {
            page.add(forUser(hits.get(i), oidOf(user)));
        }
        int pt = Math.max(1, (hits.size() + 9) / 10);
        return StubServer.ok("msgs", page, "pt", pt);
    }

    /** mid, txt and, for a reply to a comment, its cid. */
    @SuppressWarnings("unchecked")
    private Object comment(Request r) {
        Map<String, Object> user = r.requireUser();
        String txt = r.param("txt", "").trim();
        Map<String, Object> m = st().find("chatMsgs", "mid", r.param("mid"));
        if (m == null) {
            return StubServer.fail("-1", "消息不存在");
        }
        if (txt.isEmpty()) {
            return StubServer.fail("-2", "请输入评论内容");
        }
        String cid = st().nextId("CM", 900001);
        long now = System.currentTimeMillis();
        Map<String, Object> c = Store.row("cid", cid, "mid", m.get("mid"), "oid", oidOf(user), "mn", user.get("nm"),
                "txt", txt, "lts", now, "st", "Y");
        Map<String, Object> rel = r.param("cid") == null ? null : st().get("comments", r.param("cid"));
        if (rel != null) {
            c.put("oidRel", rel.get("oid"));
            c.put("mnRel", rel.get("mn"));
        }
        st().put("comments", cid, c);
        String to = rel != null ? (String) rel.get("oid") : (String) m.get("oid");
        if (to != null && !to.equals(oidOf(user))) {
            String iid = st().nextId("IA", 1);
            st().put("interactions", iid, Store.row("mid", m.get("mid"), "gno", m.get("gno"), "oid", oidOf(user),
                    "nm", user.get("nm"), "head", user.get("img"), "tp", "comment", "txt", txt, "img", "",
                    "tm", "刚刚", "lts", now, "_to", to));
            Map<String, Object> n = st().get("replyNotices", to);
            if (n == null) {
                n = st().put("replyNotices", to, Store.row("cnt", 0, "head", ""));
            }
            n.put("cnt", num(n.get("cnt")) + 1);
            n.put("head", user.get("img"));
        }
        StubServer.log("comment " + cid + " on " + m.get("mid") + ": " + txt);
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(c);
        return answer;
    }

    private static List<Object> commentsOf(String mid, long since) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st().rows("comments")) {
            if (mid.equals(c.get("mid")) && num(c.get("lts")) > since) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(a.get("lts")), num(b.get("lts")));
            }
        });
        return new ArrayList<Object>(list);
    }

    /** q = "mid,rlts##mid,rlts": the comments of each post made after its rlts. */
    private Object commentsSince(Request r) {
        r.requireUser();
        List<Object> coms = new ArrayList<>();
        for (String part : r.param("q", "").split("##")) {
            String[] mr = part.split(",");
            if (mr.length > 0 && !mr[0].isEmpty()) {
                coms.addAll(commentsOf(mr[0], mr.length > 1 ? num(mr[1]) : 0));
            }
        }
        return StubServer.ok("coms", coms);
    }

    private Object commentsOfPost(Request r) {
        r.requireUser();
        return StubServer.ok("coms", commentsOf(r.param("mid", ""), 0));
    }

    /** The comment's author or the post's author may delete it. */
    private Object deleteComment(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> c = st().get("comments", r.param("cid"));
        if (c == null) {
            return StubServer.fail("-1", "评论不存在");
        }
        Map<String, Object> m = st().find("chatMsgs", "mid", c.get("mid"));
        String me = oidOf(user);
        if (!me.equals(c.get("oid")) && (m == null || !me.equals(m.get("oid")))) {
            return StubServer.fail("-2", "只能删除自己的评论");
        }
        st().table("comments").remove((String) c.get("cid"));
        return StubServer.ok();
    }

    /** toMe: what others did on my posts (and the unread count is cleared); else what I did. */
    private Object interactions(Request r, boolean toMe) {
        Map<String, Object> user = r.requireUser();
        String me = oidOf(user);
        long before = r.param("lts") == null ? Long.MAX_VALUE : num(r.param("lts"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> i : st().rows("interactions")) {
            boolean mine = toMe ? me.equals(i.get("_to")) : me.equals(i.get("oid"));
            if (mine && num(i.get("lts")) < before) {
                list.add(i);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("lts")), num(a.get("lts")));
            }
        });
        List<Object> datas = new ArrayList<>();
        for (Map<String, Object> i : list) {
            datas.add(Store.visible(i));
        }
        if (toMe) {
            Map<String, Object> n = st().get("replyNotices", me);
            if (n != null) {
                n.put("cnt", 0);
            }
        }
        String nextLts = list.isEmpty() ? "" : String.valueOf(list.get(list.size() - 1).get("lts"));
        return StubServer.ok("datas", datas, "nextLts", nextLts);
    }
}
