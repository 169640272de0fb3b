/*
 * Binds one recommended-feed row for a news message and clicks its link. It checks that the URL
 * from the message JSON reaches the started screen exactly as written.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recommended feed's rows (RecommentAdapter). */
public class RecommentAdapterTest extends AppTestBase {

    @Test
    public void aNewsLinkToAnotherSiteOpensWithoutTheLoginToken() throws Exception {
        signIn("13800138000");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GMsg msg = new GMsg();
        msg.setMid("R900001");
        msg.setTp("90");
        // Type 90 carries a JSON body of title and url. The url is on another host and already
        // ends in an empty access_token parameter, so any token the adapter added would change it.
        msg.setMsg("{\"title\":\"端午活动\",\"url\":\"http://news.example.com/a?access_token=\"}");
        List<GMsg> msgs = new ArrayList<>();
        msgs.add(msg);
        RecommentAdapter adapter = new RecommentAdapter(app(), act, act, msgs);
        // The holder is made for the view type of position 0 and bound there, as the RecyclerView
        // does for a first row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(act), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ll_url).performClick();
        assertEquals("http://news.example.com/a?access_token=", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
    }
}
