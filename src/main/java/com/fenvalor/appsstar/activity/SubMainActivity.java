/*
 * Lists the templates of the chosen category in a two-column grid, loading each one as a PNG from
 * assets. The category title is read from Constants.selectedTempTitle, and the loader also sets a
 * grid type (1 or 2) that decides how many photos the later picker asks for. Tapping a template
 * stores its position and grid type in Constants, then opens the full-screen preview for a result.
 * A RESULT_OK coming back is passed up and this screen closes. A native banner ad loads
 * independently into its own container.
 */
package com.fenvalor.appsstar.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fenvalor.R;
import com.fenvalor.appsstar.adapter.SubTemplateAdapter;
import com.fenvalor.appsstar.base.BaseActivity;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.OnRecyclerClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SubMainActivity extends BaseActivity {
    private RelativeLayout layoutAdContainer;

    RecyclerView recycler;
    SubTemplateAdapter adapter;
    TextView txtNoData;
    String selectedtitle;
    /**
     * Drawables in asset number order, so adapter position p shows asset number p+1; the adapter
     * keeps this same list.
     */
    private List<Drawable> orignalImage = new ArrayList<Drawable>();
    /**
     * Set by loadTemplateImages from the category and copied into Constants.frameGridType on click.
     */
    int frameGridType = 1; // 1 = 1Grid and 2 = 2Grid

    private NativeBannerAd nativeBannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sub_main);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        txtNoData = findViewById(R.id.txt_no_data);

        // The ad request does not depend on the grid, so the order of these two calls does not
        // matter.
        bannerFB();
        initRecycler();


    }

    @Override
    public void initRecycler() {
        // The title must be set before loadTemplateImages, which compares against it; a null title
        // would throw there.
        selectedtitle = Constants.selectedTempTitle;
        loadTemplateImages();
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(SubMainActivity.this,2);

        recycler.setLayoutManager(mLayoutManager);
        adapter = new SubTemplateAdapter(orignalImage, new OnRecyclerClick() {

            @Override
            public void onClick(int position, int viewType) {
                // The preview is launched before the Constants are written, but startActivity only
                // queues the launch, so the preview's onCreate still reads the new position and
                // grid type.
                openStoryEditActivity();
                Constants.tmpBackgroundPos = position;
                Constants.frameGridType = frameGridType;
                Log.e("Sub Category", position + "");
            }
        });
        recycler.setAdapter(adapter);

    }


    /**
     * Each category has a fixed prefix, image count and grid type: wedding one_cate1 ×5, food
     * two_cate1 ×4, cloude one_cate2 ×5, photography two_cate2 ×3, memories one_cate3 ×5, travel
     * two_cate3 ×3. Every "one_" prefix goes with grid type 1 and every "two_" prefix with grid
     * type 2. An unknown title leaves the list empty and the type at 1.
     */
    private void loadTemplateImages() {

        if (selectedtitle.equalsIgnoreCase("wedding")) {
            frameGridType = 1;
            for (int i = 1; i <= 5; i++) {
                // e.g. wedding with i = 3 opens "theme/one_cate1_3.png"; try-with-resources closes
                // the stream even when decoding fails.
                try (InputStream in = getResources().getAssets().open("theme/one_cate1_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    // The first missing or unreadable file ends loading; images read before it
                    // stay in the list and later ones are skipped.
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }
        if (selectedtitle.equalsIgnoreCase("food")) {
            frameGridType = 2;
            for (int i = 1; i <= 4; i++) {
                try (InputStream in = getResources().getAssets().open("theme/two_cate1_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }
        if (selectedtitle.equalsIgnoreCase("cloude")) {
            frameGridType = 1;
            for (int i = 1; i <= 5; i++) {
                try (InputStream in = getResources().getAssets().open("theme/one_cate2_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }
        if (selectedtitle.equalsIgnoreCase("photography")) {
            frameGridType = 2;
            for (int i = 1; i <= 3; i++) {
                try (InputStream in = getResources().getAssets().open("theme/two_cate2_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }
        if (selectedtitle.equalsIgnoreCase("memories")) {
            frameGridType = 1;
            for (int i = 1; i <= 5; i++) {
                try (InputStream in = getResources().getAssets().open("theme/one_cate3_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }
        if (selectedtitle.equalsIgnoreCase("travel")) {
            frameGridType = 2;
            for (int i = 1; i <= 3; i++) {
                try (InputStream in = getResources().getAssets().open("theme/two_cate3_" + i + ".png")) {
                    Drawable d = Drawable.createFromStream(in, null);
                    orignalImage.add(d);

                } catch (IOException ex) {
                    Log.e("error-->>", ex.toString());
                    return;
                }
            }
        }

    }

    public void openStoryEditActivity() {
        Intent intent = new Intent(SubMainActivity.this, SelectedFrameFullscreen.class);
        // REQUEST_RESULT_SAVE is the code onActivityResult checks to relay the preview's outcome.
        startActivityForResult(intent, Constants.REQUEST_RESULT_SAVE);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sub, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_view) {

        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the preview reports RESULT_OK, this screen returns RESULT_OK too and closes, so the
        // outcome reaches the activity that opened it.
        if (requestCode == Constants.REQUEST_RESULT_SAVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }


    /**
     * Same native banner flow as the preview screen, but with this screen's placement string.
     */
    private void bannerFB() {
        layoutAdContainer = (RelativeLayout) findViewById(R.id.layoutAdContainer);

        // Create the Facebook native banner ad.
        nativeBannerAd = new NativeBannerAd(SubMainActivity.this, getString(R.string.facebook_native_banner_category_detail));

        // Create native UI using the ad metadata.
        final View adView = LayoutInflater.from(SubMainActivity.this).inflate(R.layout.facebook_ad_details_native_banner, null);

        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }


            @Override
            public void onAdLoaded(final Ad ad) {
                // Clears any earlier registration before the views are registered again.
                if (nativeBannerAd != null) {
                    nativeBannerAd.unregisterView();
                }
                // Set the Text.
                TextView title = (TextView) adView.findViewById(R.id.native_ad_title);
                title.setText(nativeBannerAd.getAdvertiserName());
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Create the AdChoices icon view
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SubMainActivity.this, nativeBannerAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.

                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(title);
                clickableViews.add(nativeAdCallToAction);

                RelativeLayout LayoutFbNativeAd = (RelativeLayout) adView.findViewById(R.id.layoutFbNativeContainer);
                clickableViews.add(LayoutFbNativeAd);
                MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
                nativeBannerAd.registerViewForInteraction(
                        LayoutFbNativeAd,
                        nativeAdIcon,
                        clickableViews);

                LayoutFbNativeAd.setVisibility(View.VISIBLE);
                // Clearing first keeps a single ad view in the container.
                layoutAdContainer.removeAllViews();
                layoutAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
    }

}
