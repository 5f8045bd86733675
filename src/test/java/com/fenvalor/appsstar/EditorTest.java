/*
 * Drives both photo editors end to end under Robolectric with native graphics, so layout, drawing
 * and pixel reads behave as on a device. Each test starts through open, which sets the static
 * Constants the editors read, writes solid-colour PNGs and waits until a photo sits in the mask or
 * the editor has finished. Touches are made-up MotionEvents sent to the editor's root layout, and
 * the photo's position, scale and angle are read by reflection from its private fields. Saved
 * files, started intents and toasts are then checked through Robolectric's shadows.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.EditorActivity_1Grid;
import com.fenvalor.appsstar.activity.EditorActivity_2Grid;
import com.fenvalor.appsstar.activity.Home;
import com.fenvalor.appsstar.activity.ViewTempActivity;
import com.fenvalor.appsstar.clip.ClipArt;
import com.fenvalor.appsstar.fragment.MaskFrameLayout;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.MyImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native mode is needed for the pixel checks, which read what the views actually drew onto a
 * Canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void onePhotoEditorMovesScalesAddsTextSavesSharesAndPreviews() throws Exception {
        // One red photo for the one-slot editor.
        EditorActivity_1Grid editor = open(EditorActivity_1Grid.class, "Wedding", 1, Color.RED);
        MaskFrameLayout mask = editor.findViewById(R.id.maskLayOneFrame);
        FrameLayout layMain = editor.findViewById(R.id.layMain);
        View photo = mask.getChildAt(0);
        Bitmap maskBitmap = mask.getMaskBitmap();
        // The mask is opaque at its centre and transparent at (3,3), so the photo slot doesn't
        // cover the whole frame.
        assertEquals(255, Color.alpha(maskBitmap.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
        assertEquals(Color.TRANSPARENT, maskBitmap.getPixel(3, 3));
        assertNotNull(editor.findViewById(R.id.FrameLayOne).getBackground());
        capture(layMain); // first draw centres the photo

        // The centre of the mask lies in its opaque part, so touches there reach the photo.
        float x = mask.getWidth() / 2f, y = mask.getHeight() / 2f;
        float[] before = position(photo);
        // A one-finger drag of (20,15) moves the stored position by exactly that, with no scaling
        // of the delta.
        drag(layMain, x, y, 20, 15);
        float[] after = position(photo);
        assertEquals(before[0] + 20, after[0], 0.01f);
        assertEquals(before[1] + 15, after[1], 0.01f);
        // Red at the new position shows the photo is drawn where its position field says, not just
        // recorded there.
        assertEquals(Color.RED, capture(layMain).getPixel((int) after[0], (int) after[1]));

        long t = SystemClock.uptimeMillis();
        layMain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pointer index 1 is packed into the action bits, so the event marks the second finger
        // as the one that went down, 20 px right of the first.
        layMain.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y));
        // The vector between the fingers goes from (20,0) to (0,40): its length goes from 20 to
        // 40, a ratio of 2, and the signed angle is atan2(20*40 - 0*0, 20*0 + 0*40) = atan2(800,
        // 0) = pi/2.
        layMain.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, x, y, x, y + 40)); // spread x2, turn clockwise
        assertEquals(2f, getField(photo, "scale"), 0.01f);
        assertEquals(Math.PI / 2, getField(photo, "angle"), 0.01f);

        editor.findViewById(R.id.imgAddText).performClick();
        Intent toText = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextStyleActivity.class.getName(), toText.getComponent().getClassName());
        // TextStyleActivity hands its result over in static fields, so they are set before an
        // empty RESULT_OK intent is delivered.
        TextStyleActivity.strEditText = "Hello";
        TextStyleActivity.textsize = 50;
        TextStyleActivity.textcolor = Color.GREEN;
        TextStyleActivity.fontTypeFace = Typeface.MONOSPACE;
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, new Intent());
        // Runs the main-looper work posted while the result was handled, so the new ClipArt is in
        // the layout before the search.
        idle();
        ClipArt clip = null;
        for (int i = 0; i < layMain.getChildCount(); i++) {
            if (layMain.getChildAt(i) instanceof ClipArt) clip = (ClipArt) layMain.getChildAt(i);
        }
        assertNotNull(clip);
        // The clip is placed at the centre of layMain, so its whole width has to fit inside
        // layMain.
        assertTrue(clip.getX() >= 0 && clip.getX() + clip.getWidth() <= layMain.getWidth()); // whole text on the story
        float tx = clip.getTranslationX(), ty = clip.getTranslationY();
        // Sent straight to the clip, starting at (5,5) in its own coordinates; ClipArt adds the
        // raw-coordinate change, so its translation moves by exactly (-30,40).
        drag(clip, 5, 5, -30, 40);
        assertEquals(tx - 30, clip.getTranslationX(), 0.01f);
        assertEquals(ty + 40, clip.getTranslationY(), 0.01f);

        editor.findViewById(R.id.imgSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoStory")
                .listFiles((d, n) -> n.matches("book\\d+\\.png"));
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(layMain.getWidth(), png.getWidth());
        assertEquals(layMain.getHeight(), png.getHeight());
        assertTrue(ShadowToast.showedToast("Save Successfuly..."));

        editor.findViewById(R.id.imgViewStory).performClick();
        Intent toView = shadowOf(editor).getNextStartedActivity();
        // Built from the very intent the editor started; the check asserts the same Bitmap object
        // as Constants.finalSavedBitmap, not an equal copy.
        ViewTempActivity view = Robolectric.buildActivity(ViewTempActivity.class, toView).setup().get();
        ImageView shown = view.findViewById(R.id.imgViewStory);
        assertSame(Constants.finalSavedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        editor.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared image is the EXTRA_STREAM of the intent wrapped in the chooser, a content URI
        // from the app's provider authority that has to open through the ContentResolver.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.fenvalor.provider", stream.getAuthority());
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream));

        editor.findViewById(R.id.imgBack).performClick();
        // Back starts Home instead of just finishing.
        assertEquals(Home.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOutsideTheMaskLeavesThePhotoAndPicksABlurredBackdrop() throws Exception {
        // Red and blue photos for the two-slot editor.
        EditorActivity_2Grid editor = open(EditorActivity_2Grid.class, "Food", 2, Color.RED, Color.BLUE);
        FrameLayout layMain = editor.findViewById(R.id.layMain);
        MaskFrameLayout mask = editor.findViewById(R.id.maskLayOneFrame);
        capture(layMain);
        float[] before = position(mask.getChildAt(0));
        // A drag of (0,0) is a tap; at (3,3) it lands outside the photo area, so the photo stays
        // put and the editor opens the picker instead.
        drag(layMain, 3, 3, 0, 0);
        idle();
        assertTrue(Arrays.equals(before, position(mask.getChildAt(0))));

        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MyImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // The picker reports its choice under NewImagePath; a solid green image goes back.
        Intent picked = new Intent().putExtra("NewImagePath", photo("backdrop.png", Color.GREEN));
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, picked);
        ImageView backdrop = editor.findViewById(R.id.imgSquareImage);
        // The backdrop loads asynchronously, so the loop alternates idling the looper with 10 ms
        // sleeps, for up to 500 rounds.
        for (int i = 0; i < 500 && backdrop.getDrawable() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        // A solid image keeps its colour under a box blur, since every mean of equal pixels equals
        // them, so green is expected whatever radius is used.
        assertEquals(Color.GREEN, ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void twoPhotoEditorFillsBothMasksAndSaves() throws Exception {
        EditorActivity_2Grid editor = open(EditorActivity_2Grid.class, "Food", 2, Color.RED, Color.BLUE);
        FrameLayout layMain = editor.findViewById(R.id.layMain);
        MaskFrameLayout one = editor.findViewById(R.id.maskLayOneFrame);
        MaskFrameLayout two = editor.findViewById(R.id.maskLayTwoFrame);
        int w = layMain.getWidth(), h = layMain.getHeight();
        // At a quarter of the height, mask two is transparent and mask one is opaque, so the masks
        // split the frame into top and bottom slots.
        assertEquals(Color.TRANSPARENT, two.getMaskBitmap().getPixel(w / 2, h / 4));
        assertEquals(255, Color.alpha(one.getMaskBitmap().getPixel(w / 2, h / 4)));
        capture(layMain);
        float[] top = position(one.getChildAt(0)), bottom = position(two.getChildAt(0));

        // drag returns whether the down event was taken; a touch at h/4 moves only photo one and
        // leaves photo two exactly where it was.
        assertTrue(drag(layMain, w / 2f, h / 4f, 10, 10)); // top slot: passes through mask two
        assertEquals(top[0] + 10, position(one.getChildAt(0))[0], 0.01f);
        assertTrue(Arrays.equals(bottom, position(two.getChildAt(0))));
        // Three quarters of the height falls in the bottom slot, so photo two moves by the same 10
        // px.
        assertTrue(drag(layMain, w / 2f, h * 3 / 4f, 10, 10));
        assertEquals(bottom[0] + 10, position(two.getChildAt(0))[0], 0.01f);

        Bitmap shot = capture(layMain);
        assertEquals(Color.RED, shot.getPixel(w / 2, h * 45 / 100)); // just above the gap: photo one
        assertEquals(Color.BLUE, shot.getPixel(w / 2, h * 55 / 100)); // just below it: photo two
        editor.findViewById(R.id.imgSave).performClick();
        assertTrue(ShadowToast.showedToast("Save Successfuly..."));
        // Counting only files ignores any folders inside PhotoStory; exactly one file is expected
        // from one save.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PhotoStory").listFiles(File::isFile).length);
    }

    @Test
    public void failedCaptureSharesAndShowsNothingAndSaysSo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoStory");
        // A plain file named .temp takes the name the editors need for their temp folder, so the
        // capture for share or preview can't be written. The existing book1.png is made the last
        // saved file so that a failed capture has an older result to fall back on.
        File stale = new File(folder, "book1.png"), temp = new File(folder, ".temp");
        assertTrue(folder.mkdirs() && stale.createNewFile() && temp.createNewFile()); // no temp folder can be made
        Activity[] editors = {open(EditorActivity_1Grid.class, "Wedding", 1, Color.RED),
                open(EditorActivity_2Grid.class, "Food", 2, Color.RED, Color.BLUE)};
        for (Activity editor : editors) {
            // Set again for each editor; the assertions below show the old file is neither shared
            // nor shown.
            Constants.finalSavedFile = stale;
            for (int button : new int[] {R.id.imgShare, R.id.imgViewStory}) {
                // Cleared so that getTextOfLatestToast can only see the message from this click.
                ShadowToast.reset();
                editor.findViewById(button).performClick();
                // No activity is started at all, neither chooser nor preview.
                assertNull(shadowOf(editor).getNextStartedActivity());
                assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
            }
        }
        assertTrue(temp.delete() && stale.delete() && folder.delete() && folder.createNewFile()); // nor the story folder
        for (Activity editor : editors) {
            ShadowToast.reset();
            // With PhotoStory now a plain file, saving can't make its folder, and both editors
            // show the same retry message.
            editor.findViewById(R.id.imgSave).performClick();
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wrongNumberOfPhotosShowsErrorAndFinishes() throws Exception {
        // Two photos for the one-slot editor and one for the two-slot editor; either mismatch
        // makes the editor finish during setup.
        Activity one = open(EditorActivity_1Grid.class, "Wedding", 1, Color.RED, Color.BLUE);
        assertTrue(one.isFinishing());
        Activity two = open(EditorActivity_2Grid.class, "Food", 2, Color.RED);
        assertTrue(two.isFinishing());
        // Only the latest toast is read, which is the second editor's.
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> T open(Class<T> type, String title, int grid, int... colours) throws Exception {
        // The editors read these static fields when they are created, so they are set before
        // buildActivity.
        Constants.selectedTempTitle = title;
        Constants.tmpBackgroundPos = 0;
        Constants.frameGridType = grid;
        ArrayList<String> paths = new ArrayList<>();
        for (int c : colours) {
            // Files are named photo0.png, photo1.png and so on, in the order of the colours, which
            // is the order in which the editor receives them.
            paths.add(photo("photo" + paths.size() + ".png", c));
        }
        Intent intent = new Intent().putStringArrayListExtra("imagePathList", paths);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The one-slot editor is watched through mask one and the two-slot editor through mask
        // two. The loop ends once a photo appears, the activity finishes, or 500 rounds pass.
        ViewGroup mask = activity.findViewById(grid == 1 ? R.id.maskLayOneFrame : R.id.maskLayTwoFrame);
        for (int i = 0; i < 500 && !activity.isFinishing() && mask.getChildCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle runs any work posted together with the photo.
        idle();
        return activity;
    }

    private static String photo(String name, int colour) throws Exception {
        // A solid 200x150 image makes every pixel of a photo the same colour, so colour checks
        // don't depend on how it is scaled or placed.
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static void idle() {
        // Robolectric's main looper leaves posted work pending until idled; this runs every task
        // that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap capture(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the tree into a bitmap also runs any first-draw logic in the views.
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t; only the down's result is returned, true when
        // some view in the tree took the gesture.
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }

    private static MotionEvent two(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        // Two finger pointers with ids 0 and 1; the trailing arguments are meta state 0, button
        // state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t + 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] position(View photo) throws Exception {
        // The private position field holds a Vector2D; its values are copied into a new array, so
        // later moves don't change a snapshot.
        Vector2D p = (Vector2D) field(photo, "position").get(photo);
        return new float[] {p.getX(), p.getY()};
    }

    private static float getField(View photo, String name) throws Exception {
        return field(photo, name).getFloat(photo);
    }

    private static Field field(View photo, String name) throws Exception {
        // getDeclaredField sees only fields declared on the photo's own class, not inherited ones;
        // setAccessible allows private fields to be read.
        Field f = photo.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
