/* Stand-in for the cropper library's crop screen: shows the picture in a crop frame and writes the cropped part as PNG. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        try {
            bundle.setClassLoader(e.class.getClassLoader());
            Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
            e options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
            if (options == null) options = new e();
            options.a();
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) throw new IOException("Cannot decode " + source);

            cropView = new CropImageView(this);
            cropView.setPicture(picture, options.a);
            Button crop = new Button(this);
            crop.setText("Crop");
            crop.setOnClickListener(v -> cropAndFinish());

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            layout.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            setContentView(layout);
        } catch (Exception error) {
            finishWith(new d.b_2(null, error));
        }
    }

    /** Writes the framed part as PNG into the cache dir and returns its file Uri. */
    private void cropAndFinish() {
        try {
            File out = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream stream = new FileOutputStream(out)) {
                // Always PNG at quality 100 in the cache dir; the library takes output format,
                // quality and file from its options, with JPEG by default.
                if (!cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IOException("PNG encoding failed");
                }
            }
            finishWith(new d.b_2(Uri.fromFile(out), null));
        } catch (Exception error) {
            finishWith(new d.b_2(null, error));
        }
    }

    private void finishWith(d.b_2 result) {
        // Sends RESULT_OK even with an error; the library sends its own error result code when
        // cropping fails.
        setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", result));
        finish();
    }
}
