/*
 * Robolectric tests of BackgroundActivity, which shows the picture held in
 * PhotoStore.secondBitmap. The screen has a strip of preset thumbnails, contrast and brightness
 * sliders, a yes/no bar that keeps or drops an adjustment, and a preview button gated by a saved
 * date and a rate dialog. Each test starts on a flat 40x30 picture of one colour, so the preview's
 * centre pixel shows which effects were applied. The last test checks the effects' arithmetic on
 * single pixels.
 */
package com.miterix.twincouplephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.filters.effects.*;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.zomato.photofilters.a.b_2;
import com.zomato.photofilters.imageprocessors.c;

import java.util.ArrayList;
import java.util.Date;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {
    static final int COLOUR = 0xFF507090;
    BackgroundActivity act;
    PreferenceStore prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The activity reads a static preference store, so each test points it at a fresh store
        // over the application's preferences.
        MainActivity.prefs = prefs;
        // Clearing the first slot lets the preview test show that the tap itself fills it.
        PhotoStore.firstBitmap = null;
        PhotoStore.secondBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // With one flat colour, any pixel of a result equals the effect applied to that colour.
        PhotoStore.secondBitmap.eraseColor(COLOUR);
    }

    void start() {
        act = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        idle();
    }

    /**
     * Runs tasks posted to the main looper, so work started by a click has finished before the
     * test looks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /**
     * The view must hold a BitmapDrawable or the cast fails.
     */
    static int px(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    int preview() {
        return px((ImageView) act.findViewById(R.id.image));
    }

    /**
     * Compares the four bytes (shifts 0, 8, 16, 24 give blue, green, red, alpha) with a tolerance
     * of one step each for rounding, and reports got in hex on failure.
     */
    static void near(int want, int got) {
        for (int s = 0; s < 32; s += 8) {
            assertEquals(Integer.toHexString(got), (want >> s) & 255, (got >> s) & 255, 1);
        }
    }

    /**
     * Fills a 1x1 bitmap with colour, passes it to the effect and returns the single pixel of the
     * bitmap it gives back.
     */
    static int run(c effect, int colour) {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return effect.a(b).getPixel(0, 0);
    }

    /**
     * No idle follows, so the tests rely on the preview being redrawn inside setProgress itself.
     */
    void slide(int id, int value) {
        ((DiscreteSeekBar) act.findViewById(id)).setProgress(value);
    }

    static String ago(int minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60000L).toString();
    }

    Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    /** Tapping the Mars thumbnail shows the picture through that preset; brightness then starts from it. */
    @Test
    public void presetThumbnailFiltersPreview() {
        start();
        RecyclerView list = act.findViewById(R.id.thumbnails);
        assertEquals(16, list.getAdapter().getItemCount());
        ViewGroup last = (ViewGroup) PhotoEditActivityTest.item(list, 15);
        assertEquals(act.getString(R.string.audrey), ((TextView) last.getChildAt(1)).getText().toString());
        ViewGroup item = (ViewGroup) PhotoEditActivityTest.item(list, 3);
        assertEquals("Mars", ((TextView) item.getChildAt(1)).getText().toString());
        ImageFilter mars = new ImageFilter();
        mars.addEffect(new ContrastFilter(1.5f));
        mars.addEffect(new BrightnessFilter(10));
        // Worked: contrast 1.5 around 128, then brightness 10, takes 0x50 to (80-128)*1.5+128+10 =
        // 66 = 0x42, 0x70 to 0x72 and 0x90 to 0xA2.
        int filtered = run(mars::apply, COLOUR);
        assertEquals(0xFF4272A2, filtered);
        assertEquals(filtered, px((ImageView) item.getChildAt(0)));
        item.performClick();
        idle();
        assertEquals(filtered, preview());
        tap(R.id.linearBritnessBottom);
        slide(R.id.seekbarBritness, 20);
        // Brightness is applied on top of the Mars result, not on the original picture.
        near(run(new BrightnessFilter(20), filtered), preview());
    }

    /** A slider changes the preview; no restores the picture, yes stores the change at the same size for the next one. */
    @Test
    public void contrastAndBrightnessApplyOrDiscard() {
        start();
        tap(R.id.linearContrasBottom);
        slide(R.id.seekbarContras, 32);
        // At slider value 32 each channel comes out at three quarters of its value here: 0x50
        // becomes 0x3C and 0x70 becomes 0x54.
        near(0xFF3C546C, preview());
        assertEquals(View.VISIBLE, act.findViewById(R.id.frameChangesHeader).getVisibility());
        tap(R.id.frame_no);
        // Discarding gives back exactly the original colour, with no rounding left over.
        assertEquals(COLOUR, preview());
        assertEquals(View.VISIBLE, act.findViewById(R.id.frameHeader).getVisibility());
        tap(R.id.linearBritnessBottom);
        slide(R.id.seekbarBritness, 40);
        // Brightness 40 adds 40 to each channel: 0x50, 0x70 and 0x90 become 0x78, 0x98 and 0xB8.
        near(0xFF7898B8, preview());
        tap(R.id.frame_yes);
        Bitmap saved = PhotoStore.secondBitmap;
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        near(0xFF7898B8, saved.getPixel(20, 15));
        // The next adjustment starts from the stored change, and no goes back to it.
        tap(R.id.linearContrasBottom);
        slide(R.id.seekbarContras, 32);
        // Three quarters of 0x78, 0x98 and 0xB8 is 0x5A, 0x72 and 0x8A, so contrast starts from
        // the stored brightness change.
        near(0xFF5A728A, preview());
        tap(R.id.frame_no);
        near(0xFF7898B8, preview());
    }

    /** Within 100 minutes of the saved date, preview opens PreviewActivity showing the captured picture. */
    @Test
    public void previewOpensWithCapturedPicture() {
        // 99 minutes is just inside the 100-minute window, and 101 below is just past it.
        prefs.saveDate(ago(99));
        start();
        tap(R.id.linearPreviewBottom);
        Intent intent = next();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The tap puts the current picture, colour unchanged, into the first slot before
        // PreviewActivity starts.
        assertEquals(COLOUR, PhotoStore.firstBitmap.getPixel(20, 15));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView shown = preview.findViewById(R.id.imgPreview);
        assertSame(PhotoStore.firstBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** Past 100 minutes only the rate dialog's button unlocks preview; with no saved date nothing opens. */
    @Test
    public void rateDialogGatesPreview() {
        start();
        // With no saved date a tap does nothing: no activity and no dialog.
        tap(R.id.linearPreviewBottom);
        assertNull(next());
        assertNull(ShadowDialog.getLatestDialog());

        prefs.saveDate(ago(101));
        tap(R.id.linearPreviewBottom);
        tap(R.id.linearPreviewBottom);
        assertNull(next());
        // Two taps past the window still start nothing and leave preview locked; the rate dialog
        // shows instead.
        assertFalse(prefs.isUnlocked());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ArrayList<View> found = new ArrayList<>();
        rate.getWindow().getDecorView().findViewsWithText(found, "Rate", View.FIND_VIEWS_WITH_TEXT);
        // The text search can match views that are not buttons, so only buttons are kept before
        // the first is clicked.
        found.removeIf(v -> !(v instanceof Button));
        found.get(0).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertTrue(prefs.isUnlocked());
        tap(R.id.linearPreviewBottom);
        assertEquals(PreviewActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The effects' arithmetic: curves through knots, order, clamping, alpha, saturation to grey. */
    @Test
    public void effectsArithmetic() {
        b_2[] knots = {new b_2(0, 20), new b_2(60, 30), new b_2(128, 200), new b_2(255, 240)};
        ToneCurve all = new ToneCurve(knots, null, null, null);
        for (b_2 k : knots) {
            // Each knot (a, b) must map grey level a to grey level b; multiplying one byte by
            // 0x10101 copies it into red, green and blue.
            assertEquals(0xFF000000 | (int) k.b * 0x10101, run(all, 0xFF000000 | (int) k.a * 0x10101));
        }
        int mid = run(all, 0xFF5E5E5E) & 255;
        // Input 94 lies between knots 60 and 128; a straight line would give 30+(94-60)*170/68 =
        // 115, so this asserts a curve that still stays between the two outputs.
        assertTrue(mid > 30 && mid < 200 && mid != 115);
        // The curve in the third position changes only green: 60 goes to 30 by the knot (60, 30),
        // while red 60 and blue 128 keep their values.
        assertEquals(0xFF3C1E80, run(new ToneCurve(null, null, knots, null), 0xFF3C3C80));
        ImageFilter order = new ImageFilter();
        order.addEffect(new BrightnessFilter(100));
        order.addEffect(new ContrastFilter(2f));
        // Order matters: brightness first takes 100 to 200, then contrast gives (200-128)*2+128 =
        // 272, clamped to 255; 64 becomes 164, then 200 (0xC8). The reverse order would give 172
        // for red.
        assertEquals(0xFFFFC8C8, run(order::apply, 0xFF644040));
        // Red 210+60 is clamped at 255, while the other channels just rise by 60 to 0x78.
        assertEquals(0xFFFF7878, run(new BrightnessFilter(60), 0xFFD23C3C));
        // Green 60-60 stops at 0, and alpha is untouched.
        assertEquals(0xFFC30078, run(new BrightnessFilter(-60), 0xFFFF3CB4));
        // Contrast 3 around 128 takes 20 below zero (clamped to 0), keeps 128 and sends 200 to 344
        // (clamped to 255).
        assertEquals(0xFF0080FF, run(new ContrastFilter(3f), 0xFF1480C8));
        assertEquals(0x80, run(new ContrastFilter(3f), 0x80FF0000) >>> 24);
        // Red 200 with green and blue 50 comes out as the single grey 0x5F (95) on every channel.
        assertEquals(0xFF5F5F5F, run(new com.zomato.photofilters.imageprocessors.a.a_2(-100f), 0xFFC83232));
    }
}
