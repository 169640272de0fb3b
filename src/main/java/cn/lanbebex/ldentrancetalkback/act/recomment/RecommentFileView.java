/*
 * Binds a recommendation feed row whose GMsg body is a JSON-encoded MyFile. fillData parses the
 * body and fills the author avatar and name, the file icon and title, the favourite count and the
 * reply list. It also attaches click handlers that open the author's profile, open the file in
 * OpenFileAct, start sharing, or pass comment and favourite actions back to the owning object when
 * it is a RecommentFmt. setReply inflates one row per TsRp and asks getMyClickableSpan for text
 * whose name and body ranges are clickable separately. The GMsg is stored as the tag of several
 * views, so most handlers read the bound message back from the clicked view.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.file.OpenFileAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.MyFile;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 推荐页面，放文件类消息的viewholder
 */
public class RecommentFileView extends RecyclerView.ViewHolder {

	public ImageView iv_head;
	public TextView tv_name;
	public View v_line_s;
	public LinearLayout ll_fv;
	public TextView tv_fv_cnt;
	public LinearLayout ll_discuss;
	public LinearLayout ll_share;
	public ImageView iv_fv;
	public LinearLayout ll_share_fv;
	public LinearLayout ll_replys;
	public ImageView iv_img;
	public TextView tv_content;
	/**
	 * These fields are reassigned on every getMyClickableSpan call. Each span keeps the listener
	 * it was built with, so a later assignment does not change spans already set on a TextView.
	 */
	View.OnClickListener relNameCilck;
	View.OnClickListener replyNameCilck;
	View.OnClickListener replyContentCilck;
	public LinearLayout ll_url;
	public File file;
	public TripImageGridAdapter tigAdapter;
	public LinearLayout ll_bottom;

	public RecommentFileView(View itemView) {
		super(itemView);

		iv_head= (ImageView) itemView.findViewById(R.id.iv_head);
		tv_name= (TextView) itemView.findViewById(R.id.tv_name);
		v_line_s= itemView.findViewById(R.id.v_line_s);
		ll_fv= (LinearLayout) itemView.findViewById(R.id.ll_fv);
		tv_fv_cnt= (TextView) itemView.findViewById(R.id.tv_fv_cnt);
		ll_discuss= (LinearLayout) itemView.findViewById(R.id.ll_discuss);
		ll_share= (LinearLayout) itemView.findViewById(R.id.ll_share);
		iv_fv= (ImageView) itemView.findViewById(R.id.iv_fv);
		ll_share_fv= (LinearLayout) itemView.findViewById(R.id.ll_share_fv);
		ll_replys= (LinearLayout) itemView.findViewById(R.id.ll_replys);
		iv_img=(ImageView) itemView.findViewById(R.id.iv_img);
		tv_content=(TextView) itemView.findViewById(R.id.tv_con);
		ll_url= (LinearLayout) itemView.findViewById(R.id.ll_url);
		ll_bottom= (LinearLayout) itemView.findViewById(R.id.ll_bottom);
	}

	/**
	 * act is only used after an instanceof RecommentFmt check, and position is only forwarded to
	 * its callbacks. type only passes through to setReply. The avatar loads with optionsNoCache
	 * and the file icon with options.
	 */
	public void fillData(final Object act, final Context context, final GMsg msg, final String type, ImageLoader imageLoader
			, DisplayImageOptions options, DisplayImageOptions optionsNoCache, final int position) {

		// An empty body, or one that MyFile.fromJson returns null for, ends binding here before
		// any view is touched.
		MyFile file = null;

		if(!StringUtils.isEmpty(msg.getMsg())) {
			file = MyFile.fromJson(msg.getMsg());
		}else{
			return;
		}
		if(file == null){
			return;
		}
		// Kept final so the discuss handler can read login info at click time rather than at bind
		// time.
		final DbManager db = x.getDb(MyApp.daoConfig);

		iv_head.setTag(msg);
		if(!StringUtils.isEmpty(msg.getImg())){
			imageLoader.displayImage(msg.getImg(), iv_head, optionsNoCache) ;
		}else{
			iv_head.setImageResource(R.drawable.head_no);
		}
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GMsg tagMsg = (GMsg)v.getTag();
				Intent intent = new Intent(context, FriendInfoAct.class);
				intent.putExtra("oid", tagMsg.getOid());
				context.startActivity(intent);

				//点击头部打点
				if(msg.getOid() != null){

					// The trace uses the captured msg's oid as ext and the action name
					// TAP_HEAD_TJ. It is skipped when the oid is null.
					Intent opService = new Intent(context, ClickActionTraceService.class);
					opService.putExtra("act","TAP_HEAD_TJ");
					opService.putExtra("ext",msg.getOid());
					context.startService(opService);
				}
			}
		});
		// The reply container is shown only for a non-null, non-empty reply list, and is hidden
		// otherwise.
		if(msg.getRps() != null && msg.getRps().size() > 0) {
			setReply(act, context, type, ll_replys, msg.getRps(), position);
			ll_replys.setVisibility(View.VISIBLE);
		}else{
			ll_replys.setVisibility(View.GONE);
		}
		if(msg != null) {
			tv_name.setTag(msg);
		}
		// Precedence: if nm is present, set the listener and the text; if only oid is present, set
		// the listener and leave the text unchanged; if neither is present, clear both.
		if(!StringUtils.isEmpty(msg.getNm())){
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GMsg tagMsg = (GMsg)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", tagMsg.getOid());
					context.startActivity(intent);

					//点击头部打点
					if(msg.getOid() != null){

						Intent opService = new Intent(context, ClickActionTraceService.class);
						opService.putExtra("act","TAP_HEAD_TJ");
						opService.putExtra("ext",msg.getOid());
						context.startService(opService);
					}
				}
			});
			tv_name.setText(msg.getNm());
		}else if(!StringUtils.isEmpty(msg.getOid())) {
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GMsg tagMsg = (GMsg)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", tagMsg.getOid());
					context.startActivity(intent);

					//点击头部打点
					if(msg.getOid() != null){

						Intent opService = new Intent(context, ClickActionTraceService.class);
						opService.putExtra("act","TAP_HEAD_TJ");
						opService.putExtra("ext",msg.getOid());
						context.startService(opService);
					}
				}
			});
		}else{
			tv_name.setOnClickListener(null);
			tv_name.setText("");
		}
		// The file row is clickable only when urlName is non-empty and passes StringUtils.isHttp2.
		// Otherwise the listener is removed so a recycled row does not keep an earlier item's
		// handler.
		if(!StringUtils.isEmpty(file.getUrlName()) && StringUtils.isHttp2(file.getUrlName())){
			final MyFile finalMyFile = file;
			ll_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StringUtils.isEmpty(msg.getGmid())) {

						// The gmid is copied into the MyFile before it is serialized into the
						// bundle, so OpenFileAct receives it along with the GMsg.
						finalMyFile.setGmid(msg.getGmid());
					}
					Intent intent = new Intent(context, OpenFileAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("file", finalMyFile);
					bundle.putSerializable("gMsg", msg);
					intent.putExtras(bundle);
					context.startActivity(intent);

					// logShareAction does nothing for an empty mid. The TJ_IN trace below is
					// skipped only for a null mid.
					logShareAction(context, msg.getMid(), "open_file", msg.getOid());
					//点击文件打点
					if(msg.getMid() != null){

						Intent opService = new Intent(context, ClickActionTraceService.class);
						opService.putExtra("act","TJ_IN");
						opService.putExtra("ext",msg.getMid());
						context.startService(opService);
					}
				}
			});
		}else{
			ll_url.setOnClickListener(null);
		}

		if(!StringUtils.isEmpty(file.getNm())){
			tv_content.setText(file.getNm());
		}else{
			tv_content.setText("");
		}

		if(!StringUtils.isEmpty(file.getIcon())) {
			imageLoader.displayImage(file.getIcon(), iv_img, options);
		}else{
			iv_img.setImageResource(R.drawable.icon_empty);
		}
		tv_fv_cnt.setTag(msg);
		// Counts under 10000 are shown as they are. Larger counts are divided by 10000 with
		// integer division, so 25300 becomes 2 and is passed to lb_start_more_million.
		if(msg.getFvr() < 10000){
			tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}else{
			long k = msg.getFvr()/10000;
			tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, "" + k));

		}
		iv_fv.setTag(msg);
		// A Bf of "Y" marks the message as already favourited by this user.
		if("Y".equals(msg.getBf())){

			iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
		}else{

			iv_fv.setImageResource(R.drawable.icon_chat_fv);
		}

		ll_fv.setTag(msg);

		ll_fv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GMsg msg = (GMsg)v.getTag();
				// A favourite is applied only once. updateFv raises fvr on this same tagged
				// object, so the count redrawn below already includes the click; for example, 9999
				// becomes 10000 and is shown through lb_start_more_million with "1".
				if(!"Y".equals(msg.getBf())) {
					updateFv(msg, position, act, context);
					iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
					if(tv_fv_cnt != null) {
						if(msg.getFvr() < 10000){
							tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
						}else{
							long k = msg.getFvr()/10000;
							tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, "" + k));

						}
					}
				}
			}
		});

		ll_share.setTag(msg);
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GMsg msg = (GMsg)v.getTag();

				// Sharing starts only when the message has a non-empty mid.
				if(!StringUtils.isEmpty(msg.getMid())) {
					Intent intent = new Intent(context, ShareForPullAct.class);
					intent.putExtra("msg", msg);
					intent.putExtra("type", "SHARE_TYPE_MSG");
					context.startActivity(intent);
				}
			}
		});
		ll_discuss.setTag(msg);
		ll_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the token type "anony" redirects to login and stops here. Missing login
				// info or an empty token type falls through to comment input.
				String token_type = null;
				LoginResponse loginResponse = LoginDao.getLoginInfo(db);
				if(loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())){

					token_type = loginResponse.getToken_type();
				}
				if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
					//未登录
					IntentUtils.enterLogin(context);
					return;
				}
				// The on-screen y coordinate of the clicked view goes to inputCmt with a null
				// reply, so the host knows where the tap happened.
				int []location =new int[2];
				v.getLocationOnScreen(location);

				if(act instanceof RecommentFmt) {
					((RecommentFmt) act).inputCmt(null, position, v, location[1]);
				}
			}
		});
		// For this item type the bottom bar is always hidden and the separator is always shown.
		ll_bottom.setVisibility(View.GONE);
		v_line_s.setVisibility(View.VISIBLE);
	}


	/**
	 * The container is cleared first so a recycled row does not pile up earlier replies. Each TsRp
	 * becomes one inflated row, and its index i is captured as finalI for the long-press dialog.
	 */
	private void setReply(Object act, final Context context, String type, LinearLayout holder_replys, List<TsRp> rps, final int position){

		int len = rps.size();
		holder_replys.removeAllViews();
		for(int i = 0; i < len; i++){

			final TsRp rp = rps.get(i);
			if(rp == null){
				// A null entry returns at once: rows already added remain, and later replies are
				// not added.
				return;
			}
			final int finalI = i;
			View clickableTextView = LayoutInflater.from(context).inflate(R.layout.list_item_comment_reply, null);
			TextView tv_reply = (TextView) clickableTextView.findViewById(R.id.tv_reply);
			tv_reply.setTag(rp);
			if(!StringUtils.isEmpty(rp.getTxt())) {
				// The logged-in user is read for each reply with text so getMyClickableSpan can
				// label the user's own name with lb_mine.
				final DbManager db = x.getDb(MyApp.daoConfig);
				LoginUser loginUser = UserProfileDao.getLoginUserInfo(db);
				tv_reply.setText(getMyClickableSpan(rp, position, finalI, act, context, loginUser));
			}
			// LinkMovementClickMethod makes the ClickableSpan ranges respond to taps. A reply with
			// empty text still gets a row, just without styled text.
			tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());

			tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					TsRp rp = (TsRp)v.getTag();

					if(act instanceof RecommentFmt){
						((RecommentFmt)act).showClickCommentDialog(rp, position, finalI);
					}
					// Returning false leaves the long click unconsumed after the dialog request.
					return false;
				}
			});
			holder_replys.addView(clickableTextView);
		}
	}

	/**
	 * Builds one of two layouts. When oidRel and mnRel are both non-null, the text is name,
	 * lb_comment_reply, replied-to name, a full-width colon, then the reply text. Otherwise it is
	 * name, the colon, then the text.
	 */
	private SpannableString getMyClickableSpan(final TsRp rp, final int position, final int index, final Object act, final Context context, LoginUser loginUser){

		SpannableString spanableInfo = null;
		String newStr = null;

		if(rp != null && rp.getOidRel() != null && rp.getMnRel() != null){
			String replyName = "";
			String replyRelName = "";
			// Name rule: if the logged-in uoid equals the reply's oid, use lb_mine. Otherwise use
			// the contact's note when the contact exists and the note is non-null. Otherwise use
			// the reply's mn.
			if(loginUser != null && !StringUtils.isEmpty(loginUser.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && loginUser.getUoid().equals(rp.getOid())) {

				replyName = context.getString(R.string.lb_mine);
			}else {

				Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
				if (contact != null) {

					if (contact.getNote() != null) {
						replyName = contact.getNote();
					} else {
						replyName = rp.getMn();
					}
				}else{
					replyName = rp.getMn();
				}
			}
			if(loginUser != null && !StringUtils.isEmpty(loginUser.getUoid()) && !StringUtils.isEmpty(rp.getOidRel()) && loginUser.getUoid().equals(rp.getOidRel())) {

				replyRelName = context.getString(R.string.lb_mine);
			}else {

				Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOidRel());
				if (contact != null) {

					if (contact.getNote() != null) {
						replyRelName = contact.getNote();
					} else {
						replyRelName = rp.getMnRel();
					}
				} else {
					replyRelName = rp.getMnRel();
				}
			}


			// Example: with replyName "Ann" and replyRelName "Bo", the first name spans 0–3, the
			// replied-to name spans 5–7, and the body spans 7 to the end, including the colon. The
			// +2 offsets follow from lb_comment_reply's length, so changing that string's length
			// shifts these ranges.
			newStr = replyName+context.getString(R.string.lb_comment_reply)+replyRelName+"："+rp.getTxt();
			spanableInfo= new SpannableString(newStr);
			replyNameCilck = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reply comes from the clicked view's tag, which setReply sets to the TsRp
					// on the row's TextView.
					TsRp rp = (TsRp)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", rp.getOid());
					context.startActivity(intent);
				}
			};
			relNameCilck = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TsRp rp = (TsRp)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", rp.getOidRel());
					context.startActivity(intent);
				}
			};
			replyContentCilck= new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int []location =new int[2];
					v.getLocationOnScreen(location);
					TsRp rp = (TsRp)v.getTag();
					if(act instanceof RecommentFmt) {
						((RecommentFmt)act).inputCmt(rp, position, v, location[1]);
					}
				}
			};
			// Name ranges get color_576b95 and open FriendInfoAct for oid or oidRel. The body
			// range gets color_000000 and opens comment input aimed at this reply.
			spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), 0, replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0, replyName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new RecommentMapView.Clickable(relNameCilck), replyName.length()+2, replyName.length()+2+replyRelName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), replyName.length()+2, replyName.length()+2+replyRelName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), replyName.length()+2+replyRelName.length(), newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), replyName.length()+2+replyRelName.length(), newStr.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{

			String replyName = "";
			if(loginUser != null && !StringUtils.isEmpty(loginUser.getUoid()) && !StringUtils.isEmpty(rp.getOid()) && loginUser.getUoid().equals(rp.getOid())) {

				replyName = context.getString(R.string.lb_mine);
			}else {

				Contact contact = ContactDao.getContactByOid(x.getDb(MyApp.daoConfig), rp.getOid());
				if (contact != null) {

					if (contact.getNote() != null) {
						replyName = contact.getNote();
					} else {
						replyName = rp.getMn();
					}
				}else{
					replyName = rp.getMn();
				}
			}
			// Example: "Ann：hello" gives a name span 0–3 and a body span from 3 to the end, so
			// tapping the colon also starts a reply.
			newStr = replyName+"："+rp.getTxt();
			spanableInfo= new SpannableString(newStr);
			replyNameCilck = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TsRp rp = (TsRp)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", rp.getOid());
					context.startActivity(intent);
				}
			};
			relNameCilck = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TsRp rp = (TsRp)v.getTag();
					Intent intent = new Intent(context, FriendInfoAct.class);
					intent.putExtra("oid", rp.getOidRel());
					context.startActivity(intent);
				}
			};
			replyContentCilck= new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int []location =new int[2];
					v.getLocationOnScreen(location);
					TsRp rp = (TsRp)v.getTag();
					if(act instanceof RecommentFmt) {
						((RecommentFmt)act).inputCmt(rp, position, v, location[1]);
					}
				}
			};
			spanableInfo.setSpan(new RecommentMapView.Clickable(replyNameCilck), 0, replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_576b95)), 0, replyName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new RecommentMapView.Clickable(replyContentCilck), replyName.length(), newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), replyName.length(), newStr.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return spanableInfo;
	}

	/**
	 * This mutates msg in place: fvr rises by one and Bf becomes "Y". The views are refreshed only
	 * while ll_fv's tag still holds a message with the same non-empty gmid, so a row rebound to
	 * another item is left alone. RecommentFmt.clickFv is notified whether or not the views were
	 * refreshed.
	 */
	public void updateFv(GMsg msg, int position, Object act, Context context){

		msg.setFvr(msg.getFvr()+1);
		msg.setBf("Y");
		GMsg tagMsg = (GMsg)ll_fv.getTag();
		if(tagMsg != null && !StringUtils.isEmpty(msg.getGmid()) && msg.getGmid().equals(tagMsg.getGmid())){
			ll_fv.setTag(msg);
			if(iv_fv != null){
				iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
			}
			if(tv_fv_cnt != null) {
				if(msg.getFvr() < 10000){
					tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
				}else{
					long k = msg.getFvr()/10000;
					tv_fv_cnt.setText(context.getString(R.string.lb_start_more_million, "" + k));

				}
			}
		}
		if(act instanceof RecommentFmt) {
			((RecommentFmt)act).clickFv(msg, position);
		}
	}

	/**
	 * A span and click listener that forwards taps to the wrapped listener. It keeps
	 * ClickableSpan's default link styling except for the underline.
	 */
	static class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener mListener) {
			this.mListener = mListener;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Starts LogShareService with the message id and action type, and does nothing when mid is
	 * empty. tid is added only when it is non-null.
	 */
	private void logShareAction(Context context, String mid, String tp, String tid){
		if(StringUtils.isEmpty(mid)){

			return;
		}
		Intent logShareService = new Intent(context, LogShareService.class);
		logShareService.putExtra("mid", mid);
		logShareService.putExtra("tp", tp);
		if(tid != null) {
			logShareService.putExtra("tid", tid);
		}
		context.startService(logShareService);
	}

}
