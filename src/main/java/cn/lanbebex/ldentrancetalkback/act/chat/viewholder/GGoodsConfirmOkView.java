/*
 * Shows a goods-order notice in the chat list: fillData parses a SyGoodsPaySuccessful from the
 * message JSON and writes its order code into tv_id. Tapping the code opens MyWebAct on the
 * order's confirm URL with the stored access token appended, and reports the click to
 * ClickActionTraceService when the message has a gmid. The timestamp is always hidden, and showMsg
 * does nothing, so all work happens in fillData.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.web.MyWebAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPaySuccessful;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 确认收货成功
 */

public class GGoodsConfirmOkView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Never shown for this message type; fillData hides it on every bind.
     */
    public TextView tv_date;
    /**
     * Holds the order code text and, as its tag, the parsed SyGoodsPaySuccessful read back by the
     * click listener.
     */
    public TextView tv_id;

    public GGoodsConfirmOkView(View rootView) {
        super(rootView);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_id = (TextView) rootView.findViewById(R.id.tv_id);
    }

    /**
     * Adds the token with '&' when the URL already has a '?', otherwise with '?'. Example:
     * "a/b?id=7" becomes "a/b?id=7&access_token=" plus the token, and "a/b" becomes
     * "a/b?access_token=" plus the token. The token is read from LoginDao through the xUtils
     * database on each call and appended without encoding.
     */
    private String getUrlsplitToken(String url) {
        StringBuilder sb = new StringBuilder(url);
        DbManager db = x.getDb(MyApp.daoConfig);
        if (url.indexOf("?") > -1) {
            sb.append("&access_token=");
            sb.append(LoginDao.getToken(db));
        } else {
            sb.append("?access_token=");
            sb.append(LoginDao.getToken(db));
        }
        return sb.toString();
    }

    @Override
    public void fillData(final Context context, String userId, ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg,
                         LoginUser loginUser, long lastGlts, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        tv_date.setVisibility(View.GONE);
        // If parsing yields null, tv_id is left exactly as the previous bind set it.
        final SyGoodsPaySuccessful sy_pays = SyGoodsPaySuccessful.fromJson(msg.getMsg());
        if (sy_pays != null) {

            if(!StringUtils.isEmpty(sy_pays.getOrderCode())) {
                tv_id.setTag(sy_pays);
                tv_id.setText(sy_pays.getOrderCode());
                tv_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SyGoodsPaySuccessful tag = (SyGoodsPaySuccessful) v.getTag();
                        Intent intent = new Intent(context, MyWebAct.class);
                        // The token is added at click time, so the URL uses whatever token is
                        // stored when the user taps.
                        intent.putExtra("url", getUrlsplitToken(tag.getConfirmUrl()));
                        intent.putExtra("title", context.getString(R.string.lb_order_details));
                        context.startActivity(intent);
                        // Tracing only happens for messages with a non-null gmid.
                        if(msg.getGmid() != null) {
                            Intent intentTrace = new Intent(context, ClickActionTraceService.class);
                            intentTrace.putExtra("act", "MSG_IN");
                            intentTrace.putExtra("ext", msg.getGmid());
                            context.startService(intentTrace);
                        }
                    }
                });
            } else {
                // Clears text, tag and listener so a recycled holder cannot open the previous
                // message's order.
                tv_id.setText("");
                tv_id.setTag(null);
                tv_id.setOnClickListener(null);
            }
        }
    }

    /**
     * Left empty; this holder does all its rendering in fillData.
     */
    @Override
    public void showMsg(Context context, String userId, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, LoginUser loginUser, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {

    }
}
