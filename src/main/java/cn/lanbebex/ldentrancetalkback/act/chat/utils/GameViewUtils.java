/*
 * Builds and runs a football mini-game overlay on top of a chat screen's root `FrameLayout`
 * (`rl_main`), then shows its result and may move the user to another group. `createFootballView`
 * inflates the overlay from `shakeModel`, filling the kicker card and the source-group card and
 * wiring their taps. `footballPathAnimator` and `createTaoAni` fly the ball and the net along
 * paths to one of six goal slots. `aniSuperise` and `createSupriseView` play a timed reward-pool
 * sequence that always ends in `catchBallAni`; that call removes the overlay and passes a defend
 * result to `footballTipView`. Public boolean flags shared across these methods block repeated
 * taps and track the phases.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.football.FootballGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.football.FootballGridView;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.view.MarqueTextView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundRectCornerImageView;
import cn.lanbebex.ldentrancetalkback.app.AppManager;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.ShakeModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoundPlayUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Keeps every view, sound and flag in public fields. `context`, `rl_main`, `width`, `shakeModel`,
 * `gp` and `forbidden` are never assigned in this class, so the owning screen must fill them
 * before calling `createFootballView`.
 */
public class GameViewUtils {

    /**
     * The chat activity serves as the inflation and resource context. `hideFootballTipView` also
     * checks whether it is finishing.
     */
    public ChatAct context;
    public LayoutInflater mInflater;
    /**
     * Used in pixel arithmetic next to `dip2px` results, in the surprise layout and in the path
     * methods.
     */
    public int width;
    public int height;
    public MyApp mApp;

    /**
     * Sound ids and pools filled lazily by `createSurpriseSound`. Each pool holds one stream and
     * loads one raw clip.
     */
    public int mbigSurpirseAudio;
    public SoundPool mbigSurpirseSoundPool;
    public int mSurpirseAudio;
    public SoundPool mSurpirseSoundPool;

    /**
     * Root of the overlay. Its measured width and height drive the path maths in
     * `footballPathAnimator` and `createTaoAni`, so they are zero until it has been laid out
     * inside `rl_main`.
     */
    public View footballView;
    public ImageView iv_fooball_bg;
    public ImageView football_cancel;
    public FootballGridView football_view;
    public ImageView iv_football;
    public ImageView football_tao;
    public ImageView football_long;
    public ImageView iv_football_player;
    public FrameLayout fl_from_gp;
    public RoundRectCornerImageView foot_gp_header;
    public TextView foot_gp_title;
    public TextView foot_gp_name;
    public TextView foot_gp_cnt;
    public TextView foot_gp_prods;
    public LinearLayout ll_player_info;
    public RoundRectCornerImageView foot_player_header;
    public TextView foot_player_title;
    public TextView foot_player_name;
    public TextView foot_player_shot;
    public TextView foot_player_goal;
    /**
     * Cover image of the reward sequence. `createSurpriseAllView` creates a new one for each run,
     * and delayed tasks in `createSupriseView` resize it, animate it and finally remove it from
     * `fl_surprise`.
     */
    private ImageView surpriseAllImageView;

    /**
     * Shake result that feeds the whole overlay: kicker user, source group, shot position,
     * surprise-pool slot and images, and the jump flag read in `hideFootballTipView`.
     */
    public ShakeModel shakeModel;
    public boolean movingBall = false;
    /**
     * Only the exact string "Y" selects the own-shot layout. Null or any other value is treated as
     * an opponent kicking at this user.
     */
    public String isShot;
    /**
     * Cleared when the overlay is cancelled and when the result tip hides. It is set back to true
     * just before the jump to another group.
     */
    public  boolean isShake;//表示现在是否已经摇动了
    /**
     * Compared as a string with `shakeModel.getPos()` in `catchBallAni`. A null value counts as a
     * failed defence.
     */
    public String catchPos;//捕获的位置


    /**
     * Current group. Its `gno` is compared with the shake's group to decide whether the source
     * card is shown and whether a jump happens.
     */
    public SyLR gp;
    public GroupForbidden forbidden;

    private LayoutInflater surpriseInflater;
    private View surpriseView;
    public FrameLayout rl_main;
    private FrameLayout fl_surprise;
    /**
     * Frame animation on `football_long`. It is replaced whenever `createFootballView` or
     * `stopFootballLongAni` reads the drawable back from the view.
     */
    public AnimationDrawable animationDrawable;


    /**
     * Inflates the overlay, attaches it to `rl_main` and fills it from `shakeModel`, which must
     * already be set because both branches read it. `mApp2` replaces `mApp` only when it is
     * non-null, so a previously set `mApp` is kept otherwise.
     */
    public void createFootballView(String isShot,MyApp mApp2) {

        this.isShot=isShot;

        if(mApp2!=null){
            this.mApp=mApp2;
        }

        if(this.mApp!=null){
            // Marks a football result as pending on the app object. `hideFootballTipView` clears
            // it again.
            this.mApp.showActFootballResult = true;
        }

        this.mInflater = LayoutInflater.from(context);
        this.footballView = this.mInflater.inflate(
                R.layout.ll_football_view, null);
        football_view = (FootballGridView) footballView.findViewById(R.id.football_view);
        iv_fooball_bg = (ImageView) footballView.findViewById(R.id.iv_fooball_bg);
        football_cancel = (ImageView) footballView.findViewById(R.id.football_cancel);
        iv_football = (ImageView) footballView.findViewById(R.id.iv_football);
        football_tao = (ImageView) footballView.findViewById(R.id.football_tao);
        football_long = (ImageView) footballView.findViewById(R.id.football_long);
        iv_football_player = (ImageView) footballView.findViewById(R.id.iv_football_player);
        fl_from_gp = (FrameLayout) footballView.findViewById(R.id.fl_from_gp);
        foot_gp_header = (RoundRectCornerImageView) footballView.findViewById(R.id.foot_gp_header);
        foot_gp_title = (TextView) footballView.findViewById(R.id.foot_gp_title);
        foot_gp_name = (TextView) footballView.findViewById(R.id.foot_gp_name);
        foot_gp_cnt = (TextView) footballView.findViewById(R.id.foot_gp_cnt);
        foot_gp_prods = (MarqueTextView) footballView.findViewById(R.id.foot_gp_prods);
        ll_player_info = (LinearLayout) footballView.findViewById(R.id.ll_player_info);
        foot_player_header = (RoundRectCornerImageView) footballView.findViewById(R.id.foot_player_header);
        foot_player_title = (TextView) footballView.findViewById(R.id.foot_player_title);
        foot_player_name = (TextView) footballView.findViewById(R.id.foot_player_name);
        foot_player_shot = (TextView) footballView.findViewById(R.id.foot_player_shot);
        foot_player_goal = (TextView) footballView.findViewById(R.id.foot_player_goal);

        // Adding the overlay to `rl_main` is what makes it visible and measurable. The path
        // animators read its measured size later.
        rl_main.addView(footballView);
        // Registering even a null listener marks the view long-clickable, so long presses on the
        // overlay are consumed instead of reaching the chat underneath.
        footballView.setOnLongClickListener(null);

        // Three columns match the horizontal slots at 1/6, 3/6 and 5/6 of the width used by the
        // path and reward-position methods.
        football_view.setNumColumns(3);
        FootballGridAdapter adapter = new FootballGridAdapter(context,this);
        football_view.setAdapter(adapter);

        ImageLoader.getInstance().displayImage("http://files.example/game_bg.jpg", iv_fooball_bg,
                ImageUtil.getGameBgOptionsInstance());
        ImageLoader.getInstance().displayImage("http://files.example/shemen_03@2x.png", iv_football_player,
                ImageUtil.getGamePlayerBgOptionsInstance());

        //如果是自己取摇奖品的话
        if(isShot!=null&&isShot.equals("Y")){
            // Own shot: the net and the source-group card are hidden and `football_long` plays the
            // shooting frame animation. `getDrawable` must be read after `setImageResource` so the
            // animation started is the new one.
            football_tao.setVisibility(View.GONE);
            fl_from_gp.setVisibility(View.GONE);
            football_long.setImageResource(R.drawable.football_long_shot_ani);
            animationDrawable = (AnimationDrawable) football_long.getDrawable();
            animationDrawable.start();
            if(shakeModel.getKickUsr()!=null){
                // Scores above 99999 are capped in the label, so a score of 123456 is shown as
                // "99999+" while 5000 is shown as is.
                if(shakeModel.getKickUsr().getScore()>99999){
                    foot_player_title.setText("我(积分99999+)");
                }else{
                    foot_player_title.setText("我(积分" + shakeModel.getKickUsr().getScore() + ")");
                }
            }
            ll_player_info.setBackground(context.getResources().getDrawable(R.drawable.football_play_info_bg));
            foot_player_title.setBackground(context.getResources().getDrawable(R.drawable.football_play_info_bg));
        }else{//别人踢我
            // Opponent kicked: the source card is first shown and scaled in, then hidden again
            // below if the shake came from the current group or carries no group.
            fl_from_gp.setVisibility(View.VISIBLE);
            createFromGpViewAni(fl_from_gp);
            if(shakeModel.getKickUsr().getScore()>99999){
                foot_player_title.setText("对手(积分99999+)");
            }else{
                foot_player_title.setText("对手(积分" + shakeModel.getKickUsr().getScore() + ")");
            }
            ll_player_info.setBackground(context.getResources().getDrawable(R.drawable.football_play_info_bg_red));
            foot_player_title.setBackground(context.getResources().getDrawable(R.drawable.football_play_info_bg_red));
            football_long.setImageResource(R.drawable.football_long_fang_ani);
            animationDrawable = (AnimationDrawable) football_long.getDrawable();
            animationDrawable.start();

            if(shakeModel!=null){
                if(shakeModel.getGrp()!=null){

                    // When the shake's group number equals the current group's, the card stays
                    // hidden because the user is already in that group. `gp` must be non-null
                    // here.
                    if(shakeModel.getGrp().getGno()!=null&&shakeModel.getGrp().getGno().equals(gp.getGno())){//表示是当前群
                        fl_from_gp.setVisibility(View.GONE);
                    }else{
                        fl_from_gp.setVisibility(View.VISIBLE);
                        if(shakeModel.getGrp()!=null&&shakeModel.getGrp().getImg()!=null){
                            foot_gp_header.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(shakeModel.getGrp().getImg(), foot_gp_header,
                                    ImageUtil.getHeadOptionsInstance());
                        }else{
                            foot_gp_header.setVisibility(View.INVISIBLE);
                        }

                        if(shakeModel.getGrp()!=null&&shakeModel.getGrp().getNm()!=null){
                            foot_gp_name.setVisibility(View.VISIBLE);
                            foot_gp_name.setText(shakeModel.getGrp().getNm());
                        }else{
                            foot_gp_name.setVisibility(View.INVISIBLE);
                        }

                        if(shakeModel.getGrp()!=null&&shakeModel.getGrp().getPc()!=null){
                            foot_gp_cnt.setVisibility(View.VISIBLE);
                            foot_gp_cnt.setText("社群人数：" + shakeModel.getGrp().getPc());
                        }else{
                            foot_gp_cnt.setVisibility(View.INVISIBLE);
                        }

                        // Builds the prize line. One prize is used as is, and several are joined
                        // with " / ", so ["A","B","C"] becomes "A / B / C".
                        if(shakeModel.getGrp()!=null&&(shakeModel.getGrp().getProds()!=null&&shakeModel.getGrp().getProds().size()>0)){
                            String prodStr = "";
                            if (shakeModel.getGrp().getProds().size() == 1) {
                                prodStr = shakeModel.getGrp().getProds().get(0);
                            } else {
                                for (int i = 0; i < shakeModel.getGrp().getProds().size(); i++) {
                                    if (i == 0) {
                                        prodStr = shakeModel.getGrp().getProds().get(0);
                                    } else {
                                        prodStr += " / " + shakeModel.getGrp().getProds().get(i);
                                    }
                                }
                            }
                            foot_gp_prods.setVisibility(View.VISIBLE);
                            foot_gp_prods.setText("奖品："+prodStr);
                            // Enabled, marquee ellipsize, horizontal scrolling, unlimited repeats
                            // and the focus settings together let the single-line prize text
                            // scroll by itself.
                            foot_gp_prods.setEnabled(true);
                            foot_gp_prods.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            foot_gp_prods.setHorizontallyScrolling(true);
                            foot_gp_prods.setMarqueeRepeatLimit(-1);//-1代表永久，整数代表次数
                            foot_gp_prods.setSelected(true);//需要调用，否则不会滚动
                            foot_gp_prods.setFocusable(true);
                            foot_gp_prods.setFocusableInTouchMode(true);
                        }else{
                            foot_gp_prods.setVisibility(View.GONE);
                        }
                    }
                }else{
                    fl_from_gp.setVisibility(View.GONE);
                }
            }else{
                fl_from_gp.setVisibility(View.GONE);
            }
        }

        // The kicker card is filled in both branches. Shot and goal counts are shown whenever a
        // kick user exists, and the header and name only when their values are non-null.
        if(shakeModel!=null){
            if(shakeModel.getKickUsr()!=null&&shakeModel.getKickUsr().getImg()!=null){
                foot_player_header.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(shakeModel.getKickUsr().getImg(), foot_player_header,
                        ImageUtil.getHeadOptionsInstance());
            }else{
                foot_player_header.setVisibility(View.INVISIBLE);
            }

            if(shakeModel.getKickUsr()!=null&&shakeModel.getKickUsr().getNm()!=null){
                foot_player_name.setVisibility(View.VISIBLE);
                foot_player_name.setText(shakeModel.getKickUsr().getNm());
            }else{
                foot_player_name.setVisibility(View.INVISIBLE);
            }

            if(shakeModel.getKickUsr()!=null){
                foot_player_shot.setVisibility(View.VISIBLE);
                foot_player_shot.setText("射门" + shakeModel.getKickUsr().getShootCnt() + "次");
            }else{
                foot_player_shot.setVisibility(View.INVISIBLE);
            }

            if(shakeModel.getKickUsr()!=null){
                foot_player_goal.setVisibility(View.VISIBLE);
                foot_player_goal.setText("进球" + shakeModel.getKickUsr().getGoalCnt() + "次");
            }else{
                foot_player_goal.setVisibility(View.INVISIBLE);
            }
            createPlayerViewAni(ll_player_info);
        }

        //点击来源群区域进入该群
        fl_from_gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while catching. `enterLring` is raised before finishing the
                // first group activity and entering the room, so a second tap cannot start another
                // entry.
                if(catching){//如果在捕获阶段 则直接返回
                    return;
                }
                if(enterLring){//如果在进入群聊界面的过程中 直接返回
                    return;
                }
                if(shakeModel.getGrp()!=null&&shakeModel.getGrp().getGno()!=null){
                    enterLring = true;
                    // Closes the first group activity before opening the target room through
                    // `LoadChatDataUtils`.
                    AppManager.getAppManager().finishFirstGpActivity();
                    LoadChatDataUtils.enterRoom(context, shakeModel.getGrp().getGno(), null);
                }
            }
        });

        ll_player_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(catching){
                    return;
                }

                if(enterPlayInfoing){
                    return;
                }

                // The guard is raised and cleared within the same click, around the synchronous
                // `startActivity` or goods call.
                enterPlayInfoing = true;

                //自己抽中的奖品直接进入奖品详情页面
                if(isShot!=null&&isShot.equals("Y")){
                    // An own shot opens the goods page for the current group with its forbidden
                    // settings. Otherwise the kicker's profile opens, identified by their `oid`.
                    IntentUtils.entoGoods(context,
                            gp,
                            forbidden, null);
                }else{
                    Intent intent = new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", shakeModel.getKickUsr().getOid());
                    context.startActivity(intent);
                }
                enterPlayInfoing = false;
            }
        });


        football_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only removes the overlay and clears `isShake`. Running timers and the
                // frame animation are not touched here.
                rl_main.removeView(footballView);

                isShake = false;
            }
        });


    }

    /**
     * Scales the card from nothing to full size around its own centre over 1000 ms.
     */
    public static void createPlayerViewAni(LinearLayout ll_player_info2) {
        ScaleAnimation sa = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,// 以自身中心为缩放中心
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);
        ll_player_info2.startAnimation(sa);
    }

    /**
     * Same 1000 ms centre scale-in as `createPlayerViewAni`, applied to the source-group card.
     */
    public static void createFromGpViewAni(FrameLayout fl_from_gp2) {
        ScaleAnimation sa = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,// 以自身中心为缩放中心
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);
        fl_from_gp2.startAnimation(sa);
    }

    //关闭足球视图的动画
    public void catchBallAni() {
        // Waits 2500 ms, then removes the overlay and shows "fang_s" only when `catchPos` and the
        // shot position are both non-null and equal, otherwise "fang_fail". The no-argument
        // `Handler` binds to the calling thread's looper, so this must be called on a looper
        // thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFootballView();
                movingBall = false;
                //捕获位置与射门位置相同则防守成功
                if(shakeModel.getPos()!=null&&catchPos!=null&&
                        catchPos.equals(shakeModel.getPos())){
                    footballTipView(context, "fang_s");
                }else{
                    footballTipView(context, "fang_fail");
                }
                catching = false;
            }
        }, 2500);
    }

    //触发奖池动画
    public void aniSuperise(ShakeModel shakeModel,String shakePos) {
        //suprisePos 为 100 表示勾中大奖池
        if(shakeModel.getSuprisePosImg()==null){
            // Without per-slot images there is no reward sequence, and the defend result follows
            // directly.
            catchBallAni();
        }else{
            // Slot "100" means the whole pool, so all six slot points are passed and the view is
            // always shown. Any other value must parse as an int. For example, `suprisePos` "4"
            // with `shakePos` "4" shows slot 4, while `shakePos` "2" shows nothing and only ends
            // the catch.
            ArrayList<PointF> rewardPos = new ArrayList<PointF>();
            surprising = true;
            //如果勾中大奖池
            if (shakeModel.getSuprisePos().equals("100")) {
                for(int i=0; i<6; i++){
                    rewardPos.add(getFootballSuprisePos(i + 1));
                }
                createSupriseView(shakeModel, rewardPos, true);
            } else {
                rewardPos.add(getFootballSuprisePos(Integer.parseInt(shakeModel.getSuprisePos())));
                if (shakeModel.getSuprisePos().equals(shakePos)) {
                    createSupriseView(shakeModel, rewardPos, true);
                } else {//未勾中奖池
                    createSupriseView(shakeModel, rewardPos, false);
                }
            }
        }
    }

    /**
     * True from the start of a reward sequence until its view is removed, or at once false when
     * nothing is shown.
     */
    private boolean surprising;


    /**
     * Full-pool timeline: the cover flies in at 0 ms, is hidden at 3000 ms, and slots appear at
     * 3000 + i×2000 ms (3000 to 13000), each with a sound 1500 ms later. At 16000 ms the cover is
     * removed and `catchBallAni` runs, and at 18500 ms, matching its 2500 ms delay, the view is
     * removed. The single-slot path does the same at 3500 and 6000 ms.
     */
    public void createSupriseView(final ShakeModel shakeModel, final ArrayList<PointF> pointArr, Boolean isGetSurprise) {
        if (isGetSurprise) {
            surpriseInflater = LayoutInflater.from(context);
            surpriseView = surpriseInflater.inflate(
                    R.layout.game_surprise_view, null);
            fl_surprise = (FrameLayout) surpriseView.findViewById(R.id.fl_surprise);

            // Added after the football overlay, so it is drawn above it.
            rl_main.addView(surpriseView);

            // A null click listener still makes the view clickable, so taps during the sequence do
            // not pass to the overlay beneath.
            surpriseView.setOnClickListener(null);

            if (shakeModel.getSuprisePos().equals("100")) {
                // Must run before any layout or animation call, because they all act on
                // `surpriseAllImageView`.
                createSurpriseAllView();

                //超级勾中奖池
                if(shakeModel.getSupriseAllPic()!=null){
                    // The full-pool cover uses the taller 760 height, which also takes the 10 px
                    // left margin in `updateSurpriseAllImageViewLayout`.
                    updateSurpriseAllImageViewLayout(760);
                    ImageLoader.getInstance().displayImage(shakeModel.getSupriseAllPic(),
                            surpriseAllImageView);
                    // Starts from the horizontal centre at 65% of the screen height in dp, for
                    // example (540, 416) for a width of 1080 and a height of 640 dp.
                    createCaishenSurpriseViewAni(new PointF(width / 2, (int) (getSheight() * 0.65)));
                }

                SoundPlayUtils.play(2);

                //飞奖区动效
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //先隐藏封面，再依次飞出各奖区
                        surpriseAllImageView.setVisibility(View.INVISIBLE);
                        // Shrinks the hidden cover back to 440 so each per-slot image reuses it at
                        // the normal size.
                        updateSurpriseAllImageViewLayout(440);
                        for (int i = 0; i < 6; i++) {
                            // A final copy is needed for use inside the inner runnable. It indexes
                            // both the slot images and the points, so each needs at least six
                            // entries.
                            final int index = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().
                                            displayImage(shakeModel.getSuprisePosImg().get(index), surpriseAllImageView
                                                    , ImageUtil.getSurpriseCoverOptionsInstance());
                                    createSurpriseRewardView(pointArr.get(index));
                                    // Keeps the cover above the reward icon that was just added to
                                    // `fl_surprise`.
                                    surpriseAllImageView.bringToFront();
                                    // The cover was hidden at 3000 ms, so it reappears 200 ms
                                    // after the first slot starts and stays visible for the later
                                    // slots.
                                    if (index == 0) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                surpriseAllImageView.setVisibility(View.VISIBLE);
                                            }
                                        }, 200);
                                    }
                                    //飞奖区动效
                                    createSurpriseViewAni(pointArr.get(index));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SoundPlayUtils.play(3);
                                        }
                                    }, 1500);
                                }
                            }, i * 2000);
                        }
                    }
                }, 3000);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl_surprise.removeView(surpriseAllImageView);
                        //关闭足球动画,停止捕获
                        catchBallAni();
                    }
                }, 16000);

                //16秒+2.5秒=18.5后移除当前视图
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_main.removeView(surpriseView);
                        surprising = false;
                    }
                }, 18500);

            } else {

                // A single slot uses only the first point and the first slot image.
                PointF firstPoint = pointArr.get(0);

                SoundPlayUtils.play(3);

                //奖励图标
                createSurpriseRewardView(firstPoint);
                createSurpriseAllView();
                //封面图
                ImageLoader.getInstance().displayImage(shakeModel.getSuprisePosImg().get(0), surpriseAllImageView
                        , ImageUtil.getSurpriseCoverOptionsInstance());

                //飞奖区动效
                createSurpriseViewAni(firstPoint);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl_surprise.removeView(surpriseAllImageView);
                        //关闭足球动画,停止捕获
                        catchBallAni();
                    }
                }, 3500);

                //3.5秒+2.5秒=6后移除当前视图
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surprising = false;
                        rl_main.removeView(surpriseView);
                    }
                }, 6000);


            }

        } else {
            // Nothing is shown, so the flag drops at once and only the catch result follows.
            surprising = false;
            //关闭足球动画,停止捕获
            catchBallAni();
        }
    }


    /**
     * Places a 40 dp reward icon with its top-left corner at the given point. `fl_surprise` must
     * exist, so `createSupriseView` has to have inflated the surprise view first.
     */
    public void createSurpriseRewardView(PointF point){
        //奖励图标
        ImageView iv_surprise_reward = new ImageView(context);
        iv_surprise_reward.setImageResource(R.drawable.icon_gouwu);
        iv_surprise_reward.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The view is added before its params are set. The margin params set next replace the
        // defaults `addView` assigned.
        fl_surprise.addView(iv_surprise_reward);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dip2px(40),
                dip2px(40));
        params.leftMargin = (int) point.x;
        params.topMargin = (int) point.y;
        iv_surprise_reward.setLayoutParams(params);

    }

    /**
     * Creates a new cover view and points `surpriseAllImageView` at it, added at the default 440
     * height.
     */
    public void createSurpriseAllView(){
        //封面图
        surpriseAllImageView = new ImageView(context);
        surpriseAllImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        fl_surprise.addView(surpriseAllImageView);
        updateSurpriseAllImageViewLayout(440);

    }

    /**
     * The view is `width` - 30 px wide and `height2` tall, with a top margin that centres it on
     * 45% of the screen height in dp. For 640 dp, `height` is 288, so a height of 440 gives a
     * margin of -76 and 760 gives -236. The local `height` hides the field of that name.
     */
    public void updateSurpriseAllImageViewLayout(int height2){
        int height = (int) (getSheight() * 0.45);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width - 30,
                height2);
        if(height2 == 760){
            params.leftMargin = 10;
        }else{
            params.leftMargin = 15;
        }

        params.topMargin = (height - height2) / 2;
        surpriseAllImageView.setLayoutParams(params);
    }


    /**
     * Runs only on API 21 and above, where `Path`-based `ObjectAnimator` and `PathInterpolator`
     * exist. Otherwise the cover is not animated.
     */
    public void createSurpriseViewAni(PointF point) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int height = getSheight();
            Path path = new Path();
            float targetX = dip2px(15);
            float targetY1 = height + 100;// 设置最后一个点的位置
            // The start x is `point.x` minus half of (`width` - 35 dp). With a width of 1080 px at
            // density 3 and a `point.x` of 300, this is 300 - 487 = -187.
            float zhongX = point.x - (width - dip2px(35)) / 2;// 设置中间点的x轴坐标位置
            float zhongY = point.y;// 中间点y轴，控制高度的位置
            path.moveTo(point.x - (width - dip2px(35)) / 2, point.y);

            // The control point sits 200 above the start, and the end lies 100 below the screen
            // height in dp at 15 dp from the left, so the cover arcs up and then drops away.
            path.quadTo(zhongX, zhongY - 200, targetX, targetY1);

            // 创建三次贝塞尔插值器
            PathInterpolator pathInterpolator = new PathInterpolator(0.00f, 0.0f, 1.0f, 1.0f);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {


                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            // The cover scales from 0 to 0.9 while moving. The inner version check always picks
            // the path animator here, since the block already requires API 21.
            set.playTogether(// 缩放与路径动画同时开始
                    ObjectAnimator.ofFloat(surpriseAllImageView, View.SCALE_X, 0, 0.9f),
                    ObjectAnimator.ofFloat(surpriseAllImageView, View.SCALE_Y, 0, 0.9f),
                    (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ? ObjectAnimator.ofFloat(surpriseAllImageView,
                            "x", "y", path) : null);
            set.setInterpolator(pathInterpolator);
            set.setDuration(1000);
            set.start();
        }
    }

    /**
     * Same as `createSurpriseViewAni`, except the end is at 60% of the screen height in dp. The
     * control point equals the start, so the cover travels in a straight line.
     */
    public void createCaishenSurpriseViewAni(PointF point) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int height = (int) (getSheight() * 0.6);
            Path path = new Path();
            float targetX = dip2px(15);
            float targetY1 = height;// 设置最后一个点的位置
            float zhongX = point.x - (width - dip2px(35)) / 2;// 设置中间点的x轴坐标位置
            float zhongY = point.y;// 中间点y轴，控制高度的位置
            path.moveTo(point.x - (width - dip2px(35)) / 2, point.y);

            path.quadTo(zhongX, zhongY, targetX, targetY1);

            // 创建三次贝塞尔插值器
            PathInterpolator pathInterpolator = new PathInterpolator(0.00f, 0.0f, 1.0f, 1.0f);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {


                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            set.playTogether(// 缩放与路径动画同时开始
                    ObjectAnimator.ofFloat(surpriseAllImageView, View.SCALE_X, 0, 0.9f),
                    ObjectAnimator.ofFloat(surpriseAllImageView, View.SCALE_Y, 0, 0.9f),
                    (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ? ObjectAnimator.ofFloat(surpriseAllImageView,
                            "x", "y", path) : null);
            set.setInterpolator(pathInterpolator);
            set.setDuration(1000);
            set.start();
        }
    }

    /**
     * Maps slot 1-6 to a point. Columns sit at 1/6, 3/6 and 5/6 of (`width` - 30 dp), and rows at
     * `dip2px`(45% of height + 17) and 85 dp lower. For 640 dp at density 3, the rows are at 915
     * px and 1170 px. Any other value yields (0, 0).
     */
    public PointF getFootballSuprisePos(int gamePos) {
        float pinX = 0;
        float pinY = 0;
        int height = (int) (getSheight() * 0.45);
        if (gamePos == 1) {
            pinX = (width - dip2px(30)) * 1 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (gamePos == 2) {
            pinX = (width - dip2px(30)) * 3 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (gamePos == 3) {
            pinX = (width - dip2px(30)) * 5 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (gamePos == 4) {
            pinX = (width - dip2px(30)) * 1 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        } else if (gamePos == 5) {
            pinX = (width - dip2px(30)) * 3 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        } else if (gamePos == 6) {
            pinX = (width - dip2px(30)) * 5 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        }
        return new PointF(pinX, pinY);
    }

    /**
     * Each pool is built and its clip loaded only once, on the first call. A pool allows one
     * stream at a time on the system stream. The returned ids are stored for playing later.
     */
    public void createSurpriseSound() {
        if (mbigSurpirseSoundPool == null) {
            mbigSurpirseSoundPool = new SoundPool(1,
                    AudioManager.STREAM_SYSTEM, 5);// 声音池
            mbigSurpirseAudio = mbigSurpirseSoundPool.load(context, R.raw.super_surpise, 1);
        }


        if (mSurpirseSoundPool == null) {
            mSurpirseSoundPool = new SoundPool(1,
                    AudioManager.STREAM_SYSTEM, 5);// 声音池
            mSurpirseAudio = mSurpirseSoundPool.load(context, R.raw.single_surprise, 1);
        }


    }

    /**
     * Removes only the football overlay. The surprise and tip views are removed by their own code.
     */
    public void hideFootballView() {
        rl_main.removeView(footballView);
    }

    private View footballTipView;
    /**
     * True while a tip is attached, which lets `hideFootballTipView` remove it only once whether
     * the tap or the timer comes first.
     */
    private boolean showFootballResultView;

    /**
     * Handles the states "shake_fail", "shot_w", "fang_fail" and "fang_s". The last three also arm
     * the jump check in `hideFootballTipView`, and any other string leaves the result image unset.
     * The tip hides after 2500 ms or when the background is tapped.
     */
    public void footballTipView(Context context,String shakeState){

        // Raised before the view is added so that either hide path will remove it.
        showFootballResultView = true;

        this.mInflater = LayoutInflater.from(context);
        this.footballTipView = this.mInflater.inflate(
                R.layout.football_tip_view, null);
        ImageView football_tip_bg = (ImageView) footballTipView.findViewById(R.id.football_tip_bg);//背景视图
        ImageView football_tip_title = (ImageView) footballTipView.findViewById(R.id.football_tip_title);//结果字
        ImageView football_tip_con = (ImageView) footballTipView.findViewById(R.id.football_tip_con);//结果文字

        //点击背景隐藏该view
        rl_main.addView(footballTipView);
        // A null listener still makes the root clickable, so taps outside the background image are
        // swallowed rather than reaching the chat.
        footballTipView.setOnClickListener(null);

        football_tip_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFootballTipView();
            }
        });




        football_tip_con.setVisibility(View.VISIBLE);
        if(shakeState.equals("shake_fail")){//摇一摇失败
            football_tip_con.setImageResource(R.drawable.football_shake_fail);
        }else if(shakeState.equals("shot_w")){//抽中我的奖品
            football_tip_con.setImageResource(R.drawable.football_shot_w);
            jumpAfterFootballResul = true;
        }else if(shakeState.equals("fang_fail")){//防御失败
            football_tip_con.setImageResource(R.drawable.football_fang_fail);
            jumpAfterFootballResul = true;
        }else if(shakeState.equals("fang_s")){//防御成功
            football_tip_con.setImageResource(R.drawable.football_fang_s);
            jumpAfterFootballResul = true;
        }

        //2.5秒后自动消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFootballTipView();
            }
        }, 2500);
    }

    /**
     * The first block runs only while a tip is showing: it removes the tip, clears `isShake` and
     * clears the app's pending flag, so `mApp` must be set. The jump block runs independently of
     * it.
     */
    public void hideFootballTipView() {

        if(showFootballResultView){
            showFootballResultView = false;
            rl_main.removeView(footballTipView);

            isShake = false;
            mApp.showActFootballResult = false;
        }


        if(jumpAfterFootballResul){
            if(shakeModel!=null&&shakeModel.getIsJump()!=null&&shakeModel.getIsJump().equals("Y")){
                // Cleared before jumping so the second hide call, from the timer after a tap,
                // cannot jump again.
                jumpAfterFootballResul = false;
                // Jumps only when both group numbers are known and differ. The shake's own group
                // is never re-entered.
                if(shakeModel.getGrp()!=null&&shakeModel.getGrp().getGno()!=null&&
                        gp!=null&&gp.getGno()!=null&&!shakeModel.getGrp().getGno().equals(gp.getGno())){
                    AppManager.getAppManager().finishFirstGpActivity();

                    isShake = true;
                    // Skips the progress dialog and the jump when the chat activity is finishing.
                    // The dialog is tagged "ChatAct" so the same tag can dismiss it 1000 ms later,
                    // before the room opens.
                    if(!context.isFinishing()){
                        DialogUtils.showProgressWithContent("ChatAct",
                                context, "正在跳转中...", false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.disProgress("ChatAct");
                                LoadChatDataUtils.enterRoom(context, shakeModel.getGrp().getGno(), null);
                            }
                        }, 1000);
                    }
                }
            }
        }


    }

    /**
     * Stops whatever frame animation `football_long` currently holds, then shows a static image.
     * When no animation was started, only the image is set.
     */
    public void stopFootballLongAni() {
        if(animationDrawable!=null){
            animationDrawable = (AnimationDrawable) football_long.getDrawable();
            animationDrawable.stop();
        }
        football_long.setImageResource(R.drawable.football_long_kong);
    }

    /**
     * Rounds to the nearest dp, so 100 px at density 3 gives 33.8, which becomes 33.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel, so 40 dp at density 2.75 gives 110.5, which becomes 110.
     */
    public int dip2px(int dpValue) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * 获得屏幕高度(dp)
     */
    private int getSheight() {
        // The result is in dp, not pixels, so 1920 px at density 3 gives 640. Callers scale it and
        // convert back with `dip2px`.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        return (int) (screenHeight / density);
    }

    /**
     * 获得屏幕宽度(dp)
     */
    private int getSWitdh() {
        // Also in dp, so 1080 px at density 3 gives 360.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        return (int) (screenWidth / density);
    }

    /**
     * 获得彩球顶部的高度
     */
    private int getCaiH() {
        // Divides the fixed value 219 by the density, so density 3 gives 73.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        return (int) (219 / density);
    }

    /**
     * Checked by both card click handlers and cleared in `catchBallAni`.
     */
    public boolean catching;
    public boolean enterLring;
    public boolean enterPlayInfoing;
    /**
     * Armed by the three result tips and consumed by `hideFootballTipView` when the shake asks for
     * a jump.
     */
    private boolean jumpAfterFootballResul;

    /**
     * 点击第几个点射门
     *
     * @param pos 射门位置(1-6)
     */
    public void footballPathAnimator(final int pos) {
        iv_football.setImageResource(R.drawable.football_playing);

        // Measured sizes are 0 until the overlay has been laid out, so this must run after
        // createFootballView's view has been measured. caiWidth holds the overlay's width.
        int caiWidth = footballView.getMeasuredWidth();
        int skipHeight = footballView.getMeasuredHeight();

        // 创建一条抛物线，由于手机的界面大小不同，此处必须动态计算要走的坐标
        Path path = new Path();
        // The start point is the overlay's centre minus 35 dp, and 80 dp above its bottom edge.
        float firstX = caiWidth / 2 - dip2px(35);// 起点x
        float firstY = skipHeight - dip2px(80);// 起点y
        path.moveTo(firstX, firstY);
        float pinX = 0;
        float pinY = 0;
        int height = (int) (getSheight() * 0.45);
        // Uses the same slot grid as `getFootballSuprisePos`, but on the overlay's measured width
        // instead of `width`.
        if (pos == 1) {
            pinX = (caiWidth - dip2px(30)) * 1 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (pos == 2) {
            pinX = (caiWidth - dip2px(30)) * 3 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (pos == 3) {
            pinX = (caiWidth - dip2px(30)) * 5 / 6;
            pinY = height + 42 - 25;
            pinY = dip2px((int) pinY);
        } else if (pos == 4) {
            pinX = (caiWidth - dip2px(30)) * 1 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        } else if (pos == 5) {
            pinX = (caiWidth - dip2px(30)) * 3 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        } else if (pos == 6) {
            pinX = (caiWidth - dip2px(30)) * 5 / 6;
            pinY = height + 42 + 85 - 25;
            pinY = dip2px((int) pinY);
        } else {
            // Only the local copies change, because `moveTo` already ran. The ball therefore
            // travels from the start point to the top-left corner (0, 0).
            firstX = 0;
            firstY = 0;
        }
        // The control point equals the start, so the ball follows a straight line to the slot.
        path.quadTo(firstX, firstY, pinX, pinY);

        // Below API 21 only the image changes and the ball stays where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 创建三次贝塞尔插值器
            PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.00f, 0.12f, 1.0f);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            // The ball shrinks from full size to 0.8 while it moves, so all three animators finish
            // together.
            set.playTogether(// 缩放与路径动画同时开始
                    ObjectAnimator.ofFloat(iv_football, View.SCALE_X, 1, 0.8f),
                    ObjectAnimator.ofFloat(iv_football, View.SCALE_Y, 1, 0.8f),
                    ObjectAnimator.ofFloat(iv_football, "x", "y", path)
            );
            set.setInterpolator(pathInterpolator);
            set.setDuration(2000);
            set.start();
        }

    }

    public void createTaoAni(int pos) {
        // Shows the net, which moves from 20 dp left of the overlay's centre at 425 dp down to the
        // chosen slot.
        football_long.setVisibility(View.VISIBLE);

        int caiWidth = footballView.getMeasuredWidth();
        footballView.getMeasuredHeight();

        // 创建一条抛物线，由于手机的界面大小不同，此处必须动态计算要走的坐标
        Path path = new Path();
        float firstX = caiWidth / 2 - dip2px(20);// 起点x
        float firstY = dip2px(425);// 起点y
        path.moveTo(firstX, firstY);
        float pinX = 0;
        float pinY = 0;
        int height = (int) (getSheight() * 0.45);
        // Rows sit 5 dp higher than the ball's targets. For 640 dp the top row is at `dip2px`(300)
        // and the bottom row at `dip2px`(385).
        if (pos == 1) {
            pinX = (caiWidth - dip2px(30)) * 1 / 6;
            pinY = height + 42 - 30;
            pinY = dip2px((int) pinY);
        } else if (pos == 2) {
            pinX = (caiWidth - dip2px(30)) * 3 / 6;
            pinY = height + 42 - 30;
            pinY = dip2px((int) pinY);
        } else if (pos == 3) {
            pinX = (caiWidth - dip2px(30)) * 5 / 6;
            pinY = height + 42 - 30;
            pinY = dip2px((int) pinY);
        } else if (pos == 4) {
            pinX = (caiWidth - dip2px(30)) * 1 / 6;
            pinY = height + 42 - 30 + 85;
            pinY = dip2px((int) pinY);
        } else if (pos == 5) {
            pinX = (caiWidth - dip2px(30)) * 3 / 6;
            pinY = height + 42 - 30 + 85;
            pinY = dip2px((int) pinY);
        } else if (pos == 6) {
            pinX = (caiWidth - dip2px(30)) * 5 / 6;
            pinY = height + 42 - 30 + 85;
            pinY = dip2px((int) pinY);
        } else {
            firstX = 0;
            firstY = 0;
        }
        // For positions 1-6 the control point equals the start, giving a straight line. Other
        // values end at (0, 0) with (0, 0) as the control point.
        path.quadTo(firstX, firstY, pinX, pinY);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // No interpolator is set on the set, so the animator keeps its default easing. The 2000 ms
        // duration matches the ball's flight in `footballPathAnimator`.
        set.playTogether(
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ?
                        ObjectAnimator.ofFloat(football_tao, "x", "y", path)
                        : null
        );
        set.setDuration(2000);
        set.start();
    }
}
