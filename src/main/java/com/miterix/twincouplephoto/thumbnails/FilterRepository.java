package com.miterix.twincouplephoto.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared list of presets shown as thumbnails.
 */
public class FilterRepository {

    /** Thumbnail width in pixels. */
    static final int THUMBNAIL_WIDTH = 100;

    static List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    /**
     * Makes each item's thumbnail by applying its filter to a copy of its source scaled to
     * THUMBNAIL_WIDTH pixels wide (never enlarged), and returns a copy of the list.
     */
    public static List<FilterItem> getItems(Context context) {
        for (FilterItem item : items) {
            Bitmap source = item.sourceBitmap;
            int width = Math.min(THUMBNAIL_WIDTH, source.getWidth());
            int height = Math.max(1, source.getHeight() * width / source.getWidth());
            item.image = item.filter.apply(Bitmap.createScaledBitmap(source, width, height, true));
        }
        return new ArrayList<>(items);
    }
}
