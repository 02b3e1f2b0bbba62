package com.miterix.twincouplephoto.thumbnails;

import android.graphics.Bitmap;

import com.miterix.twincouplephoto.filters.effects.ImageFilter;

/**
 * One preset in the thumbnail list: the picture it starts from, its filter and its thumbnail
 * (image, made by FilterRepository.getItems).
 */
public class FilterItem {

    public Bitmap sourceBitmap, image;
    public ImageFilter filter;
}
