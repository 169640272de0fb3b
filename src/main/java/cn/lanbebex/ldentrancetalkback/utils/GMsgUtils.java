/*
 * Converts the logged-in user's trip shares into group-message objects. The login user is read
 * once from the local database. Each TripShare then yields one GMsg that carries that user's
 * non-empty fields, fixed local marker values, and the share serialized as JSON in its message
 * body. A null or empty input list returns null, not an empty list.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class GMsgUtils {
    //将我的旅程分享转为群消息
    public static List<GMsg> myTsToMsg(List<TripShare> tsList) {

        List<GMsg> msgs = null;

        // Read once before the loop. If no user is stored, messages are still built, only without
        // user fields.
        LoginUser loginUser = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));

        if (tsList != null && tsList.size() > 0) {
            msgs = new ArrayList<>();
            for (int i = 0; i < tsList.size(); i++) {
                GMsg msg = new GMsg();
                TripShare ts = tsList.get(i);
                if (loginUser != null) {
                    if(!StringUtils.isEmpty(loginUser.getNm())){
                        msg.setNm(loginUser.getNm());
                    }
                    if(!StringUtils.isEmpty(loginUser.getImg())){
                        msg.setImg(loginUser.getImg());
                    }
                    if (!StringUtils.isEmpty(loginUser.getUoid())) {
                        msg.setOid(loginUser.getUoid());
                    }
                    //设置用户大V标志
                    msg.setIsVl("N");
                    if (!StringUtils.isEmpty(loginUser.getBv())) {
                        // The flag starts at N and becomes Y only when getBv() is exactly "Y"; any
                        // other value, including lowercase y, leaves N.
                        if ("Y".equals(loginUser.getBv())) {
                            msg.setIsVl("Y");
                        }
                    }
                }
                msg.setTp("10");
                // The same constant also prefixes every gmid produced by getGmid.
                msg.setGno("LOC_MY_TRIPSHARE");
                msg.setGmid(getGmid());
                msg.setBf("N");
                msg.setSt("Y");

                // A null element still produces a message with only the fixed fields, so the
                // output list has as many entries as the input list.
                if (ts != null) {
                    //正文为旅程分享的json字符串
                    msg.setMsg(DataGson.getInstance().toJson(ts));
                    if (!StringUtils.isEmpty(ts.getMid())) {
                        msg.setMid(ts.getMid());
                    }
                    msg.setFvr(ts.getFvr());
                    msg.setLts(ts.getLts());
                    msg.setUlts(ts.getUlts());
                    if (!StringUtils.isEmpty(ts.getSid())) {
                        msg.setSid(ts.getSid());
                    }
                }

                msgs.add(msg);
            }
        }

        return msgs;
    }

    private static String getGmid() {
        // Called once per message, so each GMsg in a batch gets its own StringUtils.getUUID()
        // suffix.
        return "LOC_MY_TRIPSHARE" + StringUtils.getUUID();
    }
}
