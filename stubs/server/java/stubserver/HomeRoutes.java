package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server, home list part: the door buildings of the user's phone
 * (/god/intercom/doorsGrpGet), the groups the user follows (/god/intercom/groupGet and the top
 * list /god/group/121515), the community services offered (/god/intercom/suggestGrpGet) and the
 * count of unread replies (/god/groupMsg/092631).
 * Tables: "buildings" (gno → door group), "residents" (phone → {"gnos": building gnos}),
 * "groups" (gno → chat group; "_buildings" = the buildings whose residents are members; the
 * settings ChatRoutes' group state answers: "maxRedCnt", "_isShowProdAd", "_gpbs" (rooms shown in
 * the square), "_adStartSec", "_adSec"; "ePrice" the entry fee of a paid group),
 * "follows" (oid → {"gnos": further groups the user joined}), "serviceGroups" (gno → group
 * offered by suggestGrpGet), "replyNotices" (oid → {"cnt", "head"}).
 */
public class HomeRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("/god/intercom/doorsGrpGet", this::doorGroups);
        s.route("/god/intercom/groupGet", this::groups);
        s.route("/god/group/121515", this::groups);
        s.route("/god/intercom/suggestGrpGet", this::serviceGroups);
        s.route("/god/groupMsg/092631", this::replyCount);
    }

    @Override
    public void seed(Store st) {
        long now = System.currentTimeMillis();
        // A building is a group of tp "25" (opened in ChatAct by LoadChatDataUtils.enterRoom); the
        // app itself marks the rows of doorsGrpGet as door groups (gpTp "60", DoorsGrpService),
        // and ChatAct then shows the doors of getBuildingInfoKm (ServiceRoutes) on top.
        st.put("buildings", "D100001", Store.row("gno", "D100001", "nm", "阳光花园1栋1单元门禁", "ico", "",
                "tp", "25", "st", "Y", "lt", now - 3600_000L, "pc", 2, "area", "阳光花园", "oid", "U90001"));
        st.put("buildings", "D100002", Store.row("gno", "D100002", "nm", "阳光花园2栋2单元门禁", "ico", "",
                "tp", "25", "st", "Y", "lt", now - 7200_000L, "pc", 1, "area", "阳光花园", "oid", "U90001"));
        st.put("residents", "13800138000", Store.row("phone", "13800138000", "gnos", StubServer.list("D100001")));
        st.put("residents", "13800138001", Store.row("phone", "13800138001", "gnos", StubServer.list("D100001")));
        st.put("residents", "13900139000", Store.row("phone", "13900139000", "gnos", StubServer.list("D100002")));

        st.put("groups", "G200001", Store.row("gno", "G200001", "nm", "阳光花园业主群", "ico", "", "tp", "25",
                "st", "Y", "lt", now - 600_000L, "pc", 3, "area", "阳光花园", "oid", "U90001", "maxRedCnt", 100,
                "_buildings", StubServer.list("D100001", "D100002"), "_isShowProdAd", "Y",
                "_gpbs", StubServer.list("S300001", "S300002"), "_adStartSec", 60, "_adSec", 300));
        st.put("groups", "G200002", Store.row("gno", "G200002", "nm", "1栋邻里群", "ico", "", "tp", "25",
                "st", "Y", "lt", now - 1200_000L, "pc", 2, "area", "阳光花园", "oid", "U90001", "maxRedCnt", 50,
                "_buildings", StubServer.list("D100001"), "_isShowProdAd", "N",
                "_gpbs", StubServer.list("S300001"), "_adStartSec", 120, "_adSec", 600));
        // owned by the resident U90003 (AccountRoutes), who can log in with 13900139000
        st.put("groups", "G200003", Store.row("gno", "G200003", "nm", "2栋业主群", "ico", "", "tp", "25",
                "st", "Y", "lt", now - 900_000L, "pc", 1, "area", "阳光花园", "oid", "U90003", "maxRedCnt", 20,
                "_buildings", StubServer.list("D100002"), "_isShowProdAd", "N", "_gpbs", StubServer.list("S300002"),
                "_adStartSec", 60, "_adSec", 300));
        // a paid group (entry fee "ePrice", ChatRoutes' /god/group/725652) that U90003 follows
        st.put("groups", "G200004", Store.row("gno", "G200004", "nm", "阳光花园团购群", "ico", "", "tp", "20",
                "st", "Y", "lt", now - 300_000L, "pc", 2, "area", "阳光花园", "oid", "U90001", "maxRedCnt", 30,
                "ePrice", 10));
        st.put("follows", "U90003", Store.row("gnos", StubServer.list("G200004")));

        st.put("serviceGroups", "S300001", Store.row("gno", "S300001", "nm", "阳光花园物业服务中心", "ico", "",
                "tp", "25", "st", "Y", "lt", now - 86400_000L, "pc", 12, "area", "阳光花园", "oid", "U90001", "isService", "Y"));
        st.put("serviceGroups", "S300002", Store.row("gno", "S300002", "nm", "社区便民维修", "ico", "",
                "tp", "25", "st", "Y", "lt", now - 86400_000L, "pc", 8, "area", "阳光花园", "oid", "U90001", "isService", "Y"));
    }

    /** The buildings whose doors the user's phone may open. */
    @SuppressWarnings("unchecked")
    static List<String> buildingsOf(Store st, Map<String, Object> user) {
        Map<String, Object> res = st.get("residents", (String) user.get("mp"));
        return res == null ? new ArrayList<String>() : (List<String>) res.get("gnos");
    }

    /** The chat groups the user belongs to: those of the user's buildings and those joined. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> groupsOf(Store st, Map<String, Object> user) {
        List<String> buildings = buildingsOf(st, user);
        Set<String> gnos = new LinkedHashSet<>();
        for (Map<String, Object> g : st.rows("groups")) {
            List<String> gb = (List<String>) g.get("_buildings");
            if (gb != null) {
                for (String b : gb) {
                    if (buildings.contains(b)) {
                        gnos.add((String) g.get("gno"));
                    }
                }
            }
        }
        Map<String, Object> f = st.get("follows", (String) user.get("uoid"));
        if (f != null && f.get("gnos") != null) {
            gnos.addAll((List<String>) f.get("gnos"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String gno : gnos) {
            Map<String, Object> g = st.get("groups", gno);
            if (g == null) {
                g = st.get("serviceGroups", gno);
            }
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    private Object doorGroups(Request r) {
        Store st = StubServer.store();
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String gno : buildingsOf(st, user)) {
            Map<String, Object> b = st.get("buildings", gno);
            if (b != null) {
                out.add(Store.visible(b));
            }
        }
        return StubServer.ok("groups", out);
    }

    /** All the user's groups (a superset of what changed after the client's lts). */
    private Object groups(Request r) {
        Store st = StubServer.store();
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> top = new ArrayList<>();
        for (Map<String, Object> g : groupsOf(st, user)) {
            out.add(Store.visible(g));
            if ("Y".equals(g.get("isTop"))) {
                top.add((String) g.get("gno"));
            }
        }
        return StubServer.ok("groups", out, "topGrps", top, "lts", String.valueOf(System.currentTimeMillis()));
    }

    /** The community services the user has not joined yet. */
    private Object serviceGroups(Request r) {
        Store st = StubServer.store();
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> mine = groupsOf(st, user);
        List<Map<String, Object>> out = new ArrayList<>();
        if (!buildingsOf(st, user).isEmpty()) {
            for (Map<String, Object> g : st.rows("serviceGroups")) {
                if (!mine.contains(g)) {
                    out.add(Store.visible(g));
                }
            }
        }
        return StubServer.ok("groups", out);
    }

    private Object replyCount(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> n = StubServer.store().get("replyNotices", (String) user.get("uoid"));
        return StubServer.ok("cnt", n == null ? "0" : String.valueOf(n.get("cnt")),
                "head", n == null ? "" : String.valueOf(n.get("head")));
    }
}
