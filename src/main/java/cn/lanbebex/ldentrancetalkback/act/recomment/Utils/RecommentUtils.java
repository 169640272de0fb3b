/*
 * Turns a NewAdLrg record into an action, choosing the action by its aType code and reading the
 * target from its cont field.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.web.TripShareAdAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;

import org.xutils.x;

public class RecommentUtils {
    public static  void intentToAd(MyApp app,Context context, NewAdLrg ads){
        // A null ad, a null aType or an aType that matches no branch does nothing. The U, R and O
        // branches also skip when context is null.
        if(ads==null) return;
        if(ads!=null&&ads.getaType()!=null) {
            String aType = ads.getaType();
            if ("U".equals(aType)) {//外链
                // A null or empty cont leaves no URL to open, so the ad is ignored.
                if(StringUtils.isEmpty(ads.getCont())){
                    return;
                }
                if(context!=null){
                    Intent intent = new Intent(context, TripShareAdAct.class);
                    intent.putExtra("url", ads.getCont());
                    context.startActivity(intent);
                }
            } else  if ("R".equals(aType)) {//直播间
                if(context!=null)
                    LoadChatDataUtils.enterRoom(context,ads.getCont(),null);
            }
            else  if ("S".equals(aType)) {//不处理
            }
            else  if ("O".equals(aType)) {//用户详情
                if(context!=null) {
                    Intent intent = new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", ads.getCont());
                    context.startActivity(intent);
                }
            }
            else if ("P".equals(aType)) {//团购
                // Here cont holds a JSON goods object; if it does not parse, nothing happens.
                SyGoods goods=SyGoods.fromJson(ads.getCont());
                if(goods==null) return;
                SyLR    mSyGp=null;
                // A null prodId skips the lookup, so a new record with a null gno is created and
                // saved.
                if(goods!=null&& goods.getProdId()!=null){
                    mSyGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig),goods.getProdId());
                }
                if(mSyGp==null){
                    mSyGp=new SyLR();
                    mSyGp.setGno(goods.getProdId());
                    mSyGp.setEp("Y");
                    mSyGp.setNm(goods.getCon());
                    mSyGp.setSt("N");
                    mSyGp.setTp("20");
                    mSyGp.setOtp("BS");
                    GpDao.saveSyGp(x.getDb(MyApp.daoConfig),mSyGp);
                }
                // Set after the save, so on a record that already existed this change stays on the
                // in-memory object only.
                mSyGp.setOtp("BS");
                if(context!=null){
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));//重新加载团购聊天窗口
                    // The finish broadcast goes out first, and the chat screen starts 500 ms later
                    // through a Handler on the current thread's Looper, so receivers of the finish
                    // action can run before the new screen opens.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Intent mIntent = new Intent(context, GroupChatAct.class);
                            mIntent.putExtra("gno",goods.getProdId());
                            mIntent.putExtra("prod",goods);
                            context.startActivity(mIntent);
                        }
                    }, 500);

                }

            }
            else if ("W".equals(aType)) {

                // cont holds two parts joined by @, and the part after @ is passed before the part
                // before it. For example, abc@xyz calls openWXMiniProgramWithGno with xyz then
                // abc. abc@ splits to one element because String.split drops trailing empty
                // strings, so nothing opens.
                if(ads.getCont().indexOf("@")>-1){
                    String[] arry=ads.getCont().split("@");
                    if(arry!=null&&arry.length>1) {
                        WxShareUtil.openWXMiniProgramWithGno(app,context,arry[1],arry[0]);
                    }
                }

            }
        }
    }
}
