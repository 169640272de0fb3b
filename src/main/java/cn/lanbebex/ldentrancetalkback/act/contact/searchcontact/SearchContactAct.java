/*
 * Runs a search screen over saved contacts. Every edit of the search box queries ContactDao with
 * the typed text, copies the matches into showList and refreshes ContactSearchAdapter, which draws
 * from that same list. Tapping a result comes back through MyContactListener, which opens that
 * contact's profile and closes the search screen. Clearing the box, by typing or with the delete
 * icon, empties the results and hides the icon.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.searchcontact;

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
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAct extends BaseAct {
    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    private ListView lv_contacts;
    ContactSearchAdapter adapter;
    /**
     * Shared with the adapter by reference; filterData clears and refills it in place so the
     * adapter's positions match this list.
     */
    List<Contact> showList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);
        initView();
    }

    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        showList = new ArrayList<>();
        adapter = new ContactSearchAdapter(mContext, showList, new MyContactListener());
        lv_contacts.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires for the programmatic clear from iv_del, so that path empties the
                // results and hides the icon too.
                String filterStr = editable.toString();
                filterData(filterStr);
                if (editable.length() == 0) {//自动隐藏删除按钮
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
    }

    /**
     * An empty or null filter clears the results without querying. Otherwise the ContactDao
     * matches replace the old rows, kept in the order returned and unsorted. A null or empty match
     * leaves the list empty.
     */
    public void filterData(String filterStr) {
        if (StringUtils.isEmpty(filterStr)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            List<Contact> fList = ContactDao.getContactsByChar(mApp.db, filterStr);
            if (fList != null && fList.size() > 0) {
                showList.addAll(fList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyContactListener implements ContactSearchAdapter.IMyContactListener {

        @Override
        public void onItemClick(int position, String type) {
            // The position comes from the adapter, which reads this same list; the bounds check
            // keeps a tap on a row that is no longer in the list from indexing past its end.
            if (showList != null && showList.size() > 0 && showList.size() > position) {
                Contact contact = showList.get(position);
                Intent intent = new Intent(mContext, FriendInfoAct.class);
                intent.putExtra("oid", contact.getOid());
                mContext.startActivity(intent);
                // Finishing after starting the profile keeps the search screen from staying on the
                // back stack under it.
                finish();
            }
        }
    }
}
