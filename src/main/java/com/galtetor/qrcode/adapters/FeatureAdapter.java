/*
 * Binds FeatureModel items to icon and label cells and reports a tapped cell's model to the
 * listener, which decides what to open.
 */
package com.galtetor.qrcode.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.OnItemClickListener;
import com.galtetor.qrcode.model.FeatureModel;

import java.util.List;

/**
 * The generate grid: one cell per kind of code, its icon over its label.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {

    private final List<FeatureModel> features;
    private final OnItemClickListener listener;

    public FeatureAdapter(List<FeatureModel> features, OnItemClickListener listener) {
        this.features = features;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FeatureModel feature = features.get(position);
        holder.icon.setImageResource(feature.getIcon());
        holder.title.setText(feature.getTitle());
        // The bound model is captured, so the listener receives the item itself rather than a
        // position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(feature));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    /** A row of an icon and a title; the app list's rows have the same two views. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Both item_feature and item_app must use these two ids, because AppListAdapter
            // inflates its rows into this holder.
            icon = itemView.findViewById(R.id.imgIcon);
            title = itemView.findViewById(R.id.txtTitle);
        }
    }
}
