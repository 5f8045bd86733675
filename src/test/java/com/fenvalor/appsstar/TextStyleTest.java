/*
 * Tests TextStyleActivity, which styles a line of text with a font, size and colour. On Done it
 * stores the result in static fields and sets RESULT_OK. The tests check the input's preview after
 * each pick, the stored values, and that a reopened screen restores size and colour from the
 * statics. They also check that blank text is refused and that Back closes the popup before the
 * screen.
 */
package com.fenvalor.appsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fenvalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStyleTest {

    /**
     * The static fields keep their values across tests, so each test starts from null and zero.
     */
    @Before
    public void resetStatics() {
        TextStyleActivity.strEditText = null;
        TextStyleActivity.fontTypeFace = null;
        TextStyleActivity.textcolor = 0;
        TextStyleActivity.textsize = 0;
    }

    @Test
    public void styledTextComesBackWithFontColourAndSize() {
        TextStyleActivity screen = open();
        EditText input = screen.findViewById(R.id.etInputText);
        input.setText("Hello");

        // Font position 1 gives a non-default typeface, applied to the input and to the static at
        // once.
        pick(screen.findViewById(R.id.galleryFontStyle), 1);
        assertNotSame(Typeface.DEFAULT, TextStyleActivity.fontTypeFace);
        assertEquals(TextStyleActivity.fontTypeFace, input.getTypeface());

        screen.findViewById(R.id.btnFontSize).performClick();
        idle();
        // The size grid only shows after btnFontSize; position 7 gives a size of 50.
        pick(screen.findViewById(R.id.galleryFontSize), 7);
        assertEquals(50f, input.getTextSize(), 0.01f);

        screen.findViewById(R.id.btnFontColor).performClick();
        idle();
        AlertDialog colours = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the colour dialog without choosing gives green, so green is the dialog's
        // starting colour here.
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, input.getCurrentTextColor());

        // Done finishes with RESULT_OK and copies the text, size, colour and typeface into the
        // statics.
        screen.findViewById(R.id.btnTextDone).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hello", TextStyleActivity.strEditText);
        assertEquals(50f, TextStyleActivity.textsize, 0f);
        assertEquals(Color.GREEN, TextStyleActivity.textcolor);
        assertEquals(input.getTypeface(), TextStyleActivity.fontTypeFace);
    }

    @Test
    public void reopenedScreenShowsTheStoredStyle() {
        EditText first = open().findViewById(R.id.etInputText);
        // The first open runs with the cleared statics; the second shows that stored size and
        // colour are applied to the input on open.
        assertEquals(TextStyleActivity.textsize, first.getTextSize(), 0.01f);

        TextStyleActivity.textcolor = Color.BLUE;
        TextStyleActivity.textsize = 70;
        EditText again = open().findViewById(R.id.etInputText);
        assertEquals(Color.BLUE, again.getCurrentTextColor());
        assertEquals(70f, again.getTextSize(), 0.01f);
    }

    @Test
    public void blankTextIsRefused() {
        TextStyleActivity screen = open();
        ((EditText) screen.findViewById(R.id.etInputText)).setText("   ");
        screen.findViewById(R.id.btnTextDone).performClick();
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void popupBlocksInputUntilBack() {
        TextStyleActivity screen = open();
        View container = screen.findViewById(R.id.layoutContainer);
        View sizes = screen.findViewById(R.id.layFontSize);
        // While the popup container is up, the font size button does not reveal the size list.
        screen.findViewById(R.id.layIconPopUp).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        screen.findViewById(R.id.btnFontSize).performClick();
        assertEquals(View.GONE, sizes.getVisibility());

        // Back first hides the container without finishing, after which the size button works
        // again.
        screen.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btnFontSize).performClick();
        assertEquals(View.VISIBLE, sizes.getVisibility());
    }

    private static TextStyleActivity open() {
        TextStyleActivity screen = Robolectric.buildActivity(TextStyleActivity.class).setup().get();
        idle();
        return screen;
    }

    /**
     * Unlike a bare position id, the id passed is the grid's own item id, and the looper is idled
     * so the pick takes effect.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
