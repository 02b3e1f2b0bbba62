/* Stand-in for the photo filter library's vignette effect: darkens towards the edges up to alpha (0..255), centre untouched. */
package com.zomato.photofilters.imageprocessors.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

public class b_2 implements c {

    /** Share of the centre-to-corner distance left untouched. */
    private static final float INNER = 0.5f;
    private final float strength;

    /**
     * The context is ignored here; the library uses it to load its vignette picture, which it
     * draws over the input with this alpha.
     */
    public b_2(Context context, int alpha) {
        strength = Math.max(0, Math.min(255, alpha)) / 255f;
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f;
        float maxDist = (float) Math.max(1e-3, Math.hypot(cx, cy));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float t = ((float) Math.hypot(x - cx, y - cy) / maxDist - INNER) / (1f - INNER);
                if (t <= 0f) continue;
                t = Math.min(1f, t);
                float keep = 1f - strength * t * t * (3f - 2f * t);
                int i = y * w + x, p = px[i];
                int r = Math.round(((p >> 16) & 0xff) * keep);
                int g = Math.round(((p >> 8) & 0xff) * keep);
                int b = Math.round((p & 0xff) * keep);
                px[i] = (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
