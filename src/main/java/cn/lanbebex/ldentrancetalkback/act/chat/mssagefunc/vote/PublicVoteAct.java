/*
 * Shows a bottom panel listing two publish options and broadcasts the chosen one. The panel slides
 * up when the screen opens; tapping an item records its 1-based number, and confirming sends it in
 * a local broadcast as the "publish" extra and finishes. Tapping the background slides the panel
 * down before finishing, while confirming with no choice just finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class PublicVoteAct extends BaseAct {
    private View view_bg;
    private LinearLayout ll_pull;
    //滑动动画
    private Animation bShowAction, bHiddenAction;
    /**
     * Milliseconds, used both for the slide animations and as the delay before finishing.
     */
    private int aminDuration = 300;
    private TextView tv_cancel, tv_sure;
    //列表显示数据，在onCreate中初始化
    private String[] func;
    private String publish;
    private ListView dlv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be filled before initView, whose list adapter is built from this array.
        func = new String[]{getString(R.string.app_name), getString(R.string.lb_web_fee)};
        setContentView(R.layout.act_vote_public);
        initView();
        // bShowAction is created inside initView, so the slide-in can only be attached after that
        // call.
        ll_pull.setAnimation(bShowAction);
        ll_pull.setVisibility(View.VISIBLE);
    }

    public void initView() {
        view_bg = findViewById(R.id.view_bg);
        ll_pull = (LinearLayout) findViewById(R.id.ll_pull);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        dlv = (ListView) findViewById(R.id.dlv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_tv, func);
        dlv.setAdapter(adapter);
        dlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                String.valueOf(position + 1);
                //记录选择的发布方式（序号从1开始）
                publish = String.valueOf(position + 1).toString();
            }
        });
        //创建滑动动画效果
        bShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        bHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        //设置动画时间
        bShowAction.setDuration(aminDuration);
        bHiddenAction.setDuration(aminDuration);
        //点击背景关闭
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidBtnAndFinish();
            }
        });
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the background tap, cancel also finishes at once instead of only after
                // the slide-out delay.
                hidBtnAndFinish();
                finish();
            }
        });
        //发布
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publish stays null until an item has been tapped, so confirming without a choice
                // sends nothing.
                if (!StringUtils.isEmpty(publish)) {
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_PUBLIDH_TO");
                    intent.putExtra("publish", publish);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Starts the slide-out, then hides the panel and finishes after a delay equal to the animation
     * length, so the finish follows the end of the slide.
     */
    private void hidBtnAndFinish() {
        ll_pull.startAnimation(bHiddenAction);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_pull.setVisibility(View.GONE);
                finish();
            }
        }, aminDuration);
    }
}
