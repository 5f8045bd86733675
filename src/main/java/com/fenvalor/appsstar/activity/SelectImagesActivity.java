/*
 * Runs the photo-picking step before an editor opens: gallery fragments call addImageSelected and
 * removeSelectedImage, and this activity keeps the chosen image paths and a strip of thumbnails in
 * step. The number of images required comes from Constants.frameGridType when the activity is
 * created. The folder list fragment is shown only once storage permission is available. When the
 * count matches, either done control starts the 1-grid or 2-grid editor with the path list and
 * closes this screen.
 */
package com.fenvalor.appsstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.fenvalor.R;
import com.fenvalor.appsstar.fragment.GalaryFolderListFragment;
import com.fenvalor.appsstar.fragment.GalleryFragment;
import com.fenvalor.appsstar.utils.Constants;

import java.util.ArrayList;

public class SelectImagesActivity extends Activity implements OnClickListener {

    private LinearLayout laySelectedPhotosList, layImageCountDone;
    /**
     * Uri strings in the order they were picked; each entry has one child view in
     * laySelectedPhotosList tagged with the same Uri, so list order and strip order match.
     */
    private ArrayList<String> selectedImagesList = new ArrayList<String>();
    private TextView tvSeletedImageCount;
    /**
     * Target count taken from Constants.frameGridType in onCreate; the counter text, the done
     * check and the replace-when-full logic all compare against it.
     */
    private int sNoOfSelectedImage;

    /**
     * Request code that onRequestPermissionsResult matches to know the storage request came from
     * onCreate.
     */
    private static final int REQUEST_PERMISSION = 111;
    private boolean pip = false, poster = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activity);
        // Read before changeImageCount so the first label is correct, e.g. a frameGridType of 2
        // shows "0/2".
        sNoOfSelectedImage = Constants.frameGridType;

        // Below API 23 permissions are granted at install, so the folder list is shown at once; on
        // newer versions it is added here only if already granted, otherwise from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {
            // The "folder_list" tag lets the back handler find this fragment later.
            getFragmentManager().beginTransaction().replace(R.id.fragHolder, new GalaryFolderListFragment(this), "folder_list").commit();
        } else {
            if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            } else {
                getFragmentManager().beginTransaction().replace(R.id.fragHolder, new GalaryFolderListFragment(this), "folder_list").commit();
            }
        }

        // Views must be bound before changeImageCount, which writes to tvSeletedImageCount.
        findid();

        changeImageCount();
    }


    private void findid() {
        laySelectedPhotosList = (LinearLayout) this.findViewById(R.id.laySelectedPhotosList);
        tvSeletedImageCount = (TextView) this.findViewById(R.id.tvSeletedImageCount);

        this.findViewById(R.id.layDone).setOnClickListener(this);
        this.findViewById(R.id.layBack).setOnClickListener(this);
        layImageCountDone = (LinearLayout) this.findViewById(R.id.layImageCountDone);
        layImageCountDone.setOnClickListener(this);
    }


    /**
     * Shows "DONE" once the target is reached, otherwise "picked/target", e.g. 1 of 2 gives "1/2".
     */
    private void changeImageCount() {

        if (selectedImagesList.size() == sNoOfSelectedImage) {
            tvSeletedImageCount.setText("DONE");
        } else {
            tvSeletedImageCount.setText(selectedImagesList.size() + "/" + sNoOfSelectedImage);
        }
    }


    @Override
    public void onClick(View v) {
        // layImageCountDone and layDone apply the same rule: open the editor only when exactly the
        // target number of images is picked, otherwise show a toast naming the count.
        if (v.getId() == R.id.layImageCountDone) {
            if (sNoOfSelectedImage == selectedImagesList.size()) {


                changeActivity(sNoOfSelectedImage);

            } else {
                Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images", Toast.LENGTH_SHORT).show();

            }
        }
        if (v.getId() == R.id.layDone) {
            if (sNoOfSelectedImage == selectedImagesList.size()) {
                changeActivity(sNoOfSelectedImage);
            } else {
                Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images", Toast.LENGTH_SHORT).show();
            }
        }


        // popBackStack is queued rather than run at once, so the visibility check below still sees
        // the screen as it was at the click: if the folder list is showing, the activity closes;
        // otherwise only the pop takes effect.
        if (v.getId() == R.id.layBack) {

            getFragmentManager().popBackStack();

            GalaryFolderListFragment fragment = (GalaryFolderListFragment) getFragmentManager().findFragmentByTag("folder_list");
            if (fragment != null && fragment.isVisible()) {
                finish();
            }
        }
    }

    /**
     * Only counts 1 and 2 start an editor, each receiving the paths under "imagePathList"; finish
     * runs in every case, so this picker is gone from the back stack after the hand-off.
     */
    private void changeActivity(int sNoOfSelectedImage) {
        Intent intent;
        switch (sNoOfSelectedImage) {
            case 1:
                intent = new Intent(SelectImagesActivity.this, EditorActivity_1Grid.class);
                intent.putStringArrayListExtra("imagePathList", selectedImagesList);
                startActivity(intent);
                break;

            case 2:
                intent = new Intent(SelectImagesActivity.this, EditorActivity_2Grid.class);
                intent.putStringArrayListExtra("imagePathList", selectedImagesList);
                startActivity(intent);
                break;

        }
        finish();

    }


    /**
     * Returns true when the image was added or replaced the last pick. When the list is already
     * full, the last pick is swapped instead of rejected, e.g. target 2 with [a, b] and new c
     * gives [a, c], and the second thumbnail is reloaded with c.
     */
    public boolean addImageSelected(final Uri uri) {

        if (selectedImagesList.size() == sNoOfSelectedImage) {
            // Index target-1 is the last thumbnail, because the list is full and each entry has
            // exactly one child view.
            final View childAt = laySelectedPhotosList.getChildAt(sNoOfSelectedImage - 1);
            // getDimension returns pixels as a float; it is cut to an int and used as both width
            // and height of the Glide request.
            int size = (int) getResources().getDimension(R.dimen.gallery_selected);
            ImageView ivthumb = (ImageView) childAt.findViewById(R.id.selected_photo);
            Glide.with(getApplicationContext()).load("" + uri.toString()).override(size, size).into(ivthumb);

            selectedImagesList.remove(selectedImagesList.size() - 1);
            selectedImagesList.add(uri.toString());
            // The tag and the close listener are moved to the new Uri so removeSelectedImage can
            // find this view by it; the count is unchanged, so the label is not refreshed.
            childAt.setTag(uri);

            ImageView delete = (ImageView) childAt.findViewById(R.id.iv_close);
            delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelectedImage(uri);
                }
            });
            return true;

        } else if (selectedImagesList.size() < sNoOfSelectedImage) {
            if (selectedImagesList.add(uri.toString())) {
                // create child view and set data
                View view = LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
                ImageView ivthumb = (ImageView) view.findViewById(R.id.selected_photo);
                ImageView delete = (ImageView) view.findViewById(R.id.iv_close);
                delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                view.setTag(uri);
                laySelectedPhotosList.addView(view);
                int size = (int) getResources().getDimension(R.dimen.gallery_selected);
                Glide.with(getApplicationContext()).load("" + uri.toString()).override(size, size).into(ivthumb);

                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedImage(uri);
                    }
                });

                changeImageCount();

                // show the selected list when user add images

                if (selectedImagesList.size() >= 1) {
                    laySelectedPhotosList.setVisibility(View.VISIBLE);
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // An empty grantResults array, which occurs when the request is interrupted, is
                // handled as a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFragmentManager().beginTransaction().replace(R.id.fragHolder, new GalaryFolderListFragment(this), "folder_list").commit();
                } else {
                    // permission denied, close the screen
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Removes the first entry equal to the Uri's string and returns false if none matches. It also
     * refreshes the shared static gallery adapter so the grid can rebind its selection state, then
     * drops the first strip view whose tag equals the Uri.
     */
    public boolean removeSelectedImage(Uri uri) {

        if (selectedImagesList.remove(uri.toString())) {
            changeImageCount();
            if (GalleryFragment.mGalleryAdapter != null) {
                GalleryFragment.mGalleryAdapter.notifyDataSetChanged();
            }

            for (int i = 0; i < laySelectedPhotosList.getChildCount(); i++) {
                if (laySelectedPhotosList.getChildAt(i).getTag().equals(uri)) {
                    laySelectedPhotosList.removeViewAt(i);
                    break;
                }
            }

            if (selectedImagesList.size() == 0) {
                laySelectedPhotosList.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

}
