/*
 * Builds a two-page ViewPager from a TabAdapter and keeps a row of custom tab views in step with
 * it. Every page change, whether from a swipe or from a tab tap, reaches showTabs through
 * onPageSelected, and showTabs rebuilds the whole row so that only the selected position gets the
 * adapter's selected view. A tab tap only calls setCurrentItem, so the pager's current item
 * decides which tab is highlighted.
 */
package com.fenvalor.appsstar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenvalor.R;
import com.fenvalor.appsstar.base.BaseActivity;
import com.fenvalor.appsstar.fragment.MainCategoryFragment;
import com.fenvalor.appsstar.fragment.MyStoryFragment;

/**
 * Start screen: the template categories and the saved stories as two swipeable tabs, with a row
 * of tab views above them where the current one is drawn in the accent colour.
 */
public class Home extends BaseActivity {

    ViewPager viewPager;
    LinearLayout layTabs;
    /**
     * Pages and tabs follow the order of the addFragment calls, because showTabs walks positions 0
     * to getCount() - 1.
     */
    TabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = findViewById(R.id.viewPager);
        layTabs = findViewById(R.id.layTabs);

        adapter = new TabAdapter(getSupportFragmentManager(), this);
        adapter.addFragment(new MainCategoryFragment(), "Templates");
        adapter.addFragment(new MyStoryFragment(), "My Story");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTabs(position);
            }
        });
        // The listener reports only later changes, so the first page's tab has to be highlighted
        // here.
        showTabs(0);
    }

    private void showTabs(int selected) {
        // Clearing first makes each call replace the row; without it the tabs would double on
        // every page change.
        layTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = i == selected ? adapter.getSelectedTabView(i) : adapter.getTabView(i);
            // Copied into a final local so that each listener keeps its own tab's index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally, so each of the two tabs gets
            // half.
            layTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
