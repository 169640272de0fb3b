/*
 * Shows a list of GMsg chat messages in a RecyclerView and picks a layout and holder class for
 * each message from its numeric tp code. getItemViewType turns each message into a view type and
 * makes two remaps: hidden non-9999 messages become 3333, and type 10 messages whose mid contains
 * "_rp" become 109. onCreateViewHolder inflates a layout and holder for that value.
 * onBindViewHolder works out the choice again from the message itself and casts the holder to
 * match, so all three if-chains must stay in step. Every holder's fillData gets the same shared
 * context, loader, user, group and permission state.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ActivityMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.AudioMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.FileMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsConfirmOkView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsConfirmView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsInfoBSView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsPayInfoView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsPaySuccessfulView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GameMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GameTypeMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodsInfoView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodsOffView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodskillView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.JlMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LRMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LocationMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LockMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NewTwMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NewsMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NotFriTipMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.PersonCardMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.PictureMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.RedpMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.RewardMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.SystemMsgView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.TextMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.TwRedpView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.UnKonwMsgTypeView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.VideoMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.VoteMessageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and binding always read the caller's current
     * list contents.
     */
    private List<GMsg> msgs;
    private Context context;
    private ImageLoader mLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions dis_options;
    private DisplayImageOptions head_options;

    /**
     * Handed to every holder on bind; setAdminIds swaps in a new list.
     */
    public List<String> adminIds;

    /**
     * Read once in the constructor from the login database and passed to every holder; later
     * changes to the stored id are not picked up by this adapter.
     */
    private String uoid;

    /**
     * Passed unchanged to each holder's fillData, together with token_type and forbidden.
     */
    private SyLR gp;

    private Map<String, View> viewMap;

    private LoginUser user;
    private MyApp mApp;

    private String token_type;

    public GroupForbidden forbidden;

    /**
     * mApp must be non-null because its db is read for uoid. The image options are fetched once
     * from ImageUtil; of them only head_options is passed on to the holders here.
     */
    public GpChatAdapter(MyApp mApp, Context context, List<GMsg> msgs, SyLR gp, List<String> adminIds, LoginUser user,
                         String token_type,GroupForbidden forbidden) {
        this.msgs = msgs;
        this.context = context;
        this.gp = gp;

        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
        options = ImageUtil.getImageOptionsInstance();
        dis_options = ImageUtil.getDiscoverImageOptionsInstance();
        uoid = LoginDao.getOpenId(mApp.db);
        viewMap = new HashMap<>();
        this.user = user;
        this.adminIds = adminIds;
        this.token_type = token_type;
        this.forbidden = forbidden;
        this.mApp = mApp;
    }

    /**
     * The id is the row position, so a row's id changes whenever messages are inserted or removed
     * above it.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null msgs list would throw NullPointerException here and in the other callbacks.
        return msgs.size();
    }

    /**
     * Maps a message to the view type that onCreateViewHolder switches on. For example, isShow "N"
     * with tp "80" gives 3333, isShow "N" with tp "9999" gives 9999, tp "10" with mid "x_rp" gives
     * 109, and tp "30" gives 30. A tp that is not a decimal integer, or null, makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        // With an empty list the method falls through to 0, which onCreateViewHolder treats like
        // any unrecognised type.
        if (msgs.size() > 0) {
            GMsg msg = msgs.get(position);
            int type = Integer.parseInt(msg.getTp());
            //不显示的消息：系统消息保留原类型，其余显示为非好友提示
            if ("N".equals(msg.getIsShow())) {
                if (Integer.parseInt("9999") == type) {
                    return Integer.parseInt(msg.getTp());
                } else {
                    return Integer.parseInt("3333");
                }
            } else {
                //mid 含 "_rp" 的类型 10 消息使用单独的视图类型
                if (Integer.parseInt("10") == type) {
                    // The null check comes first, so a type 10 message with no mid stays type 10
                    // instead of throwing.
                    if (msg.getMid() != null && msg.getMid().indexOf("_rp") > -1) {
                        return Integer.parseInt("109");
                    } else {
                        return 10;
                    }
                } else {
                    return Integer.parseInt(msg.getTp());
                }
            }
        }
        return 0;
    }

    /**
     * Does not read holder.getItemViewType(). It parses tp again and repeats the isShow and "_rp"
     * tests, so each branch here must cast to the same holder class that onCreateViewHolder built
     * for the value getItemViewType returned. If the two disagree, the cast throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GMsg msg = msgs.get(position);

        // Stays -1 for the first row, which has no previous message.
        long preLts = -1;
        if (position >= 1){
            //定义前一条消息的时间
            GMsg pre_msg = msgs.get(position - 1);
            //没有 glts 时按 5 分钟为单位取本地时间
            long preLt_prt = pre_msg.getGlts();
            // When the previous message has no positive glts, its lts is cut into 300000-unit
            // buckets by integer division. For example, lts 900000 and lts 1199999 both give 3. A
            // positive glts is used as it is.
            if (preLt_prt <= 0)
                preLt_prt = pre_msg.getLts() / (1000 * 60 * 5);

            preLts = preLt_prt;
        }

        // This is the raw tp, not the remapped view type, so 109 and 3333 never appear in this
        // chain. Type 50 has an empty branch below: its row gets the unknown-type holder from
        // onCreateViewHolder and is left unfilled.
        int viewType = Integer.parseInt(msg.getTp());
        // Mirrors the hidden-message rule in getItemViewType: 9999 gets SystemMsgView and every
        // other type gets NotFriTipMessageView, matching view type 3333.
        if ("N".equals(msg.getIsShow())) {
            if (Integer.parseInt("9999") == viewType) {
                SystemMsgView v = (SystemMsgView)holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            }else{
                NotFriTipMessageView v =(NotFriTipMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            }
        } else {
            // 666 is tested before the other types, as in onCreateViewHolder.
            if (Integer.parseInt("666") == viewType) {
                LockMessageView v = (LockMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("120") == viewType) {
                GameMessageView v = (GameMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("125") == viewType) {
                RedpMessageView v = (RedpMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("10") == viewType) {
                // Same "_rp" test as getItemViewType, so a holder created for 109 is cast to
                // TwRedpView and one created for 10 is cast to NewTwMessageView.
                if (msg.getMid() != null && msg.getMid().indexOf("_rp") > -1) {
                    TwRedpView v = (TwRedpView) holder;
                    v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
                } else {
                    NewTwMessageView v = (NewTwMessageView) holder;
                    v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
                }
            } else if (Integer.parseInt("301") == viewType) {
                GoodskillView v = (GoodskillView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("11") == viewType) {
                GoodsInfoView v = (GoodsInfoView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("302") == viewType) {
                GGoodsInfoBSView v = (GGoodsInfoBSView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("50") == viewType) {
                //类型 50 不填充数据
            } else if (Integer.parseInt("70") == viewType) {
                // Types 70 and 40 both use PersonCardMessageView, matching the shared name-card
                // layout in onCreateViewHolder.
                PersonCardMessageView v = (PersonCardMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("40") == viewType) {
                PersonCardMessageView v = (PersonCardMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("30") == viewType) {
                LocationMessageView v = (LocationMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("110") == viewType) {
                // Types 110 and 111 share PictureMessageView and the single-picture layout.
                PictureMessageView v = (PictureMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("111") == viewType) {
                PictureMessageView v = (PictureMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("80") == viewType) {
                TextMessageView v = (TextMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("121") == viewType) {
                GameTypeMessageView v = (GameTypeMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("9999") == viewType) {
                // Visible system messages take this branch; hidden ones were handled above with
                // the same holder class.
                SystemMsgView v = (SystemMsgView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("160") == viewType) {
                RewardMessageView v = (RewardMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("190") == viewType) {
                AudioMessageView v = (AudioMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("90") == viewType) {
                NewsMessageView v = (NewsMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("200") == viewType) {
                GGoodsPayInfoView v = (GGoodsPayInfoView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("210") == viewType) {
                GGoodsPaySuccessfulView v = (GGoodsPaySuccessfulView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("180") == viewType) {
                VoteMessageView v = (VoteMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("205") == viewType) {
                GGoodsConfirmView v = (GGoodsConfirmView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("211") == viewType) {
                GGoodsConfirmOkView v = (GGoodsConfirmOkView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            }else if (Integer.parseInt("230") == viewType) {
                VideoMessageView v = (VideoMessageView) holder;
               v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("75") == viewType) {
                LRMessageView v = (LRMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("300") == viewType) {
                FileMessageView v = (FileMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("55") == viewType) {
                GoodsOffView v = (GoodsOffView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("500") == viewType) {
                JlMessageView v = (JlMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else if (Integer.parseInt("250") == viewType) {
                ActivityMessageView v = (ActivityMessageView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            } else {
                // Catches every type with no branch of its own. This matches the final else in
                // onCreateViewHolder, so a new type must be added to both chains (and to
                // getItemViewType if it is remapped), or the cast here fails.
                UnKonwMsgTypeView v = (UnKonwMsgTypeView) holder;
                v.fillData(context, uoid, mLoader, head_options, msg, user, preLts, gp, adminIds, token_type, forbidden ,position);
            }

        }
    }

    /**
     * Builds one holder per view type. Inflating with the parent but attachToRoot false gives the
     * item the parent's layout params and leaves attaching to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 666 is matched first, before the 3333 and general chains.
        if (Integer.parseInt("666") == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_lock, parent, false);
            viewHolder = new LockMessageView(v);
        } else if (Integer.parseInt("3333") == viewType) {
            if(Integer.parseInt("9999") == viewType){
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_sys, parent, false);
                viewHolder = new SystemMsgView(v);
            }else{
                // View type 3333, which getItemViewType gives to hidden messages other than 9999,
                // gets the not-friend tip layout.
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_not_fri, parent, false);
                viewHolder = new NotFriTipMessageView(v);
            }
        } else {
            // Every view type other than 666 and 3333, including the raw tp values and the
            // remapped 109.
            if (Integer.parseInt("120") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_red_packet, parent, false);
                viewHolder = new GameMessageView(v);
            } else if (Integer.parseInt("125") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_red_p, parent, false);
                viewHolder = new RedpMessageView(v);
            } else if (Integer.parseInt("10") == viewType) {
                // Plain type 10 rows; the "_rp" variant arrives as 109 and is handled next.
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_tw, parent, false);
                viewHolder = new NewTwMessageView(v);
            } else if (Integer.parseInt("109") == viewType) {
                // 109 exists only through the remap in getItemViewType and pairs with the
                // TwRedpView cast in onBindViewHolder.
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_tw_red, parent, false);
                viewHolder = new TwRedpView(v);
            } else if (Integer.parseInt("301") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods, parent, false);
                viewHolder = new GoodskillView(v);
            } else if (Integer.parseInt("11") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.act_chat_goods_info, parent, false);
                viewHolder = new GoodsInfoView(v);
            } else if (Integer.parseInt("302") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_trip_share, parent, false);
                viewHolder = new GGoodsInfoBSView(v);
            } else if (Integer.parseInt("70") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_name_card, parent, false);
                viewHolder = new PersonCardMessageView(v);
            } else if (Integer.parseInt("40") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_name_card, parent, false);
                viewHolder = new PersonCardMessageView(v);
            } else if (Integer.parseInt("30") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_location, parent, false);
                viewHolder = new LocationMessageView(v);
            } else if (Integer.parseInt("110") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_single_pic, parent, false);
                viewHolder = new PictureMessageView(v);
            } else if (Integer.parseInt("111") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_single_pic, parent, false);
                viewHolder = new PictureMessageView(v);
            } else if (Integer.parseInt("80") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_text, parent, false);
                viewHolder = new TextMessageView(v);
            } else if (Integer.parseInt("121") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_paper_revice, parent, false);
                viewHolder = new GameTypeMessageView(v);
            } else if (Integer.parseInt("9999") == viewType) {
                // 9999 reaches here for both visible and hidden system messages, because
                // getItemViewType keeps 9999 even when isShow is "N".
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_sys, parent, false);
                viewHolder = new SystemMsgView(v);
            } else if (Integer.parseInt("160") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_send_reward, parent, false);
                viewHolder = new RewardMessageView(v);
            } else if (Integer.parseInt("190") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_audio, parent, false);
                viewHolder = new AudioMessageView(v);
            } else if (Integer.parseInt("90") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_news, parent, false);
                viewHolder = new NewsMessageView(v);
            } else if (Integer.parseInt("200") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_global_goods_pay_info, parent, false);
                viewHolder = new GGoodsPayInfoView(v);
            } else if (Integer.parseInt("210") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_pay_success_info, parent, false);
                viewHolder = new GGoodsPaySuccessfulView(v);
            } else if (Integer.parseInt("180") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_send_vote, parent, false);
                viewHolder = new VoteMessageView(v);
            } else if (Integer.parseInt("205") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_global_goods_confirm, parent, false);
                viewHolder = new GGoodsConfirmView(v);
            } else if (Integer.parseInt("211") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_confirm_ok, parent, false);
                viewHolder = new GGoodsConfirmOkView(v);
            }  else if (Integer.parseInt("230") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_video, parent, false);
                viewHolder = new VideoMessageView(v);
            } else if (Integer.parseInt("75") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_live_room, parent, false);
                viewHolder = new LRMessageView(v);
            } else if (Integer.parseInt("300") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_file, parent, false);
                viewHolder = new FileMessageView(v);
            } else if (Integer.parseInt("55") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_goods_off, parent, false);
                viewHolder = new GoodsOffView(v);
            } else if (Integer.parseInt("500") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_jl, parent, false);
                viewHolder = new JlMessageView(v);
            } else if (Integer.parseInt("250") == viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_activity, parent, false);
                viewHolder = new ActivityMessageView(v);
            } else {
                // Used for 0 (the empty-list fallback), 50, and any code not listed above;
                // onBindViewHolder fills this holder for unknown codes but leaves it empty for 50.
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_unknow, parent, false);
                viewHolder = new UnKonwMsgTypeView(v);
            }
        }
        // Every branch above assigns viewHolder, so a holder is always returned.
        return viewHolder;
    }


    /**
     * Only replaces the reference and notifies nothing, so rows already on screen keep the old
     * list until they are bound again.
     */
    public void setAdminIds(List<String> ids) {
        this.adminIds = ids;
    }

    /**
     * As with setAdminIds, the new value reaches a row only at its next onBindViewHolder.
     */
    public void setForbidden(GroupForbidden forbidden) {
        this.forbidden =forbidden;
    }
}
