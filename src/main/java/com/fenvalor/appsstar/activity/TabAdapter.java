/*
 * Pager adapter over fragments that are supplied in order through addFragment, each paired with a
 * tab title. Tab views are built from custom_tab; the selected variant also colours its text with
 * the accent colour. getPageTitle returns null, so any tab text comes from these custom views.
 */
package com.fenvalor.appsstar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenvalor.R;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {
    /**
     * Parallel to mFragmentTitleList; addFragment is the only writer, so index i always pairs a
     * fragment with its title.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private Context context;

    TabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Inflates a new view on each call, with no parent; position must be below getCount.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView text = view.findViewById(R.id.tabTextView);
        text.setText(mFragmentTitleList.get(position));
        return view;
    }

    public View getSelectedTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView text = view.findViewById(R.id.tabTextView);
        text.setText(mFragmentTitleList.get(position));
        text.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // No title is given to the pager; labels come from getTabView and getSelectedTabView.
        return null;
    }
}
