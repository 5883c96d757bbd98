package solsator.instasaver.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * The four-argument super constructor only exists from API 21.
     */
    @TargetApi(21)
    public SquareLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    // Measure with the width spec for both dimensions to keep the layout square
    protected void onMeasure(int i, int i2) {
        // The height spec is discarded: an exact 300px width yields 300x300 whatever height the
        // parent offers.
        super.onMeasure(i, i);
    }
}
