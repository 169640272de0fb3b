/*
 * Adapter for a grid of plain face codes built from TextViews created in code. Tapping a face
 * passes the Expression to SendMsgPushFmt.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.emotion;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.act.chat.send.SendMsgPushFmt;
import cn.lanbebex.ldentrancetalkback.model.group.expression.Expression;

import java.util.List;

/**
 * 普通表情的网格：每格显示表情代码，点击后插入输入框。列表中的 null 是补位的空格。
 */
public class FaceAdapter extends BaseAdapter {

    private List<Expression> data;
    /**
     * Receives the Expression of every tapped cell through sendGenerExpression.
     */
    private SendMsgPushFmt fmt;

    public FaceAdapter(List<Expression> data, SendMsgPushFmt fmt) {
        this.data = data;
        this.fmt = fmt;
    }

    @Override
    public int getCount() {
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
        TextView tv;
        // Any TextView can be reused. Other recycled views are replaced by a new TextView.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(parent.getContext());
            // Each cell is 40 dp tall converted to pixels. For example, at density 2.0 the height
            // is 80 pixels.
            int h = (int) (40 * parent.getResources().getDisplayMetrics().density);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER);
        }
        final Expression expression = data.get(position);
        // Filler cells are blanked and lose their click listener, so a recycled cell that showed a
        // face does not keep sending it.
        if (expression == null) {
            tv.setText("");
            tv.setOnClickListener(null);
        } else {
            tv.setText(expression.getCharacter());
            // The listener closes over this position's Expression, so each rebind replaces the one
            // left over from recycling.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fmt.sendGenerExpression(expression);
                }
            });
        }
        return tv;
    }
}
