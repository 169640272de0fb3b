/*
 * Binds a chat message whose body is a JSON-encoded TripShare into a recycled row that has a left
 * and a right bubble. fillData hides the date row and hands off to showMsg. showMsg parses the
 * body, asks ViewHolderUtils.msgIsRight which side to use, shows that bubble and hides the other.
 * For that side it fills the avatar, the text (tapping it opens MsgConViewAct), an image grid
 * backed by a fresh TripImageGridAdapter, a place line built from a string resource, and an
 * optional voice clip whose tap sends a local broadcast. A separate helper, addTag, renders up to
 * three tag avatars parsed from the message's tags JSON into ll_tags.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.OrgTags;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodskillView extends RecyclerView.ViewHolder implements CommonViewFill {

	/**
	 * A new adapter is built on each bind that has images, and the most recent one is kept here.
	 */
	public TripImageGridAdapter tigAdapter;

	public TextView tv_date;

	public TextView tv_name_left;
	public LinearLayout ll_msg_left;
	public TextView tv_ctn_left;
	public MyGridView gv_photo_left;
	public TextView tv_purch_left;

	public TextView tv_name_right;
	public LinearLayout ll_msg_right;
	public TextView tv_ctn_right;
	public MyGridView gv_photo_right;
	public TextView tv_purch_right;

	public LinearLayout ll_left_audio_dis_id;
	public ImageView iv_left_audio_speeker_id;
	public TextView tv_left_audio_time_id;

	public LinearLayout ll_right_audio_dis_id;
	public ImageView iv_right_audio_speeker_id;
	public TextView tv_right_audio_time_id;
	/**
	 * Read only by addTag, which clears and refills it on each call.
	 */
	private LinearLayout ll_tags;
	public RoundAngleFImageView iv_head_left_f;
	public RoundAngleFImageView iv_head_right_f;

	/**
	 * Filled by PicWallUtils.setPicWallFromMsgTripShare and handed to the adapter. New instances
	 * are created on each bind with images, so an adapter built for an earlier message keeps its
	 * own lists.
	 */
	public List<PicWall> pics;
	public Map<String, Integer> picIdexMap;

	/**
	 * Looks up each child view once, so later binds only change their content and listeners.
	 */
	public GoodskillView(View convertView) {
		super(convertView);

		tv_date = (TextView) convertView.findViewById(R.id.tv_date);

		tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
		ll_msg_left = (LinearLayout) convertView
				.findViewById(R.id.ll_msg_left);
		tv_ctn_left = (TextView) convertView.findViewById(R.id.tv_ctn_left);
		gv_photo_left = (MyGridView) convertView
				.findViewById(R.id.gv_photo_left);
		tv_purch_left = (TextView) convertView
				.findViewById(R.id.tv_purch_left);

		tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
		ll_msg_right = (LinearLayout) convertView
				.findViewById(R.id.ll_msg_right);
		tv_ctn_right = (TextView) convertView.findViewById(R.id.tv_ctn_right);
		gv_photo_right = (MyGridView) convertView
				.findViewById(R.id.gv_photo_right);
		tv_purch_right = (TextView) convertView
				.findViewById(R.id.tv_purch_right);


		// 语音、语音speeker、语音提示
		ll_left_audio_dis_id = (LinearLayout) convertView.findViewById(R.id.ll_left_audio_dis_id);
		iv_left_audio_speeker_id = (ImageView) convertView.findViewById(R.id.iv_left_audio_speeker_id);
		tv_left_audio_time_id = (TextView) convertView.findViewById(R.id.tv_left_audio_time_id);

		ll_right_audio_dis_id = (LinearLayout) convertView.findViewById(R.id.ll_right_audio_dis_id);
		iv_right_audio_speeker_id = (ImageView) convertView.findViewById(R.id.iv_right_audio_speeker_id);
		tv_right_audio_time_id = (TextView) convertView.findViewById(R.id.tv_right_audio_time_id);

		ll_tags = (LinearLayout) convertView.findViewById(R.id.ll_tags);


		iv_head_left_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_left_offical);
		iv_head_right_f = (RoundAngleFImageView) convertView.findViewById(R.id.iv_head_right_offical);

		pics = new ArrayList<>();
		picIdexMap = new HashMap<>();
	}

	/**
	 * Parses gm's tags JSON into OrgTags and shows at most the first three as avatars. For
	 * example, five tags give three avatars and two tags give two. An empty tags string leaves the
	 * list empty, so the strip is only cleared.
	 */
	private void addTag( final GroupChatAct act, GMsg gm ){
		ArrayList<OrgTags> tagsArr = new ArrayList<OrgTags>( );
		Type type = new TypeToken<ArrayList<OrgTags>>() {}.getType();
		if (!StringUtils.isEmpty(gm.getTags())) {
			tagsArr = DataGson.getInstance().fromJson(gm.getTags(), type);
		}
		// Cleared before adding, so a recycled row does not keep avatars from its previous
		// message.
		ll_tags.removeAllViews( );
		// Gson can return null, for example for the JSON text null, and that case is handled like
		// an empty list.
		if ( tagsArr != null && tagsArr.size() > 0 ) {
			int size = 3;
			if (tagsArr.size()<3){
				size = tagsArr.size();
			}
			for (int i = 0; i < size; i++) {
				final OrgTags orgTags = tagsArr.get(i);
				// Passing ll_tags as parent with attachToRoot false resolves the item's layout
				// params against the strip without attaching it; addView below attaches it.
				final View view = LayoutInflater.from(act).inflate(R.layout.item_tags_msg_avatar, ll_tags, false);
				ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_head_offical);
				// Shows the tag image when one is given, and otherwise a fixed placeholder head.
				if (orgTags != null && !StringUtils.isEmpty(orgTags.getImg())){
					ImageLoader.getInstance().displayImage(orgTags.getImg(), iv_avatar, ImageUtil.getHeadFOptionsInstance());
				}else {
					iv_avatar.setImageResource(R.drawable.head_no_f);
				}
				// The avatar is enabled and carries the OrgTags as its tag only when the tag has a
				// URL; otherwise it is disabled.
				if (orgTags != null && !StringUtils.isEmpty(orgTags.getUrl())){
					iv_avatar.setTag(orgTags);
					iv_avatar.setEnabled(true);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}else {
					iv_avatar.setEnabled(false);
				}
				ll_tags.addView(view);
			}
		}
	}

	@Override
	public void fillData(Context cnt, String orgId, ImageLoader imageLoader,
			DisplayImageOptions options, GMsg gm, LoginUser loginUser,
			long today, SyLR groupInfo, List<String> adminList,
			String openId, GroupForbidden gforbidden, Integer position) {
		// The date row is hidden for every message of this kind, whatever the today value is.
		tv_date.setVisibility(View.GONE);
		showMsg(cnt, orgId, imageLoader, options, gm, loginUser, groupInfo,
				adminList, openId, gforbidden, position);
	}

	@Override
	public void showMsg(final Context act, String orgId,
			ImageLoader imageLoader, DisplayImageOptions options, final GMsg gm,
			final LoginUser loginUser, SyLR groupInfo,
			List<String> adminList, String openId, GroupForbidden gforbidden,
			Integer position) {
		// When the message body is empty nothing here is updated, so the views keep what they held
		// from their last bind.
		if( !StringUtils.isEmpty(gm.getMsg()) ){
			final TripShare tripShare = TripShare.fromJson(gm.getMsg());
			// True selects the right bubble; the left bubble is hidden so a recycled row shows
			// only one side.
			if( ViewHolderUtils.msgIsRight(groupInfo, adminList, gm, orgId, gforbidden)){
				ll_msg_left.setVisibility( View.GONE );
				ll_msg_right.setVisibility( View.VISIBLE );
				ChatFHeadUtil.setUserAvatar(act, loginUser, groupInfo, gm, gforbidden, adminList, "right", iv_head_right_f, null, null, openId);

				// The right bubble never shows a sender name, so the name is cleared as well as
				// hidden.
				tv_name_right.setText("");
				tv_name_right.setVisibility(View.GONE);
				if( !StringUtils.isEmpty( tripShare.getCon() ) ){
					tv_ctn_right.setText(tripShare.getCon());
					tv_ctn_right.setVisibility(View.VISIBLE);
					// The listener reads the text from the view at tap time, not from tripShare,
					// and ignores an empty text.
					tv_ctn_right.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String text = ((TextView) v).getText().toString();
							if (!StringUtils.isEmpty(text)) {
								Intent intent = new Intent(act,
										MsgConViewAct.class);
								intent.putExtra("txt", text);
								act.startActivity(intent);
							}
						}
					});
				}
				else{
					// The listener is removed along with the text, so a recycled row cannot open
					// the previous message's content.
					tv_ctn_right.setText("");
					tv_ctn_right.setOnClickListener(null);
					tv_ctn_right.setVisibility(View.GONE);
				}
				// imgs is preferred and paths is read only when imgs is null or empty. For
				// example, empty imgs and two paths show the two paths.
				List<String> imgs = new ArrayList<>();
				if(tripShare.getImgs() != null && tripShare.getImgs().size() > 0)
					imgs.addAll(tripShare.getImgs());
				else if(tripShare.getPaths() != null && tripShare.getPaths().size() > 0)
					imgs.addAll(tripShare.getPaths());

				if( imgs.size() > 0 ){
					// A single image gets a one-column grid; any other count uses three columns.
					if (imgs.size() == 1) {
						gv_photo_right.setNumColumns(1);
					} else {
						gv_photo_right.setNumColumns( 3 );
					}
					// PicWallUtils fills these fresh collections from gm before the adapter
					// receives them.
					pics = new ArrayList<>();
					picIdexMap = new HashMap<>();
					PicWallUtils.setPicWallFromMsgTripShare(gm, pics, picIdexMap);
					List<String> newaImgs = new ArrayList<>(imgs);
					// With exactly four images an empty entry is inserted at index 2. In three
					// columns, [a,b,c,d] becomes a,b,"" on the first row and c,d on the second, so
					// the images sit two per row.
					if (newaImgs.size()==4){
						newaImgs.add(2, "");
					}
					tigAdapter = new TripImageGridAdapter(act, gm,newaImgs, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
					gv_photo_right.setAdapter(tigAdapter);
					gv_photo_right.setVisibility( View.VISIBLE );
				}
				else {
					gv_photo_right.setVisibility( View.GONE );
				}
				// A null or empty st still fills the line, with an empty string formatted into the
				// same resource.
				if( !StringUtils.isEmpty( tripShare.getSt() ) ){
					tv_purch_right.setText(act.getString(R.string.lb_purch_pla,  tripShare.getSt()));
				}
				else{
					tv_purch_right.setText(act.getString(R.string.lb_purch_pla, ""));
				}

				// 语音
				ll_right_audio_dis_id.setVisibility(View.GONE);
				// The clip row has already been hidden just above and is shown only when vc is
				// non-empty, so a recycled row never keeps a previous clip.
				if(!TextUtils.isEmpty(tripShare.getVc())) {
					ll_right_audio_dis_id.setVisibility(View.VISIBLE);
					// isPlay equal to 1 shows the animated speaker. The cast assumes that resource
					// inflates to an AnimationDrawable, and start runs it.
					if(1 == gm.getIsPlay()) {
						iv_right_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
						((AnimationDrawable) iv_right_audio_speeker_id.getDrawable()).start();
					} else {
						iv_right_audio_speeker_id.setAnimation(null);
						iv_right_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
					}
					// Seconds are followed by two single quotes, for example 12 becomes 12''.
					tv_right_audio_time_id.setText(tripShare.getSec() + "''");

// 事件处理
					ll_right_audio_dis_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only receivers registered through LocalBroadcastManager in this
							// process for this action see the broadcast, which carries vc as
							// amrUri and the message id as gmid.
							Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
							// 传值
							intent.putExtra("amrUri", tripShare.getVc());
							intent.putExtra("gmid", gm.getGmid());
							LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
						}
					});
				}
			}
			else{
				// The left branch runs the same steps on the left views, except that it leaves the
				// sender name untouched.
				ll_msg_left.setVisibility( View.VISIBLE );
				ll_msg_right.setVisibility( View.GONE );

				// "left" here and "right" in the other branch tell setUserAvatar which side the
				// avatar is drawn for.
				ChatFHeadUtil.setUserAvatar(act, loginUser, groupInfo, gm, gforbidden, adminList, "left", iv_head_left_f,null,null, openId);

				if( !StringUtils.isEmpty( tripShare.getCon() ) ){
					tv_ctn_left.setText(tripShare.getCon());
					tv_ctn_left.setVisibility(View.VISIBLE);
					tv_ctn_left.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String txt = ((TextView) v).getText().toString();
							if (!StringUtils.isEmpty(txt)) {
								Intent intent = new Intent(act,
										MsgConViewAct.class);
								intent.putExtra("txt", txt);
								act.startActivity(intent);
							}
						}
					});
				}
				else{
					tv_ctn_left.setText("");
					tv_ctn_left.setOnClickListener(null);
					tv_ctn_left.setVisibility(View.GONE);
				}

				// Only imgs is read on this side, so a message that has only paths shows no grid
				// here.
				if(tripShare.getImgs() != null && tripShare.getImgs().size() > 0){
					if (tripShare.getImgs().size() == 1) {
						gv_photo_left.setNumColumns(1);
					} else {
						gv_photo_left.setNumColumns( 3 );
					}
					pics = new ArrayList<>();
					picIdexMap = new HashMap<>();
					PicWallUtils.setPicWallFromMsgTripShare(gm, pics, picIdexMap);
					// Copied before the four-image padding, so the insert does not change
					// tripShare's own list.
					List<String> newaImgs = new ArrayList<>(tripShare.getImgs());
					if (newaImgs.size()==4){
						newaImgs.add(2, "");
					}
					tigAdapter = new TripImageGridAdapter(act, gm,newaImgs, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
					gv_photo_left.setAdapter(tigAdapter);
					gv_photo_left.setVisibility(View.VISIBLE);
				}
				else{
					gv_photo_left.setVisibility(View.GONE);
				}
				// Same place line as on the right side, with an empty string when st is null or
				// empty.
				if( !StringUtils.isEmpty( tripShare.getSt() ) ){
					tv_purch_left.setText(act.getString(R.string.lb_purch_pla, tripShare.getSt()));
				}
				else{
					tv_purch_left.setText(act.getString(R.string.lb_purch_pla, ""));
				}

				// 语音
				ll_left_audio_dis_id.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(tripShare.getVc())) {
					ll_left_audio_dis_id.setVisibility(View.VISIBLE);
					// Same playing-state rule as the right side: 1 animates and any other value
					// shows the static icon.
					if(1 == gm.getIsPlay()) {
						iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
						((AnimationDrawable) iv_left_audio_speeker_id.getDrawable()).start();
					} else {
						iv_left_audio_speeker_id.setAnimation(null);
						iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
					}
					tv_left_audio_time_id.setText(tripShare.getSec() + "''");
					// 事件处理
					ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
							// 传值
							intent.putExtra("amrUri", tripShare.getVc());
							intent.putExtra("gmid", gm.getGmid());
							LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
						}
					});
				}
			}
		}
	}
}
