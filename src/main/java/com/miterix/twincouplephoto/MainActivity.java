package com.miterix.twincouplephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.miterix.twincouplephoto.ads.AdImpressionManager;
import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.miterix.twincouplephoto.service.KeywordService;

/**
 * The start screen. It loads the keywords through KeywordService and picks the photo that the
 * erase screen works on; PhotoEditActivity's browse buttons bring it back to pick another.
 */
public class MainActivity extends AppCompatActivity {

    public static String TAG = "MainActivity";
    static final int PICK_PHOTO = 1;

    public static PreferenceStore prefs;
    public static Activity resumedActivity;
    public static boolean isVisible;

    /**
     * Each editing screen calls this as it opens. The check runs once that screen has resumed, so
     * isVisible and resumedActivity are its own. When the interval from the keywords has passed
     * since the counter started, one impression is counted and the counter restarts.
     */
    public static void checkInterstitialSchedule() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isVisible && System.currentTimeMillis() - prefs.getCounterStart() >= prefs.getAdsInterstitialShowInterval()) {
                    new AdImpressionManager(resumedActivity).countImpression();
                    // The ad network is not part of this project: this line stands where the
                    // interstitial ad would show.
                    Log.i(TAG, "Interstitial ad would show on " + resumedActivity.getClass().getSimpleName());
                    prefs.resetCounter();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new PreferenceStore(this);
        prefs.resetCounter();
        startService(new Intent(this, KeywordService.class));

        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            // PhotoStore.enabled names the slot: the first person's photo or the second's.
            if (PhotoStore.enabled) {
                PhotoStore.thirdBitmap = picked;
            } else {
                PhotoStore.fourthBitmap = picked;
            }
            startActivity(new Intent(this, EraseActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        resumedActivity = this;
    }
}
