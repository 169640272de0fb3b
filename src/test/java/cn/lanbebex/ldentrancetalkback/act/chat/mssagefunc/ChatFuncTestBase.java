/*
 * Shared setup for the chat-function tests. It signs PHONE in with its profile saved and records
 * the user's open_id in me. It also builds the OSS client the way the app does after login. Groups
 * and friendships are written straight into the StubServer store, so tests can set them up without
 * going through app screens. befriend reads me, so signInWithProfile() must run before it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the chat-function tests (posts, group settings, members, voice): signs a phone
 * in with its profile saved as after login, and makes groups and friends at the stand-in server.
 */
public abstract class ChatFuncTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    /**
     * The signed-in user's open_id; it stays null until signInWithProfile() runs, and befriend
     * keys the friends row by it.
     */
    protected String me;

    /** Signs PHONE in and saves its profile as the app does after login. */
    protected LoginUser signInWithProfile() throws Exception {
        LoginUser user = signInWithProfile(PHONE);
        // Read from login after signing in, so me always matches the user that was just signed in.
        me = login.getOpen_id();
        return user;
    }

    /** The OSS client, made from the server's upload token as SecurityContextService makes it after login. */
    protected static void ossClient() {
        // Runs the service synchronously on the test thread and destroys it; idle() then runs any
        // work it posted to the main looper.
        Robolectric.buildIntentService(SecurityContextService.class, new android.content.Intent(app(), SecurityContextService.class))
                .create().handleIntent().destroy();
        idle();
    }

    /** A chat group (type 20) owned by ownerOid at the server, with the owner following it. */
    @SuppressWarnings("unchecked")
    protected static SyLR makeGroup(String gno, String nm, String ownerOid) {
        Store st = StubServer.store();
        Map<String, Object> row = Store.row("gno", gno, "nm", nm, "ico", "", "tp", "20", "st", "Y",
                "lt", System.currentTimeMillis(), "pc", 1, "oid", ownerOid);
        st.put("groups", gno, row);
        Map<String, Object> f = st.get("follows", ownerOid);
        // The first group of an owner creates that owner's follows row; later groups are appended
        // to it. Calling this twice with one gno adds it twice.
        if (f == null) {
            f = st.put("follows", ownerOid, Store.row("gnos", new ArrayList<String>()));
        }
        ((List<String>) f.get("gnos")).add(gno);
        // Returns the group as the server would send it, parsed from the row's visible fields, so
        // tests can save it locally without a request.
        return SyLR.fromJson(Json.write(Store.visible(row)));
    }

    /** Makes oid a friend of the signed-in user at the server. */
    @SuppressWarnings("unchecked")
    protected void befriend(String oid) {
        Store st = StubServer.store();
        Map<String, Object> f = st.get("friends", me);
        // Creates me's friends row on first use; oids is appended without a duplicate check.
        if (f == null) {
            f = st.put("friends", me, Store.row("oids", new ArrayList<String>()));
        }
        ((List<String>) f.get("oids")).add(oid);
    }
}
