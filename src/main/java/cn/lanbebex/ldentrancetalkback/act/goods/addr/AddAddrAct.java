/*
 * Lets the user enter or edit a recipient name, phone and delivery address, then submit it.
 * onCreate reads an optional Address from the "address" extra. initView prefills the fields and
 * wires the watchers, and getDefaultAddr loads recent address strings into the list below. Every
 * edit runs updateCommit, which styles the commit button by whether all three fields are filled
 * and, for an existing address, switches to save mode once any field differs. On commit, an
 * unchanged address is broadcast as is; otherwise saveAddr or updateAddr validates and calls
 * AddrUtils, and a success broadcasts the returned Address on ACTION_CHANGE_ADDRESS_CHOOSE and
 * finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.addr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.RecentAddrsResp;
import cn.lanbebex.ldentrancetalkback.model.address.Address;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAddrAct extends BaseAct implements View.OnClickListener{

    /**
     * Index into addrList of the row last picked through selectAddr, kept in step with
     * adapter.selectItem.
     */
    private int currentIdx; //当前选择的地址index

    /**
     * Recent address strings shown in lv_addr. It starts empty and is replaced wholesale when
     * getDefaultAddr succeeds, so index lookups must use the current list.
     */
    private List<String> addrList = new ArrayList<>();

    /**
     * True means commit must save to the server. It starts true when no address was passed and is
     * only ever set to true afterwards, so editing a field back to its old value keeps save mode.
     */
    private boolean isChange = false;

    private GoodsAddrViewAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_commit)
    TextView tv_commit;

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_nm)
    EditText et_nm;
    @BindView(R.id.et_addr)
    EditText et_addr;
    @BindView(R.id.lv_addr)
    RecyclerView lv_addr;
    @BindView(R.id.lv_title)
    TextView lv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * The address being edited, from the "address" extra; null means a new address is created.
     * updateAddr dereferences it, so it must only run when this is non-null.
     */
    private Address address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_add_addr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Read before initView, which prefills the fields from it.
        address = (Address) getIntent().getSerializableExtra("address");
        // Views must be bound before initView touches them. getDefaultAddr comes after initView
        // because its callback writes to the adapter created there.
        ButterKnife.bind(this, this);
        initView();
        getDefaultAddr();
    }

    public void initView(){
        super.initView("收货地址", tv_title, iv_left, null, this, null);
        // The fields are filled before the watchers are attached below, so these setText calls do
        // not trigger updateCommit; it is called once explicitly instead.
        if (address!=null){
            if (address.getNm()!=null){
                et_nm.setText(address.getNm());
                // Puts the cursor at the end of the prefilled name.
                if (et_nm.getText().length()>0){
                    et_nm.setSelection(et_nm.getText().length());
                }
            }
            if (address.getMobile()!=null){
                et_phone.setText(address.getMobile());
            }
            if (address.getAddr()!=null){
                et_addr.setText(address.getAddr());
            }
            updateCommit();
        }else {
            isChange = true;
            tv_commit.setText("保存并使用该地址");
        }
        tv_commit.setClickable(false);
        et_nm.addTextChangedListener(new NmWatcher());
        et_phone.addTextChangedListener(new PhoneWatcher());
        et_addr.addTextChangedListener(new AddrWatcher());
        iv_left.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        et_addr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only hardware Enter key events (a non-null event with KEYCODE_ENTER),
                // so Enter skips the default handling. IME actions that arrive with a null event
                // return false and are handled normally.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;
                else
                    return false;
            }
        });
        LinearLayoutManager layoutManger = new LinearLayoutManager(mContext);
        lv_addr.setLayoutManager(layoutManger);
        // The adapter starts with the empty list; getDefaultAddr later swaps adapter.list
        // directly.
        adapter = new GoodsAddrViewAdapter(this, addrList);
        lv_addr.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the chosen recent address into the address field and highlights that row. For an index
     * outside addrList the catch swallows the error, leaving the field unchanged while the index
     * is still stored and highlighted.
     */
    public void selectAddr(int idx){
        currentIdx = idx;
        try{
            et_addr.setText(addrList.get(currentIdx));
        }catch (Exception e){

        }
        adapter.selectItem = currentIdx;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;

            // With an unchanged existing address, commit broadcasts it without a server call. A
            // changed existing address goes through updateAddr with its id. With no address, both
            // branches call saveAddr, and isChange is already true then.
            case R.id.tv_commit:
                if (isChange){
                    if (address!=null){
                        updateAddr();
                    }else {
                        saveAddr();
                    }
                }else {
                    if (address!=null){
                        Intent intent = new Intent("ACTION_CHANGE_ADDRESS_CHOOSE");
                        intent.putExtra("address", address);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        finish();
                    }else {
                        saveAddr();
                    }
                }
                break;
        }
    }

    /**
     * Each of the three watchers only reruns updateCommit after every edit, so the button state
     * reflects all fields, not just the edited one.
     */
    class NmWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommit();
        }
    }

    class PhoneWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommit();
        }
    }

    class AddrWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommit();
        }
    }

    /**
     * Enables the commit button only when none of the three fields is empty; whitespace counts as
     * content.
     */
    private void updateCommit(){
        String nm = et_nm.getText().toString();
        String phone = et_phone.getText().toString();
        String addr = et_addr.getText().toString();
        if (nm.length()>0 && phone.length()>0 && addr.length()>0){
            tv_commit.setBackground(getResources().getDrawable(R.drawable.bd_rc_goods_addr_btn_a));
            tv_commit.setClickable(true);
        }else {
            tv_commit.setBackground(getResources().getDrawable(R.drawable.bd_rc_goods_addr_btn));
            tv_commit.setClickable(false);
        }
        if (address!=null){
            // Uses String.equals against the getters, so a null getter counts as different. For
            // example, an address with a null mobile gives "".equals(null) false, and the first
            // call from initView already switches to save mode.
            if (!nm.equals(address.getNm())||!phone.equals(address.getMobile())||!addr.equals(address.getAddr())){
                isChange = true;
                tv_commit.setText("保存并使用该地址");
            }
        }
    }

    /**
     * Validates in order name, name length, phone, phone length and address, showing the first
     * failing message and returning. For example, the 10-digit phone "1381234567" passes the empty
     * check but fails the length-11 check; only the length of the phone is checked, not its
     * characters.
     */
    private void saveAddr(){
        String nm = et_nm.getText().toString();
        String phone = et_phone.getText().toString();
        String addr = et_addr.getText().toString();
        if (StringUtils.isEmpty(nm)){
            DialogUtils.showMessage(mContext, "请输入收件人名字");
            return;
        }
        // Length is measured by StringUtils.getStrLength, with a limit of 10.
        if (StringUtils.getStrLength(et_nm.getText().toString())>10){
            DialogUtils.showMessage(mContext, "收件人名字不能超过5个中文字");
            return;
        }
        if (StringUtils.isEmpty(phone)){
            DialogUtils.showMessage(mContext, "请输入收件人电话号码");
            return;
        }
        if (phone.length()!=11){
            DialogUtils.showMessage(mContext, "请输入正确电话号码");
            return;
        }
        if (StringUtils.isEmpty(addr)){
            DialogUtils.showMessage(mContext, "请输入收件人详细地址");
            return;
        }
        // On failure nothing is shown and the screen stays open. On success the broadcast and
        // finish run 300 ms after the success message.
        AddrUtils.saveAddr(mContext, nm, phone, addr, new ActionCallbackListener<Address>() {
            @Override
            public void onSuccess(final Address data) {
                DialogUtils.showMessage(mContext, "保存成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("ACTION_CHANGE_ADDRESS_CHOOSE");
                        intent.putExtra("address", data);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        finish();
                    }
                }, 300);

            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Fills the recent-address list from AddrUtils.getDefaultAddr. Only a non-null, non-empty list
     * replaces addrList and adapter.list, and both must be set because the adapter holds its own
     * reference. That case also makes the list and its title visible; otherwise they keep their
     * layout visibility.
     */
    private void getDefaultAddr(){
        AddrUtils.getDefaultAddr(mContext, new ActionCallbackListener<RecentAddrsResp>() {
            @Override
            public void onSuccess(RecentAddrsResp data) {
                if (data!=null && data.getRecentAddrs()!=null && data.getRecentAddrs().size()>0){
                    addrList = data.getRecentAddrs();
                    adapter.list = data.getRecentAddrs();
                    try{
                        if (address!=null && address.getAddr()!=null){
                            // Highlights the first entry equal to the current address text. For
                            // example, recents ["A", "B"] with address "B" give selectItem 1; no
                            // match leaves selectItem as it was.
                            for (int i = 0; i < addrList.size(); i++) {
                                if (addrList.get(i).equals(address.getAddr())){
                                    adapter.selectItem = i;
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                    adapter.notifyDataSetChanged();
                    lv_title.setVisibility(View.VISIBLE);
                    lv_addr.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Same validation as saveAddr, then sends the edited fields with the existing address id. The
     * success message is skipped if the activity is already finishing, but the delayed broadcast
     * and finish still run.
     */
    private void updateAddr(){
        String nm = et_nm.getText().toString();
        String phone = et_phone.getText().toString();
        String addr = et_addr.getText().toString();
        if (StringUtils.isEmpty(nm)){
            DialogUtils.showMessage(mContext, "请输入收件人名字");
            return;
        }
        if (StringUtils.getStrLength(et_nm.getText().toString())>10){
            DialogUtils.showMessage(mContext, "收件人名字不能超过5个中文字");
            return;
        }
        if (StringUtils.isEmpty(phone)){
            DialogUtils.showMessage(mContext, "请输入收件人电话号码");
            return;
        }
        if (phone.length()!=11){
            DialogUtils.showMessage(mContext, "请输入正确电话号码");
            return;
        }
        if (StringUtils.isEmpty(addr)){
            DialogUtils.showMessage(mContext, "请输入收件人详细地址");
            return;
        }
        AddrUtils.updateAddr(mContext, nm, phone, addr, address.getAddrId(), new ActionCallbackListener<Address>() {
            @Override
            public void onSuccess(final Address data) {
                if (!isFinishing()){
                    DialogUtils.showMessage(mContext, "保存成功");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("ACTION_CHANGE_ADDRESS_CHOOSE");
                        intent.putExtra("address", data);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        finish();
                    }
                }, 300);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }
}
