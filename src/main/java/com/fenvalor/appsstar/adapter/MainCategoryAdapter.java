/*
 * Binds a list of MainCategoryModel to RecyclerView rows, each showing the model's header title.
 * The list is kept as passed, not copied, so the owner's later changes show only after the owner
 * notifies the adapter. Taps go to the OnRecyclerClick given at construction, with the row's
 * position and 0 as the second value.
 */
package com.fenvalor.appsstar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalor.R;
import com.fenvalor.appsstar.mydata.MainCategoryModel;
import com.fenvalor.appsstar.utils.OnRecyclerClick;

import java.util.ArrayList;

/**
 * One cell per category showing its header title; a tap reports the cell's position.
 */
public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.ViewHolder> {
    private ArrayList<MainCategoryModel> list;
    private OnRecyclerClick onRecyclerClick;

    public MainCategoryAdapter(ArrayList<MainCategoryModel> list, OnRecyclerClick onRecyclerClick) {
        this.list = list;
        this.onRecyclerClick = onRecyclerClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.txtTitle.setText(list.get(position).getHeaderTitle());
        // A new listener is set on each bind, replacing the one from the view's earlier item, so a
        // recycled row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of capturing the bind position, which
                // can be stale after moves; it is RecyclerView.NO_POSITION (-1) if the item was
                // removed.
                onRecyclerClick.onClick(holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does no repeated view search.
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
