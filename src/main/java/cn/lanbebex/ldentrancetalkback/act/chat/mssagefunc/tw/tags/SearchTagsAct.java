/*
 * Lets the user find a tag by name and hands one name back to the caller as the "result" extra.
 * Each edit of the search box queries the local tag table through TagsDao and fills the shared
 * msgs list, marking names already in tagStrList (the caller's picks) as "Y". Tapping an unpicked
 * row returns its name through clickOnItem. Pressing the keyboard search key with no rows shown
 * opens a dialog, through showDialog, that offers the typed text as a new tag. Both paths refuse
 * names already picked.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.TagsDao;
import cn.lanbebex.ldentrancetalkback.model.tags.TagModel;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsAct extends BaseAct {
    private RecyclerView rc_tags;
    private LinearLayoutManager mLayoutManager;
    private SearchTagsAdapter adapter;

    /**
     * The result rows. This same list object is given to SearchTagsAdapter, so it is only cleared
     * and refilled, never replaced.
     */
    private List<TagModel> msgs;
    /**
     * Names the caller already picked, used to mark rows and to block duplicates; never null after
     * onCreate.
     */
    private List<String> tagStrList;
    public String optId;
    InputMethodManager inputMethodManager;
    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    /**
     * The trimmed query, at most 12 characters, from the last search-key press; the dialog's
     * confirm button returns it.
     */
    private String searchStr;
    /**
     * Created once and reused by later showDialog calls.
     */
    private AlertDialog toSettingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_tag);
        MyApp.getInstance().register(this);
        // The caller passes its picks under "tagStrList"; a missing extra becomes an empty list,
        // so the duplicate checks can always iterate it.
        tagStrList = (List<String>) getIntent().getSerializableExtra("tagStrList");
        if (tagStrList == null) tagStrList = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }


    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult, so the caller gets RESULT_CANCELED
                // and no name.
                et_search.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                finish();
            }
        });
        et_search.addTextChangedListener(new MyTextWatcher());
        et_search.setOnEditorActionListener(new EditListener());

        rc_tags = (RecyclerView) findViewById(R.id.rc_tags);
        mLayoutManager = new LinearLayoutManager(mContext);
        rc_tags.setLayoutManager(mLayoutManager);
        rc_tags.setItemAnimator(new DefaultItemAnimator());
        msgs = new ArrayList<>();
        // The adapter gets this activity so each row can call clickOnItem.
        adapter = new SearchTagsAdapter(mApp, this, msgs);
        rc_tags.setAdapter(adapter);

    }

    public void showDialog(Context context, String alertStr) {
        if (context == null)
            return;
        if (toSettingDialog == null) {
            toSettingDialog = new AlertDialog.Builder(context).create();
        }
        // The dialog is shown before its window content is replaced, and the buttons are looked up
        // only after the custom layout is set.
        toSettingDialog.show();
        toSettingDialog.getWindow().setContentView(R.layout.dialog_search_tag_confirm);
        // The background is fully transparent, so only the custom layout's own background is
        // visible.
        toSettingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_content = (TextView) toSettingDialog.findViewById(R.id.tv_content);
        tv_content.setText(alertStr);
        TextView tv_sure = (TextView) toSettingDialog.getWindow().findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) toSettingDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingDialog.dismiss();


            }
        });

        // Confirming returns searchStr, which EditListener set just before it opened the dialog.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("result", searchStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Returns the tapped row's name unless an equal non-null name is already in tagStrList; in
     * that case only a message is shown and the screen stays open. Example: with picks ["a","b"],
     * tapping "b" shows the message, while tapping "c" finishes with result "c".
     */
    public void clickOnItem(String name) {
        boolean isCon = false;
        if (tagStrList != null && tagStrList.size() > 0) {
            for (String str : tagStrList) {
                if (str == null || name == null)
                    continue;
                if (str.equals(name)) {
                    isCon = true;
                    break;
                }
            }
        }
        if (isCon) {
            DialogUtils.showMessage(mContext, "已有相同的标签");
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", name);
            setResult(RESULT_OK, intent);
            inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            finish();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        et_search.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    private class EditListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled. Returning false leaves every action
            // unconsumed, so the editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = et_search.getText().toString().trim();
                // A blank or whitespace-only query does nothing.
                if (searchStr.length() == 0)
                    return false;
                // Tag names are limited to 12 characters
                if (searchStr.length() > 12) {
                    // substring(0, 12) keeps characters 0 to 11, so a 15-character entry becomes
                    // its first 12.
                    searchStr = searchStr.substring(0, 12);
                    // Writing the shortened text back fires MyTextWatcher, which filters the list
                    // again with the 12-character text before msgs is checked below.
                    et_search.setText(searchStr);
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
                // While matching rows are shown, the key only closes the keyboard so that a row
                // can be tapped. A new tag is offered only when nothing matches and the text is
                // not already picked.
                if (msgs != null && msgs.size() > 0) {
                    inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                } else if (isCon) {
                    DialogUtils.showMessage(mContext, "已有相同的标签");
                } else {
                    inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    showDialog(mContext, "是否将【" + searchStr + "】设置为标签？");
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
            // Every edit runs a local search. When the box is emptied the list is cleared here as
            // well.
            String data = et_search.getText().toString();
            filterData(data);
            // This check runs after filterData, so an empty box ends with no rows whatever the
            // search returned for it.
            if (et_search.getText().toString().length() == 0) {
                msgs.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matching tags from TagsDao replace the list, and names already picked are marked "Y". When
     * nothing matches, the list is emptied.
     */
    private void filterData(String name) {

        List<TagModel> tags = TagsDao.searchByChar(mApp.db, name);
        // No tag table yet (the tag list never loaded) gives null: nothing matches.
        if (tags == null) tags = new ArrayList<>();
        // Marks are set on the fresh models from the DAO before they enter msgs; every result is
        // compared with every pick.
        for (TagModel model : tags) {
            for (String str : tagStrList) {
                if (model.getTagNm() == null || str == null)
                    continue;
                if (model.getTagNm().equals(str)) {
                    model.setChooce("Y");
                }
            }
        }
        msgs.clear();
        if (tags != null && tags.size() > 0) {
            msgs.addAll(tags);
        }
        adapter.notifyDataSetChanged();
    }
}
