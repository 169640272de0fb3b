/*
 * Lets the user set the fee for a group, or for a live room when the group's type is "25", and
 * saves it to the server. onCreate reads the group number, the stored fee and the group from the
 * intent. initView shows the fee divided by 1000, wires the back and save buttons, and requests
 * the wallet profile, whose reply turns tv_pay_stat into a link to a wallet web page. Saving
 * checks the input, posts the entered value times 1000, and blocks repeat taps through isLoading
 * until the handler or onFail clears it. The save handler broadcasts a group-pay update on success
 * and closes the page.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.my.MyWalletWebAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class GpPaymentAct extends BaseAct implements HttpUtil.HttpCallBack
{
    private static final String TAG = "GpPaymentAct";
    private ImageView iv_right;
    private ImageView iv_left;
    private LinearLayout ll_bg;
    /**
     * Group number from the intent; if it is null or empty, Save closes the page without sending
     * anything.
     */
    private String gno;
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_group_id;
    private TextView tv_pay_stat;
    /**
     * Stored fee as a decimal integer string; null is replaced with "0" before it is parsed.
     */
    private String price;
    private MyProgressDialog progressDialog;
    /**
     * Group passed in the intent; only its type is read here, to pick the title, while saving
     * looks the group up again in GpDao.
     */
    private SyLR gp;
    /**
     * Handle of the latest request, delivered through getHttp and cancelled in onDestroy.
     */
    private org.xutils.common.Callback.Cancelable canceable;
    /**
     * True from the moment a save request is posted until its handler or onFail runs; while true,
     * further Save taps return at once.
     */
    private boolean isLoading = false;


    @Override protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_gp_setting_payment );

        gno = getIntent().getStringExtra( "gno" );
        price = getIntent().getStringExtra( "price" );
        gp = (SyLR)getIntent().getSerializableExtra( "gp" );

        initView();
    }

    void initView()
    {
        ll_bg = (LinearLayout)findViewById( R.id.ll_bg );
        tv_title = (TextView)findViewById( R.id.tv_title );
        iv_right = (ImageView)findViewById( R.id.iv_right );
        iv_left = (ImageView)findViewById( R.id.iv_left );
        tv_right = (TextView)findViewById( R.id.tv_right );
        // A type of "25" gets the live-fee title; any other type, or a missing group, gets the
        // group-fee title.
        if ( gp != null && "25".equals( gp.getTp() ) )
        {
            super.initView( getString( R.string.lb_live_fee_set ), tv_title, iv_left, iv_right, this, ll_bg );
        } else
        {
            super.initView( getString( R.string.lb_group_fee_set ), tv_title, iv_left, iv_right, this, ll_bg );
        }
        tv_pay_stat = (TextView)findViewById( R.id.tv_pay_stat );

        et_group_id = (EditText)findViewById( R.id.et_group_id );
        et_group_id.addTextChangedListener( textWatcher );
        et_group_id.setFocusable( true );
        et_group_id.setFocusableInTouchMode( true );
        et_group_id.requestFocus();

        if ( price == null )
        {
            price = "0";
        }
        // Price must be a decimal integer string, divided by 1000 for display: "12000" shows 12,
        // "123456" shows 123.
        if ( price.length() >= 5 )
        {
            et_group_id.setText( Integer.parseInt( price ) / 1000 + "" );
        } else
        {
            et_group_id.setText( Integer.parseInt( price ) / 1000 + "" );
        }
        // Puts the cursor after the shown fee, so typing appends to the number.
        et_group_id.setSelection( et_group_id.getText().toString().length() );

        iv_left.setImageResource( R.drawable.title_bar_return_selector );
        iv_left.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                finish();
            }
        } );

        iv_right.setVisibility( View.GONE );
        tv_right.setVisibility( View.VISIBLE );
        tv_right.setText( getString( R.string.lb_fee_save ) );
        tv_right.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                saveGrpPayment();
            }
        } );
        // The wallet link is loaded after the views exist, because its handler writes to
        // tv_pay_stat.
        loadWall();
    }

    /**
     * 加载钱包信息
     */
    private void loadWall()
    {
        // The profile request carries no body parameters; its reply is parsed as a LoginUser.
        RequestParams params = new RequestParams( getResources().getString( R.string.http_service_url ) + "/base/profile/v2/gUp" );
        HttpUtil.getInstance().HttpPost( params, loadWallHanlder, null, this );
    }

    @SuppressLint("HandlerLeak") private Handler loadWallHanlder = new Handler()
    {
        @Override public void handleMessage( Message msg )
        {
            // Only a reply with what 0 and a non-null body is used; anything else leaves
            // tv_pay_stat without a click action.
            if ( msg.what == 0 )
            {
                if ( msg.obj != null )
                {
                    LoginUser surLoginUser = LoginUser.fromJson( msg.obj.toString() );
                    if ( surLoginUser != null && !StringUtils.isEmpty( surLoginUser.getWurl() ) )
                    {
                        // The tag holds the wallet URL with the login token appended, and the
                        // click listener reads it back as the page to open.
                        tv_pay_stat.setTag( surLoginUser.getWurl() + LoginDao.getToken( mApp.db ) );
                        tv_pay_stat.setOnClickListener( new View.OnClickListener()
                        {
                            @Override public void onClick( View v )
                            {
                                Intent intent = new Intent( mContext, MyWalletWebAct.class );
                                intent.putExtra( "url", v.getTag().toString() );
                                startActivity( intent );
                            }
                        } );
                    }
                }
                return;
            }
        }
    };

    /**
     * 保存群付费设置
     */
    private void saveGrpPayment()
    {
        // 正在请求服务器 停止点击
        if ( isLoading )
        {
            return;
        }
        // Without a group number there is nothing to save, so the page simply closes.
        if ( gno == null )
        {
            finish();
            return;
        } else if ( gno.length() == 0 )
        {
            finish();
            return;
        }
        // An empty field closes the page without a request, so clearing the fee leaves the stored
        // value as it was.
        if ( StringUtils.isEmpty( et_group_id.getText().toString() ) )
        {
            finish();
            return;
        }
        // Above 9999 the page stays open with a message; for example, "10000" is refused, while
        // "9999" goes on to be sent.
        if ( Float.parseFloat( et_group_id.getText().toString() ) > 9999 )
        {
            DialogUtils.showMessage( mContext, getString( R.string.lb_reward_not_more_9999 ) );
            return;
        }
        RequestParams params = new RequestParams( getResources().getString( R.string.http_service_url ) + "/god/group/018310" );
        params.addBodyParameter( "gno", gno );
        // The group name is read from the local database and sent only when the group is stored
        // there.
        SyLR gp = GpDao.getSyGp( mApp.db, gno );
        if ( gp != null )
        {
            params.addBodyParameter( "gn", gp.getNm() );
        }
        // The reverse of the display scaling: entering "12" sends ep "12000".
        params.addBodyParameter( "ep", (Integer.parseInt( et_group_id.getText().toString() ) * 1000) + "" );
        DialogUtils.showProgress( TAG, mContext, "", false );
        isLoading = true;
        HttpUtil.getInstance().HttpPost( params, saveGrpPaymentHanlder, null, this );
    }

    @SuppressLint("HandlerLeak") private Handler saveGrpPaymentHanlder = new Handler()
    {
        @Override public void handleMessage( Message msg )
        {

            // Runs for every reply, so the progress dialog and the loading flag are always reset,
            // and the page closes whether or not the save worked.
            DialogUtils.disProgress( TAG );
            isLoading = false;
            if ( msg.what == 0 && msg.obj != null )
            {
                // The update broadcast goes out only for what 0 with a non-null body.
                Intent intent = new Intent( "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY" );
                sendBroadcast( intent );
            }
            finish();
        }
    };

    /**
     * 群付费文本框监听
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
        }

        @Override public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            // Warns on every edit that goes above 9999 but keeps the text; saveGrpPayment repeats
            // the check before sending.
            if ( s.length() > 0 )
            {
                if ( Float.parseFloat( "" + s ) > 9999 )
                {
                    DialogUtils.showMessage( mContext, getString( R.string.lb_reward_not_more_9999 ) );
                    return;
                }
            }

        }

        @Override public void afterTextChanged( Editable s )
        {

        }
    };

    /**
     * On failure the page stays open, with the flag cleared, so Save can be tapped again.
     */
    @Override public void onFail( RequestParams params, Handler handler, RespData respData )
    {
        isLoading = false;
        DialogUtils.disProgress( TAG );
        DialogUtils.showMessage( mContext, getString( R.string.msg_err_server ) );
    }

    @Override public void onSuccess( RequestParams params, Handler handler, RespData respData )
    {
        // Hands the request, its handler and the response back to HttpUtil.HttpPost.
        HttpUtil.getInstance().HttpPost( params, handler, respData, this );
    }

    @Override public void getHttp( org.xutils.common.Callback.Cancelable canceable )
    {
        // Only the most recent handle is kept, so onDestroy cancels just that one request.
        this.canceable = canceable;
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        if ( progressDialog != null )
        {
            progressDialog.dismiss();
        }
        // Closes any progress dialog still shown under this TAG if the page is left while a save
        // is in progress.
        DialogUtils.disProgress( TAG );
        if ( canceable != null )
        {
            canceable.cancel();
            canceable = null;
        }
    }
}
