/*
 * Shared base for signed-in screen tests: one resident phone and that resident's user record at
 * StubServer.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import cn.lanbebex.ldentrancetalkback.AppTestBase;

import java.util.Map;

import stubserver.StubServer;

/** Base of the account, contacts, pay and goods tests: the resident's phone and server row. */
public abstract class AccountTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    /** The signed-in user's row at the stand-in server. */
    protected Map<String, Object> serverUser() {
        // Keyed by the open id of the current session in login, so a sign-in must come first;
        // other tests also write into it to preset server values.
        return StubServer.store().user(login.getOpen_id());
    }
}
