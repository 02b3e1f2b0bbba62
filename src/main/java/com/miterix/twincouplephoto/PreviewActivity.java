/*
 * Displays a picture left in shared static state by an earlier screen, and writes its own
 * visibility into MainActivity's static fields so the interstitial check acts on this screen while
 * it is in front.
 */
package com.miterix.twincouplephoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.miterix.twincouplephoto.ads.PhotoStore;

/**
 * Shows the finished picture that BackgroundActivity captured into PhotoStore.firstBitmap.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ((ImageView) findViewById(R.id.imgPreview)).setImageBitmap(PhotoStore.firstBitmap);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The reverse of the slide MainActivity plays going forward, so leaving looks like
        // stepping back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.isVisible = true;
        MainActivity.resumedActivity = this;
    }
}
