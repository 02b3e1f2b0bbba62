package com.miterix.twincouplephoto.adapter;

/**
 * Receives the position of the tapped list item.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
