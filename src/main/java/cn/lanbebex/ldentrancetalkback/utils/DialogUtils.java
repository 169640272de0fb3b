/*
 * Builds the app's modal dialogs: confirm prompts with an optional title and cancel button,
 * progress spinners, a two-option photo source sheet, and a privacy consent prompt with two
 * clickable links. The confirm and chooser builders store their dialog in the static myDialog, and
 * the progress builders store theirs in progressDialog, so callers can dismiss the latest one from
 * elsewhere; each new call replaces the previous reference. Confirm dialogs bind their default
 * buttons to the instance they created, while chooser defaults read myDialog when clicked. The
 * privacy prompt keeps its dialog local and either records consent in the database or ends the
 * process.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.login.UserProtocolWebAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.PrivacyPDao;
import cn.lanbebex.ldentrancetalkback.model.PrivacyPModel;

public class DialogUtils {

	/**
	 * Shows a confirm box that neither the back key nor an outside touch closes; a supplied
	 * listener replaces the default dismiss, so it must close the dialog itself, e.g. through
	 * myDialog. param[0], when given, replaces the confirm label and further params are ignored.
	 */
	public static void showConfirmDialog(Context context,String message,boolean isHideCelBtn,
			View.OnClickListener confirmListener,View.OnClickListener cancelListener,String... param){
		myDialog = new AlertDialog.Builder(context).create();
		// Local copy, so the default buttons dismiss this dialog even after a later call replaces
		// myDialog.
		final AlertDialog shownDialog = myDialog;
		myDialog.show();
		// The layout is installed after show(), once the window exists, so the findViewById calls
		// below can resolve its views.
		myDialog.getWindow().setContentView(R.layout.layout_confirm_dialog);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
		myDialog.setCancelable(false);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming KEYCODE_BACK keeps the back key from reaching the dialog; other keys
				// pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		//设置弹出框控件
		TextView tv_add=(TextView)myDialog.getWindow().findViewById(R.id.tv_content);
		TextView tv_cancle=(TextView)myDialog.getWindow().findViewById(R.id.tv_cancel);
		TextView tv_confirm=(TextView)myDialog.getWindow().findViewById(R.id.tv_confirm);
		if(isHideCelBtn){
			tv_cancle.setVisibility(View.GONE);
		}else {
			tv_cancle.setVisibility(View.VISIBLE);
		}
		// A null message leaves the layout's own text.
		if(message!=null){
			tv_add.setText(message);
		}
		if(param.length>0){
			tv_confirm.setText(param[0]);
		}
		if (cancelListener!=null){
			tv_cancle.setOnClickListener(cancelListener);
		}else {
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the dialog this button belongs to.
					shownDialog.dismiss();
				}
			});
		}
		if (confirmListener!=null){
			tv_confirm.setOnClickListener(confirmListener);
		}else {
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Same flow as the overload above, plus a title; a title that StringUtils.isEmpty rejects
	 * leaves the layout's default title.
	 */
	public static void showConfirmDialog(Context context,String title,String message,boolean isHideCelBtn,
									 View.OnClickListener confirmListener,View.OnClickListener cancelListener,String... param){
		myDialog = new AlertDialog.Builder(context).create();
		final AlertDialog shownDialog = myDialog;
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.layout_confirm_dialog);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
		myDialog.setCancelable(false);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		//设置弹出框控件
		TextView tv_title=(TextView)myDialog.getWindow().findViewById(R.id.tv_title);
		TextView tv_add=(TextView)myDialog.getWindow().findViewById(R.id.tv_content);
		TextView tv_cancle=(TextView)myDialog.getWindow().findViewById(R.id.tv_cancel);
		TextView tv_confirm=(TextView)myDialog.getWindow().findViewById(R.id.tv_confirm);
		if(!StringUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		if(isHideCelBtn){
			tv_cancle.setVisibility(View.GONE);
		}else {
			tv_cancle.setVisibility(View.VISIBLE);
		}
		if(message!=null){
			tv_add.setText(message);
		}
		if(param.length>0){
			tv_confirm.setText(param[0]);
		}
		if (cancelListener!=null){
			tv_cancle.setOnClickListener(cancelListener);
		}else {
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownDialog.dismiss();
				}
			});
		}
		if (confirmListener!=null){
			tv_confirm.setOnClickListener(confirmListener);
		}else {
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownDialog.dismiss();
				}
			});
		}
	}



	/**
	 * Message-only form: cancel hidden, confirm keeps its layout label and just dismisses.
	 */
	public static void showConfirmDialog(Context context,String message){
		showConfirmDialog(context,message,true,null,null);
	}



    /**
     * Latest progress dialog shown; a newer show replaces the reference without dismissing the
     * older dialog, and disProgress dismisses whatever this holds.
     */
    public static MyProgressDialog progressDialog;
	public static MyProgressDialog showProgressWithContent(String tag,Context context, String message, boolean cancelable){
			progressDialog = new MyProgressDialog(context,message);
			progressDialog.setCanceledOnTouchOutside(cancelable);
		// setCancelable(false) and the back-key listener below keep back presses from closing it;
		// disProgress or dismissing the returned dialog ends it.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.show();
		return progressDialog;
	}
	/**
	 * Same as showProgressWithContent but without setCancelable(false) or the back-key listener,
	 * so back-key handling stays at the dialog's defaults.
	 */
	public static MyProgressDialog showSecProgressWithContent(String tag,Context context, String message, boolean cancelable){
			progressDialog = new MyProgressDialog(context,message);
			progressDialog.setCanceledOnTouchOutside(cancelable);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.show();
		return progressDialog;
	}

	/**
	 * Both overloads act on the single shared progressDialog, and the field keeps its reference
	 * after dismissal.
	 */
	public static void disProgress(String tag){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}

	}
	public static void disProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	/**
	 
	 * @param context
	 * @param message
	 * @param cancelable
	 */
	public static void showProgress(String tag,Context context, String message, boolean cancelable){
		// Delegates to showProgressWithContent and drops the returned dialog; it stays reachable
		// through progressDialog.
		showProgressWithContent(tag,context, message, cancelable);
	}
	/**
	 * Last dialog built by showConfirmDialog or showChooseDialog; each of those calls overwrites
	 * it.
	 */
	public static AlertDialog myDialog;



	public static void showMessage(Context context,String message){
		ToastUtil.show(context, message);
	}

	/**
	 * showChooseDialog
	 * @param c
	 * @param photographText
	 * @param photographAddress
	 * @param albumText
	 * @param albumAddress
	 */
	public static void showChooseDialog(Context c,String photographText,String albumText,View.OnClickListener photographAddress,
										View.OnClickListener albumAddress){
		// Stores the sheet in myDialog, which the default listeners below read when clicked.
		myDialog = new AlertDialog.Builder(c).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_photograph);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));;

		TextView tv_photograph=(TextView)myDialog.getWindow().findViewById(R.id.tv_photograph);
		TextView tv_album=(TextView)myDialog.getWindow().findViewById(R.id.tv_album);
		TextView tv_return=(TextView)myDialog.getWindow().findViewById(R.id.tv_return);
		View v_f=myDialog.getWindow().findViewById(R.id.v_f);
		View v_s=myDialog.getWindow().findViewById(R.id.v_s);

		// A null label hides its row together with the divider next to it: v_f goes with the photo
		// row, v_s with the album row.
		if(photographText!=null){
			tv_photograph.setText(photographText);
		}else{
			tv_photograph.setVisibility(View.GONE);
			v_f.setVisibility(View.GONE);
		}
		if(albumText!=null){
			tv_album.setText(albumText);
		}else{
			tv_album.setVisibility(View.GONE);
			v_s.setVisibility(View.GONE);
		}
		// A supplied listener replaces the default dismiss, so it must close the sheet itself.
		if(photographAddress!=null){
			tv_photograph.setOnClickListener(photographAddress);
		}else{
			tv_photograph.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads myDialog at click time, so this dismisses whichever dialog the field
					// holds then.
					myDialog.dismiss();
				}
			});
		}
		if(albumAddress!=null){
			tv_album.setOnClickListener(albumAddress);
		}else{
			tv_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
		}
		tv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	public static void showPrivacyPolicyDialog(Context context,ActionCallbackListener<String> actionCallbackListener){
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.dialog_show_privacy_policy);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));;
		// Only the two buttons close it: setCancelable(false) stops both the back key and outside
		// touches.
		alertDialog.setCancelable(false);
		TextView tv_content=(TextView)alertDialog.findViewById(R.id.tv_con);
		TextView tv_confirm=(TextView)alertDialog.findViewById(R.id.tv_confirm);
		TextView tv_cancel=(TextView)alertDialog.findViewById(R.id.tv_cancel);
		int start = 0;

		final String content= context.getString(R.string.lb_privacy_tip);
		// split yields more than one piece when the marker has text after it; piece 0's length is
		// then the marker's start offset, otherwise the offset stays 0. The same holds for the
		// 《用户协议》 split below.
		String[] pContent_start = content.split("《隐私权政策》");
		if (pContent_start.length > 1) {
			start = pContent_start[0].length();
		}
		int start_u = 0;
		String[] pContent_start_u = content.split("《用户协议》");
		if (pContent_start_u.length > 1) {
			start_u = pContent_start_u[0].length();
		}
		// Each marker gets a color span and a click span over the same range, from its start
		// offset for the marker's length.
		SpannableStringBuilder builder=new SpannableStringBuilder(content);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_064BC0));
		builder.setSpan(redSpan, start, start + "《隐私权政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Opens the privacy page in TourNewsWebActivity with the URL from resources and "beShare"
		// set to "N".
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, TourNewsWebActivity.class);
				intent.putExtra("url",context.getString(R.string.privacy_plicy));
				intent.putExtra("beShare","N");
				context.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Runs after the default ClickableSpan styling, so the text keeps color_064BC0
				// instead of the default link color.
				super.updateDrawState(ds);
				//设置文字颜色
				ds.setColor(context.getResources().getColor(R.color.color_064BC0));
			}
		}, start, start + "《隐私权政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan redSpan_u = new ForegroundColorSpan(context.getResources().getColor(R.color.color_064BC0));
		builder.setSpan(redSpan_u, start_u, start_u + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Opens the user agreement URL from resources in UserProtocolWebAct.
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, UserProtocolWebAct.class);
				intent.putExtra("url",context.getString(R.string.lb_user_protocol_url));
				context.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置文字颜色
				ds.setColor(context.getResources().getColor(R.color.color_064BC0));
			}
		}, start_u, start_u + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
		// the press background.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		tv_content.setHighlightColor(Color.TRANSPARENT);
		tv_content.setText(builder);

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records consent as isConfirm "Y" through PrivacyPDao before dismissing, then
				// signals the caller with onSuccess(null).
				PrivacyPModel model=new PrivacyPModel();
				model.setIsConfirm("Y");
				PrivacyPDao.savePrivacyP(ViewHolderUtils.getDb(),model);
				alertDialog.dismiss();
				actionCallbackListener.onSuccess(null);
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Declining ends the whole process right after dismissing.
				System.exit(0);
			}
		});
	}
}
