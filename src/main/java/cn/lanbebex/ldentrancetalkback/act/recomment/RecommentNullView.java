/*
 * Holds an empty placeholder row in the recommendation list; it only looks up the separator view,
 * and fillData binds nothing.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;

public class RecommentNullView extends RecyclerView.ViewHolder {

    public View v_line_s;

    public RecommentNullView(View view) {
        super(view);
        v_line_s = view.findViewById(R.id.v_line_s);
    }

    public void fillData() {

    }
}
