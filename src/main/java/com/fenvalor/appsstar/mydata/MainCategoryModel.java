/*
 * Data-binding model for one category section: a header title, an icon drawable and its list of
 * CategoryData items, plus a loading flag from which the bindable isNoData is derived.
 */
package com.fenvalor.appsstar.mydata;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryModel extends BaseObservable {
    private String headerTitle;
    private ArrayList<CategoryData> arrayList;
    private Drawable img;
    private boolean isCallingDB;

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }


    @Bindable
    public boolean isCallingDB() {
        return isCallingDB;
    }

    /**
     * notifyChange refreshes every bound property, so the bindings for both isCallingDB and
     * isNoData are evaluated again.
     */
    public void setCallingDB(boolean callingDB) {
        isCallingDB = callingDB;
        notifyChange();
    }

    public List<CategoryData> getArrayList() {
        return arrayList;
    }

    @Bindable
    public boolean isNoData() {
        // True only when loading has finished and the list is empty. The list must have been set
        // through setAllItemsInSection before this is read.
        return !isCallingDB() && arrayList.size() == 0;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /*
     * getting all items for each sections
     * */
    public ArrayList<CategoryData> getAllItemsInSection() {
        return this.arrayList;
    }

    /*
     * setting all items for each sections
     * */
    public void setAllItemsInSection(ArrayList<CategoryData> arrayList) {
        this.arrayList = arrayList;
    }

}
