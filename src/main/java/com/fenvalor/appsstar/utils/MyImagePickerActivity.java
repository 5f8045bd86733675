/*
 * Lets the user pick one image from the device's MediaStore. The activity goes full screen and
 * shows a folder list fragment, which queries every external image newest first, drops GIFs, and
 * groups the rest by directory with a count and a thumbnail of the newest image. Tapping a folder
 * replaces the list with a grid fragment, kept on the back stack, which queries again and keeps
 * only that directory's images. Tapping a grid image whose bounds decode returns its path as the
 * "NewImagePath" extra with RESULT_OK and finishes the activity. The folder passes between the
 * fragments as its newest image's URI, and each fragment strips the file name from it.
 */
package com.fenvalor.appsstar.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvalor.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.my_image_picker_activity);
        // The replace leaves only the folder list in the holder. The action bar passed here is
        // overwritten in onCreateView by the activity's own action bar.
        getFragmentManager().beginTransaction().replace(R.id.fragmentHolder, new GalaryFolderListFragment(this.getActionBar())).commit();
    }


    public static class GalaryFolderListFragment extends Fragment {

        /**
         * Holds one URI per folder, the folder's newest image, index-aligned with the adapter
         * rows. It is rebuilt on each grouping pass, and the click handler reads from it.
         */
        private List<Uri> listUri;
        private ListView listView;
        private Context context;
        private ActionBar actionBar;

        // The system recreates a restored fragment through this one.
        public GalaryFolderListFragment() {
        }

        public GalaryFolderListFragment(ActionBar actionBar) {
            this.actionBar = actionBar;

        }

        /**
         * Returns the second-to-last path segment; for example, "/sdcard/DCIM/Camera/a.jpg" gives
         * "Camera". A string with no slash splits into one element, and the index -1 then throws.
         */
        private String getFolderName(Uri uri) {
            String[] strUri = uri.toString().split("/");
            return strUri[strUri.length - 2];

        }

        /**
         * Groups the URIs by directory while keeping first-seen order. Because the query sorts
         * newest first, the URI kept for each folder is its newest image. Folders in different
         * parents that share a name get a row each.
         */
        private void getListViewItems(List<Uri> listUris) {
            List<String> listFolderName = new ArrayList<String>();
            listUri = new ArrayList<Uri>();
            Hashtable<String, Integer> ht = new Hashtable<String, Integer>();

            for (Uri uri : listUris) {
                // Everything before the last slash; for example, "/sdcard/DCIM/Camera/a.jpg" gives
                // "/sdcard/DCIM/Camera". The whole directory path is the key, not just the folder
                // name.
                String folderPath = uri.toString().substring(0, uri.toString().lastIndexOf("/"));
                // The first image of a folder adds its directory and URI together, so listFolderName
                // and listUri stay index-aligned. The click handler and the adapter rely on that
                // alignment.
                if (listFolderName.contains(folderPath)) {
                    // Increments the folder's count; for example, the third image seen from a
                    // folder turns 2 into 3. contains is a linear scan over the folders found so
                    // far.
                    int count = ht.get(folderPath);
                    ht.remove(folderPath);
                    ht.put(folderPath, (count + 1));
                } else {
                    listFolderName.add(folderPath);
                    listUri.add(uri);
                    ht.put(folderPath, 1);
                }
            }
            Log.i("", "");
            // The adapter gets the same list instance as the field, so the row contents and the
            // clicks read one list.
            listView.setAdapter(new MyGalaryAdapter(listFolderName, listUri, ht));
        }


        /**
         * The suffix check is case-sensitive and covers only these two spellings, so a name ending
         * in ".Gif" passes.
         */
        public boolean dontaccept(String FilePath) {
            return FilePath.endsWith(".GIF") || FilePath.endsWith(".gif");
        }


        /**
         * Each row's failure is swallowed, so a bad row drops only that image. If the query itself
         * fails or the cursor is null, the outer catch logs the error and getListViewItems never
         * runs, so the list gets no adapter. The close in finally has its own catch for the null
         * cursor case.
         */
        public void getImagesFromGallary(Context c) {
            List<Uri> listImageUri = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = c.getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA,
                                MediaStore.Images.Media.ORIENTATION},
                        null, null, "date_added DESC");
                while (cursor.moveToNext()) {
                    try {
                        String absolutePathOfImage = cursor.getString(cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA));

                        // Uri.parse keeps the plain file path as its string form, so the later
                        // string splits and Glide both work on the file path.
                        Uri imageUri = Uri.parse(absolutePathOfImage);
                        if (!dontaccept(imageUri.toString())) {
                            listImageUri.add(imageUri);
                        }
                    } catch (Exception e) {
                    }
                }
                // This grouping pass calls listView.setAdapter, so listView must already be
                // assigned before this method runs.
                getListViewItems(listImageUri);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.galary_folder_fragment, container, false);
            listView = (ListView) view.findViewById(R.id.listViewImageFolders);
            // The context is assigned before the query runs, and the adapter's getView later
            // inflates rows and starts Glide with it.
            context = getActivity();
            // Reading the action bar from the host activity also gives one to a fragment that was
            // recreated through the empty constructor.
            actionBar = getActivity().getActionBar();
            actionBar.setTitle("Album");
            // The query runs synchronously on the UI thread while the view is being created, after
            // listView has been found.
            getImagesFromGallary(context);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView adapterView, View view, int position, long l) {
                    // Passes the folder's newest image URI and its name. Because of the back-stack
                    // entry, Back returns to the folder list, which rebuilds its view and queries
                    // again.
                    getFragmentManager().beginTransaction().replace(R.id.fragmentHolder, new GalleryFragment(listUri.get(position), actionBar, getFolderName(listUri.get(position)))).addToBackStack("").commit();

                }
            });

            return view;
        }

        class MyGalaryAdapter extends BaseAdapter {
            List<String> listFolderName;
            List<Uri> listUri;
            Hashtable<String, Integer> imageCount;

            public MyGalaryAdapter(List<String> listFolderName, List<Uri> listUri, Hashtable<String, Integer> imageCount) {
                this.listFolderName = listFolderName;
                this.listUri = listUri;
                this.imageCount = imageCount;
            }

            @Override

            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                // Returns the boxed position, not the URI; the click handler reads listUri
                // directly instead.
                return position;
            }

            @Override
            public int getCount() {
                return listFolderName.size();

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {


                    // Inflating with a null parent means layout params from the row XML's root are
                    // not applied.
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.galary_list_items, null);
                    holder = new MyViewHolder();
                    holder.imgViewThumbnail = (ImageView) convertView.findViewById(R.id.imageViewThumbnail);
                    holder.tvFolderName = (TextView) convertView.findViewById(R.id.textViewFolderName);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }

                // Shows the row as, for example, "Camera(12)"; the count is kept by directory path.
                holder.tvFolderName.setText(getFolderName(listUri.get(position)) + "(" + String.valueOf(imageCount.get(listFolderName.get(position))) + ")");

                getResources().getDimension(R.dimen.ted_picker_selected_image_height);


                // Loads the folder's newest image as the thumbnail; Glide receives the file path
                // string.
                Glide.with(context).load("" + listUri.get(position).toString())
                        .into(holder.imgViewThumbnail);

                return convertView;
            }

            class MyViewHolder {
                ImageView imgViewThumbnail;
                TextView tvFolderName;

            }

        }

    }


    public static class GalleryFragment extends Fragment {


        private Uri folderUri;
        private String strFolderName;
        private ActionBar actionBar;
        private ImageGalleryAdapter mGalleryAdapter;

        // The system recreates a restored fragment through this one; the folder is in its
        // arguments.
        public GalleryFragment() {
        }

        /**
         * The folder URI and name are put in the arguments so onCreateView can read them,
         * including after the system restores the fragment. The action bar is not stored and is
         * fetched again from the activity.
         */
        public GalleryFragment(Uri folderUri, ActionBar actionBar, String strFolderName) {
            this.folderUri = folderUri;
            this.actionBar = actionBar;
            this.strFolderName = strFolderName;
            Bundle args = new Bundle();
            args.putParcelable("folderUri", folderUri);
            args.putString("folderName", strFolderName);
            setArguments(args);
        }

        /**
         * inJustDecodeBounds reads only the header dimensions without allocating pixels. A missing
         * file logs an IOException and leaves the bounds unset. A header the decoder cannot read
         * sets them to -1, so both cases return false.
         */
        private boolean verifyImageHeightAndWidth(String ImageString) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            try {
                FileInputStream in = new FileInputStream(ImageString);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Accepts an image only if both dimensions are neither 0 nor -1.
            boolean result = options.outWidth != 0 && options.outWidth != -1 && options.outHeight != 0 && options.outHeight != -1;
            Log.i("verifyImageHeightWidth", "result :" + result);

            return result;
        }

        public boolean dontaccept(String FilePath) {
            return FilePath.endsWith(".GIF") || FilePath.endsWith(".gif");
        }


        public List<Uri> getImagesFromGallary(Context c) {
            List<Uri> listImageUri = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = c.getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA,
                                MediaStore.Images.Media.ORIENTATION},
                        null, null, "date_added DESC");
                while (cursor.moveToNext()) {
                    try {
                        String absolutePathOfImage = cursor.getString(cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA));
                        Uri imageUri = Uri.parse(absolutePathOfImage);
                        String imageDir = imageUri.toString().subSequence(0, imageUri.toString().lastIndexOf("/")).toString();
                        // Matches on exact directory equality, so "/DCIM/Camera/b.jpg" is kept for
                        // folder URI "/DCIM/Camera/a.jpg", but "/DCIM/Camera/old/c.jpg" is not.
                        // The newest-first order is kept.
                        boolean inSelectedFolder = imageDir.contentEquals(folderUri.toString().substring(0, folderUri.toString().lastIndexOf("/")));
                        if (inSelectedFolder && !dontaccept(imageUri.toString())) {
                            listImageUri.add(imageUri);
                        }
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return listImageUri;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.gallery_fragment, container, false);
            GridView gridView = (GridView) view.findViewById(R.id.gallery_grid);
            // The folder is read from the arguments rather than the constructor fields, so the
            // values set here are the ones the query uses.
            folderUri = getArguments().getParcelable("folderUri");
            strFolderName = getArguments().getString("folderName");
            actionBar = getActivity().getActionBar();
            // The query runs once, on the UI thread, before the grid gets its adapter.
            mGalleryAdapter = new ImageGalleryAdapter(getActivity(), getImagesFromGallary(getActivity()));
            actionBar.setTitle(strFolderName);
            gridView.setAdapter(mGalleryAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Uri mUri = mGalleryAdapter.getItem(position);
                    // The click path repeats the GIF check on top of the bounds check. A rejected
                    // image shows a toast, and the picker stays open.
                    if (verifyImageHeightAndWidth(mUri.toString()) && !dontaccept(mUri.toString())) {
                        Intent intent = new Intent();
                        intent.putExtra("NewImagePath", mUri.toString());
                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Image format not supported.Please select other image", Toast.LENGTH_SHORT).show();

                    }

                }
            });


            return view;
        }

        /**
         * Runs the query again. If no adapter exists yet, it creates one that is not attached to
         * any grid; otherwise it swaps the existing adapter's contents in place.
         */
        public void refreshGallery(Context context) {
            List<Uri> list = getImagesFromGallary(context);
            if (this.mGalleryAdapter == null) {
                this.mGalleryAdapter = new ImageGalleryAdapter(context, list);
                return;
            }
            this.mGalleryAdapter.clear();
            this.mGalleryAdapter.addAll(list);
            this.mGalleryAdapter.notifyDataSetChanged();
        }

        /**
         * The uri field records which image the thumbnail currently shows, so a recycled cell can
         * skip an identical load.
         */
        class ViewHolder {
            FrameLayout root;
            ImageView mThumbnail;
            Uri uri;

            public ViewHolder(View view) {
                this.root = (FrameLayout) view.findViewById(R.id.root);
                this.mThumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            }
        }

        public class ImageGalleryAdapter extends ArrayAdapter<Uri> {
            Context context;

            public ImageGalleryAdapter(Context context, List<Uri> list) {
                // Resource 0 is passed because getView is overridden and inflates its own layout,
                // so the default row resource is never used.
                super(context, 0, list);
                this.context = context;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_fragment_thumbnail, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Uri uri = getItem(position);
                // A recycled view that already shows this URI skips reloading. A different URI
                // starts a new Glide load into the reused ImageView.
                if (holder.uri == null || !holder.uri.equals(uri)) {
                    Glide.with(this.context).load("" + uri).into(holder.mThumbnail);
                    holder.uri = uri;
                }
                return convertView;
            }
        }
    }

}
