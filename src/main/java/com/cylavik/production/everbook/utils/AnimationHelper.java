package com.cylavik.production.everbook.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationHelper {

    /**
     * Slides the view vertically, moving its translationY from "from" to "to" over durationMs.
     */
    public static void AnimateTranslation(View view, float from, float to, int durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(durationMs);
        animator.start();
    }

    /**
     * Makes the view visible and grows it as a circle from its center until it is fully shown.
     * The view must be laid out, since its size sets the circle.
     */
    public static void animateCircularReveal(View view) {
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(centerX, centerY);

        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, finalRadius);
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Shrinks the view as a circle toward its center over durationMs, then leaves it INVISIBLE.
     */
    public static void animateCircularHide(final View view, int durationMs) {
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        float initialRadius = (float) Math.hypot(centerX, centerY);

        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, initialRadius, 0);
        animator.setDuration(durationMs);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

}
