/*
 * Shows a notice that a goods order was paid. It hides the date, parses the message JSON, and
 * fills the order code, the amount as its integer part (12.8 shows as 12) and a tip line. Tapping
 * the order code opens an in-app web page for that order, whose address getUrl builds from the
 * configured base, the order id and the stored access token. All binding happens in fillData.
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
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.x;

/**
 * 聊天中，商品支付成功通知
 *
 */

public class GGoodsPaySuccessfulView extends RecyclerView.ViewHolder implements CommonViewFill {

    public TextView tv_date;
    public TextView tv_notify;
    public TextView tv_id;
    public TextView tv_price;

    public GGoodsPaySuccessfulView(View itemView) {
        super(itemView);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_notify = (TextView) itemView.findViewById(R.id.tv_notify);
        tv_id = (TextView) itemView.findViewById(R.id.tv_id);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }

    /**
     * Appends a fixed order-success path, then "?ordid=" with the order id, then "&access_token="
     * with the token read from the local login table. For order id 42, the result is the base, the
     * path, ?ordid=42&access_token= and the token.
     */
    private static String getUrl(String sub_url,String ordId){
        StringBuilder urlSbf=new StringBuilder(sub_url);
        urlSbf.append("/god/orderSuccess/567923");
        urlSbf.append("?ordid=");
        urlSbf.append(ordId);
        urlSbf.append("&access_token=");
        urlSbf.append(LoginDao.getToken(x.getDb(MyApp.daoConfig)));
        return urlSbf.toString();
    }

    @Override
    public void fillData(final Context context, String curUserId, ImageLoader imageLoader, DisplayImageOptions options, final GMsg gMsg, LoginUser fromUser, long opendfire, SyLR gp, List<String> admins, String token_type, GroupForbidden gf, Integer position) {
        // Hidden on every bind, including when the payload cannot be parsed.
        tv_date.setVisibility(View.GONE);

        final SyGoodsPaySuccessful suGoodsHis = SyGoodsPaySuccessful.fromJson(gMsg.getMsg());

        // If the payload does not parse, only the date is hidden and the other views keep their
        // earlier content.
        if (suGoodsHis == null) {
            return;
        }

        //订单号
        if (!StringUtils.isEmpty(suGoodsHis.getOrdCode())) {
            // The notice is stored as the tag and read back in the tap handler.
            tv_id.setTag(suGoodsHis);
            tv_id.setText(suGoodsHis.getOrdCode());
            tv_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SyGoodsPaySuccessful drive = (SyGoodsPaySuccessful) v.getTag();
                    Intent i = new Intent(context, MyWebAct.class);
                    // Without an order id, the page still opens with its title but gets no "url"
                    // extra.
                    if (drive != null && !StringUtils.isEmpty(drive.getOrdId())) {
                        i.putExtra("url", getUrl(context.getString(R.string.http_share_url), drive.getOrdId()));
                    }
                    i.putExtra("title", context.getString(R.string.lb_order_details));
                    context.startActivity(i);
                }
            });
        } else {
            // With no order code, the text, tag and listener are all cleared, so a recycled row
            // does not link to an earlier order.
            tv_id.setText("");
            tv_id.setTag(null);
            tv_id.setOnClickListener(null);
        }

        //金额
        tv_price.setText(context.getString(R.string.lb_coin_pay,String.valueOf(suGoodsHis.getAmt().intValue())));

        // The tip line appears only when both the tip and the recipient name are non-empty, joined
        // by one space, so X and Y give "X Y". Otherwise it is cleared.
        if (!StringUtils.isEmpty(suGoodsHis.getTips()) && !StringUtils.isEmpty(suGoodsHis.getRecName())) {
            StringBuilder notifyStringBuilder=new StringBuilder(suGoodsHis.getTips()).append(" ").append(suGoodsHis.getRecName());
            tv_notify.setText(notifyStringBuilder.toString());
        } else {
            tv_notify.setText("");
        }
    }

    @Override
    public void showMsg(Context context, String curUserId, ImageLoader imageLoader, DisplayImageOptions options, GMsg gMsg, LoginUser fromUser, SyLR gp, List<String> admins, String token_type, GroupForbidden gf, Integer position) {

    }

}
