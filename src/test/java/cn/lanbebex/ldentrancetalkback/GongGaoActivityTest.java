package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GongGaoActivityTest {

    @Test
    public void showsNoticeTextAndBackFinishes() {
        Intent intent = new Intent().putExtra("text", "电梯检修通知");
        GongGaoActivity act = Robolectric.buildActivity(GongGaoActivity.class, intent).setup().get();
        assertEquals("电梯检修通知", ((TextView) act.findViewById(R.id.text)).getText().toString());
        act.findViewById(R.id.fanhui_gonggao).performClick();
        assertTrue(act.isFinishing());
    }
}
