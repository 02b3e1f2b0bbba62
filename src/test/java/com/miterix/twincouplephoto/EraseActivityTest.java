/*
 * Robolectric tests of EraseActivity. Each opens the screen on an opaque photo in the third or
 * fourth PhotoStore slot, as PhotoStore.enabled chooses, waits for loading, and drives the scratch
 * view with synthetic touch strokes. They check that a stroke clears alpha along its path and that
 * next writes the erased picture back into the same slot and starts PhotoEditActivity. They also
 * check that undo, redo and refresh move strokes between the view's drawn and undone lists, that
 * the seek bar widens the brush, and that leaving asks for confirmation.
 */
package com.miterix.twincouplephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.miterix.twincouplephoto.scratch.WScratchView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    EraseActivity a;
    WScratchView v;

    @Before
    public void reset() {
        MainActivity.prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Fixes the brush size each test starts with; at 20 a stroke clears 20 pixels from its
        // line but not 40.
        EraseActivity.eraserSeekValue = 20;
    }

    /**
     * Polls up to 500 times, 10 ms apart, running main-looper tasks each time so results posted by
     * loading arrive; it fails if the condition is still false after about five seconds.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Opens the screen on an opaque 200x300 photo in the slot `enabled` selects; waits for the load. */
    Bitmap open(boolean enabled) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        // Only one slot holds the photo, so the tests can see which slot the screen reads and
        // later writes.
        PhotoStore.enabled = enabled;
        PhotoStore.thirdBitmap = enabled ? b : null;
        PhotoStore.fourthBitmap = enabled ? null : b;
        a = Robolectric.buildActivity(EraseActivity.class).setup().get();
        v = EraseActivity.scratchView;
        // The test treats the erase options becoming visible as the end of loading.
        waitFor(() -> a.findViewById(R.id.linearEraseOption).getVisibility() == View.VISIBLE);
        return b;
    }

    /** A horizontal finger stroke across the middle of the picture, from 20% to 80% of its width. */
    void stroke() {
        long t = SystemClock.uptimeMillis();
        int[] act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up come at 10 ms steps, at 20%, 50% and 80% of the scratch width on
            // the vertical middle; each event must be consumed.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, act[i], v.scratchWidth * (0.2f + 0.3f * i), v.scratchHeight / 2f, 0);
            assertTrue(v.dispatchTouchEvent(e));
            e.recycle();
        }
    }

    /** Alpha of the picture at dy pixels below the stroke's middle. */
    static int alpha(Bitmap b, int dy) {
        // The unsigned shift keeps alpha in 0..255 instead of a negative int for opaque pixels.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2 + dy) >>> 24;
    }

    int shown(int dy) {
        return alpha(v.getScratchBitmap(), dy);
    }

    void tap(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void next() throws Exception {
        tap(R.id.frame_next);
        // The activity is awaited until it is finishing before the started intent is read.
        waitFor(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void strokeErasesAndNextStoresIntoSlot() throws Exception {
        Bitmap photo = open(true);
        stroke();
        Bitmap shown = Bitmap.createBitmap(v.scratchWidth, v.scratchHeight, Bitmap.Config.ARGB_8888);
        // Draws the view itself into a bitmap of scratch size, to check what is shown rather than
        // the stored strokes.
        v.draw(new Canvas(shown));
        assertEquals(0, alpha(shown, 0));
        assertEquals(255, alpha(shown, 40));
        next();
        Bitmap out = PhotoStore.thirdBitmap;
        // Next stores a new bitmap of the view's size, not the photo object it was given.
        assertNotSame(photo, out);
        assertEquals(v.scratchWidth, out.getWidth());
        assertEquals(v.scratchHeight, out.getHeight());
        assertEquals(0, alpha(out, 0));
        // Worked: with brush size 20, pixels 0 and 20 below the stroke are cleared, while 40 above
        // and 40 below stay opaque.
        assertEquals(0, alpha(out, 20));
        assertEquals(255, alpha(out, 40));
        assertEquals(255, alpha(out, -40));
        // Corner pixels away from the stroke keep the photo's colour.
        assertEquals(0xFF3366CC, out.getPixel(2, 2));
        assertEquals(0xFF3366CC, out.getPixel(out.getWidth() - 3, out.getHeight() - 3));
    }

    @Test
    public void undoRedoRefreshMoveAndDropStrokes() throws Exception {
        open(true);
        stroke();
        tap(R.id.linearUndo);
        assertEquals(255, shown(0));
        // Undo moves the stroke from the drawn lists to the undone lists, and the picture is
        // opaque again.
        assertEquals(0, v.drawnPaths.size());
        assertEquals(1, v.undonePaths.size());
        assertEquals(1, v.undonePaints.size());
        tap(R.id.linearRedo);
        assertEquals(0, shown(0));
        assertEquals(1, v.drawnPaths.size());
        assertEquals(1, v.drawnPaints.size());
        assertEquals(0, v.undonePaths.size());
        tap(R.id.linearUndo);
        stroke();
        // A new stroke after undo empties the undone lists, so the undone stroke can no longer be
        // redone.
        assertEquals(0, v.undonePaths.size());
        assertEquals(0, v.undonePaints.size());
        stroke();
        tap(R.id.linearUndo);
        // Refresh empties all four lists and restores the picture; redo afterwards has nothing
        // left to bring back.
        tap(R.id.linearRefresh);
        for (ArrayList<?> l : new ArrayList<?>[]{v.drawnPaths, v.drawnPaints, v.undonePaths, v.undonePaints}) {
            assertTrue(l.isEmpty());
        }
        assertEquals(255, shown(0));
        tap(R.id.linearRedo);
        assertEquals(255, shown(0));
    }

    /** The seek bar's value widens the stroke; also the other slot (enabled false) in and out. */
    @Test
    public void seekBarWidensBrushInSecondSlot() throws Exception {
        open(false);
        tap(R.id.linearErase);
        SeekBar bar = a.findViewById(R.id.seekbarEraserSize);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearEraserSize).getVisibility());
        // Progress 40 widens the cleared band: 40 pixels below the stroke is cleared, 60 is not.
        bar.setProgress(40);
        stroke();
        assertEquals(0, shown(40));
        assertEquals(255, shown(60));
        next();
        // With enabled false, the third slot stays null and the result goes into the fourth.
        assertNull(PhotoStore.thirdBitmap);
        assertEquals(0, alpha(PhotoStore.fourthBitmap, 40));
        assertEquals(255, alpha(PhotoStore.fourthBitmap, -60));
    }

    /**
     * Opens the leave dialog either with a full back-key press (down, then up) or with the back
     * frame, and requires the dialog to be showing.
     */
    Dialog ask(boolean key) {
        if (key) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            tap(R.id.frame_back);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    static void press(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the text before it is clicked as a Button.
        assertEquals(1, found.size());
        ((Button) found.get(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backFrameAndBackKeyConfirm() throws Exception {
        // Both ways of leaving are checked, each on a freshly opened screen.
        for (boolean key : new boolean[]{false, true}) {
            open(true);
            Dialog d = ask(key);
            press(d, "No");
            assertFalse(d.isShowing());
            assertFalse(a.isFinishing());
            d = ask(key);
            press(d, "Yes");
            assertFalse(d.isShowing());
            // Yes finishes the screen without starting another activity.
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
