/*
 * Turns a button into a loading indicator. startAnimation saves and hides the text, builds the
 * progress drawable at the button's inner height and starts it; setProgress animates its sweep;
 * doneLoadingAnimation or revertAnimation end it through stopProgress. The drawable is the shared
 * state: onDraw paints it over the button while it is non-null, onSizeChanged re-centres it, and
 * stopProgress clears it, so setProgress calls after an end do nothing until the next
 * startAnimation.
 */
package br.com.simplepass.loading_button_lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import br.com.simplepass.loading_button_lib.a.a_2;
import br.com.simplepass.loading_button_lib.a.ProgressSweepListener;

/**
 * A button that turns into a progress arc while it works (a_2: spinning, then the share done as
 * an arc) and into a filled circle showing a bitmap when done (b_2).
 */
public class CircularProgressButton extends AppCompatButton {
    /**
     * Set in startAnimation and nulled in stopProgress, so it is non-null only while progress
     * runs; setProgress, placeProgress and onDraw all check it.
     */
    private a_2 progressDrawable;
    /**
     * Text shown before startAnimation, restored by revertAnimation; it stays null if no animation
     * ever started, and then the text is left as it is.
     */
    private CharSequence startText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the text and spins until the first progress arrives.
     */
    public void startAnimation() {
        startText = getText();
        setText("");
        setClickable(false);
        // A 4 dp stroke: on a screen of density 2 this is 8 px.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        progressDrawable =
                new a_2(this, strokeWidth, ButtonColors.Companion.defaultColor(getContext()));
        // Out of 0..100, so the drawable spins.
        progressDrawable.progress = -1;
        placeProgress();
        progressDrawable.start();
    }

    /**
     * Draws the arc for percent (0..100), animated from the share shown before.
     */
    public void setProgress(int percent) {
        a_2 drawable = progressDrawable;
        if (drawable == null) {
            return;
        }
        drawable.progress = percent;
        // Cancelling the previous animator keeps two animators from writing progressSweep at the
        // same time.
        if (drawable.progressAnimator != null) {
            drawable.progressAnimator.cancel();
        }
        // Animates from the sweep shown now to percent mapped onto 360 degrees: 50 becomes 180. A
        // new value therefore continues from where the last arc stopped instead of jumping.
        drawable.progressAnimator = ValueAnimator.ofFloat(drawable.progressSweep, 3.6f * percent);
        drawable.progressAnimator.setDuration(150L);
        drawable.progressAnimator.addUpdateListener(new ProgressSweepListener(drawable));
        drawable.progressAnimator.start();
    }

    /**
     * Ends the progress and reveals bitmap on a circle of fillColor.
     */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        stopProgress();
        br.com.simplepass.loading_button_lib.a.b_2 done =
                new br.com.simplepass.loading_button_lib.a.b_2(this, fillColor, bitmap);
        // The done circle takes the shorter side, centred horizontally: a 300 x 100 button gives a
        // 100 px square starting at left 100. Below 2 px the bounds are left unset.
        int size = Math.min(getWidth(), getHeight());
        if (size >= 2) {
            int left = (getWidth() - size) / 2;
            done.setBounds(left, 0, left + size, size);
        }
        // Drawn as the background rather than in onDraw, because stopProgress has already cleared
        // progressDrawable.
        setBackground(done);
        done.start();
    }

    /**
     * Ends the progress and brings back the button as it was before startAnimation.
     */
    public void revertAnimation() {
        stopProgress();
        if (startText != null) {
            setText(startText);
        }
        setClickable(true);
    }

    private void stopProgress() {
        if (progressDrawable != null) {
            progressDrawable.stop();
            if (progressDrawable.progressAnimator != null) {
                progressDrawable.progressAnimator.cancel();
            }
            progressDrawable = null;
        }
        // Redraws even when nothing was running, so an arc painted by onDraw disappears at once.
        invalidate();
    }

    private void placeProgress() {
        if (progressDrawable != null) {
            // A square as tall as the inner height, centred horizontally. Before layout, width and
            // height are 0 and the bounds come out empty; onSizeChanged places it again once the
            // real size is known.
            int size = getHeight() - getPaddingTop() - getPaddingBottom();
            int left = (getWidth() - size) / 2;
            progressDrawable.setBounds(left, getPaddingTop(), left + size, getPaddingTop() + size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressDrawable != null) {
            progressDrawable.draw(canvas);
        }
    }
}
