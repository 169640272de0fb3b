/*
 * Lets the user type a custom travel name, checks that its trimmed length is 3 to 10 characters,
 * and returns it to the caller as the "result" extra with RESULT_OK. The name to prefill arrives
 * as the "travelname" extra. Before returning, saveTravelToCeche records the name in a cached
 * ComTravelLetter under TAG_CUSTOM_TRAVEL. removeSameName and sortList keep that recently-used
 * group at no more than two entries, newest first.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravel;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class EditTravelNameActivity extends BaseAct {
    /**
     * Cache key under which the recently-used custom names are written and read back through mApp.
     */
    public static final String TAG_CUSTOM_TRAVEL = "TAG_CUSTOM_TRAVEL";
    private LinearLayout ll_bg;
    private ImageView iv_left, iv_right;
    private TextView tv_title, tv_right;
    private EditText et_content;
    private String nickName;
    private InputMethodManager imm;
    /**
     * Cached recently-used group, loaded in saveTravelToCeche and then read by removeSameName, so
     * it must be assigned before removeSameName runs.
     */
    private ComTravelLetter letter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_travel_name);
        // Optional prefill; when it is null or empty the field starts blank and the save label
        // starts grey.
        nickName = getIntent().getStringExtra("travelname");
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_content = (EditText) findViewById(R.id.et_content);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String title = getString(R.string.lb_custom);
        if (!StringUtils.isEmpty(nickName)) {
            et_content.setText(nickName);
            et_content.setSelection(nickName.length());//将光标移至文字末尾
        }
        // Asks for the keyboard as soon as the screen is built, then forces it again with a
        // toggle.
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.initView(title, tv_title, iv_left, null, this, ll_bg);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //输入法隐藏
                if (imm != null)
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                finish();
            }
        });
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));
        // The save label is grey by default and darkens only while the field holds text;
        // afterTextChanged reapplies the same rule on every edit. The text is not trimmed here, so
        // "   " darkens the label even though check rejects it.
        tv_right.setTextColor(getResources().getColor(R.color.color_a6a6a6));
        if (!StringUtils.isEmpty(et_content.getText().toString())) {
            tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
        }
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first because saveResult finishes the activity.
                if (check()) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_content.getApplicationWindowToken(), 0);
                    }
                    saveResult();
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_right.setTextColor(getResources().getColor(R.color.color_a6a6a6));
                if (!StringUtils.isEmpty(et_content.getText().toString())) {
                    tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
                }
            }
        });
    }

    /**
     * Trims before measuring, so " abc " counts as 3 and passes, while "ab" or an 11-character
     * name gets the same 3-to-10 message as an empty one and returns false.
     */
    private boolean check() {
        String travelname = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(travelname)) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_edit_3_to_10_text));
            return false;
        } else {
            int size = travelname.length();
            if (size >= 3 && size <= 10) {
                return true;
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_edit_3_to_10_text));
                return false;
            }
        }
    }

    private void saveResult() {
        // The cache is updated before the result is set and the activity finishes.
        saveTravelToCeche();
        Intent intent = new Intent();
        intent.putExtra("result", et_content.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 保存自定义取值到缓存
     */
    private void saveTravelToCeche() {
        letter = (ComTravelLetter) mApp.getCacheObject(TAG_CUSTOM_TRAVEL);
        // With no cached group yet, a new one is built under the recently-used label that holds
        // only the current name.
        if (letter == null) {
            letter = new ComTravelLetter();
            letter.setFirstLetter(getString(R.string.lb_recently_used));
            List<ComTravel> listTravel = new ArrayList<>();
            letter.setCtLetter(listTravel);
            ComTravel travel = new ComTravel();
            travel.setNt(getString(R.string.lb_recently_used));
            travel.setName(et_content.getText().toString().trim());
            listTravel.add(travel);
        } else {
            // removeSameName removes every entry with this name and returns false, so
            // this branch runs on every save after the first.
            if (!removeSameName(et_content.getText().toString().trim())) {
                List<ComTravel> listTravel = letter.getCtLetter();
                ComTravel travel = new ComTravel();
                travel.setNt(getString(R.string.lb_recently_used));
                travel.setName(et_content.getText().toString().trim());
                List<ComTravel> ctlist = sortList(listTravel, travel);
                letter.setCtLetter(ctlist);
            }
        }
        // Whichever branch ran, the group is written back under TAG_CUSTOM_TRAVEL.
        mApp.saveCacheObject(TAG_CUSTOM_TRAVEL, letter);
    }

    /**
     * 移除已存在的同名项，始终返回 false
     */
    private boolean removeSameName(String name) {
        // Skips removal for an empty name or a missing or empty list, leaving the cached list
        // untouched.
        if (!StringUtils.isEmpty(name) && letter != null && letter.getCtLetter() != null && letter.getCtLetter().size() > 0) {
            Iterator<ComTravel> iterator = letter.getCtLetter().iterator();
            while (iterator.hasNext()) {
                ComTravel ct = iterator.next();
                if (name.equals(ct.getName())) {
                    iterator.remove();
                }
            }
        }
        return false;
    }

    /**
     * 排序
     */
    private List<ComTravel> sortList(List<ComTravel> listTravel, ComTravel travel) {
        // Builds a new list rather than editing the cached one, and letter then takes this list in
        // place of the old one.
        List<ComTravel> list = new ArrayList<>();
        list.add(travel);
        int size = listTravel.size();
        // Keeps at most one older entry: size 0 gives subList(0, 0), size 1 keeps that entry, and
        // size 2 or more keeps only index 0. Saving C over [A, B] yields [C, A]; saving A over [A,
        // B] first drops A, leaving [B], and then yields [A, B].
        List<ComTravel> ctList = listTravel.subList(0, size >= 2 ? 1 : size);
        list.addAll(ctList);
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.disProgress();
        mContext = null;
    }
}
