/*
 * Animates each slide's description overlay as the image slider changes pages. The overlay is
 * hidden before both the leaving slide and the arriving slide move. When the new slide has
 * appeared, the overlay is made visible and fades in from the left over 500 ms. Each callback
 * finds the overlay by the slider library's id and does nothing if the slide has none.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;

/**
 * 轮播图切换时的说明文字动画：离开时隐藏说明，新图出现时说明从左侧淡入。
 */
public class ChildAnimationExample implements BaseAnimationInterface {

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
        View descriptionLayout = current.findViewById(com.daimajia.slider.library.R.id.description_layout);
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        View descriptionLayout = next.findViewById(com.daimajia.slider.library.R.id.description_layout);
        if (descriptionLayout != null) {
            // Hiding it before the slide moves keeps the text from showing before the fade starts.
            descriptionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCurrentItemDisappear(View view) {
    }

    @Override
    public void onNextItemAppear(View view) {
        View descriptionLayout = view.findViewById(com.daimajia.slider.library.R.id.description_layout);
        if (descriptionLayout != null) {
            // Set visible before playOn; otherwise the fade would run on an invisible view.
            descriptionLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInLeft).duration(500).playOn(descriptionLayout);
        }
    }
}
