/*
 * Registers handlers with StubServer that write per-user rows into the shared Store, keyed by the
 * caller's uoid, and answer with StubServer.ok() maps, LoginRoutes.page HTML or a raw Reply. seed
 * stores the single "android" version row, whose "_apk" bytes are the one-entry zip that apk
 * builds and that download later returns.
 */
package stubserver;

import java.util.Map;

/**
 * Stand-in server, app state part: app in foreground/background (/god/pushSt/appOn, /appOff),
 * push registration (/god/regPush/reg), version check (/base/profile/v2/gVer) and the package of
 * that version (/base/profile/v2/dApk, "_apk" of "appVersion"), last location
 * (/god/group/595601, /god/groupLiveRoom/605262), pause of pushed pulls (/god/groupMsg/395082)
 * and the wallet and order pages of the "Me" tab: the balance "_wLeft" of the user row and the
 * user's rows of AccountRoutes' "orders" (billing answers unpaid: nothing is paid).
 * Tables: "appState", "pushRegs", "locations", "pushLimits" (key = oid), "appVersion" ("android").
 */
public class AppRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("/god/pushSt/appOn", r -> appState(r, "ON"));
        s.route("/god/pushSt/appOff", r -> appState(r, "OFF"));
        s.route("/god/regPush/reg", this::regPush);
        s.route("/base/profile/v2/gVer", this::version);
        s.route("/base/profile/v2/dApk", this::download);
        s.route(this::location, "/god/group/595601", "/god/groupLiveRoom/605262");
        s.route("/god/groupMsg/395082", this::pushLimit);
        s.route("/h5/wallet", r -> {
            Object left = r.requireUser().get("_wLeft");
            return LoginRoutes.page("我的钱包", "<p>余额：¥" + (left == null ? "0.00" : left) + "</p>");
        });
        s.route("/h5/myOrder", this::myOrders);
    }

    @Override
    public void seed(Store st) {
        st.put("appVersion", "android", Store.row("ver", "1.1", "code", 2, "desc", "修复门禁问题",
                "_apk", apk("1.1")));
    }

    /** An installation package of the version: a zip naming the version. */
    static byte[] apk(String ver) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write(ver.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** ver → the package ("_apk") of that version; HTTP 404 for another version. */
    private Object download(Request r) {
        Map<String, Object> v = StubServer.store().get("appVersion", "android");
        if (!String.valueOf(v.get("ver")).equals(r.param("ver"))) {
            return Reply.json(404, StubServer.fail("404", "没有该版本的安装包"));
        }
        return new Reply(200, "application/vnd.android.package-archive", (byte[]) v.get("_apk"));
    }

    private Object appState(Request r, String state) {
        Map<String, Object> user = r.requireUser();
        StubServer.store().put("appState", (String) user.get("uoid"),
                Store.row("st", state, "lts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    private Object regPush(Request r) {
        Map<String, Object> user = r.requireUser();
        StubServer.store().put("pushRegs", (String) user.get("uoid"), Store.row("push_id", "P" + user.get("uoid"),
                "hwAk", r.param("hwAk"), "isMi", r.param("isMi"), "isVivo", r.param("isVivo")));
        return StubServer.ok();
    }

    /** {ver, desc, code}: the app offers an update when code is above its own versionCode. */
    private Object version(Request r) {
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(StubServer.store().get("appVersion", "android")));
        return answer;
    }

    private Object location(Request r) {
        Map<String, Object> user = r.user();
        if (user != null && r.param("lat") != null) {
            StubServer.store().put("locations", (String) user.get("uoid"), Store.row(
                    "lat", r.param("lat"), "lng", r.param("lng"),
                    "street", r.param("street", r.param("str")), "city", r.param("city", r.param("ct")),
                    "prov", r.param("prov"), "state", r.param("state", r.param("sta")),
                    "lts", System.currentTimeMillis()));
        }
        return StubServer.ok();
    }

    /** The user's orders in AccountRoutes' "orders" (billing answers unpaid, so none is paid). */
    private Object myOrders(Request r) {
        Map<String, Object> user = r.requireUser();
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> o : StubServer.store().rows("orders")) {
            if (user.get("uoid").equals(o.get("_oid"))) {
                body.append("<p>").append(String.valueOf(o.get("desc")).replace("&", "&amp;").replace("<", "&lt;"))
                        .append(" ¥").append(o.get("amount")).append(" ")
                        .append("UNPAID".equals(o.get("st")) ? "待支付" : o.get("st")).append("</p>");
            }
        }
        return LoginRoutes.page("我的订单", body.length() == 0 ? "<p>暂无订单</p>" : body.toString());
    }

    private Object pushLimit(Request r) {
        Map<String, Object> user = r.requireUser();
        StubServer.store().put("pushLimits", (String) user.get("uoid"), Store.row("stopPull", "Y",
                "lts", System.currentTimeMillis()));
        return StubServer.ok();
    }
}
