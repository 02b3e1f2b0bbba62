/*
 * Builds each row in code, not from a layout: a vertical column with a square thumbnail above a
 * single-line white label, padded on every side. Rows are bound from the FilterItem list by
 * position, and a tap hands the bound item itself, not its index, to the FilterListener.
 */
package com.miterix.twincouplephoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.twincouplephoto.thumbnails.FilterItem;
import com.miterix.twincouplephoto.thumbnails.FilterListener;

import java.util.List;

/**
 * Shows each preset as its thumbnail, 15 percent of the screen width square, with its name
 * (empty when it has none) below. A tap reports the preset to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemHolder> {

    int itemSize;
    List<FilterItem> items;
    FilterListener listener;

    public FilterAdapter(int width, int height, List<FilterItem> items, FilterListener listener) {
        // Integer arithmetic truncates, so a 1080-pixel width gives 1080 * 15 / 100 = 162-pixel
        // thumbnails.
        this.itemSize = width * 15 / 100;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is one twentieth of the thumbnail, e.g. 162 / 20 = 8 pixels, so neighbouring
        // items end up twice that apart.
        int gap = itemSize / 20;
        layout.setPadding(gap, gap, gap, gap);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        // CENTER_CROP fills the whole square even when the thumbnail's shape differs, cutting off
        // what overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        // A single line keeps each row the same height however long the preset's name is.
        name.setSingleLine(true);
        layout.addView(image);
        layout.addView(name);
        return new ItemHolder(layout, image, name);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final FilterItem item = items.get(position);
        holder.image.setImageBitmap(item.image);
        holder.name.setText(item.filter.name);
        // The listener is set again on every bind, replacing the one from the row's previous item,
        // so a recycled row reports its current preset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterReady(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ItemHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
