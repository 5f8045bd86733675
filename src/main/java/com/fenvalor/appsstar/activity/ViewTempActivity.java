/*
 * Reads its image from the static Constants.finalSavedBitmap rather than from the intent, so it
 * shows whatever bitmap was stored there last; a null field leaves the view empty.
 */
package com.fenvalor.appsstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvalor.R;
import com.fenvalor.appsstar.utils.Constants;

/**
 * Shows the capture an editor just made, full screen.
 */
public class ViewTempActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_temp);
        ImageView imgViewStory = findViewById(R.id.imgViewStory);
        imgViewStory.setImageBitmap(Constants.finalSavedBitmap);
    }
}
