/*
 * Static helpers for the promotional goods flow: a bottom sheet listing products, two text-input
 * dialogs, and three HTTP calls that save an order, save a new product and fetch product-creation
 * options. showGoodsView builds the sheet and stores it, its adapter and its buttons in static
 * fields, which reloadData and hideView later read, so those two need an earlier showGoodsView
 * call. The isShowOtherAct flag stops the publish and add buttons from opening the goods web page
 * twice. It is set on click and cleared by reloadData, by the dismiss listener from hideView, or
 * by a failed profile reload. Each network method reports through an ActionCallbackListener and
 * calls onFailure at once when offline.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.goods.GoodsView;
import cn.lanbebex.ldentrancetalkback.act.goods.GoodsViewAdapter;
import cn.lanbebex.ldentrancetalkback.act.my.MineUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.CreateProdOptionsResp;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodsUtils {


    /**
     * State shared by showGoodsView, reloadData and hideView. It always refers to the most
     * recently built sheet, since each showGoodsView call overwrites it.
     */
    public static GoodsView bottomView;
    public static GoodsViewAdapter adapter;
    public static RecyclerView lvGoods;
    /**
     * True from showGoodsView until the dismiss listener installed by hideView runs; hideView
     * registers nothing while it is false.
     */
    public static boolean showGoodsView;
    /**
     * Guards the publish and add buttons: after the first tap, further taps do nothing until this
     * is cleared again.
     */
    public static boolean isShowOtherAct;
    public static TextView tv_publish;
    public static TextView tv_choose;
    public static TextView tv_comfirm;
    public static TextView tv_add;

    /**
     * Builds and shows the goods bottom sheet. flag selects the editing layout with select-all,
     * confirm and publish buttons. prods is shared with the adapter and with the select-all and
     * confirm handlers, which set and read each product's choose flag. listener receives only the
     * chosen products.
     */
    public static void showGoodsView(final Context context, final List<ProdsModel> prods,
                                     final boolean flag, final boolean isChoose,
                                     final String recommend, String from,
                                     final String toNo, final DoorBpAdModel dm, final ActionCallbackListener<List<ProdsModel>> listener) {


        showGoodsView = true;
        isShowOtherAct = false;
        bottomView = new GoodsView(context, R.layout.layout_goods_view);
        bottomView.setCancelable(true);
        lvGoods = (RecyclerView) bottomView.findViewById(R.id.lv_goods);
        final TextView tv_cnt = (TextView) bottomView.findViewById(R.id.tv_cnt);
        final ImageView tv_req = (ImageView) bottomView.findViewById(R.id.tv_req);
        final TextView tv_tip = (TextView) bottomView.findViewById(R.id.tv_tip);

        tv_publish = (TextView) bottomView.findViewById(R.id.tv_publish);//发布
        tv_choose = (TextView) bottomView.findViewById(R.id.tv_choose);//选择
        tv_comfirm = (TextView) bottomView.findViewById(R.id.tv_comfirm);//确认选择
        tv_add = (TextView) bottomView.findViewById(R.id.tv_add);//添加
        // With prods null the count label keeps its layout text; otherwise it reads, for example,
        // 共 3 件促销品 for three products.
        if (prods != null) {
            tv_cnt.setText("共 " + prods.size() + " 件促销品");
        }

        LinearLayoutManager manager = new LinearLayoutManager(context);
        lvGoods.setLayoutManager(manager);
        // Stored statically so reloadData can later swap the list contents and redraw this same
        // adapter.
        adapter = new GoodsViewAdapter(context, prods, flag, isChoose, recommend, from);
        lvGoods.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_req.setVisibility(View.GONE);
        // An item tap starts ClickActionTraceService with a click trace when an ad model is given,
        // passing its mid and gno joined by ## (mid 5 and gno 9 give 5##9). It then calls
        // hideView.
        adapter.setOnItemClickListener(new GoodsViewAdapter.OnItemOnClickListener() {
            @Override
            public void onItemOnClick(int pos) {

                if (dm != null) {
                    Intent intent = new Intent(context, ClickActionTraceService.class);
                    intent.putExtra("act", "C_PD_BAR ");
                    intent.putExtra("ext", dm.getMid() + "##" + dm.getGno());
                    context.startService(intent);
                }

                GoodsUtils.hideView();
            }
        });
        // With flag set, a non-empty list shows select-all, confirm and add and hides the tip and
        // publish, while an empty list shows tip, publish, add and confirm and hides select-all.
        // Without flag only select-all and publish are hidden, and the other views keep their
        // layout visibility.
        if (flag) {
            if (prods != null && prods.size() > 0) {
                tv_tip.setVisibility(View.GONE);
                tv_publish.setVisibility(View.GONE);
                tv_comfirm.setVisibility(View.VISIBLE);
                tv_choose.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.VISIBLE);
            } else {
                tv_tip.setVisibility(View.VISIBLE);
                tv_publish.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.VISIBLE);
                tv_comfirm.setVisibility(View.VISIBLE);
                tv_choose.setVisibility(View.GONE);
            }
        } else {
            tv_choose.setVisibility(View.GONE);
            tv_publish.setVisibility(View.GONE);
        }

        tv_publish.setOnClickListener(new View.OnClickListener() {//发布
            @Override
            public void onClick(View v) {
                // Reads the cached login user. With no promotion URL stored it reloads the profile
                // first; otherwise it opens the URL with the login token appended straight away.
                if (!isShowOtherAct) {
                    isShowOtherAct = true;
                    final LoginUser loginUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                    if (StringUtils.isEmpty(loginUser.getPromotionProdUrl())) {
                        reloadUserData(context, toNo);
                    } else {
                        LinkUtils.toGoodsWeb(context, loginUser.getPromotionProdUrl() + LoginDao.getToken(ViewHolderUtils.getDb()), toNo);
                    }
                }
            }
        });
        tv_choose.setOnClickListener(new View.OnClickListener() {//全选
            @Override
            public void onClick(View v) {
                // Requires prods to be non-null. Marks every product chosen and redraws the list.
                for (int i = 0; i < prods.size(); i++) {
                    prods.get(i).setChoose(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        tv_comfirm.setOnClickListener(new View.OnClickListener() {//确定选择
            @Override
            public void onClick(View v) {
                // Collects the chosen products in list order; with three products of which only
                // the second is chosen, the listener gets a one-element list. With none chosen a
                // prompt is shown and the sheet stays open.
                List<ProdsModel> list = new ArrayList<>();
                for (int i = 0; i < prods.size(); i++) {
                    ProdsModel prodsModel = prods.get(i);
                    if (prodsModel.isChoose()) {
                        list.add(prodsModel);
                    }
                }
                if (list.size() > 0) {
                    GoodsUtils.hideView();
                    listener.onSuccess(list);
                } else {
                    DialogUtils.showMessage(context, "请选择促销品");
                }

            }
        });
        // Same path as publish: use the cached promotion URL if present, otherwise run
        // reloadUserData before opening the page.
        tv_add.setOnClickListener(new View.OnClickListener() {//添加
            @Override
            public void onClick(View v) {
                if (!isShowOtherAct) {
                    isShowOtherAct = true;
                    final LoginUser loginUserInfo = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                    if (StringUtils.isEmpty(loginUserInfo.getPromotionProdUrl())) {
                        reloadUserData(context, toNo);
                    } else {
                        LinkUtils.toGoodsWeb(context, loginUserInfo.getPromotionProdUrl() + LoginDao.getToken(ViewHolderUtils.getDb()), toNo);
                    }
                }
            }
        });

        bottomView.show();
    }



    /**
     * 重新加载信息
     */
    private static void reloadUserData(final Context context, final String toNo) {
        // Shows a progress dialog and fetches the user profile. On success the user is saved, the
        // contact entry for the user's own id gets the fetched head image and name, and the goods
        // page opens. A null user or a failed fetch clears isShowOtherAct so the publish and add
        // buttons respond again.
        DialogUtils.showProgress("", context, "", false);
        MineUtils.loadUsrInfo(context, new ActionCallbackListener<LoginUser>() {
            @Override
            public void onSuccess(LoginUser loginUser) {
                if (loginUser != null) {
                    if (!StringUtils.isEmpty(loginUser.getBkImg())) {
                        loginUser.setBkImg(loginUser.getBkImg());
                    }
                    // The promotion URL opened below is read from the record returned by
                    // saveLoginUserInfo rather than from the fetched object.
                    LoginUser saveLoginUser = UserProfileDao.saveLoginUserInfo(ViewHolderUtils.getDb(), loginUser);

                    //本身更新自己的头像和昵称
                    ContactDao.setUserHeadImgAndName(ViewHolderUtils.getDb(), loginUser.getUoid(), loginUser.getImg(), loginUser.getNm());

                    LinkUtils.toGoodsWeb(context, saveLoginUser.getPromotionProdUrl()
                            + LoginDao.getToken(ViewHolderUtils.getDb()), toNo);
                } else {
                    isShowOtherAct = false;
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isShowOtherAct = false;
            }
        });
    }


    /**
     * Refreshes the open sheet with a new product list. It updates the count, hides the tip and
     * publish, shows confirm, select-all and add only when the list has items, clears
     * isShowOtherAct and replaces the adapter's items. Needs bottomView and adapter from an
     * earlier showGoodsView call.
     */
    public static void reloadData(List<ProdsModel> prods) {
        final TextView tv_cnt = (TextView) bottomView.findViewById(R.id.tv_cnt);
        final TextView tv_tip = (TextView) bottomView.findViewById(R.id.tv_tip);

        if (prods != null) {
            tv_cnt.setText("共 " + prods.size() + " 件促销品");
        }

        tv_tip.setVisibility(View.GONE);
        if (tv_publish != null) {
            tv_publish.setVisibility(View.GONE);
        }
        if (prods != null && prods.size() > 0) {
            if (tv_comfirm != null) {
                tv_comfirm.setVisibility(View.VISIBLE);
            }
            if (tv_choose != null) {
                tv_choose.setVisibility(View.VISIBLE);
            }
            if (tv_add != null) {
                tv_add.setVisibility(View.VISIBLE);
            }
        }
        isShowOtherAct = false;
        // Replaces the contents of the adapter's existing list in place instead of building a new
        // adapter, so the same RecyclerView binding just redraws.
        adapter.list.clear();
        adapter.list.addAll(prods);
        adapter.notifyDataSetChanged();
    }

    /**
     * Registers a dismiss listener on the current sheet that clears showGoodsView and
     * isShowOtherAct once the sheet is dismissed. Nothing is registered when there is no sheet or
     * showGoodsView is already false.
     */
    public static void hideView() {
        if (bottomView != null && showGoodsView) {
            bottomView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    GoodsUtils.showGoodsView = false;
                    isShowOtherAct = false;
                }
            });
        }
    }


    /**
     * Shows a non-cancelable input dialog with the given hint and optional prefilled text. The key
     * listener swallows the back key, so the dialog closes only through cancel or confirm, and
     * confirm passes the text, possibly empty, to the listener.
     */
    public static void showInputDialog(final Context context, String hint, String text, final ActionCallbackListener<String> listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View view = View.inflate(context, R.layout.dialog_show_input, null);
        // The layout is set on the dialog's window, so its child views are looked up through
        // getWindow() below.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        ImageView iv_cancel = (ImageView) dialog.getWindow().findViewById(R.id.iv_cancel);
        final EditText et_content = (EditText) dialog.getWindow().findViewById(R.id.et_content);
        TextView tv_cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) dialog.getWindow().findViewById(R.id.tv_confirm);

        et_content.setHint(hint);
        if (text != null && text.length() > 0) {
            et_content.setText(text);
            // Puts the cursor after the prefilled text; null or empty text leaves the field
            // showing only the hint.
            et_content.setSelection(et_content.getText().length());
        }
        // Both buttons hide the soft keyboard before dismissing, so the keyboard requested in
        // onShow does not stay up after the dialog is gone.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                listener.onSuccess(et_content.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // The keyboard is requested on show, once the edit text is attached to a window.
            @Override
            public void onShow(DialogInterface dialog) {
                // 显示软键盘
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        dialog.show();
    }

    /**
     * Same dialog as the other overload, but confirm first checks the text length against length.
     * Text that is too long shows tip and keeps the dialog open without calling the listener.
     */
    public static void showInputDialog(final Context context, String hint, String text, final int length, final String tip, final ActionCallbackListener<String> listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View view = View.inflate(context, R.layout.dialog_show_input, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        ImageView iv_cancel = (ImageView) dialog.getWindow().findViewById(R.id.iv_cancel);
        final EditText et_content = (EditText) dialog.getWindow().findViewById(R.id.et_content);
        TextView tv_cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) dialog.getWindow().findViewById(R.id.tv_confirm);

        et_content.setHint(hint);
        if (text != null && text.length() > 0) {
            et_content.setText(text);
            et_content.setSelection(et_content.getText().length());
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is inclusive: with length 10, ten characters pass and eleven show the
                // tip.
                if (et_content.length() > length) {
                    DialogUtils.showMessage(context, tip);
                } else {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    listener.onSuccess(et_content.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 显示软键盘
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        dialog.show();
    }

    /**
     * 保存下单
     */
    public static void saveOrder(final Context context, String id, String count, final String tp,
                                 String addrId, String rmk, String gno, final ActionCallbackListener<Payment> listener) {
        // Posts the order to the promotion order endpoint. When offline, onFailure(null, null) is
        // called at once and no request is made.
        if (!NetUtils.isNetworkConnected(context)) {
            listener.onFailure(null, null);
        } else {

            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/order/v2/savePromotionProdOrder");
            // Only non-null arguments become body parameters, so a null argument is left out of
            // the request entirely.
            if (id != null) {
                params.addBodyParameter("prodId", id);
            }
            if (count != null) {
                params.addBodyParameter("cnt", count);
            }
            if (tp != null) {
                params.addBodyParameter("tp", tp);
            }
            if (addrId != null) {
                params.addBodyParameter("addrId", addrId);
            }
            if (rmk != null) {
                params.addBodyParameter("rmk", rmk);
            }
            if(gno != null){
                params.addBodyParameter("gno", gno);
            }
            DialogUtils.showProgress("", context, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The progress dialog is dismissed first for every message, before the result
                    // is examined.
                    DialogUtils.disProgress("");
                    // A message with a null obj produces neither callback.
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                // Type 0 carries the response body. It succeeds only when the body
                                // parses and its error field is exactly the string "0"; otherwise
                                // the listener fails and a tip shows the server's error
                                // description when a payment was parsed.
                                Payment payment = Payment.fromJson(msg.obj.toString());
                                if (payment == null || !"0".equals(payment.getError())) {
                                    listener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, payment != null ? payment.getError_description() : null);
                                    return;
                                }
                                listener.onSuccess(payment);
                                break;
                            // Type 1 fails the listener and then passes the message to
                            // handleSyMessage; any other type only fails the listener.
                            case 1:
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg,context);
                                break;
                            default:
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 保存促销品
     */
    public static void saveGoods(final Context context, String pic, String nm, String cnt, String price,
                                 String tp, String types, String oPrice, String redeemRule, final ActionCallbackListener<Payment> listener) {
        // Posts a new promotional product. Every failure branch dismisses the shared progress
        // dialog before calling onFailure; the success branch only calls onSuccess.
        if (!NetUtils.isNetworkConnected(context)) {
            listener.onFailure(null, null);
        } else {

            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/promotion/addProd");

            // These seven fields are added whatever their values; redeemRule is added only when
            // non-null.
            params.addBodyParameter("pic", pic);
            params.addBodyParameter("nm", nm);
            params.addBodyParameter("cnt", cnt);
            params.addBodyParameter("price", price);
            params.addBodyParameter("tp", tp);
            params.addBodyParameter("types", types);
            params.addBodyParameter("oPrice", oPrice);
            if (redeemRule != null) {
                params.addBodyParameter("redeemRule", redeemRule);
            }

            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                Payment payment = Payment.fromJson(msg.obj.toString());
                                // Same success rule as saveOrder: the body must parse and carry
                                // error "0". The failure tip here is shown without a server
                                // message.
                                if (payment == null || !"0".equals(payment.getError())) {
                                    DialogUtils.disProgress("");
                                    listener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                    return;
                                }
                                listener.onSuccess(payment);
                                break;
                            case 1:
                                DialogUtils.disProgress("");
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg,context);
                                break;
                            default:
                                DialogUtils.disProgress("");
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 查询创建促销品所需要的
     */
    public static void getCreateProdOptions(final Context context,
                                                      final ActionCallbackListener<CreateProdOptionsResp> listener) {
        // Fetches the options needed to create a product, showing a progress dialog while the
        // request runs. When offline it fails at once without showing the dialog or sending a
        // request.
        if (!NetUtils.isNetworkConnected(context)) {
            listener.onFailure(null, null);
        } else {
            DialogUtils.showProgress("", context, "", false);
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context) + "/god/promotion/getCreateProdOptions");

            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The dialog is dismissed before anything else on every message, so the later
                    // disProgress calls in the branches repeat that step.
                    DialogUtils.disProgress("");
                    // As in the other handlers, a null message object produces neither callback.
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                CreateProdOptionsResp prodOptions = CreateProdOptionsResp.fromJson(msg.obj.toString());
                                // The response succeeds only when it parses into
                                // CreateProdOptionsResp and its error field is exactly "0";
                                // message types 1 and others fail as in saveOrder.
                                if (prodOptions == null || !"0".equals(prodOptions.getError())) {
                                    DialogUtils.disProgress("");
                                    listener.onFailure(null, null);
                                    LoadFuncUtils.showNetTip(context, null);
                                    return;
                                }
                                listener.onSuccess(prodOptions);
                                break;
                            case 1:
                                DialogUtils.disProgress("");
                                listener.onFailure(null, null);
                                LoadChatDataUtils.handleSyMessage(msg,context);
                                break;
                            default:
                                DialogUtils.disProgress("");
                                listener.onFailure(null, null);
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }
}
