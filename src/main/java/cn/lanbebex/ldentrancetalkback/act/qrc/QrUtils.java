/*
 * Routes a scanned QR or barcode string to an action by testing its content in a fixed order. A
 * personal profile link opens the friend info screen. A group link joins the group through a
 * server call. Any other text starting with http opens the in-app web page. An all-digit string is
 * looked up as a barcode, and anything else is shown as plain text. The caller's listener gets the
 * raw string on success, and only the group branch passes a failure on to it.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import android.content.Context;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.BarCode;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrUtils {

    public static boolean dealQrResult(final Context context, final String resultString, final ActionCallbackListener<String> listener) {
        String oid;
        // The person and group checks come before the generic http branch because these links
        // start with http and would otherwise just open as web pages.
        if (resultString.contains("/jumpSq.html?oid=")) {
            //二维码是个人的,就跳到个人信息页面
            oid = LoadChatDataUtils.scanPersonCode(resultString);
            Intent intent = new Intent(context, FriendInfoAct.class);
            intent.putExtra("oid", oid);
            context.startActivity(intent);
            listener.onSuccess(resultString);
        } else if (resultString.contains("/jumpSq.html?gno=")) {
            //二维码是群的,就加入群
            String gno = LoadChatDataUtils.scanLrCode(resultString);
            String openId = null;
            // Example: "123&openId=abc" splits into gno "123" and openId "abc"; if nothing follows
            // the marker, split drops the trailing empty part, leaves one entry, and gno becomes
            // null.
            int openIdIndex = gno.indexOf("&openId=");
            if (openIdIndex > -1) {
                String str[] = gno.split("&openId=");
                if (str != null && str.length > 1) {
                    gno = str[0];
                    openId = str[1];
                } else {
                    gno = null;
                }
            }
            // Here the listener is called asynchronously, after the join request completes, not
            // before this method returns.
            LoadChatDataUtils.addMemForScanCode(context, gno, openId, new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR lr) {
                    listener.onSuccess(resultString);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    listener.onFailure(errorEvent, message);
                }
            });
        } else if (resultString.startsWith("http")) {
            //网页
            Intent it = new Intent(context, TourNewsWebActivity.class);
            // Only engine-host URLs get the login token appended; if a "?" is already present the
            // token joins the existing query with "&", otherwise it starts a new one.
            if (!AdAct.isEngineHost(resultString)) {
                it.putExtra("url", resultString);
            } else if (resultString.contains("?")) {
                it.putExtra("url", resultString + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
            } else {
                it.putExtra("url", resultString + "?access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
            }
            it.putExtra("beShare", "N");
            context.startActivity(it);
            listener.onSuccess(resultString);
        } else if (isPureNum(resultString)) {

            // Success is reported only when the barcode lookup succeeds; a failed lookup never
            // calls the caller's listener.
            LoadChatDataUtils.getBarCode(context, resultString, new ActionCallbackListener<BarCode>() {
                @Override
                public void onSuccess(BarCode barCode) {
                    listener.onSuccess(resultString);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });

        } else {
            Intent it = new Intent(context, MsgConViewAct.class);
            it.putExtra("txt", resultString);
            context.startActivity(it);
            listener.onSuccess(resultString);
        }

        // Every branch returns false, so callers learn the outcome only through the listener.
        return false;
    }

    private static boolean isPureNum(String name) {
        // matches() requires the whole string to fit the pattern, so "12a3" fails while
        // "6901234567892" passes.
        Pattern compile = Pattern.compile("[0-9]*");
        Matcher matcher = compile.matcher(name);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }
}
