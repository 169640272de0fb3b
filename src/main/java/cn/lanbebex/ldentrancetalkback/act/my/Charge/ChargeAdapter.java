/*
 * Adapter for the recharge grid, which lays out a header at position 0, one cell per option at
 * positions 1 to n, and a footer at n+1, for n+2 items in all. Binding shifts each position down
 * by one to index the option list. The selection is not kept in the adapter but in
 * ChargeAct.optId: a tap stores the option's id and rebinds every cell so the highlight moves. The
 * footer's pay button calls ChargeAct.getOrderData, which reads that same field.
 */
package cn.lanbebex.ldentrancetalkback.act.my.Charge;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.charge.ChargeModel;
import cn.lanbebex.ldentrancetalkback.model.charge.Charges;

public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the options; the header and footer are added around them by position.
     */
    private Charges chargess;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOSTER = 2;

    private ChargeAct act;

    public ChargeAdapter(Charges chargess, ChargeAct act) {
        this.chargess = chargess;
        this.act = act;
    }


    public boolean isFooster(int position) {
        // The footer comes right after the last option. With 4 options it is position 5, and with
        // an empty list it is position 1.
        if ((position == chargess.getOpts().size() + 1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_charge_header, null));
            return headerViewHolder;
        } else if (viewType == ITEM_VIEW_TYPE_FOOSTER) {
            FoosterViewHolder foosterViewHolder = new FoosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_charge_fooster, null));
            return foosterViewHolder;
        } else {
            BodyViewHolder holder = new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_charge_item, null));
            return holder;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header and footer have no data to bind and keep their inflated content.
        if (isHeader(position)) {
        } else if (isFooster(position)) {
        } else {
            // Removes the header offset, so adapter position 1 reads option index 0.
            position = position - 1;
            ChargeModel item = chargess.getOpts().get(position);
            BodyViewHolder mBodyViewHolder = (BodyViewHolder) holder;
            mBodyViewHolder.getItem_disp().setText(item.getDisp());
            mBodyViewHolder.getItem_disp2().setText(item.getDisp2());

            // The selected look is chosen by comparing ids with the activity's optId, so after a
            // rebind only the matching cell is highlighted.
            if (act.optId != null && act.optId.equals(item.getOptId())) {
                mBodyViewHolder.getLl_item().setBackground(act.getResources().getDrawable(R.drawable.bc_charge_item_select));
                mBodyViewHolder.getItem_disp().setTextColor(act.getResources().getColor(R.color.color_ffffff));
                mBodyViewHolder.getItem_disp2().setTextColor(act.getResources().getColor(R.color.color_ffffff));
            } else {
                mBodyViewHolder.getLl_item().setBackground(act.getResources().getDrawable(R.drawable.bc_charge_item));
                mBodyViewHolder.getItem_disp().setTextColor(act.getResources().getColor(R.color.color_29BFFF));
                mBodyViewHolder.getItem_disp2().setTextColor(act.getResources().getColor(R.color.color_29BFFF));
            }


            // The tag carries the option bound last, so the click handler reads the right item
            // even after the holder is recycled for another position.
            mBodyViewHolder.getLl_item().setTag(item);
            mBodyViewHolder.getLl_item().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeModel item = (ChargeModel) v.getTag();
                    // notifyDataSetChanged only schedules a rebind, which runs after this handler
                    // returns, so the cells are redrawn with the optId set on the next line.
                    notifyDataSetChanged();
                    act.optId = item.getOptId();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The 2 extra items are the header and the footer.
        return chargess.getOpts().size() + 2;
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (isFooster(position)) {
            return ITEM_VIEW_TYPE_FOOSTER;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    public boolean isHeader(int position) {
        if ((position == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the header's text view; the adapter itself never sets its text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_charge_header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_charge_header = itemView.findViewById(R.id.tv_charge_header);
        }

        public TextView getItem_disp() {
            return tv_charge_header;
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_disp;
        private TextView item_disp2;
        private LinearLayout ll_item;

        public BodyViewHolder(View itemView) {
            super(itemView);
            item_disp = itemView.findViewById(R.id.item_disp);
            item_disp2 = itemView.findViewById(R.id.item_disp2);
            ll_item = itemView.findViewById(R.id.ll_item);

        }

        public TextView getItem_disp() {
            return item_disp;
        }

        public TextView getItem_disp2() {
            return item_disp2;
        }

        public LinearLayout getLl_item() {
            return ll_item;
        }
    }

    public class FoosterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pay;

        public FoosterViewHolder(View itemView) {
            super(itemView);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            // The listener is set once, when the holder is created, and reaches the activity
            // through the adapter's act field.
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    act.getOrderData();

                }
            });
        }

        public TextView getTv_pay() {
            return tv_pay;
        }
    }
}
