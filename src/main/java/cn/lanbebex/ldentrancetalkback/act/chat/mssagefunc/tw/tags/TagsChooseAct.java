/*
 * Lets the user pick tags and returns the picked names to the caller as a string list under
 * TAG_LIST. On create it posts a request for the tag list; the reply fills the rows and replaces
 * the local TagsDao table, which the search screen later queries. The picks live in tagStrList and
 * appear twice: as "Y" marks on the rows, and as chips in tagview that are rebuilt after each row
 * tap or search result. Row taps (clickOnItem) and SearchTagsAct results both add names only while
 * fewer than four are picked.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.Tag;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagListView;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.TagsDao;
import cn.lanbebex.ldentrancetalkback.model.tags.TagModel;
import cn.lanbebex.ldentrancetalkback.model.tags.TagsModelResp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class TagsChooseAct extends BaseAct implements View.OnClickListener {
    public static final String TAG = "TagsChooseAct";
    /**
     * Extra key of the string list returned by the done button.
     */
    public static final String TAG_LIST = "TAG_LIST";
    @BindString(R.string.lb_tag_title)
    String title;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;

    @BindView(R.id.tv_tag_title)
    TextView tv_tag_title;

    @BindView(R.id.rc_tags)
    RecyclerView rc_tags;
    @BindView(R.id.iv_search_id)
    LinearLayout iv_search_id;
    private LinearLayoutManager mLayoutManager;
    private TagsChooseAdapter adapter;

    /**
     * The rows handed to TagsChooseAdapter. They are cleared and refilled in place, and the pick
     * handlers flip their marks.
     */
    private List<TagModel> msgs;
    /**
     * Picked names in pick order; chip ids are positions in this list. Never null after onCreate.
     */
    private List<String> tagStrList;
    public String optId;
    InputMethodManager inputMethodManager;
    MyProgressDialog progressDialog;
    /**
     * Request code for SearchTagsAct; onActivityResult handles only this code.
     */
    private static final int EDIT_TAGSS = 0x401;
    private TagListView tagview;
    /**
     * Chip models for tagview, cleared and rebuilt from tagStrList.
     */
    private List<Tag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tags_choose);
        // Picks arrive as a serializable list under "tagStrList". They must be read before
        // initView, which builds the first chips from them.
        tagStrList = (List<String>) getIntent().getSerializableExtra("tagStrList");
        if (tagStrList == null) tagStrList = new ArrayList<>();
        // Views must be bound before initView touches them. bindData comes last because its reply
        // fills the adapter created in initView.
        ButterKnife.bind(this);
        initView();
        bindData();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    void initView() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.initView(title, tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done needs at least one pick; with none, a message asks the user to choose.
                if (tagStrList != null && tagStrList.size() == 0) {
                    DialogUtils.showMessage(mContext, "请选择标签");
                } else {
                    // The picks are copied into an ArrayList because putStringArrayListExtra takes
                    // only that type.
                    ArrayList<String> tagList = new ArrayList<>();
                    tagList.addAll(tagStrList);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(TAG_LIST, tagList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        mLayoutManager = new LinearLayoutManager(mContext);
        rc_tags.setLayoutManager(mLayoutManager);
        rc_tags.setItemAnimator(new DefaultItemAnimator());
        msgs = new ArrayList<>();
        adapter = new TagsChooseAdapter(mApp, this, msgs);
        rc_tags.setAdapter(adapter);

        iv_search_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchTagsAct.class);
                Bundle mBundle = new Bundle();
                // The search screen gets the current picks so it can mark them and refuse
                // duplicates; the name it chooses comes back under EDIT_TAGSS.
                mBundle.putSerializable("tagStrList", (Serializable) tagStrList);
                intent.putExtras(mBundle);

                startActivityForResult(intent, EDIT_TAGSS);
            }
        });
        tagview = (TagListView) findViewById(R.id.tagview);
        tagview.setDeleteMode(true);
        tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // A tapped chip is dropped from the picks, and its row in the list loses its mark.
                tagview.removeTag(tag);
                // Removal is by value: the chip title is matched against the picked names, and
                // only the first equal name is removed.
                tagStrList.remove(tag.getTitle());
                for (TagModel model : msgs) {
                    if (tag.getTitle().equals(model.getTagNm())) {
                        model.setChooce("N");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        tags = new ArrayList<>();
        // Chip ids are list indexes, and the chips are rebuilt from tagStrList whenever a pick is
        // added; a tapped chip is removed on its own.
        if (tagStrList != null && tagStrList.size() > 0) {
            tags.clear();
            for (int i = 0; i < tagStrList.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setTitle(tagStrList.get(i));
                tags.add(tag);
            }
            tagview.setTags(tags);
            tagview.setVisibility(View.VISIBLE);
            tv_tag_title.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_TAGSS:
                    // A returned name is added only while fewer than four are picked. Example:
                    // with three picks the fourth is taken; with four, a message is shown instead.
                    if (tagStrList.size() < 4) {
                        String tagStr = data.getStringExtra("result");
                        // No duplicate check is made here; SearchTagsAct checks the name against
                        // the list it was given before returning it.
                        tagStrList.add(tagStr);

                        for (TagModel model : msgs) {
                            if (model.getTagNm() == null || tagStr == null)
                                continue;
                            // The first row with the returned name has its mark flipped, and the
                            // search stops there.
                            if (model.getTagNm().equals(tagStr)) {
                                if ("Y".equals(model.getChooce())) {
                                    model.setChooce("N");
                                } else {
                                    model.setChooce("Y");

                                }
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // All chips are rebuilt so that their ids stay equal to positions in
                        // tagStrList.
                        tags.clear();
                        for (int i = 0; i < tagStrList.size(); i++) {
                            Tag tag = new Tag();
                            tag.setId(i);
                            tag.setTitle(tagStrList.get(i));
                            tags.add(tag);
                        }

                        tagview.setTags(tags);
                        tagview.setVisibility(View.VISIBLE);
                        tv_tag_title.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_tag_choose_more));
                    }

                    break;


            }
        }

    }

    void bindData() {

        // With no network only an error message appears, and the list stays empty.
        if (mApp.isNetworkConnected()) {
            //调用请求数据方法
            String url = mContext.getString(R.string.http_service_url) + "/god/groupMsg/152112";
            // The reply goes to LoadProHandler. The progress dialog opened next under the TAG key
            // is closed by that handler with the same key.
            RequestParams rParams = new RequestParams(url);

            // 调用HttpUtil提交到后台处理
            HttpUtil.getInstance().HttpPost(rParams, new LoadProHandler(), null, null);
            DialogUtils.showProgress(TAG, mContext, null, false);

        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // falls through: the list is cleared as well
            case R.id.iv_clear:
                msgs.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Toggles a tapped row. An existing pick of that name is removed first. Then a row marked "Y"
     * is unmarked, and any other row is marked and appended, so unpicking works even at the limit.
     * Example: with picks a,b,c,d, tapping row d (marked "Y") removes d, leaving three, and sets d
     * to "N". Tapping row e with four picks removes nothing and shows the limit message.
     */
    public void clickOnItem(TagModel msg) {
        String name = msg.getTagNm();
        if (tagStrList != null && tagStrList.size() > 0) {
            for (String str : tagStrList) {
                if (str == null || name == null)
                    continue;
                if (str.equals(name)) {
                    tagStrList.remove(str);
                    break;
                }
            }
        }
        if (tagStrList.size() < 4) {

            if ("Y".equals(msg.getChooce())) {
                msg.setChooce("N");
            } else {
                msg.setChooce("Y");
                tagStrList.add(name);
            }

            adapter.notifyDataSetChanged();
            // Chips are rebuilt from tagStrList, whose order may have changed after a removal.
            tags.clear();
            for (int i = 0; i < tagStrList.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setTitle(tagStrList.get(i));
                tags.add(tag);
            }

            tagview.setTags(tags);
            tagview.setVisibility(View.VISIBLE);
            tv_tag_title.setVisibility(View.VISIBLE);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.lb_tag_choose_more));
        }
    }

    /**
     * 加载数据内部类
     */
    private class LoadProHandler extends Handler {
        /**
         * Receives the tag-list reply. The progress dialog is closed first on every path; the
         * reply is used only when it is non-null, what is 0 and the error field is "0".
         */
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            if (msg.obj == null) {
                DialogUtils.disProgress(TAG);
            } else {
                DialogUtils.disProgress(TAG);
                if (msg.what == 0) {
                    // The JSON body is parsed into a TagsModelResp, and its tag list replaces the
                    // rows.
                    TagsModelResp tagsResp = TagsModelResp.fromJson(msg.obj.toString());
                    if (tagsResp.getError().equals("0")) {
                        msgs.clear();
                        msgs.addAll(tagsResp.getTags());
                        // Rows whose name is already picked are marked "Y", so picks passed in by
                        // the caller show as checked.
                        if (tagStrList != null && tagStrList.size() > 0) {
                            for (TagModel model : msgs) {
                                for (String str : tagStrList) {
                                    if (str == null || model.getTagNm() == null)
                                        continue;
                                    if (str.equals(model.getTagNm())) {
                                        model.setChooce("Y");
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The local table is emptied and refilled with this reply, so later
                        // searches in SearchTagsAct see the same tags as this list.
                        TagsDao.delAllData(mApp.db);
                        for (TagModel model : tagsResp.getTags()) {
                            TagsDao.saveData(mApp.db, model);
                        }

                    }
                }
            }
        }
    }

    /**
     * Unlike the search screen's version, a query with no matches keeps the current rows rather
     * than emptying the list.
     */
    private void filterData(String name) {

        List<TagModel> tags = TagsDao.searchByChar(mApp.db, name);
        if (tags != null && tags.size() > 0) {
            msgs.clear();
            msgs.addAll(tags);
            adapter.notifyDataSetChanged();
        }
    }

    private class EditListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = "";
                if ("".length() > 12) {
                    searchStr = "".substring(0, 11);
                }
                boolean isCon = false;
                if (tagStrList != null && tagStrList.size() > 0) {
                    for (String str : tagStrList) {
                        if (str == null || searchStr == null)
                            continue;
                        if (str.equals(searchStr)) {
                            isCon = true;
                            break;
                        }
                    }
                }
                if (isCon) {
                    DialogUtils.showMessage(mContext, "已有相同的标签");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", searchStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
            return false;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edit) {

        }
    }
}
