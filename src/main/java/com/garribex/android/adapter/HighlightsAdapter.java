/*
 * Shows a fixed number of remote images in a RecyclerView. The count comes from the constructor,
 * and each position is mapped to an image URL whose trailing number is the position plus one.
 * Picasso loads each image into the row's ImageView with rounded corners.
 */
package com.garribex.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garribex.android.R;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class HighlightsAdapter extends RecyclerView.Adapter<HighlightsAdapter.ViewHolder> {
    private static final String TAG = HighlightsAdapter.class.getSimpleName();
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Item count; positions run from 0 to numberOfImages - 1.
     */
    int numberOfImages = 0;

    public HighlightsAdapter(Context context, int numberOfImages) {
        super();
        this.context = context;
        this.numberOfImages = numberOfImages;
        this.mLayoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public HighlightsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.highlights_item, parent, false);
        return new HighlightsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HighlightsAdapter.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: position="+position);
        // URL numbers start at 1: position 0 loads image 1, position 2 loads image 3.
        int resIdx = position+1;
        String imgUrl = EnvironmentConfig.BASE_URL + context.getString(R.string.url_slider_img) + resIdx;
        // Picasso replaces any earlier request for the same ImageView when a recycled row is
        // rebound; the placeholder shows while loading and again if loading fails.
        Picasso.get().load(imgUrl)
                .transform (new RoundedTransformation(8, 0))
                .placeholder(R.drawable.black_transparent)
                .error(R.drawable.black_transparent).into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        // Fixed at construction, so changing it means creating a new adapter.
        return this.numberOfImages;
    }

    /**
     * Holds the row's ImageView so binding avoids a findViewById call for every row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(R.id.imageViewHighlights);
            // Lets code that only has the row view get its holder back.
            mView.setTag(this);
        }
    }
}
