/*
 * Dialog that shows a group's entry statement. On confirm it stores a record marking the group as
 * entered, then reports the choice to the caller through IOnClickActionListener.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.db.GpStatementDao;
import cn.lanbebex.ldentrancetalkback.model.GpStatementModel;

/**
 * 进群声明对话框。确认后把该群的声明记入本地库（之后不再弹出），并回调 "CONFIRM"；
 * 取消时回调 "CANCEL"。回调的第二个参数是群号。
 */
@SuppressLint("ValidFragment")
public class ConfirmStatementFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Group number. It is both saved with the statement record and passed back as the callback's
     * tag.
     */
    private String gno;
    /**
     * May be null. Both buttons then just close the dialog, and confirm still saves the record.
     */
    private IOnClickActionListener onClickActionListener;

    TextView tv_content;
    TextView tv_cancel;
    TextView tv_confirm;

    @SuppressLint("ValidFragment")
    public ConfirmStatementFragment(String gno, IOnClickActionListener listener) {
        this.gno = gno;
        this.onClickActionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and sets a fully transparent window background, so only the
        // inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        // 必须选择确认或取消
        setCancelable(false);
        View view = inflater.inflate(R.layout.fmt_confirm_statement, container);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The record is saved before the dialog closes and before the callback runs. That
                // way a listener that checks GpStatementDao already sees the group marked "Y".
                GpStatementModel model = new GpStatementModel();
                model.setGno(gno);
                model.setEnter("Y");
                GpStatementDao.saveGmsg(ViewHolderUtils.getDb(), model);
                dismiss();
                if (onClickActionListener != null) {
                    onClickActionListener.onClick("CONFIRM", gno);
                }
                break;
            // Cancel saves nothing, so the statement will be offered again the next time.
            case R.id.tv_cancel:
                dismiss();
                if (onClickActionListener != null) {
                    onClickActionListener.onClick("CANCEL", gno);
                }
                break;
        }
    }

    /**
     * action is "CONFIRM" or "CANCEL" and tag is the group number, in that order.
     */
    public interface IOnClickActionListener {
        void onClick(String action, String tag);
    }
}
