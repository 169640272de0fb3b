/*
 * Shows products fetched for the logged-in user in a list and, when one is tapped, sends it as a
 * group message tied to the message passed in the "msg" extra. onCreate reads the user and that
 * message, posts the product request, then builds the list. The product reply reaches
 * loadDataHandler, which appends to the list shared with MyProAdapter. A tap goes through
 * MyProListener to didShare, whose reply reaches DidShareHandler; that handler saves the returned
 * message and closes the screen, and onDestroy cancels whichever request getHttp last recorded.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPage;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 我的产品
 *
 */
public class MyProAct extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG = "MyProAct";// 日志标签
    private static final String PRO_API = "/god/prodNew/169192";//接口

    private TextView tv_title;
    private ImageView iv_left;

    private ListView lv_my_pro;
    private List<SyGoods> showList;// 展示的产品
    private static final String SHARE_API = "/god/groupMsg/276522";//接口
    private SyGoods goods;//选中的产品
    private Context mContext;//上下文
    private LoginUser user;

    /**
     * Message received from the launching intent; its mid is sent with each share, and when it is
     * null a tap does nothing.
     */
    private GMsg mm;//历史消息
    private MyProAdapter adapter;//列表数据适配器
    /**
     * Handle of the latest request, handed over by getHttp, so onDestroy can cancel it.
     */
    private Cancelable canceable;
    private MyProgressDialog progressDialog;//等待对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_pro);
        mApp.register(this);
        mContext = MyProAct.this;
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        mm = (GMsg) this.getIntent().getSerializableExtra("msg");
        // loadData runs before initView creates showList and adapter; this relies on the reply
        // arriving later as a message on loadDataHandler, which runs on the main thread only after
        // onCreate has returned.
        loadData();
        initView();
    }

    /**
     * 初始化界面
     */
    void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_my_product), tv_title, iv_left, null, this, null);
        lv_my_pro = (ListView) findViewById(R.id.lv_my_pro);
        // showList is the same list object the adapter reads, so products added to it appear after
        // notifyDataSetChanged.
        showList = new ArrayList<SyGoods>();
        adapter = new MyProAdapter(mContext, showList, new MyProListener());
        lv_my_pro.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 访问网络，获取产品数据
     */
    private void loadData() {
        // Without a connection no request is sent and the list stays empty, with only an error
        // message shown.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + PRO_API);
            // oid is only sent when both the user record and its uoid exist; otherwise the request
            // goes out without it.
            if (user != null && user.getUoid() != null)
                params.addBodyParameter("oid", user.getUoid());
            DialogUtils.showProgress(TAG, mContext, "", false);// 等待动画
            HttpUtil.getInstance().HttpPost(params, loadDataHandler, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 群发消息
     */
    private void didShare(SyGoods goods) {
        // A share needs both a selected product and the source message; if either is null the tap
        // is a silent no-op.
        if (goods == null)
            return;
        if (mm == null)
            return;
        // xutils
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/526091");
        // gno is left out when the product has no id, while mid is always sent.
        if (goods.getProdId() != null) {
            params.addBodyParameter("gno", goods.getProdId());
        }
        params.addBodyParameter("mid", mm.getMid());
        DialogUtils.showProgress(TAG, mContext, "", false);// 等待动画
        HttpUtil.getInstance().HttpPost(params, new DidShareHandler(), null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request still in flight, if any, and drops the reference so it is not
        // cancelled twice.
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        DialogUtils.disProgress(TAG);
    }

    /**
     * 异步加载产品数据
     */
    private Handler loadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            DialogUtils.disProgress(TAG);
            // A what 0 reply with a body is parsed as a page and its products are appended after
            // any existing rows; every other outcome leaves the list unchanged, and the adapter is
            // refreshed either way.
            if (message.what == 0 && message.obj != null) {
                SyGoodsPage page = SyGoodsPage.fromJson(message.obj.toString());
                if (page != null && page.getProds() != null) {
                    showList.addAll(page.getProds());
                }
            } else if (message.what == 1 && message.obj != null) {
                DialogUtils.disProgress(TAG);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 异步群发消息
     */
    @SuppressLint("HandlerLeak")
    class DidShareHandler extends Handler {
        public DidShareHandler() {
        }

        @Override
        public void handleMessage(Message message1) {
            DialogUtils.disProgress(TAG);
            // Only a what 0 reply with a body closes the screen, after either the success or the
            // failure message; any other outcome just hides the progress animation and leaves the
            // list open for another tap.
            if (message1.what == 0 && message1.obj != null) {
                GMsg m = GMsg.fromJson(message1.obj.toString());
                // An error value of "0" marks success; the returned message is saved locally
                // before the activity finishes.
                if (m != null && "0".equals(m.getError())) {
                    MsgDao.saveGmsg(mApp.db, m);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                    MyProAct.this.finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
                    MyProAct.this.finish();
                }
            }
        }
    }

    /**
     * 点击事件
     */
    class MyProListener implements MyProAdapter.IMyProListener {

        @Override
        public void onItemClick(int position, String str) {
            // Positions outside the current list are ignored; a valid tap records the product in
            // goods and starts the share at once.
            if (showList != null && showList.size() > 0 && showList.size() > position) {
                goods = showList.get(position);
                didShare(goods);
            }
        }
    }

    @Override
    public void onFail(RequestParams requestParams, Handler handler, RespData respData) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onSuccess(RequestParams requestParams, Handler handler, RespData respData) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void getHttp(Cancelable cancel) {
        Log.i(TAG, "getHttp");
        this.canceable = cancel;
    }
}
