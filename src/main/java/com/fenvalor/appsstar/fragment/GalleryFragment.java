/*
 * Shows a grid of one folder's images and hands a tapped image to the host activity. The folder
 * comes in as one image URI plus a display name, both stored in the fragment arguments.
 * onCreateView reads them back and starts a background task. The task queries the MediaStore,
 * keeps non-GIF images whose parent directory equals that URI's, and on the main thread creates
 * the static mGalleryAdapter and sets it on the grid. On a tap, the image is passed to
 * addImageSelected only if BitmapFactory can read its dimensions; otherwise a toast is shown.
 */
package com.fenvalor.appsstar.fragment;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvalor.R;
import com.fenvalor.appsstar.activity.SelectImagesActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
    private GridView galleryGridView;
    private SelectImagesActivity mActivity;
    /**
     * Static, so it holds whichever adapter was created last; the grid click handler reads it to
     * map a position to a URI.
     */
    public static ImageGalleryAdapter mGalleryAdapter;
    /**
     * An image URI inside the folder, not the folder itself; only the part before its last slash
     * is compared.
     */
    private Uri folderUri;
    private String strFolderName;

    // The system recreates a restored fragment through this one; the folder is in its arguments.
    public GalleryFragment() {
    }

    /**
     * Stores the values in both the fields and the arguments; onCreateView overwrites the fields
     * from the arguments, so they survive recreation through the no-argument constructor.
     */
    public GalleryFragment(SelectImagesActivity activity, Uri folderUri, String strFolderName) {
        mActivity = activity;
        this.folderUri = folderUri;
        this.strFolderName = strFolderName;
        Bundle args = new Bundle();
        args.putParcelable("folderUri", folderUri);
        args.putString("folderName", strFolderName);
        setArguments(args);
    }


    // Decodes only the bounds; an image without valid dimensions is treated as unsupported.
    private boolean verifyImageHeightAndWidth(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The URI string is used as a file path; it works because the URIs were parsed
            // straight from MediaStore file paths.
            FileInputStream fis = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // BitmapFactory reports -1 when it cannot decode, and 0 means nothing was measured; either
        // one marks the image as unusable.
        if (options.outWidth == 0 || options.outWidth == -1 || options.outHeight == 0 || options.outHeight == -1) {
            return false;
        } else {
            return true;
        }

    }

    public boolean dontaccept(String FName) {
        return (FName.endsWith(".GIF") || FName.endsWith(".gif"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.gallery_fragment, container, false);
        mActivity = (SelectImagesActivity) getActivity();
        // These arguments exist only if the three-argument constructor set them.
        folderUri = getArguments().getParcelable("folderUri");
        strFolderName = getArguments().getString("folderName");

        galleryGridView = (GridView) mView.findViewById(R.id.gallery_grid);
        new LoadImagesToGalaryView().execute();
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.titleActionBar);
        txtTitle.setText(strFolderName);

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A cell can only be tapped once onPostExecute has set the grid's adapter, so
                // mGalleryAdapter is set by then.
                Uri imageUri = mGalleryAdapter.getItem(position);

                if (verifyImageHeightAndWidth(imageUri.toString())) {
                    mActivity.addImageSelected(imageUri);
                } else {
                    Toast.makeText(getActivity(), "Image format not supported.Please select other image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return mView;
    }

    /**
     * Resource id 0 is passed because getView inflates its own thumbnail layout.
     */
    public class ImageGalleryAdapter extends ArrayAdapter<Uri> {
        Context context;

        public ImageGalleryAdapter(Context context, List<Uri> imgPath) {
            super(context, 0, imgPath);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_fragment_thumbnail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            final Uri uri = getItem(position);

            // Reload the thumbnail only when the recycled view shows a different image.
            if (!(holder.uri != null && holder.uri.equals(uri)) ) {

                Glide.with(context).load("" + uri).into(holder.mThumbnail);


                holder.uri = uri;

            }

            return convertView;
        }

    }

    /**
     * uri starts null, so the first bind of a new cell always loads.
     */
    class ViewHolder {
        FrameLayout root;
        ImageView mThumbnail;
        Uri uri;

        public ViewHolder(View v) {
            root = v.findViewById(R.id.root);
            mThumbnail = v.findViewById(R.id.thumbnail_image);
        }
    }

    /**
     * Lists the folder's images off the main thread; getActivity() is read from the background
     * thread.
     */
    class LoadImagesToGalaryView extends AsyncTask<Void, Void, List<Uri>> {

        @Override
        protected List<Uri> doInBackground(Void... voids) {

            Cursor cur = null;

            List<Uri> mPath = new ArrayList<>();

            try {
                int column_index;
                try {

                    cur = getActivity().getApplicationContext().getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION},
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cur.moveToNext()) {
                        try {
                            column_index = cur.getColumnIndex(
                                    MediaStore.Images.Media.DATA);

                            Uri uri = Uri.parse(cur.getString(column_index));

                            // Keep only images that live in the same directory as folderUri.
                            String parentFolder = uri.toString().subSequence(0, uri.toString().lastIndexOf("/")).toString();
                            // Exact string match, so images in subfolders are left out:
                            // "/DCIM/Camera/old/b.jpg" has parent "/DCIM/Camera/old", which
                            // differs from "/DCIM/Camera".
                            if (parentFolder.contentEquals(folderUri.toString().substring(0, folderUri.toString().lastIndexOf("/")))) {
                                if (dontaccept(uri.toString())) {

                                } else {

                                    mPath.add(uri);

                                }
                            }


                        } catch (Exception e) {

                        }


                    }
                } finally {
                    // Closing and nulling here keeps the outer finally from closing the cursor a
                    // second time.
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                        cur = null;
                    }

                }
            } catch (Exception e) {
                // A failed query is logged, and the images collected so far are returned.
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
        protected void onPostExecute(List<Uri> imgPath) {
            super.onPostExecute(imgPath);
            // On an empty result no adapter is set, and mGalleryAdapter keeps any earlier value.
            if (imgPath != null && imgPath.size() > 0) {
                mGalleryAdapter = new ImageGalleryAdapter(getActivity(), imgPath);

                galleryGridView.setAdapter(mGalleryAdapter);
            }
        }
    }
}
