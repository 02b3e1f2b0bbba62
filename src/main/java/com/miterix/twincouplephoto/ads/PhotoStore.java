package com.miterix.twincouplephoto.ads;

import android.graphics.Bitmap;

/**
 * The pictures passed between the screens. enabled selects the photo being edited: true is the
 * first person's (thirdBitmap), false the second's (fourthBitmap).
 */
public class PhotoStore {

    public static boolean enabled = true;

    /** firstBitmap: the filtered picture for the preview; secondBitmap: the flattened edit. */
    public static Bitmap firstBitmap, secondBitmap, thirdBitmap, fourthBitmap;
}
