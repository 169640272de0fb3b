// Stand-in for the SendView widget of the maker's own library com.dalvadex.videorecord_lib, which
// is absent from the tree: the "重录 / 发送" pair shown after a clip is saved. startAnim() shows it
// and slides the two buttons apart; stopAnim() hides it again.
package com.dalvadex.videorecord_lib.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SendView extends RelativeLayout {
    public RelativeLayout backLayout;
    public RelativeLayout selectLayout;

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backLayout = button(context, "重录");
        selectLayout = button(context, "发送");
        setVisibility(GONE);
    }

    private RelativeLayout button(Context context, String text) {
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        RelativeLayout layout = new RelativeLayout(context);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        addView(layout, params);
        return layout;
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        float distance = getResources().getDisplayMetrics().widthPixels / 4f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(backLayout, "translationX", 0, -distance),
                ObjectAnimator.ofFloat(selectLayout, "translationX", 0, distance));
        set.setDuration(250).start();
    }

    public void stopAnim() {
        backLayout.setTranslationX(0);
        selectLayout.setTranslationX(0);
        setVisibility(GONE);
    }
}
