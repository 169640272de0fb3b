/*
 * Holds one row of the address list shown by AddressAct and binds an Address into it. fillData
 * sets the texts, shows the delete/edit bar only in manager mode and installs fresh click
 * listeners that capture this row's address. A row tap opens AddAddrAct for editing in manager
 * mode, or in selection mode broadcasts the address on ACTION_CHANGE_ADDRESS_CHOOSE and closes
 * act. Deletion goes through delAction, which reports success as an ACTION_CREATE_ADDRESS_DEL
 * broadcast carrying the address id rather than changing the list itself.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.address.Address;

public class AddrItemView extends RecyclerView.ViewHolder {

    private Context context;

    @BindView(R.id.ll_item)
    LinearLayout ll_item;
    @BindView(R.id.tv_nm)
    TextView tv_nm;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.ll_btm)
    LinearLayout ll_btm;
    @BindView(R.id.ll_del)
    LinearLayout ll_del;
    @BindView(R.id.ll_change)
    LinearLayout ll_change;

    public AddrItemView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Must be called on every bind: listeners are replaced each time, so a recycled holder never
     * acts on the address it showed before. The delete and change listeners are set even when the
     * bar is hidden.
     */
    public void fillData(final AddressAct act, final Address address, final boolean isManager){
        context = act;
        if (address.getNm()!=null){
            tv_nm.setText(address.getNm());
        }
        if (address.getMobile()!=null){
            tv_phone.setText(address.getMobile());
        }
        if (address.getAddr()!=null){
            tv_addr.setText(address.getAddr());
        }
        if (isManager){
            ll_btm.setVisibility(View.VISIBLE);
        }else {
            ll_btm.setVisibility(View.GONE);
        }

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isManager){//管理地址
                    Intent intent = new Intent(act, AddAddrAct.class);
                    intent.putExtra("address", address);
                    act.startActivity(intent);
                }else {//选择地址
                    Intent intent = new Intent("ACTION_CHANGE_ADDRESS_CHOOSE");
                    intent.putExtra("address", address);
                    LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                    act.finish();
                }
            }
        });

        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAction(act, address.getAddrId());
            }
        });
        ll_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AddAddrAct.class);
                intent.putExtra("address", address);
                act.startActivity(intent);
            }
        });
    }

    /**
     * Failures are ignored. Only a successful delete sends the broadcast, which leaves removing
     * the row to whoever receives it.
     */
    private void delAction(final AddressAct act, final String addrId){
        AddrUtils.delAddr(act, addrId, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                Intent intent = new Intent("ACTION_CREATE_ADDRESS_DEL");
                intent.putExtra("addrId", addrId);
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

}
