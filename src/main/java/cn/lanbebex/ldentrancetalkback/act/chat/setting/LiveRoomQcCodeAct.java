/*
 * Shows a share card for a live room group, with its name, number, icon and a QR code that encodes
 * a share link, and lets the user save the card to the album as an image. onCreate reads the SyLR
 * from the "gp" extra. initView then wires the title bar and the save button, starts a click trace
 * service and schedules createQr 300 ms later. createQr fills the card and sets bmpQc. The save
 * button does nothing until bmpQc exists, and onDestroy recycles it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveRoomQcCodeAct extends BaseAct {


    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private ImageView iv_head;
    private TextView tv_gp_name;
    private TextView tv_gp_num;
    private ImageView iv_qc_code;
    /**
     * Read from the "gp" extra in onCreate; createQr checks it for null before using it.
     */
    SyLR gp;
    private Bitmap bmpQc;
    private LinearLayout code_bg;
    private TextView tv_sy_scan_qc_join_gp;
    /**
     * Base share URL from resources, used as the start of the link the QR code encodes.
     */
    private String http_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lr_qc_code);
        http_url = getString(R.string.http_share_url);
        gp = (SyLR)getIntent().getSerializableExtra("gp");
        initView();
    }



    void initView(){
        ll_bg = (LinearLayout)findViewById(R.id.ll_bg);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_right = (ImageView)findViewById(R.id.iv_right);
        tv_right = (TextView)findViewById(R.id.tv_right);
        super.initView(getString(R.string.lb_live_room_qc),tv_title,iv_left, null,this,ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before the QR bitmap exists would capture a card without a code, so the
                // tap is ignored until createQr has produced bmpQc.
                if(bmpQc != null) {
                    saveQc();
                }
            }
        });

        iv_head = (ImageView)findViewById(R.id.iv_head);
        code_bg = (LinearLayout)findViewById(R.id.code_bg);

        tv_gp_name = (TextView)findViewById(R.id.tv_gp_name);
        iv_qc_code = (ImageView)findViewById(R.id.iv_qc_code);
        tv_gp_num = (TextView)findViewById(R.id.tv_gp_num);
        tv_sy_scan_qc_join_gp = (TextView)findViewById(R.id.tv_sy_scan_qc_join_gp);
        SpannableString joinText = new SpannableString(getString(R.string.lb_sy_scan_qc_join_sq));

        tv_sy_scan_qc_join_gp.setText(joinText);

        // createQr runs 300 ms after the views are found, posted on the handler of the thread that
        // calls initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createQr();
            }
        },300);
        // 行为跟踪
        Intent itIntent=new Intent(mContext,ClickActionTraceService.class);
        // The TAP_GPB_QR action is sent to the trace service, with the group number as the ext
        // extra when one is set.
        itIntent.putExtra("act","TAP_GPB_QR");
        if(!StringUtils.isEmpty(gp.getGno())) {
            itIntent.putExtra("ext", gp.getGno());
        }
        mContext.startService(itIntent);
    }

    private void createQr(){
        if(gp != null){

            if(!StringUtils.isEmpty(gp.getNm())) {
                tv_gp_name.setText(gp.getNm());
            }

            if(!StringUtils.isEmpty(gp.getGno())) {
                tv_gp_num.setText("[" + "社群号："  + gp.getGno() + "]");
            }

            if(!StringUtils.isEmpty(gp.getIco())) {
                ImageLoader.getInstance().displayImage(gp.getIco(), iv_head, ImageUtil.getHeadOptionsInstance());
            }else{
                iv_head.setImageResource(R.drawable.head_no_c);
            }

            if(!StringUtils.isEmpty(gp.getGno())) {
                // For gno 1001 the link is http_url followed by "/jumpSq.html?gno=1001". When an
                // openId is stored for the login, "&openId=" and that id are appended.
                String qcUrl = http_url + "/jumpSq.html?gno=" + gp.getGno();

                if(LoginDao.getOpenId(mApp.db) != null) {
                    qcUrl = qcUrl + "&openId=" + LoginDao.getOpenId(mApp.db);
                }

                if(!StringUtils.isEmpty(qcUrl)) {
                    bmpQc = BitmapUtil.createQRCodeByString(qcUrl);
                    if(bmpQc != null) {
                        iv_qc_code.setDrawingCacheEnabled(true);
                        iv_qc_code.buildDrawingCache();
                        iv_qc_code.setImageBitmap(bmpQc);
                    }
                }
            }
        }
    }



    private void saveQc(){
        // 保存文件之前先检查空间是否足够
        if (!FileUitl.spaceEnough(mContext)) {
            return;
        }

        // The whole code_bg card is captured, not just the QR view, so the saved image also holds
        // the name, number and icon.
        code_bg.setDrawingCacheEnabled(true);
        code_bg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The bitmap handed to savePicToAlbum is created from the drawing cache before caching is
        // turned off on the next line, because turning it off discards the cache.
        Bitmap cacheBitmap = Bitmap.createBitmap(code_bg.getDrawingCache());
        code_bg.setDrawingCacheEnabled(false);

        FileUitl.savePicToAlbum(mContext,cacheBitmap);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the QR bitmap's pixel memory when the screen is destroyed. The null and
        // isRecycled checks cover a screen closed before createQr ran, or one whose group had no
        // number.
        if(bmpQc != null && !bmpQc.isRecycled()) {
            bmpQc.recycle();
            bmpQc = null;
        }
    }
}
