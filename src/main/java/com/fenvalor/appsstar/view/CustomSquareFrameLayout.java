package com.fenvalor.appsstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //make view's width and height the same
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width, as an exact size for both sides, measures the layout and its
        // children again as a square.
        int squareSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

    //make view's width and height the same
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the width in place of the height to super, so size-dependent handling sees a
        // square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
