package com.miterix.twincouplephoto.filters.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

/**
 * Scales each colour channel's distance from the middle (128) by a factor, clamped to 0..255.
 * For example 1.5 turns 100 into 86 and 200 into 236; 1.0 changes nothing.
 */
public class ContrastFilter implements c {

    int[] table = new int[256];

    public ContrastFilter(float contrast) {
        for (int i = 0; i < 256; i++) {
            table[i] = ImageFilter.clamp((i - 128) * contrast + 128);
        }
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        return ImageFilter.mapChannels(bitmap, table, table, table);
    }
}
