/*
 * A RelativeLayout whose height is measured from its width, so it lays out as a square sized by
 * the width it is given.
 */
package solsator.instasaver.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Measure with the width spec for both dimensions to keep the layout square
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: under an exact 300 px width spec the layout measures 300 by 300 whatever height
        // its parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
