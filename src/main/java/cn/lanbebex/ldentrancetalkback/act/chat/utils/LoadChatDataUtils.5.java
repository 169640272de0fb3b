package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.recomment.AdWebActivity;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.BarCode;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPage;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.LiveAdsPurl;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomResp;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.scanresult.BlankQrResult;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import java.util.List;
import org.xutils.http.RequestParams;

public class LoadChatDataUtils {

    public static boolean isLoading;


    /**
     * 根据商品id获取商品信息
     *
     * @param context
     * @param gm
     * @param lp
     */
    public static void loadGoodsData(final Context context, GMsg gm, LiveAdsPurl lp) {
        if (NetUtils.isNetworkConnected(context)) {
            String gno = null;
            String oid = null;
            if (gm != null) {
                SyGoodsPayInfoModel goodpayInfo = SyGoodsPayInfoModel.fromJson(gm.getMsg());
                if (goodpayInfo == null) {
                    return;
                }
                gno = goodpayInfo.getProdId();
                oid = goodpayInfo.getRecOpenId();
            } else if (lp != null) {
                gno = lp.getProdid();
                oid = lp.getOid();
            }

            if (!LoadChatDataUtils.isLoading && gno != null && oid != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/362576");
                params.addBodyParameter("prodId", gno);
                params.addBodyParameter("oid", oid);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0: {
                                    final SyGoods goods = SyGoods.fromJson(msg.obj.toString());
                                    if (goods != null) {
                                        SyLR sy = GpDao.getSyGp(ViewHolderUtils.getDb(), goods.getProdId());
                                        if (sy == null) {
                                            sy = new SyLR();
                                            sy.setGno(goods.getProdId());
                                            sy.setEp("Y");
                                            sy.setNm(goods.getCon());
                                            sy.setSt("N");
                                            sy.setTp("20");
                                            sy.setOtp("BS");
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), sy);
                                        }
                                        sy.setOtp("BS");
                                    }
                                }
                                break;
                                case 1: {
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                            }
                        }
                        DialogUtils.disProgress("");
                    }
                }, null, null);
            } else {
                ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }

    /**
     * 获取 商品信息， 并进入直播间
     *
     * @param context
     * @param gno
     * @param proId
     * @param listener
     */
    public static void getNearByProDataAndInterLiveRoom(final Context context, String gno, final String proId, final ActionCallbackListener<SyLR> listener) {
        if (gno == null) return;

        if (GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {
            final SyLR g = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            GpDao.updateServiceProId(ViewHolderUtils.getDb(), g.getGno(), proId, DateUtil.getToday());
            //获取直播间信息
            LoadChatDataUtils.requestNearByProData(context, gno, proId, new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR data) {
                    listener.onSuccess(g);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    listener.onFailure(null, null);
                }
            });
            return;
        }

        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/973538");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("oids", LoginDao.getOpenId(ViewHolderUtils.getDb()));
            params.addBodyParameter("fav", "Y");
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0: {
                                SyLR lr = SyLR.fromJson(msg.obj.toString());
                                if ("0".equals(lr.getError())) {
                                    if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                        lr.setServiceProId(proId);
                                        lr.setServiceProDate(DateUtil.getToday());
                                        GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                    } else {
                                        GpDao.updateServiceProId(ViewHolderUtils.getDb(), lr.getGno(), proId, DateUtil.getToday());
                                    }
                                    //获取直播间信息
                                    LoadChatDataUtils.requestNearByProData(context, lr.getGno(), proId, new ActionCallbackListener<SyLR>() {
                                        @Override
                                        public void onSuccess(SyLR data) {
                                            listener.onSuccess(data);
                                        }

                                        @Override
                                        public void onFailure(String errorEvent, String message) {
                                            listener.onFailure(null, null);
                                        }
                                    });

                                } else if ("-1".equals(lr.getError())) {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    DialogUtils.disProgress("");
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    DialogUtils.disProgress("");
                                }
                            }
                            break;
                            default: {
                                listener.onFailure(null, null);
                            }
                            break;
                        }
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
        }
    }

    public static void requestNearByProData(final Context context, final String gno, final String proId, final ActionCallbackListener<SyLR> listener) {
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/267573");
        params.addBodyParameter("prodId", proId);
        params.addBodyParameter("gno", gno);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0: {
                            SyLR lr = SyLR.fromJson(msg.obj.toString());
                            if ("0".equals(lr.getError())) {
                                if (GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno()) == null) {
                                    lr.setServiceProId(proId);
                                    lr.setServiceProDate(DateUtil.getToday());
                                    GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                                } else {
                                    GpDao.updateServiceProId(ViewHolderUtils.getDb(), lr.getGno(), proId, DateUtil.getToday());
                                }
                                DialogUtils.disProgress("");
                                listener.onSuccess(lr);
                            } else if ("-1".equals(lr.getError())) {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                DialogUtils.disProgress("");
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                DialogUtils.disProgress("");
                            }

                        }
                        break;
                        default: {
                            listener.onFailure(null, null);
                        }
                        break;
                    }
                }
            }
        }, null, null);
    }

    /**
     * 获取条形码数据
     *
     * @param context
     * @param barCodeNo
     * @param listener
     */
    public static void getBarCode(final Context context, String barCodeNo, final ActionCallbackListener<BarCode> listener) {
        RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group/269899");
        params.addBodyParameter("bc", barCodeNo);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    final BarCode result = BarCode.fromJson(msg.obj.toString());
                    if (result != null && "0".equals(result.getSuccess())) {
                        LoadChatDataUtils.enterRoomWithListener(context, result.getGno(), new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR data) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                listener.onFailure(null, null);
                            }
                        });

                    } else if (result != null && "-1".equals(result.getError())) {
                        listener.onFailure(null, null);
                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                    } else {
                        listener.onFailure(null, null);
                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                    }
                } else {
                    listener.onFailure(null, null);
                    ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                }
            }
        }, null, null);
    }

    /**
     * 根据商品id获取商品信息
     *
     * @param context
     * @param gno
     * @param listener
     */
    public static void loadGoodsData(final Context context, final String gno, final ActionCallbackListener<SyGoods> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            if (gno != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/prodNew/362576");
                params.addBodyParameter("prodId", gno);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("");
                        if (msg != null && msg.obj.toString() != null) {
                            switch (msg.what) {
                                case 0: {
                                    final SyGoods newGoods = SyGoods.fromJson(msg.obj.toString());
                                    if (newGoods != null) {
                                        SyLR sy = GpDao.getSyGp(ViewHolderUtils.getDb(), newGoods.getProdId());
                                        if (sy == null) {
                                            sy = new SyLR();
                                            sy.setGno(newGoods.getProdId());
                                            sy.setEp("Y");
                                            sy.setNm(newGoods.getCon());
                                            sy.setSt("N");
                                            sy.setTp("20");
                                            sy.setOtp("BS");
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), sy);
                                        }
                                        sy.setOtp("BS");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent mIntent = new Intent(context, GroupChatAct.class);
                                                mIntent.putExtra("gno", newGoods.getProdId());
                                                mIntent.putExtra("prod", newGoods);
                                                if (!StringUtils.isEmpty(newGoods.getCon())) {
                                                    mIntent.putExtra("title", newGoods.getCon());
                                                }
                                                context.startActivity(mIntent);
                                            }
                                        }, 500);
                                        listener.onSuccess(newGoods);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                }
                                break;
                                case 1: {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                                default:
                                    listener.onFailure(null, null);
                                    break;
                            }
                        } else {
                            listener.onFailure(null, null);
                        }
                    }
                }, null, null);
            } else {
                listener.onFailure(null, null);
                ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            }
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    public static void getKeyData(final Context context, String keyWord, final ActionCallbackListener<SyGoodsPage> listener) {
        if (NetUtils.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(context.getResources().getString(R.string.http_service_url) + "/god/prodNew/689825");
            params.addBodyParameter("keyword", keyWord);
            DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DialogUtils.disProgress("");
                    if (msg != null && msg.obj.toString() != null) {
                        switch (msg.what) {
                            case 0: {
                                SyGoodsPage currentPage = SyGoodsPage.fromJson(msg.obj.toString());
                                if (currentPage != null) {
                                    if (currentPage.getProds() != null && currentPage.getProds().size() > 0) {
                                        listener.onSuccess(currentPage);
                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }
                                } else {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }

                            }
                            break;
                            case 1: {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                            break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    } else {
                        listener.onFailure(null, null);
                    }
                }
            }, null, null);
        } else {
            listener.onFailure(null, null);
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }
    }

    /**
     * 获取空白码
     * @param context
     */
    public static void loadBlankCode(final Context context, String blankCode, final ActionCallbackListener<BlankQrResult> listener){
        if(StringUtils.isEmpty(blankCode)){
            return;
        }
        RequestParams params = new RequestParams(blankCode);
        DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("");
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0: {
                            final BlankQrResult result = BlankQrResult.fromJson(msg.obj.toString());
                            if (result != null && "0".equals(result.getError())) {
                                LoadChatDataUtils.showBlankResult(context,result,new ActionCallbackListener<EntityData>() {
                                    @Override
                                    public void onSuccess(EntityData data) {
                                        listener.onSuccess(result);
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                        ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                                        listener.onFailure(null, null);
                                    }
                                });
                            } else if (result != null && "-1".equals(result.getError())) {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.lb_scan_fail));
                            } else {
                                listener.onFailure(null, null);
                                ToastUtil.show(context, context.getString(R.string.msg_err_server));
                            }
                        }
                        break;
                        case 1: {
                            listener.onFailure(null, null);
                            ToastUtil.show(context, context.getString(R.string.msg_err_server));
                        }
                        break;
                        default:
                            listener.onFailure(null, null);
                            break;
                    }
                } else {
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }
    /**
     * 根据空白码结果执行对应操作
     * @param context
     * @param listener
     */
    public static void showBlankResult(Context context, BlankQrResult result, ActionCallbackListener<EntityData> listener){
        if(StringUtils.isEmpty(result.getVal())){
            return;
        }
        String val = result.getVal();
        if(StringUtils.isEmpty(result.getOperType())){
            Intent intent = new Intent(context, AdWebActivity.class);
            intent.putExtra("url", val);
            context.startActivity(intent);
            listener.onSuccess(null);
        }else{
            String operType = result.getOperType();
            if("2".equals(operType)){//直播间(进入群聊)
                LoadChatDataUtils.enterRoom(context, val,null);
                listener.onSuccess(null);
            }else if("4".equals(operType)) {//关键字
                LoadChatDataUtils.getKeyData(context, val, new ActionCallbackListener<SyGoodsPage>() {
                    @Override
                    public void onSuccess(SyGoodsPage data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        listener.onFailure(null, null);
                    }
                });
            }else if("5".equals(operType)){//商品直播间
                LoadChatDataUtils.loadGoodsData(context, val, new ActionCallbackListener<SyGoods>() {
                    @Override
                    public void onSuccess(SyGoods data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        listener.onFailure(null, null);
                    }
                });
            }else if("6".equals(operType)){//webView
                Intent intent = new Intent(context, AdWebActivity.class);
                intent.putExtra("url", val);
                context.startActivity(intent);
                listener.onSuccess(null);
            }else{
                listener.onSuccess(null);
            }
        }
    }


    /**
     * 根据直播间 Id 获取直播间数据
     *
     * @param context
     * @param gnos    直播间Id
     * @param listener
     */
    public static void getLiveRoomDatas(final Context context, String gnos, final ActionCallbackListener<List<GMsg>> listener) {

        if(NetUtils.isNetworkConnected(context)){
            if (gnos != null) {
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupLiveRoom/256733");
                params.addBodyParameter("gnos", gnos);
                DialogUtils.showProgressWithContent("", context, context.getResources().getString(R.string.lb_loading), false);
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        DialogUtils.disProgress("");
                        if (msg.obj != null) {
                            switch (msg.what) {
                                case 0: {
                                    LRoomResp resp = LRoomResp.fromJson(msg.obj.toString());
                                    if (resp != null && resp.getDatas() != null && resp.getDatas().size() > 0) {
                                        LRoom room = resp.getDatas().get(0);

                                    } else {
                                        listener.onFailure(null, null);
                                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                    }

                                }
                                break;
                                case 1: {
                                    listener.onFailure(null, null);
                                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                                }
                                break;
                                default:
                                    listener.onFailure(null, null);
                                    break;
                            }
                        }
                    }
                }, null, null);
            }
        }else{
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
        }

    }


}
