/*
 * Shows a dialog that collects input in a PasswordInputText for a wallet payment, displays the
 * amount, and reports the outcome through one callback. The caller builds it with the amount and
 * an IOnClickActionListener. onCreateView inflates the layout and wires the cancel view, the
 * tv_fg_pwd_id view and the input field, and onResume opens the soft keyboard after a short delay.
 * Every exit path hides the keyboard first and then calls the listener with a type string: CLOSE,
 * RESET, or INPUT_FINISH together with the entered text.
 */
package cn.lanbebex.ldentrancetalkback.act.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.PasswordInputText;

@SuppressLint("ValidFragment")
public class WalletPayCreditFragment extends DialogFragment {
    private PasswordInputText inputText;
    private InputMethodManager inManager;
    private TextView tv_pay_amount_id;
    private double amount;
    private IOnClickActionListener onClickActionListener;
    private String unityuan;

    /**
     * Leaves the listener null; when the system recreates the dialog through this constructor,
     * onResume dismisses it.
     */
    public WalletPayCreditFragment() {
    }

    @SuppressLint("ValidFragment")
    public WalletPayCreditFragment(double amount, String unityuan, IOnClickActionListener onClickActionListener){
        this.amount = amount;
        this.onClickActionListener = onClickActionListener;
        this.unityuan = unityuan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the dialog's content is added, which is why it comes ahead of inflation;
        // it removes the title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fmt_wallet_pay_pwd_input, container);
        inputText = (PasswordInputText)view.findViewById(R.id.ll_pit_id);
        inputText.setInputFinishListener(new DidInputFinishListener());
        // Taken from the edit field's context so that one manager serves the hide and toggle calls
        // in every handler below.
        inManager = (InputMethodManager) inputText.getInputEdit().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_pay_amount_id = (TextView)view.findViewById(R.id.tv_pay_amount_id);
        // Plain double-to-string concatenation, so 12.5 shows as ￥12.5 and 10 shows as ￥10.0.
        tv_pay_amount_id.setText("￥"+amount);
        view.findViewById(R.id.tv_cancel_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isActive skips the hide call when no view is currently using the input method.
                if (inManager != null && inManager.isActive()) {
                    inManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                }
                onClickActionListener.onClick("CLOSE", null);
            }
        });
        inputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles, so a second tap on the field hides the keyboard again rather than
                // keeping it open.
                inManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        view.findViewById(R.id.tv_fg_pwd_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inManager != null && inManager.isActive()) {
                    inManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                }
                onClickActionListener.onClick("RESET", null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog the system recreates has no listener to report to, so it closes itself.
        if (onClickActionListener == null) {
            dismiss();
            return;
        }
        // Toggled 500 ms after resume rather than at once; because it is a toggle, a keyboard
        // already open at that moment gets closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Hands the finished entry to the caller as INPUT_FINISH; the fragment never dismisses itself
     * here and leaves that to the listener.
     */
    private class DidInputFinishListener implements PasswordInputText.InputFinishListener {
        @Override
        public void onInput(String input) {
            if (inManager != null && inManager.isActive()) {
                inManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
            onClickActionListener.onClick("INPUT_FINISH", input);
        }
    }

    /**
     * type is CLOSE, RESET or INPUT_FINISH; input is null for the first two.
     */
    public interface IOnClickActionListener{
        void onClick(String type, String input);
    }

}
