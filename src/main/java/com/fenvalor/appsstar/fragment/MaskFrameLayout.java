/*
 * Clips a FrameLayout's children to the alpha of a mask drawable. The drawable is rendered into a
 * bitmap of the view's measured size. After the children are drawn, dispatchDraw paints that
 * bitmap with DST_IN, so child pixels keep only as much alpha as the mask has at that point. The
 * mask bitmap is cached in mFinalMask. It is rebuilt by setmDrawableMask and on a size change, and
 * if it could not be built yet, the next draw tries again.
 */
package com.fenvalor.appsstar.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {

    private Drawable mDrawableMask = null;
    private Bitmap mFinalMask = null;
    /**
     * The bitmap makeBitmapMask last made; after a successful build it is the same object as
     * mFinalMask.
     */
    private Bitmap mask = null;
    private Paint mPaint = null;
    private PorterDuffXfermode mPorterDuffXferMode = null;

    public MaskFrameLayout(Context context) {
        super(context);

        mPaint = createPaint();
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = createPaint();
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = createPaint();
    }

    private Paint createPaint() {
        Paint paint = null;
        // SRC_OUT is set here, but dispatchDraw replaces it with DST_IN before every mask draw.
        PorterDuffXfermode pdXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        mPorterDuffXferMode = pdXferMode;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A software layer gives this view its own offscreen buffer, so DST_IN combines the mask
        // with this view's children only, not with what lies behind them.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint.setXfermode(mPorterDuffXferMode);

        return paint;
    }

    // Renders the drawable into a bitmap of the view's measured size; null until the view is measured.
    private Bitmap makeBitmapMask(Drawable drawableSorce) {
        if (drawableSorce == null) {
            return null;
        }

        try {
            // Before measurement there is no size to render at; mFinalMask stays null and
            // dispatchDraw retries.
            if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
                return null;
            }
            // mask and mFinalMask can be the same bitmap; the isRecycled check avoids recycling it
            // twice after setmDrawableMask has already done so.
            if (mask != null && !mask.isRecycled()) {
                mask.recycle();
                mask = null;
            }

            // ARGB_8888 uses 4 bytes per pixel, so a 300 × 200 view takes 240,000 bytes.
            mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            drawableSorce.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            drawableSorce.draw(maskCanvas);

            return mask;
        } catch (Exception e) {
            // On failure null is returned, and the next dispatchDraw tries again.
            e.printStackTrace();
            System.gc();
        }

        return null;
    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mFinalMask == null) {
            mFinalMask = makeBitmapMask(mDrawableMask);
        }

        if (mFinalMask != null && mPaint != null) {
            // E.g. where the mask's alpha is 128, a fully opaque child pixel ends up about half
            // transparent; where it is 0, the child pixel is cleared.
            PorterDuffXfermode pdXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            mPaint.setXfermode(pdXferMode);
            canvas.drawBitmap(mFinalMask, 0.0f, 0.0f, mPaint);
        }
    }

    // A new size makes the mask built for the old size stale, so it is built again.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFinalMask != null) {
            // Only an already-built mask is rebuilt here; otherwise dispatchDraw builds it on the
            // next draw.
            setmDrawableMask(mDrawableMask);
        }
    }

    /**
     * Null until a mask drawable is set and the view has been measured.
     */
    public Bitmap getMaskBitmap() {
        return mFinalMask;
    }

    /**
     * Recycles the current mask and builds a new one right away; passing null removes the mask.
     */
    public void setmDrawableMask(Drawable maskDrawable) {
        mDrawableMask = maskDrawable;

        if (mFinalMask != null && !mFinalMask.isRecycled()) {
            mFinalMask.recycle();
            mFinalMask = null;
        }

        mFinalMask = makeBitmapMask(mDrawableMask);
    }
}
