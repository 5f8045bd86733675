/*
 * Shows one template full screen with a native banner ad under it. The asset to show is chosen
 * from two values that the template list stores in Constants before opening this screen: the
 * category title and the tapped position. Edit opens the image picker, and close opens Home.
 */
package com.fenvalor.appsstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fenvalor.R;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.Functions;

import java.util.ArrayList;

public class SelectedFrameFullscreen extends Activity {

    ImageView imgSelctedStory;
    String strPhotoName;
    Button btnEdit;
    ImageView imgClose;
    private RelativeLayout layoutAdContainer;
    /**
     * Kept in a field so the load listener can read the loaded ad's text and register its views.
     */
    private NativeBannerAd nativeBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selected_frame_fullscreen);

        findId();
        bannerFB();
        fullscreenAdmob();

        // Maps the category title, ignoring case, to the same asset prefix the template list loads
        // from; a null title would throw at the first comparison.
        String Temptitle = Constants.selectedTempTitle;
        if (Temptitle.equalsIgnoreCase("wedding")) {
            strPhotoName = "one_cate1_";
        }
        if (Temptitle.equalsIgnoreCase("food")) {
            strPhotoName = "two_cate1_";
        }
        if (Temptitle.equalsIgnoreCase("cloude")) {
            strPhotoName = "one_cate2_";
        }
        if (Temptitle.equalsIgnoreCase("photography")) {
            strPhotoName = "two_cate2_";
        }
        if (Temptitle.equalsIgnoreCase("memories")) {
            strPhotoName = "one_cate3_";
        }
        if (Temptitle.equalsIgnoreCase("travel")) {
            strPhotoName = "two_cate3_";
        }


        int selectedTmpPos = Constants.tmpBackgroundPos;
        // Positions start at 0 but asset numbers start at 1, e.g. position 0 in "food" gives
        // "theme/two_cate1_1".
        selectedTmpPos++;
        String path = "theme/" + strPhotoName;
        Bitmap bmap = Functions.getBitmapFromAsset(this, path + selectedTmpPos);
        imgSelctedStory.setImageBitmap(bmap);

        // Edit starts the picker without finishing this screen, so back returns here.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectedFrameFullscreen.this, SelectImagesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });


        // Close starts Home as a new activity, with the slide animations in the opposite order
        // from Edit.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectedFrameFullscreen.this, Home.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
            }
        });

    }


    private void findId() {
        btnEdit = findViewById(R.id.btnEdit);
        imgClose = findViewById(R.id.imgClose);
        imgSelctedStory = findViewById(R.id.imgSelctedStory);
    }

    void fullscreenAdmob() {
    }

    /**
     * Creates the native banner with this screen's placement string and inflates its layout once;
     * the inflated view enters the container only in onAdLoaded, so on an error nothing is shown.
     */
    private void bannerFB() {
        layoutAdContainer = (RelativeLayout) findViewById(R.id.layoutAdContainer);

        // Create the Facebook native banner ad.
        nativeBannerAd = new NativeBannerAd(SelectedFrameFullscreen.this, getString(R.string.facebook_native_banner_selected_fram_detail));

        // Create native UI using the ad metadata.
        final View adView = LayoutInflater.from(SelectedFrameFullscreen.this).inflate(R.layout.facebook_ad_details_native_banner, null);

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
                // Any earlier view registration is cleared before the views are registered again
                // below.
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
                // A new AdChoices icon is added to the same inflated view each time onAdLoaded
                // runs.
                AdChoicesView adChoicesView = new AdChoicesView(SelectedFrameFullscreen.this, nativeBannerAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(title);
                clickableViews.add(nativeAdCallToAction);
                RelativeLayout LayoutFbNativeAd = (RelativeLayout) adView.findViewById(R.id.layoutFbNativeContainer);
                clickableViews.add(LayoutFbNativeAd);
                MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
                // Makes the container, the icon and the listed title, button and container report
                // clicks and impressions to the ad SDK.
                nativeBannerAd.registerViewForInteraction(
                        LayoutFbNativeAd,
                        nativeAdIcon,
                        clickableViews);

                LayoutFbNativeAd.setVisibility(View.VISIBLE);
                // Clearing the container first keeps at most one ad view in it.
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
