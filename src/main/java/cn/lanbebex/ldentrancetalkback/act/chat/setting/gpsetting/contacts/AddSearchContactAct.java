/*
 * Searches the local contacts as the user types and lists the matches, leaving out anyone whose id
 * came in the "exStr" extra, so the user can tick more contacts to add to a group. onCreate reads
 * the two id lists from the intent, initView builds the views and wires the listeners, and
 * initData turns the lists into lookup maps; filterData and the selection methods read those maps.
 * showList is the list object the adapter displays, so filterData edits it in place and then calls
 * notifyDataSetChanged. Each tick or untick toggles selectMap and sends an in-app broadcast
 * carrying that contact.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddSearchContactAct extends BaseAct{

    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;

    private ListView lv_contacts;
    AddContactSearchAdapter adapter;
    /**
     * Shared with the adapter: it is cleared and refilled but never replaced, so the adapter
     * always sees the current results.
     */
    List<Contact> showList;
    List<Contact> srcList;
    private PinyinComparator pinyinComparator;
    ArrayList<String> exStr;
    ArrayList<String> selectStr;
    /**
     * Used as a set of ticked contact ids (key and value are the same id), seeded from the
     * "selectStr" extra.
     */
    Map<String,String> selectMap;
    /**
     * Used as a set of ids already in the group, seeded from "exStr"; these contacts are dropped
     * from every search result.
     */
    Map<String,String> exMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);
        exStr=getIntent().getStringArrayListExtra("exStr");
        selectStr=getIntent().getStringArrayListExtra("selectStr");
        pinyinComparator = new PinyinComparator();
        initView();
        initData();
    }

    void initView(){

        et_search= (EditText) findViewById(R.id.et_search);
        iv_del=(ImageView) findViewById(R.id.iv_del);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        srcList= ContactDao.getAllContacts(mApp.db);
        showList=new ArrayList<>();
        adapter=new AddContactSearchAdapter(mApp,this,showList);
        lv_contacts.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String tempName = s.toString();
                filterData(tempName);
                // The clear icon shows only while there is text; INVISIBLE rather than GONE keeps
                // its space in the layout.
                if(s.length()==0){
                    iv_del.setVisibility(View.INVISIBLE);
                }else{
                    iv_del.setVisibility(View.VISIBLE);
                }

            }

        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes whether the label reads "sure" or "cancel"; each selection change has
                // already been broadcast in selectOrCancel.
                AddSearchContactAct.this.finish();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires afterTextChanged, which clears the results through
                // filterData and hides this icon.
                et_search.setText("");
            }
        });


    }

    private void initData(){
        //加入的成员
        exMap=new HashMap<>();
        //已经选中的联系人
        selectMap=new HashMap<>();
        for(String str:exStr){
            exMap.put(str,str);
        }
        for(String str:selectStr){
            selectMap.put(str,str);
        }
    }

    public void filterData(String filterStr) {

        // An empty query shows no contacts at all, not the full list.
        if(StringUtils.isEmpty(filterStr)){

            showList.clear();
            adapter.notifyDataSetChanged();
        }else{
            showList.clear();

            // The database does the matching; the order of the matches is set by the sort further
            // down.
            List<Contact> filterDateList = ContactDao.getContactsByCharNotIncludePublic(mApp.db,filterStr);
            if (filterDateList != null && filterDateList.size() > 0) {

                //处理 已经是群成员
                Iterator<Contact> iterable=filterDateList.iterator();
                while (iterable.hasNext()){
                    Contact cnt=iterable.next();
                    // Removing through the iterator avoids a ConcurrentModificationException; for
                    // matches A, B, C where B is already a member, A and C remain.
                    if(exMap.containsKey(cnt.getOid())){
                        iterable.remove();
                    }
                }

                showList.addAll(filterDateList);
            }

            if(showList.size()>0){
                // Results are sorted with PinyinComparator after filtering, so the order does not
                // depend on the database query.
                Collections.sort(showList, pinyinComparator);
            }

            adapter.notifyDataSetChanged();
        }

    }

    public boolean isSelected(String oid){

        // A null or empty oid counts as not selected.
        if(!StringUtils.isEmpty(oid)){
            if(selectMap.containsKey(oid)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public void selectOrCancel(Contact cnt){

        String oid=cnt.getOid();
        if(!StringUtils.isEmpty(oid)){

            // Toggle: an id that is ticked is unticked, and an unticked id is ticked; clicking the
            // same contact twice restores the map.
            if(selectMap.containsKey(oid)){

                selectMap.remove(oid);
            }else{

                selectMap.put(oid,oid);
            }
            Intent intent_system = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_ADD_MEM");//创建Intent对象
            // setPackage limits delivery to receivers inside this app.
            intent_system.setPackage(getPackageName());
            intent_system.putExtra("cnt", cnt);
            sendBroadcast(intent_system);//发送广播
        }

        // Runs even when the oid was empty; the button reads "sure" while at least one contact is
        // ticked and "cancel" when none are.
        if(selectMap!=null && selectMap.size()>0){
            tv_cancel.setText(getString(R.string.lb_sure));
        }else{
            tv_cancel.setText(getString(R.string.msg_cancel));
        }

        adapter.notifyDataSetChanged();
    }
}
