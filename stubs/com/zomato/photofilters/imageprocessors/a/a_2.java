/* Stand-in for the photo filter library's saturation effect: 1 keeps colours, 0 or less gives grey, above 1 boosts. */
package com.zomato.photofilters.imageprocessors.a;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

public class a_2 implements c {

    private final float level;

    public a_2(float level) {
        this.level = Math.max(0f, level);
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        // Works on a copy; the library instead writes the result into the given bitmap and returns
        // that.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            px[i] = (p & 0xff000000) | (mix(grey, r) << 16) | (mix(grey, g) << 8) | mix(grey, b);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private int mix(float grey, int channel) {
        return Math.max(0, Math.min(255, Math.round(grey + (channel - grey) * level)));
    }
}
