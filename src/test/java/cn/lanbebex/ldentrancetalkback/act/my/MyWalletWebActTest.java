/*
 * Opens MyWalletWebAct with the wallet URL from the signed-in profile, then checks the title and
 * the URL its WebView loaded.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyWalletWebActTest extends AccountTestBase {

    @Test
    public void walletPageOfTheProfileIsLoaded() throws Exception {
        LoginUser user = signInWithProfile(PHONE);
        // The URL is the profile's wurl followed directly by the access token, as the caller would
        // pass it.
        String url = user.getWurl() + login.getAccess_token();
        MyWalletWebAct act = Robolectric.buildActivity(MyWalletWebAct.class, new Intent().putExtra("url", url))
                .setup().get();
        assertTrue(texts(act).contains("我的钱包"));
        WebView web = findWebView(act.findViewById(R.id.ll_content));
        // The activity appends "&fromApp=" and the from_app string to the given URL; Robolectric's
        // WebView shadow records the result as the last loaded URL.
        assertEquals(url + "&fromApp=" + act.getString(R.string.from_app), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
