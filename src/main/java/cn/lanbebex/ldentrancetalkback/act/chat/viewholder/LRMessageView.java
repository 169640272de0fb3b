/*
 * Binds a chat message that carries a live room into a row with a left and a right layout. The
 * room is read from the message body by LRoom.fromJson. fillData decides whether the date header
 * shows and then calls showMsg. showMsg parses the room again and picks a side through
 * ViewHolderUtils.msgIsRight. It fills only that side: avatar and identity through ChatFHeadUtil,
 * the room name, an ad marker, and either one picture or an auto-cycling image slider. Taps on the
 * room card or its top strip enter the room, and long presses open the message's action dialog.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.ChildAnimationExample;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * RecyclerView reuses this holder, so one instance may be bound to a message on either side. For
 * that reason each successful bind sets the visibility of both sides and of the picture views
 * explicitly.
 */
public class LRMessageView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Date header above the bubble. fillData also keeps the bound message in its tag.
     */
    public TextView tv_date;
    //left
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public LinearLayout ll_cmt_left;
    public RoundAngleFImageView iv_head_left_f;
    public SliderLayout slider_left;
    public TextView tv_bt_gno_left;
    //--right
    public TextView tv_name_right;
    public LinearLayout ll_msg_right;
    public LinearLayout ll_live_right;
    public RoundAngleFImageView iv_head_right_f;
    public View v_top_right;
    public View v_top_left;
    public SliderLayout slider;
    public TextView tv_bt_gno;

    public ImageView iv_intro_pic_right;
    public ImageView iv_intro_pic_left;

    public ImageView iv_ad_left;
    public ImageView iv_ad_right;
    public ImageView iv_fv_left;
    public ImageView iv_fv_right;

    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;
    public List<PicWall> pics;
    public Map<String, Integer> picIdexMap;
    // 过场动画类型
    public List<SliderLayout.Transformer> aniList;
    public TripImageGridAdapter tigAdapter;

    public LRMessageView(View itemView) {
        super(itemView);

        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        //left
        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
        ll_cmt_left = (LinearLayout) itemView.findViewById(R.id.ll_cmt_left);
        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        slider_left = (SliderLayout) itemView.findViewById(R.id.slider_left);
        tv_bt_gno_left = (TextView) itemView.findViewById(R.id.tv_bt_gno_left);
        //right
        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        // Right-side room card, the counterpart of ll_cmt_left. It carries the room in its tag and
        // holds the click and long-press listeners.
        ll_live_right = (LinearLayout) itemView.findViewById(R.id.ll_cmt_right);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        v_top_right = itemView.findViewById(R.id.v_top_right);
        v_top_left = itemView.findViewById(R.id.v_top_left);
        slider = (SliderLayout) itemView.findViewById(R.id.slider);
        tv_bt_gno = (TextView) itemView.findViewById(R.id.tv_bt_gno);
        iv_intro_pic_right = (ImageView) itemView.findViewById(R.id.iv_intro_pic_right);
        iv_intro_pic_left = (ImageView) itemView.findViewById(R.id.iv_intro_pic_left);
        iv_ad_left = (ImageView) itemView.findViewById(R.id.iv_ad_left);
        iv_ad_right = (ImageView) itemView.findViewById(R.id.iv_ad_right);

        tv_d_iden_left = (TextView) itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();


        // Holds 14 page transformers. Each slider starts with Accordion, and every later page
        // selection draws one of these at random.
        aniList = new ArrayList<>();
        aniList.add(SliderLayout.Transformer.Accordion);
        aniList.add(SliderLayout.Transformer.Background2Foreground);
        aniList.add(SliderLayout.Transformer.CubeIn);
        aniList.add(SliderLayout.Transformer.DepthPage);
        aniList.add(SliderLayout.Transformer.Fade);
        aniList.add(SliderLayout.Transformer.FlipHorizontal);
        aniList.add(SliderLayout.Transformer.Foreground2Background);
        aniList.add(SliderLayout.Transformer.RotateDown);
        aniList.add(SliderLayout.Transformer.RotateUp);
        aniList.add(SliderLayout.Transformer.Stack);
        aniList.add(SliderLayout.Transformer.Tablet);
        aniList.add(SliderLayout.Transformer.ZoomIn);
        aniList.add(SliderLayout.Transformer.ZoomOutSlide);
        aniList.add(SliderLayout.Transformer.ZoomOut);
    }

    @Override
    public void fillData(Context act, String uid, ImageLoader imageLoader, DisplayImageOptions imgOp, GMsg gMsg, LoginUser loginMySelf, long captain, SyLR gp, List<String> admins, String token_type, GroupForbidden forbidden, Integer position) {

        // When the body does not yield a room, nothing is touched, so the row keeps whatever an
        // earlier bind put into it.
        LRoom lRoom = LRoom.fromJson(gMsg.getMsg());
        if (lRoom == null) return;

        // Only groups whose gpTp is "60" can show a date header. Every other group type hides it.
        if ("60".equals(gp.getGpTp())) {
            tv_date.setTag(gMsg);
            // The header shows when lts is positive and captain is -1 or differs from the
            // message's glts. For example, with captain 1700 and glts 1700 it is hidden; with
            // captain -1 it shows for any lts > 0.
            if (gMsg.getLts() > 0 && (captain != gMsg.getGlts() || captain == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Messages from today show only the time with sdf_HHMM. Older ones show the date
                // as well, with sdf_YYYYMMDD_HHSS.
                if (DateUtil.isToday(gMsg.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(gMsg.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(gMsg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }

        // Side selection and the message body are handled by showMsg, which does its own parsing.
        showMsg(act, uid, imageLoader, imgOp, gMsg, loginMySelf, gp, admins, token_type, forbidden, position);
    }

    @Override
    public void showMsg(final Context act, String uid, ImageLoader imageLoader, DisplayImageOptions imgOp, final GMsg gMsg, final LoginUser loginMySelf, final SyLR gp, final List<String> admins, final String token_type, final GroupForbidden forbidden, final Integer position) {
        // showMsg is itself a CommonViewFill method, so it parses the body on its own instead of
        // taking the room from fillData. A null room leaves both sides as they were.
        final LRoom lRoom = LRoom.fromJson(gMsg.getMsg());
        if (lRoom == null) {
            return;
        }
        // msgIsRight decides the side from the group, admins, message, current uid and forbidden
        // state. Only the chosen layout is made visible.
        if (ViewHolderUtils.msgIsRight(gp, admins, gMsg, uid, forbidden)) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            //---title
            ChatFHeadUtil.setUserAvatar(act, loginMySelf, gp, gMsg, forbidden, admins, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);

            //---msg
            if (!StringUtils.isEmpty(lRoom.getNm())) {
                // The name is written only when it is non-empty. With an empty name the view keeps
                // the text it already held, which on a reused holder is the previous row's name.
                tv_bt_gno.setText(lRoom.getNm());
            }
            // An oid of exactly "8888" shows the ad marker. Any other value, including null, hides
            // it again so a reused row does not keep it.
            if ("8888".equals(gMsg.getOid())) {
                iv_ad_right.setVisibility(View.VISIBLE);
            } else {
                iv_ad_right.setVisibility(View.GONE);
            }

            // Copies the room's image list. A null or empty list leaves strList empty, which sends
            // control to the branch that hides both picture views.
            List<String> strList = new ArrayList<>();
            if (lRoom.getIgs() != null && lRoom.getIgs().size() > 0) {
                for (int i = 0; i < lRoom.getIgs().size(); i++) {
                    strList.add(lRoom.getIgs().get(i));
                }
            }

            // With no pictures, both the picture view and the slider are hidden.
            if (strList.size() > 0) {
                // Exactly one image goes to the plain ImageView. Two or more images use the
                // slider, and each case hides the other view.
                if (strList.size() == 1) {
                    iv_intro_pic_right.setVisibility(View.VISIBLE);
                    slider.setVisibility(View.GONE);
                    // The thumbnail URL is derived from the single image. It is loaded through the
                    // shared ImageLoader instance with high-quality options, not through the
                    // imageLoader and imgOp parameters.
                    String url = StringUtils.getThumbBmpUrl(strList.get(0));
                    ImageLoader.getInstance().displayImage(url, iv_intro_pic_right, ImageUtil.getHighImageOptionsInstance());
                } else {
                    iv_intro_pic_right.setVisibility(View.GONE);
                    slider.setVisibility(View.VISIBLE);
                    // Clears the slides from any earlier bind before adding new ones. Without
                    // this, a reused holder would append this room's images to the last room's.
                    slider.removeAllSliders();
                    // Keys are the string indexes. For three images the map holds "0", "1" and
                    // "2", each mapped to its URL.
                    HashMap<String, String> url_maps = new HashMap<String, String>();
                    for (int i = 0; i < strList.size(); i++) {
                        url_maps.put(i + "", strList.get(i));
                    }

                    // Slides are added in the HashMap's key iteration order. Each slide shows its
                    // index string as its caption.
                    for (String name : url_maps.keySet()) {
                        TextSliderView textSliderView = new TextSliderView(act);
                        textSliderView.description(name)
                                .image(url_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(null);
                        // Each slide gets a bundle whose "extra" value is the same index string as
                        // its caption.
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle()
                                .putString("extra", name);
                        slider.addSlider(textSliderView);
                    }
                    // Every rebuild starts from the Accordion transformer with a centred bottom
                    // indicator. The random choice below replaces it after the first page change.
                    slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    slider.setCustomAnimation(new ChildAnimationExample());
                    // The slider advances automatically every 5000 ms.
                    slider.setDuration(5000);
                    // Only onPageSelected does anything. The other two callbacks are required by
                    // the interface and are left empty.
                    slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (aniList != null && aniList.size() > 0) {
                                // nextInt(14) returns 0 to 13, so any of the listed transformers
                                // may be picked, including the one already in use.
                                int code = new Random().nextInt(aniList.size());
                                slider.setPresetTransformer(aniList.get(code));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } else {
                // No images: both the single view and the slider are hidden.
                iv_intro_pic_right.setVisibility(View.GONE);
                slider.setVisibility(View.GONE);
            }
            // A long press opens the message's action dialog. Returning true consumes the press,
            // so releasing it does not also run the click listener.
            ll_live_right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHolderUtils.showMoreDialog(act, gMsg, loginMySelf, gp, forbidden, position, admins, null, null, token_type);
                    return true;
                }
            });
            // The click listener reads the room from the view's tag at click time. It therefore
            // always uses the room from the latest bind, not one captured when the listener was
            // created.
            ll_live_right.setTag(lRoom);
            ll_live_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LRoom lr = (LRoom) view.getTag();
                    if (lr != null) {
                        // Rooms whose isService is "Y" open through enterLiveRoomProAct, which
                        // receives the whole room. All other rooms are entered by their gno alone.
                        if ("Y".equals(lr.getIsService())) {
                            LoadChatDataUtils.enterLiveRoomProAct(act, lr);
                        } else {
                            LoadChatDataUtils.enterRoom(act, lr.getGno(), null);
                        }
                    }
                }
            });
            // The top strip behaves like the card: its tag holds the same room and a tap takes the
            // same entry path.
            v_top_right.setTag(lRoom);
            v_top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LRoom lr = (LRoom) view.getTag();
                    if (lr != null) {
                        if ("Y".equals(lr.getIsService())) {
                            LoadChatDataUtils.enterLiveRoomProAct(act, lr);
                        } else {
                            LoadChatDataUtils.enterRoom(act, lr.getGno(), null);
                        }
                    }
                }
            });
            // The long press on the top strip opens the same dialog as on the card and consumes
            // the press in the same way.
            v_top_right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHolderUtils.showMoreDialog(act, gMsg, loginMySelf, gp, forbidden, position, admins, null, null, token_type);
                    return true;
                }
            });
        } else {
            // Mirrors the right-side branch using the left-side views, slider_left and
            // ll_cmt_left.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            //--title
            ChatFHeadUtil.setUserAvatar(act, loginMySelf, gp, gMsg, forbidden, admins, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);

            //--msg
            if (!StringUtils.isEmpty(lRoom.getNm())) {
                // As on the right, an empty name leaves the previous text in place.
                tv_bt_gno_left.setText(lRoom.getNm());
            }
            if ("8888".equals(gMsg.getOid())) {
                iv_ad_left.setVisibility(View.VISIBLE);
            } else {
                iv_ad_left.setVisibility(View.GONE);
            }

            List<String> strList = new ArrayList<>();
            if (lRoom.getIgs() != null && lRoom.getIgs().size() > 0) {
                for (int i = 0; i < lRoom.getIgs().size(); i++) {
                    strList.add(lRoom.getIgs().get(i));
                }
            }

            // Same picture rules as on the right: one image goes to iv_intro_pic_left, two or more
            // to slider_left, and none hides both.
            if (strList.size() > 0) {
                if (strList.size() == 1) {
                    iv_intro_pic_left.setVisibility(View.VISIBLE);
                    slider_left.setVisibility(View.GONE);
                    String url = StringUtils.getThumbBmpUrl(strList.get(0));
                    ImageLoader.getInstance().displayImage(url, iv_intro_pic_left, ImageUtil.getHighImageOptionsInstance());
                } else {
                    iv_intro_pic_left.setVisibility(View.GONE);
                    slider_left.setVisibility(View.VISIBLE);
                    // Removes the slides of the previous bind so images from different rooms are
                    // not mixed.
                    slider_left.removeAllSliders();
                    HashMap<String, String> url_maps = new HashMap<String, String>();
                    for (int i = 0; i < strList.size(); i++) {
                        url_maps.put(i + "", strList.get(i));
                    }

                    for (String name : url_maps.keySet()) {
                        TextSliderView textSliderView = new TextSliderView(act);
                        textSliderView.description(name)
                                .image(url_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(null);
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle()
                                .putString("extra", name);
                        slider_left.addSlider(textSliderView);
                    }
                    slider_left.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    slider_left.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    slider_left.setCustomAnimation(new ChildAnimationExample());
                    slider_left.setDuration(5000);
                    // On each page selection, picks a random transformer from aniList, exactly as
                    // the right-side slider does.
                    slider_left.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (aniList != null && aniList.size() > 0) {
                                int code = new Random().nextInt(aniList.size());
                                slider_left.setPresetTransformer(aniList.get(code));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } else {
                iv_intro_pic_left.setVisibility(View.GONE);
                slider_left.setVisibility(View.GONE);
            }

            // A long press on the left card opens the action dialog. Returning true keeps the
            // click listener from also firing.
            ll_cmt_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHolderUtils.showMoreDialog(act, gMsg, loginMySelf, gp, forbidden, position, admins, null, null, token_type);
                    return true;
                }
            });
            // The tag set here is what the click listener below reads back as the room to enter.
            ll_cmt_left.setTag(lRoom);
            ll_cmt_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LRoom lr = (LRoom) view.getTag();
                    if (lr != null) {
                        if ("Y".equals(lr.getIsService())) {
                            LoadChatDataUtils.enterLiveRoomProAct(act, lr);
                        } else {
                            LoadChatDataUtils.enterRoom(act, lr.getGno(), null);
                        }
                    }
                }
            });

            // The left top strip carries the same room and repeats the card's tap behaviour.
            v_top_left.setTag(lRoom);
            v_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LRoom lr = (LRoom) view.getTag();
                    if (lr != null) {
                        if ("Y".equals(lr.getIsService())) {
                            LoadChatDataUtils.enterLiveRoomProAct(act, lr);
                        } else {
                            LoadChatDataUtils.enterRoom(act, lr.getGno(), null);
                        }
                    }
                }
            });
            // A long press on the left top strip opens the same action dialog and consumes the
            // press.
            v_top_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHolderUtils.showMoreDialog(act, gMsg, loginMySelf, gp, forbidden, position, admins, null, null, token_type);
                    return true;
                }
            });
        }
    }
}
