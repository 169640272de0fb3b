/*
 * Shows a bottom panel for forwarding a GMsg to a friend. Tapping the friend row saves the message
 * through MsgDao, opens MyChatAct with the message and the "code" extra as tid, and finishes. The
 * background, the cancel button and the back key all slide the panel down and finish once the
 * slide ends.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.share.MyChatAct;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

/**
 * 发送给好友的界面
 */
public class TransmitToFriendAct extends BaseAct {
    private LinearLayout ll_pull;
    private View view_bg;
    //滑动动画
    private Animation bShowAction, bHiddenAction;
    /**
     * Milliseconds, used both for the slide animations and as the delay before finishing.
     */
    private int aminDuration = 300;
    private TextView tv_cancel;
    private RelativeLayout rl_friend_text;
    private String tid;
    private String bctType;
    private GMsg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_to_friend);
        // The caller's "code" extra is kept as tid and passed on to the chat screen.
        tid = getIntent().getStringExtra("code");
        msg = (GMsg) getIntent().getSerializableExtra("msg");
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
        rl_friend_text = (RelativeLayout) findViewById(R.id.rl_friend_text);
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
                hidBtnAndFinish();
            }
        });
        //转发到好友,进入聊天窗口
        rl_friend_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is saved to the local database before the chat screen opens with it.
                MsgDao.saveGmsg(mApp.db, msg);
                Intent intent = new Intent(mContext, MyChatAct.class);
                intent.putExtra("msg", msg);
                intent.putExtra("tid", tid);
                mContext.startActivity(intent);
                finish();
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

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back is consumed here so it runs the slide-out close instead of finishing at once; other
        // keys go to the default handling.
        if (key == KeyEvent.KEYCODE_BACK) {
            hidBtnAndFinish();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}
