package com.fenvalor.appsstar.mydata;

import android.graphics.drawable.Drawable;

/**
 * One item of a category section: its label and image.
 */
public class CategoryData {
    private String title;
    private Drawable img;

    public CategoryData(String title, Drawable img) {
        this.title = title;
        this.img = img;
    }
}
