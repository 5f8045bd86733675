/*
 * Feeds a list of image file paths to an AdapterView and has Glide load each file into its cell.
 * The item is the path string and the id is just the position, so ids change when the list is
 * reordered.
 */
package com.fenvalor.appsstar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvalor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each saved story image file in a square cell.
 */
public class MyGalleryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> list;

    public MyGalleryAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as offered; inflation happens only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_story, parent, false);
        }
        ImageView imgStory = convertView.findViewById(R.id.imgStory);
        // Glide decodes off the main thread, and loading into the same ImageView cancels the
        // cell's earlier request, so a recycled cell doesn't end up showing another file.
        Glide.with(activity).load(new File(list.get(position))).into(imgStory);
        return convertView;
    }
}
