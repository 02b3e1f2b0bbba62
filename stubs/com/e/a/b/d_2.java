/* Stand-in for the image loader: decodes assets://, file:// and content:// images into an ImageView, with memory and disk caches. */
package com.e.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class d_2 {

    private static final int MAX_SIDE = 2048;
    private static d_2 instance;

    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The one loader. */
    public static synchronized d_2 a() {
        if (instance == null) instance = new d_2();
        return instance;
    }

    /** Decodes the image at uri (synchronously) and shows it in view; I/O failures are logged. */
    public void a(String uri, ImageView view, c_2 options) {
        Context context = view.getContext();
        boolean useMemory = options != null && options.h;
        boolean useDisk = options != null && options.g;
        Bitmap bitmap = useMemory ? memory.get(uri) : null;
        File diskFile = new File(new File(context.getCacheDir(), "image-cache"),
                Integer.toHexString(uri.hashCode()) + ".png");
        try {
            if (bitmap == null && useDisk && diskFile.exists()) {
                bitmap = BitmapFactory.decodeFile(diskFile.getPath());
            }
            if (bitmap == null) {
                bitmap = decode(context, uri);
                if (bitmap == null) throw new IOException("Cannot decode " + uri);
                if (useDisk) {
                    diskFile.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(diskFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ImageLoader", "Failed to load " + uri + ": " + e.getMessage());
            return;
        }
        if (useMemory) memory.put(uri, bitmap);
        view.setImageBitmap(bitmap);
    }

    /** Decodes with a sample size that keeps both sides within MAX_SIDE. */
    private static Bitmap decode(Context context, String uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        try (InputStream in = open(context, uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    private static InputStream open(Context context, String uri) throws IOException {
        if (uri.startsWith("assets://")) {
            return context.getAssets().open(uri.substring("assets://".length()));
        }
        if (uri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(uri).getPath());
        }
        if (uri.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) throw new IOException("No content at " + uri);
            return in;
        }
        throw new IllegalArgumentException("Unsupported image URI: " + uri);
    }
}
