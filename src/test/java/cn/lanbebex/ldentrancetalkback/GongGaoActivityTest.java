/*
 * Walks from the main screen's log tab to the notice list, checks that it loads the server's two
 * notices, opens the second one and leaves it through its back control.
 */
package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** 日志 → 公告: the notices in DailyRecordActivity; a tap opens the notice in GongGaoActivity. */
public class GongGaoActivityTest extends OldAppTestBase {

    @Test
    public void logTabNoticesOpenTheTappedNotice() {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.rb2).performClick();
        main.findViewById(R.id.line4).performClick();
        DailyRecordActivity records = open(DailyRecordActivity.class, nextStarted(main, "notices"));
        ListView list = (ListView) records.findViewById(android.R.id.list);
        // The notices arrive from the server on another thread; waitFor keeps idling until the
        // adapter holds both.
        waitFor("notices", () -> list.getCount() == 2);
        assertEquals("公告", ((TextView) records.findViewById(R.id.head)).getText().toString());

        // Called only for its layout pass: the ListView has no child views until it is measured,
        // and getChildAt(1) would return null.
        texts(records);
        list.performItemClick(list.getChildAt(1), 1, 1);
        GongGaoActivity act = open(GongGaoActivity.class, nextStarted(records, "notice"));
        assertEquals("物业服务中心办公时间调整为8:30-17:30。", ((TextView) act.findViewById(R.id.text)).getText().toString());
        act.findViewById(R.id.fanhui_gonggao).performClick();
        assertTrue(act.isFinishing());
    }
}
