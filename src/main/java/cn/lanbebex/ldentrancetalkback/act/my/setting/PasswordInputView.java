/*
 * Custom six-character password entry made of an EditText and six indicator images. Each character
 * typed into the EditText is moved into builder and the edit is then emptied, so builder holds the
 * real input. Each stored character fills the next indicator, and the delete key removes the last
 * one. Reaching six characters hands the whole string to the InputFinishListener.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * 密码输入控件
 */

public class PasswordInputView extends LinearLayout {

    private LayoutInflater inflater;
    private View contentView;
    private EditText mEditText;
    private ImageView oneTextView, twoTextView, threeTextView, fourTextView, fiveTextView, sixTextView;
    private ImageView[] imageViews;
    /**
     * Holds the entered characters, at most six; its length decides which indicator image changes.
     */
    StringBuilder builder;
    public InputFinishListener mListener;

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the edit at the end of this method fires the watcher again with empty text;
            // this early return ends that second pass.
            if (s.toString().length() == 0) {
                return;
            }
            String input = s.toString();
            // Characters beyond six are dropped. With five stored and "12" typed, only '1' is
            // kept, the sixth image fills and the listener fires.
            for (int i = 0; i < input.length() && builder.length() < 6; i++) {
                builder.append(input.charAt(i));
                setTextValue();
            }
            s.delete(0, s.length());
        }
    };

    View.OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_UP removes one character per key press, and returning true
            // consumes the event. Because the edit is kept empty, this listener, not the EditText,
            // handles deletion.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                return true;
            }

            return false;
        }
    };

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        builder = new StringBuilder();
        initWidget();
    }

    private void initWidget() {
        // Inflated without a parent, so the layout parameters given to addView below decide its
        // size.
        contentView = inflater.inflate(R.layout.act_password_input, null);
        mEditText = (EditText) contentView.findViewById(R.id._pwd_edit_input);
        oneTextView = (ImageView) contentView.findViewById(R.id.pwd_one_img);
        twoTextView = (ImageView) contentView.findViewById(R.id.pwd_two_img);
        threeTextView = (ImageView) contentView.findViewById(R.id.pwd_three_img);
        fourTextView = (ImageView) contentView.findViewById(R.id.pwd_four_img);
        fiveTextView = (ImageView) contentView.findViewById(R.id.pwd_five_img);
        sixTextView = (ImageView) contentView.findViewById(R.id.pwd_six_img);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mEditText.addTextChangedListener(mTextWatcher);

        mEditText.setOnKeyListener(keyListener);

        imageViews = new ImageView[]{oneTextView, twoTextView, threeTextView, fourTextView, fiveTextView, sixTextView};

        this.addView(contentView, layoutParams);
    }

    //设置文本
    private void setTextValue() {
        String bu = builder.toString();
        int len = bu.length();
        // Called right after an append, so len is at least 1 and index len - 1 is the image for
        // the newest character.
        if (len <= 6) {
            imageViews[len - 1].setImageResource(R.drawable.icon_input_fill);
        }

        // Fires only on the append that reaches six; deleting and retyping the sixth character
        // fires it again.
        if (len == 6 && mListener != null) {
            mListener.onInput(bu);
        }
    }

    //删除文本
    private void delTextValue() {
        String bu = builder.toString();
        int len = bu.length();
        if (len == 0) {
            return;
        } else if (len > 0 && len <= 6) {
            builder.delete(len - 1, len);
        }
        // Uses the length from before the deletion, so with three stored, the third image is reset
        // to empty.
        imageViews[len - 1].setImageResource(R.drawable.icon_input_none);
    }

    //设置输入完成监听
    public void setInputFinishListener(InputFinishListener inputFinishListener) {
        this.mListener = inputFinishListener;
    }

    /**
     * Does not notify the listener.
     */
    public void clearInput() {
        // The builder and the indicators are reset whatever was entered.
        if (builder != null) {
            builder.setLength(0);
        }

        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.drawable.icon_input_none);
        }
    }

    //获取密码输入框
    public EditText getInputEdit() {
        return mEditText;
    }

    public interface InputFinishListener {
        void onInput(String pwd);
    }

}
