/* Stand-in for the photo filter library's effect interface: one pixel effect on a bitmap. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface c {

    /** Returns the processed bitmap (may be a mutable copy of the input). */
    Bitmap a(Bitmap bitmap);
}
