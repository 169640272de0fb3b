/*
 * Drives the add-friend flow through Robolectric activities against StubServer, whose store the
 * test reads and writes directly. The search box on AddFriendsAct opens SearchAct, a search by
 * phone number closes it and starts the found user's FriendInfoAct, and that page's add button
 * leaves a friend request in the store. The request is then accepted by a post made with the other
 * user's token, after which my friend list names them. A second test checks that the my-code icon
 * asks for the camera and, once the camera is granted, opens MyCodeAct.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.SearchAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class AddFriendsActTest extends AccountTestBase {

    @Test
    public void friendFoundByPhoneGetsTheRequestAndCanAccept() throws Exception {
        signInWithProfile(PHONE);
        AddFriendsAct add = Robolectric.buildActivity(AddFriendsAct.class).setup().get();
        add.findViewById(R.id.ll_seach_box).performClick();
        // The click must start SearchAct and nothing else, or the class-name check on the next
        // line fails.
        Intent toSearch = nextStarted(add, "the search screen");
        assertEquals(SearchAct.class.getName(), toSearch.getComponent().getClassName());

        SearchAct search = Robolectric.buildActivity(SearchAct.class, toSearch).setup().get();
        EditText et = search.findViewById(R.id.et_search);
        et.setText("13700137001");
        // Sending the IME search action runs the search without a separate button, and it closes
        // SearchAct at once.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());

        // The profile must be opened for the user that owns the searched number, identified by the
        // oid extra.
        Intent toInfo = nextStarted(add, "the friend's profile");
        assertEquals(FriendInfoAct.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("U90002", toInfo.getStringExtra("oid"));

        final FriendInfoAct info = Robolectric.buildActivity(FriendInfoAct.class, toInfo).setup().get();
        // The profile loads asynchronously, so the labels are only checked once the user's name
        // shows.
        waitFor("the profile", () -> texts(info).contains("3栋李阿姨"));
        // a stranger's page offers 添加到通讯录 only
        assertTrue(texts(info).toString(), texts(info).contains("添加到通讯录")
                && !texts(info).contains("发消息") && !texts(info).contains("通过验证"));
        info.findViewById(R.id.tv_invite_add_friend).performClick();
        // The activity finishes only after the request call returns, so waiting on isFinishing
        // also waits for the server.
        waitFor("the request", info::isFinishing);

        // The request is looked up by the sender's open id; ds is the greeting built from my own
        // profile name.
        Map<String, Object> req = StubServer.store().find("friendReqs", "oid", login.getOpen_id());
        assertNotNull(req);
        assertEquals("U90002", req.get("_to"));
        assertEquals("我是用户8000", req.get("ds"));

        // the other side accepts; both are friends then
        String token = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        // The accept is posted with the neighbour's freshly issued token and the request's reqid,
        // and the answer must report error "0".
        assertTrue(post("/god/friend/967258", "access_token=" + token + "&reqid=" + req.get("reqid")).contains("\"error\":\"0\""));
        // Asked with my own token, the answer must now include the neighbour's name, which shows
        // that the friendship holds on both sides.
        String list = post("/god/friend/075572", "access_token=" + login.getAccess_token());
        assertTrue(list, list.contains("3栋李阿姨"));
    }

    @Test
    public void grantingTheCameraAskedForByMyCodeOpensMyCode() throws Exception {
        signInWithProfile(PHONE);
        // The static flag is set before the click so that the result does not depend on a value
        // left behind by another test.
        ValUtils.isShowMyCode = false;
        AddFriendsAct add = Robolectric.buildActivity(AddFriendsAct.class).setup().get();
        add.findViewById(R.id.iv_my_code).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(add).grantPermissions(Manifest.permission.CAMERA);
        // The grant alone only marks CAMERA as held, so the result is handed to the activity
        // directly with request code 321.
        add.onRequestPermissionsResult(321, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = nextStarted(add, "the screen after the grant");
        assertEquals(MyCodeAct.class.getName(), next.getComponent().getClassName());
    }
}
