package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatActTest extends AppTestBase {

    /** The visible texts of the rows the message list shows. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Finds the first view under v showing text. */
    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void openingAGroupFromTheHomeListShowsItsMessagesFromTheServer() throws Exception {
        signIn("13800138000");
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitFor("the home list", () -> texts(main).contains("阳光花园业主群"));
        View row = viewWithText(main.getWindow().getDecorView(), "阳光花园业主群");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = nextStarted(main, "the chat screen");
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        assertEquals("G200001", open.getStringExtra("gno"));

        final ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
        waitFor("the group's messages", () -> texts(chat).contains("快递柜已经移到东门岗亭旁边了。"));
        List<String> shown = texts(chat);
        assertTrue(shown.toString(), shown.contains("阳光花园业主群"));
        assertTrue(shown.toString(), shown.contains("各位业主好，本周六上午9点小区停水两小时，请提前储水。"));
        assertEquals(3, chat.msgs.size());
    }
}
