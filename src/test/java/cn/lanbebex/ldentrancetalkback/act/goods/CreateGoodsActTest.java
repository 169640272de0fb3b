/*
 * Checks that the goods publishing screen multiplies the price field by the count field into its
 * total label, for a signed-in resident with a fractional count.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Publishing a promotional item (CreateGoodsAct). */
public class CreateGoodsActTest extends AccountTestBase {

    @Test
    public void aLimitWithAFractionBesideAPriceShowsTheTotal() throws Exception {
        signInWithProfile(PHONE);
        CreateGoodsAct act = Robolectric.buildActivity(CreateGoodsAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_amount_id)).setText("12.5");
        ((EditText) act.findViewById(R.id.et_count_id)).setText("1.5");
        // 12.5 times 1.5 is 18.75, and the label updates from the two text changes alone, with no
        // button pressed.
        assertEquals("总金额为18.75元", ((TextView) act.findViewById(R.id.tv_amt)).getText().toString());
    }
}
