/*
 * Shows six fixed category titles in a two-column grid and opens SubMainActivity when one is
 * tapped. onCreateView only finds the views; onViewCreated then calls initRecycler, which needs
 * recycler to be set already. initRecycler refills the title list, and createDummyData wraps each
 * title in a MainCategoryModel, giving only the first one six item images from the app's assets. A
 * tap stores the chosen title in the static Constants.selectedTempTitle and starts the activity
 * for a result.
 */
package com.fenvalor.appsstar.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalor.R;
import com.fenvalor.appsstar.activity.SubMainActivity;
import com.fenvalor.appsstar.adapter.MainCategoryAdapter;
import com.fenvalor.appsstar.base.BaseFragment;
import com.fenvalor.appsstar.mydata.CategoryData;
import com.fenvalor.appsstar.mydata.MainCategoryModel;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.OnRecyclerClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainCategoryFragment extends BaseFragment {

    RecyclerView recycler;
    MainCategoryAdapter adapter;
    ArrayList<MainCategoryModel> allSampleData;
    TextView txt_no_data;
    /**
     * Titles in display order; each position in allSampleData matches the title at the same index.
     */
    List<String> headerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_category, container, false);

        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        txt_no_data = (TextView) rootView.findViewById(R.id.txt_no_data);


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView's caller chain because recycler is assigned in
        // onCreateView.
        initRecycler();
    }

    /**
     * Fills the field list afresh, so a recreated view still shows each title once.
     */
    public void initRecycler() {
        headerList.clear();
        headerList.add("Wedding");
        headerList.add("Food");
        headerList.add("Cloude");
        headerList.add("Photography");
        headerList.add("Memories");
        headerList.add("Travel");


        // A new list on each call, so the adapter never gets models from an earlier view.
        allSampleData = new ArrayList<>();
        createDummyData();
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        adapter = new MainCategoryAdapter(allSampleData, new OnRecyclerClick() {
            @Override
            public void onClick(int position, int colPos) {
                // Only position is used; it indexes allSampleData to find the tapped category.
                openSubMainActivity(allSampleData.get(position).getHeaderTitle());
                // Set after the start call, but the new activity is only created after this click
                // handler returns. The intent carries no extras, so this static field holds the
                // choice.
                Constants.selectedTempTitle = String.valueOf(allSampleData.get(position).getHeaderTitle());
                Log.e("TITLE:-", Constants.selectedTempTitle + "");
            }
        });
        recycler.setAdapter(adapter);
    }


    /**
     * Builds one model per title in order; only index 0 gets items.
     */
    public void createDummyData() {
        for (int i = 0; i < headerList.size(); i++) {
            MainCategoryModel dm = new MainCategoryModel();

            dm.setHeaderTitle(headerList.get(i));

            ArrayList<CategoryData> singleItem = new ArrayList<CategoryData>();
            // Only the first category gets sample items from the assets.
            if (i == 0) {
                try {
                    for (int j = 1; j <= 6; j++) {
                        // Opens "category/cate_1.png" to "cate_6.png"; try-with-resources closes
                        // each stream even when a decode throws.
                        try (InputStream in = getResources().getAssets().open("category/cate_" + j + ".png")) {
                            Drawable drawable = Drawable.createFromStream(in, null);
                            // Items are labelled in order, "Item 1" to "Item 6".
                            singleItem.add(new CategoryData("Item " + j, drawable));
                        }
                    }
                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    // Returns from the whole method; since this only happens while i is 0,
                    // allSampleData is left empty and the grid shows nothing.
                    return;
                }
                dm.setAllItemsInSection(singleItem);
            }
            allSampleData.add(dm);
        }

    }


    public void openSubMainActivity(String category) {
        Intent intent = new Intent(getContext(), SubMainActivity.class);
        // Started through the host activity with REQUEST_RESULT_SAVE, so the result goes to that
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, Constants.REQUEST_RESULT_SAVE);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

}
