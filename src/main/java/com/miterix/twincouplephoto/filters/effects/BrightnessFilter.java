package com.miterix.twincouplephoto.filters.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

/**
 * Adds a fixed amount to each colour channel, clamped to 0..255. For example 30 turns 100 into
 * 130 and 240 into 255.
 */
public class BrightnessFilter implements c {

    int[] table = new int[256];

    public BrightnessFilter(int brightness) {
        for (int i = 0; i < 256; i++) {
            table[i] = ImageFilter.clamp(i + brightness);
        }
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        return ImageFilter.mapChannels(bitmap, table, table, table);
    }
}
