/*
 * Binds a list of template Drawables to RecyclerView cells, setting each drawable directly on the
 * cell's ImageView. The list is kept as passed, so its order is the order of the positions the
 * callback reports. Taps go to the OnRecyclerClick given at construction, with the current adapter
 * position and 0 as the second value.
 */
package com.fenvalor.appsstar.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalor.R;
import com.fenvalor.appsstar.utils.OnRecyclerClick;

import java.util.List;

/**
 * One square cell per template preview; a tap reports the cell's position.
 */
public class SubTemplateAdapter extends RecyclerView.Adapter<SubTemplateAdapter.ViewHolder> {
    private List<Drawable> list;
    private OnRecyclerClick onRecyclerClick;

    public SubTemplateAdapter(List<Drawable> list, OnRecyclerClick onRecyclerClick) {
        this.list = list;
        this.onRecyclerClick = onRecyclerClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A recycled cell gets the drawable for its new position, replacing the one it showed
        // before.
        holder.imgTemplate.setImageDrawable(list.get(position));
        // The listener is replaced on every bind so it belongs to the holder that is bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when bound, so it reflects inserts and
                // removals since; it is NO_POSITION (-1) if the item is gone.
                onRecyclerClick.onClick(holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgTemplate;

        ViewHolder(View itemView) {
            super(itemView);
            // Found once per holder and reused for every later bind.
            imgTemplate = itemView.findViewById(R.id.imgTemplate);
        }
    }
}
