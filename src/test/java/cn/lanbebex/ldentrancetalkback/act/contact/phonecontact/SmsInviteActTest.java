/*
 * Checks that SmsInviteAct's SMS icon hands the mobile number from its intent to the system
 * messaging app, with the invite text from resources as the body, and that the screen then closes.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmsInviteActTest extends AccountTestBase {

    @Test
    public void smsInviteOpensTheMessageToTheNumber() throws Exception {
        signInWithProfile(PHONE);
        SmsInviteAct act = Robolectric.buildActivity(SmsInviteAct.class,
                new Intent().putExtra("mobile", "13900139555")).setup().get();
        act.findViewById(R.id.iv_sms_icon).performClick();
        // The next started activity is the SENDTO intent, read from the activity's shadow.
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number is placed after the smsto scheme with no other change.
        assertEquals("smsto:13900139555", sms.getData().toString());
        assertEquals(act.getString(R.string.lb_contact_invite_friends), sms.getStringExtra("sms_body"));
        // The screen finishes right after handing the message off.
        assertTrue(act.isFinishing());
    }
}
