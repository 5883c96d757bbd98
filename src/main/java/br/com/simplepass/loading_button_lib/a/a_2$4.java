package br.com.simplepass.loading_button_lib.a;

import android.animation.ValueAnimator;

/**
 * Feeds e, the determinate arc length in degrees, and redraws the host view on every frame.
 */
public final class a_2$4 implements ValueAnimator.AnimatorUpdateListener {
    final a_2 drawable;

    public a_2$4(a_2 drawable) {
        this.drawable = drawable;
    }


    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        drawable.e = (Float) valueAnimator.getAnimatedValue();
        drawable.l.invalidate();
    }
}
