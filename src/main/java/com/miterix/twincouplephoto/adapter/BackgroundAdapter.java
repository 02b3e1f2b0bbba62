package com.miterix.twincouplephoto.adapter;

import android.app.Activity;

import com.miterix.twincouplephoto.model.Kurta;

import java.util.ArrayList;

/**
 * The background list: the same adapter as the suit list.
 */
public class BackgroundAdapter extends KurtaAdapter {

    public BackgroundAdapter(Activity activity, int screenWidth, int screenHeight, ArrayList<Kurta> items, OnItemClickListener listener) {
        super(activity, screenWidth, screenHeight, items, listener);
    }
}
