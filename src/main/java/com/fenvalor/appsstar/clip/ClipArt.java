package com.fenvalor.appsstar.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A piece of text drawn as a bitmap on the editor's canvas. One finger drags it; while it is
 * touched a border marks it as selected. All ClipArts ignore touches while the ad container shows.
 */
public class ClipArt extends ImageView {
    private static boolean isAdVisible = false;
    private Paint borderPaint;
    private boolean showBorder = false;
    private float lastX, lastY;

    public ClipArt(Context context) {
        super(context);
    }

    /**
     * Places the bitmap at the centre of its parent: x and y, the screen size the editors pass,
     * are wider than the editor's canvas, so centring on them could push the text off it.
     */
    public ClipArt(Context context, Bitmap bitmap, int x, int y) {
        super(context);
        setImageBitmap(bitmap);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.RED);
    }

    public void checkadVisibility(boolean visible) {
        isAdVisible = visible;
    }

    public void disableAll() {
        showBorder = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAdVisible) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                showBorder = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
