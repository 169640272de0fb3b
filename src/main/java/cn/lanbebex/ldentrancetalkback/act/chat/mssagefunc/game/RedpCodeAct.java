/*
 * Shows a QR code made from the URL in the launching intent's "url" extra and lets the user save
 * the card around it to the photo album. onCreate reads the URL, binds the views and then calls
 * initView, which sets up the header, turns the right-hand slot into a save text button and builds
 * the QR bitmap. The save button does nothing unless that bitmap was built, and onDestroy recycles
 * it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

public class RedpCodeAct extends BaseAct{

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.iv_qc_code)
    ImageView iv_qc_code;
    @BindView(R.id.ll_redp_bg)
    LinearLayout ll_redp_bg;

    private Context mContext;
    private String url;

    private Bitmap bmpQc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_redp_code);
        mContext=this;

        // Read before initView runs, because initView encodes this value into the QR bitmap.
        url = (String) getIntent().getSerializableExtra("url");

        // Binding has to come before initView, which reads every bound view.
        ButterKnife.bind(this);
        initView();
    }

    void initView(){
        super.initView("微信现金红包", tv_title, iv_left, null, this, ll_bg);

        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bmpQc!=null)saveQc();
            }
        });

        bmpQc = BitmapUtil.createQRCodeByString(url);
        if(bmpQc!=null){
            iv_qc_code.setDrawingCacheEnabled(true);
            iv_qc_code.buildDrawingCache();
            iv_qc_code.setImageBitmap(bmpQc);
        }
    }

    private void saveQc(){
        if(FileUitl.spaceEnough(mContext)){

            // The layout is copied through its drawing cache, so the cache is switched on only for
            // the length of this capture.
            ll_redp_bg.setDrawingCacheEnabled(true);
            ll_redp_bg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // Copies the cache into a new bitmap first, because turning the cache off on the next
            // line destroys the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(ll_redp_bg.getDrawingCache());
            ll_redp_bg.setDrawingCacheEnabled(false);

            FileUitl.savePicToAlbum(mContext, bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The check stops a second recycle when the bitmap was never made or is already recycled.
        if(bmpQc!=null&&!bmpQc.isRecycled()){
            bmpQc.recycle();
            bmpQc = null;
        }
    }
}
