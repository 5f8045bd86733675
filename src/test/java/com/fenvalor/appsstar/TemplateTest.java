/*
 * Checks the template list of a category chosen through the static Constants.selectedTempTitle,
 * and the preview screen a tapped template opens. It also checks the preview's edit and close
 * buttons. A template tap writes its background position and grid type into Constants, which the
 * test reads back. A title with no preview assets must close the preview with a toast.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.Home;
import com.fenvalor.appsstar.activity.SelectImagesActivity;
import com.fenvalor.appsstar.activity.SelectedFrameFullscreen;
import com.fenvalor.appsstar.activity.SubMainActivity;
import com.fenvalor.appsstar.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/**
 * A category's template list and the template preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest {

    private SubMainActivity openCategory(String title) {
        // The title is static and must be set before the activity is built.
        Constants.selectedTempTitle = title;
        SubMainActivity activity = Robolectric.buildActivity(SubMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void categoryListsItsTemplatesUnderTheBannerAndOpensThePreview() throws Exception {
        SubMainActivity wedding = openCategory("Wedding");
        RecyclerView recycler = wedding.findViewById(R.id.recycler);
        assertEquals(5, recycler.getAdapter().getItemCount());
        RelativeLayout ad = wedding.findViewById(R.id.layoutAdContainer);
        // The ad container holds a single view whose title contains "placeholder".
        assertEquals(1, ad.getChildCount());
        TextView adTitle = ad.findViewById(R.id.native_ad_title);
        assertTrue(adTitle.getText().toString().contains("placeholder"));

        // Tapping Wedding's position 1 records background position 1 and grid type 1.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(wedding).getNextStartedActivity();
        assertEquals(SelectedFrameFullscreen.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Constants.tmpBackgroundPos);
        assertEquals(1, Constants.frameGridType);

        // The preview is built from the intent the tap started.
        SelectedFrameFullscreen preview = Robolectric.buildActivity(SelectedFrameFullscreen.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgSelctedStory)).getDrawable()).getBitmap();
        // Comparing one pixel with theme/one_cate1_2.png ties Wedding's position 1 to that asset.
        try (InputStream in = preview.getAssets().open("theme/one_cate1_2.png")) {
            Bitmap expected = BitmapFactory.decodeStream(in);
            assertEquals(expected.getPixel(5, 5), shown.getPixel(5, 5));
        }
        preview.findViewById(R.id.btnEdit).performClick();
        // Edit opens SelectImagesActivity, and close opens Home.
        assertEquals(SelectImagesActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.imgClose).performClick();
        assertEquals(Home.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        SubMainActivity food = openCategory("Food");
        RecyclerView foodRecycler = food.findViewById(R.id.recycler);
        assertEquals(4, foodRecycler.getAdapter().getItemCount());
        foodRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A Food template sets grid type 2, unlike the Wedding template's 1.
        assertEquals(2, Constants.frameGridType);
    }

    @Test
    public void previewOfATitleWithoutAssetsCloses() {
        Constants.selectedTempTitle = "Unknown";
        // With a title that has no assets, the preview finishes during setup and shows the toast
        // checked below.
        SelectedFrameFullscreen preview = Robolectric.buildActivity(SelectedFrameFullscreen.class).setup().get();
        assertTrue(preview.isFinishing());
        assertEquals("your device is not supported at the moment", ShadowToast.getTextOfLatestToast());
    }
}
