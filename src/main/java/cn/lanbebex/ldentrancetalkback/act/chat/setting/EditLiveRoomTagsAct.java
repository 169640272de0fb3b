/*
 * Lets the user edit which tags are attached to the room named by the "gno" extra, then submits
 * the new set to the server. The starting selection and the full tag pool are read from GpDao. The
 * selection lives in mTagEdit and is shown by editTags, while mTagAll backs allTags. Tags are
 * added from the text field, either through the add row or the keyboard Done action, and are
 * removed by tapping a marked chip a second time. Saving posts the comma-joined list; on a zero
 * error code sendHandler merges the selection into mTagAll, writes it through GpDao, broadcasts
 * ACTION_SAVE_TAG_DATA and closes the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.tagview.TagFlowLayout;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoomTag;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.HttpCallBack so HttpUtil can hand back the request handle through getHttp
 * and report through onSuccess and onFail, while the response itself is delivered to sendHandler.
 */
public class EditLiveRoomTagsAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "EditLiveRoomTagsAct";

    /**
     * Static, so one reference is shared by every instance of this screen; showConfirmDialog
     * replaces it each time it runs.
     */
    private static AlertDialog myDialog;
    private String gno;
    private TagFlowLayout editTags, allTags;
    private EditText etAddTag;
    /**
     * Current selection in display order; sendData joins it in this order and sendHandler persists
     * it as the selected tags.
     */
    public List<String> mTagEdit = new ArrayList<>();
    /**
     * Every tag known for the room; each entry's selected flag is what the tap handler clears when
     * a chip is removed.
     */
    private List<LRoomTag> mTagAll = new ArrayList<>();
    /**
     * Snapshot of the tags selected when the screen opened; the back handler compares mTagEdit
     * against it to decide whether to ask about saving.
     */
    private List<String> tags = new ArrayList<>();
    private TagAllAdapter allAdapter;
    public TagEditAdapter editAdapter;
    InputMethodManager inputMethodManager;
    protected String etTag;
    /**
     * Starts true; the back check sets it false as soon as it finds a difference between tags and
     * mTagEdit.
     */
    private boolean isContains = true;
    /**
     * Set just before a request is posted and cleared in sendHandler, so a second submit in
     * between only shows msg_err_600.
     */
    private boolean isLoading = false;
    private String http_url;
    private Callback.Cancelable cancelable;
    MyProgressDialog progressDialog;
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_right;
    private ImageView iv_right;
    TextView tv_content, tv_cancel, tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_gp_tags);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        gno = intent.getStringExtra("gno");
        List<LRoomTag> tagDao = new ArrayList<>();
        // Only the tag strings of the saved selection are kept; a null result leaves tags empty
        // and the screen starts with nothing selected.
        if (GpDao.getSelectGpTagByGno(mApp.db, gno) != null) {
            tagDao.addAll(GpDao.getSelectGpTagByGno(mApp.db, gno));
            for (LRoomTag gpTag : tagDao) {
                tags.add(gpTag.getTag());
            }
        }
        http_url = this.getString(R.string.http_service_url);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        super.initView(EditLiveRoomTagsAct.this.getString(R.string.lb_tag), tv_title, iv_left, null, EditLiveRoomTagsAct.this, null);
        iv_right.setVisibility(View.GONE);
        tv_right.setText(getString(R.string.lb_group_notice_end));
        tv_right.setVisibility(View.VISIBLE);
        editTags = (TagFlowLayout) findViewById(R.id.tag_view_edit);
        allTags = (TagFlowLayout) findViewById(R.id.tag_view_all);
        etAddTag = (EditText) findViewById(R.id.et_add_tag);
        etAddTag.setHintTextColor(getResources().getColor(R.color.color_cccccc));
        if (tags != null) {
            // mTagEdit gets a copy of the strings rather than sharing the list, so edits never
            // alter the tags snapshot used by the back check.
            mTagEdit.addAll(tags);
        }
        if (GpDao.getAllGpTagByGno(mApp.db, gno) != null) {
            mTagAll.addAll(GpDao.getAllGpTagByGno(mApp.db, gno));
        }
        allAdapter = new TagAllAdapter(mTagAll, EditLiveRoomTagsAct.this);
        editAdapter = new TagEditAdapter(mTagEdit, EditLiveRoomTagsAct.this);
        if (editAdapter != null) {
            editTags.setAdapter(editAdapter);
        }
        if (allAdapter != null) {
            allTags.setAdapter(allAdapter);
        }

        // A tap removes a chip only when editAdapter.position already equals the tapped position;
        // otherwise setSelectItem marks it. Example: tapping chip 2 and then chip 2 removes it,
        // while tapping 2 and then 3 only moves the mark.
        editTags.setItemClickListener(new TagFlowLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                String select = mTagEdit.get(position);
                if (editAdapter.position == position && editAdapter.position < mTagEdit.size()) {
                    mTagEdit.remove(position);
                    // Every mTagAll entry with the same text is unflagged, so allTags no longer
                    // shows the removed tag as chosen.
                    if (mTagAll != null && !StringUtils.isEmpty(select)) {
                        for (LRoomTag allTag : mTagAll) {
                            if (allTag.getTag().equals(select)) {
                                allTag.setSelected(false);
                                allAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Clearing the mark with -1 keeps the next tap, which now lands on shifted
                    // indexes, from counting as a second tap.
                    editAdapter.setSelectItem(-1);
                    editAdapter.notifyDataSetChanged();
                } else {
                    editAdapter.setSelectItem(position);
                    editAdapter.notifyDataSetChanged();
                }
            }
        });

        findViewById(R.id.ll_edit_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is added and blank input is ignored. A duplicate is removed and
                // then re-added, so it moves to the end instead of appearing twice. Example: [a,
                // b] plus "a" gives [b, a].
                if (!StringUtils.isEmpty(etAddTag.getText().toString().trim())) {
                    if (mTagEdit.contains(etAddTag.getText().toString().trim())) {
                        mTagEdit.remove(etAddTag.getText().toString().trim());
                        mTagEdit.add(etAddTag.getText().toString().trim());
                        editAdapter.notifyDataSetChanged();
                    } else {
                        mTagEdit.add(etAddTag.getText().toString().trim());
                    }
                    editAdapter.notifyDataSetChanged();
                    // The field is cleared so that sendData, which also reads etAddTag, does not
                    // add the same text again.
                    etAddTag.setText("");
                }
            }
        });

        etAddTag.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etAddTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden first, then the same add-or-move-to-end rule as the add
                // row is applied.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etAddTag.getWindowToken(), 0);
                    if (!StringUtils.isEmpty(v.getText().toString().trim())) {
                        if (mTagEdit.contains(v.getText().toString().trim())) {
                            mTagEdit.remove(v.getText().toString().trim());
                            mTagEdit.add(v.getText().toString().trim());
                            editAdapter.notifyDataSetChanged();
                        } else {
                            mTagEdit.add(etAddTag.getText().toString().trim());
                        }
                        editAdapter.notifyDataSetChanged();
                        v.setText("");
                        v.clearFocus();
                    }
                }
                // Returning true consumes the event for every action id, including those the
                // branch above ignores.
                return true;
            }
        });

        // Compares the selection against the snapshot: equal sizes with every edited tag present
        // counts as unchanged and finishes the screen, and anything else opens the confirm dialog.
        // Example: tags [a, b] with mTagEdit [b, a] finishes; mTagEdit [a] differs in size and
        // asks.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tags.size() == 0) {
                    if (mTagEdit.size() == 0) {
                        isContains = true;
                    } else {
                        isContains = false;
                    }
                } else {
                    if (mTagEdit.size() == 0) {
                        isContains = false;
                    } else {
                        // Equal size plus membership means the same set here, because additions
                        // always remove an existing copy first, so mTagEdit holds no duplicates.
                        if (tags.size() == mTagEdit.size()) {
                            for (String tag : mTagEdit) {
                                if (!tags.contains(tag)) {
                                    isContains = false;
                                    break;
                                }
                            }
                        } else {
                            isContains = false;
                        }
                    }

                }
                if (isContains) {
                    finish();
                } else {
                    showConfirmDialog();
                }
            }
        });

        // The right-hand "done" button submits at once, without the comparison that the back arrow
        // makes.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
    }

    /**
     * 确认是否保存对话框
     */
    private void showConfirmDialog() {
        // The custom layout is placed on the dialog window after show(), and the three text views
        // are then looked up inside it.
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_confirm);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_content = (TextView) myDialog.findViewById(R.id.tv_content);
        tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(R.string.lb_save);
        tv_cancel.setText(R.string.lb_no_save);
        tv_content.setText(R.string.lb_ask_save);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Don't save" drops the edits and closes; "Save" goes through sendData, which
                // closes the screen only after a successful response.
                myDialog.dismiss();
                finish();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                sendData();
            }
        });
    }


    /**
     * 提交数据
     */
    private void sendData() {
        // A request needs a network connection and no request already in flight; otherwise a
        // message is shown and nothing is sent.
        if (mApp.isNetworkConnected()) {
            if (!isLoading) {
                StringBuffer sb = new StringBuffer();
                // Text still sitting in the field is folded into the selection first, using the
                // same move-to-end rule, so it is not lost on save.
                String text = etAddTag.getText().toString().trim();
                if (!StringUtils.isEmpty(text)) {
                    if (mTagEdit.contains(text)) {
                        mTagEdit.remove(text);
                        mTagEdit.add(text);
                        editAdapter.notifyDataSetChanged();
                    } else {
                        mTagEdit.add(text);
                    }
                }
                // Joins the tags with commas and then drops the trailing comma. Example: [a, b]
                // builds "a,b," and becomes "a,b". An empty list gives "", and the substring step
                // is skipped.
                for (int i = 0; i < mTagEdit.size(); i++) {
                    sb.append(mTagEdit.get(i));
                    sb.append(",");
                }
                String tagSave = sb.toString();
                if (!StringUtils.isEmpty(tagSave)) {
                    tagSave = tagSave.substring(0, tagSave.length() - 1);
                }
                // Set before posting, so that taps made while the request runs are rejected by the
                // check above.
                isLoading = true;
                RequestParams reqparam = new RequestParams(http_url + "/god/groupLiveRoom/032960"
                        + "?access_token=" + LoginDao.getToken(mApp.db));
                reqparam.addBodyParameter("tags", tagSave);
                reqparam.addBodyParameter("gno", gno);

                RespData mData = new RespData();
                // The joined tag string travels with the request as its reqId.
                mData.setReqId(tagSave);
                // The progress dialog is keyed by TAG; sendHandler and onDestroy dismiss it with
                // the same key.
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(reqparam, sendHandler, mData,
                        EditLiveRoomTagsAct.this);
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first on every outcome, so the user can retry after an error.
            isLoading = false;
            RespData mData = (RespData) msg.obj;
            // Success needs what == 0, a parsable body and an error field of "0"; each other path
            // shows msg_err_server and keeps the screen open.
            if (msg.what == 0 && msg.obj != null) {
                EntityData entity = null;
                if (mData != null) {
                    entity = EntityData.fromJson(mData.getResultJson());
                }
                if (null != entity) {
                    if ("0".equals(entity.getError())) {
                        // The selection is rebuilt as new LRoomTag objects flagged selected.
                        // removeAll uses LRoomTag.equals to drop matching old entries, and addAll
                        // appends the new ones, so the saved pool carries them as selected.
                        List<LRoomTag> selectList = new ArrayList<>();
                        for (int i = 0; i < mTagEdit.size(); i++) {
                            LRoomTag GpTag = new LRoomTag();
                            GpTag.setTag(mTagEdit.get(i));
                            GpTag.setGno(gno);
                            GpTag.setSelected(true);
                            selectList.add(GpTag);
                        }
                        mTagAll.removeAll(selectList);
                        mTagAll.addAll(selectList);
                        // The whole pool is saved before the broadcast, so receivers reading GpDao
                        // see the new tags; then the screen closes.
                        GpDao.saveGpTag(mApp.db, mTagAll);
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SAVE_TAG_DATA");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                    }
                } else {
                    DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                }
            } else {
                DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
            }
            // Runs on every branch, so the progress dialog never stays up after a response.
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * When progressDialog is dismissed, this cancels the stored request and clears isLoading so
     * that a new submit is accepted.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                        cancelable = null;
                    }
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onFail(RequestParams reqparam, Handler mHandler, RespData resp) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(RequestParams reqparam, Handler mHandler, RespData resp) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    protected void onDestroy() {
        // Tears down the dialogs and cancels any request still held, so none of them outlives the
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        super.onDestroy();
    }


}
