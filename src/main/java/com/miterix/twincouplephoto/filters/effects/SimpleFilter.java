package com.miterix.twincouplephoto.filters.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.c;

/**
 * Leaves the picture as it is (returns a mutable copy, like the other effects).
 */
public class SimpleFilter implements c {

    @Override
    public Bitmap a(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
