/*
 * Backs a grid of image stickers from a list of Expression objects. getCount reports the list
 * size, and getView builds or reuses a fixed-height ImageView for each cell. Tapping a non-null
 * cell hands its Expression to the SendMsgPushFmt given in the constructor. The list is kept by
 * reference, not copied.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.expression;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.act.chat.send.SendMsgPushFmt;
import cn.lanbebex.ldentrancetalkback.model.group.expression.Expression;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片表情的网格（一套表情包）：每格显示表情图片（Expression 的 id 为图片地址），点击后插入输入框。
 * 列表中的 null 是补位的空格。
 */
public class ExpressionAdapter extends BaseAdapter {

    private List<Expression> data;
    private SendMsgPushFmt fmt;

    public ExpressionAdapter(List<Expression> data, SendMsgPushFmt fmt) {
        this.data = data;
        this.fmt = fmt;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        // Only an ImageView is reused; any other recycled view is ignored and a new one is built.
        if (convertView instanceof ImageView) {
            iv = (ImageView) convertView;
        } else {
            iv = new ImageView(parent.getContext());
            // Cell height is 72dp in pixels, e.g. 72 × 2.0 density = 144 px, while the width fills
            // the column.
            int h = (int) (72 * parent.getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final Expression expression = data.get(position);
        // For padding cells, the image and listener are cleared so that a reused cell shows
        // nothing and ignores taps.
        if (expression == null) {
            iv.setImageDrawable(null);
            iv.setOnClickListener(null);
        } else {
            // Only ids that StringUtils.isHttp accepts are loaded through the shared ImageLoader.
            if (StringUtils.isHttp(expression.getId())) {
                ImageLoader.getInstance().displayImage(expression.getId(), iv);
            }
            // Each bind sets a new listener that captures this position's final expression and
            // replaces the one left from the view's earlier position.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fmt.sendGenerExpression(expression);
                }
            });
        }
        return iv;
    }
}
