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
        // Passes the raw width MeasureSpec as both sizes. With an EXACTLY spec the mode bits make
        // this value differ from the pixel width, so the result is only square through the
        // onSizeChanged override below.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    //make view's width and height the same
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the width in place of the height to super, so size-dependent handling sees a
        // square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
