/*
 * A ViewGroup that builds one child per adapter item and lays the children out left to right,
 * starting a new row when the next child does not fit. setAdapter and setItemClickListener both
 * rebuild every child through reloadData, and the registered DataSetObserver does the same on
 * every adapter change. onMeasure and onLayout use the same wrap rule and the same spacing, so the
 * rows found while measuring match the rows placed.
 */
package cn.lanbebex.ldentrancetalkback.act.view.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签布局：子项由 Adapter 提供，从左到右排列，一行放不下时换行。
 * 数据变化（notifyDataSetChanged）时重新生成子项；点击子项回调 TagItemClickListener。
 */
public class TagFlowLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private TagItemClickListener mItemClickListener;
    /**
     * Gap in pixels between children in a row and between rows: 8 dp, for example 16 px at density
     * 2.
     */
    private final int spacing;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置数据源；传 null 清空所有标签。
     */
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置后点击子项回调 listener；没有设置时子项保留 Adapter 自己的点击处理。
     */
    public void setItemClickListener(TagItemClickListener listener) {
        this.mItemClickListener = listener;
        reloadData();
    }

    /**
     * Every child is rebuilt with a null convertView, so no view is reused. Each click listener
     * captures its own final position.
     */
    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            if (mItemClickListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.itemClick(position);
                        }
                    }
                });
            }
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // This is the space for rows inside the padding; with an UNSPECIFIED width no child ever
        // wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A new row starts when the row already holds a child and adding spacing plus this
            // child exceeds maxWidth. For example, with maxWidth 300, spacing 16 and widths 120,
            // 120, 80: row one reaches 120 + 16 + 120 = 256, then 256 + 16 + 80 = 352 > 300 starts
            // row two. A child wider than maxWidth still gets a row of its own.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + spacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY takes the given size. Otherwise the width is the widest row plus padding, capped
        // by the given size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the spacing after the previous child, so x + cw > maxRight is the
            // same test as in onMeasure whenever the laid-out width equals the measured one.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
