/*
 * Draws a filled circle that grows from the centre of its bounds and then fades a bitmap in over
 * it. onBoundsChange must run before start, since it fixes the centre, the final radius and the
 * bitmap scaled to 60% of the bounds. start runs a 120 ms decelerating radius animation whose end
 * listener sets revealed and launches an 80 ms alpha animation from 0 to 255. Both animators write
 * radius or bitmapAlpha and invalidate the drawable and the host view, and draw reads those
 * fields.
 */
package br.com.simplepass.loading_button_lib.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class b_2 extends Drawable implements Animatable {
    private float bitmapX;
    private float bitmapY;
    private float centerX;
    private float centerY;
    /**
     * Set by the circle end listener and never cleared in this class, so once set the bitmap keeps
     * being drawn.
     */
    boolean revealed;
    private float finalRadius;
    float radius;
    private boolean running;
    private ValueAnimator circleAnimator;
    View view;
    private Paint circlePaint;
    private Paint bitmapPaint;
    /**
     * Ranges 0 to 255 and is copied into bitmapPaint on each draw while revealed.
     */
    int bitmapAlpha;
    private Bitmap bitmap;

    public b_2(View view, int color, Bitmap bitmap) {
        this.view = view;
        this.running = false;
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setColor(color);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setStyle(Paint.Style.FILL);
        this.bitmapPaint.setColor(Color.TRANSPARENT);
        this.bitmap = bitmap;
        this.bitmapAlpha = 0;
        this.radius = 0.0f;
    }


    public final void draw(Canvas canvas) {
        // The circle is drawn first so the bitmap, when shown, sits on top of it.
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.circlePaint);
        // The bitmap is drawn only once the circle animation has ended and set revealed.
        if (this.revealed) {
            this.bitmapPaint.setAlpha(this.bitmapAlpha);
            canvas.drawBitmap(this.bitmap, this.bitmapX, this.bitmapY, this.bitmapPaint);
        }
    }

    public final int getOpacity() {
        // Reported as opaque whatever the circle size or bitmap alpha.
        return PixelFormat.OPAQUE;
    }

    public final boolean isRunning() {
        return this.running;
    }

    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The bitmap takes 60% of the bounds and is centered in them
        int bitmapWidth = (int) (0.6D * (rect.right - rect.left));
        int bitmapHeight = (int) (0.6D * (rect.bottom - rect.top));
        // Offsets use only the width and height, not rect.left or rect.top; a width of 101 gives a
        // 60 px bitmap, 60.6 truncated, at x 20 after integer division.
        this.bitmapX = (rect.right - rect.left - bitmapWidth) / 2;
        this.bitmapY = (rect.bottom - rect.top - bitmapHeight) / 2;
        this.bitmap = Bitmap.createScaledBitmap(this.bitmap, bitmapWidth, bitmapHeight, false);
        // finalRadius, half the width, is the final circle radius; centerX and centerY are
        // the integer centre.
        this.finalRadius = (rect.right - rect.left) / 2;
        this.centerX = (rect.right + rect.left) / 2;
        this.centerY = (rect.bottom + rect.top) / 2;
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public final void start() {
        if (this.isRunning()) {
            return;
        }

        // Created anew on each start and captured by the circle end listener below, so each run
        // fades in its own animator.
        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(80L);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                bitmapAlpha = (Integer) valueAnimator.getAnimatedValue();
                invalidateSelf();
                view.invalidate();
            }
        });

        // Needs finalRadius from onBoundsChange first, otherwise the circle never grows past radius
        // 0.
        this.circleAnimator = ValueAnimator.ofFloat(0.0F, this.finalRadius);
        this.circleAnimator.setInterpolator(new DecelerateInterpolator());
        this.circleAnimator.setDuration(120L);
        this.circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                radius = (Float) valueAnimator.getAnimatedValue();
                invalidateSelf();
                view.invalidate();
            }
        });
        this.circleAnimator.addListener(new AnimatorListenerAdapter() {
            // Android also calls onAnimationEnd after cancel, so stop during the grow still sets
            // revealed and starts the fade.
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                revealed = true;
                alphaAnimator.start();
            }
        });
        // running stays true once both animations end, so start does nothing again until stop is
        // called.
        this.running = true;
        this.circleAnimator.start();
    }

    public final void stop() {
        if (!this.isRunning())
            return;

        this.running = false;
        // Only the circle animator is cancelled; a fade that has already started runs to its end.
        this.circleAnimator.cancel();
    }
}
