/*
 * Activity that shows the detail of one shared group message, picked by the "mid" intent extra,
 * and lets the user like it, comment on it and reply to comments. onCreate finds the views of
 * every content section and hides them all, then posts the mid to the service. GetDataHandler
 * parses the returned GMsg, shows the one section that matches its tp and then asks for the
 * message's replies. Replies go through GetMsgRpHandler and saveRpData to an UpdateRpRun on a
 * worker thread, which stores them locally; updateHandler then reloads them from the database into
 * the visible section's reply container. Likes, reply commits and reply deletes each post to the
 * service and send a local broadcast. The fields mid, tp, tempMsg and tRpsArr are state that these
 * paths share, and the reply paths parse tp with Integer.parseInt.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.file.OpenFileAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationDetailAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.opentw.OpenTwUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote.ResultForVoteAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.NewTwImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.LinkMovementClickMethod;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.MsgRpDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.MyFile;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRpResp;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteRes;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LoadTimeCount;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the soft-keyboard listener so the comment input bar can be closed when the keyboard
 * goes away. mApp is static: the first onCreate fills it, and the static handler classes read it
 * without holding the activity.
 */
public class ShareDetailFmt extends BaseAct implements SoftKeyboardUtil.OnSoftKeyboardChangeListener {
	/**
	 * Also used as the key for the progress dialog that commitReply opens and CommitReplyHandler
	 * closes.
	 */
	public static final String TAG = "ShareDetailFmt";
	/**
	 * Filled from the stored login info in onCreate. The value "anony" makes the discuss buttons
	 * open LoginAct instead of the comment input.
	 */
	public String token_type = null;
	/**
	 * Id of the message shown, taken from the launching intent. It is sent with the detail, reply,
	 * like and delete requests and used for database lookups.
	 */
	private String mid;
	protected static MyApp mApp;
	/**
	 * Type string of the loaded message, set by GetDataHandler. updateHandler, delRp and
	 * CommitReplyHandler switch on Integer.parseInt(tp), so after a load it holds a numeric
	 * string.
	 */
	public String tp;
	GetDataHandler getMsgHandler = new GetDataHandler(this);
	/**
	 * Holds the activity only through a WeakReference, so a response that arrives after the
	 * activity has been collected is dropped and does not keep the activity alive.
	 */
	private static class GetDataHandler extends Handler {
		WeakReference<ShareDetailFmt> mFmtReference;
		GetDataHandler(ShareDetailFmt fmt){
			mFmtReference = new WeakReference<ShareDetailFmt>(fmt);
		}
		@Override
		public void handleMessage(Message msg) {
			ShareDetailFmt sdFmt = mFmtReference.get();
			if(sdFmt==null){
				return;
			}
			// Only what == 0 with a body is handled as a usable response. The body's text is
			// parsed as JSON, and an error value of "0" marks success.
			if(msg.obj!=null&&msg.what==0){
				GMsg gmsg = GMsg.fromJson(msg.obj.toString());
				if(gmsg!=null&&"0".equals(gmsg.getError())){
					// tempMsg is kept so the reply handlers can parse the TripShare again later
					// and choose between the text and video reply containers.
					sdFmt.tempMsg = gmsg;
					if(!StringUtils.isEmpty(gmsg.getTp())) {
						sdFmt.tp = gmsg.getTp();
						TripShare ts = null;
						// A tp that is not a number throws NumberFormatException here. A numeric
						// tp with no case shows no section, but the replies are still requested
						// below.
						switch (Integer.parseInt(gmsg.getTp())) {
							case 30:
								sdFmt.bindMapData(gmsg);
								break;
							case 10:
								if (!StringUtils.isEmpty(gmsg.getMsg())) {
									ts = TripShare.fromJson(gmsg.getMsg());
								}
								// For tp 10 the publisher's oid is stored in the field oid, which
								// showClickCommentDialog uses to offer delete on any reply to the
								// user's own post.
								if(ts!=null){
									sdFmt.oid = ts.getOid();
								}
								// The presence of a video chooses the layout. Example: a TripShare
								// with video "a.mp4" goes to bindVideoData, and one with an empty
								// video goes to bindTsData.
								if(ts!=null&&!StringUtils.isEmpty(ts.getVideo())){
									sdFmt.bindVideoData(gmsg);
								}else{
									sdFmt.bindTsData(gmsg);
								}
								break;
							case 50:
								sdFmt.bindGoodsData(gmsg);
								break;
							case 90:
								sdFmt.bindNewData(gmsg);
								break;
							case 180://投票
								sdFmt.bindVoteData(gmsg);
								break;
							case 300://文件
								sdFmt.bindFileData(gmsg);
								break;
						}
						// The message's mid is set to the activity's mid, because the share and
						// discuss listeners read the mid back from the GMsg stored in the view
						// tags.
						gmsg.setMid(sdFmt.mid);
						sdFmt.getMsgReplys(sdFmt.mid);
					}
				}
			}else if(msg.obj!=null){
				int what = msg.what;
			}
		}
	}

	AudioReceiver audioReceiver;
	LoginUser user;
	DisplayImageOptions options;
	DisplayImageOptions head_options;
	ImageLoader mLoader;
	View.OnClickListener relNameCilck;
	View.OnClickListener replyNameCilck;
	View.OnClickListener replyContentCilck;
	/**
	 * video
	 * */
	public RectImageView iv_video;
	public ImageView iv_play;
	public  TextView tv_size,tv_tm;
	public View v_v_line_s;
	public LinearLayout  ll_v_fv,ll_v_share,ll_v_discuss,ll_v_replys,ll_v_into_group,ll_v_share_fv;
	public ImageView iv_v_fv,iv_v_head;
	public TextView tv_v_fv_cnt,tv_v_name,tv_v_comment_all,tv_v_comment_show_all;
	public TextView tv_vote_option1,tv_vote_option2,tv_vote_option3,tv_vote_option4,tv_vote_option5;
	public ImageView iv_vote_option1,iv_vote_option2,iv_vote_option3,iv_vote_option4,iv_vote_option5;
	public SquareImageView iv_image_vote;
	public LinearLayout ll_detail_vote;
	public TextView tv_detail_vote,tv_detail_vote_title;

	/**
	 * nav
	 */
	private LinearLayout ll_share_detial_nav,ll_share_detial_prod,ll_share_detial_web,ll_share_detial_ts,ll_share_detial_video,ll_share_detial_file,ll_share_detial_vote;
	public ImageView iv_m_head;
	public TextView tv_m_name;
	public TextView tv_m_fv_cnt,tv_m_comment_all,tv_m_comment_show_all;
	public TextView tv_m_desc_location;
	public LinearLayout ll_m_fv,ll_m_discuss,ll_m_share,ll_m_replys,ll_m_into_group,ll_m_share_fv;
	public ImageView iv_m_fv,iv_m_map_pic;

	/**
	 *  prod
	 */
	public ImageView iv_goods,iv_id_like;
	public TextView tv_tag_title,tv_id_from,tv_con,lb_price;
	public TextView tv_sugest_price_id;
	public LinearLayout ll_order_id;

	/**
	 * news
	 */
	public ImageView iv_n_head,iv_n_img;
	public TextView tv_n_name,tv_n_fv_cnt,tv_n_content;
	public LinearLayout ll_n_fv,ll_n_discuss,ll_n_share,ll_n_url,ll_n_replys,ll_n_into_group,ll_n_share_fv;
	public ImageView iv_n_fv;
	/**
	 * tripshare
	 */
	public ImageView iv_t_head ;
	public TextView tv_t_name ;
	public TextView tv_t_fv_cnt,tv_t_comment_all,tv_t_comment_show_all;
	public LinearLayout ll_t_fv,ll_t_discuss,ll_t_share,ll_t_replys,ll_t_into_group,ll_t_share_fv;
	public ImageView iv_t_fv;
	public RectImageView iv_single_pic;

	public LinearLayout ll_left_audio_dis_id;
	public ImageView iv_left_audio_speeker_id,iv_left_audio_ani;
	public TextView tv_left_audio_time_id;

	public MyGridView gv_photo;
	RecommentTripImageGridAdapter tigAdapter;
	public List<PicWall> pics;
	public Map<String, Integer> picIdexMap;
	PicWallResp pwr;
	/**
	 * file
	 */
	public ImageView iv_head,iv_img;
	public TextView tv_name,tv_fv_cnt,tv_file_content;
	public LinearLayout ll_fv,ll_discuss,ll_share,ll_share_fv,ll_url,ll_replys,ll_bottom;
	public ImageView iv_fv;
	/**
	 * vote
	 */
	public ImageView iv_head_vote;
	public TextView tv_name_vote;
	public LinearLayout ll_share_vote;

	public GMsg tempMsg;
	TripShare ts ;
	private TextView tv_title;
	MyProgressDialog progressDialog;
	private ImageView iv_left;
	private LinearLayout ll_bg;
	private LinearLayout ll_out;
	public View v_t_line_s;
	public ArrayMap<String, LoadTimeCount> countMap;
	public File file;

	/**
	 * 回复
	 * */
	RespData rData;
	private TsRp tsRp;
	GetMsgRpHandler getMsgRpHandler = new GetMsgRpHandler(this);
	private List<TsRp> tRpsArr = new ArrayList<TsRp>();
	private AlertDialog myDialog;
	// 点赞
	GetFvHandler getFvHandler = new GetFvHandler(this);
	private static class GetFvHandler extends Handler {
		WeakReference<ShareDetailFmt> mFmtReference;
		GetFvHandler(ShareDetailFmt fmt){
			mFmtReference = new WeakReference<ShareDetailFmt>(fmt);
		}
		@Override
		public void handleMessage(Message msg) {
			ShareDetailFmt sdFmt = mFmtReference.get();
			if(sdFmt==null){
				return;
			}
			if(msg.obj!=null){
				// The RespData is the object clickFv passed to HttpPost, so its result JSON is the
				// like response for that message.
				RespData rData = (RespData) msg.obj;
				if(msg.what==0){
					EntityData ed = null;
					if(rData!=null){
						ed = EntityData.fromJson(rData.getResultJson());
					}
					// updateFv has already changed the screen optimistically, so on success this
					// handler only brings the locally stored copy of the message up to date.
					if (ed!=null&&"0".equals(ed.getError())) {
						// The stored copy is looked up by mid under the constant first key. If it
						// isn't in the local database, nothing is saved and no broadcast is sent.
						GMsg temp = MsgDao.getMsgWithMid(mApp.db, "S1000001", sdFmt.mid);
						if (temp != null) {
							temp.setBf("Y");
							temp.setFvr(temp.getFvr() + 1);
							MsgDao.saveGmsg(mApp.db, temp);
							// The local broadcast carries the mid so other screens listening for
							// this action can refresh their view of the message.
							Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_LIKE");
							intent.putExtra("mid", sdFmt.mid);
							LocalBroadcastManager.getInstance(sdFmt)
									.sendBroadcast(intent);
						}
					}

				}
			}
		}
	}

	public String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmt_share_detail);
		// The static mApp is set only once. Later instances reuse the same application object.
		if (mApp == null) {
			mApp = (MyApp) getApplication();
		}
		LoginResponse msg = LoginDao.getLoginInfo(mApp.db);
		if (msg!= null && !StringUtils.isEmpty(msg.getToken_type())) {
			token_type = msg.getToken_type();
		}
		inputMethodManager = (InputMethodManager)
				mContext.getSystemService(INPUT_METHOD_SERVICE);

		// ADJUST_RESIZE shrinks the layout so the input bar stays above the keyboard.
		// ALWAYS_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams
				.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Registers this activity for keyboard height changes, which drive kbVisible and the
		// auto-hiding of the input bar.
		SoftKeyboardUtil.observeSoftKeyboard(this, this);
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		mLoader = ImageLoader.getInstance();
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		mInflater = LayoutInflater.from(mContext);
		// init must run before getDetailData, because the response handlers write into view fields
		// that init fills. mInflater must also already be set, since setReply inflates rows with
		// it.
		init();
		getDetailData(mid);
		// Starts the audio player service, which receives the play broadcast sent by playAudio.
		// onPause stops it.
		Intent intent1 = new Intent(mContext, AudioMsgPlayerService.class);
		mContext.startService(intent1);
		audioReceiver = new AudioReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
		intentFilter.setPriority(Integer.MAX_VALUE);
		// Registered on the local broadcast manager and unregistered in onDestroy. It receives
		// only the two UI actions added above.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(audioReceiver,intentFilter);
	}

	/**
	 * Each init method finds the views of one section. initAllView hides every section container
	 * so that only the one chosen in GetDataHandler becomes visible. initTsView also creates the
	 * image options that the other bind methods use.
	 */
	void init() {
		initTitleBar();
		initAllView();
		initTsView();
		initVideoView();
		initWebView();
		initProdView();
		initNavView();
		initFileView();
		initVoteView();
	}

	private void initTitleBar() {
		ll_bg = (LinearLayout)findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(getString(R.string.lb_detail_share), tv_title, iv_left, null,
				this,ll_bg);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);
		View v_line = findViewById(R.id.v_line);
		v_line.setVisibility(View.VISIBLE);
	}

	private void initAllView() {
		ll_share_detial_nav = (LinearLayout) findViewById(R.id.ll_share_detial_nav);
		ll_share_detial_prod = (LinearLayout) findViewById(R.id.ll_share_detial_prod);
		ll_share_detial_web = (LinearLayout) findViewById(R.id.ll_share_detial_web);
		ll_share_detial_video = (LinearLayout) findViewById(R.id.ll_share_detial_video);
		ll_share_detial_ts = (LinearLayout)findViewById(R.id.ll_share_detial_ts);
		ll_share_detial_file = (LinearLayout)findViewById(R.id.ll_share_detial_file);
		ll_share_detial_vote = (LinearLayout)findViewById(R.id.ll_share_detial_vote);
		// Every section starts hidden. Each bind method makes its own container visible, even if
		// it returns early on bad message data.
		ll_share_detial_nav.setVisibility(View.GONE);
		ll_share_detial_prod.setVisibility(View.GONE);
		ll_share_detial_web.setVisibility(View.GONE);
		ll_share_detial_video.setVisibility(View.GONE);
		ll_share_detial_ts.setVisibility(View.GONE);
		ll_share_detial_file.setVisibility(View.GONE);
		ll_share_detial_vote.setVisibility(View.GONE);
		ll_input = (LinearLayout)findViewById(R.id.ll_input);
		et_input = (EditText)findViewById(R.id.et_input);
		tv_send_text = (TextView)findViewById(R.id.tv_send_text);
		tv_top_tip = (TextView)findViewById(R.id.tv_top_tip);

	}

	private void getDetailData(String mid) {
		// With no network or an empty mid, no request is made. All sections then stay hidden and
		// no replies are loaded.
		if(mApp.isNetworkConnected()&&!StringUtils.isEmpty(mid)) {
			RequestParams requestParams =
			new RequestParams(this.getString(R.string.http_service_url)+ "/god/groupMsg/272702");
			requestParams.addBodyParameter("mid", mid);
			HttpUtil.getInstance().HttpPost(requestParams, getMsgHandler, null);
		}
	}

	private void initTsView(){
		iv_t_head = (ImageView)findViewById(R.id.iv_t_head) ;
		tv_t_name = (TextView)findViewById(R.id.tv_t_name) ;
		tv_t_comment_all = (TextView)findViewById(R.id.tv_t_comment_all);
		tv_t_comment_show_all = (TextView)findViewById(R.id.tv_t_comment_show_all);
		iv_single_pic = (RectImageView) findViewById(R.id.iv_left_single_pic);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo_left);
		ll_t_fv = (LinearLayout)findViewById(R.id.ll_t_fv);
		tv_t_fv_cnt = (TextView)findViewById(R.id.tv_t_fv_cnt);
		ll_t_discuss = (LinearLayout)findViewById(R.id.ll_t_discuss);
		ll_t_share = (LinearLayout)findViewById(R.id.ll_t_share);
		iv_t_fv = (ImageView)findViewById(R.id.iv_t_fv);
		ll_t_replys = (LinearLayout)findViewById(R.id.ll_t_replys);
		ll_t_into_group = (LinearLayout)findViewById(R.id.ll_t_into_group);
		ll_left_audio_dis_id = (LinearLayout)findViewById(R.id.ll_left_audio_dis_id);
		iv_left_audio_speeker_id = (ImageView)findViewById(R.id.iv_left_audio_speeker_id);
		tv_left_audio_time_id = (TextView)findViewById(R.id.tv_left_audio_time_id);
		iv_left_audio_ani = (ImageView)findViewById(R.id.iv_left_audio_ani);

		// These lists are replaced again by bindTsData and clickSinglePic. Only the options
		// created here are reused by the other sections.
		pics = new ArrayList<PicWall>();
		picIdexMap = new HashMap<String, Integer>();
		options = ImageUtil.getImageOptionsInstance();
		head_options= ImageUtil.getHeadFOptionsInstance();
	}

	/**
	 * Binds the text-and-picture share: the header, the collapsible text, one picture or a grid of
	 * pictures, an optional voice clip, an optional room entry, the replies and the like, share
	 * and discuss buttons. The header is bound before the TripShare is checked, so a message whose
	 * body fails to parse still shows who posted it.
	 */
	private void bindTsData(final GMsg msg){
		ll_share_detial_ts.setVisibility(View.VISIBLE);
		ts = TripShare.fromJson(msg.getMsg());
		tv_t_comment_show_all.setVisibility(View.GONE);
		// The GMsg is kept in the view tag, so the click listener reads the current message from
		// the view rather than from a captured variable.
		iv_t_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			String bmPth = StringUtils.getThumbBmpUrl(msg.getImg());
			mLoader.displayImage(bmPth, iv_t_head, head_options);
		} else {
			iv_t_head.setImageResource(R.drawable.head_no);
		}
		iv_t_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg)view.getTag();
				if(tempMsg==null){
					return;
				}
				if(tempMsg.getOid()==null){
					return;
				}
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid",tempMsg.getOid());
				mContext.startActivity(intent);
			}
		});

		tv_t_name.setTag(msg);
		// The name comes from msg.getNm(). If that is empty and the post's oid equals the
		// logged-in user's uoid, the user's own profile name is shown. Otherwise the name is blank
		// and not clickable.
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_t_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg tempMsg = (GMsg)view.getTag();
					if(tempMsg.getOid()==null){
						return;
					}
					Intent intent = new Intent(mContext,FriendInfoAct.class);
					if(tempMsg!=null&&tempMsg.getOid()!=null) {
						intent.putExtra("oid",tempMsg.getOid());
					}
					mContext.startActivity(intent);
				}
			});
			tv_t_name.setText(msg.getNm());
		} else {
			if(user!=null&&!StringUtils.isEmpty(msg.getOid())&&!StringUtils.isEmpty(user.getUoid())&&user.getUoid().equals(msg.getOid())){
				tv_t_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg tempMsg = (GMsg)view.getTag();
						if(tempMsg.getOid()==null){
							return;
						}
						Intent intent = new Intent(mContext,FriendInfoAct.class);
						if(tempMsg!=null&&tempMsg.getOid()!=null) {
							intent.putExtra("oid",tempMsg.getOid());
						}
						mContext.startActivity(intent);
					}
				});
				tv_t_name.setText(user.getNm());
			}else{
				tv_t_name.setOnClickListener(null);
				tv_t_name.setText("");
			}
		}
		if(ts == null){
			return;
		}
		// The shared limit is reset to 6 before the pre-draw check, and the video section reads
		// the same field.
		lines = 6;
		// The line count is only known after layout, so the check runs in a one-shot pre-draw
		// listener that removes itself. Example: text that wraps to 9 lines is clamped to 6 and
		// shows the toggle; text of 4 lines hides it.
		tv_t_comment_all.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						tv_t_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);
						if (tv_t_comment_all.getLineCount() > lines) {
							tv_t_comment_all.setMaxLines(lines);
							tv_t_comment_show_all.setVisibility(View.VISIBLE);
							tv_t_comment_show_all.setText("\u5168\u6587");
						} else {
							tv_t_comment_show_all.setVisibility(View.GONE);
						}
						return true;
					}
				});
		// The clamp is applied before the text is set, so the first frame already shows at most 6
		// lines.
		tv_t_comment_all.setMaxLines(lines);
		tv_t_comment_all.setText(ts.getCon());
		// The full text is kept in the tag for MsgConViewAct, because the displayed text may be
		// cut short.
		tv_t_comment_all.setTag(ts.getCon());
		// The toggle compares its own label with the first label. On a match it removes the line
		// limit and shows the second label; otherwise it restores the 6-line clamp. The choice is
		// also recorded on the TripShare.
		tv_t_comment_show_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView showAll = (TextView) v;
				String text = (String) showAll.getText();
				if (text.equals("\u5168\u6587")) {
					tv_t_comment_all.setMaxLines(Integer.MAX_VALUE);
					tv_t_comment_show_all.setText("\u6536\u8d77");
					ts.setShowAllText(true);
				} else {
					tv_t_comment_all.setMaxLines(lines);
					tv_t_comment_show_all.setText("\u5168\u6587");
					ts.setShowAllText(false);
				}
			}
		});
		// Tapping the text opens MsgConViewAct with the full text taken from the tag.
		tv_t_comment_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MsgConViewAct.class);
				String txt  = v.getTag().toString();
				it.putExtra("txt",txt);
				mContext.startActivity(it);
			}
		});
		// 处理图片
		List<String> temps = null;
		if (ts.getImgs() != null && ts.getImgs().size() > 0) {
			temps = ts.getImgs();
		} else if (ts.getPaths() != null && ts.getPaths().size() > 0) {
			temps = ts.getPaths();
		}
		// The available width is the screen width minus 77dp. Example: a 1080px screen at density
		// 3 gives 1080 − 231 = 849px.
		int totalWidth = OpenTwUtils.getWindowManager(mContext).getDefaultDisplay().getWidth() * 1- StringUtils.dp2px(mContext,77);
		if(ts.getImgs()!=null&&ts.getImgs().size()>0){
			// Exactly one image uses the single ImageView. Two or more use the grid. No images
			// hide the grid and leave the single view as the layout has it.
			if(ts.getImgs().size()==1){
				gv_photo.setVisibility(View.GONE);
				iv_single_pic.setVisibility(View.VISIBLE);
				String url =ts.getImgs().get(0);
				// Remote URLs load a thumbnail through Glide. Anything else is treated as a local
				// file path.
				if(StringUtils.isHttp(url)){
					String burl = StringUtils.getThumbBmpUrl(url);
					Glide.with(mContext)
							.load(burl)
							.placeholder(R.drawable.icon_empty)
							.into(iv_single_pic);
				}else{
					File f = new File(url);
					if(f.exists()){
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// inSampleSize 4 decodes the local file at a quarter of its width and
						// height, which cuts memory by about sixteen times.
						opt.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeFile(url,opt);
						iv_single_pic.setImageBitmap(bitmap);
					}else{
						iv_single_pic.setImageResource(R.drawable.icon_empty);
					}
				}
				// The single picture is two thirds of the width, and its height is width / 0.47 ×
				// 2/3. Example: 849 gives 566 × 1204 px.
				double imgWidth = totalWidth * 2.0/3.0;
				double imgHeight = totalWidth/0.47 * 2.0/3.0;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)imgWidth, (int)imgHeight);
				params.setMargins(0, 0, 0, 0);
				iv_single_pic.setLayoutParams(params);

				iv_single_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickSinglePic(msg,null);
					}
				});
			}else{
				// Fresh lists are built from the message so the picture wall can page through
				// every image, not only the cells shown.
				pics = new ArrayList<PicWall>();
				picIdexMap = new HashMap<String, Integer>();
				PicWallUtils.setPicWallFromMsgTripShare(msg,pics,picIdexMap);
				List<String> imps = ts.getImgs();
				// The grid works on a copy and shows at most the first three images. subList
				// returns a view of that copy.
				List<String> firstImps = new ArrayList<>(imps);
				if(firstImps.size()>3){
					firstImps = firstImps.subList(0,3);
				}
				// Two images get two columns at two thirds of the width. Three or more get three
				// columns at full width.
				int imgWidth = totalWidth;
				if(firstImps.size()==2){
					gv_photo.setNumColumns(2);
					imgWidth = totalWidth * 2/3;
				}else{
					gv_photo.setNumColumns(3);
				}
				// The grid height is one cell's height: (totalWidth / 3) / 0.47, with integer
				// division first. Example: 849 / 3 = 283, and 283 / 0.47 ≈ 602 px.
				double imgHeight = (totalWidth / 3)/0.47;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, (int)imgHeight);
				params.setMargins(0, 0, 0, 0);
				gv_photo.setLayoutParams(params);
				// The adapter receives the three-image list for its cells but the full pics and
				// index map, so tapping a cell can open the whole set.
				NewTwImageGridAdapter ngAdapter =
						new NewTwImageGridAdapter(mContext,msg,firstImps,
								ImageUtil.getDiscoverImageOptionsInstance(),
								pics,picIdexMap,"TYPE_SHARE",
								null,totalWidth);
				gv_photo.setAdapter(ngAdapter);
				gv_photo.setVisibility(View.VISIBLE);
				iv_single_pic.setVisibility(View.GONE);
			}
		}else {
			gv_photo.setVisibility(View.GONE);
		}
		// The voice row is hidden unless the share has a voice clip (vc). Its icon and image are
		// reset to the idle state that AudioReceiver restores.
		ll_left_audio_dis_id.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(ts.getVc())){
			ll_left_audio_dis_id.setVisibility(View.VISIBLE);
			iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
			iv_left_audio_ani.setAnimation(null);
			iv_left_audio_ani.setImageResource(R.drawable.icon_voice_110);
			// The duration shows as the sec value followed by two single quotes.
			tv_left_audio_time_id.setText(ts.getSec()+"''");
			ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playAudio(ts,msg);
				}
			});
		}
		if(!StringUtils.isEmpty(ts.getLiveGno())){
			ll_t_into_group.setTag(ts.getLiveGno());
			ll_t_into_group.setVisibility(View.VISIBLE);
		}else{
			ll_t_into_group.setVisibility(View.GONE);
		}
		ll_t_into_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gno  = (String)v.getTag();
			}
		});
		if(!StringUtils.isEmpty(ts.getLiveGno())){
			ll_t_into_group.setTag(ts.getLiveGno());
			ll_t_into_group.setVisibility(View.VISIBLE);
		}else{
			ll_t_into_group.setVisibility(View.GONE);
		}
		// setOnClickListener keeps only one listener, so this later one decides the tap: it enters
		// the room whose id the tag holds.
		ll_t_into_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gno  = (String)v.getTag();
				LoadChatDataUtils.enterRoom(mContext,gno,null);
			}
		});

		// These are the replies embedded in the detail response. updateHandler replaces them once
		// the separate reply request has been stored.
		ll_t_replys.setTag(msg);
		if (msg.getRps() != null && msg.getRps().size() > 0) {
			setReply(ll_t_replys, msg.getRps(), user);
			ll_t_replys.setVisibility(View.VISIBLE);
		} else {
			ll_t_replys.setVisibility(View.GONE);
		}

		//点赞
		tv_fv_cnt.setTag(msg);
		// Counts above 999 are capped for display. Example: 1000 shows "999+", while 999 shows
		// "999".
		if(msg.getFvr()>999){
			tv_t_fv_cnt.setText("999+");
		}else {
			tv_t_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}
		// A bf of "Y" marks a message the user has already liked. The like listener only acts when
		// bf is not "Y", so each message can be liked once from this screen.
		if ("Y".equals(msg.getBf())) {
			iv_t_fv.setImageResource(R.drawable.icon_chat_l_select);
			tv_t_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
		} else {
			iv_t_fv.setImageResource(R.drawable.icon_chat_l);
			tv_t_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
		}
		ll_t_fv.setTag(msg);
		ll_t_fv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				// updateFv sets bf to "Y" on the tagged message, so a second tap on the same
				// message does nothing.
				if(!"Y".equals(tempMsg.getBf())){
					updateFv(tempMsg,ll_t_fv,iv_t_fv,tv_t_fv_cnt);
				}
			}
		});

		ll_t_share.setTag(msg);
		ll_t_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					if(!StringUtils.isEmpty(tempMsg.getMid())){
						Intent intent = new Intent(mContext,ShareForPullAct.class);
						intent.putExtra("msg",tempMsg);
						intent.putExtra("type", "SHARE_TYPE_MSG");
						mContext.startActivity(intent);
					}
			}
		});

		ll_t_discuss.setTag(msg);
		ll_t_discuss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Anonymous sessions are sent to login instead of being allowed to comment.
				if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
					mContext.startActivity(new Intent(mContext, LoginAct.class));
				}else{
					// The tapped view's position on screen is passed on to inputCmt together with
					// the message id.
					int[] points = new int[2];
					view.getLocationOnScreen(points);
					GMsg tempMsg = (GMsg) view.getTag();
					inputCmt(tempMsg.getMid(), view,points[1],null);
				}
			}
		});
	}

	/**
	 * The fgForbidden argument only decides the isValid extra, which is "N" when it or its value
	 * is null. The broadcast goes out before the picture wall starts.
	 */
	private void clickSinglePic(GMsg msg,GroupForbidden fgForbidden){
		pics = new ArrayList<PicWall>();
		picIdexMap = new HashMap<String, Integer>();
		PicWallUtils.setPicWallFromMsgTripShare(msg,pics,picIdexMap);
		PicWallResp pwr = new PicWallResp();
		pwr.setPics(pics);
		Intent it = new Intent(mContext, PicWallAct.class);
		it.putExtra("pics",pwr);
		it.putExtra("msg",msg);
		String isValid = "N";
		if(fgForbidden!=null&&fgForbidden.getIsValid()!=null){
			isValid = fgForbidden.getIsValid();
		}
		it.putExtra("isValid",isValid);
		Intent actionIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(actionIntent);
		mContext.startActivity(it);
	}

	public void playAudio(TripShare ts,final GMsg msg){
		// When getRecordState returns -2, only the record-audio permission is checked and
		// requested (request code 8). Otherwise the storage permissions are checked (request code
		// 2). Before API 23, a settings dialog is shown instead of a runtime request.
		if(PermissionUtils.getRecordState()==-2){
			if(!PermissionUtils.hasCanRecordAudio(mContext)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
				}else{
					toPermissionSettingDialog(mContext,getString(R.string.lb_permission_record_audio));
				}
			}
		}else{
			if(!MyAlbumAct.checkReadPermissions(mContext)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
							2);
				}else{
					toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
				}
			}else{
				// Playback happens in AudioMsgPlayerService, which gets the clip source and this
				// message's mid. Its start and finish come back through AudioReceiver.
				Intent audioIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
				audioIntent.putExtra("amrUri", ts.getVc());
				audioIntent.putExtra("gmid", mid);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(audioIntent);
			}
		}
	}

	/**
	 * Builds the text of one reply row. With a reply target it is "name + reply label + target
	 * name + '：' + text"; otherwise it is "name + '：' + text". A name is the "mine" label for the
	 * logged-in user, else the contact's note if one exists, else the name carried in the reply.
	 * The position argument is not used.
	 */
	private SpannableString getClickableSpan(final TsRp m, final int position, LoginUser user) {
		String mn = null;
		String mnRel = null;
		String temp = "";
		// The reply-to layout is used only when both the target oid and the target name are
		// present.
		if(m!=null&&m.getOidRel()!=null&&m.getMnRel()!=null){
			if(user!=null&&!StringUtils.isEmpty(user.getUoid())&&!StringUtils.isEmpty(m.getOid())&&user.getUoid().equals(m.getOid())){
				mn = mContext.getString(R.string.lb_mine);
			}else {
				String note = null;
				Contact tempcon = ContactDao.getContactByOid(mApp.db, m.getOid());
				if(tempcon!=null){
					if(tempcon.getNote()!=null){
						note = tempcon.getNote();
					}
				}
				if(note!=null) {
					mn = note;
				}else{
					mn = m.getMn();
				}
			}

			if (user!=null&&!StringUtils.isEmpty(user.getUoid())&&!StringUtils.isEmpty(m.getOidRel())&&user.getUoid().equals(m.getOidRel())) {
				mnRel = mContext.getString(R.string.lb_mine);
			} else {
				String note = null;
				Contact tempcon = ContactDao.getContactByOid(mApp.db, m.getOidRel());
				if(tempcon!=null){
					if(tempcon.getNote()!=null){
						note = tempcon.getNote();
					}
				}
				if(note!=null) {
					mnRel = note;
				}else{
					mnRel = m.getMnRel();
				}
			}
			// The full-width colon and the reply text follow the target name. The clickable ranges
			// below are worked out from this exact order.
			temp = mn + mContext.getString(R.string.lb_comment_reply) + mnRel+"："+m.getTxt();
		}else{
			if(user!=null&&!StringUtils.isEmpty(user.getUoid())&&!StringUtils.isEmpty(m.getOid())&&user.getUoid().equals(m.getOid())){
				mn = mContext.getString(R.string.lb_mine);
			}else {
				String note = null;
				Contact tempcon = ContactDao.getContactByOid(mApp.db, m.getOid());
				if(tempcon!=null){
					if(tempcon.getNote()!=null){
						note = tempcon.getNote();
					}
				}
				if(note!=null) {
					mn = note;
				}else{
					mn = m.getMn();
				}
			}
			temp = mn+"："+m.getTxt();
		}
		SpannableString spannableString = new SpannableString(temp);
		// These listeners read the TsRp from the clicked view's tag, which setReply sets on the
		// row's TextView. Tapping a name opens that person's profile, and tapping the text opens a
		// reply to that comment.
		replyNameCilck = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TsRp tempReply = (TsRp) view.getTag();
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid", tempReply.getOid());
				mContext.startActivity(intent);
			}
		};
		relNameCilck =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TsRp tempReply = (TsRp) view.getTag();
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid", tempReply.getOidRel());
				mContext.startActivity(intent);
			}
		};
		final TsRp temprp = m;
		replyContentCilck = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TsRp tempReply = (TsRp) view.getTag();
				int[] points = new int[2];
				view.getLocationOnScreen(points);
				inputCmt(tempReply.getMid(), view,points[1],tempReply);
			}
		};
		// The ranges assume the reply label is two characters long (len2 = 2). Example: name
		// "abc", target "de" and text "hi" make a 10-character string; the spans are [0,3) for the
		// name, [5,7) for the target and [7,10) for the text, starting at the colon.
		if(temprp!=null&&temprp.getOidRel()!=null&&temprp.getMnRel()!=null){
			int len1 = mn.length();
			int len2=2;
			int len3=mnRel.length();
			spannableString.setSpan(new Clickable(replyNameCilck),0,mn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), 0, len1,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new Clickable(relNameCilck), len1 + len2,  len1 + len2 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), len1 + len2, len1 + len2 + len3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new Clickable(replyContentCilck), mn.length()+len2+mnRel.length(), temp.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_000000)), mn.length()+len2+mnRel.length(), temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			// Without a target there are only two ranges: the name [0, name length) and the rest,
			// colon included, up to the end.
			spannableString.setSpan(new Clickable(replyNameCilck),0,mn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_576b95)), 0, mn.length(),  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new Clickable(replyContentCilck),mn.length(),temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_000000)),mn.length(),temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	/**
	 * Lets a plain View.OnClickListener act as a text span. ClickableSpan passes the widget, which
	 * is the reply TextView, so the listeners can read its tag.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		public Clickable(View.OnClickListener l) {
			mListener = l;
		}
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The underline is removed. The link colour comes from the ForegroundColorSpan laid
			// over the same range.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Rebuilds a reply container from scratch: it clears the old rows, then inflates one row per
	 * reply in list order. The row index j is passed to the long-press dialog and later becomes
	 * the position delRp removes from tRpsArr.
	 */
	private void setReply(LinearLayout ll_replys, List<TsRp> tsRps,LoginUser user) {
		int len = tsRps.size();
		ll_replys.removeAllViews();
		for (int j = 0; j < len; j++) {
			final TsRp m = tsRps.get(j);
			// A null entry ends the loop at once, so replies after it are not added.
			if(m==null){
				return;
			}
			View commentItemView = mInflater.inflate(R.layout.list_item_comment_reply, null);
			TextView tv_reply  = (TextView) commentItemView.findViewById(R.id.tv_reply);
			tv_reply.setTag(m);
			// Rows whose text is empty get no span and keep the text from the layout.
			if (!StringUtils.isEmpty(m.getTxt())) {
				tv_reply.setText(getClickableSpan(m,j,user));
			}
			// A link movement method is needed for the ClickableSpans to receive taps.
			tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
			final int finalJ = j;
			tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					TsRp tempMsg  = (TsRp)view.getTag();
					showClickCommentDialog(tempMsg, finalJ);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			ll_replys.addView(commentItemView);
		}
	}

	private void initVideoView() {
		/**
		 * video
		 * */
		iv_v_head = (ImageView)findViewById(R.id.iv_v_head) ;
		tv_v_name = (TextView)findViewById(R.id.tv_v_name) ;
		tv_v_comment_all = (TextView)findViewById(R.id.tv_v_comment_all);
		tv_v_comment_show_all = (TextView)findViewById(R.id.tv_v_comment_show_all);
		ll_v_fv = (LinearLayout)findViewById(R.id.ll_v_fv);
		tv_v_fv_cnt = (TextView)findViewById(R.id.tv_v_fv_cnt);
		ll_v_discuss = (LinearLayout)findViewById(R.id.ll_v_discuss);
		ll_v_share = (LinearLayout)findViewById(R.id.ll_v_share);
		iv_v_fv = (ImageView)findViewById(R.id.iv_v_fv);
		ll_v_replys = (LinearLayout)findViewById(R.id.ll_v_replys);
		iv_video = (RectImageView)findViewById(R.id.iv_video);
		iv_play = (ImageView)findViewById(R.id.iv_play);
		tv_size =(TextView)findViewById(R.id.tv_v_size);
		tv_tm =(TextView)findViewById(R.id.tv_v_tm);
		ll_v_into_group = (LinearLayout)findViewById(R.id.ll_v_into_group);
	}

	/**
	 * Binds the video share in the same way as bindTsData: header, collapsible text, cover image,
	 * play button, like, share and discuss. The cover is sized like the single picture. This
	 * discuss button does not check for an anonymous token.
	 */
	private void bindVideoData(final GMsg msg) {
		ll_share_detial_video.setVisibility(View.VISIBLE);
		ts = TripShare.fromJson(msg.getMsg());
		iv_v_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			String bmPth = StringUtils.getThumbBmpUrl(msg.getImg());
			mLoader.displayImage(bmPth, iv_v_head, head_options);
		} else {
			iv_v_head.setImageResource(R.drawable.head_no);
		}
		iv_v_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg)view.getTag();
				if(tempMsg.getOid()==null){
					return;
				}
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid",tempMsg.getOid());
				mContext.startActivity(intent);
			}
		});
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_v_name.setTag(msg);
			tv_v_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg tempMsg = (GMsg)view.getTag();
					if(tempMsg.getOid()==null){
						return;
					}
					Intent intent = new Intent(mContext,FriendInfoAct.class);
					intent.putExtra("oid",tempMsg.getOid());
					mContext.startActivity(intent);
				}
			});
			tv_v_name.setText(msg.getNm());
		} else {
			tv_v_name.setTag(msg);
			if(!StringUtils.isEmpty(msg.getOid())){
				tv_v_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg tempMsg = (GMsg)view.getTag();
						if(tempMsg.getOid()==null){
							return;
						}
						Intent intent = new Intent(mContext,FriendInfoAct.class);
						intent.putExtra("oid",tempMsg.getOid());
						mContext.startActivity(intent);
					}
				});
				tv_v_name.setText(msg.getNm());
			}else{
				tv_v_name.setOnClickListener(null);
				tv_v_name.setText("");
			}
		}

		// The header is bound even when the TripShare fails to parse. Everything below needs it.
		if(ts == null){
			return;
		}
		if(!StringUtils.isEmpty(ts.getLiveGno())){
			ll_v_into_group.setTag(ts.getLiveGno());
			ll_v_into_group.setVisibility(View.VISIBLE);
		}else{
			ll_v_into_group.setVisibility(View.GONE);
		}
		ll_v_into_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gno  = (String)v.getTag();
				LoadChatDataUtils.enterRoom(mContext,gno,null);
			}
		});

		// Uses the shared lines field, which is 6 unless changed, in the same one-shot pre-draw
		// check as the text section.
		tv_v_comment_all.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						tv_v_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);
						if (tv_v_comment_all.getLineCount() > lines) {
							tv_v_comment_all.setMaxLines(lines);
							tv_v_comment_show_all.setVisibility(View.VISIBLE);
							tv_v_comment_show_all.setText("\u5168\u6587");
						} else {
							tv_v_comment_show_all.setVisibility(View.GONE);
						}
						return true;
					}
				});
		tv_v_comment_all.setMaxLines(lines);
		tv_v_comment_all.setText(ts.getCon());
		if (ts.getCon() != null && ts.getCon().length() > 0) {
			tv_v_comment_all.setTag(ts.getCon());
			tv_v_comment_all.setVisibility(View.VISIBLE);
		} else {
			tv_v_comment_all.setVisibility(View.GONE);
		}
		tv_v_comment_show_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView showAll = (TextView) v;
				String text = (String) showAll.getText();
				if (text.equals("\u5168\u6587")) {
					tv_v_comment_all.setMaxLines(Integer.MAX_VALUE);
					tv_v_comment_show_all.setText("\u6536\u8d77");
					ts.setShowAllText(true);
				} else {
					tv_v_comment_all.setMaxLines(lines);
					tv_v_comment_show_all.setText("\u5168\u6587");
					ts.setShowAllText(false);
				}
			}
		});
		tv_v_comment_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MsgConViewAct.class);
				String txt  = v.getTag().toString();
				it.putExtra("txt",txt);
				mContext.startActivity(it);
			}
		});

		// This listener is replaced by the one set further down, so taps on the play icon go
		// through clickVideo.
		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, IjkplayerAct.class);
				it.putExtra("url", ts.getVideo());
				it.putExtra("twId", msg.getMid());
				it.putExtra("msg",msg);
				startActivity(it);
			}
		});
		List<String> temps = null;
		if (ts.getImgs() != null && ts.getImgs().size() > 0) {
			temps = ts.getImgs();
		} else if (ts.getPaths() != null && ts.getPaths().size() > 0) {
			temps = ts.getPaths();
		}
		if(temps!=null&&temps.size()>0){
			String url =temps.get(0);
			if(StringUtils.isHttp(url)){
				Glide.with(mContext)
						.load(url)
						.placeholder(R.drawable.icon_empty_h)
						.into(iv_video);
			}else{
				File f = new File(url);
				if(f.exists()){
					mLoader.displayImage("file://"+url,iv_video,ImageUtil.getHighImageOptionsInstance());
				}else{
					iv_video.setImageResource(R.drawable.icon_empty);
				}
			}
		}else{
			iv_video.setImageResource(R.drawable.icon_empty);
		}

		// The same width and ratio as the single picture. Example: 849 gives about 566 × 1204 px.
		double totalWidth = OpenTwUtils.getWindowManager(mContext).getDefaultDisplay().getWidth() * 1- StringUtils.dp2px(mContext,77);
		double imgWidth = totalWidth * 2/3;
		double imgHeight = totalWidth/0.47 * 2/3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)imgWidth, (int)imgHeight);
		params.setMargins(0, 0, 0, 0);
		iv_video.setLayoutParams(params);
		iv_play.setTag(ts.getVideo());
		// The tag holds the video URL. clickVideo itself reads the URL from the TripShare again.
		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickVideo(msg,null,ts,v.getTag().toString());
			}
		});
		// Size and duration are always cleared. Nothing in this class fills them.
		tv_size.setText("");
		tv_tm.setText("");

		// 点赞
		tv_v_fv_cnt.setTag(msg);
		if(msg.getFvr()>999){
			tv_v_fv_cnt.setText("999+");
		}else {
			tv_v_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}
		GMsg ftemp1 = msg;
		if ("Y".equals(ftemp1.getBf())) {
			iv_v_fv.setImageResource(R.drawable.icon_chat_l_select);
			tv_v_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
		} else {
			iv_v_fv.setImageResource(R.drawable.icon_chat_l);
			tv_v_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
		}
		ll_v_fv.setTag(msg);
		ll_v_fv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				// After updateFv, the icon, colour and count are set once more from the same
				// message.
				if(!"Y".equals(tempMsg.getBf())){
					updateFv(tempMsg,ll_v_fv,iv_v_fv,tv_v_fv_cnt);
					iv_v_fv.setImageResource(R.drawable.icon_chat_l_select);
					tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
					if(tv_v_fv_cnt!=null){
						if(tempMsg.getFvr()>999){
							tv_v_fv_cnt.setText("999+");
						}else {
							tv_v_fv_cnt.setText(String.valueOf(tempMsg.getFvr()));
						}
					}
				}
			}
		});

		ll_v_share.setTag(msg);
		ll_v_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					if(!StringUtils.isEmpty(tempMsg.getMid())){
						Intent intent = new Intent(mContext,ShareForPullAct.class);
						intent.putExtra("msg",tempMsg);
						intent.putExtra("type", "SHARE_TYPE_MSG");
						mContext.startActivity(intent);
					}
			}
		});
		ll_v_discuss.setTag(msg);
		ll_v_discuss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				int[] points = new int[2];
				view.getLocationOnScreen(points);
				GMsg tempMsg = (GMsg) view.getTag();
				inputCmt(tempMsg.getMid(), view,points[1],null);
			}
		});
	}

	private void clickVideo(GMsg msg,SyLR lr,TripShare ts,String videoUrl){
		// Offline, only an error message is shown. Online, only a path starting with "http" opens
		// the player. lr is added as "gp" when present, and every call here passes null.
		if (!MyApp.getInstance().isNetworkConnected()) {
			DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_1000));
		} else {
			String path = ts.getVideo();
			if(path.startsWith("http")){
				Intent videoIntent = new Intent(mContext,IjkplayerAct.class);
				if(lr!=null){
					videoIntent.putExtra("gp",lr);
				}
				videoIntent.putExtra("url",path);
				videoIntent.putExtra("twId",msg.getMid());
				videoIntent.putExtra("msg",msg);
				mContext.startActivity(videoIntent);
			}
		}
	}

	private void initWebView(){
		/**
		 * news
		 * */
		iv_n_head = (ImageView)findViewById(R.id.iv_n_head);
		tv_n_name = (TextView)findViewById(R.id.tv_n_name);
		ll_n_fv = (LinearLayout)findViewById(R.id.ll_n_fv);
		tv_n_fv_cnt = (TextView)findViewById(R.id.tv_n_fv_cnt);
		ll_n_discuss = (LinearLayout)findViewById(R.id.ll_n_discuss);
		ll_n_share = (LinearLayout)findViewById(R.id.ll_n_share);
		iv_n_fv = (ImageView)findViewById(R.id.iv_n_fv);
		ll_n_replys = (LinearLayout)findViewById(R.id.ll_n_replys);
		iv_n_img = (ImageView)findViewById(R.id.iv_n_img);
		tv_n_content = (TextView)findViewById(R.id.tv_n_con);
		ll_n_url = (LinearLayout)findViewById(R.id.ll_n_url);
	}

	/**
	 * Binds the web-article share: header, title, picture, the link that opens the built-in web
	 * page, and the like, share and discuss buttons. If the NewsMsg fails to parse, the method
	 * returns with the section visible but unfilled.
	 */
	private void bindNewData(final GMsg msg){
		ll_share_detial_web.setVisibility(View.VISIBLE);
		NewsMsg nm = null;
		if (!StringUtils.isEmpty(msg.getMsg())) {
			nm = NewsMsg.fromJson(msg.getMsg());
		}
		if(nm == null){
			return;
		}
		iv_n_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			// Unlike the other sections, the avatar loads from the full URL without thumbnail
			// conversion.
			mLoader.displayImage(msg.getImg(), iv_n_head, head_options);
		} else {
			iv_n_head.setImageResource(R.drawable.head_no);
		}
		iv_n_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg)view.getTag();
				if(tempMsg.getOid()==null){
					return;
				}
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid",tempMsg.getOid());
				mContext.startActivity(intent);
			}
		});

		tv_n_name.setTag(msg);
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_n_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg tempMsg = (GMsg)view.getTag();
					if(tempMsg.getOid()==null){
						return;
					}
					Intent intent = new Intent(mContext,FriendInfoAct.class);
					intent.putExtra("oid",tempMsg.getOid());
					mContext.startActivity(intent);
				}
			});
			tv_n_name.setText(msg.getNm());
		} else {
			// With no name, the publisher field of the article is shown. If the message also has
			// no oid, that text is cleared and the name is not clickable.
			String tv = null;
			if (!StringUtils.isEmpty(nm.getPub())) {
				tv = nm.getPub();
				tv_n_name.setText(tv);
			}
			if(!StringUtils.isEmpty(msg.getOid())){
				tv_n_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg tempMsg = (GMsg)view.getTag();
						if(tempMsg.getOid()==null){
							return;
						}
						Intent intent = new Intent(mContext,FriendInfoAct.class);
						intent.putExtra("oid",tempMsg.getOid());
						mContext.startActivity(intent);
					}
				});
			}else{
				tv_n_name.setOnClickListener(null);
				tv_n_name.setText("");
			}
		}

		final NewsMsg temp = nm;
		if (!StringUtils.isEmpty(nm.getUrl())) {
			// The link is only attached for URLs that pass isHttp2. Other URLs leave the row
			// without a click action.
			if(StringUtils.isHttp2(nm.getUrl())){
				ll_n_url.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, TourNewsWebActivity.class);
						it.putExtra("msg", msg);
						if(temp.getUrl().indexOf("access_token")>0&&isServiceHost(temp.getUrl())){
							it.putExtra("url", temp.getUrl()+ LoginDao.getToken(mApp.db));
						}else{
							it.putExtra("url", temp.getUrl());
						}
						if(!StringUtils.isEmpty(temp.getGno())){
							it.putExtra("gno",temp.getGno());
						}
						mContext.startActivity(it);
					}
				});
			}

		}
		if (!StringUtils.isEmpty(nm.getTitle())) {
			tv_n_content.setText(nm.getTitle());
		} else {
			tv_n_content.setText("");
		}
		if (!StringUtils.isEmpty(nm.getPic())) {
			mLoader.displayImage(nm.getPic(), iv_n_img, options);
		} else {
			iv_n_img.setImageResource(R.drawable.icon_empty);
		}

		// 点赞
		tv_n_fv_cnt.setTag(msg);
		if(msg.getFvr()>999){
			tv_n_fv_cnt.setText("999+");
		}else {
			tv_n_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}
		if ("Y".equals(msg.getBf())) {
			iv_n_fv.setImageResource(R.drawable.icon_chat_l_select);
			tv_n_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
		} else {
			iv_n_fv.setImageResource(R.drawable.icon_chat_l);
			tv_n_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
		}
		ll_n_fv.setTag(msg);
		ll_n_fv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				if(!"Y".equals(tempMsg.getBf())){
					updateFv(tempMsg,ll_n_fv,iv_n_fv,tv_n_fv_cnt);
					tv_n_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
					iv_n_fv.setImageResource(R.drawable.icon_chat_l_select);
					if(tv_n_fv_cnt!=null){
						if(tempMsg.getFvr()>999){
							tv_n_fv_cnt.setText("999+");
						}else {
							tv_n_fv_cnt.setText(String.valueOf(tempMsg.getFvr()));
						}
					}
				}
			}
		});

		ll_n_share.setTag(msg);
		ll_n_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					if(!StringUtils.isEmpty(tempMsg.getMid())){
						Intent intent = new Intent(mContext,ShareForPullAct.class);
						intent.putExtra("msg",tempMsg);
						intent.putExtra("type","SHARE_TYPE_MSG");
						mContext.startActivity(intent);
					}
			}
		});

		ll_n_discuss.setTag(msg);
		ll_n_discuss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
					mContext.startActivity(new Intent(mContext, LoginAct.class));
				}else {
					GMsg tempMsg = (GMsg) view.getTag();
					int[] points = new int[2];
					view.getLocationOnScreen(points);
					inputCmt(tempMsg.getMid(), view, points[1], null);
				}
			}
		});
	}

	private boolean isServiceHost(String url) {
		// Hosts are compared case-insensitively. A URL with no host, such as a relative path,
		// returns false.
		String host = Uri.parse(url).getHost();
		String serviceHost = Uri.parse(getString(R.string.http_service_url)).getHost();
		return host != null && serviceHost != null && host.equalsIgnoreCase(serviceHost);
	}

	private void initProdView(){
		/**
		 * goods
		 * */
		iv_goods = (ImageView)findViewById(R.id.iv_id_goods);
		iv_id_like = (ImageView)findViewById(R.id.iv_id_like);
		tv_tag_title = (TextView)findViewById(R.id.tv_id_tag_title);
		tv_id_from = (TextView)findViewById(R.id.tv_id_tag_from);
		tv_con = (TextView)findViewById(R.id.tv_con);
		lb_price = (TextView)findViewById(R.id.tv_id_price);
		tv_sugest_price_id = (TextView)findViewById(R.id.tv_sugest_price_id);
		ll_order_id = (LinearLayout)findViewById(R.id.ll_order_id);
	}

	/**
	 * Binds a shared goods item: first image, rating image, texts, price and the crossed-out cost
	 * price. The order button checks stock first. Texts that are empty keep whatever the view held
	 * before.
	 */
	private void bindGoodsData(final GMsg msg){
		ll_share_detial_prod.setVisibility(View.VISIBLE);
		final SyGoods goods = SyGoods.fromJson(msg.getMsg());
		String url = null;
		if(goods.getImgs()!=null&&goods.getImgs().size()>0){
			url = goods.getImgs().get(0);
		}
		if(!StringUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url,iv_goods,ImageUtil.getImageOptionsInstance());
		}else{
			iv_goods.setImageResource(R.drawable.icon_empty);
		}
		if(!StringUtils.isEmpty(goods.getRateImg())){
			ImageLoader.getInstance().displayImage(goods.getRateImg(),iv_id_like,ImageUtil.getImageOptionsInstance());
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
		if(goods.getSuggestPrice()>0){
			// The price is cut to a whole number, not rounded. Example: 19.9 shows as "19".
			String num = String.valueOf(Double.valueOf(goods.getSuggestPrice()).intValue());
			lb_price.setText(mContext.getResources().getString(R.string.lb_rmb,num));
			final SpannableString spannableString = new SpannableString(mContext.getResources().getString(R.string.lb_price,num));
		}else{
			lb_price.setText("");
		}
		// The cost price is shown whatever its value, also cut to an integer.
		tv_sugest_price_id.setText(mContext.getResources().getString(R.string.lb_rmb, String.valueOf(Double.valueOf(goods.getCostPrice()).intValue())));
		tv_sugest_price_id.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		// setFlags replaces all paint flags, so this second call leaves strike-through plus
		// anti-aliasing as the only flags.
		tv_sugest_price_id.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //去锯齿
		ll_order_id.setTag(goods);
		ll_order_id.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// A stock count of zero or less shows the unavailable message. Otherwise the
				// SyGoods from the tag goes to orderGoods.
				if(goods.getStoreCnt()<=0){
					DialogUtils.showMessage(mContext,mContext.getResources().getString(R.string.lb_goods_un_buy));
				}else{
					SyGoods g = (SyGoods) view.getTag();
					orderGoods(g);
				}
			}
		});
	}

	private void orderGoods(SyGoods goods){
		// Only goods that goodsIsEmpty reports as empty produce a result, the unavailable message.
		// Other goods cause no action here.
		if(SyGoods.goodsIsEmpty(goods)){
			DialogUtils.showMessage(mContext,getString(R.string.lb_goods_un_buy));
		}
	}

	private void initNavView(){
		/**
		 * nav
		 */
		iv_m_head = (ImageView)findViewById(R.id.iv_m_head);
		tv_m_name = (TextView)findViewById(R.id.tv_m_name);
		tv_m_comment_all = (TextView)findViewById(R.id.tv_m_comment_all);
		tv_m_comment_show_all = (TextView)findViewById(R.id.tv_m_comment_show_all);
		iv_m_map_pic = (ImageView)findViewById(R.id.iv_m_map_pic);
		tv_m_desc_location = (TextView)findViewById(R.id.tv_m_desc_location);
		ll_m_fv = (LinearLayout)findViewById(R.id.ll_m_fv);
		tv_m_fv_cnt = (TextView)findViewById(R.id.tv_m_fv_cnt);
		ll_m_discuss = (LinearLayout)findViewById(R.id.ll_m_discuss);
		ll_m_share = (LinearLayout)findViewById(R.id.ll_m_share);
		iv_m_fv = (ImageView)findViewById(R.id.iv_m_fv);
		ll_m_replys = (LinearLayout)findViewById(R.id.ll_m_replys);
		ll_m_into_group = (LinearLayout)findViewById(R.id.ll_m_into_group);
	}

	/**
	 * Binds the location share: header, room entry, the description clamped to 4 lines, the
	 * address text and the map picture that opens LocationDetailAct. The same JSON body is parsed
	 * twice, as a TripShare for the room id and as a MsgLocation for the place. If the TripShare
	 * does not parse, the method stops after the header.
	 */
	private void bindMapData(final GMsg msg){
		ll_share_detial_nav.setVisibility(View.VISIBLE);
		tv_m_comment_show_all.setVisibility(View.GONE);
		tv_m_desc_location.setVisibility(View.GONE);
		MsgLocation ml = null;
		TripShare ts =null;
		if (!StringUtils.isEmpty(msg.getMsg())) {
			ts = TripShare.fromJson(msg.getMsg());
		}
		iv_m_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			String bmPth = StringUtils.getThumbBmpUrl(msg.getImg());
			mLoader.displayImage(bmPth, iv_m_head, head_options);
		} else {
			iv_m_head.setImageResource(R.drawable.head_no);
		}
		iv_m_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg)view.getTag();
				if(tempMsg.getOid()==null){
					return;
				}
				Intent intent = new Intent(mContext,FriendInfoAct.class);
				intent.putExtra("oid",tempMsg.getOid());
				mContext.startActivity(intent);
			}
		});
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_m_name.setTag(msg);
			tv_m_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg tempMsg = (GMsg)view.getTag();
					if(tempMsg.getOid()==null){
						return;
					}
					Intent intent = new Intent(mContext,FriendInfoAct.class);
					intent.putExtra("oid",tempMsg.getOid());
					mContext.startActivity(intent);
				}
			});
			tv_m_name.setText(msg.getNm());
		} else {
			tv_m_name.setTag(msg);
			if(!StringUtils.isEmpty(msg.getOid())){
				tv_m_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg tempMsg = (GMsg)view.getTag();
						if(tempMsg.getOid()==null){
							return;
						}
						Intent intent = new Intent(mContext,FriendInfoAct.class);
						intent.putExtra("oid",tempMsg.getOid());
						mContext.startActivity(intent);
					}
				});
				tv_m_name.setText(msg.getNm());
			}else{
				tv_m_name.setOnClickListener(null);
				tv_m_name.setText("");
			}
		}
		if(ts == null){
			return;
		}
		if(!StringUtils.isEmpty(ts.getLiveGno())){
			ll_m_into_group.setTag(ts.getLiveGno());
			ll_m_into_group.setVisibility(View.VISIBLE);
		}else{
			ll_m_into_group.setVisibility(View.GONE);
		}
		ll_m_into_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gno  = (String)v.getTag();
				LoadChatDataUtils.enterRoom(mContext,gno,null);
			}
		});


		// GetDataHandler calls this method only for tp 30, so this check passes on that path.
		if ("30".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				ml = MsgLocation.fromJson(msg.getMsg());
			}
			if(ml == null){
				return;
			}
			tv_m_comment_all.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							tv_m_comment_all.getViewTreeObserver().removeOnPreDrawListener(this);
							// Same one-shot pre-draw check as the text section, but with a fixed
							// limit of 4 lines.
							if (tv_m_comment_all.getLineCount() > 4) {
								tv_m_comment_all.setMaxLines(4);
								tv_m_comment_show_all.setVisibility(View.VISIBLE);
								tv_m_comment_show_all.setText("\u5168\u6587");
							} else {
								tv_m_comment_show_all.setVisibility(View.GONE);
							}
							return true;
						}
					});
			tv_m_comment_all.setMaxLines(4);
			tv_m_comment_all.setText(ml.getDes());
			if (ml.getDes() != null && ml.getDes().length() > 0) {
				tv_m_comment_all.setTag(ml.getDes());
				tv_m_comment_all.setVisibility(View.VISIBLE);
			} else {
				tv_m_comment_all.setVisibility(View.GONE);
			}

			final TripShare tempTs = ts;
			tv_m_comment_show_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView showAll = (TextView) v;
					String text = (String) showAll.getText();
					if (text.equals("\u5168\u6587")) {
						tv_m_comment_all.setMaxLines(Integer.MAX_VALUE);
						tv_m_comment_show_all.setText("\u6536\u8d77");
						tempTs.setShowAllText(true);
					} else {
						tv_m_comment_all.setMaxLines(4);
						tv_m_comment_show_all.setText("\u5168\u6587");
						tempTs.setShowAllText(false);
					}
				}
			});


			if(!StringUtils.isEmpty(ml.getStr())){
				tv_m_desc_location.setVisibility(View.VISIBLE);
				tv_m_desc_location.setText(ml.getStr());
			}else{
				tv_m_desc_location.setVisibility(View.GONE);
			}
			// The map picture is tappable only when a picture is set. A local path that no longer
			// exists shows the empty icon but is still tappable.
			if(!StringUtils.isEmpty(ml.getImg())){
				if(StringUtils.isHttp(ml.getImg())){
					String bmPth = StringUtils.getThumbBmpUrl(ml.getImg());
					mLoader.displayImage(bmPth, iv_m_map_pic,ImageUtil.getImageOptionsInstance());
				}else{
					File f = new File(ml.getImg());
					if(f.exists()){
						mLoader.displayImage("file://" + ml.getImg(), iv_m_map_pic,ImageUtil.getImageOptionsInstance());
					}else{
						iv_m_map_pic.setImageResource(R.drawable.icon_empty);
					}
				}
				iv_m_map_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pushToDetail(msg);
					}
				});
			}else{
				iv_m_map_pic.setImageResource(R.drawable.icon_empty);
			}
		}
		tv_m_comment_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MsgConViewAct.class);
				String txt  = v.getTag().toString();
				it.putExtra("txt",txt);
				mContext.startActivity(it);
			}
		});

		// 点赞
		tv_m_fv_cnt.setTag(msg);
		if(msg.getFvr()>999){
			tv_m_fv_cnt.setText("999+");
		}else {
			tv_m_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}
		if ("Y".equals(msg.getBf())) {
			iv_m_fv.setImageResource(R.drawable.icon_chat_l_select);
			tv_m_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
		} else {
			iv_m_fv.setImageResource(R.drawable.icon_chat_l);
			tv_m_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
		}
		ll_m_fv.setTag(msg);
		ll_m_fv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				if(!"Y".equals(tempMsg.getBf())){
					updateFv(tempMsg,ll_m_fv,iv_m_fv,tv_m_fv_cnt);
					iv_m_fv.setImageResource(R.drawable.icon_chat_l_select);
					tv_m_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
					if(tv_m_fv_cnt!=null){
						if(tempMsg.getFvr()>999){
							tv_m_fv_cnt.setText("999+");
						}else {
							tv_m_fv_cnt.setText(String.valueOf(tempMsg.getFvr()));
						}
					}
				}
			}
		});

		ll_m_share.setTag(msg);
		ll_m_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					if(!StringUtils.isEmpty(tempMsg.getMid())){
						Intent intent = new Intent(mContext,ShareForPullAct.class);
						intent.putExtra("msg",tempMsg);
						intent.putExtra("type","SHARE_TYPE_MSG");
						mContext.startActivity(intent);
					}
			}
		});

		ll_m_discuss.setTag(msg);
		ll_m_discuss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
					mContext.startActivity(new Intent(mContext, LoginAct.class));
				}else{
					int[] points = new int[2];
					view.getLocationOnScreen(points);
					GMsg tempMsg = (GMsg) view.getTag();
					inputCmt(tempMsg.getMid(), view,points[1],null);
				}
			}
		});
	}

	private void pushToDetail(GMsg msg) {
		// A null message does nothing. Otherwise the whole GMsg is passed as a Serializable extra.
		if(msg!=null){
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("msg",msg);
			 Intent intent = new Intent(mContext, LocationDetailAct.class);
			 intent.putExtras(bundle);
			 mContext.startActivity(intent);
		}
	}

	private void initFileView(){
		/**
		 * file
		 */
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		ll_fv = (LinearLayout)findViewById(R.id.ll_fv);
		tv_fv_cnt = (TextView)findViewById(R.id.tv_fv_cnt);
		ll_discuss = (LinearLayout)findViewById(R.id.ll_discuss);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		iv_fv = (ImageView)findViewById(R.id.iv_fv);
		ll_share_fv = (LinearLayout)findViewById(R.id.ll_share_fv);
		ll_replys = (LinearLayout)findViewById(R.id.ll_replys);
		iv_img = (ImageView)findViewById(R.id.iv_img);
		tv_file_content = (TextView)findViewById(R.id.tv_file_content);
		ll_url = (LinearLayout)findViewById(R.id.ll_url);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
	}

	/**
	 * Binds a shared file: header, file name, icon, the link to OpenFileAct, the replies and the
	 * like, share and discuss buttons. Unlike the other types, the replies embedded in the message
	 * are bound here, and updateHandler does not refresh this container.
	 */
	private void bindFileData(final GMsg msg){
		ll_share_detial_file.setVisibility(View.VISIBLE);
		MyFile file = null;
		if (!StringUtils.isEmpty(msg.getMsg())) {
			file = MyFile.fromJson(msg.getMsg());
		}

		if(file == null){
			return;
		}
		// The xUtils database is fetched once and captured, so the discuss button can read the
		// login state again at tap time.
		final DbManager db = x.getDb(MyApp.daoConfig);
		iv_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			mLoader.displayImage(msg.getImg(), iv_head, head_options);
		} else {
			iv_head.setImageResource(R.drawable.head_no);
		}
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GMsg tmsg = (GMsg) view.getTag();
				Intent intent = new Intent(mContext, FriendInfoAct.class);
				intent.putExtra("oid", tmsg.getOid());
				mContext.startActivity(intent);
			}
		});

		if (msg.getRps() != null && msg.getRps().size() > 0) {
			setReply(ll_replys, msg.getRps(),user);
			ll_replys.setVisibility(View.VISIBLE);
		} else {
			ll_replys.setVisibility(View.GONE);
		}
		if(msg!=null){
			tv_name.setTag(msg);
		}
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg tmsg = (GMsg) view.getTag();
					Intent intent = new Intent(mContext, FriendInfoAct.class);
					intent.putExtra("oid", tmsg.getOid());
					mContext.startActivity(intent);
				}
			});
			tv_name.setText(msg.getNm());
		} else {
			if(!StringUtils.isEmpty(msg.getOid())){
				tv_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg tmsg = (GMsg) view.getTag();
						Intent intent = new Intent(mContext, FriendInfoAct.class);
						intent.putExtra("oid", tmsg.getOid());
						mContext.startActivity(intent);
					}
				});
			}else{
				tv_name.setOnClickListener(null);
				tv_name.setText("");
			}
		}

		final MyFile myFile = file;
		// The file opens only when urlName passes isHttp2. The message's gmid is copied into the
		// file object at tap time.
		if (!StringUtils.isEmpty(myFile.getUrlName())) {
			if(StringUtils.isHttp2(myFile.getUrlName())){
				ll_url.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isEmpty(msg.getGmid())) {
							myFile.setGmid(msg.getGmid());
						}
						Intent it = new Intent(mContext, OpenFileAct.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("file", myFile);
						bundle.putSerializable("gMsg", msg);
						it.putExtras(bundle);
						mContext.startActivity(it);
					}
				});
			}
		}
		if (!StringUtils.isEmpty(myFile.getNm())) {
			tv_file_content.setVisibility(View.VISIBLE);
			tv_file_content.setText(myFile.getNm());
		} else {
			tv_file_content.setText("");
		}
		if (!StringUtils.isEmpty(myFile.getIcon())) {
			mLoader.displayImage(myFile.getIcon(), iv_img, options);
		} else {
			iv_img.setImageResource(R.drawable.icon_empty);
		}

		// 点赞
		tv_fv_cnt.setTag(msg);
		if(msg.getFvr()>999){
			tv_fv_cnt.setText("999+");
		}else {
			tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
		}
		if ("Y".equals(msg.getBf())) {
			iv_fv.setImageResource(R.drawable.icon_chat_l_select);
			tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
		} else {
			iv_fv.setImageResource(R.drawable.icon_chat_l);
			tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_E0DDDB));
		}
		ll_fv.setTag(msg);
		ll_fv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				if(!"Y".equals(tempMsg.getBf())){
					updateFv(tempMsg,ll_fv,iv_fv,tv_fv_cnt);
					tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
					iv_fv.setImageResource(R.drawable.icon_chat_l_select);
					if(tv_fv_cnt!=null){
						if(tempMsg.getFvr()>999){
							tv_fv_cnt.setText("999+");
						}else {
							tv_fv_cnt.setText(String.valueOf(tempMsg.getFvr()));
						}
					}
				}
			}
		});

		ll_share.setTag(msg);
		ll_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					if(!StringUtils.isEmpty(tempMsg.getMid())){
						Intent intent = new Intent(mContext,ShareForPullAct.class);
						intent.putExtra("msg",tempMsg);
						// This share button sends the extra shareLr = "Y" instead of the type
						// extra the other sections send.
						intent.putExtra("shareLr","Y");
						mContext.startActivity(intent);
					}
			}
		});

		ll_discuss.setTag(msg);
		ll_discuss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The token type is read again on each tap, so a login completed after the screen
				// opened is taken into account.
				LoginResponse loginInfo = LoginDao.getLoginInfo(db);
				String token_type = null;
				if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
					token_type = loginInfo.getToken_type();
				}
				if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
					mContext.startActivity(new Intent(mContext, LoginAct.class));
				}else {
					int[] points = new int[2];
					view.getLocationOnScreen(points);
					inputCmt(msg.getMid(), view, points[1], null);
				}
			}
		});
	}

	private void initVoteView(){
		iv_head_vote = (ImageView)findViewById(R.id.iv_head_vote);
		tv_name_vote = (TextView)findViewById(R.id.tv_name_vote);
		ll_detail_vote = (LinearLayout)findViewById(R.id.ll_detail_vote);
		iv_image_vote = (SquareImageView)findViewById(R.id.iv_image_vote);
		tv_detail_vote = (TextView)findViewById(R.id.tv_detail_vote) ;
		tv_detail_vote_title = (TextView)findViewById(R.id.tv_detail_vote_title) ;

		iv_vote_option1 = (ImageView)findViewById(R.id.iv_vote_option1);
		tv_vote_option1 = (TextView)findViewById(R.id.tv_vote_option1);
		iv_vote_option2 = (ImageView)findViewById(R.id.iv_vote_option2);
		tv_vote_option2 = (TextView)findViewById(R.id.tv_vote_option2);
		iv_vote_option3 = (ImageView)findViewById(R.id.iv_vote_option3);
		tv_vote_option3 = (TextView)findViewById(R.id.tv_vote_option3);
		iv_vote_option4 = (ImageView)findViewById(R.id.iv_vote_option4);
		tv_vote_option4 = (TextView)findViewById(R.id.tv_vote_option4);
		iv_vote_option5 = (ImageView)findViewById(R.id.iv_vote_option5);
		tv_vote_option5 = (TextView)findViewById(R.id.tv_vote_option5);

		ll_share_vote = (LinearLayout)findViewById(R.id.ll_share_vote);
	}

	/**
	 * Binds a shared vote: author, title, image, the first two option texts, a share button and
	 * the detail link. Options three to five are tagged but keep the text from the layout.
	 */
	private void bindVoteData(final GMsg msg){
		ll_share_detial_vote.setVisibility(View.VISIBLE);
		VoteRes vote = null;
		if (!StringUtils.isEmpty(msg.getMsg())) {
			vote = VoteRes.fromJson(msg.getMsg());
		}
		if(vote == null){
			return;
		}
		x.getDb(MyApp.daoConfig);
		iv_head.setTag(msg);
		if (!StringUtils.isEmpty(msg.getImg())) {
			mLoader.displayImage(msg.getImg(), iv_head_vote, head_options);
		} else {
			iv_head_vote.setImageResource(R.drawable.head_no);
		}

		tv_name_vote.setTag(msg);
		if (!StringUtils.isEmpty(msg.getNm())) {
			tv_name_vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GMsg votemsg = (GMsg) view.getTag();
					Intent intent = new Intent(mContext, FriendInfoAct.class);
					intent.putExtra("oid", votemsg.getOid());
					mContext.startActivity(intent);
				}
			});
			tv_name_vote.setText(msg.getNm());
		} else {
			if(!StringUtils.isEmpty(msg.getOid())){
				tv_name_vote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GMsg votemsg = (GMsg) view.getTag();
						Intent intent = new Intent(mContext, FriendInfoAct.class);
						intent.putExtra("oid", votemsg.getOid());
						mContext.startActivity(intent);
					}
				});
			}else{
				tv_name_vote.setOnClickListener(null);
				tv_name_vote.setText("");
			}
		}

		/**
		 * vote
		 */
		iv_image_vote.setTag(msg);
		if (!StringUtils.isEmpty(vote.getTitle())) {
			tv_detail_vote_title.setText(vote.getTitle());
		}
		iv_image_vote.setTag(msg);
		if (!StringUtils.isEmpty(vote.getImg())) {
			mLoader.displayImage(vote.getImg(), iv_image_vote, ImageUtil.getImageOptionsInstance());
		}
		tv_vote_option1.setTag(msg);
		tv_vote_option2.setTag(msg);
		tv_vote_option3.setTag(msg);
		tv_vote_option4.setTag(msg);
		tv_vote_option5.setTag(msg);

		// Only the first two options are filled, and only if the list has that many entries.
		if(vote.getOps().size()>0){
			tv_vote_option1.setText(vote.getOps().get(0).toString());
			if(vote.getOps().size()>1){
				tv_vote_option2.setText(vote.getOps().get(1).toString());
			}
		}

		ll_share_vote.setTag(msg);
		ll_share_vote.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
				Intent intent = new Intent(mContext,ShareForPullAct.class);
				intent.putExtra("msg",tempMsg);
				intent.putExtra("type", "SHARE_TYPE_MSG");
				mContext.startActivity(intent);
			}
		});

		ll_detail_vote.setTag(msg);
		// The vote URL is captured once, and the user's open id is added at tap time.
		final String voteUrl = vote.getUrl();
		ll_detail_vote.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				GMsg tempMsg = (GMsg) view.getTag();
					String oid = LoginDao.getOpenId(mApp.db) ;
					String url = voteUrl+"&oid="+oid+"&isapp=Y&fromApp=" + getString(R.string.from_app);
					Intent intent = new Intent(ShareDetailFmt.this,ResultForVoteAct.class);
					intent.putExtra("url",url);
					intent.putExtra("msg", tempMsg);
					mContext.startActivity(intent);
			}
		});
	}

	private void getMsgReplys(String mid) {
		// No request is made when offline or when mid is null, and the replies from the detail
		// response stay on screen.
		if(mApp.isNetworkConnected()&&mid!=null) {
			RequestParams requestParams =
					new RequestParams(this.getString(R.string.http_service_url)+ "/god/groupMsg/635967");
			requestParams.addBodyParameter("mid",mid);
			HttpUtil.getInstance().HttpPost(requestParams, getMsgRpHandler, null);
		}
	}

	private static class GetMsgRpHandler extends Handler {
		WeakReference<ShareDetailFmt> mFmtReference;
		GetMsgRpHandler(ShareDetailFmt fmt){
			mFmtReference = new WeakReference<ShareDetailFmt>(fmt);
		}
		@Override
		public void handleMessage(Message msg) {
			ShareDetailFmt sdFmt = mFmtReference.get();
			if(sdFmt==null){
				return;
			}
			// Only a successful response with at least one comment goes on to saveRpData. Any
			// other response leaves the screen unchanged.
			if(msg.obj!=null&&msg.what==0){
				TsRpResp trp = TsRpResp.fromJson(msg.obj.toString());
				if(trp!=null&&"0".equals(trp.getError())){
					if(trp.getComs()!=null&&trp.getComs().size()>0){
						if(trp.getComs()!=null&&trp.getComs().size()>0){
							sdFmt.saveRpData(trp);
						}else{
							if(sdFmt.tp==null){
								return;
							}
							switch (Integer.parseInt(sdFmt.tp)) {
								case 30:
									sdFmt.ll_m_replys.setVisibility(View.GONE);
									break;
								case 10:
									TripShare ts = null;
									if (!StringUtils.isEmpty(sdFmt.tempMsg.getMsg())) {
										ts = TripShare.fromJson(sdFmt.tempMsg.getMsg());
									}
									if(ts==null||StringUtils.isEmpty(ts.getVideo())){
										sdFmt.ll_t_replys.setVisibility(View.GONE);
									}else{
										sdFmt.ll_v_replys.setVisibility(View.GONE);
									}
									break;
								case 90:
									sdFmt.ll_n_replys.setVisibility(View.GONE);
									break;
							}
						}
					}
				}
			}
		}
	}

	private void saveRpData(TsRpResp trp) {
		List<TsRp> tsRps = trp.getComs();
		// An empty or null list returns before any thread work.
		if(tsRps==null||tsRps.size()==0){
			return;
		}
		// Database writes run on HttpUtil's executor, off the main thread. The UI is updated later
		// through updateHandler.
		HttpUtil.getInstance().getExecutorService().execute(new UpdateRpRun(tsRps));
	}

	/**
	 * Worker task that writes a batch of replies to the local reply table, sets the message's
	 * last-reply time, and then notifies the main thread. It reads the outer mid and mApp, so it
	 * belongs to this activity instance.
	 */
	private class UpdateRpRun implements Runnable{
		List<TsRp> rps;
		Map<String,List<TsRp>> msgRpsMap;
		List<TsRp> tRps ;
		public UpdateRpRun(List<TsRp> rps){
			this.rps = rps;
			msgRpsMap = new HashMap<String, List<TsRp>>();
		}

		@Override
		public void run() {
			for (TsRp rp :rps){
				// A stored reply is deleted before saving, so the save replaces it instead of
				// adding a second copy.
				if(MsgRpDao.isExitsRp(mApp.db,rp)){
					MsgRpDao.delRp(mApp.db,rp);
				}
				MsgRpDao.saveRp(mApp.db,rp);
				// The map is only used as a non-empty flag. Its keys are reply mids, and its
				// values are always null.
				msgRpsMap.put(rp.getMid(),null);
			}
			if(msgRpsMap!=null&&msgRpsMap.size()>0){
				GMsg tmsg = MsgDao.getMsgMid(mApp.db,mid);
				if(tmsg!=null) {
					tRps = MsgRpDao.getTsRpsByGmid(mApp.db, tmsg.getMid());
					tmsg.setRps(tRps);
					if(tRps!=null&&tRps.size()>0){
						// The last reply in the stored order gives the message's last-reply time,
						// which is written to the message row.
						long rlts = tRps.get(tRps.size()-1).getLts();
						tmsg.setRlts(rlts);
						MsgDao.updateMsgLastRpLst(mApp.db,tmsg.getMid(),rlts);
					}
				}
			}
			// The handler was created on the main thread, so this empty message moves the UI
			// refresh there.
			updateHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Runs on the main thread after UpdateRpRun. It reloads tRpsArr from the database for this mid
	 * and redraws the reply container of the visible section. Only tp 30, 10 and 90 are redrawn,
	 * and an empty list changes nothing.
	 */
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			tRpsArr = MsgRpDao.getTsRpsByGmid(mApp.db,mid);
			if (tp!=null && tRpsArr.size() != 0) {
				switch (Integer.parseInt(tp)) {
					case 30:
						setReply(ll_m_replys,tRpsArr,user);
						ll_m_replys.setVisibility(View.VISIBLE);
						break;
					case 10:
						TripShare ts = null;
						if (!StringUtils.isEmpty(tempMsg.getMsg())) {
							ts = TripShare.fromJson(tempMsg.getMsg());
						}
						if(ts==null||StringUtils.isEmpty(ts.getVideo())){
							setReply(ll_t_replys,tRpsArr,user);
							ll_t_replys.setVisibility(View.VISIBLE);
						}else{
							setReply(ll_v_replys,tRpsArr,user);
							ll_v_replys.setVisibility(View.VISIBLE);
						}
						break;
					case 90:
						setReply(ll_n_replys,tRpsArr,user);
						ll_n_replys.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	};

	public void showDelDialog(final TsRp rp,final int index) {
		myDialog = new AlertDialog.Builder(mContext).create();
		// show() is called first so the dialog window exists before its content view and
		// background are replaced.
		myDialog.show();
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.getWindow().setContentView(R.layout.dialog_del_confirm);
		TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view2) {
				delRp(rp,index);
				myDialog.dismiss();
			}
		});

	}

	/**
	 * Sends the delete request with no handler, so its result is not checked. The reply is then
	 * removed from tRpsArr by row index, the container for tp is rebuilt, the local row is deleted
	 * and a broadcast goes out. An index past the end of the list removes nothing but still
	 * redraws.
	 */
	private void delRp(TsRp rp,int pos ){
		if (mApp.isNetworkConnected()) {
			RequestParams ps = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsg/597392");
			ps.addBodyParameter("cid", rp.getCid());
			HttpUtil.getInstance().HttpPost(ps, null, null);
			GMsg tempGMsg = null;
			if(tRpsArr!=null&&pos<tRpsArr.size()){
				tRpsArr.remove(pos);
			}
			// Parses tp, so this needs a loaded message. Types other than 30, 10 and 90 get no
			// redraw.
			switch (Integer.parseInt(tp)) {
				case 30:
					setReply(ll_m_replys,tRpsArr,user);
					if(tRpsArr!=null&&tRpsArr.size()==0){
						ll_m_replys.setVisibility(View.GONE);
					}else{
						ll_m_replys.setVisibility(View.VISIBLE);
					}
					break;
				case 10:
					tempGMsg = tempMsg;
					TripShare ts = null;
					if (!StringUtils.isEmpty(tempGMsg.getMsg())) {
						ts = TripShare.fromJson(tempGMsg.getMsg());
					}
					if(ts==null||StringUtils.isEmpty(ts.getVideo())){
						setReply(ll_t_replys,tRpsArr,user);
						if(tRpsArr!=null&&tRpsArr.size()==0){
							ll_t_replys.setVisibility(View.GONE);
						}else{
							ll_t_replys.setVisibility(View.VISIBLE);
						}
					}else{
						setReply(ll_v_replys,tRpsArr,user);
						if(tRpsArr!=null&&tRpsArr.size()==0){
							ll_v_replys.setVisibility(View.GONE);
						}else{
							ll_v_replys.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 90:
					setReply(ll_n_replys,tRpsArr,user);
					if(tRpsArr!=null&&tRpsArr.size()==0){
						ll_n_replys.setVisibility(View.GONE);
					}else{
						ll_n_replys.setVisibility(View.VISIBLE);
					}
					break;
			}
			MsgRpDao.delRp(mApp.db,rp);
			// Tells other screens that a comment on this mid was deleted.
			Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_DEL_COMMNET");
			intent.putExtra("mid",mid);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	public void inputCmt(String groupId,View mTarget,int mPoint, TsRp rp) {
		// Ignored while the keyboard is open, so a second tap cannot restart input in the middle
		// of typing.
		if(kbVisible){
			return;
		}
		// The reply being answered is kept in tsRp so the send button can pass its cid. A null rp
		// clears any earlier target.
		if(rp!=null){
			this.tsRp = rp;
		}else{
			this.tsRp = null;
		}
		// The send button's tag carries the message id that the reply is posted to.
		tv_send_text.setTag(groupId);
		// The hint names the person being answered only when the reply has both a name and an oid.
		if(rp!=null&&rp.getMn()!=null&&rp.getOid()!=null){
			et_input.setHint(this.getString(R.string.lb_comment_reply)+rp.getMn());
		}else {
			et_input.setHint((getString(R.string.lb_say_something)));
		}
		if(rp!=null){
			String cid = rp.getCid();
		}
		// Earlier text is cleared each time the bar opens.
		et_input.setText("");
		et_input.setFocusable(true);
		et_input.requestFocus();
		et_input.setFocusableInTouchMode(true);
		ll_input.setVisibility(View.VISIBLE);
		// The listener is replaced on every call, so each send uses the latest tsRp. Empty text
		// sends nothing.
		tv_send_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String mid = (String)view.getTag();
				if(!StringUtils.isEmpty(et_input.getText().toString())) {
					if (tsRp != null) {
						commitReply(mid, et_input.getText().toString(), tsRp.getCid());
					} else {
						commitReply(mid, et_input.getText().toString(), null);
					}
				}
			}
		});
		// The decor view is stored so hiddentIntput can use its window token to close the
		// keyboard.
		pdView = getWindow().peekDecorView();
		inputMethodManager.showSoftInput(et_input, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the player service started in onCreate when the screen is paused.
		Intent intent = new Intent(mContext, AudioMsgPlayerService.class);
		stopService(intent);
	}

	private void hiddentIntput(){
		ll_input.setVisibility(View.GONE);
		pdView = getWindow().peekDecorView();
		// The keyboard is closed through the decor view's window token.
		inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(),0);
	}

	private void commitReply(String mid,String txt,String cid) {
		if(mApp.isNetworkConnected()) {
			RequestParams ps =
					new RequestParams(this.getString(R.string.http_service_url)+ "/god/groupMsg/568516");
			ps.addBodyParameter("mid", mid);
			ps.addBodyParameter("txt", txt);
			// A cid makes the request a reply to that comment. Without one, it is a top-level
			// comment on the message.
			if(cid!=null){
				ps.addBodyParameter("cid",cid);
			}
			// The progress dialog is keyed by TAG, and CommitReplyHandler closes it with the same
			// key.
			DialogUtils.showProgress(TAG,mContext, "", false);
			HttpUtil.getInstance().HttpPost(ps, commitReplyHandler, null,null);
			// The input bar closes as soon as the request is sent, before any response.
			hiddentIntput();
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	CommitReplyHandler commitReplyHandler = new CommitReplyHandler(this);
	/**
	 * Handles the result of a comment post. On success it appends the returned reply to tRpsArr,
	 * draws it into the reply container for tp and sends a broadcast so other screens can refresh
	 * the message.
	 */
	private static class CommitReplyHandler extends Handler {
		WeakReference<ShareDetailFmt> mFmtReference;
		CommitReplyHandler(ShareDetailFmt fmt){
			mFmtReference = new WeakReference<ShareDetailFmt>(fmt);
		}
		@Override
		public void handleMessage(Message msg) {
			ShareDetailFmt sdFmt = mFmtReference.get();
			if(sdFmt==null){
				return;
			}
			if(msg.obj!=null&&msg.what==0){
				TsRp m = TsRp.fromJson(msg.obj.toString());
				if(m!=null&&"0".equals(m.getError())){
					// The new reply is added to the end of the in-memory list, so it appears last
					// until updateHandler reloads from the database.
					sdFmt.tRpsArr.add(m);
					sdFmt.ll_t_replys.setTag(msg);
					if (sdFmt.tRpsArr != null && sdFmt.tRpsArr.size() > 0) {
						// The text-section container is filled first. The switch below then fills
						// the container that matches tp, which includes the file section for 300.
						sdFmt.setReply(sdFmt.ll_t_replys,sdFmt.tRpsArr,sdFmt.user);
						sdFmt.ll_t_replys.setVisibility(View.VISIBLE);
					} else {
						sdFmt.ll_t_replys.setVisibility(View.GONE);
					}
					// Parses tp, so this needs a loaded message with a numeric type.
					switch (Integer.parseInt(sdFmt.tp)) {
						case 10:
							TripShare ts = null;
							if (!StringUtils.isEmpty(sdFmt.tempMsg.getMsg())) {
								ts = TripShare.fromJson(sdFmt.tempMsg.getMsg());
							}
							if(ts==null||StringUtils.isEmpty(ts.getVideo())){
								sdFmt.setReply(sdFmt.ll_t_replys,sdFmt.tRpsArr,sdFmt.user);
								sdFmt.ll_t_replys.setVisibility(View.VISIBLE);
							}else{
								sdFmt.setReply(sdFmt.ll_v_replys,sdFmt.tRpsArr,sdFmt.user);
								sdFmt.ll_v_replys.setVisibility(View.VISIBLE);
							}
							break;
						case 30:
							sdFmt.setReply(sdFmt.ll_m_replys,sdFmt.tRpsArr,sdFmt.user);
							sdFmt.ll_m_replys.setVisibility(View.VISIBLE);
							break;
						case 90:
							sdFmt.setReply(sdFmt.ll_n_replys,sdFmt.tRpsArr,sdFmt.user);
							sdFmt.ll_n_replys.setVisibility(View.VISIBLE);
							break;
						case 300:
							sdFmt.setReply(sdFmt.ll_replys,sdFmt.tRpsArr,sdFmt.user);
							sdFmt.ll_replys.setVisibility(View.VISIBLE);
							break;
					}
					Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_LIKE");
					intent.putExtra("mid",sdFmt.mid);
					LocalBroadcastManager.getInstance(sdFmt).sendBroadcast(intent);
				}
			}
			// Runs outside the success branch, so the progress dialog closes on failed or empty
			// responses too.
			DialogUtils.disProgress(TAG);
		}
	}

	private int selectPos;

	/**
	 * Switches the voice row between playing and idle. START shows the pause icon and starts the
	 * frame animation. FINISH restores the speaker icon and the still image.
	 */
	protected class AudioReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())){
				iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
				iv_left_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);
				// The cast needs the anim_audio_share_speeker resource to be an animation list,
				// and start() runs it.
				AnimationDrawable drawable = (AnimationDrawable) iv_left_audio_ani.getDrawable();
				drawable.start();

			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())){
				iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
				iv_left_audio_ani.setAnimation(null);
				iv_left_audio_ani.setImageResource(R.drawable.icon_voice_110);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the recorder service when the screen is no longer visible.
		Intent intent = new Intent(mContext,AudioMsgRecorderService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(audioReceiver!=null){
			// Matches the registration in onCreate. A null receiver means onCreate never got that
			// far.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(audioReceiver);
		}
	}

	/**
	 * Line limit shared by the text and video sections for their clamp and toggle. bindTsData sets
	 * it back to 6.
	 */
	int lines = 6;
	/**
	 * Applies a like at once on screen: the count goes up by one and bf becomes "Y", then clickFv
	 * sends it. Example: fvr 41 shows 42. The icon and count are updated only if the container
	 * already carries a tag.
	 */
	public void updateFv(GMsg g,LinearLayout ll_fv,ImageView iv_fv,TextView tv_fv_cnt) {
		g.setFvr(g.getFvr() + 1);
		g.setBf("Y");
		GMsg tg = (GMsg) ll_fv.getTag();
		if (tg != null) {
			ll_fv.setTag(g);
			if (iv_fv!= null) {
				iv_fv.setImageResource(R.drawable.icon_chat_l_select);
			}
			tv_fv_cnt.setTextColor(mContext.getResources().getColor(R.color.color_7390F3));
			if(tv_fv_cnt!=null){
				if(tg.getFvr()>999){
					tv_fv_cnt.setText("999+");
				}else {
					tv_fv_cnt.setText(String.valueOf(tg.getFvr()));
				}
			}
		}
		clickFv(g);

	}

	//点赞
	public void clickFv(GMsg g) {
		// Offline, the change stays on screen but no request is sent, so GetFvHandler never saves
		// it.
		if(mApp.isNetworkConnected()) {
			RequestParams rp =
					new RequestParams(this.getString(R.string.http_service_url)+ "/god/fvr/172229");
			rp.addBodyParameter("mid", g.getMid());
			// The liked message travels as extra data on the request and returns in the handler's
			// RespData.
			rData = new RespData();
			rData.setObj(g);
			HttpUtil.getInstance().HttpPost(rp,getFvHandler,rData,null);
		}
	}

	/**
	 * Opens the copy/delete/cancel dialog for one reply. Delete is offered when the loaded post's
	 * oid or the reply's oid matches the user's open id. The index is the row position from
	 * setReply.
	 */
	public void showClickCommentDialog(final TsRp tempMsg,final int index) {
		if (tempMsg == null) {
			return;
		}
		commentDialog = new AlertDialog.Builder(mContext).create();
		commentDialog.show();
		commentDialog.getWindow().setContentView(R.layout.dialog_comment);
		commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_comment_copy =(TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_copy);
		tv_comment_del =(TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_del);
		tv_comment_cancel =(TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_cancel);
		tv_del_line_cancel = commentDialog.getWindow().findViewById(R.id.tv_del_line_cancel);
		commentDialog.setCanceledOnTouchOutside(true);
		if((oid!=null&&oid.equals(LoginDao.getOpenId(mApp.db)))||(tempMsg.getOid()!=null&&tempMsg.getOid().equals(LoginDao.getOpenId(mApp.db)))){
			tv_del_line_cancel.setVisibility(View.VISIBLE);
			tv_comment_del.setVisibility(View.VISIBLE);
		}else {
			tv_del_line_cancel.setVisibility(View.GONE);
			tv_comment_del.setVisibility(View.GONE);
		}

		tv_comment_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				copyToclipboard(tempMsg);
				commentDialog.dismiss();
				// Setting the dialog to null lets the next long press build a fresh one.
				commentDialog = null;
			}
		});

		tv_comment_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delRp(tempMsg,index);
				commentDialog.dismiss();
				commentDialog = null;
			}
		});
		tv_comment_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commentDialog.dismiss();
				commentDialog = null;
			}
		});
	}

	/**
	 * Puts the reply text on the clipboard as plain text with no label.
	 */
	private void copyToclipboard(TsRp tempMsg) {
		ClipboardManager cmb =
				(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, tempMsg.getTxt());
		cmb.setPrimaryClip(clip);
	}

	private AlertDialog commentDialog;
	private View tv_del_line_cancel;
	private TextView tv_comment_copy,tv_comment_del,tv_comment_cancel;

	/**
	 * Set in onCreate and used by setReply to inflate reply rows.
	 */
	private LayoutInflater mInflater;
	// 点击评论
	private InputMethodManager inputMethodManager;
	private EditText et_input;
	private TextView tv_send_text , tv_top_tip;
	private LinearLayout ll_input;
	private View pdView;
	/**
	 * Last keyboard height reported. It starts at 0, so the first report never hides the input
	 * bar.
	 */
	private float tempSoftKeybardHeight;
	/**
	 * True while the keyboard is open. inputCmt returns early while it is true.
	 */
	boolean kbVisible = false;
	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		kbVisible = visible;
		// a shrinking keyboard height means it is being closed
		if(tempSoftKeybardHeight>softKeybardHeight){
			// Example: a height going from 820 to 0 hides the bar. Going from 0 to 820 leaves it
			// open.
			hiddentIntput();
		}
		tempSoftKeybardHeight = softKeybardHeight;
	}
}
