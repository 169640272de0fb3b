/*
 * Checks that a goods row of type 1 opens its link exactly as posted. It binds one SyGoods row in
 * a ProdsAdapter (the other constructor arguments are null), taps ll_item and reads the "url"
 * extra of the started activity. That URL ends in "access_token=", and the expected value is
 * unchanged, so no login token may be filled in for a link to another site.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The group's goods tab rows (ProdsAdapter). */
public class ProdsAdapterTest extends AppTestBase {

    @Test
    public void aPostedLinkToAnotherSiteOpensWithoutTheLoginToken() throws Exception {
        signIn("13800138000");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SyGoods link = new SyGoods();
        link.setTp(1);
        link.setCon("团购链接");
        link.setUrl("http://shop.example.com/p?access_token=");
        List<SyGoods> list = new ArrayList<>();
        list.add(link);
        // Only the list, the activity and the row click are exercised, so the other arguments can
        // be null.
        ProdsAdapter adapter = new ProdsAdapter(list, null, act, null, null, null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(act), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ll_item).performClick();
        // The started activity's "url" must equal the posted link character for character.
        assertEquals("http://shop.example.com/p?access_token=", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
    }
}
