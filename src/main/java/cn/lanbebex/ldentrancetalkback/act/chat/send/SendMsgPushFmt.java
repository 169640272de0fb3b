/*
 * Runs the input bar at the bottom of the GroupChatAct group chat screen. The bar covers text
 * entry with draft saving and @-mentions, a hold-to-talk recorder, a paged expression picker and a
 * "more" panel that hosts a child SendMsgTypeAllFmt. onAttach stores the host activity.
 * onCreateView binds the views, reads the login token type and calls initView, which loads cached
 * expression sets and button states and registers LocalReceiver. Recording is coordinated by
 * broadcasts between AudioTouchListener, LocalReceiver and a recording service, tracked in the
 * shared flags isActiveRecorder, isPressRecorder and isCancel. Sent messages are saved locally
 * first, then refresh broadcasts go out and the send utility or service is started.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.send;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.atperson.AtPersonAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.emotion.FaceAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.emotion.FaceConversionUtil;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.expression.ExpressionAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.expression.ExpressionPagerAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.CreateLocationAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.SendRewardAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote.MyCallVoteAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnState;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnStateResp;
import cn.lanbebex.ldentrancetalkback.model.group.expression.Expression;
import cn.lanbebex.ldentrancetalkback.model.group.expression.ExpressionEmos;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.msg.DraftMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊界面的消息发送相关动作（语音、文字、更多操作）
 */
public class SendMsgPushFmt extends BaseFmt implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, View.OnClickListener {

    /**
     * Also used as the tag under which DialogUtils progress dialogs of this fragment are dismissed
     * in onDestroy.
     */
    public static final String TAG = "SendMsgPushFmt";
    /**
     * Cache key for the index of the last selected panel tab; setTabSelection writes "0" under it
     * and initView parses it back into index.
     */
    public static final String LAST_SELECT_TAG = "LAST_SELECT_TAG";
    public static final int PAGE_MAX_BTN = 8;
    private View mView;
    /**
     * Set in onAttach; nearly every method reads act.gp, act.gno or act.msgs, so the fragment must
     * be attached to a GroupChatAct before its view is built.
     */
    public GroupChatAct act;
    @BindView(R.id.ll_push)
    LinearLayout ll_push;
    @BindView(R.id.ll_push_content)
    LinearLayout ll_push_content;
    @BindView(R.id.view_hide)
    View view_hide;
    @BindView(R.id.tv_send_text)
    TextView tv_send_text;
    @BindView(R.id.iv_more_type)
    ImageView iv_more_type;
    @BindView(R.id.iv_hidden)
    ImageView iv_hidden;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.ll_chat_board)
    LinearLayout ll_chat_board;
    @BindView(R.id.ll_common)
    LinearLayout ll_common;
    @BindView(R.id.ll_pdu)
    LinearLayout ll_pdu;
    @BindView(R.id.ll_disport)
    LinearLayout ll_disport;
    @BindView(R.id.ll_ent_cmt)
    LinearLayout ll_ent_cmt;
    @BindView(R.id.view_site)
    View view_site;
    @BindView(R.id.iv_disport)
    ImageView iv_disport;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.iv_pdu)
    ImageView iv_pdu;
    @BindView(R.id.tv_common)
    TextView tv_common;
    @BindView(R.id.ll_push_nomal_temp)
    LinearLayout ll_push_nomal_temp;
    @BindView(R.id.iv_common)
    ImageView iv_common;
    @BindView(R.id.tv_pdu)
    TextView tv_pdu;
    @BindView(R.id.tv_disport)
    TextView tv_disport;
    @BindView(R.id.tv_ent_cmt)
    TextView tv_ent_cmt;
    @BindView(R.id.iv_ent_cmt)
    ImageView iv_ent_cmt;
    /**
     * Copied from act.isAdmin on attach and copied again just before AtPersonAct is opened, so the
     * mention screen gets the current value.
     */
    private boolean isadmin;
    /**
     * Parsed from the cached button-state JSON in initBtnState; its entries are also copied into
     * Const.msgBtnState keyed by type.
     */
    public MsgBtnStateResp btnBizResp;
    private View pdView;
    private InputMethodManager inputMethodManager;
    /**
     * Last keyboard height reported to onSoftKeyBoardChange; a drop from this value is how a
     * keyboard close is detected.
     */
    private float tempSoftKeybardHeight;
    private String ent_text;
    private String name;
    /**
     * True from the moment a recording is started (press or automatic restart) until it is
     * finished or cancelled; it guards every start and finish path so each recording is ended
     * once.
     */
    private boolean isActiveRecorder = false;

    /**
     * Set while the finger is dragged above the cancel line; on release it picks the cancel
     * broadcast instead of the finish broadcast.
     */
    private boolean isCancel = false;
    /**
     * Remote icon URLs for the enterprise tab; setTabState falls back to local drawables whenever
     * they are empty.
     */
    private String ent_icon_unclick;
    private String ent_icon_click;
    private Contact contact;
    /**
     * Member oid attached to the next text message; filled from the member chooser, the long-press
     * broadcast or a restored draft, saved with drafts and cleared after each send.
     */
    private String atOid;
    @BindView(R.id.iv_face)
    ImageView iv_face;
    @BindView(R.id.iv_audio_switch_id)
    ImageView iv_audio_switch_id;
    @BindView(R.id.et_content_audio_id)
    TextView et_content_audio_id;
    /**
     * True only while the finger is held on the record button; the elapsed-time display and the
     * automatic restart after a 60-second recording both depend on it.
     */
    private boolean isPressRecorder = false;
    private PopupWindow pWin;
    private View vPop;
    private boolean selectMoreType = false;
    //上次选中的按钮标识
    private int index = 0;
    //按钮状态缓存
    private String btnStateCache;
    private FragmentManager fragmentManager;
    /**
     * Replaced with a new transaction on each setTabSelection call and committed at its end.
     */
    private FragmentTransaction transaction;
    private SendMsgTypeAllFmt allFmt;
    private boolean atPeopleBack = false;
    /**
     * Same view as ll_face_container; its visibility decides whether the face button opens or
     * closes the expression panel.
     */
    LinearLayout mExpressionContainer;      //表情容器ll
    ViewPager mViewPager;
    LinearLayout ll_express_type;
    private LayoutInflater inflater;
    /**
     * Together with addedChar, lets afterTextChanged tell that the user has just typed "@" rather
     * than deleted text or had text set programmatically shrink.
     */
    private boolean beCall = false;
    private boolean addedChar = false;
    private boolean clickAudioBtn = false;
    private boolean clickFaceBtn = false;
    private String token_type = null;
    /**
     * Created only when a set needs more than one page; setDot indexes it by page number.
     */
    private List<ImageView> dotViews;
    private View dotView;
    private ImageView dotImg;
    /**
     * One inflated grid page per pager position, rebuilt on every initAdapter call.
     */
    private List<View> gViews;
    /**
     * Expression sets as JSON, read from SyConfigDao under "GROUP_EXPRESSION".
     */
    private String expression_cahe = null;
    private LocalReceiver localReceiver;
    private List<ExpressionEmos> emos;
    /**
     * Duration in milliseconds given to the show and hide slide animations.
     */
    private int aminDuration = 300;
    private float scale;
    private AlertDialog permissionDialog;
    private AudioCountDown audioCountDown;
    private RecorderCountDown recorderCountDown;
    private Bitmap pickupBitmap;
    /**
     * Number of characters about to be replaced, saved by beforeTextChanged and compared in
     * onTextChanged.
     */
    private int beforeCount = 0;
    /**
     * Current pager page; kept across pager rebuilds and used as the starting page and highlighted
     * dot.
     */
    private int curIndex = 0;
    /**
     * Page count computed by initAdapter from the number of expressions and the per-page maximum.
     */
    private int typePage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.fmt_group_chat_send_msg_push, null);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        SoftKeyboardUtil.observeSoftKeyboard(getActivity(), this);
        // The decor view supplies the window token used each time the keyboard is hidden.
        pdView = getActivity().getWindow().peekDecorView();
        ButterKnife.bind(this, mView);

        ent_text = getString(R.string.lb_enterprise_customized);

        LoginResponse lr = LoginDao.getLoginInfo(mApp.db);
        // token_type stays null when no login info or an empty type is stored, so the "anony"
        // checks then let every action through.
        if (lr != null && !StringUtils.isEmpty(lr.getToken_type())) {
            token_type = lr.getToken_type();
        }
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().
                getMetrics(dm);
        scale = dm.density;

        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (act != null && act.gp != null) {
            DraftMsg draftMsg = DraftMsgDao.getDraft(mApp.db, act.gp.getGno());
            if (draftMsg != null) {
                this.popupSoftKeyBoard();
            }
        }
        et_content.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.initDragView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a GroupChatAct.
        this.act = (GroupChatAct) activity;
        this.isadmin = act.isAdmin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pWin != null && pWin.isShowing()) {
            pWin.dismiss();
        }
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        }

        DialogUtils.disProgress(TAG);
        if (audioCountDown != null) {
            audioCountDown.cancel();
            audioCountDown = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_text:
                if (et_content.getText().toString().trim() != null) {
                    // Leading and trailing spaces are dropped, so a message of only spaces shows
                    // the "请输入文本" prompt instead of sending.
                    String content = et_content.getText().toString().trim();
                    if (content.length() > 0) {
                        // The message is built and stored as a temporary record before the network
                        // send, so it appears in the list right away; the same GMsg object is then
                        // handed to LoadChatDataUtils.
                        GMsg msg = GetMsgUtils.createTextMsg(content.toString(), act.gp, atOid);
                        MsgDao.saveTempGmsg(mApp.db, msg);
                        FollowUtils.updateGpLastMsg(act, act.gp.getGno());
                        // Suffixing the action with the group number reaches only listeners
                        // registered for this group.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + act.gp.getGno());
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

                        Intent intentRecent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intentRecent);
                        LoadChatDataUtils.sendTextMsg(act, content, act.gp.getGno(), "gp", contact, atOid, msg);
                        // Clearing the field fires the text watcher's empty branch, which deletes
                        // the draft and restores the button for the admin state; atOid is cleared
                        // afterwards so the mention is not carried into the next message.
                        this.et_content.setText("");
                        atOid = null;
                    } else {
                        DialogUtils.showMessage(act, "请输入文本");
                    }
                }
                break;
            case R.id.view_hide:

                hidePush();
                break;


            case R.id.iv_audio_switch_id:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                    return;
                }
                // The tag holds the mode: "0" means the text field is shown, "1" means the
                // hold-to-talk button is shown; each branch flips the tag, icon and visible
                // control together.
                if ("0".equals(view.getTag().toString())) {
                    clickAudioBtn = true;
                    iv_audio_switch_id.setTag("1");
                    iv_audio_switch_id.setImageResource(R.drawable.icon_keyboard_btn);
                    et_content_audio_id.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    hidePush();
                    hideSoftKeyBoard();
                } else {
                    clickAudioBtn = false;
                    iv_audio_switch_id.setTag("0");
                    iv_audio_switch_id.setImageResource(R.drawable.icon_audiorecord_btn);
                    et_content_audio_id.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    et_content.setFocusable(true);
                    et_content.setFocusableInTouchMode(true);
                    popupSoftKeyBoard();
                }
                break;
            case R.id.iv_face:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                    return;
                }
                // The expression panel toggles on its own visibility; opening it also forces the
                // text mode back, since expressions are appended to the text field.
                if (mExpressionContainer.getVisibility() == View.GONE) {
                    clickFaceBtn = true;
                    showEmojiPush();
                    iv_audio_switch_id.setTag("0");
                    iv_audio_switch_id.setImageResource(R.drawable.icon_audiorecord_btn);
                    et_content_audio_id.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                } else {
                    hideEmojiPush();
                }

                break;
            case R.id.iv_more_type:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                    return;
                }
                // The keyboard is asked to close first and the panel is shown 300 ms later; the
                // audio control is switched back to text mode immediately.
                if (ll_push.getVisibility() == View.GONE) {


                    et_content.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setTabSelection();
                            iv_hidden.setImageResource(R.drawable.icon_gray_down_arrow);
                            ll_push.setVisibility(View.VISIBLE);
                            try {
                                // Scrolling to the last message is wrapped in a catch that ignores
                                // any exception, so a missing list or manager never stops the
                                // panel from opening.
                                if (act.msgs.size() > 0) {
                                    act.mLayoutManager.scrollToPositionWithOffset(act.msgs.size() - 1, 0);
                                }
                            } catch (Exception e) {
                            }
                            ll_title.setVisibility(View.VISIBLE);
                            view_hide.setVisibility(View.VISIBLE);
                            iv_hidden.setVisibility(View.VISIBLE);
                            mExpressionContainer.setVisibility(View.GONE);
                        }
                    }, 300);

                    iv_audio_switch_id.setTag("0");
                    iv_audio_switch_id.setImageResource(R.drawable.icon_audiorecord_btn);
                    et_content_audio_id.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);

                } else {
                    hidePush();
                }
                break;
            case R.id.iv_hidden:

                // Toggles the panel on its visibility; unlike the more button, showPush opens it
                // with no delay.
                if (ll_push.getVisibility() == View.GONE) {
                    showPush();
                } else {
                    hidePush();
                }
                break;

        }
    }

    /**
     * Builds one tab per expression set in the strip and leaves it unchanged when emos is null.
     * The first tab is highlighted and its set fills the pager at once. A tab click rebuilds the
     * pager from that set and moves the highlight. A set with no image URL uses grid type 0 (7
     * columns, 21 per page), while one with an image uses type 1 (4 columns, 8 per page).
     */
    private void addExpressType(List<ExpressionEmos> emos, LinearLayout ll_expressions) {
        if (emos == null) {
            return;
        }
        ll_expressions.removeAllViews();

        for (int i = 0; i < emos.size(); i++) {
            ExpressionEmos emos_temp = emos.get(i);
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_group_expression_type, ll_expressions, false);
            ImageView img_type = (ImageView) view.findViewById(R.id.img_type);
            // Tabs without an image URL get the local emoji drawable instead of a downloaded
            // thumbnail.
            if (emos_temp != null && !StringUtils.isEmpty(emos_temp.getImg())) {
                ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(emos_temp.getImg()),
                        img_type, ImageUtil.getAdOptionsInstance());
            } else {
                img_type.setImageResource(R.drawable.emoji_1);
            }

            ll_expressions.addView(view);
            if (i == 0) {
                view.setBackgroundResource(R.color.color_e2e2e2);
                lastView = view;
            }
            // The pager is built once, from the first set's list, using the grid type that
            // matches the first set.
            if (i == 0) {
                if (emos.get(i).getImg() == null) {
                    initAdapter(0, emos.get(0).getEmos());
                } else {
                    initAdapter(1, emos.get(0).getEmos());
                }
            }


            // The set is kept as the tab's tag so the shared click handler can read which set was
            // tapped.
            view.setTag(emos_temp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExpressionEmos expressionEmos = (ExpressionEmos) v.getTag();
                    if (expressionEmos.getImg() == null) {
                        initAdapter(0, expressionEmos.getEmos());
                    } else {
                        initAdapter(1, expressionEmos.getEmos());
                    }
                    // lastView holds the highlighted tab; the old one is reset to the plain
                    // background before the new one is marked.
                    if (lastView != null) {
                        lastView.setBackgroundResource(R.color.color_f5f5f5);
                    }
                    v.setBackgroundResource(R.color.color_e2e2e2);
                    lastView = v;
                }
            });
        }


    }


    View lastView = null;

    /**
     * Splits expressions into pages and fills mViewPager; null or empty lists leave the current
     * pager as it is. Example with type 0 and 45 items: 45 / 21 = 2 with remainder 3, so typePage
     * is 3; pages hold items 0–20, 21–41 and 42–44. With exactly 42 items the remainder is 0, so
     * there are 2 pages of 21.
     */
    private void initAdapter(int tp, List<Expression> expressions) {
        if (expressions != null) {
            if (expressions == null || expressions.size() != 0) {
                gViews = new ArrayList<View>();
                int pageMax = 0;
                if (tp == 0) {
                    pageMax = 21;
                } else {
                    pageMax = 8;
                }

                int exCount = expressions.size();
                // Ceiling division: any remainder adds one more partial page; 21 or fewer items
                // always give a single page.
                if (exCount > pageMax) {
                    typePage = exCount / pageMax;
                    int idx = exCount % pageMax;
                    if (idx > 0) {
                        typePage += 1;
                    }
                } else {
                    typePage = 1;
                }

                if (typePage > 1) {
                    dotViews = new ArrayList<ImageView>();
                }

                // Dots are rebuilt with the pages, so old dots from a previous set are removed
                // first.
                ll_dot.removeAllViews();
                List<Expression> ecs = null;
                for (int i = 0; i < typePage; i++) {
                    View gridView;
                    MyGridView gridview;
                    if (tp == 0) {
                        gridView = inflater.inflate(R.layout.fmt_chat_expression2, null);
                        gridview = (MyGridView) gridView.findViewById(R.id.gridview);
                    } else {
                        gridView = inflater.inflate(R.layout.fmt_chat_expression, null);
                        gridview = (MyGridView) gridView.findViewById(R.id.gridview);
                    }
                    if (tp == 0) {
                        gridview.setNumColumns(7);
                    } else {
                        gridview.setNumColumns(4);
                    }

                    // The last page takes everything from its start to the end; earlier pages take
                    // exactly pageMax items.
                    if (i == typePage - 1) {
                        ecs = new ArrayList<Expression>(expressions.subList(i * pageMax, exCount));
                    } else {
                        if (i * pageMax < expressions.size() && (i + 1) * pageMax < expressions.size()) {
                            ecs = new ArrayList<Expression>(expressions.subList(i * pageMax, (i + 1) * pageMax));
                        }
                    }
                    // Pages shorter than five entries are padded with nulls up to five, e.g. the
                    // 3-item last page above gets two nulls, so adapters must accept null entries.
                    if (ecs.size() < 5) {
                        int needAdd = 5 - ecs.size();
                        for (int j = 0; j < needAdd; j++) {
                            ecs.add(null);
                        }
                    }

                    // FaceAdapter serves type 0 and ExpressionAdapter type 1; both receive this
                    // fragment, through which a tapped expression can reach sendGenerExpression.
                    if (tp == 0) {
                        gridview.setAdapter(new FaceAdapter(ecs, this));
                    } else {
                        gridview.setAdapter(new ExpressionAdapter(ecs, this));
                    }
                    // One dot per page, with the dot for curIndex drawn highlighted as it is
                    // created.
                    if (dotViews != null && typePage > 1) {
                        dotView = inflater.inflate(R.layout.item_dot, null);
                        dotImg = (ImageView) dotView.findViewById(R.id.iv_dot);
                        if (i == curIndex) {
                            dotImg.setBackgroundResource(R.drawable.dot_b5b5b5);
                        } else {
                            dotImg.setBackgroundResource(R.drawable.dot_gray);
                        }
                        dotViews.add(dotImg);
                        ll_dot.addView(dotView);
                    }
                    gViews.add(gridView);
                }

                // Dots are shown only for multi-page sets; INVISIBLE rather than GONE keeps the
                // strip's space so the layout does not jump.
                if (dotViews != null && typePage > 1) {
                    setDot(curIndex);
                    ll_dot.setVisibility(View.VISIBLE);
                } else {
                    ll_dot.setVisibility(View.INVISIBLE);
                }
                // 填充ViewPager的数据适配器
                ExpressionPagerAdapter vAdapter = new ExpressionPagerAdapter(gViews);
                // A fresh adapter and listener are set on every rebuild, and the pager opens at
                // curIndex.
                mViewPager.setAdapter(vAdapter);
                mViewPager.setOnPageChangeListener(new PageChange());
                mViewPager.setCurrentItem(curIndex);
            }
        }
    }

    /**
     * Keeps the dot highlight and curIndex in step with swiping; it does nothing until pages and
     * dots exist.
     */
    private class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (gViews != null && dotViews != null) {
                setDot(arg0);
                curIndex = arg0;
            }
        }
    }

    /**
     * Turns the expression's id and character into a styled span through FaceConversionUtil and
     * appends it at the end of the text; the append fires the text watcher, so the draft is saved
     * as well.
     */
    public void sendGenerExpression(Expression expression) {
        //普通表情
        SpannableStringBuilder sb = FaceConversionUtil.getInstace().addFace(
                getActivity(), expression.getId(), expression.getCharacter());
        et_content.setTag(expression);
        et_content.append(sb);
    }

    /**
     * Highlights the dot at num and greys all others; dotViews must already hold one view per
     * page.
     */
    private void setDot(int num) {
        for (int i = 0, len = dotViews.size(); i < len; i++) {
            if (i == num) {
                dotViews.get(i).setBackgroundResource(R.drawable.dot_b5b5b5);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.dot_gray);
            }
        }
    }

    @BindView(R.id.vPager)
    ViewPager vPager;
    @BindView(R.id.ll_expressions)
    LinearLayout ll_expressions;
    @BindView(R.id.ll_face_container)
    LinearLayout ll_face_container;
    /**
     * Shared tab listener: a tap on ll_common sets index 0, and taps on other tabs leave index
     * unchanged before reapplying the selection.
     */
    View.OnClickListener pageSelectListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_common) {
                index = 0;
            }
            setTabSelection();
        }
    };

    /**
     * Builds the initial bar state. It loads the expression sets, wires the listeners and restores
     * the last tab. It then takes button states from the cache, or starts MsgBtnStateService to
     * fetch them, and registers LocalReceiver. LocalReceiver stays registered until onDestroy.
     */
    private void initView() {
        mExpressionContainer = (LinearLayout) mView.findViewById(R.id.ll_face_container);
        mViewPager = (ViewPager) mView.findViewById(R.id.vPager);
        ll_express_type = (LinearLayout) mView.findViewById(R.id.ll_expressions);
        // INVISIBLE keeps the overlay's space but hides it until a panel opens.
        view_hide.setVisibility(View.INVISIBLE);

        // The face button starts hidden, so the expression panel cannot be opened from it unless
        // the button is made visible.
        iv_face.setVisibility(View.GONE);
        view_site.setVisibility(View.GONE);
        showFunction();
        emos = new ArrayList<>();
        if (SyConfigDao.getData(mApp.db, "GROUP_EXPRESSION") != null) {
            expression_cahe = SyConfigDao.getData(mApp.db, "GROUP_EXPRESSION");
        }
        Type type = new TypeToken<ArrayList<ExpressionEmos>>() {
        }.getType();
        if (!StringUtils.isEmpty(expression_cahe)) {
            // Gson turns the cached JSON into the list of sets; when the cache is empty, emos
            // stays an empty list and no tabs are added.
            emos = DataGson.getInstance().fromJson(expression_cahe, type);
        }

        addExpressType(emos, ll_express_type);

        // The recorder popup layout is inflated once and reused by both the recording and cancel
        // states.
        if (vPop == null) {
            vPop = LayoutInflater.from(getActivity()).inflate(R.layout.pop_group_msg_recorder_status, null);
        }
        iv_audio_switch_id.setTag("0");
        iv_audio_switch_id.setOnClickListener(this);
        et_content_audio_id.setOnTouchListener(new AudioTouchListener());

        iv_hidden.setOnClickListener(this);

        iv_more_type.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        view_hide.setOnClickListener(this);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.setOnFocusChangeListener(new EtChangeListener());
        tv_send_text.setOnClickListener(this);

        bShowAction.setDuration(aminDuration);
        bHiddenAction.setDuration(aminDuration);
        fragmentManager = getChildFragmentManager();
        btnStateCache = mApp.getCacheString("MsgBtnState_TAG");
        // The global button-state map is reset here and filled again only by initBtnState.
        Const.msgBtnState = new ArrayMap<>();
        String lastSelect = mApp.getCacheString(LAST_SELECT_TAG);
        // Public groups ignore the saved tab; the cached value is parsed with Integer.parseInt,
        // which throws on a non-numeric string.
        if (!StringUtils.isEmpty(lastSelect) && !"Y".equals(act.gp.getIsPublic())) {
            index = Integer.parseInt(mApp.getCacheString(LAST_SELECT_TAG));
        }
        // With a cache, tabs are set up now; otherwise MsgBtnStateService is started and
        // ACTION_UPDATE_SENDMSG_BTN_STATE later triggers initBtnState.
        if (!StringUtils.isEmpty(btnStateCache)) {
            initBtnState();
        } else {
            act.startService(new Intent(act, MsgBtnStateService.class));
        }
        localReceiver = new LocalReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_START");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SENDMSG_BTN_PANEL_2");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
        // The long-press action carries the group number, so only long presses in this group reach
        // this receiver.
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + act.gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GAG");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, intentFilter);

    }

    @BindView(R.id.ll_dot)
    LinearLayout ll_dot;

    /**
     * Returns the bar to its idle form: send button hidden and the normal input row shown.
     */
    public void showFunction() {
        tv_send_text.setVisibility(View.GONE);
        ll_push_nomal_temp.setVisibility(View.VISIBLE);
    }


    /**
     * Slides in from one full own height below to the resting position.
     */
    private Animation bShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0);
    /**
     * Slides out from 14% of own height down to one full height below.
     */
    private Animation bHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.14f,
            Animation.RELATIVE_TO_SELF, 1);


    /**
     * Restores a saved draft for this group: its mention oid, its text and the keyboard, with the
     * more button hidden; nothing happens when there is no draft.
     */
    private void initDragView() {
        if (act != null && act.gp != null && DraftMsgDao.getDraft(mApp.db, act.gp.getGno()) != null) {
            DraftMsg draftMsg = DraftMsgDao.getDraft(mApp.db, act.gp.getGno());
            atOid = draftMsg.getAtOid();
            popupSoftKeyBoard();
            if (draftMsg.getTxt() != null) {
                et_content.setText(draftMsg.getTxt());
            }
            ll_push_nomal_temp.setVisibility(View.VISIBLE);
            iv_more_type.setVisibility(View.GONE);
        }
    }

    /**
     * Recorder相关代码
     */
    private void didRecorderProgressing() {
        // Created lazily and not focusable, so the record button keeps receiving the touch stream
        // while it is shown.
        if (pWin == null) {
            pWin = new PopupWindow(vPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        }

        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_mic_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.tv_recording_count_down).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setTextColor(getActivity().getResources().getColor(R.color.color_ffffff));
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.VISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recorder_status);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(operatingAnim);
        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_scroll_to_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(getActivity().getResources().getColor(R.color.color_ffffff));
        if (!pWin.isShowing()) {
            pWin.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Only dismisses the popup; timers and broadcasts are handled by the callers.
     */
    private void didRecorderFinish() {
        if (pWin != null && pWin.isShowing()) {
            pWin.dismiss();
        }
    }


    /**
     * Puts the same popup into the cancel state: cancel icon, progress and its animation removed,
     * and the note in red. Because the view is shared, every element the other state changes is
     * set explicitly here too.
     */
    private void didRecorderCancel() {
        if (pWin == null) {
            pWin = new PopupWindow(vPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            pWin.setOutsideTouchable(true);
        }

        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_recordcancel_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(null);
        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_move_hands_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(getActivity().getResources().getColor(R.color.color_ff0000));
        if (!pWin.isShowing()) {
            pWin.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Opens a transaction and applies the current index. For index 0 it stores "0" as the last
     * tab, then adds SendMsgTypeAllFmt to fl_main_content the first time or shows it again if
     * hidden, updating the tab look in both cases. Other indexes add nothing, but the transaction
     * is still committed. commitAllowingStateLoss lets this run from broadcasts and delayed
     * runnables after state has been saved.
     */
    public void setTabSelection() {
        if (fragmentManager != null) {
            transaction = fragmentManager.beginTransaction();
        }
        hideFragments();
        switch (index) {
            case 0:
                mApp.saveCache(LAST_SELECT_TAG, "0");
                if (allFmt == null) {
                    setTabState();
                    allFmt = new SendMsgTypeAllFmt(this);
                    transaction.add(R.id.fl_main_content, allFmt);
                } else if (allFmt.isHidden()) {
                    setTabState();
                    transaction.show(allFmt);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * allFmt is hidden only when a tab other than 0 is selected.
     */
    private void hideFragments() {
        if (allFmt != null && index != 0) {
            transaction.hide(allFmt);
        }
    }

    /**
     * Opens the more panel at once. The keyboard is dropped and the expression container is closed
     * so that only one bottom panel shows. The list is then scrolled to the newest message.
     */
    public void showPush() {
        setTabSelection();

        et_content.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
        iv_hidden.setImageResource(R.drawable.icon_gray_down_arrow);
        ll_push.setVisibility(View.VISIBLE);

        ll_title.setVisibility(View.VISIBLE);
        view_hide.setVisibility(View.VISIBLE);

        iv_hidden.setVisibility(View.VISIBLE);
        mExpressionContainer.setVisibility(View.GONE);
        try {
            if (act.msgs.size() > 0) {
                act.mLayoutManager.scrollToPositionWithOffset(act.msgs.size() - 1, 0);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The expression panel appears 500 ms after the keyboard hide request, and the more panel is
     * closed at the same time.
     */
    public void showEmojiPush() {
        et_content.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ll_push.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                view_hide.setVisibility(View.VISIBLE);

                mExpressionContainer.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Closes the expression panel together with the more panel and the dimmed overlay.
     */
    public void hideEmojiPush() {
        ll_push.setVisibility(View.GONE);

        ll_title.setVisibility(View.GONE);
        view_hide.setVisibility(View.INVISIBLE);

        mExpressionContainer.setVisibility(View.GONE);
    }


    /**
     * Closes every bottom panel and scrolls to the newest message; setTabSelection runs first so
     * the child fragment state is reapplied before hiding.
     */
    public void hidePush() {

        setTabSelection();

        ll_push.setVisibility(View.GONE);

        ll_title.setVisibility(View.GONE);
        view_hide.setVisibility(View.INVISIBLE);

        iv_hidden.setVisibility(View.INVISIBLE);
        mExpressionContainer.setVisibility(View.GONE);
        try {
            if (act.msgs.size() > 0) {
                act.mLayoutManager.scrollToPositionWithOffset(act.msgs.size() - 1, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The null check lets the host call this before the view is bound.
     */
    public void hideBottomBoard() {
        if (ll_chat_board != null) {
            ll_chat_board.setVisibility(View.GONE);
        }
    }

    public void showBottomBoard() {
        if (ll_chat_board != null) {
            ll_chat_board.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all four tabs to the unselected icon and color, then highlights the one for index: 0
     * common, 1 pdu, 2 disport, 3 enterprise. The enterprise icon comes from a URL when one is set
     * and from a local drawable otherwise.
     */
    private void setTabState() {
        iv_common.setImageResource(R.drawable.ic_msg_top_all);
        tv_common.setTextColor(getResources().getColor(R.color.color_7a7e83));
        iv_pdu.setImageResource(R.drawable.ic_msg_type_pdu_unclick);
        tv_pdu.setTextColor(getResources().getColor(R.color.color_7a7e83));
        tv_disport.setTextColor(getResources().getColor(R.color.color_7a7e83));
        if (!StringUtils.isEmpty(ent_icon_unclick)) {
            ImageLoader.getInstance().displayImage(ent_icon_unclick, iv_ent_cmt,
                    ImageUtil.getSendMsgBtnTabBizUnclickOptionsInstance());
        } else {
            iv_ent_cmt.setImageResource(R.drawable.ic_top_orther);
        }

        tv_ent_cmt.setTextColor(getResources().getColor(R.color.color_7a7e83));
        tv_ent_cmt.setText(ent_text);

        switch (index) {
            case 0:
                iv_common.setImageResource(R.drawable.ic_msg_top_all_select);
                tv_common.setTextColor(getResources().getColor(R.color.color_theme));
                break;

            case 1:
                iv_pdu.setImageResource(R.drawable.ic_msg_type_pdu_click);
                tv_pdu.setTextColor(getResources().getColor(R.color.color_theme));
                break;
            case 2:
                tv_disport.setTextColor(getResources().getColor(R.color.color_theme));
                break;
            case 3:
                //企业自定义按钮由动态的企业图标的url决定
                if (!StringUtils.isEmpty(ent_icon_click)) {
                    ImageLoader.getInstance().displayImage(ent_icon_click, iv_ent_cmt,
                            ImageUtil.getSendMsgBtnTabBizClickOptionsInstance());
                } else {
                    iv_ent_cmt.setImageResource(R.drawable.ic_top_orther_select);
                }
                tv_ent_cmt.setTextColor(getResources().getColor(R.color.color_theme));
                break;
        }
    }

    /**
     * Focuses the field now and forces the keyboard 300 ms later. After the delay, non-empty text
     * swaps the more button for send and puts the caret at the end. The list scrolls to the newest
     * message immediately.
     */
    public void popupSoftKeyBoard() {
        et_content.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                if (et_content != null && et_content.getText() != null) {
                    if (et_content.getText().length() > 0) {
                        iv_more_type.setVisibility(View.GONE);
                        tv_send_text.setVisibility(View.VISIBLE);
                    }
                    et_content.setSelection(et_content.getText().toString().length());
                }
            }
        }, 300);

        try {
            if (act.msgs.size() > 0) {
                act.mLayoutManager.scrollToPositionWithOffset(act.msgs.size() - 1, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing focus also fires EtChangeListener, which closes the expression panel.
     */
    public void hideSoftKeyBoard() {
        et_content.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (visible) {
            Log.i(TAG, "显示键盘" + softKeybardHeight);
            if (!act.popSoftKey) {
                try {
                    if (act.msgs.size() > 0) {
                        act.mLayoutManager.scrollToPositionWithOffset(act.msgs.size() - 1, 0);
                    }
                } catch (Exception e) {
                }
            }
            act.popSoftKey = true;
        } else {
            act.popSoftKey = false;
        }
        // This plain scroll runs on every visible report, not only on the first one.
        if (visible && act.msgs.size() > 0) {
            act.listView.scrollToPosition(act.msgs.size() - 1);
        }
        if (tempSoftKeybardHeight > softKeybardHeight) {
            ll_push_nomal_temp.setVisibility(View.VISIBLE);
            iv_more_type.setVisibility(View.VISIBLE);
            tv_send_text.setVisibility(View.GONE);
        }

        tempSoftKeybardHeight = softKeybardHeight;
    }

    /**
     * Lets the host check whether a recording is in progress.
     */
    public boolean isActiveRecorder() {
        return isActiveRecorder;
    }

    public void setActiveRecorder(boolean activeRecorder) {
        isActiveRecorder = activeRecorder;
    }

    /**
     * Ends an active recording from outside the touch handler, with the same cancel or finish
     * broadcast as a finger release. The button is reset afterwards. It leaves the keep-screen-on
     * flag and recorderCountDown untouched.
     */
    public void finishRecorder() {
        if (isActiveRecorder) {
            didRecorderFinish();
            if (isCancel) {
                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
            } else {
                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
                intent1.putExtra("gno", act.gno);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
            }
            et_content_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector);
            et_content_audio_id.setText(getString(R.string.lb_clicking_talk));
            isActiveRecorder = false;
        }
    }

    /**
     * Opens the vote screen with the action string LocalReceiver listens for as bcType, plus the
     * group number.
     */
    public void publishVote() {
        Intent intent = new Intent(getActivity(), MyCallVoteAct.class);
        intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU");
        intent.putExtra("gno", act.gno);
        getActivity().startActivity(intent);
    }

    /**
     * Checks camera access first; on Android M and later it requests CAMERA with code 321, and
     * onRequestPermissionsResult continues from there; older versions get the settings dialog.
     */
    public void selectVideo() {
        if (!PermissionUtils.hasCanRecordVideo(act)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
                requestPermissions(mPermissionList, 321);
            } else {
                toPermissionSettingDialog(act, getString(R.string.lb_canmra_permmision));
            }
        } else {
            this.toVideoRecordAct();
        }
    }

    /**
     * The "V" and "S" extras, together with the group, choose how NewCreateTwAct opens.
     */
    private void toVideoRecordAct() {
        Intent intent = new Intent(getActivity(), NewCreateTwAct.class);
        intent.putExtra("fromTp", "V");
        intent.putExtra("fromWhere", "S");
        intent.putExtra("gp", act.gp);
        startActivity(intent);
    }

    public void selectLocation() {
        Intent intent = new Intent(getActivity(), CreateLocationAct.class);
        intent.putExtra("gp", act.gp);
        getActivity().startActivity(intent);
    }

    public void sendRedPacket() {
        IntentUtils.enterCreateRedPacket(act, token_type, act.gp);
    }



    /**
     * Same screen as the video path but with fromTp "P".
     */
    public void sendTw() {
        Intent intent = new Intent(getActivity(), NewCreateTwAct.class);
        intent.putExtra("fromTp", "P");
        intent.putExtra("fromWhere", "S");
        intent.putExtra("gp", act.gp);

        startActivity(intent);
    }

    public void sendNews() {
        IntentUtils.enterCreateNews(act, token_type, act.gp);
    }

    /**
     * Stops with an error message when offline or when no group is loaded. For tp "10" groups
     * without a target oid, the oid comes from the contact stored for this group. If that contact
     * or its oid is missing, it returns without opening the screen or showing a message.
     */
    public void sendReward() {
        if (!mApp.isNetworkConnected() || act == null || act.gp == null) {
            DialogUtils.showMessage(getActivity(), getString(R.string.msg_err_1000));
            return;
        }
        Intent intent = new Intent(act, SendRewardAct.class);
        intent.putExtra("gno", act.gp.getGno());
        intent.putExtra("tp", act.gp.getTp());
        if ("10".equals(act.gp.getTp()) && StringUtils.isEmpty(act.gp.getTargetOid())) {
            Contact _c = ContactDao.getContactByGno(mApp.db, act.gp.getGno());
            if (_c == null || StringUtils.isEmpty(_c.getOid())) {
                return;
            }
            intent.putExtra("oid", _c.getOid());
        } else {
            intent.putExtra("oid", act.gp.getTargetOid());
        }


        startActivity(intent);
    }


    //初始化按钮状态
    void initBtnState() {
        Const.msgBtnState = new ArrayMap<>();
        btnBizResp = MsgBtnStateResp.fromJson(btnStateCache);
        if (btnBizResp != null && btnBizResp.getGmts() != null) {
            List<MsgBtnState> arr = btnBizResp.getGmts();
            if (arr != null && arr.size() > 0) {
                for (MsgBtnState item : arr) {
                    Const.msgBtnState.put(item.getTp(), item);
                }
            }
        }
        if ("25".equals(act.gp.getTp())) {
            ll_common.setOnClickListener(pageSelectListen);
            // In tp "25" groups, only the group's owner (user uoid equal to group oid) gets
            // listeners on the other tabs; those tabs stay hidden either way.
            if (act.user != null && act.gp != null && !StringUtils.isEmpty(act.user.getUoid()) && !StringUtils.isEmpty(act.gp.getOid()) && act.user.getUoid().equals(act.gp.getOid())) {
                ll_pdu.setOnClickListener(pageSelectListen);
                ll_disport.setOnClickListener(pageSelectListen);
                ll_ent_cmt.setOnClickListener(pageSelectListen);
                ll_pdu.setVisibility(View.INVISIBLE);
                ll_disport.setVisibility(View.INVISIBLE);
                ll_ent_cmt.setVisibility(View.GONE);
            } else {
                index = 0;
                ll_pdu.setVisibility(View.INVISIBLE);
                ll_disport.setVisibility(View.INVISIBLE);
                ll_ent_cmt.setVisibility(View.INVISIBLE);
            }
        } else if ("Y".equals(act.gp.getIsPublic())) {
            // Public groups select the enterprise tab, hide the other three and remove their
            // listeners.
            index = 3;
            ll_common.setVisibility(View.GONE);
            ll_pdu.setVisibility(View.GONE);
            ll_disport.setVisibility(View.GONE);
            view_site.setVisibility(View.VISIBLE);
            ll_common.setOnClickListener(null);
            ll_pdu.setOnClickListener(null);
            ll_disport.setOnClickListener(null);
        } else if ("BS".equals(act.gp.getOtp())) {
            index = 0;
            ll_pdu.setVisibility(View.INVISIBLE);
            ll_disport.setVisibility(View.INVISIBLE);
            ll_ent_cmt.setVisibility(View.INVISIBLE);
        } else {
            ll_common.setOnClickListener(pageSelectListen);
            ll_pdu.setOnClickListener(pageSelectListen);
            ll_disport.setOnClickListener(pageSelectListen);
            ll_common.setVisibility(View.VISIBLE);
            ll_pdu.setVisibility(View.INVISIBLE);
            ll_disport.setVisibility(View.INVISIBLE);
            view_site.setVisibility(View.GONE);
        }
        // The enterprise tab is clickable in every group kind except tp "25".
        if (!"25".equals(act.gp.getTp())) {
            ll_ent_cmt.setOnClickListener(pageSelectListen);
        }
        setTabSelection();
    }

    /**
     * Handles the local broadcasts registered in initView; each recognised action is handled in
     * its own branch, which returns when done.
     */
    protected class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The start notice needs no UI work, because the touch handler has already switched to
            // the recording state.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_START".equals(intent.getAction())) {
                return;
            }
            // End of a recording reported by the service. The keep-screen-on flag and this
            // fragment's popup are cleared before the group check. A finish carrying another
            // group's number therefore still resets this UI but is not saved here.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {
                Log.i(TAG, "服务通知UI结束录音");
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (isActiveRecorder) {
                    didRecorderFinish();
                    isActiveRecorder = false;
                }

                String uri = intent.getStringExtra("amrUri");
                int time = intent.getIntExtra("amrTime", 0);
                String cancel = intent.getStringExtra("cancel");
                String gno = intent.getStringExtra("gno");
                if (gno != null && !gno.equals(act.gno)) return;
                // A length of 1 second or less is never sent; the cancel extra "Y" chooses between
                // the cancelled and too-short messages.
                if (time <= 1) {
                    if ("Y".equals(cancel)) {
                        DialogUtils.showMessage(act, getString(R.string.lb_audio_cancel));
                    } else {
                        DialogUtils.showMessage(act, getString(R.string.lb_short_time));
                    }
                } else {
                    //插入记录
                    GMsg msg = GetMsgUtils.createAudioMsg(uri, time, act.gp);
                    MsgDao.saveTempGmsg(mApp.db, msg);
                    FollowUtils.updateGpLastMsg(act, act.gp.getGno());
                    Intent broadcastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
                    broadcastIntent.putExtra("msg", msg);
                    // This one goes through the global sendBroadcast with the message attached,
                    // limited to this app's package; the other refresh notices use
                    // LocalBroadcastManager. Receivers must register on the matching channel.
                    broadcastIntent.setPackage(act.getPackageName());
                    act.sendBroadcast(broadcastIntent);
                    Intent intentRecent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(act).sendBroadcast(intentRecent);
                    Intent intentTem = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + act.gp.getGno());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentTem);
                    Intent service = new Intent(act, GroupMsgSendAudioService.class);
                    service.putExtra("gno", msg.getGno());
                    act.startService(service);
                }
                // When a finish reports amrTime 60 while the finger is still down, a new recording
                // starts at once. The steps match ACTION_DOWN: popup, pause and record broadcasts,
                // and a fresh 60-second timer. Holding for 70 seconds thus yields a 60-second
                // message followed by a second recording.
                if (isPressRecorder && time == 60) {
                    isActiveRecorder = true;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    et_content_audio_id.setText(getString(R.string.lb_move_end));
                    et_content_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);
                    didRecorderProgressing();
                    Intent recorderPause = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(recorderPause);
                    Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                    if (audioCountDown != null) {
                        audioCountDown.cancel();
                        audioCountDown = null;
                    }
                    audioCountDown = new AudioCountDown(60 * 1000, 1000);
                    audioCountDown.start();
                }

                return;
            }
            // Restarts a 10-second countdown with one-second ticks; any running one is cancelled
            // first so only one updates the popup.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN".equals(intent.getAction())) {
                if (recorderCountDown != null) {
                    recorderCountDown.cancel();
                    recorderCountDown = null;
                }
                recorderCountDown = new RecorderCountDown(10 * 1000, 1000);
                recorderCountDown.start();
                return;
            }
            // The service has written the button list to cache, so it is read again and the tabs
            // are rebuilt.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE".equals(intent.getAction())) {
                // The service has just cached the first button list; initView found none.
                btnStateCache = mApp.getCacheString("MsgBtnState_TAG");
                initBtnState();
                return;
            }
            // Member chosen in the mention screen: its oid becomes atOid and its name plus a space
            // is appended, then the keyboard is raised. setText replaces the whole text with a
            // longer one, and the text ends in a space, so the watcher does not reopen the
            // chooser.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER".equals(intent.getAction())) {
                String str = "";
                contact = (Contact) intent.getSerializableExtra("contact");
                if (contact != null) {
                    atOid = contact.getOid();
                    atPeopleBack = true;
                    popupSoftKeyBoard();

                    str = et_content.getText().toString().trim();
                    if (!StringUtils.isEmpty(str)) {
                        et_content.setText(str + contact.getNm() + " ");
                    } else {
                        et_content.setText(contact.getNm() + " ");
                    }

                }

                // After a mention, any delete key press clears the whole text once and removes
                // this listener; clearing the text also deletes the draft through the watcher.
                // Returning false lets the key be handled normally too.
                et_content.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {//在此处实现一次性删除整个@
                            et_content.getText().clear();
                            et_content.setOnKeyListener(null);
                        }
                        return false;
                    }
                });
                return;
            }
            // Long press on a member in this group's list. A name of the form "abc##123" splits
            // into name "abc" and atOid "123" and clears contact. A name without "##" leaves atOid
            // as it was.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + act.gp.getGno()).equals(intent.getAction())) {
                name = (String) intent.getSerializableExtra("nm");

                if (name.indexOf("##") > -1) {
                    String[] names = name.split("##");
                    if (names.length > 1) {
                        contact = null;
                        name = names[0];
                        atOid = names[1];
                    }
                }

                // Switches the bar to text mode and appends "@name " before raising the keyboard.
                et_content.setVisibility(View.VISIBLE);
                et_content_audio_id.setVisibility(View.GONE);
                iv_audio_switch_id.setImageResource(R.drawable.icon_audiorecord_btn);
                String str = et_content.getText().toString().trim();
                if (!StringUtils.isEmpty(str)) {
                    et_content.setText(str + "@" + name + " ");
                } else {
                    et_content.setText("@" + name + " ");
                }
                popupSoftKeyBoard();
                return;
            }
            // The pms code is passed unchanged to PermissionUtils to show the matching message.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                int pms = intent.getIntExtra("pms", 0);
                PermissionUtils.showPermissionMsg(getActivity(), pms);
                return;
            }

            //投票个人或群组
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU".equals(intent.getAction())) {
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                MsgDao.saveGmsg(mApp.db, msg);
                List<GMsg> gMsgList = new ArrayList<>();
                gMsgList.add(msg);
                Intent intentRecent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
                LocalBroadcastManager.getInstance(act).sendBroadcast(intentRecent);

                Intent service = new Intent(act, ChatGrpService.class);
                service.putExtra("gno", act.gno);
                act.startService(service);
                return;
            }

            // Registered but handled as a no-op.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GAG".equals(intent.getAction())) {

                return;
            }


        }
    }


    /**
     * 音量录制的秒倒计时
     */
    private class AudioCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isPressRecorder) {
                long second = (60 - millisUntilFinished / 1000);
                if (second < 10) {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:0" + String.valueOf(second));
                } else {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:" + String.valueOf(second));
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Shows the whole seconds remaining, for example 7,400 ms as "7", in the popup's countdown
     * view while a recording is active; its finish callback is empty.
     */
    private class RecorderCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RecorderCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isActiveRecorder) {
                vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.VISIBLE);
                ((TextView) vPop.findViewById(R.id.fl_recording_countTime_id)).setText(String.valueOf(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {


        }
    }

    /**
     * Drives hold-to-talk. A press checks permissions, then starts recording and returns true so
     * the later move and up events keep coming here. Dragging above the cancel line arms cancel.
     * Release sends either the cancel or the finish broadcast and resets the button.
     */
    private class AudioTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null) {
                final TextView et_content_audio_id = (TextView) v;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // While getRecordState() returns -2 the press is refused; the record
                    // permission is requested with code 8 only when hasCanRecordAudio also reports
                    // it missing.
                    if (PermissionUtils.getRecordState() == -2) {
                        if (!PermissionUtils.hasCanRecordAudio(getActivity())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
                                requestPermissions(mPermissionList, 8);
                            } else {
                                toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_record_audio));
                            }
                        }
                        return false;
                    }

                    // Storage read and write are requested with code 2; recording does not start
                    // on this press even if they are later granted.
                    if (!MyAlbumAct.checkReadPermissions(getActivity())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            requestPermissions(mPermissionList, 2);
                        } else {
                            toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
                        }
                        return false;
                    }

                    isPressRecorder = true;
                    // If a recording was already restarted automatically, no second one is started
                    // and the handler falls through to return false.
                    if (!isActiveRecorder) {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        isActiveRecorder = true;
                        et_content_audio_id.setText(getString(R.string.lb_move_end));
                        et_content_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);
                        didRecorderProgressing();
                        // The pause broadcast goes out before the record broadcast, and the
                        // 60-second elapsed timer is restarted from zero.
                        Intent intentPuase = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentPuase);
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        audioCountDown = new AudioCountDown(60 * 1000, 1000);
                        audioCountDown.start();
                        return true;
                    }

                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Cleared before anything else, so an automatic restart is not triggered after
                    // release.
                    isPressRecorder = false;
                    if (isActiveRecorder) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        didRecorderFinish();
                        // isCancel is not reset on release; the next ACTION_MOVE recomputes it.
                        if (isCancel) {
                            Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                        } else {
                            Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
                            intent1.putExtra("gno", act.gno);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                        }
                        et_content_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector);
                        et_content_audio_id.setText(getString(R.string.lb_clicking_talk));
                        isActiveRecorder = false;
                        if (recorderCountDown != null) {
                            recorderCountDown.cancel();
                            recorderCountDown = null;
                        }
                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // Cancel is armed when v.getY() - event.getY() exceeds 90 px. For a view at
                    // y = 0 in its parent, that means the finger is more than 90 px above the
                    // view's top edge. Moving back below the line clears isCancel and restores the
                    // recording popup.
                    if (isActiveRecorder) {
                        float y;
                        y = event.getY();
                        if (v.getY() - y > 90) {
                            isCancel = true;
                            didRecorderCancel();
                            return true;
                        }
                        if (isCancel == true) {
                            didRecorderProgressing();
                        }
                        isCancel = false;
                        return true;
                    }
                }

            }

            return false;
        }
    }

    /**
     * Any focus change closes the expression panel. Anonymous users are sent to LoginAct and lose
     * focus. For other users, gaining focus closes the more panel, except in tp "25" groups.
     */
    private class EtChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            hideEmojiPush();
            if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                startActivity(new Intent(getActivity(), LoginAct.class));
                et_content.clearFocus();
            } else {
                if (!"25".equals(act.gp.getTp())) {
                    if (hasFocus) {
                        hidePush();
                    }
                }
            }
        }
    }

    /**
     * Shows the send button while there is text, opens the mention screen when "@" is typed in tp
     * "25" or "20" groups, and keeps this group's draft in step with every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            beCall = true;
            Log.i(TAG, "=======" + s);
            if (count > beforeCount) {
                addedChar = true;
            } else {
                addedChar = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "=====" + s);
            beforeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtils.isEmpty(s.toString())) {
                iv_more_type.setVisibility(View.GONE);
                tv_send_text.setVisibility(View.VISIBLE);
                // Fires only when "@" is the last character and was just added, for example "hi@"
                // with "@" at index 2. beCall is reset so one typing event opens the screen once,
                // and the 200 ms delay gives the keyboard time to close first.
                if ((act.gp.getTp().equals("25") || act.gp.getTp().equals("20")) && s.toString().lastIndexOf("@") == s.toString().length() - 1 && beCall && addedChar) {
                    beCall = false;
                    hideSoftKeyBoard();
                    isadmin = act.isAdmin;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(act, AtPersonAct.class);
                            intent.putExtra("gp", act.gp);
                            intent.putExtra("isAdmin", isadmin);
                            act.startActivity(intent);
                        }
                    }, 200);

                }
                // Each non-empty edit rewrites the draft with the full text and any pending
                // mention oid, then tells listeners that this group's draft changed.
                DraftMsg draftMsg = new DraftMsg();
                draftMsg.setGno(act.gp.getGno());
                draftMsg.setTxt(s.toString());
                if (atOid != null) {
                    draftMsg.setAtOid(atOid);
                }
                DraftMsgDao.save(mApp.db, draftMsg);
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
                intent.putExtra("gno", act.gno);
                LocalBroadcastManager.getInstance(act.mContext).sendBroadcast(intent);
            } else {
                // For empty text, non-admins still see the send button, while admins see the more
                // button; the draft is deleted.
                if (!act.isAdmin) {
                    iv_more_type.setVisibility(View.GONE);
                    tv_send_text.setVisibility(View.VISIBLE);
                } else {
                    iv_more_type.setVisibility(View.VISIBLE);
                    tv_send_text.setVisibility(View.GONE);
                }
                DraftMsgDao.deleteDraft(mApp.db, act.gp.getGno());
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
                intent.putExtra("gno", act.gno);
                LocalBroadcastManager.getInstance(act.mContext).sendBroadcast(intent);
            }
        }
    };

    /**
     * Shows a confirm dialog with msg. The dialog is created once per fragment and bound to the
     * first non-null context given. Its layout is set after show() so it replaces the content the
     * dialog installs when first shown.
     */
    public void showPermissionDialog(final Context mContext, final String msg) {
        if (mContext == null) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(mContext).create();
        }
        permissionDialog.show();
        permissionDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) permissionDialog.findViewById(R.id.tv_content)).setText(msg);
        TextView cancel = (TextView) permissionDialog.getWindow().findViewById(R.id.tv_sure);
        cancel.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
        // ValUtils.isShowScanCode is set before RichScanAct is started, so repeated taps while it
        // is true open nothing more.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                if (ValUtils.isShowScanCode) {
                    return;
                }
                ValUtils.isShowScanCode = true;
                Intent intent = new Intent(mContext, RichScanAct.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Continues the permission requests made in this fragment. Only the first result is checked,
     * so for code 2 only the first of the two storage permissions decides. An empty result array
     * is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // Code 321 comes from selectVideo: granting goes straight to recording, and refusal
            // opens the settings dialog.
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_canmra_permmision));
                } else {
                    this.toVideoRecordAct();
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
                }
            } else if (requestCode == 6) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_record_audio_new));
                }
            } else if (requestCode == 8) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_record_audio));
                }
            }
        }
    }
}
