/*
 * Covers Home's two tabs. The category tab opens a category's templates and must rebuild its list
 * when its fragment's view is recreated. My Story lists saved images from a PhotoStory folder in
 * external storage and depends on the storage permission. Each test builds a fresh Home through
 * startHome, and grantStorage grants read and write storage where a test needs it.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.Home;
import com.fenvalor.appsstar.activity.SubMainActivity;
import com.fenvalor.appsstar.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The two tabs of Home: the categories and My Story.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTabsTest {

    private Home startHome() {
        // The looper is idled after setup so posted fragment and list work has run before views
        // are looked up.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void categoriesListSixAndATapOpensItsTemplates() {
        Home home = startHome();
        RecyclerView recycler = home.findViewById(R.id.recycler);
        assertEquals(6, recycler.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on all six rows fitting the test window.
        RecyclerView.ViewHolder travel = recycler.findViewHolderForAdapterPosition(5);
        assertEquals("Travel", ((TextView) travel.itemView.findViewById(R.id.txtTitle)).getText().toString());

        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubMainActivity.class.getName(), next.getComponent().getClassName());
        // Tapping position 2 stores its title "Cloude" in the static Constants.selectedTempTitle;
        // TemplateTest sets the same field before building SubMainActivity.
        assertEquals("Cloude", Constants.selectedTempTitle);

        Fragment categories = home.getSupportFragmentManager().getFragments().get(0);
        // Detaching and re-attaching destroys and rebuilds the fragment's view, so the count on
        // the new view shows that the adapter is set up again.
        home.getSupportFragmentManager().beginTransaction().detach(categories).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(categories).commitNow(); // its view made anew
        assertEquals(6, ((RecyclerView) categories.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void myStoryShowsTheSavedStories() throws Exception {
        grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoStory");
        folder.mkdirs();
        for (String name : new String[]{"book1.png", "book2.png", "tiny.png"}) {
            // Two 100 by 100 images and one 2 by 2 image. The tiny one is left out, so the grid
            // holds two items.
            int side = name.startsWith("tiny") ? 2 : 100;
            // Seeding Random with the side length makes the pixels the same on every run.
            int[] noise = new Random(side).ints(side * side).toArray();
            Bitmap bitmap = Bitmap.createBitmap(noise, side, side, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Home home = startHome();
        GridView grid = home.findViewById(R.id.gridPhotoList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // book2.png is item 0, ahead of book1.png.
        assertEquals(new File(folder, "book2.png").getPath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void myStoryAsksForTheStoragePermissionThenShowsItsFolder() {
        Home home = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Started without storage permission, Home asks for write storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        grantStorage();
        // No images are written in this test, so after the granted result My Story shows its
        // no-data text.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Fragment myStory = home.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, myStory.getView().findViewById(R.id.txt_no_data).getVisibility());
    }
}
