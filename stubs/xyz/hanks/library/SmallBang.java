// Stand-in for the SmallBang library: a small replacement that plays a short pop (scale) animation on the view itself.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

public class SmallBang {

    private static final long DURATION = 300;
    private static final float PEAK_SCALE = 1.4f;

    private SmallBang() {
    }

    /**
     * The animation runs on the view itself, so nothing has to be added to the activity's window.
     */
    public static SmallBang attach2Window(Activity activity) {
        return new SmallBang();
    }

    /**
     * Scales the view up to PEAK_SCALE and back to 1, telling the listener when that starts and
     * ends.
     */
    public void bang(final View view, final SmallBangListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, PEAK_SCALE, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
