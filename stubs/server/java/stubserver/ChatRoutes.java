package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, chat screens part (act/chat): joining and leaving a group (joining with oids of
 * other users adds them as members, see ChatFuncRoutes.addMembers), the group's
 * messages (pages newer or older than a time), sending text and pictures, sharing a message to a
 * group (its square for tp 25, otherwise its chat), the entry fee of a paid group,
 * deleting, likes, admin notices, member isolation, the group's speaking state, the new-product
 * messages of the products tab, and the report / red-packet detail pages.
 * <pre>
 * Tables  "chatMsgs"    gmid → message {gmid, mid, gno, oid, nm, img, tp, msg, lts, ults, glts,
 *                       st, isShow, fvr, bf, mark}; msg is the JSON body of the type
 *                       (80 text {"text","atOid"}, 110 picture {"img"} ...).
 *         "sqMsgs"      gmid → message shared to a group's square (/god/groupMsg/526091).
 *         "diMsgs"      gmid → discussion message of a group.
 *         "prodMsgs"    gmid → new-product message of a group (tp 90, msg {"title","pic","url"}),
 *                       listed by /god/groupLiveRoom/getDianshang as "datas".
 *         "chatNotices" gmid → admin notice of a group (a group notice edited through
 *                       ChatFuncRoutes' /god/group/258691 is posted here too).
 *         "likes"       mid + "_" + oid → {mid, oid}.
 *         "isolation"   gno + "_" + oid → {st}.
 *         "follows"     (shared with HomeRoutes) oid → {"gnos": groups the user joined}.
 * Paging  f = "N": messages with ults greater than the given ults (all when none), oldest first.
 *         f = "O": the newest `limit` messages with lts smaller than the given ults, oldest first.
 * </pre>
 */
public class ChatRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("/god/group/973538", this::join);
        s.route(this::exit, "/god/group/331521", "/god/group/175288");
        s.route(r -> page(r, "chatMsgs"), "/god/groupMsg/263213", "/god/groupMsg/getGroupMsgKm");
        s.route("/god/groupMsg/ggmsq", r -> page(r, "sqMsgs"));
        s.route("/god/groupMsg/ggmd", r -> page(r, "diMsgs"));
        s.route("/god/groupMsg/133865", this::sendText);
        s.route("/god/groupMsg/977177", this::sendPicture);
        s.route("/god/groupMsg/526091", this::shareToSq);
        s.route("/god/groupMsg/779563", this::delete);
        s.route("/god/groupMsg/adminGroupMsgGet", this::notices);
        s.route("/god/fvr/172229", this::like);
        s.route("/god/groupLiveRoom/msgRefreshed", r -> {
            r.requireUser();
            return StubServer.ok();
        });
        s.route("/god/groupLiveRoom/getIsolationSt", this::isolationState);
        s.route("/god/groupLiveRoom/usrIsolation", this::isolate);
        s.route("/god/groupLiveRoom/118338", this::groupState);
        s.route("/god/group/725652", this::entryFee);
        s.route("/god/groupLiveRoom/getDianshang", this::newProducts);
        s.route("/god/intercom/getFunc", r -> {
            r.requireUser();
            return StubServer.ok();
        });
        s.route("/god/intercom/getBannerUrl", r -> StubServer.fail("-1", "暂无横幅"));
        s.route("/god/groupLiveRoom/getWxAppKey", r -> StubServer.fail("-1", "未开通小程序"));
        s.route("/god/report/toReport", r -> html("举报", "<p>请选择举报原因：</p><ul><li>色情低俗</li>"
                + "<li>广告骚扰</li><li>诈骗信息</li><li>其他</li></ul>"));
        s.route("/god/wxRp/toDetailPage", r -> html("红包领取详情", "<p>红包编号："
                + escape(r.param("rpId", "")) + "</p><p>暂无领取记录</p>"));
    }

    @Override
    public void seed(Store st) {
        long now = System.currentTimeMillis();
        seedMsg(st, "G200001", "M500001", "U90001", "物业小王", "80", "{\"text\":\"各位业主好，本周六上午9点小区停水两小时，请提前储水。\"}", now - 3 * 3600_000L);
        seedMsg(st, "G200001", "M500002", "U90002", "3栋李阿姨", "80", "{\"text\":\"收到，谢谢提醒！\"}", now - 2 * 3600_000L);
        seedMsg(st, "G200001", "M500003", "U90001", "物业小王", "80", "{\"text\":\"快递柜已经移到东门岗亭旁边了。\"}", now - 3600_000L);
        seedMsg(st, "G200002", "M500004", "U90002", "3栋李阿姨", "80", "{\"text\":\"谁家的猫跑到楼道里了？\"}", now - 1800_000L);
        putMsg(st, "sqMsgs", "G200001", "M510001", "U90001", "物业小王", "80", "{\"text\":\"【精华】垃圾分类指南：厨余垃圾请于每天早7点至9点投放。\"}", now - 2 * 86400_000L);
        putMsg(st, "diMsgs", "G200001", "M520001", "U90002", "3栋李阿姨", "80", "{\"text\":\"大家觉得东门的临时停车位够用吗？\"}", now - 5400_000L);
        putMsg(st, "prodMsgs", "G200001", "M530001", "U90001", "社区便利店", "90", "{\"title\":\"有机蔬菜套餐 每周二配送到楼下\",\"pic\":\"\"}", now - 86400_000L);
        putMsg(st, "chatNotices", "G200001", "N600001", "U90001", "物业小王", "80", "{\"text\":\"【公告】请各位业主文明养犬，出门牵绳。\"}", now - 86400_000L);
    }

    private static void seedMsg(Store st, String gno, String gmid, String oid, String nm, String tp, String msg, long lts) {
        putMsg(st, "chatMsgs", gno, gmid, oid, nm, tp, msg, lts);
    }

    /** A message row as the chat shows it (no picture of its sender), stored in the table and returned. */
    static Map<String, Object> putMsg(Store st, String table, String gno, String gmid, String oid, String nm, String tp, String msg, long lts) {
        return st.put(table, gmid, Store.row("gmid", gmid, "mid", gmid, "gno", gno, "oid", oid, "nm", nm,
                "img", "", "tp", tp, "msg", msg, "lts", lts, "ults", lts, "glts", 0, "st", "Y",
                "isShow", "Y", "fvr", 0, "bf", "N"));
    }

    // ---------------------------------------------------------------- groups

    /** A group row of any kind by gno: chat group, door building or service group. */
    static Map<String, Object> group(Store st, String gno) {
        Map<String, Object> g = st.get("groups", gno);
        if (g == null) {
            g = st.get("buildings", gno);
        }
        if (g == null) {
            g = st.get("serviceGroups", gno);
        }
        return g;
    }

    @SuppressWarnings("unchecked")
    private Object join(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = group(st, r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        String oid = (String) user.get("uoid");
        String oids = r.param("oids");
        if (oids != null && !oids.isEmpty() && !oids.equals(oid)) {
            // Members picked by the user are added to the group (ChatFuncRoutes).
            return ChatFuncRoutes.addMembers(r);
        }
        Map<String, Object> f = st.get("follows", oid);
        if (f == null) {
            f = st.put("follows", oid, Store.row("gnos", new ArrayList<String>()));
        }
        List<String> gnos = (List<String>) f.get("gnos");
        if (!gnos.contains(g.get("gno"))) {
            gnos.add((String) g.get("gno"));
            g.put("pc", ChatFuncRoutes.memberOids(st, (String) g.get("gno")).size());
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(g));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object exit(Request r) {
        Map<String, Object> user = r.requireUser();
        // a group row's "_exitError" (a test sets it) is the error the server answers to leaving it
        Map<String, Object> g = group(StubServer.store(), r.param("gno"));
        if (g != null && g.get("_exitError") != null) {
            return StubServer.fail((String) g.get("_exitError"), "退群失败，请稍后再试");
        }
        Map<String, Object> f = StubServer.store().get("follows", (String) user.get("uoid"));
        if (f != null && f.get("gnos") != null) {
            ((List<String>) f.get("gnos")).remove(r.param("gno"));
        }
        return StubServer.ok();
    }

    /**
     * The group's state for the chat screen (GroupForbidden): owner, admins, whether only the
     * owner may speak ("_creatorOnly", default "N") and members may add friends ("_aus", default
     * "Y"), whether the user follows it, the red packet limit ("maxRedCnt", default 100), and the
     * square tab's product and live-room items: "_isShowProdAd", the group's products, the rooms
     * of "_gpbs" and their timing ("_adStartSec", "_adSec").
     */
    @SuppressWarnings("unchecked")
    private Object groupState(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = group(st, r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        Map<String, Object> f = st.get("follows", (String) user.get("uoid"));
        boolean fav = f != null && f.get("gnos") != null && ((List<String>) f.get("gnos")).contains(g.get("gno"));
        Object admins = g.get("adminIds");
        List<Object> prods = new ArrayList<>();
        for (Map<String, Object> p : st.rows("prods")) {
            if (g.get("gno").equals(p.get("gno"))) {
                prods.add(AccountRoutes.goods(p));
            }
        }
        List<Object> gpbs = new ArrayList<>();
        for (String gno : g.get("_gpbs") == null ? new ArrayList<String>() : (List<String>) g.get("_gpbs")) {
            Map<String, Object> b = group(st, gno);
            gpbs.add(Store.row("gno", gno, "nm", b.get("nm"), "ico", b.get("ico"), "img", b.get("ico"), "oid", b.get("oid"),
                    "area", b.get("area"), "isService", b.get("isService")));
        }
        return StubServer.ok("oid", g.get("oid"), "creatorOnly", g.containsKey("_creatorOnly") ? g.get("_creatorOnly") : "N",
                "adminIds", admins == null ? new ArrayList<String>() : admins, "fav", fav ? "Y" : "N",
                "banUserIds", new ArrayList<String>(), "addUserStatus", g.containsKey("_aus") ? g.get("_aus") : "Y",
                "maxRedCnt", g.containsKey("maxRedCnt") ? g.get("maxRedCnt") : 100,
                "isShowProdAd", g.containsKey("_isShowProdAd") ? g.get("_isShowProdAd") : "N", "prods", prods,
                "prodAdStartSec", g.get("_adStartSec"), "prodAdSec", g.get("_adSec"),
                "gpbs", gpbs, "gpbAdStartSec", g.get("_adStartSec"), "gpbAdSec", g.get("_adSec"));
    }

    /**
     * The entry fee of a group (GroupPayment): ep "Y" when the user need not pay (the owner, a
     * group without "ePrice"), otherwise "N" with the price (paid through AccountRoutes' pego;
     * billing answers unpaid).
     */
    private Object entryFee(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> g = group(StubServer.store(), r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        double price = g.get("ePrice") == null ? 0 : ((Number) g.get("ePrice")).doubleValue();
        boolean free = price <= 0 || user.get("uoid").equals(g.get("oid"));
        Object admins = g.get("adminIds");
        return StubServer.ok("gno", g.get("gno"), "nm", g.get("nm"), "oid", g.get("oid"),
                "adminIds", admins == null ? new ArrayList<String>() : admins, "ep", free ? "Y" : "N", "ePrice", price,
                "eTips", free ? null : "本群为付费群，入群需支付" + g.get("ePrice") + "元", "eBtn", free ? null : "立即支付");
    }

    // ---------------------------------------------------------------- messages

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    static long longParam(Request r, String name) {
        try {
            return Long.parseLong(r.param(name, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static List<Map<String, Object>> ofGroup(Store st, String table, String gno) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.rows(table)) {
            if (gno != null && gno.equals(m.get("gno"))) {
                out.add(m);
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(a.get("lts")), num(b.get("lts")));
            }
        });
        return out;
    }

    /** One page of a group's messages; see the class comment for f, ults and limit. */
    private Object page(Request r, String table) {
        r.requireUser();
        String gno = r.param("gno");
        String f = r.param("f", "N");
        long ults = longParam(r, "ults");
        long limit = longParam(r, "limit");
        if (limit <= 0) {
            limit = 20;
        }
        List<Map<String, Object>> all = ofGroup(StubServer.store(), table, gno);
        List<Map<String, Object>> out = new ArrayList<>();
        if ("O".equals(f)) {
            for (Map<String, Object> m : all) {
                if (ults <= 0 || num(m.get("lts")) < ults) {
                    out.add(Store.visible(m));
                }
            }
            if (out.size() > limit) {
                out = new ArrayList<>(out.subList(out.size() - (int) limit, out.size()));
            }
        } else {
            for (Map<String, Object> m : all) {
                if (num(m.get("ults")) > ults) {
                    out.add(Store.visible(m));
                }
                if (out.size() >= limit) {
                    break;
                }
            }
        }
        return StubServer.ok("msgs", out);
    }

    /** The group's new-product messages (the chat screen's products tab), oldest first. */
    private Object newProducts(Request r) {
        r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : ofGroup(StubServer.store(), "prodMsgs", r.param("gno"))) {
            out.add(Store.visible(m));
        }
        return StubServer.ok("datas", out);
    }

    /** A new message of the user in the group, stored with the chat's messages and returned. */
    static Map<String, Object> newMsg(Store st, Map<String, Object> user, String gno, String tp, String msg, String mark) {
        Map<String, Object> m = putMsg(st, "chatMsgs", gno, st.nextId("M", 700001), (String) user.get("uoid"),
                (String) user.get("nm"), tp, msg, System.currentTimeMillis());
        m.put("img", user.get("img"));
        if (mark != null) {
            m.put("mark", mark);
        }
        return m;
    }

    private Object sendText(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        String gno = r.param("gno");
        String text = r.param("text");
        if (group(st, gno) == null) {
            return StubServer.fail("-1", "群不存在");
        }
        if (text == null || text.trim().isEmpty()) {
            return StubServer.fail("-1", "消息内容不能为空");
        }
        StringBuilder body = new StringBuilder("{\"text\":").append(Json.write(text));
        String aoid = r.param("aoid");
        if (aoid != null && !aoid.isEmpty()) {
            body.append(",\"atOid\":").append(Json.write(aoid));
        }
        body.append('}');
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(newMsg(st, user, gno, "80", body.toString(), r.param("mark"))));
        return answer;
    }

    /** img is the file name the app uploaded to the picture store. */
    private Object sendPicture(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        String gno = r.param("gno");
        String img = r.param("img");
        if (group(st, gno) == null) {
            return StubServer.fail("-1", "群不存在");
        }
        if (img == null || img.isEmpty()) {
            return StubServer.fail("-1", "图片不能为空");
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(newMsg(st, user, gno, "110", "{\"img\":" + Json.write(img) + "}", r.param("mark"))));
        return answer;
    }

    private Object shareToSq(Request r) {
        r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> m = st.find("chatMsgs", "mid", r.param("mid"));
        if (m == null) {
            return StubServer.fail("-1", "消息不存在");
        }
        Map<String, Object> g = group(st, r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        Map<String, Object> copy = Store.row();
        copy.putAll(m);
        copy.put("gno", g.get("gno"));
        if ("25".equals(g.get("tp"))) {
            st.put("sqMsgs", (String) m.get("gmid"), copy);
        } else {
            copy.put("gmid", st.nextId("M", 700001));
            st.put("chatMsgs", (String) copy.get("gmid"), copy);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(copy));
        return answer;
    }

    /** Only the sender or the group's owner may delete a message. */
    private Object delete(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> m = st.get("chatMsgs", r.param("gmid"));
        if (m == null) {
            return StubServer.fail("-1", "消息不存在");
        }
        Map<String, Object> g = group(st, (String) m.get("gno"));
        Object oid = user.get("uoid");
        if (!oid.equals(m.get("oid")) && (g == null || !oid.equals(g.get("oid")))) {
            return StubServer.fail("-2", "无权删除该消息");
        }
        st.table("chatMsgs").remove(r.param("gmid"));
        return StubServer.ok();
    }

    private Object notices(Request r) {
        r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : ofGroup(StubServer.store(), "chatNotices", r.param("gno"))) {
            out.add(Store.visible(m));
        }
        return StubServer.ok("msgs", out);
    }

    /** One like per user and message; the message's fvr counts them. */
    private Object like(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        String mid = r.param("mid");
        Map<String, Object> m = st.find("chatMsgs", "mid", mid);
        if (m == null) {
            return StubServer.fail("-1", "消息不存在");
        }
        String key = mid + "_" + user.get("uoid");
        if (st.get("likes", key) == null) {
            st.put("likes", key, Store.row("mid", mid, "oid", user.get("uoid")));
            synchronized (m) {
                m.put("fvr", num(m.get("fvr")) + 1);
                m.put("ults", System.currentTimeMillis());
            }
        }
        return StubServer.ok("fvr", m.get("fvr"));
    }

    private Object isolationState(Request r) {
        r.requireUser();
        Map<String, Object> row = StubServer.store().get("isolation", r.param("gno") + "_" + r.param("oid"));
        return StubServer.ok("st", row == null ? "N" : row.get("st"));
    }

    /** Only the group's owner may isolate a member. */
    private Object isolate(Request r) {
        Map<String, Object> user = r.requireUser();
        Store st = StubServer.store();
        Map<String, Object> g = group(st, r.param("gno"));
        if (g == null || !user.get("uoid").equals(g.get("oid"))) {
            return StubServer.fail("-2", "只有群主可以设置");
        }
        st.put("isolation", r.param("gno") + "_" + r.param("oid"), Store.row("st", r.param("st", "N")));
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- pages

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
