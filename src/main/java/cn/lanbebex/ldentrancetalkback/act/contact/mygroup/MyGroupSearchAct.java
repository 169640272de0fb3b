/*
 * Searches the chat groups stored on the device as the user types, and opens the one the user
 * picks. Every text change calls filterData, which clears showList and refills it from
 * GpDao.getGroupSearchByChar, so an empty query shows no results. The delete icon clears the text,
 * which runs the watcher again, empties the results and hides the icon. Tapping a result closes
 * any open group chat screens with a local broadcast, enters the chosen room and finishes this
 * screen. The HTTP callback methods are left empty.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.mygroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PinyinComparator;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索社群
 */
public class MyGroupSearchAct extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG = "MyGroupSearchAct";
    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;

    MyProgressDialog progressDialog;
    MyGroupSearchAdapter adapter;
    //查找结果列表
    private ListView lv_contacts;
    /**
     * Shared by reference with the adapter, so filterData changes it in place and never reassigns
     * it.
     */
    List<SyLR> showList;//查找到的结果
    private PinyinComparator pinyinComparator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);

        pinyinComparator = new PinyinComparator();

        initView();
    }

    void initView() {

        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        //查询出来的结果列表
        showList = new ArrayList<SyLR>();
        adapter = new MyGroupSearchAdapter(mContext, showList, new MyGroupSearchListener());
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
                //根据输入查找本地社群，找到结果才显示，无结果不显示
                filterData(s.toString());

                // The delete icon is shown only while the field has text; INVISIBLE keeps its
                // space in the layout.
                if (s.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the text triggers afterTextChanged, which empties the results and hides
                // this icon.
                et_search.setText("");
            }
        });

    }

    /**
     * 根据输入框中的值来过滤数据并更新listView
     *
     * @param filterStr
     */
    public void filterData(final String filterStr) {
        // Empty input clears the results without querying the database.
        if (StringUtils.isEmpty(filterStr)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // The list is cleared before the query so that a null or empty result leaves no old
            // matches on screen.
            showList.clear();
            //从本地查找数据
            //聊天社群
            List<SyLR> slist = GpDao.getGroupSearchByChar(mApp.db, filterStr);
            if (slist != null && slist.size() > 0) {
                showList.addAll(slist);
            }

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void getHttp(final org.xutils.common.Callback.Cancelable ca) {

    }

    @Override
    public void onFail(final RequestParams params, final Handler hd, final RespData responseData) {

    }

    @Override
    public void onSuccess(final RequestParams params, final Handler hd, final RespData responseData) {

    }

    class MyGroupSearchListener implements MyGroupSearchAdapter.IMyGroupSearchListener {
        @Override
        public void onItemClick(int position,String flag) {
            // The bounds check drops a tap whose position no longer exists after the results have
            // changed.
            if (showList != null && showList.size() > 0 && showList.size() > position) {
                SyLR lr = showList.get(position);

                //打开一个社群聊天界面前，先关闭已经开启的其他社群聊天界面
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));

                //打开某个社群的聊天界面
                LoadChatDataUtils.enterRoom(mContext,lr.getGno(),null);

                finish();
            }
        }
    }
}
