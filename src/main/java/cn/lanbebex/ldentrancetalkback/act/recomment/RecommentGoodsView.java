/*
 * Binds one goods row in a RecyclerView list. The constructor looks up the child views once, and
 * fillData runs on each bind. fillData parses the message body into an SyGoods, loads its images
 * through Universal Image Loader and shows a points price with a smaller suffix next to a
 * struck-through cost price. It also wires two click targets that pass the same goods object to a
 * RecommentFmt host: the order area sends "ORDER" and the whole row sends "INTRO". An order click
 * with no stock shows a dialog instead of passing the goods on.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.NunberUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RecommentGoodsView extends RecyclerView.ViewHolder{

	public LinearLayout ll_order_id;
	public TextView tv_tag_title;
	public TextView tv_id_from;
	public ImageView iv_goods;
	public ImageView iv_id_like;
	public TextView lb_price;
	public TextView tv_sugest_price_id;
	public View view;
	public TextView tv_con;

	public RecommentGoodsView(View itemView) {
		super(itemView);

		iv_goods=(ImageView) itemView.findViewById(R.id.iv_id_goods);
		iv_id_like=(ImageView) itemView.findViewById(R.id.iv_id_like);
		tv_tag_title=(TextView) itemView.findViewById(R.id.tv_id_tag_title);
		tv_id_from=(TextView) itemView.findViewById(R.id.tv_id_tag_from);
		tv_con=(TextView) itemView.findViewById(R.id.tv_con);

		lb_price=(TextView) itemView.findViewById(R.id.tv_id_price);
		tv_sugest_price_id=(TextView) itemView.findViewById(R.id.tv_sugest_price_id);
		ll_order_id=(LinearLayout) itemView.findViewById(R.id.ll_order_id);

		view=itemView;
	}

	/**
	 * Runs on every bind. Text fields are only set when their value is non-empty, so an empty
	 * value leaves whatever text this recycled holder showed before.
	 */
	public void fillData(final Object act, final Context context,
						 GMsg amsg, String addr, ImageLoader imageLoader,
						 DisplayImageOptions options, DisplayImageOptions options_ico, List<PicWall> picWalls, Map<String, Integer> picTypeMap) {

		final SyGoods goods= SyGoods.fromJson(amsg.getMsg());
		// Requires the image list to have at least one entry, or get(0) throws
		// IndexOutOfBoundsException.
		String url=goods.getImgs().get(0);

		if(!StringUtils.isEmpty(goods.getImg())){
			ImageLoader.getInstance().displayImage(url, iv_goods, ImageUtil.getImageOptionsInstance());
		}else{
			iv_goods.setImageResource(R.drawable.icon_empty);
		}
		if(!StringUtils.isEmpty(goods.getRateImg())){
			ImageLoader.getInstance().displayImage(goods.getRateImg(), iv_id_like, ImageUtil.getImageOptionsInstance());
		}
		if(!StringUtils.isEmpty(goods.getExt())){
			tv_tag_title.setText(goods.getExt());
		}
		if(!StringUtils.isEmpty(goods.getNm())){
			tv_id_from.setText(goods.getNm());
		}
		if(!StringUtils.isEmpty(goods.getCon())){
			tv_con.setText(goods.getCon());
		}

		// A zero suggested price falls to the else branch, which fills the lb_price string
		// resource with "0".
		if(goods.getSuggestPrice()!=0){
			lb_price.setText(String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue()));
			String min=NunberUtils.numberFormat(goods.getSuggestPrice());
			SpannableString sp = new SpannableString(min+"积分");
			// Shrinks only the last two characters, the points suffix, to 70% size. For example,
			// if min is "120", the text "120积分" has length 5 and the span covers indices 3 to 5.
			sp.setSpan(new RelativeSizeSpan(.7f),(min+"积分").length()-2, (min+"积分").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			lb_price.setText(sp);
		}else{
			lb_price.setText("");
			SpannableString sp = new SpannableString(context.getResources().getString(R.string.lb_price,"0"));
			lb_price.setText(sp);
		}

		// intValue truncates the cost price, so 49.9 is shown as "49" inside the lb_rmb_pay
		// string.
		tv_sugest_price_id.setText(context.getResources().getString(R.string.lb_rmb_pay, String.valueOf(Double.valueOf(goods.getCostPrice()).intValue())));
		tv_sugest_price_id.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags replaces the whole flag set, so after this call both anti-aliasing and
		// strike-through are on.
		tv_sugest_price_id.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG| Paint.STRIKE_THRU_TEXT_FLAG);

		// The goods object is stored as the view tag so the listener can read it back from the
		// clicked view.
		ll_order_id.setTag(goods);
		ll_order_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A stock count of zero or less shows the unavailable message and never reaches
				// the host.
				if(goods.getStoreCnt()<=0){
					DialogUtils.showMessage(context,context.getResources().getString(R.string.lb_goods_un_buy));
				}else{
					SyGoods msg=(SyGoods) v.getTag();
					// act is typed as Object, so clicks are forwarded only when the host is a
					// RecommentFmt; any other host ignores them.
					if(act instanceof RecommentFmt){
						((RecommentFmt)act).onItemClick(msg, "ORDER");
					}
				}
			}
		});

		view.setTag(goods);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SyGoods msg = (SyGoods) v.getTag();
				if(act instanceof RecommentFmt){
					((RecommentFmt)act).onItemClick(msg, "INTRO");
				}
			}
		});
	}

	/**
	 * Starts LogShareService with the id as "mid" and the type as "tp". An empty id returns before
	 * any service is started.
	 */
	private void logShareAction(Context context,String gid,String tp){

		if(StringUtils.isEmpty(gid)){
			return;
		}
		Intent intent = new Intent(context, LogShareService.class);
		intent.putExtra("mid", gid);
		intent.putExtra("tp", tp);
		context.startService(intent);
	}

}
