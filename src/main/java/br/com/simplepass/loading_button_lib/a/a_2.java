package br.com.simplepass.loading_button_lib.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Spinner arc; when d is 0..100 it instead draws a fixed arc from the top of e degrees.
 */
public final class a_2 extends Drawable implements Animatable {
    /**
     * Minimum arc length in degrees; with 50 the sweep runs 0..260, so the drawn arc stays between
     * 50 and 310 degrees.
     */
    private static final Float j = Float.valueOf(50.0f);
    public static final Interpolator b = new AccelerateDecelerateInterpolator();
    private static final Interpolator i = new LinearInterpolator();
    public ValueAnimator a;
    private final RectF k = new RectF();
    private float p;
    private boolean s;
    private AnimatorSet h;
    public int d;
    public float e;
    public Paint c;
    private float n;
    private boolean q;
    private ValueAnimator f;
    private boolean r;
    private ValueAnimator g;
    private float m;
    private float o;
    View l;

    /**
     * View l is invalidated from the sweep updates; this drawable never calls invalidateSelf.
     */
    public a_2(View view, float strokeWidth, int color) {

        this.l = view;

        // STROKE WIDTH AND CORRECT PAINT
        this.m = strokeWidth;
        this.c = new Paint();
        this.c.setAntiAlias(true);
        this.c.setStyle(Paint.Style.STROKE);
        this.c.setStrokeWidth(strokeWidth);
        this.c.setColor(color);

        // CIRCULAR LOADING ANIMATION
        this.f = ValueAnimator.ofFloat(0f, 360f);
        this.f.setInterpolator(i);
        this.f.setDuration(2000L);
        this.f.setRepeatCount(-1);
        this.f.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                n = (Float) valueAnimator.getAnimatedValue();
            }
        });

        // SWEEP
        this.g = ValueAnimator.ofFloat(0f, 360 - 2 * j);
        this.g.setInterpolator(b);
        this.g.setDuration(700L);
        this.g.setRepeatCount(-1);
        this.g.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationRepeat(Animator animator) {
                // Alternates a growing and a shrinking phase; the 100-degree shift of p equals
                // -260 mod 360, so the arc does not jump at the switch.
                q = !q;

                if (q) {
                    p = (p + 2 * j) % 360f;
                }

                // Redraws pause after each repeat until the value is back under 5, so no frame
                // pairs the toggled q with an end-of-cycle value.
                s = false;
            }
        });
        this.g.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                o = (Float) valueAnimator.getAnimatedValue();
                if (a_2.this.o < 5.0f) {
                    s = true;
                }

                if (s) {
                    a_2.this.l.invalidate();
                }

            }
        });
        // Starts true so the first cycle redraws from its first frame.
        this.s = true;
        this.h = new AnimatorSet();
    }

    public final void draw(Canvas canvas) {
        float startAngle;
        float sweep = this.o;
        float offsetAngle = this.n - this.p;
        float sweepAngle;

        // Determinate mode: a clockwise arc from 12 o'clock, e degrees long.
        if (d >= 0 && d <= 100) {
            startAngle = -90;
            sweepAngle = this.e;
        } else {
            if (!this.q) {
                startAngle = sweep + offsetAngle;
                sweepAngle = 360 - sweep - j;
            } else {
                startAngle = offsetAngle;
                sweepAngle = sweep + j;
            }
        }

        canvas.drawArc(this.k, startAngle, sweepAngle, false, this.c);
    }

    public final int getOpacity() {
        return -2;
    }

    public final boolean isRunning() {
        return this.r;
    }

    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Insets by half the stroke plus half a pixel so the stroke stays inside the bounds;
        // stroke 4 on 0..100 gives 2.5..97.5.
        this.k.left = (float) rect.left + this.m / (float) 2 + (float) 0.5;
        this.k.right = (float) rect.right - this.m / (float) 2 - (float) 0.5;
        this.k.top = (float) rect.top + this.m / (float) 2 + (float) 0.5;
        this.k.bottom = (float) rect.bottom - this.m / (float) 2 - (float) 0.5;
    }

    public final void setAlpha(int alpha) {
        this.c.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.c.setColorFilter(colorFilter);
    }

    public final void start() {
        if (this.isRunning())
            return;

        this.r = true;
        this.h.playTogether(this.f, this.g);
        this.h.start();

        // a is started alongside only if set and idle; stop does not cancel it.
        if ((this.a != null) && (!this.a.isRunning()))
            this.a.start();

        return;
    }

    public final void stop() {
        if (!this.isRunning())
            return;

        this.r = false;
        this.h.cancel();
    }
}
