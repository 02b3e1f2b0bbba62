package com.miterix.twincouplephoto.thumbnails;

/**
 * Told which preset the user tapped.
 */
public interface FilterListener {

    void onFilterReady(FilterItem item);
}
