// Stand-in for the Facebook Audience Network SDK: no ad server can be reached here, so loadAd
// reports a placeholder ad, whose texts say so, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeBannerAd.this);
                }
            }
        });
    }

    public void registerViewForInteraction(View container, MediaView icon, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return "Ad placeholder";
    }

    public String getAdSocialContext() {
        return "No ad server here (" + placementId + ")";
    }

    public String getAdCallToAction() {
        return "Placeholder";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
