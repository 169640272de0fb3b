/*
 * Form for sending a group red packet with a total amount, a packet count, a note, an optional
 * location with radius and, when the "showRedpLink" extra is "Y", a link and its name. Two text
 * watchers clamp the amount and count while the user types, and the send button checks that each
 * packet falls between 0.3 and 200. saveRedpackTmp then posts the packet. When "twRedp" is "Y",
 * the server reply goes back to the caller; otherwise getRedpOrder fetches a payment order and
 * opens PaymentChannelAct. An OK result from payment sends local broadcasts keyed by the group's
 * gno and closes the screen. The location picker's result fills currentItem and the radius label,
 * which saveRedpackTmp then reads.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationSearchAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class SendRedpAct extends BaseAct implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, View.OnClickListener{

    public static final String TAG = "SendRedpAct";

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.et_amount_id)
    EditText et_amount_id;
    @BindView(R.id.et_rps_count_id)
    EditText et_rps_count_id;
    @BindView(R.id.tv_amt)
    TextView tv_amt;
    @BindView(R.id.tv_rps_d)
    TextView tv_rps_d;
    @BindView(R.id.tv_send_rp)
    TextView tv_send_rp;
    @BindView(R.id.tv_rps_cnt)
    TextView tv_rps_cnt;
    @BindView(R.id.et_rps_note_id)
    EditText et_rps_note_id;

    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.ll_rps_location)
    LinearLayout ll_rps_location;

    @BindView(R.id.sv_content)
    ScrollView sv_content;

    @BindView(R.id.ll_redp_link)
    LinearLayout ll_redp_link;

    @BindView(R.id.et_rps_link)
    EditText et_rps_link;

    @BindView(R.id.et_rps_link_nm)
    EditText et_rps_link_nm;



    private Context mContext;
    /**
     * The place picked in LocationSearchAct; while null, the packet is sent without position,
     * latitude or longitude.
     */
    private PoiItem currentItem;
    private List<PoiItem> poiItems;

    /**
     * Request codes that onActivityResult uses to tell the payment result from the location
     * result.
     */
    private static final int EDIT_CHARGE_ACT=1026;
    private static final int EDIT_Location_ACT=1027;

    InputMethodManager imm;
    /**
     * Last keyboard height reported; stays 0 until the first callback.
     */
    private float tempSoftKeybardHeight;

    /**
     * Group from the "gp" extra; its gno keys every server call and broadcast made here.
     */
    private SyLR group;
    /**
     * Radius sent with the packet; starts as the intent value and may be replaced by the value the
     * location picker returns.
     */
    private String defaultRedDistance;
    /**
     * Keeps the radius from the intent unchanged, so the picker is always handed the starting
     * value.
     */
    private String tDefaultRedDistance;
    /**
     * Upper limit on the packet count from the intent; when it is null, the count watcher caps at
     * 100000 instead.
     */
    private String maxRedCnt;
    /**
     * "Y" makes a successful save hand the result back to the caller instead of going on to
     * payment.
     */
    private String twRedp;

    private String showRedpLink;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_send_redp);

        // Extras are read before initView, which uses group and showRedpLink.
        group = (SyLR)getIntent().getSerializableExtra("gp");
        defaultRedDistance = (String) getIntent().getSerializableExtra("defaultRedDistance");
        tDefaultRedDistance = defaultRedDistance;
        maxRedCnt =(String) getIntent().getSerializableExtra("maxRedCnt");
        twRedp = (String)getIntent().getSerializableExtra("twRedp");

        showRedpLink = (String)getIntent().getSerializableExtra("showRedpLink");

        mContext=this;
        imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Registers this activity for onSoftKeyBoardChange callbacks.
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        ButterKnife.bind(this);
        initView();
    }


    void initView(){
        super.initView("发红包（极速拓客）", tv_title, iv_left, null, this, ll_bg);

        // The two watchers keep the amount and count consistent with each other as either field
        // changes.
        et_amount_id.addTextChangedListener(watcher);
        et_rps_count_id.addTextChangedListener(countWatcher);

        tv_send_rp.setOnClickListener(this);
        tv_rps_cnt.setText("本群共" + group.getPc() + "人");

        et_amount_id.requestFocus();



        ll_rps_location.setOnClickListener(this);

        // The link section stays as the layout declares it unless the extra is exactly "Y".
        if("Y".equals(showRedpLink))
            ll_redp_link.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ll_rps_location:
                Intent it = new Intent(mContext, LocationSearchAct.class);
                // The check is on the current radius, but the value passed is the original one
                // from the intent.
                if(defaultRedDistance!=null){
                    it.putExtra("defaultRedDistance",tDefaultRedDistance);
                }
                startActivityForResult(it, EDIT_Location_ACT);
                break;
            case R.id.tv_send_rp:
                sendRedp();
                break;
        }
    }

    /**
     * Hides the keyboard, checks amount and count, then enforces 0.3 to 200 per packet before
     * posting.
     */
    private void sendRedp(){
        hideSoftKeyboard(et_amount_id);
        hideSoftKeyboard(et_rps_count_id);
        // Rejects an empty field, a lone "." (which Double.valueOf cannot parse) and a zero total.
        if(et_amount_id.length()==0||".".equals(et_amount_id.getText().toString())||Double.valueOf(et_amount_id.getText().toString())==0){
            DialogUtils.showMessage(mContext, "请输入总金额");
            return;
        }

        if(et_rps_count_id.length()==0||Double.valueOf(et_rps_count_id.getText().toString())==0){
            DialogUtils.showMessage(mContext, "请输入红包个数");
            return;
        }

        String redC = et_rps_count_id.getText().toString();
        String redcA = et_amount_id.getText().toString();
        // Below 0.3 per packet, the total is raised to count × 0.3 with two decimals, for example
        // count 5 gives "1.50". The method then returns so the user can look at the new total
        // before sending again.
        if(Double.valueOf(et_amount_id.getText().toString())/Double.valueOf(redC)<0.3){
            et_amount_id.setText(String.format("%.2f", Double.valueOf(redC)*0.3));
            DialogUtils.showMessage(mContext, "每个红包不能低于0.3元");
            return;
        }

        // Above 200 per packet, only a message is shown and the amount is left as typed.
        if(Double.valueOf(et_amount_id.getText().toString())/Double.valueOf(redC)>200){
            DialogUtils.showMessage(mContext, "每个红包不能高于200元");
            return;
        }

        saveRedpackTmp();
    }

    private void saveRedpackTmp(){
        String rpName = et_rps_note_id.getText().toString();
        String rpName_nullOk = null;
        // An empty note falls back to the default greeting text.
        if(rpName==null||(rpName!=null&&rpName.length()==0)){
            rpName_nullOk= "恭喜发财";
        }else{
            rpName_nullOk=rpName;
        }
        String rpCnt = et_rps_count_id.getText().toString();
        // Converts the amount in yuan to a whole number of cents; %.0f rounds, so "12.34" becomes
        // "1234".
        String rpAmt = String.format("%.0f", Double.valueOf(et_amount_id.getText().toString()) * 100);

        String position = null;
        String lat = null;
        String lng = null;
        String distance = null;
        String quest_URL = null;
        String quest_Content = null;

        // Position joins province, city, direction and snippet with no separator, then adds a
        // space and the title; latitude and longitude come from the same place.
        if(currentItem!=null){
            position = "";
            if(currentItem.getProvinceName()!=null)
                position+=currentItem.getProvinceName();
            if(currentItem.getCityName()!=null)
                position+=currentItem.getCityName();
            if(currentItem.getDirection()!=null)
                position+=currentItem.getDirection();
            if(currentItem.getSnippet()!=null)
                position+=currentItem.getSnippet();
            if(currentItem.getTitle()!=null)
                position +=" "+currentItem.getTitle();

            lat = ""+currentItem.getLatLonPoint().getLatitude();
            lng = ""+currentItem.getLatLonPoint().getLongitude();
        }
        if(defaultRedDistance!=null){
            distance = defaultRedDistance;
        }

        // Link name and link URL are always sent, as empty strings when the section is hidden or
        // blank.
        quest_Content = et_rps_link_nm.getText().toString();
        quest_URL = et_rps_link.getText().toString();

        LoadChatDataUtils.saveRedpackTmp(mContext, group.getGno(), rpAmt, rpCnt, rpName_nullOk,
                position, lat, lng, distance, quest_Content, quest_URL, new ActionCallbackListener<RedpackTmpResp>() {

            @Override
            public void onSuccess(RedpackTmpResp data) {
                // With twRedp "Y", the RedpackTmpResp goes back to the caller under "RedpackTmp"
                // and no payment starts here.
                if("Y".equals(twRedp)){
                    Intent it=new Intent();
                    it.putExtra("RedpackTmp", data);
                    setResult(RESULT_OK, it);
                    finish();
                }else{
                    getRedpOrder(data.getRpId());
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Gets a payment order for the saved packet and opens the payment screen. Its result comes
     * back in onActivityResult under EDIT_CHARGE_ACT, which does the refresh broadcasts.
     */
    public void getRedpOrder(String rpId){
        LoadChatDataUtils.getRedpOrder(mContext, rpId, new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                Intent it=new Intent(mContext, PaymentChannelAct.class);
                it.putExtra("payData", data);
                it.putExtra("fromCharge", "Y");

                // "unityuan" marks the order amounts as being in yuan.
                it.putExtra("unityuan", "Y");//单位 元
                startActivityForResult(it, EDIT_CHARGE_ACT);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


    /**
     * Amount watcher: warns on a small total, trims extra decimals and caps the total at count ×
     * 200. Its setText calls run this watcher again on the corrected text.
     */
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, so every check uses the full current text.
            if(s.length()>0){

                String amtN = et_amount_id.getText().toString();
                String amtN_c = et_rps_count_id.getText().toString();
                String[] strPrice = amtN.split("\\.");
                // Only totals with a decimal point and more than two characters are checked; the
                // message warns when the total is under 0.3.
                if(strPrice!=null&&strPrice.length>1&&amtN.length()>2){
                    if(Double.valueOf(amtN)<0.3){
                        DialogUtils.showMessage(mContext, "每个红包不能少于0.3元");
                    }
                }
                if(strPrice!=null&&strPrice.length>1&&amtN.length()>2){
                    // The digits after the point are read as an integer; a value over 99, such as
                    // "1.234" (234), cuts the text to the whole part plus two decimals, giving
                    // "1.23".
                    if(Integer.valueOf(strPrice[1])>99){
                        et_amount_id.setText(amtN.substring(0,strPrice[0].length()+3));
                        et_amount_id.setSelection(et_amount_id.getText().length());
                    }
                }

                if(amtN_c!=null&&amtN_c.length()>0&&!".".equals(amtN)){
                    // Example: count 2 and total 450 gives 225 per packet, so the total becomes
                    // "400.0". The caret then moves to the end of the new text.
                    if(Double.valueOf(amtN)/Double.valueOf(amtN_c)>200){
                        et_amount_id.setText(""+(Double.valueOf(amtN_c)*200));
                        et_amount_id.setSelection(et_amount_id.getText().length());
                    }
                }

                // Copies the amount field, after any clamping above, into tv_amt after the prefix
                // character, and enables sending.
                tv_amt.setText("\uffe5"+et_amount_id.getText().toString());
                tv_send_rp.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Count watcher: caps the count, then moves the total back into 0.3 to 200 per packet. Each
     * amount change also fires the amount watcher.
     */
    private TextWatcher countWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length()>0){
                String amtN = et_amount_id.getText().toString();
                String amtN_c = et_rps_count_id.getText().toString();
                if(maxRedCnt!=null){
                    // Integer.valueOf expects the count field to hold digits only.
                    if(Integer.valueOf(amtN_c)>Integer.valueOf(maxRedCnt)){
                        amtN_c=maxRedCnt;
                        et_rps_count_id.setText(amtN_c);
                        et_rps_count_id.setSelection(et_rps_count_id.getText().length());
                    }
                }else{
                    if(Integer.valueOf(amtN_c)>100000){
                        amtN_c = "100000";
                        et_rps_count_id.setText("100000");
                        et_rps_count_id.setSelection(et_rps_count_id.getText().length());
                    }
                }

                if(amtN!=null&&amtN.length()>0&&!".".equals(amtN)){
                    // Example: total 500 with count 1 becomes "200".
                    if(Double.valueOf(amtN)/Double.valueOf(amtN_c)>200){
                        et_amount_id.setText(""+Integer.valueOf(amtN_c)*200);
                    }
                }
                if(amtN!=null&&amtN.length()>0&&!".".equals(amtN)){
                    // Example: total 1 with count 10 gives 0.1 per packet, so the total becomes
                    // "3.00".
                    if(Double.valueOf(amtN)/Double.valueOf(amtN_c)<0.3){
                        et_amount_id.setText(String.format("%.2f", Integer.valueOf(amtN_c)*0.3));
                    }
                }

                tv_amt.setText("\uffe5"+et_amount_id.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Creates the packet order directly and stores the returned message. Unlike saveRedpackTmp, it
     * sends no link fields and does not go through payment.
     */
    public void createRedp(){
        String rpName = et_rps_note_id.getText().toString();
        String rpName_nullOk = null;
        if(rpName==null||(rpName!=null&&rpName.length()==0)){
            rpName_nullOk= "恭喜发财";
        }else{
            rpName_nullOk=rpName;
        }
        String rpCnt = et_rps_count_id.getText().toString();
        String rpAmt = String.format("%.0f", Double.valueOf(et_amount_id.getText().toString())*100);

        String position = null;
        String lat = null;
        String lng = null;
        String distance = null;

        if(currentItem!=null){
            position = "";
            if(currentItem.getProvinceName()!=null)
                position+=currentItem.getProvinceName();
            if(currentItem.getCityName()!=null)
                position+=currentItem.getCityName();
            if(currentItem.getDirection()!=null)
                position+=currentItem.getDirection();
            if(currentItem.getSnippet()!=null)
                position+=currentItem.getSnippet();
            if(currentItem.getTitle()!=null)
                position +=" "+currentItem.getTitle();

            lat = ""+currentItem.getLatLonPoint().getLatitude();
            lng = ""+currentItem.getLatLonPoint().getLongitude();
        }
        if(defaultRedDistance!=null){
            distance = defaultRedDistance;
        }

        LoadChatDataUtils.createRedpOrder(mContext, group.getGno(), rpAmt, rpCnt, rpName_nullOk,
                position, lat, lng, distance, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                // The message is marked "Y", typed from group.getTp() and saved to the local
                // database before any screen is told to refresh.
                data.setSt("Y");
                LoadChatDataUtils.updateGmsgType(data, group.getTp());
                MsgDao.saveGmsg(mApp.db, data);

                // Closes the progress dialog that was opened under the "SendRedpAct" tag.
                DialogUtils.disProgress("SendRedpAct");

                Intent selectIntent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(selectIntent);

                Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_"+data.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                Intent refreshData = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshData);
                Intent refreshIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshIntent);
                Intent toKfI = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(toKfI);

                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Hides the keyboard only while the input method is active.
     */
    public void hideSoftKeyboard(EditText editText){
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        //键盘弹出时候调用
        if(tempSoftKeybardHeight!=0&&tempSoftKeybardHeight<softKeybardHeight&&et_rps_link.hasFocus()){
            //动态移动布局
            sv_content.smoothScrollBy(0,200);
        }
        tempSoftKeybardHeight = softKeybardHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a cancelled picker keeps the earlier place
        // and radius.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch(requestCode) {
            case EDIT_Location_ACT:
                currentItem = data.getParcelableExtra("PoiItem");

                if(currentItem!=null){
                    // The label joins city and title with no separator.
                    String position = "";
                    if(currentItem.getCityName()!=null)
                        position+=currentItem.getCityName();
                    if(currentItem.getTitle()!=null)
                        position +=""+currentItem.getTitle();

                    tv_location.setText(position);
                }

                // A radius returned by the picker replaces the current one only when it is
                // non-empty.
                if(!StringUtils.isEmpty(data.getStringExtra("defaultRedDistance"))){
                    defaultRedDistance = data.getStringExtra("defaultRedDistance");
                }
                if(defaultRedDistance!=null){
                    String location_msg ="";
                   String tempR = defaultRedDistance;
                    // Radii of 1000 or more are shown in kilometres with one decimal (1500 gives
                    // "1.5公里"); smaller ones are shown in metres ("500米").
                    if(Float.valueOf(tempR)>=1000){
                        tempR=String.format("%.1f",(double) Float.valueOf(tempR)/1000.0)+"公里";
                    }else{
                        tempR+="米";
                    }
                    location_msg="限定该位置"+tempR+"范围内可以抢红包";
                    tv_rps_d.setText(location_msg);
                }
                break;
            // Payment finished: the broadcasts keyed by the group's gno ask other screens to
            // reload chat and group data, then this screen closes.
            case EDIT_CHARGE_ACT:
                // 数据更新
                Intent mIntent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GET_CHAT_NEW" + group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent1);

                Intent selectIntent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(selectIntent);

                Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_"+group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                //发送一个Action广播
                Intent refreshData = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshData);

                Intent refreshIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshIntent);

                Intent toKfI = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + group.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(toKfI);

                finish();
                break;
        }
    }
}
