/*
 * Builds and shows a contact sheet for one door from locally stored data. Phone contacts fill a
 * row list whose entries open the dialer, and door administrators fill a grid whose taps send a
 * friend request and then open a single chat. Both lists are read from the database on the calling
 * thread before the sheet is shown. Each section is hidden when its list is null or empty, and
 * when neither list has entries only the empty-state view is shown.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.dopen.DContactModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Static helper that builds the door contact sheet. Each call inflates with its own context.
 */
public class DViewUtils {
    /**
     * 显示联系方式和管理员对话框
     *
     * @param context 上下文
     * @param doorNo  门编号
     */
    public static void showPmanagementView(final Context context, final String doorNo) {
        final PManagementView bottomView = new PManagementView(context, R.layout.layout_contact_pop);
        LinearLayout layoutPhone = (LinearLayout) bottomView.findViewById(R.id.ll_phone);
        MyGridView gvManager = (MyGridView) bottomView.findViewById(R.id.gv_manager);
        LinearLayout llPhone = (LinearLayout) bottomView.findViewById(R.id.ll_p);
        LinearLayout llManager = (LinearLayout) bottomView.findViewById(R.id.ll_m);
        LinearLayout ll = (LinearLayout) bottomView.findViewById(R.id.ll_n);
        // Stays true only while both the contact list and the admin list are null or empty; either
        // non-empty list clears it.
        boolean isNoData = true;
        // The inflater is created from this call's context and is not kept after the call.
        final LayoutInflater inflater = LayoutInflater.from(context);

        final DbManager db = x.getDb(MyApp.daoConfig);
        // Contacts for doorNo come from the local database only; nothing is fetched from the
        // network in this method.
        List<DContactModel> contacts = DoorDao.findDoorContactList(db, doorNo);
        if (contacts != null && contacts.size() > 0) {
            isNoData = false;
            // Clears any rows already in the container so that it holds exactly the contacts from
            // this query.
            layoutPhone.removeAllViews();
            for (int i = 0; i < contacts.size(); i++) {
                final DContactModel model = contacts.get(i);
                // A null entry returns from the whole method: rows added so far stay, but the
                // admin grid is never filled and show() is never reached.
                if (model == null) {
                    return;
                }
                View convertView = inflater.inflate(R.layout.list_item_p_management, null);
                TextView txtPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                View vLine = convertView.findViewById(R.id.v_line);
                // The number is stored as the row's tag, and the click handler reads it back from
                // the clicked view.
                txtPhone.setTag(model.getTel());
                txtPhone.setText(model.getTel());
                txtPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tel = (String) v.getTag();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tel));
                        // 开启系统拨号器
                        context.startActivity(intent);
                    }
                });
                // Only the last row hides its divider; with three contacts, rows 0 and 1 keep
                // their line and row 2 hides it.
                if (i == contacts.size() - 1) {
                    vLine.setVisibility(View.GONE);
                } else {
                    vLine.setVisibility(View.VISIBLE);
                }
                layoutPhone.addView(convertView);
            }
            llPhone.setVisibility(View.VISIBLE);
        } else {
            llPhone.setVisibility(View.GONE);
        }
        DbManager db2 = ViewHolderUtils.getDb();
        final List<GpAdminsModel> admins = DoorDao.findDoorMgList(db2, doorNo);
        if (admins != null && admins.size() > 0) {
            isNoData = false;
            llManager.setVisibility(View.VISIBLE);
            // The adapter gets the same list the click handler indexes, so a grid position maps
            // directly to admins.get(position).
            PmanageGridAdapter adapter = new PmanageGridAdapter(context, admins, ImageUtil.getHeadFOptionsInstance());
            gvManager.setAdapter(adapter);
            gvManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String oid = admins.get(position).getOid();
                    // Two steps run in order: the friend request must succeed before the single
                    // chat with that admin's oid is joined, and a failure in either step is
                    // ignored here with no message to the user.
                    LoadChatDataUtils.qjAddFri1(context, oid, new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            LoadChatDataUtils.jionInSingleChat(context, oid, null, new ActionCallbackListener<SyLR>() {
                                @Override
                                public void onSuccess(SyLR data) {

                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {

                                }
                            });

                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {

                        }
                    });
                }
            });
        } else {
            llManager.setVisibility(View.GONE);
        }

        // With both lists empty, both sections are hidden and ll_n is shown, so the sheet still
        // appears with its empty-state layout instead of blank.
        if (isNoData) {
            llPhone.setVisibility(View.GONE);
            llManager.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
        }
        bottomView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                bottomView.dismiss();
            }
        });
        bottomView.setCancelable(true);
        // All views are filled before show(), so the sheet appears with its final content.
        bottomView.show();
    }
}
