package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.GroupPayment;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendVideoService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualLRService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.ShareCommitService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.likeUtils.LikeUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Static helpers for chat screens that post to the server and act on the reply. Each reply arrives
 * on a new Handler() made by the caller, so these methods must be called from a thread with a
 * Looper, normally the main thread, and every callback below runs there.
 */
public class LoadChatDataUtils {

    // Joins the group silently (fav=N) and stores it locally if it is not known yet
    public static void enterLrWithBackground(final Context context,String gno,final ActionCallbackListener<SyLR> listener){
        // Offline: returns with no toast and no callback.
        if (!NetUtils.isNetworkConnected(context)) {
            return;
        }
        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("oids",LoginDao.getOpenId(ViewHolderUtils.getDb()));
        params.addBodyParameter("fav","N");
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.obj!=null&&msg.what==0){
                    SyLR lr=SyLR.fromJson(msg.obj.toString());
                    // The listener is called only for error "0". Offline, failed or rejected
                    // requests never call it back.
                    if(lr!=null&& "0".equals(lr.getError())) {
                        // Only a group not yet stored locally is saved, with type "70". An
                        // existing local record is left untouched, but the list-update broadcast
                        // below is still sent.
                        if(GpDao.getSyGp(ViewHolderUtils.getDb(), lr.getGno())==null){
                            lr.setGpTp("70");
                            GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
                        }

                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        listener.onSuccess(lr);
                    }

                }
            }
        },null,null);
    }

    /**
     * Shared busy flag for all methods in this class. Only addMem and toPayProd check and set it,
     * but every response handler clears it. So a reply to any request here, including ones that
     * never set it, lets the next addMem or toPayProd go through.
     */
    public static boolean isLoading=false;
    public static void enterLiveRoomProAct(final Context context, final LRoom rm){

        RequestParams params=new RequestParams(getSSL(context)+ "/god/prodNew/599813");
        params.addBodyParameter("gno", rm.getGno());
        // The progress dialog is keyed by this name so the handler closes the same one.
        DialogUtils.showProgress("enterLiveRoomProAct", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("enterLiveRoomProAct");
                // msg.what is not checked here; any non-null body is parsed as a GroupForbidden.
                if (msg.obj!=null) {
                    GroupForbidden gf=GroupForbidden.fromJson(msg.obj.toString());
                    toProListAct(context,rm,gf);
                }else{
                    ToastUtil.show(context, context.getString(R.string.msg_err_server));
                }

                isLoading=false;
            }
        },null,null);
    }


    /**
     * Enters the room only when the product list is empty; a non-empty list leads to no action
     * here.
     */
    public static void toProListAct(final Context context,final LRoom room,GroupForbidden gf){
        List<SyGoods> prods=gf.getProds();
        gf.getProdCata();
        if(prods.size()<=0){
            enterRoom(context,room.getGno(),null);
        }
    }



    public static void startUpload(Context mContext,String gno,String tmpid,int videoType,SyLR sgp){
        Intent intent;
        // videoType 0 uploads through GroupMsgSendVideoService; any other value uses
        // ShareCommitService.
        if(videoType==0){
             intent=  new Intent(mContext,GroupMsgSendVideoService.class);
        }else{
             intent=  new Intent(mContext,ShareCommitService.class);
        }

        // tmpid takes precedence: gno is sent only when tmpid is null. The group object is always
        // attached.
        if(tmpid!=null)
        intent.putExtra("tmpid",tmpid);
        else
            intent.putExtra("gno",gno);

        intent.putExtra("gp",sgp);
        mContext.startService(intent);
    }


    /**
     * 用户接收群
     * @param context
     * @param gno   群号
     * @param oids  群成员ID
     */
    public static void addMem(final Context context, final String gno, String oids, final String notEnterChat){
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }
        // Only one guarded request at a time: a second call while one is pending shows a toast and
        // sends nothing.
        if (!isLoading) {
            isLoading=true;
        }else{
            ToastUtil.show(context, context.getString(R.string.msg_err_server));
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", oids);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                DialogUtils.disProgress("");
                if(msg.what==0&&msg.obj!=null){
                    RespData lr=RespData.fromJson(msg.obj.toString());
                    if(lr!=null&& "0".equals(lr.getError())) {

                        Intent intent1 = new Intent(context, GroupReceiveService.class);
                        context.startService(intent1);

                        // Starts the receive service first, then after 500 ms broadcasts the hide
                        // update and only then opens the chat.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno",gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                // Only the exact value "Y" suppresses opening the chat; null or
                                // any other value opens it.
                                if(!"Y".equals(notEnterChat)){
                                    Intent intent2=new Intent(context,GroupChatAct.class);
                                    intent2.putExtra("gno",gno);
                                    context.startActivity(intent2);
                                }
                            }
                        },500);

                    }else if(lr!=null&& "-2".equals(lr.getError())){
                        DialogUtils.showMessage(context, context.getString(R.string.lb_no_gp));
                    }
                }
                isLoading=false;
            }
        },null,null);
    }


    /**
     * 用户接收群
     * @param context
     * @param gno   群号
     * @param oids  群成员ID
     */
    public static void addMemOnBack(final Context context, final String gno, String oids, final String showIsMyfri){
        if (!NetUtils.isNetworkConnected(context)) {
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/group/973538");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("fav", "Y");
        params.addBodyParameter("oids", oids);

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0&&msg.obj!=null){
                    final SyLR lr=SyLR.fromJson(msg.obj.toString());
                    if("0".equals(lr.getError())) {
                        if(lr.getLastMsg()!=null){
                            // Builds the list preview from the last message. Hidden messages ("N")
                            // get a fixed text and keep their old time. Type "80" messages update
                            // preview and time only when getTextMsgAtSomebody is false. All others
                            // always update the time, and update the text only when a tip is
                            // non-empty.
                            if("N".equals(lr.getLastMsg().getIsShow())){
                                lr.setLtMsg("不是好友不能看此内容");
                            }else{
                                if(lr.getLastMsg().getTp().equals("80")){
                                    if(!LoadChatDataUtils.getTextMsgAtSomebody(lr.getLastMsg())){
                                        String msgTip= FollowUtils.didConvertTip(context,lr.getLastMsg());
                                        if(msgTip!=null&&msgTip.length()>0){
                                            lr.setLtMsg(msgTip);
                                        }
                                        lr.setLt(lr.getLastMsg().getLts());
                                    }
                                }else{
                                    String msgTip=FollowUtils.didConvertTip(context,lr.getLastMsg());
                                    if(msgTip!=null&&msgTip.length()>0){
                                        lr.setLtMsg(msgTip);
                                    }
                                    lr.setLt(lr.getLastMsg().getLts());
                                }
                            }
                        }

                        // Saved on every success, whether or not the group is already stored
                        // locally, unlike enterLrWithBackground.
                        GpDao.saveSyGp(ViewHolderUtils.getDb(),lr);

                        Intent intent = new Intent(context, GroupReceiveService.class);
                        context.startService(intent);

                        // After 500 ms, sent on the thread that handled the reply: first the hide
                        // update for this gno, then the finish broadcast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                                intent.putExtra("gno",gno);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                            }
                        },500);
                    }
                }
                isLoading=false;
            }
        },null,null);

    }

    public static void reqGoodsPayOrder(final Context context, final SyGoodsPayInfoModel gpi,final String gno){
        // A null model or empty order id returns silently, with no toast.
        if(gpi==null) {
            return;
        }
        if(StringUtils.isEmpty(gpi.getOrderId())) {
            return;
        }
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        // Coin payments ask for confirmation first. The amount is shown truncated to an int, so
        // 12.9 appears as "12". An amount of zero or less gets the generic prompt.
        if(gpi.getIsCoin()!=null&&gpi.getIsCoin().equals("Y")){
            String msg;
            if(gpi.getAmt().doubleValue()>0)
                msg="确认支付"+String.valueOf(gpi.getAmt().intValue())+"积分吗？";
            else
                msg="确认支付吗？";
            DialogUtils.showConfirmDialog(context, msg, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm dialog is closed before the payment request starts.
                            DialogUtils.myDialog.dismiss();
                            toPayProd(context, gpi,gno);
                        }
                    }, null);
        }else{
            toPayProd(context, gpi,gno);
        }

    }


    public static void toPayProd(final Context context,final SyGoodsPayInfoModel gpi,final String gno){
        // Uses the same shared flag as addMem, so a pending group join also blocks payment, with a
        // different message.
        if(!isLoading){
            isLoading=true;
        }else {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_600));
            return;
        }

        RequestParams params ;
        // A SKU id containing "discount" anywhere selects the ppdo endpoint; a null or other id
        // selects pspo.
        if(gpi.getSkuId()!=null&&gpi.getSkuId().contains("discount")){
            params = new RequestParams(getSSL(context) + "/god/order/v2/ppdo");
        }else{
            params = new RequestParams(getSSL(context) + "/god/order/v2/pspo");
        }
        params.addBodyParameter("poid", gpi.getOrderId());

        DialogUtils.showProgress("toPayProd", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogUtils.disProgress("toPayProd");
                if(msg.what==0&&msg.obj!=null){
                    Payment pay=Payment.fromJson(msg.obj.toString());
                    if(pay!=null&& "0".equals(pay.getError())){

                        // A positive amount opens channel selection. A missing or zero amount
                        // settles the order straight away through its oc code, with no channel
                        // step.
                        if(pay!=null&&pay.getAmount()!=null&&Double.parseDouble(pay.getAmount())>0){
                            Intent pi=new Intent(context,PaymentChannelAct.class);
                            pi.putExtra("payData",pay);
                            pi.putExtra("gno",gno);
                            pi.putExtra("payGoods", "Y");
                            context.startActivity(pi);
                        }else{
                            OrderUtils.didPayFinish(context, pay.getOc(), new ActionCallbackListener<EntityData>() {
                                @Override
                                public void onSuccess(EntityData data) {
                                    DialogUtils.showMessage(context, context.getString(R.string.lb_pay_success));
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    DialogUtils.showMessage(context, context.getString(R.string.lb_pay_undone));
                                }
                            });
                        }
                    }else if("-7".equals(pay.getError())){
                        LikeUtils.showConfirmDialog(context, context.getString(R.string.lb_goods_charge), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(LikeUtils.myDialog!=null) LikeUtils.myDialog.dismiss();
                                if(context instanceof GroupChatAct){
                                    ((GroupChatAct)context).enterRechargeAct(gpi);
                                }else if(context instanceof ChatAct){
                                    ((ChatAct)context).enterRechargeAct(gpi);
                                }
                            }
                        });

                    }else if(pay!=null&& "-2".equals(pay.getError())){
                        ToastUtil.show(context, context.getString(R.string.lb_order_out_time));
                    }else{
                        ToastUtil.show(context, context.getString(R.string.msg_err_server));
                    }
                }
                // Cleared on every reply, including failed transport (what != 0), so the flag
                // cannot stay stuck after a response.
                isLoading=false;
            }
        },null,null);
    }


    public static void getMiaoshaAction(final Context context,String msId,final SyGoods goods,final GMsg msg,final SyLR lRoom){

        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        RequestParams params = new RequestParams(getSSL(context) + "/god/groupMsg/toMs");
        params.addBodyParameter("msId", msId);

        DialogUtils.showProgress("getMiaoshaAction", context,"",false);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                DialogUtils.disProgress("getMiaoshaAction");
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            EntityData data=EntityData.fromJson(msgInfo.obj.toString());
                            if(data!=null){
                                if("0".equals(data.getError())){
                                    // The confirm button only closes the dialog.
                                    DialogUtils.showConfirmDialog(context, "你抢到了购买资格，是否购买？", false,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogUtils.myDialog.dismiss();
                                                }
                                            }, null);
                                }else{
                                    DialogUtils.showMessage(context, data.getError_description());
                                }
                            }else{
                                ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            }
                            break;
                        // what == 1 is a transport failure; any other value is dropped without
                        // feedback.
                        case 1:
                            ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            break;
                    }
                }
                isLoading=false;
            }
        },null,null);
    }

    public static void checkPayment(final Context context, SyLR lr, final ActionCallbackListener<GroupPayment> listener) {

        LocationData location = LocationDataDao.getLatestLocation(ViewHolderUtils.getDb());

        // Uses the plain service URL, not getSSL like most requests here.
        RequestParams params = new RequestParams(context.getResources().getString(R.string.http_service_url) + "/god/group/725652");
        params.addBodyParameter("gno",lr.getGno());
        if(location != null) {
            // Builds "cty,prov,city", each part only if the one before it was present. With cty
            // "A", prov "B" and an empty city it sends "A,B". An empty cty sends "" even when prov
            // is set. With no stored location the parameter is omitted.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(location.getCty())) {
                sb.append(location.getCty());
                if (!StringUtils.isEmpty(location.getProv())) {
                    sb.append(",");
                    sb.append(location.getProv());
                    if (!StringUtils.isEmpty(location.getCity())) {
                        sb.append(",");
                        sb.append(location.getCity());
                    }
                }
            }
            params.addBodyParameter("locate",sb.toString());
        }

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                DialogUtils.disProgress("getMiaoshaAction");
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            GroupPayment pay= GroupPayment.fromJson(msgInfo.obj.toString());
                            // Called for every what == 0 reply, even if parsing yields null; other
                            // codes never call the listener.
                            listener.onSuccess(pay);
                            break;
                        default:
                            break;
                    }
                }
                isLoading=false;
            }
        },null,null);
    }


    public static void getTipTask(final Context context, String gno, String advertId, final ActionCallbackListener<GroupForbidden> listener) {
        if (!NetUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.msg_err_1000));
            return;
        }

        RequestParams params = new RequestParams(context.getResources().getString(R.string.http_ssl_service_url)+"/god/groupLiveRoom/118338");
        StringUtils.isEmpty(gno);
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("advert", advertId);
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msgInfo) {
                super.handleMessage(msgInfo);
                if(msgInfo.obj!=null){
                    switch(msgInfo.what){
                        case 0:
                            GroupForbidden data=GroupForbidden.fromJson(msgInfo.obj.toString());
                            if(data!=null){
                                // Both services may start from one reply. Each gets its own start
                                // and span seconds, and the listener is called after they start.
                                if(data.getIsShowProdAd()!=null&&data.getIsShowProdAd().equals("Y")) {
                                    Intent intent = new Intent(context, LiveVirtualProService.class);
                                    intent.putExtra("sta_time", data.getProdAdStartSec());
                                    intent.putExtra("spa_time", data.getProdAdSec());
                                    context.startService(intent);
                                }

                                if(data.getGpbs()!=null&&data.getGpbs().size()>0) {
                                    Intent intent = new Intent(context, LiveVirtualLRService.class);
                                    intent.putExtra("sta_time",  data.getGpbAdStartSec());
                                    intent.putExtra("spa_time", data.getGpbAdSec());
                                    context.startService(intent);
                                }

                                listener.onSuccess(data);
                            }
                            break;
                        // Transport failure shows a toast; other what values are ignored.
                        case 1:
                            ToastUtil.show(context,context.getString(R.string.msg_err_server));
                            break;
                    }
                }
                isLoading=false;
            }
        },null,null);
    }

    public static void getMsgReplyCount(final Context mContext, final ActionCallbackListener<JSONObject> listener) {
        if (!NetUtils.isNetworkConnected(mContext)) {
            return ;
        }

        RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/groupMsg/092631");

        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Unparseable JSON is swallowed and the listener is not called; offline also
                // returns without a callback.
                if (msg.obj != null && msg.what == 0) {
                    try {
                        JSONObject cJson = new JSONObject(msg.obj.toString());
                        listener.onSuccess(cJson);
                    } catch (JSONException e) {
                    }
                }
                isLoading=false;
            }
        }, null, null);
    }
}
