/*
 * Shows a group card with its name, number and a QR code that encodes a share link built from the
 * share URL, a group marker string and the group number, and saves the card to the photo album.
 * onCreate reads the group from the intent. initView fills the views, builds the QR bitmap and
 * starts ClickActionTraceService with the event "TAP_GPB_QR". The Save button works only once a
 * bitmap exists, and onDestroy recycles that bitmap.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

/**
 * 群二维码生成
 */
public class GpQcCodeAct extends BaseAct
{
    /**
     * QR image; it stays null when there is no group or group number, or when generation fails,
     * and Save then does nothing.
     */
    private Bitmap bmpQc;
    /**
     * Share base URL from resources, placed at the front of the QR text.
     */
    private String http_url;

    private ImageView iv_right;
    private ImageView iv_left;
    private LinearLayout ll_bg;
    private TextView tv_title;
    private TextView tv_right;
    private LinearLayout code_bg; // 二维码背景
    private TextView tv_gp_name; // 群名
    private ImageView iv_qc_code; // 二维码
    private TextView tv_gp_num; // 群号
    private TextView tv_sy_scan_qc_join_gp; // 扫一扫二维码加入群聊天帮助
    private SyLR gp;

    @Override protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_gp_qc_code );
        http_url = getString( R.string.http_share_url );
        gp = (SyLR)getIntent().getSerializableExtra( "gp" );
        initView();
    }

    void initView()
    {
        ll_bg = (LinearLayout)findViewById( R.id.ll_bg );
        tv_title = (TextView)findViewById( R.id.tv_title );
        iv_left = (ImageView)findViewById( R.id.iv_left );
        iv_right = (ImageView)findViewById( R.id.iv_right );
        tv_right = (TextView)findViewById( R.id.tv_right );
        // No right icon is passed, so iv_right is hidden here and the text button tv_right serves
        // as Save.
        super.initView( getString( R.string.lb_gp_qc ), tv_title, iv_left, null, this, ll_bg );
        iv_right.setVisibility( View.GONE );
        tv_right.setVisibility( View.VISIBLE );
        tv_right.setText( getString( R.string.lb_save ) );
        tv_right.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                if ( bmpQc != null )
                {
                    saveQc();
                }
            }
        } );

        code_bg = (LinearLayout)findViewById( R.id.code_bg );
        tv_gp_name = (TextView)findViewById( R.id.tv_gp_name );
        iv_qc_code = (ImageView)findViewById( R.id.iv_qc_code );
        tv_gp_num = (TextView)findViewById( R.id.tv_gp_num );
        tv_sy_scan_qc_join_gp = (TextView)findViewById( R.id.tv_sy_scan_qc_join_gp );

        SpannableString spanText = new SpannableString( getString( R.string.lb_sy_scan_qc_join_gp ) );
        tv_sy_scan_qc_join_gp.setText( spanText );

        if ( gp != null )
        {
            if ( !StringUtils.isEmpty( gp.getNm() ) )
            {
                tv_gp_name.setText( gp.getNm() );
            }
            if ( !StringUtils.isEmpty( gp.getGno() ) )
            {
                tv_gp_num.setText( "[群号：" + gp.getGno() + "]" );
            }
            if ( !StringUtils.isEmpty( gp.getGno() ) )
            {
                // lb_qc_split is a format string that joins the share URL, the group marker string
                // and the group number.
                String qcText = getString( R.string.lb_qc_split, http_url, getString( R.string.lb_qc_gp ), gp.getGno() );
                if ( !StringUtils.isEmpty( qcText ) )
                {
                    bmpQc = BitmapUtil.createQRCodeByString( qcText );
                    if ( bmpQc != null )
                    {
                        iv_qc_code.setDrawingCacheEnabled( true );
                        iv_qc_code.buildDrawingCache();
                        iv_qc_code.setImageBitmap( bmpQc );
                    }
                }
            }
        }

        // The trace event is sent every time the page opens; the group number is added as "ext"
        // only when it is known.
        Intent intent = new Intent( mContext, ClickActionTraceService.class );
        intent.putExtra( "act", "TAP_GPB_QR" );
        if(gp != null && !StringUtils.isEmpty( gp.getGno() ))intent.putExtra( "ext", gp.getGno() );
        mContext.startService( intent );
    }

    /**
     * 保存二维码
     */
    private void saveQc()
    {
        // When FileUitl reports too little space, the save quietly returns without any message.
        if ( !FileUitl.spaceEnough( mContext ) )
        {
            return;
        }
        // Captures the whole code_bg card, with name, QR and number, rather than the bare QR
        // bitmap; the measure pass is done before the drawing cache is read.
        code_bg.setDrawingCacheEnabled( true );
        code_bg.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
        // Copies the cache into a new bitmap so that disabling the cache on the next line does not
        // affect the saved image.
        Bitmap bitmap = Bitmap.createBitmap( code_bg.getDrawingCache() );
        code_bg.setDrawingCacheEnabled( false );
        FileUitl.savePicToAlbum( mContext, bitmap );
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // The isRecycled check stops the bitmap from being recycled twice.
        if ( bmpQc != null && !bmpQc.isRecycled() )
        {
            bmpQc.recycle();
        }
    }
}
