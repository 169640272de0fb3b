/*
 * Dialog-style screen, placed at the top of the window and closed by a touch outside, that shows
 * two reward lists with their totals. initView builds both lists over empty ArrayLists, then
 * requests data for gno if it was passed, otherwise for mid. The reply reaches a Handler on the
 * main thread, which parses a SendRewardStat, keeps it in stat and lets dataHandler fill the
 * totals and lists. Tapping the right title opens MyRewardDetailAct with that stat. The activity
 * is also HttpUtil's callback, so it receives the Cancelable it cancels in onDestroy.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.model.reward.SendRewardStat;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class RewardDetailAct extends Activity implements HttpUtil.HttpCallBack{
    private Context mContext;
    public static final String TAG = "SendRewardDetailAct";

    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private RelativeLayout ll_right_title;

    private RecyclerView.Adapter<LeftRewardDetailAdapter.LeftRewardDetailViewHolder> leftAdapter;
    private RecyclerView.LayoutManager leftLayoutManager;
    private RecyclerView.LayoutManager rightLayoutManager;
    private RecyclerView.Adapter<RightRewardDetailAdapter.RightRewardDetailViewHolder> rightAdapter;
    private List<SendReward> leftDataList;
    /**
     * Holds the last parsed reply. It stays null until a load succeeds, and until then
     * toMyRewardDetailAct does nothing.
     */
    private SendRewardStat stat;
    private List<SendReward> rightDataList;
    private static final String INIT_API = "/god/gRwdMsg/565565";

    protected static MyApp mApp;
    private String mid;
    private String gno;//群id
    /**
     * Handed over through getHttp and cancelled in onDestroy, so a request still running is
     * cancelled when the screen closes.
     */
    private org.xutils.common.Callback.Cancelable canceable;
    /**
     * Guards both load methods so a second request is not sent while one is in flight. Each
     * Handler clears it whatever the reply was.
     */
    private boolean isLoading = false;

    private TextView rvList_left_total;
    private TextView rvList_right_total;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_reward_detail);
        if(mApp==null){
            mApp = (MyApp)getApplication();
        }
        mContext = this;

        mid = getIntent().getStringExtra("mid");
        gno = getIntent().getStringExtra("gno");
        initView();
    }
     void initView(){
         setFinishOnTouchOutside(true);
         getWindow().setGravity(Gravity.TOP);

         rvList_left_total     = (TextView) findViewById(R.id.rvList_left_total);
         rvList_right_total     = (TextView) findViewById(R.id.rvList_right_total);

         //退出
         findViewById(R.id.ll_sr_id).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });

         leftRecyclerView = (RecyclerView) findViewById(R.id.rvList_left);
         // The adapter's contents do not change the list's own size, which lets RecyclerView skip
         // a relayout of itself when items change.
         leftRecyclerView.setHasFixedSize(true);
         leftLayoutManager = new LinearLayoutManager(mContext,  LinearLayoutManager.VERTICAL,false);
         leftRecyclerView.setLayoutManager(leftLayoutManager);
         // The adapter keeps this list by reference, so dataHandler adds to it in place instead of
         // replacing it.
         leftDataList=new ArrayList<SendReward>();
         leftAdapter = new LeftRewardDetailAdapter(mApp, mContext, leftDataList);
         leftRecyclerView.setAdapter(leftAdapter);

         rightRecyclerView = (RecyclerView) findViewById(R.id.rvList_right);
         rightRecyclerView.setHasFixedSize(true);
         rightLayoutManager = new LinearLayoutManager(mContext,  LinearLayoutManager.VERTICAL,false);
         rightRecyclerView.setLayoutManager(rightLayoutManager);
         rightDataList=new ArrayList<SendReward>();
         rightAdapter = new RightRewardDetailAdapter(mApp, mContext, rightDataList);
         rightRecyclerView.setAdapter(rightAdapter);

         //跳转到我的打赏
         ll_right_title = (RelativeLayout) findViewById(R.id.ll_right_title);
         ll_right_title.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 toMyRewardDetailAct();
             }
         });


         // When both extras are present, gno wins and mid is not used. With neither, nothing is
         // loaded and both lists stay empty.
         if (gno!=null){
         //加载记录
             loadGroupData();
         } else if (mid!=null){
             //加载记录
             loadData();
         }

    }

    void toMyRewardDetailAct(){
        // Opens the detail screen only when a reply has been parsed and its getMw list has at
        // least one item. A tap before loading finishes is ignored.
        if (stat!=null) {
            if (stat.getMw()!=null){
             if (stat.getMw().size()>0) {
                 Intent intent = new Intent(mContext, MyRewardDetailAct.class);
                 Bundle bundle = new Bundle();
                 bundle.putSerializable("sendRewards", stat);
                 intent.putExtras(bundle);
                 mContext.startActivity(intent);
             }
         }}
    }



    //加载记录
    private void loadGroupData(){
        if(!isLoading){
            // Group records use a fixed path on the http_service_url base, while loadData uses
            // INIT_API.
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/gRwdMsg/152791");
            params.addBodyParameter("gno",gno);
            // Set before posting, so a repeat call made while the request runs is dropped by the
            // check above.
            isLoading=true;
            HttpUtil.getInstance().HttpPost(params,loadGroupDataHandler,null,this);
        }
    }
    //加载单条消息的打赏记录
    private void loadData(){
        if(!isLoading){
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + INIT_API);
            params.addBodyParameter("mid",mid);
            isLoading=true;
            HttpUtil.getInstance().HttpPost(params,loadDataHanlder,null,this);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler loadGroupDataHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 0 is the only case that parses; any other value just releases isLoading
            // below.
            if (msg.what == 0) {//成功
                if (msg.obj != null) {
                    // fromJson may return null, in which case the screen keeps its current
                    // contents.
                    stat = SendRewardStat.fromJson(msg.obj.toString());
                    if (null!=stat) {
                        dataHandler(stat);
                    }
                }
            }
            isLoading = false;
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler loadDataHanlder=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Same handling as the group handler, and stat is overwritten by whichever reply
            // arrives.
            if(msg.what==0){//成功
                if(msg.obj!=null){
                    stat = SendRewardStat.fromJson(msg.obj.toString());
                    if (null!=stat) {
                        dataHandler(stat);
                    }
                }
            }
            isLoading = false;
        }
    };




    //加载数据处理
    private void dataHandler(SendRewardStat _stat){
        //统计
        if (_stat.getgRwdStr()!=null){
            // Totals are drawn only when present, so a missing value leaves the layout's default
            // text.
            rvList_left_total.setText("总赏金 "+_stat.getgRwdStr().toString());
        }

        if (_stat.getmRwdStr()!=null){
            rvList_right_total.setText("打赏我 "+_stat.getmRwdStr().toString());
        }

        if (_stat.getGw()!=null){
            // Items are appended, so a second successful load would add rows after the existing
            // ones rather than replace them.
            leftDataList.addAll(_stat.getGw());
            leftAdapter.notifyDataSetChanged();
        }

        if (_stat.getMw()!=null){
            // The same getMw items shown here are what MyRewardDetailAct later lists.
            rightDataList.addAll(_stat.getMw());
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that may still be running and drops the reference.
        if (canceable!=null){
            canceable.cancel();
            canceable = null;
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData result) {
        Log.e(TAG, "onFail");
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData result) {
        Log.i(TAG, "onSuccess");
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable c) {
        Log.i(TAG,"getHttp");
        // Stores the Cancelable for the current request, keeping only the latest one.
        canceable = c;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity before the key event is passed on to the base class.
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
