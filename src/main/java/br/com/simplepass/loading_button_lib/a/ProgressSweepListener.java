/*
 * On each animation frame of the animator built in setProgress, copies the current float into the
 * drawable's progressSweep and invalidates the drawable's view, so the host's onDraw paints the
 * new arc length.
 */
package br.com.simplepass.loading_button_lib.a;

import android.animation.ValueAnimator;

/**
 * Feeds progressSweep, the determinate arc length in degrees, and redraws the host view on every
 * frame.
 */
public final class ProgressSweepListener implements ValueAnimator.AnimatorUpdateListener {
    final a_2 drawable;

    public ProgressSweepListener(a_2 drawable) {
        this.drawable = drawable;
    }


    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        drawable.progressSweep = (Float) valueAnimator.getAnimatedValue();
        drawable.view.invalidate();
    }
}
