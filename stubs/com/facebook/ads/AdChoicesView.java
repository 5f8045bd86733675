// Stand-in for the Facebook Audience Network SDK: a plain label where the AdChoices icon would show.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeBannerAd ad, boolean expandable) {
        super(context);
        setText("i");
    }
}
