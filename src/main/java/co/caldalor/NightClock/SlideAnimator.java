package co.caldalor.NightClock;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimator {
    /** Sets the final visibility at once; the parent still draws the animated view while it slides out. */
    public static void animateSlide(View view, boolean show) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? -1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : -1);
        slide.setDuration(300);
        view.startAnimation(slide);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
