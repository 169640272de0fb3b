/*
 * Lets the user type a query and shows matching contacts from the local database, sorted with
 * PinyinComparator. Every edit to the search box calls filterData, which clears and refills
 * showList, the same list the adapter holds, and then refreshes the ListView. The delete icon
 * clears the text, which runs the same filtering path. The cancel text closes the screen.
 * searchContact ends the screen with RESULT_OK and returns the chosen contact under the extra key
 * "cnt".
 */
package cn.lanbebex.ldentrancetalkback.act.contact.choosefriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜素联系人
 */
public class ComSearchContactAct extends BaseAct {

    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    private ListView lv_contacts;
    private PinyinComparator pinyinComparator;
    ComContactSearchAdapter adapter;
    List<Contact> srcList;
    /**
     * Owned by this activity and shared by reference with the adapter; filterData only clears and
     * refills it and never replaces it, so the adapter keeps seeing the current matches.
     */
    List<Contact> showList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_contact_search);
        pinyinComparator = new PinyinComparator();
        initView();
    }

    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);

        srcList = ContactDao.getAllContacts(mApp.db);
        showList = new ArrayList<Contact>();
        // Must come after showList is created, because the adapter is handed that exact list
        // instance.
        adapter = new ComContactSearchAdapter(mApp,this, showList);
        lv_contacts.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs for every change, including the setText("") from the delete icon. An
                // empty box therefore always leads to an empty result list.
                filterData(s.toString());
                // The delete icon is shown only while there is text to clear.
                if (s.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which empties the list and hides this
                // icon. Nothing else needs to be reset here.
                et_search.setText("");

            }
        });

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     */
    public void filterData(String content) {
        // An empty query shows no contacts at all, not the full contact list.
        if (StringUtils.isEmpty(content)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            // The database is queried again on each keystroke; the whole result replaces the
            // previous matches.
            List<Contact> list = ContactDao.getContactsByChar(mApp.db, content);
            if (list != null && list.size() > 0)
                showList.addAll(list);
            // Sorting is skipped when there are no matches; otherwise matches are ordered by
            // PinyinComparator.
            if (showList.size() > 0)
                Collections.sort(showList, pinyinComparator);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the picked contact to the activity that started this screen, then closes it.
     */
    public void searchContact(Contact cnt) {
        Intent i = new Intent();
        i.putExtra("cnt", cnt);
        setResult(RESULT_OK, i);
        finish();
    }
}
