package br.com.simplepass.loading_button_lib.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A filled circle grows from the centre to half the width, then the bitmap fades in over it.
 */
public final class b_2 extends Drawable implements Animatable {
    private float m;
    private float n;
    private float i;
    private float j;
    boolean a;
    private float f;
    float e;
    private boolean h;
    private ValueAnimator g;
    View d;
    private Paint b;
    private Paint c;
    int l;
    private Bitmap k;

    public b_2(View view, int color, Bitmap bitmap) {
        this.d = view;
        this.h = false;
        this.b = new Paint();
        this.b.setAntiAlias(true);
        this.b.setStyle(Paint.Style.FILL);
        this.b.setColor(color);
        this.c = new Paint();
        this.c.setAntiAlias(true);
        this.c.setStyle(Paint.Style.FILL);
        // For drawBitmap only this paint's alpha matters; draw sets it to fade the bitmap.
        this.c.setColor(0);
        this.k = bitmap;
        this.l = 0;
        this.e = 0.0f;
    }


    public final void draw(Canvas canvas) {
        canvas.drawCircle(this.i, this.j, this.e, this.b);
        // The bitmap is drawn only once the circle animation has ended and set a.
        if (this.a) {
            this.c.setAlpha(this.l);
            canvas.drawBitmap(this.k, this.m, this.n, this.c);
        }
    }

    public final int getOpacity() {
        return -1;
    }

    public final boolean isRunning() {
        return this.h;
    }

    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The bitmap takes 60% of the bounds and is centered in them
        int bitmapWidth = (int) (0.6D * (double) (rect.right - rect.left));
        int bitmapHeight = (int) (0.6D * (double) (rect.bottom - rect.top));
        // 100x100 bounds give a 60x60 bitmap offset by 20,20.
        this.m = (rect.right - rect.left - bitmapWidth) / 2;
        this.n = (rect.bottom - rect.top - bitmapHeight) / 2;
        // A width or height under 2 px scales to 0 here, which createScaledBitmap rejects.
        this.k = Bitmap.createScaledBitmap(this.k, bitmapWidth, bitmapHeight, false);
        // f, half the width, is the final circle radius; i and j are the integer centre.
        this.f = (rect.right - rect.left) / 2;
        this.i = (rect.right + rect.left) / 2;
        this.j = (rect.bottom + rect.top) / 2;
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public final void start() {
        if (this.isRunning()) {
            return;
        }

        // Fades 0 to 255 in 80 ms; only the circle animator's end starts it.
        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(new int[]{0, 255});
        alphaAnimator.setDuration(80L);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                l = (Integer) valueAnimator.getAnimatedValue();
                invalidateSelf();
                d.invalidate();
            }
        });

        // Needs f from onBoundsChange beforehand, otherwise the circle never grows beyond radius
        // 0.
        this.g = ValueAnimator.ofFloat(0.0F, this.f);
        this.g.setInterpolator(new DecelerateInterpolator());
        this.g.setDuration(120L);
        this.g.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                e = (Float) valueAnimator.getAnimatedValue();
                invalidateSelf();
                d.invalidate();
            }
        });
        this.g.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after cancel, so stop still reveals the bitmap and starts
            // the fade.
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                a = true;
                alphaAnimator.start();
            }
        });
        // h stays true after both animations finish, so start does nothing again until stop is
        // called.
        this.h = true;
        this.g.start();
    }

    public final void stop() {
        if (!this.isRunning())
            return;

        this.h = false;
        this.g.cancel();
    }
}
