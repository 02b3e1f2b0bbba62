/*
 * Robolectric tests that drive PhotoEditActivity through clicks, dialogs, activity results and
 * synthetic touches, and check what it shows and what Next leaves in PhotoStore. reset() puts back
 * the static state the activity reads before each test: PhotoStore's bitmaps and flag, the
 * selected index and MainActivity.prefs. start() builds the activity, advances the paused main
 * looper and then waits on AsyncTask.SERIAL_EXECUTOR. Every later step follows that same pattern:
 * act, idle the looper, drain the executor, and only then assert.
 */
package com.miterix.twincouplephoto;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {
    /**
     * Opaque fill colours for the two fake photos, so has() and box() can tell each photo's pixels
     * apart in a composed picture by exact ARGB match.
     */
    static final int BOY = 0xFF3366CC, GIRL = 0xFFCC6633;
    PhotoEditActivity act;
    long t;

    @Before
    public void reset() {
        // secondBitmap starts null so a test sees only what Next writes; the third slot gets a
        // 200x160 BOY photo and the fourth a 100x80 GIRL photo.
        PhotoStore.enabled = true;
        PhotoStore.secondBitmap = null;
        PhotoStore.thirdBitmap = photo(200, BOY);
        PhotoStore.fourthBitmap = photo(100, GIRL);
        PhotoEditActivity.selectedKurtaIndex = 0;
        // Each test gets a fresh store bound to that test's application, which the reminder test
        // then edits directly.
        MainActivity.prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    static Bitmap photo(int w, int color) {
        // Height is four fifths of the width, with integer division: 200 gives 160, 100 gives 80,
        // 60 gives 48.
        Bitmap b = Bitmap.createBitmap(w, w * 4 / 5, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    void start() throws Exception {
        // setup() runs create, start, resume and visible; idle(600) then fires any posts due
        // within 600 ms of looper time before the background queue is drained.
        act = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        idle(600);
        drain();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (bounded) until the serial AsyncTask queue has run everything before now. */
    static void drain() throws Exception {
        // The serial executor runs one task at a time in submission order, so the latch opens only
        // after every earlier task has finished; the 5 s bound fails the test instead of hanging
        // it, and idle(20) then delivers what those tasks posted back to the main looper.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle(20);
    }

    void tap(int id) {
        act.findViewById(id).performClick();
        idle(20);
    }

    View item(int list, int i) {
        return item((RecyclerView) act.findViewById(list), i);
    }

    /** Scrolls the list to item i and returns the item's view. */
    static View item(RecyclerView list, int i) {
        // RecyclerView binds holders only for laid-out items, so it scrolls and idles first;
        // without that, findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(i);
        idle(20);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static View find(View root, String s) {
        ArrayList<View> out = new ArrayList<>();
        // Matches either text or content description; get(0) throws when nothing matches, which
        // fails the test.
        root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.get(0);
    }

    static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    /** Waits (bounded) until the image loader has put a picture into v that passes the check. */
    static boolean loads(View v, Predicate<Bitmap> check) throws InterruptedException {
        // Each round sleeps 10 ms of real time so loader threads can work, and idles 10 ms of
        // looper time so their posts land; that is up to about 5 s of each.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            idle(10);
            // The instanceof check comes first so shown() never casts a missing or non-bitmap
            // drawable.
            if (((ImageView) v).getDrawable() instanceof BitmapDrawable && check.test(shown(v))) return true;
        }
        return false;
    }

    Bitmap asset(String name) throws Exception {
        // Used as the expected picture with sameAs, which needs the same size, config and pixels.
        return BitmapFactory.decodeStream(act.getAssets().open(name));
    }

    static boolean has(Bitmap b, int c) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // One exact ARGB match is enough.
        for (int x : p) if (x == c) return true;
        return false;
    }

    Intent started(Class<?> c) {
        // Takes the oldest recorded started intent; if none was started, i is null and the next
        // line throws.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    void touch(View v, int action, float... xy) throws Exception {
        // xy holds x,y pairs, one pair per pointer, and pointer ids equal their indices 0..n-1.
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Event time grows by 20 ms per event while downTime stays 0; drain() then lets any work
        // the event queued on the serial executor finish before the next event.
        t += 20;
        v.dispatchTouchEvent(obtain(0, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        drain();
    }

    static float[] matrix(View v) {
        float[] m = new float[9];
        ((ImageView) v).getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void tappedSuitShowsInFrame() throws Exception {
        start();
        Bitmap suit = asset("c15.png");
        // First waits until the frame's initial picture has loaded and differs from the suit;
        // otherwise the later wait could pass before the click took effect.
        assertTrue(loads(act.findViewById(R.id.image), b -> !b.sameAs(suit)));
        // Adapter position 14 is expected to show asset c15.
        item(R.id.horizontalRecyclerView, 14).performClick();
        assertTrue(loads(act.findViewById(R.id.image), suit::sameAs));
    }

    @Test
    public void backgroundTabBundledColourAndCroppedGalleryPicture() throws Exception {
        start();
        tap(R.id.linearBgBottom);
        ImageView bg = act.findViewById(R.id.imgSetBG);
        // Position 16 is expected to load asset b15.jpg.
        item(R.id.horiRecyclerViewBG, 16).performClick();
        assertTrue(loads(bg, asset("b15.jpg")::sameAs));

        item(R.id.horiRecyclerViewBG, 1).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        idle(20);
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Touching the saturation/brightness square at x = width, y = 0 picks full saturation and
        // brightness for the picker's hue; the assertion expects pure red.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, square.getWidth(), 0, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(20);
        // Choosing a colour clears the background picture and sets the colour as the view's
        // background instead.
        assertNull(bg.getDrawable());
        assertEquals(Color.RED, ((ColorDrawable) bg.getBackground()).getColor());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60x48 green PNG is served for the content URI, so the gallery pick resolves to known
        // pixels.
        photo(60, 0xFF11AA44).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/9");
        shadowOf(act.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        ShadowActivity sa = shadowOf(act);
        item(R.id.horiRecyclerViewBG, 0).performClick();
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        // The gallery request is wrapped in a chooser, and the real pick intent sits in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        // A request code of 203 shows the pick result was handed to the cropper.
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        find(cropper.getWindow().getDecorView(), "Crop").performClick();
        // The cropper's result is fed back to the activity by hand, because the two activities are
        // not linked here.
        sa.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Pixel (5,5) lies inside the 60x48 picture, so it must be the served green.
        assertTrue(loads(bg, b -> b.getPixel(5, 5) == 0xFF11AA44));
        tap(R.id.frame_next);
        assertTrue(has(PhotoStore.secondBitmap, 0xFF11AA44) && has(PhotoStore.secondBitmap, GIRL));
    }

    @Test
    public void dragAndPinchChangeEnabledPhotoMatrix() throws Exception {
        start();
        View v = act.findViewById(R.id.imageView);
        float[] m0 = matrix(v);
        touch(v, ACTION_DOWN, 100, 100);
        // Dragging from (100,100) to (150,130) should add 50 and 30 to the matrix translation.
        touch(v, ACTION_MOVE, 150, 130);
        float[] m1 = matrix(v);
        assertEquals(m0[Matrix.MTRANS_X] + 50, m1[Matrix.MTRANS_X], 0.5);
        assertEquals(m0[Matrix.MTRANS_Y] + 30, m1[Matrix.MTRANS_Y], 0.5);
        touch(v, ACTION_UP, 150, 130);
        t += 1000;
        touch(v, ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action; the finger span then grows 200, 300,
        // 400.
        touch(v, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 100);
        touch(v, ACTION_MOVE, 50, 100, 350, 100);
        touch(v, ACTION_MOVE, 0, 100, 400, 100);
        // The expected scale applies only the last move's growth, from a span of 300 to 400, over
        // a scale of 0.4.
        assertEquals(0.4f * 400 / 300, matrix(v)[Matrix.MSCALE_X], 0.01);
        touch(v, ACTION_UP, 0, 100);
        // The platform recycles each event once it is dispatched, here before the tasks run.
        float[] m2 = matrix(v);
        // The gate blocks the serial executor, so both events below are dispatched and recycled
        // before any task they queued can run; the translation check then proves the handler kept
        // the values it needs.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        t += 1000;
        for (int i = 0; i < 2; i++) {
            // Arguments are evaluated left to right, so downTime is the old t and eventTime is
            // t+20; the gesture is DOWN at (100,100) and then MOVE at (150,130), a 50 px drag.
            MotionEvent e = obtain(t, t += 20, i == 0 ? ACTION_DOWN : ACTION_MOVE, 100 + 50 * i, 100 + 30 * i, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        gate.countDown();
        drain();
        assertEquals(m2[Matrix.MTRANS_X] + 50, matrix(v)[Matrix.MTRANS_X], 0.5);
    }

    /** The bounds of the pixels of colour c. */
    static RectF box(Bitmap b, int c) {
        // Stays null when no pixel has colour c; each match adds a 1x1 box, so one pixel at (3,4)
        // gives (3,4,4,5).
        RectF r = null;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == c) {
                    if (r == null) r = new RectF(x, y, x + 1, y + 1);
                    else r.union(x, y, x + 1, y + 1);
                }
        return r;
    }

    /** On the background tab a spread pinch doubles the couple and a drag moves it; Next's picture has it there, over the background. */
    @Test
    public void backgroundTabPinchAndDragPlaceCoupleInNextPicture() throws Exception {
        start();
        tap(R.id.linearBgBottom);
        ImageView sorter = act.findViewById(R.id.photoSorter);
        RectF boy = box(shown(sorter), BOY);
        Matrix want = new Matrix(sorter.getImageMatrix());
        // Maps the boy's box from bitmap coordinates into view coordinates.
        want.mapRect(boy);
        // Two fingers spread about the boy's middle, then one drags him.
        int[] at = new int[2];
        sorter.getLocationInWindow(at);
        // x,y are view-local, and wx,wy add the view's window offset because events go to the
        // decor view.
        float x = boy.centerX(), y = boy.centerY(), wx = at[0] + x, wy = at[1] + y;
        View root = act.getWindow().getDecorView();
        touch(root, ACTION_DOWN, wx - 40, wy);
        touch(root, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, wx - 40, wy, wx + 40, wy);
        // Spreading from ±40 to ±80 doubles the span about the boy's centre; after the second
        // finger lifts, the first moves from wx-80 to wx-50, which is +30, +20.
        touch(root, ACTION_MOVE, wx - 80, wy, wx + 80, wy);
        touch(root, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, wx - 80, wy, wx + 80, wy);
        touch(root, ACTION_MOVE, wx - 50, wy + 20);
        touch(root, ACTION_UP, wx - 50, wy + 20);
        // setScale replaces the image matrix, which the box already went through at the earlier
        // mapping; only the gesture's scale and shift are added on top.
        want.setScale(2, 2, x, y);
        want.postTranslate(30, 20);
        want.mapRect(boy);
        tap(R.id.frame_next);
        RectF got = box(PhotoStore.secondBitmap, BOY);
        Bitmap bg = Bitmap.createBitmap(sorter.getWidth(), sorter.getHeight(), Bitmap.Config.ARGB_8888);
        act.findViewById(R.id.imgSetBG).draw(new Canvas(bg));
        // The corner pixel must come from the background view, so the saved picture is composed in
        // view coordinates over the background.
        assertEquals(bg.getPixel(1, 1), PhotoStore.secondBitmap.getPixel(1, 1));
        assertEquals(boy.left, got.left, 2);
        assertEquals(boy.top, got.top, 2);
        assertEquals(boy.right, got.right, 2);
        assertEquals(boy.bottom, got.bottom, 2);
        started(BackgroundActivity.class);
    }

    @Test
    public void nextPassesFlattenedPhotosOn() throws Exception {
        start();
        tap(R.id.frame_next);
        assertTrue(has(PhotoStore.secondBitmap, BOY));
        assertTrue(has(PhotoStore.secondBitmap, GIRL));
        started(BackgroundActivity.class);
    }

    @Test
    public void girlTapWithoutSecondPhotoAsks() throws Exception {
        PhotoStore.fourthBitmap = null;
        start();
        ViewGroup menu = act.findViewById(R.id.flotGirl);
        // idle(300) below lets the menu open before the item's visibility is checked.
        menu.getChildAt(2).performClick(); // the menu's own button follows the layout's two
        idle(300);
        assertTrue(act.findViewById(R.id.flotTapGirl).isShown());
        tap(R.id.flotTapGirl);
        assertEquals("please Select Photo!", ShadowToast.getTextOfLatestToast());
        assertTrue(PhotoStore.enabled);
        assertTrue(act.findViewById(R.id.imageView).isEnabled());
    }

    @Test
    public void browseSetsEnabledSlotAndReturnsToStart() throws Exception {
        int[] ids = {R.id.flotBrowseGirl, R.id.flotBrowseBoy};
        for (int i = 0; i < 2; i++) {
            // Each run starts from the opposite flag value, so the assertion shows that the tap
            // itself wrote it; start() builds a new activity each time, replacing act.
            PhotoStore.enabled = i == 0;
            start();
            tap(ids[i]);
            assertEquals(i == 1, PhotoStore.enabled);
            assertTrue((started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void backConfirmsThenReturnsToErase() throws Exception {
        start();
        tap(R.id.frame_back);
        // Picking "No" must neither start an activity nor finish this one.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
        tap(R.id.frame_back);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        assertTrue((started(EraseActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void reminderPromptsOncePerIntervalOnlyWhenDue() throws Exception {
        PreferenceStore p = MainActivity.prefs;
        p.editor.putString(p.dateKey, "01/05/2024").commit();
        start();
        int dialogs = ShadowDialog.getShownDialogs().size();
        idle(2000);
        // The stored date is due, so a dialog appears within 2 s and a new date is saved.
        assertEquals(++dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(p.getSavedDate().isEmpty());

        // Checking again right after adds no dialog, because the interval has not passed.
        PhotoEditActivity.scheduleReminderCheck();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        p.setRateCompulsoryTimeSec(3600);
        // 7,200,000 ms is two hours, more than the 3600 s interval, so a prompt is due and the
        // stored date is replaced.
        String old = new Date(System.currentTimeMillis() - 7_200_000).toString();
        p.saveDate(old);
        PhotoEditActivity.scheduleReminderCheck();
        assertEquals(++dialogs, ShadowDialog.getShownDialogs().size());
        assertNotEquals(old, p.getSavedDate());

        for (int i = 0; i < 2; i++) {
            p.saveDate("");
            // Neither a premium flag nor an absent date key should prompt, and the empty date must
            // stay as it is.
            if (i == 0) p.editor.putBoolean("premium", true).commit();
            else p.editor.putBoolean("premium", false).remove(p.dateKey).commit();
            PhotoEditActivity.scheduleReminderCheck();
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertEquals("", p.getSavedDate());
        }
    }
}
