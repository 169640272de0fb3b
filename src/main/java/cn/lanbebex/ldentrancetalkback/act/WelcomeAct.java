/*
 * Start screen that shows no layout. It picks the next screen from the login state stored in the
 * app database, starts it and closes at once.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.content.Intent;
import android.os.Bundle;

import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;

/**
 * 启动页. A signed-in user (token and open id stored, a tourist's "anony" login included) goes on
 * to MainAct, which shows the cached ad passed as "adData" (none on the first start); anyone else
 * goes to LoginAct. Like AdAct, it gets no coin tip and leaves the clipboard alone.
 */
public class WelcomeAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (LoginDao.isLogin(mApp.db)) {
            intent = new Intent(mContext, MainAct.class);
            // The ad is read here and passed along, so MainAct does not have to load it itself.
            intent.putExtra("adData", LoadChatDataUtils.getAdData());
        } else {
            intent = new Intent(mContext, LoginAct.class);
        }
        startActivity(intent);
        // Finishing right away keeps this screen off the back stack, so pressing back from the
        // next screen does not return to it.
        finish();
    }
}
