/*
 * Builds a BubbleView from an Activity context by inflating the layout_bubble layout into a
 * LinearLayout that has no parent, and keeps a listener that receives a selected position. Each
 * getInstance call creates a new object and overwrites the static instance and the static context.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.bubble;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.lanbebex.ldentrancetalkback.R;

public class BubbleView {

    private static Context mContext;
    private final OnListCkickListence mListener;
    private PopupWindow popupWindow;
    private static BubbleView instance;
    private LinearLayout layout;

    public static BubbleView getInstance(Context mContext, int viewId, OnListCkickListence l) {
        instance = new BubbleView(mContext, l, viewId);
        return instance;
    }

    private BubbleView(Context mContext, OnListCkickListence l, int viewId) {
        BubbleView.mContext = mContext;
        this.mListener = l;
        // The context is cast to Activity to reach its layout inflater, so passing any other kind
        // of Context throws ClassCastException.
        layout = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_bubble, null, false);
    }

    /**
     * The callback receives the position of the chosen item.
     */
    public interface OnListCkickListence {
        //选中条目时回调
        void selectItem(int pos);
    }
}
