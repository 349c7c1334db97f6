/*
 * Shows the caller's list of paths without copying it. getItemCount reads the list's size, so the
 * caller must notify the adapter after changing the list. Each cell is a new square ImageView a
 * third of the screen wide. Glide loads the path into the cell's image. A tap reports the holder's
 * layout position to the listener, if one is set.
 */
package com.jallatix.creditpayment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows picked image files, one square image a cell, and reports the tapped view's position in
 * the list that holds it (the recycler's, so a header before the images counts).
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    private final Context context;
    private final List<String> path;
    private MyItemClickListener listener;

    public ImageAdapter(Context context, List<String> path) {
        this.context = context;
        this.path = path;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Sized from the screen width, not the parent's. A 1080-pixel screen gives 360-pixel
        // cells.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(path.get(position)).into(holder.image);
        // A fresh click listener is attached on each bind. The position is read when the tap
        // happens, so a cell that has moved reports where it is now.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one set after binding still gets the
                // taps.
                if (listener != null) {
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return path.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
