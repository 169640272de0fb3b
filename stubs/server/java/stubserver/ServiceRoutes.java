package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Stand-in server, background services part (service/, act/anychat, door opening): the doors,
 * contacts and ads of a building, door opening by network or reported after a Bluetooth open,
 * the video-intercom call waiting for the user, message sending with audio, video, shares and
 * news, the OSS upload token and an OSS object store, logging, recommendations and the message
 * button templates.
 * <pre>
 * Tables  "doors"        lId → door {lId, gno (building), nm, icon, btName, btPwd (4 bytes hex),
 *                        macCode (6 bytes hex, the door id), macCodeSpp (Bluetooth address without
 *                        ':'), isNetwork, isBluetooth, btFirst, isPwLock}.
 *         "doorContacts" gno → {"list": [{tel}]}; "doorAdmins" gno → {"list": [{oid, nm, img}]}.
 *         "doorAds"      msgId → ad {msgId, gno, coverImg, preloadVideo, mid, cursorGno, _tp}
 *                        (_tp bp / def / msa as getBuildingInfoKm answers them; all go to
 *                        doorsAdGetKm's groupAds).
 *         "doorPwds"     pwd → {pwd, gno, lId, oid, expires}: a visitor's password made by
 *                        /god/intercom/genTmpOpenPwd for a resident.
 *         "doorOpens"    lId + "_" + lts → {lId, oid, isBt, lts, cursorGno, openMid}: one open;
 *                        a replayed offline open (same lId and lts) is stored once.
 *         "callPushes"   oid → {lid, userId, myChatId, targetChatId, tips}: a door call waiting for
 *                        the user; getTmpCallPushData hands it out once.
 *         "imeis"        oid → {imei}; "shareLogs", "liveTraces", "actionLogs": one row per report.
 *         "chatMsgs"     (ChatRoutes) messages sent here are stored there: 190 audio, 230 video,
 *                        10 share, 90 news; seeded here: a notice in the door group D100001.
 *         "orders"       (AccountRoutes) share orders (saveTwOrder, saveSuggestOrder) are stored
 *                        there UNPAID; billing answers unpaid.
 *         "stsTokens"    accessKeyId → {accessKeySecret, securityToken, expiration}.
 *         "ossObjects"   object name → {"_bytes", "etag"}; "ossUploads" uploadId → parts.
 *         "ossLost"      object name → {}: the connection of a request for it is closed unanswered
 *                        (the network is lost while that object uploads; a test puts it).
 *         "msgTemplates" key → template answers of 537872 / 930257 / 726957 / 163928.
 * OSS     the OSS host (string resource oss_host_id = http://localhost:OSS_PORT, PORT + 1): an
 *         object store answering the OSS SDK (PUT, GET with Range, HEAD, DELETE, multipart upload)
 *         for requests signed "Authorization: OSS &lt;accessKeyId&gt;:..." with a key issued by
 *         /base/aliy/oss/gStsTk. It has its own small HTTP/1.1 listener because the JDK server
 *         sends header names as "Content-type", and the SDK looks up "Content-Type" or
 *         "content-type" only. The SDK names the object by path: /&lt;object name&gt;.
 * Media   /media/doorad_N.mp4: the door ad videos (a few bytes each); /media/ad_1.png: the ad image
 *         (PNG, also the feed posts' pictures that FollowRoutes puts in "ossObjects").
 * </pre>
 */
public class ServiceRoutes implements Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A 1x1 picture: the ad image and the feed posts' pictures. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Override
    public void register(StubServer s) {
        // door groups, doors, ads, opening, intercom
        s.route("/god/intercom/getBuildingInfoKm", this::buildingInfo);
        s.route("/god/intercom/doorsAdGetKm", this::doorAds);
        s.route("/god/intercom/openDoor", this::openDoor);
        s.route("/god/intercom/collectIMEI", this::collectImei);
        s.route("/god/intercom/getTmpCallPushData", this::callPushData);
        s.route("/god/intercom/genTmpOpenPwd", this::tmpOpenPwd);
        // groups
        s.route("/god/group/552995", this::groupList);
        s.route("/god/group/gGpb", this::groupInfo);
        s.route("/god/groupMsg/gNmsg", this::lastMsgs);
        // sending
        s.route("/god/groupMsg/933913", this::sendAudio);
        s.route("/god/groupMsg/691126", this::sendVideo);
        s.route(this::sendShare, "/god/groupMsg/756656", "/god/groupMsg/506369");
        s.route("/god/groupMsg/195162", this::sendNews);
        s.route(this::shareOrder, "/god/order/v2/saveTwOrder", "/god/order/v2/saveSuggestOrder");
        s.route("/base/aliy/oss/gStsTk", this::stsToken);
        // logging
        s.route("/god/groupMsg/735371", r -> report(r, "shareLogs", "mid", "tp", "tid"));
        s.route("/god/groupLiveRoom/662365", r -> report(r, "liveTraces", "d", "gno", "sec"));
        s.route("/bd/data/v1/send", this::actionLogs);
        // recommendations and templates
        s.route("/god/groupMsg/367995", this::recommendShares);
        s.route("/god/friend/a/658911", this::recommendFriends);
        s.route("/god/friend/612231", this::userLabels);
        s.route("/god/ads/007226", this::ads);
        s.route("/god/groupMsgTemp/537872", r -> template(r, "btn"));
        s.route("/god/groupMsgTemp/930257", r -> template(r, "bizBtn"));
        s.route("/god/groupMsgTemp/726957", r -> template(r, "publicBtn"));
        s.route("/god/groupMsg/163928", r -> template(r, "expressions"));
        // door ad videos and the OSS object store
        s.route(r -> video(), "/media/doorad_1.mp4", "/media/doorad_2.mp4");
        s.route("/media/ad_1.png", r -> new Reply(200, "image/png", PNG));
        startOss();
    }

    @Override
    public void seed(Store st) {
        st.put("doors", "L300001", Store.row("lId", "L300001", "gno", "D100001", "nm", "1栋1单元大门", "icon", "",
                "btName", "LD-1-1", "btPwd", "1A2B3C4D", "macCode", "0A1B2C3D4E5F", "macCodeSpp", "0A1B2C3D4E5F",
                "isNetwork", "Y", "isBluetooth", "Y", "btFirst", "N", "isPwLock", "N"));
        st.put("doors", "L300002", Store.row("lId", "L300002", "gno", "D100001", "nm", "小区东门", "icon", "",
                "isNetwork", "Y", "isBluetooth", "N", "btFirst", "N", "isPwLock", "N"));
        st.put("doors", "L300003", Store.row("lId", "L300003", "gno", "D100002", "nm", "2栋2单元大门", "icon", "",
                "btName", "LD-2-2", "btPwd", "5E6F7A8B", "macCode", "1A2B3C4D5E6F", "macCodeSpp", "1A2B3C4D5E6F",
                "isNetwork", "Y", "isBluetooth", "Y", "btFirst", "Y", "isPwLock", "N"));
        st.put("doorContacts", "D100001", Store.row("list", list(Store.row("tel", "0755-86000001"),
                Store.row("tel", "13800000001"))));
        st.put("doorAdmins", "D100001", Store.row("list", list(Store.row("oid", "U90001", "nm", "物业小王", "img", ""))));
        st.put("doorAds", "A800001", Store.row("msgId", "A800001", "gno", "D100001", "coverImg", "",
                "preloadVideo", "/media/doorad_1.mp4", "mid", "M500003", "cursorGno", "G200001", "_tp", "msa"));
        st.put("doorAds", "A800002", Store.row("msgId", "A800002", "gno", "D100001", "coverImg", "",
                "preloadVideo", null, "mid", "M500001", "cursorGno", "G200001", "_tp", "def"));
        st.put("doorAds", "A800003", Store.row("msgId", "A800003", "gno", "D100002", "coverImg", "",
                "preloadVideo", "/media/doorad_2.mp4", "mid", "M500004", "cursorGno", "G200002", "_tp", "bp"));

        long now = System.currentTimeMillis();
        ChatRoutes.putMsg(st, "chatMsgs", "D100001", "M590001", "U90001", "物业小王", "80",
                "{\"text\":\"1栋1单元门禁今晚22点至23点升级，期间请使用蓝牙开门。\"}", now - 5400_000L);

        st.put("msgTemplates", "btn", Store.row("gmts", list(
                Store.row("tp", "110", "tname", "图片", "ic", "", "ost", "Y"),
                Store.row("tp", "190", "tname", "语音", "ic", "", "ost", "Y"),
                Store.row("tp", "230", "tname", "小视频", "ic", "", "ost", "Y"),
                Store.row("tp", "10", "tname", "分享", "ic", "", "ost", "Y"),
                Store.row("tp", "30", "tname", "位置", "ic", "", "ost", "Y"),
                Store.row("tp", "90", "tname", "链接", "ic", "", "ost", "Y")),
                "adverts", list(), "ext", list(Store.row("app", "ADR_NEW", "time", 15))));
        st.put("msgTemplates", "bizBtn", Store.row("gmts", list(
                Store.row("tp", "110", "tname", "图片", "ic", "", "ost", "Y"),
                Store.row("tp", "90", "tname", "资讯", "ic", "", "ost", "Y")),
                "adverts", list(), "ext", list()));
        st.put("msgTemplates", "publicBtn", Store.row("gcd", list(
                Store.row("gcid", "GC01", "gcname", "物业服务", "ic", "", "cic", "", "img", "",
                        "gmts", list(Store.row("tp", "80", "tname", "报修", "ic", "", "ost", "Y"))))));
        st.put("msgTemplates", "expressions", Store.row("catalog", list(
                Store.row("img", "", "emos", list(Store.row("id", "E01", "character", "[微笑]"),
                        Store.row("id", "E02", "character", "[点赞]"))))));

        st.put("ads", "AD01", Store.row("img", "/media/ad_1.png", "url", "/h5/userProtocol.html", "click", "URL",
                "locate", "ALL"));
        st.put("userLabels", "U90001", Store.row("oid", "U90001", "lids", "1,3"));
    }

    private static Store st() {
        return StubServer.store();
    }

    private static String oidOf(Map<String, Object> user) {
        return (String) user.get("uoid");
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        List<T> l = new ArrayList<>();
        for (T t : items) {
            l.add(t);
        }
        return l;
    }

    private static long longParam(Request r, String name) {
        return ChatRoutes.longParam(r, name);
    }

    // ---------------------------------------------------------------- doors

    private static boolean residentOf(Map<String, Object> user, String gno) {
        return gno != null && HomeRoutes.buildingsOf(st(), user).contains(gno);
    }

    private static List<Map<String, Object>> doorsOf(String gno) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : st().rows("doors")) {
            if (gno.equals(d.get("gno"))) {
                out.add(Store.visible(d));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(String table, String gno) {
        Map<String, Object> row = st().get(table, gno);
        return row == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) row.get("list");
    }

    private static List<Map<String, Object>> adsOf(String gno, String tp) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : st().rows("doorAds")) {
            if (gno.equals(a.get("gno")) && (tp == null || tp.equals(a.get("_tp")))) {
                out.add(Store.visible(a));
            }
        }
        return out;
    }

    /** The answer's preloadVideo is a full URL on this server. */
    private static List<Map<String, Object>> withVideoUrl(Request r, List<Map<String, Object>> ads) {
        for (Map<String, Object> a : ads) {
            Object v = a.get("preloadVideo");
            if (v instanceof String && ((String) v).startsWith("/")) {
                a.put("preloadVideo", r.base() + v);
            }
        }
        return ads;
    }

    /** gno (a building of the user) → its doors, contacts, admins, ads and the dynamic-password flag. */
    private Object buildingInfo(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        if (!residentOf(user, gno)) {
            return StubServer.fail("-2", "您不是该楼栋的住户");
        }
        return StubServer.ok("keys", doorsOf(gno), "contact", listOf("doorContacts", gno),
                "admins", listOf("doorAdmins", gno), "showGenPwd", "Y",
                "bp", Store.row("maxRandomRange", 5, "datas", withVideoUrl(r, adsOf(gno, "bp"))),
                "defMsgs", withVideoUrl(r, adsOf(gno, "def")),
                "msgsAfterOpen", withVideoUrl(r, adsOf(gno, "msa")));
    }

    /** The ads of every building of the user. */
    private Object doorAds(Request r) {
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String gno : HomeRoutes.buildingsOf(st(), user)) {
            out.addAll(adsOf(gno, null));
        }
        return StubServer.ok("groupAds", withVideoUrl(r, out));
    }

    /**
     * lId, isBt ("Y": a Bluetooth open reported afterwards, possibly replayed from the offline
     * store), lts (the time of the open, ms), cursorGno and openMid (the ad shown). Only residents
     * of the door's building may open it.
     */
    private Object openDoor(Request r) {
        Map<String, Object> user = r.requireUser();
        String lId = r.param("lId");
        Map<String, Object> door = st().get("doors", lId);
        if (door == null) {
            return StubServer.fail("-1", "门禁不存在");
        }
        if (!residentOf(user, (String) door.get("gno"))) {
            return StubServer.fail("-2", "您没有该门禁的开门权限");
        }
        if (!"Y".equals(r.param("isBt")) && !"Y".equals(door.get("isNetwork"))) {
            return StubServer.fail("-1", "该门禁不支持网络开门");
        }
        String lts = r.param("lts", String.valueOf(System.currentTimeMillis()));
        String key = lId + "_" + lts;
        if (st().get("doorOpens", key) == null) {
            st().put("doorOpens", key, Store.row("lId", lId, "oid", oidOf(user), "isBt", r.param("isBt", "N"),
                    "lts", lts, "cursorGno", r.param("cursorGno"), "openMid", r.param("openMid")));
            StubServer.log("door " + lId + " opened by " + oidOf(user) + ("Y".equals(r.param("isBt")) ? " (Bluetooth)" : ""));
        }
        return StubServer.ok("lId", lId, "lts", lts);
    }

    private Object collectImei(Request r) {
        Map<String, Object> user = r.requireUser();
        String imei = r.param("imei");
        if (imei == null || imei.isEmpty()) {
            return StubServer.fail("-1", "缺少设备号");
        }
        st().put("imeis", oidOf(user), Store.row("imei", imei, "lts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    /**
     * gno (a building of the user) and lId (its door) → a new 6-digit password that opens the
     * building's doors for 24 hours, kept in "doorPwds", and the SMS text that hands it to a visitor.
     */
    private Object tmpOpenPwd(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        Map<String, Object> door = st().get("doors", r.param("lId"));
        if (!residentOf(user, gno) || door == null || !gno.equals(door.get("gno"))) {
            return StubServer.fail("-2", "您没有该门禁的开门权限");
        }
        String pwd;
        do {
            pwd = String.format("%06d", RANDOM.nextInt(1000000));
        } while (st().get("doorPwds", pwd) != null);
        long until = System.currentTimeMillis() + 24 * 3600_000L;
        st().put("doorPwds", pwd, Store.row("pwd", pwd, "gno", gno, "lId", door.get("lId"), "oid", oidOf(user),
                "expires", until));
        Map<String, Object> building = st().get("buildings", gno);
        String sms = user.get("nm") + "给您发来" + building.get("nm") + "的临时开门密码：" + pwd + "，请在门禁键盘输入，"
                + new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA).format(new Date(until)) + "前有效。";
        StubServer.log("door password " + pwd + " for " + gno + " by " + oidOf(user));
        return StubServer.ok("pwd", pwd, "sms", sms);
    }

    /** The door call waiting for the user, handed out once; none gives no pushData. */
    private Object callPushData(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> call = st().table("callPushes").remove(oidOf(user));
        return call == null ? StubServer.ok() : StubServer.ok("pushData", Store.visible(call));
    }

    // ---------------------------------------------------------------- groups

    /** lts: the groups of the user changed after it (all for 0). */
    private Object groupList(Request r) {
        Map<String, Object> user = r.requireUser();
        long lts = longParam(r, "lts");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : HomeRoutes.groupsOf(st(), user)) {
            Object lt = g.get("lt");
            if (!(lt instanceof Number) || ((Number) lt).longValue() > lts) {
                out.add(Store.visible(g));
            }
        }
        return StubServer.ok("groups", out, "lts", String.valueOf(System.currentTimeMillis()));
    }

    private Object groupInfo(Request r) {
        r.requireUser();
        Map<String, Object> g = ChatRoutes.group(st(), r.param("gno"));
        if (g == null) {
            return StubServer.fail("-1", "群不存在");
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(g));
        return answer;
    }

    private static long num(Object o) {
        return ChatRoutes.num(o);
    }

    /** The newest message of each group and building of the user. */
    private Object lastMsgs(Request r) {
        Map<String, Object> user = r.requireUser();
        List<String> gnos = new ArrayList<>();
        for (Map<String, Object> g : HomeRoutes.groupsOf(st(), user)) {
            gnos.add((String) g.get("gno"));
        }
        gnos.addAll(HomeRoutes.buildingsOf(st(), user));
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        for (Map<String, Object> m : st().rows("chatMsgs")) {
            String gno = (String) m.get("gno");
            if (gnos.contains(gno) && (last.get(gno) == null || num(m.get("lts")) >= num(last.get(gno).get("lts")))) {
                last.put(gno, m);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : last.values()) {
            out.add(Store.visible(m));
        }
        return StubServer.ok("msgs", out);
    }

    // ---------------------------------------------------------------- sending

    /** The user may send to a group or building of theirs. */
    private static boolean memberOf(Map<String, Object> user, String gno) {
        if (gno == null) {
            return false;
        }
        for (Map<String, Object> g : HomeRoutes.groupsOf(st(), user)) {
            if (gno.equals(g.get("gno"))) {
                return true;
            }
        }
        return residentOf(user, gno) || ChatRoutes.group(st(), gno) != null && ChatRoutes.group(st(), gno).containsKey("isService");
    }

    /** A new message of the user in the group, stored with ChatRoutes' messages. */
    private static Map<String, Object> newMsg(Map<String, Object> user, String gno, String tp, String body, String mark) {
        Map<String, Object> m = ChatRoutes.newMsg(st(), user, gno, tp, body, mark);
        String gmid = (String) m.get("gmid");
        StubServer.log("message " + gmid + " tp " + tp + " to " + gno + " by " + user.get("uoid"));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(m));
        return answer;
    }

    /** The object name without the query the app appends (?tm=..&size=..). */
    private static String objectName(String name) {
        if (name == null) {
            return null;
        }
        int q = name.indexOf('?');
        return q < 0 ? name : name.substring(0, q);
    }

    private static boolean uploaded(String name) {
        return name != null && !name.isEmpty() && st().get("ossObjects", objectName(name)) != null;
    }

    /** gno, audio (uploaded object), sec, mark → a 190 audio message. */
    private Object sendAudio(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        if (!memberOf(user, gno)) {
            return StubServer.fail("-2", "您不在该群");
        }
        if (!uploaded(r.param("audio"))) {
            return StubServer.fail("-1", "语音文件未上传");
        }
        Map<String, Object> body = Store.row("audio", r.param("audio"), "sec", (int) longParam(r, "sec"));
        return newMsg(user, gno, "190", Json.write(body), r.param("mark"));
    }

    /** gno, video ("name?tm=..&size=.."), pic (both uploaded), isLocal, place → a 230 video message. */
    private Object sendVideo(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        if (!memberOf(user, gno)) {
            return StubServer.fail("-2", "您不在该群");
        }
        if (!uploaded(r.param("video")) || !uploaded(r.param("pic"))) {
            return StubServer.fail("-1", "视频文件未上传");
        }
        Map<String, Object> body = Store.row("video", r.param("video"), "pic", r.param("pic"));
        Map<String, String> q = query(r.param("video"));
        body.put("tm", q.get("tm"));
        body.put("size", q.get("size"));
        if (r.param("lng") != null) {
            body.put("lng", Double.valueOf(r.param("lng")));
            body.put("lat", Double.valueOf(r.param("lat")));
            body.put("city", r.param("ct"));
            body.put("state", r.param("sta"));
        }
        return newMsg(user, gno, "230", Json.write(body), r.param("mark"));
    }

    private static Map<String, String> query(String nameWithQuery) {
        Map<String, String> m = new TreeMap<>();
        int q = nameWithQuery == null ? -1 : nameWithQuery.indexOf('?');
        if (q >= 0) {
            for (String kv : nameWithQuery.substring(q + 1).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        return m;
    }

    private static final String[] SHARE_FIELDS = {"con", "str", "des", "dist", "ct", "sta", "tgs", "vc",
            "locateNm", "adTips", "adUrl", "isLive", "isWakeup", "tp", "ext", "pc", "amt"};

    /** The share (TripShare) the post describes; its pictures, video and voice must be uploaded. */
    private static Object shareBody(Request r, Map<String, Object> user) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (String k : SHARE_FIELDS) {
            if (r.param(k) != null && !r.param(k).isEmpty()) {
                body.put(k, r.param(k));
            }
        }
        List<String> imgs = new ArrayList<>();
        for (String img : r.param("igs", "").split("##")) {
            if (!img.isEmpty()) {
                if (!uploaded(img)) {
                    return StubServer.fail("-1", "图片未上传");
                }
                imgs.add(img);
            }
        }
        if (!imgs.isEmpty()) {
            body.put("imgs", imgs);
        }
        String video = r.param("video");
        if (video != null && !video.isEmpty()) {
            if (!uploaded(video)) {
                return StubServer.fail("-1", "视频未上传");
            }
            body.put("video", video);
        }
        if (r.param("vc") != null && !r.param("vc").isEmpty() && longParam(r, "sec") > 0) {
            if (!uploaded(r.param("vc"))) {
                return StubServer.fail("-1", "语音未上传");
            }
            body.put("sec", (int) longParam(r, "sec"));
        }
        if (imgs.isEmpty() && video == null && body.get("con") == null) {
            return StubServer.fail("-1", "分享内容不能为空");
        }
        try {
            body.put("lng", Double.valueOf(r.param("lng", "0")));
            body.put("lat", Double.valueOf(r.param("lat", "0")));
        } catch (NumberFormatException e) {
            return StubServer.fail("-1", "位置不正确");
        }
        body.put("oid", user.get("uoid"));
        return body;
    }

    /** A share (tw) posted to a group: a 10 message. */
    @SuppressWarnings("unchecked")
    private Object sendShare(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        if (!memberOf(user, gno)) {
            return StubServer.fail("-2", "您不在该群");
        }
        Object body = shareBody(r, user);
        if (((Map<String, Object>) body).containsKey("error")) {
            return body;
        }
        return newMsg(user, gno, "10", Json.write(body), r.param("mark"));
    }

    /** A paid share: an UNPAID order in AccountRoutes' "orders", answered as the Payment to pay. */
    @SuppressWarnings("unchecked")
    private Object shareOrder(Request r) {
        Map<String, Object> user = r.requireUser();
        Object body = shareBody(r, user);
        if (((Map<String, Object>) body).containsKey("error")) {
            return body;
        }
        String amount = r.param("amt", "1.00");
        String oc = st().nextId("OC", 80000001);
        Map<String, Object> order = Store.row("oc", oc, "tp", r.path.endsWith("saveSuggestOrder") ? "SUGGEST" : "TW",
                "amount", amount, "desc", "发布分享", "st", "UNPAID", "lts", String.valueOf(System.currentTimeMillis()),
                "_oid", oidOf(user), "_gno", r.param("gno"), "_tw", Json.write(body), "_mark", r.param("mark"));
        st().put("orders", oc, order);
        return AccountRoutes.payment(order, user);
    }

    /** title, url, pic ("##"-joined uploaded pictures), gno, mark → a 90 news message. */
    private Object sendNews(Request r) {
        Map<String, Object> user = r.requireUser();
        String gno = r.param("gno");
        if (!memberOf(user, gno)) {
            return StubServer.fail("-2", "您不在该群");
        }
        if (r.param("title", "").isEmpty() && r.param("url", "").isEmpty()) {
            return StubServer.fail("-1", "资讯内容不能为空");
        }
        String pic = r.param("pic", "");
        for (String p : pic.split("##")) {
            if (!p.isEmpty() && !uploaded(p)) {
                return StubServer.fail("-1", "图片未上传");
            }
        }
        Map<String, Object> body = Store.row("title", r.param("title"), "url", r.param("url"), "pic", pic,
                "gno", gno, "pub", user.get("nm"));
        return newMsg(user, gno, "90", Json.write(body), r.param("mark"));
    }

    /** A temporary OSS key pair for the user, valid one hour. */
    private Object stsToken(Request r) {
        r.requireUser();
        String akId = "STS." + hex(8);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = f.format(new Date(System.currentTimeMillis() + 3600_000L));
        Map<String, Object> t = Store.row("accessKeyId", akId, "accessKeySecret", hex(16),
                "securityToken", hex(24), "expiration", expiration);
        st().put("stsTokens", akId, t);
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(t);
        return answer;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- logging

    private Object report(Request r, String table, String... keys) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> row = Store.row("oid", oidOf(user), "lts", System.currentTimeMillis());
        for (String k : keys) {
            row.put(k, r.param(k));
        }
        if (row.get(keys[0]) == null) {
            return StubServer.fail("-1", "缺少" + keys[0]);
        }
        st().put(table, st().nextId(table, 1), row);
        return StubServer.ok();
    }

    /** db: {"txt": [action rows]} from the app's local action log. */
    private Object actionLogs(Request r) {
        String db = r.param("db");
        if (db == null || !db.contains("\"txt\"")) {
            return StubServer.fail("-1", "缺少数据");
        }
        st().put("actionLogs", st().nextId("LOG", 1), Store.row("db", db, "lts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- recommendations, templates

    /** The newest shares (10) of the service groups, newest first. */
    private Object recommendShares(Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> rows = st().rows("chatMsgs");
        for (int i = rows.size() - 1; i >= 0 && out.size() < 20; i--) {
            Map<String, Object> m = rows.get(i);
            if ("10".equals(m.get("tp"))) {
                out.add(Store.visible(m));
            }
        }
        return StubServer.ok("msgs", out);
    }

    /** Neighbours: users living in a building of the user who are not friends yet. */
    private Object recommendFriends(Request r) {
        Map<String, Object> user = r.requireUser();
        List<String> mine = HomeRoutes.buildingsOf(st(), user);
        java.util.Set<String> friends = AccountRoutes.friendsOf(st(), oidOf(user));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : st().rows("users")) {
            if (u == user || friends.contains(u.get("uoid")) || Boolean.TRUE.equals(u.get("_anony"))) {
                continue;
            }
            for (String b : HomeRoutes.buildingsOf(st(), u)) {
                if (mine.contains(b)) {
                    out.add(Store.row("oid", u.get("uoid"), "nm", u.get("nm"), "img", u.get("img"),
                            "no", u.get("bno"), "tel", u.get("mp"), "isFriend", "N", "isDel", 0, "dType", 2,
                            "ds", "同小区邻居"));
                    break;
                }
            }
        }
        return StubServer.ok("matchFriends", out);
    }

    private Object userLabels(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> l = st().get("userLabels", oidOf(user));
        return StubServer.ok("userLabels", l == null ? list() : list(Store.visible(l)));
    }

    /** loc: "country,province,city" of the user; the ads (relative links made absolute). */
    private Object ads(Request r) {
        r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : st().rows("ads")) {
            Map<String, Object> v = Store.visible(a);
            for (String k : new String[]{"img", "url"}) {
                if (v.get(k) instanceof String && ((String) v.get(k)).startsWith("/")) {
                    v.put(k, r.base() + v.get(k));
                }
            }
            out.add(v);
        }
        return StubServer.ok("datas", out);
    }

    private Object template(Request r, String key) {
        r.requireUser();
        Map<String, Object> answer = StubServer.ok();
        Map<String, Object> t = st().get("msgTemplates", key);
        if (t != null) {
            answer.putAll(Store.visible(t));
        }
        return answer;
    }

    private Object video() {
        byte[] b = new byte[2048];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) i;
        }
        return new Reply(200, "video/mp4", b);
    }

    // ---------------------------------------------------------------- OSS object store

    static final int OSS_PORT = StubServer.PORT + 1;
    private static ServerSocket ossSocket;

    /** Starts the OSS host once per JVM (register runs once, in the class loader that starts the server). */
    private static synchronized void startOss() {
        if (ossSocket != null) {
            return;
        }
        try {
            ossSocket = new ServerSocket();
            ossSocket.bind(new InetSocketAddress(StubServer.HOST, OSS_PORT), 50);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in OSS host: port " + OSS_PORT + " is in use", e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final Socket c = ossSocket.accept();
                    Thread t = new Thread(() -> ossConnection(c), "stub-oss");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-oss-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** One OSS request. */
    private static final class OssRequest {
        String method;
        String path;
        final Map<String, String> query = new TreeMap<>();
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
    }

    /** One OSS answer; headers keep the case they are written in. */
    private static final class OssAnswer {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    private static void ossConnection(Socket c) {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                OssRequest req = readRequest(in);
                if (req == null) {
                    return;
                }
                if (st().get("ossLost", req.path.startsWith("/") ? req.path.substring(1) : req.path) != null) {
                    StubServer.log("OSS connection lost: " + req.method + " " + req.path);
                    return;
                }
                OssAnswer a;
                try {
                    a = oss(req);
                } catch (RuntimeException e) {
                    StubServer.log("ERROR OSS " + req.path + ": " + e);
                    a = ossError(500, "InternalError", String.valueOf(e));
                }
                writeAnswer(out, req, a);
            }
        } catch (IOException ignored) {
            // connection closed by the SDK
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') {
                break;
            }
            if (ch != '\r') {
                b.write(ch);
            }
        }
        if (ch == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static OssRequest readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        OssRequest r = new OssRequest();
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        r.path = java.net.URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
        if (q >= 0) {
            for (String kv : target.substring(q + 1).split("&")) {
                int eq = kv.indexOf('=');
                r.query.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                r.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
        }
        if (r.headers.containsKey("Content-Length")) {
            r.body = readN(in, Integer.parseInt(r.headers.get("Content-Length")));
        } else if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((h = readLine(in)) != null && !h.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                all.write(readN(in, n));
                readLine(in);
            }
            r.body = all.toByteArray();
        }
        return r;
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return status >= 500 ? "Internal Server Error" : "Bad Request";
        }
    }

    private static void writeAnswer(OutputStream out, OssRequest req, OssAnswer a) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(a.status).append(' ').append(reason(a.status)).append("\r\n");
        a.headers.put("x-oss-request-id", hex(12).toUpperCase(Locale.US));
        a.headers.put("Date", httpDate(System.currentTimeMillis()));
        if (!a.headers.containsKey("Content-Length")) {
            a.headers.put("Content-Length", String.valueOf(a.body.length));
        }
        for (Map.Entry<String, String> e : a.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(req.method)) {
            out.write(a.body);
        }
        out.flush();
    }

    private static final java.util.regex.Pattern OSS_AUTH = java.util.regex.Pattern.compile("^OSS ([^:]+):");

    @SuppressWarnings("unchecked")
    private static OssAnswer oss(OssRequest r) throws IOException {
        String key = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        StubServer.log("OSS " + r.method + " /" + key + (r.query.isEmpty() ? "" : " " + r.query.keySet()));
        String auth = r.headers.get("Authorization");
        java.util.regex.Matcher am = auth == null ? null : OSS_AUTH.matcher(auth);
        // Only the access key id after "OSS " is looked up, so any signature is accepted and an
        // issued key never expires here. OSS, by contrast, checks the signature, the security
        // token and the key's expiry, and answers 403 when one of them fails.
        if (am == null || !am.find() || st().get("stsTokens", am.group(1)) == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.");
        }
        Store st = st();
        OssAnswer a = new OssAnswer();
        // UploadPart takes any partNumber that parses as an integer and does not check that the
        // path matches the upload's key. OSS accepts part numbers 1 to 10000 only.
        if ("PUT".equals(r.method) && r.query.containsKey("partNumber")) {
            Map<String, Object> up = st.get("ossUploads", r.query.get("uploadId"));
            if (up == null) {
                return ossError(404, "NoSuchUpload", "The specified upload does not exist.");
            }
            ((Map<Integer, byte[]>) up.get("_parts")).put(Integer.valueOf(r.query.get("partNumber")), r.body);
            a.headers.put("ETag", etag(r.body));
        } else if ("PUT".equals(r.method)) {
            st.put("ossObjects", key, Store.row("_bytes", r.body, "etag", etag(r.body), "lts", System.currentTimeMillis()));
            a.headers.put("ETag", etag(r.body));
        } else if ("POST".equals(r.method) && r.query.containsKey("uploads")) {
            String uploadId = hex(16).toUpperCase(Locale.US);
            st.put("ossUploads", uploadId, Store.row("key", key, "_parts", new TreeMap<Integer, byte[]>()));
            xmlAnswer(a, "InitiateMultipartUploadResult",
                    "<Bucket>oss</Bucket><Key>" + key + "</Key><UploadId>" + uploadId + "</UploadId>");
        } else if ("POST".equals(r.method) && r.query.containsKey("uploadId")) {
            // CompleteMultipartUpload ignores the part list in the request body and joins every
            // uploaded part in part-number order. OSS joins only the listed parts and fails with
            // InvalidPart or InvalidPartOrder when the list does not match the uploaded parts.
            Map<String, Object> up = st.table("ossUploads").remove(r.query.get("uploadId"));
            if (up == null) {
                return ossError(404, "NoSuchUpload", "The specified upload does not exist.");
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] p : ((Map<Integer, byte[]>) up.get("_parts")).values()) {
                all.write(p);
            }
            byte[] bytes = all.toByteArray();
            // The ETag of a completed multipart upload is the MD5 of the whole content here. OSS
            // gives multipart objects an ETag that is not the MD5 of their content.
            String etag = etag(bytes);
            st.put("ossObjects", key, Store.row("_bytes", bytes, "etag", etag, "lts", System.currentTimeMillis()));
            xmlAnswer(a, "CompleteMultipartUploadResult", "<Location>/" + key + "</Location><Bucket>oss</Bucket><Key>"
                    + key + "</Key><ETag>" + etag + "</ETag>");
        } else if ("GET".equals(r.method) && r.query.containsKey("uploadId")) {
            // ListParts never truncates and ignores max-parts and part-number-marker. An unknown
            // uploadId lists no parts with status 200 here, where OSS answers 404 NoSuchUpload.
            Map<String, Object> up = st.get("ossUploads", r.query.get("uploadId"));
            StringBuilder sb = new StringBuilder("<Bucket>oss</Bucket><Key>" + key + "</Key><UploadId>"
                    + r.query.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
            if (up != null) {
                for (Map.Entry<Integer, byte[]> p : ((Map<Integer, byte[]>) up.get("_parts")).entrySet()) {
                    sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>").append(etag(p.getValue()))
                            .append("</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
                }
            }
            xmlAnswer(a, "ListPartsResult", sb.toString());
        } else if ("DELETE".equals(r.method)) {
            // Aborting an unknown upload gives 204 here, where OSS answers 404 NoSuchUpload.
            // Deleting an absent object gives 204 in both.
            if (r.query.containsKey("uploadId")) {
                st.table("ossUploads").remove(r.query.get("uploadId"));
            } else {
                st.table("ossObjects").remove(key);
            }
            a.status = 204;
        } else if ("GET".equals(r.method) || "HEAD".equals(r.method)) {
            Map<String, Object> o = st.get("ossObjects", key);
            if (o == null) {
                return ossError(404, "NoSuchKey", "The specified key does not exist.");
            }
            byte[] bytes = (byte[]) o.get("_bytes");
            // Content-Type is always application/octet-stream here, instead of the type that OSS
            // stores with the object at upload.
            a.headers.put("Content-Type", "application/octet-stream");
            a.headers.put("ETag", (String) o.get("etag"));
            a.headers.put("Last-Modified", httpDate((Long) o.get("lts")));
            String range = r.headers.get("Range");
            // Only a single range is served. A suffix range such as "bytes=-100" is read here as
            // bytes 0 to 100, whereas in HTTP, which OSS follows, it means the last 100 bytes of
            // the object.
            if ("GET".equals(r.method) && range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]);
                int end = se.length < 2 || se[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(se[1]), bytes.length - 1);
                a.status = 206;
                a.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                a.body = java.util.Arrays.copyOfRange(bytes, start, end + 1);
            } else if ("HEAD".equals(r.method)) {
                a.headers.put("Content-Length", String.valueOf(bytes.length));
            } else {
                a.body = bytes;
            }
        } else {
            return ossError(400, "InvalidRequest", "Unsupported request.");
        }
        return a;
    }

    /**
     * A stored object at its address on this server (the profile and messages give pictures as
     * http_service_url/&lt;key&gt;), or null when none is stored under path. A range "bytes=N-"
     * (a resumed download) gets 206 and the bytes from N on.
     */
    static Reply storedObject(String path, String range) {
        Map<String, Object> o = st().get("ossObjects", path.substring(1));
        if (o == null) {
            return null;
        }
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        if (type == null) {
            type = "application/octet-stream";
        }
        byte[] bytes = (byte[]) o.get("_bytes");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), bytes.length);
            StubServer.log("range " + path + " " + range);
            return new Reply(206, type, java.util.Arrays.copyOfRange(bytes, from, bytes.length));
        }
        return new Reply(200, type, bytes);
    }

    private static void xmlAnswer(OssAnswer a, String root, String inner) {
        a.headers.put("Content-Type", "application/xml");
        a.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + inner + "</" + root + ">")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static OssAnswer ossError(int status, String code, String message) {
        OssAnswer a = new OssAnswer();
        a.status = status;
        // The RequestId in this body comes from a separate hex(12) call, so it differs from the
        // x-oss-request-id header that writeAnswer adds. OSS puts the same id in both places.
        xmlAnswer(a, "Error", "<Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + hex(12).toUpperCase(Locale.US) + "</RequestId><HostId>localhost</HostId>");
        return a;
    }

    static String etag(byte[] b) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b);
            StringBuilder sb = new StringBuilder("\"");
            for (byte x : d) {
                sb.append(String.format("%02X", x & 0xff));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }
}
