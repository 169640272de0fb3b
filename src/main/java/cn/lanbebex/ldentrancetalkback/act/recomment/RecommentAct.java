/*
 * Hosts RecommentFmt alone in the activity's content area.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.os.Bundle;

import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;

/**
 * 单独打开的推荐页，内容为 RecommentFmt。
 */
public class RecommentAct extends BaseFragmentAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RecommentFmt())
                    .commit();
        }
    }
}
