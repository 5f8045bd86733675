/*
 * Loads a PNG from the app's assets and decodes it into a Bitmap, adding the .png suffix when the
 * name lacks it, e.g. "frame1" opens frame1.png.
 */
package com.fenvalor.appsstar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.InputStream;

public class Functions {

    public static Bitmap getBitmapFromAsset(Context mContext, String strName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(strName.endsWith(".png") ? strName : strName + ".png");
        } catch (Exception e) {
            // If the asset can't be opened, a toast is shown, the context is cast to an Activity
            // and finished, and null is returned; a context that is not an Activity throws at the
            // cast.
            Toast.makeText(mContext, "your device is not supported at the moment", Toast.LENGTH_SHORT).show();
            ((Activity) mContext).finish();
            return null;
        }
        // The stream is closed after decoding; decodeStream returns null if the data is not an
        // image.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
