/*
 * Each row is a bare ImageView made in code and used directly as the holder's item view; binding
 * casts it back, so the holder keeps no references of its own. Pictures load through the shared
 * ImageLoader from each Kurta's getDrawable() value, so PhotoApplication must have initialised the
 * loader before this list binds.
 */
package com.miterix.twincouplephoto.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miterix.twincouplephoto.model.Kurta;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows each item's picture in a square ImageView, 15 percent of the screen width wide, loaded
 * through the image loader. A tap reports the item's position to the listener.
 */
public class KurtaAdapter extends RecyclerView.Adapter<KurtaAdapter.ItemHolder> {

    Activity activity;
    int itemSize;
    ArrayList<Kurta> items;
    OnItemClickListener listener;
    DisplayImageOptions imageOptions;

    public KurtaAdapter(Activity activity, int screenWidth, int screenHeight, ArrayList<Kurta> items, OnItemClickListener listener) {
        this.activity = activity;
        // Integer arithmetic truncates: a 720-pixel width gives 720 * 15 / 100 = 108 pixels per
        // side.
        this.itemSize = screenWidth * 15 / 100;
        this.items = items;
        this.listener = listener;

        // Memory cache on, as PhotoEditActivity builds its options.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        // The view keeps its previous picture while the next one loads, so a recycled row briefly
        // shows the old item instead of going blank.
        options.resetViewBeforeLoading(false);
        imageOptions = options.build();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        int gap = itemSize / 20;
        imageView.setPadding(gap, gap, gap, gap);
        // FIT_CENTER shows the whole picture inside the padded square, unlike the cropped filter
        // thumbnails.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ItemHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView;
        ImageLoader.getInstance().displayImage(items.get(position).getDrawable(), imageView, imageOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound; each bind replaces the
                // listener, so a recycled row reports its new position.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
