package com.miterix.twincouplephoto.filters.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

import java.util.ArrayList;
import java.util.List;

/**
 * A named preset: a list of effects run one after another on a picture.
 */
public class ImageFilter {

    public String name;
    List<c> effects = new ArrayList<>();

    public ImageFilter() {
    }

    public ImageFilter(String name) {
        this.name = name;
    }

    public void addEffect(c effect) {
        effects.add(effect);
    }

    /** Runs each effect in the order added on the result of the one before and returns the last result. */
    public Bitmap apply(Bitmap bitmap) {
        for (c effect : effects) {
            bitmap = effect.a(bitmap);
        }
        return bitmap;
    }

    /**
     * Returns a mutable ARGB_8888 copy of src with each colour channel mapped through its
     * 256-entry table (values 0..255); alpha is kept.
     */
    static Bitmap mapChannels(Bitmap src, int[] red, int[] green, int[] blue) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (red[(p >> 16) & 0xFF] << 16) | (green[(p >> 8) & 0xFF] << 8) | blue[p & 0xFF];
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
