/*
 * Shows a full-screen ad image passed in the launching intent as a serialized AdData under "ad",
 * then moves on to MainAct after five seconds or when the skip text is tapped. Tapping the image
 * acts on the ad's click type: it opens a web page, a mini program, a talkback room or a news
 * item. A DismissCountDown drives the automatic exit. cancelCountDown stops it in onDestroy and on
 * the URL and GRP paths. The application object is kept in a static field shared by every
 * instance.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class AdAct extends Activity implements View.OnClickListener {


    /**
     * Static, so it is set once by the first AdAct created and reused by later instances.
     */
    public static MyApp mApp;

    public Context mContext = this;

    @BindView(R.id.iv_ad_id)
    ImageView iv_ad_id;

    @BindView(R.id.tv_ad_id)
    TextView tv_ad_id;

    private AdData ad;
    private LocalReceive localReceiver;

    private DismissCountDown dismissCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_welcome_ad);

        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(this);

        if(mApp ==null){
            mApp = (MyApp) this.getApplication();
        }

        // Must run after setContentView, since the bound views are looked up in the inflated
        // layout, and before init, which uses both views.
        ButterKnife.bind(this,this);

        // init reads this at once, so the launching intent has to carry an AdData under "ad".
        ad = (AdData) getIntent().getSerializableExtra("ad");

        init();

    }

    private void init(){
        // Keeps the screen open when the user touches outside its window.
        setFinishOnTouchOutside(false);

        Glide.with(mContext).load(ad.getImg()).dontAnimate().into(iv_ad_id);

        // Runs for 5000 ms in total with a tick every 1000 ms; only onFinish does anything, and it
        // sends the user to MainAct.
        dismissCountDown = new DismissCountDown(5*1000,1000);
        dismissCountDown.start();

        tv_ad_id.setOnClickListener(this);
        iv_ad_id.setOnClickListener(this);


        // Registers for the group-hide-update action on the app-local broadcast bus.
        localReceiver = new AdAct.LocalReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text view acts as a skip control and goes straight to MainAct without waiting
            // for the countdown.
            case R.id.tv_ad_id:
                intentAct();
                break;
            case R.id.iv_ad_id:
                if(ad!=null){
                    if("URL".equals(ad.getClick())){
                        String url = ad.getUrl();
                        // The token is appended only for dalvadex.com, its subdomains or the app's
                        // own server, so other hosts never get access_token.
                        if(isEngineHost(url)){
                            if(url.contains("?")){
                                if(url.lastIndexOf("&")==url.length()-1){
                                    url = url +"access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());
                                }else{
                                    url = url +"&access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());
                                }

                            }else{
                                url = url +"?access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());
                            }

                        }

                        // Stops the timer before opening the web page, so it cannot send the user
                        // to MainAct while the page is shown.
                        cancelCountDown();
                        Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                        intent.putExtra("beShare", "N");
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }else if("W".equals(ad.getClick())){//跳转小程序
                        if(ad.getUrl().indexOf("@")>-1){
                            // A value "a@b" calls the mini-program opener with "b" first and "a"
                            // second. A value with nothing after the "@" splits into one part and
                            // is ignored. This branch leaves the countdown running.
                            String[] tmps = ad.getUrl().split("@");
                            if(tmps!=null && tmps.length>1){
                                WxShareUtil.openWXMiniProgramWithGno(mApp,mContext,tmps[1],tmps[0]);
                            }
                        }
                    }else if("GRP".equals(ad.getClick())){//加入对讲机
                        if(ad.getUrl()!=null){
                            // Cancels the timer first, as the URL branch does, then enters the
                            // room named by the ad's url value.
                            cancelCountDown();
                            LoadChatDataUtils.enterRoom(mContext,ad.getUrl(),null);
                        }
                    }else if("MSG".equals(ad.getClick())){//快讯
                        if(ad.getUrl()!=null){
                            // Fetches the news content for the ad's url value and opens it only on
                            // success. A failure is ignored, and the countdown keeps running in
                            // both cases.
                            DOpenUtils.getTwContent(mContext, ad.getUrl(), new ActionCallbackListener<TwContentResp>() {

                                @Override
                                public void onSuccess(TwContentResp twContentResp) {
                                    DOpenUtils.toOpenDoorAd(mContext,null,twContentResp,null);
                                }

                                @Override
                                public void onFailure(String errorCode, String message) {
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * Lowercasing with Locale.ROOT makes the match case-insensitive and the same in every locale.
     * Only an exact "dalvadex.com" or a ".dalvadex.com" suffix matches, so "xsyengine.com" does
     * not. The host of http_service_url, the app's own server, matches as well. A URL without a
     * host returns false.
     */
    public static boolean isEngineHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("dalvadex.com") || host.endsWith(".dalvadex.com")
                || host.equalsIgnoreCase(Uri.parse(MyApp.getInstance().getString(R.string.http_service_url)).getHost());
    }

    private void cancelCountDown() {
        // Nulling the field makes a second call a no-op, so onClick and onDestroy can both call
        // this.
        if (dismissCountDown != null) {
            dismissCountDown.cancel();
            dismissCountDown = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * Finishes after starting MainAct so Back does not return to the ad. Both the skip text and
     * the timer's onFinish lead here.
     */
    public void intentAct(){
        Intent intent = new Intent(this, MainAct.class);
        this.startActivity(intent);
        this.finish();

    }

    /**
     * Created in init on the activity's thread, which also receives its callbacks. It calls
     * intentAct when the time runs out and is discarded by cancelCountDown.
     */
    private class DismissCountDown extends CountDownTimer {

        public DismissCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            intentAct();
        }
    }

    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
