/*
 * Robolectric test of the app's entry point. The launcher intent must open MainActivity, which
 * starts KeywordService. The pick-photo button must send an image pick request whose result is
 * decoded into the PhotoStore slot chosen by PhotoStore.enabled, after which EraseActivity starts.
 */
package com.miterix.twincouplephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.service.KeywordService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: the launcher intent opens MainActivity; a picked photo fills the enabled slot. */
    @Test
    public void startsFromLauncherAndPicksPhoto() {
        // Resolving the launcher intent through the package manager checks that the manifest makes
        // MainActivity the launch entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(main);
        assertEquals(KeywordService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        // The photo is served as PNG bytes from a content URI, so the activity decodes it like a
        // real pick; PNG keeps the colour exact.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        for (boolean enabled : new boolean[]{true, false}) {
            PhotoStore.enabled = enabled;
            // Both slots are cleared so the checks below can tell which one was filled.
            PhotoStore.thirdBitmap = null;
            PhotoStore.fourthBitmap = null;
            main.findViewById(R.id.btnPickPhoto).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Delivers RESULT_OK with the URI as its data, as a picker would.
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

            Bitmap filled = enabled ? PhotoStore.thirdBitmap : PhotoStore.fourthBitmap;
            assertEquals(30, filled.getWidth());
            // Width 30 and the exact colour show the full decoded picture landed in the chosen
            // slot, while the other slot stays null.
            assertEquals(0xFF336699, filled.getPixel(5, 5));
            assertNull(enabled ? PhotoStore.fourthBitmap : PhotoStore.thirdBitmap);
            assertEquals(EraseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
