/*
 * Shows a group's products in a RecyclerView by merging new-product chat messages with server
 * goods cached in the local database. A caller sets forbidden and newProd, and optionally gp and
 * miaosha, then calls refreshData. refreshData runs DealGoodsDataTask, which turns each GMsg into
 * a link row (tp 1), saves the server goods, and reloads every stored row for the group's gno.
 * onPostExecute refills in place the list object that ProdsAdapter was built on, so the adapter
 * and the picture wall read the same rows. A local broadcast receiver is registered in initView
 * and unregistered in onDestroy; it toggles audio-play flags, updates the user's bs flag and drops
 * deleted new-product messages.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyGoodsDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsMap;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ProdFragment extends Fragment {

    @BindView(R.id.lv_goods_id)
    RecyclerView listView;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * Created once in initView over list; refreshData, the task and the receiver all call
     * notifyDataSetChanged on it, so they rely on onCreateView having run first.
     */
    private ProdsAdapter syGoodsAdpater;

    private Context mContext;
    /**
     * Kept across view re-creation: onCreateView inflates, binds and calls initView only while
     * this is null, and otherwise reuses the same view.
     */
    private View rootView;
    public String miaosha;
    private int mPage;

    /**
     * The single row list shared with ProdsAdapter; it is cleared and refilled, never reassigned,
     * because the adapter holds this same reference.
     */
    private List<SyGoods> list = new ArrayList<>();
    /**
     * Stays null unless the stored login has a token type; the value "anony" sends ORDER and SHARE
     * clicks to the login screen instead.
     */
    private String token_type = null;
    private LoginUser loginUser;
    /**
     * Group whose gno keys the saved goods, the database reload and the per-group delete broadcast
     * action; it comes from the arguments or from setGp.
     */
    private SyLR gp;
    /**
     * New-product chat messages that become link rows; the delete broadcast removes entries from
     * this same list and then calls refreshData.
     */
    public List<GMsg> newProd;

    private MyProgressDialog progressDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private Callback.Cancelable canceable;

    /**
     * Puts the page and the group into the arguments so onCreate can restore them, including when
     * the system re-creates the fragment.
     */
    public static ProdFragment newInstance(int page, SyLR gp) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp", gp);
        ProdFragment fragment = new ProdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        // The hosting activity, later used for the adapter, the broadcast manager and starting the
        // log service.
        mContext = getActivity();
        gp = (SyLR) getArguments().getSerializable("gp");
    }

    /**
     * 刷新产品数据
     */
    public void refreshData() {

        // Loads rows when either source has data: a non-empty prods list from forbidden, or a
        // non-empty newProd. For example, with forbidden null and two messages, the task still
        // runs and gets null as its goods parameter.
        if ((forbidden != null && forbidden.getProds() != null && forbidden.getProds().size() > 0) || (newProd != null && newProd.size() > 0)) {
            // This dialog is dismissed in onPostExecute once the rows are published.
            progressDialog = DialogUtils.showProgressWithContent(TAG, getActivity(), "", false);
            new DealGoodsDataTask(newProd).execute(forbidden != null ? forbidden.getProds() : null);
            tv_tips.setVisibility(View.GONE);
        } else {
            // With no source data the list is emptied and the tip is shown, so goods cached in the
            // database for this group are not displayed.
            list.clear();
            syGoodsAdpater.notifyDataSetChanged();
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_goods, container, false);
            ButterKnife.bind(this, rootView);
            // mApp is static, so it is set from the first fragment's activity and its db is reused
            // by every instance.
            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }
            LoginResponse lres = LoginDao.getLoginInfo(mApp.db);

            if (lres != null && lres.getToken_type() != null) {
                token_type = lres.getToken_type();
            }
            loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
            initView();
        }
        // Detaching the cached view from its previous parent lets the same view be returned again
        // when the fragment view is re-created.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the rows off the main thread and publishes them on the main thread; params[0] is the
     * server goods list and may be null.
     */
    public class DealGoodsDataTask extends AsyncTask<List<SyGoods>, Void, Void> {

        List<GMsg> np;
        List<SyGoods> result = new ArrayList<>();

        public DealGoodsDataTask(List<GMsg> np) {
            this.np = np;
        }

        @Override
        protected Void doInBackground(List<SyGoods>... params) {
            // Rows are collected in result here; onPostExecute refills the adapter's list object
            // in place rather than replacing it, so the adapter keeps seeing it.
            result.clear();

            // Each new-product message becomes a tp 1 row, placed ahead of the database goods.
            // When the msg JSON is present it supplies the title, one picture, url, lm and ls.
            // With no msg the row keeps only gno, img and name, and pics is the JSON of an empty
            // list.
            if (np != null) {
                //组装新产品数据
                for (GMsg muc : np) {
                    NewsMsg newsMsg = null;
                    if (!(StringUtils.isEmpty(muc.getMsg()))) {
                        newsMsg = NewsMsg.fromJson(muc.getMsg());
                    }
                    List<String> imgs = new ArrayList<>();
                    if (newsMsg != null) {
                        imgs.add(newsMsg.getPic());
                    }

                    SyGoods sg = new SyGoods();
                    sg.setGno(muc.getGno());
                    sg.setImg(muc.getImg());
                    sg.setNm(muc.getNm());
                    sg.setCon(newsMsg != null ? newsMsg.getTitle() : null);
                    sg.setPics(DataGson.getInstance().toJson(imgs));
                    if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getUrl())) {
                        sg.setUrl(newsMsg.getUrl());
                    }

                    // tp 1 selects ProdsUrlView in the adapter and makes ClickGoodsListListener
                    // ignore clicks on the row.
                    sg.setTp(1);

                    if (newsMsg != null && newsMsg.getLm() != null) {
                        sg.setLm(newsMsg.getLm());
                    }

                    if (newsMsg != null && newsMsg.getLs() != null) {
                        sg.setLs(newsMsg.getLs());
                    }
                    // The source message stays on the row for later use.
                    sg.setgMsg(muc);
                    result.add(sg);
                }
            }

            // Server goods are flattened for storage. Their list fields become JSON strings, the
            // map names become a comma-joined type, gno is set to the current group and tp to 0.
            // Only goods with a non-empty prodId are saved, and none are added to result directly.
            if (params[0] != null) {
                for (SyGoods goods : params[0]) {
                    goods.setKinds(DataGson.getInstance().toJson(goods.getSkus()));
                    goods.setPics(DataGson.getInstance().toJson(goods.getImgs()));
                    goods.setTag(DataGson.getInstance().toJson(goods.getTags()));
                    goods.setMap(DataGson.getInstance().toJson(goods.getMaps()));
                    goods.setType(listToString(goods.getMaps()));
                    goods.setGno(gp.getGno());
                    goods.setTp(0);

                    if (!StringUtils.isEmpty(goods.getProdId())) {
                        SyGoodsDao.saveSyGood(mApp.db, goods);
                    }
                }
            }
            // The displayed goods come from this reload and not from params[0], so goods saved
            // earlier for the same gno also appear. The same query runs up to three times with
            // identical arguments.
            if (SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), "") != null
                    && SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), "").size() > 0) {
                result.addAll(SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), ""));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void goods) {
            super.onPostExecute(goods);
            // Clearing and then calling addAll keeps the adapter's reference valid, and this runs
            // on the main thread, the only place the shared list changes.
            list.clear();
            list.addAll(result);
            syGoodsAdpater.notifyDataSetChanged();
            // Recomputes the adapter's pics and picIdexMap from the new rows, after the adapter
            // has been notified.
            PicWallUtils.setPicWallFromSyGoods(list, syGoodsAdpater.pics, syGoodsAdpater.picIdexMap);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Needs the bound views, loginUser and gp. It connects the adapter to the shared list and
     * registers the receiver once per cached view, which matches the single unregister in
     * onDestroy.
     */
    void initView() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        syGoodsAdpater = new ProdsAdapter(list, this, mContext, new ClickGoodsListListener(), loginUser, gp);
        listView.setAdapter(syGoodsAdpater);

        // Builds the picture wall from whatever rows list already holds when the view is first
        // created.
        PicWallUtils.setPicWallFromSyGoods(list, syGoodsAdpater.pics, syGoodsAdpater.picIdexMap);

        audioReceiver = new AudioReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
        intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_BS_PAY_RELOAD");
        intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        // The delete action carries the group's gno as a suffix, so only deletions for this group
        // reach this fragment; with gp null that action is not registered.
        if (gp != null) {
            intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DEL_NEW_PRO" + gp.getGno());
        }
        intentFilter2.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                audioReceiver, intentFilter2);
    }

    /**
     * Its getProds list is the server goods that refreshData passes to DealGoodsDataTask.
     */
    public GroupForbidden forbidden;

    public void setForbidden(GroupForbidden forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * The setters only store values; refreshData must be called afterwards to rebuild the rows.
     */
    public void setNewProd(List<GMsg> newProd) {
        this.newProd = newProd;
    }

    public void setGp(SyLR gp) {
        this.gp = gp;
    }

    public void setMiaosha(String miaosha) {
        this.miaosha = miaosha;
    }

    /**
     * 接收广播
     */
    private AudioReceiver audioReceiver;

    /**
     * The two audio actions match the gmid extra against each row's prodId and flip isPlay on the
     * first match only, then stop searching.
     */
    protected class AudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START"
                    .equals(intent.getAction())) {
                String gmid = intent.getStringExtra("gmid");

                if (gmid != null && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SyGoods bean = list.get(i);
                        if (gmid.equals(bean.getProdId())) {
                            bean.setIsPlay(1);
                            syGoodsAdpater.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                String gmid = intent.getStringExtra("gmid");

                if (gmid != null && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SyGoods bean = list.get(i);
                        if (gmid.equals(bean.getProdId())) {
                            bean.setIsPlay(0);
                            syGoodsAdpater.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_BS_PAY_RELOAD".equals(intent.getAction())) {
                if (loginUser != null) {
                    // Marks the cached login user with bs Y in memory without reloading the list.
                    loginUser.setBs("Y");
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DEL_NEW_PRO" + gp.getGno()).equals(intent.getAction())) {
                // Unlike the audio actions, gmid is read here as a serializable extra.
                String gmid = (String) intent.getSerializableExtra("gmid");

                if (gmid != null && newProd != null && newProd.size() > 0) {
                    for (int i = 0; i < newProd.size(); i++) {
                        GMsg muc = newProd.get(i);
                        if (gmid.equals(muc.getGmid())) {
                            // Removes the first message with that gmid from newProd, which is the
                            // same list object the caller passed in, then rebuilds all rows.
                            newProd.remove(i);
                            refreshData();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * When the progress dialog is dismissed, cancels the request held in canceable and clears the
     * reference so it is cancelled at most once.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            // 当oDialog消失时候调用的事件
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                }
            });
        }
    }

    /**
     * Joins names with "," and no spaces. For example, names A and B give "A,B". A null or empty
     * list gives "", so the goods still match the group's type query.
     */
    public static String listToString(List<SyGoodsMap> list) {
        if (list == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (SyGoodsMap m : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            // A null name is appended as the text "null" by StringBuilder.
            result.append(m.getNm());
        }
        return result.toString();
    }

    /**
     * Unregisters here rather than in onDestroyView because registration happens once, tied to the
     * cached rootView and not to each view creation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销 反注册
        if (audioReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(audioReceiver);
        }
    }

    /**
     * Handles row actions by position in list: out-of-range positions are ignored, and only tp 0
     * rows react.
     */
    public class ClickGoodsListListener implements ProdsAdapter.IClickGoodsListListener {

        @Override
        public void onItemClick(int position, String action) {
            if (position < 0 || position >= list.size())
                return;

            final SyGoods goods = list.get(position);
            if (goods.getTp() == 0) {
                // Restores imgs from the stored pics JSON so SHARE can send the first image; a
                // null or empty parse result leaves imgs unchanged.
                if (goods != null && !StringUtils.isEmpty(goods.getPics())) {
                    List<String> imgs = new ArrayList<String>();
                    Type typeMd5 = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    imgs = DataGson.getInstance().fromJson(goods.getPics(), typeMd5);
                    if (imgs != null && imgs.size() > 0)
                        goods.setImgs(imgs);
                }


                // Makes sure a local SyLR exists for the product id, creating and saving one with
                // fixed fields when missing. It then broadcasts the group-chat finish action and
                // logs an open_prod event.
                if ("INTRO".equals(action)) {
                    SyLR shangjia = GpDao.getSyGp(mApp.db, goods.getProdId());
                    if (shangjia == null) {
                        shangjia = new SyLR();
                        shangjia.setGno(goods.getProdId());
                        shangjia.setEp("Y");
                        shangjia.setNm(goods.getCon());
                        shangjia.setSt("N");
                        shangjia.setTp("20");
                        shangjia.setOtp("BS");
                        GpDao.saveSyGp(mApp.db, shangjia);
                    }
                    // otp is set to BS on an existing record too, but only a newly created record
                    // is saved.
                    shangjia.setOtp("BS");
                    LocalBroadcastManager
                            .getInstance(mContext).sendBroadcast(
                            new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
                    logShareAction(goods.getProdId(), "open_prod");

                } else if ("ORDER".equals(action)) {
                    if (token_type != null && "anony".equals(token_type)) {
                        IntentUtils.enterLogin(mContext);

                    } else {
                        // Goods for which SyGoods.goodsIsEmpty is true get a message instead of
                        // the order flow.
                        if (SyGoods.goodsIsEmpty(goods)) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_buy));
                        } else if (miaosha != null) {
                            // result is not used
                            miaosha.equals("Y");
                        }
                    }
                } else if ("SHARE".equals(action)) {
                    if (token_type != null && "anony".equals(token_type)) {
                        IntentUtils.enterLogin(mContext);

                    } else {
                        if (SyGoods.goodsIsEmpty(goods)) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_share));
                        } else {
                            // SHARE builds a fresh SyLR for the product instead of reading GpDao,
                            // and passes it with the goods and product URL to ShareForPullAct.
                            SyLR gpInfo = new SyLR();
                            gpInfo.setGno(goods.getProdId());
                            gpInfo.setEp("Y");
                            gpInfo.setNm(goods.getCon());
                            gpInfo.setSt("N");
                            gpInfo.setTp("20");
                            gpInfo.setOtp("BS");

                            Intent intent = new Intent(mContext, ShareForPullAct.class);
                            intent.putExtra("type", "SHARE_TYPE_PRO");
                            intent.putExtra("gp", gpInfo);
                            intent.putExtra("goods", goods);
                            intent.putExtra("prodUrl", goods.getProdUrl());
                            // The first image is sent only when the goods have at least one image.
                            if (goods.getImgs().size() > 0) {
                                intent.putExtra("prodImageUrl", goods.getImgs().get(0));
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts LogShareService with the id as mid and the event type as tp; an empty id logs
     * nothing.
     */
    private void logShareAction(String gid, String tp) {
        if (StringUtils.isEmpty(gid))
            return;

        Intent preIntent = new Intent(mContext, LogShareService.class);
        preIntent.putExtra("mid", gid);
        preIntent.putExtra("tp", tp);
        mContext.startService(preIntent);
    }

    /**
     * Static, so it is shared by all instances and set by the first onCreateView that finds it
     * null.
     */
    public static MyApp mApp;

    /**
     * Argument key for the page number stored by newInstance and read in onCreate.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    /**
     * Tag passed to DialogUtils when the progress dialog is shown.
     */
    public static final String TAG = "ProdFragment";
}
