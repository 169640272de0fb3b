/*
 * Full-screen list of the SendReward items from the SendRewardStat passed in the sendRewards
 * extra, shown through MyRewardDetailAdapter in a vertical RecyclerView. onCreate must set the
 * layout and bind views with ButterKnife before initView, because initView uses the bound
 * RecyclerView and ll_bg. RewardDetailAct starts this screen only when the stat's getMw list is
 * non-empty.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.model.reward.SendRewardStat;

import java.util.List;

public class MyRewardDetailAct extends BaseAct {
    private Context mContext;
    private RecyclerView.LayoutManager leftLayoutManager;
    private MyRewardDetailAdapter adapter;
    private List<SendReward> dataArr;
    private SendRewardStat stat;

    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.ry_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;

    /**
     * Static and set once from the Application on the first onCreate, then shared by every later
     * instance.
     */
    protected static MyApp mApp;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_reward_detail);
        if(mApp==null){
            mApp = (MyApp)getApplication();
        }
        mContext = this;
        ButterKnife.bind(this);

        // Expects the extra to be present. The getMw list is handed straight to the adapter
        // without a copy.
        stat = (SendRewardStat)getIntent().getSerializableExtra("sendRewards");
        dataArr = stat.getMw();

        initView();
    }

    void initView(){
        tv_title     = (TextView)    findViewById(R.id.tv_title);
        iv_right     = (ImageView) findViewById(R.id.iv_right);
        iv_left      = (ImageView) findViewById(R.id.iv_left);

        //显示标题
        super.initView("我的打赏",tv_title,iv_left,null,this, ll_bg);

        leftLayoutManager = new LinearLayoutManager(mContext,  LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(leftLayoutManager);
        adapter = new MyRewardDetailAdapter(mApp, mContext, dataArr);

        recyclerView.setAdapter(adapter);

    }
}
