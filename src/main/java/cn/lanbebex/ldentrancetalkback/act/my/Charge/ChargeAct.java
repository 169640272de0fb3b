/*
 * Loads recharge options from the server into a three-column grid, lets the user pick one, then
 * requests an order for it and hands that order to PaymentChannelAct. onCreate runs initView, then
 * setData, which installs an empty list and adapter, then bindData, whose reply in LoadProHandler
 * swaps in a filled adapter. ChargeAdapter writes the tapped option into the public optId field,
 * and its footer button calls getOrderData. The order reply in getOrderDataHanlder starts the
 * payment screen for a result, and a RESULT_OK from it closes this screen with RESULT_OK too.
 */
package cn.lanbebex.ldentrancetalkback.act.my.Charge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.charge.ChargeModel;
import cn.lanbebex.ldentrancetalkback.model.charge.Charges;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ChargeAct extends BaseAct {
    public static final String TAG = "ChargeAct";

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindString(R.string.charge_title)
    String title;

    private LinearLayoutManager mLayoutManager;

    private RecyclerView rc_charge;

    private Charges charges;

    private ChargeAdapter adapter;

    /**
     * Request code for PaymentChannelAct; onActivityResult only acts on this code.
     */
    private static final int EDIT_CHARGE_ACT = 0x402;

    /**
     * Id of the selected option, null until the user taps one. ChargeAdapter sets it and reads it
     * to highlight the selected cell, and getOrderData sends it to the server.
     */
    public String optId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge);
        ButterKnife.bind(this);

        initView();
        setData();
        bindData();
    }

    @SuppressLint("HandlerLeak")
    private Handler getOrderDataHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj != null) {
                DialogUtils.disProgress(TAG);
                String resp = msg.obj.toString();
                Payment obd = Payment.fromJson(resp);
                if ("0".equals(obd.getError())) {
                    Intent intent = new Intent(mContext, PaymentChannelAct.class);
                    intent.putExtra("payData", obd);
                    intent.putExtra("fromCharge", "Y");
                    intent.putExtra("unityuan", "Y");
                    startActivityForResult(intent, EDIT_CHARGE_ACT);
                }
            } else {
                DialogUtils.disProgress(TAG);
            }
        }
    };

    void initView() {
        super.initView(title, tv_title, iv_left, null, this, ll_bg);
    }

    void setData() {
        rc_charge = findViewById(R.id.rc_charge);

        mLayoutManager = new GridLayoutManager(ChargeAct.this, 3);
        // Header and footer span the full row
        ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 options, positions 0 and 6 are header and footer and take all 3 spans,
                // while positions 1 to 5 take 1 each, giving rows of 3 and 2 between them.
                if (adapter.isHeader(position)) {
                    return ((GridLayoutManager) mLayoutManager).getSpanCount();
                } else if (adapter.isFooster(position)) {
                    return ((GridLayoutManager) mLayoutManager).getSpanCount();
                }
                return 1;
            }
        });
        rc_charge.setLayoutManager(mLayoutManager);

        // Starts with an empty option list, so getItemCount is 2 and only the header and footer
        // show until the server reply arrives.
        charges = new Charges();
        List<ChargeModel> models = new ArrayList<ChargeModel>();
        charges.setOpts(models);

        adapter = new ChargeAdapter(charges, ChargeAct.this);
        rc_charge.setAdapter(adapter);
    }

    void bindData() {
        // When offline no request is sent, a message is shown, and the grid keeps only its header
        // and footer.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/order/v2/grchgOpt");
            HttpUtil.getInstance().HttpPost(params, new LoadProHandler(), null, null);
        } else
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
    }

    public void getOrderData() {
        // Stops here if no option has been tapped yet, so no order is requested without an optId.
        if (StringUtils.isEmpty(optId)) {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.charge_no_item_choose));
            return;
        }

        // The order request goes to the SSL service URL, while bindData loads the option list from
        // the plain service URL.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/rchg");
        params.addBodyParameter("optId",optId);
        // The dialog is keyed by TAG, so getOrderDataHanlder can close it by the same key.
        DialogUtils.showProgress(TAG, mContext, getString(R.string.charge_senting), false);
        HttpUtil.getInstance().HttpPost(params, getOrderDataHanlder, null, null);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // A cancelled or failed payment leaves this screen open, so the user can choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EDIT_CHARGE_ACT:
                Intent intent = new Intent();
                // Passes RESULT_OK on to whoever started this screen, then closes it.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Receives the option list from bindData; when the error code is "0", the adapter is replaced
     * rather than refilled.
     */
    private class LoadProHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                DialogUtils.disProgress(TAG);
                if (msg.what == 0) {
                    String chatInfo = msg.obj.toString();
                    charges = Charges.fromJson(chatInfo);
                    if (charges.getError().equals("0")) {
                        // The span lookup reads the adapter field, so it follows the new adapter
                        // and works out the header and footer from the new list.
                        adapter = new ChargeAdapter(charges, (ChargeAct) mContext);
                        rc_charge.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else
                DialogUtils.disProgress(TAG);
        }
    }
}
