/*
 * Row holder for a selectable address string shown in AddAddrAct. fillData sets the text, shows
 * the checked icon only when this row's position equals the selected index, and sends a click on
 * the row back to act.selectAddr with that position. ButterKnife binds the three views in the
 * constructor.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;

public class GoodsAddView extends RecyclerView.ViewHolder {
    @BindView(R.id.ll_item)
    LinearLayout ll_item;
    @BindView(R.id.tv_chooose)
    ImageView tv_chooose;
    @BindView(R.id.tv_addr)
    TextView tv_addr;

    private Context context;

    public GoodsAddView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void fillData(final AddAddrAct act, String str, final int pos, int index) {
        this.context = act;
        // A null string leaves whatever text the view already holds.
        if (str != null) {
            tv_addr.setText(str);
        }
        // Example: with index 2, only the row bound at pos 2 gets icon_goods_c and every other row
        // gets icon_goods_u_c.
        if (pos == index) {
            tv_chooose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_c));
        } else {
            tv_chooose.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_goods_u_c));
        }
        // A new listener is set on each bind, so a click always reports the pos from the most
        // recent fillData.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.selectAddr(pos);
            }
        });
    }

}
