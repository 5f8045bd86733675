/*
 * Gallery screen that lists the image files saved in a folder named after the app on external
 * storage and shows them in a GridView in reverse path order, or shows a no-data text when none
 * qualify. onViewCreated first runs the permission check. Below API 23, or when write-storage
 * access is already granted, that check scans the folder and binds MyGalleryAdapter. Otherwise it
 * requests access, and onRequestPermissionsResult repeats the check on grant or opens the app's
 * settings page on denial. Finally a catalog read is started in the background through the shared
 * DataRepository.
 */
package com.fenvalor.appsstar.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvalor.R;
import com.fenvalor.appsstar.adapter.MyGalleryAdapter;
import com.fenvalor.appsstar.base.BaseFragment;
import com.fenvalor.appsstar.db.AppDatabase;
import com.fenvalor.appsstar.db.DataRepository;
import com.fenvalor.appsstar.db.dbentity.Catalog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStoryFragment extends BaseFragment {

    GridView gridPhotoList;
    TextView txtNoData;
    MyGalleryAdapter adapterofGallery;
    public ArrayList<String> savedImagePaths;

    DataRepository dataRepository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before the view exists, so loadData in onViewCreated finds it set.
        dataRepository = DataRepository.getInstance(AppDatabase.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_story, container, false);

        gridPhotoList = view.findViewById(R.id.gridPhotoList);
        txtNoData = view.findViewById(R.id.txt_no_data);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler();
        loadData();
    }

    public void initRecycler() {
        getPermissionForImage();
    }

    private static final int MY_REQUEST_CODE = 5;

    private void getPermissionForImage() {

        // Runtime permissions exist only from API 23 (M); below that, access is granted at install
        // time and the folder is scanned directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getPhotos();
            if (savedImagePaths.size() > 0) {
                txtNoData.setVisibility(View.GONE);
                gridPhotoList.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
                gridPhotoList.setVisibility(View.GONE);
            }

            // Sorting and then reversing gives descending string order, e.g. a_1.jpg, a_3.jpg,
            // a_2.jpg becomes a_3, a_2, a_1.
            Collections.sort(savedImagePaths);
            Collections.reverse(savedImagePaths);
            adapterofGallery = new MyGalleryAdapter((Activity) getContext(), savedImagePaths);
            gridPhotoList.setAdapter(adapterofGallery);

        } else if (getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getPhotos();
            if (savedImagePaths.size() > 0) {
                txtNoData.setVisibility(View.GONE);
                gridPhotoList.setVisibility(View.VISIBLE);

            } else {
                txtNoData.setVisibility(View.VISIBLE);
                gridPhotoList.setVisibility(View.GONE);

            }

            Collections.sort(savedImagePaths);
            Collections.reverse(savedImagePaths);
            adapterofGallery = new MyGalleryAdapter((Activity) getContext(), savedImagePaths);
            gridPhotoList.setAdapter(adapterofGallery);

        } else if (getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under MY_REQUEST_CODE, and the grid
            // has no adapter until then.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
        }
    }

    private void getPhotos() {
        listAllSavedImages();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            // An empty grantResults array means the request was cancelled, and it takes the same
            // path as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Now granted, so this fills the grid or shows the no-data text.
                getPermissionForImage();
            } else {
                // On denial, the user is sent to this app's details page in system settings,
                // addressed by a package-scheme URI, to grant storage access by hand.
                if (getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    android.net.Uri uri = android.net.Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Each call builds a new list, so repeated calls don't pile up duplicates. A missing or
     * unreadable folder makes listFiles return null and leaves the list empty.
     */
    public void listAllSavedImages() {
        savedImagePaths = new ArrayList<String>();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
        File[] files = file.listFiles();
        if (files != null) {
            // The array is walked from its last entry down; listFiles promises no order, and the
            // caller sorts the result afterwards.
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();

                File f = new File(path);
                // Files of 1024 bytes or less are skipped and only logged.
                if (f.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else {

                    // The match is case-sensitive and looks for the substring anywhere in the
                    // path, e.g. a.jpg.tmp matches but B.JPG does not.
                    if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                        savedImagePaths.add(path);
                    }
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }

    }

    private void loadData() {

        // The database read runs in doInBackground, off the main thread.
        new AsyncTask<Void, Void, Void>() {

            List<Catalog> catalogs;

            @Override
            public Void doInBackground(Void... params) {
                if (dataRepository != null) {
                    catalogs = dataRepository.loadCatalog();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    // Reloads the catalog data
    public void updateData() {
        loadData();
    }

}
