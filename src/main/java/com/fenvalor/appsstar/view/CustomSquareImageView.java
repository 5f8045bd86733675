package com.fenvalor.appsstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomSquareImageView extends ImageView {
    public CustomSquareImageView(Context context) {
        super(context);
    }

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //make view's width and height the same
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the raw width MeasureSpec for both dimensions. The spec includes mode bits, so it
        // is not a pixel count for every mode.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
