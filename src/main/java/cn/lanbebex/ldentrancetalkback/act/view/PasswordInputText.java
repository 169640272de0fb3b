/*
 * Takes a six-character password through an inner EditText and shows progress as six dot images.
 * Every change to the text is moved into builder and the EditText is emptied again, so the field
 * itself holds no input. When builder reaches six characters, mListener.onInput receives the whole
 * string. Releasing the DEL key removes the last character and resets its dot, and clearInput
 * resets everything.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanbebex.ldentrancetalkback.R;

public class PasswordInputText extends LinearLayout {

	private LayoutInflater inflater;
	// 输入框
	private View contentView;
	private EditText mEditText;
	private ImageView oneTextView;
	private ImageView twoTextView;
	private ImageView threeTextView;
	private ImageView fourTextView;
	private ImageView fiveTextView;
	private ImageView sixTextView;

	// 输入完成监听
	public InputFinishListener mListener;

	private ImageView[] imageViews;

	/**
	 * Entered characters; it never grows past six, because afterTextChanged appends only up to the
	 * remaining room.
	 */
	StringBuilder builder;

	public PasswordInputText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);

		builder = new StringBuilder();
		initWidget();
	}

	private void initWidget() {
		contentView = inflater.inflate(R.layout.widget_pwd_input, null);
		mEditText = (EditText) contentView.findViewById(R.id._pwd_edit_input);
		oneTextView = (ImageView) contentView.findViewById(R.id.pwd_one_img);
		twoTextView = (ImageView) contentView.findViewById(R.id.pwd_two_img);
		threeTextView = (ImageView) contentView.findViewById(R.id.pwd_three_img);
		fourTextView = (ImageView) contentView.findViewById(R.id.pwd_four_img);
		fiveTextView = (ImageView) contentView.findViewById(R.id.pwd_five_img);
		sixTextView = (ImageView) contentView.findViewById(R.id.pwd_six_img);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnKeyListener(keyListener);

		// Dot order matches character positions: imageViews[n] stands for the (n+1)th character.
		imageViews = new ImageView[] { oneTextView, twoTextView,
				threeTextView, fourTextView, fiveTextView, sixTextView };

		addView(contentView, params);
	}

	// 设置imageView
	private void setTextValue() {
		// Fills the dot at the builder's last position, e.g. imageViews[3] after the fourth
		// character.
		String value = builder.toString();
		int length = value.length();

		if (length <= 6) {
			imageViews[length - 1]
					.setImageResource(R.drawable.icon_input_fill);
		}

		// Fires only when exactly six characters are held; further input is ignored until a
		// character is deleted, so it fires once per filled entry.
		if (length == 6) {
			if (mListener != null) {
				mListener.onInput(value);
			}
		}
	}

	// 删除imageView
	private void delTextValue() {
		// With nothing entered, this does nothing; otherwise it removes the last character and
		// resets its dot, e.g. length 3 removes index 2 and clears imageViews[2].
		String value = builder.toString();
		int length = value.length();
		
		if(length==0){
			return;
		}
		
		if (length > 0 && length <= 6) {
			builder.delete(length - 1, length);
		}

		imageViews[length - 1].setImageResource(R.drawable.icon_input_none);
	}
	
	// 软键盘监听
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The delete at the end of this method triggers afterTextChanged again with empty
			// text; this check ends that second call.
			if (editable.toString().length() == 0) {
				return;
			}
			// Once six characters are held, new text is dropped but is still cleared below.
			if (builder.length() < 6) {
				// Appends up to the remaining room, so pasted text may add several characters at once.
				builder.append(editable, 0, Math.min(editable.length(), 6 - builder.length()));
				setTextValue();
			}

			// Emptying the field means each key press arrives as new text, and the EditText itself
			// never accumulates the password.
			editable.delete(0, editable.length());

		}
	};

	// 按键监听
	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the release of DEL is handled and consumed; all other key events go on to the
			// EditText.
			if (keyCode == KeyEvent.KEYCODE_DEL
					&& event.getAction() == KeyEvent.ACTION_UP) {
				delTextValue();
				return true;
			} else {
				return false;
			}
		}

	};

	////////////////////////////回调/////////////////////////////

	public interface POnClickActionListener {
		void onClick(String pwdString, String orderId);
	}

	public interface InputFinishListener {
		public void onInput(String paypwd);
	}

	public void setInputFinishListener(InputFinishListener listener) {
		this.mListener = listener;
	}

	/**
	 * 清空已输入的
	 */
	public void clearInput() {
		// builder is emptied whatever was entered. The dots are reset in
		// every case.
		if(builder!=null){
			builder.setLength(0);
		}
		
		for(ImageView iv:imageViews){
			iv.setImageResource(R.drawable.icon_input_none);
		}
	}
	
	/**
	 * Returns the inner EditText that receives the keystrokes.
	 */
	public EditText getInputEdit(){
		return mEditText;
	}
}
