/*
 * Activity that lists the user's shipping addresses. onCreate binds the views, sets up the list
 * and a local broadcast receiver, then loads addresses once through AddrUtils.getAddr. The
 * addresses list is shared with AddrViewAdapter, so the initial load and every insert, delete or
 * replace broadcast change it in place, followed by notifyDataSetChanged. The right-hand text
 * toggles a manage mode that is copied into the adapter's isManager flag, and the add button opens
 * AddAddrAct. The receiver is registered in initView and unregistered in onDestroy.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.address.Address;
import cn.lanbebex.ldentrancetalkback.model.address.AddressResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:我的收货地址
 */
public class AddressAct extends BaseAct implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.lv_addr)
    RecyclerView lv_addr;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_add_address)
    TextView tv_add_address;

    /**
     * The same list object the adapter holds; only its contents may be replaced, since assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<Address> addresses;


    private AddrViewAdapter adapter;
    private LocalReceiver localReceiver;
    /**
     * Starts false; the adapter gets this value once at construction and afterwards only through
     * the toggle in onClick.
     */
    private boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        // Binding has to come before initView, which uses every bound view.
        ButterKnife.bind(this, this);
        initView();
        // Called after initView because its callback fills the list and adapter created there.
        gData();
    }

    public void initView() {
        super.initView("我的地址", tv_title, iv_left, null, this, null);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("管理");
        iv_right.setVisibility(View.GONE);
        addresses = new ArrayList<>();
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        lv_addr.setLayoutManager(layoutManager);

        // isManager is still false at this point, so rows start in normal mode.
        adapter = new AddrViewAdapter(this, addresses, isManager);
        lv_addr.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        iv_left.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        // These three action strings must match the ones tested in LocalReceiver.onReceive and the
        // ones sent by the screens that change addresses.
        filter.addAction("ACTION_CHANGE_ADDRESS_DONE");
        filter.addAction("ACTION_CREATE_ADDRESS_DONE");
        filter.addAction("ACTION_CREATE_ADDRESS_DEL");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver, which writes to this activity's
        // list, gets no broadcasts after the activity ends.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_add_address:
                Intent intent = new Intent(mContext, AddAddrAct.class);
                mContext.startActivity(intent);
                break;
            case R.id.tv_right:
                // Pressing from normal mode (false) sets the cancel label and isManager true;
                // pressing again restores the manage label and false.
                if (isManager) {
                    tv_right.setText("管理");
                } else {
                    tv_right.setText("取消");
                }
                isManager = !isManager;
                // The adapter reads its public flag on every bind, so setting it and refreshing
                // redraws each row in the new mode.
                adapter.isManager=isManager;
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * 获取列表数据
     */
    private void gData() {
        AddrUtils.getAddr(mContext, new ActionCallbackListener<AddressResponse>() {
            @Override
            public void onSuccess(AddressResponse data) {
                // An empty reply only shows the tip view; the list and adapter are left unchanged.
                if (data.getAddrs().size() == 0) {
                    tv_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_tip.setVisibility(View.GONE);
                    addresses.clear();
                    addresses.addAll(data.getAddrs());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


    /**
     * Keeps the shared list in step with address changes made on other screens: a created address
     * goes to the top, a deleted one is removed by addrId, and a changed one replaces the entry
     * with the same addrId.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CREATE_ADDRESS_DONE".equals(intent.getAction())) {
                Address address = (Address) intent.getSerializableExtra("address");
                // Inserted at index 0 so the newest address is listed first.
                addresses.add(0, address);
                adapter.notifyDataSetChanged();
            } else if ("ACTION_CREATE_ADDRESS_DEL".equals(intent.getAction())) {
                String addrId = intent.getStringExtra("addrId");
                // Only the first entry with a matching addrId is removed before the loop stops;
                // entries whose addrId is null never match.
                if (addrId != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        Address ad = addresses.get(i);
                        if (ad.getAddrId() != null && ad.getAddrId().equals(addrId)) {
                            addresses.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("ACTION_CHANGE_ADDRESS_DONE".equals(intent.getAction())) {
                Address address = (Address) intent.getSerializableExtra("address");
                if (address != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        Address ad = addresses.get(i);
                        // Replaced at the same index so an edited address keeps its place, e.g. an
                        // edit of the item at index 2 stays at index 2.
                        if (ad.getAddrId() != null && ad.getAddrId().equals(address.getAddrId())) {
                            addresses.remove(i);
                            addresses.add(i, address);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
