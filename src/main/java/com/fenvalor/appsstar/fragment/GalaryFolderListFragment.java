/*
 * Lists the device's image folders, one row per directory, each showing its name, its image count
 * and a thumbnail of one of its images. A background task reads every image file path from the
 * MediaStore, newest first, and drops GIFs by suffix. getListViewItems then groups the paths by
 * parent directory and sets the adapter. The listUri field is shared: getListViewItems fills it,
 * and the row click reads it to open a GalleryFragment for that folder. onCreateView must set
 * context and listView before the task runs, since the task reads the first and onPostExecute
 * writes the second.
 */
package com.fenvalor.appsstar.fragment;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvalor.R;
import com.fenvalor.appsstar.activity.SelectImagesActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GalaryFolderListFragment extends Fragment {
    /**
     * Set either by the one-argument constructor or from getActivity() in onCreateView; used to
     * run the fragment transaction on a row click.
     */
    private SelectImagesActivity mActivity;

    private ListView listView;
    private Context context;
    /**
     * One URI per row: the first image seen in each folder, index-aligned with the adapter's
     * folder list; null until the load task finishes.
     */
    private List<Uri> listUri;

    // The system recreates a restored fragment through this one.
    public GalaryFolderListFragment() {
    }

    public GalaryFolderListFragment(SelectImagesActivity activity) {
        mActivity = activity;
    }

    // The folder name is the second-to-last segment of the image path.
    private String getFolderName(Uri tempUri) {

        // For "/storage/DCIM/Camera/a.jpg" the split gives ["", "storage", "DCIM", "Camera",
        // "a.jpg"], so len - 2 picks "Camera".
        String[] temp = tempUri.toString().split("/");
        int len = temp.length;
        return temp[len - 2];

    }

    /**
     * Groups the URIs into folders in one pass and counts them; e.g. /x/a/1.jpg, /x/a/2.jpg and
     * /x/b/3.jpg give rows for /x/a with 2 and /x/b with 1.
     */
    private void getListViewItems(List<Uri> imageUris) {
        List<String> folderPaths = new ArrayList<>();
        listUri = new ArrayList<>();
        String folderPath;
        // Keyed by the whole directory path, so two different directories with the same last
        // segment get a row and a count each.
        Hashtable<String, Integer> mFolderDuplCounter = new Hashtable<String, Integer>();

        for (Uri imageUri : imageUris) {
            // Everything before the last slash, e.g. "/storage/DCIM/Camera/a.jpg" becomes
            // "/storage/DCIM/Camera".
            folderPath = imageUri.toString().substring(0, imageUri.toString().lastIndexOf("/"));
            // folderPaths holds the folders in first-seen order, and folderPaths, listUri and the
            // counter stay index-aligned; the adapter relies on that.
            if (folderPaths.contains(folderPath)) {
                // Safe from a null unboxing because every path in folderPaths already got an entry
                // of 1 in the else branch.
                mFolderDuplCounter.put(folderPath, mFolderDuplCounter.get(folderPath) + 1);

            } else {
                folderPaths.add(folderPath);
                // Only a folder's first URI is kept; the query sorts by DATE_ADDED descending, so
                // that is its most recently added image.
                listUri.add(imageUri);
                mFolderDuplCounter.put(folderPath, 1);
            }
        }
        Log.i("","");

        // The adapter gets the same listUri list the field now holds, so the rows and the click
        // handler index one list.
        listView.setAdapter(new MyGalaryAdapter(folderPaths, listUri, mFolderDuplCounter));
    }

    /**
     * Case-sensitive suffix test: only names ending in exactly ".GIF" or ".gif" are rejected.
     */
    public boolean dontaccept(String FName) {
        return (FName.endsWith(".GIF") || FName.endsWith(".gif"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.galary_folder_fragment, container, false);

        listView = (ListView) mView.findViewById(R.id.listViewImageFolders);
        context = getActivity();
        mActivity = (SelectImagesActivity) getActivity();
        // The title view belongs to the host activity's layout, not to this fragment's view.
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.titleActionBar);
        txtTitle.setText("Album");
        new LoadImagesFromGalary().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                // Replaces the fragHolder content and adds it to the back stack, so Back returns
                // to this list. GalleryFragment gets the folder's first image URI and uses only
                // its directory part.
                mActivity.getFragmentManager().beginTransaction().replace(R.id.fragHolder, new GalleryFragment(mActivity, listUri.get(position), getFolderName(listUri.get(position)))).addToBackStack("").commit();

            }
        });
        return mView;
    }

    /**
     * Queries the MediaStore off the main thread; onPostExecute then runs on the main thread and
     * may touch the views.
     */
    class LoadImagesFromGalary extends AsyncTask<Void, Void, List<Uri>> {


        @Override
        protected List<Uri> doInBackground(Void... voids) {

            Cursor cur = null;
            List<Uri> mPath = new ArrayList<>();

            try {
                int column_index;
                try {
                    // Asks for the DATA column, which holds each image's file path; the rows come
                    // newest first.
                    cur = context.getApplicationContext().getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION},
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cur.moveToNext()) {
                        // A row that throws is skipped and the loop goes on with the next row.
                        try {
                            column_index = cur.getColumnIndex(
                                    MediaStore.Images.Media.DATA);
                            Uri uri = Uri.parse(cur.getString(column_index));

                            if (dontaccept(uri.toString())) {

                            } else {

                                mPath.add(uri);

                            }

                        } catch (Exception e) {
                        }
                    }
                } finally {
                    // Closing here and nulling cur keeps the outer finally from closing the cursor
                    // twice.
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                        cur = null;
                    }
                }
            } catch (Exception e) {

                // A failed query, such as a null cursor making moveToNext throw, lands here, and
                // the list collected so far is still returned.
                e.printStackTrace();
            } finally {
                try {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                        cur = null;
                    }
                } catch (Throwable b) {
                    b.printStackTrace();
                }
            }

            return mPath;

        }

        @Override
        protected void onPostExecute(List<Uri> uris) {
            super.onPostExecute(uris);
            // An empty result sets no adapter, so the list stays blank.
            if (uris != null && uris.size() > 0) {
                getListViewItems(uris);
            }
        }
    }

    /**
     * Serves one row per folder from three structures that getListViewItems built together: folder
     * paths, first URIs and counts keyed by path.
     */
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
        public int getCount() {
            return listFolderName.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handler reads listUri directly and does not
            // use this.
            return position;
        }

        class MyViewHolder {
            ImageView imgViewThumbnail;
            TextView tvFolderName;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyViewHolder holder;

            // A fresh row is inflated and its views cached in a holder tag; a recycled row reuses
            // them.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.galary_list_items, null);
                holder = new MyViewHolder();
                holder.imgViewThumbnail = (ImageView) convertView.findViewById(R.id.imageViewThumbnail);
                holder.tvFolderName = (TextView) convertView.findViewById(R.id.textViewFolderName);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();

            }
            // The row shows the folder's name; the count lookup goes by its directory path, which
            // getListViewItems keeps unique.
            holder.tvFolderName.setText(getFolderName(listUri.get(position)) + "(" + String.valueOf(imageCount.get(listFolderName.get(position))) + ")");
            // getDimension returns pixels as a float, truncated here to an int.
            int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            // Glide loads the plain file path and scales the thumbnail to a size × size square.
            Glide.with(context)
                    .load("" + listUri.get(position).toString())
                    .override(size, size)
                    .into(holder.imgViewThumbnail);
            return convertView;
        }

    }

}
