/*
 * Binds one product-link message (a SyGoods) to a RecyclerView row and wires up what each tap on
 * the row does. The constructor looks up the row's views once, and fillData runs on every bind to
 * set images and text. Listeners read the bound item back from view tags when they are clicked.
 * Taps open the sender's profile or an in-app web page, start tracking and share-log services,
 * and, for the matching user, offer a confirmed take-down that deletes the message and announces
 * the removal through a local broadcast.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds direct references to the row's child views so each rebind skips the findViewById lookups.
 */
public class ProdsUrlView extends RecyclerView.ViewHolder {
    public ImageView iv_head;
    public TextView tv_name;
    public ImageView iv_image;
    public TextView tv_title;
    public ImageView iv_tag_img;
    public TextView tv_tag_title;
    public ImageView iv_off;
    public LinearLayout ll_item;

    public ProdsUrlView(View itemView) {
        super(itemView);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_tag_img = (ImageView) itemView.findViewById(R.id.iv_tag_img);
        tv_tag_title = (TextView) itemView.findViewById(R.id.tv_tag_title);
        iv_off = (ImageView) itemView.findViewById(R.id.iv_off);
        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
    }


    /**
     * Called on every bind, so each branch must reset whatever a previous item left on this reused
     * holder. listener receives the row position with "INTRO" when the name is tapped, and userId
     * decides whether the take-down button is shown.
     */
    public void fillData(final Context mContext, final SyGoods goods, final ProdsAdapter.IClickGoodsListListener listener, String type, List<PicWall> items, Map<String, Integer> img_map, LoginUser myUser, final int position, final String userId) {

        if (!StringUtils.isEmpty(goods.getImg())) {
            ImageLoader.getInstance().displayImage(goods.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        } else {
            iv_head.setImageResource(R.drawable.head_no);
        }
        // The item is stored as the view's tag, and the click handler reads it from the view
        // rather than from the captured parameter.
        iv_head.setTag(goods);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyGoods go = (SyGoods) v.getTag();
                if (go != null && go.getgMsg() != null) {
                    String token_type = null;
                    LoginResponse user = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
                    if (user != null && !StringUtils.isEmpty(user.getToken_type())) {
                        token_type = user.getToken_type();
                    }
                    // A stored token type of "anony" sends the user to login instead of the
                    // profile screen. A missing login record or an empty token type falls through
                    // to opening the profile.
                    if (token_type != null && "anony".equals(token_type)) {
                        IntentUtils.enterLogin(mContext);
                    } else {
                        Intent it = new Intent(mContext, FriendInfoAct.class);
                        it.putExtra("oid", go.getgMsg().getOid());
                        mContext.startActivity(it);
                    }
                    // The head-tap trace is only sent when the item has an oid, and the oid of the
                    // attached message goes in as "ext".
                    if (goods.getOid() != null) {
                        Intent clickIntent = new Intent(mContext, ClickActionTraceService.class);
                        clickIntent.putExtra("act", "TAP_HEAD_TJ");
                        clickIntent.putExtra("ext", go.getgMsg().getOid());
                        mContext.startService(clickIntent);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(goods.getNm())) {
            tv_name.setText(goods.getNm());
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, "INTRO");
                    }
                }
            });
        } else {
            // Clearing both the text and the listener keeps a recycled row from showing or acting
            // on the previous item's name.
            tv_name.setText("");
            tv_name.setOnClickListener(null);
        }
        if (goods != null) {
            // Cancelling the pending load and blanking the drawable first keeps a late image from
            // an earlier item out of this row, even when the new item has no pictures.
            ImageLoader.getInstance().cancelDisplayTask(iv_image);
            iv_image.setImageDrawable(null);
            if (!StringUtils.isEmpty(goods.getPics())) {
                List<String> images = new ArrayList<String>();
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                // pics holds a JSON array of URL strings, and only the first entry is shown. For
                // example, ["a.jpg","b.jpg"] loads a.jpg, while an empty array leaves the image
                // blank.
                images = DataGson.getInstance().fromJson(goods.getPics(), listType);
                if (images != null && images.size() > 0) {
                    ImageLoader.getInstance().displayImage(images.get(0), iv_image, ImageUtil.getImageOptionsInstance());
                }
            }
        }
        if (goods != null) {
            if (goods.getCon() != null) {
                tv_title.setText(goods.getCon());
            }
        }
        // An ls URL shows the tag icon. Without one the icon is GONE, so it takes up no space.
        if (goods.getLs() != null) {
            ImageLoader.getInstance().displayImage(goods.getLs(), iv_tag_img, ImageUtil.getImageOptionsInstance());
            iv_tag_img.setVisibility(View.VISIBLE);
        } else {
            iv_tag_img.setVisibility(View.GONE);
        }
        // With no lm label the tag falls back to the fixed text "web link".
        if (goods.getLm() != null) {
            tv_tag_title.setText(goods.getLm());
        } else {
            tv_tag_title.setText("网页链接");
        }
        // The whole row opens its url in TourNewsWebActivity, and nothing happens when url is
        // null.
        ll_item.setTag(goods);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyGoods ii_url = (SyGoods) view.getTag();
                if (ii_url != null) {
                    if (ii_url.getUrl() != null) {
                        Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                        intent.putExtra("msg", ii_url.getgMsg());
                        // The stored token is appended to the end of the URL only when
                        // "access_token" appears after position 0 and AdAct accepts the host. A
                        // URL ending in "access_token=" therefore gets the token value added
                        // straight after it.
                        if (ii_url.getUrl().indexOf("access_token") > 0 && AdAct.isEngineHost(ii_url.getUrl())) {
                            intent.putExtra("url", ii_url.getUrl() + LoginDao.getToken(ViewHolderUtils.getDb()));
                        } else {
                            intent.putExtra("url", ii_url.getUrl());
                        }
                        mContext.startActivity(intent);
                        // The first share record names the item's oid as sharer, and the record at
                        // the end of this handler names the message's oid. Each one is skipped
                        // when the message or its mid is missing.
                        if (ii_url.getgMsg() != null && ii_url.getgMsg().getMid() != null) {
                            logShareAction(mContext, ii_url.getgMsg().getMid(), "open_web", ii_url.getOid());
                        }
                        // The message's gmid goes to the click tracer as a "MSG_IN" event.
                        if (ii_url.getgMsg() != null && ii_url.getgMsg().getGmid() != null) {
                            Intent clickIntent = new Intent(mContext, ClickActionTraceService.class);
                            clickIntent.putExtra("act", "MSG_IN");
                            clickIntent.putExtra("ext", ii_url.getgMsg().getGmid());
                            mContext.startService(clickIntent);
                        }
                        if (ii_url.getgMsg() != null && ii_url.getgMsg().getMid() != null) {
                            logShareAction(mContext, ii_url.getgMsg().getMid(), "open_web", ii_url.getgMsg().getOid());
                        }
                    }
                }

            }
        });
        if (goods.getgMsg() != null) {
            // The take-down button appears only when userId matches the stored open id. Otherwise
            // it is INVISIBLE, which keeps its space in the layout so rows stay aligned.
            if (userId != null && userId.equals(LoginDao.getOpenId(ViewHolderUtils.getDb()))) {
                iv_off.setVisibility(View.VISIBLE);
            } else {
                iv_off.setVisibility(View.INVISIBLE);
            }
            // The message, not the goods, is tagged here, because the delete call and the
            // broadcast both need its gno and gmid.
            iv_off.setTag(goods.getgMsg());
            iv_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final GMsg msgItem = (GMsg) v.getTag();
                    DialogUtils.showConfirmDialog(mContext,
                            "确定要下架这个产品推荐？", false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is closed through the shared DialogUtils.myDialog
                                    // before the delete request starts.
                                    DialogUtils.myDialog.dismiss();
                                    LoadChatDataUtils.deleteMsg(mContext, msgItem, msgItem.getGno(),
                                            new ActionCallbackListener<EntityData>() {
                                                @Override
                                                public void onSuccess(EntityData data) {
                                                    // The action name has the group number appended, so
                                                    // only receivers registered for this group's action
                                                    // get the removal. The gmid extra tells them which
                                                    // message to drop.
                                                    Intent bcIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DEL_NEW_PRO" + msgItem.getGno());
                                                    bcIntent.putExtra("gmid", msgItem.getGmid());
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(bcIntent);
                                                }

                                                // A failed delete is ignored, so the row stays as it
                                                // is and no message is shown.
                                                @Override
                                                public void onFailure(String errorEvent, String message) {

                                                }
                                            });
                                }
                            }, null);
                }
            });
        }


    }

    /**
     * Asks LogShareService to record a share event. An empty mid sends nothing at all.
     */
    private void logShareAction(Context mContext, String mid, String type, String sharer) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }
        Intent ii = new Intent(mContext, LogShareService.class);
        ii.putExtra("mid", mid);
        ii.putExtra("tp", type);
        // tid is added only for a non-null sharer, so the service may receive records without it.
        if (sharer != null) {
            ii.putExtra("tid", sharer);
        }

        mContext.startService(ii);
    }
}
