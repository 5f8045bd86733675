/*
 * Drives the Home activity under Robolectric with native graphics. It checks that Home shows two
 * tabs with the first drawn in the accent colour and saves a PNG of the whole window. It then
 * confirms that the accent follows the pager, whether the page changes through a tab click or
 * through the pager directly. The steps run as one ordered sequence, each relying on the page left
 * by the one before.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @Test
    public void startsWithTwoTabsAndMovesTheAccent() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Idling the main looper runs posted work so the tab strip is filled before its children
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout tabs = home.findViewById(R.id.layTabs);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Templates", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The expected colour is read from the resource, so the checks hold whatever value
        // colorAccent has.
        int accent = home.getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        View decor = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The relative path resolves against the test run's working directory, and mkdirs creates
        // the folder on the first run.
        File out = new File("target/screenshots/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Home screenshot: " + out.getAbsolutePath());

        tabs.getChildAt(1).performClick();
        // The click's page change and tab recolouring are posted, so the looper is idled before
        // reading the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(accent, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // No idle follows this call, so the tab colours must change within setCurrentItem itself;
        // false skips the smooth scroll.
        pager.setCurrentItem(0, false);
        assertEquals(accent, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }
}
