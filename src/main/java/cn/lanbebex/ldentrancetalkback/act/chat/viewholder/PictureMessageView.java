package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.SinglePic;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DisplayUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息填充
 * 图片消息
 *
 */
public class PictureMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
	public ImageView iv_head_left, iv_head_right;
	public TextView tv_date;
	
	public LinearLayout ll_left_msg;
	public LinearLayout ll_right_msg;
	public ImageView iv_left_pic;
	public ImageView iv_right_pic;
	public TextView tv_name_left;
	public TextView tv_name_right;
	private LinearLayout ll_tags;
	/**
	 * These frame views are passed to ChatFHeadUtil.setUserAvatar together with the matching
	 * tv_d_iden_* and tv_name_* views, so each side's avatar, label and name are filled in one
	 * call.
	 */
	public RoundAngleFImageView iv_head_left_f, iv_head_right_f;//左 右 头像框
	TextView tv_d_iden_left, tv_d_iden_right;//左 右 挂牌位置

	/**
	 * All subviews are looked up once here, so each rebind for a new message only updates existing
	 * views.
	 */
	public PictureMessageView(View rootView) {
		super(rootView);
		iv_head_left = (ImageView) rootView.findViewById(R.id.iv_head_left);
		iv_head_right = (ImageView) rootView.findViewById(R.id.iv_head_right);
		
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		ll_left_msg = (LinearLayout) rootView.findViewById(R.id.ll_left_msg);
		ll_right_msg = (LinearLayout) rootView.findViewById(R.id.ll_right_msg);
		iv_left_pic = (ImageView) rootView.findViewById(R.id.iv_left_pic);
		iv_right_pic = (ImageView) rootView.findViewById(R.id.iv_right_pic);
		tv_name_left = (TextView) rootView.findViewById(R.id.tv_name_left);
		tv_name_right = (TextView) rootView.findViewById(R.id.tv_name_right);
		ll_tags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
		
        iv_head_left_f = (RoundAngleFImageView) rootView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) rootView.findViewById(R.id.iv_head_right_offical);
        tv_d_iden_left = (TextView) rootView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) rootView.findViewById(R.id.tv_d_iden_right);
	}

	

	/**
	 * The date header is shown only when all three hold: the group type is "60", msg.getLts() is
	 * positive, and lastLoadDate is -1 or differs from msg.getGlts(). In every other case it is
	 * hidden.
	 */
	@Override
	public void fillData(final Context act , String uid, ImageLoader imageLoader, DisplayImageOptions displayImageOptions, final GMsg msg, final LoginUser user, long lastLoadDate, final SyLR gp
			, final List<String> admins, final String token_type, final GroupForbidden gf, final Integer position) {
		
		if ("60".equals(gp.getGpTp())) {
			tv_date.setTag(msg);
			if (msg.getLts() > 0L) {
				// With lastLoadDate -1 the header is always shown. A message whose glts equals a
				// lastLoadDate other than -1 gets no header.
				if (lastLoadDate != msg.getGlts() || lastLoadDate == -1L) {
					tv_date.setVisibility(View.VISIBLE);
					// Messages from today show only the hour and minute. Older ones use the fuller
					// sdf_YYYYMMDD_HHSS pattern through FormatUitl.
					if (DateUtil.isToday(msg.getLts())) {
						tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
					} else {
						tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(),FormatUitl.sdf_YYYYMMDD_HHSS));
					}
				} else {
					// Each no-header path sets GONE explicitly because a recycled holder may still
					// show the header from the message it displayed before.
					tv_date.setVisibility(View.GONE);
				}
			} else {
				tv_date.setVisibility(View.GONE);
			}
		} else {
			tv_date.setVisibility(View.GONE);
		}
		
		// The message body is rendered whether or not the header is shown.
		showMsg(act, uid, imageLoader, displayImageOptions, msg, user, gp ,admins, token_type,gf,position);

	}
	
	/**
	 * Both sides follow the same steps: avatar, image load with resize, tap handler, long-press
	 * handler, then visibility of the two layouts. Only the right side has the fixed emoji sizing.
	 */
	@Override
	public void showMsg(final Context act,String uid,  ImageLoader imageLoader, DisplayImageOptions displayImageOptions, final GMsg msg, final LoginUser user, final SyLR gp
			,final List<String> admins, final String token_type, final GroupForbidden gf, final Integer position) {
		// Both stay null when the body does not parse or a field is empty. A null imgOri leads to
		// the icon_empty placeholder, and a null ifEmj means normal picture handling.
		String imgOri = null;
		String ifEmj = null;
		SinglePic sp = SinglePic.fromJson(msg.getMsg());
		if(sp!=null){
			if(!StringUtils.isEmpty(sp.getImg())){
				imgOri = sp.getImg();
			}
			if(!StringUtils.isEmpty(sp.getIsEmoji())){
				ifEmj = sp.getIsEmoji();
			}
		}
		
		// Exactly one of ll_right_msg and ll_left_msg ends up visible, chosen by this check.
		if(ViewHolderUtils.msgIsRight(gp,admins, msg, uid, gf)){
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, gf, admins, "right", iv_head_right_f, tv_d_iden_right, tv_name_right,token_type);
            
			// 图片
			iv_right_pic.setTag(imgOri);
			// The source string was stored as the view's tag just above, so it can be read back
			// from the View in onClick.
			if (!StringUtils.isEmpty(imgOri)) {
				if(StringUtils.isHttp(imgOri)){
				imageLoader.displayImage(StringUtils.getThumbBmpUrl(imgOri), iv_right_pic, ImageUtil.getImageOptionsInstance(), new ImageLoadingListener() {
					
					// Start, failure and cancel callbacks are no-ops. On failure the view keeps
					// whatever the image options display and its current layout size.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					// The view is sized only after the bitmap is known, because its width and
					// height ratio decide the branch below.
					@Override
					public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
						DisplayMetrics dm = new DisplayMetrics();
						WindowManager wm = null ;
						// Only GroupChatAct and ChatAct supply a WindowManager. For any other
						// Context, wm stays null and the view keeps its existing layout size.
						if(act instanceof GroupChatAct) {
							GroupChatAct ga = (GroupChatAct) act ;
							wm = ga.getWindowManager() ;
						}else if(act instanceof ChatAct){
							ChatAct ga = (ChatAct) act ;
							wm = ga.getWindowManager() ;
						}
						if(wm != null) {
							wm.getDefaultDisplay().getMetrics(dm);//右
							
							// Landscape example with widthPixels 1080: w = 540. An 800x400 bitmap
							// gives rw = 0.675 and h = 270, so the view becomes 540x270.
							if(loadedImage.getWidth() > loadedImage.getHeight()) {
								int w = dm.widthPixels / 2;//图片宽度，此处默认为半宽
								float rw = (float)w / (float)loadedImage.getWidth();
								float h = rw * (float)loadedImage.getHeight();
								ViewGroup.LayoutParams lp = iv_right_pic.getLayoutParams();
								lp.width = w;
								lp.height = (int) h;
								iv_right_pic.setLayoutParams(lp);
							}else {
								int w = dm.widthPixels;//屏幕宽
								w = w / 2;
								float rh = (float)w / (float)loadedImage.getHeight();
								float imw = (float)loadedImage.getWidth() * rh;
								ViewGroup.LayoutParams lp = iv_right_pic.getLayoutParams();
								// w * 2 / 3 is integer arithmetic. With w = 540 the floor is 360,
								// so a 300x900 bitmap (rh 0.6, imw 180) gets a 360x540 view. A
								// 500x500 bitmap (rh 1.08) gets 540x540.
								if(imw < w * 2 / 3){
									lp.width = w * 2 / 3;
								}else{
									lp.width = (int) imw;
								}
								lp.height = w;
								
								iv_right_pic.setLayoutParams(lp);
							}
						}
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				}else{
					// A local file is sized with the same rules as the network branch.
					imageLoader.displayImage("file://"+imgOri, iv_right_pic, ImageUtil.getImageOptionsInstance(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
							DisplayMetrics dm = new DisplayMetrics();
							WindowManager wm = null ;
							if(act instanceof GroupChatAct) {
								GroupChatAct ga = (GroupChatAct) act ;//本地 右
								wm = ga.getWindowManager() ;
							}else if(act instanceof ChatAct){
								ChatAct ga = (ChatAct) act ;
								wm = ga.getWindowManager() ;
							}
							if(wm != null) {
								wm.getDefaultDisplay().getMetrics(dm);
								
								if(loadedImage.getWidth() > loadedImage.getHeight()) {
									int w = dm.widthPixels / 2;//图片宽度，此处默认为半宽
									float rw = (float)w / (float)loadedImage.getWidth();
									float h = rw * (float)loadedImage.getHeight();
									ViewGroup.LayoutParams lp = iv_right_pic.getLayoutParams();
									lp.width = w;
									lp.height = (int) h;
									iv_right_pic.setLayoutParams(lp);
								}else {
									int w = dm.widthPixels;//屏幕宽
									w = w / 2;
									float rh = (float)w / (float)loadedImage.getHeight();
									float ietmw = (float)loadedImage.getWidth() * rh;
									float ieltmh = w;
									ViewGroup.LayoutParams lp = iv_right_pic.getLayoutParams();//控件宽/高
									if(ietmw < w * 2 / 3){
										lp.width = w * 2  / 3 ;
									}else{
										lp.width = (int) ietmw;
									}
									lp.height = (int) ieltmh;
									
									iv_right_pic.setLayoutParams(lp);
								}
							}
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}else{
				// With no image source the placeholder is shown, but the click and long-press
				// listeners below are still attached.
				iv_right_pic.setImageResource(R.drawable.icon_empty);
			}
			//跳转
			if(!StringUtils.isEmpty(ifEmj) && "Y".equals(ifEmj)){
				// Emoji pictures get a fixed 182x91 dp box, and the tap listener is cleared so a
				// recycled view does not keep the previous message's picture-wall handler.
				ViewGroup.LayoutParams lp = iv_right_pic.getLayoutParams();
				lp.width = DisplayUtil.dip2px(act, 182);
				lp.height = DisplayUtil.dip2px(act, 91);
				iv_right_pic.setLayoutParams(lp);
				iv_right_pic.setOnClickListener(null);
			}else{
				iv_right_pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The body is parsed again at tap time, and emoji messages return before
						// the viewer opens.
						SinglePic spin = SinglePic.fromJson(msg.getMsg());
						if(spin!=null && spin.getIsEmoji()!=null && "Y".equals(spin.getIsEmoji())){
							return;
						}
						
						Object tempFid = v.getTag();
						String strFid = null;
						if(tempFid!=null){
							strFid = tempFid.toString();
						}
						
						PicWallResp resp = new PicWallResp();
						
						ArrayList<PicWall> pws = new ArrayList<PicWall>();
						HashMap<String, Integer> fIds = new HashMap<String, Integer>();
						List<GMsg> getPics = new ArrayList<GMsg>();
						getPics.add(msg);
						// PicWallUtils fills pws, and fIds with it, from the one-message list.
						// Only pws is handed on, through resp.
						PicWallUtils.setPicWallFromMsgSinglePic(getPics, pws, fIds);
						
						resp.setPics(pws);
						
						// This local broadcast reaches only receivers registered in this app
						// process, and it is sent before the viewer activity starts.
						Intent msgIn = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
						LocalBroadcastManager.getInstance(act).sendBroadcast(msgIn);
						
						
						Intent showMsgPic = new Intent(act, PicWallAct.class);
						// resp travels as an Intent extra, so PicWallResp must be Serializable or
						// Parcelable for this putExtra call to compile.
						showMsgPic.putExtra("pics", resp);
						act.startActivity(showMsgPic);
						
						//行为跟踪
						if(msg.getGmid() != null) {
							// The click is traced only when the message has a gmid. The trace
							// service gets action "MSG_IN" with the gmid as "ext".
							Intent trace = new Intent(act, ClickActionTraceService.class);
							trace.putExtra("act", "MSG_IN");
							trace.putExtra("ext", msg.getGmid());
							act.startService(trace);
						}
					}
				});
			}
			
			iv_right_pic.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Anonymous sessions ("anony") are sent to LoginAct instead of getting the
					// message actions.
					if(token_type != null && "anony".equals(token_type)){
						act.startActivity(new Intent(act, LoginAct.class));
					}else{
						// The adapter position is passed on so the dialog can act on this row.
						ViewHolderUtils.showMoreDialog(act,msg, user, gp, gf, position, admins, null, null,token_type);
					}
					// Returning true consumes the long press, so on release Android does not
					// run the click listener.
					return true;
				}
			});

			// Both layouts are set on every bind because the holder is reused between right and
			// left messages.
			ll_right_msg.setVisibility(View.VISIBLE);
			ll_left_msg.setVisibility(View.GONE);
		}else{
			// The left side mirrors the right, except that there is no emoji sizing and its tap
			// listener is attached for every message.
			ChatFHeadUtil.setUserAvatar(act, user, gp, msg, gf, admins, "left", iv_head_left_f, tv_d_iden_left, tv_name_left,token_type);
			
			// 图片
			iv_left_pic.setTag(imgOri);
			if (!StringUtils.isEmpty(imgOri)) {
				if(StringUtils.isHttp(imgOri)){
				imageLoader.displayImage(StringUtils.getThumbBmpUrl(imgOri), iv_left_pic, ImageUtil.getImageOptionsInstance(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
						DisplayMetrics dm = new DisplayMetrics();
						WindowManager wm = null ;
						if(act instanceof GroupChatAct) {
							GroupChatAct ga = (GroupChatAct) act ;
							wm = ga.getWindowManager() ;
						}else if(act instanceof ChatAct){
							ChatAct ga = (ChatAct) act ;
							wm = ga.getWindowManager() ;
						}
						if(wm != null) {
							wm.getDefaultDisplay().getMetrics(dm);
							
							if(loadedImage.getWidth() > loadedImage.getHeight()) {
								// Example with widthPixels 720: w = 360. A 600x300 bitmap gives rw
								// 0.6 and h 180, so the left view becomes 360x180.
								int w = dm.widthPixels / 2;//图片宽度，此处默认为半宽
								float rw = (float)w / (float)loadedImage.getWidth();
								float h = rw * (float)loadedImage.getHeight();
								ViewGroup.LayoutParams lp = iv_left_pic.getLayoutParams();
								lp.width = w;
								lp.height = (int) h;
								iv_left_pic.setLayoutParams(lp);
							}else {
								int w = dm.widthPixels;//屏幕宽
								w = w / 2;
								float rh = (float)w / (float)loadedImage.getHeight();
								float imw = (float)loadedImage.getWidth() * rh;
								ViewGroup.LayoutParams lp = iv_left_pic.getLayoutParams();
								// With w = 360 the width floor is 240. A 200x800 bitmap (rh 0.45,
								// imw 90) gets 240x360.
								if(imw < w * 2 / 3){
									lp.width = w * 2  / 3 ;
								}else{
									lp.width = (int) imw;
								}
								lp.height = w;
								
								iv_left_pic.setLayoutParams(lp);
							}
						}
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				}else{
					imageLoader.displayImage("file://"+imgOri, iv_left_pic, ImageUtil.getImageOptionsInstance(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
							DisplayMetrics dm = new DisplayMetrics();
							WindowManager wm = null;
							if(act instanceof GroupChatAct) {
								GroupChatAct ga = (GroupChatAct) act ;//左 本地
								wm = ga.getWindowManager() ;
							}else if(act instanceof ChatAct){
								ChatAct ga = (ChatAct) act ;
								wm = ga.getWindowManager() ;
							}
							if(wm != null) {
								wm.getDefaultDisplay().getMetrics(dm);
								
								if(loadedImage.getWidth() > loadedImage.getHeight()) {
									int w = dm.widthPixels / 2;//图片宽度，此处默认为半宽,直接设置控件宽
									float rw = (float)w / (float)loadedImage.getWidth();
									float h = rw * (float)loadedImage.getHeight();//控件高
									ViewGroup.LayoutParams lp = iv_left_pic.getLayoutParams();
									lp.width = w;
									lp.height = (int) h;
									iv_left_pic.setLayoutParams(lp);
								}else {//高度不小于宽度
									int w = dm.widthPixels;//屏幕宽
									w = w / 2;
									float rh = (float)w / (float)loadedImage.getHeight();
									float ietmw = (float)loadedImage.getWidth() * rh;
									float ieltmh = w;
									ViewGroup.LayoutParams lp = iv_left_pic.getLayoutParams();//控件宽/高
									if(ietmw < w * 2 / 3){
										lp.width = w * 2  / 3 ;
									}else{
										lp.width = (int) ietmw;
									}
									lp.height = (int) ieltmh;
									
									iv_left_pic.setLayoutParams(lp);
								}
							}
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}else{
				// The placeholder keeps the tap handler, so a tap still runs the code below for a
				// message with no image.
				iv_left_pic.setImageResource(R.drawable.icon_empty);
			}
			//跳转
			iv_left_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On the left this parse is the only emoji check, since the listener is set
					// whatever the emoji flag is.
					SinglePic spin = SinglePic.fromJson(msg.getMsg());
					if(spin!=null && spin.getIsEmoji()!=null && "Y".equals(spin.getIsEmoji())){
						return;
					}
					
					Object tempFid = v.getTag();
					String strFid = null;
					if(tempFid!=null){
						strFid = tempFid.toString();
					}
					
					ArrayList<PicWall> pws = new ArrayList<PicWall>();
					HashMap<String, Integer> fIds = new HashMap<String, Integer>();
					List<GMsg> getPics = new ArrayList<GMsg>();
					getPics.add(msg);
					// A one-element list is passed, so the picture wall shows only this message's
					// picture(s).
					PicWallUtils.setPicWallFromMsgSinglePic(getPics, pws, fIds);
					
					PicWallResp resp = new PicWallResp();
					resp.setPics(pws);
					
					// This is the same local broadcast action the right side sends before opening
					// the viewer.
					Intent msgInShow = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
					LocalBroadcastManager.getInstance(act).sendBroadcast(msgInShow);
					
					
					Intent showMsgPic = new Intent(act, PicWallAct.class);
					showMsgPic.putExtra("pics", resp);
					act.startActivity(showMsgPic);
					
					//消息行为跟踪
					if(msg.getGmid() != null) {
						Intent trace = new Intent(act, ClickActionTraceService.class);
						trace.putExtra("act", "MSG_IN");
						trace.putExtra("ext", msg.getGmid());
						act.startService(trace);
					}
				}
			});
			// The long-press rules match the right side: anonymous tokens go to login, and other
			// users get the action dialog.
			iv_left_pic.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(token_type != null && "anony".equals(token_type)){
						
						act.startActivity(new Intent(act, LoginAct.class));
					}else{
						ViewHolderUtils.showMoreDialog(act, msg, user, gp, gf, position, admins, null, null,token_type);
					}
					// Returning true consumes the long press, so the tap listener does not also
					// fire on release.
					return  true;
				}
			});

			// Hiding the right layout here undoes any right-side state left from the message this
			// holder showed before.
			ll_left_msg.setVisibility(View.VISIBLE);
			
			ll_right_msg.setVisibility(View.GONE);
			
		}
	}
}
