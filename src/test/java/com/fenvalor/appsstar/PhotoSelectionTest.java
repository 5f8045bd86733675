/*
 * Exercises the two photo pickers, SelectImagesActivity and MyImagePickerActivity, against a fake
 * media provider whose rows point at real files written to the app cache. setUp writes the images,
 * refills ROWS and registers Media, and the pickers list the paths grouped into "name(count)"
 * folder rows. The tests click folder rows and grid cells, then read adapters directly instead of
 * on-screen children. Because folder and image loading can complete later, helpers poll with
 * waitFor until an adapter has items. frameGridType is set to 2, so the select screen asks for two
 * images.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.EditorActivity_2Grid;
import com.fenvalor.appsstar.activity.SelectImagesActivity;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.MyImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectionTest {

    /** MediaStore rows (_data paths), newest first, served by {@link Media}. */
    static final List<String> ROWS = new ArrayList<>();

    /**
     * Answers every query with one row per ROWS entry, holding the path as _data and orientation
     * 0. It ignores projection, selection and sort order, so the pickers see rows in exactly ROWS
     * order. Writes are no-ops.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "orientation"});
            for (String path : ROWS) c.addRow(new Object[]{path, 0});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Paths of the PNGs written in setUp, kept to compare against adapter items, strip tags and
     * result extras.
     */
    private String a1, a2, b1;

    @Before
    public void setUp() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        a2 = png(root, "FolderA/a2.png");
        b1 = png(root, "FolderB/b1.png");
        a1 = png(root, "FolderA/a1.png");
        ROWS.clear();
        // The .gif path is listed in FolderB, yet FolderB counts 1 throughout these tests, so the
        // pickers leave that file out.
        ROWS.addAll(Arrays.asList(a2, b1, file(root, "FolderB/anim.gif", "GIF89a".getBytes()).getPath(), a1));
        // Registers Media under the authority "media", so content queries for that authority reach
        // it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Constants.frameGridType is static and outlives a test; 2 is why the counter reads "0/2"
        // and why Done opens the two-photo editor.
        Constants.frameGridType = 2;
    }

    @Test
    public void picksTwoPhotosFromAFolderAndOpensTheTwoPhotoEditor() {
        SelectImagesActivity act = startSelect(true);
        AdapterView<?> list = act.findViewById(R.id.listViewImageFolders);
        // FolderA is listed first because its file a2 heads ROWS.
        assertEquals(Arrays.asList("FolderA(2)", "FolderB(1)"), rowTexts(list));

        AdapterView<?> grid = openFirstFolder(act, list);
        // Grid items are Uris of the paths in ROWS order, so a2 comes before a1.
        assertEquals(Arrays.asList(Uri.parse(a2), Uri.parse(a1)), items(grid));
        TextView count = act.findViewById(R.id.tvSeletedImageCount);
        LinearLayout strip = act.findViewById(R.id.laySelectedPhotosList);
        assertEquals("0/2", count.getText().toString());

        click(grid, 0);
        assertEquals("1/2", count.getText().toString());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getChildCount());
        assertEquals(Uri.parse(a2), strip.getChildAt(0).getTag());
        // With one of two picked, Done only shows a toast and the screen stays open.
        act.findViewById(R.id.layDone).performClick();
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        click(grid, 1);
        // Once the picked count reaches the grid type, the counter reads "DONE" instead of a
        // fraction.
        assertEquals("DONE", count.getText().toString());
        assertEquals(2, strip.getChildCount());
        // Closing the first strip entry drops a2 and leaves a1 at position 0.
        strip.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals("1/2", count.getText().toString());
        assertEquals(1, strip.getChildCount());
        assertEquals(Uri.parse(a1), strip.getChildAt(0).getTag());

        // Re-picking a2 appends it after a1, so the list handed to the editor follows pick order,
        // [a1, a2], not folder order.
        click(grid, 0);
        act.findViewById(R.id.layDone).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EditorActivity_2Grid.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(a1, a2), next.getStringArrayListExtra("imagePathList"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void sameNamedFoldersInTwoPlacesGetARowEach() throws Exception {
        // A folder also named FolderA but under a different root; it gets its own row rather than
        // merging into the first FolderA.
        String elsewhere = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "other"), "FolderA/c1.png");
        ROWS.add(elsewhere);
        List<String> rows = Arrays.asList("FolderA(2)", "FolderB(1)", "FolderA(1)");
        SelectImagesActivity act = startSelect(true);
        AdapterView<?> list = act.findViewById(R.id.listViewImageFolders);
        assertEquals(rows, rowTexts(list));
        click(list, 2);
        waitFor(() -> adapterCount(act.findViewById(R.id.gallery_grid)) > 0);
        assertEquals(Arrays.asList(Uri.parse(elsewhere)), items(act.findViewById(R.id.gallery_grid)));

        MyImagePickerActivity picker = Robolectric.buildActivity(MyImagePickerActivity.class).setup().get();
        idle();
        assertEquals(rows, rowTexts(picker.findViewById(R.id.listViewImageFolders)));
    }

    @Test
    public void bothPickersStillPickAfterTheScreenIsRecreated() {
        // Only write permission is granted here, whereas startSelect also grants read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SelectImagesActivity> select = Robolectric.buildActivity(SelectImagesActivity.class).setup();
        AdapterView<?> folders = select.get().findViewById(R.id.listViewImageFolders);
        waitFor(() -> adapterCount(folders) > 0);
        openFirstFolder(select.get(), folders);
        // recreate() destroys and rebuilds the activity, so the new instance's folder list is
        // found again and waited on before use.
        SelectImagesActivity again = select.recreate().get();
        idle();
        AdapterView<?> list = again.findViewById(R.id.listViewImageFolders);
        waitFor(() -> adapterCount(list) > 0);
        click(openFirstFolder(again, list), 0);
        assertEquals("1/2", ((TextView) again.findViewById(R.id.tvSeletedImageCount)).getText().toString());

        ActivityController<MyImagePickerActivity> picker = Robolectric.buildActivity(MyImagePickerActivity.class).setup();
        idle();
        click(picker.get().findViewById(R.id.listViewImageFolders), 1);
        MyImagePickerActivity picking = picker.recreate().get();
        idle();
        // After recreation FolderB is opened again from the folder list, and its single cell
        // returns b1.
        click(picking.findViewById(R.id.listViewImageFolders), 1);
        click(picking.findViewById(R.id.gallery_grid), 0);
        assertEquals(b1, shadowOf(picking).getResultIntent().getStringExtra("NewImagePath"));
    }

    @Test
    public void deniedPermissionClosesTheScreen() {
        // Without the grant, startSelect returns right after setup instead of waiting for folder
        // rows.
        SelectImagesActivity act = startSelect(false);
        assertFalse(act.isFinishing());
        // Request code 111 with a denied result is what makes the screen finish.
        act.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(act.isFinishing());
    }

    @Test
    public void refusesANonImageAndBackLeavesTheFolderThenTheScreen() throws Exception {
        // A file with a .jpg name but plain text contents.
        File bad = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"),
                "Notes/note.jpg", "just some text".getBytes());
        // Inserted at index 0, so Notes becomes the first folder row and openFirstFolder opens it.
        ROWS.add(0, bad.getPath());
        SelectImagesActivity act = startSelect(true);
        AdapterView<?> list = act.findViewById(R.id.listViewImageFolders);
        assertEquals(Arrays.asList("Notes(1)", "FolderA(2)", "FolderB(1)"), rowTexts(list));

        AdapterView<?> grid = openFirstFolder(act, list);
        click(grid, 0);
        // The unreadable file is refused with a toast and the counter stays at zero.
        assertEquals("Image format not supported.Please select other image", ShadowToast.getTextOfLatestToast());
        assertEquals("0/2", ((TextView) act.findViewById(R.id.tvSeletedImageCount)).getText().toString());

        // The first Back leaves the grid and returns to the "Album" folder list. The second Back
        // closes the screen.
        act.findViewById(R.id.layBack).performClick();
        idle();
        assertFalse(act.isFinishing());
        assertEquals("Album", ((TextView) act.findViewById(R.id.titleActionBar)).getText().toString());
        assertTrue(act.findViewById(R.id.listViewImageFolders).isShown());
        act.findViewById(R.id.layBack).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void albumPickerReturnsThePickedPath() {
        MyImagePickerActivity act = Robolectric.buildActivity(MyImagePickerActivity.class).setup().get();
        idle();
        // The action bar reads "Album" over the folder list and switches to the folder's name once
        // a folder is opened.
        assertEquals("Album", act.getActionBar().getTitle().toString());
        AdapterView<?> list = act.findViewById(R.id.listViewImageFolders);
        assertEquals(Arrays.asList("FolderA(2)", "FolderB(1)"), rowTexts(list));

        click(list, 1);
        AdapterView<?> grid = act.findViewById(R.id.gallery_grid);
        assertEquals("FolderB", act.getActionBar().getTitle().toString());
        assertEquals(Arrays.asList(Uri.parse(b1)), items(grid));
        click(grid, 0);
        assertTrue(act.isFinishing());
        // One tap on an image finishes the picker with RESULT_OK and the path in the
        // "NewImagePath" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(b1, shadowOf(act).getResultIntent().getStringExtra("NewImagePath"));
    }

    /**
     * Grants both storage permissions only when granted is true, then builds and idles the screen.
     * When granted, it also polls until the folder list has at least one row.
     */
    private SelectImagesActivity startSelect(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        SelectImagesActivity act = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        idle();
        if (granted) {
            waitFor(() -> adapterCount(act.findViewById(R.id.listViewImageFolders)) > 0);
        }
        return act;
    }

    /**
     * Opens the folder at position 0 and waits until the grid's adapter has items. It returns the
     * grid found by id after that wait.
     */
    private AdapterView<?> openFirstFolder(Activity act, AdapterView<?> list) {
        click(list, 0);
        waitFor(() -> adapterCount(act.findViewById(R.id.gallery_grid)) > 0);
        return act.findViewById(R.id.gallery_grid);
    }

    /**
     * A missing view or adapter counts as zero, so waitFor can poll before the list exists or is
     * filled.
     */
    private static int adapterCount(View v) {
        AdapterView<?> a = (AdapterView<?>) v;
        return a == null || a.getAdapter() == null ? 0 : a.getAdapter().getCount();
    }

    /**
     * Builds each row through the adapter's getView with no convertView. This gives the text of
     * every position, including rows not laid out on screen.
     */
    private static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.textViewFolderName)).getText().toString());
        }
        return out;
    }

    /**
     * Collects getItem for every adapter position. In the pickers' grids these are Uris, compared
     * with Uri.parse of the written paths.
     */
    private static List<Object> items(AdapterView<?> grid) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(grid.getAdapter().getItem(i));
        return out;
    }

    /**
     * getChildAt returns null when the row is not a laid-out child. The position doubles as the
     * id, then the looper is idled so the click's effects run.
     */
    private static void click(AdapterView<?> view, int position) {
        view.performItemClick(view.getChildAt(position), position, position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition for up to 5 seconds of wall-clock time, idling the main looper and
     * sleeping 10 ms between checks. This lets work that completes later post its results. On
     * timeout it throws an AssertionError, and an interrupt becomes an unchecked exception.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes an 8 by 6 solid red PNG at root/name, creating the folders first. Returns the path
     * string used both as a ROWS entry and as the expected item.
     */
    private static String png(File root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Writes raw bytes under root/name, for files whose contents are not a PNG.
     */
    private static File file(File root, String name, byte[] bytes) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }
}
