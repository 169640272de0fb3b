/*
 * Searches the locally stored groups as the user types and opens the chat of the tapped result.
 * Each text change runs filterData, which clears showList and refills it from
 * GpDao.getGroupSearchByCharNew on the xUtils database. The adapter shares that list and is
 * notified after each refill. An empty box empties the results and hides the clear icon.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class SearchGroupAct extends BaseAct {
    private static final String TAG = "SearchGroupAct";
    private EditText et_search;
    private ImageView iv_del;
    private ListView lv_contacts;
    private TextView tv_cancel;

    /**
     * adapter and showList must stay the same objects, because filterData changes the list in
     * place and relies on the adapter seeing those rows.
     */
    GroupSearchAdapter adapter;
    List<SyLR> showList;
    private PinyinComparator pinyinComparator;
    MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);
        pinyinComparator = new PinyinComparator();
        initView();
    }


    void initView() {
        et_search = (EditText) this.findViewById(R.id.et_search);
        iv_del = (ImageView) this.findViewById(R.id.iv_del);
        tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) this.findViewById(R.id.lv_contacts);
        showList = new ArrayList<>();
        adapter = new GroupSearchAdapter(mContext, showList, new MyGroupSearchListener());
        lv_contacts.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one caused by the clear button's
                // setText(""), so clearing the box also empties the results.
                filterData(s.toString());
                if (s.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchGroupAct.this.finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers afterTextChanged, which empties the list and hides
                // this icon.
                et_search.setText("");
            }
        });

    }

    public void filterData(String key) {
        // An empty key shows no groups rather than querying for all of them.
        if (StringUtils.isEmpty(key)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            List<SyLR> list = GpDao.getGroupSearchByCharNew(x.getDb(MyApp.daoConfig), key);
            // A null or empty query result leaves the list empty. Notify still runs so the old
            // rows disappear.
            if (list != null && list.size() > 0) {
                showList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyGroupSearchListener implements GroupSearchAdapter.IMyGroupSearchListener {
        @Override
        public void onItemClick(int position, String msg) {
            if (showList == null || showList.size() <= 0 || showList.size() <= position) {
                return;
            }
            SyLR lr = showList.get(position);
            // Sends the finish broadcast for any open group chat, enters the tapped group's room,
            // then closes the search screen.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            LoadChatDataUtils.enterRoom(mContext, lr.getGno(), null);
            finish();
        }
    }
}
