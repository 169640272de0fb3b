package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server, older door app part (cn.lanbebex.* screens started from AppStartActivity): the
 * servlet /intercom/servlet/mcServlet?method=..., the update info
 * /helloapp/updateapp/android_talk_back_app/updateInfo.json and two small pages.
 * The servlet answers {"ret":"success"|text, "msg":..., ...} with the keys the old screens read.
 * <pre>
 * Accounts and rooms   loginSimplified editUserName sendCode register rushRegister submitTenantCode
 *                      applyMasterSimplified applyMemberSimplified applyMaster applyMember
 *                      joGetRoomList applyRoom
 * Members, call order  joGetMemberInfo joGetMemberInfoSipMultiRoom memberAction setCallMode
 *                      setPriorStatus setPriorStatusSip
 * Doors and notices    joGetMachineList joGetMessageList getQrOpenCode receivePrize
 * Records              joGetCallRecordNew joGetUnlockRecord joGetAuthorizeRecord
 *                      joGetCallRecordNewbyRoomIdandIndex joGetUnlockRecordbyRoomIdandIndex
 * Sign-up lists        joGetCityList joGetDistrictList joGetCommunityList getCommunityInfo
 * </pre>
 * User type (per room): 1 owner, 2 member, 3 tenant (to confirm by SMS code), 4 waiting for the
 * owner, 5 new user (no room), 6 waiting for the property office. masterId is the owner's phone.
 * An SMS code "sent" is logged as "SMS to 13800000001: 验证码 123456（门禁对讲）".
 * Tables: oldUsers (key phone), oldRooms (key roomId), oldRoomUsers (key roomId/phone),
 * oldMachines, oldCommunities, oldMessages, oldCallRecords, oldUnlockRecords, oldAuthRecords,
 * oldCodes (key phone), oldApplications, oldQrCodes, oldPrizes, oldAppVersion ("android").
 * <p>
 * Door connection (cn.lanbebex.socket.SocketClient): a TCP socket on 127.0.0.1:{@link #DOOR_PORT},
 * one JSON object a line each way. connect (imei = the device's androidCode, pw = the password it
 * signed in with) binds the user; heartbeat; OPEN_LOCK (aimId = door id, opentype) opens a door of
 * the user's communities and adds an unlock record; CALL answers 103, as no door machine or
 * property desk is online here. Answers {"type":..., "result":code, "msg":...}: 0 ok, 1 not
 * connected, 5 unknown user, 6 open error, 103 offline. Every line received is logged as "DOOR ...".
 */
public class OldAppRoutes implements Routes {

    static final String SERVLET = "/intercom/servlet/mcServlet";
    /** Port of the door connection (cn.lanbebex.util.ServerConfig.SOCKET_PORT). */
    static final int DOOR_PORT = 8907;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route(SERVLET, this::servlet);
        s.route("/helloapp/updateapp/android_talk_back_app/updateInfo.json", r -> {
            Map<String, Object> v = store().get("oldAppVersion", "android");
            return map("number", v.get("number"), "path", v.get("path"));
        });
        s.route("/intercom/recharge.jsp", r -> LoginRoutes.page("充值", "<p>充值服务暂未开通</p>"));
        s.route("/intercom/useCouponbyCouponId.jsp", r -> LoginRoutes.page("优惠券",
                "<p>优惠券 " + esc(r.param("couponId", "")) + " 暂不可用</p>"));
        startDoorSocket();
    }

    @Override
    public void seed(Store st) {
        st.put("oldAppVersion", "android", Store.row("number", "1.0", "path", "update/LDEntranceTalkback.apk"));
        st.put("oldCommunities", "C001", Store.row("id", "C001", "name", "阳光小区", "city", "深圳市",
                "district", "南山区", "projectNum", 1, "buildingNum", 2, "floorNum", 6, "roomNum", 4));
        st.put("oldRooms", "R1001", Store.row("roomId", "R1001", "roomName", "1栋101", "address", "阳光小区1栋101",
                "communityId", "C001", "buildingId", "1", "masterPhone", "13800000001"));
        st.put("oldRooms", "R1002", Store.row("roomId", "R1002", "roomName", "1栋102", "address", "阳光小区1栋102",
                "communityId", "C001", "buildingId", "1", "masterPhone", "13800000002"));
        st.put("oldRooms", "R2001", Store.row("roomId", "R2001", "roomName", "2栋201", "address", "阳光小区2栋201",
                "communityId", "C001", "buildingId", "2", "masterPhone", "13800000001"));
        addUser(st, "13800000001", "123456", "张三");
        addUser(st, "13800000003", "123456", "李四");
        addRoomUser(st, "R1001", "13800000001", 1);
        addRoomUser(st, "R2001", "13800000001", 1);
        addRoomUser(st, "R1001", "13800000003", 2);
        st.put("oldMachines", "0000001001", Store.row("id", "0000001001", "name", "1栋大门", "chatId", 1001, "communityId", "C001",
                "buildingId", "1", "macCodeBLE", "AABBCCDDEEFF", "macCode", "11:22:33:44:55:66",
                "blueToothPassword", "0123456789", "blueToothName", "LD-1001", "groupName", "阳光小区"));
        st.put("oldMachines", "0000001002", Store.row("id", "0000001002", "name", "小区东门", "chatId", 1002, "communityId", "C001",
                "buildingId", "00", "macCodeBLE", "", "macCode", "", "blueToothPassword", "", "blueToothName", "",
                "groupName", "阳光小区"));
        long now = System.currentTimeMillis();
        st.put("oldMessages", st.nextId("MSG", 1), Store.row("context", "本周六上午9点至11点小区停水，请提前储水。",
                "deliverTime", now - 3600000L, "communityId", "C001"));
        st.put("oldMessages", st.nextId("MSG", 1), Store.row("context", "物业服务中心办公时间调整为8:30-17:30。",
                "deliverTime", now - 86400000L, "communityId", "C001"));
        st.put("oldCallRecords", st.nextId("CR", 1), Store.row("roomId", "R1001", "type", "1", "callName", "1栋大门",
                "responseName", "张三", "callId", "1", "time", now - 7200000L, "url", ""));
        st.put("oldUnlockRecords", st.nextId("UR", 1), Store.row("userId", "13800000001", "roomId", "R1001",
                "name", "张三", "type", "2", "machineName", "大门", "buildingId", "1", "time", now - 5400000L));
        st.put("oldAuthRecords", st.nextId("AR", 1), Store.row("userId", "13800000001", "type", "1",
                "masterName", "张三", "userName", "李四", "authorizeTime", now - 172800000L));
    }

    // ---------------------------------------------------------------- helpers

    private static Store store() {
        return StubServer.store();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** {"ret":"success","msg":msg, ...} */
    static Map<String, Object> success(String msg, Object... kv) {
        Map<String, Object> m = map("ret", "success", "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    /** {"ret":"failure","msg":msg} */
    static Map<String, Object> failure(String msg) {
        return map("ret", "failure", "msg", msg);
    }

    /** A date as the old servlet wrote it: an object whose "time" is the milliseconds. */
    static Map<String, Object> date(Object millis) {
        return map("time", millis);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void addUser(Store st, String phone, String password, String name) {
        st.put("oldUsers", phone, Store.row("phone", phone, "password", password, "name", name,
                "id", Integer.parseInt(st.nextId("OU", 10001).substring(2)), "androidCode", "", "token", "", "pendingType", 5));
    }

    private static Map<String, Object> addRoomUser(Store st, String roomId, String phone, int type) {
        return st.put("oldRoomUsers", roomId + "/" + phone, Store.row("roomId", roomId, "phone", phone, "type", type,
                "prior", 0, "sipPrior", 0, "callMode", "0", "loanFlag", type == 3 ? "1" : "0", "limitTime", "",
                "sipAccount", ""));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o));
    }

    private static List<Map<String, Object>> roomUsersOf(String phone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ru : store().rows("oldRoomUsers")) {
            if (phone.equals(ru.get("phone"))) {
                list.add(ru);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> usersOfRoom(String roomId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ru : store().rows("oldRoomUsers")) {
            if (roomId.equals(ru.get("roomId"))) {
                list.add(ru);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> roomsOfMaster(String masterPhone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> room : store().rows("oldRooms")) {
            if (masterPhone.equals(room.get("masterPhone"))) {
                list.add(room);
            }
        }
        return list;
    }

    private static String nameOf(String phone) {
        Map<String, Object> u = store().get("oldUsers", phone);
        return u == null ? "" : str(u.get("name"));
    }

    /** The user's row, created as a new user (type 5) when the phone is unknown. */
    private static Map<String, Object> userOrNew(String phone) {
        Map<String, Object> u = store().get("oldUsers", phone);
        if (u == null) {
            addUser(store(), phone, "", "");
            u = store().get("oldUsers", phone);
        }
        return u;
    }

    /** The rooms named by "rooms" (comma separated) or "roomId"; else the rooms of masterId. */
    private static List<String> roomIdsOf(Request r) {
        List<String> ids = new ArrayList<>();
        String rooms = r.param("rooms", r.param("roomId", ""));
        for (String id : rooms.split(",")) {
            if (!id.trim().isEmpty() && store().get("oldRooms", id.trim()) != null) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            for (Map<String, Object> room : roomsOfMaster(r.param("masterId", ""))) {
                ids.add(str(room.get("roomId")));
            }
        }
        return ids;
    }

    private static String newCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store().put("oldCodes", phone, Store.row("code", code, "time", System.currentTimeMillis()));
        StubServer.log("SMS to " + phone + ": 验证码 " + code + "（门禁对讲）");
        return code;
    }

    /** True when code is the last one sent to phone within 10 minutes; the code is then used up. */
    private static boolean checkCode(String phone, String code) {
        Map<String, Object> c = store().get("oldCodes", phone);
        if (c == null || code == null || !code.equals(c.get("code"))
                || System.currentTimeMillis() - ((Number) c.get("time")).longValue() > 10 * 60 * 1000L) {
            return false;
        }
        store().table("oldCodes").remove(phone);
        return true;
    }

    private static List<String> priorList(String value) {
        List<String> ids = new ArrayList<>();
        String v = value == null ? "" : value.replace("[", "").replace("]", "");
        for (String id : v.split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("null")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- servlet

    private Object servlet(Request r) {
        String method = r.param("method", "");
        switch (method) {
            case "loginSimplified": return login(r);
            case "editUserName": return editUserName(r);
            case "sendCode": return sendCode(r);
            case "register": return register(r);
            case "rushRegister": return rushRegister(r);
            case "submitTenantCode": return submitTenantCode(r);
            case "applyMasterSimplified": return applyMasterSimplified(r);
            case "applyMemberSimplified": return applyMemberSimplified(r);
            case "applyMaster": case "applyMember": return applyByForm(r, method);
            case "joGetRoomList": return roomList(r);
            case "applyRoom": return applyRoom(r);
            case "joGetMemberInfo": return memberInfo(r, false);
            case "joGetMemberInfoSipMultiRoom": return memberInfo(r, true);
            case "memberAction": return memberAction(r);
            case "setCallMode": return setCallMode(r);
            case "setPriorStatus": return setPrior(r, false);
            case "setPriorStatusSip": return setPrior(r, true);
            case "joGetMachineList": return machineList(r);
            case "joGetMessageList": return messageList(r);
            case "getQrOpenCode": return qrOpenCode(r);
            case "receivePrize": return receivePrize(r);
            case "joGetCallRecordNew": return callRecords(r.param("roomId", ""), 0, Integer.MAX_VALUE);
            case "joGetCallRecordNewbyRoomIdandIndex":
                return callRecords(r.param("roomId", ""), Integer.parseInt(r.param("startIndex", "0")),
                        Integer.parseInt(r.param("endIndex", "20")));
            case "joGetUnlockRecord": return unlockRecords("userId", r.param("userId", ""), 0, Integer.MAX_VALUE);
            case "joGetUnlockRecordbyRoomIdandIndex":
                return unlockRecords("roomId", r.param("roomId", ""), Integer.parseInt(r.param("startIndex", "0")),
                        Integer.parseInt(r.param("endIndex", "20")));
            case "joGetAuthorizeRecord": return authRecords(r.param("userId", ""));
            case "joGetCityList": return cityList();
            case "joGetDistrictList": return districtList(r.param("cityName", ""));
            case "joGetCommunityList": return communityList(r.param("cityName", ""), r.param("districtName", ""));
            case "getCommunityInfo": return communityInfo(r.param("communityId", ""));
            default: return failure("unknown method " + method);
        }
    }

    /** userInfo: one entry per room of the user; a user without a room gets one entry of its own type. */
    private Object login(Request r) {
        String phone = r.param("userId", "");
        Map<String, Object> user = store().get("oldUsers", phone);
        if (user == null || !str(user.get("password")).equals(r.param("password", ""))
                || str(user.get("password")).isEmpty()) {
            return failure("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        user.put("androidCode", r.param("androidCode", ""));
        user.put("token", token);
        List<Map<String, Object>> userInfo = new ArrayList<>();
        for (Map<String, Object> ru : roomUsersOf(phone)) {
            Map<String, Object> room = store().get("oldRooms", str(ru.get("roomId")));
            String masterPhone = str(room.get("masterPhone"));
            userInfo.add(map("type", str(ru.get("type")), "name", user.get("name"), "masterId", masterPhone,
                    "masterName", nameOf(masterPhone), "masterPhone", masterPhone, "roomId", room.get("roomId"),
                    "phone", phone, "address", room.get("address"), "roomName", room.get("roomName"),
                    "callFlag", "1"));
        }
        if (userInfo.isEmpty()) {
            userInfo.add(map("type", str(user.get("pendingType")), "name", user.get("name"), "masterId", "",
                    "masterName", "", "masterPhone", "", "roomId", "", "phone", phone, "address", "", "roomName", "",
                    "callFlag", "0"));
        }
        return success("登录成功", "token", token, "id", user.get("id"), "userInfo", userInfo);
    }

    private Object editUserName(Request r) {
        Map<String, Object> user = store().get("oldUsers", r.param("userId", ""));
        if (user == null) {
            return failure("用户不存在");
        }
        user.put("name", r.param("name", ""));
        return success("修改成功");
    }

    private Object sendCode(Request r) {
        String phone = r.param("phone", "");
        if (!LoginRoutes.isPhone(phone)) {
            return failure("手机号码格式不正确");
        }
        newCode(phone);
        return success("验证码已发送，请注意查收短信");
    }

    /** With a "code" the phone must have received it; without one (the old sign-up form) none is asked. */
    private Object register(Request r) {
        String phone = r.param("phone", "");
        String password = r.param("password", "");
        if (!LoginRoutes.isPhone(phone) || password.isEmpty()) {
            return failure("手机号码或密码不正确");
        }
        if (r.param("code") != null && !checkCode(phone, r.param("code"))) {
            return failure("验证码错误或已过期");
        }
        Map<String, Object> user = store().get("oldUsers", phone);
        if (user != null && !str(user.get("password")).isEmpty()) {
            return failure("该手机号码已注册，请使用找回功能");
        }
        userOrNew(phone).put("password", password);
        return success("注册成功");
    }

    /** A registered phone binds this device again: after the code check its password is replaced. */
    private Object rushRegister(Request r) {
        String phone = r.param("phone", "");
        String password = r.param("password", "");
        if (!LoginRoutes.isPhone(phone) || password.isEmpty()) {
            return failure("手机号码不正确");
        }
        if (!checkCode(phone, r.param("code"))) {
            return failure("验证码错误或已过期");
        }
        userOrNew(phone).put("password", password);
        return success("验证成功");
    }

    /** A tenant confirms with the SMS code: its rooms of type 3 become member rooms (loanFlag 1). */
    private Object submitTenantCode(Request r) {
        String phone = r.param("phone", "");
        Map<String, Object> user = store().get("oldUsers", phone);
        if (user == null || !str(user.get("token")).equals(r.param("token", ""))) {
            return failure("登录已失效，请重新登录");
        }
        if (!checkCode(phone, r.param("code"))) {
            return failure("验证码错误或已过期");
        }
        for (Map<String, Object> ru : roomUsersOf(phone)) {
            if (num(ru.get("type")) == 3) {
                ru.put("type", 2);
                ru.put("loanFlag", "1");
            }
        }
        return success("验证成功");
    }

    private Object applyMasterSimplified(Request r) {
        Map<String, Object> user = userOrNew(r.param("phone", ""));
        user.put("pendingType", 6);
        store().put("oldApplications", store().nextId("AP", 1), map("method", "applyMasterSimplified",
                "phone", r.param("phone", ""), "androidCode", r.param("androidCode", "")));
        return success("申请已提交，请等待物业审核");
    }

    private Object applyMemberSimplified(Request r) {
        String phone = r.param("phone", "");
        String master = r.param("masterNumber", "");
        List<Map<String, Object>> rooms = roomsOfMaster(master);
        if (rooms.isEmpty() || store().get("oldUsers", master) == null) {
            return failure("户主不存在，请确认户主手机号码");
        }
        Map<String, Object> user = userOrNew(phone);
        if (str(user.get("name")).isEmpty()) {
            user.put("name", r.param("name", ""));
        }
        for (Map<String, Object> room : rooms) {
            String key = room.get("roomId") + "/" + phone;
            if (store().get("oldRoomUsers", key) == null) {
                addRoomUser(store(), str(room.get("roomId")), phone, 4);
            }
        }
        return success("申请已提交，请等待户主审核");
    }

    /** The city/district/community form: recorded, the property office reviews it (type 6). */
    private Object applyByForm(Request r, String method) {
        Map<String, Object> user = userOrNew(r.param("userId", ""));
        if (str(user.get("name")).isEmpty()) {
            user.put("name", r.param("name", ""));
        }
        user.put("pendingType", 6);
        Map<String, Object> app = map("method", method);
        app.putAll(r.params);
        store().put("oldApplications", store().nextId("AP", 1), app);
        return success("申请已提交，请等待物业审核");
    }

    private Object roomList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> room : roomsOfMaster(r.param("masterId", ""))) {
            list.add(map("roomId", room.get("roomId"), "roomName", room.get("roomName")));
        }
        return success("", "roomList", list);
    }

    /** type 1 owner of rooms registered to the phone; 2 member (waits for the owner); 3 tenant. */
    private Object applyRoom(Request r) {
        String phone = r.param("userId", "");
        int type = Integer.parseInt(r.param("type", "2"));
        List<String> roomIds = roomIdsOf(r);
        if (roomIds.isEmpty()) {
            return failure("没有可申请的房间");
        }
        Map<String, Object> user = userOrNew(phone);
        if (str(user.get("name")).isEmpty()) {
            user.put("name", r.param("name", ""));
        }
        for (String roomId : roomIds) {
            Map<String, Object> room = store().get("oldRooms", roomId);
            if (type == 1 && !phone.equals(room.get("masterPhone"))) {
                return failure("该房间登记的户主不是您的手机号码");
            }
            addRoomUser(store(), roomId, phone, type == 1 ? 1 : type == 2 ? 4 : 3);
        }
        return success(type == 1 ? "已成为户主" : "申请已提交，请等待审核");
    }

    private Map<String, Object> member(Map<String, Object> ru, boolean full) {
        String phone = str(ru.get("phone"));
        Map<String, Object> m = map("id", phone, "name", nameOf(phone), "phone", phone, "type", str(ru.get("type")),
                "limitTime", ru.get("limitTime"));
        if (full) {
            m.putAll(map("prior", ru.get("prior"), "sipPrior", ru.get("sipPrior"), "roomId", ru.get("roomId"),
                    "sipAccount", ru.get("sipAccount"), "callMode", ru.get("callMode"), "loanFlag", ru.get("loanFlag")));
        }
        return m;
    }

    /** The members of the owner's rooms (or of roomId), each phone once. */
    private Object memberInfo(Request r, boolean full) {
        List<String> roomIds = new ArrayList<>();
        if (full && store().get("oldRooms", r.param("roomId", "")) != null) {
            roomIds.add(r.param("roomId"));
        } else {
            for (Map<String, Object> room : roomsOfMaster(r.param("masterId", ""))) {
                roomIds.add(str(room.get("roomId")));
            }
            if (roomIds.isEmpty()) {
                // a member asks with its own phone: the rooms it belongs to
                for (Map<String, Object> ru : roomUsersOf(r.param("masterId", ""))) {
                    roomIds.add(str(ru.get("roomId")));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String roomId : roomIds) {
            for (Map<String, Object> ru : usersOfRoom(roomId)) {
                String phone = str(ru.get("phone"));
                if (!seen.contains(phone)) {
                    seen.add(phone);
                    list.add(member(ru, full));
                }
            }
        }
        return success("", "memberList", list);
    }

    /** optype 1 add (owner adds by phone), 2 delete, 3 approve (with limitTime), 4 withdraw own application. */
    private Object memberAction(Request r) {
        String phone = r.param("userId", "");
        int optype = Integer.parseInt(r.param("optype", "0"));
        List<String> roomIds = roomIdsOf(r);
        if (optype == 4) {
            roomIds.clear();
            for (Map<String, Object> ru : roomUsersOf(phone)) {
                int type = num(ru.get("type"));
                if (type == 4 || type == 6 || type == 3) {
                    roomIds.add(str(ru.get("roomId")));
                }
            }
            userOrNew(phone).put("pendingType", 5);
        }
        int done = 0;
        for (String roomId : roomIds) {
            String key = roomId + "/" + phone;
            Map<String, Object> ru = store().get("oldRoomUsers", key);
            switch (optype) {
                case 1:
                    if (ru == null) {
                        userOrNew(phone);
                        addRoomUser(store(), roomId, phone, 2);
                        done++;
                    }
                    break;
                case 2:
                case 4:
                    if (ru != null && num(ru.get("type")) != 1) {
                        store().table("oldRoomUsers").remove(key);
                        done++;
                    }
                    break;
                case 3:
                    if (ru != null) {
                        ru.put("type", 2);
                        ru.put("limitTime", r.param("limitTime", ""));
                        Map<String, Object> room = store().get("oldRooms", roomId);
                        store().put("oldAuthRecords", store().nextId("AR", 1), Store.row("userId",
                                room.get("masterPhone"), "type", "1", "masterName", nameOf(str(room.get("masterPhone"))),
                                "userName", nameOf(phone), "authorizeTime", System.currentTimeMillis()));
                        done++;
                    }
                    break;
                default:
                    break;
            }
        }
        if (done == 0 && optype != 4) {
            return failure("操作失败");
        }
        return success("操作成功");
    }

    private Object setCallMode(Request r) {
        List<String> roomIds = roomIdsOf(r);
        for (String roomId : roomIds) {
            Map<String, Object> ru = store().get("oldRoomUsers", roomId + "/" + r.param("userId", ""));
            if (ru != null) {
                ru.put("callMode", r.param("status", "0"));
                return success("设置成功");
            }
        }
        return failure("设置失败");
    }

    /** priorList "[a,b]": a is called first; members not listed get 0. */
    private Object setPrior(Request r, boolean sip) {
        List<String> order = priorList(r.param("priorList"));
        List<String> roomIds = new ArrayList<>();
        if (sip) {
            roomIds.add(r.param("roomId", ""));
        } else {
            for (Map<String, Object> room : roomsOfMaster(r.param("masterId", ""))) {
                roomIds.add(str(room.get("roomId")));
            }
        }
        if (roomIds.isEmpty() || store().get("oldRooms", roomIds.get(0)) == null) {
            return failure("设置失败");
        }
        for (String roomId : roomIds) {
            for (Map<String, Object> ru : usersOfRoom(roomId)) {
                ru.put(sip ? "sipPrior" : "prior", order.indexOf(str(ru.get("phone"))) + 1);
            }
        }
        return success("设置成功");
    }

    /** The doors of the communities of the user's owner/member rooms. */
    private Object machineList(Request r) {
        String phone = r.param("userId", "");
        List<String> communities = new ArrayList<>();
        for (Map<String, Object> ru : roomUsersOf(phone)) {
            int type = num(ru.get("type"));
            if (type == 1 || type == 2) {
                communities.add(str(store().get("oldRooms", str(ru.get("roomId"))).get("communityId")));
            }
        }
        if (communities.isEmpty()) {
            return map("ret", "failure_<User not registered!>", "msg", "用户未登记");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : store().rows("oldMachines")) {
            if (communities.contains(str(m.get("communityId")))) {
                list.add(map("id", m.get("id"), "name", m.get("name"), "chatId", m.get("chatId"),
                        "macCodeBLE", m.get("macCodeBLE"), "macCode", m.get("macCode"),
                        "blueToothPassword", m.get("blueToothPassword"), "blueToothName", m.get("blueToothName"),
                        "groupName", m.get("groupName")));
            }
        }
        return success("", "machineList", list);
    }

    private Object messageList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : store().rows("oldMessages")) {
            list.add(map("context", m.get("context"), "deliverTime", date(m.get("deliverTime"))));
        }
        return success("", "messageList", list);
    }

    private Object qrOpenCode(Request r) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        store().put("oldQrCodes", code, Store.row("userId", r.param("userId", ""), "machineName",
                r.param("machineName", ""), "openTime", r.param("openTime", "")));
        return success("", "code", code);
    }

    private Object receivePrize(Request r) {
        store().put("oldPrizes", store().nextId("PZ", 1), Store.row("userId", r.param("userId", ""),
                "name", r.param("name", "")));
        return success("领取成功：" + r.param("name", ""));
    }

    private static <T> List<T> page(List<T> all, int start, int end) {
        int from = Math.max(0, Math.min(start, all.size()));
        int to = Math.max(from, Math.min(end, all.size()));
        return new ArrayList<>(all.subList(from, to));
    }

    private Object callRecords(String roomId, int start, int end) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store().rows("oldCallRecords")) {
            if (roomId.equals(c.get("roomId"))) {
                list.add(map("type", c.get("type"), "callName", c.get("callName"), "responseName",
                        c.get("responseName"), "callId", c.get("callId"), "time", date(c.get("time")), "url", c.get("url")));
            }
        }
        return success("", "callRecords", page(list, start, end));
    }

    private Object unlockRecords(String column, String value, int start, int end) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : store().rows("oldUnlockRecords")) {
            if (value.equals(u.get(column))) {
                list.add(map("name", u.get("name"), "type", u.get("type"), "machineName", u.get("machineName"),
                        "buildingId", u.get("buildingId"), "time", date(u.get("time"))));
            }
        }
        return success("", "unlockList", page(list, start, end));
    }

    private Object authRecords(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : store().rows("oldAuthRecords")) {
            if (userId.equals(a.get("userId"))) {
                list.add(map("type", a.get("type"), "masterName", a.get("masterName"), "userName", a.get("userName"),
                        "authorizeTime", date(a.get("authorizeTime"))));
            }
        }
        return success("", "authorizeRecords", list);
    }

    private Object cityList() {
        List<String> cities = new ArrayList<>();
        for (Map<String, Object> c : store().rows("oldCommunities")) {
            if (!cities.contains(str(c.get("city")))) {
                cities.add(str(c.get("city")));
            }
        }
        return success("", "cityList", String.join(",", cities));
    }

    private Object districtList(String city) {
        List<String> districts = new ArrayList<>();
        for (Map<String, Object> c : store().rows("oldCommunities")) {
            if (city.equals(c.get("city")) && !districts.contains(str(c.get("district")))) {
                districts.add(str(c.get("district")));
            }
        }
        return success("", "districtList", String.join(",", districts));
    }

    private Object communityList(String city, String district) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store().rows("oldCommunities")) {
            if (city.equals(c.get("city")) && district.equals(c.get("district"))) {
                list.add(map("id", c.get("id"), "name", c.get("name")));
            }
        }
        return success("", "communityList", list);
    }

    private Object communityInfo(String communityId) {
        Map<String, Object> c = store().get("oldCommunities", communityId);
        if (c == null) {
            return failure("小区不存在");
        }
        return success("", "roomNum", c.get("roomNum"), "buildingNum", c.get("buildingNum"),
                "projectNum", c.get("projectNum"), "floorNum", c.get("floorNum"));
    }

    // ---------------------------------------------------------------- door connection

    private void startDoorSocket() {
        final ServerSocket server;
        try {
            server = new ServerSocket(DOOR_PORT, 50, InetAddress.getByName(StubServer.HOST));
        } catch (IOException e) {
            StubServer.log("door socket: port " + DOOR_PORT + " not available: " + e);
            return;
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> doorSession(socket), "stub-door-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-door-socket");
        accept.setDaemon(true);
        accept.start();
    }

    private void doorSession(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            String phone = null;
            String line;
            while ((line = in.readLine()) != null) {
                StubServer.log("DOOR " + line);
                String type = field(line, "type");
                Map<String, Object> answer;
                if ("connect".equals(type)) {
                    Map<String, Object> user = userOfDevice(field(line, "imei"), field(line, "pw"));
                    phone = user == null ? null : str(user.get("phone"));
                    answer = user == null ? doorAnswer(type, 5, "用户未登记") : doorAnswer(type, 0, "连接成功");
                } else if (phone == null) {
                    answer = doorAnswer(type, 1, "未连接");
                } else if ("OPEN_LOCK".equals(type)) {
                    answer = openLock(phone, field(line, "aimId"), field(line, "opentype"));
                } else if ("CALL".equals(type)) {
                    answer = doorAnswer(type, 103, "对方不在线");
                } else {
                    answer = doorAnswer(type, 0, "");
                }
                out.write((Json.write(answer) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    /** A string or number field of a one-line JSON object, or null. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))")
                .matcher(json);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static Map<String, Object> doorAnswer(String type, int result, String msg) {
        return map("type", type, "result", result, "msg", msg);
    }

    /** The user that signed in on this device (androidCode) with this password. */
    private static Map<String, Object> userOfDevice(String imei, String password) {
        for (Map<String, Object> u : store().rows("oldUsers")) {
            if (imei != null && !imei.isEmpty() && imei.equals(u.get("androidCode"))
                    && !str(u.get("password")).isEmpty() && str(u.get("password")).equals(password)) {
                return u;
            }
        }
        return null;
    }

    /** Opens a door of a community where the user owns or belongs to a room; records the unlock. */
    private Map<String, Object> openLock(String phone, String machineId, String openType) {
        Map<String, Object> machine = store().get("oldMachines", str(machineId));
        Map<String, Object> room = null;
        if (machine != null) {
            for (Map<String, Object> ru : roomUsersOf(phone)) {
                Map<String, Object> r = store().get("oldRooms", str(ru.get("roomId")));
                int type = num(ru.get("type"));
                if ((type == 1 || type == 2) && r != null && str(r.get("communityId")).equals(machine.get("communityId"))) {
                    room = r;
                    break;
                }
            }
        }
        if (room == null) {
            return doorAnswer("OPEN_LOCK", 6, "开锁失败：无权开启该门");
        }
        // records name the door without its building, the app puts "<building>栋" in front
        String door = str(machine.get("name")).replaceFirst("^" + Pattern.quote(machine.get("buildingId") + "栋"), "");
        store().put("oldUnlockRecords", store().nextId("UR", 1), Store.row("userId", phone, "roomId", room.get("roomId"),
                "name", nameOf(phone), "type", str(openType), "machineName", door,
                "buildingId", machine.get("buildingId"), "time", System.currentTimeMillis()));
        Map<String, Object> answer = doorAnswer("OPEN_LOCK", 0, "开锁成功：" + machine.get("name"));
        answer.put("aimId", machineId);
        return answer;
    }
}
