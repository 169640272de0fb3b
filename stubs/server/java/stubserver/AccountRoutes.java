package stubserver;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in server, account part (the "Me" tab, contacts, pay, goods, share):
 * profile edits (/god/usr/752879 nickname, /base/profile/v2/eUp gender or head image, eIntrd
 * introduction, cSilent, cios, gBdm/sBdm phone binding, /god/account/cancelAccount), the pay PIN
 * (/base/pay/v2/ckSt, ckPwd, uPwd, fPw, gSms, ckSms, dCkPa), the login password
 * (/pwss/v1/[a/]fpvc, ckvc, upsd), orders and payment (/god/order/v2/grchgOpt, rchg,
 * savePromotionProdOrder, wp, sp, gwxo, galip, fp; from a chat pego for a group's entry fee and
 * pspo/ppdo for a goods payment message, "-7" when the wallet is short), goods and addresses
 * (/god/promotion/..., /god/prodAddr/..., /god/prodNew/169192, /god/prod/520678), friends (/god/friend/...), group
 * chat creation (/god/group/193327) and forwarding to chats (/god/groupMsg/...).
 *
 * Billing answers unpaid: no money moves here, so /god/order/v2/fp never reports an order as paid
 * ("-3"); the wallet (wp) and the stored-value card (sp) only let the PIN be checked when their
 * balance ("_wLeft", "_sLeft", 0 unless a test puts one) covers the order, and WeChat/Alipay
 * prepay (gwxo, galip) is refused.
 * SMS codes are "sent" to the log ("SMS to &lt;phone&gt;: 验证码 ...", StubServer.lastSmsCode).
 *
 * Tables: "users" (LoginRoutes; here also "_payPwd" = MD5 of the pay PIN, "_payPwdUnlocked",
 * "_loginPwd", "_wLeft"/"_sLeft" = balances, "_cancelled"; seeds U90001 物业小王 13700137000,
 * U90002 3栋李阿姨 13700137001 and the resident U90003 2栋王先生 13900139000), "friends" (oid →
 * {"oids", "removed"}; a friendship has its single chat, FollowRoutes.pairChat), "friendNotes"
 * (oid|friendOid → {"note"}), "friendReqs" (reqid → request, "_to" the user asked), "addresses"
 * (addrId → address, "_oid" owner), "recentAddrs" (oid → {"addrs"}), "orders" (oc → order, "_oid"
 * owner, "st" UNPAID), "chargeOpts" (optId → option), "prods" (prodId → promotion product, "_oid"
 * seller), "groups"/"follows" (HomeRoutes; group chats made here are added there), "chatMsgs"
 * (ChatRoutes; forwarded messages are added there), "smsChecks" (key|purpose → {"_code", "_ts"}),
 * "pwdChecks" (chk → {"_phone", "sign"}).
 */
public class AccountRoutes implements Routes {

    /**
     * Source of the six-digit SMS codes; newSmsCode is its only user, shared by all flows that
     * send a code.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each path gets one handler. The lambda forms pass a fixed argument so that one method serves
     * several paths: wp and sp differ only in the balance key walletPay compares, and the friend
     * accept and refuse paths differ only in the accept flag. Calls that name the handler first
     * list one or more paths after it, as ckvc and a/ckvc share loginPwdCheck.
     */
    @Override
    public void register(StubServer s) {
        // profile
        s.route("/god/usr/752879", this::editNick);
        s.route("/base/profile/v2/eUp", this::editProfile);
        s.route("/base/profile/v2/eIntrd", this::editIntro);
        // The allowed values are passed here, so cSilent takes only Y or N and cios takes Y, F or
        // N.
        s.route("/base/profile/v2/cSilent", r -> setUserFlag(r, "isSilent", "Y", "N"));
        s.route("/base/profile/v2/cios", r -> setUserFlag(r, "infoOpenStatus", "Y", "F", "N"));
        s.route("/base/profile/v2/gBdm", this::bindPhoneCode);
        s.route("/base/profile/v2/sBdm", this::bindPhone);
        s.route("/god/account/cancelAccount", this::cancelAccount);
        s.route("/god/prod/520678", this::orderCounts);
        // pay PIN
        s.route("/base/pay/v2/ckSt", this::payPwdState);
        s.route("/base/pay/v2/ckPwd", this::checkOldPayPwd);
        s.route("/base/pay/v2/uPwd", this::updatePayPwd);
        s.route("/base/pay/v2/fPw", this::forgetPayPwdState);
        s.route("/base/pay/v2/gSms", this::payPwdSms);
        s.route("/base/pay/v2/ckSms", this::payPwdSmsCheck);
        s.route("/base/pay/v2/dCkPa", this::checkPayPwd);
        // login password
        s.route(r -> loginPwdCode(r, false), "/pwss/v1/fpvc");
        s.route(r -> loginPwdCode(r, true), "/pwss/v1/a/fpvc");
        s.route(this::loginPwdCheck, "/pwss/v1/ckvc", "/pwss/v1/a/ckvc");
        s.route(this::loginPwdUpdate, "/pwss/v1/upsd", "/pwss/v1/a/upsd");
        // orders and payment
        s.route("/god/order/v2/grchgOpt", this::chargeOptions);
        s.route("/god/order/v2/rchg", this::chargeOrder);
        s.route("/god/order/v2/savePromotionProdOrder", this::prodOrder);
        // The wallet and the stored-value card share walletPay; the second argument names the user
        // field that holds the balance to compare.
        s.route("/god/order/v2/wp", r -> walletPay(r, "_wLeft"));
        s.route("/god/order/v2/sp", r -> walletPay(r, "_sLeft"));
        s.route("/god/order/v2/gwxo", r -> thirdPartyPay(r, "微信支付"));
        s.route("/god/order/v2/galip", r -> thirdPartyPay(r, "支付宝"));
        s.route("/god/order/v2/fp", this::finishPay);
        s.route("/god/order/v2/pego", this::entryFeeOrder);
        s.route(this::payInfoOrder, "/god/order/v2/pspo", "/god/order/v2/ppdo");
        // goods and addresses
        s.route("/god/promotion/getCreateProdOptions", this::prodOptions);
        s.route("/god/promotion/addProd", this::addProd);
        s.route("/god/promotion/queryRecentAddrs", this::recentAddrs);
        s.route("/god/prodAddr/613733", this::addresses);
        s.route("/god/prodAddr/250736", this::addAddress);
        s.route("/god/prodAddr/891082", this::updateAddress);
        s.route("/god/prodAddr/732316", this::deleteAddress);
        s.route("/god/prodNew/169192", this::myProds);
        // friends
        s.route("/god/friend/075572", this::friendList);
        s.route("/god/friend/761208", this::friendRequests);
        s.route("/god/friend/806971", this::findUser);
        s.route("/god/friend/838825", this::requestFriend);
        s.route("/god/friend/967258", r -> answerRequest(r, true));
        s.route("/god/friend/732339", r -> answerRequest(r, false));
        s.route("/god/friend/652266", this::deleteFriend);
        s.route("/god/friend/209022", this::remark);
        s.route("/god/friend/722907", this::matchPhones);
        s.route("/god/friend/599960", this::smsInvite);
        // group chat and forwarding
        s.route("/god/group/193327", this::createGroupChat);
        s.route("/god/groupMsg/276522", r -> forward(r, "mid"));
        s.route("/god/groupMsg/v2/snc", r -> forward(r, "tid"));
        s.route("/god/groupMsg/555993", r -> forward(r, "oid"));
        s.route("/god/groupMsg/723327", r -> forward(r, "fGno"));
        s.route("/god/groupMsg/225887", this::pullShare);
    }

    /**
     * Seeds three users, the unpaid goods order PO600001 with the chat message that asks for it,
     * six recharge options and three products. U90001 sells all three products, so prodOptions
     * answers pCnt 3 for that user.
     */
    @Override
    public void seed(Store st) {
        st.put("users", "U90001", Store.row("uoid", "U90001", "nm", "物业小王", "img", "", "mp", "13700137000",
                "bno", "9000001", "sx", "", "intr", "阳光花园物业服务中心", "tips", ""));
        st.put("users", "U90002", Store.row("uoid", "U90002", "nm", "3栋李阿姨", "img", "", "mp", "13700137001",
                "bno", "9000002", "sx", "F", "intr", "2栋住户，喜欢种花", "tips", ""));
        st.put("users", "U90003", Store.row("uoid", "U90003", "nm", "2栋王先生", "img", "", "mp", "13900139000",
                "bno", "9000003", "sx", "M", "intr", "2栋2单元住户，2栋业主群群主", "tips", ""));
        // One timestamp for the seed; the payment message is dated 1,800,000 ms, that is 30
        // minutes, before it.
        long now = System.currentTimeMillis();
        // a goods payment message (tp 200) in the paid group G200004 (HomeRoutes), asking U90003 to pay
        st.put("orders", "PO600001", Store.row("oc", "PO600001", "tp", "BEPRODUCT", "amount", "39.90",
                "desc", "有机大米 5kg（东北大米）", "st", "UNPAID", "lts", String.valueOf(now), "_oid", "U90003",
                "_prodId", "P500001", "_gno", "G200004"));
        // The message payload names PO600001 as its order, and that order's _oid is U90003, so
        // only U90003 gets the order back from pspo or ppdo.
        ChatRoutes.putMsg(st, "chatMsgs", "G200004", "M560001", "U90001", "物业小王", "200", Json.write(Store.row("orderId", "PO600001",
                "orderCode", "PO600001", "prodId", "P500001", "prodName", "有机大米 5kg", "skuName", "东北大米",
                "cnt", 1, "amt", 39.9, "cutAmt", 20.0, "payOpenId", "U90003", "recOpenId", "U90001", "payStatus", "N",
                "isCoin", "N", "prodType", "S")), now - 1800_000L);
        // disp and disp2 are the texts shown; _amount is what chargeOrder puts into the recharge
        // order.
        st.put("chargeOpts", "C1", Store.row("optId", "C1", "disp", "10元", "disp2", "售价10.00元", "_amount", "10.00"));
        st.put("chargeOpts", "C2", Store.row("optId", "C2", "disp", "30元", "disp2", "售价30.00元", "_amount", "30.00"));
        st.put("chargeOpts", "C3", Store.row("optId", "C3", "disp", "50元", "disp2", "售价50.00元", "_amount", "50.00"));
        st.put("chargeOpts", "C4", Store.row("optId", "C4", "disp", "100元", "disp2", "售价100.00元", "_amount", "100.00"));
        st.put("chargeOpts", "C5", Store.row("optId", "C5", "disp", "200元", "disp2", "售价200.00元", "_amount", "200.00"));
        st.put("chargeOpts", "C6", Store.row("optId", "C6", "disp", "500元", "disp2", "售价500.00元", "_amount", "500.00"));
        // tp S means shipped goods, so prodOrder asks for an address; with cnt 100 and saleCnt 12,
        // 88 can still be ordered.
        st.put("prods", "P500001", Store.row("prodId", "P500001", "nm", "有机大米 5kg", "prodPic", "", "price", 39.9,
                "oPrice", "59.90", "tp", "S", "cnt", 100, "saleCnt", 12, "st", "Y", "types", StubServer.list("东北大米", "泰国香米"),
                "maquees", StubServer.list("李**%20正在去购买", "王**%20正在去购买"), "gno", "G200001", "gnm", "阳光花园业主群",
                "prodTips1", "满两件包邮", "prodTips2", "当天下单次日送达", "_oid", "U90001"));
        st.put("prods", "P500002", Store.row("prodId", "P500002", "nm", "土鸡蛋 30枚", "prodPic", "", "price", 29.9,
                "oPrice", "36.00", "tp", "S", "cnt", 50, "saleCnt", 3, "st", "Y", "types", StubServer.list(),
                "maquees", StubServer.list("张**%20正在去购买"), "gno", "G200001", "gnm", "阳光花园业主群",
                "prodTips1", "农家散养", "_oid", "U90001"));
        // tp R is a voucher: prodOrder asks for no address for it.
        st.put("prods", "P500003", Store.row("prodId", "P500003", "nm", "洗车兑换券", "prodPic", "", "price", 9.9,
                "oPrice", "30.00", "tp", "R", "cnt", 20, "saleCnt", 0, "st", "Y", "types", StubServer.list(),
                "maquees", StubServer.list("赵**%20正在去购买"), "redeemRule", "凭券到小区东门洗车点兑换一次", "_oid", "U90001"));
    }

    /**
     * Shortcut to the shared store; every handler reaches the tables through it.
     */
    private static Store st() {
        return StubServer.store();
    }

    /**
     * The user's id, which each ownership check (_oid of orders, addresses and products, _to of
     * requests) compares with.
     */
    private static String oidOf(Map<String, Object> user) {
        return (String) user.get("uoid");
    }

    /**
     * An ok answer merged with the user row as Store.visible gives it, so each profile edit
     * answers with the whole updated profile.
     */
    private static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(user));
        return answer;
    }

    /**
     * Lower-case hex of the digest, 32 characters. The mask turns a negative byte into 0 to 255,
     * so %02x prints two digits, for example byte -1 as "ff". Checked exceptions from the digest
     * lookup or encoding are rethrown unchecked.
     */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * nextInt(1000000) gives 0 to 999999 and %06d pads it, so 4217 becomes "004217". The code only
     * goes to the log; callers store it with a timestamp in "smsChecks".
     */
    private static String newSmsCode(String phone, String what) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StubServer.log("SMS to " + phone + ": 验证码 " + code + "，" + what + "，5分钟内有效");
        return code;
    }

    // ---------------------------------------------------------------- profile

    /** nm: 2 to 8 characters, as the app's edit screen allows. */
    private Object editNick(Request r) {
        // The name is trimmed first, and its length is counted in code points, so a character
        // outside the BMP counts once; "  a " trims to one character and fails.
        Map<String, Object> user = r.requireUser();
        String nm = r.param("nm", "").trim();
        if (nm.codePointCount(0, nm.length()) < 2 || nm.codePointCount(0, nm.length()) > 8) {
            return StubServer.fail("-2", "昵称为2到8个字");
        }
        user.put("nm", nm);
        StubServer.log("user " + oidOf(user) + " nickname " + nm);
        return profile(user);
    }

    /**
     * sx (M/F) or img (the OSS object key of the new head image; objects are served by
     * ServiceRoutes at /&lt;key&gt;). Answers the whole profile.
     */
    private Object editProfile(Request r) {
        // Either field may come alone. sx is checked before img is stored, so a bad sx leaves the
        // head image unchanged as well. An empty img is ignored; any other key is stored as
        // r.base() plus "/" plus the key.
        Map<String, Object> user = r.requireUser();
        String sx = r.param("sx");
        String img = r.param("img");
        if (sx == null && img == null) {
            return StubServer.fail("-2", "没有要修改的内容");
        }
        if (sx != null) {
            if (!"M".equals(sx) && !"F".equals(sx)) {
                return StubServer.fail("-2", "性别只能是男或女");
            }
            user.put("sx", sx);
        }
        if (img != null && !img.isEmpty()) {
            user.put("img", r.base() + "/" + img);
        }
        return profile(user);
    }

    /** intr and img ("##"-joined OSS keys of the introduction pictures, or empty). */
    private Object editIntro(Request r) {
        // intr is replaced even when it is missing, since it then becomes "". imgs is rebuilt from
        // scratch, so an empty img clears all pictures. Keys are split on "##" or ",", blank
        // pieces are skipped, and igId and rankId count 1, 2, 3 over the kept keys only.
        Map<String, Object> user = r.requireUser();
        user.put("intr", r.param("intr", ""));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (String key : r.param("img", "").split("##|,")) {
            if (!key.trim().isEmpty()) {
                imgs.add(Store.row("ig", key.startsWith("http") ? key : r.base() + "/" + key.trim(),
                        "igId", String.valueOf(imgs.size() + 1), "rankId", imgs.size() + 1));
            }
        }
        user.put("imgs", imgs);
        return profile(user);
    }

    /** st, one of values, for the user flag (no disturb Y/N; who may see my information Y/F/N). */
    private Object setUserFlag(Request r, String flag, String... values) {
        // A missing st is null, which no list contains, so it fails like an unknown value; "F"
        // passes for cios but fails for cSilent.
        Map<String, Object> user = r.requireUser();
        String v = r.param("st");
        if (!java.util.Arrays.asList(values).contains(v)) {
            return StubServer.fail("-2", "参数错误");
        }
        user.put(flag, v);
        return profile(user);
    }

    /** ph: the phone to bind; an SMS code is sent to it. */
    private Object bindPhoneCode(Request r) {
        // Binding a number that already belongs to this same user is allowed; only another
        // account's number is refused. The phone is stored with the code, so sBdm has to send the
        // same number.
        Map<String, Object> user = r.requireUser();
        String ph = r.param("ph");
        if (!LoginRoutes.isPhone(ph)) {
            return StubServer.fail("-1", "手机号码格式不正确");
        }
        // Compared by identity: the row found is the very map that requireUser returned when it is
        // the caller.
        Map<String, Object> other = st().userByPhone(ph);
        if (other != null && other != user) {
            return StubServer.fail("-2", "该手机号码已绑定其他账号");
        }
        st().put("smsChecks", oidOf(user) + "|bind", Store.row("_code", newSmsCode(ph, "绑定手机"), "_phone", ph,
                "_ts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    /** ph and pwp (the SMS code). */
    private Object bindPhone(Request r) {
        // The phone, the code and the age must all match. _ts holds a long from
        // System.currentTimeMillis(), so the cast holds. A failure keeps the row so the user may
        // retry, and success removes it so that a code works once.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> chk = st().get("smsChecks", oidOf(user) + "|bind");
        if (chk == null || !r.param("ph", "").equals(chk.get("_phone")) || !r.param("pwp", "").equals(chk.get("_code"))
                || System.currentTimeMillis() - (Long) chk.get("_ts") > LoginRoutes.CODE_VALID_MS) {
            return StubServer.fail("-2", "验证码错误");
        }
        st().table("smsChecks").remove(oidOf(user) + "|bind");
        // mp is replaced outright, so the old number no longer finds this user through
        // userByPhone.
        user.put("mp", r.param("ph"));
        return profile(user);
    }

    private Object cancelAccount(Request r) {
        // Only the token of this request is removed; the flag makes findUser treat the account as
        // missing.
        Map<String, Object> user = r.requireUser();
        user.put("_cancelled", true);
        st().table("tokens").remove(r.token());
        StubServer.log("user " + oidOf(user) + " cancelled the account");
        return StubServer.ok();
    }

    /** Counts of the user's unpaid (payNum) and paid-but-not-received (recNum) orders. */
    private Object orderCounts(Request r) {
        // recNum is always 0: finishPay leaves every order UNPAID, so no order reaches a
        // received-pending state here.
        Map<String, Object> user = r.requireUser();
        int pay = 0;
        for (Map<String, Object> o : st().rows("orders")) {
            if (oidOf(user).equals(o.get("_oid")) && "UNPAID".equals(o.get("st"))) {
                pay++;
            }
        }
        return StubServer.ok("payNum", pay, "recNum", 0);
    }

    // ---------------------------------------------------------------- pay PIN

    /** "0": no PIN yet (or unlocked by the SMS check), a new one may be set; "-2": the old one is needed. */
    private Object payPwdState(Request r) {
        // A set but unlocked PIN also answers "0", so after ckPwd or ckSms the app moves on to
        // entering the new PIN.
        Map<String, Object> user = r.requireUser();
        if (user.get("_payPwd") == null || Boolean.TRUE.equals(user.get("_payPwdUnlocked"))) {
            return StubServer.ok();
        }
        return StubServer.fail("-2", "请输入原支付密码");
    }

    /** pwp: MD5 of the old PIN. */
    private Object checkOldPayPwd(Request r) {
        // pwp is compared with the stored value as sent; the server hashes nothing here, since
        // both sides are the app's MD5 strings. Success sets the flag that uPwd reads.
        Map<String, Object> user = r.requireUser();
        Object pwd = user.get("_payPwd");
        if (pwd != null && pwd.equals(r.param("pwp"))) {
            user.put("_payPwdUnlocked", true);
            return StubServer.ok();
        }
        return StubServer.fail("-2", "支付密码错误");
    }

    /** pwp: MD5 of the new PIN; allowed when no PIN is set or after ckPwd/ckSms. */
    private Object updatePayPwd(Request r) {
        // The flag is cleared right after the new PIN is stored, so each later change needs a
        // fresh ckPwd or ckSms.
        Map<String, Object> user = r.requireUser();
        String pwp = r.param("pwp");
        if (pwp == null || pwp.isEmpty()) {
            return StubServer.fail("-1", "支付密码不能为空");
        }
        if (user.get("_payPwd") != null && !Boolean.TRUE.equals(user.get("_payPwdUnlocked"))) {
            return StubServer.fail("-2", "请先验证原支付密码");
        }
        user.put("_payPwd", pwp);
        user.remove("_payPwdUnlocked");
        return profile(user);
    }

    /** Whether the PIN may be reset by SMS: the user needs a bound phone. */
    private Object forgetPayPwdState(Request r) {
        // The bound phone is read from the user row; a user whose mp is empty or malformed cannot
        // reset the PIN by SMS.
        Map<String, Object> user = r.requireUser();
        if (!LoginRoutes.isPhone((String) user.get("mp"))) {
            return StubServer.fail("-1", "请先绑定手机号码");
        }
        return profile(user);
    }

    /**
     * The code goes to the bound phone, so no phone is stored with it. The key oid|pay is apart
     * from oid|bind, so a PIN reset and a phone binding do not overwrite each other's code.
     */
    private Object payPwdSms(Request r) {
        Map<String, Object> user = r.requireUser();
        String phone = (String) user.get("mp");
        if (!LoginRoutes.isPhone(phone)) {
            return StubServer.fail("-1", "请先绑定手机号码");
        }
        st().put("smsChecks", oidOf(user) + "|pay", Store.row("_code", newSmsCode(phone, "重置支付密码"),
                "_ts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    /** pwp: the SMS code sent by gSms. */
    private Object payPwdSmsCheck(Request r) {
        // A matching code that is recent enough is removed and unlocks the PIN, so the next uPwd
        // may set a new one without the old one.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> chk = st().get("smsChecks", oidOf(user) + "|pay");
        if (chk == null || !r.param("pwp", "").equals(chk.get("_code"))
                || System.currentTimeMillis() - (Long) chk.get("_ts") > LoginRoutes.CODE_VALID_MS) {
            return StubServer.fail("-2", "验证码错误");
        }
        st().table("smsChecks").remove(oidOf(user) + "|pay");
        user.put("_payPwdUnlocked", true);
        return StubServer.ok();
    }

    /** pwp: MD5 of the PIN typed at checkout. "-2": no PIN set yet; "-1": wrong PIN. */
    private Object checkPayPwd(Request r) {
        // This check neither takes money nor changes the unlock flag; it only compares pwp with
        // the stored string.
        Map<String, Object> user = r.requireUser();
        Object pwd = user.get("_payPwd");
        if (pwd == null) {
            return StubServer.fail("-2", "请先设置支付密码");
        }
        if (!pwd.equals(r.param("pwp"))) {
            return StubServer.fail("-1", "支付密码错误");
        }
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- login password

    /** uname: the phone. Signed-in variant (a/): only the user's own phone. */
    private Object loginPwdCode(Request r, boolean signedIn) {
        // Without sign-in anyone may ask for a code for any registered phone; the signed-in form
        // also demands that the phone is the caller's own mp.
        String phone = r.param("uname");
        if (signedIn) {
            Map<String, Object> user = r.requireUser();
            if (phone == null || !phone.equals(user.get("mp"))) {
                return StubServer.fail("-2", "手机号码不是当前账号的号码");
            }
        }
        // isPhone is checked before the lookup, so a malformed number answers "-2" like an unknown
        // one.
        if (!LoginRoutes.isPhone(phone) || st().userByPhone(phone) == null) {
            return StubServer.fail("-2", "该手机号码未注册");
        }
        st().put("smsChecks", phone + "|pwss", Store.row("_code", newSmsCode(phone, "找回密码"),
                "_ts", System.currentTimeMillis()));
        return StubServer.ok();
    }

    /** uname and vcd (the SMS code) → chk and sign for upsd. */
    private Object loginPwdCheck(Request r) {
        // On success the code is consumed and a one-time chk, a random UUID, is issued with sign =
        // MD5 of chk followed by the phone. Both are stored in "pwdChecks", and upsd must send
        // both back.
        String phone = r.param("uname", "");
        if (st().userByPhone(phone) == null) {
            return StubServer.fail("-2", "该手机号码未注册");
        }
        Map<String, Object> chk = st().get("smsChecks", phone + "|pwss");
        if (chk == null || !r.param("vcd", "").equals(chk.get("_code"))
                || System.currentTimeMillis() - (Long) chk.get("_ts") > LoginRoutes.CODE_VALID_MS) {
            return StubServer.fail("-1", "验证码错误");
        }
        st().table("smsChecks").remove(phone + "|pwss");
        String c = UUID.randomUUID().toString();
        String sign = md5(c + phone);
        st().put("pwdChecks", c, Store.row("_phone", phone, "sign", sign));
        return StubServer.ok("chk", c, "sign", sign);
    }

    /** pswd, chk and sign from ckvc. */
    private Object loginPwdUpdate(Request r) {
        // The length check comes before chk is removed, so a password shorter than 6 leaves chk
        // usable for a retry. chk is removed only on success, so each check allows one change.
        // Unlike the pay PIN, the login password is hashed here: MD5 of pswd as received.
        Map<String, Object> chk = st().get("pwdChecks", r.param("chk", ""));
        if (chk == null || !r.param("sign", "").equals(chk.get("sign"))) {
            return StubServer.fail("-1", "验证已失效，请重新获取验证码");
        }
        String pswd = r.param("pswd", "");
        if (pswd.length() < 6) {
            return StubServer.fail("-3", "密码至少6位");
        }
        Map<String, Object> user = st().userByPhone((String) chk.get("_phone"));
        if (user == null) {
            return StubServer.fail("-2", "该手机号码未注册");
        }
        st().table("pwdChecks").remove(r.param("chk"));
        user.put("_loginPwd", md5(pswd));
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- orders and payment

    private Object chargeOptions(Request r) {
        // The options are answered in the order st().rows gives them, through Store.visible.
        r.requireUser();
        List<Map<String, Object>> opts = new ArrayList<>();
        for (Map<String, Object> o : st().rows("chargeOpts")) {
            opts.add(Store.visible(o));
        }
        return StubServer.ok("opts", opts);
    }

    /**
     * null becomes "0" and so "0.00". A Double goes through String.valueOf, so 39.9 gives "39.90",
     * and half-up rounding turns "10.005" into "10.01". Text that is no number throws
     * NumberFormatException from BigDecimal.
     */
    private static String money(Object v) {
        return new BigDecimal(String.valueOf(v == null ? "0" : v)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The Payment answer the pay screen reads. The wallet may pay when its balance covers the amount. */
    static Map<String, Object> payment(Map<String, Object> order, Map<String, Object> user) {
        // The channel flags are fixed. wLeft and sLeft come through money, so a user with no
        // balance set shows "0.00". amountDouble is the order's amount string parsed again.
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(order));
        answer.put("wallet", "Y");
        answer.put("walletStored", "N");
        answer.put("wechat", "Y");
        answer.put("ali", "Y");
        answer.put("amountDouble", Double.parseDouble(String.valueOf(order.get("amount"))));
        answer.put("wLeft", money(user.get("_wLeft")));
        answer.put("sLeft", money(user.get("_sLeft")));
        return answer;
    }

    /**
     * The code comes from Store.nextId with prefix OC. The amount is normalized by money, so
     * "39.9" is stored as "39.90", and lts holds the creation time in ms as a string.
     */
    static Map<String, Object> newOrder(Map<String, Object> user, String tp, String amount, String desc) {
        String oc = st().nextId("OC", 70000001);
        Map<String, Object> order = Store.row("oc", oc, "tp", tp, "amount", money(amount), "desc", desc,
                "st", "UNPAID", "lts", String.valueOf(System.currentTimeMillis()), "_oid", oidOf(user));
        st().put("orders", oc, order);
        return order;
    }

    /** optId → a recharge order. */
    private Object chargeOrder(Request r) {
        // The order is typed RCHG, which walletPay refuses, so a recharge cannot be paid from the
        // balance it would fill. For option C1 the desc becomes "钱包充值" plus its disp.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> opt = st().get("chargeOpts", r.param("optId"));
        if (opt == null) {
            return StubServer.fail("-2", "请选择充值金额");
        }
        return payment(newOrder(user, "RCHG", (String) opt.get("_amount"), "钱包充值" + opt.get("disp")), user);
    }

    /** prodId, cnt, tp (kind), addrId (for shipped goods), rmk, gno → an order for a promotion product. */
    private Object prodOrder(Request r) {
        // cnt defaults to 1 when absent. Only tp S goods need an address, and it must belong to
        // the caller. saleCnt is not raised here, so the stock seen by the next order stays the
        // same.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> prod = st().get("prods", r.param("prodId"));
        if (prod == null) {
            return StubServer.fail("-2", "促销品不存在");
        }
        int cnt;
        try {
            cnt = Integer.parseInt(r.param("cnt", "1"));
        } catch (NumberFormatException e) {
            return StubServer.fail("-2", "数量不正确");
        }
        // Stock is cnt minus saleCnt: for P500001, 100 - 12 = 88, so cnt 88 passes and 89 answers
        // "库存不足".
        if (cnt < 1 || ((Number) prod.get("cnt")).intValue() - ((Number) prod.get("saleCnt")).intValue() < cnt) {
            return StubServer.fail("-2", "库存不足");
        }
        Map<String, Object> addr = null;
        if ("S".equals(prod.get("tp"))) {
            addr = st().get("addresses", r.param("addrId"));
            if (addr == null || !oidOf(user).equals(addr.get("_oid"))) {
                return StubServer.fail("-2", "请填写收货地址");
            }
        }
        // Price times count in BigDecimal from the price's string form: 39.9 × 2 gives "79.8",
        // which newOrder stores as "79.80".
        String amount = new BigDecimal(String.valueOf(prod.get("price"))).multiply(BigDecimal.valueOf(cnt)).toPlainString();
        // A given tp is appended in full-width brackets, so "有机大米 5kg" with tp "东北大米" becomes
        // "有机大米 5kg（东北大米）".
        Map<String, Object> order = newOrder(user, "BEPRODUCT", amount, prod.get("nm") + (r.param("tp") == null ? "" : "（" + r.param("tp") + "）"));
        order.put("_prodId", prod.get("prodId"));
        order.put("_cnt", cnt);
        order.put("_types", r.param("tp"));
        order.put("_rmk", r.param("rmk"));
        order.put("_gno", r.param("gno"));
        if (addr != null) {
            order.put("_addrId", addr.get("addrId"));
            // The address is kept as text too, name, mobile and addr joined by spaces, so later
            // edits to the address row do not change the order.
            order.put("_addr", addr.get("nm") + " " + addr.get("mobile") + " " + addr.get("addr"));
        }
        StubServer.log("order " + order.get("oc") + " for " + prod.get("prodId") + (addr != null ? " to " + order.get("_addr") : ""));
        return payment(order, user);
    }

    /**
     * An unknown code and another user's order both give null, so callers answer both with the
     * same "-2".
     */
    private Map<String, Object> ownOrder(Request r, Map<String, Object> user) {
        Map<String, Object> order = st().get("orders", r.param("oc"));
        return order != null && oidOf(user).equals(order.get("_oid")) ? order : null;
    }

    /** oc → ready for the PIN when the balance covers the order (billing: nothing is taken here). */
    private Object walletPay(Request r, String balanceKey) {
        // Checks run in order: owned, still UNPAID, not a recharge, balance enough. A balance
        // equal to the amount passes, since only compareTo below 0 fails. With no balance set,
        // 0.00 against 39.90 answers "-3". _channel records the choice; no balance is lowered and
        // st is unchanged.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> order = ownOrder(r, user);
        if (order == null) {
            return StubServer.fail("-2", "订单不存在");
        }
        if (!"UNPAID".equals(order.get("st"))) {
            return StubServer.fail("-2", "订单已处理");
        }
        if ("RCHG".equals(order.get("tp"))) {
            return StubServer.fail("-3", "充值不能使用余额支付");
        }
        BigDecimal left = new BigDecimal(money(user.get(balanceKey)));
        if (left.compareTo(new BigDecimal(String.valueOf(order.get("amount")))) < 0) {
            return StubServer.fail("-3", "余额不足");
        }
        order.put("_channel", balanceKey);
        return StubServer.ok("oc", order.get("oc"));
    }

    /** WeChat Pay / Alipay prepay: there is no payment provider behind this server. */
    private Object thirdPartyPay(Request r, String channel) {
        // The order is looked up first, so an unknown code answers "-2"; a known one answers "-3"
        // with the channel name in front of "暂不可用".
        Map<String, Object> user = r.requireUser();
        if (ownOrder(r, user) == null) {
            return StubServer.fail("-2", "订单不存在");
        }
        return StubServer.fail("-3", channel + "暂不可用");
    }

    /** The Payment of an order paid from the wallet, or "-7" when the wallet ("_wLeft") is short. */
    private static Map<String, Object> walletOrder(Map<String, Object> order, Map<String, Object> user) {
        // Only "_wLeft" is compared, even for goods; the shortfall code "-7" differs from the "-3"
        // walletPay gives for the same case.
        if (new BigDecimal(money(user.get("_wLeft"))).compareTo(new BigDecimal(String.valueOf(order.get("amount")))) < 0) {
            return StubServer.fail("-7", "余额不足，请先充值");
        }
        return payment(order, user);
    }

    /** gno → the UNPAID order of the group's entry fee ("ePrice"); paying it adds the user to "_paid". */
    private Object entryFeeOrder(Request r) {
        // An existing UNPAID order of this user for this group is reused, so repeated taps make no
        // new orders; when several match, the loop keeps the last one in row order. Otherwise a
        // GPENTRY order for ePrice is made and tagged with the group.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> g = ChatRoutes.group(st(), r.param("gno"));
        if (g == null || g.get("ePrice") == null) {
            return StubServer.fail("-2", "该群无需付费");
        }
        Map<String, Object> order = null;
        for (Map<String, Object> o : st().rows("orders")) {
            // g's gno comes first in the comparison because an order without _gno gives null
            // there.
            if (oidOf(user).equals(o.get("_oid")) && g.get("gno").equals(o.get("_gno")) && "UNPAID".equals(o.get("st"))) {
                order = o;
            }
        }
        if (order == null) {
            order = newOrder(user, "GPENTRY", String.valueOf(g.get("ePrice")), "入群费：" + g.get("nm"));
            order.put("_gno", g.get("gno"));
        }
        return walletOrder(order, user);
    }

    /** poid → the UNPAID order of a goods payment message (tp 200) to the user. */
    private Object payInfoOrder(Request r) {
        // poid is the order code itself, as the seeded message's orderId PO600001 shows; only its
        // owner gets it, and only while it is UNPAID.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> order = st().get("orders", r.param("poid"));
        if (order == null || !oidOf(user).equals(order.get("_oid")) || !"UNPAID".equals(order.get("st"))) {
            return StubServer.fail("-2", "订单已失效");
        }
        return walletOrder(order, user);
    }

    /** oc → the payment result. Billing answers unpaid: the order stays UNPAID. */
    private Object finishPay(Request r) {
        // The ownership check decides between "-2" and "-3"; an owned order is logged and always
        // answered unpaid.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> order = ownOrder(r, user);
        if (order == null) {
            return StubServer.fail("-2", "订单不存在");
        }
        StubServer.log("order " + order.get("oc") + " not paid");
        return StubServer.fail("-3", "订单未支付");
    }

    // ---------------------------------------------------------------- goods and addresses

    private Object prodOptions(Request r) {
        // pCnt counts the caller's products in "prods"; the limits answered are fixed strings.
        Map<String, Object> user = r.requireUser();
        int cnt = 0;
        for (Map<String, Object> p : st().rows("prods")) {
            if (oidOf(user).equals(p.get("_oid"))) {
                cnt++;
            }
        }
        return StubServer.ok("pCnt", cnt, "maxAmt", "500", "lev", "1", "maxStore", "1000");
    }

    /** pic (uploaded object), nm, cnt, price, tp, types (JSON array), oPrice, redeemRule → a new product. */
    private Object addProd(Request r) {
        // A missing price or cnt parses "" and throws, which gets the same answer as a value of
        // zero or below. New products get st R, while the seeded ones have Y, and saleCnt 0.
        Map<String, Object> user = r.requireUser();
        String nm = r.param("nm", "").trim();
        if (nm.isEmpty()) {
            return StubServer.fail("-2", "请填写促销品名称");
        }
        double price;
        int cnt;
        try {
            price = Double.parseDouble(r.param("price", ""));
            cnt = Integer.parseInt(r.param("cnt", ""));
        } catch (NumberFormatException e) {
            return StubServer.fail("-2", "价格或数量不正确");
        }
        if (price <= 0 || cnt <= 0) {
            return StubServer.fail("-2", "价格或数量不正确");
        }
        String prodId = st().nextId("P", 600001);
        List<String> types = new ArrayList<>();
        // types: a JSON array of strings, e.g. ["东北大米","泰国香米"]
        for (String t : r.param("types", "").replaceAll("^\\s*\\[|\\]\\s*$", "").split(",")) {
            // One surrounding quote is stripped from each end after trimming, so ["东北大米","泰国香米"]
            // gives 东北大米 and 泰国香米; blank pieces, as from [] or a missing types, are skipped.
            String type = t.trim().replaceAll("^\"|\"$", "");
            if (!type.isEmpty()) {
                types.add(type);
            }
        }
        String pic = r.param("pic", "");
        // An empty pic stays ""; any other key is stored as r.base() plus "/" plus the key. The
        // answer's mid carries the new product id.
        st().put("prods", prodId, Store.row("prodId", prodId, "nm", nm, "prodPic", pic.isEmpty() ? "" : r.base() + "/" + pic,
                "price", price, "oPrice", r.param("oPrice"), "tp", r.param("tp", "S"), "cnt", cnt, "saleCnt", 0, "st", "R",
                "types", types, "maquees", StubServer.list(), "redeemRule", r.param("redeemRule"), "_oid", oidOf(user)));
        StubServer.log("product " + prodId + " " + nm + " by " + oidOf(user));
        return StubServer.ok("oc", "", "mid", prodId);
    }

    /**
     * oid defaults to the caller, but any seller's id may be passed to list that seller's
     * products.
     */
    private Object myProds(Request r) {
        Map<String, Object> user = r.requireUser();
        String oid = r.param("oid", oidOf(user));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : st().rows("prods")) {
            if (oid.equals(p.get("_oid"))) {
                out.add(goods(p));
            }
        }
        return StubServer.ok("prods", out);
    }

    /** A "prods" row as the goods list's SyGoods: tp 0 is a product of the seller, with its "tags" if any. */
    static Map<String, Object> goods(Map<String, Object> p) {
        // storeCnt is cnt minus saleCnt, 88 for P500001. imgs always holds one entry, the
        // picture's string form, even when it is "". tags is copied as stored and is null for the
        // seeded rows.
        String pic = String.valueOf(p.get("prodPic"));
        return Store.row("prodId", p.get("prodId"), "sid", p.get("prodId"), "nm", p.get("nm"), "con", p.get("nm"),
                "imgs", StubServer.list(pic),
                "suggestPrice", Double.parseDouble(String.valueOf(p.get("price"))),
                "saleCnt", p.get("saleCnt"), "storeCnt", ((Number) p.get("cnt")).intValue() - ((Number) p.get("saleCnt")).intValue(),
                "oid", p.get("_oid"), "gno", p.get("gno"), "tp", 0, "tags", p.get("tags"));
    }

    /**
     * The list is copied into the answer, so later rememberAddr calls do not change an answer
     * already built.
     */
    @SuppressWarnings("unchecked")
    private Object recentAddrs(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> rec = st().get("recentAddrs", oidOf(user));
        return StubServer.ok("recentAddrs", rec == null ? new ArrayList<String>() : new ArrayList<>((List<String>) rec.get("addrs")));
    }

    /**
     * The address moves to the front without duplicates and the list keeps at most 5: [a,b,c,d,e]
     * plus c gives [c,a,b,d,e], then plus f gives [f,c,a,b,d]. The row made for a first address is
     * the one st().put returns.
     */
    @SuppressWarnings("unchecked")
    private void rememberAddr(Map<String, Object> user, String addr) {
        Map<String, Object> rec = st().get("recentAddrs", oidOf(user));
        if (rec == null) {
            rec = st().put("recentAddrs", oidOf(user), Store.row("addrs", new ArrayList<String>()));
        }
        List<String> addrs = (List<String>) rec.get("addrs");
        addrs.remove(addr);
        addrs.add(0, addr);
        while (addrs.size() > 5) {
            addrs.remove(addrs.size() - 1);
        }
    }

    /**
     * The rows are walked from last to first, so the caller's addresses come in the reverse of the
     * order st().rows gives.
     */
    private Object addresses(Request r) {
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> rows = st().rows("addresses");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (oidOf(user).equals(rows.get(i).get("_oid"))) {
                out.add(Store.visible(rows.get(i)));
            }
        }
        return StubServer.ok("addrs", out);
    }

    /**
     * Answers the message for the first bad field, or null when all are fine; mobile must be
     * exactly 11 digits, with no spaces or country prefix.
     */
    private static String checkAddr(String nm, String mobile, String addr) {
        if (nm == null || nm.trim().isEmpty()) {
            return "请输入收件人名字";
        }
        if (mobile == null || !mobile.matches("\\d{11}")) {
            return "请输入正确电话号码";
        }
        if (addr == null || addr.trim().isEmpty()) {
            return "请输入收件人详细地址";
        }
        return null;
    }

    /** nm, mobile, addr → the new address (answered as Address). */
    private Object addAddress(Request r) {
        // nm and addr are stored trimmed and the mobile as sent; isDefault is always "N". The
        // trimmed address also goes into the recent list.
        Map<String, Object> user = r.requireUser();
        String bad = checkAddr(r.param("nm"), r.param("mobile"), r.param("addr"));
        if (bad != null) {
            return StubServer.fail("-2", bad);
        }
        String addrId = st().nextId("A", 800001);
        Map<String, Object> a = st().put("addresses", addrId, Store.row("addrId", addrId, "nm", r.param("nm").trim(),
                "mobile", r.param("mobile"), "addr", r.param("addr").trim(), "isDefault", "N", "_oid", oidOf(user)));
        rememberAddr(user, (String) a.get("addr"));
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(a));
        return answer;
    }

    /** addrId plus the changed nm, mobile, addr. */
    private Object updateAddress(Request r) {
        // Each missing field falls back to its current value, so a partial update works;
        // validation runs on the merged values, and the new addr is put to the front of the recent
        // list.
        Map<String, Object> user = r.requireUser();
        Map<String, Object> a = st().get("addresses", r.param("addrId"));
        if (a == null || !oidOf(user).equals(a.get("_oid"))) {
            return StubServer.fail("-2", "地址不存在");
        }
        String nm = r.param("nm", (String) a.get("nm"));
        String mobile = r.param("mobile", (String) a.get("mobile"));
        String addr = r.param("addr", (String) a.get("addr"));
        String bad = checkAddr(nm, mobile, addr);
        if (bad != null) {
            return StubServer.fail("-2", bad);
        }
        a.put("nm", nm.trim());
        a.put("mobile", mobile);
        a.put("addr", addr.trim());
        rememberAddr(user, addr.trim());
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(a));
        return answer;
    }

    /**
     * Only the address row goes; its text stays in "recentAddrs", and orders keep their own copy
     * in _addr.
     */
    private Object deleteAddress(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> a = st().get("addresses", r.param("addrId"));
        if (a == null || !oidOf(user).equals(a.get("_oid"))) {
            return StubServer.fail("-2", "地址不存在");
        }
        st().table("addresses").remove(r.param("addrId"));
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- friends

    @SuppressWarnings("unchecked")
    static Set<String> friendsOf(Store st, String oid) {
        // A new set each call, in stored order, so callers may change it freely; a user with no
        // row gets an empty set.
        Map<String, Object> f = st.get("friends", oid);
        return f == null ? new LinkedHashSet<String>() : new LinkedHashSet<>((List<String>) f.get("oids"));
    }

    /**
     * Runs for both directions, so the friendship stays two-sided. Each side first drops the other
     * from both lists, then adds it to oids with its pair chat, or to removed. Re-adding a removed
     * friend thus also clears its "removed" entry, and friendList stops sending st N for it.
     */
    @SuppressWarnings("unchecked")
    private static void link(Store st, String a, String b, boolean add) {
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            Map<String, Object> f = st.get("friends", p[0]);
            if (f == null) {
                f = st.put("friends", p[0], Store.row("oids", new ArrayList<String>()));
            }
            List<String> oids = (List<String>) f.get("oids");
            oids.remove(p[1]);
            if (f.get("removed") == null) {
                f.put("removed", new ArrayList<String>());
            }
            List<String> removed = (List<String>) f.get("removed");
            removed.remove(p[1]);
            if (add) {
                oids.add(p[1]);
                FollowRoutes.pairChat(p[0], p[1]);
            } else {
                removed.add(p[1]);
            }
            f.put("lt", System.currentTimeMillis());
        }
    }

    /** A friend as a Contact row; gno is their single chat (FollowRoutes.pairChat); note only when given. */
    private static Map<String, Object> contactRow(Store st, String me, Map<String, Object> u) {
        // The pair chat is the "groups" row whose _pair holds both ids in ascending string order
        // joined by "|": U90003 and U90001 look up "U90001|U90003". gno stays null when no such
        // row exists.
        Map<String, Object> note = st.get("friendNotes", me + "|" + u.get("uoid"));
        String other = (String) u.get("uoid");
        Map<String, Object> chat = st.find("groups", "_pair", me.compareTo(other) < 0 ? me + "|" + other : other + "|" + me);
        Map<String, Object> row = Store.row("oid", other, "nm", u.get("nm"), "img", u.get("img"), "tel", u.get("mp"),
                "no", u.get("bno"), "st", "Y", "isPublic", "N", "gno", chat == null ? null : chat.get("gno"));
        if (note != null) {
            row.put("note", note.get("note"));
        }
        return row;
    }

    /**
     * The friend list (st "Y"), followed by the friends removed (st "N") so that the app drops
     * them; lts is answered for the app's next sync (the whole list is always sent).
     */
    @SuppressWarnings("unchecked")
    private Object friendList(Request r) {
        // Ids whose user row is missing are skipped in both lists. An id in removed appears there
        // once, since link drops it before adding it again.
        Map<String, Object> user = r.requireUser();
        Store st = st();
        List<Map<String, Object>> fds = new ArrayList<>();
        for (String oid : friendsOf(st, oidOf(user))) {
            Map<String, Object> u = st.user(oid);
            if (u != null) {
                fds.add(contactRow(st, oidOf(user), u));
            }
        }
        Map<String, Object> f = st.get("friends", oidOf(user));
        if (f != null && f.get("removed") != null) {
            for (String oid : (List<String>) f.get("removed")) {
                Map<String, Object> u = st.user(oid);
                if (u != null) {
                    Map<String, Object> row = contactRow(st, oidOf(user), u);
                    row.put("st", "N");
                    fds.add(row);
                }
            }
        }
        return StubServer.ok("fds", fds, "lts", String.valueOf(System.currentTimeMillis()),
                "tips", "", "tips2", "", "tips3", "", "icon", "");
    }

    /** Friend requests sent to the user (dType 1: st R waiting, Y accepted, N refused). */
    private Object friendRequests(Request r) {
        // Rows are walked from last to first, so the newest requests come first; requests in every
        // state are answered, not only waiting ones.
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> rfs = new ArrayList<>();
        List<Map<String, Object>> rows = st().rows("friendReqs");
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> q = rows.get(i);
            if (oidOf(user).equals(q.get("_to"))) {
                rfs.add(Store.visible(q));
            }
        }
        return StubServer.ok("rfs", rfs, "lts", String.valueOf(System.currentTimeMillis()));
    }

    /** One of oid, tel (11 digits), no (the user number) or nm → MyFriend; "-2" when nobody matches. */
    private Object findUser(Request r) {
        // Lookups run in order oid, tel, no, nm, and the first hit wins; an empty oid is skipped.
        // Anonymous and cancelled users answer as missing. The phone is shown only to friends or
        // to the user themselves, and isf is "Y" for oneself as well.
        Map<String, Object> me = r.requireUser();
        Store st = st();
        Map<String, Object> u = null;
        if (r.param("oid") != null && !r.param("oid").isEmpty()) {
            u = st.user(r.param("oid"));
        }
        if (u == null && r.param("tel") != null) {
            u = st.userByPhone(r.param("tel"));
        }
        if (u == null && r.param("no") != null) {
            u = st.find("users", "bno", r.param("no"));
        }
        if (u == null && r.param("nm") != null) {
            u = st.find("users", "nm", r.param("nm"));
        }
        if (u == null || Boolean.TRUE.equals(u.get("_anony")) || Boolean.TRUE.equals(u.get("_cancelled"))) {
            return StubServer.fail("-2", "用户不存在");
        }
        boolean isFriend = friendsOf(st, oidOf(me)).contains(u.get("uoid"));
        boolean self = u == me;
        Map<String, Object> note = st.get("friendNotes", oidOf(me) + "|" + u.get("uoid"));
        return StubServer.ok("oid", u.get("uoid"), "nm", u.get("nm"), "img", u.get("img"), "no", u.get("bno"),
                "tel", isFriend || self ? u.get("mp") : "", "intr", u.get("intr"),
                "imgs", imgUrls(u),
                "isf", isFriend || self ? "Y" : "N", "note", note == null ? null : note.get("note"),
                "isAdmin", "N", "tips", "", "viewAllTips", "");
    }

    /**
     * The URLs come from the ig values editIntro stored; a user with no picture list gives an
     * empty list.
     */
    @SuppressWarnings("unchecked")
    private static List<String> imgUrls(Map<String, Object> u) {
        List<String> out = new ArrayList<>();
        if (u.get("imgs") instanceof List) {
            for (Map<String, Object> i : (List<Map<String, Object>>) u.get("imgs")) {
                out.add(String.valueOf(i.get("ig")));
            }
        }
        return out;
    }

    /** oid (the user asked) and ds (the message) → a friend request. */
    private Object requestFriend(Request r) {
        // Oneself and existing friends are refused. A request from me to this user that is still
        // waiting gets its message replaced instead of a second row; only that direction is looked
        // for, so a waiting request the other way does not stop this one.
        Map<String, Object> me = r.requireUser();
        Store st = st();
        Map<String, Object> to = st.user(r.param("oid"));
        if (to == null || to == me) {
            return StubServer.fail("-2", "用户不存在");
        }
        if (friendsOf(st, oidOf(me)).contains(to.get("uoid"))) {
            return StubServer.fail("-2", "你们已经是好友");
        }
        for (Map<String, Object> q : st.rows("friendReqs")) {
            if (oidOf(me).equals(q.get("oid")) && to.get("uoid").equals(q.get("_to")) && "R".equals(q.get("st"))) {
                q.put("ds", r.param("ds", ""));
                return StubServer.ok("oc", "");
            }
        }
        String reqid = st.nextId("R", 900001);
        st.put("friendReqs", reqid, Store.row("rid", reqid, "reqid", reqid, "oid", oidOf(me), "nm", me.get("nm"),
                "img", me.get("img"), "no", me.get("bno"), "ds", r.param("ds", ""), "st", "R",
                "lts", String.valueOf(System.currentTimeMillis()), "_to", to.get("uoid")));
        StubServer.log("friend request " + reqid + " from " + oidOf(me) + " to " + to.get("uoid"));
        return StubServer.ok("oc", "");
    }

    /** reqid → accept (both become friends) or refuse; only the asked user may answer. */
    private Object answerRequest(Request r, boolean accept) {
        // Only a waiting request addressed to the caller can be answered, and only once. Accepting
        // links both users and makes their pair chat; refusing only marks the request N.
        Map<String, Object> me = r.requireUser();
        Store st = st();
        Map<String, Object> q = st.get("friendReqs", r.param("reqid"));
        if (q == null || !oidOf(me).equals(q.get("_to"))) {
            return StubServer.fail("-2", "好友请求不存在");
        }
        if (!"R".equals(q.get("st"))) {
            return StubServer.fail("-2", "该请求已处理");
        }
        q.put("st", accept ? "Y" : "N");
        if (accept) {
            link(st, oidOf(me), (String) q.get("oid"), true);
        }
        return StubServer.ok();
    }

    /**
     * link with add false takes each user out of the other's list and into "removed"; the remark
     * in "friendNotes" stays.
     */
    private Object deleteFriend(Request r) {
        Map<String, Object> me = r.requireUser();
        String oid = r.param("oid");
        if (oid == null || !friendsOf(st(), oidOf(me)).contains(oid)) {
            return StubServer.fail("-2", "对方不是你的好友");
        }
        link(st(), oidOf(me), oid, false);
        return StubServer.ok();
    }

    /** oid and note: the remark name the user gives a friend. */
    private Object remark(Request r) {
        // Only for current friends. The note replaces any earlier one and may be empty. The key
        // me|oid is one-way, so each side keeps its own remark.
        Map<String, Object> me = r.requireUser();
        String oid = r.param("oid");
        if (oid == null || !friendsOf(st(), oidOf(me)).contains(oid)) {
            return StubServer.fail("-2", "对方不是你的好友");
        }
        st().put("friendNotes", oidOf(me) + "|" + oid, Store.row("note", r.param("note", "")));
        return StubServer.ok();
    }

    /** mobiles: the phone book numbers (comma or "##" separated) → the registered ones. */
    private Object matchPhones(Request r) {
        // Every non-digit is dropped and a number longer than 11 digits keeps its last 11, so a
        // number with country code 86 in front matches the bare 11-digit phone. The caller's own
        // number is skipped, and a number listed twice gives two rows.
        Map<String, Object> me = r.requireUser();
        Store st = st();
        Set<String> friends = friendsOf(st, oidOf(me));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String tel : r.param("mobiles", "").split("##|,|;")) {
            String t = tel.replaceAll("[^0-9]", "");
            if (t.length() > 11) {
                t = t.substring(t.length() - 11);
            }
            Map<String, Object> u = t.isEmpty() ? null : st.userByPhone(t);
            if (u != null && u != me) {
                out.add(Store.row("tel", t, "oid", u.get("uoid"), "nm", u.get("nm"), "img", u.get("img"),
                        "isFriend", friends.contains(u.get("uoid")) ? "Y" : "N"));
            }
        }
        return StubServer.ok("matchFriends", out);
    }

    /** The invite text sent by SMS (the app's SMS screen sends it; this records the invite). */
    private Object smsInvite(Request r) {
        // Only logs the invite; the number comes from mobile, else tel, else "". The text carries
        // the caller's name and the link is built from r.base().
        Map<String, Object> me = r.requireUser();
        StubServer.log("invite by " + oidOf(me) + " to " + r.param("mobile", r.param("tel", "")));
        return StubServer.ok("con", me.get("nm") + "邀请你使用门禁对讲，下载后用手机号码登录即可开门、聊天。",
                "url", r.base() + "/h5/userProtocol.html");
    }

    // ---------------------------------------------------------------- group chat and forwarding

    /** oids: "##"-joined members (the creator included) → a new group chat (SyLR). */
    @SuppressWarnings("unchecked")
    private Object createGroupChat(Request r) {
        // The creator is always the first member. Empty or unknown ids are dropped and duplicates
        // collapse in the set, so a request that lists only the creator fails.
        Map<String, Object> me = r.requireUser();
        Store st = st();
        Set<String> members = new LinkedHashSet<>();
        members.add(oidOf(me));
        for (String oid : r.param("oids", "").split("##")) {
            if (!oid.isEmpty() && st.user(oid) != null) {
                members.add(oid);
            }
        }
        if (members.size() < 2) {
            return StubServer.fail("-2", "请选择群成员");
        }
        StringBuilder nm = new StringBuilder();
        for (String oid : members) {
            if (nm.length() > 0) {
                nm.append("、");
            }
            nm.append(st.user(oid).get("nm"));
            // The check comes after appending, so the name may pass 20 characters by the last name
            // added; further members are left out of the name but stay in the group.
            if (nm.length() > 20) {
                break;
            }
        }
        String gno = st.nextId("L", 300001);
        long now = System.currentTimeMillis();
        st.put("groups", gno, Store.row("gno", gno, "nm", nm.toString(), "ico", "", "tp", "20", "st", "Y", "lt", now,
                "pc", members.size(), "oid", oidOf(me), "_members", new ArrayList<>(members)));
        // Each member's "follows" row gains the new gno, with a row made for members who had none,
        // so the chat appears in every member's list.
        for (String oid : members) {
            Map<String, Object> f = st.get("follows", oid);
            if (f == null) {
                f = st.put("follows", oid, Store.row("gnos", new ArrayList<String>()));
            }
            ((List<String>) f.get("gnos")).add(gno);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(st.get("groups", gno)));
        return answer;
    }

    /**
     * Forwards into gno (tGno) a message (mid: a copy of it), a product (tid, tp 11), a person's
     * card (oid, tp 40) or a group's card (fGno, tp 70). The new message goes to ChatRoutes'
     * "chatMsgs", so the chat shows it.
     */
    private Object forward(Request r, String what) {
        // The target comes from gno, else tGno; ref is read from the parameter the route names. A
        // copied message keeps the source's tp and body. A product that is not found still
        // forwards, with a body of only prodId and sid.
        Map<String, Object> me = r.requireUser();
        String gno = r.param("gno", r.param("tGno"));
        String ref = r.param(what);
        if (gno == null || ref == null || ref.isEmpty()) {
            return StubServer.fail("-2", "参数错误");
        }
        Store st = st();
        if (ChatRoutes.group(st, gno) == null) {
            return StubServer.fail("-2", "群不存在");
        }
        String tp;
        String body;
        if ("mid".equals(what)) {
            Map<String, Object> src = st.get("chatMsgs", ref);
            if (src == null) {
                return StubServer.fail("-2", "消息不存在");
            }
            tp = String.valueOf(src.get("tp"));
            body = String.valueOf(src.get("msg"));
        } else if ("oid".equals(what)) {
            Map<String, Object> u = st.user(ref);
            if (u == null) {
                return StubServer.fail("-2", "用户不存在");
            }
            tp = "40";
            body = Json.write(Store.row("oid", u.get("uoid"), "nm", u.get("nm"), "img", u.get("img"), "no", u.get("bno")));
        } else if ("fGno".equals(what)) {
            Map<String, Object> g = ChatRoutes.group(st, ref);
            if (g == null) {
                return StubServer.fail("-2", "群不存在");
            }
            tp = "70";
            body = Json.write(Store.visible(g));
        } else {
            Map<String, Object> p = st.get("prods", ref);
            tp = "11";
            body = Json.write(p != null ? Store.visible(p) : Store.row("prodId", ref, "sid", ref));
        }
        String gmid = st.nextId("F", 4000001);
        Map<String, Object> msg = ChatRoutes.putMsg(st, "chatMsgs", gno, gmid, oidOf(me), (String) me.get("nm"), tp, body,
                System.currentTimeMillis());
        msg.put("img", me.get("img"));
        StubServer.log("forward " + what + "=" + ref + " to " + gno + " as " + gmid);
        Map<String, Object> answer = StubServer.ok();
        answer.putAll(Store.visible(msg));
        return answer;
    }

    /** gmid, gno, st: marks a message as shared to the pull list. */
    private Object pullShare(Request r) {
        // An unknown gmid still answers ok, changing nothing; st defaults to "Y".
        r.requireUser();
        Map<String, Object> m = st().get("chatMsgs", r.param("gmid", ""));
        if (m != null) {
            m.put("isPull", r.param("st", "Y"));
        }
        return StubServer.ok();
    }
}
