/*
 * Runs a phone-contact search screen. Each edit of the search box queries the phone-contacts table
 * through PhoneContactsDAO with the typed text, refills showList in place and redraws it through
 * PhoneContactSearchAdapter. Matches get a spelling and a sort letter from characterParser and are
 * then ordered with pinyinComparator. The list starts empty and goes back to empty whenever the
 * box is cleared. The delete icon shows only while the box holds text.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.search;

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
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.CharacterParser;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactSearchAct extends BaseAct {
    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    private ListView lv_phonecontacts;
    PhoneContactSearchAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    List<PhoneContact> srcList;
    /**
     * The adapter holds this same list instance, so filterData must clear and refill it in place
     * rather than reassign it, or the adapter would keep drawing the old list.
     */
    List<PhoneContact> showList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_contacts_search);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // characterParser and pinyinComparator are set before initView because the text watcher it
        // installs reaches setSortLetter and the sort through filterData.
        initView();
    }

    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_phonecontacts = (ListView) findViewById(R.id.lv_phonecontacts);
        srcList = PhoneContactsDAO.getAllmContacts(mApp.db);
        showList = new ArrayList<>();
        adapter = new PhoneContactSearchAdapter(mApp, this, showList);
        lv_phonecontacts.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after every edit, including the programmatic clear from iv_del, so one
                // clear both empties the results and hides the delete icon.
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
     * An empty or null filter only clears the results. Otherwise the old rows are dropped and the
     * DAO matches are copied in. Only a non-empty result is labelled and sorted, so a query with
     * no match also leaves the list empty.
     */
    public void filterData(String filterStr) {
        if (StringUtils.isEmpty(filterStr)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            List<PhoneContact> fList = PhoneContactsDAO.getContactsByChar(mApp.db, filterStr);
            if (fList != null && fList.size() > 0) {
                showList.addAll(fList);
            }
            if (showList.size() > 0) {
                // Spellings and sort letters are assigned before the sort so that every contact
                // carries fresh values by the time pinyinComparator compares them.
                setSortLetter();
                Collections.sort(showList, pinyinComparator);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Labels each shown contact from the string getSelling returns for its name. That string is
     * stored as the spelling, or an empty string when there is none. Its upper-cased first
     * character becomes the sort letter only when it is A to Z, and "#" otherwise. For example, a
     * spelling "li" gives "L", while a spelling starting with "3", an empty spelling or an empty
     * name gives "#".
     */
    private void setSortLetter() {
        for (PhoneContact c : showList) {
            if (!StringUtils.isEmpty(c.getName())) {
                String spelling = characterParser.getSelling(c.getName());
                String firstLetter = StringUtils.isEmpty(spelling) ? "" : spelling.substring(0, 1).toUpperCase();
                if (!StringUtils.isEmpty(spelling)) {
                    c.setSpelling(spelling);
                } else {
                    c.setSpelling("");
                }
                if (!StringUtils.isEmpty(firstLetter) && firstLetter.matches("[A-Z]")) {
                    c.setSortLetters(firstLetter.toUpperCase());
                } else {
                    c.setSortLetters("#");
                }
            } else {
                c.setSortLetters("#");
            }
        }
    }
}
