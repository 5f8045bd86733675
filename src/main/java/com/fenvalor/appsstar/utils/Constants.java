/*
 * Static holder for app-wide mutable values: permission and activity-result request codes, the
 * last saved image as a File, a Bitmap and Uris, and selection positions. It also has shareFile,
 * which sends an image file with share text through an ACTION_SEND chooser, limited to one app
 * when pkg is not empty.
 */
package com.fenvalor.appsstar.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvalor.R;

import java.io.File;

public class Constants {

    public static int frameGridType = 1;

    public static int REQUEST_PERMISSIONS_SAVE = 400, REQUEST_PERMISSIONS_VIEW = 500, REQUEST_PERMISSIONS_SHARE = 600;
    public static int REQUEST_RESULT_SAVE = 11;

    public static File finalSavedFile;
    public static Bitmap finalSavedBitmap;
    public static Uri viewPhotoUri;
    public static Uri finalSavedPath;

    public static String selectedTempTitle;
    public static int tmpBackgroundPos;
    public static int deleteSelectedPos;

    public static void shareFile(String url, Context context, String pkg) {
        File file = new File(url);
        // The existence check only logs; a missing file still goes on to be shared.
        if (file.exists()) {
            Log.e("file-->>", "is exist");
        } else {
            Log.e("file-->>", "no file");
        }
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // A null pkg throws here and ends up in the last catch below.
            if (!pkg.equalsIgnoreCase("")) {
                shareIntent.setPackage(pkg);
            }
            // The text joins the shareApp string, the app name twice and a store link built from
            // this app's package name.
            String shareString = context.getResources().getString(R.string.shareApp) + " \n" + context.getResources().getString(R.string.app_name) + ". " + context.getResources().getString(R.string.app_name) + " https://play.google.com/store/apps/details?id="
                    + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            }
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Share Wishes..."));

        } catch (ActivityNotFoundException e) {
            // Thrown when no activity can take the intent, e.g. when pkg names an app that isn't
            // installed.
            Toast.makeText(context, "App is not install", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
        }
    }

}
