package stubserver;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, sign-in part: SMS code (/passport/v2/vsms), OAuth tokens (/oauth/token with
 * grant_type password = phone + SMS code, or refresh_token), tourist token (/passport/anony/token),
 * profile (/base/profile/v2/gUp) and the pages the login screen links to.
 * A phone may ask for a code when it is a resident (table "residents", seeded by HomeRoutes) or
 * already a user; any other phone gets "-99" (no door group) with the registration guide page.
 */
public class LoginRoutes implements Routes {

    static final long CODE_VALID_MS = 5 * 60 * 1000L;
    static final long CODE_INTERVAL_MS = 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route("/passport/v2/vsms", this::sendCode);
        s.route("/oauth/token", this::token);
        s.route("/passport/anony/token", this::anonyToken);
        s.route("/base/profile/v2/gUp", this::profile);
        s.route("/h5/userProtocol.html", r -> page("用户协议",
                "<p>欢迎使用门禁对讲。使用本应用即表示您同意本协议。</p>"
                        + "<p>一、您应使用本人手机号码登录，并妥善保管验证码。</p>"
                        + "<p>二、门禁开门记录、对讲记录仅用于小区安全管理。</p>"
                        + "<p>三、请勿利用本应用发布违法违规信息。</p>"));
        s.route("/h5/privacyPolicy.html", r -> page("隐私权政策",
                "<p>我们仅收集为您提供门禁对讲服务所必需的信息：手机号码、设备信息、位置信息。</p>"
                        + "<p>未经您的同意，我们不会向第三方提供您的个人信息。</p>"));
        s.route("/h5/doorRegGuide.html", r -> page("门禁登记说明",
                "<p>您的手机号码尚未在任何小区登记门禁。</p>"
                        + "<p>请携带身份证明到小区物业服务中心登记，登记后即可用本手机号码登录。</p>"));
    }

    @Override
    public void seed(Store store) {
    }

    private Store store() {
        return StubServer.store();
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** POST phone → a 6-digit code "sent" by SMS, i.e. written to the server log. */
    private Object sendCode(Request r) {
        String phone = r.param("phone");
        if (!isPhone(phone)) {
            return StubServer.fail("-2", "手机号码格式不正确");
        }
        Store st = store();
        if (st.get("residents", phone) == null && st.userByPhone(phone) == null) {
            Map<String, Object> answer = StubServer.fail("-99", "该手机号码尚未登记门禁，请联系小区物业登记后再登录");
            answer.put("tipsBtn", "查看登记说明");
            answer.put("tipsUrl", r.base() + "/h5/doorRegGuide.html");
            return answer;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> last = st.get("sms", phone);
        if (last != null && now - (Long) last.get("_ts") < CODE_INTERVAL_MS && !Boolean.TRUE.equals(last.get("_used"))) {
            return StubServer.fail("-2", "验证码已发送，请60秒后再试");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.put("sms", phone, Store.row("_code", code, "_ts", now, "_used", false));
        StubServer.log("SMS to " + phone + ": 验证码 " + code + "，5分钟内有效");
        return StubServer.ok("error_description", "验证码已发送");
    }

    /** POST grant_type=password (username=phone, password=SMS code) or grant_type=refresh_token. */
    private Object token(Request r) {
        if (r.param("client_id", "").isEmpty()) {
            return StubServer.fail("-1", "缺少client_id");
        }
        String grant = r.param("grant_type", "");
        Store st = store();
        if ("password".equals(grant)) {
            String phone = r.param("username");
            String code = r.param("password");
            Map<String, Object> sms = st.get("sms", phone);
            if (sms == null || code == null || !code.equals(sms.get("_code")) || Boolean.TRUE.equals(sms.get("_used"))
                    || System.currentTimeMillis() - (Long) sms.get("_ts") > CODE_VALID_MS) {
                return StubServer.fail("-1", "验证码错误或已过期");
            }
            sms.put("_used", true);
            Map<String, Object> user = st.userByPhone(phone);
            if (user == null) {
                user = newUser(st, r, phone);
            }
            return tokenAnswer(st.issueTokens((String) user.get("uoid"), "bearer"), user);
        } else if ("refresh_token".equals(grant)) {
            Map<String, Object> pair = st.refresh(r.param("refresh_token"));
            if (pair == null) {
                return StubServer.fail("-1", "refresh_token无效");
            }
            Map<String, Object> user = st.userOfToken((String) pair.get("access_token"));
            return tokenAnswer(pair, user);
        }
        return StubServer.fail("-1", "不支持的grant_type");
    }

    /** POST client_id → a tourist user with a token of type "anony". */
    private Object anonyToken(Request r) {
        if (r.param("client_id", "").isEmpty()) {
            return StubServer.fail("-1", "缺少client_id");
        }
        Store st = store();
        String oid = st.nextId("A", 50001);
        Map<String, Object> user = st.put("users", oid, Store.row("uoid", oid, "nm", "游客", "img", "",
                "mp", "", "bno", oid, "sx", "", "intr", "", "_anony", true));
        return tokenAnswer(st.issueTokens(oid, "anony"), user);
    }

    /** POST access_token → the user's profile (LoginUser). */
    private Object profile(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(user));
        return answer;
    }

    private Map<String, Object> tokenAnswer(Map<String, Object> pair, Map<String, Object> user) {
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(pair);
        String oid = user == null ? null : (String) user.get("uoid");
        answer.put("open_id", oid);
        answer.put("push_id", oid == null ? null : "P" + oid);
        answer.put("isBindWx", user != null && Boolean.TRUE.equals(user.get("_wx")) ? "Y" : "N");
        return answer;
    }

    /** A new user for phone; residents get the name of their building as tips. */
    static Map<String, Object> newUser(Store st, Request r, String phone) {
        String oid = st.nextId("U", 10001);
        String tips = "";
        Map<String, Object> resident = st.get("residents", phone);
        if (resident != null) {
            @SuppressWarnings("unchecked")
            List<String> gnos = (List<String>) resident.get("gnos");
            Map<String, Object> b = gnos == null || gnos.isEmpty() ? null : st.get("buildings", gnos.get(0));
            if (b != null) {
                tips = b.get("nm") + " 住户";
            }
        }
        Map<String, Object> user = Store.row(
                "uoid", oid,
                "nm", "用户" + phone.substring(phone.length() - 4),
                "img", "",
                "mp", phone,
                "bno", oid.substring(1),
                "sx", "",
                "intr", "",
                "tips", tips,
                "wurl", r.base() + "/h5/wallet?access_token=",
                "myOrderUrl", r.base() + "/h5/myOrder?access_token=");
        st.put("users", oid, user);
        StubServer.log("new user " + oid + " phone " + phone);
        return user;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
