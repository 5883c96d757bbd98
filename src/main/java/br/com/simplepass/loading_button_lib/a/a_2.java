/*
 * Draws a stroked circular arc and animates it as an indeterminate spinner. A linear angle
 * animator turns the whole arc once every two seconds. A sweep animator repeats every 700 ms, and
 * each repeat flips between a phase where the arc's head runs ahead and one where its tail catches
 * up. draw combines the shared currentAngle, currentSweep, angleOffset and growing fields into one
 * arc, unless progress is in 0..100, in which case progressSweep is drawn from the top instead.
 * start and stop drive both animators together as one AnimatorSet.
 */
package br.com.simplepass.loading_button_lib.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Spinner arc; when progress is 0..100 it instead draws a fixed arc from the top of progressSweep
 * degrees.
 */
public final class a_2 extends Drawable implements Animatable {
    /**
     * Shortest arc length in degrees; the sweep animator runs from 0 to 360 minus twice this, 260
     * degrees, so the spinner arc spans 50 to 310 degrees.
     */
    private static final Float MIN_SWEEP_ANGLE = Float.valueOf(50.0f);
    public static final Interpolator SWEEP_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private static final Interpolator ANGLE_INTERPOLATOR = new LinearInterpolator();
    public ValueAnimator progressAnimator;
    private final RectF arcBounds = new RectF();
    /**
     * Degrees subtracted from currentAngle in draw; advanced by 100 at each switch into the
     * growing phase and kept within 0..360 by the modulo.
     */
    private float angleOffset;
    private boolean redrawing;
    private AnimatorSet animatorSet;
    /**
     * Starts at 0, which lies in the determinate range, so the spinning arc only appears once
     * progress is set outside 0..100.
     */
    public int progress;
    public float progressSweep;
    public Paint paint;
    private float currentAngle;
    /**
     * False at first, so the first sweep cycle after start is a shrinking one.
     */
    private boolean growing;
    private ValueAnimator angleAnimator;
    private boolean running;
    private ValueAnimator sweepAnimator;
    private float strokeWidth;
    private float currentSweep;
    View view;

    /**
     * View view is invalidated from the sweep updates; this drawable never calls invalidateSelf.
     */
    public a_2(View view, float strokeWidth, int color) {

        this.view = view;

        // STROKE WIDTH AND CORRECT PAINT
        this.strokeWidth = strokeWidth;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setColor(color);

        // CIRCULAR LOADING ANIMATION
        this.angleAnimator = ValueAnimator.ofFloat(0f, 360f);
        this.angleAnimator.setInterpolator(ANGLE_INTERPOLATOR);
        this.angleAnimator.setDuration(2000L);
        this.angleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentAngle = (Float) valueAnimator.getAnimatedValue();
            }
        });

        // SWEEP
        this.sweepAnimator = ValueAnimator.ofFloat(0f, 360 - 2 * MIN_SWEEP_ANGLE);
        this.sweepAnimator.setInterpolator(SWEEP_INTERPOLATOR);
        this.sweepAnimator.setDuration(700L);
        this.sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.sweepAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationRepeat(Animator animator) {
                // Alternates a growing and a shrinking phase; the 100-degree shift of angleOffset
                // equals -260 mod 360, so the arc does not jump at the switch.
                growing = !growing;

                if (growing) {
                    // Example: shrinking ends with sweep 260, start offsetAngle+260 and length 50;
                    // after the shift offsetAngle drops by 100, and growing begins at sweep 0 with
                    // start offsetAngle and length 50, the same arc one full turn back.
                    angleOffset = (angleOffset + 2 * MIN_SWEEP_ANGLE) % 360f;
                }

                // Redraws pause after each repeat until the value is back under 5, so no frame
                // pairs the toggled growing with an end-of-cycle value.
                redrawing = false;
            }
        });
        this.sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentSweep = (Float) valueAnimator.getAnimatedValue();
                if (a_2.this.currentSweep < 5.0f) {
                    redrawing = true;
                }

                if (redrawing) {
                    a_2.this.view.invalidate();
                }

            }
        });
        this.redrawing = true;
        // The set is built empty here; start adds both animators to it.
        this.animatorSet = new AnimatorSet();
    }

    public final void draw(Canvas canvas) {
        float startAngle;
        float sweep = this.currentSweep;
        // The spinning offset, taken from the animated angle minus the accumulated offset; drawArc
        // accepts start angles outside 0..360 and wraps them.
        float offsetAngle = this.currentAngle - this.angleOffset;
        float sweepAngle;

        // Determinate mode: a clockwise arc from 12 o'clock, progressSweep degrees long.
        if (progress >= 0 && progress <= 100) {
            startAngle = -90;
            sweepAngle = this.progressSweep;
        } else {
            // Shrinking keeps the head fixed at offsetAngle+310 while the tail moves forward by
            // sweep, so the length falls from 310 to 50; growing keeps the tail at offsetAngle and
            // the length rises from 50 to 310.
            if (!this.growing) {
                startAngle = sweep + offsetAngle;
                sweepAngle = 360 - sweep - MIN_SWEEP_ANGLE;
            } else {
                startAngle = offsetAngle;
                sweepAngle = sweep + MIN_SWEEP_ANGLE;
            }
        }

        // useCenter is false, so only the curved stroke is drawn, with no lines to the centre.
        canvas.drawArc(this.arcBounds, startAngle, sweepAngle, false, this.paint);
    }

    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Reports the flag set by start and cleared by stop, not the animators' own state.
     */
    public final boolean isRunning() {
        return this.running;
    }

    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Each side is inset by half the stroke plus half a pixel so the stroke, centred on the
        // oval's edge, stays inside the bounds; bounds 0..100 with stroke 10 give 5.5..94.5.
        this.arcBounds.left = rect.left + this.strokeWidth / 2 + 0.5f;
        this.arcBounds.right = rect.right - this.strokeWidth / 2 - 0.5f;
        this.arcBounds.top = rect.top + this.strokeWidth / 2 + 0.5f;
        this.arcBounds.bottom = rect.bottom - this.strokeWidth / 2 - 0.5f;
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public final void start() {
        if (this.isRunning())
            return;

        this.running = true;
        // Both animators begin at the same moment, so angle and sweep cycles start in step.
        this.animatorSet.playTogether(this.angleAnimator, this.sweepAnimator);
        this.animatorSet.start();

        // progressAnimator is started alongside only if set and idle; stop does not cancel it.
        if ((this.progressAnimator != null) && (!this.progressAnimator.isRunning()))
            this.progressAnimator.start();

        return;
    }

    public final void stop() {
        if (!this.isRunning())
            return;

        this.running = false;
        // Cancelling the set cancels both animators; the angle and sweep fields keep their last
        // values, and with running false a later start plays the set again.
        this.animatorSet.cancel();
    }
}
