/*
 * Lets the user search a group's members by name and tick which of them should be added as group
 * administrators, then returns the resulting selection to the calling screen. The member list, the
 * current selection, the admin list and the group arrive as intent extras. Pressing the keyboard's
 * action key posts the query to the server. searchHandler then fills showList, which
 * AdminSearchAdapter draws. Row taps come back through AdminSearchLister, which toggles the
 * contact in seletedList and newSeleteList and repaints that row's checkbox in place. The
 * cancel/confirm label then sends seletedList back as the result.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.mems.GpMember;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * Implements HttpCallBack so HttpUtil can report failure, success and the cancelable handle of the
 * running request back to this screen.
 */
public class AdminSearchAct extends BaseAct implements HttpUtil.HttpCallBack {

    private static final String TAG = "AdminSearchAct";
    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    private ListView lv_contacts;
    private SyLR gp;
    /**
     * mems is the full member list passed in. newSeleteList holds only contacts ticked during this
     * visit, and its size decides whether the top label reads confirm or cancel.
     */
    List<Contact> mems, newSeleteList;
    List<Contact> admins;
    /**
     * Starts as a copy of the caller's "selete" list and is returned whole as the "selete" extra,
     * with contacts ticked here added and untoggled ones removed.
     */
    List<Contact> seletedList;
    /**
     * Backing list shared by reference with the adapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<Contact> showList;
    AdminSearchAdapter adapter;
    AdminSearchAdapter.SearchViewHolder v_holder;
    MyProgressDialog progressDialog;
    private boolean isNewSelete = false;
    /**
     * Handle of the request in flight, supplied through getHttp. It is cancelled and reset to null
     * in onDestroy or when progressDialog is dismissed.
     */
    Cancelable canceable;
    private View v_add;

    /**
     * Runs on the main thread. Only what 0 with a non-null obj is handled, parsing obj as GpMember
     * JSON; a message with a null obj only dismisses the progress dialog. A non-empty member list
     * replaces showList, while an empty one shows a result-is-empty dialog and leaves showList as
     * it was.
     */
    Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        GpMember mem = GpMember.fromJson(msg.obj.toString());
                        if (mem == null) {
                            return;
                        }
                        List<Contact> memList = mem.getMem();
                        if(memList != null && memList.size() > 0){
                            showList.clear();
                            showList.addAll(memList);
                            adapter.notifyDataSetChanged();
                        }else{
                            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_search_result_isempty));
                        }
                        break;
                }
            }
            DialogUtils.disProgress(TAG);

        }
    };


    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin_search);
        initView();
    }

    void initView() {
        showList = new ArrayList<Contact>();
        seletedList = new ArrayList<Contact>();
        newSeleteList = new ArrayList<Contact>();
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        // The casts assume the caller stored ArrayList values under these keys. The caller must
        // supply "selete", because addAll on a missing extra throws a NullPointerException.
        mems = (ArrayList<Contact>) getIntent().getSerializableExtra("mems");
        seletedList.addAll((ArrayList<Contact>) getIntent().getSerializableExtra("selete"));
        admins = (ArrayList<Contact>) getIntent().getSerializableExtra("admins");
        gp = (SyLR) getIntent().getSerializableExtra("gp");

        // The adapter calls back into isAdmin and isSeleted to draw each checkbox, so admins and
        // seletedList must be set before the list is shown.
        adapter = new AdminSearchAdapter(mApp, this, showList, new AdminSearchLister());
        lv_contacts.setAdapter(adapter);

        // 软键盘可见
        et_search.setFocusableInTouchMode(true);

        // 监听搜索框的搜索动作
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            private String etSearchContent;

            // Runs for any editor action, not only search. It clears the old rows, drops any
            // earlier progress dialog, hides the keyboard and searches with the trimmed text. A
            // trimmed string is never null, so a blank query is sent too; the clear button shows
            // only when the text is non-empty.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                showList.clear();
                adapter.notifyDataSetChanged();
                DialogUtils.disProgress(TAG);
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                etSearchContent = et_search.getText().toString().trim();
                if (etSearchContent != null) {
                    searchMember(etSearchContent);
                    if (etSearchContent.length() == 0) {
                        iv_del.setVisibility(View.INVISIBLE);
                    } else {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // The same label acts as cancel and confirm; in both cases the current seletedList is
        // returned with RESULT_OK.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selete", (Serializable) seletedList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only empties the field; the listed results stay until the next search.
                et_search.setText("");
            }
        });

    }

    /**
     * Requests the first page (pn 1) of members of group gno matching nm. Without a network
     * connection or a group number, only an error message is shown and no request is made. The
     * progress dialog opened here is closed by searchHandler or onFail.
     */
    private void searchMember(String nm) {
        if (mApp.isNetworkConnected() && gp != null && gp.getGno() != null) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/325168");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("pn", "1");
            params.addBodyParameter("nm", nm);
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, searchHandler, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }


    /**
     * Linear scan matching on oid. Admin entries with a null oid are skipped, and a contact whose
     * own oid is null never matches. con must be non-null; with no admins extra the result is
     * false.
     */
    public boolean isAdmin(Contact con) {
        if (admins == null) {
            return false;
        }
        for (int i = 0; i < admins.size(); i++) {
            Contact mc = admins.get(i);
            if (mc != null && mc.getOid() != null && mc.getOid().equals(con.getOid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same oid comparison as isAdmin, made over seletedList. It is used by the adapter to draw
     * rows, while the click toggle uses Contact.equals through contains.
     */
    public boolean isSeleted(Contact con) {
        if (seletedList == null) {
            return false;
        }
        for (int i = 0; i < seletedList.size(); i++) {
            Contact mc = seletedList.get(i);
            if (mc != null && mc.getOid() != null && mc.getOid().equals(con.getOid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the local mems list on the HttpUtil executor. A member matches when filterStr
     * occurs, case-sensitively, in its name or its spelling. An empty filter or no members only
     * clears the list. Matches are posted to searchHandler as what 0 with the list as obj; no
     * matches post what 1 with a null obj, which only dismisses the progress dialog.
     */
    public void filterData(final String filterStr) {
        showList.clear();
        adapter.notifyDataSetChanged();
        if (StringUtils.isEmpty(filterStr) || mems == null || mems.size() <= 0) {
            return;
        }
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                List<Contact> currChatList = new ArrayList<Contact>();
                for (Contact mem : mems) {
                    if ((!StringUtils.isEmpty(mem.getNm()) && mem.getNm().indexOf(filterStr) > -1)
                            || (!StringUtils.isEmpty(mem.getSpelling()) && mem.getSpelling().indexOf(filterStr) > -1)) {
                        currChatList.add(mem);
                    }
                }
                if (currChatList.size() > 0) {
                    searchHandler.obtainMessage(0, currChatList).sendToTarget();
                } else {
                    searchHandler.obtainMessage(1, null).sendToTarget();
                }
            }
        });
    }

    /**
     * Dismissing progressDialog cancels the running request and clears the handle, so a later
     * dismissal has nothing to cancel.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                }
            });
        }
    }

    /**
     * Toggles a tapped row between selected and unselected; taps on rows of existing admins are
     * ignored.
     */
    class AdminSearchLister implements AdminSearchAdapter.AdminSearchHandlerListener {

        @Override
        public void onItemClick(int position, String groupId) {
            Contact contact = showList.get(position);
            if (contact == null || isAdmin(contact)) {
                return;
            }
            // The row view is looked up by oid in the adapter's map rather than by position, and
            // its checkbox icon is changed directly without a list refresh.
            v_add = adapter.viewMap.get(contact.getOid());
            v_holder = (AdminSearchAdapter.SearchViewHolder) v_add.getTag();
            if (v_add == null || v_holder == null) {
                return;
            }
            // contains and remove rely on Contact.equals. Example: tapping an unselected search
            // result adds it to both lists and shows the ticked icon, and tapping it again removes
            // it from both.
            if (seletedList.contains(contact)) {
                if (newSeleteList.contains(contact))
                    newSeleteList.remove(contact);
                seletedList.remove(contact);
                v_holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
            } else {
                if (!newSeleteList.contains(contact))
                    newSeleteList.add(contact);
                seletedList.add(contact);
                v_holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
            }
            // The label reads confirm once at least one contact has been newly ticked on this
            // screen, and cancel otherwise.
            if (newSeleteList != null && newSeleteList.size() > 0) {
                tv_cancel.setText(getString(R.string.lb_sure));
            } else {
                tv_cancel.setText(getString(R.string.msg_cancel));
            }
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData resp) {
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData resp) {
        HttpUtil.getInstance().HttpPost(params, handler, resp, this);
    }

    @Override
    public void getHttp(Cancelable canceable) {
        this.canceable = canceable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
    }
}
