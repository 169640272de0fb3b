/*
 * Progress dialog with a custom layout: a rotating image, an optional caption taken from content,
 * and an optional progress line taken from progressText. The views are looked up in onCreate, so
 * the callback from getUpdataStrCallBack can only write to them once the dialog has been created.
 * clean dismisses the dialog and drops the callback, context and caption.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.abs.ProgressUpdataCallBack;

public class MyProgressDialog extends ProgressDialog {
	private ImageView iv_roll;
	private TextView tv_progress;
	public TextView tv_progress_text;
	private String content,progressText;
	private Context mContext;
	/**
	 * The caption is shown only when this is true; the two constructors without the flag leave it
	 * false.
	 */
	private boolean isShowText = false;

	public MyProgressDialog(Context context, int theme, String content) {
		super(context, theme);
		mContext = context;
		this.content = content;
		this.progressText = null;
	}

	public MyProgressDialog(Context context, String content) {
		super(context);
		mContext = context;
		this.content = content;
		this.progressText = null;
	}
	
	public MyProgressDialog(Context context, String content, boolean isText) {
		super(context);
		mContext = context;
		this.content = content;
		this.isShowText = isText;
		this.progressText = null;
	}
	
	public MyProgressDialog(Context context, String content, boolean isText, String progressText) {
		super(context);
		mContext = context;
		this.content = content;
		this.isShowText = isText;
		this.progressText = progressText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_bar);

		iv_roll = (ImageView) findViewById(R.id.iv_roll);
		// The rotation comes from R.anim.tip, and the linear interpolator keeps its speed
		// constant.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		tv_progress_text = (TextView) findViewById(R.id.tv_progress_text);
		// If isShowText is set but content is empty, the caption keeps whatever visibility the
		// layout gives it.
		if (isShowText) {
			if (!StringUtils.isEmpty(content)) {
				tv_progress_text.setText(content);
				tv_progress_text.setVisibility(View.VISIBLE);
			}
		} else {
			tv_progress_text.setVisibility(View.GONE);
		}
		tv_progress = (TextView)findViewById(R.id.tv_progress);
		
		// An empty progressText hides the progress line, and updata only changes its text, so a
		// line hidden here stays hidden.
		if(StringUtils.isEmpty(progressText)){
			tv_progress.setVisibility(View.GONE);
		}else{
			tv_progress.setText(progressText);
			tv_progress.setVisibility(View.VISIBLE);
		}
		
		iv_roll.startAnimation(operatingAnim);

	}
	
	ProgressUpdataCallBack callback = new ProgressUpdataCallBack(){

		@Override
		public void updata(String text) {
			// Writes straight to the view, so the callback has to be called on the UI thread.
			tv_progress.setText(text);
			tv_progress.invalidate();
		}
		
	};
	
	public ProgressUpdataCallBack getUpdataStrCallBack(){
		return callback;
	}
	
	public void clean(){
		dismiss();
		// After clean, getUpdataStrCallBack returns null.
		callback = null;
		mContext = null;
		content = null;
	}
}
